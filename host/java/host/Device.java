/*
 * Simulates a device around the app for Robolectric, driving each activity's lifecycle by hand
 * instead of through the platform. A command goes from run through words to one handler, then
 * through step, whose loop calls idle the main looper, draw dirty windows and call follow. follow
 * turns recorded activity starts into stack or pending entries, and reconcile removes finishing
 * ones and hands back their results. screen and render turn the windows into text and rebuild
 * index, seen and window; find calls render first, so names it accepts match those just printed.
 * The notes and toasts state is drained or moved on by each screen call.
 */
package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPush;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The device the start plays, for the start and the tests: a stack of activities that follows what
 * the app starts and finishes, answers for activities outside the app, the device's network, push,
 * location, and the screen as text. {@link #run(String)} takes one command line of the start and
 * answers the screen; {@link #settle()} runs the main looper until background work is quiet.
 */
public class Device {
	/**
	 * Action that answer treats as a crop request: the reply carries a bitmap in the "data" extra,
	 * not a media Uri.
	 */
	private static final String CROP = "com.android.camera.action.CROP";
	/** Bound of one settle, real time and clock advance alike. */
	private static final long WAIT_MS = 10000;

	/**
	 * Both are fetched when the Device is built, so it must be built inside a running Robolectric
	 * environment.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLooper main = ShadowLooper.shadowMainLooper();
	/**
	 * The app's own activities, bottom to top; the last entry is the one screen, tab and back act
	 * on.
	 */
	private final List<Entry> stack = new ArrayList<Entry>();
	/** Started for a result outside the app, waiting for answer or cancel. */
	private final List<Entry> pending = new ArrayList<Entry>();
	/**
	 * Errors, crashes, starts outside the app and shot paths gathered between screens; screen
	 * prints them once and clears the list.
	 */
	private final List<String> notes = new ArrayList<String>();
	/**
	 * Rebuilt by each render: every visible view visited, with its id names and window number, for
	 * find to search.
	 */
	private final List<Node> index = new ArrayList<Node>();
	/**
	 * Count of each id name in the current render, so a repeated id is printed as "name:2",
	 * "name:3" and so on.
	 */
	private final Map<String, Integer> seen = new HashMap<String, Integer>();
	/**
	 * follow reads started intents through this activity's shadow; launch resets it so the next
	 * built activity takes its place.
	 */
	private Activity first;
	/**
	 * Scratch bitmap that frame draws into and grows when a window is larger; nothing reads its
	 * pixels.
	 */
	private Bitmap frame;
	/**
	 * Toast count already reported, so screen shows only toasts shown since the last call.
	 */
	private int toasts;
	/**
	 * While render runs, the number of the window being dumped; afterwards the window count, which
	 * find uses as the start of its topmost-first walk.
	 */
	private int window;

	/**
	 * One started activity and the lifecycle flags kept here. request -1 means no result is asked
	 * for; pending entries keep only intent, caller and request, with ctl and act null.
	 */
	static final class Entry {
		ActivityController<? extends Activity> ctl;
		Activity act;
		Intent intent;
		Activity caller;
		int request = -1;
		/**
		 * These mirror the calls made on ctl so pause and stop are not repeated; stopped tells
		 * resumeTop to call restart before resume.
		 */
		boolean started, resumed, stopped;
	}

	/**
	 * One indexed view: base is its id name without the ":k" suffix, name is with it, both null
	 * when it has no resource id.
	 */
	static final class Node {
		final View view;
		final String base, name;
		final int window;

		Node(View view, String base, String name, int window) {
			this.view = view;
			this.base = base;
			this.name = name;
			this.window = window;
		}
	}

	/**
	 * Registers the media store, mounts the SD card, puts the device on Wi-Fi, installs the other
	 * apps the system property poolvideo.installed names (comma-separated packages) and launches
	 * the launcher activity.
	 */
	public static Device boot() {
		// The native graphics runtime fills its table of java.nio classes on first use, through a
		// JNIEnv kept in one global that each use overwrites: first used by the app's image threads
		// at once, it looks them up through another thread's JNIEnv and aborts. Fill it here first.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		Device d = new Device();
		// Registers the Media class as the provider for the authority "media".
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The network is set before launch so the first activity already sees a Wi-Fi connection.
		d.net("wifi");
		// An unset property splits into one empty word, which the trim check skips; " a.b , ,c.d"
		// installs a.b and c.d.
		for (String pack : System.getProperty("poolvideo.installed", "").split(","))
			if (!pack.trim().isEmpty())
				d.install(pack.trim());
		d.launch();
		return d;
	}

	/**
	 * Starts the app anew from its launcher, on the network as it is, its data kept. The activities
	 * of the start before are left without being destroyed (MainActivity's onDestroy ends the process).
	 */
	private void launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launch == null)
			throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
		// The old activities are paused and stopped so they stop reacting, then dropped from the
		// stack.
		for (Entry e : stack)
			stop(e);
		stack.clear();
		// Old pending requests are dropped too, otherwise resumeTop would refuse to resume the new
		// top.
		pending.clear();
		first = null;
		// Request -1 with no caller: the launcher activity returns no result.
		start(launch, null, -1);
		// Gives the new activity's posted work and layout 100 ms of clock before the first screen.
		step();
	}

	/** The activity on top (null once the app has finished). */
	public Activity top() {
		Entry t = topEntry();
		return t == null ? null : t.act;
	}

	/** The activity the user acts in: the top one, or its current tab's activity. */
	public Activity foreground() {
		Activity a = top();
		if (a instanceof ActivityGroup) {
			Activity c = ((ActivityGroup) a).getCurrentActivity();
			if (c != null)
				return c;
		}
		return a;
	}

	/**
	 * A request waiting outside the app keeps the device unfinished even with no activity on the
	 * stack.
	 */
	public boolean finished() {
		return stack.isEmpty() && pending.isEmpty();
	}

	/** Runs one command line (see README "The start") and answers the screen. */
	public String run(String line) {
		List<String> a = words(line);
		// An empty line just answers the screen.
		String cmd = a.isEmpty() ? "screen" : a.get(0);
		try {
			if (cmd.equals("screen")) {
			} else if (cmd.equals("click")) {
				click(find(arg(a, 1)));
			} else if (cmd.equals("type")) {
				type(find(arg(a, 1)), rest(a, 2));
			} else if (cmd.equals("item")) {
				item(find(arg(a, 1)), Integer.parseInt(arg(a, 2)));
			} else if (cmd.equals("swipe")) {
				// With three or more words the second names the view and the third the direction
				// ("swipe pager left"); with two, the direction is the second word and the topmost
				// window is swiped.
				swipe(a.size() > 2 ? find(a.get(1)) : null, arg(a, a.size() > 2 ? 2 : 1));
			} else if (cmd.equals("tab")) {
				tab(Integer.parseInt(arg(a, 1)));
			} else if (cmd.equals("back")) {
				back();
			} else if (cmd.equals("wait")) {
				settle();
			} else if (cmd.equals("answer")) {
				// rest joins the remaining words, so a path may be quoted or given as several
				// words.
				answer(new File(rest(a, 1)));
			} else if (cmd.equals("cancel")) {
				finishPending(Activity.RESULT_CANCELED, null);
			} else if (cmd.equals("net")) {
				net(arg(a, 1));
			} else if (cmd.equals("start")) {
				launch();
			} else if (cmd.equals("push")) {
				push(arg(a, 1), rest(a, 2));
			} else if (cmd.equals("locate")) {
				locate(Double.parseDouble(arg(a, 1)), Double.parseDouble(arg(a, 2)), rest(a, 3));
			} else if (cmd.equals("shot")) {
				shot(new File(rest(a, 1)));
			} else {
				throw new IllegalArgumentException("unknown command " + cmd
						+ " (screen click type item swipe tab back wait answer cancel net start push locate shot quit)");
			}
			// Every other command gets step's 100 ms of clock; wait has already settled and screen
			// changes nothing.
			if (!cmd.equals("screen") && !cmd.equals("wait"))
				step();
		} catch (Exception e) {
			notes.add("error: " + explain(e));
		}
		return screen();
	}

	// ---- time

	/** Runs due main-looper work, lets the clock move by ms, then follows started and finished activities. */
	public void loop(long ms) {
		try {
			// A positive ms moves the clock that far, running tasks as they fall due; zero runs
			// only what is due now.
			if (ms > 0)
				main.idleFor(ms, TimeUnit.MILLISECONDS);
			else
				main.idle();
			// Drawn after the looper so scrollers and pagers move on in this slice too.
			frame();
		} catch (RuntimeException e) {
			// A crash in app code on the main looper becomes a note; follow still runs, so
			// activities started or finished before it are tracked.
			notes.add("crash: " + explain(e));
		}
		follow();
	}

	/**
	 * Draws the windows that changed, as the display does each frame (Robolectric's windows have no
	 * surface): scrollers and pagers move on in computeScroll while they are drawn.
	 */
	private void frame() {
		for (View r : windows()) {
			// Windows not yet laid out, or with nothing to redraw, are skipped.
			if (r.getWidth() <= 0 || r.getHeight() <= 0 || !r.isDirty())
				continue;
			// A new bitmap is made only when the old one is too small in either dimension; a
			// larger one is reused for smaller windows.
			if (frame == null || frame.getWidth() < r.getWidth() || frame.getHeight() < r.getHeight())
				frame = Bitmap.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888);
			r.draw(new Canvas(frame));
		}
	}

	/** A short run after a command: posted work, layout and short animations (100 ms of clock). */
	public void step() {
		// Five slices of 20 ms, each followed by a frame and follow, so an activity started in one
		// slice is built in the next.
		for (int i = 0; i < 5; i++)
			loop(20);
	}

	/**
	 * Runs the main looper until the app's background threads are done and no main-looper work is
	 * due within 5 s (the clock jumps to such work); at most 10 s, real time and clock each.
	 */
	public void settle() {
		// Real-time bound; advanced below bounds the clock separately.
		long end = System.currentTimeMillis() + WAIT_MS;
		long advanced = 0;
		// Consecutive idle passes; five in a row, each with a 20 ms sleep, end the settle.
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			loop(0);
			// While background threads run, real time and the clock move 20 ms together so their
			// posts back to the main looper can run.
			if (busy()) {
				quiet = 0;
				sleep(20);
				loop(20);
				advanced += 20;
				continue;
			}
			// A zero time is taken as nothing scheduled.
			long next = main.getNextScheduledTaskTime().toMillis();
			// At least 1 ms, so a task already due still moves the clock: next 12000 with uptime
			// 11500 gives loop(500).
			long due = Math.max(1, next - SystemClock.uptimeMillis());
			// Work more than 5 s away, or past the clock budget, does not hold the settle and
			// counts as quiet.
			if (next > 0 && due <= 5000 && advanced + due <= WAIT_MS) {
				loop(due);
				advanced += due;
				quiet = 0;
				continue;
			}
			quiet++;
			sleep(20);
		}
	}

	/** True while a thread other than this one runs the app's code (or AsyncTask work). */
	public static boolean busy() {
		Thread me = Thread.currentThread();
		// A thread counts only while one of its frames is in a class under the app's package
		// prefix or android.os.AsyncTask; the calling thread is ignored.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == me)
				continue;
			for (StackTraceElement f : t.getValue()) {
				String c = f.getClassName();
				if (c.startsWith("com.dalsatec.") || c.startsWith("android.os.AsyncTask"))
					return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller; the loop carries on either way.
			Thread.currentThread().interrupt();
		}
	}

	// ---- activities

	private Entry topEntry() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private void follow() {
		// Nothing was built yet, so there is no shadow to read starts from.
		if (first == null)
			return;
		ShadowActivity sa = Shadow.extract(first);
		ShadowApplication sapp = Shadow.extract(app);
		// Repeats because activities built in one pass may start others, for example from
		// onCreate.
		while (true) {
			List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
			ShadowActivity.IntentForResult r;
			// both lists give the latest first; they are kept in step
			while ((r = sa.getNextStartedActivityForResult()) != null) {
				// The application's list is popped alongside so the two stay paired.
				sapp.getNextStartedActivity();
				// Inserting at the front reverses the latest-first order, so activities are
				// stacked in the order they were started.
				started.add(0, r);
			}
			for (ShadowActivity.IntentForResult s : started)
				start(s.intent, s.requestCode >= 0 ? foreground() : null, s.requestCode);
			reconcile();
			// Ends once a pass finds no new start.
			if (started.isEmpty())
				return;
		}
	}

	private void start(Intent intent, Activity caller, int request) {
		Class<? extends Activity> cls = appActivity(intent);
		Entry top = topEntry();
		Entry e = new Entry();
		e.intent = intent;
		e.caller = caller;
		e.request = request;
		// No app class: the intent targets another app or cannot be resolved.
		if (cls == null) {
			// A plain start outside the app is only noted; the app stays where it is.
			if (request < 0) {
				notes.add("started outside the app: " + intent);
				return;
			}
			// A start for result waits in pending; the top is only paused, so resumeTop later
			// resumes it without a restart.
			pending.add(e);
			if (top != null)
				pause(top);
			return;
		}
		e.ctl = Robolectric.buildActivity(cls, intent);
		e.act = e.ctl.get();
		if (first == null)
			first = e.act;
		// The old top is paused before the new one is created, as the platform orders it.
		if (top != null)
			pause(top);
		// Pushed before create so reconcile finds it even when it finishes in onCreate.
		stack.add(e);
		e.ctl.create();
		// An activity finishing in onCreate is not started; the old top stays paused, not stopped,
		// until reconcile resumes it.
		if (e.act.isFinishing())
			return;
		e.ctl.start().postCreate(null).resume().visible().topActivityResumed(true);
		e.started = e.resumed = true;
		// The old top is stopped only after the new one is resumed and visible.
		if (top != null)
			stop(top);
	}

	private Class<? extends Activity> appActivity(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			// Implicit intents are resolved through the package manager to find their target.
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo != null)
				cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		// Only activities in the app's own package are built; anything else is treated as outside.
		if (cn == null || !app.getPackageName().equals(cn.getPackageName()))
			return null;
		try {
			return Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return null;
		} catch (ClassCastException e) {
			return null;
		}
	}

	private void pause(Entry e) {
		if (e.resumed) {
			e.ctl.pause();
			e.resumed = false;
		}
	}

	private void stop(Entry e) {
		pause(e);
		if (e.started) {
			e.ctl.stop();
			e.started = false;
			// Marks that a later resume must restart the activity first.
			e.stopped = true;
		}
	}

	/**
	 * Takes finishing activities off the stack (a finishing tab activity finishes its parent, as
	 * Activity.finish asks the parent), hands their results to the callers and resumes the new top.
	 * A finishing TabActivity (MainActivity) is not destroyed: its onDestroy ends the process.
	 */
	private void reconcile() {
		// First pass: an activity group whose current child is finishing is finished itself.
		for (Entry e : stack) {
			if (e.act instanceof ActivityGroup && !e.act.isFinishing()) {
				Activity c = ((ActivityGroup) e.act).getCurrentActivity();
				if (c != null && c.isFinishing())
					e.act.finish();
			}
		}
		// Every finishing entry is collected and removed in stack order before any callbacks run.
		List<Entry> gone = new ArrayList<Entry>();
		for (Iterator<Entry> it = stack.iterator(); it.hasNext();) {
			Entry e = it.next();
			if (e.act.isFinishing()) {
				gone.add(e);
				it.remove();
			}
		}
		for (Entry e : gone) {
			// Pause, then result to the caller, then resume of the new top, matching the
			// platform's order.
			pause(e);
			// Results go back only for starts for result that had a known caller.
			if (e.caller != null && e.request >= 0) {
				ShadowActivity s = Shadow.extract(e.act);
				deliver(e.caller, e.request, s.getResultCode(), s.getResultIntent());
			}
		}
		// The new top is resumed before the finished activities are stopped and destroyed.
		resumeTop();
		for (Entry e : gone) {
			if (e.act instanceof TabActivity)
				continue;
			stop(e);
			e.ctl.destroy();
		}
	}

	private void resumeTop() {
		Entry t = topEntry();
		// A waiting request keeps the top paused until answer or cancel; an already resumed top is
		// left alone.
		if (t == null || t.resumed || !pending.isEmpty())
			return;
		if (t.stopped) {
			t.ctl.restart();
			t.stopped = false;
			t.started = true;
		}
		t.ctl.resume().topActivityResumed(true);
		t.resumed = true;
	}

	private void deliver(Activity caller, int request, int result, Intent data) {
		ShadowActivity s = Shadow.extract(caller);
		// Dispatches through the caller's shadow, so onActivityResult runs on that activity
		// directly, including a tab's child activity.
		s.internalCallDispatchActivityResult(null, request, result, data);
	}

	// ---- commands

	private void click(View v) {
		// Walks from the view up through its parents while the parent is itself a View.
		for (View n = v; n != null; n = n.getParent() instanceof View ? (View) n.getParent() : null) {
			// The nearest clickable ancestor takes the click; a disabled one fails the command
			// with "disabled".
			if (n.isClickable() || n.hasOnClickListeners()) {
				if (!n.isEnabled())
					throw new IllegalStateException("disabled");
				n.performClick();
				return;
			}
			// A view directly inside a list or grid is clicked as that row, by its adapter
			// position.
			if (n.getParent() instanceof AdapterView) {
				AdapterView<?> av = (AdapterView<?>) n.getParent();
				int pos = av.getPositionForView(n);
				av.performItemClick(n, pos, av.getItemIdAtPosition(pos));
				return;
			}
		}
		// No clickable ancestor and no row: a tap at the view's centre is sent through its root,
		// so touch listeners still see it.
		touch(v, 0, 0);
	}

	private void type(View v, String text) {
		if (!(v instanceof EditText))
			throw new IllegalArgumentException("not a text field: " + simple(v));
		EditText e = (EditText) v;
		// Focus first, so focus listeners run before the text changes; setText replaces any
		// earlier text.
		e.requestFocus();
		e.setText(text);
		e.setSelection(e.length());
	}

	private void item(View v, int n) {
		// The first list or grid found depth-first in the view or its descendants.
		AdapterView<?> av = adapterView(v);
		if (av == null)
			throw new IllegalArgumentException("no list or grid in " + simple(v));
		// Bounds are checked against the adapter's count, not the rows on screen.
		if (n < 0 || n >= av.getCount())
			throw new IllegalArgumentException("no row " + n + " (rows=" + av.getCount() + ")");
		// Child index is position minus first visible: with rows 10 to 19 shown, row 12 is child
		// 2.
		View row = av.getChildAt(n - av.getFirstVisiblePosition());
		if (row == null) {
			// An off-screen row is scrolled to and laid out before it is clicked.
			av.setSelection(n);
			step();
			row = av.getChildAt(n - av.getFirstVisiblePosition());
		}
		av.performItemClick(row, n, av.getItemIdAtPosition(n));
	}

	private static AdapterView<?> adapterView(View v) {
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				AdapterView<?> a = adapterView(g.getChildAt(i));
				if (a != null)
					return a;
			}
		}
		return null;
	}

	private void swipe(View v, String dir) {
		if (v == null) {
			List<View> ws = windows();
			if (ws.isEmpty())
				throw new IllegalStateException("no window");
			// Without a view the topmost window is swiped.
			v = ws.get(ws.size() - 1);
		}
		float w = v.getWidth(), h = v.getHeight();
		// The finger moves 80% of the width sideways or 60% of the height vertically; "left" on a
		// 1080-wide view gives dx -864.
		if (dir.equals("left"))
			touch(v, -0.8f * w, 0);
		else if (dir.equals("right"))
			touch(v, 0.8f * w, 0);
		else if (dir.equals("up"))
			touch(v, 0, -0.6f * h);
		else if (dir.equals("down"))
			touch(v, 0, 0.6f * h);
		else
			throw new IllegalArgumentException("swipe X left|right|up|down");
		// One second of clock in 20 ms slices lets flings and page settling finish, with frames
		// drawn.
		for (int i = 0; i < 50; i++)
			loop(20);
	}

	/** A finger down at the view's centre, moved by (dx, dy) over 100 ms, then up: a tap when both are 0. */
	private void touch(View v, float dx, float dy) {
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Centre in window coordinates, because events are dispatched on the root view.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		send(root, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// A tap sends no moves; a drag sends 10 moves 10 ms apart and the up 10 ms after the last.
		int steps = dx == 0 && dy == 0 ? 0 : 10;
		for (int i = 1; i <= steps; i++) {
			// The looper is idled directly, not through loop, so no frame or follow runs between
			// moves.
			main.idleFor(10, TimeUnit.MILLISECONDS);
			// Each move is a fraction of the whole: dx -864 puts the first move at x-86.4, the
			// last at x-864.
			send(root, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + dx * i / steps, y + dy * i / steps, 0));
		}
		main.idleFor(10, TimeUnit.MILLISECONDS);
		send(root, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private static void send(View root, MotionEvent ev) {
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		root.dispatchTouchEvent(ev);
		// The event is recycled right after dispatch, so nothing may keep a reference to it.
		ev.recycle();
	}

	private void tab(int n) {
		// Tabs belong to the top TabActivity, not to its current child.
		Activity a = top();
		if (!(a instanceof TabActivity))
			throw new IllegalStateException("no tabs on this screen");
		TabWidget w = ((TabActivity) a).getTabWidget();
		if (n < 0 || n >= w.getTabCount())
			throw new IllegalArgumentException("tabs are 0.." + (w.getTabCount() - 1));
		// Clicking the tab's view goes through the TabHost's own tab change, as a user's touch
		// would.
		w.getChildTabViewAt(n).performClick();
	}

	private void back() {
		List<View> ws = windows();
		// A window over the activity takes back first: a dialog through onBackPressed, anything
		// else as a back key down and up on its root.
		if (ws.size() > 1) {
			View root = ws.get(ws.size() - 1);
			Dialog d = dialogOf(root);
			if (d != null) {
				d.onBackPressed();
			} else {
				long t = SystemClock.uptimeMillis();
				root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
				root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
			}
			return;
		}
		Activity f = foreground();
		if (f == null)
			throw new IllegalStateException("no activity");
		// Otherwise the foreground activity, which inside tabs is the current tab's child.
		f.onBackPressed();
	}

	/** Answers the latest pending request outside the app (gallery, camera, crop) with a file. */
	private void answer(File file) throws IOException {
		if (pending.isEmpty())
			throw new IllegalStateException("nothing asks for a result");
		if (!file.isFile())
			throw new IllegalArgumentException("no file " + file);
		// The latest request is answered first.
		Intent req = pending.get(pending.size() - 1).intent;
		// A chooser is unwrapped so the inner request decides the kind of reply.
		if (Intent.ACTION_CHOOSER.equals(req.getAction()) && req.getParcelableExtra(Intent.EXTRA_INTENT) != null)
			req = req.getParcelableExtra(Intent.EXTRA_INTENT);
		Intent data = new Intent();
		if (CROP.equals(req.getAction())) {
			// A crop reply is the decoded image, scaled to outputX by outputY when both are
			// positive: 200 and 200 give a 200x200 bitmap.
			byte[] bytes = Files.readAllBytes(file.toPath());
			Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (b == null)
				throw new IllegalArgumentException("not an image: " + file);
			int w = req.getIntExtra("outputX", 0), h = req.getIntExtra("outputY", 0);
			data.putExtra("data", w > 0 && h > 0 ? Bitmap.createScaledBitmap(b, w, h, true) : b);
		} else {
			// Video when the action is video capture, the type starts with "video" or the data
			// path contains "/video/"; the file is added through Media.add and its Uri replied.
			boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(req.getAction())
					|| (req.getType() != null && req.getType().startsWith("video"))
					|| (req.getData() != null && req.getData().getPath() != null && req.getData().getPath().contains("/video/"));
			data.setData(Media.add(file, video));
		}
		finishPending(Activity.RESULT_OK, data);
	}

	private void finishPending(int result, Intent data) {
		if (pending.isEmpty())
			throw new IllegalStateException("nothing asks for a result");
		// Requests are answered last in, first out.
		Entry p = pending.remove(pending.size() - 1);
		deliver(p.caller, p.request, result, data);
		// The top resumes only once no request is left waiting.
		resumeTop();
	}

	/** The device's network: wifi, mobile (3G) or off. */
	public void net(String mode) {
		boolean wifi = mode.equals("wifi"), mobile = mode.equals("mobile");
		if (!wifi && !mobile && !mode.equals("off"))
			throw new IllegalArgumentException("net wifi|mobile|off");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager s = Shadow.extract(cm);
		// Both networks are set each time; the one not chosen is disconnected.
		NetworkInfo w = network(wifi, ConnectivityManager.TYPE_WIFI, 0);
		// Mobile reports the UMTS (3G) subtype.
		NetworkInfo m = network(mobile, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		s.setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		s.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		// Off leaves no active network.
		s.setActiveNetworkInfo(wifi ? w : mobile ? m : null);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
		// Tells the app's receivers about the change; the no-connectivity extra is true only for
		// off.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !wifi && !mobile));
	}

	private static NetworkInfo network(boolean on, int type, int subtype) {
		// Both networks report as available; only their states differ between on and off.
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, subtype, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private void push(String title, String text) {
		// A false return from deliver fails the command with an error note.
		if (!FrontiaPush.deliver(null, title, text))
			throw new IllegalStateException("the app has not started push work");
	}

	/** Another app on the device, as far as the app sees it: its package is installed. */
	public void install(String pack) {
		// Only the package names are set, so lookups by package name find it; it declares no
		// components.
		PackageInfo p = new PackageInfo();
		p.packageName = pack;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pack;
		ShadowPackageManager s = Shadow.extract(app.getPackageManager());
		s.installPackage(p);
	}

	/** The device's fix at (lat, lon), and the city its geocoder answers for it (none for no city). */
	public void locate(double lat, double lon, String city) {
		Address a = new Address(Locale.CHINA);
		a.setLatitude(lat);
		a.setLongitude(lon);
		a.setLocality(city);
		a.setAddressLine(0, city);
		// An empty city makes the geocoder answer no address.
		Shadows.DeviceGeocoder.answer(city.isEmpty() ? Collections.<Address>emptyList() : Collections.singletonList(a));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager s = Shadow.extract(lm);
		// Each enabled provider except the passive one gets the fix, 30 m accurate and stamped
		// with the current times.
		for (String provider : lm.getProviders(true)) {
			if (provider.equals(LocationManager.PASSIVE_PROVIDER))
				continue;
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setAccuracy(30);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			s.simulateLocation(l);
		}
	}

	/** Draws the top activity's window and the windows over it into a PNG. */
	private void shot(File file) throws IOException {
		List<View> ws = windows();
		if (ws.isEmpty())
			throw new IllegalStateException("no window");
		View base = ws.get(0);
		// At least 1 pixel each way, so a window not yet laid out still gives a file.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// Black shows wherever the base window does not draw.
		c.drawColor(Color.BLACK);
		base.draw(c);
		Rect screen = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		for (View r : ws.subList(1, ws.size())) {
			int gravity = Gravity.CENTER, x = 0, y = 0;
			if (r.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) r.getLayoutParams();
				// Dimming paints over everything drawn so far; a dimAmount of 0.6 gives alpha 153.
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
					c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
				// A gravity of 0 is taken as centred.
				gravity = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
				x = lp.x;
				y = lp.y;
			}
			Rect out = new Rect();
			// Places the window on the screen by gravity and offset: a 300-wide centred dialog on
			// a 1080-wide screen gets left 390.
			Gravity.apply(gravity, r.getWidth(), r.getHeight(), screen, x, y, out);
			c.save();
			c.translate(out.left, out.top);
			r.draw(c);
			c.restore();
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		// The stream is closed in finally even when compress throws.
		OutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		notes.add("shot: " + file.getAbsolutePath());
	}

	// ---- screen

	/** The screen as text: activity, tab, fragment, views, list rows, windows over it, pending, toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Entry t = topEntry();
		if (t == null) {
			sb.append("no activity: the app has finished\n");
		} else {
			sb.append("activity: ").append(simple(t.act));
			if (t.act instanceof TabActivity) {
				TabHost h = ((TabActivity) t.act).getTabHost();
				sb.append("  tab ").append(h.getCurrentTab()).append(" (").append(h.getCurrentTabTag()).append(')');
				// A TabActivity is an ActivityGroup, so its current tab's activity is shown after
				// the tag.
				Activity c = ((ActivityGroup) t.act).getCurrentActivity();
				if (c != null)
					sb.append(" > ").append(simple(c));
			}
			Activity f = foreground();
			// Fragments are read from the foreground activity, which inside tabs is the child
			// activity.
			if (f instanceof FragmentActivity) {
				String fr = fragments(((FragmentActivity) f).getSupportFragmentManager());
				if (fr.length() > 0)
					sb.append("  fragment: ").append(fr);
			}
			// The stack is listed only when there is more than one activity.
			if (stack.size() > 1) {
				sb.append("  stack:");
				for (Entry e : stack)
					sb.append(' ').append(simple(e.act));
			}
			// render rebuilds the index, so find resolves the names printed here.
			sb.append('\n').append(render());
		}
		for (Entry p : pending)
			sb.append("pending: ").append(request(p.intent)).append("  (answer FILE | cancel)\n");
		int n = ShadowToast.shownToastCount();
		// Only toasts new since the last screen: with 2 reported and 5 shown, the latest text is
		// printed with "(+2 before)".
		if (n > toasts) {
			String text = ShadowToast.getTextOfLatestToast();
			// A toast with no text is one with a custom view.
			sb.append("toast: ").append(text == null ? "(custom view)" : text);
			if (n - toasts > 1)
				sb.append("  (+").append(n - toasts - 1).append(" before)");
			sb.append('\n');
			toasts = n;
		}
		for (String s : notes)
			sb.append(s).append('\n');
		// Notes are printed once and then dropped.
		notes.clear();
		return sb.toString();
	}

	private static String request(Intent i) {
		// A chooser is shown through its inner request, followed by action, data and type.
		Intent inner = Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : null;
		if (inner != null)
			return "chooser for " + request(inner);
		return i.getAction() + (i.getData() != null ? " " + i.getData() : "") + (i.getType() != null ? " " + i.getType() : "");
	}

	private String fragments(FragmentManager fm) {
		StringBuilder s = new StringBuilder();
		List<Fragment> list = fm == null ? null : fm.getFragments();
		if (list == null)
			return "";
		for (Fragment f : list) {
			// Only fragments that are visible and user-visible are shown; children follow in
			// brackets, as "A[B, C], D".
			if (f == null || !f.isVisible() || !f.getUserVisibleHint())
				continue;
			if (s.length() > 0)
				s.append(", ");
			s.append(simple(f));
			String c = fragments(children(f));
			if (c.length() > 0)
				s.append('[').append(c).append(']');
		}
		return s.toString();
	}

	/** The fragment's child manager if it has made one (asking getChildFragmentManager would make it). */
	private static FragmentManager children(Fragment f) {
		try {
			// Reads the private field directly; any failure gives null, so that fragment's
			// children are left out.
			Field m = Fragment.class.getDeclaredField("mChildFragmentManager");
			m.setAccessible(true);
			return (FragmentManager) m.get(f);
		} catch (Exception e) {
			return null;
		}
	}

	/** The top activity's window, then the windows over it (dialogs, popups) in the order they opened. */
	private List<View> windows() {
		List<View> ws = new ArrayList<View>();
		Activity a = top();
		if (a == null || a.getWindow() == null)
			return ws;
		View decor = a.getWindow().getDecorView();
		ws.add(decor);
		// a window belongs to the top activity when its token is the activity's or that of a window already taken
		List<Object> tokens = new ArrayList<Object>();
		// Tokens start with the activity window's token and its decor's window token.
		tokens.add(a.getWindow().getAttributes().token);
		tokens.add(decor.getWindowToken());
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View r = g.getRootView(name);
			// The decor itself, invisible or detached roots and roots without window layout params
			// are skipped.
			if (r == null || r == decor || r.getVisibility() != View.VISIBLE || !r.isAttachedToWindow()
					|| !(r.getLayoutParams() instanceof WindowManager.LayoutParams))
				continue;
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) r.getLayoutParams();
			// Other activities' base windows are left out; a window whose token is already taken
			// joins, and its own token is added so a popup from a dialog counts too.
			if (lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && tokens.contains(lp.token)) {
				ws.add(r);
				tokens.add(r.getWindowToken());
			}
		}
		return ws;
	}

	private static Dialog dialogOf(View root) {
		// The shown dialog whose decor is this root, if any.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == root)
				return d;
		return null;
	}

	private String render() {
		// Cleared per render, so names count from 1 on each screen.
		index.clear();
		seen.clear();
		StringBuilder sb = new StringBuilder();
		List<View> ws = windows();
		// The field is the loop variable so name can stamp each node with its window; afterwards
		// it holds the window count.
		for (window = 0; window < ws.size(); window++) {
			View root = ws.get(window);
			if (window > 0) {
				Dialog d = dialogOf(root);
				// Header for each window over the activity: the dialog's class, "popup" when the
				// root's class name contains Popup, or "window".
				sb.append(d != null ? "dialog " + simple(d) : root.getClass().getName().contains("Popup") ? "popup" : "window")
						.append('\n');
			}
			dump(root, 1, sb);
		}
		return sb.toString();
	}

	private void dump(View v, int depth, StringBuilder sb) {
		// Invisible and gone views are skipped with their whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// name indexes every visible view visited, printed or not, so find can reach unprinted
		// views by text or id.
		String name = name(v);
		String text = text(v);
		int d = depth;
		boolean own = name != null && !name.startsWith("android:");
		// A view is printed when it has an app id, text, or is a kind the user reads or acts on;
		// other views pass their children through at the same depth.
		if (own || text != null || v instanceof Checkable || v instanceof AdapterView || v instanceof WebView
				|| v instanceof TabWidget) {
			indent(sb, depth).append(simple(v));
			if (name != null)
				sb.append(" #").append(name);
			if (text != null)
				sb.append(' ').append(text);
			state(v, sb);
			if (v instanceof AdapterView)
				sb.append(" rows=").append(((AdapterView<?>) v).getCount());
			if (v instanceof WebView)
				sb.append(" url=").append(((WebView) v).getUrl());
			if (v instanceof ViewPager)
				sb.append(" page=").append(((ViewPager) v).getCurrentItem());
			if (!v.isEnabled())
				sb.append(" (disabled)");
			sb.append('\n');
			// Children of a printed view are indented one level further.
			d++;
		}
		// Lists and grids print their rows instead of walking children.
		if (v instanceof AdapterView) {
			rows((AdapterView<?>) v, d, sb);
		} else if (v instanceof ViewGroup && !(v instanceof WebView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				if (!outside(g, g.getChildAt(i)))
					dump(g.getChildAt(i), d, sb);
		}
	}

	private void rows(AdapterView<?> av, int depth, StringBuilder sb) {
		// Row numbers are adapter positions: first visible position plus child index.
		int first = av.getFirstVisiblePosition();
		for (int i = 0; i < av.getChildCount(); i++) {
			View row = av.getChildAt(i);
			if (row.getVisibility() != View.VISIBLE)
				continue;
			StringBuilder parts = new StringBuilder();
			List<View> nested = new ArrayList<View>();
			// The row is flattened onto one line; lists inside it are dumped below at one more
			// level.
			inline(row, parts, nested);
			indent(sb, depth).append('[').append(first + i).append(']').append(parts).append('\n');
			for (View n : nested)
				dump(n, depth + 1, sb);
		}
	}

	/** One row on one line: ids, texts and states; lists inside the row come after it. */
	private void inline(View v, StringBuilder parts, List<View> nested) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Lists inside a row are deferred to lines of their own.
		if (v instanceof AdapterView) {
			nested.add(v);
			return;
		}
		String name = name(v);
		String text = text(v);
		// an image in a row (a mark such as "new") shows as its description
		if (text == null && !(v instanceof TextView) && v.getContentDescription() != null)
			text = "(" + v.getContentDescription() + ")";
		StringBuilder s = new StringBuilder();
		// An id is shown only on parts with text or that can be checked or clicked, so layout ids
		// stay out; name still indexes the view.
		if (name != null && (text != null || v instanceof Checkable || v.isClickable() || v.hasOnClickListeners()))
			s.append(" #").append(name);
		if (text != null)
			s.append(' ').append(text);
		state(v, s);
		if (s.length() > 0)
			parts.append(parts.length() > 0 ? " |" : "").append(s);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				if (!outside(g, g.getChildAt(i)))
					inline(g.getChildAt(i), parts, nested);
		}
	}

	private static void state(View v, StringBuilder sb) {
		if (v instanceof Checkable)
			sb.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
		if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate())
			sb.append(' ').append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
	}

	/** A child that a pager or horizontal scroller has moved out of its parent's view. */
	private static boolean outside(ViewGroup g, View c) {
		// A view or parent not yet laid out counts as inside.
		if (g.getWidth() == 0 || c.getWidth() == 0)
			return false;
		// Left edge in the parent's visible coordinates: with the parent 1080 wide scrolled to
		// 1080, a child at left 0 ends at 0 and counts as outside.
		float left = c.getLeft() + c.getTranslationX() - g.getScrollX();
		return left + c.getWidth() <= 0 || left >= g.getWidth();
	}

	/** The view's id name ("name", "name:2" for the second on screen, "android:name"); indexes the view. */
	private String name(View v) {
		String base = null, name = null;
		int id = v.getId();
		// Ids with a zero top byte, such as generated ones, have no resource name and are not
		// looked up.
		if (id != View.NO_ID && (id >>> 24) != 0) {
			try {
				Resources r = v.getResources();
				// Framework ids get the "android:" prefix, and dump does not count them as the
				// app's own.
				base = ("android".equals(r.getResourcePackageName(id)) ? "android:" : "") + r.getResourceEntryName(id);
				Integer k = seen.get(base);
				// Counted across all windows of one render: the second "title" is "title:2".
				k = k == null ? 1 : k + 1;
				seen.put(base, k);
				name = k == 1 ? base : base + ":" + k;
			} catch (Resources.NotFoundException e) {
				// An id the resources cannot name leaves the view unnamed.
				base = null;
			}
		}
		// Every visited view is indexed, named or not.
		index.add(new Node(v, base, name, window));
		return name;
	}

	private static String text(View v) {
		if (!(v instanceof TextView))
			return null;
		TextView t = (TextView) v;
		// Text is preferred, then the hint as hint="..."; a view with neither has no text.
		if (t.getText() != null && t.getText().length() > 0)
			return quote(t.getText());
		if (t.getHint() != null && t.getHint().length() > 0)
			return "hint=" + quote(t.getHint());
		return null;
	}

	private static String quote(CharSequence s) {
		// Newlines become spaces, and text over 60 characters is cut with an ellipsis.
		String q = s.toString().replace('\n', ' ').trim();
		return "\"" + (q.length() > 60 ? q.substring(0, 60) + "…" : q) + "\"";
	}

	private static StringBuilder indent(StringBuilder sb, int depth) {
		// Two spaces per level.
		for (int i = 0; i < depth; i++)
			sb.append("  ");
		return sb;
	}

	/** A view by id name ("name" or "name:k" as printed) or, failing that, by its text or hint; topmost window first. */
	public View find(String x) {
		// render builds the index from the screen as it is now.
		render();
		// Only a name ending in ":digits" is matched exactly, anywhere on screen.
		boolean exact = x.matches(".*:\\d+");
		for (Node n : index)
			if (exact && x.equals(n.name))
				return n.view;
		// Otherwise topmost window first: the first view with that id name, then a view whose
		// whole text, hint or description equals it.
		for (int w = window - 1; w >= 0; w--) {
			for (Node n : index)
				if (n.window == w && x.equals(n.base))
					return n.view;
			for (Node n : index)
				if (n.window == w && x.equals(plain(n.view)))
					return n.view;
		}
		// Last, a view whose text, hint or description contains the string, again topmost window
		// first.
		for (int w = window - 1; w >= 0; w--)
			for (Node n : index) {
				String p = plain(n.view);
				if (n.window == w && p != null && p.contains(x))
					return n.view;
			}
		throw new IllegalArgumentException("no view " + x + " on the screen");
	}

	private static String plain(View v) {
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText() != null && t.getText().length() > 0)
				return t.getText().toString().trim();
			if (t.getHint() != null)
				return t.getHint().toString().trim();
		}
		// Views without text or hint, images included, are found by their content description.
		return v.getContentDescription() == null ? null : v.getContentDescription().toString().trim();
	}

	// ---- helpers

	private static String simple(Object o) {
		Class<?> c = o.getClass();
		// Anonymous classes have an empty simple name, so the first named superclass is used, such
		// as Dialog.
		while (c.getSimpleName().isEmpty())
			c = c.getSuperclass();
		return c.getSimpleName();
	}

	private static String explain(Throwable e) {
		Throwable root = e;
		// Goes to the deepest cause, stopping at one that is its own cause.
		while (root.getCause() != null && root.getCause() != root)
			root = root.getCause();
		StringBuilder s = new StringBuilder(root.toString());
		for (StackTraceElement f : root.getStackTrace())
			if (f.getClassName().startsWith("com.dalsatec.")) {
				s.append(" at ").append(f);
				break;
			}
		return s.toString();
	}

	/** Words of a command line; "double quotes" keep spaces in one word. */
	static List<String> words(String line) {
		List<String> w = new ArrayList<String>();
		StringBuilder cur = null;
		boolean quoted = false;
		for (char ch : line.trim().toCharArray()) {
			if (ch == '"') {
				// A quote toggles and starts a word even when empty, so "" gives an empty word and
				// a"b c"d gives one word "ab cd".
				quoted = !quoted;
				if (cur == null)
					cur = new StringBuilder();
			} else if (Character.isWhitespace(ch) && !quoted) {
				// Whitespace outside quotes ends a word; runs of it give no empty words.
				if (cur != null)
					w.add(cur.toString());
				cur = null;
			} else {
				if (cur == null)
					cur = new StringBuilder();
				cur.append(ch);
			}
		}
		if (cur != null)
			w.add(cur.toString());
		return w;
	}

	private static String arg(List<String> a, int i) {
		// A missing argument fails the command with its index and the command word.
		if (i >= a.size())
			throw new IllegalArgumentException("missing argument " + i + " of " + a.get(0));
		return a.get(i);
	}

	/** Words from i on, joined by single spaces (may be empty only where a text may be). */
	private static String rest(List<String> a, int i) {
		StringBuilder s = new StringBuilder();
		// Unquoted runs of spaces collapse to one: "type f  a   b" gives "a b", while a quoted "a
		// b" keeps its spaces.
		for (int k = i; k < a.size(); k++)
			s.append(k > i ? " " : "").append(a.get(k));
		return s.toString();
	}
}
