package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.parsers.BaseHandler;
import com.obrerex.parsers.SessionHandler;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.webaccess.WSMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

/**
 * The rules the jobs rest on in the shared classes: the session token that the server's XML gives
 * (read by the handler of BaseHandler.getHandler), kept encrypted in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/**
	 * The session token is read back from this preferences file.
	 */
	private static final String APP = SharedPreferenceStrings.APP_PREFERENCES;

	/** The CreateSession answer of the replacement server. */
	private static String sessionAnswer(String token) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<SessionResponse xmlns=\"http://www.airline.example/RestServices/\">"
				+ "<ServiceResponse><ExecutionStatus>Success</ExecutionStatus><ErrorMessage></ErrorMessage></ServiceResponse>"
				+ "<JetSecurityToken><IsValid>true</IsValid><SecurityTokenValue>" + token + "</SecurityTokenValue>"
				+ "<ExpiresInMinutes>20</ExpiresInMinutes></JetSecurityToken></SessionResponse>";
	}

	/** Parses as BaseWA does: the handler for the method, the platform's SAX parser. */
	private static BaseHandler parse(WSMethods method, String xml) throws Exception {
		// The handler is chosen by method, then filled by the SAX parse, so its state is read from
		// the handler after parse returns.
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
		// The assertions below expect that no token is held when this test starts.
		SessionHandler first = (SessionHandler) parse(WSMethods.WS_JETUSER_CRETE_SESSION, sessionAnswer("JST-first"));
		assertTrue(first.getExecutionStatus());
		assertEquals("JST-first", AppConstants.getInstatnce().getJetSecurityToken());
		assertTrue(AppConstants.getInstatnce().getJetSecurityTokenSessionTime() > 0);
		String stored = SharedPrefUtils.getKeyValue(app(), APP, SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE);
		// The raw preference must not hold the token in plain text; only the decrypting read
		// returns it.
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
}
