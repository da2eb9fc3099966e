/*
 * Shows the app's home screen: a WebView that loads a remote page or inline HTML. By default it
 * loads the special-offers page, and a panel or alert replaces it when there is no network or a
 * load fails. initialize reads the intent extras, sets up the WebView with HtmlViewerClient, and
 * calls loadUrl. HtmlViewerClient then watches every navigation, decides which links stay in the
 * WebView, and spots booking deep links and confirmation pages. A confirmation page leads to
 * callPNRRetrieve. Its result comes back to dataRetreived, which builds itinerary objects, saves
 * them to the local table on a worker thread, and logs search and booking events to Firebase and
 * Urban Airship. Shared flags such as isextrasloaded, TimeOutError and isNotificationLogged carry
 * state between these callbacks, so their order matters.
 */
package com.obrerex;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetUserBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataaccess.ItineraryDataDA;
import com.obrerex.dataobjects.CustomersInfo;
import com.obrerex.dataobjects.DepartFlightDO;
import com.obrerex.dataobjects.DownTimeDO;
import com.obrerex.dataobjects.ItineraryDataDO;
import com.obrerex.dataobjects.PaxDetailsDO;
import com.obrerex.dataobjects.PaymentDataDO;
import com.obrerex.dataobjects.ReservationItems;
import com.obrerex.dataobjects.RetrieveBookingDataDO;
import com.obrerex.dataobjects.SplashScreenDataDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.StringUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class HtmlViewerForHome extends BaseActivity implements DataListener {

    /**
     * The only content view of the screen. Most handlers set its visibility together with
     * llnetworkerror and tvAlert, so that the page, the network-error panel or the alert text is
     * the one showing.
     */
    private WebView htmlViewer;
    private Button btntryagain;
    private LinearLayout llWebView;
    private LinearLayout llnetworkerror;
    private TextView tv_networkerror, tv_header_networkerror;
    private TextView tvAlert;
    WebSettings websttings;
    public static final String KEY_AUTO_SUBMIT = "key_auto_submit";
    public static final String KEY_NATIVE_TYPE = "key_native_type";
    /**
     * Holds either a web address or raw HTML, taken from the cms_url extra. When it is missing or
     * empty it falls back to AppConstants.Special_Offers, and loadUrl picks how to show it from
     * its prefix.
     */
    private String mURl = "";
    private String mTitle = "";
    /**
     * Address of the page most recently started, set in onPageStarted; onBackPressed compares it
     * with mURl to decide between going back, reloading and closing.
     */
    private String mCurrentURL = "";
    private boolean showHome;
    private boolean isDashboard = false;
    public boolean isDrawer = false;
    private SplashScreenDataDO splashScreenDataDO;
    /**
     * Set when a link matches AppConstants.EXTRA_URL_1 or EXTRA_URL_2. While it is true, later
     * links that are not airline sites may still load in the WebView; loadUrl and initialize reset
     * it to false.
     */
    private boolean isextrasloaded = false;
    private RetrieveBookingDataDO retrievedataDO;
    private ItineraryDataDO itineraryDataDO;
    private Vector<PaxDetailsDO> vecPaxDetailsDOs;
    private Vector<DepartFlightDO> vecDepartFlightDOs;
    /**
     * Written on the worker thread in dataRetreived and read afterwards inside the runOnUiThread
     * callback posted from that same thread, which picks the saved or already-saved message.
     */
    private boolean isSaved = false;
    /**
     * Raised by onReceivedError for connection-type errors and cleared by the next onPageFinished,
     * which uses it to keep the network-error panel showing instead of the page.
     */
    private boolean TimeOutError = false;
    private String lastUrl = "";
    /**
     * Makes sure the search-flight events go out once per activity instance, on the first matching
     * booking deep link only.
     */
    public boolean isNotificationLogged = false;

    /**
     * Query values taken from a booking deep link in shouldOverrideUrlLoading. The log helpers
     * convert the activity's dateonward and datereturn into day numbers.
     */
    String origin_city_code = "";
    String destination_city_code = "";
    String dateonward = "";
    String datereturn = "";
    String number_of_adults = "";
    String number_of_children = "";
    String number_of_infants = "";

    /**************Html Viewer Activity****************************************/
    /********************************Initialize the Views******************************************/
    @Override
    public void initialize() {

        // Cleared before any load so that links only count as extra pages after a matching link is
        // seen again.
        isextrasloaded = false;
        //to inflate views and get reference of views
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The layout is inflated without a parent and then added to the inherited llBody with
        // MATCH_PARENT on both axes, so it fills the body area.
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        //webview settings
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        // KitKat and newer draw the WebView on a hardware layer; older versions fall back to a
        // software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            htmlViewer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            htmlViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        llnetworkerror = (LinearLayout) llWebView.findViewById(R.id.llnetworkerror);
        btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
        tv_header_networkerror = (TextView) llWebView.findViewById(R.id.tv_header_networkerror);
        tv_networkerror = (TextView) llWebView.findViewById(R.id.tv_networkerror);
        tvAlert = (TextView) llWebView.findViewById(R.id.tvAlert);

        tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());

        // The right-hand header button is hidden and not clickable, while the left one stays
        // visible for back or home.
        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);
        btnHomeClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves back through the WebView history first and closes the activity only when
                // there is no earlier page.
                if (htmlViewer.canGoBack()) {
                    htmlViewer.goBack();
                } else {
                    finish();
                }

            }
        });


        // Caching is turned off and the cache is also cleared before each remote load in loadUrl,
        // so pages are always fetched fresh. JavaScript and DOM storage are enabled for the pages
        // that need them.
        websttings = htmlViewer.getSettings();
        htmlViewer.setWebViewClient(new HtmlViewerClient());
        // Replaces the whole default user agent with a fixed string, so pages see no browser or
        // device details from it.
        websttings.setUserAgentString("ObreRex");
        websttings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websttings.setJavaScriptEnabled(true);
        websttings.setLoadsImagesAutomatically(true);
        websttings.setLoadWithOverviewMode(true);
        websttings.setUseWideViewPort(true);
        websttings.setDatabaseEnabled(true);
        websttings.setDomStorageEnabled(true);

        htmlViewer.setVerticalScrollBarEnabled(false);

        // Remote WebView debugging is switched on only when the application info carries the
        // debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);


        //get parameters
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, mURl keeps its empty default and is replaced by the
        // special-offers address below.
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            if (bundle.containsKey("showHome")) {
                this.showHome = bundle.getBoolean("showHome");
            }
            // The key is spelled isDahboard, and senders must use that exact spelling;
            // dataRetreivalFailed does. A true value swaps the back arrow for the home icon below.
            if (bundle.containsKey("isDahboard")) {
                this.isDashboard = bundle.getBoolean("isDahboard");
            }
            if (bundle.containsKey("isDrawer")) {
                this.isDrawer = bundle.getBoolean("isDrawer");
            }

            showURLToast(mURl);
        }
        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }

        // Covers both a null value from a missing cms_url key and an empty one.
        if (mURl == null || mURl.isEmpty()) {
            mURl = AppConstants.Special_Offers;
        }
        //check network and load html
        if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHome.this)) {
            htmlViewer.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
            loadUrl();
        } else {
            llnetworkerror.setVisibility(View.VISIBLE);
            htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
        }

        // Try again repeats the network check and calls loadUrl, which resets isextrasloaded and
        // reloads mURl from the start.
        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHome.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    loadUrl();
                } else {
                    llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                }

            }
        });
        // The header title is always Home here; the cms_title extra is read into mTitle but not
        // shown.
        tvTitleNew.setText("Home");
        logger.logEvent("Home");
        mFirebaseAnalytics.logEvent("Home", null);
        btnOnClick.setVisibility(View.VISIBLE);

    }
