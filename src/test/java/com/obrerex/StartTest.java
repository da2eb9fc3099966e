package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunOpensWelcomeSettings() {
		AppHost.startServer();
		Activity splash = AppHost.launch();
		assertEquals(SplashScreen.class, splash.getClass());
		SystemClock.sleep(TimeUnit.SECONDS.toMillis(2));
		AppHost.idle();
		Settings settings = AppHost.follow(Settings.class);
		System.out.println(AppHost.texts(settings));
		assertTrue(settings.getIntent().getBooleanExtra("FROM_SPLASH", false));
	}

	@Test
	public void menuOpensFlightStatus() {
		HtmlViewerForHome home = AppHost.home();
		FlightStatusNew status = AppHost.menu(home, 15, FlightStatusNew.class);
		System.out.println(AppHost.texts(status));
	}
}
