/*
 * Drives the booking screens end to end under Robolectric: a search started with the form's
 * extras, the results list, the insurance offer, the fare review and the passenger form. It
 * asserts what each screen shows and what reaches the passenger list held by the AppConstants
 * singleton. Each screen queues the next activity, and the test takes it through AppHost.follow.
 * settle() runs between steps so that the server's answers arrive before anything is read. The
 * helpers keep no state of their own; they read the shadow application's record of started
 * activities and the shadow record of shown dialogs.
 */
package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.PassengerDO;
import com.obrerex.dataobjects.TravelDetailsDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The native booking job: LoadingScreen, started with the extras of the (missing) search form,
 * searches; SearchFlightDetails lists the flights; the insurance offer; ReviewFlightPage with the
 * fare the server prices (step 3); TravellerInfo takes the passengers.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Test
	public void twoAdultsAndAChildSearchPickReviewAndEnterPassengers() {
		AppHost.home();
		// Searches ten days from today for two adults and one child; search() follows
		// LoadingScreen on to the results screen.
		SearchFlightDetails results = search("BOM", "DEL", 10, 2, 1);
		ListView list = (ListView) results.findViewById(R.id.lvSearchedFlights);
		// The adapter is set only once the flights have come back, so reading rows before this
		// would fail.
		AppHost.await("flights", () -> list.getAdapter() != null);
		List<String> shown = AppHost.texts(results);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Mumbai", "Delhi", "9W301", "9W305")));

		// 9W 301 with its cheapest fare, Economy: 4200 ten days ahead
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).contains("9W301"));
		// Tapping the cell opens its fares. The row is then built again from the adapter, because
		// the view taken before the tap still shows the closed cell.
		row.findViewById(R.id.llSearchCell).performClick();
		row = list.getAdapter().getView(0, null, list);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).containsAll(Arrays.asList("Economy", "Premiere", "4200")));
		row.findViewById(R.id.btnContinue).performClick();
		// Continue queues the insurance screen, and settle() waits for it before follow() takes
		// it.
		settle();

		// domestic insurance, 199 a traveller; buying it needs its terms accepted too
		JetProtectPlan plan = AppHost.follow(JetProtectPlan.class);
		settle();
		assertTrue(AppHost.texts(plan).toString(), AppHost.texts(plan).toString().contains("INR 199"));
		// Only the insurance box is ticked, so Continue must stop at the terms message.
		plan.findViewById(R.id.ivJetInsurance).performClick();
		plan.findViewById(R.id.btnContinueJPI).performClick();
		AppHost.idle();
		assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains(
				plan.getString(R.string.You_must_confirm_Insurance_Terms_and_Conditionsconfirm_Insurance_Terms_and_Conditions)));
		// Dismissed so that this message is not among the dialog texts read later.
		ShadowDialog.getLatestDialog().dismiss();
		plan.findViewById(R.id.ivTermsAndConditions).performClick();
		plan.findViewById(R.id.btnContinueJPI).performClick();

		// step 3 prices 2 adults: 4200 + 12% fuel = 4704 each, and the child at 75%: 3528;
		// development fee 350, convenience fee 150, booking fee 250 and insurance 199 a traveller:
		// 15783
		ReviewFlightPage review = AppHost.follow(ReviewFlightPage.class);
		settle();
		shown = AppHost.texts(review);
		// Each fee is charged per traveller, three here: 1050 = 3 × 350, 450 = 3 × 150, 750 = 3 ×
		// 250 and 597 = 3 × 199. The total is 9408 + 3528 + 1050 + 450 + 750 + 597 = 15783.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2 Adults @", "INR 4704", "INR 9408", "1 Child @",
				"INR 3528", "INR 1050", "INR 450", "INR 750", "INR 597", "INR 15783")));
		// llRight opens the screen's popup menu, which is then the latest popup window the shadow
		// application recorded.
		review.findViewById(R.id.llRight).performClick();
		AppHost.idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.llViewFareRules).performClick();
		settle();
		assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().toString().contains("VSAVER BOM-DEL"));
		ShadowDialog.getLatestDialog().dismiss();
		// The menu is opened again, and its popup window is read afresh for the second row.
		review.findViewById(R.id.llRight).performClick();
		AppHost.idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.llImportantNotes).performClick();
		AppHost.idle();
		assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().toString().contains("Fares are per adult"));
		// The notes are closed with their own close row, not dismiss(); the next assertion checks
		// that no dialog text is left.
		ShadowDialog.getLatestDialog().findViewById(R.id.llPopupClose).performClick();
		AppHost.idle();
		assertTrue(AppHost.dialogTexts().isEmpty());
		review.findViewById(R.id.btnContinueGuest).performClick();

		TravellerInfo info = AppHost.follow(TravellerInfo.class);
		settle();
		LinearLayout cells = (LinearLayout) info.findViewById(R.id.llTravellerDetails);
		// One cell per traveller: two adults and one child.
		assertEquals(3, cells.getChildCount());
		passenger(info, cells, 0, "MR", "Ravi", "Kumar");
		// The second adult's first name is left empty so that Continue reports it.
		passenger(info, cells, 1, "MRS", "", "Kumar");
		passenger(info, cells, 2, "MSTR", "Arun", "Kumar");
		// the child's date of birth from its wheels: a year after the earliest one offered
		cells.getChildAt(2).findViewById(R.id.llDOB).performClick();
		AppHost.idle();
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		wheels.findViewById(R.id.btnYearPlus).performClick();
		wheels.findViewById(R.id.btnOk).performClick();
		AppHost.idle();
		String dob = ((TextView) cells.getChildAt(2).findViewById(R.id.tvDOB)).getText().toString();
		info.findViewById(R.id.btnContinue).performClick();
		AppHost.idle();
		// The message names the passenger by type and position among the adults.
		assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("Please Enter Adult 2 First Name."));
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) cells.getChildAt(1).findViewById(R.id.etTravFirstName)).setText("Asha");
		// With every name filled, Continue puts the three passengers, in cell order, into the
		// AppConstants singleton.
		info.findViewById(R.id.btnContinue).performClick();
		List<PassengerDO> passengers = AppConstants.getInstatnce().getVecPassengers();
		assertEquals(3, passengers.size());
		assertEquals("Asha", passengers.get(1).firstName);
		// The MRS title gives the gender F.
		assertEquals("F", passengers.get(1).gender);
		assertEquals("Arun", passengers.get(2).firstName);
		Calendar born = Calendar.getInstance();
		// The departure is ten days ahead; one day later and eleven years back is what the wheels
		// set after the year step. The screen shows it as dd-MMM-yyyy and the passenger keeps it
		// as yyyy-MM-dd.
		born.add(Calendar.DATE, 10 + 1);
		born.add(Calendar.YEAR, -11);
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(born.getTime()), dob);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(born.getTime()), passengers.get(2).dob);
	}

	@Test
	public void searchTheServerRefusesShowsItsMessageAndCloses() {
		AppHost.home();
		// The departure date is one day in the past, which the server refuses.
		LoadingScreen loading = start("BOM", "DEL", -1, 2, 0);
		settle();
		assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().toString().contains("Invalid departure date"));
		Dialog d = ShadowDialog.getLatestDialog();
		// The error dialog's positive button closes the loading screen and starts no screen after
		// it.
		d.findViewById(R.id.btnPositivePopup).performClick();
		AppHost.idle();
		assertTrue(loading.isFinishing());
		assertEquals(null, AppHost.nextStarted());
	}

	// ------------------------------------------------------------------ helpers

	/** LoadingScreen with the extras the search form gives it, for a date days from today. */
	private static LoadingScreen start(String from, String to, int days, int adults, int children) {
		// A negative days value gives a past date; the date goes into the sector as yyyy-MM-dd.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		TravelDetailsDO sector = new TravelDetailsDO();
		sector.departureAirport = from;
		sector.arrivalAirport = to;
		sector.departureAirportName = "Mumbai";
		sector.arrivalAirportName = "Delhi";
		sector.departureDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
		ArrayList<TravelDetailsDO> sectors = new ArrayList<TravelDetailsDO>();
		sectors.add(sector);
		// Gives one sector and no infants, with the adult and child counts passed as strings
		// rather than ints.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingScreen.class);
		intent.putExtra("countryCode", "IN");
		intent.putExtra("TravelDetails", sectors);
		intent.putExtra("dateFlexibility", "FIXED");
		intent.putExtra("adult", String.valueOf(adults));
		intent.putExtra("child", String.valueOf(children));
		intent.putExtra("infant", "0");
		intent.putExtra("PromotionCode", "");
		intent.putExtra("IndianArmedForces", false);
		return (LoadingScreen) AppHost.start(intent);
	}

	/**
	 * Starts the search and follows the loader on to the results screen, settling before and after
	 * so that the results have arrived too.
	 */
	private static SearchFlightDetails search(String from, String to, int days, int adults, int children) {
		start(from, to, days, adults, children);
		settle();
		SearchFlightDetails results = AppHost.follow(SearchFlightDetails.class);
		settle();
		return results;
	}

	/** Fills one passenger cell: its title from the server's list, and the names. */
	private static void passenger(Activity screen, LinearLayout cells, int i, String title, String first, String last) {
		View cell = cells.getChildAt(i);
		// The title list opens in a dialog, and pick() clicks the row with the title.
		cell.findViewById(R.id.tvTravTitle).performClick();
		pick(title);
		((EditText) cell.findViewById(R.id.etTravFirstName)).setText(first);
		// the code gives each last-name field the cell's position as its id
		((EditText) cell.findViewById(i)).setText(last);
	}

	/**
	 * Builds each row from the adapter and clicks the first one whose texts hold the label,
	 * passing the adapter's id for that position. If no row matches, the error lists the dialog
	 * texts.
	 */
	private static void pick(String label) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDropDown);
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			if (AppHost.texts(row).contains(label)) {
				lv.performItemClick(row, i, a.getItemId(i));
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("No \"" + label + "\" in " + AppHost.dialogTexts());
	}

	/** Runs until the app opened a screen or its loader went away. */
	private static void settle() {
		// peekNextStartedActivity leaves the intent queued, so follow() can still take it. The
		// loader check also ends the wait when the server answered without opening a screen, as
		// with an error dialog.
		AppHost.await("answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| !loading());
	}

	/**
	 * A loader is a dialog that is still showing and holds an imgeView view; dialogs that have
	 * since closed do not count.
	 */
	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.imgeView) != null)
				return true;
		return false;
	}
}
