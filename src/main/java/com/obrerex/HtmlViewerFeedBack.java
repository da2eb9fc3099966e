/*
 * Shows a feedback page inside a WebView placed in the base activity's body, loading either a web
 * address or inline HTML passed in the launching intent. initialize() builds the view, sets
 * cookie, cache and JavaScript options, installs the page client and the file-chooser client,
 * reads the extras, and then either loads the page or shows the network error panel. Three views
 * share the screen: the WebView, the network error panel and an alert text. The callbacks switch
 * their visibility according to the network state and the URL. Files picked through the chooser
 * come back in onActivityResult, which hands the result to the pending callback and clears it.
 */
package com.obrerex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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

public class HtmlViewerFeedBack extends BaseActivity {

    private WebView htmlViewer;
    private LinearLayout llWebView;
    private String mURl = "";
    private String mTitle = "";
    private boolean showHome;
    private boolean isDashboard;
    private TextView tv_header_networkerror,tv_networkerror,tvAlert;
    private Button btntryagain;
    private LinearLayout llnetworkerror;

    /**
     * Set by onReceivedError for connection-type failures and read and reset by onPageFinished,
     * which then shows the error panel instead of the page.
     */
    private boolean TimeOutError = false;
    /**
     * A page start whose URL equals this, ignoring case, closes the activity instead of loading.
     */
    public static final String REDIRECT_URL = "http://uat.appvendor.example/mobile/";
    private String lastUrl = "";
    /**
     * Request code for the Uri[] chooser path. FILECHOOSER_RESULTCODE (1) belongs to the
     * single-Uri path, and onActivityResult picks between them by API level.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    public void initialize() {
        // Inflated without a parent, so the layout params are supplied when it is added to llBody.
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

        // The header keeps only the left button active; the right side is hidden and made
        // unclickable.
        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        // htmlViewer is assigned further down, but the listener reads it only at click time. It
        // steps back through page history and finishes only when there is none left.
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
        // The cookie sync manager is created and started before cookies are enabled, so pages can
        // keep session cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        htmlViewer.setWebViewClient(new HtmlViewerClient());
        htmlViewer.getSettings().setSupportZoom(false);
        // 1024 * 1024 gives a 1,048,576-byte app cache, stored in the app's cache directory.
        htmlViewer.getSettings().setAppCacheMaxSize(1024 * 1024);
        htmlViewer.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale, which is why loadUrl
        // and link handling clear the cache before loading an address.
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Replaces the whole user-agent string, so servers see only this fixed value.
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);


        htmlViewer.setWebChromeClient(new WebChromeClient() {

            // Has no @Override because this method is not in WebChromeClient's public API. It
            // keeps the single-Uri callback and opens a chooser for openable content, answered
            // through FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("file/*");

                HtmlViewerFeedBack.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            // Returns true only when the picker activity actually starts. The callback must then
            // wait for onActivityResult with REQUEST_SELECT_FILE.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                // Cancel any pending request before starting a new one
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = null;
                boolean isSuccessfull = false;
                // The intent is built from the page's file input, so its accepted types follow the
                // HTML element.
                intent = fileChooserParams.createIntent();

                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                    isSuccessfull = true;
                } catch (ActivityNotFoundException e) {
                    // Dropping the callback here keeps a later result from being delivered for a
                    // request that never started.
                    uploadMessage = null;
                }

                return isSuccessfull;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("file/*");
                HtmlViewerFeedBack.this.startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("file/*");
                HtmlViewerFeedBack.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

        // Reads cms_url, cms_title and the optional flags. Bundle.getString gives null for a
        // missing key, and loadUrl then does nothing. With no extras at all, mURl stays "" and
        // goes to the inline-HTML branch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            if(bundle.containsKey("showHome")){
                showHome=bundle.getBoolean("showHome");
            }
            if(bundle.containsKey("isDahboard")){
                isDashboard=bundle.getBoolean("isDahboard");
            }
            showURLToast(mURl);
        }

        // The left button shows a back arrow unless the dashboard flag is set, in which case it
        // shows a home icon.
        if(!isDashboard){
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
        }else{
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }


        // Checks the network before the first load. When offline, the error panel stays up and
        // loading waits for the try-again button.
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

        // Repeats the network check on each tap and reloads the original mURl when a connection is
        // present.
        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerFeedBack.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);

                    loadUrl();

                } else {
                    llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                }
            }
        });

        // Sets the header title and records the screen with the analytics loggers from the base
        // activity.
        tvTitleNew.setText(mTitle);
        logger.logEvent(mTitle);
        mFirebaseAnalytics.logEvent("Feedback", null);
        btnOnClick.setVisibility(View.VISIBLE);

    }


    /**
     * Keeps the visible view in step with each navigation and filters pages by substrings of their
     * URL.
     */
    class HtmlViewerClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded for every page start, before any network or address check.
            lastUrl = url;
            // Created only while the field is null. 1 * 60 * 1000 gives a 60,000 ms span with
            // 1,000 ms ticks.
            if (reloadTimer == null) {
                reloadTimer = new MyReloadTimer(1 * 60 * 1000, 1000);
                reloadTimer.start();
            }
            if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerFeedBack.this)) {
                // Only pages from known domains are shown; others get the alert view
                if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca") || url.contains("policies")) {

                    // Example: a start of that exact address, in any letter case, calls finish().
                    // Any other allowed page shows the loader, which onPageFinished or
                    // onReceivedError later hides.
                    if(url.equalsIgnoreCase(REDIRECT_URL)){
                        finish();
                    }else{
                        super.onPageStarted(view, url, favicon);
                        showLoader(getResources().getString(R.string.Loading), true);

                    }


                } else {
                    // A disallowed address hides both the page and the error panel and shows only
                    // the alert text.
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
         * Uses the older int-code signature. Connection-type descriptions set TimeOutError and
         * reload mURl when a timer exists and isRunning is true. Any description containing "ERR_"
         * then shows the error panel; for example, "net::ERR_CONNECTION_REFUSED" does both. Other
         * text shows the alert instead.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("Error Desc", description);
            if (description.contains("ERR_NAME_NOT_RESOLVED")
                    || description.contains("ERR_CONNECTION_TIMED_OUT")
                    || description.contains("ERR_INTERNET_DISCONNECTED")
                    || description.contains("ERR_CONNECTION_REFUSED")
                    || description.contains("ERR_TIMED_OUT")
                    || description.contains("ERR_CONNECTION_CLOSED")) {
                TimeOutError = true;
                if (reloadTimer != null && isRunning)
                    loadUrl();
            }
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
            // The flag is cleared after use, so only the page that follows a connection error
            // shows the error panel.
            if (TimeOutError) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                TimeOutError = false;
            } else {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerFeedBack.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);

                    // Uses the same terms as onPageStarted. Each term is listed in lower case and
                    // upper case only, so a mixed-case spelling matches neither and shows the
                    // alert.
                    if (url.contains("obrerex") || url.contains("jetairway") || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA") || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca") || url.contains("policies")) {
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
            // Runs on every branch, so the loader shown at page start is always removed.
            hideLoader();
        }

        /**
         * Always returns true, so the WebView never navigates on its own. Allowed links are loaded
         * explicitly with view.loadUrl.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "isib=true", in any case, opens in an external viewer in a new
            // task, even when offline.
            if (url.toString().toLowerCase().contains("isib=true")) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.setData(Uri.parse(url));
                startActivity(in);
            } else if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerFeedBack.this)) {
                htmlViewer.setVisibility(View.VISIBLE);
                llnetworkerror.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);

                // ACTION_DIAL only fills in the number in the dialer. A missing dialer is logged
                // rather than thrown.
                if (url.startsWith("tel:")) {

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("Dial", "No dialer available");
                    }

                } else if (url.startsWith("mailto:")) {

                    try {

                        String urlLink = url.replaceFirst("mailto:", "");
                        urlLink = urlLink.trim();
                        LogUtils.errorLog("urlLink", "" + urlLink);
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[]{urlLink});
                        startActivity(i);
                    } catch (Exception email) {

                    }

                } else {
                    // The cache is cleared before each in-page navigation so the cache-first mode
                    // does not serve an old copy.
                    if (view != null) {
                        view.clearCache(true);
                    }
                    // Only links accepted by NetworkUtility.isAirlineSite load in this view;
                    // others show the alert text.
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
            return true;
        }

        /**
         * Hides the loader and passes the pending handler to showCertificateErrorDialog, which
         * decides how the load continues.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoader();
            showCertificateErrorDialog(HtmlViewerFeedBack.this, handler, error);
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
                // Not a URL: treat the value as inline HTML content
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                // Because mURl now holds the replaced text, a retry passes that text through
                // replaceChar again.
                htmlViewer.loadData(mURl, "text/html", "UTF-8");

            }

        }

    }


    /**
     * Steps back through page history first. Only at the first page does it finish and call
     * getDashboardData(0).
     */
    @Override
    public void onBackPressed() {

        if (htmlViewer.canGoBack()) {
            htmlViewer.goBack();
        } else {
            finish();
            getDashboardData(0);

        }

    }

    /**
     * Shows the logo while the side drawer is open and the title otherwise, then records a screen
     * view with the push-analytics event and with the tracker when one is set.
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
        CustomEvent.Builder builder = new CustomEvent.Builder("Feedback");
        UAirship.shared().getAnalytics().addEvent(builder.create());
        if (mGaTracker != null) {
            mGaTracker.setScreenName("Feedback");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }



    /**
     * Single-Uri callback filled by the openFileChooser overloads and answered on the pre-Lollipop
     * branch of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;


    /**
     * Multi-Uri callback filled by onShowFileChooser. Holding at most one keeps a new request from
     * leaving an old one unanswered.
     */
    public ValueCallback<Uri[]> uploadMessage;




    /**
     * The SDK level decides which callback is served: Lollipop and later only answer
     * REQUEST_SELECT_FILE, and older versions only answer FILECHOOSER_RESULTCODE. Each callback is
     * cleared after delivery so it is answered once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns a cancelled or empty result into null, which tells the page
                // that no file was chosen.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                // The result is null when the pick was cancelled or returned no intent; otherwise
                // it is the chosen file's Uri.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }




}
