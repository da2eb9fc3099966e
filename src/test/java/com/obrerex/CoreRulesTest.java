package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.Flight_StatusDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.parsers.BaseHandler;
import com.obrerex.parsers.SessionHandler;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.webaccess.WSMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

/**
 * The rules the jobs rest on in the shared classes: values kept encrypted in the preferences,
 * server XML read by the handlers of BaseHandler.getHandler, and CalendarUtils' dates.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	private static final String APP = SharedPreferenceStrings.APP_PREFERENCES;

	/** The CreateSession answer of the replacement server. */
	private static String sessionAnswer(String token) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<SessionResponse xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<ServiceResponse><ExecutionStatus>Success</ExecutionStatus><ErrorMessage></ErrorMessage></ServiceResponse>"
				+ "<JetSecurityToken><IsValid>true</IsValid><SecurityTokenValue>" + token + "</SecurityTokenValue>"
				+ "<ExpiresInMinutes>20</ExpiresInMinutes></JetSecurityToken></SessionResponse>";
	}

	/** A flight-status SOAP answer of the replacement server: the result, or an error. */
	private static String statusAnswer(String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><FlightStatusTypeByRouteResponse xmlns=\"http://www.airline.example/WebService/\">" + inner
				+ "</FlightStatusTypeByRouteResponse></soap:Body></soap:Envelope>";
	}

	private static String flightDO(String flight, String dep, String arr, String status) {
		return "<FlightDO><Flight>" + flight + "</Flight><FlightDate>2024-03-05T00:00:00</FlightDate>"
				+ "<OriginCity>Mumbai</OriginCity><OriginCityCode>BOM</OriginCityCode>"
				+ "<DestinationCity>Delhi</DestinationCity><DestinationCityCode>DEL</DestinationCityCode>"
				+ "<ScheduledDepartureDate>2024-03-05T" + dep + ":00</ScheduledDepartureDate>"
				+ "<ScheduledDepartureTime>" + dep + "</ScheduledDepartureTime>"
				+ "<ScheduledArrivalDate>2024-03-05T" + arr + ":00</ScheduledArrivalDate>"
				+ "<ScheduledArrivalTime>" + arr + "</ScheduledArrivalTime>"
				+ "<EstimatedDepartureDate>2024-03-05T" + dep + ":00</EstimatedDepartureDate>"
				+ "<EstimatedDepartureTime>" + dep + "</EstimatedDepartureTime>"
				+ "<EstimatedArrivalDate>2024-03-05T" + arr + ":00</EstimatedArrivalDate>"
				+ "<EstimatedArrivalTime>" + arr + "</EstimatedArrivalTime>"
				+ "<EstimatedOrActual>E</EstimatedOrActual><Status>" + status + "</Status></FlightDO>";
	}

	/** Parses as BaseWA does: the handler for the method, the platform's SAX parser. */
	private static BaseHandler parse(WSMethods method, String xml) throws Exception {
		BaseHandler handler = BaseHandler.getHandler(method);
		SAXParserFactory.newInstance().newSAXParser()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler;
	}

	private static Context app() {
		return AppConstants.getInstatnce().getApplicationContext();
	}

	@Test
	public void sessionTokenIsHeldAndStoredEncryptedOnlyWhenNoneIsHeld() throws Exception {
		SessionHandler first = (SessionHandler) parse(WSMethods.WS_JETUSER_CRETE_SESSION, sessionAnswer("JST-first"));
		assertTrue(first.getExecutionStatus());
		assertEquals("JST-first", AppConstants.getInstatnce().getJetSecurityToken());
		assertTrue(AppConstants.getInstatnce().getJetSecurityTokenSessionTime() > 0);
		String stored = SharedPrefUtils.getKeyValue(app(), APP, SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE);
		assertFalse(stored, stored.contains("JST-first"));
		assertEquals("JST-first",
				SharedPrefUtils.getKeyValues_Decrypted(app(), APP, SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE));

		// a second session answered while one is held is kept apart, for BaseWA to close
		SessionHandler second = (SessionHandler) parse(WSMethods.WS_JETUSER_CRETE_SESSION, sessionAnswer("JST-second"));
		assertEquals("JST-second", second.fakeToken);
		assertEquals("JST-first", AppConstants.getInstatnce().getJetSecurityToken());
		assertEquals("JST-first",
				SharedPrefUtils.getKeyValues_Decrypted(app(), APP, SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE));
	}

	@Test
	public void rememberedLoginIsStoredEncryptedAndReadBack() {
		// as Settings stores a remembered JetPrivilege login; the cleared token as JARestClient does
		Vector<KeyValue> values = new Vector<KeyValue>();
		KeyValue number = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPNUM, "123456789");
		number.dataType = SharedPrefUtils.DATA_TYPE_STRING;
		values.add(number);
		KeyValue password = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPPASS, "Pässwörd €1");
		password.dataType = SharedPrefUtils.DATA_TYPE_STRING;
		values.add(password);
		values.add(new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER, "true"));
		KeyValue token = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE, "");
		token.dataType = SharedPrefUtils.DATA_TYPE_STRING;
		values.add(token);
		SharedPrefUtils.setValues(app(), APP, values);

		String storedPassword = SharedPrefUtils.getKeyValue(app(), APP, SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPPASS);
		assertFalse(storedPassword, storedPassword.contains("Pässwörd"));
		assertNotEquals(SharedPrefUtils.getKeyValue(app(), APP, SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPNUM), "123456789");
		assertEquals("123456789", SharedPrefUtils.getKeyValues_Decrypted(app(), APP, SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPNUM));
		assertEquals("Pässwörd €1", SharedPrefUtils.getKeyValues_Decrypted(app(), APP, SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPPASS));
		// Settings reads the flag as plain text
		assertEquals("true", SharedPrefUtils.getKeyValue(app(), APP, SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER, "false"));
		assertEquals("", SharedPrefUtils.getKeyValues_Decrypted(app(), APP, SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE));
	}

	@Test
	public void flightStatusAnswerGivesItsFlightsOrTheInvalidTokenError() throws Exception {
		AppConstants.getInstatnce().setJetSecurityTokenSessionTime(0);
		BaseHandler ok = parse(WSMethods.WS_GET_FLIGHT_STATUS_BY_ROUTE, statusAnswer(
				"<ServiceResponse><ExecutionStatus>Success</ExecutionStatus><ErrorMessage></ErrorMessage></ServiceResponse>"
						+ "<FlightStatusTypeByRouteResult>" + flightDO("9W 301", "06:00", "08:10", "On Time")
						+ flightDO("9W 305", "18:30", "20:40", "Delayed") + "</FlightStatusTypeByRouteResult>"));
		assertTrue(ok.getExecutionStatus());
		@SuppressWarnings("unchecked")
		Vector<Flight_StatusDO> flights = (Vector<Flight_StatusDO>) ok.getData();
		assertEquals(2, flights.size());
		Flight_StatusDO first = flights.get(0);
		assertEquals("9W 301", first.Flight);
		assertEquals("BOM", first.OriginCityCode);
		assertEquals("Delhi", first.DestinationCity);
		assertEquals("2024-03-05T06:00:00", first.ScheduledDepartureDate);
		assertEquals("08:10", first.ScheduledArrivalTime);
		assertEquals("On Time", first.Status);
		assertEquals("Delayed", flights.get(1).Status);
		assertEquals("18:30", flights.get(1).EstimatedDepartureTime);
		// a result keeps the session alive
		assertTrue(AppConstants.getInstatnce().getJetSecurityTokenSessionTime() > 0);

		BaseHandler refused = parse(WSMethods.WS_GET_FLIGHT_STATUS_BY_FLIGHT, statusAnswer(
				"<ServiceResponse><ExecutionStatus>Failure</ExecutionStatus><ErrorMessage>Invalid Security Token</ErrorMessage></ServiceResponse>"));
		assertFalse(refused.getExecutionStatus());
		assertNull(refused.getData());
		// BaseWA renews the session when the error holds this text
		assertTrue(refused.getErrorMessage().contains(RuntimeEnvironment.getApplication().getString(R.string.InvalidSecurityToken)));
	}

	@Test
	public void datesMoveBetweenServerAndScreenFormats() {
		// the server's times as the flight-status screens show them
		assertEquals("Mar 05, 2024, Tuesday",
				CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss", "MMM dd, yyyy, EEEEE", "2024-03-05T06:00:00"));
		assertEquals("18:30", CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss", "kk:mm", "2024-12-31T18:30:00"));
		assertEquals("31 Dec 2024", CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss", "dd MMM yyyy", "2024-12-31T18:30:00"));
		// a date of birth typed on the traveller screen, as the booking request sends it
		assertEquals("1990-01-09", CalendarUtils.parseDate("dd-MMM-yyyy", "yyyy-MM-dd", "09-Jan-1990"));
		assertEquals("", CalendarUtils.parseDate("yyyy-MM-dd", "MMM dd, yyyy", "Mar 05, 2024"));
		assertEquals("Mar 05, 2024", CalendarUtils.parseDate1("yyyy-MM-dd", "MMM dd, yyyy", "Mar 05, 2024"));
	}

	@Test
	public void monthsAreNumberedAsTheirCallersCountThem() {
		// the calendar controls pass Calendar.MONTH + 1 and read getCalender back as a Calendar
		Calendar cal = CalendarUtils.getCalender("2024-03-05");
		assertEquals(2024, cal.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
		assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals("2024-03-05",
				CalendarUtils.getDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		assertEquals("2024-12-01", CalendarUtils.getDate(2024, 12, 1));
		// flight status builds "dd MMMM yyyy" from Calendar.MONTH + 1 and shows the short month
		assertEquals("January", CalendarUtils.getFullMonthFromNumber(Calendar.JANUARY + 1));
		assertEquals("December", CalendarUtils.getFullMonthFromNumber(Calendar.DECEMBER + 1));
		assertEquals("Sep", CalendarUtils.getShortFromMonth("September"));
		// the traveller screen reopens its date picker on "dd-MMM-yyyy"
		assertEquals(Calendar.MARCH, CalendarUtils.getnumberFromMonth1("Mar"));
		assertEquals(Calendar.DECEMBER, CalendarUtils.getnumberFromMonth1("Dec"));
	}

	@Test
	public void daysBetweenDatesCountCalendarDays() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// Settings forgets a thirty-day remembered login after 30 days, across a clock change
			assertEquals(30, CalendarUtils.getDiffBtwDatesInDays("2024-03-01", "2024-03-31"));
			assertEquals(-1, CalendarUtils.getDiffBtwDatesInDays("2024-03-11", "2024-03-10"));
			// the home screen's analytics day number of a search date: days since 1900-1-1, plus 2
			assertEquals(45356, CalendarUtils.getDiffBtwDatesInDays("1900-1-1", "2024-03-05") + 2);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
