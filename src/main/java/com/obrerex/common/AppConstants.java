package com.obrerex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.obrerex.ObreRexApp;
import com.obrerex.R;
import com.obrerex.dataobjects.APISDetailsDO;
import com.obrerex.dataobjects.APISRequiremntDO;
import com.obrerex.dataobjects.AirlineDO;
import com.obrerex.dataobjects.AirportDO;
import com.obrerex.dataobjects.BaggageAllowanceDO;
import com.obrerex.dataobjects.ContactDO;
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.dataobjects.CreditCardDetailsDO;
import com.obrerex.dataobjects.FareDetailsDO;
import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.dataobjects.PassengerDO;
import com.obrerex.dataobjects.PleaseNoteDO;
import com.obrerex.dataobjects.ProcessStep2OtherDO;
import com.obrerex.dataobjects.SectorDO;
import com.obrerex.dataobjects.SpecialMealDO;
import com.obrerex.dataobjects.SpecialRequestDO;
import com.obrerex.dataobjects.TotalFareDetails;
import com.obrerex.dataobjects.UserDetailsDO;
import com.obrerex.dataobjects.UserProfileDO;
import com.obrerex.webaccess.WSMethods;
import com.obrerex.webaccess.WebResponse;
import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * App-wide constants and flags, plus the session state of one run held by the single instance that
 * ObreRexApp.initSingletons creates. The state lives only in memory; whatever must survive a restart
 * is kept in SharedPreferences by the screens themselves.
 */
public class AppConstants {

	/** The shared instance; ObreRexApp.initSingletons assigns it at process start. */
	public static AppConstants instance;

	/**
	 * There is no lazy creation: this returns null until ObreRexApp.initSingletons has assigned
	 * instance.
	 */
	public static AppConstants getInstatnce() {
		return instance;
	}

	// Broadcast actions. ACTION_BOOKFLIGHT aborts the current flow and returns to the start;
	// ACTION_TIMER is sent when the fare-hold timer runs out.
	public static final String ACTION_BOOKFLIGHT = "com.obrerex.ACTION_BOOKFLIGHT";
	public static final String ACTION_TIMER = "com.obrerex.ACTION_TIMER";
	public static final String ACTION_MANAGE_HOME_FROM_DEEPLINK = "com.obrerex.ACTION_MANAGE_HOME_FROM_DEEPLINK";
	/** Name of the aircraft's in-flight Wi-Fi network (BaseActivity.IsthisJetSSID). */
	public static final String JETSCREEN_SSID = "ObreRex-JetScreen";

	// Result actions handed to Samsung Wallet as RESULT_ACTION; the wallet broadcasts its answer
	// back with these actions.
	public static final String ACTION_CHECK_TICKET_RESULT = "com.obrerex.ACTION_CHECK_TICKET_RESULT";
	public static final String ACTION_DOWNLOAD_TICKET_RESULT = "com.obrerex.ACTION_DOWNLOAD_TICKET_RESULT";
	public static final String ACTION_VIEW_TICKET_RESULT = "com.obrerex.ACTION_VIEW_TICKET_RESULT";

	// Module names sent to the CMS with help-text requests and error logs.
	public static final String OBE = "OBE";
	public static final String JP = "JP";
	public static final String SETTINGS = "Settings";
	public static final String LOFARES = "LoFares";
	public static final String MEAL_NOTES = "MealNotes";
	public static final String FLIGHT_STATUS = "FlightStatus";
	public static final String REFER_FRIEND = "ReferFriend";

	// Web pages. The in-app pages end with the device parameters the screens look for; the
	// registration id is not part of them.
	public static final String Special_Offers = "https://www.obrerex.com/en/offers/?showinapp=y&device=Android&deviceId=";
	public static final String New_BookFlight_Link = "https://www.obrerex.com/en/planyourtravel/book-online-mobile.aspx?showinapp=y&device=Android&deviceId=";
	public static final String Manage_Booking = "https://www.obrerex.com/en/planyourtravel/manage-booking.aspx?showinapp=y&device=Android&deviceId=";
	public static final String CHECK_IN = "https://www.obrerex.com/en/planyourtravel/web-check-in.aspx?showinapp=y&device=Android&deviceId=";
	public static final String JetUberUrl = "https://m.obrerex.com/jetmobile/uber/index.html";
	/** Page the booking engine shows when a booking is open in a second session. */
	public static final String MultiSessionErrorLink = "https://secure.obrerex.com/JetMBE/MultiSessionError.aspx";
	/**
	 * These policy pages carry no showinapp or device parameters, unlike the pages above.
	 */
	public static final String Privacy_Policy = "https://www.obrerex.com/en/policies/privacy-policy.aspx";
	public static final String Terms_Conditions = "https://www.obrerex.com/en/termsandconditions/generaltermsandconditions.aspx";
	/** Pages of partner offers; once one has loaded, the web screens also open outside links. */
	public static final String EXTRA_URL_1 = "https://www.obrerex.com/en/extras/";
	public static final String EXTRA_URL_2 = "https://m.obrerex.com/extras/";

