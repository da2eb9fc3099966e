package com.obrerex;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetCmsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.controls.CustomDialogFragment;
import com.obrerex.dataobjects.AirlineDO;
import com.obrerex.dataobjects.AirportDO;
import com.obrerex.dataobjects.CityDO;
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.dataobjects.FeedBackSubjectDO;
import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FltStsAirportDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.SpecialMealDO;
import com.obrerex.dataobjects.SpecialRequestDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.webaccess.ServiceURLs;
import com.obrerex.webaccess.WSMethods;
import com.urbanairship.analytics.CustomEvent;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Frame of every screen: the header, the side menu (a DrawerLayout with the menu list) and the
 * body that each screen fills in initialize(); plus what the screens share: loaders, alert dialogs,
 * drop-down lists, info popups, the CMS calls (info notes, downtime, error log), the fare-hold
 * timer, input filters and the in-flight Wi-Fi checks. Subclasses never override onCreate.
 */
public abstract class BaseActivity extends Activity {

    /** Pixels in one dp on this display, set in onCreate. */
    public static float px = 1;
    /**
     * Index of the side-menu row of the current screen (the MENU_* values below). Static so that a
     * screen can set it before it starts the next one.
     */
    public static int selecteTab = 0;

    // Header
    protected Button btnLeft;
    protected View btnLeft1;
    protected Button btnRight;
    protected LinearLayout llRight;
    protected View btnHomeClick;
    protected View btnOnClick;
    protected TextView tvTitleNew;
    protected ImageView ivJetLogo;
    protected ImageView ivJetIcon;
    protected LinearLayout llJetIcon;
    protected ImageView ivMenuSide;
    protected RelativeLayout rlHeader;
    protected ImageView iv_notification_icon;
    protected ImageView iv_notification_circle;
    protected TextView tv_notification_count;

    // Drawer, menu list and body
    protected DrawerLayout llMain;
    protected ListView listview;
    protected LinearLayout llBody;
    protected LayoutInflater inflater;

    // Analytics
    protected AppEventsLogger logger;
    protected Tracker mGaTracker;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected CustomEvent.Builder builderForSearchFlight;
    protected CustomEvent.Builder builderForBookingConfirmation;

    /** Reload window of the web screens: pages that fail while it runs are loaded again. */
    protected MyReloadTimer reloadTimer;
    protected boolean isRunning = false;

    /** Warnings the fare-hold timer still gives before it expires; set before resetTimer. */
    protected int timerCount = 0;
    /** Message and action of the last ACTION_TIMER broadcast (action 0 = warning, else expiry). */
    protected String msg;
    protected int action;

    /** The view that opened the current drop-down list; selItem tells the fields apart by it. */
    protected View selView;
    protected PopupWindow popupWindowWheel;
    /** True once the user cancelled the current loader. */
    protected boolean isDialogCancel = false;

    /**
     * Display size in pixels from onCreate. Dialogs and popups take their widths from devic_width.
     */
    protected int devic_width;
    protected int device_hieght;

    // Pieces of validation messages ("Please enter" + empty + "A" + comma + "B" ...).
    protected String comma = ", ";
    protected String empty = " ";

    // One-character patterns for getFilterforNames.
    protected String expForNames = "[a-zA-Z ]";
    /**
     * Each pattern matches exactly one character, since CharacterFilter tests characters one at a
     * time. Inside the class, \\- is a literal hyphen, not a range.
     */
    protected String expForEmail = "[a-zA-Z0-9@._+\\-]";
    protected String expForAlphaNumerics = "[a-zA-Z0-9 ]";
    protected String expForPhonNum = "[0-9]";

    // Side-menu rows; the index of a row is its position in the list.
    private static final int MENU_HOME = 0;
    private static final int MENU_MESSAGE_CENTER = 1;
    private static final int MENU_SPECIAL_OFFERS = 2;
    private static final int MENU_NEWS = 3;
    /**
     * The gaps in the numbering (4, 6, 12, 18, 24, 28, 31, 35) are the heading rows in
     * MENU_SECTIONS. Each constant must equal its row's position in MENU_LABELS.
     */
    private static final int MENU_JETSCREEN = 5;
    private static final int MENU_HOTELS = 7;
    private static final int MENU_FLIGHT_HOTELS = 8;
    private static final int MENU_JETXTRAS = 9;
    private static final int MENU_BOOK_FLIGHTS = 10;
    private static final int MENU_JETUPGRADE = 11;
    private static final int MENU_MANAGE_BOOKING = 13;
    private static final int MENU_CHECK_IN = 14;
    private static final int MENU_FLIGHT_STATUS = 15;
    private static final int MENU_FLIGHT_UPDATES = 16;
    private static final int MENU_MY_TRIPS = 17;
    private static final int MENU_MY_PROFILE = 19;
    private static final int MENU_ACCOUNT_SUMMARY = 20;
    private static final int MENU_ACTIVITY_DETAILS = 21;
    private static final int MENU_MILEAGE_EXPIRY = 22;
    private static final int MENU_FUTURE_BOOKINGS = 23;
    private static final int MENU_GUEST_ALERTS = 25;
    private static final int MENU_SPECIAL_ASSISTANCE = 26;
    private static final int MENU_TOURS = 27;
    private static final int MENU_LOW_FARES = 29;
    private static final int MENU_REFER_FRIEND = 30;
    private static final int MENU_FEEDBACK = 32;
    private static final int MENU_CONTACT_US = 33;
    private static final int MENU_SETTINGS = 34;
    private static final int MENU_JETPRIVILEGE = 36;
    private static final int MENU_ABOUT_JETPRIVILEGE = 37;
    private static final int MENU_ENROL = 38;

    /** Labels of the menu rows by index; the rows at MENU_SECTIONS are headings. */
    private static final int[] MENU_LABELS = {
            R.string.base_menu_home, R.string.base_menu_message_center, R.string.base_menu_special_offers,
            R.string.base_menu_news, R.string.base_menu_section_inflight, R.string.base_menu_jetscreen,
            R.string.base_menu_section_book, R.string.base_menu_hotels, R.string.base_menu_flight_hotels,
            R.string.base_menu_jetxtras, R.string.base_menu_book_flights, R.string.base_menu_jetupgrade,
            R.string.base_menu_section_trips, R.string.base_menu_manage_booking, R.string.base_menu_check_in,
            R.string.base_menu_flight_status, R.string.base_menu_flight_updates, R.string.base_menu_my_trips,
            R.string.base_menu_section_loyalty, R.string.base_menu_my_profile, R.string.base_menu_account_summary,
            R.string.base_menu_activity_details, R.string.base_menu_mileage_expiry, R.string.base_menu_future_bookings,
            R.string.base_menu_section_travel_info, R.string.base_menu_guest_alerts,
            R.string.base_menu_special_assistance, R.string.base_menu_tours, R.string.base_menu_section_deals,
            R.string.base_menu_low_fares, R.string.base_menu_refer_friend, R.string.base_menu_section_help,
            R.string.base_menu_feedback, R.string.base_menu_contact_us, R.string.base_menu_settings,
            R.string.base_menu_section_jetprivilege, R.string.base_menu_jetprivilege,
            R.string.base_menu_about_jetprivilege, R.string.base_menu_enrol};
    /**
     * Every index here must point at a base_menu_section_* label and be used by no MENU_*
     * constant; getMenuIntent returns null for them. For example, 4 is base_menu_section_inflight.
     */
    private static final int[] MENU_SECTIONS = {4, 6, 12, 18, 24, 28, 31, 35};