/********************************Load Data that is to shown on UI******************************************/
    @Override
    public void loadData() {

    }

    /**
     * Asks the business layer for splash data with the selected country code; the reply arrives in
     * dataRetreived or dataRetreivalFailed under BL_GET_SPLASHSCREEN_DATA.
     */
    private void callGetSplashScreenData() {
        JetUserBL splashBl = new JetUserBL(HtmlViewerForHome.this, HtmlViewerForHome.this);
        splashBl.GetSplashScreenData(getResources().getString(R.string.DTOBE),
                AppConstants.getInstatnce().getSelCountryCode(), 2);

    }

    /**
     * Toggles the side drawer. When isDrawer is true it closes the drawer and clears the flag;
     * otherwise it opens the drawer without setting the flag.
     */
    private void showDrawer() {
        if (isDrawer) {
            isDrawer = false;
            llMain.closeDrawer(listview);
            ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);
        } else {
            llMain.openDrawer(listview);
            ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);
        }

    }

    /**
     * Starts a booking lookup for the given PNR. The loader shows only when the request call
     * returns true, and the reply comes back under BL_RETRIEVE_PNR_BOOKING.
     */
    public void callPNRRetrieve(String pnrnumber) {
        JetUserBL retrieveBookingBL = new JetUserBL(HtmlViewerForHome.this, HtmlViewerForHome.this);


        if (retrieveBookingBL.retrieveBookingByPNR(pnrnumber)) {
            showLoader("Retrieving");
        }
    }
