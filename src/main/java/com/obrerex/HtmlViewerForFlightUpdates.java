/*
 * Shows a flight-update page in an embedded WebView inside the base activity's body, taking the
 * URL or raw HTML and the title from the launching intent extras. initialize builds the views and,
 * when a connection exists, calls loadUrl. The HtmlViewerClient callbacks then switch among three
 * panels (the WebView, the network-error panel and the alert text) as pages start, finish or fail.
 * Links tapped in the page are handed to other apps rather than loaded in place. The client shares
 * lastUrl, TimeOutError and the inherited reload timer with the activity, and the Try again button
 * repeats the connection check before calling loadUrl.
 */
package com.obrerex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.common.AppConstants;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

public class HtmlViewerForFlightUpdates extends BaseActivity {

    private LinearLayout llWebView = null;

    private WebView htmlViewer;
    private String mURl = "";
    private String mTitle = "";
    /**
     * A page start whose URL equals this one, compared ignoring case, closes the activity instead
     * of showing the page.
     */
    public static final String REDIRECT_URL = "http://uat.mobile-portal.example/app/";
    private boolean showHome;
    private boolean isDashboard = false, isextrasloaded = false;
    private Button btntryagain;
    private LinearLayout llnetworkerror;
    private TextView tvAlert;
    private TextView tv_header_networkerror;
    private TextView tv_networkerror;
    /**
     * Set by onReceivedError for connection-type failures and consumed by the next onPageFinished,
     * so the network-error panel stays visible even after the error page finishes loading.
     */
    private boolean TimeOutError = false;
    /**
     * Updated at each page start; it is not read in this class.
     */
    private String lastUrl = "";

