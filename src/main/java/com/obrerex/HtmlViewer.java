/*
 * Shows either a web page or a raw HTML string in the body area that BaseActivity provides, chosen
 * by the extras of the launching intent. initialize inflates the web view layout and reads
 * cms_url, cms_title and the showHome, isRightArrow and isDahboard flags. It then styles the
 * header buttons and starts the load. The inner HtmlViewerClient handles later navigation: it
 * shows and hides the loader, restyles the left button by history, routes tel and mailto links to
 * other apps, and closes the screen when REDIRECT_URL starts loading. The system back key steps
 * through the web view's history before finishing.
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

public class HtmlViewer extends BaseActivity {

    /**
     * When a load starts on this address, compared ignoring case, the activity finishes instead of
     * showing the page.
     */
    public static final String REDIRECT_URL = "http://uat.vendor.example/MobileApp/";
    /**
     * Starts empty, but the cms_url extra replaces it and may be null when that key is absent; the
     * load step checks for null before use.
     */
    private String mURl = "";
    private String mTitle = "";
    private LinearLayout llWebView;
    private WebView htmlViewer;
    /**
     * Both flags default to false and only change through intent extras; when either is true, the
     * on-click button, the home button and the icon row are hidden.
     */
    private boolean showHome = false;
    private boolean isRightArrow = false;

    /**
     * Read from the extra spelled isDahboard; true selects the home_click drawable for the left
     * button, false selects base_back_click, both here and when a page finishes with no history.
     */
    private boolean isDashboard;

    @Override
    public void initialize() {
        // Inflated without a parent and then added to llBody at match-parent size, so the web view
        // fills the body.
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
        llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The right button is hidden and disabled, while its container is only made invisible and
        // so keeps its space in the header.
        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);

        // Unlike the system back key, the home button ignores web history and closes the activity
        // at once.
        btnHomeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        htmlViewer = (WebView) findViewById(R.id.htmlViewer);
        htmlViewer.setWebViewClient(new HtmlViewerClient());
        htmlViewer.getSettings().setUserAgentString("ExampleAir");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);

        // getExtras returns null when the intent has no extras, so every field keeps its initial
        // value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            // The containsKey guards leave a field at its initial value when its key is absent.
            if (bundle.containsKey("isRightArrow")) {
                isRightArrow = bundle.getBoolean("isRightArrow");
            }
            if (bundle.containsKey("showHome")) {
                showHome = bundle.getBoolean("showHome");
            }
            if (bundle.containsKey("isDahboard")) {
                isDashboard = bundle.getBoolean("isDahboard");
            }

        }

        if (showHome) {
            btnOnClick.setVisibility(View.GONE);
            btnHomeClick.setVisibility(View.GONE);
            llJetIcon.setVisibility(View.GONE);
        }


        if (!isDashboard) {
            btnLeft.setBackground(getDrawable(R.drawable.base_back_click));
        } else {
            btnLeft.setBackground(getDrawable(R.drawable.home_click));
        }

        if (mURl != null) {

            if (mURl.startsWith("http")) {
                if (htmlViewer != null) {
                    // clearCache(true) also removes disk files, so the URL is fetched without
                    // earlier cached copies.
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
        // The event name is fixed and does not depend on the title.
        mFirebaseAnalytics.logEvent("Special Offers", null);

        // Applied after the load has started, with the same effect as showHome.
        if (isRightArrow) {
            btnOnClick.setVisibility(View.GONE);
            btnHomeClick.setVisibility(View.GONE);
            llJetIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Back first pops the web view's own history, and the activity only finishes when no earlier
     * page is left.
     */
    @Override
    public void onBackPressed() {

        if (htmlViewer.canGoBack()) {
            htmlViewer.goBack();
        } else {
            finish();
        }

    }

    /**
     * Receives the load callbacks of htmlViewer; as an inner class it reads and changes the
     * activity's header views and fields directly.
     */
    class HtmlViewerClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {

            if (!url.equalsIgnoreCase(REDIRECT_URL)) {
                super.onPageStarted(view, url, favicon);
                // This loader stays up until onPageFinished or onReceivedSslError calls
                // hideLoader.
                showLoader(getResources().getString(R.string.Loading), true);
            } else {
                finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // With history, the left button always takes the back style and is shown and enabled.
            // Without history, it returns to the dashboard-dependent style.
            if (htmlViewer.canGoBack()) {
                btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft1.setVisibility(View.VISIBLE);
                btnLeft.setClickable(true);
            } else {
                if (isDashboard) {
                    btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
                } else {
                    btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
                }

                // Only the background changes; btnRight stays hidden and unclickable from
                // initialize.
                btnRight.setBackgroundResource(R.drawable.base_menu_click);
            }

            hideLoader();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true for every URL, so the web view never navigates by itself. tel links
            // open the dialer, mailto links open an email send intent, and every other URL is
            // loaded again here after clearing the cache.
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
                    // Removes only the first mailto: prefix and surrounding spaces, so mailto:name
                    // becomes name.
                    String urlLink = url.replaceFirst("mailto:", "");
                    urlLink = urlLink.trim();
                    LogUtils.errorLog("urlLink", "" + urlLink);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The rfc822 type limits the choice to apps that accept email messages; any
                    // exception from starting them is ignored.
                    i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[]{urlLink});
                    startActivity(i);
                } catch (Exception e) {
                }
            } else {
                if (view != null) {
                    view.clearCache(true);
                }
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoader();
            // The loader is hidden first, then the handler and error go to the base activity's
            // certificate dialog.
            showCertificateErrorDialog(HtmlViewer.this, handler, error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both drawer branches hide the same two images, so they are hidden on every resume
        // whenever llMain exists.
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
