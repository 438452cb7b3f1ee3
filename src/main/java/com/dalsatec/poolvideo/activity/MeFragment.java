/*
 * Builds the "me" tab: the login state and avatar, entries that open the member's uploads, videos,
 * favourites and settings, a version check, logout, and a grid of recommended apps. Views are
 * bound once in onCreateView, and initValue re-reads the current member from MainApplication
 * whenever the tab resumes or the user logs out. Avatar changes run through two activity results:
 * pick an image, then crop it, then upload it. getData is the shared async callback for both the
 * upload result (a Member) and the recommended-app list (a RecommendApp). Tapping an installed
 * recommended app offers to launch it; tapping one that is not installed starts a download.
 */
package com.dalsatec.poolvideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.RecAppGridViewAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.asy.MemberUploadAvatarPost;
import com.dalsatec.poolvideo.asy.RecommendAppGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.baseclass.SearchGridView;
import com.dalsatec.poolvideo.db.DbMember;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.entity.RecommendAndroid;
import com.dalsatec.poolvideo.entity.RecommendApp;
import com.dalsatec.poolvideo.entity.Version;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.tenxun.AccessTokenKeeperforTencent;
import com.dalsatec.poolvideo.utils.CheckUpdates;
import com.dalsatec.poolvideo.utils.FindSoft;
import com.dalsatec.poolvideo.utils.ImageLoader;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.UpdateManager;
import com.dalsatec.poolvideo.utils.startIntent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for grid taps, view clicks, update-check results and async task results, so
 * each of these paths comes back into this one object.
 */
