package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerex.dataobjects.TravelDetailsDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Test
	public void twoAdultsSearchPickReviewAndEnterPassengers() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppHost.home();
		SearchFlightDetails results = search("BOM", "DEL", 2);
		ListView list = (ListView) results.findViewById(R.id.lvSearchedFlights);
		System.out.println("RESULTS " + AppHost.texts(results));
		System.out.println("COUNT " + list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.llSearchCell).performClick();
		AppHost.idle();
		row = list.getAdapter().getView(0, null, list);
		System.out.println("ROW " + texts(row));
		row.findViewById(R.id.btnContinue).performClick();
		try { AppHost.await("pricing", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| !loading());
		} catch (AssertionError e) { System.out.println("DIALOGX " + dialogTexts()); throw e; }
		System.out.println("DIALOG2 " + dialogTexts()+" "+shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** Starts the search screen with the extras the search form gives it and waits for the results. */
	private static SearchFlightDetails search(String from, String to, int adults) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		TravelDetailsDO sector = new TravelDetailsDO();
		sector.departureAirport = from;
		sector.arrivalAirport = to;
		sector.departureAirportName = "Mumbai";
		sector.arrivalAirportName = "Delhi";
		sector.departureDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
		ArrayList<TravelDetailsDO> sectors = new ArrayList<TravelDetailsDO>();
		sectors.add(sector);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingScreen.class);
		intent.putExtra("countryCode", "IN");
		intent.putExtra("TravelDetails", sectors);
		intent.putExtra("dateFlexibility", "FIXED");
		intent.putExtra("adult", String.valueOf(adults));
		intent.putExtra("child", "0");
		intent.putExtra("infant", "0");
		intent.putExtra("PromotionCode", "");
		intent.putExtra("IndianArmedForces", false);
		AppHost.start(intent);
		AppHost.await("search results", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| !loading());
		System.out.println("DIALOG " + dialogTexts());
		return AppHost.follow(SearchFlightDetails.class);
	}

	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.imgeView) != null)
				return true;
		return false;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		AppHost.collect(v, out);
		return out;
	}

	private static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
	}
}
