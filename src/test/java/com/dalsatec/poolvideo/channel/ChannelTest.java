/*
 * Tests the channels tab; channel opens a channel by its grid position and returns the Device on
 * its video grid. One test checks a first page of 10, a pull-down refresh that keeps 10 and sets
 * the updated time, pull-ups until a second page makes 20, and the tap into the detail. The other
 * picks a category and a tag in the popup.
 */
package com.dalsatec.poolvideo.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.dalsatec.poolvideo.BackendTest;

import org.junit.Test;

import host.Device;

/** J6: the channels tab, a channel's videos and its category and tag popup. */
public class ChannelTest extends BackendTest {
	private static Device channel(int n) {
		Device d = home();
		d.run("tab 1");
		d.settle();
		d.run("item gvChannelMainList " + n);
		d.settle();
		return d;
	}

	@Test
	public void channelVideosReloadMoreAndDetail() throws Exception {
		Device d = channel(0);
		assertEquals("精彩视频", text(d, "txtTitle"));
		GridView grid = (GridView) d.find("gvChannelDetailGridview");
		assertEquals(10, grid.getCount());
		d.run("swipe mPullToRefreshView down");
		d.settle();
		assertEquals(10, grid.getCount());
		assertFalse(text(d, "pull_to_refresh_updated_at").isEmpty());
		// Swipes up at most four times, stopping once the count leaves 10, so a slow page does not
		// fail before the 20 is checked.
		for (int i = 0; i < 4 && grid.getCount() == 10; i++) {
			d.run("swipe mPullToRefreshView up");
			d.settle();
		}
		assertEquals(20, grid.getCount());
		d.run("item gvChannelDetailGridview 0");
		d.settle();
		assertEquals("斯诺克精彩球 第1集", text(d, "txtTitle"));
		assertTrue(d.screen().contains("fragment: VideoDetailFragment"));
	}

	@Test
	public void popupCategoryAndTag() throws Exception {
		Device d = channel(0);
		GridView grid = (GridView) d.find("gvChannelDetailGridview");
		// a tag chosen, then another category: its "all" counts, not the old tag's place
		d.run("click imgMore");
		d.run("item gvSpecialPopTypeTwo 3");
		d.run("item gvSpecialPopTypeOne 3");
		d.run("click btnSpecialPopSure");
		d.settle();
		assertEquals("花式台球", text(d, "txtTitle"));
		assertEquals(3, grid.getCount());

		// Category 2 with tag 1 narrows 球星风采 to 3 videos, including 奥沙利文147满分杆 中集 and none with
		// 丁俊晖.
		d.run("click imgMore");
		d.run("item gvSpecialPopTypeOne 2");
		d.run("item gvSpecialPopTypeTwo 1");
		d.run("click btnSpecialPopSure");
		d.settle();
		assertEquals("球星风采", text(d, "txtTitle"));
		assertEquals(3, grid.getCount());
		assertTrue(d.screen().contains("奥沙利文147满分杆 中集"));
		assertFalse(d.screen().contains("丁俊晖"));
	}
}