    /**
     * Called by the base activity to fill llBody. The panel views must be looked up from llWebView
     * before any visibility switch below, and htmlViewer must be assigned before loadUrl runs.
     */
    @Override
    public void initialize() {

        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout,
                null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        llnetworkerror = (LinearLayout) llWebView
                .findViewById(R.id.llnetworkerror);
        btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
        tv_header_networkerror = (TextView) llWebView
                .findViewById(R.id.tv_header_networkerror);
        tv_networkerror = (TextView) llWebView.findViewById(R.id.tv_networkerror);
        tvAlert = (TextView) llWebView.findViewById(R.id.tvAlert);

        tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());

        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);

        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        // The home button steps back through the WebView history and closes the activity only once
        // no history remains, whereas the system back key goes to the dashboard instead.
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
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);

        htmlViewer.setWebViewClient(new HtmlViewerClient());
        htmlViewer.getSettings().setSupportZoom(false);
        // Every request sends this fixed user-agent string in place of the WebView default.
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);

        // With no extras, mURl and mTitle keep their initial values; a missing cms_url key yields
        // null, which makes loadUrl do nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mURl = extras.getString("cms_url");
            mTitle = extras.getString("cms_title");

            if (extras.containsKey("showHome")) {
                showHome = extras.getBoolean("showHome");

            }
            // The key is read with exactly this spelling, so callers must use the same spelling
            // for the home icon to be chosen.
            if (extras.containsKey("isDahboard")) {
                isDashboard = extras.getBoolean("isDahboard");

            }

            showURLToast(mURl);
        }

        if (!isDashboard) {

            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.home_click));
        }

        // Connectivity is checked before the first load; when offline, only the network-error
        // panel is shown and nothing is requested until Try again succeeds.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {

            htmlViewer.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);

            loadUrl();

        } else {
            llnetworkerror.setVisibility(View.VISIBLE);
            htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);

        }

        // Try again repeats the connectivity check and, on success, reloads mURl from the start
        // rather than lastUrl.
        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightUpdates.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    loadUrl();
                } else {
                    llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                }
            }
        });

        tvTitleNew.setText(mTitle);

        logger.logEvent(mTitle);
        mFirebaseAnalytics.logEvent("Flight Update", null);

        btnOnClick.setVisibility(View.VISIBLE);

    }

    /**
     * System back walks the WebView history first, then calls getDashboardData(0) instead of
     * finishing.
     */
    @Override
    public void onBackPressed() {

        if (htmlViewer.canGoBack()) {
            htmlViewer.goBack();
        } else {
            getDashboardData(0);
        }

    }

    /**
     * Shares the activity's panels and flags; each callback ends by setting which of the three
     * panels is visible.
     */
    class HtmlViewerClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            lastUrl = url;

            // The reload timer is created and started only on the first page start of this
            // activity, with 60000 and 1000 as its arguments; onReceivedError later checks it
            // together with isRunning before retrying.
            if (reloadTimer == null) {

                reloadTimer = new MyReloadTimer(60000, 1000);
                reloadTimer.start();
            }

            // When online, the URL is tested by case-sensitive substring matching, which is why
            // both cases of some names are listed; a mixed-case form such as Iata matches neither
            // and leads to the alert panel.
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightUpdates.this)) {

                // Only known domains are shown; anything else shows the alert
                if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege")
                        || url.contains("citrus") || url.contains("iata") || url.contains("dgca")) {

                    // An allowed URL equal to REDIRECT_URL closes the activity. Any other allowed
                    // URL proceeds and calls showLoader with the Loading string, which
                    // onPageFinished and onReceivedError pair with hideLoader.
                    if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                        super.onPageStarted(view, url, favicon);
                        showLoader(
                                getResources().getString(R.string.Loading),
                                true);

                    } else {
                        finish();
                    }
                } else {
                    llnetworkerror.setVisibility(View.GONE);
                    htmlViewer.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.VISIBLE);
                }

            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the older error callback, which passes a free-text description. The listed
         * connection failures set TimeOutError and, while the reload timer exists and isRunning is
         * set, restart loadUrl.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            if (description.contains("ERR_NAME_NOT_RESOLVED")||description.contains("ERR_CONNECTION_TIMED_OUT")
                    ||description.contains("ERR_INTERNET_DISCONNECTED")||description.contains("ERR_CONNECTION_REFUSED")
                    ||description.contains("ERR_TIMED_OUT")||description.contains("ERR_CONNECTION_CLOSED")){
                TimeOutError = true;
                if (reloadTimer != null && isRunning) {

                    loadUrl();
                }
            }

            // Any ERR_ description shows the network panel. For example, ERR_CONNECTION_REFUSED
            // also sets TimeOutError above, while ERR_FAILED only switches panels. Descriptions
            // without ERR_ show the alert instead.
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

        /**
         * Runs after both successful and failed loads. A pending TimeOutError takes priority and
         * is cleared here, so the flag affects only one finish; otherwise, when online, the
         * finished URL is checked against the same name list as in onPageStarted.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            if(TimeOutError){
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                TimeOutError = false;
            }
            else if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightUpdates.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege")
                        || url.contains("citrus") || url.contains("iata") || url.contains("dgca")) {

                    super.onPageFinished(view, url);
                } else {
                    tvAlert.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                    llnetworkerror.setVisibility(View.GONE);
                }

            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
            hideLoader();
        }

        /**
         * Intercepts every navigation the page triggers and, by always returning true, never lets
         * the WebView load it. URLs containing isib=true in any case open in another app in a new
         * task; other URLs also open externally, but only when online, and offline only the error
         * panel is shown.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.toString().toLowerCase().contains("isib=true")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }else if(NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightUpdates.this)){
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);

            }
            else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
            return true; // then it is not handled by default action
        }
        /**
         * hideLoader runs first, then the handler is passed to showCertificateErrorDialog, which
         * decides there whether the load proceeds or is cancelled.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            hideLoader();
            showCertificateErrorDialog(HtmlViewerForFlightUpdates.this, handler, error);
        }
    }

    /**
     * On each resume, the logo or the title is shown according to the drawer state, and one event
     * is recorded with each analytics client; the tracker screen view is skipped when mGaTracker
     * is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (llMain != null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }



        CustomEvent.Builder builder = new CustomEvent.Builder("Travel Info - Flight Update");
        UAirship.shared().getAnalytics().addEvent(builder.create());
        if (!LogUtils.isInDevelopment) {
        }
        if (mGaTracker != null) {

            mGaTracker.setScreenName("Travel Info - Flight Update");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }
    public void loadUrl() {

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

                // mURl is overwritten with the replaceChar result, so a later loadUrl call starts
                // from the replaced text rather than the original extra.
                mURl = replaceChar(mURl);

                LogUtils.errorLog("my news url is",
                        mURl.toString());
                // The markup is loaded with a text/html MIME type and UTF-8 encoding, and with no
                // base URL.
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }

}
