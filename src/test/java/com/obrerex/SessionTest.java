package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.Flight_StatusDO;
import com.obrerex.utilities.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The app's JetSecurityToken session against the replacement server: a token the server does
 * not know is refused with the invalid-token error and the app opens a new session; a token the
 * app's own clock holds expired is replaced before the call.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void unknownTokenIsRefusedAndTheAppOpensANewSession() {
		AppHost.startServer();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The session time is now, so only the server's refusal can make the app renew the token.
		plant("JST-unknown-to-the-server", System.currentTimeMillis());

		Vector<Flight_StatusDO> flights = flightStatus(screen);

		assertEquals(1, flights.size());
		assertEquals("9W 301", flights.get(0).Flight);
		assertEquals("DEL", flights.get(0).DestinationCityCode);
		assertNewToken("JST-unknown-to-the-server");
	}

	@Test
	public void tokenExpiredOnTheAppsClockIsReplacedBeforeTheCall() {
		AppHost.startServer();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The first call gives the app a token the server knows.
		flightStatus(screen);
		String live = AppConstants.getInstatnce().getJetSecurityToken();
		assertNotNull(live);
		// still live on the server, but held longer than the app's 15 minutes
		plant(live, System.currentTimeMillis() - 16 * 60 * 1000L);

		assertEquals("9W 301", flightStatus(screen).get(0).Flight);
		assertNewToken(live);
	}

	/** The token and its session time as the app keeps them after a session answer. */
	private static void plant(String token, long time) {
		AppConstants.getInstatnce().setJetSecurityToken(token);
		AppConstants.getInstatnce().setJetSecurityTokenSessionTime(time);
	}

	private static void assertNewToken(String old) {
		String held = AppConstants.getInstatnce().getJetSecurityToken();
		assertNotNull(held);
		assertNotEquals(old, held);
		// A new session is timed within the last minute.
		assertTrue(AppConstants.getInstatnce().getJetSecurityTokenSessionTime() > System.currentTimeMillis() - 60000);
		// The token is also kept encrypted in preferences and must match the one held in memory.
		assertEquals(held, SharedPrefUtils.getKeyValues_Decrypted(AppConstants.getInstatnce().getApplicationContext(),
				SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE));
	}

	/** Today's departures of 9W 301, asked for as FlightStatusList asks (flight, "dd MMMM yyyy", "D"). */
	@SuppressWarnings("unchecked")
	private static Vector<Flight_StatusDO> flightStatus(Activity screen) {
		// The anonymous listener can only capture final locals, so the answer goes into an array
		// slot.
		final Object[] answer = new Object[1];
		DataListener listener = new DataListener() {
			@Override
			public void dataRetreived(BLData data) {
				answer[0] = data.data;
			}

			@Override
			public void dataRetreivalFailed(BLError error) {
				answer[0] = error;
			}
		};
		// Locale.ENGLISH keeps month names in English whatever the device locale is.
		String today = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date());
		assertTrue(new JetFlightsBL(screen, listener).getFlightStatusByFlight("9W 301", today, "D"));
		AppHost.await("flight status answer", () -> answer[0] != null);
		// A failure arrives as a BLError and is raised with its message.
		if (answer[0] instanceof BLError)
			throw new AssertionError("Failed: " + ((BLError) answer[0]).error);
		return (Vector<Flight_StatusDO>) answer[0];
	}
}