/********************************Override Hardware Back Button******************************************/
    @Override
    public void onBackPressed() {
        // Both sides are lower-cased so the matches ignore case. Closing happens at once on the
        // start page and on the two Android book-online pages that carry a deviceId parameter.
        if (!mURl.equalsIgnoreCase(mCurrentURL) && !mCurrentURL.toLowerCase().contains("planyourtravel/Book-Online.aspx?showinapp=y&device=Android&deviceId".toLowerCase()) &&
                !mCurrentURL.toLowerCase().contains("PlanYourTravel/book-online-mobile.aspx?showinapp=y&device=Android&deviceId".toLowerCase())) {
            // Deeper pages of the mobile booking flow step back in WebView history rather than
            // leaving the screen.
            if (mCurrentURL.toLowerCase().contains("PlanYourTravel/book-online-mobile.aspx".toLowerCase()))
                htmlViewer.goBack();
            else if (mCurrentURL.toLowerCase().contains("https://secure.carrier.example/JetOBE2/Booking/Search".toLowerCase())) {
                // From the booking search page, the start page is loaded again instead of closing.
                loadUrl();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

/********************************Activity Lifecycle Methods******************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume, and the broadcast sent at the end of this
        // method reaches it.
        IntentFilter filterBookFlight = new IntentFilter();
        filterBookFlight.addAction(AppConstants.ACTION_BOOKFLIGHT);
        registerReceiver(BookFlightReceiver, filterBookFlight);


        // The badge shows the count of unread inbox messages from Urban Airship; zero hides the
        // circle and count and uses the plain icon.
        if (UAirship.shared().getInbox().getUnreadMessages().size() == 0) {
            iv_notification_circle.setVisibility(View.GONE);
            tv_notification_count.setVisibility(View.GONE);
            iv_notification_icon.setImageResource(R.drawable.notification_icon);
        } else {
            iv_notification_circle.setVisibility(View.VISIBLE);
            tv_notification_count.setVisibility(View.VISIBLE);
            iv_notification_icon.setImageResource(R.drawable.notification_icon_h);
            tv_notification_count.setText("" + UAirship.shared().getInbox().getUnreadMessages().size());
        }
        // Resets the inherited tab selection; the PNR dialogs set it to 17 before opening the
        // saved-itinerary list.
        selecteTab = 0;

        if (llMain != null) {
            // The logo and the title swap places depending on whether the drawer is open.
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }

        }

        // Each resume records a Home - Special Offers event in Urban Airship and, when a tracker
        // exists, a screen view in Google Analytics.
        CustomEvent.Builder urbEvent = new CustomEvent.Builder("Home - Special Offers");
        UAirship.shared().getAnalytics().addEvent(urbEvent.create());

        // Track the screen view
        if (mGaTracker != null) {
            mGaTracker.setScreenName("Home - Special Offers");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // A static flag set elsewhere forces the special-offers page to load; it is cleared at
        // once so the next resume does not load it again.
        if (AppConstants.isfromsettings) {
            htmlViewer.loadUrl(AppConstants.Special_Offers);
            AppConstants.isfromsettings = false;
        }

        // Fires ACTION_BOOKFLIGHT straight after registering the receiver, so that receiver runs
        // on every resume.
        Intent intentBrObj = new Intent();
        intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
        sendBroadcast(intentBrObj);

    }

/********************************Loading URL based on type******************************************/
    public void loadUrl() {
        //load url
        htmlViewer.setVisibility(View.VISIBLE);
        llnetworkerror.setVisibility(View.GONE);
        isextrasloaded = false;
        if (mURl != null) {
            if (mURl.startsWith("http")) {
                if (htmlViewer != null) {
                    htmlViewer.clearCache(true);
                }
                htmlViewer.loadUrl(mURl);
            } else if (mURl.startsWith("www.")) {
                if (htmlViewer != null) {
                    htmlViewer.clearCache(true);
                }
                htmlViewer.loadUrl("http://" + mURl);
            } else {
                // mURl itself is overwritten with the replaceChar result, so a later call such as
                // Try again applies replaceChar to text it has already processed.
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }


    /**
     * Same three-way load as loadUrl, but it first resets mURl to the special-offers address, so
     * later reloads and back handling use that page as the start.
     */
    public void loadDefaultUrlWhileComingFromMenu() {
        //load url
        htmlViewer.setVisibility(View.VISIBLE);
        llnetworkerror.setVisibility(View.GONE);
        isextrasloaded = false;
        mURl = AppConstants.Special_Offers;
        if (mURl != null) {
            if (mURl.startsWith("http")) {
                if (htmlViewer != null) {
                    htmlViewer.clearCache(true);
                }
                htmlViewer.loadUrl(mURl);
            } else if (mURl.startsWith("www.")) {
                if (htmlViewer != null) {
                    htmlViewer.clearCache(true);
                }
                htmlViewer.loadUrl("http://" + mURl);
            } else {
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }

/********************************Data Retrieved******************************************/
    @Override
    public void dataRetreived(BLData data) {
        // Splash data reply: it checks for a downtime notice for the selected country and then for
        // an active promo, showing a dialog for each that applies.
        if (data.method == BLMethods.BL_GET_SPLASHSCREEN_DATA) {
            hideLoader();
            int counterMessageDowntime = 0;
            boolean isShowDowntimeMessage = false;
            ArrayList<DownTimeDO> downTimeArray = null;
            if (data.data != null && data.data instanceof SplashScreenDataDO) {
                splashScreenDataDO = (SplashScreenDataDO) data.data;

                // Builds the current local time as text in the form date, T, hours, colon,
                // minutes, colon 00. Hours and minutes below 10 get a leading zero, so 7 and 5
                // become 07:05.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                int min = calendar.get(Calendar.MINUTE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                String dateSTR = CalendarUtils.getDate(year, month, day) + "T" +
                        (hour > 9 ? hour : ("0" + hour)) +
                        ":" + (min > 9 ? min : ("0" + min)) + ":00";
                // Entries count only when their countries text contains the selected country code.
                // The time check is a plain string comparison, so it works only when fromDate and
                // toDate are written in the same layout as dateSTR.
                if (splashScreenDataDO != null && splashScreenDataDO.vecDownTimeDOs != null
                        && splashScreenDataDO.vecDownTimeDOs.size() > 0) {
                    downTimeArray = splashScreenDataDO.vecDownTimeDOs;
                    for (DownTimeDO downTimeDO : downTimeArray) {
                        if (downTimeDO.countries.contains(AppConstants.getInstatnce().getSelCountryCode())) {
                            if (dateSTR.compareTo(downTimeDO.fromDate) >= 0
                                    && dateSTR.compareTo(downTimeDO.toDate) <= 0) {
                                counterMessageDowntime++;
                                isShowDowntimeMessage = true;
                                // The loop stops at the first entry whose window contains the
                                // current time, so at most one downtime dialog appears.
                                break;
                            }
                        }
                    }
                }
                if (isShowDowntimeMessage) {
                    showDialog(HtmlViewerForHome.this, getResources().getString(R.string.Error),
                            downTimeArray.get(counterMessageDowntime - 1).message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            {
                                // Closing the downtime dialog sends ACTION_BOOKFLIGHT to the
                                // registered receiver.
                                Intent intentBrObj = new Intent();
                                intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
                                sendBroadcast(intentBrObj);
                            }
                        }
                    });
                }
                // A promo dialog appears only when the promo is active and its DeviceType contains
                // Android; the shown state is stored before the dialog opens.
                if (splashScreenDataDO.promodcoDO != null) {
                    if (splashScreenDataDO.promodcoDO.isActive
                            && splashScreenDataDO.promodcoDO.DeviceType.contains("Android")) {
                        AppConstants.getInstatnce().setPromoShowed(true);
                        showDialog(HtmlViewerForHome.this,splashScreenDataDO.promodcoDO.Title,
                                splashScreenDataDO.promodcoDO.Description,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openDrawerAfterLoadingOfData();
                                    }
                                }, "OK", null);
                    } else {
                        openDrawerAfterLoadingOfData();
                    }
                } else {
                    openDrawerAfterLoadingOfData();
                }
            }
            else {
                openDrawerAfterLoadingOfData();
            }

        } else if (data.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {

            // A null payload leaves retrievedataDO as it was, so the null check below decides
            // whether anything is built or saved.
            if (data.data != null) {
                retrievedataDO = (RetrieveBookingDataDO) data.data;
            }
            if (retrievedataDO != null) {
                // The itinerary header comes from the first reservation item. Date and time are
                // split at T, so a value like 2020-01-02T10:30:00 gives the date 2020-01-02 and
                // the time 10:30:00. The first e-mail address becomes the primary one and the
                // second the secondary one.
                itineraryDataDO = new ItineraryDataDO();

                //Amount
                itineraryDataDO.AmountCharged = "";

                //Destination
                itineraryDataDO.Destination = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).ArrivalAirportCode;

                //Source
                itineraryDataDO.Source = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureAirportCode;

                //PNR
                itineraryDataDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                //primary Email
                if (retrievedataDO.vecEmailAddresses != null && retrievedataDO.vecEmailAddresses.size() >= 1) {
                    itineraryDataDO.PrimaryEmail = retrievedataDO.vecEmailAddresses.get(0);
                }

                //Secondary Email, if required
                if (retrievedataDO.vecEmailAddresses != null
                        && retrievedataDO.vecEmailAddresses.size() > 1) {
                    itineraryDataDO.SecondaryEmail = retrievedataDO.vecEmailAddresses.get(1);
                }
                //traveling on Date
                itineraryDataDO.TravellingOn = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime.split("T")[0];
                //traveling on Date Time
                itineraryDataDO.TravellingOnTime = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime.split("T")[1];
                itineraryDataDO.IssuingDate = retrievedataDO.travelItinerary.updatedByDO.CreateDateTime.split("T")[0];


                /** Assign the Data to a PaxDetail DataObject and fill Vector by using for loop if required for multiple Passengers**/
                if (retrievedataDO.travelItinerary.vecCustomersInfo != null
                        && retrievedataDO.travelItinerary.vecCustomersInfo.size() > 0) {
                    // One passenger object per customer, each carrying the itinerary PNR and a
                    // name made of title, given name and surname joined by spaces.
                    vecPaxDetailsDOs = new Vector<PaxDetailsDO>();
                    int counterTickNumber = 0;

                    for (CustomersInfo custinfo : retrievedataDO.travelItinerary.vecCustomersInfo) {
                        PaxDetailsDO paxDetailsDO = new PaxDetailsDO();
                        //Frequesnt Flyer Number
                        if (custinfo.ProgramID != null && !custinfo.ProgramID.equalsIgnoreCase("")) {
                            paxDetailsDO.FreqFlyerNo = custinfo.ProgramID;
                        } else {
                            paxDetailsDO.FreqFlyerNo = "";
                        }

                        //Name of the Passenger
                        paxDetailsDO.PaxName = custinfo.NameTitle + " " + custinfo.GivenName + " " + custinfo.Surname;

                        //PNR number
                        paxDetailsDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;

                        //TicketNumber
                        if (retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs != null
                                && retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs.size() > counterTickNumber) {
                            // Ticket numbers are matched to passengers by position. The third
                            // passenger gets the third ticketing entry, and when there are fewer
                            // tickets than passengers the later passengers get no ticket number.
                            paxDetailsDO.eTicketNo = retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs
                                    .get(counterTickNumber).eTicketNumber;
                        }
                        counterTickNumber++;
                        vecPaxDetailsDOs.add(paxDetailsDO);
                    }
                }
                if (retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems != null
                        && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size() > 0) {


                    // One flight object per reservation item, in the same order. Each date-time
                    // field is split at T into date and time as for the header.
                    vecDepartFlightDOs = new Vector<DepartFlightDO>(
                            retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size());


                    for (ReservationItems reservationItem : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems) {
                        DepartFlightDO departFlightDO = new DepartFlightDO();
                        departFlightDO.AirlineCode = reservationItem.Code;
                        departFlightDO.ArrivalAirport = reservationItem.ArrivalAirportCode;
                        departFlightDO.ArrivalDate = reservationItem.ArrivalDateTime.split("T")[0];
                        departFlightDO.ArrivalTime = reservationItem.ArrivalDateTime.split("T")[1];
                        departFlightDO.DepartureAirport = reservationItem.DepartureAirportCode;
                        departFlightDO.DepartureDate = reservationItem.DepartureDateTime.split("T")[0];
                        departFlightDO.DepartureTime = reservationItem.DepartureDateTime.split("T")[1];
                        departFlightDO.FlightNumber = reservationItem.FlightNumber;
                        departFlightDO.OperationalAirlineName = reservationItem.CompanyShortName;
                        departFlightDO.OperationalAirlineCode = reservationItem.Code;
                        departFlightDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                        departFlightDO.RPH = reservationItem.RPH;
                        vecDepartFlightDOs.add(departFlightDO);
                    }
                }
            }

            // Without a booking the loader is just hidden. Otherwise the save runs off the UI
            // thread and the dialog comes back on it.
            if (retrievedataDO == null) {
                hideLoader();
            } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A booking whose PNR is already in the local table is not inserted again;
                    // isSaved records which case happened.
                    boolean isPnrFound = new ItineraryDataDA().isPnrFound(retrievedataDO.travelItinerary.Itinerary_RefId);
                    if (!isPnrFound) {
                        isSaved = true;
                        // Payment data and the last vector are saved as empty new objects, since
                        // the booking reply fills only itinerary, passengers and flights.
                        new ItineraryDataDA().isertDataIntoTable(itineraryDataDO, vecPaxDetailsDOs, new PaymentDataDO(), vecDepartFlightDOs, new Vector<>());
                    } else {
                        isSaved = false;
                    }
                    // Both outcomes lead to the same place: the dialog button opens
                    // SaveInineraryListActivity and closes this screen. Only the message text
                    // differs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                            if (isSaved) {

                                showDialog(HtmlViewerForHome.this, HtmlViewerForHome.this.getResources().getString(R.string.saved),
                                        getResources().getString(R.string.saved_succesfully), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selecteTab = 17;
                                        Intent intent = new Intent(HtmlViewerForHome.this, SaveInineraryListActivity.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                                    }
                                });
                            } else {

                                showDialog(HtmlViewerForHome.this, HtmlViewerForHome.this.getResources().getString(com.obrerex.R.string.saved),
                                        getResources().getString(R.string.saved_already), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selecteTab = 17;
                                        Intent intent = new Intent(HtmlViewerForHome.this, SaveInineraryListActivity.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                                    }
                                });
                            }
                        }
                    });
                }

            }).start();
            }

            // A second worker thread gathers analytics values and logs the booking event. It runs
            // even when retrievedataDO is null, and then the strings stay null and the counts stay
            // 0.
            new Thread(new Runnable() {

                String totalAmount;
                String currencyCode;
                String originCityCode;
                String dateonward;
                String datereturn;
                String arCityCode;

                int countAdult = 0;
                int countChild = 0;
                int countInf = 0;

                @Override
                public void run() {
                    // Amount and currency are read from the cost object without conversion;
                    // StringUtils.getLong turns the amount into a number later.
                    if (retrievedataDO != null && retrievedataDO.costDo != null) {
                        totalAmount = retrievedataDO.costDo.AmountAfterTax;
                        currencyCode = retrievedataDO.costDo.CurrencyCode;
                    }

                    if (retrievedataDO != null && retrievedataDO.travelItinerary != null
                            && retrievedataDO.travelItinerary.itineraryInfoDO != null
                            && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems != null) {
                        // Origin is the first segment's departure. Destination and return date
                        // come from the second segment's arrival when there are two or more
                        // segments, and from the first segment otherwise. Null values become empty
                        // strings.
                        originCityCode = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureAirportCode == null ? "" : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureAirportCode;
                        if (retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size() > 1) {
                            arCityCode = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(1).ArrivalAirportCode == null ? "" : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(1).ArrivalAirportCode;
                        } else {
                            arCityCode = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).ArrivalAirportCode == null ? "" : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).ArrivalAirportCode;
                        }
                        dateonward = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime == null ? "" : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime.split("T")[0];
                        if (retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems != null && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size() > 1) {
                            datereturn = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(1).ArrivalDateTime == null ? "" : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(1).ArrivalDateTime.split("T")[0];
                        } else {
                            datereturn = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).ArrivalDateTime == null ? "" : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).ArrivalDateTime.split("T")[0];
                        }
                    }

                    // Passengers are counted by title, ignoring case. MR, MRS, MS, DR, PROF and
                    // CAPT count as adults, MSTR and MISS as children, and INFANT as infants. Any
                    // other title is counted in none of the three.
                    if (retrievedataDO != null && retrievedataDO.travelItinerary != null) {
                        for (CustomersInfo customersInfo : retrievedataDO.travelItinerary.vecCustomersInfo) {
                            if (customersInfo.NameTitle.equalsIgnoreCase("MR") || customersInfo.NameTitle.equalsIgnoreCase("mrs") ||
                                    customersInfo.NameTitle.equalsIgnoreCase("ms") || customersInfo.NameTitle.equalsIgnoreCase("dr")
                                    || customersInfo.NameTitle.equalsIgnoreCase("prof") || customersInfo.NameTitle.equalsIgnoreCase("capt")
                                    ) {
                                countAdult = countAdult + 1;
                            }

                            if (customersInfo.NameTitle.equalsIgnoreCase("Mstr") || customersInfo.NameTitle.equalsIgnoreCase("Miss")) {
                                countChild = countChild + 1;
                            }

                            if (customersInfo.NameTitle.equalsIgnoreCase("Infant")) {
                                countInf = countInf + 1;
                            }

                        }
                    }


                    // The counts go to both loggers as strings through StringUtils.getString; the
                    // Firebase helper turns them back into ints.
                    logFirebaseEventForBookingConfirmation(totalAmount, currencyCode, originCityCode, arCityCode, dateonward,
                            datereturn, StringUtils.getString(countAdult), StringUtils.getString(countChild), StringUtils.getString(countInf));

                    logUrabanAirshipEventForBookingConfirmation(totalAmount, currencyCode, originCityCode, arCityCode, dateonward,
                            datereturn, StringUtils.getString(countAdult), StringUtils.getString(countChild), StringUtils.getString(countInf));

                }
            }).start();
        }
    }

