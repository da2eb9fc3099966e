/*
 * Shows either a web page or an inline HTML string in a WebView inside the base activity's body,
 * under the header title "Activity Details". initialize builds the layout and configures the
 * WebView, reads the URL and flags from the intent extras, picks the left button image, and then
 * calls loadUrl. The inner client shows a loader while a page loads and closes the screen when the
 * redirect address comes up. It also hands isib=true, tel: and mailto: links to other apps and
 * loads every other link in place. The header home button steps back through WebView history,
 * while the back key jumps to the dashboard.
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

public class HtmlViewerActivityDetails extends BaseActivity {
	private WebView htmlViewer;
	private String mURl = "";
	private String mTitle = "";
	private boolean isDashboard = false;

	private LinearLayout llWebView;

	private boolean showHome;

	public boolean isDrawer = false;

	/**
	 * When a page starts loading at this address (compared ignoring case), the activity finishes
	 * instead of showing it.
	 */
	public static final String REDIRECT_URL = "http://uat.vendor.example/mobile/";

	@Override
	public void initialize() {
		llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout,
				null);
		llBody.addView(llWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		btnRight.setVisibility(View.GONE);
		llRight.setVisibility(View.INVISIBLE);
		btnRight.setClickable(false);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);

		// Each tap goes back one page in WebView history, and the activity closes only when no
		// history is left; htmlViewer is assigned below, before any tap can happen.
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
		htmlViewer.setWebViewClient(new HtmlViewerClient());
		htmlViewer.getSettings().setDomStorageEnabled(true);
		// 3145728 bytes is 3 × 1024 × 1024, a 3 MB application cache kept under the app's cache
		// directory.
		htmlViewer.getSettings().setAppCacheMaxSize(3145728);
		htmlViewer.getSettings().setAppCachePath(
				getApplicationContext().getCacheDir().getAbsolutePath());
		htmlViewer.getSettings().setAllowFileAccess(false);
		htmlViewer.getSettings().setAppCacheEnabled(true);

		// Cached resources are used when present, even if expired; loadUrl clears the cache before
		// network loads, so those loads still go to the network.
		htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		htmlViewer.getSettings().setJavaScriptEnabled(true);

		// this line swt to make the vertical scrollbar hide in the default
		// webview
		htmlViewer.setVerticalScrollBarEnabled(false);
		// With no extras, mURl stays "", and loadUrl treats it as inline HTML. If extras exist but
		// lack cms_url, getString returns null and loadUrl loads nothing.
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

		// A screen opened from the dashboard shows a home icon; otherwise it shows a back icon.
		if (!isDashboard) {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.base_back_click));
		} else {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.home_click));
		}

		// Must run after the extras are read and htmlViewer is configured, because it reads mURl
		// and uses htmlViewer.
		loadUrl();
		tvTitleNew.setText("Activity Details");
		logger.logEvent("Activity Details");
		mFirebaseAnalytics.logEvent("Activity Details", null);
	}

	private void showDrawer() {
		if (isDrawer) {
			isDrawer = false;
			llMain.closeDrawer(listview);
			ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);
		} else {
			llMain.openDrawer(listview);
			ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);
		}
	}

	/**
	 * The back key skips WebView history entirely and goes to the dashboard data with argument 0,
	 * unlike the home button.
	 */
	@Override
	public void onBackPressed() {

		getDashboardData(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		selecteTab = 21;
		// The logo and icon are hidden whether or not the drawer is open.
		if (llMain != null) {
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);
			}

		}
		// Screen-view analytics are sent on every resume, not only on first creation; the Google
		// Analytics hit is sent only when a tracker exists.
		CustomEvent.Builder builder = new CustomEvent.Builder("Activity Details");
		UAirship.shared().getAnalytics().addEvent(builder.create());

		if (!LogUtils.isInDevelopment) {

		}

		if (mGaTracker != null) {
			mGaTracker.setScreenName("Activity Details");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	}

	public void loadUrl() {
		if (null != mURl) {
			if (mURl.startsWith("http")) {
				if (htmlViewer != null) {
					htmlViewer.clearCache(true);

				}
				htmlViewer.loadUrl(mURl);
			} else if (mURl.startsWith("www.")) {
				if (htmlViewer != null)
					htmlViewer.clearCache(true);

				htmlViewer.loadUrl("http://" + mURl);
			} else {
				mURl = replaceChar(mURl);
				LogUtils.errorLog("my news url is", mURl.toString());
				htmlViewer.loadData(mURl, "text/html", "UTF-8");
			}
		}
	}

	class HtmlViewerClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Without a network, no loader is shown and the redirect address is not checked, so
			// the page start goes unhandled here.
			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerActivityDetails.this)) {
				if (!url.equalsIgnoreCase(REDIRECT_URL)) {
					super.onPageStarted(view, url, favicon);

					showLoader(getResources().getString(R.string.Loading), true);

				} else {
					finish();
				}
			}
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("Error Desc", description);

			// Any load error replaces the content with the error page bundled in raw resources.
			htmlViewer.loadUrl("file:///android_res/raw/error.html");

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This pairs with the showLoader call in onPageStarted to dismiss the loading
			// indicator.
			hideLoader();

		}

		/**
		 * Every path returns true, so the WebView never follows a link by itself, and links meant
		 * to show here are loaded explicitly. The check is lowercased, so "ISIB=TRUE" also matches
		 * and opens externally even when offline.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.toString().toLowerCase().contains("isib=true")) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else {
				if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerActivityDetails.this)) {
					if (url.startsWith("tel:")) {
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
							String urlLink = url.replaceFirst("mailto:", "");
							urlLink = urlLink.trim();
							LogUtils.errorLog("urlLink", "" + urlLink);
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[] { urlLink });
							startActivity(i);
						} catch (Exception e) {

						}
					} else {
						if (view != null) {
							view.clearCache(true);
						}

						view.loadUrl(url);
					}
				} else {
					// When offline, the link is not followed and an error dialog is shown instead.
					showDialog(HtmlViewerActivityDetails.this, getResources().getString(R.string.Error),
							(getResources().getString(R.string.NoNetworkAvailable)));

				}
			}
			return true;

		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// The loader is hidden first so the certificate dialog stays visible; the handler is
			// passed on, so that dialog's code decides how the request continues.
			hideLoader();
			showCertificateErrorDialog(HtmlViewerActivityDetails.this, handler,
					error);
		}

	}

}
