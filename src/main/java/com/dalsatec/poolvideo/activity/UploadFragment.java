/*
 * Runs the upload screen with three tabs: videos being uploaded, videos already uploaded, and
 * videos under review. The uploading tab builds one UploadLinearLayout row per pending
 * UploadEntity read from UploadListDb and keeps them in totalMap, while startMap gets an entry
 * only when it is empty, so just one row is started at a time. When a row finishes it is dropped
 * from the view and the database, and AddVideoPost reports the video, whose Status reply comes
 * back through getData. The other two tabs fetch lists through UploadGet; listFor tags each reply
 * with the tab that asked, and getData fills the matching ListView and caches the array for later
 * switches.
 */
package com.dalsatec.poolvideo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.MyChechAdapter;
import com.dalsatec.poolvideo.adapter.MyUploadAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.asy.AddVideoPost;
import com.dalsatec.poolvideo.asy.UploadGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.db.UploadListDb;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.entity.UploadEntity;
import com.dalsatec.poolvideo.entity.UploadVideoEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.onekeyshare.OnekeyShare;
import com.dalsatec.poolvideo.sina.ContentCustomizeCallback;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.weight.UploadLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//上传，上传成功后还需要调用接口插入数据库
public class UploadFragment extends Fragment implements MyUploadAdapter.OnForkListener,AdapterView.OnItemClickListener,onAsyncTaskUpdateListener,
RadioGroup.OnCheckedChangeListener,View.OnClickListener,UploadLinearLayout.OnDownLoadListener,UploadLinearLayout.OnUplaodFinishListener,
UploadLinearLayout.OnLoadedFileListener{
	private RadioGroup radioGroup;
	private LinearLayout linearLayout;
	/**
	 * True while the uploading tab is shown; onResume checks it to rebuild that tab and pick up
	 * entries added to the database meanwhile.
	 */
	private boolean isUpload = false;
	//添加layout
	private List<UploadLinearLayout> linearList = new ArrayList<UploadLinearLayout>();
	/**
	 * Every row currently in the uploading list, keyed by UploadEntity id; the clear, select-all
	 * and delete buttons act on all of it.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer,UploadLinearLayout> totalMap = new HashMap<Integer, UploadLinearLayout>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer,UploadLinearLayout> map = new HashMap<Integer, UploadLinearLayout>();
	//两个ListView
	private ListView lvUploaded;
	private ListView lvSh;
	/**
	 * Picks the list getData fills: true for the uploaded list, false for the reviewing one.
	 */
	private boolean isCheck = false;
	//清楚图片ImageView，和清楚按钮的布局
	private ImageView ivClear,ivReturn;
	private LinearLayout linearButton;
	/**
	 * While true, showing the uploaded tab neither fetches nor redisplays its list; isChechClear
	 * does the same for the reviewing tab.
	 */
	private boolean isUploadedClear = false;
	private boolean isChechClear = false;
	private UploadListDb dbUploadList;
	
	/**
	 * Entities already turned into rows, so ignoreVideoDowning can tell which database entries are
	 * new; after a delete it holds only the unchecked ones.
	 */
	private UploadEntity[] upload;
	/**
	 * Limits the automatic start of an upload to the first time the uploading tab is shown.
	 */
	private boolean isFirst=true;
	//控制一次只能上传一个文件
	@SuppressLint("UseSparseArrays")
	private Map<Integer,UploadLinearLayout> startMap = new HashMap<Integer, UploadLinearLayout>();
	private MyChechAdapter checkAdapter;
	private MyUploadAdapter uploadedAdapter;
	//上传中的ScrollView
	private ScrollView sc;
	//获取视频视屏，以用于获取图片
	private UploadVideoEntity[] uplodedVideo;
	/**
	 * Cached reviewing list; once set, the tab reuses it instead of asking the server again.
	 */
	private UploadVideoEntity[] checkVideo;
	//获取数据的异步
	private UploadGet upg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error reporting to the analytics library is switched on only outside production mode.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
		ShareSDK.initSDK(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout root must be a RelativeLayout, since findview casts it.
		View view = inflater.inflate(R.layout.video_upload_layout, container,false);
		findview((RelativeLayout)view);
		init();
		return view;
	}
	
	private void findview(RelativeLayout parent){
		// The database helper is made here because init reads from it right after.
		dbUploadList = new UploadListDb(getActivity());
		radioGroup = (RadioGroup) parent.findViewById(R.id.rbUpload);
		radioGroup.setOnCheckedChangeListener(this);
		//正在上传和上传完成的子控件，正在上传的view，已传完的listView
		linearLayout = (LinearLayout) parent.findViewById(R.id.llUploading);
		lvUploaded = (ListView) parent.findViewById(R.id.lvUploaded);
		lvUploaded.setOnItemClickListener(this);
		//确认和删除按钮的布局,审核中的LisView
		linearButton = (LinearLayout) parent.findViewById(R.id.linearButton);
		lvSh = (ListView) parent.findViewById(R.id.lvSh);
		//获取上传中的ScrollView
		sc =(ScrollView)parent.findViewById(R.id.scrollView);
		ivClear = (ImageView) parent.findViewById(R.id.imgClear);
		ivClear.setOnClickListener(this);
		parent.findViewById(R.id.btnSelect).setOnClickListener(this);
		parent.findViewById(R.id.btnDelete).setOnClickListener(this);
		ivReturn = (ImageView) parent.findViewById(R.id.imageReturnUpload);
		ivReturn.setOnClickListener(this);
		
	}
	
	private void init(){
		// Calls the handler directly rather than checking a radio button, so the uploading pane is
		// what shows first.
		onCheckedChanged(radioGroup, R.id.uploading);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.uploading:
			sc.setVisibility(View.VISIBLE);
			lvSh.setVisibility(View.GONE);
			lvUploaded.setVisibility(View.GONE);
			ivClear.setVisibility(View.VISIBLE);
			isUpload = true;
			//获取尚未显示的上传项
			UploadEntity[] upload = ignoreVideoDowning();
			
				//初始化将LinearLayout获取出来
			if (upload!=null&&upload.length>0) {
					// Each row registers this fragment for start/stop, finish and file-loaded
					// callbacks, and is stored by id, added to the screen and kept for onDestroy.
					for(int i = 0;i<upload.length;i++){
						 UploadLinearLayout ll = new UploadLinearLayout(getActivity());
						 ll.setListener(this);
						 ll.setFinishListener(this);
						 ll.setLoadedListener(this);
						 //将UploadEntity存到UploadLinearLayout里面
						 ll.setUploadEntity(upload[i]);
						//设置标题
						 ll.setTvTitle(upload[i].getTitle());
						//放到集合里
						 totalMap.put(upload[i].getId(), ll);
						//将自定义控件添加到LinearLayout中
						 linearLayout.addView(ll);
						//放到列表中，销毁时统一停止
						 linearList.add(ll);
					}
			}
					//只在第一次进入时启动第一个上传任务
			if(isFirst){
				isFirst = false;
				// totalMap is a HashMap, so the row started is the first in hash order, not in
				// database order. With three rows, the first gets started and put in startMap; on
				// the second, startMap is no longer empty, so a toast shows and the loop ends.
				for(int id:totalMap.keySet()){
					UploadLinearLayout llChild = totalMap.get(id);
					if(startMap.isEmpty()){
						llChild.start();
						startMap.put(id, llChild);
					}else{
						Toast.makeText(getActivity(), "有文件正在上传中,请稍后...", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
			break;
		case R.id.rbHaveUpload:
			sc.setVisibility(View.GONE);
			lvSh.setVisibility(View.GONE);
			lvUploaded.setVisibility(View.VISIBLE);
			isCheck = true;
			ivClear.setVisibility(View.GONE);
			linearButton.setVisibility(View.GONE);
			isUpload = false;
			//未清空时才获取已上传列表
			if(!isUploadedClear){
				if(uplodedVideo==null){
					Long UserId = MainApplication.getInstance().getMember().getMemberId();
					//利用UserID和type访问网络
					upg = new UploadGet(getActivity(), UserId, "1");
					upg.setListener(listFor(true));
				}else{
					// isCheck was set true above, so getData puts the cached array into the
					// uploaded list.
					getData(uplodedVideo, null);
				}
			}
			break;
		case R.id.shzhong:
			sc.setVisibility(View.GONE);
			lvSh.setVisibility(View.VISIBLE);
			lvUploaded.setVisibility(View.GONE);
			isCheck = false;
			ivClear.setVisibility(View.GONE);
			linearButton.setVisibility(View.GONE);
			isUpload = false;
			if(!isChechClear){
				if(checkVideo==null){
					Long UserId = MainApplication.getInstance().getMember().getMemberId();
					// Type "2" asks for the reviewing list, and listFor(false) routes the reply
					// there.
					upg = new UploadGet(getActivity(), UserId, "2");
					upg.setListener(listFor(false));
					}else{
						// isCheck was set false above, so the cached array goes to the reviewing
						// list.
						getData(checkVideo, null);
					}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A reply's own list: it goes to the uploaded list or the reviewing one by the tab that asked
	 * for it, not by the tab shown when it comes.
	 */
	private onAsyncTaskUpdateListener listFor(final boolean uploaded) {
		return new onAsyncTaskUpdateListener() {
			public void getData(Object obj, String message) {
				isCheck = uploaded;
				UploadFragment.this.getData(obj, message);
			}
		};
	}

	//返回数据库中尚未加入upload的上传项，并将其合并到upload中
	private UploadEntity[] ignoreVideoDowning(){
		// With rows already shown, each stored id is compared against every id in upload. Example:
		// upload holds ids 1 and 2, the database holds 1, 2 and 3; the method returns only 3 and
		// upload becomes 1, 2, 3, so rows are not added twice on resume. A null from the database
		// gives null and no new rows.
		if(upload!=null&&upload.length>0){
			List<UploadEntity> list = new ArrayList<UploadEntity>();
			UploadEntity[] stored = dbUploadList.getComplete();
			if(stored!=null){
				for(int i = 0;i<stored.length;i++){
					boolean flag = true;
					for(int j= 0;j<upload.length;j++){
						if(stored[i].getId()==upload[j].getId()){
							flag = false;
							break;
						}
					}
					if(flag){
						list.add(stored[i]);
					}
				}
				UploadEntity[] downUpload = list.toArray(new UploadEntity[list.size()]);
				if(downUpload.length>0){
					List<UploadEntity> listDownUp = new ArrayList<UploadEntity>();
					for(int i = 0;i<upload.length;i++){
						listDownUp.add(upload[i]);
					}
					for(int j = 0;j<downUpload.length;j++){
						listDownUp.add(downUpload[j]);
					}
					//合并到upload中
					upload = listDownUp.toArray(new UploadEntity[listDownUp.size()]);
				}
				return downUpload;
			}else{
				return null;
			}
		}else{
			// On the first call, or after every row was deleted, the whole stored list becomes
			// upload and every item becomes a row.
			upload = dbUploadList.getComplete();
			return upload;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClear:
			//切换删除状态
			if(linearButton.getVisibility()==View.GONE){
				//让所有的UploadLinearLayout进入删除状态
				for(Map.Entry<Integer, UploadLinearLayout> upLayout:totalMap.entrySet()){
					UploadLinearLayout ul = upLayout.getValue();
					ul.setDeleteState();
				}
				linearButton.setVisibility(View.VISIBLE);
			}else{
				for(Map.Entry<Integer, UploadLinearLayout> upLayout:totalMap.entrySet()){
					UploadLinearLayout ul = upLayout.getValue();
					ul.setRestorationState();
				}
				linearButton.setVisibility(View.GONE);
				
			}
			break;
		case R.id.btnSelect:
			//获取button.判断是全选还是全部取消
			Button btn = (Button)v;
			// The button's own label decides the direction, compared with the string resources,
			// and is flipped afterwards to offer the opposite action.
			String select = btn.getText().toString();
			if(select.equals(getActivity().getResources().getString(R.string.all_select))){
				for(Map.Entry<Integer, UploadLinearLayout> upLayout:totalMap.entrySet()){
					UploadLinearLayout ul = upLayout.getValue();
					ul.getCheckBox().setChecked(true);
				}
				btn.setText(getActivity().getResources().getString(R.string.all_delete));
			}else{
				for(Map.Entry<Integer, UploadLinearLayout> upLayout:totalMap.entrySet()){
					UploadLinearLayout ul = upLayout.getValue();
					ul.getCheckBox().setChecked(false);
				}
				btn.setText(getActivity().getResources().getString(R.string.all_select));
			}
			break;
		case R.id.btnDelete:
			// Checked ids are collected first and removed in a second loop, since removing from
			// totalMap while walking its entry set would throw a ConcurrentModificationException.
			List<Integer> entities = new ArrayList<Integer>();
			List<UploadEntity> nullEntities = new ArrayList<UploadEntity>();
			for(Map.Entry<Integer, UploadLinearLayout> upLayout:totalMap.entrySet()){
				//id和UploadLinearLayout
				int id = upLayout.getKey();
				UploadLinearLayout ul = upLayout.getValue();
				//选中的加入删除列表
				if(ul.getCheckBox().isChecked()){
					entities.add(id);
					//停止上传
					ul.stop();
					
				}else{
					//将没有选中的状态加到集合中
					nullEntities.add(ul.getUploadEntity());
				}
			}
			// Each checked row leaves the database, the screen and the maps; taking it out of
			// startMap frees the single upload slot if the running row was deleted.
			for(int i = 0;i<entities.size();i++){
				//从数据库中删除该项
				dbUploadList.delect(totalMap.get(entities.get(i)).getUploadEntity().getId());
				//将视图从线性布局中清除
				linearLayout.removeView(totalMap.get(entities.get(i)));
				if(map.get(entities.get(i))!=null){
					map.remove(entities.get(i));
				}
				totalMap.remove(entities.get(i));
				startMap.remove(entities.get(i));
			}
			//剩余的项保存到upload中
			upload = nullEntities.toArray(new UploadEntity[nullEntities.size()]);
			// The delete bar is hidden once no rows remain.
			if(upload.length==0&&linearButton.getVisibility()==View.VISIBLE ){
				linearButton.setVisibility(View.GONE);
			}
			break;
		case R.id.imageReturnUpload:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		
	}

	//开始或停止上传
	@Override
	public void downloadListener(int status,UploadLinearLayout upLayout,UploadEntity upEntity, int progress) {
		// Status 1 asks to start: the row starts only if no other row holds the slot. Any other
		// status stops the row and frees its slot.
		if (status==1) {
			if (startMap.isEmpty()) {
				upLayout.start();
				startMap.put(upEntity.getId(), upLayout);
			}else{
				Toast.makeText(getActivity(), "有文件正在上传中,请稍后...", Toast.LENGTH_SHORT).show();
			}
		}else{
			upLayout.stop();
			startMap.remove(upEntity.getId());
		}
		
	}
	//上传完成
	@Override
	public void OnUplaodFinish(UploadLinearLayout upLayout,UploadEntity upEntity) {
		//将已经上传的layout布局清除
		linearLayout.removeView(upLayout);
		//从数据库中删除该项
		dbUploadList.delect(upEntity.getId());
		//将startMap集合相应的子集合移除
		startMap.remove(upEntity.getId());
		//通知服务器添加视频
		Member m = MainApplication.getInstance().getMember();
		// This fragment is the listener, so the server's Status reply arrives in getData.
		new AddVideoPost(getActivity(),m.getMemberId() ,upEntity.getContent(),upEntity.getTitle(), this);
	}
	//获取数据的返回值是成功还是失败。
	@Override
	public void getData(Object obj, String errormassage) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		// The error message is shown, but a returned object is still handled after it.
		if(errormassage!=null)
			Toast.makeText(getActivity(), errormassage, Toast.LENGTH_SHORT).show();
		if(obj!=null){
			// A Status comes from AddVideoPost; only the exact text "success" gives the success
			// toast.
			if(obj instanceof Status){
				Status st = (Status)obj;
				if(st.getStatus()!=null){
					if(st.getStatus().equals("success")){//上传成功
						Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
			if(obj instanceof UploadVideoEntity[]){
				// isCheck tells the list: set by the tab for a kept array, and by listFor for a
				// reply. true is the uploaded list, false the reviewing one.
				if(isCheck){
					uplodedVideo = (UploadVideoEntity[])obj;
					// The adapter is made once and later just given the new array; setAdapter is
					// still called each time.
					if(uploadedAdapter==null){
						uploadedAdapter = new MyUploadAdapter(uplodedVideo,getActivity(), this);
					}else{
						uploadedAdapter.upData(uplodedVideo);
					}
					lvUploaded.setAdapter(uploadedAdapter);
					
				}else{
					checkVideo= (UploadVideoEntity[])obj;
					// The reviewing adapter is made once and reused in the same way as the
					// uploaded one.
					if(checkAdapter==null){
						checkAdapter = new MyChechAdapter(checkVideo, getActivity());
					}else{
						checkAdapter.upData(checkVideo);
					}
					lvSh.setAdapter(checkAdapter);
				}
			}
		}
		
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume calls are also limited to non-production mode.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(getActivity());
		}
		
	}

	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(getActivity());
		super.onDestroy();
		// linearList holds every row ever made, including finished and deleted ones, so each is
		// told to stop.
		for(int i = 0;i<linearList.size();i++){
			linearList.get(i).stop();
		}
		if(uploadedAdapter!=null){
			// Each adapter's image cache is emptied and its loader dropped.
			uploadedAdapter.imageLoader.clearMemory();
			uploadedAdapter.imageLoader=null;
		}
		if(checkAdapter!=null){
			checkAdapter.imageLoader.clearMemory();
			checkAdapter.imageLoader=null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(getActivity());
		}
		//重新刷新上传中的列表
		if(isUpload){
			// isFirst is already false here, so rebuilding adds new rows but starts none.
			onCheckedChanged(radioGroup, R.id.uploading);
		}
	}
	//上传成功的跳转
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A VideoEntity list of the whole uploaded array is passed along with the tapped position,
		// so the detail screen gets every entry, not just the tapped one.
		if(uplodedVideo!=null){
			ArrayList<VideoEntity> list = new ArrayList<VideoEntity>();
			for(int i =0;i<uplodedVideo.length;i++){
				VideoEntity ve = new VideoEntity();
				ve.setId(uplodedVideo[i].getVideoId());
				ve.setTitle(uplodedVideo[i].getTitle());
				ve.setContent(uplodedVideo[i].getContent());
				list.add(ve);
			}
			BaseFragmentActivity act = (BaseFragmentActivity) getActivity();
			Bundle bundle = new Bundle();
			//videoId为空时不跳转
			if(uplodedVideo[pos].getVideoId()==null){
				return;
			}
			bundle.putInt("id", uplodedVideo[pos].getVideoId());
			bundle.putParcelableArrayList("video", list);
			bundle.putInt("position", pos);
			act.addFragment("VideoDetailFragment",
					VideoDetailFragment.class, bundle, false);
		}
		
	}
	//分享
	@Override
	public void onFork(int pos) {
		// The row position is not used; the same fixed share content is sent every time.
		showShare(true,null);	
	}
	private void showShare(boolean silent, String platform) {
		// The share is abandoned with a toast when NetCheck reports no usable network.
		boolean isAvilable = NetCheck.checkNet(getActivity());
		if(!isAvilable){
			Toast.makeText(getActivity(), "您当前网络状况不佳，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		final OnekeyShare oks = new OnekeyShare();
		// Title, text, image and link all come from string resources, so they are the same for
		// every video.
		oks.setNotification(R.drawable.ic_launcher, "台球视界");
		oks.setTitle(getResources().getString(R.string.fork_tittle));
		oks.setText(getResources().getString(R.string.share_content_one));
		oks.setImageUrl(getResources().getString(R.string.fork_img_url));
		oks.setUrl(getResources().getString(R.string.fork_url_one));
		// 自定义的回调
		oks.setShareContentCustomizeCallback(new ContentCustomizeCallback());
		oks.setSilent(silent);
		// A target platform is set only when one is given; onFork passes null.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(getActivity());
	}
	//文件加载完成
	@Override
	public void onLoadedFile(UploadLinearLayout upLayout,UploadEntity upEntity) {
		// Once the row reports its file loaded, its id leaves startMap, freeing the slot so
		// another row can be started.
		startMap.remove(upEntity.getId());
		upLayout.setImgUnDowningState();
	}
	


}
