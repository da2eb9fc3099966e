/*
 * Shows a web page from AppConstants.JetUberUrl inside the base activity's body, with location
 * access gated behind the fine location permission on API 23 and later. initialize inflates and
 * attaches the layout, then either calls initializeControls at once or leaves it to
 * onRequestPermissionsResult once the user answers the permission dialog; a denial shows a toast
 * and finishes. initializeControls configures the WebView, reads the intent extras, and either
 * loads the page or shows the network error panel. The try again button goes through loadUrl,
 * which uses the cms_url extra instead. Back presses walk the WebView history before leaving.
 */
package com.obrerex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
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

import java.util.ArrayList;

public class HtmlViewerJetUber extends BaseActivity {


    private LinearLayout llWebView;
    private String mURl = "";
    private String mTitle = "";
    public static final String REDIRECT_URL = "http://uat.appvendor.example/JetMobile/";
    private boolean showHome;
    private boolean isDashboard;

    private WebView htmlViewer;
    private TextView tv_header_networkerror, tv_networkerror, tvAlert;
    private LinearLayout llnetworkerror;
    private Button btntryagain;


    @Override
    public void initialize() {

        // Inflated without a parent, then attached to llBody with fill-parent params so the error
        // views and WebView can be found within it.
        llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);

        llBody.addView(llWebView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // On API 23+ without fine location this returns false after requesting it, so htmlViewer
        // stays unset until onRequestPermissionsResult calls initializeControls.
        if (checkPermissionUber()) {
            initializeControls();
        }

        // The header buttons are set the same way whether or not the controls were initialized
        // yet.
        btnRight.setVisibility(View.GONE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);
        btnLeft.setVisibility(View.GONE);
        btnLeft.setClickable(false);
        btnHomeClick.setVisibility(View.GONE);
        btnOnClick.setVisibility(View.VISIBLE);
        ivMenuSide.setVisibility(View.VISIBLE);

    }

    /**
     * Needs llWebView already attached, because the WebView is found through the activity's
     * findViewById rather than through llWebView.
     */
    private void initializeControls() {
        llnetworkerror = (LinearLayout) llWebView
                .findViewById(R.id.llnetworkerror);
        btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
        tv_header_networkerror = (TextView) llWebView
                .findViewById(R.id.tv_header_networkerror);
        tv_networkerror = (TextView) llWebView
                .findViewById(R.id.tv_networkerror);
        tvAlert = (TextView) llWebView.findViewById(R.id.tvAlert);

        tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());


        htmlViewer = (WebView) findViewById(R.id.htmlViewer);