	/** Booking link built by LoFares for the chosen fare. */
	public static String LoFares_url = "";

	/**
	 * Version name of the app; matches android:versionName of the manifest. It is compared with the
	 * stored version as text.
	 */
	public static String appVersion = "1.0";

	// Basic-auth pair and skin of the Samsung Wallet partner API; placeholders.
	public static final String ASSOCIATE_ID = "<ASSOCIATE_ID>";
	public static final String ASSOCIATE_PASSCODE_ID = "<ASSOCIATE_PASSCODE>";
	public static final String SKIN_ID = "<SKIN_ID>";

	/** Push sender whose messages get action buttons and big pictures; placeholder. */
	public static final String SENDER_ID1 = "<SENDER_ID_1>";

	/** Language sent when switching push notifications on or off. */
	public static final String pushNotificationLanguage = "en";

	/** Client id of the Uber deep link; placeholder, like the one given to the Uber SDK. */
	public static final String UberClientId = "<CLIENT_ID>";

	// Labels of the fields in the Samsung Wallet barcode text.
	public static final String USER_NAME = "Name:";
	public static final String ARRIVAL_AIRPORT = "Arrival Airport:";
	public static final String ARRIVAL_DATE = "Arrival Date:";
	public static final String ARRIVAL_TIME = "Arrival Time:";
	public static final String DEPARTURE_AIRPORT = "Departure Airport:";
	public static final String DEPARTURE_DATE = "Departure Date:";
	public static final String DEPARTURE_TIME = "Departure Time:";

	public static final String SAMSUNG_WALLET_PACKAGE = "com.sec.android.wallet";
	public static final String SAMUSNG_APPS_PACKAGE = "com.sec.android.app.samsungapps";
	public static final String SAMSUNG_WALLET_GOOGLE_PLAY_URL = "market://details?id=" + SAMSUNG_WALLET_PACKAGE;
	public static final String SAMSUNG_WALLET_SAMSUNG_APPS_URL = "samsungapps://ProductDetail/" + SAMSUNG_WALLET_PACKAGE;

	/** Country (ISO code, upper case) used for the Samsung Wallet check; resolved once. */
	public static String CountryID_For_SW = "";

	// Link and picture of the last rich push notification.
	public static String URBAN_NOTIFICATION_URL = "";
	/**
	 * Static, so the last picture stays in memory for the whole run until it is replaced or set to
	 * null.
	 */
	public static Bitmap URBAN_NOTIFICATION_IMG_Bitmap = null;

	// Flags shared between screens.
	public static boolean deepLinkforBookFlight = false;
	public static boolean deepLinkforHome = false;
	public static boolean isActivityAutoDeepLinkLaunch = false;
	public static boolean isDrawerShown = false;
	public static boolean isfromsettings = false;
	/** Set just before the version check request; HttpHelper resets it after one request. */
	public static boolean IS_CHECK_VERSION_SERVICE_CALLED_NOW = false;

	// Fare-hold timer: 15 minutes while choosing flights, 10 minutes once fare details are shown.
	public static final long timerDurationBeforeFareDetails = 15 * 60 * 1000L;
	public static final long timerDurationFromFareDetails = 10 * 60 * 1000L;

	/**
	 * Text for a Samsung Wallet result code other than the success code "100".
	 */
	public static String getSamungWalletErrorMessage(int resultCode) {
		// The code goes into the text as a number; the text is fixed English, not a string
		// resource.
		return "Samsung Wallet could not complete the request (error code " + resultCode + "). Please try again later.";
	}

