/*
 * Turns a WSMethods value into what is needed to call its back-end service: the endpoint URL, the
 * SOAP action, the request headers and two integer codes. getRequestedURL picks a URL constant,
 * and its two-argument overload fills a %s slot with its parameter. Both overloads pass the result
 * through withServiceBase, which can move every request to another scheme and host[:port] through
 * the obrerex.service.base system property. getHeaders reads the session token and the logged-in
 * user's JP token from the AppConstants singleton. The class holds no mutable state of its own.
 * Each WSMethods value is listed separately in several methods, so a new service has to be added
 * to every list that applies.
 */
package com.obrerex.webaccess;

import android.util.Base64;

import com.obrerex.common.AppConstants;

/**
 * Holds only static constants and static methods, so it is used without instances. Apart from
 * reading AppConstants and one system property, each method is a plain lookup on its argument.
 */
public class ServiceURLs {
	/**
	 * Root of the REST service URLs. The constants built from it are compile-time constants, so
	 * Java inlines their values into callers in other classes, and a change here needs those
	 * callers rebuilt. To reroute at run time instead, set obrerex.service.base, which
	 * withServiceBase applies to every URL the getRequestedURL overloads return.
	 */
	public static final String BASE_URL = "https://api.airline.example/JetRestServices/";

	/**
	 * One SOAP endpoint shared by many methods in getRequestedURL: feedback, ticker, settings,
	 * version check, splash data, error log, every WS_INFO_* help text and more.
	 * getRequestedSoapAction gives each of these a non-null action, and all the WS_INFO_* ones
	 * share a single action.
	 */
	public static final String BASE_CMS_URL = "https://m.airline.example/jetmw/webservice.asmx";
	/**
	 * Shared by the security-token, close-session, step-2 display and PNR close-session methods.
	 * getRequestedSoapAction gives each its own action under TEMP_URL; for example,
	 * WS_FLIGHTSEARCH_GET_SECURITY_TOKEN gets TEMP_URL + "GetSecurityToken".
	 */
	public static final String FLIGHT_SEARCH_URL = "https://m.airline.example/JetMW/FlightSearch.asmx";
	public static final String FEEDBACK_URL = "https://m.airline.example/jetMW/FeedbackServices.asmx";

	public static final String FLIGHT_PUSH_NOTIFICATION = "https://m.airline.example/JetMW/PushNotification.asmx";
	/**
	 * Same endpoint string as ADVANCE_PURCHASE_FARES_URL below. The code-share and
	 * advance-purchase methods are told apart only by their SOAP actions, BindAirports and
	 * GetAdvancePurchaseFareDetails.
	 */
	public static final String GET_AIRPORTS_BY_CODE_SHARE_URL = "http://m.airline.example/jetmw/GeneralServices.asmx";
	public static final String ADVANCE_PURCHASE_FARES_URL = "http://m.airline.example/jetmw/GeneralServices.asmx";

	/**
	 * Ends in "?op=" so that an operation name can be appended. WS_GET_FLIGHT_STATUS_BY_ROUTE
	 * yields this prefix + "FlightStatusTypeByRoute", while WS_GET_FLIGHT_SCHEDULE gets the prefix
	 * with nothing after "op=".
	 */
	public static final String JET_PORTAL_URL = "https://www.airline.example/WebServices/FlightStatusInfo.asmx?op=";
	public static final String METHOD_GET_ALL_SUBJECT_DETAILS = "http://www.airline.example/mw/GetAllSubjectDetails";

	/**
	 * Root of the booking-flow .asmx endpoints: flight info, fares, step 2 other, step 3 display,
	 * ignore, price acceptance and purchase, step 4, retrieve booking and baggage allowance. The
	 * SOAP actions that getRequestedSoapAction pairs with these endpoints use SOAP_ACTION_VEDALEON
	 * as their prefix.
	 */
	public static final String JET_OBEMOBILESERVICES_UAT_URL = "https://secure.airline.example/JetMAPI/";

	// *****************CMS URLS*******************
	// Pages shown in the web screens sit on the airline's own hosts, which those screens allow.
	public static final String CMS_URL_BASE = "http://m.obrerex.com/jetmobile/cms/%s/Android/";
	public static final String CMS_LINK_INFORMATION = "http://m.airline.example/jetmobile/cms/%s/Android/pressrelease.html";
	public static final String CMS_LINK_INFORMATION_LOGIN = "http://m.airline.example/jetmobile/cms/%s/Android/pressrelease.html?JP=1";
	public static final String CMS_LINK_OFFERS = "http://m1o3.airline.example/EN/IN/TravelInformation/Cargo.aspx?showinapp=y";
	public static final String CMS_LINK_OFFERS_LOGIN = "http://m.airline.example/jetmobile/cms/%s/Android/SpecailOffer.html?JP=1";
	public static final String CMS_LINK_OFFICES_LOGIN = "http://m.airline.example/jetmobile/cms/%s/Android/OurOffices.html?JP=1";
	/**
	 * Math.random() makes this a non-constant value, computed once when the class initialises, for
	 * example "...OurOffices.html?v=0.42...". It then stays the same for the rest of the process,
	 * so every use in one run sends the same v value. Because it is not a compile-time constant,
	 * other classes read it at run time instead of inlining it. Its %s is still left for the
	 * caller to format.
	 */
	public static final String CMS_LINK_OFFICES = "http://m.obrerex.com/jetmobile/cms/%s/Android/OurOffices.html?v="
			+ Math.random();
	public static final String CMS_LINK_CHANGE_CANCEL = "http://m.airline.example/jetmobile/cms/%s/Android/changeandcancellationcharges.html";
	/**
	 * The %s takes raw query text and sits before the fixed featureClass and featureCode pairs.
	 * The two-argument getRequestedURL fills it for WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS; for
	 * example, "lat=1&lng=2" gives findNearby?lat=1&lng=2&featureClass=S&featureCode=AIRP.
	 */
	public static final String GET_NEAREST_AIRPORT = "http://ws.geonames.org/findNearby?%s&featureClass=S&featureCode=AIRP";
	public static final String METHOD_NEAREST_AIRPORT = "http://www.airline.example/mw/GetNearestAirports";
	public static final String PRIVACY_POLOCY_URL = "http://www.airline.example/EN/%s/Policies.aspx ";