        htmlViewer.setScrollBarSize(0);
        // The app cache is capped at 1024 * 1024 * 2 = 2,097,152 bytes, stored under the app cache
        // directory.
        htmlViewer.getSettings().setAppCacheMaxSize(1024 * 1024 * 2);
        htmlViewer.getSettings().setAppCachePath(
                getApplicationContext().getCacheDir().getAbsolutePath());
        htmlViewer.getSettings().setSupportZoom(false);
        htmlViewer.getSettings().setAllowFileAccess(true);
        htmlViewer.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even if stale and hits the network only
        // when nothing is cached.
        htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Replaces the whole user agent string rather than appending to the default one.
        htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);
        htmlViewer.getSettings().setGeolocationEnabled(true);
        htmlViewer.setVerticalScrollBarEnabled(false);
        htmlViewer.setWebViewClient(new WebViewController());
        htmlViewer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                String allowedHost = Uri.parse(AppConstants.JetUberUrl).getHost();
                boolean allow = allowedHost != null && origin != null
                        && allowedHost.equalsIgnoreCase(Uri.parse(origin).getHost());
                callback.invoke(origin, allow, false);
            }
        });


        // The flag is read under the key "isDahboard" exactly as spelled; if it is absent,
        // isDashboard stays false and the back drawable is chosen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mURl = bundle.getString("cms_url");
            mTitle = bundle.getString("cms_title");
            if (bundle.containsKey("isDahboard"))
                isDashboard = bundle.getBoolean("isDahboard");

        }
        if (!isDashboard)
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.base_back_click));
        else
            btnLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.home_click));

        // The first load always uses AppConstants.JetUberUrl, not the cms_url extra.
        if (NetworkUtility
                .isNetworkConnectionAvailable(HtmlViewerJetUber.this)) {
            htmlViewer.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
            htmlViewer.loadUrl(AppConstants.JetUberUrl);
        } else {
            llnetworkerror.setVisibility(View.VISIBLE);
            htmlViewer.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
        }


        // Retrying calls loadUrl, which loads mURl from the extras rather than the configured
        // page.
        btntryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkUtility
                        .isNetworkConnectionAvailable(HtmlViewerJetUber.this)) {
                    htmlViewer.setVisibility(View.VISIBLE);
                    llnetworkerror.setVisibility(View.GONE);
                    loadUrl();
                } else {
                    llnetworkerror.setVisibility(View.VISIBLE);
                    htmlViewer.setVisibility(View.GONE);
                }
            }
        });
        // mTitle is whatever the cms_title extra held, and can be null when the extras lack it.
        tvTitleNew.setText(mTitle);
        logger.logEvent(mTitle);
        mFirebaseAnalytics.logEvent("Book an Uber", null);
        btnOnClick.setVisibility(View.VISIBLE);


    }

    /**
     * Every page start, redirects included, shows the loader and every finish hides it, so the
     * loader follows the most recent navigation.
     */
    public class WebViewController extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoader(getResources().getString(R.string.Loading), true);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoader();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the clicked link in this same WebView so navigation stays inside the activity.
            view.loadUrl(url);
            return false;
        }

    }

    @Override
    public void onBackPressed() {
        // At the first history entry the activity finishes and getDashboardData(0) is called.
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
        // The drawer state picks what the header shows: the logo while the drawer is open, the
        // title otherwise.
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

        // Runs on every resume, so each return to the screen sends one custom event and, when the
        // tracker exists, one screen view.
        CustomEvent.Builder builder = new CustomEvent.Builder("Jet Previlege");
        UAirship.shared().getAnalytics()
                .addEvent(builder.create());
        if (mGaTracker != null) {
            mGaTracker.setScreenName("Jet Previlege");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void loadUrl() {
        htmlViewer.setVisibility(View.VISIBLE);
        llnetworkerror.setVisibility(View.GONE);
        if (mURl != null) {
            if (mURl.startsWith("http")) {
                htmlViewer.loadUrl(mURl);
            } else if (mURl.startsWith("www.")) {
                htmlViewer.loadUrl("http://" + mURl);
            } else {
                // Not a URL: treat the value as inline HTML content
                mURl = replaceChar(mURl);
                LogUtils.errorLog("my news url is", mURl.toString());
                htmlViewer.loadData(mURl, "text/html", "UTF-8");
            }
        }
    }

    /**
     * Returns true when no request is needed, that is below API 23 or when fine location is
     * already granted; returns false after starting a request.
     */
    public boolean checkPermissionUber() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionList = new ArrayList<String>();

            if (ContextCompat.checkSelfPermission(HtmlViewerJetUber.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }


            // The list holds at most one entry here; it is copied into an array because
            // requestPermissions takes a String array.
            if (permissionList.size() > 0) {
                int size1 = permissionList.size();
                String[] permissionArray = new String[size1];
                for (int counter = 0; counter < size1; counter++) {
                    permissionArray[counter] = permissionList.get(counter);
                }
                //Show Request Permission Dialog
                ActivityCompat.requestPermissions(HtmlViewerJetUber.this, permissionArray, PERMISSIONS_UBER);
                return false;
            } else {
                return true;
            }

        } else
            return true;


    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final private int PERMISSIONS_UBER = 124;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_UBER:
                // Only the first result is checked; an empty result array, as when the dialog is
                // cancelled, counts as a denial and finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initializeControls();

                } else {
                    Toast.makeText(HtmlViewerJetUber.this, "Allow Location Access by editing App Permissions from Settings.", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;


        }


    }


}
