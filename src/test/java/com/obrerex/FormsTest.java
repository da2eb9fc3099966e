package com.obrerex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@Test
	public void settings() {
		HtmlViewerForHome home = AppHost.home();
		Settings s = AppHost.menu(home, 34, Settings.class);
		AppHost.idle();
		System.out.println("SETTINGS " + AppHost.texts(s));
	}

	@Test
	public void feedback() {
		HtmlViewerForHome home = AppHost.home();
		Feedback s = AppHost.menu(home, 32, Feedback.class);
		AppHost.idle();
		System.out.println("FEEDBACK " + AppHost.texts(s));
	}

	@Test
	public void refer() {
		HtmlViewerForHome home = AppHost.home();
		ReferFriend s = AppHost.menu(home, 30, ReferFriend.class);
		System.out.println("REFER " + AppHost.texts(s));
	}

	@Test
	public void news() throws Exception {
		HtmlViewerForHome home = AppHost.home();
		NewsUpdate s = AppHost.menu(home, 3, NewsUpdate.class);
		Thread.sleep(3000);
		AppHost.idle();
		System.out.println("NEWS " + AppHost.texts(s));
	}

	@Test
	public void lofares() throws Exception {
		HtmlViewerForHome home = AppHost.home();
		LoFares s = AppHost.menu(home, 29, LoFares.class);
		Thread.sleep(3000);
		AppHost.idle();
		System.out.println("LOFARES " + AppHost.texts(s));
	}
}
