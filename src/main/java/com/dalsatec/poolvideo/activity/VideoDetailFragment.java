/*
 * Shows one video's detail screen. It reads a video id from the fragment arguments and starts two
 * server requests, one for the video and one for its collect state, and both replies arrive in
 * getData. A VideoEntity reply sets the title and builds the four-page ViewPager. A Status reply
 * sets the collect flag and the star icon. The RadioGroup and the ViewPager mirror each other: a
 * tab switches to the page at its index, and a page selection checks the tab at the same index.
 */
package com.dalsatec.poolvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.MyFragmentPagerAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.IsVideoCollectGet;
import com.dalsatec.poolvideo.asy.ToCancelCollectVideoGet;
import com.dalsatec.poolvideo.asy.ToCollectVideoGet;
import com.dalsatec.poolvideo.asy.VideoEntityGet;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.onekeyshare.OnekeyShare;
import com.dalsatec.poolvideo.sina.ContentCustomizeCallback;
import com.dalsatec.poolvideo.utils.ImageLoader;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.startIntent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoDetailFragment extends Fragment implements  ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener,onAsyncTaskUpdateListener,View.OnClickListener{
	@SuppressWarnings("unused")
	private LinearLayout.LayoutParams tagParams;
	private TextView txtTitle;
	private RadioGroup radioGroup;
	@SuppressWarnings("rawtypes")
	private ArrayList<Fragment> fragmentsList;
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private int id;
	private ImageView imgPic;
	private VideoEntityGet videoEntityGet;
	private VideoEntity resultEntity;
	private ImageLoader imageLoader;
	private ImageView imageReturn;
	private ImageView imgFork;
	//收藏
	private ImageView imgCollect;
	/**
	 * Decides whether a star tap sends a collect or a cancel request; false until a Status reply
	 * reads "collected".
	 */
	private Boolean isCollect=false;
	//剧集视访问使用的目录Id
	private Integer  seriesVideoId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics error reporting, like the onResume/onPause calls below, runs only when
		// PRODUCTION_MODEL is false.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
		// Paired with ShareSDK.stopSDK in onDestroy; onClick initializes it again before each
		// share.
		ShareSDK.initSDK(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.videodetail_layout, container,false);
		// The fragment must be created with arguments; a missing "id" key gives 0, and that id is
		// what gets requested.
		id=getArguments().getInt("id");
		//去服务器取视频对象
		videoEntityGet=new VideoEntityGet(id, this, getActivity());
		// getData writes to txtTitle and imgCollect, so those views must be bound before any reply
		// is handled.
		findview(layout);
		init();
		return layout;
	}
	private void findview(View view){
		txtTitle=(TextView) view.findViewById(R.id.txtTitle);
		//设置走马灯效果
		txtTitle.setFocusable(true);
		txtTitle.setFocusableInTouchMode(true);
		// A limit of -1 repeats the marquee forever; it scrolls only on a single-line, focused
		// TextView, which is why focus is requested below.
		txtTitle.setMarqueeRepeatLimit(-1);
		txtTitle.setSingleLine(true);
		txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtTitle.requestFocus();
		//图片
		imgPic=(ImageView) view.findViewById(R.id.imgPic);
		imgPic.setOnClickListener(this);
		//选项卡
		radioGroup=(RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		// This fires onCheckedChanged right away, but mViewPager is still null here, so the guard
		// there ignores it.
		radioGroup.check(R.id.rbDetails);
		
		imageReturn=(ImageView) view.findViewById(R.id.imageReturn);
		imageReturn.setOnClickListener(this);
		//分享 imgFork imgCollect
		imgFork=(ImageView) view.findViewById(R.id.imgFork);
		imgFork.setOnClickListener(this);
		//收藏
		imgCollect=(ImageView) view.findViewById(R.id.imgCollect);
		imgCollect.setOnClickListener(this);
		//viewpager
		mViewPager=(ViewPager) view.findViewById(R.id.vpVideoDetail);
		// Stays empty until initViewPager adds the four pages.
		fragmentsList=new ArrayList<Fragment>();
	}
	private void init(){
		tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tagParams.setMargins(2, 0, 2, 0);

		imageLoader=new ImageLoader(getActivity());
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
		// Its Status reply decides the star's starting icon.
		new IsVideoCollectGet(this, id, getActivity());//从服务器取判断是否收藏

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab-to-page indexes 0 to 3 must match the order in which initViewPager adds the
		// fragments.
		if(mViewPager!=null){
			switch (checkedId) {
			case R.id.rbDetails:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.rbComments:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.rbDrama:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.rbDownLoad:
				mViewPager.setCurrentItem(3);
				break;
				
			default:
				break;
			}
		}
	}
	//初始化viewpager
	private void initViewPager(VideoEntity resultEntity) {
		// The drama page gets only this series id, while the other pages get the whole entity.
		seriesVideoId=resultEntity.getSeriesVideoId();
		Fragment msgFragment=VideoDetailMsgFragment.getInstance(resultEntity);
		Fragment commentFragment=VideoDetailCommentsFragment.getInstance(resultEntity);
		Fragment dramaFragment=VideoDetailDramaFragment.getInstance(seriesVideoId);
		Fragment downloadFragment=VideoDetailDownloadFragment.getInstance(resultEntity);

		// Page i must line up with child i of radioGroup, because onPageSelected checks that child
		// by index.
		fragmentsList.add(msgFragment);	
		fragmentsList.add(commentFragment);	
		fragmentsList.add(dramaFragment);
		fragmentsList.add(downloadFragment);
		// The child fragment manager is used because the pages live inside this fragment.
		mFragmentPagerAdapter=new  MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// Page selections come back to onPageSelected, which keeps the tabs in step with swipes.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		// A message is toasted whatever obj holds, including when obj is null.
		if(message!=null){
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
		if(obj!=null){
			if(obj instanceof VideoEntity){
				resultEntity=(VideoEntity) obj;
				fillView(resultEntity);
				initViewPager(resultEntity);
			}
			if(obj instanceof Status){
				Status isCollectObject=(Status) obj;
				// A Status with any other value leaves both isCollect and the icon unchanged.
				if(isCollectObject.getStatus().equals("collected")){
					isCollect=true;
					imgCollect.setBackgroundResource(R.drawable.btn_star_click);
				}
				if(isCollectObject.getStatus().equals("canceled")){
					isCollect=false;
					imgCollect.setBackgroundResource(R.drawable.btn_star_upclick);
				}
			}
		}
	}

	
	private void fillView(VideoEntity videoEntity){
		//设置标题
		if(videoEntity.getTitle()!=null){
			txtTitle.setText(videoEntity.getTitle());
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// The position is used as a child index, which assumes every child of radioGroup is a
		// RadioButton in page order.
		if(radioGroup!=null){
			((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageReturn:
			getActivity().onBackPressed();
			break;
		case R.id.imgPic:
			//进入播放器
			new startIntent(getActivity(), VideoPlayerActvity.class, getArguments());
			break;
		case R.id.imgCollect:
			// Cancelling sends only the id, while collecting sends the whole entity; both are
			// skipped until the video reply has set resultEntity, so an early tap does nothing.
			if(isCollect){
				//去服务器取消收藏
				if(resultEntity!=null){
					new ToCancelCollectVideoGet(this, resultEntity.getId(), getActivity());
				}
			}else{
				//去服务器收藏
				if(resultEntity!=null){
					new ToCollectVideoGet(this, resultEntity, getActivity());
				}
				
			}
			
			break;
		case R.id.imgFork:
			ShareSDK.initSDK(getActivity());
				// Since platform is null, setPlatform is skipped in showShare.
				showShare(true, null);
			break;
		default:
			break;
		}
		
	}
	
    private void showShare(boolean silent, String platform) {
		// 先检查网络的可用性
		
		if(!NetCheck.checkNet(getActivity())){
    		Toast.makeText(getActivity(), "您当前网络状况不佳，请稍后重试", Toast.LENGTH_SHORT).show();
    	}else{
    		
    		
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, "台球视界");
		// title标题
		oks.setTitle(getResources().getString(R.string.fork_tittle));
		// text是分享文本
		oks.setText(getResources().getString(R.string.share_content_all));
		// The image and link come from string resources, not from the loaded video, so every video
		// shares the same content.
		oks.setImageUrl(getResources().getString(R.string.fork_img_url));
		oks.setUrl(getResources().getString(R.string.fork_url_all));

		// 自定义分享相关内容的回调
		oks.setShareContentCustomizeCallback(new ContentCustomizeCallback());

		// 启动分享GUI
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(getActivity());
    	}
	}
    
    @Override
    public void onPause() {
    	
    	super.onPause();
    	if(!AndroidServerFactory.PRODUCTION_MODEL){
    		MobclickAgent.onPause(getActivity());
    	}
    }
    @Override
    public void onResume() {
    	super.onResume();
    	if(!AndroidServerFactory.PRODUCTION_MODEL){
    		MobclickAgent.onResume(getActivity());
    	}
    }
    
    @Override
    public void onDestroy() {
    	// The SDK is stopped before the fragment's own teardown runs.
    	ShareSDK.stopSDK(getActivity());
    	super.onDestroy();
    }
	
	
}
