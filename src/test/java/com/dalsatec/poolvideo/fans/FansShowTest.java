/*
 * Checks the fans tab. Its red dot, visible after the update offer is put off, hides once the tab
 * is visited. The tab lists two albums, the rules page loads from the server's /files/rules.html,
 * and an album's list pages from 10 to 12 entries. Offline, a first visit leaves the list empty,
 * and a later visit with the network back loads it.
 */
package com.dalsatec.poolvideo.fans;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.weight.PullDownView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** J12: the fans' albums, an album's rules page and its paged list; the visit hides the red dot. */
public class FansShowTest extends BackendTest {
	@Test
	public void albumsRulesAndGroupPages() throws Exception {
		Device d = home();
		d.run("click 以后再说");
		View dot = d.top().findViewById(R.id.imgHostTag);
		assertEquals(View.VISIBLE, dot.getVisibility());
		d.run("tab 3");
		d.settle();
		assertEquals(View.GONE, dot.getVisibility());
		ExpandableListView albums = (ExpandableListView) d.find("exShowList");
		assertEquals(2, albums.getExpandableListAdapter().getGroupCount());
		assertEquals("球友秀 第二期", albums.getExpandableListAdapter().getGroup(1));
		assertEquals(6, ((AdapterView<?>) d.find("gvVideoItem")).getCount());

		d.run("click tvShowEvent");
		d.settle();
		assertEquals(backend.baseUrl() + "/files/rules.html", ((WebView) d.find("webView")).getUrl());
		d.run("back");

		d.run("click tvTitleItem");
		d.settle();
		assertEquals("球友秀 第一期", text(d, "tvFansGroupTitle"));
		ListView list = ((PullDownView) d.find("lvFansGroup")).getListView();
		// The list counts two rows beyond the entries, so 10 + 2 is the first page and 12 + 2 the
		// whole album after at most four pull-ups.
		assertEquals(10 + 2, list.getCount());
		for (int i = 0; i < 4 && list.getCount() == 12; i++) {
			d.run("swipe lvFansGroup up");
			d.settle();
		}
		assertEquals(12 + 2, list.getCount());
		d.run("item lvFansGroup 1");
		d.settle();
		assertEquals("球友秀：三库翻袋", text(d, "txtTitle"));
	}

	@Test
	public void offlineVisitLoadsOnTheNextOne() throws Exception {
		Device d = home();
		d.run("net off");
		d.run("tab 3");
		assertEquals("你的网络不给力", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ExpandableListView) d.find("exShowList")).getCount());
		d.run("net wifi");
		// Going to tab 0 and back makes a new visit to the fans tab, which now loads.
		d.run("tab 0");
		d.run("tab 3");
		d.settle();
		assertEquals(2, ((ExpandableListView) d.find("exShowList")).getExpandableListAdapter().getGroupCount());
	}
}
