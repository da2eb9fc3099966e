package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.webkit.WebView;
import android.widget.ListView;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.SharedPrefUtils;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * First run switches notifications on; with the app in the background, a push from the
	 * airline's sender with an offer link shows a notification with its text; its tap opens the
	 * popup with the text, and OK opens the link in the browser.
	 */
	@Test
	public void pushShowsNotificationWhoseTapOpensThePopup() throws Exception {
		// The offer link points at the replacement server that notificationsOn started.
		String link = notificationsOn() + "/offers/goa";
		// The process must read as cached before the push arrives, as in the scenario of a user
		// who has left the app.
		inBackground();
		// The link goes in the actions JSON under "^u". This is what the popup's OK button opens.
		deliver(message(AppConstants.SENDER_ID1, "Goa fares from 2999", "{\"^u\":\"" + link + "\"}"));
		List<Notification> shown = shadowOf(notificationManager()).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Goa fares from 2999", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent stands for the user's tap on the notification.
		shown.get(0).contentIntent.send();
		CustomDataActivity popup = AppHost.follow(CustomDataActivity.class);
		assertTrue(AppHost.texts(popup).contains("Goa fares from 2999"));
		popup.findViewById(R.id.btnPositivePopup).performClick();
		Intent browser = AppHost.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
	}

	/**
	 * The app shows a push only while its notification preference is on and the push names its
	 * sender: with the preference off, or without a sender, nothing shows.
	 */
	@Test
	public void pushShownOnlyWithPreferenceOnAndSender() {
		notificationsOn();
		setNotificationPreference(false);
		// This push arrives while the preference is off and must leave nothing shown.
		deliver(message(AppConstants.SENDER_ID1, "While off", null));
		setNotificationPreference(true);
		// This push has no "from" key at all.
		deliver(message(null, "Without sender", null));
		deliver(message(AppConstants.SENDER_ID1, "Shown", null));
		List<Notification> shown = shadowOf(notificationManager()).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Shown", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * The header's bell counts the unread message and opens the message center, which lists it and
	 * a message that arrives meanwhile; a tap shows the message in MessageViewActivity and marks it
	 * read.
	 */
	@Test
	public void messageCenterListsAndOpensMessage() {
		String base = AppHost.startServer();
		AppHost.returningUser();
		RichPushInbox inbox = UAirship.shared().getInbox();
		// m1 is dated a minute back, so it is the older of the two messages.
		RichPushMessage sale = new RichPushMessage("m1", "Monsoon sale", new Date(System.currentTimeMillis() - 60000),
				null, base + "/inbox/m1.html");
		inbox.addMessage(sale);
		HtmlViewerForHome home = AppHost.launchHome();
		assertEquals("1", home.tv_notification_count.getText().toString());

		home.iv_notification_icon.performClick();
		UrbanMessageCenter center = AppHost.follow(UrbanMessageCenter.class);
		// m2 is added while the message center is open. awaitText waits for the list to pick it
		// up.
		inbox.addMessage(new RichPushMessage("m2", "New route to Bali", new Date(), null, base + "/inbox/m2.html"));
		AppHost.awaitText(center, "New route to Bali");
		assertTrue(AppHost.texts(center).contains("Monsoon sale"));

		ListView list = (ListView) center.findViewById(R.id.lv_messages);
		// The assertions below expect the first row to be the sale message.
		AppHost.tap(list.getChildAt(0));
		MessageViewActivity message = AppHost.follow(MessageViewActivity.class);
		assertEquals(sale.getMessageBodyUrl(), shadowOf((WebView) message.findViewById(R.id.message_webview)).getLastLoadedUrl());
		assertTrue(sale.isRead());
	}

	/** First run: the splash opens Settings, which switches notifications on with the server. */
	private static String notificationsOn() {
		String base = AppHost.startServer();
		AppHost.launch();
		// The splash waits before opening Settings. Two seconds of clock let it go on.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		AppHost.idle();
		AppHost.follow(Settings.class);
		final PushManager push = UAirship.shared().getPushManager();
		// Notifications are switched on asynchronously after Settings opens.
		AppHost.await("notifications switched on", () -> push.getUserNotificationsEnabled());
		return base;
	}

	/** The app's process as Android lists it once the user has left the app. */
	private static void inBackground() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app().getPackageName(), Process.myPid(), new String[] { app().getPackageName() });
		// IMPORTANCE_CACHED is the importance Android reports for a process with no visible
		// screen.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	private static void setNotificationPreference(boolean on) {
		SharedPrefUtils.setValue(app(), SharedPreferenceStrings.APP_PREFERENCES,
				new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION, "" + on));
	}

	/** A push as the push service sends it: sender, alert and actions. */
	private static Bundle message(String sender, String alert, String actions) {
		Bundle b = new Bundle();
		if (sender != null)
			b.putString("from", sender);
		b.putString(PushMessage.EXTRA_ALERT, alert);
		if (actions != null)
			b.putString(PushMessage.EXTRA_ACTIONS, actions);
		return b;
	}

	/** Hands the push to the service the manifest names for messaging events; waits until it is handled. */
	private static void deliver(Bundle message) {
		Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName())
				.putExtras(message);
		ResolveInfo info = app().getPackageManager().resolveService(event, 0);
		// This checks that the manifest routes messaging events to this service, so delivery goes
		// the way the system would route it.
		assertEquals(JetFirebaseMessagingService.class.getName(), info.serviceInfo.name);
		final ServiceController<JetFirebaseMessagingService> service = Robolectric
				.buildService(JetFirebaseMessagingService.class, event).create().startCommand(0, 1);
		// The service stops itself once the push is handled.
		AppHost.await("the push handled", () -> shadowOf(service.get()).isStoppedBySelf());
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
