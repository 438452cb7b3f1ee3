/*
 * Checks that a pushed notice is shown only once the main screen resumes, and only once, and that
 * a location fix stores the city. A fix carrying a city name stores it with its code in DbConfig
 * and MainApplication. A fix without a name toasts and stores nothing.
 */
package com.dalsatec.poolvideo.push;

import static com.dalsatec.poolvideo.account.AccountTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.db.DbConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** J15 a pushed notice and the located city. */
public class PushTest extends BackendTest {
	@Test
	public void noticeShownOnceAndCityStored() throws Exception {
		Device d = meTab();
		d.run("push 比赛通知 今晚八点直播九球决赛");
		// The push alone shows no dialog while the me tab stays in front.
		assertFalse(d.screen().contains("btnNotifyConfirm"));
		// MainActivity resumes when the log-in screen is left
		d.run("click cimg_userAvatar");
		d.run("back");
		assertEquals("比赛通知", text(d, "tvNotify"));
		assertEquals("今晚八点直播九球决赛", text(d, "tvNotifyStringContent"));
		d.run("click btnNotifyConfirm");
		// After the confirm, leaving and resuming again shows nothing, so the notice is gone once
		// confirmed.
		d.run("click cimg_userAvatar");
		d.run("back");
		assertFalse(d.screen().contains("btnNotifyConfirm"));

		d.run("locate 31.23 121.47 上海市");
		d.settle();
		DbConfig config = new DbConfig(RuntimeEnvironment.getApplication());
		assertEquals("上海市", config.getCity());
		// The locate command carries no code, so the app must resolve 310100 itself from the fix.
		assertEquals("310100", config.getCityCode());
		assertEquals("310100", MainApplication.getInstance().cityCode);
	}

	@Test
	public void noCityToastsFailure() throws Exception {
		Device d = Device.boot();
		d.run("locate 31.23 121.47");
		d.settle();
		assertEquals("无法定位当前城市", ShadowToast.getTextOfLatestToast());
		assertNull(new DbConfig(RuntimeEnvironment.getApplication()).getCity());
	}
}
