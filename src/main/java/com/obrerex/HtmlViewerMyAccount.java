/*
 * Shows one page in a WebView inside the base activity's body, under the title My Profile.
 * initialize inflates the layout, sets up the WebView with HtmlViewerClient, reads the address or
 * markup from the launching intent's extras and only then calls loadUrl, so the extras are in
 * place before anything loads. HtmlViewerClient handles later navigation: it shows and hides the
 * base loader around each page, swaps in a bundled error page on failure, hands flagged, tel: and
 * mailto: links to other apps, and finishes the activity when the redirect address is reached.
 * onResume records this screen's tab index and sends an analytics event.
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

import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

public class HtmlViewerMyAccount extends BaseActivity {

	private String mURl = "", mTitle = "";

	private WebView htmlViewer;
	private LinearLayout llWebView;

	private boolean showHome;
	private boolean isDashboard = false;

	public boolean isDrawer = false;

	/**
	 * Each page that starts loading is compared with this case-insensitively; a match ends the
	 * activity instead of showing the page.
	 */
	public static final String REDIRECT_URL = "http://uat.app-vendor.example/mobile/";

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

		btnHomeClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home button steps back through the WebView's history first and closes the
				// activity only when there is no page left to go back to.
				if (htmlViewer.canGoBack())
					htmlViewer.goBack();
				else
					finish();
			}
		});

		htmlViewer = (WebView) findViewById(R.id.htmlViewer);
		// The client is attached before loadUrl runs, so the first page already gets the loader
		// and link handling.
		htmlViewer.setWebViewClient(new HtmlViewerClient());
		htmlViewer.getSettings().setDomStorageEnabled(true);
		htmlViewer.getSettings().setAppCacheMaxSize(3145728L);
		htmlViewer.getSettings().setAppCachePath(
				getApplicationContext().getCacheDir().getAbsolutePath());
		htmlViewer.getSettings().setAllowFileAccess(true);
		htmlViewer.getSettings().setAppCacheEnabled(true);
		// Cached copies are preferred over the network; shouldOverrideUrlLoading clears the cache
		// before loading a followed link, so those links are fetched fresh.
		htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		htmlViewer.getSettings().setUserAgentString("ObreRex");
		htmlViewer.getSettings().setJavaScriptEnabled(true);
		htmlViewer.setVerticalScrollBarEnabled(false);

		// A bundle without cms_url leaves mURl null, and loadUrl then loads nothing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mURl = bundle.getString("cms_url");
			mTitle = bundle.getString("cms_title");
			if (bundle.containsKey("showHome"))
				showHome = bundle.getBoolean("showHome");
			if (bundle.containsKey("isDahboard"))
				isDashboard = bundle.getBoolean("isDahboard");
			if (bundle.containsKey("isDrawer"))
				isDrawer = bundle.getBoolean("isDrawer");
		}

		// The isDahboard extra picks the left button art: a back arrow normally, a home icon when
		// opened from the dashboard.
		if (!isDashboard)
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.base_back_click));
		else
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.home_click));
		loadUrl();

		tvTitleNew.setText("My Profile");
		// The logger event name comes from the my_profile string resource, while Firebase and
		// onResume use the literal "My Profile".
		logger.logEvent(getResources().getString(R.string.my_profile));
		mFirebaseAnalytics.logEvent("My Profile", null);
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

	@Override
	public void onBackPressed() {
		// Back neither steps through WebView history nor finishes here; it hands over to
		// getDashboardData with 0.
		getDashboardData(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This screen writes 19 to selecteTab each time it returns to the foreground.
		selecteTab = 19;
		if (llMain != null) {
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(8);
				ivJetIcon.setVisibility(8);
			} else {
				ivJetLogo.setVisibility(8);
				ivJetIcon.setVisibility(8);
			}
		}
		CustomEvent.Builder builder = new CustomEvent.Builder("My Profile");
		UAirship.shared().getAnalytics().addEvent(builder.create());
	}

	public void loadUrl() {
		if (mURl != null) {
			if (mURl.startsWith("http")) {
				htmlViewer.loadUrl(mURl);
			} else if (mURl.startsWith("www.")) {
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
			// Offline, neither the loader nor the redirect check runs, so the redirect address
			// closes the screen only while a connection is available.
			if (NetworkUtility
					.isNetworkConnectionAvailable(HtmlViewerMyAccount.this)) {
				// Reaching the redirect URL closes the viewer
				if (!url.equalsIgnoreCase(REDIRECT_URL)) {
					super.onPageStarted(view, url, favicon);
					showLoader(
							getResources().getString(R.string.Loading), true);
				} else {
					finish();
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			Log.e("Error Desc", description);

			// Loading the bundled error page starts a new load, so onPageStarted and
			// onPageFinished run again for it.
			htmlViewer.loadUrl("file:///android_res/raw/error.html");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Hides the loader that onPageStarted showed.
			hideLoader();
		}

		/**
		 * Always returns true, so the WebView never follows a link by itself; each branch opens
		 * another app, loads the URL itself, or shows a dialog. The isib check comes before the
		 * network check, so flagged links open externally even offline.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links flagged with isib=true open outside the app
			if (url.toString().toLowerCase().contains("isib=true")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(android.net.Uri.parse(url));
				startActivity(intent);
			} else if (NetworkUtility
					.isNetworkConnectionAvailable(HtmlViewerMyAccount.this)) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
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
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL,
								new String[] { urlLink });
						startActivity(i);
					} catch (Exception e) {
					}
				} else {
					// Clearing the cache first means LOAD_CACHE_ELSE_NETWORK finds nothing cached,
					// so the followed link comes from the network.
					if (view != null)
						view.clearCache(true);
					view.loadUrl(url);
				}
			} else {
				showDialog(HtmlViewerMyAccount.this, getResources()
						.getString(R.string.Error), getResources().getString(
						R.string.NoNetworkAvailable));
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			hideLoader();
			// The SSL handler is passed on, so the base activity's dialog decides how the pending
			// load continues.
			showCertificateErrorDialog(HtmlViewerMyAccount.this, handler, error);
		}

	}

}
