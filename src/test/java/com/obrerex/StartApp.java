package com.obrerex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.CountryDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The start command (not a test; surefire runs it only when named):
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=URL] [-Dcountry=IN] [-Dpng=FILE]}.
 * Starts the replacement server on 127.0.0.1, then the app as Android does (the Application, then the
 * manifest's MAIN/LAUNCHER activity, or with {@code link} a VIEW intent resolved through the manifest),
 * follows the screens it starts until it rests, prints the texts of the screen reached and writes a
 * PNG of it (target/screen.png unless {@code png} is given). With {@code country} (a country code) the
 * app starts as a returning user who chose that country before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/** The app counts as resting when no screen was started and no loader showed for this long. */
	private static final long QUIET_MS = 2000;
	/**
	 * This is the upper bound on runToRest's wall time. When it runs out, the current top screen
	 * is returned as it is.
	 */
	private static final long LIMIT_MS = 60000;

	/**
	 * This mirrors the back stack, with the top screen last.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		System.out.println("Replacement server: " + AppHost.startServer());
		Context app = RuntimeEnvironment.getApplication();
		// An empty or unset property means no returning-user setup.
		String country = System.getProperty("country", "").trim();
		if (country.length() > 0) {
			returningUser(country);
		}
		String link = System.getProperty("link", "").trim();
		Intent intent = link.length() > 0
				? new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
				: new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Resolution is kept to this app's own manifest.
		intent.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new AssertionError("No activity of the manifest takes " + intent);
		}
		// The component is made explicit so that open() can load the class by its name.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		System.out.println("Start: " + intent);

		Activity screen = runToRest(intent);
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppHost.texts(screen)) {
			System.out.println("  " + text);
		}
		// WebViews draw nothing here, so their pages are printed instead.
		printPages(screen.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog:");
				for (String text : textsOf(dialog.getWindow().getDecorView())) {
					System.out.println("  " + text);
				}
			}
		}
		File png = new File(System.getProperty("png", "target/screen.png"));
		writePng(screen, png);
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	/** Starts the activity, then each one the app starts, until nothing new happens for QUIET_MS. */
	private Activity runToRest(Intent first) throws Exception {
		open(first);
		long start = System.currentTimeMillis();
		long quietSince = start;
		// The loop runs on the wall clock and polls every 50 ms.
		while (System.currentTimeMillis() - start < LIMIT_MS) {
			AppHost.idle();
			Intent next = AppHost.nextStarted();
			Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
			// Newly started screens are handled first. A screen that starts another and then
			// finishes is closed only after that one has opened.
			if (next != null) {
				open(next);
				quietSince = System.currentTimeMillis();
			} else if (top != null && top.isFinishing()) {
				close();
				quietSince = System.currentTimeMillis();
			} else if (top == null) {
				// Otherwise a.get on the empty stack below would fail without a message.
				throw new AssertionError("The app closed without a screen left");
			} else if (top instanceof SplashScreen) {
				// The splash waits before it opens the first screen: let that time pass.
				ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
			} else if (loaderShowing()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
				break;
			}
			Thread.sleep(50);
		}
		return stack.get(stack.size() - 1).get();
	}

	/** As Android does: the current screen pauses, the new one is created and shown, the old one stops. */
	private void open(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			// The current screen pauses before the new one is created, as on a device.
			below.pause();
		}
		System.out.println("Opens " + intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible on the new screen.
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		if (below != null) {
			below.stop();
			// A screen that finished itself while starting the next one, such as a splash, is
			// destroyed and dropped so it never comes back.
			if (below.get().isFinishing()) {
				below.destroy();
				stack.remove(below);
			}
		}
	}

	/** The top screen finished: it goes, and the one below comes back. */
	private void close() {
		ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
		top.pause();
		if (!stack.isEmpty()) {
			// The screen below goes through onRestart, onStart and onResume.
			stack.get(stack.size() - 1).restart().resume();
		}
		// The finished screen stops and is destroyed only after the one below has resumed, in
		// Android's order.
		top.stop().destroy();
	}

	private static boolean loaderShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A loader is recognized by its tvLoading view.
			if (dialog.isShowing() && dialog.findViewById(R.id.tvLoading) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * What the Country screen and the welcome leave behind: the country (looked up in the server's
	 * active-country list through the app's own request) and the version that was welcomed.
	 */
	private static void returningUser(String code) throws Exception {
		// This throwaway activity gives the request its context and is finished at the end.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final Object[] answer = new Object[1];
		new JetFlightBookingBL(host, new DataListener() {
			@Override
			public void dataRetreived(BLData data) {
				// An answer for another method, or one without data, becomes a message and fails
				// the instanceof check below.
				answer[0] = data.method == BLMethods.BL_ACTIVE_COUNTRIES && data.data != null ? data.data : "no countries";
			}

			@Override
			public void dataRetreivalFailed(BLError error) {
				answer[0] = String.valueOf(error.error);
			}
		}).getActiveCountries();
		AppHost.await("the active countries", () -> answer[0] != null);
		if (!(answer[0] instanceof Vector)) {
			throw new AssertionError("Active countries: " + answer[0]);
		}
		CountryDO chosen = null;
		// Codes compare case-insensitively, so "in" finds IN. If codes repeat, the last match
		// wins.
		for (Object o : (Vector<?>) answer[0]) {
			if (((CountryDO) o).countryCode.equalsIgnoreCase(code)) {
				chosen = (CountryDO) o;
			}
		}
		if (chosen == null) {
			throw new AssertionError("No active country " + code);
		}
		System.out.println("Returning user, country " + chosen.countryCode + " " + chosen.countryName);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(SharedPreferenceStrings.PREF_COUNTRY_CODE, chosen.countryCode)
				.putInt(SharedPreferenceStrings.PREF_COUNTRY_ID, chosen.countryID)
				.putString(SharedPreferenceStrings.PREF_COUNTRY_NAME, chosen.countryName)
				.putBoolean(SharedPreferenceStrings.PREF_IS_COUNTRY_POPUP_ALREADY_SHOWN, true).commit();
		// AppConstants.appVersion is used when the package reports no version name.
		String version = AppConstants.appVersion;
		try {
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			version = name != null ? name : version;
		} catch (PackageManager.NameNotFoundException e) {
			// the default version stays
		}
		app.getSharedPreferences(SharedPreferenceStrings.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(SharedPreferenceStrings.APP_VERSION, version).commit();
		AppHost.processStarts();
		host.finish();
	}

	/** A WebView draws nothing here: the page it was asked to load is printed instead. */
	private static void printPages(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			String url = Shadows.shadowOf((WebView) view).getLastLoadedUrl();
			// The loaded URL is preferred. HTML given through loadData shows as "(HTML text)", and
			// a WebView that loaded nothing shows as "(none)".
			System.out.println("Page: " + (url != null ? url
					: Shadows.shadowOf((WebView) view).getLastLoadData() != null ? "(HTML text)" : "(none)"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printPages(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static List<String> textsOf(View view) {
		List<String> out = new ArrayList<String>();
		AppHost.collect(view, out);
		return out;
	}

	/** Draws the screen's window at the display size into a PNG. */
	private static void writePng(Activity screen, File file) throws Exception {
		DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
		View decor = screen.getWindow().getDecorView();
		// The window is measured and laid out at the display size before drawing. With
		// w360dp-h640dp at xhdpi (2x), that is 720 x 1280 pixels.
		decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			// The directory is created so that the default target/screen.png can be written in a
			// fresh checkout.
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
