/*
 * Shows a video's comment list and lets the user post a new comment on it. The video comes in as a
 * Parcelable argument, onCreate reads it, and onCreateView binds the views and fills the count
 * label and list from it. Sending a comment hands a CommentPostEntity to a new CommentPost, with
 * this fragment as the listener. Replies from that post and from VideoEntityGet all arrive in
 * getData, which redraws the list whenever a VideoEntity comes back. Pull-to-refresh and load-more
 * share one lazily made videoEntityGet.
 */
package com.dalsatec.poolvideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.CommentListViewAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.asy.CommentPost;
import com.dalsatec.poolvideo.asy.VideoEntityGet;
import com.dalsatec.poolvideo.entity.Comment;
import com.dalsatec.poolvideo.entity.CommentPostEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.Utils;
import com.dalsatec.poolvideo.weight.PullDownView;
import com.umeng.analytics.MobclickAgent;

public class VideoDetailCommentsFragment extends Fragment implements PullDownView.OnPullDownListener, View.OnClickListener,
		onAsyncTaskUpdateListener {
	private RelativeLayout btnComment;
	private RelativeLayout rl_CommentPanel;
	private EditText edtCommentContent;
	private Button btnCommentSend;
	private PullDownView lvCommentsList;
	private CommentListViewAdapter adptCommentList;
	private Comment[] comments;
	private TextView tvCountComment;
	
	/**
	 * The video on screen; each VideoEntity delivered to getData replaces it.
	 */
	private VideoEntity resultEntity;
	private View view;
	private InputMethodManager inputManager;
	/**
	 * Made on first need by getData, onRefresh or onMore; refresh and load-more reuse it once it
	 * exists.
	 */
	private VideoEntityGet videoEntityGet;

	/**
	 * Stores the video under the "resultEntity" key that onCreate reads back, so the fragment must
	 * be made through this method.
	 */
	public static VideoDetailCommentsFragment getInstance(VideoEntity resultEntity) {
		VideoDetailCommentsFragment mFragment = new VideoDetailCommentsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resultEntity", resultEntity);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics calls in this class run only when PRODUCTION_MODEL is false.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
		resultEntity=getArguments().getParcelable("resultEntity");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_detail_comments_layout, container,false);
		findview(view);
		// With a null video the list stays empty until getData delivers one.
		if (resultEntity != null) {
			updataUI(resultEntity);
		}
		return view;
	}

	private void findview(View view) {
		rl_CommentPanel = (RelativeLayout) view.findViewById(R.id.rl_CommentPanel);
		edtCommentContent = (EditText) view.findViewById(R.id.edtCommentContent);
		btnCommentSend = (Button) view.findViewById(R.id.btnCommentSend);
		btnCommentSend.setOnClickListener(this);
		btnComment = (RelativeLayout) view.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		lvCommentsList = (PullDownView) view.findViewById(R.id.lvCommentsList);
		lvCommentsList.setOnPullDownListener(this);
		lvCommentsList.getListView().setFooterDividersEnabled(false);
		tvCountComment = (TextView) view.findViewById(R.id.tvCountComment);
	}
	/**
	 * Takes the count from the argument but the comments from the resultEntity field; both callers
	 * pass resultEntity, so they match.
	 */
	private void updataUI(VideoEntity videoEntity) {
		if (videoEntity.getCommentCount() != null) {
			// A count of 7 gives "共7条评论".
			tvCountComment.setText("共" + videoEntity.getCommentCount() + "条评论");
		}
		comments = resultEntity.getTqsjComments();
		if (comments != null) {
			// A new adapter is built on each update rather than reusing the old one.
			adptCommentList = new CommentListViewAdapter(getActivity(), comments);
			lvCommentsList.setAdapter(adptCommentList);
			adptCommentList.upData(comments);
			// Fewer than 15 comments (one page) hide the load-more footer; 15 or more show it.
			if (comments.length < 15) {
				lvCommentsList.setHideFooter();
			}else {
				lvCommentsList.setShowFooter();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnComment:
			Animation animOut = AnimationUtils.loadAnimation(getActivity(),R.anim.right_out);
			btnComment.startAnimation(animOut);
			btnComment.setVisibility(View.GONE);
			Animation animIn = AnimationUtils.loadAnimation(getActivity(),R.anim.right_in);
			rl_CommentPanel.startAnimation(animIn);
			rl_CommentPanel.setVisibility(View.VISIBLE);
			// Focus must be allowed before requestFocus, or the keyboard has no field to type
			// into.
			edtCommentContent.setFocusable(true);
			edtCommentContent.setFocusableInTouchMode(true);
			edtCommentContent.requestFocus();
			inputManager = (InputMethodManager) edtCommentContent.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edtCommentContent, 0);
			break;
		case R.id.btnCommentSend:
			// Trimming makes a blank entry like "   " become "", which shows the toast and returns
			// without posting or hiding the keyboard.
			String content = edtCommentContent.getText().toString().trim();
			CommentPostEntity commentPostEntity = new CommentPostEntity();
			commentPostEntity.setId(resultEntity.getId());
			if (content != null && !content.equals("")) {
				commentPostEntity.setContent(content);
			}else {
				Toast.makeText(getActivity(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Guests are identified by a device pseudo-ID as visitor; logged-in users send their
			// member object instead.
			if (MainApplication.getInstance().getMember() == null) {
				commentPostEntity.setContent(content);
				commentPostEntity.setVisitor(Utils.getPseudoUniqueID());
			} else {
				commentPostEntity.setMember(MainApplication.getInstance().getMember());
			}
			new CommentPost(getActivity(), commentPostEntity, this);
			inputManager = (InputMethodManager) edtCommentContent.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The keyboard closes at once, but the text stays until the reply message is "评论成功".
			inputManager.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
			break;
		
		default:
			break;
		}
		
	}

	/**
	 * Ends both the pull and load-more indicators first, whatever the reply holds.
	 */
	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		lvCommentsList.RefreshComplete();
		lvCommentsList.notifyDidMore();
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			// Any non-null message, success or not, replaces videoEntityGet with a new one built
			// from the current video id.
			videoEntityGet = new VideoEntityGet(resultEntity.getId(), this, getActivity());
			if (message.equals("评论成功")) {
				edtCommentContent.setText("");
			}
		}
		// The instanceof test already rules out null, so a reply without a VideoEntity leaves the
		// list unchanged.
		if (obj != null && obj instanceof VideoEntity) {
			resultEntity = (VideoEntity) obj;
			if (resultEntity != null) {
				updataUI(resultEntity);
			}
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
	/**
	 * The first pull builds a VideoEntityGet for this id; later pulls call refresh on that same
	 * object.
	 */
	@Override
	public void onRefresh() {
		if (videoEntityGet != null) {
			videoEntityGet.refresh();
		}else {
			videoEntityGet = new VideoEntityGet(resultEntity.getId(), this, getActivity());
		}
	}

	/**
	 * The first load-more uses the constructor that also takes the current video; later ones pass
	 * the latest resultEntity to getMore.
	 */
	@Override
	public void onMore() {
		if (videoEntityGet != null) {
			videoEntityGet.getMore(resultEntity);
		}else {
			videoEntityGet = new VideoEntityGet(resultEntity.getId(), this, getActivity(),resultEntity);
		}
	}
}
