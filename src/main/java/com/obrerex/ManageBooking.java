/*
 * Shows a booking web page inside a WebView and keeps one of three views on screen: the page, a
 * network-error panel with a retry button, or the tvAlert text. initialize builds the layout, sets
 * up the WebView, reads the URL and title from the intent extras, and calls loadUrl only when a
 * connection is available. HtmlViewerClient checks each URL against a fixed list of substrings.
 * URLs that match none of them are hidden behind tvAlert, unless a URL containing CHANGE_ITIN_PAY
 * has been seen since the last loadUrl; the shared ischangepayloaded flag records this.
 * Connection-level load errors set TimeOutError, and the next onPageFinished reads it.
 */
package com.obrerex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerex.common.AppConstants;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;

public class ManageBooking extends BaseActivity {


    private WebView htmlViewer;
    /**
     * mURl holds either a web address or raw HTML markup. Bundle.getString returns null for a
     * missing key, so mURl can become null, and loadUrl checks for that.
     */
    private String mURl = "", mTitle = "";
    private LinearLayout llWebView, llnetworkerror;
    private Button btntryagain;
    private String mCurrentURL;
    private TextView tv_header_networkerror, tv_networkerror, tvAlert;
    /**
     * A page start whose URL equals this value, ignoring case, closes the activity instead of
     * showing the page.
     */
    public static final String REDIRECT_URL = "http://uat.devhost.example/JetMobile/";
/**
 * isDashboard comes from the extra keyed "isDahboard" and selects the home or back drawable for
 * btnLeft.
 */
private boolean showHome, isDashboard;


    /**
     * Once any started, finished or overridden URL contains this substring, ischangepayloaded
     * becomes true.
     */
    private String CHANGE_ITIN_PAY = "/JetMBE/ChangeItinPay";
    /**
     * When true, URLs outside the substring list are allowed to show. It is reset in initialize
     * and in every loadUrl, so each retry starts with it false.
     */
    private boolean ischangepayloaded = false;
    private String lastUrl = "";
    /**
     * Set by the four-argument onReceivedError for connection-level errors. The next
     * onPageFinished reads it and clears it.
     */
    private boolean TimeOutError = false;


    @Override
    public void initialize() {

        ischangepayloaded = false;
        // The layout is inflated with no parent and then added to llBody with MATCH_PARENT in both
        // directions, so it fills the body area.
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llnetworkerror = (LinearLayout) llWebView.findViewById(R.id.llnetworkerror);
        btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);


        tv_header_networkerror = (TextView) llWebView.findViewById(R.id.tv_header_networkerror);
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

        // Steps back through the WebView history first and finishes the activity only when there
        // is no earlier entry.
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


        // This lookup runs after llWebView has been added to llBody.
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        htmlViewer.setWebViewClient(new HtmlViewerClient());


        // 1024 * 1024 * 1 bytes, which is 1 MB of app cache.
        htmlViewer.getSettings().setAppCacheMaxSize(1024 * 1024 * 1);

        htmlViewer.getSettings().setSupportZoom(false);

        htmlViewer.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        htmlViewer.getSettings().setAllowFileAccess(false);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale and goes to the network
        // only when no copy exists.
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setAllowContentAccess(true);
        htmlViewer.getSettings().setGeolocationEnabled(true);

        htmlViewer.getSettings().setDefaultTextEncodingName("utf-8");


        htmlViewer.getSettings().setMediaPlaybackRequiresUserGesture(true);
        htmlViewer.getSettings().setJavaScriptEnabled(true);

        // Remote debugging of web contents is turned on only when the FLAG_DEBUGGABLE bit is set
        // in the application flags.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        htmlViewer.setVerticalScrollBarEnabled(false);


        htmlViewer.getSettings().setAllowFileAccess(false);


        htmlViewer.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Without extras, mURl and mTitle keep their initial values and both flags stay false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");

