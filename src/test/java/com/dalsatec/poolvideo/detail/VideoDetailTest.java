package com.dalsatec.poolvideo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.AdapterView;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.activity.LoginFragment;
import com.dalsatec.poolvideo.activity.VideoPlayerActvity;
import com.dalsatec.poolvideo.db.CollectDb;
import com.dalsatec.poolvideo.db.DbNewVideo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import io.vov.vitamio.widget.VideoView;

/** J7: the video detail with its info, comments, series and download tabs; claim, collect, share. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailTest extends BackendTest {
	static int rows(Device d, String id) {
		return ((AdapterView<?>) d.find(id).findViewById(com.dalsatec.poolvideo.R.id.scrollOverListView)).getCount();
	}

	@Test
	public void infoCommentsSeriesCollectAndShare() throws Exception {
		Device d = homeUpdateLater();
		d.run("item gvVideoItem:2 0");
		d.settle();
		assertEquals("入门：站位与握杆", text(d, "txtTitle"));
		assertEquals("入门", ((TextView) ((ViewGroup) d.find("layoutLable")).getChildAt(0)).getText().toString());
		assertEquals("2013年", text(d, "txtyearContent"));
		assertTrue(text(d, "txtTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("球友小王", text(d, "txtMemberName"));
		assertEquals("从站位、握杆到出杆的基础动作。", text(d, "txtContent"));

		// comments: a full page of 15 (+ header and footer rows), more, then one posted as a visitor
		d.run("click rbComments");
		d.settle();
		assertEquals("共16条评论", text(d, "tvCountComment"));
		assertEquals(17, rows(d, "lvCommentsList"));
		for (int i = 0; i < 8 && rows(d, "lvCommentsList") == 17; i++) {
			d.run("swipe lvCommentsList up");
			d.settle();
		}
		assertEquals(18, rows(d, "lvCommentsList"));
		d.run("click btnComment");
		d.run("type edtCommentContent 路过看看");
		d.run("click btnCommentSend");
		d.settle();
		assertEquals("共17条评论", text(d, "tvCountComment"));
		assertEquals("路过看看", text(d, "tvCommentContent"));
		assertTrue(text(d, "tvCommentUser").startsWith("游客"));

		// series: the channel 球星风采, its third video; only the episode under two days old is new
		d.run("click imageReturn");
		d.run("tab 1");
		d.settle();
		d.run("item gvChannelMainList 2");
		d.settle();
		d.run("item gvChannelDetailGridview 2");
		d.settle();
		d.run("click rbDrama");
		d.settle();
		assertEquals(5, rows(d, "pdvListView"));
		assertEquals(View.GONE, newMark(d, 1));
		assertEquals(View.VISIBLE, newMark(d, 3));
		d.run("item pdvListView 3");
		assertTrue(d.top() instanceof VideoPlayerActvity);
		assertTrue(((VideoView) d.find("surface_view")).getVideoPath().endsWith("/video/303.mp4"));
		assertTrue(new DbNewVideo(RuntimeEnvironment.getApplication()).haveVideo(303));
		d.run("back");
		assertEquals(View.GONE, newMark(d, 3));

		d.run("click imgCollect");
		d.settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new CollectDb(RuntimeEnvironment.getApplication()).getVideo(303));
		d.run("click imgFork");
		d.run("click 新浪微博");
		d.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** The "new" mark of row n of the series list. */
	static int newMark(Device d, int n) {
		AdapterView<?> list = (AdapterView<?>) d.find("pdvListView").findViewById(com.dalsatec.poolvideo.R.id.scrollOverListView);
		return list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(com.dalsatec.poolvideo.R.id.ivDramaItem).getVisibility();
	}

	/** Claim asks for log-in, then a code that the server checks; a member's comment shows the member. */
	@Test
	public void claimNeedsLoginAndTheRightCode() throws Exception {
		Device d = homeUpdateLater();
		d.run("item gvVideoItem 1");
		d.settle();
		d.run("click btnClaim");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(d.top() instanceof LoginFragment);
		d.run("type etName demo@poolvideo.example");
		d.run("type etPsw 123456");
		d.run("click btnLogin");
		d.settle();
		d.run("click btnClaim");
		d.run("type edtClaimNumContent 1714");
		d.run("click txtClaimConfirm");
		d.settle();
		assertEquals("认领成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已认领", text(d, "btnClaim"));

		d.run("click rbComments");
		d.settle();
		d.run("click btnComment");
		d.run("type edtCommentContent 会员来评论");
		d.run("click btnCommentSend");
		d.settle();
		assertEquals("会员来评论", text(d, "tvCommentContent"));
		assertEquals("球友小王", text(d, "tvCommentUser"));

		// a second claim, of another video, with a wrong code
		d.run("click imageReturn");
		d.run("item gvVideoItem 2");
		d.settle();
		d.run("click btnClaim");
		d.run("type edtClaimNumContent 1714");
		d.run("click txtClaimConfirm");
		d.settle();
		assertEquals("认领码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("认领", text(d, "btnClaim"));
		// the first claim is the server's: the detail loads it as claimed
		d.run("click imageReturn");
		d.run("item gvVideoItem 1");
		d.settle();
		assertEquals("已认领", text(d, "btnClaim"));
	}
}
