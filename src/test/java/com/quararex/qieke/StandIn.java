package com.quararex.qieke;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: the stand-in server (stubs/server), started once per JVM outside Robolectric's
 * sandbox so that every test class talks to the same one, and the steps a screen test takes.
 */
final class StandIn {
	private StandIn() {
	}

	/** Puts an app on the device whose activity takes plain text sent to it; returns that activity. */
	static ComponentName takesText(String pkg, String activity) throws Exception {
		ComponentName c = new ComponentName(pkg, activity);
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(c, filter);
		return c;
	}

	/**
	 * Turns every location provider on where the screens read them (Robolectric gives the
	 * application and each activity a LocationManager of its own, GPS only): in the application's
	 * and in that of each screen created from now on in this test. Then puts the device at the
	 * given place with a fix stamped in elapsed realtime, so that a later fix counts as later.
	 */
	static void locate(double lat, double lng) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo n : cm.getAllNetworkInfo()) // a device names its networks
			ReflectionHelpers.setField(n, "mTypeName",
					n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");

		Application app = RuntimeEnvironment.getApplication();
		app.unregisterActivityLifecycleCallbacks(PROVIDERS);
		app.registerActivityLifecycleCallbacks(PROVIDERS);
		LocationManager lm = allProviders(app);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
	}

	/** Turns the providers on in a screen's LocationManager as the screen is created. */
	private static final Application.ActivityLifecycleCallbacks PROVIDERS = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityPreCreated(Activity a, Bundle state) {
			allProviders(a);
		}

		public void onActivityCreated(Activity a, Bundle state) {
		}

		public void onActivityStarted(Activity a) {
		}

		public void onActivityResumed(Activity a) {
		}

		public void onActivityPaused(Activity a) {
		}

		public void onActivityStopped(Activity a) {
		}

		public void onActivitySaveInstanceState(Activity a, Bundle state) {
		}

		public void onActivityDestroyed(Activity a) {
		}
	};

	private static LocationManager allProviders(Context c) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		for (String p : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(p, true);
		return lm;
	}

	/** Starts the stand-in server on the ports the app's URLs name, once. */
	static synchronized Object server() throws Exception {
		Object s = System.getProperties().get("standin.server");
		if (s == null) {
			Class<?> c = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
			s = c.getMethod("start", java.nio.file.Path.class, int.class, int.class)
					.invoke(null, Paths.get("stubs/data/seed.json"), 80, 5847);
			System.getProperties().put("standin.server", s);
		}
		return s;
	}

	/**
	 * Robolectric keeps an activity's parent apart from the real one (null for a tab page that
	 * an ActivityGroup starts): a tab page sees the group that hosts it; else the parent a test
	 * gave (setParent). robolectric.properties names this shadow.
	 */
	@Implements(Activity.class)
	public static class TabPage extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = org.robolectric.util.ReflectionHelpers.getField(realActivity, "mParent");
			return parent != null ? parent : super.getParent();
		}
	}

	/**
	 * Logs in through the program's own log-in page, which saves the session as the program
	 * does (auto-login IDs and the user), so that a later start goes straight to the main tabs.
	 */
	static void logIn(String account, String password) {
		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		PageLoginImpl login = Robolectric.buildActivity(PageLoginImpl.class,
				new Intent(app, PageLoginImpl.class)).setup().get();
		PageLoginImpl.getAccountEdit(login).setText(account);
		PageLoginImpl.getPasswordEdit(login).setText(password);
		PageLoginImpl.getLoginButton(login).performClick();
		settle();
		if (!login.isFinishing() || shadowOf(login).getResultCode() != Activity.RESULT_OK)
			throw new AssertionError("log-in failed for " + account);
	}

	/** Starts the launcher with a saved session and returns the main tabs it opens. */
	static PageMainTabGroup mainTabs() {
		activityGroups();
		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		((QKApplication) app).getAppPrefs().edit().putBoolean("4.0.1", false).commit();
		Robolectric.buildActivity(PageWelcome.class).setup();
		settle();
		return follow(app, PageMainTabGroup.class);
	}

	/**
	 * Lets an ActivityGroup (the main tabs, the feed detail) start its children through
	 * LocalActivityManager. On SDK 35 the platform first asks whether the child is an SDK-sandbox
	 * activity, which takes a system context and a package manager call that Robolectric's
	 * ActivityThread lacks (NullPointerException); the app has no sandboxed SDK, so that platform
	 * flag is turned off.
	 */
	static void activityGroups() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class,
				"FEATURE_FLAGS", flags);
	}

	/**
	 * Runs the main looper, moving its clock on by steps of 100 ms (delayed posts run), while the
	 * app's background work answers: its AsyncTasks, which make its requests, run on AsyncTask's
	 * pool. Stops once no task has run and nothing has been queued for a while, or after 60 s.
	 */
	static void settle() {
		org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < end) {
			boolean busy = !main.isIdle() || tasks.getActiveCount() > 0;
			main.idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
			quiet = busy || !main.isIdle() || tasks.getActiveCount() > 0 ? 0 : quiet + 1;
		}
	}

	/** Starts the screen that the last started intent names, and lets it settle. */
	static <T extends Activity> T follow(Application app, Class<T> expected) {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null || next.getComponent() == null
				|| !next.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next);
		ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
		settle();
		return c.get();
	}

	/** Saves the screen as PNG and returns the text it shows, one line per visible text view. */
	static String capture(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder text = new StringBuilder();
		collect(root, text);
		return text.toString();
	}

	/**
	 * Each test stands for a process of its own: when it ends, the timers its screens left (the
	 * main tabs count messages 3 s after they open, ads and the location log later) die with it
	 * instead of firing into the next test with a session that is not theirs. pom.xml names this
	 * listener (surefire) and opens java.util for it.
	 */
	public static class FreshProcess extends org.junit.runner.notification.RunListener {
		@Override
		public void testFinished(org.junit.runner.Description test) throws Exception {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getName().equals("java.util.TimerThread")) {
					java.lang.reflect.Field f = t.getClass().getDeclaredField("queue");
					f.setAccessible(true);
					Object queue = f.get(t);
					java.lang.reflect.Method clear = queue.getClass().getDeclaredMethod("clear");
					clear.setAccessible(true);
					synchronized (queue) {
						clear.invoke(queue); // as Timer.cancel does
						queue.notify();
					}
				}
		}
	}

	private static void collect(View v, StringBuilder text) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			text.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), text);
	}
}
