package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * First run: the splash opens the Welcome settings; its country row opens Country, which lists the
	 * server's countries; the search box narrows them; a tap keeps the pick; Continue opens the home
	 * screen, whose WebView loads the offers page (Settings was left, so the home page reloads it).
	 */
	@Test
	public void firstRunPicksCountryAndContinuesHome() {
		AppHost.startServer();
		AppConstants.isActivityAutoDeepLinkLaunch = false; // as in a fresh process (other tests share the statics)
		AppHost.launch();
		// The splash moves on only after its delay, so the clock is advanced past it before
		// idling.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		AppHost.idle();
		// Settings is built through a controller so that it can be paused, stopped and restarted
		// around the Country screen, as the platform would do.
		ActivityController<Settings> settingsRun = Robolectric.buildActivity(Settings.class, AppHost.nextStarted()).setup();
		Settings settings = settingsRun.get();
		AppHost.awaitText(settings, "Welcome");

		settings.findViewById(R.id.llSettingsCountry).performClick();
		Intent toCountry = AppHost.nextStarted();
		assertEquals(Country.class.getName(), toCountry.getComponent().getClassName());
		settingsRun.pause().stop();
		Country country = (Country) AppHost.start(toCountry);
		final ListView list = (ListView) country.findViewById(R.id.lvCountry);
		AppHost.await("the active countries", () -> list.getAdapter().getCount() > 1);
		((EditText) country.findViewById(R.id.etCountrySearch)).setText("united k");
		// "united k" must leave exactly one row out of the server's list.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		AppHost.tap(row);
		// The tap both stores the pick and finishes Country, with no further button.
		assertTrue(country.isFinishing());
		SharedPreferences pref = RuntimeEnvironment.getApplication()
				.getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES, Context.MODE_PRIVATE);
		assertEquals("GB", pref.getString(SharedPreferenceStrings.PREF_COUNTRY_CODE, null));
		assertEquals("United Kingdom", pref.getString(SharedPreferenceStrings.PREF_COUNTRY_NAME, null));

		settingsRun.restart().resume();
		AppHost.idle();
		assertTrue(AppHost.texts(settings).contains("United Kingdom"));
		settings.findViewById(R.id.btnContinue).performClick();
		AppHost.idle();
		// Settings is paused before the home screen opens, matching the class comment's note that
		// leaving Settings makes home reload its page.
		settingsRun.pause();
		HtmlViewerForHome home = AppHost.follow(HtmlViewerForHome.class);
		WebView web = (WebView) home.findViewById(R.id.htmlViewer);
		assertEquals(AppConstants.Special_Offers, shadowOf(web).getLastLoadedUrl());
	}
}