/********************************Data Retrieval Failed******************************************/
    @Override
    public void dataRetreivalFailed(BLError error) {
        // A failed splash request only hides the loader; no dialog is shown for it.
        if (error.method == BLMethods.BL_GET_SPLASHSCREEN_DATA) {
            hideLoader();
        } else if (error.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {
            // A PNR failure shows a dialog only when the error object carries an error. Its button
            // reopens this activity as the dashboard home page.
            if (error.error != null) {
                showDialog(HtmlViewerForHome.this, HtmlViewerForHome.this.getResources().getString(com.obrerex.R.string.Error),
                        "We are currently unable to process your request.", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selecteTab=17;
                                // These extras match the keys initialize reads, including the
                                // isDahboard spelling, so the new instance starts on the
                                // special-offers page with the home icon.
                                Intent intent = new Intent(HtmlViewerForHome.this, HtmlViewerForHome.class);
                                intent.putExtra("cms_title", "Home");
                                intent.putExtra("isDahboard", true);
                                intent.putExtra("isDrawer", true);
                                intent.putExtra("cms_url", AppConstants.Special_Offers);
                                intent.putExtra("showHome", true);
                                startActivity(intent);
                                finish();
                                overridePendingTransition( R.anim.mainfadein,com. obrerex.R.anim.splashfadeout);
                            }
                        });
            }
        }
    }

    private void openDrawerAfterLoadingOfData() {
    }
