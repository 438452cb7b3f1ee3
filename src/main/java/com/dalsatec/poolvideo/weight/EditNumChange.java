package com.dalsatec.poolvideo.weight;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入字数限制
 * 
 * Keeps the text of an EditText within max characters (the part of an insertion past the limit is
 * dropped) and reports after every change how many characters are left.
 */
public class EditNumChange implements TextWatcher {
	private EditText editText;
	private EditChatNumCallBack callBack;
	private int max;
	private int start;// 本次输入的起点
	private int count;// 本次输入的字数

	public EditNumChange(EditText editText, EditChatNumCallBack callBack, int max) {
		this.editText = editText;
		this.callBack = callBack;
		this.max = max;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.start = start;
		this.count = count;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > max) {
			// Removing the overflow calls this watcher again, which then reports the count.
			int over = s.length() - max;
			int end = Math.min(s.length(), start + count);
			s.delete(Math.max(0, end - over), end);
			return;
		}
		callBack.chatNum(max - s.length(), editText.getId());
	}

	/**
	 * num: characters left; editTextId: id of the EditText.
	 */
	public interface EditChatNumCallBack {
		void chatNum(int num, int editTextId);
	}
}
