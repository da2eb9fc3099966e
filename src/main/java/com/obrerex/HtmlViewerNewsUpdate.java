/*
 * Shows news content in a WebView, either by loading a web address or by rendering HTML text
 * passed in the launching intent. It switches between three panes: the WebView, a network-error
 * layout with a retry button, and an alert text. initialize wires the views, reads the intent
 * extras and calls loadUrl when a connection is available. The inner WebViewClient then decides,
 * on each page start, finish, error and link tap, which pane is visible and whether the URL is
 * allowed. Back and home walk the WebView history before closing the activity.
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

public class HtmlViewerNewsUpdate extends BaseActivity {

    private WebView htmlViewer;

    /**
     * mURl starts as the empty string; after initialize it holds either a URL or raw HTML markup,
     * and loadUrl may overwrite it with the output of replaceChar.
     */
    private String mURl = "",mTitle = "";
    private LinearLayout llWebView;
    /**
     * isDashboard, read from the "isDahboard" extra, only picks the drawable of the left button.
     */
    private boolean showHome,isDashboard;

	/*Network Connection Error Page*/
    private  TextView tv_header_networkerror,tv_networkerror,tvAlert ;
    private  Button btntryagain;
    private  LinearLayout llnetworkerror;
    /**
     * Set by onReceivedError for six connection-level error codes and cleared by the next
     * onPageFinished, which then shows the network error pane in place of the page.
     */
    private boolean TimeOutError = false;

    /**
     * A page start whose URL equals this value, ignoring case, closes the activity instead of
     * showing the page.
     */
    public static final String REDIRECT_URL= "http://uat.cms-vendor.example/mobile/";
    private  String lastUrl = "";


    @Override
    /**
     * Overrides default initialize method
     * Initialises variables
     */
    public void initialize() {
        // The inflated layout is attached to llBody before the WebView lookup below, which goes
        // through the activity's view hierarchy rather than through llWebView.
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        /*Network Error Page*/
        llnetworkerror = (LinearLayout) llWebView.findViewById(R.id.llnetworkerror);
        btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
        tv_header_networkerror = (TextView) llWebView.findViewById(R.id.tv_header_networkerror);
        tv_networkerror = (TextView) llWebView.findViewById(R.id.tv_networkerror);
        tvAlert = (TextView) llWebView.findViewById(R.id.tvAlert);
        tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());


        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        // Home acts as a history back: it steps back in the WebView when it can and closes the
        // activity only at the first page, without the getDashboardData call that onBackPressed
        // makes.
        btnHomeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (htmlViewer.canGoBack()){
                    htmlViewer.goBack();
                }
                else {
                    finish();
                }
            }
        });

        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        htmlViewer.setWebViewClient(new HtmlViewerClient());
        htmlViewer.getSettings().setSupportZoom(false);
        // Replaces the WebView's default user agent with a fixed string, so servers see that value
        // on every request.
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        //to enable java javascript
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);

        // Without extras, mURl stays "" and loadUrl renders it as empty markup; with extras but no
        // "cms_url" key, getString returns null and loadUrl does nothing.
        Bundle mUBundle = getIntent().getExtras();
        if (mUBundle != null) {
            mURl = mUBundle.getString("cms_url");
            mTitle = mUBundle.getString("cms_title");

            if (mUBundle.containsKey("showHome")) {
                showHome = mUBundle.getBoolean("showHome");
            }
            if (mUBundle.containsKey("isDahboard")) {
                isDashboard = mUBundle.getBoolean("isDahboard");
            }

            showURLToast(mURl);
        }


        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }

        // When offline at launch, no load is attempted; the retry button below repeats the check
        // and calls loadUrl once a connection is back.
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
        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerNewsUpdate.this)) {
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
        mFirebaseAnalytics.logEvent("News", null);
        btnOnClick.setVisibility(View.VISIBLE);


    }

    @Override
    /**
     * Overrides default onBackPress method. 
     * Links to previous url or closes the activity
     */
    public void onBackPressed() {
        // With an empty history the activity finishes and getDashboardData(0) is then called.
        if (htmlViewer.canGoBack()){
            htmlViewer.goBack();
        }
        else {
            finish();
            getDashboardData(0);
        }
    }

    @Override
    /**
     * Overrides default onResume method.
     * Related to analytics
     */
    protected void onResume() {
        super.onResume();

        // llMain may be null; while its drawer holding listview is open, the logo replaces the
        // title in the header.
        if (llMain!=null){
            if (llMain.isDrawerOpen(listview)) {

                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }
        // Each resume reports a "News" custom event and, when a tracker exists, a "News" screen
        // view, so returning from the dialer or a mail app counts again.
        CustomEvent.Builder eventBuilder = new CustomEvent.Builder("News");
        UAirship.shared().getAnalytics().addEvent(eventBuilder.create());

        if (mGaTracker != null) {
            mGaTracker.setScreenName("News");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Loads cms URL/HTML content into webview.
     */
    public void loadUrl() {
        if (mURl!=null) {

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
                // The markup goes through replaceChar and the result is stored back into mURl, so
                // a later retry passes already-replaced text through replaceChar again before
                // loadData renders it as text/html.
                mURl = replaceChar(mURl);

                LogUtils.errorLog("my news url is",mURl.toString());

                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }

    /**
     * Class extending Webview Client. 
     * Used to handle Webview events/operation related to Url loading.
     */
    class HtmlViewerClient extends WebViewClient {

        @Override
        /**
         * Overrides onPageStarted method of web view.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // lastUrl records the URL of every page start, whichever branch follows.
            lastUrl = url;
            // The reload timer, with arguments 60000 and 1000, is created only when none exists,
            // so the first page start creates it and later starts reuse it; onReceivedError
            // retries loads only while it is running.
            if (reloadTimer == null) {
                reloadTimer = new MyReloadTimer(60000, 1000);
                reloadTimer.start();
            }
            // The WebView is shown and the error pane hidden first; the branches below may
            // override this.
            htmlViewer.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);

            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerNewsUpdate.this)) {

                // Only URLs containing one of these substrings, matched case-sensitively, get the
                // loader; any other page start hides the WebView and shows the alert pane.
                if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca")) {
                    if (url.equalsIgnoreCase(REDIRECT_URL)) {
                        finish();
                    } else {
                        super.onPageStarted(view, url, favicon);
                        showLoader(getResources().getString(R.string.Loading),true);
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

        @Override
        /**
         * Overrides onReceivedError method of web view to handle error operation.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("Error Desc", description);
            // These six codes mark a connection failure; while the reload timer is running, the
            // same content is requested again through loadUrl.
            if (description.contains("ERR_NAME_NOT_RESOLVED") || description.contains("ERR_CONNECTION_TIMED_OUT") || description.contains("ERR_INTERNET_DISCONNECTED") || description.contains("ERR_CONNECTION_REFUSED") || description.contains("ERR_TIMED_OUT") || description.contains("ERR_CONNECTION_CLOSED")) {
                TimeOutError = true;
                if (reloadTimer != null && isRunning) {
                    loadUrl();
                }
            }
            // Any description containing "ERR_" shows the network error pane, while other
            // descriptions show the alert pane; in both cases the loader is closed.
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
        /**
         * Overrides onPageFinished method of web view.
         */
        public void onPageFinished(WebView view, String url) {

            // A flagged connection error takes priority over the checks below, so a page finishing
            // after such an error still shows the error pane; the flag is reset so the next load
            // is judged afresh.
            if (TimeOutError) {

                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                TimeOutError = false;
            } else {
                // Without a connection at finish time, the error pane is shown even though a page
                // finished.
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerNewsUpdate.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);

                    // This is the same substring filter as in onPageStarted: a finished page from
                    // any other URL is hidden behind the alert pane.
                    if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca")) {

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
            }

            // hideLoader runs on every finish, whichever pane ends up visible, closing the loader
            // opened in onPageStarted.
            hideLoader();

        }

        @Override
        /**
         * Overrides shouldOverrideUrlLoading method to handle url redirection or operation based on the url
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // A URL containing "isib=true" in any letter case is handed to an outside app through
            // ACTION_VIEW in a new task and not loaded here; no network check is made for it.
            if (url.toString().toLowerCase().contains("isib=true")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } else {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerNewsUpdate.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);

                    // tel: links open the dialer with the number filled in; if no app can take the
                    // intent, the ActivityNotFoundException is only logged.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("Dial", "No dialer available");
                        }
                    } else if (url.startsWith("mailto:")) {
                        try {
                            // The mailto: prefix is stripped and the rest trimmed, so spaces
                            // around the address are dropped before it becomes the single
                            // recipient of a message/rfc822 send intent; any exception here is
                            // swallowed.
                            String urlLink = url.replaceFirst("mailto:", "");
                            urlLink = urlLink.trim();

                            LogUtils.errorLog("urlLink", "" + urlLink);

                            Intent i = new Intent(android.content.Intent.ACTION_SEND);
                            i.setType("message/rfc822");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{urlLink});

                            startActivity(i);
                        } catch (Exception e) {
                        }

                    } else {
                        if (view != null)
                            view.clearCache(true);
                        // Only URLs accepted by NetworkUtility.isAirlineSite are loaded, through
                        // an explicit view.loadUrl; others show the alert pane.
                        if (NetworkUtility.isAirlineSite(url)) {
                            view.loadUrl(url);
                        } else {
                            tvAlert.setVisibility(View.VISIBLE);
                            llnetworkerror.setVisibility(View.GONE);
                            htmlViewer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);
                }
            }

            // Returning true for every URL stops the WebView's own navigation, so the branches
            // above are the only way a tapped link is opened.
            return true;
        }

        @Override
        /**
         * Overrides onReceivedSslError method to handle Ssl error.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The loader is closed before the certificate dialog is shown; the handler is passed
            // along, since this method neither proceeds nor cancels it itself.
            hideLoader();
            showCertificateErrorDialog(HtmlViewerNewsUpdate.this, handler, error);
        }
    }
}
