/*
 * Shows a web page or an inline HTML snippet in a WebView inside the base activity's body, taking
 * the address and the title from the launching intent. initialize builds the view and configures
 * the WebView, then either loads the page or shows the network-error panel. The nested client then
 * switches among three panels on each page start, error, finish and link tap: the WebView, the
 * network-error layout, and an alert text for addresses outside a fixed list of keywords. Back
 * presses and the home button step back through the WebView history before closing. onResume
 * records a screen view with the analytics trackers.
 */
package com.obrerex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

/**
 * Relies on fields and helpers inherited from BaseActivity (llBody, inflater, the header buttons,
 * reloadTimer, isRunning, showLoader) that it does not declare.
 */
public class HtmlViewerForJetUpgrade extends BaseActivity {
    private WebView htmlViewer;
    private LinearLayout llWebView, llnetworkerror;
    private Button btntryagain;
    /**
     * mURl holds an absolute address, a www-prefixed address or raw HTML, and loadUrl tells them
     * apart by prefix; Bundle.getString returns null for a missing key, so it can become null,
     * which loadUrl checks.
     */
    private String mURl = "", mTitle = "";
    /**
     * Set by onReceivedError for connection-level failures, then read and cleared by the next
     * onPageFinished, so the error panel survives the finish callback that the WebView fires after
     * an error.
     */
    private boolean TimeOutError = false;
    /**
     * An allowed page starting at exactly this address, ignoring case, closes the activity instead
     * of loading.
     */
    public static final String REDIRECT_URL = "http://uat.vendor-staging.example/MobileApp/";
    private TextView tv_header_networkerror, tv_networkerror, tvAlert;
    private boolean isDashboard;
    private boolean showHome;
    private String lastUrl ="";

