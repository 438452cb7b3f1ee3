/*
 * Loads the logged-in Tencent Weibo user's profile in the background as soon as it is constructed
 * and hands it to a listener. The constructor starts the task; the background step fetches user
 * info from the TencentWeiBo singleton, parses it, and passes its error fields to
 * VerificationforTencent. Only when that check returns the success text is the profile data
 * returned; otherwise the result is null. The listener is read when the task completes, so it must
 * be set right after construction.
 */
package com.dalsatec.poolvideo.tenxun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalsatec.poolvideo.sina.WeiBo;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;

public class BindforTencent {

	private String PersonReturnMsg = null;
	private WeiboforTencentPersoninfoList weiboPersoninfoList;

	/**
	 * 个人信息
	 */
	private WeiboforTencentPersonData weiboPersonData;
	private TencentWeiBo tencentWeiBo;
	private OnTencentWeiboListener onTencentWeiboListener;
	private Context context;
	private Handler handler;

	public BindforTencent(Context context, Handler handler) {
		this.context = context;
		tencentWeiBo = TencentWeiBo.getInstance();
		this.handler = handler;
		new Bind().execute();
	}

	/**
	 * Without a Handler, no LOGIN_LOAD message is sent before the task runs.
	 */
	public BindforTencent(Context context) {
		this.context = context;
		tencentWeiBo = TencentWeiBo.getInstance();
		new Bind().execute();
	}

	class Bind extends AsyncTaskEx<Void, String, WeiboforTencentPersonData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (handler != null) {
				Message msg = new Message();
				msg.what = WeiBo.LOGIN_LOAD;
				handler.sendMessage(msg);
			}
		}

		@Override
		protected WeiboforTencentPersonData doInBackground(Void... params) {
			String message = tencentWeiBo.getUserInfo();
			weiboPersoninfoList = ParseJson.parse(message,
					WeiboforTencentPersoninfoList.class);
			VerificationforTencent verificationforTencent = new VerificationforTencent();
			PersonReturnMsg = verificationforTencent.check(
					weiboPersoninfoList.getErrcode(),
					weiboPersoninfoList.getRet(), weiboPersoninfoList.getMsg(),
					context);
			if (PersonReturnMsg.equals("成功")) {
				weiboPersonData = new WeiboforTencentPersonData();
				weiboPersonData = weiboPersoninfoList.getData();
				return weiboPersonData;
			} else
				return null;
		}

		@Override
		protected void onPostExecute(WeiboforTencentPersonData weiboPersonData) {
			super.onPostExecute(weiboPersonData);
			// With no listener set, the loaded profile is dropped; a set listener receives null
			// when verification failed.
			if (onTencentWeiboListener != null) {
				onTencentWeiboListener.onTencentLoginListener(weiboPersonData);
			}
		}
	}

	public interface OnTencentWeiboListener {
		public void onTencentLoginListener(WeiboforTencentPersonData data);
	}

	public OnTencentWeiboListener getOnTencentWeiboListener() {
		return onTencentWeiboListener;
	}

	public void setOnTencentWeiboListener(
			OnTencentWeiboListener onTencentWeiboListener) {
		this.onTencentWeiboListener = onTencentWeiboListener;
	}

}
