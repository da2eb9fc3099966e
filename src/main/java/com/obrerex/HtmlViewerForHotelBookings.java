/*
 * Shows a hotel-booking page in an embedded WebView, using the same layout, extras and Try again
 * button as the flight-update viewer. Unlike that viewer, it loads the URL right away without a
 * prior connection check and keeps in-page navigation inside the WebView. The WebView is set to
 * prefer cached content. HtmlViewerClient switches between the WebView and the network-error panel
 * in each callback, hands tel: and mailto: links to other apps, and pairs showLoader in
 * onPageStarted with hideLoader in onPageFinished and onReceivedSslError.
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

public class HtmlViewerForHotelBookings extends BaseActivity {

    private LinearLayout llWebView = null;

    private WebView htmlViewer;
    private String mURl = "";
    private String mTitle = "";
    /**
     * Reaching this URL, compared ignoring case, closes the activity.
     */
    public static final String REDIRECT_URL = "http://uat.mobile-portal.example/app/";
    private boolean showHome;
    private boolean isDashboard = false;
    /**
     * Set on each page start; it is not read in this class.
     */
    private String lastUrl = "";
    private Button btntryagain;
    private LinearLayout llnetworkerror;
    private TextView tv_header_networkerror;
    private TextView tv_networkerror;

    /**
     * Builds the error panel and WebView, applies the WebView settings, reads the extras and
     * starts loading; htmlViewer must be assigned before loadUrl is called.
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


        tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());



        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);

        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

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
        // Remote inspection of the WebView is enabled only when the app is built debuggable,
        // tested by masking FLAG_DEBUGGABLE out of the application flags; the setting is static
        // and applies to the whole process.
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        htmlViewer.setWebViewClient(new HtmlViewerClient());
        // The app cache is capped at 3 * 1024 * 1024 = 3145728 bytes and stored under the app's
        // cache directory.
        htmlViewer.getSettings().setAppCacheMaxSize(3 * 1024 * 1024);
        htmlViewer.getSettings().setAppCachePath(
                getApplicationContext().getCacheDir().getAbsolutePath());
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
        // network only when no cached copy exists.
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);

        htmlViewer.setVerticalScrollBarEnabled(false);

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

        }

        if (!isDashboard) {

            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.home_click));
        }

        // Loads without checking connectivity first; when offline, onPageStarted or
        // onReceivedError then shows the network-error panel.
        loadUrl();

        // Try again repeats the connectivity check and, on success, reloads mURl from the start.
        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHotelBookings.this)) {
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
        mFirebaseAnalytics.logEvent("Hotels", null);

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

    class HtmlViewerClient extends WebViewClient {

        /**
         * No name filter applies here: when online, every page except REDIRECT_URL starts and
         * calls showLoader.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            lastUrl = url;
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHotelBookings.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);

                if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                    super.onPageStarted(view, url, favicon);
                    showLoader(
                            getResources().getString(R.string.Loading),
                            true);

                } else {
                    finish();
                }
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
            }
        }

        /**
         * Any error, whatever its description, hides the WebView behind the network-error panel;
         * hideLoader is not called here and is left to onPageFinished.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.e("Error Desc", description);

            llnetworkerror.setVisibility(View.VISIBLE);
            htmlViewer.setVisibility(View.GONE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {


            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHotelBookings.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
            }
            hideLoader();
        }

        /**
         * Always returns true, so the WebView's own handling is skipped and each branch does the
         * work itself. When offline, nothing is opened and the error panel is shown.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForHotelBookings.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                // A tel: link opens the dialer with the number filled in rather than placing a
                // call; when no dialer is installed, the failure is only logged.
                if (url.startsWith("tel:")) {

                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("Dial", "No dialer available");
                    }

                } else if (url.startsWith("mailto:")) {
                    // A mailto: link becomes an ACTION_SEND mail intent: the first mailto: is
                    // removed, surrounding spaces are trimmed and the rest is put in EXTRA_EMAIL.
                    // Any exception raised here is ignored.
                    try {

                        String urlLink = (url.replaceFirst("mailto:", ""));
                        urlLink = urlLink.trim();
                        LogUtils.errorLog("urlLink", "" + urlLink);
                        Intent i = new Intent(Intent.ACTION_SEND);

                        i.setType("message/rfc822").putExtra(
                                Intent.EXTRA_EMAIL, new String[]{urlLink});
                        startActivity(i);
                    } catch (Exception e) {
                    }
                } else {
                    // Other links load in this same WebView after the cache is cleared, so
                    // navigation stays in the activity and the back key walks through it.
                    if (view != null) {
                        view.clearCache(true);
                    }
                    view.loadUrl(url);
                }
            } else {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
            }
            return true;
        }
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            hideLoader();
            showCertificateErrorDialog(HtmlViewerForHotelBookings.this, handler, error);
        }

    }

    /**
     * In either drawer state the logo and icon are both hidden. One custom event is then recorded
     * and, when the tracker exists, one screen view, both under Hotels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (llMain != null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.GONE);
                ivJetIcon.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                ivJetIcon.setVisibility(View.GONE);
            }
        }


        CustomEvent.Builder builder = new CustomEvent.Builder("Hotels");
        UAirship.shared().getAnalytics().addEvent(builder.create());
        if(mGaTracker!=null){

            mGaTracker.setScreenName("Hotels");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    /**
     * Follows the same prefix rules as the flight viewer but does not clear the cache before
     * network loads, so the cache mode set in initialize decides between cache and network.
     */
    public void loadUrl() {
        if (mURl != null) {
            if (mURl.startsWith("http")) {
                htmlViewer.loadUrl(mURl);

            } else if (mURl.startsWith("www.")) {
                htmlViewer.loadUrl("http://" + mURl);
            } else {

                // The replaced text is kept in mURl, so a Try again reload starts from it.
                mURl = replaceChar(mURl);

                LogUtils.errorLog("my news url is",
                        mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }

}
