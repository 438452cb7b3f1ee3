/*
 * Drives the video player opened from a video's detail screen: which file plays, stepping next and
 * previous through the list, queuing a download, the watch history written on leaving, and the
 * prompts on mobile data. detailOf102 and playing are the helpers both tests share. The
 * mobile-data test turns the stored 3G setting on directly through DbIsPlayIn, between taps.
 */
package com.dalsatec.poolvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.activity.VideoPlayerActvity;
import com.dalsatec.poolvideo.db.DbDowningList;
import com.dalsatec.poolvideo.db.DbIsPlayIn;
import com.dalsatec.poolvideo.db.VideoHistoryDb;
import com.dalsatec.poolvideo.entity.VideoEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import io.vov.vitamio.widget.VideoView;

/** J8: the player from a video's detail: position, next and previous, download, history, 3G prompts. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest extends BackendTest {
	/**
	 * Opens the same databases the app writes, so the tests can read what a tap stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Starts from homeUpdateLater and taps the grid item at index 1; the tests expect 102.mp4 to
	 * play from it.
	 */
	static Device detailOf102() {
		Device d = homeUpdateLater();
		d.run("item gvVideoItem 1");
		d.settle();
		return d;
	}

	/**
	 * Keeps only the last path segment, so a path ending in /media/102.mp4 gives 102.mp4 whatever
	 * host serves it.
	 */
	static String playing(Device d) {
		String p = ((VideoView) d.find("surface_view")).getVideoPath();
		return p.substring(p.lastIndexOf('/') + 1);
	}

	@Test
	public void playsFromThePositionMovesAndDownloads() throws Exception {
		Device d = detailOf102();
		d.run("click imgPic");
		assertTrue(d.top() instanceof VideoPlayerActvity);
		assertEquals("102.mp4", playing(d));
		assertNotNull(d.find("九球精彩球 第2集"));
		d.run("click 下一个");
		assertEquals("103.mp4", playing(d));
		// From 103 two previous steps land on 101, the first in the list; a third previous only
		// toasts and leaves 101 playing.
		d.run("click 上一个");
		d.run("click 上一个");
		assertEquals("101.mp4", playing(d));
		d.run("click 上一个");
		assertEquals("已经是第一个视频了", ShadowToast.getTextOfLatestToast());
		assertEquals("101.mp4", playing(d));

		d.run("click 下载");
		assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
		VideoEntity[] queued = new DbDowningList(app).getDowningList();
		// Index 0 is the entry just queued, the video playing when download was tapped.
		assertEquals(101, (int) queued[0].getId());

		d.run("click 返回");
		assertFalse(d.top() instanceof VideoPlayerActvity);
		VideoHistoryDb history = new VideoHistoryDb(app);
		// Each video shown in the player this session, 101 to 103, must be in the history once the
		// player is left.
		assertTrue(history.getVideo(101) && history.getVideo(102) && history.getVideo(103));
	}

	/** Mobile data: without the 3G switch the player only tells so; with it, it asks first. */
	@Test
	public void mobileDataPrompts() throws Exception {
		Device d = detailOf102();
		d.run("net mobile");
		d.run("click imgPic");
		// With the setting off, the dialog only informs; confirming closes it without opening the
		// player.
		assertNotNull(d.find("当前不是WiFi网络，您未开启移动网络播放，可在设置中开启"));
		d.run("click 确定");
		assertFalse(d.top() instanceof VideoPlayerActvity);

		new DbIsPlayIn(app).setSetState(true);
		d.run("click imgPic");
		// Once the setting is on, the next tap asks, and cancel must also leave the player closed.
		assertNotNull(d.find("当前不是WiFi网络，继续播放将消耗手机流量，是否继续？"));
		d.run("click 取消");
		assertFalse(d.top() instanceof VideoPlayerActvity);
		d.run("click imgPic");
		d.run("click 确定");
		assertTrue(((VideoView) d.find("surface_view")).isPlaying());
		assertEquals("102.mp4", playing(d));

		// the detail's download tab asks the same way before it queues
		d.run("click 返回");
		d.run("click rbDownLoad");
		d.settle();
		d.run("click rlDownLoadlLayout");
		assertNotNull(d.find("当前不是WiFi网络，继续将消耗手机流量，是否继续？"));
		d.run("click 确定");
		assertEquals(102, (int) new DbDowningList(app).getDowningList()[0].getId());
	}
}
