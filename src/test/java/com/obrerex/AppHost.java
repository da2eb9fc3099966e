package com.obrerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.database.DatabaseHelper;
import com.obrerex.server.AirlineServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric as Android does: the Application from the manifest, then the
 * activity that an intent resolves to, following the activities that each screen starts. Web
 * calls go to the replacement server (stubs/) on 127.0.0.1.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the replacement server and points the app's service URLs at it. */
	public static String startServer() {
		return AirlineServer.start();
	}

	/** The activity that the manifest's MAIN/LAUNCHER filter names, started and run to rest. */
	public static Activity launch() {
		// The package limits resolution to the app's own activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(main);
	}

	/**
	 * The app as a returning user sees it: India chosen on the Country screen and the welcome seen
	 * (the preferences those screens keep), then the launcher, whose splash opens the home screen.
	 */
	public static HtmlViewerForHome home() {
		startServer();
		returningUser();
		return launchHome();
	}

	/** The launcher, whose splash opens the home screen of a returning user. */
	public static HtmlViewerForHome launchHome() {
		launch();
		// Moves the paused clock on so that idle runs what the splash posted for later.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		idle();
		return follow(HtmlViewerForHome.class);
	}

	/** India chosen and the welcome seen, saved before the app's process starts. */
	public static void returningUser() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place when processStarts runs
		// onCreate.
		app.getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(SharedPreferenceStrings.PREF_COUNTRY_CODE, "IN")
				.putInt(SharedPreferenceStrings.PREF_COUNTRY_ID, 1)
				.putString(SharedPreferenceStrings.PREF_COUNTRY_NAME, "India")
				.putBoolean(SharedPreferenceStrings.PREF_IS_COUNTRY_POPUP_ALREADY_SHOWN, true).commit();
		app.getSharedPreferences(SharedPreferenceStrings.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(SharedPreferenceStrings.APP_VERSION, AppConstants.appVersion).commit();
		processStarts();
	}

	/**
	 * The app's process starting again with what is saved now (the old one's database connection
	 * closed): Robolectric made the Application before the test wrote its preferences, so its
	 * onCreate runs again (its activity callbacks once).
	 */
	public static void processStarts() {
		DatabaseHelper.closedatabase();
		ObreRexApp app = (ObreRexApp) RuntimeEnvironment.getApplication();
		// Removed first so that the registration onCreate makes is the only one.
		app.unregisterActivityLifecycleCallbacks(app);
		app.onCreate();
	}

	/** Taps a row of the screen's menu and starts the screen it opens. */
	public static <T extends Activity> T menu(BaseActivity screen, int row, Class<T> expected) {
		// The row view comes fresh from the adapter, so the row need not be on screen; the row
		// index doubles as the id.
		screen.listview.performItemClick(screen.listview.getAdapter().getView(row, null, screen.listview), row, row);
		idle();
		return follow(expected);
	}

	/** Starts the activity that the intent resolves to through the manifest. */
	public static Activity start(Intent intent) {
		if (intent.getComponent() == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				throw new AssertionError("No activity for " + intent);
			}
			// Class.forName below needs an explicit class name.
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through create, start and resume, and makes it visible.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that the app asked to start, or null. */
	public static Intent nextStarted() {
		// Each call takes the intent off Robolectric's list, so a started activity is returned
		// once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the next activity the app asked for, and checks that it is of the given class. */
	public static <T extends Activity> T follow(Class<T> expected) {
		Intent next = nextStarted();
		if (next == null) {
			throw new AssertionError("No activity was started; expected " + expected.getSimpleName());
		}
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("Started " + next.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return expected.cast(start(next));
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds (worker threads answer meanwhile), for up to 30 s. */
	public static void await(String what, Callable<Boolean> condition) {
		// Wall-clock time, since the paused main looper's clock does not advance by itself while
		// worker threads run.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("Timed out waiting for " + what);
				}
				// Gives worker threads time to post their answers.
				Thread.sleep(50);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until some shown view of the activity holds the text. */
	public static void awaitText(final Activity activity, final String text) {
		// The texts are joined by List.toString with ", ", so the text can also match across
		// neighbouring views.
		await("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> texts(activity).toString().contains(text));
	}

	/** The texts of the shown views of the activity's window, in order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts of the shown views under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	/** The texts of the dialog that shows last, or none. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog counts as none.
		return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
	}

	/** A finger's tap on the view (down, then up), as a touch listener sees it; then the main thread runs. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Both events share a down time, so they form one gesture at (1, 1) in the view; the clock
		// itself is not advanced.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	static void collect(View view, List<String> out) {
		// A hidden or gone view hides its children too; a visible view scrolled off screen still
		// counts.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are skipped and the rest trimmed.
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
