/*
 * Drives the me tab to check the account flows: email registration and its field checks, an avatar
 * change through pick and crop, log-out, a wrong then a right password, and the Sina and Tencent
 * weibo log-ins. Each test starts from meTab. The helpers read the latest toast and the
 * application's in-memory member, so assertions can compare the screen, memory and DbMember.
 * logout asserts a full log-out, so a member must be logged in before it is called.
 */
package com.dalsatec.poolvideo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.activity.LoginFragment;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.db.DbMember;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.tenxun.AccessTokenKeeperforTencent;
import com.tencent.weibo.api.UserAPI;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** J13 the account: register, avatar, log out and in, the weibo log-ins. */
public class AccountTest extends BackendTest {
	/** A first start through the guide, the update offer put off, then the me tab. */
	public static Device meTab() {
		Device d = homeUpdateLater();
		d.run("tab 4");
		d.settle();
		return d;
	}

	/**
	 * Only the latest toast is read, so each check must come before another toast replaces it.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Member member() {
		return MainApplication.getInstance().getMember();
	}

	/**
	 * Log-out must clear both the in-memory member and the DbMember row and reset the name label;
	 * 确定 answers the confirm dialog.
	 */
	static void logout(Device d) {
		d.run("click rl_Cancellation");
		d.run("click 确定");
		assertEquals("注销成功", toast());
		assertNull(member());
		assertNull(new DbMember(RuntimeEnvironment.getApplication()).getMember());
		assertEquals("点击头像登录", text(d, "tvloadingName"));
	}

	@Test
	public void registerAvatarLogoutAndLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Device d = meTab();
		d.run("click cimg_userAvatar");
		d.run("click btnRegister");
		d.run("type edtLoginYx qiu@poolvideo.example");
		d.run("type edtNickname 新球友");
		d.run("type edtPassword 123456");
		d.run("type edtPassword2 123456");
		d.run("click btnRegister");
		d.settle();
		assertEquals("注册成功,欢迎您", toast());
		assertEquals("新球友", text(d, "tvloadingName"));

		// the picked image, cropped, becomes the avatar the server serves
		String before = member().getAvatar();
		// before is read first so the check below proves the avatar changed; the same image
		// answers both the PICK and the CROP intent.
		d.run("click cimg_userAvatar");
		assertTrue(d.screen().contains("pending: android.intent.action.PICK"));
		d.run("answer stubs/data/files/a1.png");
		assertTrue(d.screen().contains("pending: com.android.camera.action.CROP"));
		d.run("answer stubs/data/files/a1.png");
		d.settle();
		assertEquals("修改头像成功", toast());
		String avatar = member().getAvatar();
		// The new avatar URL must lie under /files/avatar/m, match the copy in DbMember, and be
		// served: reading one byte from it must not hit the end of stream.
		assertTrue(avatar, avatar.contains("/files/avatar/m") && !avatar.equals(before));
		assertEquals(avatar, new DbMember(d.top()).getMember().getAvatar());
		HttpURLConnection c = (HttpURLConnection) new URL(avatar).openConnection();
		InputStream in = c.getInputStream();
		assertTrue(in.read() >= 0);
		in.close();

