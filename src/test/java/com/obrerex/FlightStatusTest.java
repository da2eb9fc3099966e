/*
 * Exercises the flight-status screens under Robolectric: search by flight number, by route and by
 * airport, the search form's validation messages, the list and details screens, and the SMS alert
 * sign-up. Each test starts from open(), which waits for the session token and for the downtime
 * check. It then drives the form with the click, type and pick helpers and follows each started
 * screen through AppHost. The helpers act on the shadow's latest dialog, so every step works on
 * whichever dialog opened last.
 */
package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerex.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The flight-status jobs from the app's start (home, then the menu's flight status row): a
 * flight's status by number or by route, its details, and signing up for alerts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightStatusTest {

	@Test
	public void flightNumberTodayListsItsStatusAndDetails() {
		FlightStatusNew search = open();
		type(search, R.id.et_flight_number, "9W 301");
		click(search, R.id.btnViewStatus);

		FlightStatusList list = AppHost.follow(FlightStatusList.class);
		AppHost.awaitText(list, "BOM");
		ListView rows = (ListView) list.findViewById(R.id.lvFlights);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		List<String> cells = AppHost.texts(row);
		assertTrue(cells.toString(), cells.containsAll(Arrays.asList("9W 301", "BOM", "DEL", "06:00", "08:10")));
		// The status is read as the row's last text. Which of the three it is depends on the time
		// of day the test runs.
		String status = cells.get(cells.size() - 1);
		assertTrue(status, Arrays.asList("On Time", "Departed", "Arrived").contains(status));
		row.performClick();

		FlightStatusDetails details = AppHost.follow(FlightStatusDetails.class);
		List<String> shown = AppHost.texts(details);
		// The details screen must show the same status the row did.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("9W 301", "Mumbai", "Delhi", status)));
	}

	@Test
	public void routeFlightNotifyBySmsSignsUp() {
		FlightStatusNew search = open();
		click(search, R.id.tv_searchby);
		pick("Route");
		// The origin field opens its list only once the airports have loaded, so awaitPicker taps
		// it until the list shows.
		awaitPicker(search, R.id.tv_select_origin);
		pick("Mumbai");
		click(search, R.id.tv_select_destination);
		pick("Delhi");
		// tomorrow, when the flights have not left yet
		click(search, R.id.tv_flight_date);
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		wheel.findViewById(R.id.btnMonthPlus).performClick();
		wheel.findViewById(R.id.btnOk).performClick();
		click(search, R.id.btnViewStatus);

		FlightStatusList list = AppHost.follow(FlightStatusList.class);
		AppHost.awaitText(list, "On Time");
		ListView rows = (ListView) list.findViewById(R.id.lvFlights);
		// There are two flights on the route tomorrow, and the first, 9W 301, is still on time.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).containsAll(Arrays.asList("9W 301", "BOM", "DEL", "On Time")));
		row.performClick();

		FlightStatusDetails details = AppHost.follow(FlightStatusDetails.class);
		click(details, R.id.btnNotify);
		pick("SMS");

		FlightStatusNotificationNew notify = AppHost.follow(FlightStatusNotificationNew.class);
		// The notification screen runs its own downtime check two seconds after loading, so the
		// check is passed again before the screen is read.
		gatePasses();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		String date = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(tomorrow.getTime());
		// The flight number shows without its airline code, and the date shows as dd MMMM yyyy.
		assertTrue(AppHost.texts(notify).toString(), AppHost.texts(notify).containsAll(Arrays.asList("301", date, "Mumbai (BOM)", "Delhi (DEL)")));
		click(notify, R.id.tv_title);
		pick("Mr");
		type(notify, R.id.et_first_name, "Ravi");
		type(notify, R.id.et_last_name, "Kumar");
		type(notify, R.id.et_primary_isd, "91");
		type(notify, R.id.et_primary_mobile, "9833012345");
		click(notify, R.id.btnSubmit);
		// The wait ends only when a dialog holds the server's success text.
		AppHost.await("sign-up answer", () -> AppHost.dialogTexts().contains("Notification sent successfully"));
	}

	@Test
	public void searchWithoutFlightOrWithOneCityOpensNoList() {
		FlightStatusNew search = open();
		click(search, R.id.btnViewStatus);
		// The message shows straight after the click, with no wait.
		assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("Please enter the flight number"));

		click(search, R.id.tv_searchby);
		pick("Route");
		awaitPicker(search, R.id.tv_select_origin);
		pick("Mumbai");
		click(search, R.id.tv_select_destination);
		// The same city is picked for both ends of the route.
		pick("Mumbai");
		click(search, R.id.btnViewStatus);
		assertTrue(AppHost.dialogTexts().toString(),
				AppHost.dialogTexts().contains("Select a different city in the Arrival or Destination field"));
		// Neither refusal queued a screen.
		assertEquals(null, AppHost.nextStarted());
	}

	@Test
	public void airportWithPickedTimesListsFlightsInTheWindow() {
		FlightStatusNew search = open();
		click(search, R.id.tv_searchby);
		pick("Airport");
		awaitPicker(search, R.id.edit_airport);
		pick("Mumbai");
		// Sets a window from 05:00 to 07:00, that is five and seven hour steps from the wheels'
		// start at 00; the 05:00 label confirms this.
		pickTime(search, R.id.tv_earliest_time, 5);
		pickTime(search, R.id.tv_latest_time, 7);
		assertEquals("05:00", ((TextView) search.findViewById(R.id.tv_earliest_time)).getText().toString());
		click(search, R.id.btnViewStatus);

		FlightStatusList list = AppHost.follow(FlightStatusList.class);
		AppHost.awaitText(list, "9W 301");
		// Only 9W 301, which leaves at 06:00, falls inside the window.
		assertEquals(1, ((ListView) list.findViewById(R.id.lvFlights)).getAdapter().getCount());
	}

	@Test
	public void unknownFlightListsNoFlights() {
		FlightStatusNew search = open();
		type(search, R.id.et_flight_number, "9W 999");
		click(search, R.id.btnViewStatus);
		FlightStatusList list = AppHost.follow(FlightStatusList.class);
		AppHost.awaitText(list, "No Flights Available");
		// The list screen opens with its no-flights text and no rows.
		assertEquals(0, ((ListView) list.findViewById(R.id.lvFlights)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ helpers

	/** Home, the menu's flight status row, its session and its downtime gate. */
	private static FlightStatusNew open() {
		HtmlViewerForHome home = AppHost.home();
		FlightStatusNew search = AppHost.menu(home, 15, FlightStatusNew.class);
		// Waits for the security token in the AppConstants singleton before the downtime check and
		// any search.
		AppHost.await("session", () -> AppConstants.getInstatnce().getJetSecurityToken() != null);
		gatePasses();
		return search;
	}

	/**
	 * Two seconds after loading, the screen's Dashboard asks for the module's down time (with a
	 * loader); none is due, so the loader goes and no error shows.
	 */
	private static void gatePasses() {
		// Moving the clock two seconds lets the delayed downtime request fall due, and idle() then
		// runs it.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		AppHost.idle();
		AppHost.await("down time answer", () -> !loading());
		// Once the loader has gone, no dialog text may be Error.
		assertFalse(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("Error"));
	}

	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.imgeView) != null)
				return true;
		return false;
	}

	/** Taps the field until its airport list (loaded from the server) opens. */
	private static void awaitPicker(Activity screen, int field) {
		// Each poll taps the field again. It succeeds only when a new list dialog is showing; the
		// dialog is compared by identity with the one that was latest before the tap, so an older
		// dialog is not mistaken for it.
		AppHost.await("airport list", () -> {
			Dialog before = ShadowDialog.getLatestDialog();
			click(screen, field);
			Dialog d = ShadowDialog.getLatestDialog();
			return d != before && d != null && d.isShowing() && d.findViewById(R.id.lvDropDown) != null;
		});
	}

	/** Opens the field's time wheels, steps the hour up to the given one and sets it. */
	private static void pickTime(Activity screen, int field, int hour) {
		click(screen, field);
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The hour wheel starts at 00 and each plus step adds one hour, so the step count equals
		// the hour.
		for (int i = 0; i < hour; i++)
			wheels.findViewById(R.id.btnHurePlus).performClick();
		wheels.findViewById(R.id.setbutton).performClick();
		AppHost.idle();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// idle() runs the work the click posted, such as showing a dialog, before the caller reads
		// the screen.
		AppHost.idle();
	}

	/** Picks the row with the label in the list dialog that shows. */
	private static void pick(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		// The picker takes two forms: a dialog with a lvDropDown list, or a dialog whose choices
		// are plain views.
		ListView lv = (ListView) d.findViewById(R.id.lvDropDown);
		if (lv != null) {
			ListAdapter a = lv.getAdapter();
			// Clicks the first row whose texts hold the label. When none does, it falls through to
			// the error and does not try the other form.
			for (int i = 0; i < a.getCount(); i++) {
				View row = a.getView(i, null, lv);
				if (AppHost.texts(row).contains(label)) {
					lv.performItemClick(row, i, a.getItemId(i));
					AppHost.idle();
					return;
				}
			}
		} else {
			View v = find(root, label);
			// The label's TextView may not take clicks itself, so the loop climbs to the nearest
			// clickable parent. If it reaches the top without one, v is null.
			while (v != null && !v.isClickable())
				v = (View) v.getParent();
			if (v != null) {
				v.performClick();
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("No \"" + label + "\" in " + AppHost.dialogTexts());
	}

	private static View find(View v, String label) {
		// Searches depth-first in child order and returns the first TextView whose text equals the
		// label, or null.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null)
					return f;
			}
		return null;
	}
}
