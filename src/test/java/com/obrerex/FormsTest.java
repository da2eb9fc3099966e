/*
 * Drives the settings, country, feedback, refer-a-friend, news and low-fare screens from their
 * menu rows. It checks what they store in the preferences, what push settings they change, what
 * their validation messages say, and which page or screen each row opens. Screens are reached
 * through AppHost.menu with the row positions held in the constants. Lists are worked through
 * openList, pick and row: row tags the matched view with its position, and pick uses that tag to
 * click it. The server remembers invitations, so the refer test makes its mobile numbers unique
 * for each run.
 */
package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.controls.CustomCheckBoxNew;
import com.obrerex.dataobjects.UserDetailsDO;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.widget.WheelView;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Settings, Country, Feedback, ReferFriend, NewsUpdate and LoFares, each from its menu row. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	/**
	 * Menu row positions passed to AppHost.menu.
	 */
	private static final int NEWS = 3, LOW_FARES = 29, REFER_FRIEND = 30, FEEDBACK = 32, SETTINGS = 34;

	@Test
	public void settingsChangesCountryNotificationsAndOpensLinks() {
		Settings settings = AppHost.menu(AppHost.home(), SETTINGS, Settings.class);
		// India is the country shown before any change.
		assertTrue(AppHost.texts(settings).contains("India"));
		assertTrue(AppHost.texts(settings).contains("Version " + AppConstants.appVersion));

		assertTrue(chooseCountry(settings, "Singapore").isFinishing());
		// The pick is stored as its country code in the country preferences.
		assertEquals("SG", countryPrefs().getString(SharedPreferenceStrings.PREF_COUNTRY_CODE, ""));
		// The push tags are replaced by the new country name alone.
		assertEquals(Collections.singleton("Singapore"), UAirship.shared().getPushManager().getTags());
		// onResume is called directly so that the screen reads the stored country again.
		settings.onResume();
		assertTrue(AppHost.texts(settings).contains("Singapore"));

		CustomCheckBoxNew notifications = (CustomCheckBoxNew) settings.findViewById(R.id.cbNotifications);
		click(settings, R.id.cbNotifications);
		// Switching on shows a loader, and the wait ends when the loader goes.
		AppHost.await("push switched on", () -> !loading());
		assertTrue(notifications.isChecked());
		assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
		assertEquals("true", appPref(SharedPreferenceStrings.PREF_NOTIFICATION));

		click(settings, R.id.cbNotifications);
		// Switching off asks first. Its message is the second of the dialog texts, and the switch
		// goes ahead through the positive button.
		assertEquals(settings.getString(R.string.Alert_msg_new), AppHost.dialogTexts().get(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositivePopup).performClick();
		AppHost.await("push switched off", () -> !loading());
		assertFalse(notifications.isChecked());
		assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
		assertEquals("false", appPref(SharedPreferenceStrings.PREF_NOTIFICATION));

		click(settings, R.id.tvSettings_Privacy_Policy);
		Intent page = AppHost.nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The privacy link opens as a view intent for the URL.
		assertEquals(AppConstants.Privacy_Policy, page.getDataString());
	}

	/** Only a signed-in member may keep the password; 30 days lapse into "never". */
	@Test
	public void rememberPasswordNeedsMemberAndIsKeptEncrypted() throws Exception {
		Settings settings = AppHost.menu(AppHost.home(), SETTINGS, Settings.class);
		// With no member signed in, the row only shows this message.
		click(settings, R.id.llRememberPwd);
		assertTrue(AppHost.dialogTexts().contains(settings.getString(R.string.rem_my_pass_msg)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositivePopup).performClick();

		// The JetPrivilege login is not part of this tree: the member it would have signed in.
		UserDetailsDO member = new UserDetailsDO();
		member.jpNumber = "100200300";
		member.jpPassword = "Secret#1";
		// authourisedUser is private, so reflection puts the member into the singleton.
		Field user = AppConstants.class.getDeclaredField("authourisedUser");
		user.setAccessible(true);
		user.set(AppConstants.getInstatnce(), member);

		click(settings, R.id.llRememberPwd);
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView period = (WheelView) wheel.findViewById(R.id.month);
		// Item 2 of the wheel is the never setting. Item 0, chosen next, is thirty days, as the
		// label check after it shows.
		assertEquals("opens on never", 2, period.getCurrentItem());
		period.setCurrentItem(0);
		wheel.findViewById(R.id.btnOk).performClick();
		AppHost.idle();
		TextView label = (TextView) settings.findViewById(R.id.tvRemberPassword);
		assertEquals(settings.getString(R.string.Thirty_Days), label.getText().toString());
		String stored = appPref(SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPPASS);
		// Both stored values are encrypted with AESEncryption: the raw preference differs from the
		// password and decrypts back to it.
		assertNotEquals(member.jpPassword, stored);
		assertEquals(member.jpPassword, AESEncryption.decrypt(stored));
		assertEquals(member.jpNumber, AESEncryption.decrypt(appPref(SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPNUM)));

		// Dating the choice 31 days back passes the 30-day limit. On resume the screen lapses it
		// to never and sets the remember flag to false.
		appPrefs().edit().putString(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,
				LocalDate.now().minusDays(31).toString()).commit();
		settings.onResume();
		assertEquals(settings.getString(R.string.Never), label.getText().toString());
		assertEquals("false", appPref(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER));
	}

	@Test
	public void feedbackIsCheckedThenSent() {
		Feedback feedback = AppHost.menu(AppHost.home(), FEEDBACK, Feedback.class);
		// The title list comes from the server, so openList taps the field until the list shows.
		openList(feedback, R.id.tvFeedbackTitle);
		pick("Mr");
		type(feedback, R.id.etFBFirstname, "Asha");
		type(feedback, R.id.etFBLastname, "Rao");
		openList(feedback, R.id.tvFBCountryName);
		pick("India");
		openList(feedback, R.id.tvFBCityName);
		pick("Delhi");
		openList(feedback, R.id.tvFBSubject);
		pick("Baggage");
		type(feedback, R.id.etFBMessageBody, "My bag arrived a day late.");

		click(feedback, R.id.btnFBSubmit);
		// Every other field is filled, so the e-mail is the only field reported.
		assertEquals("Please Enter Email.", AppHost.dialogTexts().get(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositivePopup).performClick();

		type(feedback, R.id.etFBEmailAddress, "asha.rao@mail.example");
		click(feedback, R.id.btnFBSubmit);
		// With the e-mail filled, the request goes out, and the wait ends on the success text.
		AppHost.await("the server's answer", () -> AppHost.dialogTexts().contains(feedback.getString(R.string.Fb_Success)));
	}

	/** Every mistake is listed at once; a bad e-mail and a short JetPrivilege number are cleared. */
	@Test
	public void feedbackListsEveryMistake() {
		Feedback feedback = AppHost.menu(AppHost.home(), FEEDBACK, Feedback.class);
		type(feedback, R.id.etFBFirstname, "Asha");
		type(feedback, R.id.etFBEmailAddress, "asha.rao@");
		type(feedback, R.id.etFBJetPrivillageNo, "12345");
		type(feedback, R.id.etFBISD, "91");
		click(feedback, R.id.btnFBSubmit);
		// The missing and invalid fields are named together in one comma-separated message; an ISD
		// code alone still counts as a missing mobile number.
		assertEquals("Please Enter Title, Last Name, Please provide an valid email address, a valid JetPrivilege Number, "
				+ "Mobile No, Please write subject & Feedback Message.", AppHost.dialogTexts().get(1));
		// The invalid e-mail and the five-digit number are emptied, while the ISD code stays.
		assertEquals("", text(feedback, R.id.etFBEmailAddress));
		assertEquals("", text(feedback, R.id.etFBJetPrivillageNo));
		assertEquals("91", text(feedback, R.id.etFBISD));
	}

	@Test
	public void referFriendSendsOneRequestPerRecipient() {
		ReferFriend refer = AppHost.menu(AppHost.home(), REFER_FRIEND, ReferFriend.class);
		// Each run needs new numbers because invited numbers are remembered. The recipients use
		// this number with 1, 2 or 3 appended.
		String number = uniqueMobile();
		type(refer, R.id.etReferFriendSenderName, "Asha Rao");
		recipient(refer, 0, "", "91", number + "1");
		click(refer, R.id.btnSubmitReferFriend);
		// Only one recipient row exists at first, and its empty name stops the submit.
		assertEquals("Please Enter 1st Recipient's Name.", AppHost.dialogTexts().get(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositivePopup).performClick();

		// Adds the second recipient row, at index 1.
		click(refer, R.id.llAddRecipient);
		recipient(refer, 0, "Ravi", "91", number + "1");
		recipient(refer, 1, "Meera", "91", number + "2");
		click(refer, R.id.btnSubmitReferFriend);
		String sent = refer.getString(R.string.RF_Success);
		// One request goes out for each recipient, and the wait ends on the success text.
		AppHost.await("both answers", () -> AppHost.dialogTexts().contains(sent));

		// Both numbers reached the server: it turns down a second invitation to either, and that
		// refusal is what shows, though a new friend's invitation answers after it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositivePopup).performClick();
		ReferFriend again = AppHost.menu(AppHost.home(), REFER_FRIEND, ReferFriend.class);
		type(again, R.id.etReferFriendSenderName, "Asha Rao");
		click(again, R.id.llAddRecipient);
		recipient(again, 0, "Meera", "91", number + "2");
		recipient(again, 1, "Kiran", "91", number + "3");
		click(again, R.id.btnSubmitReferFriend);
		// The number ending in 2 was invited in the first round, so its refusal is the text that
		// shows, even though the number ending in 3 is new.
		AppHost.await("the refusal", () -> AppHost.dialogTexts().contains("91" + number + "2 has already been invited"));
	}

	@Test
	public void newsRowOpensItsPage() {
		NewsUpdate news = AppHost.menu(AppHost.home(), NEWS, NewsUpdate.class);
		// The news list comes from the server, so the wait ends when the headline shows.
		AppHost.awaitText(news, "Web check-in now opens 48 hours before departure");
		ListView list = (ListView) news.findViewById(R.id.lvNewUpdateList);
		row(list, "Web check-in now opens 48 hours before departure").performClick();
		HtmlViewer page = AppHost.follow(HtmlViewer.class);
		WebView web = (WebView) page.findViewById(R.id.htmlViewer);
		// The row opens its page by URL in the web viewer.
		assertEquals("https://m.obrerex.com/jetmobile/cms/IN/Android/news/n2.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void lowFareRowOpensBookingForItsRoute() {
		LoFares fares = AppHost.menu(AppHost.home(), LOW_FARES, LoFares.class);
		TextView origin = (TextView) fares.findViewById(R.id.tvSelCity);
		AppHost.await("advance purchase fares", () -> origin.getText().length() > 0);
		// The origin field is filled from the server's fares, with Mumbai first.
		assertEquals("Mumbai (BOM)", origin.getText().toString());
		click(fares, R.id.tvSelCity);
		pick("Delhi (DEL)");
		ListView list = (ListView) fares.findViewById(R.id.lvLowFares);
		AppHost.tap(row(list, "Mumbai").findViewById(R.id.llCell));
		HtmlViewerLoFares booking = AppHost.follow(HtmlViewerLoFares.class);
		WebView web = (WebView) booking.findViewById(R.id.htmlViewer);
		// The chosen city, DEL, becomes the origin and the row's city, BOM, the destination; the
		// market is the country code IN and the passenger counts are 1, 0 and 0.
		assertEquals("http://www.airline.example/EN/IN/planyourtravel/book-online-Mobile.aspx?trip=OneWay&ori=DEL&des=BOM"
				+ "&depdate=&arrdate=&adult=1&child=0&infant=0&promo=&showinapp=y&device=Android&deviceId=&mucnty=IN",
				shadowOf(web).getLastLoadedUrl());
	}

	/** A country without advance purchase fares gets the server's reason. */
	@Test
	public void lowFaresOfCountryWithoutFaresShowTheReason() {
		Settings settings = AppHost.menu(AppHost.home(), SETTINGS, Settings.class);
		chooseCountry(settings, "Canada");
		// Opened from the settings screen, so the menu runs with Canada as the stored country.
		LoFares fares = AppHost.menu(settings, LOW_FARES, LoFares.class);
		AppHost.await("the server's answer", () -> AppHost.dialogTexts().contains("No advance purchase fares from Canada"));
		// The fare list stays empty.
		assertEquals(0, ((ListView) fares.findViewById(R.id.lvLowFares)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the Country screen from Settings and taps the country's row. */
	private static Country chooseCountry(Settings settings, String name) {
		click(settings, R.id.llSettingsCountry);
		Country country = AppHost.follow(Country.class);
		ListView countries = (ListView) country.findViewById(R.id.lvCountry);
		// The list fills from the server, so the tap waits until it has rows.
		AppHost.await("active countries", () -> countries.getAdapter().getCount() > 0);
		AppHost.tap(row(countries, name));
		// Returned so that callers can check that the screen finished once the row was tapped.
		return country;
	}

	private static String uniqueMobile() {
		// Gives nine digits: a 9, then eight digits from the microsecond clock. For example, a
		// nanoTime of 123456789012345 is 123456789012 microseconds; mod 100000000 that is
		// 56789012, so the result is 956789012.
		return String.format("9%08d", System.nanoTime() / 1000 % 100000000L);
	}

	/** Fills the recipient row of the index (its mobile field has the index as id). */
	private static void recipient(ReferFriend refer, int index, String name, String isd, String mobile) {
		// Each recipient row is a child of llMoreRecients, in the order the rows were added.
		View row = ((android.view.ViewGroup) refer.findViewById(R.id.llMoreRecients)).getChildAt(index);
		((EditText) row.findViewById(R.id.etReferFriendName)).setText(name);
		((EditText) row.findViewById(R.id.etReferFriendISD)).setText(isd);
		((EditText) row.findViewById(index)).setText(mobile);
	}

	private static SharedPreferences countryPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	private static SharedPreferences appPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceStrings.APP_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	private static String appPref(String key) {
		// A missing key reads as the empty string.
		return appPrefs().getString(key, "");
	}

	private static boolean loading() {
		// A loader is a dialog that is still showing and holds an imgeView view.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.imgeView) != null)
				return true;
		return false;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs the work the click posted before the caller reads the screen.
		AppHost.idle();
	}

	/** Taps the field until its list (filled from the server) opens. */
	private static void openList(Activity screen, int field) {
		AppHost.await("list of " + screen.getResources().getResourceEntryName(field), () -> {
			Dialog before = ShadowDialog.getLatestDialog();
			// A list that already shows is not tapped again, so a retry does not open a second
			// dialog over it.
			if (before == null || !before.isShowing() || before.findViewById(R.id.lvDropDown) == null)
				click(screen, field);
			Dialog d = ShadowDialog.getLatestDialog();
			// Succeeds once the latest dialog is a list that is showing.
			return d != null && d.isShowing() && d.findViewById(R.id.lvDropDown) != null;
		});
	}

	/** Picks the row with the label in the list dialog that shows. */
	private static void pick(String label) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDropDown);
		View row = row(list, label);
		// row() left the position in the tag, and the same number is passed as both position and
		// id.
		int position = (Integer) row.getTag(R.id.lvDropDown);
		list.performItemClick(row, position, position);
		AppHost.idle();
	}

	/** The row of the list whose texts hold the label. */
	private static View row(ListView list, String label) {
		ListAdapter a = list.getAdapter();
		// Every text seen is kept for the failure message.
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			seen.addAll(AppHost.texts(row));
			if (AppHost.texts(row).contains(label)) {
				// Tagged so that pick() can click the row at its position.
				row.setTag(R.id.lvDropDown, i);
				return row;
			}
		}
		throw new AssertionError("No \"" + label + "\" in " + seen);
	}
}
