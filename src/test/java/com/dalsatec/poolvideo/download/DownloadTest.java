/*
 * Checks downloads. queueFirstVideo queues the first home video from its download tab and opens
 * the me tab. A finished download must match the served bytes, play from its local path, and be
 * deleted from disk and list. A throttled one is paused, its saved parts are checked against the
 * progress bar, and it is then resumed to a full file. fullSpeed clears the poolvideo.rate
 * throttle after each test.
 */
package com.dalsatec.poolvideo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.adapter.MyVideoCompleAdapter;
import com.dalsatec.poolvideo.db.DbDownVideo;
import com.dalsatec.poolvideo.db.DbDowningList;
import com.dalsatec.poolvideo.entity.VideoEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import io.vov.vitamio.widget.VideoView;

/** J9: a download queued from a video's detail, in "my videos" from the me tab: finished, played, paused, deleted. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest extends BackendTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void fullSpeed() {
		System.clearProperty("poolvideo.rate");
	}

	/** The first video's download tab: queue it, then the me tab. */
	private static Device queueFirstVideo() {
		Device d = home();
		d.run("click 以后再说");
		d.run("item gvVideoItem 0");
		d.settle();
		d.run("click rbDownLoad");
		d.run("click rlDownLoadlLayout");
		d.run("tab 4");
		return d;
	}

	/**
	 * Reads the whole response into memory so it can be compared with the local file byte for
	 * byte.
	 */
	private static byte[] served(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void finishesPlaysLocallyAndIsDeleted() throws Exception {
		Device d = queueFirstVideo();
		d.settle();
		d.run("click rl_myVideo");
		assertTrue(d.screen().contains("[0] #txtContent \"斯诺克精彩球 第1集\""));
		VideoEntity v = new DbDowningList(app).getComplete()[0];
		File local = new File(v.getLocalContent());
		assertArrayEquals(served(v.getContent()), Files.readAllBytes(local.toPath()));

		d.run("item listView 0");
		assertEquals(local.getPath(), ((VideoView) d.find("surface_view")).getVideoPath());
		d.run("click 返回");

		d.run("click imgClear");
		d.run("click all_select");
		d.run("click delete");
		d.run("click 确认");
		assertFalse(local.exists());
		assertNull(new DbDowningList(app).getComplete());
	}

	@Test
	public void pausedHalfwayResumesToTheSameFile() throws Exception {
		// The rate property slows the download so it can be paused partway; the await steps the
		// Device until the state shows 暂停 and over a quarter is done.
		System.setProperty("poolvideo.rate", "50000");
		Device d = queueFirstVideo();
		d.run("click rl_myVideo");
		d.run("click rbDowning");
		ProgressBar bar = (ProgressBar) d.find("pbUpdown");
		TextView state = (TextView) d.find("txtState");
		await(() -> {
			d.step();
			return state.getText().toString().equals("暂停") && bar.getProgress() > bar.getMax() / 4;
		});
		d.run("click layoutState");
		assertEquals("继续", state.getText().toString());
		d.settle();
		int paused = bar.getProgress();
		VideoEntity v = new DbDowningList(app).getDowningList()[0];
		int kept = 0;
		// The index-3 values of the parts DbDownVideo saved for this URL must add up to the
		// progress at the pause, and stay below the maximum.
		for (int[] part : new DbDownVideo(app).getInfos(v.getContent()))
			kept += part[3];
		assertEquals(paused, kept);
		assertTrue(paused < bar.getMax());

		System.clearProperty("poolvideo.rate");
		// With the throttle cleared, resuming empties the downloading rows, and the finished file
		// must still match the served bytes.
		d.run("click layoutState");
		LinearLayout rows = (LinearLayout) d.find("llDowning");
		await(() -> {
			d.step();
			return rows.getChildCount() == 0;
		});
		v = new DbDowningList(app).getComplete()[0];
		assertArrayEquals(served(v.getContent()), Files.readAllBytes(new File(v.getLocalContent()).toPath()));
	}

	@Test
	public void selectAllTakesVideosFinishedLater() {
		// upData grows the adapter from one slot to two; setAllSelect must mark both, including
		// index 1 added later.
		MyVideoCompleAdapter a = new MyVideoCompleAdapter(new VideoEntity[1], app, true);
		a.upData(new VideoEntity[2], true);
		a.setAllSelect();
		assertEquals(2, a.map.size());
		assertTrue(a.map.get(1));
	}
}
