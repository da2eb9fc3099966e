/*
 * Shows one content page or HTML string from the launching intent and opens every ordinary link
 * tapped on it in a new HtmlViewer, so this screen never leaves its content. initialize builds the
 * body, reads cms_url, cms_title, showHome and isDahboard, styles the left button and starts the
 * load. HtmlViewerClient then drives the loader, switches the header between the home and on-click
 * buttons by web history, and routes links. Both the system back key and the home button go back
 * in history first and finish only when no page is left.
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
import android.widget.LinearLayout;

import com.obrerex.utilities.LogUtils;

public class HtmlViewerAboutJetPrevilage extends BaseActivity {

    /**
     * When a load starts on this address, ignoring case, the screen closes instead of showing it.
     */
    public static final String REDIRECT_URL = "http://uat.vendor.example/MobileApp/";
    private String mURl = "";
    private String mTitle = "";
    private LinearLayout llWebView;
    private WebView htmlViewer;


    private boolean showHome;

    /**
     * Filled from the extra spelled isDahboard; it chooses home_click over base_back_click for the
     * left button, both at start and after a page finishes without history.
     */
    private boolean isDashboard;

    @Override
    public void initialize() {
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        // The left button is shown and enabled from the start; later page loads only change its
        // style and visibility.
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);

        // Here the home button acts like back: it returns one page in web history and finishes
        // only when none is left.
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

        // The view is looked up only after the inflated layout is added to llBody, because
        // findViewById searches the activity's attached view tree.
        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        htmlViewer.setWebViewClient(new HtmlViewerClient());
        htmlViewer.getSettings().setUserAgentString("ExampleAir");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);

        // A missing extras bundle leaves the URL and title empty and both flags false.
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

        }


        if (!isDashboard) {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
        } else {
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }

        if (mURl != null) {

            if (mURl.startsWith("http")) {
                if (htmlViewer != null) {
                    // Cache and disk files are cleared before each URL load, so no old copy is
                    // shown.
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
        tvTitleNew.setText(mTitle);
        logger.logEvent(mTitle);
        // Logged under a fixed name whatever the title is.
        mFirebaseAnalytics.logEvent("About ExampleRewards", null);


    }

    @Override
    public void onBackPressed() {

        if (htmlViewer.canGoBack()) {
            htmlViewer.goBack();
        } else {
            finish();
        }

    }

    class HtmlViewerClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // Any other page start shows the loader, which onPageFinished or onReceivedSslError
            // hides.
            if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                super.onPageStarted(view, url, favicon);
                showLoader(getResources().getString(R.string.Loading), true);
            } else {

                finish();

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // With history, the left button takes the back style and the home button appears to go
            // back a page, while the on-click button and the icon row are hidden.
            if (htmlViewer.canGoBack()) {
                btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft1.setVisibility(View.VISIBLE);
                btnLeft.setClickable(true);

                btnOnClick.setVisibility(View.GONE);
                btnHomeClick.setVisibility(View.VISIBLE);
                llJetIcon.setVisibility(View.GONE);

            } else {

                // Without history, the left button style follows isDashboard and the on-click
                // button replaces the home button.
                if (isDashboard) {
                    btnLeft.setBackground(getDrawable(R.drawable.home_click));
                } else {
                    btnLeft.setBackground(getDrawable(R.drawable.base_back_click));
                }

                btnOnClick.setVisibility(View.VISIBLE);
                btnHomeClick.setVisibility(View.GONE);
                llJetIcon.setVisibility(View.GONE);

            }

            hideLoader();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the web view never follows a tapped link itself.
            if (url.startsWith("tel:")) { //mobile number
                mFirebaseAnalytics.logEvent("tel", null);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can dial, the tap is only logged.
                    Log.e("Dial", "No dialer available");
                }
            } else if (url.startsWith("mailto:")) {
                try {
                    mFirebaseAnalytics.logEvent("mail_to", null);
                    // Only the leading mailto: is removed and the rest is trimmed, so mailto:name
                    // gives the recipient name.
                    String urlLink = url.replaceFirst("mailto:", "");
                    urlLink = urlLink.trim();
                    LogUtils.errorLog("urlLink", "" + urlLink);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[]{urlLink});
                    startActivity(i);
                } catch (Exception e) {
                }
            } else {
                // Other links open in a new HtmlViewer titled Special Offers with isDahboard true,
                // so its left button starts with home_click. showHome and isRightArrow are not
                // sent, so that screen keeps its header buttons.
                Intent intent = new Intent(HtmlViewerAboutJetPrevilage.this, HtmlViewer.class);
                intent.putExtra("cms_title", "Special Offers");
                intent.putExtra("isDahboard", true);
                intent.putExtra("cms_url", url);
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Hides the loader before the base activity's certificate dialog takes the handler and
            // the error.
            hideLoader();

            showCertificateErrorDialog(HtmlViewerAboutJetPrevilage.this, handler, error);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The image visibility is the same in both drawer states: hidden whenever llMain exists.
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


}
