/*
 * Shows one category's videos in a list under a title bar, and lets the user switch to another
 * category from a popup. On each resume, if no videos have been loaded yet, initValue starts a
 * SpecialAndVideoGet request for the category id taken from the arguments. Replies arrive in
 * getData, which stores the category items used by the popup, sets the title if none was chosen
 * yet, and passes the videos to the adapter. Choosing an entry in the popup calls onDone, which
 * starts a new request and updates the title. Reaching the list's end calls onMore, which asks the
 * same request object for more results based on the last reply.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.MyVideoCompleAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.SpecialAndVideoGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.entity.SpecialAndVideoEntity;
import com.dalsatec.poolvideo.entity.SpecialEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.weight.PullDownView;
import com.dalsatec.poolvideo.weight.SpecialPopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SpecialActivity extends Fragment implements View.OnClickListener,SpecialPopWindow.OnFinish,AdapterView.OnItemClickListener,onAsyncTaskUpdateListener,PullDownView.OnPullDownListener{

	private PullDownView listView;
	private SpecialAndVideoEntity sEntity;
	private VideoEntity[] details;
	private SpecialEntity[] items;
	private MyVideoCompleAdapter myVideoAdapter;
	private TextView tvTitle,tvName;
	private ImageView imgTitle;
	private SpecialPopWindow menuWindow;
	private DisplayMetrics dm;
	private int displayWidth,displayHeight;
	private int height;
	private RelativeLayout reLayout,reWonderful;
	private SpecialAndVideoGet specialAndVideoGet;
	/**
	 * Stays null when there are no arguments or the id is 0; it is passed as the category id to
	 * both the request and the popup.
	 */
	private String idStr = null;
	private int id;
	/**
	 * Becomes true once a title has been set from the arguments or the popup; while it is false,
	 * getData uses the first item's description as the title.
	 */
	private boolean isFirst = false;
	private String title;
	private ImageView imgFind;
	private ImageView imgLoad;
	private RelativeLayout rlLoad;
	private LinearLayout layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
		// Starting with an empty array keeps the title click in onClick from opening the popup
		// until a reply has supplied items.
		items = new SpecialEntity[0];
	}
	

	 @Override  
         public View onCreateView(LayoutInflater inflater, ViewGroup container,     
                 Bundle savedInstanceState) {  
		layout = (LinearLayout) inflater.inflate(R.layout.myvideo_special, container,false);       
         init();  
         findView();
             return layout;  
    }
	
	private void init() {
		if(getArguments() != null) {
			id = (Integer)getArguments().get("id");
			title = (String)getArguments().get("title");
			// An id of 0 gives a null idStr, so no category id is sent with the request.
			if(id == 0) {
				idStr = null;
			}else {
				idStr = String.valueOf(id);
			}
		}
		tvTitle = (TextView) layout.findViewById(R.id.tvSpecialTitleContent);
		tvTitle.setOnClickListener(this);
		tvName = (TextView) layout.findViewById(R.id.tvSpecialWonderful);
		imgTitle = (ImageView) layout.findViewById(R.id.imgSpecialTitle);
		imgLoad = (ImageView) layout.findViewById(R.id.imgLoad);
		rlLoad = (RelativeLayout) layout.findViewById(R.id.rlLoad);
		if(title != null && !title.equals("")) {
			isFirst = true;
			tvTitle.setText(title);
			tvName.setText(title);
			upImage(title);
		}else if(isFirst){
			tvTitle.setText(title);
			tvName.setText(title);
			upImage(title);
		}
		imgFind = (ImageView) layout.findViewById(R.id.imgSpecialTitleFind);
		imgFind.setOnClickListener(this);
		listView = (PullDownView) layout.findViewById(R.id.lvSpecial);
		listView.getListView().setDivider(getResources().getDrawable(R.drawable.special_pop_line));
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		reLayout = (RelativeLayout) layout.findViewById(R.id.rlMyVideoSpecial);
		reWonderful = (RelativeLayout) layout.findViewById(R.id.llSpecialWonderful);
		//这里的一个状态栏的高度
		int statusBarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
		// UNSPECIFIED specs let the two header layouts report their natural heights before they
		// have been laid out, so the list height can be worked out here.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        reLayout.measure(widthSpec, heightSpec);  
        reWonderful.measure(widthSpec, heightSpec);  
		// This height also serves as the popup's vertical offset in onClick, so the popup opens
		// just below the title bar.
		height = reLayout.getMeasuredHeight()+statusBarHeight;
		int wonHeight = reWonderful.getMeasuredHeight();
		
		// The list gets the height that is left over, for example 1920 - (150 + 75 + 120) - 150
		// for the tab bar = 1425 pixels.
		int countHeight = displayHeight - (height+wonHeight) - MainActivity.tabHeight;
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,countHeight));
	}

	private void findView() {
		
	
		// details is still null on the first creation; getData later replaces the rows through
		// upData.
		myVideoAdapter = new MyVideoCompleAdapter(details,getActivity(), false);
		listView.setAdapter(myVideoAdapter);
		listView.setHideHeader();
		listView.setHideFooter();
		listView.enableAutoFetchMore(true, 1);
		listView.setOnItemClickListener(this);
		listView.setOnPullDownListener(this);
	}
	

	/**
	 * Matches the title against localized string resources; if no title matches, the image keeps
	 * its previous background.
	 */
	private void upImage(String title) {
		if(title != null) {
			if(title.equals(getActivity().getResources().getString(R.string.mainBest))) {
				imgTitle.setBackgroundResource(R.drawable.channel_wonderful_click);
			}else if(title.equals(getActivity().getResources().getString(R.string.mainTeaching2))) {
				imgTitle.setBackgroundResource(R.drawable.channel_teach_click);
			}else if(title.equals(getActivity().getResources().getString(R.string.special_star))) {
				imgTitle.setBackgroundResource(R.drawable.channel_star_click);
			}else if(title.equals(getActivity().getResources().getString(R.string.special_fancy))) {
				imgTitle.setBackgroundResource(R.drawable.channel_fancy_click);
			}else if(title.equals(getActivity().getResources().getString(R.string.special_collection))) {
				imgTitle.setBackgroundResource(R.drawable.channel_147_click);
			}else if(title.equals(getActivity().getResources().getString(R.string.special_fans_show))) {
				imgTitle.setBackgroundResource(R.drawable.special_pop_fans_unclick);
			}else if(title.equals(getActivity().getResources().getString(R.string.special_9))) {
				imgTitle.setBackgroundResource(R.drawable.channel_9_click);
			}else if(title.equals(getActivity().getResources().getString(R.string.special_8))) {
				imgTitle.setBackgroundResource(R.drawable.channel_8_click);
			}else if(title.equals(getActivity().getResources().getString(R.string.special_live))) {
				imgTitle.setBackgroundResource(R.drawable.channel_live_click);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSpecialTitleContent:
			if(items!=null && items.length > 0){
				// displayWidth sizes the popup, and idStr tells it which category is current.
				menuWindow = new SpecialPopWindow(getActivity(), displayWidth, items,idStr);
				menuWindow.setOnFinish(this);
				menuWindow.showAtLocation(v, Gravity.TOP|Gravity.CENTER, 0, height);
			}
			break;
		case R.id.imgSpecialTitleFind:
			BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
			activity.addFragment("SearchFragments", SearchFragment.class, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of the details index, so position 1 opens details[0].
		position--;
		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		ArrayList<VideoEntity> list = new ArrayList<VideoEntity>();
		// The whole list is copied so the detail screen receives every loaded video together with
		// the index that was tapped.
		for(int i=0;i<details.length;i++){
			list.add(i, details[i]);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("id", details[position].getId());
		bundle.putInt("position", position);
		bundle.putInt("categoryId", this.id);
		bundle.putParcelableArrayList("video", list);
		activity.addFragment("VideoDetailFragment", VideoDetailFragment.class, bundle, false);
	}

	@Override
	public void onDone(int id, String name,String title) {
		this.id = id;
		// Choosing the 'all' entry sends a null name, so the request is not narrowed by name; any
		// other choice sends the name.
		if(name!=null&&name.equals(getActivity().getResources().getString(R.string.special_all))){
			specialAndVideoGet = new SpecialAndVideoGet(String.valueOf(id),
					null, getActivity(), this);
			specialAndVideoGet.setOld(true);
			specialAndVideoGet.getMore(null);
		}else{
			specialAndVideoGet = new SpecialAndVideoGet(String.valueOf(id),
					name, getActivity(), this);
			specialAndVideoGet.setOld(true);
			specialAndVideoGet.getMore(null);
		}
		// Storing the new id and setting isFirst keeps later replies from overwriting the chosen
		// title.
		idStr = String.valueOf(id);
		isFirst = true;
		this.title = title;
		tvTitle.setText(title);
		tvName.setText(title);
		upImage(title);
		// onDone is the popup's finish callback, so the popup is closed here once the choice has
		// been applied.
		menuWindow.dismiss();
	}

	@Override
	public void getData(Object obj, String messageExc) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		// Both pull indicators are stopped on every reply, whether it succeeded or failed.
		listView.RefreshComplete();
		listView.notifyDidMore();
		// An error message is shown, but any object that came with it is still processed below.
		if(messageExc != null)
			Toast.makeText(getActivity().getApplicationContext(), messageExc, Toast.LENGTH_LONG).show();
		if(obj != null && obj instanceof SpecialAndVideoEntity){
			// The spinner is hidden only when a SpecialAndVideoEntity arrives; a reply with no
			// object leaves it showing.
			setProgress(false);
			sEntity = (SpecialAndVideoEntity) obj;
			if(sEntity.getDetails() != null || sEntity.getItems() != null){
				if(sEntity.getItems()!=null&&sEntity.getItems().length>0){
					items = sEntity.getItems();
					// The first item's description becomes the title only when neither the
					// arguments nor the popup supplied one.
					if (!isFirst) {
						title = items[0].getDescription();
						tvTitle.setText(items[0].getDescription());
						tvName.setText(items[0].getDescription());
						upImage(items[0].getDescription());
					}
					
				}
				details = sEntity.getDetails();
				// A null or empty result is turned into an empty array, so details is non-null
				// after any reply and initValue will not fetch again on the next resume.
				if(details==null||details.length==0)
					details = new VideoEntity[0];
				// The adapter normally already exists from findView; this branch only runs if it
				// was never created.
				if(myVideoAdapter == null){
					myVideoAdapter = new MyVideoCompleAdapter(details, getActivity(), false);
					listView.setAdapter(myVideoAdapter);
					listView.setHideHeader();
					listView.enableAutoFetchMore(true, 1);
					listView.setOnItemClickListener(this);
					listView.setOnPullDownListener(this);
				}else{
					myVideoAdapter.upData(details,false);
				}
				// The footer is shown for 15 or more rows and hidden for fewer, so 14 rows hide
				// it.
				if(details!=null&&details.length>=15){
					if(details.length>=15)
						listView.setShowFooter();
				}else{
					listView.setHideFooter();
				}
			}
		}
	}


	@Override
	public void onRefresh() {
	}


	@Override
	public void onMore() {
		// Uses the request created last by initValue or onDone, and passes it the previous reply.
		specialAndVideoGet.getMore(sEntity);
	}
	/**
	 * 设置进度
	 * @param show
	 */
	public void setProgress(boolean show){
		// A linear interpolator keeps the rotation at a steady speed instead of easing in and out.
		if(show) {
			rlLoad.setVisibility(View.VISIBLE);
			Animation operatingAnim =         
					AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);        
			LinearInterpolator lin = new LinearInterpolator();        
			operatingAnim.setInterpolator(lin);        
			imgLoad.startAnimation(operatingAnim); 
		}else {
			rlLoad.setVisibility(View.GONE);
			imgLoad.clearAnimation();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Analytics calls are made only when the production flag is off, the same as in onCreate
		// and onResume.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(getActivity());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the adapter's in-memory image cache when the fragment is destroyed.
		if(myVideoAdapter!=null)
			myVideoAdapter.imageLoader.clearMemory();
	}


 @Override
 public void onResume() {
 	super.onResume();
 	if(!AndroidServerFactory.PRODUCTION_MODEL){
		MobclickAgent.onResume(getActivity());
	}
 	// Runs on every resume but only starts a request while no reply has set details.
 	initValue();
 }
	 
	 private void initValue(){
		 if (details == null) {
			 // When there is no network, a toast is shown and no spinner is started; details stays
			 // null, so the next resume tries again.
			 if(NetCheck.checkNet(getActivity())){
					specialAndVideoGet = new SpecialAndVideoGet(idStr,
							null, getActivity(), this);
					specialAndVideoGet.setOld(true);
					specialAndVideoGet.getMore(null);
					setProgress(true);
				}else{
					Toast.makeText(getActivity(), "你的网络不给力", Toast.LENGTH_SHORT).show();
				}
		 }
		 
	 }

}
