/*
 * Settings screen: two rows open the feedback and about fragments through the hosting
 * BaseFragmentActivity, and a toggle keeps its state in DbIsPlayIn. Turning the toggle on asks for
 * confirmation first. Only the dialog's yes button stores true, while no, back or a tap outside
 * turns the toggle off again without writing. Turning it off stores false at once.
 */
package com.dalsatec.poolvideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.db.DbIsPlayIn;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 * 
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
	private LinearLayout layout;
	private ToggleButton toggleButton;
	private DbIsPlayIn dbIsPlayIn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (LinearLayout) inflater.inflate(R.layout.setting_layout,
				container, false);
		initView(layout);
		return layout;
	}
	/**
	 *初始化
	 */
	private void initView(View view){
		// The database helper must exist before the stored state is read below.
		dbIsPlayIn=new DbIsPlayIn(getActivity());
		view.findViewById(R.id.rl_Feedback).setOnClickListener(this);
		view.findViewById(R.id.rl_About).setOnClickListener(this);
		toggleButton=(ToggleButton) view.findViewById(R.id.toolButton);
		toggleButton.setOnClickListener(this);
		//根据数据库中保存的状态设置开关
		if(dbIsPlayIn.getSetState()){
			toggleButton.setChecked(true);
		}else{
			toggleButton.setChecked(false);
		}
	}
	
	/**
	 * 设置页面单击事件
	 */
	public void onClick(View v) {
		// The cast requires the host to be a BaseFragmentActivity, since addFragment comes from
		// there.
		BaseFragmentActivity activity=((BaseFragmentActivity)getActivity());
		
		switch(v.getId()){
		//反馈
		case R.id.rl_Feedback:
			activity.addFragment("SettingFeedBackFragment", SettingFeedBackFragment.class,null);
			break;
		//关于
		case R.id.rl_About:
		{
			Bundle bundle=new Bundle();
			bundle.putString("from", "me");
			activity.addFragment("AboutFragment", AboutFragment.class, bundle);
		}
			break;
		case R.id.toolButton:
			/*判断是否显示3G提示框
			 * 1.点击打开，显示3G播放警告，如果点击确定，状态保存为true.
			 * 2.点击关闭，则状态保存为false.
			 * */
			if(toggleButton.isChecked()){
				showDialog();
			}else{
				dbIsPlayIn.setSetState(false);
			}	
		}
	
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	private void showDialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
		  builder.setMessage(getResources().getString(R.string.player3gexpan));  
		  builder.setTitle(getResources().getString(R.string.warmPrompt));  
		  builder.setPositiveButton(getResources().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {  
		   public void onClick(DialogInterface dialog, int which) { 
			   // True is stored only here, after the user confirms.
			   dbIsPlayIn.setSetState(true);
		    dialog.dismiss();  
		  }  
		  });  
		  builder.setNegativeButton(getResources().getString(R.string.cancell)
				  , new android.content.DialogInterface.OnClickListener() {  
		   public void onClick(DialogInterface dialog, int which) { 
			   // The toggle goes back to off, and the stored state stays as it was.
			   toggleButton.setChecked(false);
		    dialog.dismiss();  
		   }  
		  });  
		  // Back or a tap outside is a cancel too.
		  builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
		   public void onCancel(DialogInterface dialog) {
			   // Same as the negative button: off again, nothing written.
			   toggleButton.setChecked(false);
		   }
		  });
		  builder.create().show();  
	}
	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(getActivity());
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(getActivity());
		}
	}
}
