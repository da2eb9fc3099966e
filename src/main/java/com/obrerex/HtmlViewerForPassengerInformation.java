/*
 * Shows passenger information in an embedded WebView inside the BaseActivity frame, loading either
 * a web address or an HTML string taken from the launching intent's extras. initialize builds the
 * view, reads the extras and calls loadUrl when a connection exists. The nested HtmlViewerClient
 * then checks each navigation against a list of substrings, drives a loading indicator and
 * switches among three panels so that one shows at a time: the WebView, a network-error panel with
 * a retry button, and an alert text. A TimeOutError flag set in onReceivedError carries a
 * connection failure over to onPageFinished. Back and home actions step through WebView history
 * before leaving.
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

public class HtmlViewerForPassengerInformation extends BaseActivity {

    private WebView htmlViewer;
    /**
     * Holds either a URL or raw HTML; loadUrl tells them apart by prefix and may overwrite this
     * with the replaceChar result.
     */
    private String mURl = "";
    private String mTitle = "";
    private LinearLayout llWebView;
    private boolean isDashboard = false;
    private boolean showHome;
    public static final String REDIRECT_URL = "http://uat.vendor.example/MobileApp/";
    /**
     * Set by onReceivedError for connection-level failures, then read once and cleared by
     * onPageFinished.
     */
    private boolean TimeOutError = false;
    /**
     * Updated with the URL of every page load that starts.
     */
    private String lastUrl="";
    private LinearLayout llnetworkerror;
    private TextView tv_networkerror, tv_header_networkerror,tvAlert;
    private Button btntryagain;
    @Override
    public void initialize() {
        // Inflated without a parent, then attached to llBody filling both dimensions; the error
        // panel, retry button and alert text are looked up inside this inflated tree.
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
        llnetworkerror = (LinearLayout) llWebView.findViewById(R.id.llnetworkerror);
        btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
        tv_header_networkerror = (TextView) llWebView.findViewById(R.id.tv_header_networkerror);
        tv_networkerror = (TextView) llWebView.findViewById(R.id.tv_networkerror);
        tvAlert=(TextView)llWebView.findViewById(R.id.tvAlert);
        tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        // The right header control is hidden and made unclickable, while the left button stays
        // active as back or home.
        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        // Each tap goes back one WebView history step, and the activity finishes only once no
        // history is left; htmlViewer is assigned further down, which works because the listener
        // runs only after a click.
        btnHomeClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check for back history
                if (htmlViewer.canGoBack()) {
                    htmlViewer.goBack();
                } else {
                    finish();
                }

            }
        });

        // Looked up through the activity rather than llWebView, so this must stay after the
        // addView above.
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);

        htmlViewer.setWebViewClient(new HtmlViewerClient());
        // JavaScript is on and local file access is off; the fixed user agent string replaces the
        // WebView default entirely.
        htmlViewer.getSettings().setSupportZoom(false);
        htmlViewer.getSettings().setAllowFileAccess(false);
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);

        // get data from bundle
        Bundle bundle = getIntent().getExtras();
        // Without extras, mURl and mTitle stay "", so loadUrl takes its HTML branch with an empty
        // string; with extras but no "cms_url" key, getString returns null and loadUrl loads
        // nothing.
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            if (bundle.containsKey("showHome"))
                showHome = bundle.getBoolean("showHome");
            // Read under the key "isDahboard" exactly; when true, the left button gets the home
            // icon instead of the back arrow.
            if (bundle.containsKey("isDahboard"))
                isDashboard = bundle.getBoolean("isDahboard");
            showURLToast(mURl);
        }

        // set back arrow
        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.home_click));
        }

        // load URL in webview

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {

            // Connectivity is checked before the first load; when offline, the screen opens on the
            // error panel and waits for the retry button.
            htmlViewer.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
            loadUrl();
        } else {

            llnetworkerror.setVisibility(View.VISIBLE);
            htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);


        }

        // Retry re-checks connectivity and reloads from mURl; it leaves tvAlert as it is, so an
        // alert that is already showing stays visible beside whichever panel is shown.
        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForPassengerInformation.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    loadUrl();
                } else {

                    llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                }
            }
        });
        // set page title
        tvTitleNew.setText(mTitle);
        // firebase analytics log event
        logger.logEvent(mTitle);
        // The Firebase event name is fixed, while logger records the page title from the extras.
        mFirebaseAnalytics
                .logEvent("Passenger Information", null);
        btnOnClick.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first; with none left it calls getDashboardData(0)
        // instead of finish(), unlike the home button.
        if (htmlViewer.canGoBack()) {
            htmlViewer.goBack();
        } else {
            getDashboardData(0);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        selecteTab = 25;
        if (llMain != null) {
            // While the navigation drawer is open, the logo replaces the title; otherwise the
            // title is shown.
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }
        // Adding event for Travel Info Guest Alerts

        CustomEvent.Builder builder = new CustomEvent.Builder("Travel Info - Guest Alerts");

        // Each resume records an Airship custom event and, when a tracker exists, a screen view
        // under the same name.
        UAirship.shared().getAnalytics().addEvent(builder.create());

        if (!LogUtils.isInDevelopment) {
        }

        if (mGaTracker != null) {
            mGaTracker.setScreenName("Travel Info - Guest Alerts");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }

    }

    class HtmlViewerClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            lastUrl=url;
            // The reload timer is created and started only on the first page start; later starts
            // find it non-null and skip this.
            if (reloadTimer == null) {
                reloadTimer = new MyReloadTimer(1000*60, 1000);
                reloadTimer.start();
            }

            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForPassengerInformation.this)) {
                // The URL must contain one of nine listed substrings, and contains is
                // case-sensitive; terms are listed only in lower and upper case, so a mixed-case
                // spelling such as a leading capital fails, and the alert replaces the page
                // without a loader.
                if (!(url.contains("obrerex") || url.contains("jetairway")||url.contains("CITRUS")
                        || url.contains("IATA")|| url.contains("DGCA")
                        || url.contains("jetprivilege")|| url.contains("citrus")
                        || url.contains("iata")|| url.contains("dgca"))) {
                    llnetworkerror.setVisibility(View.GONE);
                    htmlViewer.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.VISIBLE);

                } else if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                    // Allowed URLs other than REDIRECT_URL continue with the loading indicator,
                    // which onPageFinished or onReceivedError hides; REDIRECT_URL itself, compared
                    // ignoring case, closes the activity.
                    super.onPageStarted(view, url, favicon);
                    showLoader(getResources().getString(R.string.Loading), true);
                } else {
                    finish();
                }
            } else {
                // Offline when a load starts, so the error panel replaces the page.
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // These six connection-level descriptions set TimeOutError and, only while reloadTimer
            // exists and isRunning is set, reload mURl straight away.
            if (description.contains("ERR_NAME_NOT_RESOLVED")||description.contains("ERR_CONNECTION_TIMED_OUT")||description.contains("ERR_INTERNET_DISCONNECTED")||description.contains("ERR_CONNECTION_REFUSED")||description.contains("ERR_TIMED_OUT")||description.contains("ERR_CONNECTION_CLOSED")) {
                TimeOutError = true;
                if (reloadTimer != null && isRunning) {
                    loadUrl();
                }
            }

            // Any description containing "ERR_" shows the network panel, so the six codes above
            // always end up here too; any other description shows the alert.
            if (description.contains("ERR_")) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

            }
            else {
                llnetworkerror.setVisibility(View.GONE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.VISIBLE);

            }

            hideLoader();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A recorded connection failure overrides the page outcome: the network panel shows,
            // and the flag is cleared so that the next finish is judged normally.
            if (TimeOutError) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                TimeOutError = false;
            }
            else
            {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForPassengerInformation.this)) {

                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);
                    // Uses the same nine substrings as onPageStarted; a page outside the list
                    // stays hidden behind the alert even though it loaded.
                    if ((url.contains("obrerex") || url.contains("jetairway")||url.contains("CITRUS")||url.contains("iata")
                            || url.contains("DGCA")||url.contains("dgca")||url.contains("IATA")
                            || url.contains("jetprivilege")|| url.contains("citrus"))) {

                        super.onPageFinished(view, url);
                    }
                    else
                    {

                        tvAlert.setVisibility(View.VISIBLE);
                        htmlViewer.setVisibility(View.GONE);
                        llnetworkerror.setVisibility(View.GONE);

                    }



        } else {

            // Offline when the load finishes, so the error panel shows.
            llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);

                }
            }
            // Runs on every path, balancing the showLoader call made in onPageStarted.
            hideLoader();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is done on the lowercased URL, so a query holding "ISIB=TRUE" also
                // matches; such links open outside the app through ACTION_VIEW as a new task.
                if (url.toString().toLowerCase().contains("isib=true")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } else {
                    if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForPassengerInformation.this)) {

                        htmlViewer.setVisibility(View.VISIBLE);
                        llnetworkerror.setVisibility(View.GONE);
                        tvAlert.setVisibility(View.GONE);
                        // Other links load through view.loadUrl, which passes through the check in
                        // onPageStarted again.
                        view.loadUrl(url);
                    }
                    else
                    {

                        llnetworkerror.setVisibility(View.VISIBLE);
                        htmlViewer.setVisibility(View.GONE);
                        tvAlert.setVisibility(View.GONE);
                    }
                }


            // Returning true for every URL keeps the WebView from navigating by itself, so all
            // loading goes through the branches above.
            return true;

        }

        @Override
        public void onReceivedSslError(final WebView view,
                                       final SslErrorHandler handler, final SslError error) {
            // The loader is hidden first, and the handler goes to showCertificateErrorDialog,
            // which decides whether to proceed.
            hideLoader();
            showCertificateErrorDialog(
                    HtmlViewerForPassengerInformation.this, handler, error);

        }
    }

    public void loadUrl() {
        htmlViewer.setVisibility(View.VISIBLE);
        llnetworkerror.setVisibility(View.GONE);

        if (mURl != null) {
            if(mURl.startsWith("http")){

                if(htmlViewer!=null)
                    htmlViewer.clearCache(true);

                htmlViewer.loadUrl(mURl);
            }
            else if(mURl.startsWith("www.")){

                if(htmlViewer!=null)
                    htmlViewer.clearCache(true);
                String url = "http://" + mURl;
                htmlViewer.loadUrl(url);
            }else {

                // mURl is overwritten with the replaceChar result, so a later retry runs
                // replaceChar again on text that has already been processed.
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is",mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }
}