    /** The Flight + Hotels partner site; the selected country code is appended. */
    private static final String FLIGHT_HOTELS_URL = "http://obrerex.tripfactory.com/?_country=";

    /** How long before the fare-hold expiry the warning is broadcast. */
    private static final long SESSION_WARNING_BEFORE_MS = 2 * 60 * 1000L;
    /** One fare-hold session for the whole booking flow, whichever screen set it. */
    private static final Handler sessionTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * Tags both posted runnables, so cancelTimerTask removes the warning and the expiry and
     * nothing else posted to this handler.
     */
    private static final Object SESSION_TIMER_TOKEN = new Object();

    /** Set while a Book Flights screen is being opened by BookFlightReceiver. */
    private static boolean isBookFlightOpening = false;
    /** True while a home screen (HtmlViewerForHome) is in front. */
    private static boolean isHomeInFront = false;

    /**
     * Per instance, unlike the static flags, so each screen's receiver knows whether that screen
     * is in front.
     */
    private boolean isActivityResumed = false;
    private Dialog loaderDialog;
    /**
     * Records that the loader added FLAG_KEEP_SCREEN_ON, so hideLoader clears only a flag the
     * loader set.
     */
    private boolean isLoaderKeepingScreenOn = false;
    private PopupWindow infoPopupWindow;
    private View infoAnchor;
    private long requestStartTime;
    private MenuAdapter menuAdapter;

