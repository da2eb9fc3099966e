/*
 * Robolectric tests that drive the app's trip screens through their views, starting each time from
 * the home screen's menu and checking the texts and dialogs that appear. The helpers chain
 * together: myTrips opens the saved list, openAddTrip follows its add button to the PNR screen,
 * and submit fills the field, clicks and lets the main looper run. addTrip also waits for the PNR
 * screen to finish, then passes its result to the list through the list's shadow. Trips persist in
 * the database between screens, and the @After hook closes it so that each test starts with a new
 * connection.
 */
package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrerex.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My trips: add a trip by its PNR, the saved list, a trip's details and its Samsung Wallet ticket. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	/** A ticketed one-way booking of the replacement server (bookings.json): MR Vikram Shah, 9W 301 BOM-DEL. */
	private static final String PNR = "JWTRPB";

	@After
	public void closeDatabase() {
		// The helper keeps its connection in a static; the next test's app has a new files dir.
		DatabaseHelper.closedatabase();
	}

	@Test
	public void tripDetailsShowPassengersFlightsAndIssueSamsungWalletTicket() {
		// These device settings are made before any screen is created, so every screen opened
		// later sees them. The installed wallet package is also the one the download intent must
		// target at the end of the test.
		ShadowBuild.setModel("SM-G960F");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
		PackageInfo wallet = new PackageInfo();
		wallet.packageName = "com.sec.android.wallet";
		shadowOf(app.getPackageManager()).installPackage(wallet);

		SaveInineraryListActivity trips = myTrips();
		addTrip(trips, PNR);
		AppHost.awaitText(trips, PNR);
		AppHost.tap(row(trips, 0));
		final BookingSuccessFullHistory details = AppHost.follow(BookingSuccessFullHistory.class);
		AppHost.awaitText(details, "MR Vikram Shah");
		List<String> texts = AppHost.texts(details);
		// The whole text list is the failure message, so a missing value can be seen at once. The
		// flight appears here as "9W301", without the space.
		assertTrue(texts.toString(), texts.contains("BOM") && texts.contains("DEL") && texts.contains("9W301"));
		assertTrue(texts.contains("Load to"));

		details.findViewById(R.id.llSamsungWalletButton).performClick();
		// A one-element array lets the lambda store the intent it finds, because a lambda can only
		// capture effectively final locals.
		final Intent[] download = new Intent[1];
		// Polls until an activity start is recorded after the click, and takes the first one as
		// the wallet download.
		AppHost.await("the wallet download of the issued ticket", () -> (download[0] = AppHost.nextStarted()) != null);
		assertEquals("com.sec.android.wallet", download[0].getComponent().getPackageName());
		// Only the "SW" prefix is fixed, so only the prefix is checked.
		assertTrue(download[0].getStringExtra("TICKET_ID").startsWith("SW"));
	}

	@Test
	public void unknownPnrShowsTheServersError() {
		SaveInineraryListActivity trips = myTrips();
		RetrivePnrActivity add = openAddTrip(trips);
		// "ZZZZZZ" has six characters, so it passes the screen's own checks and is sent to the
		// server.
		submit(add, "ZZZZZZ");
		AppHost.await("the server's answer", () -> AppHost.dialogTexts().contains("No booking found for PNR ZZZZZZ"));
		// After the server's error the screen stays open and its field is emptied, ready for
		// another PNR.
		assertFalse(add.isFinishing());
		assertEquals("", ((EditText) add.findViewById(R.id.et_prnnumber)).getText().toString());
	}

	@Test
	public void emptyOrShortPnrIsRefusedByTheScreensOwnCheck() {
		SaveInineraryListActivity trips = myTrips();
		RetrivePnrActivity add = openAddTrip(trips);
		// A single space is refused as an empty PNR and five characters as too short. Neither
		// reaches the server, so the dialog texts can be checked right after submit without
		// waiting.
		submit(add, " ");
		assertTrue(AppHost.dialogTexts().contains("Please enter PNR."));
		submit(add, "JWTRP");
		assertTrue(AppHost.dialogTexts().contains("PNR should have 6 characters."));
		assertFalse(add.isFinishing());
	}

	/** A trip added by PNR is kept in the database copied on first run, over a restart, until deleted. */
	@Test
	public void addedTripIsListedAfterARestartUntilDeleted() {
		SaveInineraryListActivity trips = myTrips();
		// The title confirms that the menu led to the list screen before anything is added.
		assertTrue(AppHost.texts(trips).contains("My Trips"));
		addTrip(trips, PNR);
		AppHost.awaitText(trips, PNR);
		// The text is matched exactly as the app spells it.
		assertTrue(AppHost.dialogTexts().contains("Saved succesfully"));

		AppHost.processStarts();
		// A fresh list screen must show the trip read back from storage, together with its route
		// "BOM - DEL".
		SaveInineraryListActivity again = (SaveInineraryListActivity) AppHost.start(new Intent(trips, SaveInineraryListActivity.class));
		AppHost.awaitText(again, PNR);
		assertTrue(AppHost.texts(again).contains("BOM - DEL"));
		// Deleting asks for confirmation first; the positive button of the latest dialog confirms
		// it.
		row(again, 0).findViewById(R.id.btn_pnr_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositivePopup).performClick();
		AppHost.idle();
		assertFalse(AppHost.texts(again).contains(PNR));
		// With no rows left, the empty-list message becomes visible.
		assertEquals(View.VISIBLE, again.findViewById(R.id.tvNoSaveItinerary).getVisibility());

		// The list is read again from the database when the screen is opened anew.
		SaveInineraryListActivity last = (SaveInineraryListActivity) AppHost.start(new Intent(trips, SaveInineraryListActivity.class));
		// This waits because the list is filled after the screen opens, not at once.
		AppHost.await("the saved list", () -> last.findViewById(R.id.tvNoSaveItinerary).getVisibility() == View.VISIBLE);
		assertFalse(AppHost.texts(last).contains(PNR));
	}

	@Test
	public void bookingConfirmationOnTheHomeScreenStoresTheTripAndOpensMyTrips() {
		HtmlViewerForHome home = AppHost.home();
		WebView web = (WebView) home.findViewById(R.id.htmlViewer);
		// The booking site ends on its confirmation page, which names the new booking's PNR.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://secure.obrerex.com/JetOBE2/Booking/Confirmation?bookingReloc=" + PNR);
		// The PNR in the confirmation URL is fetched and stored, and the same success dialog
		// appears as on the Add a Trip screen.
		AppHost.await("the booking to be fetched and stored", () -> AppHost.dialogTexts().contains("Saved succesfully"));
		// Confirming this dialog is what opens the list screen followed on the next lines.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositivePopup).performClick();
		AppHost.idle();
		SaveInineraryListActivity trips = AppHost.follow(SaveInineraryListActivity.class);
		AppHost.awaitText(trips, PNR);
		assertTrue(AppHost.texts(trips).contains("BOM - DEL"));
	}

	// ------------------------------------------------------------------ helpers

	private static SaveInineraryListActivity myTrips() {
		HtmlViewerForHome home = AppHost.home();
		return AppHost.menu(home, 17, SaveInineraryListActivity.class);
	}

	private static RetrivePnrActivity openAddTrip(SaveInineraryListActivity trips) {
		trips.findViewById(R.id.btn_addtrip).performClick();
		return AppHost.follow(RetrivePnrActivity.class);
	}

	private static void submit(RetrivePnrActivity add, String pnr) {
		((EditText) add.findViewById(R.id.et_prnnumber)).setText(pnr);
		add.findViewById(R.id.btn_addTrip).performClick();
		AppHost.idle();
	}

	/** Adds the trip on the Add a Trip screen and hands its result back to the list, as Android does. */
	private static void addTrip(SaveInineraryListActivity trips, String pnr) {
		final RetrivePnrActivity add = openAddTrip(trips);
		submit(add, pnr);
		// The screen finishes only after the trip has been fetched and stored, so finishing marks
		// the end of the work.
		AppHost.await("the trip to be fetched and stored", add::isFinishing);
		// The list receives the screen's own starting intent, result code and data. The RESULT_OK
		// check comes after, so a failed add still reaches the list first.
		shadowOf(trips).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
	}

	private static View row(SaveInineraryListActivity trips, int position) {
		ListView list = (ListView) trips.findViewById(R.id.lvSaveItineray);
		// getChildAt counts laid-out child views, not adapter positions, so position 0 is the
		// first row on screen.
		View row = list.getChildAt(position);
		// A missing row fails here with its position, rather than as a null pointer in the caller.
		assertTrue("no row " + position, row != null);
		return row;
	}
}
