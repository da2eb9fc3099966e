/*
 * Shows a booking web page or a block of inline HTML inside a WebView, limits navigation to
 * recognised addresses, and saves a completed booking to local storage. initialize reads the
 * intent extras, configures the WebView and either calls loadUrl or shows the network-error panel.
 * From then on, the inner HtmlViewerClient handles every page start, page finish and link tap, and
 * switches the screen between the WebView, the network-error panel and the alert text. The
 * isextrasloaded flag is shared by loadUrl and the client callbacks: once a URL matching
 * AppConstants.EXTRA_URL_1 or EXTRA_URL_2 has been seen, unrecognised addresses are allowed too.
 * When a confirmation page carrying a booking reference finishes, callPNRRetrieve requests that
 * booking, and dataRetreived turns the reply into itinerary, passenger and flight records, saves
 * them on a worker thread if the reference is new, and then shows a dialog that leads to the
 * saved-itinerary list.
 */
package com.obrerex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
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
import com.obrerex.dataobjects.AdvancePurchaseFareDO;
import com.obrerex.dataobjects.CustomersInfo;
import com.obrerex.dataobjects.DepartFlightDO;
import com.obrerex.dataobjects.ItineraryDataDO;
import com.obrerex.dataobjects.PaxDetailsDO;
import com.obrerex.dataobjects.PaymentDataDO;
import com.obrerex.dataobjects.ReservationItems;
import com.obrerex.dataobjects.RetrieveBookingDataDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Vector;

/**
 * Implements DataListener so that the booking-retrieval reply can be handled in dataRetreived and
 * dataRetreivalFailed, both of which match on BL_RETRIEVE_PNR_BOOKING.
 */
public class HtmlViewerLoFares extends BaseActivity implements DataListener {

    private WebView htmlViewer;
    public static final String KEY_NATIVE_TYPE = "key_native_type";
    public static final String KEY_AUTO_SUBMIT = "key_auto_submit";
    /**
     * Holds either a web address or a block of HTML text; loadUrl tells the two apart by prefix,
     * and for inline HTML it overwrites this field with the result of replaceChar.
     */
    private String mURl = "";
    private String mTitle = "";
    private boolean showHome;
    private boolean isDashboard;
    private boolean firsttime = true;
    /**
     * Set at every onPageStarted and read by onBackPressed to choose between leaving, ignoring the
     * press, or stepping back; it starts empty, so no special back branch matches before the first
     * page.
     */
    private String mCurrentURL = "";
    /**
     * While true, addresses that isKnownUrl rejects are still loaded; any client callback seeing
     * EXTRA_URL_1 or EXTRA_URL_2 sets it, and only initialize and loadUrl clear it.
     */
    private boolean isextrasloaded = false;
    /**
     * Written on the worker thread in dataRetreived and read inside the runOnUiThread block queued
     * after that write, so the dialog matches the database outcome.
     */
    private boolean isSaved = false;

    private LinearLayout llWebView, llnetworkerror;
    private Button btntryagain;
    private TextView tv_header_networkerror, tv_networkerror, tvAlert;
    private AdvancePurchaseFareDO advancePurchaseFareDO;
    /**
     * These hold the latest booking reply and the records built from it; dataRetreived fills them
     * on the main thread before starting the worker thread that reads them for the insert.
     */
    private RetrieveBookingDataDO retrievedataDO;
    private ItineraryDataDO itineraryDataDO;
    private Vector<PaxDetailsDO> vecPaxDetailsDOs;
    private Vector<DepartFlightDO> vecDepartFlightDOs;

