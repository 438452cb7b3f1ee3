/*
 * Collects an email, a nickname and a password typed twice, checks them, and sends a registration
 * request. onClick runs isLegal, which stops at the first failing rule and shows its message. Only
 * when every rule passes and the network is up is a Member built and handed to RegisterPost, with
 * this activity as listener. The result arrives in getData, which either shows an error or saves
 * the member through DbMember and closes the screen. Analytics calls run only when
 * PRODUCTION_MODEL is false.
 */
package com.dalsatec.poolvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.RegisterPost;
import com.dalsatec.poolvideo.db.DbMember;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.CheckNum;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册类
 */
public class RegisterActivity extends Activity implements View.OnClickListener,
		onAsyncTaskUpdateListener {

	private EditText etNickName;
	private EditText etPassword;
	private EditText etEmail;
	private Button btnRegister;
	private EditText etPasswordAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.register_layout);
		initView();
	}

	private void initView() {
		etNickName = (EditText) findViewById(R.id.edtNickname);
		etPassword = (EditText) findViewById(R.id.edtPassword);
		etPasswordAgain = (EditText) findViewById(R.id.edtPassword2);
		etEmail = (EditText) findViewById(R.id.edtLoginYx);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void getData(Object obj, String message) {
		// A null member means failure, and message, if present, is the text to show. A
		// non-null member is stored locally before the screen closes.
		Member member = (Member) obj;
		if (member == null) {
			if (message == null) {
				Toast.makeText(RegisterActivity.this, "注册失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
			return;
		} else {
			Toast.makeText(RegisterActivity.this, "注册成功,欢迎您",
					Toast.LENGTH_SHORT).show();
			// The member is saved before finish(), so it is stored locally even though the screen
			// closes right after.
			DbMember dbMember = new DbMember(RegisterActivity.this);
			dbMember.update(member);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			if (isLegal()) {
				// The network is checked only after validation passes, so invalid input never
				// produces the offline message.
				boolean isNet = NetCheck.checkNet(this);
				if (isNet) {
					Member member = new Member();
					member.setPassword(etPassword.getText().toString());
					member.setNickName(etNickName.getText().toString());
					member.setEmail(etEmail.getText().toString());
					// Every registration carries the fixed app value "tqsj".
					member.setApp("tqsj");
					// Nothing else happens here; the outcome comes back later through getData.
					new RegisterPost(this, member).setListener(this);
				} else {
					Toast.makeText(this, R.string.unNetMain, Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	/**
	 * 数据判断合法性
	 */
	private Boolean isLegal() {

		int warn = 0;
		if ((etEmail.getText().toString().trim() == null)
				|| (etEmail.getText().toString().trim().equals(""))) {
			warn = 4;
		} else if (!etEmail
				.getText()
				.toString()
				.matches(
						"\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			// The pattern must match the whole untrimmed text, so an email with leading or
			// trailing spaces fails here.
			warn = 5;
		} else if (isBlank(etNickName.getText().toString())) {
			// Any space anywhere in the nickname is rejected before its length is checked.
			warn = 16;
		} else if ((etNickName.getText().toString().trim() == null)
				|| (etNickName.getText().toString().trim().equals(""))) {
			warn = 6;

		} else if ((etNickName.getText().toString().trim().length() < 3)
				|| (etNickName.getText().toString().trim().length() > 10)) {
			warn = 6;

		} else if (etNickName.getText().toString().substring(0, 1).equals("@")) {
			// By this point the nickname has at least 3 characters, so substring(0, 1) cannot go
			// out of range.
			warn = 7;
		} else if ((etPassword.getText().toString().trim() == null)
				|| (etPassword.getText().toString().trim() == "")) {
			warn = 8;
		} else if (etPassword.getText().toString().length() < 6
				|| etPassword.getText().toString().length() > 14) {
			// Length is measured on the untrimmed text: 6 to 14 characters pass, and 5 characters,
			// for example, gives warn 8.
			warn = 8;
		} else if (CheckNum.judge(2, etPassword.getText().toString().trim())
				|| isBlank(etPassword.getText().toString())) {
			// Spaces anywhere in the password are rejected here, together with whatever
			// CheckNum.judge(2, ...) flags.
			warn = 9;
		} else if (!(etPassword.getText().toString()
				.equals(etPasswordAgain.getText().toString()))) {
			// The repeat must match the password exactly, untrimmed.
			warn = 10;
		} else if (!(etNickName.getText().toString().trim() == null)
				|| !(etNickName.getText().toString().trim().equals(""))) {

			// Nicknames that CheckNum.judge(2, ...) flags are capped at 6 characters, and all
			// others at 10. Example: a flagged 8-character nickname gives warn 14.
			if (CheckNum.judge(2, etNickName.getText().toString())) {
				if (etNickName.getText().toString().length() > 6) {
					warn = 14;
				}
			} else {
				if (etNickName.getText().toString().length() > 10) {
					warn = 15;
				}
			}
		}
		// Each nonzero code shows a long toast and then falls through to return false.
		switch (warn) {
		case 0:
			return true;
		case 1:
			Toast.makeText(this, "登入名格式错误", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "登入名应为3-14个字符", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(this, "登入名第一个字符不为@", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(this, "邮箱格式有误", Toast.LENGTH_LONG).show();
			break;
		case 6:
			Toast.makeText(this, "昵称3-10个字符", Toast.LENGTH_LONG).show();
			break;
		case 7:
			Toast.makeText(this, "昵称第一个字符不能为@", Toast.LENGTH_LONG).show();
			break;
		case 8:
			Toast.makeText(this, "密码长度需为6-14个字符", Toast.LENGTH_LONG).show();
			break;
		case 9:
			Toast.makeText(this, "密码格式不符", Toast.LENGTH_LONG).show();
			break;
		case 10:
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			break;
		case 14:
			Toast.makeText(this, "昵称长度不能超过6个字", Toast.LENGTH_LONG).show();
			break;
		case 15:
			Toast.makeText(this, "昵称长度不能超过10个字符", Toast.LENGTH_LONG).show();
			break;
		case 16:
			Toast.makeText(this, "昵称格式错误", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 判断字符串中是否含有空格
	 */
	private boolean isBlank(String str) {
		// Only the space character counts, not tabs or other whitespace. Example: "a b" returns
		// true and "ab" returns false.
		boolean isBlank = false;
		for (int i = 0; i < str.length(); i++)
			if (str.substring(i, i + 1).equals(" ")) {
				isBlank = true;
			}
		return isBlank;

	}

	/**
	 * Closes the screen without sending anything.
	 */
	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
		}
	}
}