	// *****************JP WEB SERVICES*******************
	public static final String GET_FLIGHT_STATUS_URL = "https://api.airline.example/JetRestServices/JetMasterDataService.svc/";
	/**
	 * The %s comes right after '?', so the parameter of the two-argument getRequestedURL for
	 * WS_FLIGHT_STATUS_DIVERT becomes the whole query string.
	 */
	public static final String FLIGHT_STATUS_DIVERT = "http://203.0.113.10/JetRestServices/JetFlightStatusService.svc/GetFlightDiversionDetails?%s";
	public static final String METHOD_REFER_FIEND = "http://www.airline.example/mw/ReferaFriend";
	public static final String METHOD_INSERT_FEEDBACK = "http://www.airline.example/mw/InsertFeedback";
	/**
	 * Filled by the two-argument getRequestedURL for WS_JETPRIVILEGE_GET_USER_PROFILE. A parameter
	 * of "123" gives BASE_URL + "JetGetUserProfileService.svc/GetUserProfileInfo/JPNumber=123",
	 * with the number carried as a path segment rather than as a query parameter.
	 */
	public static final String GET_USER_PROFILE_URL = BASE_URL + "JetGetUserProfileService.svc/GetUserProfileInfo"
			+ "/JPNumber=%s";
	public static final String GET_USER_PREFERENCE_URL = BASE_URL + "JetGetPreferences.svc/GetPreferences" + "/JPNumber=%s";
	public static final String UPDATE_PREFERENCES_URL = BASE_URL + "JetUpdatePreferencesService.svc/UpdatePreferences";
	public static final String UPDATE_PROFILE_URL = BASE_URL + "JetUpdateProfileService.svc/UpdateJetUserProfile";
	public static final String COMPLETE_PROFILE_URL = BASE_URL + "JetCompleteProfileService.svc/CompleteProfile";
	public static final String CRETE_SESSION_URL = BASE_URL + "JetSessionService.svc/CreateSession";
	public static final String CLOSE_SESSION_URL = BASE_URL + "JetSessionService.svc/CloseSession";
	public static final String GET_ALL_AIRLINES_URL = BASE_URL + "JetMasterDataService.svc/GetAllAirlines";
	public static final String GET_ALL_AIRPORTS_URL = BASE_URL + "JetMasterDataService.svc/GetAllAirports";
	/**
	 * Unlike the path-segment forms around it, this puts the parameter in the FlightType query
	 * value. The two-argument getRequestedURL fills it for
	 * WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS, and String.format inserts the value without
	 * URL-encoding.
	 */
	public static final String GET_AIRPORT_LISTS_BY_FLIGHTS = BASE_URL + "JetMasterDataService.svc/GetAirportListByFlightType?FlightType=%s";
	public static final String GET_AIRPORTS_BY_COUNTRY_URL = BASE_URL + "JetMasterDataService.svc/GetAirportsByCountry" + "/%s";
	public static final String GET_AIRPORTS_BY_FUNCTION_URL = BASE_URL + "JetMasterDataService.svc/GetAirportsByFunction" + "/%s";
	public static final String GET_ALL_CITIES_URL = BASE_URL + "JetMasterDataService.svc/GetAllCities";
	public static final String GET_CITIES_BY_FUNCTION_URL = BASE_URL + "JetMasterDataService.svc/GetCitiesByFunction" + "/%s";
	public static final String GET_ALL_CITIES_BY_COUNTRY_URL = BASE_URL + "JetMasterDataService.svc/GetCitiesByCountry" + "/%s";
	public static final String GET_ALL_COUNTRIES_URL = BASE_URL + "JetMasterDataService.svc/GetAllCountries";
	public static final String GET_ALL_PASSPORT_TYPES_URL = BASE_URL + "JetMasterDataService.svc/GetAllPassportTypes";
	public static final String GET_ALL_MEAL_TYPES_URL = BASE_URL + "JetMasterDataService.svc/GetAllMealTypes";
	public static final String GET_ALL_TITLES_URL = BASE_URL + "JetMasterDataService.svc/GetAllTitles";
	public static final String GET_ALL_JOB_TITLES_URL = BASE_URL + "JetMasterDataService.svc/GetAllJobTitles";
	public static final String GET_ALL_INDUSTRY_TYPES_URL = BASE_URL + "JetMasterDataService.svc/GetAllIndustryTypes";
	public static final String GET_ALL_HOLIDAY_PREFERENCES_URL = BASE_URL + "JetMasterDataService.svc/GetAllHolidayPreferences";
	public static final String GET_LIFESTYLE_PREFERENCES_URL = BASE_URL + "JetMasterDataService.svc/GetAllLifestylePreferences";
	public static final String ENROLL_NOW_URL = BASE_URL + "JetEnrolNowService.svc/EnrolNow";
	public static final String VALIDATE_SESSION_URL = BASE_URL + "JetSessionService.svc/ValidateSession";
	public static final String EMAIL_JP_PASSWORD_URL = BASE_URL + "JetForgotPasswordService.svc/EmailJPPassword";
	public static final String FORGOT_PASSWORD_URL = BASE_URL + "JetForgotPasswordService.svc/ForgotJPPassword" + "/%s";
	public static final String GET_ALL_LANDING_COUNTRIES = BASE_URL + "JetMasterDataService.svc/GetLandingCountries";
	public static final String DO_JP_LOGIN_URL = BASE_URL + "JetJPLoginService.svc/JPLogin";
	public static final String CHANGE_PASSWORD_URL = BASE_URL + "JetChangePasswordService.svc/ChangePassword";
	/**
	 * Here JPNumber is a query parameter, not a path segment as in GET_USER_PROFILE_URL. The
	 * two-argument getRequestedURL fills it for WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY.
	 */
	public static final String GET_ACCOUNT_SUMMARY_URL = BASE_URL + "JetAccountSummaryService.svc/GetJPAccountSummary?JPNumber=%s";
	public static final String CLAIM_JPMAILES_URL = BASE_URL + "JetClaimJPMilesService.svc/ClaimJPMiles";
	public static final String IS_ELIGIBLE_FOR_CASH_AND_MILE_URL = BASE_URL + "JetIsEligibleForCashAndMilesService.svc/IsEligibleForCashAndMiles?JPNumber=%s";
	public static final String GET_ACTIVITY_DETAILS_URL = BASE_URL + "JetActivityDetailService.svc/GetActivityDetails";
	public static final String GET_SEAT_MAP_URL = BASE_URL + "JetPRSService.svc/GetSeatMap";
	public static final String INTIATE_PRS_URL = BASE_URL + "JetPRSService.svc/InitiatePRS";
	public static final String FLIGHT_STATUS_NOTIFICATION_URL = BASE_URL + "JetFlightStatusNotificationService.svc/FlightStatusNotification";
	public static final String UPDATE_PASSENGER_SEAT_URL = BASE_URL + "JetPRSService.svc/UpdatePassengerSeat";

	public static final String METHOD_CHECK_VERSION = "http://www.airline.example/mw/GetVersionDetails";
	public static final String METHOD_GETSPLASHSCREEN_DATA = "http://www.airline.example/mw/GetSplashScreenData";
	public static final String METHOD_TICKER = "http://www.airline.example/mw/GetTickerByAppName";
	public static final String METHOD_SETTINGS = "http://www.airline.example/mw/getSettingsDetails";
	/**
	 * Serves as the complete SOAP action for WS_JETUSER_CRETE_SESSION, with no namespace prefix,
	 * unlike the other actions that getRequestedSoapAction builds.
	 */
	public static final String METHOD_SINGLETON_REST_TOKEN = "CreateSession";
	public static final String METHOD_CLOSE_SESSION = "CloseSession";
	public static final String METHOD_GET_SECURITY_TOKEN = "GetSecurityToken";

