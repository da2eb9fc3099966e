/*
 * Shows an account summary page in a web view with DOM storage and an app cache, and reacts to
 * whether a network connection is present. initialize builds the body, applies the web settings,
 * reads cms_url, the flags and isDrawer, styles the left button, then calls loadUrl.
 * HtmlViewerClient shows the loader only while online, replaces a failed load with a bundled error
 * page, opens links marked isib=true in an outside app, and refuses other links offline with a
 * dialog. The system back key ignores web history and calls getDashboardData(0), and every resume
 * sends screen events to Airship and Google Analytics.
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
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

public class HtmlViewerAccountSummary extends BaseActivity {

    /**
     * When a load starts on this address while online, compared ignoring case, the activity
     * finishes.
     */
    public static final String REDIRECT_URL = "http://uat.vendor.example/MobileApp/";
    private String mURl = "";
    private String mTitle = "";
    private LinearLayout llWebView;
    private WebView htmlViewer;


    private boolean showHome;
    /**
     * Set from the isDahboard extra when present; true gives the left button the home_click
     * drawable, otherwise base_back_click.
     */
    private boolean isDashboard = false;
    /**
     * Public and initially false; the isDrawer extra can set it, and showDrawer clears it when
     * closing the drawer.
     */
    public boolean isDrawer = false;

    @Override
    public void initialize() {
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        btnHomeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button steps back through web history and finishes only when none is
                // left, unlike the system back key.
                if (htmlViewer.canGoBack()) {
                    htmlViewer.goBack();
                } else {
                    finish();
                }
            }
        });

        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        htmlViewer.setWebViewClient(new HtmlViewerClient());

        // DOM storage and the app cache persist page data across loads; the cache is capped at
        // 1024 * 1024 * 3 = 3,145,728 bytes and lives in the app's cache directory.
        htmlViewer.getSettings().setDomStorageEnabled(true);
        htmlViewer.getSettings().setAppCacheMaxSize(1024 * 1024 * 3);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        htmlViewer.getSettings().setAppCachePath(appCachePath);
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired, and only goes to the
        // network when no copy exists.
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);

        // Without extras, the URL and title stay empty and every flag stays false.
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
            if (bundle.containsKey("isDrawer")) {
                isDrawer = bundle.getBoolean("isDrawer");
            }

        }

        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }

        loadUrl();

        // The shown title and event names are fixed text, not the cms_title value.
        tvTitleNew.setText("Account Summary");
        logger.logEvent("Account Summary");
        mFirebaseAnalytics.logEvent("Account Summary", null);

    }

    private void showDrawer() {


        // When isDrawer is true, it clears the flag and closes the drawer; otherwise it opens the
        // drawer without setting the flag, so a second call opens it again. Both branches set the
        // same menu icon.
        if (isDrawer) {
            isDrawer = false;
            llMain.closeDrawer(listview);
            ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);

        } else {
            llMain.openDrawer(listview);
            ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);

        }

    }

    @Override
    public void onBackPressed() {

        // Back does not use the web view's history; it calls the base activity's getDashboardData
        // with 0.
        getDashboardData(0);

    }

    class HtmlViewerClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // While offline, nothing happens here: no loader is shown, and even REDIRECT_URL does
            // not close the screen.
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerAccountSummary.this)) {
                if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                    super.onPageStarted(view, url, favicon);
                    showLoader(getResources().getString(R.string.Loading), true);
                } else {

                    finish();

                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.e("Error Desc", description);
            // Any reported error replaces the page with error.html from the app's raw resources.
            htmlViewer.loadUrl("file:///android_res/raw/error.html");


        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // Runs after every finished load, including the error page.
            hideLoader();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The isib=true check ignores case and runs before the network check, so such links
            // always open through ACTION_VIEW in an outside app as a new task.
            if (url.toString().toLowerCase().contains("isib=true")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } else {
                // Other links need a connection; offline, a dialog reports no network and the page
                // stays where it is.
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerAccountSummary.this)) {
                    if (url.startsWith("tel:")) { //mobile number
                        mFirebaseAnalytics.logEvent("tel", null);
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("Dial", "No dialer available");
                        }
                    } else if (url.startsWith("mailto:")) {
                        try {
                            mFirebaseAnalytics.logEvent("mail_to", null);
                            // Drops the first mailto: prefix and trims the rest, so mailto:name
                            // becomes the recipient name.
                            String urlLink = url.replaceFirst("mailto:", "");
                            urlLink = urlLink.trim();
                            LogUtils.errorLog("urlLink", "" + urlLink);
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[]{urlLink});
                            startActivity(i);
                        } catch (Exception e) {
                        }
                    } else {
                        // The cache is cleared before the link is reloaded into the same view, and
                        // the true return keeps the web view from loading it a second time.
                        if (view != null) {
                            view.clearCache(true);
                        }
                        view.loadUrl(url);
                    }
                } else {
                    showDialog(HtmlViewerAccountSummary.this, getResources().getString(R.string.Error), getResources().getString(R.string.NoNetworkAvailable));

                }
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoader();

            // The loader is hidden first, then the handler and error go to the base activity's
            // certificate dialog.
            showCertificateErrorDialog(HtmlViewerAccountSummary.this, handler, error);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        selecteTab = 20;

        // Both branches hide the same two images, so the drawer state does not change the result.
        if (llMain != null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.GONE);
                ivJetIcon.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                ivJetIcon.setVisibility(View.GONE);
            }
        }

        // Each resume sends an Account Summary custom event to Airship and, when a tracker exists,
        // a screen view to Google Analytics.
        CustomEvent.Builder builder = new CustomEvent.Builder("Account Summary");
        UAirship.shared().getAnalytics().addEvent(builder.create());

        if (!LogUtils.isInDevelopment) {
        }
        if (mGaTracker != null) {
            mGaTracker.setScreenName("Account Summary");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Public so it can be called again, but the HTML branch replaces mURl with the replaceChar
     * result, so a later call works on that converted text.
     */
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
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }


}