	/**
	 * True when a departure or arrival airport of any of the flights is one of the given airports
	 * (the airports of the USA), compared by airport code ignoring case.
	 */
	public static boolean isAirportBelongsToUSA(Vector<FlightDO> vecFlights, Vector<AirportDO> vecAirports) {
		// Stops at the first match; an empty flight or airport vector gives false. A null flight
		// airport never matches, but every airportCode must be non-null, as it is the receiver of
		// equalsIgnoreCase.
		for (FlightDO flightDO : vecFlights) {
			for (AirportDO airportDO : vecAirports) {
				if (airportDO.airportCode.equalsIgnoreCase(flightDO.departureAirport)
						|| airportDO.airportCode.equalsIgnoreCase(flightDO.arrivalAirport))
					return true;
			}
		}
		return false;
	}

	/**
	 * Shows the baggage allowance of the airline in a dialog with one OK button.
	 */
	public static void showBaggaGEInfo(BaggageAllowanceDO allowanceDO, Context context) {
		// Lines appear in this fixed order; each one is skipped when its value is null or blank,
		// so only given fields show.
		StringBuilder sb = new StringBuilder();
		appendLine(sb, "", allowanceDO.airlineName);
		appendLine(sb, "Travel between: ", allowanceDO.travelBetween);
		appendLine(sb, "Cabin: ", allowanceDO.cabin);
		appendLine(sb, "Baggage allowance: ", allowanceDO.baggageAllowance);
		appendLine(sb, "", allowanceDO.baggageAllowanceConditions);
		appendLine(sb, "Cabin baggage: ", allowanceDO.cabinBaggageAllowanceText);
		// Fees of 0 or less are left out together with their currency, so a free bag gets no line.
		if (allowanceDO.cabinBaggageFee > 0)
			appendLine(sb, "Cabin baggage fee: ", allowanceDO.cabinBaggageFee + " " + allowanceDO.cabinBaggageFeeCurrency);
		if (allowanceDO.secondBagFee > 0)
			appendLine(sb, "Second bag fee: ", allowanceDO.secondBagFee + " " + allowanceDO.secondBagFeeCurrency);
		if (allowanceDO.additionalBagFee > 0)
			appendLine(sb, "Additional bag fee: ", allowanceDO.additionalBagFee + " " + allowanceDO.additionalBagFeeCurrency);
		appendLine(sb, "Oversize: ", allowanceDO.oversizeText);
		appendLine(sb, "Overweight: ", allowanceDO.overweightText);
		// titled turns a blank title into "", so a description without a title still shows, just
		// unlabelled.
		appendLine(sb, titled(allowanceDO.title1), allowanceDO.description1);
		appendLine(sb, titled(allowanceDO.title2), allowanceDO.description2);
		appendLine(sb, titled(allowanceDO.title3), allowanceDO.description3);
		appendLine(sb, "", allowanceDO.website);

		// trim() drops the newline after the last line; with every field blank the message is
		// empty and only the title and OK remain.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.baggage_info))
				.setMessage(sb.toString().trim())
				.setCancelable(true)
				.setPositiveButton(context.getString(R.string.Ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private static String titled(String title) {
		// Example: "  Note " becomes "Note: "; null or blank becomes "".
		return (title == null || title.trim().length() == 0) ? "" : title.trim() + ": ";
	}

	private static void appendLine(StringBuilder sb, String label, String value) {
		// The value is trimmed but the label is not, so labels carry their own trailing space.
		if (value == null || value.trim().length() == 0)
			return;
		sb.append(label).append(value.trim()).append("\n");
	}

	/********************************** Session state **********************************/

	private Typeface latoRegular, latoBold;

	/**
	 * The session fields below live only in this instance; those without an initializer stay null,
	 * 0 or false until a screen sets them.
	 */
	private TotalFareDetails totalFareDetails;
	private Vector<FlightResultDO> vecTravellerFlightDetails;
	private Vector<SectorDO> vecSearchFlightSectors;
	private Vector<FareDetailsDO> vecFareDetailsDOs;
	private Vector<String> vecCardType;
	private Vector<CountryDO> vecCountriesForPayment;
	private Vector<String> vecAdultTitles, vecChildTitles;
	private Vector<SpecialMealDO> vecAdultMeals, vecChildMeals, vecInfantMeals;
	private Vector<AirlineDO> vecAirlines;
	private Vector<BaggageAllowanceDO> vecBagageAllowances;
	private Vector<SpecialRequestDO> vecSpecialRequests;
	private Vector<PassengerDO> vecPassengers;
	private Vector<APISDetailsDO> vecApisDetailsDO;
	private Vector<ContactDO> vecContactDO;
	private Vector<UserDetailsDO> vecTravlers;
	private PleaseNoteDO objPleaseNote;
	private APISRequiremntDO objApisRequiremnt;
	private CreditCardDetailsDO creditCardDetails;
	private UserProfileDO userProfileDO;
	private ProcessStep2OtherDO processStep2OtherDO;
	private UserDetailsDO authourisedUser;

	/** Trip being booked; one way until a search says otherwise. */
	private JourneyType journeyType = JourneyType.ONE_WAY;
	/** Travellers of the trip being booked; a booking has at least one adult. */
	private int numberOfTravelAdults = 1, numberOfTravelChilds = 0, numberOfTravelInfants = 0;
	/** Dates "yyyy-MM-dd" and airport codes of the trip being booked. */
	private String departureDate, arrivalDate, departureAirport, arrivalAirport;
	private String selectedCabinBgg;
	private String crisMediaCode;

	private String selCountryCode = "", selCountryName = "";
	private int selCountryId, selLastCountryId;
	/**
	 * SplashScreen opens the Welcome settings while this is false; it starts false in every new
	 * process until something sets it.
	 */
	private boolean isCountryPopupAlreadyShown;

	private String jetSecurityToken, obeBinarySecurityToken, pnrSecurityToken;
	private long jetSecurityTokenSessionTime, jpTokenSessionTime, obeTokenSessionTime;
	private int obeTokenSessionDuration;

	private String registrationId = "";
	private boolean isTravelling, isShownChangeCancelInfo, isSessionExpired, fromFareLogin, isPromoShowed;

	private ArrayList<String> sasmungWalletModels;
	private RichPushMessage selectedMessage;

	/** Web responses kept per method for the rest of the run; read and written from worker threads. */
	private final Map<WSMethods, WebResponse> hmAppData = Collections.synchronizedMap(new HashMap<WSMethods, WebResponse>());

	/**
	 * Fonts load through ObreRexApp.mContext, so getLatoRegular and getLatoBold need it set before
	 * their first call.
	 */
	public Context getApplicationContext() {
		return ObreRexApp.mContext;
	}

	/**
	 * Lato from the app's assets when it is bundled there, else the system sans-serif face.
	 */
	public Typeface getLatoRegular() {
		// Loaded on the first call and cached for the run; the system-face fallback is cached too,
		// so a missing asset is tried only once.
		if (latoRegular == null)
			latoRegular = loadTypeface("fonts/Lato-Regular.ttf", Typeface.NORMAL);
		return latoRegular;
	}

	public Typeface getLatoBold() {
		if (latoBold == null)
			latoBold = loadTypeface("fonts/Lato-Bold.ttf", Typeface.BOLD);
		return latoBold;
	}

	/**
	 * createFromAsset throws a RuntimeException when the asset cannot be read. style only shapes
	 * the fallback; an asset face keeps its own weight.
	 */
	private Typeface loadTypeface(String assetPath, int style) {
		try {
			return Typeface.createFromAsset(getApplicationContext().getAssets(), assetPath);
		} catch (RuntimeException e) {
			// Font not bundled: the system face.
			return Typeface.create(Typeface.SANS_SERIF, style);
		}
	}

	public TotalFareDetails getTotalFareDetails() {
		return totalFareDetails;
	}

	public void setTotalFareDetails(TotalFareDetails totalFareDetails) {
		this.totalFareDetails = totalFareDetails;
	}

	public Vector<FlightResultDO> getVecTravellerFlightDetails() {
		return vecTravellerFlightDetails;
	}

	public void setVecTravellerFlightDetails(Vector<FlightResultDO> vecTravellerFlightDetails) {
		this.vecTravellerFlightDetails = vecTravellerFlightDetails;
	}

	public Vector<SectorDO> getVecSearchFlightSectors() {
		return vecSearchFlightSectors;
	}

	public void setVecSearchFlightSectors(Vector<SectorDO> vecSearchFlightSectors) {
		this.vecSearchFlightSectors = vecSearchFlightSectors;
	}

	public void setVecFareDetailsDOs(Vector<FareDetailsDO> vecFareDetailsDOs) {
		this.vecFareDetailsDOs = vecFareDetailsDOs;
	}

	public void setVecCardType(Vector<String> vecCardType) {
		this.vecCardType = vecCardType;
	}

	public void setVecCountriesForPayment(Vector<CountryDO> vecCountriesForPayment) {
		this.vecCountriesForPayment = vecCountriesForPayment;
	}

	public Vector<String> getVecAdultTitles() {
		return vecAdultTitles;
	}

	public void setVecAdultTitles(Vector<String> vecAdultTitles) {
		this.vecAdultTitles = vecAdultTitles;
	}

	public Vector<String> getVecChildTitles() {
		return vecChildTitles;
	}

	public void setVecChildTitles(Vector<String> vecChildTitles) {
		this.vecChildTitles = vecChildTitles;
	}

	public Vector<SpecialMealDO> getVecAdultMeals() {
		return vecAdultMeals;
	}

	public void setVecAdultMeals(Vector<SpecialMealDO> vecAdultMeals) {
		this.vecAdultMeals = vecAdultMeals;
	}

	public Vector<SpecialMealDO> getVecChildMeals() {
		return vecChildMeals;
	}

	public void setVecChildMeals(Vector<SpecialMealDO> vecChildMeals) {
		this.vecChildMeals = vecChildMeals;
	}

	public Vector<SpecialMealDO> getVecInfantMeals() {
		return vecInfantMeals;
	}

	public void setVecInfantMeals(Vector<SpecialMealDO> vecInfantMeals) {
		this.vecInfantMeals = vecInfantMeals;
	}

	public Vector<AirlineDO> getVecAirlines() {
		return vecAirlines;
	}

	public void setVecAirlines(Vector<AirlineDO> vecAirlines) {
		this.vecAirlines = vecAirlines;
	}

	public Vector<BaggageAllowanceDO> getVecBagageAllowances() {
		return vecBagageAllowances;
	}

	public void setVecBagageAllowances(Vector<BaggageAllowanceDO> vecBagageAllowances) {
		this.vecBagageAllowances = vecBagageAllowances;
	}

	public Vector<SpecialRequestDO> getVecSpecialRequests() {
		return vecSpecialRequests;
	}

	public void setVecSpecialRequests(Vector<SpecialRequestDO> vecSpecialRequests) {
		this.vecSpecialRequests = vecSpecialRequests;
	}

	public Vector<PassengerDO> getVecPassengers() {
		return vecPassengers;
	}

	public void setVecPassengers(Vector<PassengerDO> vecPassengers) {
		this.vecPassengers = vecPassengers;
	}

	public Vector<APISDetailsDO> getVecApisDetailsDO() {
		return vecApisDetailsDO;
	}

	public void setVecApisDetailsDO(Vector<APISDetailsDO> vecApisDetailsDO) {
		this.vecApisDetailsDO = vecApisDetailsDO;
	}

	public Vector<ContactDO> getVecContactDO() {
		return vecContactDO;
	}

	public Vector<UserDetailsDO> getVecTravlers() {
		return vecTravlers;
	}

	public PleaseNoteDO getObjPleaseNote() {
		return objPleaseNote;
	}

	public void setObjPleaseNote(PleaseNoteDO objPleaseNote) {
		this.objPleaseNote = objPleaseNote;
	}

	public APISRequiremntDO getObjApisRequiremnt() {
		return objApisRequiremnt;
	}

	public void setObjApisRequiremnt(APISRequiremntDO objApisRequiremnt) {
		this.objApisRequiremnt = objApisRequiremnt;
	}

	public CreditCardDetailsDO getCreditCardDetails() {
		return creditCardDetails;
	}

	public UserProfileDO getUserProfileDO() {
		return userProfileDO;
	}

	public ProcessStep2OtherDO getProcessStep2OtherDO() {
		return processStep2OtherDO;
	}

	public UserDetailsDO getAuthourisedUser() {
		return authourisedUser;
	}

	public JourneyType getJourneyType() {
		return journeyType;
	}

	public int getNumberOfTravelAdults() {
		return numberOfTravelAdults;
	}

	public int getNumberOfTravelChilds() {
		return numberOfTravelChilds;
	}

	public int getNumberOfTravelInfants() {
		return numberOfTravelInfants;
	}

	/** Records the travellers the search was made for (LoadingScreen). */
	public void setNumberOfTravellers(int adults, int childs, int infants) {
		this.numberOfTravelAdults = adults;
		this.numberOfTravelChilds = childs;
		this.numberOfTravelInfants = infants;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public String getDepartureAirport() {
		return departureAirport;
	}

	public String getArrivalAirport() {
		return arrivalAirport;
	}

	/** Records the first sector's airports and the trip's dates "yyyy-MM-dd" (LoadingScreen). */
	public void setTrip(String departureAirport, String arrivalAirport, String departureDate, String arrivalDate) {
		// Arguments are airports first, then dates, unlike the field declaration order; all four
		// are Strings, so a swapped call still compiles.
		this.departureAirport = departureAirport;
		this.arrivalAirport = arrivalAirport;
		this.departureDate = departureDate;
		this.arrivalDate = arrivalDate;
	}

	public String getSelectedCabinBgg() {
		return selectedCabinBgg;
	}

	public void setSelectedCabinBgg(String selectedCabinBgg) {
		this.selectedCabinBgg = selectedCabinBgg;
	}

	public void setCrisMediaCode(String crisMediaCode) {
		this.crisMediaCode = crisMediaCode;
	}

	public String getSelCountryCode() {
		return selCountryCode;
	}

	public void setSelCountryCode(String selCountryCode) {
		this.selCountryCode = selCountryCode;
	}

	public int getSelCountryId() {
		return selCountryId;
	}

	public void setSelCountryId(int selCountryId) {
		this.selCountryId = selCountryId;
	}

	public String getSelCountryName() {
		return selCountryName;
	}

	public void setSelCountryName(String selCountryName) {
		this.selCountryName = selCountryName;
	}

	public int getSelLastCountryId() {
		return selLastCountryId;
	}

	public void setSelLastCountryId(int selLastCountryId) {
		this.selLastCountryId = selLastCountryId;
	}

	public boolean getisCountryPopupAlreadyShown() {
		return isCountryPopupAlreadyShown;
	}

	public void setisCountryPopupAlreadyShown(boolean isCountryPopupAlreadyShown) {
		this.isCountryPopupAlreadyShown = isCountryPopupAlreadyShown;
	}

	public String getJetSecurityToken() {
		return jetSecurityToken;
	}

	public void setJetSecurityToken(String jetSecurityToken) {
		this.jetSecurityToken = jetSecurityToken;
	}

	public long getJetSecurityTokenSessionTime() {
		return jetSecurityTokenSessionTime;
	}

	public void setJetSecurityTokenSessionTime(long jetSecurityTokenSessionTime) {
		this.jetSecurityTokenSessionTime = jetSecurityTokenSessionTime;
	}

	public long getJpTokenSessionTime() {
		return jpTokenSessionTime;
	}

	public void setJpTokenSessionTime(long jpTokenSessionTime) {
		this.jpTokenSessionTime = jpTokenSessionTime;
	}

	public String getObeBinarySecurityToken() {
		return obeBinarySecurityToken;
	}

	public void setObeBinarySecurityToken(String obeBinarySecurityToken) {
		this.obeBinarySecurityToken = obeBinarySecurityToken;
	}

	public void setObeTokenSessionTime(long obeTokenSessionTime) {
		this.obeTokenSessionTime = obeTokenSessionTime;
	}

	public void setObeTokenSessionDuration(int obeTokenSessionDuration) {
		this.obeTokenSessionDuration = obeTokenSessionDuration;
	}

	public String getPNRSecurityToken() {
		return pnrSecurityToken;
	}

	public void setPNRSecurityToken(String pnrSecurityToken) {
		this.pnrSecurityToken = pnrSecurityToken;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public boolean getIsTravelling() {
		return isTravelling;
	}

	public void setIsTravelling(boolean isTravelling) {
		this.isTravelling = isTravelling;
	}

	public boolean getIsShownChangeCancelInfo() {
		return isShownChangeCancelInfo;
	}

	public void setIsShownChangeCancelInfo(boolean isShownChangeCancelInfo) {
		this.isShownChangeCancelInfo = isShownChangeCancelInfo;
	}

	public boolean getIsSessionExpired() {
		return isSessionExpired;
	}

	public boolean getfromFareLogin() {
		return fromFareLogin;
	}

	public void setPromoShowed(boolean isPromoShowed) {
		this.isPromoShowed = isPromoShowed;
	}

	public ArrayList<String> getSasmungWalletModels() {
		return sasmungWalletModels;
	}

	public void setSasmungWalletModels(ArrayList<String> sasmungWalletModels) {
		this.sasmungWalletModels = sasmungWalletModels;
	}

	public RichPushMessage getSelectedMessage() {
		return selectedMessage;
	}

	public void setSelectedMessage(RichPushMessage selectedMessage) {
		this.selectedMessage = selectedMessage;
	}

	/**
	 * Returns the synchronized map itself: a single get or put is atomic, but iterating it or a
	 * check-then-put needs synchronized on the map around it.
	 */
	public Map<WSMethods, WebResponse> gethmAppData() {
		return hmAppData;
	}
}
