/*
 * Checks the home feed and an album as a new user sees them. The first test covers the update
 * offer, the five-page carousel and its swipe, and three feed groups. It then checks the fans red
 * dot tied to the markId stored in DbConfig, playing from the carousel and opening a detail. It
 * ends with an offline restart that shows the stored copy. The second test pages an album and
 * filters it through the category popup.
 */
package com.dalsatec.poolvideo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.activity.MainFragmentActivity;
import com.dalsatec.poolvideo.activity.VideoPlayerActvity;
import com.dalsatec.poolvideo.db.DbConfig;
import com.dalsatec.poolvideo.weight.PageControl;
import com.dalsatec.poolvideo.weight.PullDownView;

import org.junit.Test;

import host.Device;

/** J2 the home feed and J3 an album, as a new user goes through them. */
public class HomeTest extends BackendTest {
	@Test
	public void feedCarouselRedDotAndOfflineStart() throws Exception {
		Device d = home();
		assertTrue(d.screen().contains("发现新版本"));
		PageControl pages = (PageControl) d.find("pageControl");
		assertEquals(5, pages.getChildCount());
		assertEquals(5, ((LinearLayout) d.find("viewPage")).getChildCount());
		assertEquals("奥沙利文147满分杆 下集", text(d, "tvTitle"));
		d.run("swipe pageControl left");
		assertEquals("斯诺克精彩球 第1集", text(d, "tvTitle"));
		assertEquals(3, ((ExpandableListView) d.find("exMainList")).getExpandableListAdapter().getGroupCount());

		// a new markId shows the fans tab's red dot and is stored; the same one again hides it
		View dot = d.top().findViewById(R.id.imgHostTag);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals(2103, new DbConfig(d.top()).getMrakId());
		d.run("click pageControl");
		assertTrue(d.top() instanceof VideoPlayerActvity);
		// After the left swipe the carousel shows its second page, so the player gets position 1.
		assertEquals(1, d.top().getIntent().getIntExtra("position", -1));
		d.run("back");
		d.settle();
		assertEquals(View.GONE, dot.getVisibility());

		d.run("item gvVideoItem 1");
		d.settle();
		assertTrue(d.screen().contains("fragment: VideoDetailFragment"));
		assertEquals("九球精彩球 第2集", text(d, "txtTitle"));

		// offline, a new start shows the copy stored by the last fetch
		d.run("net off");
		d.run("start");
		d.settle();
		assertTrue(d.foreground() instanceof MainFragmentActivity);
		assertEquals("奥沙利文147满分杆 下集", text(d, "tvTitle"));
		ExpandableListView groups = (ExpandableListView) d.find("exMainList");
		// Offline the feed shows 2 groups, not the 3 of the online start, with 教学视频 second.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("教学视频", groups.getExpandableListAdapter().getGroup(1));
	}

	@Test
	public void albumPagesAndCategoryPopup() throws Exception {
		Device d = home();
		d.run("click tvTitleItem");
		d.settle();
		assertEquals("精彩视频", text(d, "tvSpecialTitleContent"));
		ListView list = ((PullDownView) d.find("lvSpecial")).getListView();
		// Two rows of the list are not videos, so 10 + 2 is a first page of 10 and 20 + 2 two
		// pages, reached in at most four pull-ups.
		assertEquals(10 + 2, list.getCount());
		for (int i = 0; i < 4 && list.getCount() == 12; i++) {
			d.run("swipe lvSpecial up");
			d.settle();
		}
		assertEquals(20 + 2, list.getCount());

		d.run("click tvSpecialTitleContent");
		d.run("item gvSpecialPopTypeOne 1");
		d.run("item gvSpecialPopTypeTwo 1");
		d.run("click btnSpecialPopSure");
		d.settle();
		assertEquals("教学视频", text(d, "tvSpecialWonderful"));
		String screen = d.screen();
		assertTrue(screen.contains("入门：站位与握杆") && screen.contains("斯诺克K球解法"));
		assertFalse(screen.contains("杆法：加塞"));
		// Category 1 with tag 1 leaves two videos under 教学视频, the two named and not 杆法：加塞.
		assertEquals(2 + 2, list.getCount());
	}
}