		logout(d);
		d.run("click cimg_userAvatar");
		d.run("type etName qiu@poolvideo.example");
		// 654321 differs from the registered 123456, so the login is refused and the LoginFragment
		// stays on top.
		d.run("type etPsw 654321");
		d.run("click btnLogin");
		d.settle();
		assertEquals("密码错误", toast());
		assertTrue(d.top() instanceof LoginFragment);
		d.run("type etPsw 123456");
		d.run("click btnLogin");
		d.settle();
		assertEquals("登录成功", toast());
		assertEquals("新球友", text(d, "tvloadingName"));
		assertEquals(avatar, member().getAvatar());
		// the password is not kept on the device
		Member kept = member();
		kept.setPassword("123456");
		new DbMember(app).update(kept);
		assertFalse(app.getSharedPreferences("user", Context.MODE_PRIVATE).contains("password"));
	}

	@Test
	public void loginAndRegisterFieldChecks() throws Exception {
		Device d = meTab();
		d.run("click cimg_userAvatar");
		assertTrue(d.run("click btnLogin").contains("toast: 账号不能为空"));
		d.run("type etName demo@poolvideo.example");
		assertTrue(d.run("click btnLogin").contains("toast: 密码不能为空"));

		d.run("click btnRegister");
		// Each row is email, nickname, password, repeated password and the expected toast. Each
		// row breaks one rule with the rest valid: a malformed email, a two-character nickname,
		// one starting with @, one of seven characters, a three-character password, and mismatched
		// passwords.
		String[][] cases = { { "bad-email", "球友阿明", "123456", "123456", "邮箱格式有误" },
				{ "ming@poolvideo.example", "ab", "123456", "123456", "昵称3-10个字符" },
				{ "ming@poolvideo.example", "@ming", "123456", "123456", "昵称第一个字符不能为@" },
				{ "ming@poolvideo.example", "台球新手小明哥", "123456", "123456", "昵称长度不能超过6个字" },
				{ "ming@poolvideo.example", "球友阿明", "123", "123", "密码长度需为6-14个字符" },
				{ "ming@poolvideo.example", "球友阿明", "123456", "123457", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			d.run("type edtLoginYx " + c[0]);
			d.run("type edtNickname " + c[1]);
			d.run("type edtPassword " + c[2]);
			d.run("type edtPassword2 " + c[3]);
			assertTrue(c[4], d.run("click btnRegister").contains("toast: " + c[4]));
		}
		d.settle();
		// No row got past the checks, so no member is logged in.
		assertNull(member());
	}

	@Test
	public void weiboLoginsNicknameTakenAndLogout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Sex m for Sina and 2 for Tencent are what the member later shows as 男 and 女.
		SinaWeibo.setAccount("1900777", "球友小王", "m", null, "上海");
		UserAPI.setAccount("qq777", "腾讯球友", 2, null, "310100");
		Device d = meTab();

		// the Sina nickname is taken: another is asked for, a bad one refused, then registered
		d.run("click cimg_userAvatar");
		d.run("click img_sina");
		d.settle();
		d.run("type 请重新输入昵称 ab");
		assertTrue(d.run("click 确定").contains("toast: 昵称3-10个字符"));
		d.run("click img_sina");
		d.settle();
		d.run("type 请重新输入昵称 球友阿强");
		d.run("click 确定");
		d.settle();
		assertEquals("登录成功", toast());
		assertEquals("球友阿强", text(d, "tvloadingName"));
		assertEquals("1900777", member().getTsinaId());
		assertEquals("男", member().getSex());
		logout(d);

		// signed in again, the account is known; log out removes the Sina authorisation
		d.run("click cimg_userAvatar");
		d.run("click img_sina");
		d.settle();
		assertEquals("球友阿强", text(d, "tvloadingName"));
		assertTrue(new SinaWeibo(app).isValid());
		logout(d);
		assertFalse(new SinaWeibo(app).isValid());

		d.run("click cimg_userAvatar");
		d.run("click ima_tenxun");
		d.settle();
		assertEquals("腾讯球友", text(d, "tvloadingName"));
		assertEquals("qq777", member().getTqqId());
		assertEquals("女", member().getSex());
		// The kept Tencent token must be the one UserAPI issues for qq777; logout resets token and
		// name to empty strings.
		assertEquals(UserAPI.tokenFor("qq777"), AccessTokenKeeperforTencent.getToken(app));
		assertEquals("腾讯球友", AccessTokenKeeperforTencent.readTweiname(app));
		logout(d);
		assertEquals("", AccessTokenKeeperforTencent.getToken(app));
		assertEquals("", AccessTokenKeeperforTencent.readTweiname(app));
	}
}