	/**
	 * Bare operation names. When getRequestedSoapAction uses them, it prefixes them with TEMP_URL
	 * or SOAP_ACTION_VEDALEON, as in TEMP_URL + METHOD_GET_FLIGHTS_RESULT for the step-2 display.
	 * The three flight-status names are instead appended to JET_PORTAL_URL by getRequestedURL.
	 */
	public static final String METHOD_GET_FLIGHTS_RESULT = "GetFlightResultsWithJP";
	public static final String METHOD_GET_FLIGHTS = "GetFlights";
	public static final String METHOD_GET_STEP_2_OTHER = "ProcessStep2Other";
	public static final String METHOD_POST_RETRIEVE = "RetrieveBookingRQ";
	public static final String METHOD_GET_FLIGHT_SCHEDULE = "GetFlightSchedule";
	public static final String METHOD_GET_FLIGHT_STATUS_BY_FLIGHT = "FlightStatusTypeByFlightNumber";
	public static final String METHOD_GET_FLIGHT_STATUS_BY_ROUTE = "FlightStatusTypeByRoute";
	public static final String METHOD_GET_FLIGHT_STATUS_BY_AIRPORT = "GetFlightStatusByAirport";
	public static final String METHOD_INSERT_ERROR_LOG = "http://www.airline.example/mw/InsertErrorLog";
	public static final String METHOD_CONDITIONAL_INFO_MESSAGE = "http://www.airline.example/mw/GetConditionalInfoMessage";
	public static final String METHOD_DOWN_TIME = "http://www.airline.example/mw/getDownTime";
	public static final String METHOD_ACTIVE_COUNTRIES = "http://www.airline.example/mw/GetActiveCountryList";
	/**
	 * Takes three values in order: device registration id, push status and language. The
	 * two-argument getRequestedURL fills them with the AppConstants registration id, its own
	 * parameter and AppConstants.pushNotificationLanguage. withServiceBase replaces the explicit
	 * port together with the host.
	 */
	public static final String NOTIFICATION_ON_OFF = "http://203.0.113.20:8880/airline/apnsregister.php?device_id=%s&push_status=%s&language=%s";

	public static final String METHOD_GET_AIRPORTS_BY_CODE_SHARE = "http://tempuri.org/BindAirports";
	public static final String METHOD_GET_FLIGHT_PUSH_NOTIFICATION = "http://www.airline.example/webservices/UserRegistrationForNotification";
	public static final String METHOD_GET_DOT_BAGGAGE_ALLOWANCE = "BaggageAllowanceDoTInfo";
	public static final String METHOD_GET_DOT_BAGGAGE_ALLOWANCE_MID = "http://www.airline.example/mw/GetBaggageAllowancesResponce";
	public static final String METHOD_GET_SELECTED_HELP_TEXT = "http://www.airline.example/mw/GetSelectedHelpText";
	public static final String METHOD_SEND_SMS = "http://tempuri.org/SendSMS";
	public static final String METHOD_ADVANCED_PURCHASE_FARES = "http://tempuri.org/GetAdvancePurchaseFareDetails";
	public static final String SEND_SMS = "http://203.0.113.10/SMSService/SendSMS.asmx";

	/**
	 * Namespace prefix for the booking-flow SOAP actions, to which getRequestedSoapAction appends
	 * an operation name. For example, this prefix + METHOD_STEP3_DISPLAY ends in
	 * "/webservices/AirSellRQ" for WS_FLIGHTBOOKING_STEP3_DISPLAY. WS_RETRIEVE_PNR_BOOKING's
	 * action uses the same prefix.
	 */
	public static final String SOAP_ACTION_VEDALEON = "http://www.booking-vendor.example/webservices/";
	public static final String FLIGHT_INFO_URL = JET_OBEMOBILESERVICES_UAT_URL + "FlightInfoService.asmx";
	public static final String METHOD_GET_FLIGHT_INFO = "RetrieveFlightInfo";
	public static final String FARE_INFO_URL = JET_OBEMOBILESERVICES_UAT_URL + "FareInfoService.asmx";
	public static final String METHOD_GET_FARE_INFO = "RetrieveFaresInfo";
	public static final String STEP2_OTHER_URL = JET_OBEMOBILESERVICES_UAT_URL + "Step2Other.asmx";

	public static final String STEP3_DISPLAY_URL = JET_OBEMOBILESERVICES_UAT_URL + "Step3DisplayService.asmx";
	public static final String METHOD_STEP3_DISPLAY = "AirSellRQ";
	public static final String STEP3_DISPLAY_IGNORE_URL = JET_OBEMOBILESERVICES_UAT_URL + "IgnoreService.asmx";
	public static final String METHOD_STEP3_DISPLAY_IGNORE = "IgnoreRQ";
	public static final String STEP3_PRICE_ACEPTANCE_URL = JET_OBEMOBILESERVICES_UAT_URL + "Step3PriceAcceptanceService.asmx";
	public static final String METHOD_STEP3_PRICE_ACCEPTANCE = "Step3PriceAcceptance";
	public static final String STEP3_PURCHASE_URL = JET_OBEMOBILESERVICES_UAT_URL + "Step3PurchaseService.asmx";
	public static final String METHOD_STEP3_PURCHASE = "Step3Purchase";
	public static final String STEP4_BOOK_FLIGHT_URL = JET_OBEMOBILESERVICES_UAT_URL + "Step4PayAndTicketService.asmx";
	public static final String METHOD_STEP4_PAY_AND_TICKET = "AirTicketRQ";
	public static final String RETRIEVE_BOOKING_URL = JET_OBEMOBILESERVICES_UAT_URL + "RetrieveBooking.asmx";

	public static final String DOT_BAGGAGE_ALLOWANCE_URL = JET_OBEMOBILESERVICES_UAT_URL + "BaggageAllowanceDoT.asmx";

	// *****************Samsung wallet*******************
	public static final String SAMSUNG_WALLET_ISSUING_TICKET = "https://api.wallet.samsung.com/tkt/tickets";

	public static final String TEMP_URL = "http://ns.airline.example/mw/";
	public static final String TEMP_URL_FLIGHT_STATUS = "http://tempuri.org/";
	public static final String TEST_XML_URL = "http://uat.appmaker.example/jetmw/data/staticXML/Webcontent.xml";
	/**
	 * Uses %S rather than %s, so String.format upper-cases the inserted value: "in" gives
	 * ".../cms/IN/Android/cardtypenotes.html". The same holds for the two URLs below.
	 */
	public static final String CARD_TYPE_INFO_URL = "http://m.airline.example/jetmobile/cms/%S/Android/cardtypenotes.html";
	public static final String CVV_INFO_URL = "http://m.airline.example/jetmobile/cms/%S/Android/CVVInfo.html";
	public static final String UPGRADE_VOUCHERS_INFO_URL = "http://m.airline.example/jetmobile/cms/%S/Android/upgradevouchers.html";
	public static final String INSURANCE_VALIDITY_URL = "http://www.airline.example/obepopups/%s.aspx";
	public static final String TERMS_CONDITIONS_INFO_URL = "http://m.airline.example/jetmobile/cms/IN/Android/TermsandConditions.html";
	public static final String TERMS_CONDITIONS_INFO_OVERSEAS_URL = "http://m.airline.example/jetmobile/cms/IN/Android/TermsandConditions_OverSeas.html";
	public static final String PRMD_SPECIAL_ASSISTANCE = "http://www.obrerex.com/EN/IN/ProductAndServices/SpecialServices.aspx";
	/**
	 * Built on CMS_URL_BASE, so it still carries that %s, which callers fill through
	 * String.format. The same holds for the plan pages below.
	 */
	public static final String MANAGE_BOOKING = CMS_URL_BASE + "ManageBooking.html";
	public static final String ABOUT_LOYALTY = CMS_URL_BASE + "AboutLoyaltyProgramme.html";
	public static final String CMS_SILVER_PLAN = CMS_URL_BASE + "SilverPlan.html";
	public static final String CMS_GOLD_PLAN = CMS_URL_BASE + "GoldPlan.html";
	public static final String CMS_PLATINUM_PLAN = CMS_URL_BASE + "PlatinumPlan.html";
	public static final String CMS_PLAN_249 = CMS_URL_BASE + "Plan249.html";
	public static final String CMS_PLAN_149 = CMS_URL_BASE + "JetProtectPlan149.html";
	public static final String TERMS_CONDITIONS = "http://www.airline.example/EN/%s/TermsAndConditions/GeneralTermsandConditions.aspx";
	public static final String CMS_LINK_INFORMATION_NEW = "https://m.airline.example/JETCMS/Data/CMS/Pages/PressRelease.xml";

