/*
 * Posts a Tencent Weibo status in a background task started by the constructor, then gives a
 * result text to a listener. Success needs errcode 0, ret 0 and msg "ok" in the JSON reply; any
 * other reply, or any exception, yields the failure text.
 */
package com.dalsatec.poolvideo.tenxun;

import android.content.Context;

import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.LocalAddressUtil;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class SendTWeiboTask {
	private Context context;
	private String contentsString;
	private String picString;
	private String message;
	private TAPI tAPI;
	private String resultMessage;
	private OAuthV2 oAuthV2;
	private onAsyncTaskUpdateListener listener;

	public SendTWeiboTask(String contentsString, String picString,
			OAuthV2 oAuthV2, Context context,
			onAsyncTaskUpdateListener listener) {
		this.contentsString = contentsString;
		this.picString = picString;
		this.oAuthV2 = oAuthV2;
		this.context = context;
		this.listener = listener;
		new SendTWeibo().execute();
	}

	class SendTWeibo extends AsyncTaskEx<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			showLoadingProgressDialog(context);

			tAPI = new TAPI("2.a");
			// The device's local IP is passed as the ip argument of both post calls.
			String ip = LocalAddressUtil.getLocalIpAddress();
			try {
				// A null picture string selects the text-only add call; otherwise addPic sends the
				// picture string as well.
				if (picString == null)
					resultMessage = tAPI.add(oAuthV2, "json", contentsString,
							ip);
				else
					resultMessage = tAPI.addPic(oAuthV2, "json",
							contentsString, ip, picString);
				JSONObject jsonObject = new JSONObject(resultMessage);
				int errcode = jsonObject.getInt("errcode");
				int ret = jsonObject.getInt("ret");
				String msg = jsonObject.getString("msg");
				if (errcode == 0 && msg.equals("ok") && ret == 0) {
					message = "发送成功";

				} else {
					message = "发送失败";
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = "发送失败";
			} finally {
				if (tAPI != null) {
					tAPI.shutdownConnection();
				}
			}
			return message;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			dismissProgressDialog(context);
			if (listener != null) {
				// The returned object and the message field hold the same result text, so both
				// arguments carry it.
				listener.getData(object, message);
			}
		}

	}

}