            if (bundle.containsKey("showHome")) {
                showHome = bundle.getBoolean("showHome");
            }

            if (bundle.containsKey("isDahboard")) {
                isDashboard = bundle.getBoolean("isDahboard");
            }

            showURLToast(mURl);
        }


        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));

        } else {


            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }

        // This connectivity check decides between loading the page and showing the error panel.
        // The try-again button below repeats the same check.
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
        // Retry reloads only when a connection is available. Otherwise it keeps the error panel
        // visible and the WebView hidden.
        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtility.isNetworkConnectionAvailable(ManageBooking.this)) {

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

        // Logs a fixed "Manage Booking" event name with no parameters each time the screen is
        // initialised.
        mFirebaseAnalytics.logEvent("Manage Booking", null);

        btnOnClick.setVisibility(View.VISIBLE);

    }

    public void loadUrl() {


        // Clearing the flag here means a reload has to reach a CHANGE_ITIN_PAY URL again before
        // unlisted URLs are allowed.
        ischangepayloaded = false;

        if (mURl != null) {

            if (mURl.startsWith("http")) {
                if (htmlViewer != null) htmlViewer.loadUrl(mURl);
            } else if (mURl.startsWith("www.")) {
                if (htmlViewer != null) htmlViewer.loadUrl("http://" + mURl);
            } else {

                mURl= replaceChar(mURl);

                LogUtils.errorLog("my news url is",mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }


    /**
     * Unlike the home button, back ignores WebView history. It always finishes and then calls
     * getDashboardData(0).
     */
    @Override
    public void onBackPressed() {


        finish();
        getDashboardData(0);
    }

    /**
     * Each handler sets which of htmlViewer, llnetworkerror and tvAlert is visible, based on
     * connectivity, the URL and ischangepayloaded.
     */
    class HtmlViewerClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            lastUrl = url;

            // The timer is created and started only while reloadTimer is null, so later page
            // starts do not restart it.
            if (reloadTimer == null) {
                reloadTimer = new MyReloadTimer(60000, 1000);
                reloadTimer.start();
            }
            mCurrentURL = url;

            if (NetworkUtility.isNetworkConnectionAvailable(ManageBooking.this)) {



                // The flag is set before the substring test, so the rule applies to this same URL.
                if (url.contains(CHANGE_ITIN_PAY)) {
                    ischangepayloaded = true;
                }


                // contains is case-sensitive, so both cases of several words are listed. A
                // mixed-case spelling of a listed word matches none of them.
                if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca") || url.contains("JetMBE")) {





                    // Allowed URLs show the loader. REDIRECT_URL closes the activity instead.
                    if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                        super.onPageStarted(view, url, favicon);
                        showLoader(getResources().getString(R.string.Loading), true);
                    } else {
                        finish();

                    }
                } else {

                    // An unlisted URL passes only when the flag is set. Otherwise the WebView is
                    // hidden and tvAlert is shown, but this method does not stop the load.
                    if(ischangepayloaded){
                        super.onPageStarted(view, url, favicon);

                    }else{   llnetworkerror.setVisibility(View.GONE);

                        htmlViewer.setVisibility(View.GONE);
                        tvAlert.setVisibility(View.VISIBLE);

                    }




                }


            } else {
                // With no connection, the error panel replaces the WebView whatever the URL is.
                llnetworkerror.setVisibility(View.VISIBLE);

                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


            // These descriptions mark connection failures: TimeOutError is set, and loadUrl runs
            // again only when reloadTimer exists and isRunning is true.
            if (description.contains("ERR_NAME_NOT_RESOLVED") || description.contains("ERR_CONNECTION_TIMED_OUT") || description.contains("ERR_INTERNET_DISCONNECTED") || description.contains("ERR_CONNECTION_REFUSED") || description.contains("ERR_TIMED_OUT") || description.contains("ERR_CONNECTION_CLOSED")) {
                TimeOutError = true;

                if (reloadTimer != null) {

                    if (isRunning ) {
                        loadUrl();



                    }

                }

            }


            // Any description containing "ERR_", including those handled above, shows the network
            // panel. Other descriptions show tvAlert. For example, "net::ERR_CONNECTION_REFUSED"
            // sets the flag and also shows the network panel.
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

            // TimeOutError takes priority over the connectivity check and is cleared here, so only
            // the first finish after the error shows the panel.
            if (TimeOutError) {
                llnetworkerror.setVisibility(View.VISIBLE);


                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                TimeOutError = false;

            } else if (NetworkUtility.isNetworkConnectionAvailable(ManageBooking.this)) {


                htmlViewer.setVisibility(View.VISIBLE);


                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);


                if (url.contains(CHANGE_ITIN_PAY)) {
                    ischangepayloaded = true;
                }


                // Same substring list and flag rule as in onPageStarted.
                if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca") || url.contains("JetMBE")) {


                    super.onPageFinished(view, url);


                } else {


                    if(ischangepayloaded){
                        super.onPageFinished(view, url);

                    }else{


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
            // The loader is hidden after every finish, whichever branch ran.
            hideLoader();
        }


        /**
         * Always returns true, so the WebView never follows a link on its own. Each navigation
         * happens through an explicit view.loadUrl below or through an external intent. Because
         * the check lowercases the URL, "IsIB=TRUE" also opens externally in a new task, whether
         * or not a connection is available.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            if (url.toString().toLowerCase().contains("isib=true")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {


                if (NetworkUtility.isNetworkConnectionAvailable(ManageBooking.this)) {


                    if (url.toString().toLowerCase().contains("isib=true")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);


                    } else {
                        htmlViewer.setVisibility(View.VISIBLE);


                        llnetworkerror.setVisibility(View.GONE);
                        tvAlert.setVisibility(View.GONE);

                        if (url.contains(CHANGE_ITIN_PAY)) {
                            ischangepayloaded = true;
                        }

                        // tel: links open the dialer. If no app can handle ACTION_DIAL, the
                        // failure is only logged.
                        if (url.startsWith("tel:")) {

                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.e("Dial", "No dialer available");
                            }
                        } else if (url.startsWith("mailto:")) {

                            try {

                                url = url.replaceFirst("mailto:", "");
                                url = url.trim();

                                LogUtils.errorLog("urlLink", "" + url);
                                Intent emailClient = new Intent(Intent.ACTION_SEND);
                                emailClient.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[]{url});
                                // Any failure, including the absence of an email app, is swallowed
                                // without feedback.
                                startActivity(emailClient);

                            } catch (Exception e) {

                            }
                        } else {


                            // clearCache(true) also deletes cached files on disk, so each in-app
                            // navigation starts with an empty cache.
                            if (view != null) {
                                view.clearCache(true);
                            }


                            // URLs accepted by NetworkUtility.isAirlineSite always load. Others
                            // load only after the flag is set.
                            if (NetworkUtility.isAirlineSite(url)) {
                                view.loadUrl(url);
                            } else {

                                if(ischangepayloaded){
                                    view.loadUrl(url);

                                }else{
                                    tvAlert.setVisibility(View.VISIBLE);
                                    llnetworkerror.setVisibility(View.GONE);

                                    htmlViewer.setVisibility(View.GONE);

                                }

                            }

                        }
                    }


                } else {
                    llnetworkerror.setVisibility(View.VISIBLE);

                    htmlViewer.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);

                }
            }
            return true;
        }


        /**
         * The loader is hidden first. The SslErrorHandler is passed to showCertificateErrorDialog,
         * which decides whether the page continues.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoader();
            showCertificateErrorDialog(ManageBooking.this, handler, error);
        }

        /**
         * The default implementation forwards main-frame errors to the four-argument
         * onReceivedError above.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }



    }
}
