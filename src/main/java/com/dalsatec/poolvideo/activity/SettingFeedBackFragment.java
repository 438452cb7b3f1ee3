/*
 * Feedback form: a content box watched by EditNumChange with a live counter, and an email box.
 * Pressing the button sends both with FeedBackPost. EditNumChange reports through chatNum. The
 * post replies through getData, where a Status reply shows a success toast and goes back to the
 * previous screen.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.FeedBackPost;
import com.dalsatec.poolvideo.entity.FeedBackEntry;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.weight.EditNumChange;
import com.umeng.analytics.MobclickAgent;
import com.yixia.zi.widget.Toast;

public class SettingFeedBackFragment extends Fragment implements EditNumChange.EditChatNumCallBack,View.OnClickListener, onAsyncTaskUpdateListener {
	private RelativeLayout relative;
	private EditText evContent;//意见内容
	private EditText edtEmail;	//用户邮箱
	/**
	 * Passed to EditNumChange as the limit for the content box.
	 */
	private final int NUM = 300;//输入意见限制
	private TextView tvCount;
	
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
		relative = (RelativeLayout) inflater.inflate(R.layout.setting_user_fback, container,false);
		initView(relative);
		return relative;
	}
	
	/**
	 * 初始化
	 */
	private void initView(View view){
		evContent = (EditText)view.findViewById(R.id.et_content);
		tvCount = (TextView) view.findViewById(R.id.tv_content_count);
		// Each edit of the content box reaches chatNum, which rewrites the counter text.
		evContent.addTextChangedListener(new EditNumChange(evContent, this,NUM));
		edtEmail = (EditText) view.findViewById(R.id.et_content_phone);
		view.findViewById(R.id.btnFeedBack).setOnClickListener(this);
	}

	/**
	 * Shows num followed by the num string resource.
	 */
	public void chatNum(int num, int id) {
		tvCount.setText(num + getActivity().getResources().getString(R.string.num));
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnFeedBack:
			// A content box with no characters stops the send with a toast; the email is sent as
			// typed, even when it is empty.
			if(evContent.getText().equals("") || evContent.getText().length() == 0){
				Toast.showText(getActivity(),getActivity().getResources().getString(R.string.content_not_be_null), 100);
				return;
			}
			FeedBackEntry feedBackEntry = new FeedBackEntry();
			feedBackEntry.setEmail(edtEmail.getText().toString());
			// The app string resource tags which app the feedback belongs to.
			feedBackEntry.setApp(getResources().getString(R.string.app_tag));
			feedBackEntry.setContent(evContent.getText().toString());
			new FeedBackPost(getActivity(), feedBackEntry, this);
			break;
		}
	}

	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		if(message != null)
			Toast.showText(getActivity(), message, Toast.LENGTH_SHORT);
		// For a null payload, any message has already been shown, and nothing else happens.
		if(obj == null) return;
		// Only a Status reply counts as success, and it then leaves the form.
		if(obj instanceof Status){
			Toast.showText(getActivity(), getActivity().getResources().getString(R.string.publish_success), Toast.LENGTH_SHORT);
			getActivity().onBackPressed();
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
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(getActivity());
		}
	}
}
