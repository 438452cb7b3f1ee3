/*
 * Signs a member in with an account and password, or through Sina Weibo or Tencent Weibo, and
 * stores the member returned by the server. The account login builds a Member and hands it to
 * LoginPost. Both Weibo paths fill a Member from the platform profile and post REGISTER_WEIBO to
 * the handler, which creates a WeiboPost for it. Results from LoginPost and WeiboPost arrive in
 * getData: a Member is saved through DbMember and the activity finishes; a null result clears
 * every stored account. REGISTER_WEIBO_ERROR opens a prompt for a new nickname that is sent again
 * through the same WeiboPost.
 */
package com.dalsatec.poolvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.LoginPost;
import com.dalsatec.poolvideo.asy.WeiboPost;
import com.dalsatec.poolvideo.db.DbMember;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.sina.SinaWeiboCallBack;
import com.dalsatec.poolvideo.tenxun.AccessTokenKeeperforTencent;
import com.dalsatec.poolvideo.tenxun.BindforTencent;
import com.dalsatec.poolvideo.tenxun.TencentWeiBo;
import com.dalsatec.poolvideo.tenxun.WeiboforTencentPersonData;
import com.dalsatec.poolvideo.utils.CheckNum;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.startIntent;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class LoginFragment extends Activity implements onAsyncTaskUpdateListener, View.OnClickListener, BindforTencent.OnTencentWeiboListener {
    /**
     * Compared with the weibo field in getData to decide which platform's tokens to persist.
     */
    private final String SINA_WEIBO = "sina";
    private final String TENCENT_WEIBO = "tencent";
    /**
     * what codes for the handler; REGISTER_WEIBO carries the Member in obj. This class itself only
     * sends REGISTER_WEIBO, while REGISTER_WEIBO_ERROR is handled when other holders of the
     * handler post it.
     */
    public final int REGISTER_WEIBO = 1;
    public final int REGISTER_WEIBO_ERROR = 2;
    private ImageView imgSina;
    private ImageView imgTenxun;
    private Handler handler;
    private EditText etName;
    private EditText etPsw;
    private Button btnLogin, btnRegister;
    private Member member;
    /**
     * Stays null except in onTencentLoginListener, which sets it to TENCENT_WEIBO; getData saves
     * Tencent tokens only when it holds that value.
     */
    private String weibo = null;
    private OAuthV2 oAuth;
    private TencentWeiBo tencentWeiBo;
    private WeiboPost registerPost;
    /**
     * The member built by the most recent Weibo flow; onError renames this same object before
     * sending it again.
     */
    private Member weiboMember;
    public static final int LOGIN_LOAD = 3;
    public static final int LOGIN_ERROR = 4;
    public static final int LOGIN_SUCCESS = 5;
    /**
     * Request code for the Tencent authorization web view, checked in onActivityResult.
     */
    public static final int REQUEST_AUTH_ACTIVITY_CODE = 0x1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onError(LoginFragment.this);
        setContentView(R.layout.login_layout);
        findView();
        ShareSDKSwitch(true);
    }

    private void findView() {
        tencentWeiBo = TencentWeiBo.getInstance();
        imgSina = (ImageView) findViewById(R.id.img_sina);
        imgTenxun = (ImageView) findViewById(R.id.ima_tenxun);
        etName = (EditText) findViewById(R.id.etName);
        etPsw = (EditText) findViewById(R.id.etPsw);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        imgSina.setOnClickListener(this);
        imgTenxun.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // Created on the main thread in onCreate, so its messages run on the UI thread; it must
        // exist before any click, since both Weibo paths send to it and SinaWeiboCallBack and
        // BindforTencent receive it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case REGISTER_WEIBO_ERROR:
                        onError();
                        break;
                    case REGISTER_WEIBO:
                        // The app tag is set only on a non-null member, yet WeiboPost is built
                        // even for null. The instance is kept in registerPost so onError can call
                        // register on it again.
                        Member mem = (Member) msg.obj;
                        weiboMember = mem;
                        if (mem != null)
                            mem.setApp("tqsj");
                        registerPost = new WeiboPost(LoginFragment.this, mem, handler);
                        registerPost.setListener(LoginFragment.this);
                        break;
                }
            }
        };
    }

    private void onError() {
        // Asks for another nickname when the chosen one is taken. The new name goes through
        // isLegal(name), then onto weiboMember, the member built by the most recent Sina or Tencent
        // flow. Nothing is resent while registerPost is still null.
        final EditText editText = new EditText(this);
        editText.setHint("请重新输入昵称");
        editText.setSingleLine(true);
        new AlertDialog.Builder(this).setTitle("昵称已被占用").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString();
                        // On failure isLegal toasts the reason and the dialog closes anyway, so
                        // nothing is sent until the server reports the clash again.
                        if (isLegal(name)) {
                            weiboMember.setNickName(name);
                            if (registerPost != null)
                                registerPost.register(weiboMember);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击“取消”后不做任何操作
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                // Both register and login require a network; without one only a toast is shown and
                // nothing else runs.
                if (!NetCheck.checkNet(this)) {
                    Toast.makeText(this, R.string.unNetMain, Toast.LENGTH_SHORT).show();
                } else {
                    new startIntent(this, RegisterActivity.class);
                    // The login screen closes once RegisterActivity is opened.
                    finish();
                }
                break;
            case R.id.btnLogin:
                if (!NetCheck.checkNet(this)) {
                    Toast.makeText(this, R.string.unNetMain, Toast.LENGTH_SHORT).show();
                } else {
                    if (isLegal()) {
                        Member memberLogin = new Member();
                        memberLogin.setEmail(etName.getText().toString().trim());
                        memberLogin.setPassword(etPsw.getText().toString());
                        // The listener is set after construction; the server's answer is delivered
                        // to getData.
                        LoginPost loginPost = new LoginPost(LoginFragment.this, memberLogin);
                        loginPost.setListener(LoginFragment.this);
                    }
                }
                break;
            case R.id.img_sina:
                Platform sina = new SinaWeibo(this);
                // SSO login is enabled. When the platform is not yet valid, authorize runs and its
                // result goes to SinaWeiboCallBack with the shared handler; otherwise the profile
                // already stored by ShareSDK is used directly.
                sina.SSOSetting(true);
                sina.setPlatformActionListener(new SinaWeiboCallBack(handler));
                if (!sina.isValid()) {
                    Log.d("微博登陆", "没有授权——>现在授权");
                    sina.authorize();
                } else {
                    Log.d("微博登陆", "已经授权");
                    weiboMember = new Member();
                    weiboMember.setNickName(sina.getDb().getUserName());
                    // Gender "m" maps to 男 and "f" to 女; any other or missing value leaves the sex
                    // unset.
                    if (sina.getDb().get("gender") != null) {
                        if (sina.getDb().get("gender").equals("m")) {
                            weiboMember.setSex("男");
                        } else if (sina.getDb().get("gender").equals("f")) {
                            weiboMember.setSex("女");
                        }
                    }

                    weiboMember.setAvatar(sina.getDb().getUserIcon());
                    weiboMember.setAddress(sina.getDb().get("location"));
                    weiboMember.setTsina(sina.getDb().get("screen_name"));
                    weiboMember.setTsinaId(sina.getDb().getUserId());
                    Message mes = new Message();
                    mes.what = REGISTER_WEIBO;
                    mes.obj = weiboMember;
                    handler.sendMessage(mes);
                }
                break;
            case R.id.ima_tenxun:
                // No stored Tencent name, null or empty, opens the authorization web view with the
                // singleton's OAuthV2. A non-empty name, which getData writes after a successful
                // Tencent login, just closes this screen.
                oAuth = tencentWeiBo.getmAuthV2();
                if (AccessTokenKeeperforTencent.readTweiname(this) == null) {
                    Intent intent = new Intent();
                    intent.setClass(this, OAuthV2AuthorizeWebView.class);
                    intent.putExtra("oauth", oAuth);
                    startActivityForResult(intent, REQUEST_AUTH_ACTIVITY_CODE);
                } else if (AccessTokenKeeperforTencent.readTweiname(this) != null
                        && AccessTokenKeeperforTencent.readTweiname(this).equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(this, OAuthV2AuthorizeWebView.class);
                    intent.putExtra("oauth", oAuth);
                    startActivityForResult(intent, REQUEST_AUTH_ACTIVITY_CODE);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the authorization request returning the web view's RESULT_CODE; the
        // updated OAuthV2 is read from the "oauth" extra.
        if (requestCode == REQUEST_AUTH_ACTIVITY_CODE && (resultCode == OAuthV2AuthorizeWebView.RESULT_CODE)
                && (requestCode == REQUEST_AUTH_ACTIVITY_CODE)) {
            oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
            try {
                // The token goes into the TencentWeiBo singleton before BindforTencent is created,
                // and that object reports the profile back through onTencentLoginListener. Any
                // exception thrown during this setup is printed and the login silently stops.
                TencentWeiBo.getInstance().setmAuthV2(oAuth);
                // 启用异步任务获取用户信息
                BindforTencent bindforTencent = new BindforTencent(this, handler);
                bindforTencent.setOnTencentWeiboListener(this);
            } catch (Exception e) {// 捕获获取信息失败的异常
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getData(Object obj, String message) {
        // A null result means failure: removeAccount drops the Sina authorization, the local
        // member and the Tencent tokens, then the server's message or a generic failure text is
        // shown.
        if (obj == null) {
            removeAccount();
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
            }

        } else if (obj instanceof Member) {
            member = (Member) obj;
            if (weibo != null) {
                if (weibo.equals(SINA_WEIBO)) {

                } else if (weibo.equals(TENCENT_WEIBO)) {
                    // Token, expiry, openid, openkey and the member's tqq name are stored so the
                    // next Tencent tap finds a name and skips authorization.
                    AccessTokenKeeperforTencent.putToken(this, tencentWeiBo.getAccessToken());
                    AccessTokenKeeperforTencent.putExpires(this, tencentWeiBo.getExpireIn());
                    AccessTokenKeeperforTencent.putOpenID(this, tencentWeiBo.getOpenID());
                    AccessTokenKeeperforTencent.putOpenKey(this, tencentWeiBo.getOpenKey());
                    AccessTokenKeeperforTencent.putTweiname(this, member.getTqq());
                }
            }
            // The member is written locally, which is what later member checks in other screens
            // read, and the screen closes.
            DbMember dbMember = new DbMember(this);
            dbMember.update(member);
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onTencentLoginListener(WeiboforTencentPersonData wTencentPersonData) {
        if (wTencentPersonData != null) {
            weibo = TENCENT_WEIBO;
            weiboMember = new Member();
            weiboMember.setAvatar(wTencentPersonData.getHead());
            weiboMember.setNickName(wTencentPersonData.getName());
            if (wTencentPersonData.getSex() == 1) {
                weiboMember.setSex("男");
            } else if (wTencentPersonData.getSex() == 2) {
                weiboMember.setSex("女");
            }
            weiboMember.setAddress(wTencentPersonData.getHomecity_code());
            weiboMember.setTqq(wTencentPersonData.getName());
            weiboMember.setTqqId(wTencentPersonData.getOpenid());
            Message mes = new Message();
            mes.what = REGISTER_WEIBO;
            mes.obj = weiboMember;
            handler.sendMessage(mes);
        } else {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
            AccessTokenKeeperforTencent.clear(LoginFragment.this);
        }

    }

    /**
     * Status 1 means an empty account, 2 an empty password after trimming; the account is checked
     * first, so both empty reports only the account. A password of only spaces is rejected here.
     */
    private Boolean isLegal() {
        int status = 0;
        if (etName.getText().toString().trim() == null || etName.getText().toString().trim().equals("")) {
            status = 1;
        } else if (etPsw.getText().toString().trim() == null || etPsw.getText().toString().trim().equals("")) {
            status = 2;
        }
        switch (status) {
            case 1:
                Toast.makeText(LoginFragment.this, "账号不能为空", Toast.LENGTH_LONG).show();
                return false;

            case 2:
                Toast.makeText(LoginFragment.this, "密码不能为空", Toast.LENGTH_LONG).show();
                return false;
            case 0:
                return true;

        }
        return false;
    }

    private Boolean isLegal(String name) {

        int status = 0;
        if (isBlank(name)) {
            status = 1;
        } else if (name != null && !name.equals("") && name.length() >= 3 && name.length() <= 10) {
            if (name.startsWith("@")) {
                status = 3;
            } else if (name != null || !name.equals("")) {
                if (CheckNum.judge(2, name)) {
                    if (name.length() > 6) {
                        status = 4;
                    }
                } else {
                    if (name.length() > 10) {
                        status = 5;
                    }
                }
            }
        } else {
            status = 2;
        }
        switch (status) {
            case 1:
                Toast.makeText(this, "昵称格式错误", Toast.LENGTH_LONG).show();
                return false;
            case 2:
                Toast.makeText(this, "昵称3-10个字符", Toast.LENGTH_LONG).show();
                return false;
            case 3:
                Toast.makeText(this, "昵称第一个字符不能为@", Toast.LENGTH_LONG).show();
                return false;
            case 4:
                Toast.makeText(this, "昵称长度不能超过6个字", Toast.LENGTH_LONG).show();
                return false;
            case 5:
                Toast.makeText(this, "昵称长度不能超过10个字符", Toast.LENGTH_LONG).show();
                return false;
            case 0:
                return true;
        }
        return false;
    }

    /**
     * True when any single character is a space, not only when the whole string is blank: "a b"
     * gives true, "" gives false and goes on to the length check.
     */
    private boolean isBlank(String str) {
        boolean isBlank = false;
        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).equals(" "))
                isBlank = true;
        }
        return isBlank;
    }

    /**
     * 初始化或停止sharesdk
     */
    private void ShareSDKSwitch(boolean start) {
        // true initialises ShareSDK from onCreate; false stops it from onDestroy, before the super
        // call.
        if (start) {
            ShareSDK.initSDK(LoginFragment.this);
        } else {
            ShareSDK.stopSDK(LoginFragment.this);
        }

    }

    /**
     * Takes a View so it fits the click-handler signature used by layout attributes; it only
     * closes the screen.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        ShareSDKSwitch(false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics hooks run only outside PRODUCTION_MODEL, matching the error hook in
        // onCreate.
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onResume(this);
    }

    /**
     * 清除新浪授权、本地会员及腾讯授权信息
     */
    private void removeAccount() {
        SinaWeibo sina = new SinaWeibo(this);
        // The Sina account is removed only when its stored credentials are still valid; the local
        // member and Tencent tokens are cleared every time.
        if (sina.getDb().isValid()) {
            sina.removeAccount();
        }
        DbMember dbMember = new DbMember(this);
        dbMember.delete();
        AccessTokenKeeperforTencent.clear(LoginFragment.this);
    }
}