    /**
     * Registered by the home screens for AppConstants.ACTION_BOOKFLIGHT, which other screens send
     * to leave their flow (no network, session expired, downtime). A registered screen that is not
     * in front brings the Book Flights page up, clearing the screens above it. Broadcasts sent
     * while a home screen is in front (it sends one on every resume) are ignored.
     */
    protected BroadcastReceiver BookFlightReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered home screen receives the broadcast, and isBookFlightOpening lets
            // only the first open the page. The next screen's onResume clears the flag. A
            // finishing screen does not start anything.
            if (isActivityResumed || isHomeInFront || isBookFlightOpening || isFinishing()) {
                return;
            }
            isBookFlightOpening = true;
            // Set before starting, so the new screen's menu highlights Book Flights.
            selecteTab = MENU_BOOK_FLIGHTS;
            Intent bookFlight = getMenuIntent(MENU_BOOK_FLIGHTS);
            // CLEAR_TOP closes the screens above an instance of that screen already in the task,
            // instead of stacking a new one on top.
            bookFlight.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(bookFlight);
            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        }
    };

    /**
     * Builds the screen into llBody; inflater and llBody are ready when it runs.
     */
    public abstract void initialize();

    /**
     * Starts the screen's data requests; runs right after initialize.
     */
    public void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls and before initialize, which fills
        // llBody.
        setContentView(R.layout.base);
        inflater = getLayoutInflater();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density in pixels per dp: 3.0 on a 480 dpi display, where 23 * px is 69 pixels. px is
        // static, so the last screen created sets it for all screens.
        px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        devic_width = metrics.widthPixels;
        device_hieght = metrics.heightPixels;
        storeDisplaySize(this, devic_width, device_hieght);

        // bindHeader must run before setUpHeaderActions, which sets listeners on the views it
        // binds.
        bindHeader();
        llMain = (DrawerLayout) findViewById(R.id.llMain);
        listview = (ListView) findViewById(R.id.listview);
        llBody = (LinearLayout) findViewById(R.id.llBody);
        setUpHeaderActions();
        setUpMenu();

        // The cast requires the application class to be ObreRexApp. The analytics fields are ready
        // before initialize, so screens can use them there.
        mGaTracker = ((ObreRexApp) getApplication()).getDefaultTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logger = AppEventsLogger.newLogger(this);

        // Subclasses hook in through initialize and loadData, which run after the frame is built,
        // rather than by overriding onCreate.
        initialize();
        loadData();
    }

    /**
     * Stores the display size that dialogs and popups of all screens (also those that are not a
     * BaseActivity) read from the app preferences.
     */
    static void storeDisplaySize(Context context, int width, int height) {
        String strWidth = String.valueOf(width);
        // Written only when the value differs, so opening a screen usually costs no preference
        // write. A missing (null) stored value compares unequal and is written.
        if (!strWidth.equals(SharedPrefUtils.getKeyValue(context, SharedPreferenceStrings.APP_PREFERENCES,
                SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH))) {
            SharedPrefUtils.setValue(context, SharedPreferenceStrings.APP_PREFERENCES,
                    new KeyValue(SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH, strWidth));
        }
        String strHeight = String.valueOf(height);
        if (!strHeight.equals(SharedPrefUtils.getKeyValue(context, SharedPreferenceStrings.APP_PREFERENCES,
                SharedPreferenceStrings.DEVICE_DISPLAY_HEIGHT))) {
            SharedPrefUtils.setValue(context, SharedPreferenceStrings.APP_PREFERENCES,
                    new KeyValue(SharedPreferenceStrings.DEVICE_DISPLAY_HEIGHT, strHeight));
        }
    }

    private void bindHeader() {
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft1 = findViewById(R.id.btnLeft1);
        btnOnClick = findViewById(R.id.btnOnClick);
        ivMenuSide = (ImageView) findViewById(R.id.ivMenuSide);
        llJetIcon = (LinearLayout) findViewById(R.id.llJetIcon);
        ivJetIcon = (ImageView) findViewById(R.id.ivJetIcon);
        tvTitleNew = (TextView) findViewById(R.id.tvTitleNew);
        ivJetLogo = (ImageView) findViewById(R.id.ivJetLogo);
        iv_notification_icon = (ImageView) findViewById(R.id.iv_notification_icon);
        iv_notification_circle = (ImageView) findViewById(R.id.iv_notification_circle);
        tv_notification_count = (TextView) findViewById(R.id.tv_notification_count);
        btnHomeClick = findViewById(R.id.btnHomeClick);
        llRight = (LinearLayout) findViewById(R.id.llRight);
        btnRight = (Button) findViewById(R.id.btnRight);
    }

    /**
     * Default header actions; screens replace them with their own listeners where they differ.
     */
    private void setUpHeaderActions() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnOnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same header button opens and closes the drawer.
                if (llMain.isDrawerOpen(listview)) {
                    llMain.closeDrawer(listview);
                } else {
                    llMain.openDrawer(listview);
                }
            }
        });
        btnHomeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDashboardData(MENU_HOME);
            }
        });
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole right area forwards to btnRight, so a screen sets only btnRight's
                // listener.
                btnRight.performClick();
            }
        });
        iv_notification_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemSelected(MENU_MESSAGE_CENTER);
            }
        });
    }

    private void setUpMenu() {
        menuAdapter = new MenuAdapter();
        listview.setAdapter(menuAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemSelected(position);
            }
        });
    }

    private static boolean isMenuSection(int index) {
        for (int section : MENU_SECTIONS) {
            if (section == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the screen of a menu row. The home screen stays below the screen it opens; any other
     * screen is replaced, so Back from a menu screen leads home.
     */
    private void onMenuItemSelected(int index) {
        // The drawer closes even when the row names the screen already shown.
        if (llMain.isDrawerOpen(listview)) {
            llMain.closeDrawer(listview);
        }
        Intent intent = getMenuIntent(index);
        // Tapping the row of the current screen does nothing. Both the row and the class must
        // match, since Home and Book Flights share HtmlViewerForHome. getMenuIntent is null only
        // for headings, which MenuAdapter disables.
        if (index == selecteTab && getClass().getName().equals(intent.getComponent().getClassName())) {
            return;
        }
        selecteTab = index;
        startActivity(intent);
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        // The home screen stays beneath, and other screens finish, so Back from the new screen
        // lands on home.
        if (!(this instanceof HtmlViewerForHome)) {
            finish();
        }
    }

    /**
     * The intent that opens the screen of a menu row, with the extras that screen reads; null for
     * headings.
     */
    private Intent getMenuIntent(int index) {
        switch (index) {
            case MENU_HOME:
                // Home and Book Flights open the same class and differ by title, URL and the
                // isDrawer extra.
                return webScreen(HtmlViewerForHome.class, "Home", AppConstants.Special_Offers)
                        .putExtra("isDrawer", true).putExtra("showHome", true);
            case MENU_MESSAGE_CENTER:
                return new Intent(this, UrbanMessageCenter.class);
            case MENU_SPECIAL_OFFERS:
                return webScreen(HtmlViewerSpecialOffers.class, getString(R.string.base_menu_special_offers),
                        AppConstants.Special_Offers).putExtra("showHome", true);
            case MENU_NEWS:
                return new Intent(this, NewsUpdate.class);
            case MENU_JETSCREEN:
                // The player needs the in-flight network; elsewhere the JetScreen error page opens.
                if (IsthisJetSSID()) {
                    return new Intent(this, AirtimePlayerActivity.class).putExtra("dashboard", true);
                }
                return new Intent(this, JetScreenErrorActivity.class);
            case MENU_HOTELS:
                return webScreen(HtmlViewerForHotelBookings.class, getString(R.string.base_menu_hotels),
                        cmsPage("Hotels.html")).putExtra("showHome", true);
            case MENU_FLIGHT_HOTELS:
                return webScreen(HtmlViewerForFlightHotelBooking.class, getString(R.string.base_menu_flight_hotels),
                        FLIGHT_HOTELS_URL + AppConstants.getInstatnce().getSelCountryCode()).putExtra("showHome", true);
            case MENU_JETXTRAS:
                return webScreen(HtmlViewerForJetXtras.class, getString(R.string.base_menu_jetxtras),
                        AppConstants.EXTRA_URL_1);
            case MENU_BOOK_FLIGHTS:
                return webScreen(HtmlViewerForHome.class, "Book Flights", AppConstants.New_BookFlight_Link)
                        .putExtra("showHome", true);
            case MENU_JETUPGRADE:
                return webScreen(HtmlViewerForJetUpgrade.class, getString(R.string.base_menu_jetupgrade),
                        cmsPage("JetUpgrade.html"));
            case MENU_MANAGE_BOOKING:
                return webScreen(ManageBooking.class, getString(R.string.ManageBooking), AppConstants.Manage_Booking)
                        .putExtra("showHome", true);
            case MENU_CHECK_IN:
                return webScreen(HtmlViewer.class, "Check-In", AppConstants.CHECK_IN);
            case MENU_FLIGHT_STATUS:
                return new Intent(this, FlightStatusNew.class);
            case MENU_FLIGHT_UPDATES:
                return webScreen(HtmlViewerForFlightUpdates.class, getString(R.string.base_menu_flight_updates),
                        cmsPage("FlightUpdates.html")).putExtra("showHome", true);
            case MENU_MY_TRIPS:
                return new Intent(this, SaveInineraryListActivity.class);
            case MENU_MY_PROFILE:
                return webScreen(HtmlViewerMyAccount.class, getString(R.string.base_menu_my_profile),
                        cmsPage("MyProfile.html")).putExtra("showHome", true);
            case MENU_ACCOUNT_SUMMARY:
                return webScreen(HtmlViewerAccountSummary.class, getString(R.string.base_menu_account_summary),
                        cmsPage("AccountSummary.html")).putExtra("showHome", true);
            case MENU_ACTIVITY_DETAILS:
                return webScreen(HtmlViewerActivityDetails.class, getString(R.string.base_menu_activity_details),
                        cmsPage("ActivityDetails.html")).putExtra("showHome", true);
            case MENU_MILEAGE_EXPIRY:
                return webScreen(HtmlViewerMileageExpiry.class, getString(R.string.base_menu_mileage_expiry),
                        cmsPage("MileageExpiry.html")).putExtra("showHome", true);
            case MENU_FUTURE_BOOKINGS:
                return webScreen(HtmlViewerFutureBooking.class, getString(R.string.base_menu_future_bookings),
                        cmsPage("FutureBookings.html")).putExtra("showHome", true);
            case MENU_GUEST_ALERTS:
                return webScreen(HtmlViewerForPassengerInformation.class, getString(R.string.base_menu_guest_alerts),
                        cmsPage("GuestAlerts.html")).putExtra("showHome", true);
            case MENU_SPECIAL_ASSISTANCE:
                return webScreen(HtmlViewerSpecialAssistance.class, getString(R.string.base_menu_special_assistance),
                        ServiceURLs.PRMD_SPECIAL_ASSISTANCE).putExtra("showHome", true);
            case MENU_TOURS:
                return webScreen(HtmlViewerForToursActivities.class, getString(R.string.base_menu_tours),
                        cmsPage("ToursAndActivities.html")).putExtra("showHome", true);
            case MENU_LOW_FARES:
                return new Intent(this, LoFares.class);
            case MENU_REFER_FRIEND:
                return new Intent(this, ReferFriend.class);
            case MENU_FEEDBACK:
                return new Intent(this, Feedback.class);
            case MENU_CONTACT_US:
                return webScreen(HtmlViewerContactUs.class, getString(R.string.base_menu_contact_us),
                        String.format(ServiceURLs.CMS_LINK_OFFICES, cmsCountry())).putExtra("showHome", true);
            case MENU_SETTINGS:
                return new Intent(this, Settings.class).putExtra("dashboard", true);
            case MENU_JETPRIVILEGE:
                return webScreen(HtmlViewerJetPrevilage.class, getString(R.string.base_menu_jetprivilege),
                        cmsPage("JetPrivilege.html"));
            case MENU_ABOUT_JETPRIVILEGE:
                return webScreen(HtmlViewerAboutJetPrevilage.class, getString(R.string.base_menu_about_jetprivilege),
                        String.format(ServiceURLs.ABOUT_LOYALTY, cmsCountry())).putExtra("showHome", true);
            case MENU_ENROL:
                return webScreen(HtmlViewerEnroll.class, getString(R.string.base_menu_enrol),
                        cmsPage("Enrol.html")).putExtra("showHome", true);
            default:
                return null;
        }
    }

    /** A web screen opened from the menu: title, page and the dashboard (home button) flag. */
    private Intent webScreen(Class<?> screen, String title, String url) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("cms_title", title);
        intent.putExtra("cms_url", url);
        // Extras are matched by exact key, and getWebViewIntent writes the same "isDahboard" key;
        // readers must use this spelling.
        intent.putExtra("isDahboard", true);
        return intent;
    }

    /** A page of the country's mobile CMS (ServiceURLs.CMS_URL_BASE). */
    private String cmsPage(String page) {
        return String.format(ServiceURLs.CMS_URL_BASE, cmsCountry()) + page;
    }

    private String cmsCountry() {
        String countryCode = AppConstants.getInstatnce().getSelCountryCode();
        // Null, empty or "GL" in any case maps to "Global". "IN" passes through unchanged, and
        // "gl" gives "Global".
        if (countryCode == null || countryCode.length() == 0 || countryCode.equalsIgnoreCase("GL")) {
            return "Global";
        }
        return countryCode;
    }

    /**
     * Leaves this screen for the menu screen of the given index (0 = home) and marks that row in
     * the menu. An instance of that screen already below is brought back, closing the ones above.
     */
    public void getDashboardData(int tab) {
        // Unlike onMenuItemSelected, this always finishes the current screen, home included, and
        // does not skip the current row.
        Intent intent = getMenuIntent(tab);
        selecteTab = tab;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        // Skips finish when the screen is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flags are shared by all screens of the process. The screen now in front sets
        // isHomeInFront for itself.
        isActivityResumed = true;
        isHomeInFront = this instanceof HtmlViewerForHome;
        // A screen reaching the front ends any Book Flights opening, so the next ACTION_BOOKFLIGHT
        // is handled again.
        isBookFlightOpening = false;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        isActivityResumed = false;
        // Other screens set isHomeInFront to false in their own onResume, so only a home screen
        // needs to clear it here.
        if (this instanceof HtmlViewerForHome) {
            isHomeInFront = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The loader and popup are closed before the window goes, so their windows do not outlive
        // the activity.
        hideLoader();
        if (infoPopupWindow != null && infoPopupWindow.isShowing()) {
            infoPopupWindow.dismiss();
        }
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        // Every screen tries to unregister, but only those that registered the receiver succeed.
        try {
            unregisterReceiver(BookFlightReceiver);
        } catch (IllegalArgumentException e) {
            // This screen never registered it.
        }
        super.onDestroy();
    }

    /** Side-menu rows: headings are not clickable; the row of selecteTab is highlighted. */
    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return MENU_LABELS.length;
        }

        @Override
        public Object getItem(int position) {
            return getString(MENU_LABELS[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // With false here, ListView consults isEnabled for each row, so headings cannot be
            // clicked or focused.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !isMenuSection(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows can come from either a heading or an item, so both branches set the
            // colour, caps and background.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_menu_row, parent, false);
            }
            TextView tvMenuRow = (TextView) convertView.findViewById(R.id.tvMenuRow);
            tvMenuRow.setText(MENU_LABELS[position]);
            if (isMenuSection(position)) {
                tvMenuRow.setTextColor(getResources().getColor(R.color.red_heading));
                tvMenuRow.setAllCaps(true);
                convertView.setBackgroundColor(getResources().getColor(R.color.very_light_grey));
            } else {
                tvMenuRow.setTextColor(getResources().getColor(R.color.text_grey));
                tvMenuRow.setAllCaps(false);
                convertView.setBackgroundColor(getResources().getColor(
                        position == selecteTab ? R.color.celselector : R.color.white));
            }
            return convertView;
        }
    }

    // ---------------------------------------------------------------- loaders

    public void showLoader(String msg) {
        showLoader(msg, false, false, false);
    }

    /**
     * @param isCancelable Back closes the loader (isDialogCancel then turns true)
     */
    public void showLoader(String msg, boolean isCancelable) {
        showLoader(msg, isCancelable, false, false);
    }

    public void showLoader(String msg, boolean isCancelable, boolean cancelOnTouchOutside) {
        showLoader(msg, isCancelable, cancelOnTouchOutside, false);
    }

    /**
     * Shows the loader, or changes the text of the one already showing.
     *
     * @param keepScreenOn keeps the display on while the loader shows (payment steps)
     */
    public void showLoader(final String msg, final boolean isCancelable, final boolean cancelOnTouchOutside,
                           final boolean keepScreenOn) {
        // Callable from request threads. The work is reposted to the UI thread, and this call
        // returns before the loader shows.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoader(msg, isCancelable, cancelOnTouchOutside, keepScreenOn);
                }
            });
            return;
        }
        // Showing a dialog on a finishing activity can fail on its window token.
        if (isFinishing()) {
            return;
        }
        // Reset on every show, so isDialogCancel describes only the current loader.
        isDialogCancel = false;
        if (loaderDialog == null) {
            loaderDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
            loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loaderDialog.setContentView(inflater.inflate(R.layout.loader_dialog, null));
            loaderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Set before hideLoader, so code that runs after a cancel can tell that the
                    // user closed the loader.
                    isDialogCancel = true;
                    hideLoader();
                }
            });
        }
        TextView tvLoading = (TextView) loaderDialog.findViewById(R.id.tvLoading);
        tvLoading.setText(msg);
        tvLoading.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        loaderDialog.setCancelable(isCancelable);
        loaderDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Added at most once. A later call with keepScreenOn false leaves the flag on until
        // hideLoader.
        if (keepScreenOn && !isLoaderKeepingScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isLoaderKeepingScreenOn = true;
        }
        // The spin starts only when the dialog is newly shown. Changing the text of a loader that
        // is already showing keeps its animation running.
        if (!loaderDialog.isShowing()) {
            loaderDialog.show();
            RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            loaderDialog.findViewById(R.id.imgeView).startAnimation(rotate);
        }
    }

    /** Closes the loader if one shows. */
    public void hideLoader() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoader();
                }
            });
            return;
        }
        // Cleared even when no loader shows, since the Back path also reaches hideLoader.
        if (isLoaderKeepingScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isLoaderKeepingScreenOn = false;
        }
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.findViewById(R.id.imgeView).clearAnimation();
            loaderDialog.dismiss();
        }
    }

    public void showStartTime() {
        requestStartTime = System.currentTimeMillis();
        LogUtils.debugLog(getClass().getSimpleName(), "Request started");
    }

    public void showEndTime() {
        LogUtils.debugLog(getClass().getSimpleName(), "Response after "
                + (System.currentTimeMillis() - requestStartTime) + " ms");
    }

    // ---------------------------------------------------------------- dialogs

    public void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, null);
    }

    public void showDialog(Context context, String title, String message, View.OnClickListener okListener) {
        showAlert(title, message, okListener, null, null, null, true);
    }

    public void showDialog(Context context, String title, String message, View.OnClickListener okListener,
                           boolean isCancelable) {
        showAlert(title, message, okListener, null, null, null, isCancelable);
    }

    /**
     * Two-button form: the negative button (shown when negativeText is given) only closes it.
     */
    public void showDialog(Context context, String title, String message, View.OnClickListener positiveListener,
                           String positiveText, String negativeText) {
        showAlert(title, message, positiveListener, null, positiveText, negativeText, true);
    }

    public void showDialog(Context context, String title, String message, View.OnClickListener positiveListener,
                           View.OnClickListener negativeListener, String positiveText, String negativeText) {
        showAlert(title, message, positiveListener, negativeListener, positiveText, negativeText, true);
    }

    /**
     * The alert of custom_popup. A button first closes the dialog, then runs its listener; the close
     * icon acts as the negative button when there is a negative listener, else as the positive one.
     * Messages holding markup are shown as HTML; an empty message reads "Unable to connect server".
     */
    private void showAlert(String title, String message, final View.OnClickListener positiveListener,
                           final View.OnClickListener negativeListener, String positiveText, String negativeText,
                           boolean isCancelable) {
        if (isFinishing()) {
            return;
        }
        View view = inflater.inflate(R.layout.custom_popup, null);
        // Width is the display width less 23 dp: 1080 − 69 = 1011 px at density 3.
        final CustomDialogFragment dialog = new CustomDialogFragment(this, view,
                devic_width - (int) (23 * px), ViewGroup.LayoutParams.WRAP_CONTENT, isCancelable);
        dialog.setCancelable(isCancelable);

        TextView tvTitleCustomPopup = (TextView) view.findViewById(R.id.tvTitleCustomPopup);
        TextView tvMsgCustomPopup = (TextView) view.findViewById(R.id.tvMsgCustomPopup);
        final Button btnPositivePopup = (Button) view.findViewById(R.id.btnPositivePopup);
        final Button btnNegativePopup = (Button) view.findViewById(R.id.btnNegativePopup);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

        tvTitleCustomPopup.setText(title);
        if (message == null || message.length() == 0) {
            tvMsgCustomPopup.setText(getString(R.string.Unable_to_connect_server));
        } else if (message.contains("<")) {
            tvMsgCustomPopup.setText(Html.fromHtml(message));
        } else {
            tvMsgCustomPopup.setText(message);
        }

        btnPositivePopup.setText(positiveText != null ? positiveText : getString(R.string.Ok));
        btnPositivePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener can open another
                // dialog without this one on top.
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        // The negative button shows when either its text or its listener is given. With a listener
        // only, it reads the "cancel" string.
        if (negativeText != null || negativeListener != null) {
            btnNegativePopup.setText(negativeText != null ? negativeText : getString(R.string.cancel));
            btnNegativePopup.setVisibility(View.VISIBLE);
        } else {
            btnNegativePopup.setVisibility(View.GONE);
        }
        btnNegativePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a negative listener the close icon cancels. Otherwise it confirms, running
                // the positive listener if there is one.
                if (negativeListener != null) {
                    btnNegativePopup.performClick();
                } else {
                    btnPositivePopup.performClick();
                }
            }
        });
        dialog.show();
    }

    /** A plain error alert with the given message. */
    protected void showDialogue(String message) {
        showDialog(this, getString(R.string.Error), message);
    }

    /**
     * Asks whether to open a page whose certificate is not trusted: Continue proceeds, Cancel stops
     * the load.
     */
    public void showCertificateErrorDialog(Context context, final SslErrorHandler handler, SslError error) {
        LogUtils.errorLog("SslError", String.valueOf(error));
        // Not cancelable, so Back cannot close it. The pending load gets proceed or cancel from a
        // button, and the close icon counts as Cancel.
        showAlert(getString(R.string.base_certificate_title), getString(R.string.base_certificate_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                    }
                }, getString(R.string.base_continue), getString(R.string.cancel), false);
    }

    // ---------------------------------------------------------------- drop-down lists

    public void showDropDownList(String title, Object selectedTag, Vector<?> items) {
        showDropDownList(title, selectedTag, items, false, false, true);
    }

    /**
     * The list of the given type: "Lofares" lists the departure airports of the low fares, long
     * enough to need the search box.
     */
    public void showDropDownList(String title, Object selectedTag, Vector<?> items, String type) {
        showDropDownList(title, selectedTag, items, "Lofares".equalsIgnoreCase(type), false, true);
    }

    /**
     * Lets the user pick one of the items; the pick goes to selItem (selView tells which field
     * opened the list).
     *
     * @param showSearch  shows a box that narrows the list to labels containing its text
     * @param isMultiLine long labels wrap instead of being cut
     * @param showTick    marks the item equal to selectedTag
     */
    public void showDropDownList(String title, final Object selectedTag, Vector<?> items, boolean showSearch,
                                 final boolean isMultiLine, final boolean showTick) {
        // A null list shows nothing. An empty list still opens the dialog.
        if (isFinishing() || items == null) {
            return;
        }
        // These are copies, so the search can rebuild shownItems from allItems without touching
        // the caller's Vector.
        final Vector<Object> allItems = new Vector<Object>(items);
        final Vector<Object> shownItems = new Vector<Object>(items);

        View view = inflater.inflate(R.layout.base_dropdown, null);
        final CustomDialogFragment dialog = new CustomDialogFragment(this, view,
                devic_width - (int) (23 * px), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ((TextView) view.findViewById(R.id.tvDropDownTitle)).setText(title);
        final ListView lvDropDown = (ListView) view.findViewById(R.id.lvDropDown);
        final TextView tvDropDownEmpty = (TextView) view.findViewById(R.id.tvDropDownEmpty);
        // Over 7 items, the list height is capped at 60% of the display (1920 px gives 1152 px).
        // Shorter lists wrap their content.
        if (allItems.size() > 7) {
            lvDropDown.getLayoutParams().height = (int) (device_hieght * 0.6f);
        }

        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shownItems.size();
            }

            @Override
            public Object getItem(int position) {
                return shownItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.base_menu_row, parent, false);
                }
                Object item = shownItems.get(position);
                TextView tvMenuRow = (TextView) convertView.findViewById(R.id.tvMenuRow);
                tvMenuRow.setText(getDropDownLabel(item));
                tvMenuRow.setSingleLine(!isMultiLine);
                tvMenuRow.setEllipsize(isMultiLine ? null : TextUtils.TruncateAt.END);
                boolean isSelected = isSameItem(item, selectedTag);
                convertView.findViewById(R.id.ivMenuRowCheck)
                        .setVisibility(showTick && isSelected ? View.VISIBLE : View.GONE);
                convertView.setBackgroundColor(getResources().getColor(
                        isSelected ? R.color.celselector : R.color.white));
                return convertView;
            }
        };
        lvDropDown.setAdapter(adapter);
        // Scrolls to the first item that matches selectedTag; later matches are ignored.
        for (int i = 0; i < shownItems.size(); i++) {
            if (isSameItem(shownItems.get(i), selectedTag)) {
                lvDropDown.setSelection(i);
                break;
            }
        }
        lvDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions refer to the filtered list, so the item is read from shownItems, not
                // allItems.
                Object picked = shownItems.get(position);
                // The keypad is hidden before dismiss, while the row still has its window token.
                hideKeyPad(view);
                dialog.dismiss();
                selItem(picked);
            }
        });

        if (showSearch) {
            EditText etDropDownSearch = (EditText) view.findViewById(R.id.etDropDownSearch);
            etDropDownSearch.setVisibility(View.VISIBLE);
            etDropDownSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Case-insensitive substring match on the shown label. An empty query brings
                    // back every item.
                    String query = s.toString().trim().toLowerCase();
                    shownItems.clear();
                    for (Object item : allItems) {
                        if (getDropDownLabel(item).toLowerCase().contains(query)) {
                            shownItems.add(item);
                        }
                    }
                    tvDropDownEmpty.setVisibility(shownItems.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        dialog.show();
    }

    /** Text shown for an item of a drop-down list. */
    private String getDropDownLabel(Object item) {
        String label;
        if (item == null) {
            label = "";
        } else if (item instanceof String) {
            label = (String) item;
        } else if (item instanceof CountryDO) {
            label = ((CountryDO) item).countryName;
        } else if (item instanceof CityDO) {
            label = ((CityDO) item).cityName;
        } else if (item instanceof FeedBackSubjectDO) {
            label = ((FeedBackSubjectDO) item).subject;
        } else if (item instanceof FltStsAirportDO) {
            label = ((FltStsAirportDO) item).airportName;
        } else if (item instanceof AirportDO) {
            AirportDO airport = (AirportDO) item;
            // A non-empty displayName wins; otherwise airportName is used.
            label = TextUtils.isEmpty(airport.displayName) ? airport.airportName : airport.displayName;
        } else if (item instanceof AirlineDO) {
            label = ((AirlineDO) item).airlineName;
        } else if (item instanceof SpecialMealDO) {
            label = ((SpecialMealDO) item).shortDescription;
        } else if (item instanceof SpecialRequestDO) {
            label = ((SpecialRequestDO) item).description;
        } else if (item instanceof FlightDO) {
            FlightDO flight = (FlightDO) item;
            // Departure "AAA", arrival "BBB", code "XY" and number "123" give "AAA - BBB XY123".
            label = flight.departureAirport + " - " + flight.arrivalAirport + " "
                    + flight.marketingAirlineCode + flight.flightNumber;
        } else {
            label = item.toString();
        }
        // A null field gives "", so the search's toLowerCase and setText never get null.
        return label == null ? "" : label;
    }

    /** Whether a list item is the selected one: the same object, or a text naming it. */
    private boolean isSameItem(Object item, Object selectedTag) {
        if (item == null || selectedTag == null) {
            return false;
        }
        // Identity or equals is checked first. A non-empty String tag then matches an item whose
        // label equals it ignoring case, e.g. "delhi" selects "Delhi".
        if (item == selectedTag || item.equals(selectedTag)) {
            return true;
        }
        if (selectedTag instanceof String && ((String) selectedTag).length() > 0) {
            return getDropDownLabel(item).equalsIgnoreCase((String) selectedTag);
        }
        return false;
    }

    /**
     * Called with the item picked in a drop-down list; screens override it and tell their fields
     * apart by selView.
     */
    public void selItem(Object selObj) {
    }

    // ---------------------------------------------------------------- header menus and info popups

    /**
     * Header menu of a screen with CMS notes: the notes row (infoTitle) requests the notes with
     * getInfoNotes; the others open home, settings or contact us.
     *
     * @param showInfoLoader shows a loader while the notes load
     */
    public void showBaseMenuWithInfo(final Context context, final DataListener listener, final WSMethods wsMethod,
                                     final String module, final String pageTitle, final View anchor,
                                     boolean showHome, boolean showInfo, boolean showSettings,
                                     boolean showContactUs, String infoTitle, final boolean showInfoLoader) {
        final PopupWindow popup = createPopupMenu();
        LinearLayout llPopupMenu = (LinearLayout) popup.getContentView();
        if (showHome) {
            addPopupRow(popup, llPopupMenu, getString(R.string.base_menu_home), new Runnable() {
                @Override
                public void run() {
                    getDashboardData(MENU_HOME);
                }
            });
        }
        if (showInfo) {
            addPopupRow(popup, llPopupMenu, infoTitle, new Runnable() {
                @Override
                public void run() {
                    // Row actions run after addPopupRow has dismissed the popup.
                    getInfoNotes(context, listener, wsMethod, module, pageTitle, anchor, showInfoLoader);
                }
            });
        }
        if (showSettings) {
            addPopupRow(popup, llPopupMenu, getString(R.string.base_menu_settings), new Runnable() {
                @Override
                public void run() {
                    // Settings and Contact Us open on top of this screen rather than replacing it,
                    // unlike the side menu.
                    startActivity(getMenuIntent(MENU_SETTINGS));
                    overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                }
            });
        }
        if (showContactUs) {
            addPopupRow(popup, llPopupMenu, getString(R.string.base_menu_contact_us), new Runnable() {
                @Override
                public void run() {
                    startActivity(getMenuIntent(MENU_CONTACT_US));
                    overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                }
            });
        }
        showPopupMenu(popup, anchor);
    }

    /**
     * Header menu of the flight search screens: flight and baggage information go to
     * performInfoButtonClick, Modify Search to performModifySearchClick.
     */
    public void showInfoPopup(View anchor, boolean isBag, boolean isFlInfo) {
        PopupWindow popup = createPopupMenu();
        LinearLayout llPopupMenu = (LinearLayout) popup.getContentView();
        if (isFlInfo) {
            addPopupRow(popup, llPopupMenu, getString(R.string.base_flight_information), new Runnable() {
                @Override
                public void run() {
                    performInfoButtonClick(false);
                }
            });
        }
        if (isBag) {
            addPopupRow(popup, llPopupMenu, getString(R.string.base_baggage_information), new Runnable() {
                @Override
                public void run() {
                    performInfoButtonClick(true);
                }
            });
        }
        addPopupRow(popup, llPopupMenu, getString(R.string.base_modify_search), new Runnable() {
            @Override
            public void run() {
                performModifySearchClick();
            }
        });
        showPopupMenu(popup, anchor);
    }

    /**
     * Header menu with one information row (title) that goes to performBaseInfoClick, and a home
     * row when showHome is set.
     */
    public void showCommonInfo(View anchor, String title, boolean showHome) {
        PopupWindow popup = createPopupMenu();
        LinearLayout llPopupMenu = (LinearLayout) popup.getContentView();
        addPopupRow(popup, llPopupMenu, title, new Runnable() {
            @Override
            public void run() {
                performBaseInfoClick();
            }
        });
        if (showHome) {
            addPopupRow(popup, llPopupMenu, getString(R.string.base_menu_home), new Runnable() {
                @Override
                public void run() {
                    getDashboardData(MENU_HOME);
                }
            });
        }
        showPopupMenu(popup, anchor);
    }

    /** Modify Search in the showInfoPopup menu. */
    public void performModifySearchClick() {
    }

    /** Flight (isBag false) or baggage (isBag true) information in the showInfoPopup menu. */
    public void performInfoButtonClick(boolean isBag) {
    }

    /** The information row of the showCommonInfo menu. */
    public void performBaseInfoClick() {
    }

    private PopupWindow createPopupMenu() {
        LinearLayout llPopupMenu = (LinearLayout) inflater.inflate(R.layout.base_popup_menu, null);
        PopupWindow popup = new PopupWindow(llPopupMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        return popup;
    }

    private void addPopupRow(final PopupWindow popup, LinearLayout llPopupMenu, String label, final Runnable action) {
        View row = inflater.inflate(R.layout.base_menu_row, llPopupMenu, false);
        ((TextView) row.findViewById(R.id.tvMenuRow)).setText(label);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                action.run();
            }
        });
        llPopupMenu.addView(row);
    }

    private void showPopupMenu(PopupWindow popup, View anchor) {
        if (isFinishing()) {
            return;
        }
        // Falls back to the header when the anchor is missing or not attached to a window, since
        // showAsDropDown needs an attached anchor.
        popup.showAsDropDown(anchor != null && anchor.getWindowToken() != null ? anchor : rlHeader);
    }

    /**
     * Shows a text with a title in a popup below the anchor (without one: below the view that
     * requested the notes, else below the header). Calling it while one shows closes that one.
     *
     * @param xOffset  horizontal shift in dp
     * @param yOffset  vertical shift in dp (negative moves it up)
     * @param margin   space in dp left free on each side of the display
     * @param isCancelable a touch outside closes it; otherwise only the close icon does
     */
    public void showInfoPopUpTop(View anchor, String message, String title, int xOffset, int yOffset, int margin,
                                 boolean isCancelable) {
        // Acts as a toggle: a call made while a popup shows only closes it, and its arguments are
        // ignored.
        if (infoPopupWindow != null && infoPopupWindow.isShowing()) {
            infoPopupWindow.dismiss();
            infoPopupWindow = null;
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (anchor == null || anchor.getWindowToken() == null) {
            anchor = infoAnchor != null && infoAnchor.getWindowToken() != null ? infoAnchor : rlHeader;
        }
        View view = inflater.inflate(R.layout.info_popup_with_bg, null);
        view.setBackgroundResource(R.drawable.pop4);
        TextView tvInfoTitle = (TextView) view.findViewById(R.id.tvInfoTitle);
        TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        tvInfoTitle.setText(title);
        if (message != null && message.contains("<")) {
            tvInfo.setText(Html.fromHtml(message));
        } else {
            tvInfo.setText(message);
        }
        // Width is the display width less margin dp on each side: margin 10 at density 3 gives
        // 1080 − 60 = 1020 px.
        final PopupWindow popup = new PopupWindow(view, devic_width - (int) (2 * margin * px),
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is not focusable, so touches outside reach the screen below. They close it
        // only when it is cancelable.
        popup.setOutsideTouchable(isCancelable);
        view.findViewById(R.id.ivCloseInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        view.findViewById(R.id.llCloseInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Kept so the next call and onDestroy can close it.
        infoPopupWindow = popup;
        // The offsets are given in dp and converted to pixels here.
        popup.showAsDropDown(anchor, (int) (xOffset * px), (int) (yOffset * px));
    }

    // ---------------------------------------------------------------- CMS calls

    public void getInfoNotes(Context context, DataListener listener, WSMethods wsMethod, String module,
                             String pageTitle, View anchor, boolean showLoader) {
        getInfoNotes(context, listener, wsMethod, module, pageTitle, anchor, showLoader, true);
    }

    /**
     * Requests the CMS help text of a page; the listener gets it (a String) under the BL_INFO_*
     * method of wsMethod. The anchor is kept for the info popup that shows the text.
     *
     * @param showLoader shows a loader until the listener hides it
     * @param showError  tells the user when the request cannot be sent (off for prefetches)
     */
    public void getInfoNotes(Context context, DataListener listener, WSMethods wsMethod, String module,
                             String pageTitle, View anchor, boolean showLoader, boolean showError) {
        // A null anchor keeps the previous one, so a call without a view leaves the popup's
        // position unchanged.
        if (anchor != null) {
            infoAnchor = anchor;
        }
        if (!NetworkUtility.isNetworkConnectionAvailable(context)) {
            if (showError) {
                showDialog(context, getString(R.string.Error), getString(R.string.NoNetworkAvailable));
            }
            return;
        }
        // The loader shows only for a request that was sent, and the listener must hide it.
        if (new JetCmsBL(context, listener).infoMessageByTitle(wsMethod, module, pageTitle)) {
            if (showLoader) {
                showLoader(getString(R.string.Loading));
            }
        } else if (showError) {
            showDialog(context, getString(R.string.Server_Error), getString(R.string.Unable_to_connect_server));
        }
    }

    public void getDownTime(Context context, DataListener listener, String module) {
        getDownTime(context, listener, module, false);
    }

    /**
     * Asks whether a module is down in the selected country; the listener gets BL_DOWN_TIME. When
     * the request cannot be sent the listener gets a BL_DOWN_TIME failure at once.
     *
     * @param isCancelable the loader shown meanwhile can be closed with Back
     */
    public void getDownTime(Context context, DataListener listener, String module, boolean isCancelable) {
        if (new JetCmsBL(context, listener).getDownTime(module, AppConstants.getInstatnce().getSelCountryCode())) {
            // Back only hides the loader and sets isDialogCancel; the request itself goes on.
            showLoader(getString(R.string.Loading), isCancelable);
        } else {
            // This failure reaches the listener synchronously, before getDownTime returns.
            listener.dataRetreivalFailed(new BLError(getString(R.string.Unable_to_connect_server), null,
                    BLMethods.BL_DOWN_TIME));
        }
    }

    /**
     * Reports a failed request to the server error log with the device and the screen it came
     * from. Nothing happens without a network.
     */
    public void insertErrorMsgs(Context context, DataListener listener, String module, String screen, BLError error) {
        // Reads like "Android 9, Maker Model, 1080x1920".
        String deviceDetails = "Android " + Build.VERSION.RELEASE + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", " + devic_width + "x" + device_hieght;
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append(screen).append(" - ").append(error.method).append(": ").append(error.error);
        if (error.errorToPass != null) {
            errorMessage.append(" | ").append(error.errorToPass);
        }
        // Both texts are HTML-encoded before they go into the request, so "<" becomes "&lt;".
        new JetCmsBL(context, listener).insertErrorLog(module, TextUtils.htmlEncode(deviceDetails),
                TextUtils.htmlEncode(errorMessage.toString()));
    }

    // ---------------------------------------------------------------- web pages

    /**
     * Opens a page (a URL, or HTML text) in the HtmlViewer screen.
     *
     * @param isDashboard the left button shows home instead of back
     */
    public void showInWebView(String title, String url, boolean isDashboard) {
        showInWebView(title, url, isDashboard, false);
    }

    /**
     * @param showHome hides the header's home and menu buttons
     */
    public void showInWebView(String title, String url, boolean isDashboard, boolean showHome) {
        startActivity(getWebViewIntent(title, url, isDashboard, showHome));
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
    }

    /**
     * Terms and conditions within a booking: like showInWebView, and the header keeps only its
     * back button, so the flow is left only the way it came.
     */
    public void showInWebView_Terms(String title, String url, boolean isDashboard, boolean showHome) {
        startActivity(getWebViewIntent(title, url, isDashboard, showHome).putExtra("isRightArrow", true));
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
    }

    private Intent getWebViewIntent(String title, String url, boolean isDashboard, boolean showHome) {
        Intent intent = new Intent(this, HtmlViewer.class);
        intent.putExtra("cms_title", title);
        intent.putExtra("cms_url", url);
        intent.putExtra("isDahboard", isDashboard);
        intent.putExtra("showHome", showHome);
        return intent;
    }

    /**
     * Escapes the characters WebView.loadData reads as URL syntax, so inline HTML is shown as it
     * is.
     */
    public String replaceChar(String html) {
        if (html == null) {
            return "";
        }
        // '%' must be replaced first; done later, it would turn the '%' of %23, %5C and %3F into
        // %25. "50% #1" gives "50%25 %231".
        return html.replace("%", "%25").replace("#", "%23").replace("\\", "%5C").replace("?", "%3F");
    }

    /** Shows the URL a web screen loads, in development builds only. */
    public void showURLToast(String url) {
        if (LogUtils.isInDevelopment) {
            Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the reload window of a web screen: isRunning stays true from the first tick until the
     * time is up.
     */
    public class MyReloadTimer extends CountDownTimer {
        public MyReloadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer delivers the first tick at start, so isRunning turns true at once.
            // cancel() does not call onFinish, so a cancelled timer leaves isRunning true.
            isRunning = true;
        }

        @Override
        public void onFinish() {
            isRunning = false;
        }
    }

    // ---------------------------------------------------------------- fare-hold timer

    /**
     * Starts the fare-hold session anew: after duration ms AppConstants.ACTION_TIMER is broadcast
     * with action 1 (expired); while timerCount is above 0, a warning (action 0) goes out two
     * minutes before. Extras "Message" and "action".
     */
    public void resetTimer(long duration) {
        // Cancels first, so at most one warning and one expiry are pending, whichever screen set
        // them.
        cancelTimerTask();
        // The application context is used because the broadcasts can fire after the screen that
        // set the timer has gone.
        final Context appContext = getApplicationContext();
        // postAtTime counts in uptimeMillis, which pauses in deep sleep, so the expiry can come
        // later than wall-clock time.
        long now = SystemClock.uptimeMillis();
        // A 15-minute hold (900,000 ms) warns at 780,000 ms. A hold of 2 minutes or less gets no
        // warning.
        long warningAt = duration - SESSION_WARNING_BEFORE_MS;
        if (timerCount > 0 && warningAt > 0) {
            final String warning = getString(R.string.base_session_warning);
            sessionTimerHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread and decrements the timerCount of the screen that
                    // called resetTimer.
                    timerCount--;
                    sendTimerBroadcast(appContext, warning, 0);
                }
            }, SESSION_TIMER_TOKEN, now + warningAt);
        }
        final String expired = getString(R.string.base_session_expired);
        sessionTimerHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                sendTimerBroadcast(appContext, expired, 1);
            }
        }, SESSION_TIMER_TOKEN, now + duration);
    }

    /** Stops the fare-hold session timer. */
    public void cancelTimerTask() {
        sessionTimerHandler.removeCallbacksAndMessages(SESSION_TIMER_TOKEN);
    }

    private static void sendTimerBroadcast(Context context, String message, int action) {
        Intent intent = new Intent(AppConstants.ACTION_TIMER);
        intent.putExtra("Message", message);
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- input

    public void hideKeyPad(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Lets only digits into the field. */
    public void setFilterForContNumbers(EditText editText) {
        addInputFilter(editText, new CharacterFilter(expForPhonNum));
    }

    /**
     * Lets only characters matching the one-character pattern into the field, at most maxLength
     * of them (0 = no limit).
     */
    public void getFilterforNames(EditText editText, int maxLength, String pattern) {
        addInputFilter(editText, new CharacterFilter(pattern));
        if (maxLength > 0) {
            addInputFilter(editText, new InputFilter.LengthFilter(maxLength));
        }
    }

    /**
     * Appends to the existing filters, so a maxLength set in the layout is kept. Calling this
     * twice adds the filter twice.
     */
    private static void addInputFilter(EditText editText, InputFilter filter) {
        InputFilter[] current = editText.getFilters();
        InputFilter[] filters = new InputFilter[current.length + 1];
        System.arraycopy(current, 0, filters, 0, current.length);
        filters[current.length] = filter;
        editText.setFilters(filters);
    }

    /** Drops typed or pasted characters that do not match a one-character pattern. */
    private static class CharacterFilter implements InputFilter {
        private final Pattern pattern;

        CharacterFilter(String regex) {
            pattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // kept stays null while every character matches. At the first mismatch it takes the
            // prefix before it, then collects only matching characters: with [0-9], "12a3" gives
            // "123".
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (pattern.matcher(String.valueOf(c)).matches()) {
                    if (kept != null) {
                        kept.append(c);
                    }
                } else if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            }
            // null keeps the input as typed
            return kept == null ? null : kept.toString();
        }
    }

    // ---------------------------------------------------------------- texts

    /** Amount with the given number of decimals, e.g. 1234.5f with 2 gives "1234.50". */
    public String getFormatPrice(float amount, int decimals) {
        // Float.toString gives the float's shortest decimal, so 2.675f rounds as 2.675 and gives
        // "2.68" with 2 decimals. Negative decimals count as 0.
        return new BigDecimal(Float.toString(amount)).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP)
                .toPlainString();
    }

    /**
     * Ends a list made with comma: the last ", " becomes "." and the one before it " &", e.g.
     * "A, B, C, " gives "A, B & C.".
     */
    public String formatString1(String text) {
        // "A, B, C, " becomes "A, B, C. " and then "A, B & C. ". With a single comma, "A, " gives
        // "A. ", since no comma is left for reformatString.
        int last = text.lastIndexOf(',');
        if (last < 0) {
            return text;
        }
        return reformatString(text.substring(0, last) + "." + text.substring(last + 1));
    }

    /** The last "," of the text becomes " &". */
    public String reformatString(String text) {
        int last = text.lastIndexOf(',');
        if (last < 0) {
            return text;
        }
        // Only the last comma changes: "A, B, C" gives "A, B & C".
        return text.substring(0, last) + " &" + text.substring(last + 1);
    }

    /** Name of the airport with the given code; the code itself when the list lacks it. */
    public String getAirportNameByCode(Vector<AirportDO> airports, String code) {
        if (airports != null && code != null) {
            for (AirportDO airport : airports) {
                // Case-insensitive, and the first airport with the code wins. A null list or code
                // returns the code unchanged.
                if (code.equalsIgnoreCase(airport.airportCode)) {
                    return airport.airportName;
                }
            }
        }
        return code;
    }

    // ---------------------------------------------------------------- in-flight network

    /** Whether the device is connected to the in-flight Wi-Fi (AppConstants.JETSCREEN_SSID). */
    public boolean IsthisJetSSID() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, the device counts as off the in-flight network without reading the
        // connection info.
        if (!wifiManager.isWifiEnabled()) {
            return false;
        }
        // getSSID wraps a UTF-8 network name in double quotes. They are stripped before the
        // case-insensitive comparison.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        return ssid.equalsIgnoreCase(AppConstants.JETSCREEN_SSID);
    }

    /**
     * Sends a JetScreen screen that is not on the in-flight Wi-Fi to the JetScreen error page.
     */
    public void checkWiFiSSID_Name() {
        if (!IsthisJetSSID()) {
            // finish follows the start, so Back from the error page does not return to this
            // screen.
            startActivity(new Intent(this, JetScreenErrorActivity.class));
            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
            finish();
        }
    }

    /**
     * HTTP status of the in-flight portal the player uses (AirtimePlayerActivity.portalHost()); -1
     * when it cannot be reached.
     * Blocks: call it off the UI thread.
     */
    public int isAirtimeResponseComing() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AirtimePlayerActivity.portalHost()).openConnection();
            // Each timeout is 5 s, so an unreachable portal can take about 10 s to give -1.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            // Any status is returned, 4xx and 5xx included, and the body is never read.
            // getResponseCode itself returns -1 for a reply that is not valid HTTP.
            return connection.getResponseCode();
        } catch (IOException e) {
            LogUtils.errorLog("isAirtimeResponseComing", e.getMessage());
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
