/*
 * Base class for the SAX parsers that read web-service XML responses. Each subclass buffers
 * element text during parsing and exposes its results through getData, getErrorMessage and
 * getExecutionStatus, which are read once parsing has finished. Two static factories map a
 * WSMethods value to a new handler instance and return null for any value they do not list. The
 * conversion helpers turn buffered text into strings, numbers and booleans. On missing or
 * malformed input they log the problem and fall back to a default.
 */
package com.obrerex.parsers;

import com.obrerex.utilities.LogUtils;
import com.obrerex.webaccess.WSMethods;

import java.io.InputStream;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler extends DefaultHandler {

	/**
	 * The runtime type of the result depends on the subclass, so callers must cast it.
	 * ChangePasswordHandler returns a boxed Boolean, while CityHandler returns a copied Vector or
	 * null when no city was parsed.
	 */
	public abstract Object getData();

	public abstract String getErrorMessage();

	public abstract boolean getExecutionStatus();

	/**
	 * Creates a new handler on every call, so parsing state such as the scope, the buffer and the
	 * results is never shared between two parses. Several constants map to the same handler class.
	 * For example, all five airport-list constants produce an AirportHandler.
	 */
	public static BaseHandler getHandler(WSMethods wsMethod) {

		BaseHandler baseHandler = null;

		// The switch runs on the enum value itself, so a null wsMethod throws a
		// NullPointerException here before any case is checked.
		switch (wsMethod) {

		case WS_FLIGHTBOOKING_GET_ALL_AIRPORTS:
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY:
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION:
		case WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS:
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE:
			baseHandler = new AirportHandler();
			break;
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS:
			baseHandler = new FlightStatusAirportsHandler();
			break;
		case WS_JETUSER_CRETE_SESSION:
		case WS_JETUSER_VALIDATE_SESSION:
		case WS_JETUSER_CLOSE_SESSION:
			baseHandler = new SessionHandler();
			break;
		case WS_FLIGHTBOOKING_GET_ALL_CITIES:
		case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY:
		case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS:
		case WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION:
			baseHandler = new CityHandler();
			break;
		case WS_FLIGHTBOOKING_GET_ALL_COUNTRIES:
			baseHandler = new CountryHandler();
			break;
		case WS_FLIGHTBOOKING_STEP2_DISPLAY:
			baseHandler = new Step2DisplayHandler();
			break;
		case WS_JETPRIVILEGE_DO_JP_LOGIN:
			baseHandler = new UserDetailsHandler();
			break;
		case WS_JETPRIVILEGE_GET_USER_PREFERENCE:
			baseHandler = new PreferencesHandler();
			break;

		case WS_JETPRIVILEGE_CHANGE_PASSWORD:
			baseHandler = new ChangePasswordHandler();
			break;
		case WS_JETPRIVILEGE_GET_USER_PROFILE:
			baseHandler = new UserProfileHandler();
			break;
		case WS_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES:
			baseHandler = new HolidayPreferenceHandler();
			break;
		case WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES:
			baseHandler = new LifeStylePreferenceListHandler();
			break;
		case WS_JETUSER_FORGOT_PASSWORD:
			baseHandler = new ForgotPasswordHandler();
			break;
		case WS_JETUSER_EMAIL_JP_PASSWORD:
			baseHandler = new EmailJPPasswordHandler();
			break;
		case WS_JETPRIVILEGE_UPDATE_PROFILE:
			baseHandler = new UpdateProfileHandler();
			break;
		case WS_JETPRIVILEGE_UPDATE_PREFERENCES:
			baseHandler = new UpdateUserPreferenceHandler();
			break;
		case WS_JETPRIVILEGE_ENROLL_NOW:
			baseHandler = new EnrollNowHandler();
			break;
		case WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY:
			baseHandler = new RestJPAccountExpirySummaryHandler();
			break;

		case WS_FLIGHTBOOKING_GET_ALL_JOB_TITLES:
			baseHandler = new GetAllJobTitlesHandler();
			break;
		case WS_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES:
			baseHandler = new GetAllIndustryHandler();
			break;
		case WS_FLIGHTBOOKING_GET_ALL_TITLES:
			baseHandler = new GetAllTitlesHandler();
			break;

		case WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS:
			baseHandler = new ActivityDetailsHandler();
			break;

		case WS_GET_FLIGHT_STATUS_BY_ROUTE:
		case WS_GET_FLIGHT_STATUS_BY_AIRPORT:
		case WS_GET_FLIGHT_STATUS_BY_FLIGHT:
			baseHandler = new Flight_StatusHandler();
			break;
		case WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION:
			baseHandler = new FlightNotificationHandler();
			break;
		case WS_FLIGHTBOOKING_GET_ALL_AIRLINES:
			baseHandler = new AirlineHandler();
			break;
		case WS_FLIGHTBOOKING_STEP3_DISPLAY:
			baseHandler = new Step3DisplayHandler();
			break;
		case WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE:
			baseHandler = new Step3IgnoreHandler();
			break;
		case WS_FLIGHTBOOKING_GET_ALL_MEAL_TYPES:
			baseHandler = new MealsHandler();
			break;
		case WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE:
			baseHandler = new Step3PriceAcceptanceHandler();
			break;
		case WS_FLIGHTBOOKING_STEP3_PURCHASE:
			baseHandler = new Step3PurchaseHandler();
			break;
		case WS_FLIGHTBOOKING_STEP4_BOOK_TICKET:
			baseHandler = new Step4PayAndTicketHandler();
			break;
		case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE:
			baseHandler = new DOTBaggageParser();
			break;
		case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID:
			baseHandler = new BaggageAllowanceParser();
			break;
		case WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS:
			baseHandler = new NearestAirportsHandler();
			break;
		case WS_FLIGHTBOOKING_GET_FLIGHT_INFO:
			baseHandler = new FlightInformationHandler();
			break;
		case WS_FLIGHT_STATUS_DIVERT:
			baseHandler = new FlightStatusDivertHandler();
			break;
		case WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE:
			baseHandler = new AdvancePurchaseFareHandler();
			break;
		case WS_FLIGHTBOOKING_STEP2_OTHER:
			baseHandler = new Step2OtherHandler();
			break;
		case WS_FLIGHT_PUSH_NOTIFICATION:
			baseHandler = new FlightPushNotificationHandler();
			break;
		case WS_FLIGHT_GENERAL_PUSH_NOTIFICATION:
			baseHandler = new FlightGeneralPushNotificationHandler();
			break;
		case WS_FEEDBACK_SUBJECT_DETAILS:
			baseHandler = new FeedBackSubjectHandler();
			break;
		case WS_INSERT_FEEDBACK:
			baseHandler = new FeedbackResponseHandler();
			break;

		case WS_SEND_SMS:
		case WS_REFER_FRIEND:
			baseHandler = new ReferFriendHandler();
			break;

		case WS_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES:
			baseHandler = new LandingCountriesHandler();
			break;
		case WS_GET_NEAREST_AIRPORT_LOCATION:
			baseHandler = new NearestLocationHandler();
			break;
		case WS_GET_TICKER:
			baseHandler = new TickerHandler();
			break;
		case WS_FLIGHTBOOKING_SETTINGS:
			baseHandler = new SettingsHandler();
			break;

		// Every informational-message constant in this group shares one InfoMessageHandler.
		case WS_INFO_CORPORATION_CODE:
		case WS_INFO_FLIGHT_NOTIFICATION:
		case WS_INFO_FARE_RULES:
		case WS_INFO_IAF:
		case WS_INFO_OTP:
		case WS_INFO_AMEX:
		case WS_INFO_PROMOTION_CODE:
		case WS_INFO_TERMS_CONDITION:
		case WS_INFO_TRAVELLING:
		case WS_INFO_INSURANCE:
		case WS_INFO_ITINERARY:
		case WS_INFO_CVV:
		case WS_INFO_CHANGE_CANCEL:
		case WS_INFO_GENERAL_TERMS:
		case WS_INFO_SETTINGS:
		case WS_INFO_LOFARES:
		case WS_INFO_FLIGHT_STATUS:
		case WS_INFO_REFER_FRIEND:
		case WS_INFO_MY_ACCOUNT:
		case WS_INFO_MEAL_NOTES:
		case WS_INFO_ENROL:
		case WS_INFO_ITINERARYDETAILINFO:
			baseHandler = new InfoMessageHandler();
			break;
		case WS_CONDITIONAL_INFO_MESSAGE:
			baseHandler = new ConditionalMessageHandler();
			break;
		case WS_DOWN_TIME:
			baseHandler = new DownTimeHandler();
			break;

		case WS_ACTIVE_COUNTRIES:
			baseHandler = new ActiveCountriesHandler();
			break;
		case WS_FLIGHTBOOKING_GET_FARE_RULES:
			baseHandler = new FareRulesHandler();
			break;

		case WS_JETPRIVILEGE_COMPLETE_PROFILE:
			baseHandler = new CompleteProfileHandler();

			break;
		case WS_NEWS_UPDATE:
			baseHandler = new NewsUpdateHandler();
			break;
		case WS_CHECK_VERSION_NO:
			baseHandler = new VersionCheckingHandler();
			break;
		case WS_GET_SPLASHSCREEN_DATA:
			baseHandler = new SplashScreenDataHandler();
			break;
		case WS_RETRIEVE_PNR_BOOKING:
			baseHandler = new RetrievebookingDataHandler();
			break;
		// Any constant not listed above falls through to here and leaves baseHandler null. This
		// includes the constant handled only by the stream-taking overload below, so callers must
		// null-check the result.
		default:

			break;
		}

		return baseHandler;
	}

	/**
	 * A null buffer yields an empty string, not null. The result is null only if toString itself
	 * throws, and that case is logged.
	 */
	public String sb2String(StringBuffer sb) {
		String string = null;
		try {
			string = (sb == null) ? "" : sb.toString();
		} catch (Exception e) {
			string = null;
			LogUtils.errorLog(getClass().getName(),
					"sb2String exception:" + e.getMessage());
		}
		return string;
	}

	/**
	 * Returns 0 for a null buffer or for text that Long.parseLong rejects, so a parse failure
	 * cannot be told apart from a literal "0". The text is not trimmed, so "12" gives 12, while "
	 * 12" or "12a" throws, is logged, and gives 0.
	 */
	public long sb2Long(StringBuffer sb) {
		long value = 0;
		try {
			if (sb != null) {
				value = Long.parseLong(sb.toString());
			}
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(),
					"sb2Long exception:" + e.getMessage());
		}
		return value;
	}

	/**
	 * Same fallback rule as sb2Long: null or unparsable text gives 0.0. For example, "1.5" gives
	 * 1.5, and an empty buffer makes parseDouble throw, which is logged and gives 0.0.
	 */
	public double sb2Double(StringBuffer sb) {
		double value = 0;
		try {
			if (sb != null) {
				value = Double.parseDouble(sb.toString());
			}
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(),
					"sb2Long exception:" + e.getMessage());
		}
		return value;
	}

	/**
	 * Only the text "true", in any letter case, gives true. For example, "TRUE" gives true, while
	 * "1", "yes" or an empty buffer give false. An empty buffer is rejected by the length check
	 * without attempting a comparison.
	 */
	public boolean sb2Boolean(StringBuffer sb) {
		boolean value = false;
		if (sb == null) {
			return value;
		}
		if (sb.length() > 0) {
			try {
				value = sb.toString().equalsIgnoreCase("true");
			} catch (Exception e) {
				LogUtils.errorLog(
						getClass().getName(),
						"sb2Boolean exception:" + e.getMessage());
			}
		}
		return value;
	}

	/**
	 * Delegates to string2Int, so a null buffer and an empty or invalid text all give 0.
	 */
	public int sb2Int(StringBuffer sb) {
		return (sb == null) ? 0 : string2Int(sb.toString());
	}

	/**
	 * Empty or null input is skipped without logging, and parse failures are logged and give 0.
	 * For example, "42" gives 42, "4.2" gives 0, and "3000000000" gives 0 because it exceeds the
	 * int range.
	 */
	public int string2Int(String eString) {
		int result = 0;
		if (eString != null && eString.length() > 0) {
			try {
				result = Integer.parseInt(eString);
			} catch (Exception e) {
				LogUtils.errorLog(
						getClass().getName(),
						"string2Int exception:" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Null or empty input returns 0 silently, while text Float.parseFloat rejects is logged and
	 * also gives 0. For example, "2.5" gives 2.5f.
	 */
	public float string2Float(String aString) {
		float result = 0f;
		if (aString != null && aString.length() > 0) {
			try {
				result = Float.parseFloat(aString);
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(),
						"string2Float exception:" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Compares against "success", not "true", and is the helper the handlers use for
	 * ExecutionStatus text. For example, "Success" gives true, while "true" gives false.
	 */
	public boolean string2Boolean(String string) {
		boolean result = false;
		if (string != null && string.length() > 0) {
			try {
				result = string.equalsIgnoreCase("success");
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(),
						"string2Boolean exception:" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Unlike string2Boolean, the only accepted value here is "true", in any letter case. For
	 * example, "True" gives true, while "success" gives false.
	 */
	public boolean getBoolean(String string) {
		boolean result = false;
		if (string != null && string.length() > 0) {
			try {
				result = string.equalsIgnoreCase("true");
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(),
						"string2Boolean exception:" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * The given stream is passed to the handler's constructor instead of being parsed through SAX
	 * callbacks. Only one constant is mapped, and every other value, including those the
	 * one-argument factory handles, returns null.
	 */
	public static BaseHandler getHandler(WSMethods wsMethod, InputStream inStream) {

		BaseHandler baseHandler = null;

		switch (wsMethod) {

		case WS_SAMSUNG_WALLET_ISSUE_TICKET:

			baseHandler = new SamsungWalletHandler(inStream);
			break;

		default:

			break;
		}

		return baseHandler;
	}
}
