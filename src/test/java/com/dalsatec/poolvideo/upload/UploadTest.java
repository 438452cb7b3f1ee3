/*
 * Tests the upload path end to end against a local FTP server. A random 600000-byte clip is picked
 * from the gallery, described, uploaded under the FTP home, listed and shared. A throttled upload
 * is stopped partway and later resumes from the bytes already on the server. files prepares the
 * clip and FTP home before each test, and stop shuts the server and clears the rate after.
 * pickClip starts the server, logs in and picks, while pick repeats only the picking.
 */
package com.dalsatec.poolvideo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.activity.LoginFragment;
import com.dalsatec.poolvideo.db.UploadListDb;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import host.Start;
import standin.FtpStandIn;

/** J11: let me show, a picked video described and uploaded over FTP, registered, listed and shared. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UploadTest extends BackendTest {
	private File home;
	private File clip;
	private FtpStandIn ftp;

	@Before
	public void files() throws Exception {
		// A fresh temp directory per test keeps earlier remote files from affecting the sizes the
		// resume test measures.
		File dir = Files.createTempDirectory("upload").toFile();
		home = new File(dir, "ftp");
		clip = new File(dir, "practice.mp4");
		byte[] b = new byte[600000];
		// The fixed seed makes the clip repeatable, and the full byte comparison after upload
		// checks every byte arrived.
		new Random(7).nextBytes(b);
		Files.write(clip.toPath(), b);
		backend.setFtpHome(home);
		// Points the app's FTP host at the server started on this machine.
		System.setProperty("poolvideo.ftp.host", "127.0.0.1");
	}

	@After
	public void stop() {
		if (ftp != null)
			ftp.stop();
		// Only the resume test sets the rate; clearing it keeps later tests at full speed.
		System.clearProperty("poolvideo.rate");
	}

	/** Logged in on the let me show tab, the clip picked from the gallery: its description page. */
	private Device pickClip() throws Exception {
		// The server is started here, not in files, so stop checks for null before stopping it.
		ftp = FtpStandIn.start(Start.FTP_PORT, home);
		Device d = home();
		d.run("click 以后再说");
		d.run("tab 2");
		assertTrue(((WebView) d.find("webView")).getUrl().endsWith("/files/banner.html"));
		d.run("click rl_record");
		// Recording needs an account, so the first tap leads to the log-in screen.
		assertTrue(d.top() instanceof LoginFragment);
		d.run("type etName demo@poolvideo.example");
		d.run("type etPsw 123456");
		d.run("click btnLogin");
		d.settle();
		pick(d);
		return d;
	}

	private void pick(Device d) {
		d.run("click rl_record");
		d.run("click txtLocalVideo");
		// Answers the gallery pick with the clip's path.
		d.run("answer " + clip.getPath());
	}

	private File remote() {
		// The tests expect the upload under subfolder 1 of the FTP home, keeping the clip's file
		// name.
		return new File(home, "1/practice.mp4");
	}

	@Test
	public void pickedVideoIsUploadedRegisteredAndShared() throws Exception {
		Device d = pickClip();
		String text = text(d, "et_content");
		// The counter shows 140 minus the prefilled text's length; typing replaces that text, and
		// six characters leave 134.
		assertEquals((140 - text.length()) + "字", text(d, "tv_content_count"));
		d.run("type et_content 我的清台一杆");
		assertEquals("134字", text(d, "tv_content_count"));
		d.run("net off");
		d.run("click btnUpload");
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		d.run("net mobile");
		d.run("click btnUpload");
		// The tap on mobile data adds no completed upload; only the Wi-Fi tap below uploads.
		assertNull(new UploadListDb(RuntimeEnvironment.getApplication()).getComplete());
		d.run("net wifi");
		d.run("click btnUpload");
		d.settle();

		assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(remote().toPath()));
		// No uploading row is left once the transfer is done.
		assertEquals(0, ((LinearLayout) d.find("llUploading")).getChildCount());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// both tabs asked before either reply came: each reply fills its own tab's list
		synchronized (backend) {
			d.run("click rbHaveUpload");
			d.run("back");
			d.run("click shzhong");
		}
		d.settle();
		assertTrue(d.screen().contains("\"我的清台一杆\""));
		d.run("click rbHaveUpload");
		d.run("click imgFork");
		assertTrue(d.screen().contains("分享到"));
	}

	/** Stopped halfway: the same video is refused while queued; the upload list started again resumes. */
	@Test
	public void stoppedUploadResumesFromTheRemoteSize() throws Exception {
		// Throttling keeps the upload running long enough to stop it after progress passes 40.
		System.setProperty("poolvideo.rate", "100000");
		Device d = pickClip();
		d.run("click btnUpload");
		await(() -> {
			d.step();
			return ((ProgressBar) d.find("pbUpdown")).getProgress() >= 40;
		});
		// Tapping the state stops the upload, leaving a partial file on the server.
		d.run("click layoutState");
		d.settle();
		long stopped = remote().length();
		assertTrue(stopped > 0 && stopped < clip.length());

		d.run("back");
		pick(d);
		d.run("click btnUpload");
		// The same video is refused while it is still in the upload list.
		assertEquals("已经在上传列表了", ShadowToast.getTextOfLatestToast());

		d.run("tab 4");
		d.run("click rl_myUpload");
		// A resume that starts from the remote size never shrinks the file, so the smallest size
		// seen must equal stopped.
		long[] least = { stopped };
		await(() -> {
			d.step();
			least[0] = Math.min(least[0], remote().length());
			return ((LinearLayout) d.find("llUploading")).getChildCount() == 0;
		});
		assertEquals(stopped, least[0]);
		assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(remote().toPath()));
	}
}
