/*
 * Walks the me tab and its settings in a single run: recommended apps, the version check, the 3G
 * playback switch, feedback, and the about page. A restart at the end checks that the switch
 * stayed on. Device installs a package and ShadowPackageManager raises the app's own versionCode
 * between steps, so later checks see a changed device.
 */
package com.dalsatec.poolvideo.settings;

import static com.dalsatec.poolvideo.account.AccountTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.db.DbIsPlayIn;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** J14 the me tab and the settings. */
public class SettingsTest extends BackendTest {
	@Test
	public void appsVersionSwitchFeedbackAbout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Device d = meTab();
		// With this package installed, the first recommended app counts as installed and offers to
		// open rather than download.
		d.install("com.example.cuescore");

		// recommended apps without this one: an installed one is opened, another downloaded
		assertEquals(2, ((GridView) d.find("gvRecommendApp")).getCount());
		assertTrue(d.run("item gvRecommendApp 0").contains("该应用已安装，是否打开？"));
		assertTrue(d.run("click 确定").contains("started outside the app: Intent { cmp=com.example.cuescore/.MainActivity"));
		String s = d.run("item gvRecommendApp 1");
		assertTrue(s.contains("toast: 该软件还未安装"));
		d.settle();
		// The installer intent may show in the command output or only after settling, so both are
		// searched.
		assertTrue((s + d.screen()).contains("application/vnd.android.package-archive"));
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cuebook.apk");
		// The saved file must have the same byte count as the file the backend serves.
		assertEquals(new File("stubs/data/files/cuebook.apk").length(), apk.length());

		// the server's version is newer; once it is the installed one, "latest"
		d.run("click rl_version");
		d.settle();
		assertTrue(d.screen().contains("发现新版本"));
		d.run("click 以后再说");
		ShadowPackageManager pm = Shadow.extract(app.getPackageManager());
		// Raising the installed versionCode to 2 makes the next check answer that this is the
		// latest version.
		pm.getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		d.run("click rl_version");
		d.settle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// the 3G switch: cancel leaves it off, yes stores it on
		d.run("click rl_setting");
		d.run("click toolButton");
		d.run("click 取消");
		assertFalse(((CompoundButton) d.find("toolButton")).isChecked());
		d.run("click toolButton");
		d.run("click 确定");
		assertTrue(new DbIsPlayIn(app).getSetState());

		d.run("click rl_Feedback");
		assertEquals("300字", text(d, "tv_content_count"));
		assertTrue(d.run("click btnFeedBack").contains("toast: 内容不能为空"));
		d.run("type et_content 播放器很好用");
		// The counter counts down from 300; the six characters typed leave 294.
		assertEquals("294字", text(d, "tv_content_count"));
		d.run("click btnFeedBack");
		d.settle();
		assertEquals("播放器很好用", backend.feedback().get(0).get("content").getAsString());
		assertTrue(d.screen().contains("fragment: SettingFragment"));
		// left before the reply came: it is sent, and nothing is shown for it
		d.run("click rl_Feedback");
		d.run("type et_content 想要慢放");
		// Holding backend's lock keeps the reply back until both backs are done, so it arrives
		// after the feedback page is closed; wait must then report no crash.
		synchronized (backend) {
			d.run("click btnFeedBack");
			d.run("back");
			d.run("back");
		}
		assertFalse(d.run("wait").contains("crash"));
		// The second feedback still reaches the backend even though its page was left.
		assertEquals(2, backend.feedback().size());

		d.run("click rl_About");
		assertTrue(((WebView) d.find("webView")).getUrl().endsWith("/portal/about/billiards/view"));

		d.run("start");
		d.settle();
		d.run("tab 4");
		d.run("click rl_setting");
		// After a restart the switch shows the on state stored by the confirm earlier.
		assertTrue(((CompoundButton) d.find("toolButton")).isChecked());
	}
}
