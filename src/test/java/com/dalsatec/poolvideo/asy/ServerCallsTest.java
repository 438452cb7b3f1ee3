/*
 * Calls the asy request classes directly against the backend and checks what each hands to its
 * listener. The shared listener stores the object and message and sets done. awaitData waits for
 * done and clears it, so calls must run one at a time, each followed by awaitData. Each result
 * overwrites data and message.
 */
package com.dalsatec.poolvideo.asy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.entity.CommentPostEntity;
import com.dalsatec.poolvideo.entity.MainEntity;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.entity.SpecialAndVideoEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The asy classes against the backend stand-in: members, feed, search, albums, comments. */
public class ServerCallsTest extends BackendTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private Object data;
	private String message;
	private boolean done;
	private final onAsyncTaskUpdateListener listener = new onAsyncTaskUpdateListener() {
		@Override
		public void getData(Object obj, String msg) {
			data = obj;
			message = msg;
			done = true;
		}
	};

	private void awaitData() throws Exception {
		await(() -> done);
		// Clearing done lets the next awaitData wait for a new callback instead of returning at
		// once on the last one.
		done = false;
	}

	/**
	 * Builds the member the post classes send, with app set to tqsj; callers pass null for the
	 * fields a login or weibo sign-in leaves out.
	 */
	private static Member member(String email, String password, String nick) {
		Member m = new Member();
		m.setEmail(email);
		m.setPassword(password);
		m.setNickName(nick);
		m.setApp("tqsj");
		return m;
	}

	@Test
	public void registerThenLogInAndWrongPassword() throws Exception {
		new RegisterPost(context, member("new@poolvideo.example", "secret1", "新球友")).setListener(listener);
		awaitData();
		assertEquals("新球友", ((Member) data).getNickName());

		new LoginPost(context, member("new@poolvideo.example", "secret1", null)).setListener(listener);
		awaitData();
		assertEquals(((Member) data).getEmail(), "new@poolvideo.example");
		assertNotNull(((Member) data).getMemberId());

		// A wrong password gives null data but a non-null message, which is how a failed login
		// differs from a success.
		new LoginPost(context, member("new@poolvideo.example", "wrong1", null)).setListener(listener);
		awaitData();
		assertNull(data);
		assertNotNull(message);
	}

	@Test
	public void weiboNicknameTakenSends302() throws Exception {
		final List<Integer> whats = new ArrayList<Integer>();
		// Collects the what codes the handler receives on the main looper; a taken nickname must
		// make WeiboPost send 2 while the listener gets null.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				whats.add(msg.what);
			}
		};
		Member m = member(null, null, "球友小王");
		m.setTsina("someone");
		m.setTsinaId("1999999");
		new WeiboPost(context, m, handler).setListener(listener);
		awaitData();
		assertNull(data);
		assertTrue(whats.contains(2));
	}

	@Test
	public void homeFeedSearchAlbumAndComments() throws Exception {
		new VideoMainGet(context, "billiardsVideo", 0, 3).setListener(listener);
		awaitData();
		MainEntity main = (MainEntity) data;
		assertTrue(main.getHot()[0].getVideoItems().length > 0);
		// The album count asserted, 3, matches the last argument given to VideoMainGet.
		assertEquals(3, main.getAlbum().length);

		new SearchVideoGet(context, "九球", 0, listener);
		awaitData();
		VideoEntity[] found = (VideoEntity[]) data;
		assertTrue(found.length > 0);
		for (VideoEntity v : found)
			assertTrue(v.getTitle().contains("九球") || v.getTags().contains("九球"));

		SpecialAndVideoGet album = new SpecialAndVideoGet("1", null, context, listener);
		// The album's first page is fetched through getMore with null and must hold 10 details.
		album.getMore(null);
		awaitData();
		assertEquals(10, ((SpecialAndVideoEntity) data).getDetails().length);

		CommentPostEntity post = new CommentPostEntity();
		post.setId(101);
		post.setContent("好球！");
		post.setVisitor("visitor-1");
		new CommentPost(context, post, listener);
		awaitData();
		assertEquals("评论成功", message);
		// The comment posted for video 101 must come first among that video's comments when it is
		// fetched again.
		new VideoEntityGet(101, listener, context);
		awaitData();
		assertEquals("好球！", ((VideoEntity) data).getTqsjComments()[0].getContent());
	}
}
