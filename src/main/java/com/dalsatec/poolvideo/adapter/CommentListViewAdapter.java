/*
 * Binds an array of Comment objects to list rows that show the author, the text and the formatted
 * creation time. upData replaces the array and redraws the list. getView reads each comment
 * straight from the array by position and reuses rows through a holder kept in the view tag.
 */
package com.dalsatec.poolvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.Comment;
import com.dalsatec.poolvideo.utils.Utils;

public class CommentListViewAdapter extends BaseAdapter {
	private Context context;
	private Comment[] comments;
	private ViewHolder vHolder;

	public CommentListViewAdapter(Context context, Comment[] comments) {
		this.context = context;
		this.comments = comments;
	}

	/**
	 * 刷新列表
	 * 
	 * @param comments
	 */
	public void upData(Comment[] comments) {
		this.comments = comments;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array means an empty list.
		return comments == null ? 0 : comments.length;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position is used directly as an index into the array, so it must be below the
		// array's length.
		Comment comment = comments[position];

		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			vHolder.tvCommentUser = (TextView) convertView.findViewById(R.id.tvCommentUser);
			vHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.tvCommentContent);
			vHolder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// A comment with no member is shown as a guest: a fixed guest prefix followed by the
		// visitor value. Otherwise the member's nickname is shown.
		vHolder.tvCommentUser.setText(comment.getMember() == null ? "游客" + comment.getVisitor() : comment
				.getMember().getNickName());
		vHolder.tvCommentContent.setText(comment.getContent());
		// The raw creation date goes through Utils.timeFormat before it is displayed.
		vHolder.tvCommentTime.setText(Utils.timeFormat(comment.getCrtDate()));
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvCommentUser;
		private TextView tvCommentContent;
		private TextView tvCommentTime;
	}
}