/********************************Nested Class HtmlViewerClient(WebViewClient)******************************************/
    class HtmlViewerClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The reload timer is created only on the first page start and is never recreated
            // here, so later pages share the same one.
            lastUrl = url;
            if (reloadTimer == null) {
                // Set the timer for the url eventhough it not loaded.
                reloadTimer = new MyReloadTimer(1 * 60 * 1000, 1000);
                reloadTimer.start();
            }
            mCurrentURL = url;
            LogUtils.debugLog("Home Page loading Strated : ", "" + System.currentTimeMillis());
            // Each page start shows the loader when online; offline it shows the error panel
            // instead of the page.
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHome.this)) {
                showLoader(HtmlViewerForHome.this.getResources().getString(R.string.Loading),true);
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            Log.e("Error Desc", description);
            // These descriptions all mean the host could not be reached or the connection dropped.
            // They set TimeOutError and, while the timer exists and isRunning is true, trigger a
            // fresh loadUrl.
            if (description.contains("ERR_NAME_NOT_RESOLVED") || description.contains("ERR_CONNECTION_TIMED_OUT")
                    || description.contains("ERR_INTERNET_DISCONNECTED") || description.contains("ERR_CONNECTION_REFUSED")
                    || description.contains("ERR_TIMED_OUT") || description.contains("ERR_CONNECTION_CLOSED")) {
                TimeOutError = true;
                if (reloadTimer != null && isRunning) {
                    //Reload the page again.
                    loadUrl();
                }
            }
            // Any Chromium-style ERR_ description shows the network panel; any other failure text
            // shows the alert text instead.
            if (description.contains("ERR_")) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            } else {
                llnetworkerror.setVisibility(View.GONE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.VISIBLE);
            }
            hideLoader();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoader();
            System.out.println("On Page Finished:"+url);
            LogUtils.debugLog("Home Page loading Finished : ", "" + System.currentTimeMillis());
            // A connection error seen during this load keeps the error panel up even though the
            // page reports finished. The flag is then cleared so the next load starts clean.
            if (TimeOutError) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                TimeOutError = false;
            } else if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHome.this)) {
                // The loader shown here is hidden again at the end of the method, so a finished
                // page ends with no loader.
                showLoader(HtmlViewerForHome.this.getResources().getString(R.string.Loading),true);
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
            hideLoader();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            hideLoader();
            // Links with isib=true, in any letter case, are handed to an outside app through
            // ACTION_VIEW and never load in the WebView, whatever the network state.
            if (url.toString().toLowerCase().contains("isib=true")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (url != null) {
                LogUtils.errorLog("On Page finished", url);
            }

            // Seeing either extra address opens the WebView to later links that are not airline
            // sites, until loadUrl resets the flag.
            if (url.contains(AppConstants.EXTRA_URL_1)
                    || url.contains(AppConstants.EXTRA_URL_2)) {
                isextrasloaded = true;
            }
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHome.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

                // Terms and conditions links also open outside the app; returning true stops the
                // WebView from loading them.
                if (url.contains("TermsAndConditions") || url.contains("isib=true")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    return true;
                }
                // A confirmation address that carries bookingReloc counts as a finished booking:
                // it logs a Booking Successful event and may start a PNR lookup.
                if (url != null && url.contains("Confirmation") && url.contains("bookingReloc")) {
                    CustomEvent.Builder urbEvent = new CustomEvent.Builder("Booking Successful");
                    UAirship.shared().getAnalytics().addEvent(urbEvent.create());

                    // Track the screen view
                    if (mGaTracker != null) {
                        mGaTracker.setScreenName("Booking Successful");
                        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }

                    if (url.contains("?")) {
                        // Takes the text after the first question mark and splits it at each
                        // equals sign. For example Confirmation?bookingReloc=ABC123 gives
                        // bookingReloc and ABC123.
                        String[] keyandvalue = url.split("\\?")[1].split("\\=");
                        // Only a query with exactly one equals sign gives two parts. A query such
                        // as a=1&b=2 splits into three, so no lookup starts.
                        if (keyandvalue != null && keyandvalue.length == 2) {
                            if (keyandvalue[0] != null) {
                                System.out.println("KEY :" + keyandvalue[0]);
                            }

                            if (keyandvalue[1] != null) {
                                System.out.println("PNR VALUE :" + keyandvalue[1]);
                            }


                            // The value after the equals sign is used as the PNR; dataRetreived or
                            // dataRetreivalFailed gets the reply.
                            callPNRRetrieve(keyandvalue[1]);

                        }
                    }
                }
                // Airline-site links are loaded into the same WebView explicitly, and the method
                // still returns false at the end.
                if (NetworkUtility.isAirlineSite(url)) {
                    view.loadUrl(url);

                    // The first booking deep link on the main or test host logs the search, then
                    // isNotificationLogged blocks repeats. On the test host the path must also
                    // contain jetobe2 and deeplink.
                    if (!isNotificationLogged && (url.toLowerCase().contains("secure.carrier.example") ||
                            (url.toLowerCase().contains("secureuat.carrier.example") &&
                                    url.toLowerCase().contains("jetobe2") &&
                                    url.toLowerCase().contains("deeplink")))) {
                        // Reads the search parameters from the query. The fields are activity
                        // members, so the log helpers see these same values.
                        Uri myUri = Uri.parse(url);
                        origin_city_code = myUri.getQueryParameter("depart");
                        destination_city_code = myUri.getQueryParameter("dest.1");
                        dateonward = myUri.getQueryParameter("departdate");
                        datereturn = myUri.getQueryParameter("returndate");
                        number_of_adults = myUri.getQueryParameter("persons.0");
                        number_of_children = myUri.getQueryParameter("persons.1");
                        number_of_infants = myUri.getQueryParameter("persons.2");

                        // Missing children and infant counts are sent as 0; a missing adults value
                        // is passed on as null.
                        logUrabanAirshipEventForSearchFlight(origin_city_code, destination_city_code, dateonward, datereturn, number_of_adults, (number_of_children == null ? "0" : number_of_children), (number_of_infants == null ? "0" : number_of_infants));
                        logFirebaseEventForSearchFlight(origin_city_code, destination_city_code, dateonward, datereturn, number_of_adults, (number_of_children == null ? "0" : number_of_children), (number_of_infants == null ? "0" : number_of_infants));

                        isNotificationLogged = true;
                    }
                } else if (isextrasloaded) {
                    // Links that are not airline sites are loaded only after an extra address has
                    // been seen; otherwise the alert replaces the page and the load is cancelled
                    // by returning true.
                    view.loadUrl(url);
                } else {
                    tvAlert.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                    llnetworkerror.setVisibility(View.GONE);
                    return true;
                }

            } else {

                // Offline, the error panel is shown, but the method still returns false, so the
                // WebView tries the load itself.
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
            hideLoader();
            return false;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoader();
            // Hides the loader and hands the handler to the inherited certificate dialog, which
            // decides whether the load goes on.
            showCertificateErrorDialog(HtmlViewerForHome.this, handler, error);
        }
    }