    @Override public void initialize() {
        // The inflated layout is added to the base body at full width and height, and the error,
        // alert and retry views are then looked up inside it.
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
        btnLeft.setVisibility(View.GONE);
        btnLeft.setClickable(true);
        btnHomeClick.setVisibility(View.GONE);

        // Acts like back within the WebView history, but unlike onBackPressed it closes without
        // calling getDashboardData.
        btnHomeClick.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (htmlViewer.canGoBack()) {
                    htmlViewer.goBack();
                } else {
                    finish();
                }
            }
        });

        // Found through the activity's view tree, which works because llWebView was added to
        // llBody above; the click listener above reads htmlViewer only when clicked, so assigning
        // it afterwards is fine.
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        // onPageFinished syncs cookies through CookieSyncManager, which needs its instance first.
        CookieSyncManager.createInstance(this);

        // Remote debugging of web contents is turned on only when the app's debuggable flag bit is
        // set.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // With multiple windows supported, links that ask for a new window reach onCreateWindow
        // below instead of loading in place.
        htmlViewer.getSettings().setSupportMultipleWindows(true);
        htmlViewer.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // requestFocusNodeHref fills the message data with the focused link under the key
                // "url", and a found link is handed to an external viewer through ACTION_VIEW; the
                // default onCreateWindow returns false, so no new WebView window is created in
                // either case.
                final Message href = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(href);
                final String url = href.getData().getString("url");
                if (url == null) {
                    return super.onCreateWindow(view, dialog, userGesture, resultMsg);
                }
                final Context context = view.getContext();
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
                return super.onCreateWindow(view, dialog, userGesture, resultMsg);
            }
        });

        htmlViewer.setWebViewClient(new HtmlViewerClient());
        // A 2 MB app cache in the cache directory, combined with LOAD_CACHE_ELSE_NETWORK, serves
        // cached copies even when they are stale and goes to the network only on a miss.
        htmlViewer.getSettings().setAppCacheMaxSize(2 * 1024 * 1024); // 2MB
        htmlViewer.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        htmlViewer.getSettings().setSupportZoom(false);
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Replaces the whole user agent with a fixed string rather than appending to the default
        // one.
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            // The key is read as spelled; when it is absent isDashboard stays false and the back
            // icon is shown, while true shows the home icon.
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

        // Connectivity is checked before the first load so no request is made offline; the
        // try-again button repeats the same check and load.
        if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetUpgrade.this)) {
            htmlViewer.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
            loadUrl();
        } else {
            llnetworkerror.setVisibility(View.VISIBLE);
            htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
        }

        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetUpgrade.this)) {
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
        mFirebaseAnalytics.logEvent("JetUpgrade", null);

        btnOnClick.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first; only when no history is left does it close
        // and call getDashboardData(0).
        if (htmlViewer.canGoBack()) {
            htmlViewer.goBack();
        } else {
            finish();
            getDashboardData(0);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // When the drawer holding listview is open, the logo replaces the title; otherwise the
        // title shows.
        if (llMain != null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }

        if (!LogUtils.isInDevelopment) {
        }
        // Every resume sends a custom event to the Urban Airship analytics and, when a tracker
        // exists, a Google Analytics screen view, so each return to the screen is counted again.
        CustomEvent.Builder ceb = new CustomEvent.Builder("JetUpgrade");
        UAirship.shared().getAnalytics().addEvent(ceb.create());

        if (mGaTracker != null) {
            mGaTracker.setScreenName("JetUpgrade");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    public void loadUrl() {
        if (mURl != null) {
            if (mURl.startsWith("http")) {
                htmlViewer.loadUrl(mURl);
            } else if (mURl.startsWith("www.")) {

                htmlViewer.loadUrl("http://" + mURl);
            } else {
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());

                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }

    class HtmlViewerClient extends WebViewClient {

        /**
         * Lower-cases the parsed host before matching, so case does not matter and a keyword
         * anywhere in the host counts, including inside a subdomain or a longer name; URIs without
         * a host, such as mailto or data, return false.
         */
        private boolean isAllowedHost(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase();
            return host.contains("obrerex") || host.contains("jetairway") || host.contains("jetprivilege") || host.contains("citrus") || host.contains("iata") || host.contains("dgca") || host.contains("policies");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // reloadTimer is created and started, with the arguments 60000 and 1000, only on the
            // first page start; later starts reuse it.
            lastUrl = url;
            if (reloadTimer == null) {
                reloadTimer = new MyReloadTimer(60000, 1000);
                reloadTimer.start();
            }

            // Unlike isAllowedHost, the keyword tests here and in onPageFinished run against the
            // whole URL and are case-sensitive, listing both cases for some keywords, so a keyword
            // in the path or query also passes.
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetUpgrade.this)) {

                // Pages outside the allowed domains are hidden behind the alert
                if (!url.contains("obrerex") && !url.contains("jetairway") &&  !url.contains("CITRUS") && !url.contains("IATA") && !url.contains("DGCA") && !url.contains("jetprivilege") && !url.contains("citrus") && !url.contains("iata") && !url.contains("dgca") && !url.contains("policies")) {
                    llnetworkerror.setVisibility(View.GONE);
                    htmlViewer.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.VISIBLE);

                } else {

                    // Other allowed pages show the loader, which onPageFinished or onReceivedError
                    // hides.
                    if (url.equalsIgnoreCase(REDIRECT_URL)) {
                        finish();
                    } else {
                        super.onPageStarted(view, url, favicon);
                        showLoader((getResources().getString(R.string.Loading)), true);
                    }
                }
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {


            // Only these connection-level descriptions set TimeOutError and, while the timer is
            // running, retry through loadUrl, which reloads mURl rather than failingUrl.
            if (description.contains("ERR_NAME_NOT_RESOLVED") || description.contains("ERR_CONNECTION_TIMED_OUT") || description.contains("ERR_INTERNET_DISCONNECTED") || description.contains("ERR_CONNECTION_REFUSED") || description.contains("ERR_TIMED_OUT") || description.contains("ERR_CONNECTION_CLOSED")) {
                TimeOutError = true;
                if (reloadTimer != null && isRunning) {
                    loadUrl();
                }
            }

            // Any description containing "ERR_" shows the network panel, and any other error shows
            // the alert.
            if(description.contains("ERR_")){
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }else{
                llnetworkerror.setVisibility(View.GONE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.VISIBLE);
            }

            hideLoader();
        }

        public void onPageFinished(WebView view, String url) {
            // TimeOutError takes precedence: after a connection failure the finish callback keeps
            // the error panel and clears the flag, so the next finished page displays normally.
            if (TimeOutError) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

                TimeOutError = false;
            } else if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetUpgrade.this)) {
                // Cookies are synced through CookieSyncManager after each page that finishes while
                // online.
                CookieSyncManager.getInstance().sync();
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

                // The same keyword test as in onPageStarted hides an out-of-list page that has
                // finished loading behind the alert again.
                if (!url.contains("obrerex") && !url.contains("jetairway") && !url.contains("CITRUS") && !url.contains("IATA") && !url.contains("DGCA") && !url.contains("jetprivilege") && !url.contains("citrus") && !url.contains("iata") && !url.contains("dgca") && !url.contains("policies")) {
                    tvAlert.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                    llnetworkerror.setVisibility(View.GONE);

                } else {
                    super.onPageFinished(view, url);
                }

            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
            hideLoader();


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links containing "isib=true" anywhere, in any case, open in an external app in a new
            // task whatever the connectivity.
            if (url.toString().toLowerCase().contains("isib=true")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetUpgrade.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                // tel: links open the dialer with the number filled in, and a missing dialer is
                // only logged.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("Dial", "No dialer available");
                    }
                } else if (url.startsWith("mailto:")) {
                    try {
                        // Only the first "mailto:" is removed, and the whole remainder, any query
                        // part included, becomes the recipient of a message/rfc822 send intent;
                        // any exception is caught and ignored.
                        String urlLink = url.replaceFirst("mailto:", "");
                        urlLink = urlLink.trim();
                        LogUtils.errorLog("urlLink", "" + urlLink);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[] { urlLink });
                        startActivity(i);
                    } catch (Exception e) {
                    }
                } else {
                    // Other links clear the WebView cache, disk files included, and then load in
                    // this WebView only when their host passes isAllowedHost.
                    if (view != null)
                        view.clearCache(true);
                    if (!isAllowedHost(url)) {
                        tvAlert.setVisibility(View.VISIBLE);
                        llnetworkerror.setVisibility(View.GONE);
                        htmlViewer.setVisibility(View.GONE);

                    } else {
                        view.loadUrl(url);
                    }
                }
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            }
            // Returning true in every branch means the WebView never follows a link by itself;
            // each permitted load goes through view.loadUrl above.
            return true;
        }

        /**
         * Hides the loader and passes the handler and the error to showCertificateErrorDialog.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoader();
            showCertificateErrorDialog(HtmlViewerForJetUpgrade.this, handler, error);
        }
    }
}
