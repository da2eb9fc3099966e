/*
 * Shows special-offer content from the launching Intent's extras in a WebView added to the base
 * layout's body, and loads it at once without checking connectivity. loadUrlData can instead fetch
 * an XML document on a background thread, parse it with TestXMLHandler, and on the UI thread
 * replace mURl and call loadUrl when the handler yields a String. HtmlViewerClient closes the
 * screen at REDIRECT_URL and replaces any failed page with a bundled error page. It also sets the
 * header buttons according to whether WebView history exists. Tapped links are handled here: tel
 * links dial, mailto links compose, and all others reload in the same view.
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

import com.obrerex.parsers.TestXMLHandler;
import com.obrerex.utilities.LogUtils;
import com.obrerex.webaccess.HttpHelper;
import com.obrerex.webaccess.ServiceURLs;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Relies on fields inherited from BaseActivity, such as llBody, inflater, btnLeft, btnOnClick and
 * llJetIcon.
 */
public class HtmlViewerSpecialOffers extends BaseActivity {
    private WebView htmlViewer;
    private String mURl = "";
    private String mTitle = "";
    private LinearLayout llWebView;
    private boolean isDashboard;
    private boolean showHome;
    /**
     * onPageStarted finishes the activity when a page start matches this URL, ignoring case.
     */
    public final static String REDIRECT_URL = "http://uat.portal.example/JetMobile/";

    @Override
    public void initialize() {

        // Inflated with no parent; the MATCH_PARENT params are given at addView.
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        // Goes back through WebView history when possible and closes the activity otherwise.
        btnHomeClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (htmlViewer.canGoBack()) {
                    htmlViewer.goBack();
                } else {
                    finish();
                }
            }
        });

        // This lookup works only after llWebView has joined the activity's view tree through the
        // addView above.
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        htmlViewer.setWebViewClient(new HtmlViewerClient());
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        // The app cache is capped at 1024 * 1024 * 3 = 3,145,728 bytes.
        htmlViewer.getSettings().setAppCacheMaxSize(1024 * 1024 * 3);
        htmlViewer.getSettings().setAppCachePath(
                getApplicationContext().getCacheDir().getAbsolutePath());
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        // Stale cached copies are used before the network, so loadUrl clears the cache before
        // network loads.
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);

        // The keys must match the sender exactly, including "isDahboard". Without extras, mURl
        // stays empty and loadUrl passes that empty text to loadData.
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            if (bundle.containsKey("showHome")) {
                showHome = bundle.getBoolean("showHome");
            }
            if (bundle.containsKey("isDahboard")) {
                isDashboard = bundle.getBoolean("isDahboard");
            }
        }

        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.home_click));
        }

        // No connectivity check is made here; a failed load reaches onReceivedError, which shows
        // the error page.
        loadUrl();

        tvTitleNew.setText(mTitle);

        logger.logEvent(mTitle);
        mFirebaseAnalytics.logEvent("Special Offers", null);
    }

    /**
     * The network read and parse run off the UI thread. Any exception is printed and swallowed,
     * and the UI step still runs, so a failed fetch simply leaves mURl unchanged.
     */
    public void loadUrlData() {

        final TestXMLHandler testXMLHandler = new TestXMLHandler();

        new Thread(new Runnable() {

            public void run() {

                try {
                    InputStream ips = new HttpHelper()
                            .sendGETRequestForTestXML(ServiceURLs.withServiceBase("http://uat.portal.example/jetmw/data/staticXML/Webcontent.xml"));

                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // External general and parameter entities are turned off before the parser is
                    // built, so the fetched XML cannot pull in outside content through entity
                    // declarations.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser parser = factory.newSAXParser();

                    LogUtils.errorLog("JAServiceLog", "Parsing started");

                    parser.parse(ips, testXMLHandler);

                    LogUtils.errorLog("JAServiceLog", "Parsing completed");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The WebView and mURl are touched only on the UI thread. The new value is used
                // only when getData returns a String.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if ((testXMLHandler.getData() != null)
                                && testXMLHandler.getData() instanceof String) {
                            mURl = (String) testXMLHandler.getData();
                            loadUrl();
                        }
                    }
                });

            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        if (htmlViewer.canGoBack()) {
            htmlViewer.goBack();
        } else {
            finish();
        }

    }

    /**
     * Both branches hide the logo and the icon, so drawer state does not change the result.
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

    }

    class HtmlViewerClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // Reaching REDIRECT_URL closes the screen instead of showing that page.
            if (url
                    .equalsIgnoreCase(REDIRECT_URL)) {

                finish();
            } else {
                super.onPageStarted(view, url, favicon);

                showLoader(getResources().getString(R.string.Loading), true);

            }
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
            // Every load error, whatever its code, replaces the page with the app's raw error.html
            // resource.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("Error Desc", description);
            htmlViewer.loadUrl("file:///android_res/raw/error.html");
        }

        /**
         * With history, the header shows back-style controls. At the first page it restores the
         * dashboard or back drawable chosen from isDashboard.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {

            super.onPageFinished(view, url);

            if (htmlViewer.canGoBack()) {
                btnLeft.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.base_back_click));
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft1.setVisibility(View.VISIBLE);
                btnLeft.setClickable(true);
                btnOnClick.setVisibility(View.GONE);
                btnHomeClick.setVisibility(View.VISIBLE);
                llJetIcon.setVisibility(View.GONE);
            } else {
                if (isDashboard) {
                    btnLeft.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.home_click));
                } else {
                    btnLeft.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.base_back_click));
                }
                btnRight.setBackgroundResource(R.drawable.base_menu_click);
                btnOnClick.setVisibility(View.VISIBLE);
                btnHomeClick.setVisibility(View.GONE);
                llJetIcon.setVisibility(View.GONE);
            }

            hideLoader();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // tel links open the dialer with the number filled in. A missing dialer app is logged
            // and otherwise ignored.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("Dial", "No dialer available");
                }
            } else if (url.startsWith("mailto:")) {
                Intent i;
                try {
                    String urlLink = url.replaceFirst("mailto:", "");
                    urlLink = urlLink.trim();
                    LogUtils.errorLog("urlLink", urlLink + "");
                    i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL,
                            new String[]{urlLink});
                    startActivity(i);
                } catch (Exception localException) {

                }


            } else {

                // All other links load in this same WebView after its cache is cleared.
                if (view != null) {
                    view.clearCache(true);
                }
                view.loadUrl(url);

            }
            // Runs for every intercepted link. Returning true means the WebView never follows the
            // link itself, so all navigation goes through the branches above.
            getTagFromUrl(url);
            return true;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            hideLoader();
            showCertificateErrorDialog(HtmlViewerSpecialOffers.this, handler, error);
        }
    }

    /**
     * Takes the last "/" segment and keeps the text before its first dot; for example,
     * "/offers/Promo.html" gives "Promo". String.split drops trailing empty strings, so a URL
     * ending in "/" uses the segment before the slash. The name "SpecailOfferDetails1", in any
     * letter case, is mapped to a display label.
     */
    private String getTagFromUrl(final String url) {
        String strTag = "";
        final String[] strTags = url.split("/");
        if ((strTags != null) && (strTags.length > 0)) {

            // Get last element of array
            final String[] strSubTags = strTags[strTags.length - 1].split(
                    "\\.");
            if ((strSubTags != null) && (strSubTags.length > 0)) {
                strTag = strSubTags[0];
            }

        }
        if ((strTag != null) && strTag.equalsIgnoreCase("SpecailOfferDetails1")) {
            strTag = "Advance Purchase Fares";
        }
        return strTag;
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
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }
}
