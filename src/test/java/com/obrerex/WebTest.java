/*
 * Robolectric tests for the app's web screens and the links that open the app. Each test reaches a
 * screen through AppHost, by the home screen, a menu position, or a started intent followed to the
 * next screen. It then fetches that screen's WebView and calls its WebViewClient callbacks
 * directly to play page events by hand. The shadow's last loaded URL is what every assertion reads
 * to see where the WebView was sent. The helpers assertPage, webView and client are shared by all
 * four tests.
 */
package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrerex.common.AppConstants;
import com.obrerex.webaccess.ServiceURLs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

/** The airline's web pages inside the app (menu entries) and the links that open the app. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	/** Each web entry of the menu opens its screen, titled, asking its WebView for its page, which it keeps shown. */
	@Test
	public void menuOpensWebPages() {
		// The home screen is checked like any menu entry: titled "Home" and showing the
		// Special_Offers page.
		HtmlViewerForHome home = AppHost.home();
		assertPage(home, "Home", AppConstants.Special_Offers);

		// CMS_URL_BASE is a format string taking a country code; the CMS pages below append a file
		// name to it, for example cms + "Hotels.html".
		String cms = String.format(ServiceURLs.CMS_URL_BASE, "IN");
		// Each row holds the menu position, the screen class it must open, the title, and the URL.
		// Position 10 opens HtmlViewerForHome again, but with New_BookFlight_Link, so one class
		// can show different pages depending on the entry.
		Object[][] entries = {
				{2, HtmlViewerSpecialOffers.class, "Special Offers", AppConstants.Special_Offers},
				{7, HtmlViewerForHotelBookings.class, "Hotels", cms + "Hotels.html"},
				{8, HtmlViewerForFlightHotelBooking.class, "Flight + Hotels", "http://obrerex.tripfactory.com/?_country=IN"},
				{9, HtmlViewerForJetXtras.class, "JetXtras", AppConstants.EXTRA_URL_1},
				{10, HtmlViewerForHome.class, "Home", AppConstants.New_BookFlight_Link},
				{11, HtmlViewerForJetUpgrade.class, "JetUpgrade", cms + "JetUpgrade.html"},
				{13, ManageBooking.class, "Manage Booking", AppConstants.Manage_Booking},
				{14, HtmlViewer.class, "Check-In", AppConstants.CHECK_IN},
				{16, HtmlViewerForFlightUpdates.class, "Flight Update", cms + "FlightUpdates.html"},
				{19, HtmlViewerMyAccount.class, "My Profile", cms + "MyProfile.html"},
				{20, HtmlViewerAccountSummary.class, "Account Summary", cms + "AccountSummary.html"},
				{21, HtmlViewerActivityDetails.class, "Activity Details", cms + "ActivityDetails.html"},
				{22, HtmlViewerMileageExpiry.class, "Mileage Expiry", cms + "MileageExpiry.html"},
				{23, HtmlViewerFutureBooking.class, "Future Bookings", cms + "FutureBookings.html"},
				{25, HtmlViewerForPassengerInformation.class, "Guest Alerts", cms + "GuestAlerts.html"},
				{26, HtmlViewerSpecialAssistance.class, "Special Assistance", ServiceURLs.PRMD_SPECIAL_ASSISTANCE},
				{27, HtmlViewerForToursActivities.class, "Tours & Activities", cms + "ToursAndActivities.html"},
				{33, HtmlViewerContactUs.class, "Contact Us", String.format(ServiceURLs.CMS_LINK_OFFICES, "IN")},
				{36, HtmlViewerJetPrevilage.class, "JetPrivilege", cms + "JetPrivilege.html"},
				{37, HtmlViewerAboutJetPrevilage.class, "About JetPrivilege", String.format(ServiceURLs.ABOUT_LOYALTY, "IN")},
				{38, HtmlViewerEnroll.class, "Enrol", cms + "Enrol.html"},
		};
		for (Object[] entry : entries) {
			// The rows are Object[], so the position and class need casts; the Class cast is
			// unchecked, hence the suppression.
			@SuppressWarnings("unchecked")
			Activity screen = AppHost.menu(home, (Integer) entry[0], (Class<? extends Activity>) entry[1]);
			// Every entry is opened from the same home screen, not from the previous entry's
			// screen.
			assertPage(screen, (String) entry[2], (String) entry[3]);
		}
	}

	/** Each link pattern that ParseDeepLinkActivity tells apart opens its screen with its page. */
	@Test
	public void deepLinksOpenTheirScreens() {
		// The server and a returning user are set up before any link is started; the expected URLs
		// below are for that state.
		AppHost.startServer();
		AppHost.returningUser();
		// Plain site links are expected to gain this query, carrying the token Firebase reports in
		// the test environment.
		String device = "showinapp=y&device=Android&deviceId=" + FirebaseInstanceId.getInstance().getToken();
		// Each row holds the link, the screen it must reach, and the URL that screen must load, or
		// null to check only the screen. In the expected URLs the whole link is lowercased, and
		// the device query follows "&" when the link already has a query and "?" when it has none.
		// JetOBE2 links instead get src=mob and mobapp=true and no device query. A www
		// book-online-mobile link with only ori maps to New_BookFlight_Link, while the m. link
		// with ori and des keeps its own address.
		Object[][] links = {
				{"https://www.obrerex.com/en/offers/summer.aspx", HtmlViewerForHome.class,
						"https://www.obrerex.com/en/offers/summer.aspx?" + device},
				{"https://obrerex.com/en/offers/Summer.aspx?tcid=AB1", HtmlViewerForHome.class,
						"https://obrerex.com/en/offers/summer.aspx?tcid=ab1&" + device},
				{"https://m.obrerex.com/en/book-online-mobile.aspx?ori=BOM&des=DEL", HtmlViewerForHome.class,
						"https://m.obrerex.com/en/book-online-mobile.aspx?ori=bom&des=del&" + device},
				{"https://www.obrerex.com/en/book-online-mobile.aspx?ori=BOM", HtmlViewerForHome.class,
						AppConstants.New_BookFlight_Link},
				{"https://secure.obrerex.com/JetOBE2/Booking/Search?ori=BOM&src=web&mobapp=false", HtmlViewerForHome.class,
						"https://secure.obrerex.com/jetobe2/booking/search?ori=bom&src=mob&mobapp=true"},
				{"https://secureuat.obrerex.com/JetOBE2/DeepLink?ori=BOM", HtmlViewerForHome.class,
						"https://secureuat.obrerex.com/jetobe2/deeplink?ori=bom&src=mob&mobapp=true"},
				{"http://www.obrerex.com/en/home.aspx", HtmlViewerForHome.class, AppConstants.Special_Offers},
				{"https://www.obrerex.com/en/book-online.aspx", HtmlViewerForHome.class, AppConstants.New_BookFlight_Link},
				{"https://www.obrerex.com/en/web-check-in.aspx", HtmlViewer.class, AppConstants.CHECK_IN},
				{"https://www.obrerex.com/en/manage-booking.aspx", ManageBooking.class, AppConstants.Manage_Booking},
				{"https://www.obrerex.com/en/planyourtravel/flight-status.aspx", FlightStatusNew.class, null},
				{"https://www.obrerex.com/en/about-us.aspx", HtmlViewerForHome.class, AppConstants.Special_Offers},
		};
		for (Object[] link : links) {
			Activity router = AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse((String) link[0])));
			// Every link must first land on ParseDeepLinkActivity, which must finish itself after
			// handing on.
			assertEquals(ParseDeepLinkActivity.class, router.getClass());
			assertTrue(router.isFinishing());
			@SuppressWarnings("unchecked")
			Activity screen = AppHost.follow((Class<? extends Activity>) link[1]);
			// The flight-status row has null here, so only its screen class is checked.
			if (link[2] != null) {
				// The link is the failure message, so a mismatch names its row.
				assertEquals((String) link[0], link[2], shadowOf(webView(screen)).getLastLoadedUrl());
			}
		}
		// with no splash, the menu still has the saved country's pages
		AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.obrerex.com/en/home.aspx")));
		// A linked home screen must still build its menu from the saved country "IN", as the
		// Hotels entry shows.
		HtmlViewerForHome linked = AppHost.follow(HtmlViewerForHome.class);
		assertPage(AppHost.menu(linked, 7, HtmlViewerForHotelBookings.class), "Hotels",
				String.format(ServiceURLs.CMS_URL_BASE, "IN") + "Hotels.html");
		// Other hosts are not the app's links.
		assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/en/offers/x.aspx")), 0));
	}

	/**
	 * A page that fails: the account pages show the bundled error page; the others load their page
	 * again while the minute of the reload timer runs, and afterwards show the network error.
	 */
	@Test
	public void failedPagesShowErrorPageOrReload() throws Exception {
		HtmlViewerForHome home = AppHost.home();
		HtmlViewerAccountSummary summary = AppHost.menu(home, 20, HtmlViewerAccountSummary.class);
		WebView web = webView(summary);
		// A host lookup failure on the account summary page must swap in the bundled error page.
		client(web).onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
				shadowOf(web).getLastLoadedUrl());
		String errorPage = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_res/raw/error.html", errorPage);
		// getIdentifier returns 0 when no such raw resource exists, so this proves error.html is
		// packaged.
		int raw = summary.getResources().getIdentifier("error", "raw", summary.getPackageName());
		assertNotEquals(0, raw);
		// With the \A delimiter, Scanner returns the whole stream as one token.
		try (InputStream in = summary.getResources().openRawResource(raw)) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("could not be loaded"));
		}

		HtmlViewerContactUs contact = AppHost.menu(home, 33, HtmlViewerContactUs.class);
		web = webView(contact);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page start and the idle run come before any failure, so the reload timer starts from
		// this page.
		client(web).onPageStarted(web, page, null);
		AppHost.idle();
		String office = "https://www.obrerex.com/en/contact-us/offices.aspx";
		client(web).shouldOverrideUrlLoading(web, office);
		assertEquals(office, shadowOf(web).getLastLoadedUrl());
		// Inside the reload window, a failed link makes the screen load its first page again, not
		// the failed address.
		client(web).onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", office);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// 61 seconds passes the one-minute window; the same failure now leaves the office URL as
		// last loaded and shows the network error view.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		AppHost.idle();
		client(web).shouldOverrideUrlLoading(web, office);
		client(web).onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", office);
		assertEquals(office, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.llnetworkerror).getVisibility());
	}

	/**
	 * Links inside a page: the airline's own pages load in place, phone and mail links go to their
	 * apps, "isib=true" links to the browser, and pages of other sites (even ones named like the airline's)
	 * are refused with the alert.
	 */
	@Test
	public void pageLinksStayOnAirlineSites() {
		HtmlViewerForHome home = AppHost.home();
		HtmlViewerContactUs contact = AppHost.menu(home, 33, HtmlViewerContactUs.class);
		WebView web = webView(contact);
		String page = shadowOf(web).getLastLoadedUrl();

		// A tel: link must start ACTION_DIAL with the same tel: data.
		client(web).shouldOverrideUrlLoading(web, "tel:+912261211000");
		Intent dial = AppHost.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+912261211000", dial.getDataString());

		client(web).shouldOverrideUrlLoading(web, "mailto:care@obrerex.com");
		Intent mail = AppHost.nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail intent carries the bare address, without the mailto: scheme.
		assertEquals("care@obrerex.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// isib=true sends a foreign host to the browser, and the WebView stays on its page.
		client(web).shouldOverrideUrlLoading(web, "https://maps.example.com/?q=office&isib=true");
		Intent browser = AppHost.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// A foreign host loads nothing; the next row's host contains the airline's name but is
		// under example.com, so it is refused as well.
		client(web).shouldOverrideUrlLoading(web, "https://www.example.com/elsewhere.html");
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		client(web).shouldOverrideUrlLoading(web, "https://obrerex.example.com/elsewhere.html");
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// A refusal shows the alert and hides the WebView.
		assertEquals(View.VISIBLE, contact.findViewById(R.id.tvAlert).getVisibility());
		assertEquals(View.GONE, web.getVisibility());

		// An airline page loads in place and shows the WebView again, so an earlier refusal does
		// not persist.
		client(web).shouldOverrideUrlLoading(web, "https://www.obrerex.com/en/contact-us.aspx");
		assertEquals("https://www.obrerex.com/en/contact-us.aspx", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	/**
	 * The screen's title and the URL its WebView was asked for; then the WebView reports the page
	 * started and finished, and the screen must keep it shown (not refuse it as a foreign site).
	 */
	private static void assertPage(Activity screen, String title, String url) {
		// The URL is the message for the title check and the title for the URL check, so a failure
		// names the entry.
		assertEquals(url, title, ((TextView) screen.findViewById(R.id.tvTitleNew)).getText().toString());
		WebView web = webView(screen);
		assertEquals(title, url, shadowOf(web).getLastLoadedUrl());
		// Both events are followed by an idle run so that work the screen posts runs before the
		// visibility checks.
		client(web).onPageStarted(web, url, null);
		client(web).onPageFinished(web, url);
		AppHost.idle();
		assertEquals(title, View.VISIBLE, web.getVisibility());
		assertEquals(title, View.GONE, screen.findViewById(R.id.tvAlert).getVisibility());
	}

	private static WebView webView(Activity screen) {
		// Every screen used here is expected to hold its WebView under R.id.htmlViewer.
		return (WebView) screen.findViewById(R.id.htmlViewer);
	}

	private static WebViewClient client(WebView web) {
		// The client is read from the shadow because the screen set it on its WebView.
		return shadowOf(web).getWebViewClient();
	}
}