	public static final String TERMS_CONDITIONS_INFO_URL_ENROLL = "http://www.airline.example/EN/IN/TermsAndConditions/JetPrivilege.aspx";

	public static final String CHECK_IN = "https://selfservice.airline.example/MCI/MCILanding.html";
	/**
	 * Service root ending in '/', so an operation name can be appended directly; the four miles
	 * constants below are built from it.
	 */
	public static final String JET_JP_MILES_INFO_SERVICE_URL = BASE_URL + "JetJPMilesInfoService.svc/";
	public static final String GET_BASE_MILES_FOR_SECTOR_AIRLINE_WISE_URL = JET_JP_MILES_INFO_SERVICE_URL
			+ "GetBaseMilesForSectorAirlineWise";
	public static final String GET_BASE_MILES_FOR_SECTOR_URL = JET_JP_MILES_INFO_SERVICE_URL + "GetBaseMilesForSector";
	public static final String REDEEM_MILES_FOR_SECTOR_URL = JET_JP_MILES_INFO_SERVICE_URL + "GetRedeemMilesForSector";
	public static final String REDEEM_MILES_FOR_VIA_SECTORS_URL = JET_JP_MILES_INFO_SERVICE_URL + "GetRedeemMilesForViaSectors";

	public static final String JET_MASTER_DATA_SERVICE_URL = BASE_URL + "JetMasterDataService.svc/";
	public static final String JET_SESSION_SERVICE_URL = BASE_URL + "JetSessionService.svc/";
	public static final String JET_PRS_SERVICE_URL = BASE_URL + "JetPRSService.svc/";
	public static final String JET_FORGOT_PASSWORD_SERVICE_URL = BASE_URL + "JetForgotPasswordService.svc/";

	/**
	 * Returns the service URL for the given method, or null if it has none.
	 *
	 * @param wsMethod
	 * @return
	 */
	public static String getRequestedURL(WSMethods wsMethod) {

		// Stays null for any method the switch does not assign, including the cases that only
		// break. withServiceBase passes null through, so the caller then gets null.
		String url = null;
		// Switching on an enum throws NullPointerException when wsMethod is null.
		switch (wsMethod) {
		case WS_FLIGHTBOOKING_GET_ALL_AIRPORTS:
			url = GET_ALL_AIRPORTS_URL;
			break;
		case WS_FLIGHTBOOKING_GET_ALL_CITIES:
			url = GET_ALL_CITIES_URL;
			break;
		case WS_FLIGHTBOOKING_GET_ALL_COUNTRIES:
			url = GET_ALL_COUNTRIES_URL;
			break;
		// CREATE SESSION
		case WS_JETUSER_CRETE_SESSION:
			url = CRETE_SESSION_URL;
			break;
		case WS_JETUSER_CLOSE_SESSION:
			url = CLOSE_SESSION_URL;
			break;
		// The fall-through gives both methods the same endpoint; getRequestedSoapAction gives them
		// different actions.
		case WS_FLIGHTSEARCH_GET_SECURITY_TOKEN:
		case WS_FLIGHTSEARCH_CLOSE_SESSION:
			url = FLIGHT_SEARCH_URL;
			break;
		// The step-2 flight display also goes to FLIGHT_SEARCH_URL, with TEMP_URL +
		// METHOD_GET_FLIGHTS_RESULT as its action.
		case WS_FLIGHTBOOKING_STEP2_DISPLAY:
			url = FLIGHT_SEARCH_URL;
			break;
		case WS_FLIGHTBOOKING_STEP3_DISPLAY:
			url = STEP3_DISPLAY_URL;
			break;
		case WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE:
			url = STEP3_DISPLAY_IGNORE_URL;
			break;
		case WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE:
			url = STEP3_PRICE_ACEPTANCE_URL;
			break;
		case WS_FLIGHTBOOKING_STEP3_PURCHASE:
			url = STEP3_PURCHASE_URL;
			break;
		case WS_FLIGHTBOOKING_STEP4_BOOK_TICKET:
			url = STEP4_BOOK_FLIGHT_URL;
			break;
		// No operation name is appended here, unlike the three flight-status cases below, so the
		// returned URL ends in "?op=".
		case WS_GET_FLIGHT_SCHEDULE:
			url = JET_PORTAL_URL;
			break;
		// Worked case: this yields JET_PORTAL_URL followed by "FlightStatusTypeByFlightNumber", a
		// URL whose query names the operation.
		case WS_GET_FLIGHT_STATUS_BY_FLIGHT:
			url = JET_PORTAL_URL + METHOD_GET_FLIGHT_STATUS_BY_FLIGHT;
			break;
		case WS_GET_FLIGHT_STATUS_BY_ROUTE:
			url = JET_PORTAL_URL + METHOD_GET_FLIGHT_STATUS_BY_ROUTE;
			break;
		case WS_GET_FLIGHT_STATUS_BY_AIRPORT:
			url = JET_PORTAL_URL + METHOD_GET_FLIGHT_STATUS_BY_AIRPORT;
			break;
		/*
		 * JETPRIVILEGE : Do JP LOGIN
		 */
		case WS_JETPRIVILEGE_DO_JP_LOGIN:
			url = DO_JP_LOGIN_URL;
			break;

		/*
		 * JETPRIVILEGE : Change Password
		 */
		case WS_JETPRIVILEGE_CHANGE_PASSWORD:
			url = CHANGE_PASSWORD_URL;
			break;

		// Holiday preferences
		case WS_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES:
			url = GET_ALL_HOLIDAY_PREFERENCES_URL;
			break;
		// Life style prfrences
		case WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES:
			url = GET_LIFESTYLE_PREFERENCES_URL;
			break;
		// Update user profile
		case WS_JETPRIVILEGE_UPDATE_PROFILE:
			url = UPDATE_PROFILE_URL;
			break;
		// Email JP password
		case WS_JETUSER_EMAIL_JP_PASSWORD:
			url = EMAIL_JP_PASSWORD_URL;
			break;
		case WS_JETPRIVILEGE_ENROLL_NOW:
			url = ENROLL_NOW_URL;
			break;
		case WS_FLIGHTBOOKING_GET_ALL_TITLES:
			url = GET_ALL_TITLES_URL;
			break;
		case WS_FLIGHTBOOKING_GET_ALL_JOB_TITLES:
			url = GET_ALL_JOB_TITLES_URL;
			break;
		case WS_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES:
			url = GET_ALL_INDUSTRY_TYPES_URL;
			break;
		// FLIGHT NOTIFICATION
		case WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION:
			url = FLIGHT_STATUS_NOTIFICATION_URL;
			break;
		case WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS:
			url = GET_ACTIVITY_DETAILS_URL;
			break;
		case WS_JETPRIVILEGE_UPDATE_PREFERENCES:
			url = UPDATE_PREFERENCES_URL;
			break;
		case WS_FLIGHTBOOKING_GET_ALL_AIRLINES:
			url = GET_ALL_AIRLINES_URL;
			break;
		case WS_FLIGHTBOOKING_GET_ALL_MEAL_TYPES:
			url = GET_ALL_MEAL_TYPES_URL;
			break;
		case WS_FLIGHTBOOKING_GET_FLIGHT_INFO:
			url = FLIGHT_INFO_URL;
			break;
		case WS_FLIGHTBOOKING_GET_FARE_RULES:
			url = FARE_INFO_URL;
			break;
		case WS_FLIGHTBOOKING_STEP2_OTHER:
			url = STEP2_OTHER_URL;
			break;
		case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE:
			url = DOT_BAGGAGE_ALLOWANCE_URL;
			break;
		// The mid-tier baggage call goes to the shared BASE_CMS_URL rather than to
		// DOT_BAGGAGE_ALLOWANCE_URL. getRequestedSoapAction gives it
		// METHOD_GET_DOT_BAGGAGE_ALLOWANCE_MID as a full action, with no prefix.
		case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID:
			url = BASE_CMS_URL;
			break;
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE:
			url = GET_AIRPORTS_BY_CODE_SHARE_URL;
			break;
		case WS_FLIGHT_PUSH_NOTIFICATION:
		case WS_FLIGHT_GENERAL_PUSH_NOTIFICATION:
			url = FLIGHT_PUSH_NOTIFICATION;
			break;
		// The three feedback-related methods share BASE_CMS_URL, and each gets its own action in
		// getRequestedSoapAction.
		case WS_FEEDBACK_SUBJECT_DETAILS:
		case WS_REFER_FRIEND:
		case WS_INSERT_FEEDBACK:
			url = BASE_CMS_URL;
			break;
		case WS_SEND_SMS:
			url = SEND_SMS;
			break;
		case WS_GET_NEAREST_AIRPORT_LOCATION:
			url = BASE_CMS_URL;
			break;
		case WS_GET_TICKER:
			url = BASE_CMS_URL;
			break;
		case WS_FLIGHTBOOKING_SETTINGS:
			url = BASE_CMS_URL;
			break;
		case WS_INSERT_ERROR_LOG:
			url = BASE_CMS_URL;
			break;
		case WS_CONDITIONAL_INFO_MESSAGE:
			url = BASE_CMS_URL;
			break;
		case WS_DOWN_TIME:
			url = BASE_CMS_URL;
			break;
		case WS_ACTIVE_COUNTRIES:
			url = BASE_CMS_URL;
			break;
		// Every WS_INFO_* help-text method shares this endpoint, and getRequestedSoapAction also
		// gives all of them the single action METHOD_GET_SELECTED_HELP_TEXT.
		case WS_INFO_PROMOTION_CODE:
		case WS_INFO_CORPORATION_CODE:
		case WS_INFO_TERMS_CONDITION:
		case WS_INFO_OTP:
		case WS_INFO_AMEX:
		case WS_INFO_TRAVELLING:
		case WS_INFO_IAF:
		case WS_INFO_FLIGHT_NOTIFICATION:
		case WS_INFO_INSURANCE:
		case WS_INFO_ITINERARY:
		case WS_INFO_CVV:
		case WS_INFO_REFER_FRIEND:
		case WS_INFO_FLIGHT_STATUS:
		case WS_INFO_MY_ACCOUNT:
		case WS_INFO_MEAL_NOTES:
		case WS_INFO_ENROL:
		case WS_INFO_SETTINGS:
		case WS_INFO_LOFARES:
		case WS_INFO_FARE_RULES:
		case WS_INFO_CHANGE_CANCEL:
		case WS_INFO_GENERAL_TERMS:
		case WS_INFO_ITINERARYDETAILINFO:
			url = BASE_CMS_URL;
			break;
		case WS_CHECK_VERSION_NO:
			url = BASE_CMS_URL;
			break;
		case WS_GET_SPLASHSCREEN_DATA:
			url = BASE_CMS_URL;
			break;
		case WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE:
			url = ADVANCE_PURCHASE_FARES_URL;
			break;
		// These methods leave url null in this overload. Except for WS_JETPRS_INTIATE_PRS, the
		// two-argument overload formats a %s template for each of them. WS_JETPRS_INTIATE_PRS, and
		// WS_JETPRS_GET_SEAT_MAP below, have no case there either, so both overloads return null
		// for them.
		case WS_JETUSER_FORGOT_PASSWORD:
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY:
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION:
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS:
		case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY:
		case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS:
		case WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION:
		case WS_JETPRIVILEGE_GET_USER_PROFILE:
		case WS_JETPRIVILEGE_GET_USER_PREFERENCE:
		case WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY:
		case WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS:
		case WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS:
		case WS_JETPRS_INTIATE_PRS:
			break;
		// Seat-map requests get null here as well.
		case WS_JETPRS_GET_SEAT_MAP:
			break;
		case WS_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES:
			url = GET_ALL_LANDING_COUNTRIES;
			break;
		case WS_JETPRIVILEGE_COMPLETE_PROFILE:
			url = COMPLETE_PROFILE_URL;
			break;
		case WS_NEWS_UPDATE:
			url = CMS_LINK_INFORMATION_NEW;
			break;
		// The braces only scope the case body. The wallet URL goes through withServiceBase like
		// any other URL.
		case WS_SAMSUNG_WALLET_ISSUE_TICKET: {
			url = SAMSUNG_WALLET_ISSUING_TICKET;
			break;
		}
		case WS_RETRIEVE_PNR_BOOKING: {
			url = RETRIEVE_BOOKING_URL;
			break;
		}
		case WS_JETPNR_CLOSE_SESSION: {
			url = FLIGHT_SEARCH_URL;
			break;
		}

		}

		return withServiceBase(url);
	}

