package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-side shadows shared by the start and the tests. Robolectric's own TabActivity, TabHost and
 * TabSpec shadows keep the tabs to themselves and never start the tabs' activities; these call the
 * real framework code for every method those shadows take over, so LocalActivityManager runs the
 * tab activities. Use them with {@code @RunWith(DeviceRunner.class)}, which adds {@link #ALL}, or
 * list them in {@code @Config(shadows = {...})}.
 */
public final class Shadows {
	/** Every shadow here (an annotation cannot name this array; see DeviceRunner). */
	public static final Class<?>[] ALL = { RealTabActivity.class, RealTabHost.class, RealTabSpec.class,
			NoSandboxActivities.class, DeviceGeocoder.class };

	/**
	 * Not instantiable; the class only groups the nested shadows and ALL.
	 */
	private Shadows() {
	}

	/** TabActivity (and its ActivityGroup's current activity) as the framework has them. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowTabActivity {
		/**
		 * Robolectric injects the TabActivity being shadowed here; it is the target of every
		 * direct call below.
		 */
		@RealObject
		TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// @Direct runs TabActivity's own getTabHost, not the one ShadowTabActivity supplies.
			return reflector(TabActivityReflector.class, real).getTabHost();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return reflector(TabActivityReflector.class, real).getTabWidget();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// getCurrentActivity is declared on ActivityGroup, so it goes through
			// ActivityGroupReflector even though real is typed as TabActivity.
			return reflector(ActivityGroupReflector.class, real).getCurrentActivity();
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowTabHost {
		@RealObject
		TabHost real;

		/**
		 * Binds a new reflector to real on each call instead of caching one.
		 */
		private TabHostReflector direct() {
			return reflector(TabHostReflector.class, real);
		}

		@Implementation
		protected TabSpec newTabSpec(String tag) {
			return direct().newTabSpec(tag);
		}

		@Implementation
		protected void addTab(TabSpec spec) {
			// The framework addTab is what makes an Intent tab's content go through the TabHost's
			// LocalActivityManager.
			direct().addTab(spec);
		}

		@Implementation
		protected void setCurrentTab(int index) {
			// Switching tabs through the framework builds the new tab's content view, which is the
			// step that starts an Intent tab's activity.
			direct().setCurrentTab(index);
		}

		@Implementation
		protected void setCurrentTabByTag(String tag) {
			direct().setCurrentTabByTag(tag);
		}

		@Implementation
		protected int getCurrentTab() {
			return direct().getCurrentTab();
		}

		@Implementation
		protected String getCurrentTabTag() {
			return direct().getCurrentTabTag();
		}

		@Implementation
		protected void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
			// The listener is stored by the real TabHost, so it fires on tab changes the framework
			// itself makes.
			direct().setOnTabChangedListener(l);
		}

		@Implementation
		protected View getCurrentView() {
			return direct().getCurrentView();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return direct().getTabWidget();
		}
	}

	/**
	 * TabSpec is an inner class of TabHost; forwarding its setters lets the framework record the
	 * indicator and content that the real addTab later reads.
	 */
	@Implements(TabSpec.class)
	public static class RealTabSpec extends ShadowTabHost.ShadowTabSpec {
		@RealObject
		TabSpec real;

		private TabSpecReflector direct() {
			return reflector(TabSpecReflector.class, real);
		}

		@Implementation
		protected String getTag() {
			return direct().getTag();
		}

		@Implementation
		protected TabSpec setIndicator(View view) {
			return direct().setIndicator(view);
		}

		@Implementation
		protected TabSpec setIndicator(CharSequence label) {
			return direct().setIndicator(label);
		}

		@Implementation
		protected TabSpec setIndicator(CharSequence label, Drawable icon) {
			return direct().setIndicator(label, icon);
		}

		/**
		 * Intent content is what turns a tab into an activity; the framework keeps it so
		 * LocalActivityManager can start it when the tab is shown.
		 */
		@Implementation
		protected TabSpec setContent(Intent intent) {
			return direct().setContent(intent);
		}

		@Implementation
		protected TabSpec setContent(TabHost.TabContentFactory factory) {
			return direct().setContent(factory);
		}

		@Implementation
		protected TabSpec setContent(int viewId) {
			return direct().setContent(viewId);
		}
	}

	/** No intent is an SDK-sandbox activity here (the real check fails inside ActivityThread). */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class NoSandboxActivities {
		/**
		 * Static, matching the replaced method, so Robolectric binds it in place of the real
		 * check.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * The device's geocoder: answers what the run or the test set with {@link #answer} (none
	 * by default), whatever the instance.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so every Geocoder instance reads the same list; it starts empty, so lookups
		 * return nothing until answer is called.
		 */
		private static List<Address> answer = new ArrayList<Address>();

		public static void answer(List<Address> addresses) {
			// Copies the argument, so later changes to the caller's list leave the answer alone; a
			// null list throws NullPointerException here.
			answer = new ArrayList<Address>(addresses);
		}

		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder on every run, so callers that check isPresent go on to
			// getFromLocation.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Latitude and longitude are ignored; the result is the first maxResults set addresses
			// in order, as a fresh list. For example, three set and maxResults 1 gives only the
			// first.
			return new ArrayList<Address>(answer.subList(0, Math.min(maxResults, answer.size())));
		}

		@Implementation(minSdk = 33)
		protected void getFromLocation(double latitude, double longitude, int maxResults,
				Geocoder.GeocodeListener listener) {
			// The listener form answers synchronously on the caller's thread with the same list,
			// before this method returns.
			listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
		}

		@Resetter
		public static void reset() {
			answer = new ArrayList<Address>();
		}
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}

	@ForType(ActivityGroup.class)
	interface ActivityGroupReflector {
		@Direct
		Activity getCurrentActivity();
	}

	@ForType(TabHost.class)
	interface TabHostReflector {
		@Direct
		TabSpec newTabSpec(String tag);

		@Direct
		void addTab(TabSpec spec);

		@Direct
		void setCurrentTab(int index);

		@Direct
		void setCurrentTabByTag(String tag);

		@Direct
		int getCurrentTab();

		@Direct
		String getCurrentTabTag();

		@Direct
		void setOnTabChangedListener(TabHost.OnTabChangeListener l);

		@Direct
		View getCurrentView();

		@Direct
		TabWidget getTabWidget();
	}

	@ForType(TabSpec.class)
	interface TabSpecReflector {
		@Direct
		String getTag();

		@Direct
		TabSpec setIndicator(View view);

		@Direct
		TabSpec setIndicator(CharSequence label);

		@Direct
		TabSpec setIndicator(CharSequence label, Drawable icon);

		@Direct
		TabSpec setContent(Intent intent);

		@Direct
		TabSpec setContent(TabHost.TabContentFactory factory);

		@Direct
		TabSpec setContent(int viewId);
	}
}