public class MeFragment extends Fragment implements AdapterView.OnItemClickListener,
		CheckUpdates.CheckVison, View.OnClickListener, onAsyncTaskUpdateListener {
	private RelativeLayout rl_Collect;
	private RelativeLayout rl_Cancellation;
	private RelativeLayout rl_myUpload;
	private RelativeLayout rl_myVideo;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_version;
	private TextView tvName;
	private TextView tvVersionMsg;

	private ImageView ivHead;
	private ImageLoader imageLoder;// 图片加载类
	private View view;
	/**
	 * Request code for the gallery pick. The crop step that follows uses request code 2, so
	 * onActivityResult tells the two steps apart by code.
	 */
	final int REQUEST_CODE_UPLOAD_AVATAR = 0;
	private String versionName;// 版本名称

	private LinearLayout llRecAppArea;
	private SearchGridView gvRecommendApp;
	private RecAppGridViewAdapter recAdapter;

	private RecommendAppGet recommendAppGet;
	/**
	 * Starts out null and is handed to the adapter that way. getData later replaces it with the
	 * filtered recommendation list, and onItemClick indexes into it.
	 */
	private RecommendAndroid androids[];
	private List<RecommendAndroid> list;
	private RecommendApp app;

	private DisplayMetrics dm;
	/**
	 * This app's own package name. Recommendations matching it are dropped, and Load never offers
	 * to launch it.
	 */
	private String pack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// 崩溃收集
			MobclickAgent.onError(getActivity());
		}
		// ShareSDK is started here and stopped in onDestroy. Logout also restarts and stops it
		// around the Weibo account removal.
		ShareSDK.initSDK(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.me_layout, container, false);

		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int ScreenHight = dm.heightPixels;
		// Treats the status bar as a fixed 25dp converted to pixels. At density 2.0 that is 50px,
		// so a 1920px screen with a 120px tab bar leaves 1920 - 50 - 120 = 1750px for this view.
		int statusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				25, getResources().getDisplayMetrics());
		int countHeight = ScreenHight - statusBarHeight - MainActivity.tabHeight;

		// Fixes the root height explicitly so the layout fills exactly the space between the
		// status bar and the tab bar.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, countHeight));

		initView(view);

		return view;
	}

	private void initView(View view) {
		imageLoder = new ImageLoader(getActivity());

		imageLoder.setDefaultBackgroup(R.drawable.default_user);
		imageLoder.setFailBackgroup(R.drawable.default_user);

		rl_myVideo = (RelativeLayout) view.findViewById(R.id.rl_myVideo);
		rl_myVideo.setOnClickListener(this);
		rl_myUpload = (RelativeLayout) view.findViewById(R.id.rl_myUpload);
		rl_myUpload.setOnClickListener(this);
		rl_Collect = (RelativeLayout) view.findViewById(R.id.rl_Collect);
		rl_Collect.setOnClickListener(this);
		rl_version = (RelativeLayout) view.findViewById(R.id.rl_version);
		rl_version.setOnClickListener(this);
		tvVersionMsg = (TextView) view.findViewById(R.id.tvVersionMsg);
		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_Cancellation = (RelativeLayout) view
				.findViewById(R.id.rl_Cancellation);
		rl_Cancellation.setOnClickListener(this);
		tvName = (TextView) view.findViewById(R.id.tvloadingName);
		ivHead = (ImageView) view.findViewById(R.id.cimg_userAvatar);
		ivHead.setOnClickListener(this);

		llRecAppArea = (LinearLayout) view.findViewById(R.id.llRecAppArea);
		gvRecommendApp = (SearchGridView) view
				.findViewById(R.id.gvRecommendApp);
		// The adapter starts with the still-null androids array. getData fills it later through
		// recAdapter.updata.
		recAdapter = new RecAppGridViewAdapter(getActivity(), androids);
		gvRecommendApp.setAdapter(recAdapter);
		gvRecommendApp.setOnItemClickListener(this);
		gvRecommendApp.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// initRecAsy must run before any RecommendApp result arrives, because getData clears and
		// fills the list it creates and compares entries against pack.
		initRecAsy();
		initValue();

		try {
			PackageManager packageManager = getActivity()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getActivity().getPackageName(), 0);
			// Prefixes the version with "V". If the package lookup fails, versionName stays null
			// and the label is set to an empty string.
			versionName = "V" + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVersionMsg.setText(versionName == null ? "" : versionName);
	}

	private void initValue() {
		// The member in MainApplication decides the whole header: with none, show the login prompt
		// and default avatar and hide logout; with one, show the nickname, load the avatar and
		// show logout.
		if (MainApplication.getInstance().getMember() == null) {
			tvName.setText("点击头像登录");
			ivHead.setBackgroundResource(R.drawable.default_user);
			rl_Cancellation.setVisibility(View.GONE);
		} else {
			Member member = MainApplication.getInstance().getMember();
			tvName.setText(member.getNickName());
			imageLoder.setBackgroup(member.getAvatar(), ivHead);
			rl_Cancellation.setVisibility(View.VISIBLE);
		}
	}

	private void initRecAsy() {
		list = new ArrayList<RecommendAndroid>();
		pack = getActivity().getPackageName();
		recommendAppGet = new RecommendAppGet(getActivity());
		recommendAppGet.setListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting one and then adding one back means the array index used below is always the
		// raw click position.
		position = position - 1;
		String pack = androids[position + 1].getPack();
		String url = androids[position + 1].getUrl();
		String start = androids[position + 1].getStartFlag();
		Load(pack, url, start);
	}

	@Override
	public void onClick(View v) {
		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		switch (v.getId()) {
		case R.id.cimg_userAvatar:// 用户头像
			// Tapping the avatar opens login when no member is present. With a member, it starts
			// the image-pick step of the avatar change.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginFragment.class);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent,
						REQUEST_CODE_UPLOAD_AVATAR);
			}
			break;
		case R.id.rl_myUpload:
			// Only uploads require login here. My videos, favourites and settings open without any
			// member check.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginFragment.class);
				return;
			}

			BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
			fragmentActivity.addFragment("UploadFragment",
					UploadFragment.class, null);

			break;
		case R.id.rl_myVideo:
			activity.addFragment("MyVideoFragment", MyVideoFragment.class, null);
			break;
		case R.id.rl_Collect:
			activity.addFragment("MyCollectFrament", MyCollectFrament.class,
					null);
			break;
		case R.id.rl_version:// 版本升级
			// The update check runs only when NetCheck reports a network. Its result comes back
			// through the CheckVison callback printString.
			if (NetCheck.checkNet(getActivity())) {
				CheckUpdates checkUpdates = new CheckUpdates(getActivity());
				checkUpdates.listener(this);
				checkUpdates.getCheckUpdate();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.check_update_ing),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(R.string.unNetMain),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_setting:
			activity.addFragment("SettingFragment", SettingFragment.class, null);
			break;
		// 注销
		case R.id.rl_Cancellation:
			cancellation();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_UPLOAD_AVATAR:// 头像上传
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Re-checks the request code, which the outer switch already guarantees. A null
				// data Intent skips the crop step.
				if (data != null && requestCode == REQUEST_CODE_UPLOAD_AVATAR) {
					// Asks a crop activity for a 1:1 crop scaled to 120x120. It returns the bitmap
					// inline in the "data" extra, since return-data is true, and reports back
					// under request code 2.
					Intent cropIntent = new Intent(
							"com.android.camera.action.CROP");
					cropIntent.setData(data.getData());
					cropIntent.putExtra("crop", "true");
					cropIntent.putExtra("aspectX", 1);
					cropIntent.putExtra("aspectY", 1);
					cropIntent.putExtra("outputX", 120);
					cropIntent.putExtra("outputY", 120);
					cropIntent.putExtra("noFaceDetection", true);
					cropIntent.putExtra("return-data", true);
					startActivityForResult(cropIntent, 2);
				}
				break;

			case Activity.RESULT_CANCELED:
				break;
			}
			break;
		case 2:
			switch (resultCode) {
			case Activity.RESULT_OK:

				// Reads the cropped bitmap from the extras and builds an upload for the current
				// member. Registering this fragment as the listener routes a returned Member into
				// getData.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap head = extras.getParcelable("data");
					Member member = MainApplication.getInstance().getMember();
					MemberUploadAvatarPost asy = new MemberUploadAvatarPost(
							getActivity(), member.getMemberId(), head);
					asy.setListener(MeFragment.this);
				}
				break;
			case Activity.RESULT_CANCELED:
				break;
			}
			break;
		}
	}

	/***
	 * 注销
	 */
	private void cancellation() {
		// Asks for confirmation only when someone is logged in; otherwise it does nothing.
		if (MainApplication.getInstance().getMember() != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("您确定要注销当前账号？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logout clears the in-memory member, removes a valid Sina Weibo
							// session, stops ShareSDK, deletes the stored DbMember record and
							// clears the stored Tencent token. It then refreshes the header
							// through initValue.
							MainApplication.getInstance().setMember(null);
							ShareSDK.initSDK(getActivity());
							SinaWeibo sina = new SinaWeibo(getActivity());
							if (sina.getDb().isValid()) {
								sina.removeAccount();
							}
							ShareSDK.stopSDK(getActivity());// 关闭ShareSDK
							new DbMember(getActivity()).delete();
							AccessTokenKeeperforTencent.clear(getActivity());
							initValue();
							Toast.makeText(getActivity(), "注销成功",
									Toast.LENGTH_SHORT).show();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
		}

	}

	/***
	 * 异步回调
	 */
	@Override
	public void getData(Object data, String errMsg) {
		// An error message and data can both be present. The toast is shown and the data is still
		// processed.
		if (errMsg != null) {
			Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		}
		if (data != null) {
			// A Member result means the avatar upload succeeded: refresh the avatar, then store
			// the returned member in the database and in MainApplication.
			if (data instanceof Member) {
				Member member = (Member) data;
				updateHead(member);
				Toast.makeText(getActivity(), "修改头像成功", Toast.LENGTH_SHORT)
						.show();
				updateDate(member);
			} else if (data instanceof RecommendApp) {
				list.clear();
				app = (RecommendApp) data;
				androids = app.getAndroid();

				// Drops any recommendation whose package equals this app's own. For example, 5
				// entries with one matching pack leave 4 in the rebuilt array.
				for (int i = 0; i < androids.length; i++) {
					if (!androids[i].getPack().equals(pack)) {
						list.add(androids[i]);
					}
				}

				androids = new RecommendAndroid[list.size()];
				list.toArray(androids);

				if (recAdapter != null) {
					recAdapter.updata(androids);
				}

				// 加载推荐应用
				if (androids == null || androids.length == 0) {
					llRecAppArea.setVisibility(View.GONE);
				} else {
					llRecAppArea.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	private void updateHead(Member member) {
		// Skips reloading when the returned avatar is null or empty, so the current image stays.
		if (member.getAvatar() != null && !"".equals(member.getAvatar())) {
			imageLoder.setBackgroup(member.getAvatar(), ivHead);
		}

	}

	/***
	 * 修改数据
	 * 
	 * @param member
	 */
	private void updateDate(Member member) {
		if (member != null) {
			// Writes the updated member to the database first, then makes it the in-memory current
			// member.
			new DbMember(getActivity()).update(member);
			MainApplication.getInstance().setMember(member);
		} else {
			Toast.makeText(getActivity(), "资料修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(getActivity());
		}
		// Runs on every resume so the header reflects a login or logout that happened on another
		// screen.
		initValue();
		if (MainApplication.getInstance().getMember() == null) {
			rl_Cancellation.setVisibility(View.GONE);
		} else {
			rl_Cancellation.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 检测更新
	 */
	private Context context;
	/**
	 * msg and context are captured in onStart. printString relies on them, so the update callback
	 * must arrive after onStart has run.
	 */
	private String msg;

	@Override
	public void onStart() {
		super.onStart();
		msg = getResources().getString(R.string.latestVersion);
		context = getActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		// Stops ShareSDK before the superclass teardown, then clears the image loader's memory
		// cache and drops the reference.
		ShareSDK.stopSDK(getActivity());// 关闭ShareSDK
		super.onDestroy();
		if (imageLoder != null)// 释放内存
		{
			imageLoder.clearMemory();
			imageLoder = null;
		}
	}

	@Override
	public void printString() {
		// Called by CheckUpdates when it reports the latest-version message.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The Version object only carries the download URL that UpdateManager uses when the package is
	 * not installed.
	 */
	private void Load(String pack, String url, String start) {
		Version version = new Version();
		version.setUrl(url);
		FindSoft soft = new FindSoft();
		// An installed package other than this app gets a launch prompt; an installed copy of this
		// app is ignored.
		if (soft.isAvilible(getActivity(), pack)) {
			if (!pack.equals(this.pack))
				StartApp(pack, start);
		} else {
			Toast.makeText(getActivity(), "该软件还未安装", Toast.LENGTH_SHORT)
					.show();
			UpdateManager updateManager = new UpdateManager(getActivity(), version);
			updateManager.DownLoadApp();
		}
	}

	private void StartApp(final String packageName, final String activityName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getActivity().getResources().getString(
				R.string.isStartApp));
		builder.setPositiveButton(
				getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.have_install),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Launches the explicit component built from the package and the
						// recommendation's start flag, which is used as the activity class name.
						ComponentName cn = new ComponentName(packageName,
								activityName);
						intent.setComponent(cn);
						startActivity(intent);
					}
				});
		builder.setNeutralButton(
				getActivity().getResources().getString(R.string.cancell),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