	/**
	 * Returns the service URL for the given method, filled in with the given
	 * parameter where the URL takes one.
	 *
	 * @param wsMethod
	 * @return
	 */
	public static String getRequestedURL(WSMethods wsMethod, String jPlogin) {

		// The parameter fills whatever %s the chosen template has, so what it stands for depends
		// on wsMethod.
		String url = null;
		switch (wsMethod) {
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY:
			// String.format turns a null parameter into the text "null" and inserts any value
			// without URL-encoding. For example, "IN" gives BASE_URL +
			// "JetMasterDataService.svc/GetAirportsByCountry/IN".
			url = String.format(GET_AIRPORTS_BY_COUNTRY_URL, jPlogin);
			break;
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION:
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS:
			url = String.format(GET_AIRPORTS_BY_FUNCTION_URL, jPlogin);
			break;
		case WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS:
			url = String.format(GET_AIRPORT_LISTS_BY_FLIGHTS, jPlogin);
			break;
		case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY:
		case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS:
			url = String.format(GET_ALL_CITIES_BY_COUNTRY_URL, jPlogin);
			break;
		case WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION:
			url = String.format(GET_CITIES_BY_FUNCTION_URL, jPlogin);
			break;
		case WS_JETPRIVILEGE_GET_USER_PROFILE:
			url = String.format(GET_USER_PROFILE_URL, jPlogin);
			break;
		case WS_JETPRIVILEGE_GET_USER_PREFERENCE:
			url = String.format(GET_USER_PREFERENCE_URL, jPlogin);
			break;
		case WS_JETUSER_FORGOT_PASSWORD:
			url = String.format(FORGOT_PASSWORD_URL, jPlogin);
			break;
		case WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY:
			url = String.format(GET_ACCOUNT_SUMMARY_URL, jPlogin);
			break;
		case WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS:
			url = String.format(GET_NEAREST_AIRPORT, jPlogin);
			break;
		// Fills three values: the device registration id from AppConstants, this overload's
		// parameter as push_status, and the notification language.
		case WS_FLIGHT_GENERAL_PUSH_NOTIFICATION_URL:
			url = String.format(NOTIFICATION_ON_OFF, AppConstants.getInstatnce().getRegistrationId(), jPlogin,
					AppConstants.pushNotificationLanguage);
			break;
		case WS_FLIGHT_STATUS_DIVERT:
			url = String.format(FLIGHT_STATUS_DIVERT, jPlogin);
			break;
		// Methods without a template here fall back to the one-argument overload, which has
		// already applied withServiceBase. With a base holding only scheme and host[:port], the
		// second pass below maps that result to itself, so the URL is the same as after a single
		// pass.
		default:
			url = getRequestedURL(wsMethod);
			break;
		}
		// A null from either branch passes through unchanged.
		return withServiceBase(url);
	}

