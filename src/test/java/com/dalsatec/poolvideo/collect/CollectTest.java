/*
 * Checks my collection. Two videos are collected from the home feed, listed, and one is
 * uncollected from its detail. Then 15 more are inserted straight into CollectDb to test paging by
 * 15.
 */
package com.dalsatec.poolvideo.collect;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.db.CollectDb;
import com.dalsatec.poolvideo.entity.VideoEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** J10: "my collection" from the me tab: collected videos, 15 a page, a tap opens the detail. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectTest extends BackendTest {
	static int rows(Device d) {
		// The list counts two rows beyond the collected videos; they are subtracted so rows gives
		// the video count.
		return ((AdapterView<?>) d.find("lv_collection").findViewById(R.id.scrollOverListView)).getCount() - 2;
	}

	@Test
	public void collectShowsUncollectRemovesAndPages() throws Exception {
		Device d = homeUpdateLater();
		for (int i = 0; i < 2; i++) {
			d.run("item gvVideoItem " + i);
			d.settle();
			d.run("click imgCollect");
			d.settle();
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			d.run("click imageReturn");
		}

		d.run("tab 4");
		d.settle();
		d.run("click rl_Collect");
		d.settle();
		assertEquals(2, rows(d));
		// Row 1 is the first video collected, so the newest is listed first; uncollecting it
		// leaves only the second.
		d.run("item lv_collection 1");
		d.settle();
		assertEquals("斯诺克精彩球 第1集", text(d, "txtTitle"));
		d.run("click imgCollect");
		d.settle();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		d.run("click imageReturn");
		d.settle();
		assertEquals(1, rows(d));
		assertEquals("九球精彩球 第2集", text(d, "txtContent"));

		// 16 collected: a page of 15, then the 16th
		CollectDb db = new CollectDb(RuntimeEnvironment.getApplication());
		// Ids 103 to 117 are 15 videos; with the one left they make 16, so the first page shows 15
		// and a pull-up, tried at most eight times, loads the 16th.
		for (int id = 103; id < 118; id++) {
			VideoEntity v = new VideoEntity();
			v.setId(id);
			v.setTitle("视频" + id);
			db.insertVideo(v);
		}
		d.run("click imageReturn");
		d.run("click rl_Collect");
		d.settle();
		assertEquals(15, rows(d));
		for (int i = 0; i < 8 && rows(d) == 15; i++) {
			d.run("swipe lv_collection up");
			d.settle();
		}
		assertEquals(16, rows(d));
	}
}
