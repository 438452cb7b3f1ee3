/*
 * Hosts the app's five bottom tabs, each running its own activity, and handles two signals that
 * cross them. onCreate builds the tabs and measures the tab bar into the static tabHeight. It also
 * starts push registration and registers a receiver for the fans-tab red dot. The receiver shows
 * or hides ivTag on the fourth tab's indicator when MainFragment broadcasts after each data load.
 * onResume reads a pending notification from DbConfig, shows it in a dialog and clears it;
 * onDestroy pauses downloads, unregisters the receiver and ends the process.
 */
package com.dalsatec.poolvideo.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.db.DbConfig;
import com.dalsatec.poolvideo.push.BaidupushUtils;
import com.dalsatec.poolvideo.utils.DownLoaderUtils;
import com.dalsatec.poolvideo.utils.Utils;

public class MainActivity extends TabActivity implements Handler.Callback {
	private TabHost mTabHost;
	/**
	 * Custom indicators for the upload and fans tabs; viewFans is kept because its imgHostTag
	 * image is the red dot that broadcastReceiver toggles.
	 */
	private View viewFans,viewUpload;
	private ImageView ivTag;
	private DbConfig dbConfig;
	private Dialog notifyDialog;
	private  String notifyString;//通知内容
	public static String TEST_IMAGE;
	/**
	 * Static and set only in onCreate, so it holds a value only after this activity has been
	 * created.
	 */
	public static int tabHeight;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		viewFans=LayoutInflater.from(this).inflate(R.layout.tab_item_fans, null);
		viewUpload=LayoutInflater.from(this).inflate(R.layout.tab_item_uplaod,null);
		ivTag=(ImageView) viewFans.findViewById(R.id.imgHostTag);
		mTabHost = this.getTabHost();
		mTabHost.addTab(mTabHost
						.newTabSpec("tab_1")
						.setIndicator(
								composeLayout(
										getResources().getString(
												R.string.main_home),
										R.drawable.main_home_click))
						.setContent(
								new Intent(MainActivity.this,
										MainFragmentActivity.class)));
		mTabHost.addTab(mTabHost
						.newTabSpec("tab_2")
						.setIndicator(
								composeLayout(
										getResources().getString(
												R.string.main_special),
										R.drawable.main_special_click))
						.setContent(
								new Intent(MainActivity.this,
										MainSpecialActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab_3")
				.setIndicator(viewUpload)
				.setContent(
						new Intent(MainActivity.this,LetMeShowActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab_4")
				.setIndicator(viewFans)
				.setContent(
						new Intent(MainActivity.this,FansShowActivity.class)));
		mTabHost.addTab(mTabHost
						.newTabSpec("tab_5")
						.setIndicator(
								composeLayout(
										getResources().getString(
												R.string.main_me),
										R.drawable.main_set_click))
						.setContent(
								new Intent(MainActivity.this,
										SettingFragmentActivity.class)));
		// Tab indices follow the order of the addTab calls, so 0 is the home tab.
		mTabHost.setCurrentTab(0);

		//获取tab wedget 的高度
		TabWidget tabWidget=mTabHost.getTabWidget();
		// UNSPECIFIED specs let the widget report its natural height before any layout pass has
		// run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		tabWidget.measure(w, h);
		// Example: if the widget measures 150 px and 10 dp converts to 30 px, tabHeight becomes
		// 120.
		tabHeight=tabWidget.getMeasuredHeight()-Utils.dip2px(this,10);
		//baidu推送 注册
		BaidupushUtils.init(this);
		//红点广播注册
		registerReceiver(broadcastReceiver, new IntentFilter("com.dalsatec.poolvideo.fansshow"));
	}

	/**
	 * Inflates a tabhost_item indicator and sets iconId as its image's background.
	 */
	public View composeLayout(String title, int iconId) {
		View tabView = LayoutInflater.from(this).inflate(
				R.layout.tabhost_item, null);
		ImageView imageView = (ImageView) tabView
				.findViewById(R.id.imgHostItem);
		imageView.setBackgroundResource(iconId);
		return tabView;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup has to happen here, before System.exit below ends the whole process.
		DownLoaderUtils.getInstance().pauseAll();	//停止下载任务
		unregisterReceiver(broadcastReceiver);      //解除注册
		System.exit(0);


	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message, so none are consumed here.
		return false;
	}

	//	再次进入应用时判断通知内容非空，非空即代表有通知存在。弹出提示对话框
	@Override
	protected void onResume() {
		super.onResume();
		//用于获取是否存在通知内容
		dbConfig = new DbConfig(this);
		// A fresh DbConfig is read on every resume; an empty or null string is filtered again
		// inside notifyContentDialog, which then shows nothing.
		if (dbConfig.getNotificationString()!="" ||
				dbConfig.getNotificationString()!=null){
			//string不为空时取得字符
			notifyString = dbConfig.getNotificationString();
			//显示通知提示框
			notifyContentDialog(notifyString,dbConfig.getNotificationTitle());
			// Clearing both stored values keeps the same notification from showing again on the
			// next resume.
			dbConfig.setNotificationString("");
			dbConfig.setNotificationTitle("");


		}
	}

	/**
	 * Returns without a dialog when content is null or empty. The title keeps the layout's text
	 * when notifyTitle is null or empty.
	 */
	private void notifyContentDialog(String content, String notifyTitle) {
//		 如果字符内容为空提醒框就不显示
		if (content == null || content.equals(""))
			return;
//		实例化dialog样式
		View notificationView = LayoutInflater.from(MainActivity.this)
				.inflate(R.layout.dlg_push_content_shower, null);
		//设置自定义dialog
		notificationView.findViewById(R.id.btnNotifyConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDialog.dismiss();
			}
		});
		// 通知描述:
		TextView tvNotifyStringContent = null;
		tvNotifyStringContent = (TextView) notificationView
				.findViewById(R.id.tvNotifyStringContent);
		// 显示通知详细内容
		tvNotifyStringContent.setText(content.trim());
		TextView tvTitle=(TextView)notificationView.findViewById(R.id.tvNotify);
		if(notifyTitle!=null && !notifyTitle.equals("")) {
			tvTitle.setText(notifyTitle.trim());
		}
		// 实例化dialog使用dlg_push_content_shower的自定义样式
		notifyDialog = new Dialog(MainActivity.this, R.style.planDialog);
		// Cancelable, so the back key closes it as well as the confirm button.
		notifyDialog.setCancelable(true);
		//给dialog获取界面实例化好的dlg_push_content_shower布局
		notifyDialog.setContentView(notificationView);

		//得到布局，设置dialog属性宽高等
		Window dialogWindow = notifyDialog.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应内容
		// Example: on a 1080 px wide display the dialog is 972 px wide, and its height follows the
		// content.
		params.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(params);
        notifyDialog.show();
	}

	BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dalsatec.poolvideo.fansshow")) {
				// Any "sort" value other than "hide" shows the dot; MainFragment.judgeNew sends
				// either "show" or "hide".
				if(intent.getExtras().getString("sort").equals("hide")){
					ivTag.setVisibility(View.GONE);
				}else{
					ivTag.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	}
