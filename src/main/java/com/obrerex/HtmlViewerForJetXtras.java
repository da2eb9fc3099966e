/*
 * Shows either a web page or an HTML string, passed in the launching intent, inside a WebView, and
 * toggles which of three views is visible: the page, a network-error panel with a retry button, or
 * an alert text. initialize builds the layout, configures the WebView, reads the "cms_url",
 * "cms_title" and "isDahboard" extras, and calls loadUrl only when a connection is available. The
 * inner HtmlViewerClient then handles every navigation. Page start and finish check connectivity
 * and a substring whitelist on the URL, load errors switch to the error panel or the alert, and
 * link clicks go to the dialer, an email app, an outside app or back into the WebView. Back
 * navigation walks the WebView history before closing.
 */
package com.obrerex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.common.AppConstants;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class HtmlViewerForJetXtras extends BaseActivity {

    private LinearLayout llWebView, llnetworkerror;
    private WebView htmlViewer;
    // Reaching this URL closes the screen instead of loading it
    public static final String REDIRECT_URL = "http://uat.vendor.example/mobile/";
    /**
     * Defaults to false and is set only when the "isDahboard" extra is present; it picks the home
     * icon or the back icon for btnLeft.
     */
    private boolean isDashboard;
    /**
     * Holds either a URL or raw HTML; it becomes null if the "cms_url" extra is absent, which
     * loadUrl guards against, and in the HTML case loadUrl replaces it with the replaceChar
     * result.
     */
    private String mURl = "";
    private String mTitle = "";
    private boolean showHome;
    /**
     * Set by onReceivedError for connection-type failures and read and cleared by the next
     * onPageFinished, which then shows the error panel instead of the page.
     */
    private boolean TimeOutError = false;
    private Button btntryagain;
    private TextView tv_header_networkerror,tv_networkerror,tvAlert;
    private String lastUrl = "";

    @Override
    public void initialize() {

        // Inflated without a parent, so the layout params are given explicitly when the view is
        // added to llBody to make it fill the body.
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

        // btnHomeClick is hidden at this point but still gets a listener: it steps back through
        // the WebView history, or finishes when there is none, without the dashboard call that
        // onBackPressed makes.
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


        // Found through the activity only after llWebView has been added to llBody above.
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        // onPageFinished syncs cookies through CookieSyncManager, which needs its instance first.
        CookieSyncManager.createInstance(this);
        // Remote debugging of page contents is switched on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // With multiple windows supported, links that ask for a new window reach onCreateWindow
        // below instead of navigating in place.
        htmlViewer.getSettings().setSupportMultipleWindows(true);

        htmlViewer.setWebChromeClient(new WebChromeClient() {
                                          @Override
                                          public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                                              // requestFocusNodeHref fills this message's data
                                              // with the focused link under "url"; that link is
                                              // opened by an outside app, and the default
                                              // onCreateWindow returns false, so no WebView window
                                              // is ever created.
                                              Message href = view.getHandler().obtainMessage();
                                              view.requestFocusNodeHref(href);
                                              String url = href.getData().getString("url");
                                              Context context = view.getContext();
                                              if (url != null) {

                                                  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                  context.startActivity(browserIntent);
                                              } else {
                                                  Toast.makeText(context, "URL Not Found!", Toast.LENGTH_SHORT).show();
                                              }
                                              return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                                          }

                                          @Override
                                          public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                                              return super.onJsAlert(view, url, message, result);
                                          }
                                      }
        );

        htmlViewer.setWebViewClient(new HtmlViewerClient());

        // Sets a 2 MB application cache in the app's cache directory; LOAD_CACHE_ELSE_NETWORK uses
        // cached resources whenever they exist, even expired ones.
        htmlViewer.getSettings().setAppCacheMaxSize(2 * 1024 * 1024); // 2MB
        htmlViewer.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        htmlViewer.getSettings().setSupportZoom(false);
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Replaces the whole default user agent with a fixed string instead of appending to it.
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);
        // Extras are read before the first load because loadUrl depends on mURl; without extras
        // mURl stays "" and, on the load path, goes through the HTML branch.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            if (bundle.containsKey("isDahboard"))
                isDashboard = bundle.getBoolean("isDahboard");

            showURLToast(mURl);
        }

        // isDashboard only changes the left button's icon; the back behaviour stays the same.
        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }

        // The first load happens only when a connection exists; otherwise the error panel waits
        // for the retry button, which repeats this check.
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
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetXtras.this)) {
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

        // Logs the page title as an event and a fixed "JetXtras" event, once per initialize.
        logger.logEvent(mTitle);
        mFirebaseAnalytics.logEvent("JetXtras", null);
        btnOnClick.setVisibility(View.VISIBLE);

    }

    /**
     * Goes back through the WebView history first; when that is empty, it closes the screen and
     * calls getDashboardData with 0.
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

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the logo while the drawer is open and the title otherwise, and skips both when
        // llMain is null.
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

        // Each resume sends an Urban Airship custom event and, when a tracker exists, a Google
        // Analytics screen view, so returning to the screen counts again.
        CustomEvent.Builder event = new CustomEvent.Builder("JetXtras");
        UAirship.shared().getAnalytics().addEvent(event.create());

        if (mGaTracker != null) {
            mGaTracker.setScreenName("JetXtras");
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
                // Not a URL: treat the value as HTML content
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }

    }

    /**
     * Reports whether WRITE_EXTERNAL_STORAGE is currently granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {
        // Request code 101 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 101 is handled here, reading the first grant result; any other code is passed
        // to the superclass.
        switch (requestCode) {
            case 101:

                if (grantResults[0] == PERMISSION_GRANTED) {

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Runs inside the activity and changes its views and fields directly, so each callback decides
     * which of the page, the error panel or the alert is shown for the current load.
     */
    class HtmlViewerClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            lastUrl = url;
            // The timer is created and started only on the first page start, with the arguments
            // 60000 and 1000, and later page starts reuse it.
            if (reloadTimer == null) {
                reloadTimer = new HtmlViewerForJetXtras.MyReloadTimer(Long.parseLong("60000"), Long.parseLong("1000"));
                reloadTimer.start();
            }
            // Connectivity is checked again for every page start, since a redirect or link can
            // begin after the connection drops.
            if (!NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetXtras.this)) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
            } else {
                // Only allowed URLs are shown; any other URL shows the alert
                if (url.toLowerCase().contains("obrerex") || url.contains("ObreRex") || url.contains("Obrerex") || url.toLowerCase().contains("jetairway")
                        || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA")
                        || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca") || url.contains("policies")) {

                    // Some whitelist terms are checked on the lowercased URL and others only as
                    // written. A URL holding "OBREREX" passes, but one whose only match would be
                    // "Policies" fails, because "policies" is matched case-sensitively.
                    if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                        super.onPageStarted(view, url, favicon);
                        showLoader(getResources().getString(R.string.Loading), true);
                    } else {
                        finish();
                    }
                }
                else {
                    // The load is not stopped here; onPageFinished repeats the whitelist check and
                    // keeps the alert shown.
                    llnetworkerror.setVisibility(View.GONE);
                    htmlViewer.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Descriptions naming connection failures set TimeOutError and, while reloadTimer exists
         * and isRunning holds, retry by reloading mURl rather than failingUrl.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("Error Desc", description);
            if (description.contains("ERR_NAME_NOT_RESOLVED") || description.contains("ERR_CONNECTION_TIMED_OUT") ||
                    description.contains("ERR_INTERNET_DISCONNECTED") || description.contains("ERR_CONNECTION_REFUSED") ||
                    description.contains("ERR_TIMED_OUT") || description.contains("ERR_CONNECTION_CLOSED")) {
                TimeOutError = true;
                if (reloadTimer != null) {
                    if (isRunning) {
                        loadUrl();
                    }
                }
            }
            // "net::ERR_SSL_PROTOCOL_ERROR", for example, is not in the list above, so
            // TimeOutError stays false, but it contains "ERR_" and still shows the error panel;
            // descriptions without "ERR_" show the alert.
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

            // When onPageFinished follows a connection error, the flag keeps the error panel
            // showing instead of letting the connected branch reveal a failed page, and clearing
            // it lets the next load show normally.
            if (TimeOutError) {
                llnetworkerror.setVisibility(View.VISIBLE);
                htmlViewer.setVisibility(View.GONE);
                tvAlert.setVisibility(View.GONE);
                TimeOutError = false;
            } else {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetXtras.this)) {
                    // Cookies set by the page are synced to storage before the page is shown.
                    CookieSyncManager.getInstance().sync();
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);

                    // Same whitelist as onPageStarted, checked again because a non-matching page
                    // has still loaded behind the alert.
                    if (url.toLowerCase().contains("obrerex") || url.contains("ObreRex") || url.contains("Obrerex") || url.toLowerCase().contains("jetairway")
                            || url.contains("CITRUS") || url.contains("IATA") || url.contains("DGCA")
                            || url.contains("jetprivilege") || url.contains("citrus") || url.contains("iata") || url.contains("dgca") || url.contains("policies")) {
                        super.onPageFinished(view, url);
                    }
                    else {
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
            // The loader is hidden on every path, matching showLoader in onPageStarted.
            hideLoader();

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }


        /**
         * Always returns true, so the WebView never follows a link by itself. Allowed web links
         * are reloaded through view.loadUrl, and the others are handed to outside apps or replaced
         * by the alert. "isib=true" anywhere in the URL, in any case, sends the link to an outside
         * app in a new task before any connectivity check.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toString().toLowerCase().contains("isib=true")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForJetXtras.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.GONE);


                    if (url.startsWith("tel:")) {
                        // ACTION_DIAL only opens the dialer with the number filled in, and a
                        // missing dialer is logged instead of crashing.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("Dial", "No dialer available");
                        }
                    } else if (url.startsWith("mailto:")) {
                        try {
                            // Only the leading "mailto:" is removed and the rest is trimmed, so
                            // the recipient array holds one entry with everything after the
                            // prefix. Any failure, including no app handling the intent, is
                            // ignored.
                            String urlLink = url.replaceFirst("mailto:", "");
                            urlLink = urlLink.trim();
                            LogUtils.errorLog("urlLink", "" + urlLink);
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[]{urlLink});
                            startActivity(i);
                        } catch (Exception ex) {
                        }
                    } else {
                        if (view != null) {
                            // clearCache(true) also deletes disk files, so each in-app navigation
                            // fetches fresh rather than using the cache set up in initialize.
                            view.clearCache(true);
                        }
                        // Only URLs that pass NetworkUtility.isAirlineSite are loaded; others show
                        // the alert and the current page is hidden.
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
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The loader is hidden first because the load stays paused until the handler passed to
            // showCertificateErrorDialog decides whether it continues.
            hideLoader();
            showCertificateErrorDialog(HtmlViewerForJetXtras.this, handler, error);
        }
    }

}
