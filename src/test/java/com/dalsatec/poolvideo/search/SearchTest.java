package com.dalsatec.poolvideo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.db.DbSearchHistory;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Device;

/** J4: search by part of a title and by a hot tag, with its history. */
public class SearchTest extends BackendTest {
	private static int rows(Device d, String id) {
		return ((AdapterView<?>) d.find(id)).getCount();
	}

	@Test
	public void titleTagAndHistoryKeptAndCleared() throws Exception {
		Device d = home();
		d.run("click 以后再说");
		d.run("click ivSearch");
		d.settle();
		assertEquals(3, rows(d, "lvSearch"));

		// typing suggests titles; a picked one is searched exactly
		d.run("type etSearch 147");
		d.settle();
		assertEquals(3, rows(d, "lv_search_keywords"));
		d.run("item lv_search_keywords 0");
		d.settle();
		assertEquals("1个结果", text(d, "tv_search_result_count"));
		assertEquals("奥沙利文147满分杆 上集", text(d, "tv_result_content"));

		// a hot tag of the second group
		d.run("type etSearch \"\"");
		d.run("item gv_search_item:2 0");
		d.settle();
		assertEquals("3个结果", text(d, "tv_search_result_count"));
		d.run("click iv_result_item");
		d.settle();
		assertEquals("奥沙利文147满分杆 上集", text(d, "txtTitle"));
		d.run("back");

		// a new start keeps the history; a history tap searches, and it can be cleared
		d.run("start");
		d.settle();
		d.run("click 以后再说");
		d.run("click ivSearch");
		d.settle();
		assertEquals(2, rows(d, "gv_search_history"));
		assertEquals("奥沙利文", ((AdapterView<?>) d.find("gv_search_history")).getItemAtPosition(1));
		d.run("item gv_search_history 1");
		d.settle();
		assertEquals("3个结果", text(d, "tv_search_result_count"));
		d.run("type etSearch \"\"");
		d.run("click tvDelSearchHistory");
		assertFalse(d.screen().contains("#ll_search_history"));
		assertTrue(new DbSearchHistory(d.top()).getHistoryTags().isEmpty());

		// nothing found
		d.run("type etSearch 教学");
		d.settle();
		assertTrue(d.screen().contains("#ll_search_null"));
	}

	@Test
	public void historyKeepsSixWithoutRepeats() {
		DbSearchHistory h = new DbSearchHistory(RuntimeEnvironment.getApplication());
		for (String s : new String[] { "a", "b", "c", "d", "e", "f", "c", "g" })
			h.addTags(s);
		assertEquals(Arrays.asList("b", "c", "d", "e", "f", "g"), h.getHistoryTags());
		h.delete();
		assertTrue(h.getHistoryTags().isEmpty());
	}
}