	/**
	 * Puts the scheme and host[:port] of the system property obrerex.service.base (e.g.
	 * "http://127.0.0.1:8765") in place of the URL's own; unset, the URL is returned unchanged.
	 */
	public static String withServiceBase(String url) {
		// Read on every call, so setting or clearing the property at run time affects later calls.
		String base = System.getProperty("obrerex.service.base");
		// A null url, an unset property or a blank value leaves the URL untouched, so the null
		// results of getRequestedURL reach the caller as null.
		if (url == null || base == null || base.trim().length() == 0)
			return url;
		// A string without "://" has no host part to replace, so it is returned as given.
		int hostStart = url.indexOf("://");
		if (hostStart < 0)
			return url;
		// Defaults to the end of the string, so a URL that has only scheme and host yields the
		// bare base.
		int pathStart = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, hostStart + 3);
			if (i >= 0 && i < pathStart)
				pathStart = i;
		}
		base = base.trim();
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base + url.substring(pathStart);
	}

	/**
	 * Returns the SOAP action, or null for any method the switch does not name. That includes
	 * every REST call built on BASE_URL except WS_JETUSER_CRETE_SESSION. A null wsMethod throws
	 * NullPointerException at the switch.
	 */
	public static String getRequestedSoapAction(WSMethods wsMethod) {

		String soapAction = null;
		switch (wsMethod) {
		case WS_JETUSER_CRETE_SESSION:
			soapAction = METHOD_SINGLETON_REST_TOKEN;
			break;
		// Flight-search actions are TEMP_URL plus an operation name, for example TEMP_URL +
		// "GetSecurityToken"; all of these requests go to the shared FLIGHT_SEARCH_URL.
		case WS_FLIGHTSEARCH_GET_SECURITY_TOKEN:
			soapAction = TEMP_URL + "GetSecurityToken";
			break;
		case WS_FLIGHTSEARCH_CLOSE_SESSION:
			soapAction = TEMP_URL + "CloseSession";
			break;
		case WS_FLIGHTBOOKING_STEP2_DISPLAY:
			soapAction = TEMP_URL + METHOD_GET_FLIGHTS_RESULT;
			break;
		case WS_FLIGHTBOOKING_STEP3_DISPLAY:
			// From here on, the booking-flow actions are SOAP_ACTION_VEDALEON plus an operation
			// name, and getRequestedURL pairs them with endpoints under
			// JET_OBEMOBILESERVICES_UAT_URL.
			soapAction = SOAP_ACTION_VEDALEON + METHOD_STEP3_DISPLAY;
			break;
		case WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_STEP3_DISPLAY_IGNORE;
			break;
		case WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_STEP3_PRICE_ACCEPTANCE;
			break;
		case WS_FLIGHTBOOKING_STEP3_PURCHASE:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_STEP3_PURCHASE;
			break;
		case WS_FLIGHTBOOKING_STEP4_BOOK_TICKET:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_STEP4_PAY_AND_TICKET;
			break;
		case WS_FLIGHTBOOKING_GET_FLIGHT_INFO:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_GET_FLIGHT_INFO;
			break;
		case WS_FLIGHTBOOKING_GET_FARE_RULES:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_GET_FARE_INFO;
			break;
		case WS_FLIGHTBOOKING_STEP2_OTHER:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_GET_STEP_2_OTHER;
			break;
		case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_GET_DOT_BAGGAGE_ALLOWANCE;
			break;
		case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID:
			soapAction = METHOD_GET_DOT_BAGGAGE_ALLOWANCE_MID;
			break;
		case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE:
			soapAction = METHOD_GET_AIRPORTS_BY_CODE_SHARE;
			break;
		case WS_FLIGHT_PUSH_NOTIFICATION:
		case WS_FLIGHT_GENERAL_PUSH_NOTIFICATION:
			soapAction = METHOD_GET_FLIGHT_PUSH_NOTIFICATION;
			break;
		case WS_FEEDBACK_SUBJECT_DETAILS:
			soapAction = METHOD_GET_ALL_SUBJECT_DETAILS;
			break;
		case WS_INSERT_FEEDBACK:
			soapAction = METHOD_INSERT_FEEDBACK;
			break;
		case WS_REFER_FRIEND:
			soapAction = METHOD_REFER_FIEND;
			break;
		case WS_SEND_SMS:
			soapAction = METHOD_SEND_SMS;
			break;
		case WS_GET_NEAREST_AIRPORT_LOCATION:
			soapAction = METHOD_NEAREST_AIRPORT;
			break;
		case WS_GET_TICKER:
			soapAction = METHOD_TICKER;
			break;
		case WS_FLIGHTBOOKING_SETTINGS:
			soapAction = METHOD_SETTINGS;
			break;
		case WS_INSERT_ERROR_LOG:
			soapAction = METHOD_INSERT_ERROR_LOG;
			break;
		case WS_CONDITIONAL_INFO_MESSAGE:
			soapAction = METHOD_CONDITIONAL_INFO_MESSAGE;
			break;
		case WS_DOWN_TIME:
			soapAction = METHOD_DOWN_TIME;
			break;
		case WS_ACTIVE_COUNTRIES:
			soapAction = METHOD_ACTIVE_COUNTRIES;
			break;
		// Each help-text method falls through to one shared action; the blank lines between the
		// case labels do not end the fall-through.
		case WS_INFO_PROMOTION_CODE:
		case WS_INFO_CORPORATION_CODE:
		case WS_INFO_IAF:
		case WS_INFO_FARE_RULES:

		case WS_INFO_OTP:
		case WS_INFO_TERMS_CONDITION:
		case WS_INFO_TRAVELLING:
		case WS_INFO_AMEX:
		case WS_INFO_INSURANCE:
		case WS_INFO_ITINERARY:
		case WS_INFO_CVV:
		case WS_INFO_REFER_FRIEND:
		case WS_INFO_FLIGHT_STATUS:
		case WS_INFO_MY_ACCOUNT:
		case WS_INFO_FLIGHT_NOTIFICATION:
		case WS_INFO_MEAL_NOTES:
		case WS_INFO_ENROL:
		case WS_INFO_SETTINGS:
		case WS_INFO_LOFARES:
		case WS_INFO_CHANGE_CANCEL:
		case WS_INFO_GENERAL_TERMS:

		case WS_INFO_ITINERARYDETAILINFO:
			soapAction = METHOD_GET_SELECTED_HELP_TEXT;
			break;

		case WS_CHECK_VERSION_NO:
			soapAction = METHOD_CHECK_VERSION;
			break;
		case WS_GET_SPLASHSCREEN_DATA:
			soapAction = METHOD_GETSPLASHSCREEN_DATA;
			break;
		case WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE:
			soapAction = METHOD_ADVANCED_PURCHASE_FARES;
			break;
		case WS_RETRIEVE_PNR_BOOKING:
			soapAction = SOAP_ACTION_VEDALEON + METHOD_POST_RETRIEVE;
			break;
		case WS_JETPNR_CLOSE_SESSION:
			soapAction = TEMP_URL + METHOD_CLOSE_SESSION;
			break;
		}

		return soapAction;

	}

	/**
	 * Returns the request type code for the given method: 1 or 2 for the
	 * listed methods, 0 for any other.
	 */
	public static int getRequestType(WSMethods wsMethod) {

		// Any method in neither list gets 0, including WS_JETUSER_VALIDATE_SESSION. A null
		// wsMethod also gets 0, because == comparisons do not throw.
		int requestType = 0;
		// Compares by identity against enum constants. The lists are tested in order, so a method
		// placed in both would get 1. These codes differ from getMethodType's for some methods:
		// WS_JETPRIVILEGE_DO_JP_LOGIN and WS_SAMSUNG_WALLET_ISSUE_TICKET are 2 here and 1 there.
		if (wsMethod == WSMethods.WS_JETUSER_FORGOT_PASSWORD || wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRPORTS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_COUNTRIES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_USER_PROFILE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_TITLES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_JOB_TITLES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRLINES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_MEAL_TYPES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_USER_PREFERENCE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS || wsMethod == WSMethods.WS_FLIGHT_STATUS_DIVERT
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES || wsMethod == WSMethods.WS_JETUSER_CLOSE_SESSION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS
				|| wsMethod == WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION_URL || wsMethod == WSMethods.WS_NEWS_UPDATE) {
			requestType = 1;
		} else if (wsMethod == WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN || wsMethod == WSMethods.WS_JETPRIVILEGE_CHANGE_PASSWORD
				|| wsMethod == WSMethods.WS_JETPRS_INTIATE_PRS || wsMethod == WSMethods.WS_JETPRS_GET_SEAT_MAP
				|| wsMethod == WSMethods.WS_FLIGHTSEARCH_GET_SECURITY_TOKEN
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP2_DISPLAY
				|| wsMethod == WSMethods.WS_FLIGHTSEARCH_CLOSE_SESSION
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_UPDATE_PROFILE
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_ENROLL_NOW
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_UPDATE_PREFERENCES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS
				|| wsMethod == WSMethods.WS_JETUSER_EMAIL_JP_PASSWORD || wsMethod == WSMethods.WS_JETUSER_CRETE_SESSION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_FLIGHT
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_ROUTE
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_AIRPORT
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_PURCHASE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP4_BOOK_TICKET
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_FLIGHT_INFO
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_FARE_RULES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP2_OTHER
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE
				|| wsMethod == WSMethods.WS_FLIGHT_PUSH_NOTIFICATION
				|| wsMethod == WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION
				|| wsMethod == WSMethods.WS_FEEDBACK_SUBJECT_DETAILS
				|| wsMethod == WSMethods.WS_INSERT_FEEDBACK
				|| wsMethod == WSMethods.WS_REFER_FRIEND
				|| wsMethod == WSMethods.WS_SEND_SMS
				|| wsMethod == WSMethods.WS_GET_NEAREST_AIRPORT_LOCATION
				|| wsMethod == WSMethods.WS_GET_TICKER
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_SETTINGS
				|| wsMethod == WSMethods.WS_INSERT_ERROR_LOG
				|| wsMethod == WSMethods.WS_CONDITIONAL_INFO_MESSAGE
				|| wsMethod == WSMethods.WS_DOWN_TIME
				|| wsMethod == WSMethods.WS_ACTIVE_COUNTRIES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE
				|| wsMethod == WSMethods.WS_INFO_PROMOTION_CODE
				|| wsMethod == WSMethods.WS_INFO_IAF
				|| wsMethod == WSMethods.WS_INFO_CORPORATION_CODE
				|| wsMethod == WSMethods.WS_INFO_FARE_RULES

				|| wsMethod == WSMethods.WS_INFO_TERMS_CONDITION
				|| wsMethod == WSMethods.WS_INFO_OTP
				|| wsMethod == WSMethods.WS_INFO_AMEX
				|| wsMethod == WSMethods.WS_INFO_TRAVELLING
				|| wsMethod == WSMethods.WS_INFO_FLIGHT_NOTIFICATION
				|| wsMethod == WSMethods.WS_INFO_INSURANCE
				|| wsMethod == WSMethods.WS_INFO_ITINERARY
				|| wsMethod == WSMethods.WS_INFO_CVV
				|| wsMethod == WSMethods.WS_INFO_SETTINGS
				|| wsMethod == WSMethods.WS_INFO_MEAL_NOTES
				|| wsMethod == WSMethods.WS_INFO_ENROL
				|| wsMethod == WSMethods.WS_INFO_MY_ACCOUNT
				|| wsMethod == WSMethods.WS_INFO_REFER_FRIEND
				|| wsMethod == WSMethods.WS_INFO_FLIGHT_STATUS
				|| wsMethod == WSMethods.WS_INFO_LOFARES
				|| wsMethod == WSMethods.WS_INFO_CHANGE_CANCEL
				|| wsMethod == WSMethods.WS_INFO_GENERAL_TERMS
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_COMPLETE_PROFILE
				|| wsMethod == WSMethods.WS_INFO_ITINERARYDETAILINFO
				|| wsMethod == WSMethods.WS_CHECK_VERSION_NO
				|| wsMethod == WSMethods.WS_GET_SPLASHSCREEN_DATA
				|| wsMethod == WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET
				|| wsMethod == WSMethods.WS_RETRIEVE_PNR_BOOKING
				|| wsMethod == WSMethods.WS_JETPNR_CLOSE_SESSION) {
			requestType = 2;
		}
		return requestType;
	}

	/**
	 * Overload that passes in the current security token from AppConstants.
	 */
	public static ConHeader[] getHeaders(WSMethods wsMethod) {

		// Read from the AppConstants singleton on each call, so a token renewed there is used by
		// the next request.
		String token = AppConstants.getInstatnce().getJetSecurityToken();
		return getHeaders(wsMethod, token);
	}

	/**
	 * Returns the request headers for the given method, or null if it needs none.
	 *
	 * @param wsMethod
	 * @param Token
	 * @return
	 */
	public static ConHeader[] getHeaders(WSMethods wsMethod, String Token) {

		// Stays null unless wsMethod falls in one of the four groups below, so SOAP helper calls
		// and other unlisted methods get no extra headers.
		ConHeader[] headers = null;
		// Created on every call, but only the JP login request puts it in the array.
		ConHeader keepAlive = new ConHeader("Connection", "keep-alive");

		// Master-data, login, password, notification and flight-status calls in this group carry
		// the JetSecurityToken header with the given token.
		if (wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRPORTS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_COUNTRIES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES
				|| wsMethod == WSMethods.WS_JETUSER_FORGOT_PASSWORD
				|| wsMethod == WSMethods.WS_JETUSER_CLOSE_SESSION
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_ENROLL_NOW
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_TITLES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_JOB_TITLES
				|| wsMethod == WSMethods.WS_JETUSER_EMAIL_JP_PASSWORD
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRLINES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_MEAL_TYPES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES
				||wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_FLIGHT
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_ROUTE
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_AIRPORT
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS) {

			// JP login alone also sends Connection: keep-alive, placed ahead of the token header.
			if (wsMethod == WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN) {
				headers = new ConHeader[] { keepAlive, new ConHeader("JetSecurityToken", Token) };
			} else {
				headers = new ConHeader[] { new ConHeader("JetSecurityToken", Token) };
			}
		} else if (wsMethod == WSMethods.WS_JETPRIVILEGE_GET_USER_PROFILE
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_UPDATE_PROFILE
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_UPDATE_PREFERENCES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_USER_PREFERENCE
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_CHANGE_PASSWORD
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_COMPLETE_PROFILE) {
			// Member-account calls send both the session token and the logged-in user's JP token.
			// The expression dereferences the result of getAuthourisedUser(), so that call must
			// return an object whenever one of these methods is used.
			headers = new ConHeader[] {
					new ConHeader("JetSecurityToken", Token),
					new ConHeader("JPToken", AppConstants.getInstatnce().getAuthourisedUser().jpToken), };
		} else if (wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_PURCHASE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP4_BOOK_TICKET
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP2_OTHER) {
			// Booking-flow steps send the same two fixed message headers on every call, and no
			// security token.
			headers = new ConHeader[] { new ConHeader("MessageData_MessageId", "mid:10:58:33.4473@booking-vendor.example"),
					new ConHeader("MessageData_ConversationId", "634526637897990310@booking-vendor.example") };
		} else if (wsMethod == WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET) {
			// Basic authentication: the associate id and passcode from AppConstants are joined as
			// "id:passcode", converted to bytes with the platform default charset and
			// Base64-encoded.
			String myID = AppConstants.ASSOCIATE_ID;
			String myPasscode = AppConstants.ASSOCIATE_PASSCODE_ID;
			String loginPassword = myID + ":" + myPasscode;
			byte[] userPasswordBytes = loginPassword.getBytes();
			// Flag 0 is Base64.DEFAULT, whose output ends with a newline and wraps long lines.
			// Removing every "\n" keeps the Authorization value on a single header line.
			String encloginPassword = Base64.encodeToString(userPasswordBytes, 0).replaceAll("\n", "");
			headers = new ConHeader[] { new ConHeader("X-TKT-Protocol-Version", "1.1"),
					new ConHeader("Authorization", "Basic " + encloginPassword) };
		}
		// Callers get either null or an array of one or two headers.
		return headers;
	}

	/**
	 * Returns the connection type code for the given method: 1 or 2 for the
	 * listed methods, 0 for any other.
	 */
	public static int getMethodType(WSMethods wsMethod) {

		// Same shape as getRequestType but with its own lists; a method in neither list, or a null
		// wsMethod, yields 0.
		int requestType = 0;
		// WS_JETUSER_VALIDATE_SESSION appears only in this method's lists. The other methods give
		// it a null URL, a null action and null headers, and getRequestType gives it 0.
		if (wsMethod == WSMethods.WS_JETUSER_VALIDATE_SESSION || wsMethod == WSMethods.WS_JETUSER_CLOSE_SESSION
				|| wsMethod == WSMethods.WS_JETUSER_FORGOT_PASSWORD || wsMethod == WSMethods.WS_JETUSER_CRETE_SESSION
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN || wsMethod == WSMethods.WS_JETPRIVILEGE_CHANGE_PASSWORD
				|| wsMethod == WSMethods.WS_JETUSER_EMAIL_JP_PASSWORD || wsMethod == WSMethods.WS_JETPRS_INTIATE_PRS
				|| wsMethod == WSMethods.WS_JETPRS_GET_SEAT_MAP || wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRPORTS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_COUNTRIES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_USER_PROFILE
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_USER_PREFERENCE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_ENROLL_NOW || wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_TITLES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_JOB_TITLES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_UPDATE_PROFILE
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_UPDATE_PREFERENCES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRLINES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_MEAL_TYPES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS || wsMethod == WSMethods.WS_FLIGHT_STATUS_DIVERT
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_FLIGHT
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_ROUTE
				|| wsMethod == WSMethods.WS_GET_FLIGHT_STATUS_BY_AIRPORT
				|| wsMethod == WSMethods.WS_JETPRIVILEGE_COMPLETE_PROFILE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS
				|| wsMethod == WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION_URL || wsMethod == WSMethods.WS_NEWS_UPDATE
				|| wsMethod == WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET) {
			requestType = 1;
		} else if (wsMethod == WSMethods.WS_FLIGHTSEARCH_GET_SECURITY_TOKEN
				|| wsMethod == WSMethods.WS_FLIGHTSEARCH_CLOSE_SESSION
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP2_DISPLAY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_PURCHASE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP4_BOOK_TICKET
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_FLIGHT_INFO
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_FARE_RULES
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_STEP2_OTHER
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE
				|| wsMethod == WSMethods.WS_FLIGHT_PUSH_NOTIFICATION
				|| wsMethod == WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION
				|| wsMethod == WSMethods.WS_FEEDBACK_SUBJECT_DETAILS
				|| wsMethod == WSMethods.WS_INSERT_FEEDBACK
				|| wsMethod == WSMethods.WS_REFER_FRIEND
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE
				|| wsMethod == WSMethods.WS_CONDITIONAL_INFO_MESSAGE
				|| wsMethod == WSMethods.WS_DOWN_TIME
				|| wsMethod == WSMethods.WS_SEND_SMS
				|| wsMethod == WSMethods.WS_ACTIVE_COUNTRIES
				|| wsMethod == WSMethods.WS_GET_NEAREST_AIRPORT_LOCATION
				|| wsMethod == WSMethods.WS_GET_TICKER
				|| wsMethod == WSMethods.WS_FLIGHTBOOKING_SETTINGS
				|| wsMethod == WSMethods.WS_INSERT_ERROR_LOG
				|| wsMethod == WSMethods.WS_INFO_CORPORATION_CODE
				|| wsMethod == WSMethods.WS_INFO_FLIGHT_NOTIFICATION
				|| wsMethod == WSMethods.WS_INFO_FARE_RULES
				|| wsMethod == WSMethods.WS_INFO_IAF
				|| wsMethod == WSMethods.WS_INFO_OTP
				|| wsMethod == WSMethods.WS_INFO_AMEX
				|| wsMethod == WSMethods.WS_INFO_PROMOTION_CODE
				|| wsMethod == WSMethods.WS_INFO_TERMS_CONDITION
				|| wsMethod == WSMethods.WS_INFO_TRAVELLING
				|| wsMethod == WSMethods.WS_INFO_INSURANCE
				|| wsMethod == WSMethods.WS_INFO_ITINERARY || wsMethod == WSMethods.WS_INFO_CVV
				|| wsMethod == WSMethods.WS_INFO_CHANGE_CANCEL || wsMethod == WSMethods.WS_INFO_GENERAL_TERMS
				|| wsMethod == WSMethods.WS_INFO_SETTINGS || wsMethod == WSMethods.WS_INFO_LOFARES
				|| wsMethod == WSMethods.WS_INFO_FLIGHT_STATUS || wsMethod == WSMethods.WS_INFO_REFER_FRIEND
				|| wsMethod == WSMethods.WS_INFO_MY_ACCOUNT || wsMethod == WSMethods.WS_INFO_MEAL_NOTES
				|| wsMethod == WSMethods.WS_INFO_ENROL || wsMethod == WSMethods.WS_CHECK_VERSION_NO 
				|| wsMethod == WSMethods.WS_GET_SPLASHSCREEN_DATA || wsMethod == WSMethods.WS_INFO_ITINERARYDETAILINFO 
				|| wsMethod == WSMethods.WS_RETRIEVE_PNR_BOOKING
				|| wsMethod == WSMethods.WS_JETPNR_CLOSE_SESSION) {
			// Each method in this second group also has a non-null action from
			// getRequestedSoapAction. WS_JETUSER_CRETE_SESSION has an action too, but this method
			// puts it in the first group.
			requestType = 2;
		}
		return requestType;
	}

}