    @Override
    public void initialize() {
        // Cleared so a fresh screen starts with only recognised addresses allowed.
        isextrasloaded = false;
        // The layout is inflated without a parent and then added to llBody, filling it in both
        // directions; the panel and button lookups below search inside it.
        llWebView = (LinearLayout) inflater
                .inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        llnetworkerror = (LinearLayout) llWebView
                .findViewById(R.id.llnetworkerror);
        btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
        tv_header_networkerror = (TextView) llWebView
                .findViewById(R.id.tv_header_networkerror);
        tv_networkerror = (TextView) llWebView
                .findViewById(R.id.tv_networkerror);
        tvAlert = (TextView) llWebView.findViewById(R.id.tvAlert);
        tv_header_networkerror.setTypeface(AppConstants.getInstatnce()
                .getLatoBold());
        tv_networkerror.setTypeface(AppConstants.getInstatnce()
                .getLatoRegular());
        tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        // The right header button is hidden and disabled, and its container stays invisible but
        // still takes space; the left button stays active.
        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        // Steps back through the WebView history first and closes the screen only when there is
        // nothing left to go back to.
        btnHomeClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (htmlViewer.canGoBack()) {
                    htmlViewer.goBack();
                } else {
                    finish();
                }
            }
        });
        // Found through the activity's own view hierarchy, after llWebView has been added above.
        htmlViewer = (WebView) this.findViewById(R.id.htmlViewer);

        // Starts cookie syncing and accepts cookies, so cookies set by the loaded pages are kept
        // across page loads.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);

        htmlViewer.setWebViewClient(new HtmlViewerClient());
        // Zoom is off; file access, app cache and JavaScript are on; and the user agent is
        // replaced outright by a fixed string, not added to the default one.
        htmlViewer.getSettings().setSupportZoom(false);
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);
        Bundle bundle = getIntent().getExtras();
        // The serializable fare object is read only when extras exist; otherwise it stays null.
        advancePurchaseFareDO = bundle != null ? (AdvancePurchaseFareDO) bundle.getSerializable("lofaresObject") : null;
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");

            // The containsKey checks keep the false defaults when the caller leaves a flag out;
            // the dashboard key is spelled isDahboard, the same key dataRetreivalFailed writes.
            if (bundle.containsKey("showHome")) {
                showHome = bundle.getBoolean("showHome");
            }
            if (bundle.containsKey("isDahboard")) {
                isDashboard = bundle.getBoolean("isDahboard");
            }
        }

        // The left button shows a back icon by default and a home icon only when the caller set
        // the dashboard flag.
        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.home_click));
        }
        // Loading starts only if a connection exists; otherwise the network-error panel replaces
        // the WebView and btntryagain lets the user retry.
        if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerLoFares.this)) {
            htmlViewer.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
            loadUrl();
        } else {
            llnetworkerror.setVisibility(View.VISIBLE);
            htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
        }

        // Runs the connectivity check again before calling loadUrl; unlike initialize, it does not
        // change tvAlert.
        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerLoFares.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    loadUrl();
                } else {
                    llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                }
            }
        });
        // The title from the extras is both shown and logged as an event name, so a missing
        // cms_title gives a null title here.
        tvTitleNew.setText(mTitle);
        logger.logEvent(mTitle);
        mFirebaseAnalytics.logEvent("LoFares", null);
    }


    /**
     * Handles back in three ways, chosen by the address of the page that last started loading.
     */
    @Override
    public void onBackPressed() {

        // Both sides are lowercased, so this match ignores case; the two checks below are
        // case-sensitive.
        if (mCurrentURL.toLowerCase().contains(
                "planyourtravel/book-online-Mobile.aspx".toLowerCase())) {
            // Leaves through getDashboardData(29) instead of stepping back in the WebView history.
            getDashboardData(29);
        } else if (mCurrentURL
                .contains("searchingflights.aspx?param=https://secure.obrerex.com/JetOBE2/Booking/DeepLink")
                || mCurrentURL
                .contains("https://secure.obrerex.com/JetOBE2/Booking/Select")) {
            // back navigation is blocked while flights are being searched or selected
        } else {
            // Any other page steps back in history; with no history left, the activity finishes
            // and then calls getDashboardData(0).
            if (htmlViewer.canGoBack()) {
                htmlViewer.goBack();
            } else {
                finish();
                getDashboardData(0);
            }
        }
    }

    /**
     * Requests the booking for the given reference; the loader is shown only when
     * retrieveBookingByPNR reports that the request was started, so a false return leaves the
     * screen unchanged.
     */
    public void callPNRRetrieve(String pnrnumber) {

        JetUserBL jetUserBL = new JetUserBL(this, this);
        boolean isCalled = jetUserBL.retrieveBookingByPNR(pnrnumber);
        if (isCalled) {
            showLoader("Retrieving");
        }
    }

    /**
     * Runs on every return to the screen, so the header state and both analytics hits are
     * refreshed each time, not just once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when llMain is null; with the drawer open, the logo replaces the title, and with
        // it closed, the title replaces the logo.
        if (llMain != null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }

        CustomEvent.Builder customEventBuilder = new CustomEvent.Builder(
                "LoFares - Book Flights");
        UAirship.shared().getAnalytics()
                .addEvent(customEventBuilder.create());

        // The Google Analytics screen view is sent only when a tracker exists; the Urban Airship
        // event above is always added.
        if (mGaTracker != null) {
            mGaTracker.setScreenName("LoFares - Book Flights");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Chooses how to load mURl by its prefix, and does nothing when mURl is null.
     */
    public void loadUrl() {
        // Each new load clears the flag again, so an earlier EXTRA URL does not keep allowing
        // unrecognised addresses.
        isextrasloaded = false;
        if (mURl != null) {
            // The http prefix also covers https addresses; the cache is cleared before every
            // remote load.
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
                // anything else is treated as inline HTML content
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                // Inline HTML is loaded as text/html in UTF-8; such a page reports a data: URL to
                // the client callbacks, which is why isKnownUrl has a separate data: branch.
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }

    /**
     * Decides which pages may show, and toggles the three panels (WebView, network error, tvAlert)
     * as loads start, finish or fail.
     */
    class HtmlViewerClient extends WebViewClient {

        private boolean isKnownUrl(String url) {
            // An inline page is known by its text; any other address only on the airline's sites.
            if (!url.startsWith("data:")) {
                // Any address that is not data: is checked by NetworkUtility.isAirlineSite alone.
                return NetworkUtility.isAirlineSite(url);
            }
            // For a data: URL, the whole encoded page text is searched, so a listed substring
            // anywhere in the content accepts it; each word is checked only in the cases listed.
            String target = url;
            return target.contains("obrerex")
                    || target.contains("jetairway")
                    || target.contains("CITRUS")
                    || target.contains("IATA")
                    || target.contains("DGCA")
                    || target.contains("jetprivilege")
                    || target.contains("citrus")
                    || target.contains("iata")
                    || target.contains("dgca") || target.contains("JetOBE2")
                    || target.contains("jetobe2");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the connectivity check, so onBackPressed sees the latest address
            // even when the page is blocked or offline.
            mCurrentURL = url;
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerLoFares.this)) {
                if (url.contains(AppConstants.EXTRA_URL_1)
                        || url.contains(AppConstants.EXTRA_URL_2)) {
                    isextrasloaded = true;
                }


                // A known page, or any page once an EXTRA URL has been seen, shows the loader; any
                // other page hides the WebView and shows tvAlert, and loading is not stopped here.
                if (isKnownUrl(url)) {
                    super.onPageStarted(view, url, favicon);
                    showLoader(getResources().getString(R.string.Loading), true);
                } else {

                    if (isextrasloaded) {
                        super.onPageStarted(view, url, favicon);
                        showLoader(getResources().getString(R.string.Loading),
                                true);
                    } else {
                        llnetworkerror.setVisibility(View.GONE);
                        htmlViewer.setVisibility(View.GONE);
                        tvAlert.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // Without a connection, only the network-error panel shows, whatever the address.
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

            }

        }

        /**
         * Any reported load error logs the description, swaps the WebView for tvAlert and hides
         * the loader.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.e("Error Desc", description);
            llnetworkerror.setVisibility(View.GONE);
            htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.VISIBLE);
            hideLoader();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The loader is hidden before any branch, so blocked pages and pages that finish
            // offline also clear it.
            hideLoader();
            if (url != null) {
                System.out.println("On Page finished " + url);
            }

            // Checked again at finish, so an EXTRA URL reached by a redirect still sets the flag.
            if (url.contains(AppConstants.EXTRA_URL_1)
                    || url.contains(AppConstants.EXTRA_URL_2)) {
                isextrasloaded = true;
            }
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerLoFares.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                // A page counts as a booking confirmation only when its URL contains both
                // Confirmation and bookingReloc; both analytics events then fire on every such
                // finish.
                if (url != null && url.contains("Confirmation") && url.contains("bookingReloc")) {

                    CustomEvent.Builder customEventBuilder = new CustomEvent.Builder(
                            "Booking Successful");
                    UAirship.shared().getAnalytics()
                            .addEvent(customEventBuilder.create());

                    if (mGaTracker != null) {
                        mGaTracker.setScreenName("Booking Successful");
                        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }

                    if (url.contains("?")) {

                        // The part after the first ? is split at each =; for a query
                        // bookingReloc=ABC123 this gives the key bookingReloc and the value
                        // ABC123, which is passed to callPNRRetrieve.
                        String[] values = url.split("\\?");
                        String[] keyandvalue = values[1].split("\\=");
                        // Only a query of exactly one key=value pair is used; with a second
                        // parameter, as in a=1&b=2, the split gives three parts and no retrieval
                        // is made.
                        if (keyandvalue != null && keyandvalue.length == 2) {
                            if (keyandvalue[0] != null) {
                                System.out.println("KEY :" + keyandvalue[0]);
                            }
                            if (keyandvalue[1] != null) {
                                System.out.println("PNR VALUE :" + keyandvalue[1]);
                            }
                            callPNRRetrieve(keyandvalue[1]);
                        }
                    }
                }

                // The same allow rule as onPageStarted applies here, so a page that finishes
                // without being allowed ends with tvAlert showing.
                if (isKnownUrl(url)) {
                    super.onPageFinished(view, url);
                } else {

                    if (isextrasloaded) {
                        super.onPageFinished(view, url);
                    } else {
                        tvAlert.setVisibility(View.VISIBLE);
                        htmlViewer.setVisibility(View.GONE);
                        llnetworkerror.setVisibility(View.GONE);
                    }

                }
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
        }

        /**
         * Always returns true, so the WebView never follows a link on its own: allowed links are
         * loaded with view.loadUrl, tel:, mailto: and terms links go to other apps, and any other
         * link is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Set before the connectivity check, so a tapped EXTRA URL allows later addresses even
            // when this tap happens offline.
            if (url.contains(AppConstants.EXTRA_URL_1)
                    || url.contains(AppConstants.EXTRA_URL_2)) {
                isextrasloaded = true;
            }

            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerLoFares.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                if (url.startsWith("tel:")) {

                    // ACTION_DIAL only fills in the number in a dialer; a device without one just
                    // logs the failure.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("Dial", "No dialer available");
                    }
                } else if (url.startsWith("mailto:")) {

                    try {
                        String restrictedurl = "";
                        // Only the first mailto: is removed and the rest is trimmed, so any query
                        // part stays in the single recipient string; any exception while sending
                        // is ignored.
                        restrictedurl = url.replaceFirst("mailto:", "");
                        restrictedurl = restrictedurl.trim();
                        LogUtils.errorLog("urlLink", "" + restrictedurl);

                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL,
                                new String[]{restrictedurl});
                        startActivity(i);

                    } catch (Exception ex) {
                    }
                } else if (url.contains("TermsAndConditions")) {
                    // Terms pages open in another app with ACTION_VIEW instead of inside this
                    // WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else {

                    if (view != null) {
                        // The cache is cleared before each in-app navigation, matching what
                        // loadUrl does for remote addresses.
                        view.clearCache(true);
                    }
                    if (isKnownUrl(url)) {
                        view.loadUrl(url);
                    } else {
                        // An unknown link loads only after an EXTRA URL has been seen; otherwise
                        // the WebView is replaced by tvAlert.
                        if (isextrasloaded) {
                            view.loadUrl(url);
                        } else {
                            tvAlert.setVisibility(View.VISIBLE);
                            llnetworkerror.setVisibility(View.GONE);
                            htmlViewer.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
            return true;
        }

        /**
         * Hides the loader and passes the handler and error to showCertificateErrorDialog, so how
         * the page goes on is decided there.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            hideLoader();
            showCertificateErrorDialog(HtmlViewerLoFares.this, handler,
                    error);
        }
    }

    @Override
    public void dataRetreived(BLData data) {
        // Runs for every retrieval result, including methods other than PNR retrieval.
        hideLoader();

        if (data.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {

            // A null payload clears retrievedataDO and returns before any thread starts, so
            // nothing is saved and no dialog shows.
            if (data.data != null) {

                retrievedataDO = (RetrieveBookingDataDO) data.data;
            } else {
                retrievedataDO = null;
                return;
            }

            if (retrievedataDO != null) {

                // Route, travel date and time come from the first reservation item only;
                // AmountCharged is always empty.
                itineraryDataDO = new ItineraryDataDO();
                itineraryDataDO.AmountCharged = "";
                itineraryDataDO.Destination = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems
                        .get(0).ArrivalAirportCode;
                itineraryDataDO.Source = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems
                        .get(0).DepartureAirportCode;
                itineraryDataDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                // One address fills only PrimaryEmail; two or more fill both fields, and any
                // further addresses are ignored.
                if (retrievedataDO.vecEmailAddresses != null
                        && retrievedataDO.vecEmailAddresses.size() >= 1) {
                    itineraryDataDO.PrimaryEmail = retrievedataDO.vecEmailAddresses
                            .get(0);
                }
                if (retrievedataDO.vecEmailAddresses != null
                        && retrievedataDO.vecEmailAddresses.size() > 1) {
                    itineraryDataDO.SecondaryEmail = retrievedataDO.vecEmailAddresses
                            .get(1);
                }
                // DepartureDateTime is split at T: the text before it becomes TravellingOn and the
                // text after it becomes TravellingOnTime.
                itineraryDataDO.TravellingOn = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems
                        .get(0).DepartureDateTime.split("T")[0];
                itineraryDataDO.TravellingOnTime = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems
                        .get(0).DepartureDateTime.split("T")[1];
                itineraryDataDO.IssuingDate = retrievedataDO.travelItinerary.updatedByDO.CreateDateTime
                        .split("T")[0];

                if (retrievedataDO.travelItinerary.vecCustomersInfo != null
                        && retrievedataDO.travelItinerary.vecCustomersInfo
                        .size() > 0) {
                    // The passenger list is rebuilt only when customers exist; otherwise
                    // vecPaxDetailsDOs keeps its earlier value or null.
                    vecPaxDetailsDOs = new Vector<PaxDetailsDO>();
                    PaxDetailsDO paxDetailsDO = null;
                    int i = 0;
                    // The counter i pairs each passenger with the ticket at the same position in
                    // vecTicketingDOs.
                    for (CustomersInfo custinfo : retrievedataDO.travelItinerary.vecCustomersInfo) {
                        paxDetailsDO = new PaxDetailsDO();
                        // A null or empty ProgramID is stored as an empty string, so FreqFlyerNo
                        // is never null.
                        if (custinfo.ProgramID != null
                                && !custinfo.ProgramID.equalsIgnoreCase("")) {
                            paxDetailsDO.FreqFlyerNo = custinfo.ProgramID;
                        } else {
                            paxDetailsDO.FreqFlyerNo = "";
                        }
                        // Title, given name and surname are joined with single spaces, for example
                        // Mr, John and Doe become Mr John Doe.
                        paxDetailsDO.PaxName = custinfo.NameTitle + " "
                                + custinfo.GivenName + " " + custinfo.Surname;
                        paxDetailsDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                        // With three passengers and two tickets, the third passenger gets no
                        // eTicketNo, because the size check fails at index 2.
                        if (retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs != null
                                && retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs
                                .size() > i) {
                            paxDetailsDO.eTicketNo = retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs
                                    .get(i).eTicketNumber;
                        }
                        i++;
                        vecPaxDetailsDOs.add(paxDetailsDO);
                    }
                }
                if (retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems != null
                        && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems
                        .size() > 0) {
                    DepartFlightDO departFlightDO = null;
                    // The vector is sized to the number of reservation items, and one
                    // DepartFlightDO is added per item in the same order.
                    vecDepartFlightDOs = new Vector<DepartFlightDO>(
                            retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems
                                    .size());
                    for (ReservationItems reservationItem : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems) {
                        departFlightDO = new DepartFlightDO();

                        // The same Code value fills both AirlineCode and OperationalAirlineCode.
                        departFlightDO.AirlineCode = reservationItem.Code;
                        departFlightDO.ArrivalAirport = reservationItem.ArrivalAirportCode;
                        // Arrival and departure values are split at T into separate date and time
                        // fields, the same way as TravellingOn above.
                        departFlightDO.ArrivalDate = reservationItem.ArrivalDateTime
                                .split("T")[0];
                        departFlightDO.ArrivalTime = reservationItem.ArrivalDateTime
                                .split("T")[1];
                        departFlightDO.DepartureAirport = reservationItem.DepartureAirportCode;
                        departFlightDO.DepartureDate = reservationItem.DepartureDateTime
                                .split("T")[0];
                        departFlightDO.DepartureTime = reservationItem.DepartureDateTime
                                .split("T")[1];
                        departFlightDO.FlightNumber = reservationItem.FlightNumber;
                        departFlightDO.OperationalAirlineName = reservationItem.CompanyShortName;
                        departFlightDO.OperationalAirlineCode = reservationItem.Code;
                        departFlightDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                        departFlightDO.RPH = reservationItem.RPH;

                        vecDepartFlightDOs.add(departFlightDO);
                    }

                }


            }


            // The database lookup and insert run off the main thread; the dialog is then posted
            // back with runOnUiThread.
            Thread thread1 = new Thread(new Runnable() {

                @Override
                public void run() {
                    ItineraryDataDA itineraryDataDA = new ItineraryDataDA();
                    // The booking reference decides whether the booking is a duplicate, so a
                    // reference already stored is never inserted twice.
                    if (!itineraryDataDA
                            .isPnrFound(retrievedataDO.travelItinerary.Itinerary_RefId)) {
                        isSaved = true;
                        // The payment record is a new empty PaymentDataDO, and the last argument
                        // is a new empty vector.
                        itineraryDataDA.isertDataIntoTable(itineraryDataDO,
                                vecPaxDetailsDOs, new PaymentDataDO(),
                                vecDepartFlightDOs, new Vector<>());

                    } else {
                        isSaved = false;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideLoader();
                            // Both dialogs lead to SaveInineraryListActivity and close this
                            // screen; only the message differs between a new save and an existing
                            // one.
                            if (isSaved) {

                                showDialog(
                                        HtmlViewerLoFares.this,
                                        getResources().getString(R.string.saved),
                                        getResources().getString(
                                                R.string.saved_succesfully),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // selecteTab is set before the saved-itinerary
                                                // screen starts.
                                                selecteTab = 17;
                                                Intent intent = new Intent(
                                                        HtmlViewerLoFares.this,
                                                        SaveInineraryListActivity.class);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(
                                                        R.anim.mainfadein,
                                                        R.anim.splashfadeout);
                                            }
                                        });
                            } else {
                                showDialog(
                                        HtmlViewerLoFares.this,
                                        getResources().getString(R.string.saved),
                                        getResources()
                                                .getString(
                                                        R.string.saved_already),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                selecteTab = 17;
                                                Intent intent = new Intent(
                                                        HtmlViewerLoFares.this,
                                                        SaveInineraryListActivity.class);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(
                                                        R.anim.mainfadein,
                                                        R.anim.splashfadeout);
                                            }
                                        });
                            }
                        }
                    });

                }
            });

            thread1.start();

        }

    }

    /**
     * Hides the loader for any failure, but shows a dialog only for a PNR retrieval failure with a
     * non-null error.
     */
    @Override
    public void dataRetreivalFailed(BLError error) {
        hideLoader();
        if (error.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {
            if (error.error != null) {
                showDialog(HtmlViewerLoFares.this,
                        getResources().getString(R.string.Error),
                        "We are currently unable to process your request.",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                selecteTab = 17;
                                // The dialog button opens HtmlViewerForHome with the same extra
                                // keys that initialize here reads, pointing it at
                                // AppConstants.Special_Offers.
                                Intent intent = new Intent(
                                        HtmlViewerLoFares.this,
                                        HtmlViewerForHome.class);
                                intent.putExtra("cms_title", "Home");
                                intent.putExtra("isDahboard", true);
                                intent.putExtra("isDrawer", true);
                                intent.putExtra("cms_url",
                                        AppConstants.Special_Offers);
                                intent.putExtra("showHome", true);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.mainfadein,
                                        R.anim.splashfadeout);
                            }
                        });
            }
        }
    }

}
