/*
 * Shows the user's videos in two tabs: finished downloads in a ListView fed by
 * MyVideoCompleAdapter from dbDowningList.getComplete(), and active downloads as MyLinearLayout
 * rows inside a ScrollView, built from the database downing list. The fragment registers itself
 * with the DownLoaderUtils singleton. Its downLoading callbacks move a row from totalMap into
 * downingMap on the first call for a URL and then advance that row's bar. When a bar reaches its
 * max, the row is removed and update() moves the entity from videoDowning into
 * alreadyDownEntities. Rows start and pause downloads through downloadListener, which writes the
 * state back to dbDowningList, and imgClear toggles a delete mode in either tab.
 */
package com.dalsatec.poolvideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ScrollView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.MyVideoCompleAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.DbDownVideo;
import com.dalsatec.poolvideo.db.DbDowningList;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.DownLoaderUtils;
import com.dalsatec.poolvideo.utils.VideoCache;
import com.dalsatec.poolvideo.utils.startIntent;
import com.dalsatec.poolvideo.weight.MyLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyVideoFragment extends Fragment  implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,MyLinearLayout.OnDownLoadListener,DownLoaderUtils.DownLoadListener,
															AdapterView.OnItemClickListener{
	private ImageView imgClear;
	private RadioGroup radioGroup;
	private LinearLayout linearLayout,linearButton;
	private ScrollView scrollView;
	private ListView listView;
	/**
	 * Keyed by the video's content URL, the same key used for the url argument of downLoading and
	 * downPause.
	 */
	private Map<String,MyLinearLayout> totalMap=new HashMap<String,MyLinearLayout>();			//显示所有出现的进度条在这个map中
	/**
	 * downPause acts only on rows found here, and downLoading uses presence here to tell a first
	 * callback from later ones.
	 */
	private Map<String,MyLinearLayout> downingMap=new HashMap<String,MyLinearLayout>();					//显示正在下载的条目在map中
	private View footView;
	private boolean isDowning=false;							//是否点击的是正在下载
	/**
	 * True while the downed list shows checkboxes and its footer; imgClear flips it.
	 */
	private boolean isCbVisable=false;
	/**
	 * Entities already shown as rows in the downing tab; ignoreVideoDowning compares the database
	 * list against it so that rows are not built twice.
	 */
	private VideoEntity videoDowning[];						//正在下载的视频实体类对象
	private DbDowningList dbDowningList;
	/**
	 * Array the downed ListView is built from; the integer keys of compleAdapter.map are used as
	 * indexes into it when deleting.
	 */
	private VideoEntity alreadyDownEntities[];
	/**
	 * Toggle for the footer's select-all button.
	 */
	private boolean isSelAll=false;
	private MyVideoCompleAdapter compleAdapter; 
	
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Error reporting through MobclickAgent is hooked only when PRODUCTION_MODEL is false;
		// onResume and onPause follow the same rule.
		if(!AndroidServerFactory.PRODUCTION_MODEL)		MobclickAgent.onError(getActivity());
	}

	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.myvideo_layout, container,false);
		// A view made again (back from the back stack) gets its own adapter, footer and rows.
		compleAdapter=null;
		totalMap.clear();
		downingMap.clear();
		videoDowning=null;
		findview(linearLayout);
		init();
		
		return linearLayout;
	}


	private void findview(View view){
		// The footer holds the select-all and delete buttons for the downed list; it is inflated
		// without a parent and attached to the ListView later, in onCheckedChanged.
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.have_downed_footeview, null);
		footView.findViewById(R.id.all_select).setOnClickListener(this);
		footView.findViewById(R.id.delete).setOnClickListener(this);
		dbDowningList=new DbDowningList(getActivity());
		imgClear=(ImageView) view.findViewById(R.id.imgClear);
		imgClear.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDivider(getResources().getDrawable(R.drawable.myvideo_line));
		radioGroup=(RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		linearLayout=(LinearLayout) view.findViewById(R.id.llDowning);
		scrollView=(ScrollView) view.findViewById(R.id.scrollView);
		linearButton=(LinearLayout) view.findViewById(R.id.linearButton);
		view.findViewById(R.id.btnSelect).setOnClickListener(this);
		view.findViewById(R.id.btnDelete).setOnClickListener(this);
	}
	private void init(){
		// Opens on the downed tab by calling the listener directly; this line does not change the
		// radio group's own checked button.
		onCheckedChanged(radioGroup, R.id.rbDowned);
	}

	/**
	 * Called by the radio group, and directly from init and onResume with a null group, which is
	 * never read. The downed branch reloads completed entities from the database every time. The
	 * downing branch only appends rows for the entities that ignoreVideoDowning reports as new.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbDowned:
			isDowning=false;
			scrollView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			alreadyDownEntities=dbDowningList.getComplete();				//从already down表中找到已经下载完的list
			// The adapter and footer are created once per view. The footer is added before
			// setAdapter and stays hidden until delete mode.
			if (compleAdapter==null) {
				compleAdapter=new MyVideoCompleAdapter(alreadyDownEntities,getActivity(),false);
				listView.addFooterView(footView);
				listView.setAdapter(compleAdapter);
				listView.setOnItemClickListener(this);
				footView.setVisibility(View.GONE);
			}else{
				compleAdapter.upDate(alreadyDownEntities, false);
			}
			// If the downing tab was left in delete mode, its rows are restored and the action bar
			// is hidden before the downed list is shown.
			if (linearButton.getVisibility()==View.VISIBLE) {
				Iterator<?> iterator=totalMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, MyLinearLayout> entry = (Map.Entry<String, MyLinearLayout>) iterator
							.next();
					MyLinearLayout myLinearLayout=entry.getValue();
					myLinearLayout.setRestorationState();
				}		
				linearButton.setVisibility(View.GONE);
			}
				
			
			break;
		case R.id.rbDowning:
			isDowning=true;
			// On the first visit this returns the whole downing list; later it returns only
			// entries not yet in videoDowning, so rows already in linearLayout are not duplicated.
			VideoEntity videoEntities[] = ignoreVideoDowning();
			if (videoEntities!=null && videoEntities.length>0) {
				for(int i=0;i<videoEntities.length;i++){
					MyLinearLayout myLinearLayout=new MyLinearLayout(getActivity());
					myLinearLayout.setListener(this);
					myLinearLayout.setVideoEntity(videoEntities[i]);
					myLinearLayout.setImgPic(videoEntities[i].getThumbnail());
					myLinearLayout.setTvTitle(videoEntities[i].getTitle());
					// Sizes are in bytes: the bar works in bytes while the labels show megabytes,
					// so 10485760 bytes gives 10.0.
					if (videoEntities[i].getFileSize()!=null) {
						myLinearLayout.setTxtTotal((float) videoEntities[i].getFileSize()/(1024*1024));
						myLinearLayout.getProgressBar().setMax(videoEntities[i].getFileSize());
					}
					if (videoEntities[i].getDownloadedSize()!=null) {
						myLinearLayout.setTxtRemian((float)videoEntities[i].getDownloadedSize()/(1024*1024));
						myLinearLayout.getProgressBar().setProgress(videoEntities[i].getDownloadedSize());
					}
					// totalMap takes every row built here; downingMap gets a row only once a download
					// callback arrives for it.
					totalMap.put(videoEntities[i].getContent(), myLinearLayout);
					linearLayout.addView(myLinearLayout);
				}
			}
			scrollView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);		
			imgClear.setVisibility(View.VISIBLE);
			// Registers this fragment with DownLoaderUtils as its DownLoadListener so that
			// progress callbacks reach the rows.
			DownLoaderUtils.getInstance().setListener(this);
			break;
		default:
			break;
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClear:											//imgClear 是删除按钮
			// In the downing tab, imgClear toggles every row between delete state and normal
			// state, and linearButton's visibility records which mode is on.
			if (isDowning) {										//正在下载的删除
				if (linearButton.getVisibility()==View.GONE) {
					Iterator<?> iterator=totalMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, MyLinearLayout> entry = (Map.Entry<String, MyLinearLayout>) iterator
								.next();
						MyLinearLayout myLinearLayout=entry.getValue();
						myLinearLayout.setDeleteState();
					}
					linearButton.setVisibility(View.VISIBLE);
				}else{
					Iterator<?> iterator=totalMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, MyLinearLayout> entry = (Map.Entry<String, MyLinearLayout>) iterator
								.next();
						MyLinearLayout myLinearLayout=entry.getValue();
						myLinearLayout.setRestorationState();
					}
					linearButton.setVisibility(View.GONE);
				}
				
			}else{
				// In the downed tab it toggles checkbox mode, or shows a toast when there is
				// nothing to delete; leaving the mode calls setMapReturn before redrawing without
				// checkboxes.
				if (alreadyDownEntities==null) {
					Toast.makeText(getActivity(), "您没有要删除的视频", Toast.LENGTH_SHORT).show();
				}else if (alreadyDownEntities.length==0) {
					Toast.makeText(getActivity(), "您没有要删除的视频", Toast.LENGTH_SHORT).show();
				}else {
					if (!isCbVisable) {
						footView.setVisibility(View.VISIBLE);
						isCbVisable=true;
						compleAdapter.upData(alreadyDownEntities, true);
					}else{
						footView.setVisibility(View.GONE);
						isCbVisable=false;
						compleAdapter.setMapReturn();
						compleAdapter.upData(alreadyDownEntities, false);
					}
				}
			}
			break;
		case R.id.all_select:
			if (compleAdapter!=null) {
				// isSelAll alternates between setAllSelect and setMapReturn; either way the list
				// is redrawn with its checkboxes showing.
				if (isSelAll==false) {
					isSelAll=true;
					compleAdapter.setAllSelect();
					compleAdapter.upData(alreadyDownEntities, true);
				}else{
					isSelAll=false;
					compleAdapter.setMapReturn();
					compleAdapter.upData(alreadyDownEntities, true);
				}
			}
			break;
		case R.id.delete:
			// compleAdapter.map maps list positions to checked flags; because the loop breaks on
			// the first true flag, isdel ends true if any entry is checked.
			if (compleAdapter!=null &&compleAdapter.map.size()>0) {
				boolean isdel=false;
				for(int i:compleAdapter.map.keySet()){
					if (compleAdapter.map.get(i)==true) {
						isdel=true;
						break;
					}else{
						isdel=false;
					}
				}
				if (isdel) {
					AlertDialog.Builder builder=new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.warmPrompt)).
							setMessage(getActivity().getResources().getString(R.string.sure_clear_loadedList)).setPositiveButton(getActivity().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// On confirm, each checked position deletes its local file and
									// its dbDowningList row. The list is then reloaded from the
									// database rather than patched, so the positions and the
									// cleared map match again.
									for(int i:compleAdapter.map.keySet()){
										if (compleAdapter.map.get(i)==true) {
											File file =new File(alreadyDownEntities[i].getLocalContent());
											file.delete();
											dbDowningList.delect(alreadyDownEntities[i].getId());
										}
									}
									footView.setVisibility(View.GONE);
									isCbVisable=false;
									compleAdapter.map.clear();
									alreadyDownEntities=dbDowningList.getComplete();				//从already down表中找到已经下载完的list
									if (compleAdapter!=null) {
										compleAdapter.upDate(alreadyDownEntities, false);
									}
								}
							}).setNegativeButton(getActivity().getResources().getString(R.string.cancell), null);
					AlertDialog alertDialog=builder.create();
					alertDialog.show();
				}else{
					Toast.makeText(getActivity(), "请选择删除的选项", Toast.LENGTH_SHORT).show();
				}
			}	
			break;
		case R.id.btnSelect:
			Button selectbutton=(Button)v;
			// The button's label holds the mode: while it shows all_select, a click checks every
			// row and switches the label to all_delete; otherwise it unchecks all rows and
			// switches back.
			if (selectbutton.getText().toString().equals(getActivity().getResources().getString(R.string.all_select))) {
				Iterator<?> iterator=totalMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, MyLinearLayout> entry = (Map.Entry<String, MyLinearLayout>) iterator
							.next();
					MyLinearLayout myLinearLayout=entry.getValue();
					myLinearLayout.getCheckBox().setChecked(true);
				}
				selectbutton.setText(getActivity().getResources().getString(R.string.all_delete));
			}else{
				Iterator<?> iterator=totalMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, MyLinearLayout> entry = (Map.Entry<String, MyLinearLayout>) iterator
							.next();
					MyLinearLayout myLinearLayout=entry.getValue();
					myLinearLayout.getCheckBox().setChecked(false);
				}
				selectbutton.setText(getActivity().getResources().getString(R.string.all_select));
			}
			break;
		case R.id.btnDelete:
			// Checked rows are collected by URL and unchecked ones kept as entities; removal waits
			// until the loop ends because changing a HashMap while iterating its entry set throws
			// ConcurrentModificationException.
			List<String> listDelete=new ArrayList<String>();
			List<VideoEntity> list =new ArrayList<VideoEntity>();
			Iterator<?> iterator=totalMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, MyLinearLayout> entry = (Map.Entry<String, MyLinearLayout>) iterator
						.next();
				String url=entry.getKey();
				MyLinearLayout myLinearLayout=entry.getValue();
				if (myLinearLayout.getCheckBox().isChecked()) {
					listDelete.add(url);
				}else{
					list.add(myLinearLayout.getVideoEntity());
				}			
			}
			for(int i=0;i<listDelete.size();i++){
				// Each deleted row is paused first, then removed from both tables and from the
				// screen; totalMap is still read here, and its entry is removed only as the last
				// step.
				DownLoaderUtils.getInstance().pause(listDelete.get(i));
				dbDowningList.delect(totalMap.get(listDelete.get(i)).getVideoEntity().getId());
				DbDownVideo dbDownVideo=new DbDownVideo(getActivity());
				dbDownVideo.delete(listDelete.get(i));												//从数据库下载列表删除这条记录
				linearLayout.removeView(totalMap.get(listDelete.get(i)));
				if(downingMap.get(listDelete.get(i))!=null)
					downingMap.remove(listDelete.get(i));
				totalMap.remove(listDelete.get(i));
			}
			// videoDowning is rebuilt from the unchecked rows, so ignoreVideoDowning keeps
			// treating them as already shown; the action bar hides once no rows remain.
			videoDowning=list.toArray(new VideoEntity[list.size()]);
			if (videoDowning.length==0 && linearButton.getVisibility()==View.VISIBLE) {
				linearButton.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Invoked by a row. State 1 starts the download into the VideoCache path, named by title plus
	 * the URL's extension: content ending in /a.mp4 with title Clip saves to the video path
	 * followed by Clip.mp4, and status 2 is recorded. Any other state pauses the download and
	 * records 0.
	 */
	public void downloadListener(int state,MyLinearLayout myLinearLayout,VideoEntity videoEntity) {
		if (state==1) {			//开始下载
			DownLoaderUtils.getInstance().startDownload(videoEntity.getId(), videoEntity.getContent(), new VideoCache(getActivity()).getVideoPath()+videoEntity.getTitle()+videoEntity.getContent().substring( videoEntity.getContent().lastIndexOf("."),videoEntity.getContent().length()), getActivity());
			dbDowningList.updata(videoEntity.getId(), 2);
		}else{
			DownLoaderUtils.getInstance().pause(videoEntity.getContent());
			dbDowningList.updata(videoEntity.getId(), 0);
		}
	}
	/**
	 * 暂停下载，并去更改界面上的下载按钮
	 */
	public void downPause(String url) {
		// Acts only on rows that have already received a progress callback, because untouched rows
		// are not in downingMap yet.
		MyLinearLayout myLinearLayout=downingMap.get(url);
		if (myLinearLayout!=null) {
			totalMap.get(url).setImgUnDowningState();
			DownLoaderUtils.getInstance().pause(myLinearLayout.getVideoEntity().getContent());
			dbDowningList.updata(myLinearLayout.getVideoEntity().getId(), 0);
		}
	}
	/**
	 * value is added to the bar as an increment. The first callback for a URL only moves its row
	 * from totalMap into downingMap and seeds max and progress from fileSize and readFileSize; later
	 * callbacks add to that.
	 */
	public void downLoading(String url,int value,int fileSize,int readFileSize) {
		MyLinearLayout myLinearLayout=downingMap.get(url);
		if (myLinearLayout!=null) {   //当前控件从map中找到
			myLinearLayout.getProgressBar().incrementProgressBy(value);
			// The completion test compares the bar's progress with the max that was set on the
			// first callback, so both are in bytes.
			myLinearLayout.setTxtRemian((float) value/(float)(1024*1024)+((float)myLinearLayout.getDowning()));
			// On completion the row is freed and removed from the layout and both maps. The
			// download record and the DownLoaderUtils entries for the URL are dropped, and
			// update() moves the entity into the downed list.
			if (myLinearLayout.getProgressBar().getProgress()==myLinearLayout.getProgressBar().getMax()) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.myVideo_downed), Toast.LENGTH_SHORT).show();
				downingMap.get(url).clearMemory();
				totalMap.get(url).clearMemory();
				// This must run before downingMap.remove, because it still reads the row from downingMap.
				linearLayout.removeView(downingMap.get(url));							//从下载队列中删除
				downingMap.remove(url);
				totalMap.remove(url);
				DbDownVideo dbDownVideo=new DbDownVideo(getActivity());
				dbDownVideo.delete(url);   							 			//从数据库下载列表删除这条记录
				DownLoaderUtils.getInstance().reset(url);			 			//从线程控制map中删除记录
				DownLoaderUtils.getInstance().remove(url);
				// update looks the URL up in videoDowning, so the entity must still be there at
				// this point; update removes it from that array.
				update(url,videoDowning);  										 //更新界面和数据库
				// Asks the media scanner to pick up the new file.
				getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(myLinearLayout.getVideoEntity().getLocalContent()))));
			}
		}else{				//当前控件不在map中
			// First callback for a row: it joins downingMap, and its bar and labels are seeded
			// from the sizes the downloader reports, so a fileSize of 5242880 shows 5.0 as the
			// total. URLs with no row are ignored.
			if(totalMap.get(url)!=null){				//当前控件在创建的控件totalMap中
				downingMap.put(url, totalMap.get(url));											//向正在下载的视频map中增加控件
				totalMap.get(url).setImgDowningState();
				totalMap.get(url).setTxtTotal((float)fileSize/(1024*1024));
				totalMap.get(url).getProgressBar().setMax(fileSize);
				totalMap.get(url).getProgressBar().setProgress(readFileSize);
				totalMap.get(url).setTxtRemian((float)readFileSize/(1024*1024));				//初始化已下载的大小
			}
			//可能管理器中的任务没有加入地图。
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Passes the whole completed list and the tapped position to VideoPlayerActvity, with
		// Islocation set to true; nothing happens when the list is empty.
		if (alreadyDownEntities!=null && alreadyDownEntities.length!=0) {
			ArrayList<VideoEntity> list=new ArrayList<VideoEntity>();
			for(int i=0;i<alreadyDownEntities.length;i++){
				list.add(i, alreadyDownEntities[i]);
			}
			Bundle bundle=new Bundle();
			bundle.putParcelableArrayList("video", list);
			bundle.putBoolean("Islocation", true);
			bundle.putInt("position", position);
			new startIntent(getActivity(), VideoPlayerActvity.class, bundle);
		};
	}

	/**
	 * 剔除数据库中正在下载没有对象的数据集
	 */
	private VideoEntity[] ignoreVideoDowning(){
		VideoEntity videoEntities[]=null;
		// When rows are already shown, returns only the database entries whose id is absent from
		// videoDowning and appends them to it: videoDowning [A,B] with database [A,B,C] returns
		// [C] and leaves [A,B,C]. When nothing is shown yet, the whole database list becomes
		// videoDowning and is returned.
		if (videoDowning!=null && videoDowning.length>0) {
			List<VideoEntity> videoEntityList=new ArrayList<VideoEntity>();
			VideoEntity dbVideoEntities[]=dbDowningList.getDowningList();		//从数据库下载列表拿出数据
			for(int i=0;i<dbVideoEntities.length;i++){
				boolean isIn=true;
				for(int j=0;j<videoDowning.length;j++){
					if (dbVideoEntities[i].getId().equals(videoDowning[j].getId())) {
						isIn=false;
						break;
					}
				}
				if (isIn)
					videoEntityList.add(dbVideoEntities[i]);
			}
			videoEntities=videoEntityList.toArray(new VideoEntity[videoEntityList.size()]);		//将videoEntityList转化成VideoEntity
			if (videoEntities.length>0) {
				List<VideoEntity> videoEntities2=new ArrayList<VideoEntity>();
				for(int i=0;i<videoDowning.length;i++){
					videoEntities2.add(videoDowning[i]);
				}
				for(int i=0;i<videoEntities.length;i++){
					videoEntities2.add(videoEntities[i]);
				}
				videoDowning=videoEntities2.toArray(new VideoEntity[videoEntities2.size()]);
				return videoEntities;
			}else{
				return videoEntities;
			}
		}else{
			videoDowning=dbDowningList.getDowningList();
			videoEntities=videoDowning;
			return videoEntities;
		}
	}
	/**
	 * 按url从视频实体数组中搜索
	 * @param url
	 * @param entities
	 */
	private VideoEntity searchVideoEnity(String url,VideoEntity entities[]){
		// Returns the first entity whose content equals url, or null when none matches.
		VideoEntity entity=null;
		for(int i=0;i<entities.length;i++){
			if (entities[i].getContent().equals(url)) {
				entity=entities[i];
				break;
			}
		}
		return entity;
	}
	/**
	 * 更新已下载界面
	 * @param url
	 * @param videoEntities
	 */
	private void update(String url,VideoEntity videoEntities[]){
		VideoEntity recentlyEntity=searchVideoEnity(url,videoEntities);
		if (recentlyEntity!=null) {
			dbDowningList.updata(recentlyEntity.getId(), 1);
			List<VideoEntity> videoEntities2=new ArrayList<VideoEntity>();
			for(int i=0;i<videoDowning.length;i++){
				// Comparing by reference works because the entity was found in the same
				// videoDowning array passed in by downLoading.
				if (videoDowning[i]!=recentlyEntity) {
					videoEntities2.add(videoDowning[i]);
				}
			}
			videoDowning=videoEntities2.toArray(new VideoEntity[videoEntities2.size()]);
			if (alreadyDownEntities!=null) {
				VideoEntity videoEntity[]=new VideoEntity[alreadyDownEntities.length+1];
				for(int i=0;i<alreadyDownEntities.length;i++){
					videoEntity[i]=alreadyDownEntities[i];
				}
				videoEntity[alreadyDownEntities.length]=recentlyEntity;
				alreadyDownEntities=videoEntity;
			}else{
				alreadyDownEntities=new VideoEntity[1];
				alreadyDownEntities[0]=recentlyEntity;
			}
			if (compleAdapter!=null) {
				compleAdapter.upData(alreadyDownEntities, false);
			}
		}
	}
	public void onDestroy() {
		super.onDestroy();
		// The listener is cleared before pauseAll. Then every row still shown is marked status 0
		// in dbDowningList, the same value a manual pause writes, so downloads left open are
		// stored as paused.
		DownLoaderUtils.getInstance().setListener(null);
		if (compleAdapter!=null) {
			compleAdapter.imageLoader.clearMemory();
		}
		DownLoaderUtils.getInstance().pauseAll();
		Iterator<?> iterator=totalMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, MyLinearLayout> entry = (Map.Entry<String, MyLinearLayout>) iterator.next();
			MyLinearLayout myLinearLayout=entry.getValue();
			VideoEntity videoEntity=myLinearLayout.getVideoEntity();
			dbDowningList.updata(videoEntity.getId(), 0);
		}
	}
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL)		MobclickAgent.onResume(getActivity());
		// Coming back to the downing tab reruns its branch, which appends rows only for downing
		// entries added since the last build.
		if (isDowning) {
			onCheckedChanged(null, R.id.rbDowning);
		}
		
	}
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL)	MobclickAgent.onPause(getActivity());
	}
	
}
