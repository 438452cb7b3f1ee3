/*
 * Checks watch history. Playing two carousel videos records them newest first, rows are deleted
 * through the select mode, and a remaining row plays again. A second test inserts 17 rows into
 * VideoHistoryDb to see a first page of 15, the load-more row and select-all delete. The last test
 * calls HistoryAdapter directly.
 */
package com.dalsatec.poolvideo.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.activity.VideoPlayerActvity;
import com.dalsatec.poolvideo.adapter.HistoryAdapter;
import com.dalsatec.poolvideo.db.VideoHistoryDb;
import com.dalsatec.poolvideo.entity.HistoryEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** J5: the watch history lists what was played, newest first; rows are deleted and played again. */
public class HistoryTest extends BackendTest {
	private static HistoryEntity row(ListView list, int i) {
		return (HistoryEntity) list.getItemAtPosition(i);
	}

	@Test
	public void playedVideosDeleteAndPlayAgain() throws Exception {
		Device d = home();
		d.run("click pageControl");
		d.run("back");
		d.run("swipe pageControl left");
		d.run("click pageControl");
		d.run("back");
		d.run("click ivHistory");
		ListView list = (ListView) d.find("lv_video");
		// The list counts one row beyond the entries, hence 2 + 1 here and the + 1 in every count
		// below.
		assertEquals(2 + 1, list.getCount());
		assertEquals("斯诺克精彩球 第1集", row(list, 0).getContent());
		assertEquals("奥沙利文147满分杆 下集", row(list, 1).getContent());
		assertTrue(d.screen().contains("刚刚"));

		d.run("click delete");
		// The deleted row is the first, the latest played, so 303 remains as the only row in list
		// and database.
		d.run("click checkBox");
		d.run("click btn_ok");
		assertEquals(1 + 1, list.getCount());
		assertEquals(303, row(list, 0).getId());
		assertEquals(1, new VideoHistoryDb(d.top()).getVideoCount());

		d.run("click delete");
		d.run("item lv_video 0");
		assertTrue(d.top() instanceof VideoPlayerActvity);
		VideoEntity v = d.top().getIntent().<VideoEntity>getParcelableArrayListExtra("video").get(0);
		assertEquals("奥沙利文147满分杆 下集", v.getTitle());
		assertTrue(v.getContent().endsWith("/video/303.mp4"));
	}

	@Test
	public void pagesOfFifteenSelectAllAndDelete() throws Exception {
		Device d = home();
		VideoHistoryDb db = new VideoHistoryDb(d.top());
		for (int i = 1; i <= 17; i++) {
			HistoryEntity he = new HistoryEntity();
			he.setId(i);
			he.setContent("video " + i);
			// Dates rise with the id, so id 17 is newest and heads the list, and id 1 ends it.
			he.setDate(1000L * i);
			db.insertVideo(he);
		}
		d.run("click ivHistory");
		ListView list = (ListView) d.find("lv_video");
		assertEquals(15 + 1, list.getCount());
		assertEquals(17, row(list, 0).getId());
		// Swipes up at most five times until the textView row at the end shows; its click loads
		// the last two.
		for (int i = 0; i < 5 && !d.screen().contains("#textView"); i++)
			d.run("swipe lv_video up");
		d.run("click textView");
		assertEquals(17 + 1, list.getCount());
		assertEquals(1, row(list, 16).getId());

		// delete with nothing selected only asks for a choice
		d.run("click delete");
		d.run("click btn_ok");
		assertEquals("请选择删除的选项", ShadowToast.getTextOfLatestToast());
		assertEquals(17, db.getVideoCount());
		d.run("click btn_allDelete");
		d.run("click btn_ok");
		assertEquals(0, db.getVideoCount());
		assertEquals(1, list.getCount());
	}

	@Test
	public void selectAllTakesRowsAddedLater() {
		HistoryAdapter a = new HistoryAdapter(RuntimeEnvironment.getApplication(), new HistoryEntity[1], true);
		// Rows added through updata after construction must be marked by setAllSelect too.
		a.updata(new HistoryEntity[2], true);
		a.setAllSelect();
		assertEquals(2, a.map.size());
		assertTrue(a.map.get(1));
	}
}