/********************************URBAN AIRSHIP AND FIREBASE LOGGED EVENTS*************************/
    private void logFirebaseEventForSearchFlight(String origin_city_code, String destination_city_code, String dateonward, String datereturn, String number_of_adults, String number_of_children, String number_of_infants) {
        // The day numbers come from the activity fields dateonward and datereturn, which the
        // parameters of the same names shadow. Counts go through StringUtils.getInt before being
        // stored as ints.
        Bundle params = new Bundle();
        params.putString("orig", origin_city_code);
        params.putString("dest", destination_city_code);
        params.putLong("dateonward", dateToDays(this.dateonward));
        params.putLong("datereturn", dateToDays(this.datereturn));
        params.putInt("adults", StringUtils.getInt(number_of_adults));
        params.putInt("children", StringUtils.getInt(number_of_children));
        params.putInt("infant", StringUtils.getInt(number_of_infants));
        mFirebaseAnalytics.logEvent("searchflight", params);
    }

    private void logUrabanAirshipEventForSearchFlight(String origin_city_code, String destination_city_code, String dateonward, String datereturn, String number_of_adults, String number_of_children, String number_of_infants) {

        // The Urban Airship search builder is created once and reused. Each call sets the same
        // seven properties again before creating and tracking the event.
        if (builderForSearchFlight == null) {
            builderForSearchFlight = new CustomEvent.Builder("searchflight-android");
        }
        builderForSearchFlight.addProperty("orig", origin_city_code);
        builderForSearchFlight.addProperty("dest", destination_city_code);
        builderForSearchFlight.addProperty("dateonward", "" + dateToDays(this.dateonward));
        builderForSearchFlight.addProperty("datereturn", "" + dateToDays(this.datereturn));
        builderForSearchFlight.addProperty("adults", number_of_adults);
        builderForSearchFlight.addProperty("children", number_of_children);
        builderForSearchFlight.addProperty("infant", number_of_infants);
        builderForSearchFlight.create().track();

    }

    private void logFirebaseEventForBookingConfirmation(String ticket_value, String currency, String origin_city_code, String destination_city_code, String dateonward, String datereturn, String number_of_adults, String number_of_children, String number_of_infants) {
        // Ticket value becomes a long through StringUtils.getLong. As with the search event, the
        // dates are read from the activity fields rather than the parameters.
        Bundle params = new Bundle();
        params.putLong("ticketvalue", StringUtils.getLong(ticket_value));
        params.putString("currency", currency);
        params.putString("orig", origin_city_code);
        params.putString("dest", destination_city_code);
        params.putLong("dateonward", dateToDays(this.dateonward));
        params.putLong("datereturn", dateToDays(this.datereturn));
        params.putInt("adults", StringUtils.getInt(number_of_adults));
        params.putInt("children", StringUtils.getInt(number_of_children));
        params.putInt("infant", StringUtils.getInt(number_of_infants));
        mFirebaseAnalytics.logEvent("bookingconfirmation", params);
    }

    private void logUrabanAirshipEventForBookingConfirmation(String ticket_value, String currency, String origin_city_code, String destination_city_code, String dateonward, String datereturn, String number_of_adults, String number_of_children, String number_of_infants) {

        // A new builder is made on every call, so the booking event never carries properties from
        // an earlier one.
        builderForBookingConfirmation = new CustomEvent.Builder("bookingconfirmation-android");
        builderForBookingConfirmation.addProperty("ticketvalue", StringUtils.getLong(ticket_value));
        builderForBookingConfirmation.addProperty("currency", currency);
        builderForBookingConfirmation.addProperty("orig", origin_city_code);
        builderForBookingConfirmation.addProperty("dest", destination_city_code);
        builderForBookingConfirmation.addProperty("dateonward", "" + dateToDays(this.dateonward));
        builderForBookingConfirmation.addProperty("datereturn", "" + dateToDays(this.datereturn));
        builderForBookingConfirmation.addProperty("adults", number_of_adults);
        builderForBookingConfirmation.addProperty("children", number_of_children);
        builderForBookingConfirmation.addProperty("infant", number_of_infants);
        builderForBookingConfirmation.create().track();

    }

    /**
     * Turns a date into a day number counted from the fixed base in date1. A null or empty input
     * returns 0.
     */
    public long dateToDays(String date) {

        String date1 = "1900-1-1";
        String date2 = "";
        long diffFromUnix = 0;
        if (date != null && !date.isEmpty()) {
            // A date written with slashes is taken as day/month/year and reordered, so a/b/c
            // becomes c-b-a. Any other text is passed on unchanged.
            if (date.contains("/")) {
                date2 = date.split("/")[2] + "-" + date.split("/")[1] + "-" + date.split("/")[0];
            } else {
                date2 = date;
            }
            // The result is the day difference CalendarUtils reports between the base and the
            // date, plus 2.
            diffFromUnix = CalendarUtils.getDiffBtwDatesInDays(date1, date2) + 2;
        }
        return diffFromUnix;
    }


    /**************Html Viewer Activity****************************************/
}
