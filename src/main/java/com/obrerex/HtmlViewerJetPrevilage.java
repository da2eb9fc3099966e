/*
 * Shows the page or HTML named in the launching intent inside a WebView. It switches among the web
 * view, a network-error panel and an alert text based on connectivity and on whether each URL
 * passes the page checks. initialize builds the views, sets HtmlViewerClient on the WebView, reads
 * cms_url and cms_title from the extras, and calls loadUrl only when a connection is reported. The
 * client callbacks share TimeOutError with the activity: onReceivedError sets it, and the next
 * onPageFinished shows the error panel and clears it. onResume reports the screen to Urban Airship
 * and Google Analytics.
 */
package com.obrerex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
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

import java.util.Locale;

public class HtmlViewerJetPrevilage extends BaseActivity {

	private WebView htmlViewer;
	private LinearLayout llnetworkerror;
	private Button btntryagain;
	private String mURl = "";
	private String mTitle = "";
	private boolean showHome;
	/**
	 * Set by onReceivedError for connection-level failures; read and reset to false by the next
	 * onPageFinished.
	 */
	private boolean TimeOutError = false;
	private TextView tv_header_networkerror;
	private TextView tv_networkerror;
	private TextView tvAlert;
	private LinearLayout llWebView;
	private boolean isDashboard;
	/**
	 * Records the URL passed to the most recent onPageStarted.
	 */
	private String lastUrl = "";

	@Override
	public void initialize() {
		// Inflated without a parent, so the size comes from the MATCH_PARENT params given when it
		// is added to llBody.
		llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout,
				null);
		llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		llnetworkerror = (LinearLayout) llWebView
				.findViewById(R.id.llnetworkerror);
		btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
		tv_header_networkerror = (TextView) llWebView
				.findViewById(R.id.tv_header_networkerror);
		tv_networkerror = (TextView) llWebView
				.findViewById(R.id.tv_networkerror);
		tvAlert = (TextView) llWebView.findViewById(R.id.tvAlert);

		// Set Font Style
		tv_header_networkerror.setTypeface(AppConstants.getInstatnce()
				.getLatoBold());
		tv_networkerror.setTypeface(AppConstants.getInstatnce()
				.getLatoRegular());
		tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());

		btnRight.setVisibility(View.GONE);
		llRight.setVisibility(View.INVISIBLE);
		btnRight.setClickable(false);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);

		// The home button first steps back through WebView history and closes the activity only
		// when there is none left.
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
		// onPageFinished syncs cookies through CookieSyncManager, which needs its instance first.
		CookieSyncManager.createInstance(this);
		// Remote WebView debugging is on only when the app is built debuggable.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		htmlViewer.setWebViewClient(new HtmlViewerClient());
		htmlViewer.getSettings().setAppCacheMaxSize(2 * 1024 * 1024);
		htmlViewer.getSettings().setAppCachePath(
				getApplicationContext().getCacheDir().getAbsolutePath());
		htmlViewer.getSettings().setSupportZoom(false);
		htmlViewer.getSettings().setAllowFileAccess(true);
		htmlViewer.getSettings().setAppCacheEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it is stale, and goes to the
		// network only on a cache miss.
		htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		htmlViewer.getSettings().setUserAgentString("ObreRex");
		htmlViewer.getSettings().setJavaScriptEnabled(true);
		htmlViewer.setVerticalScrollBarEnabled(false);

		// If cms_url is absent, getString returns null and loadUrl then loads nothing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mURl = bundle.getString("cms_url");
			mTitle = bundle.getString("cms_title");

			if (bundle.containsKey("isDahboard")) {
				isDashboard = bundle.getBoolean("isDahboard");
			}
			showURLToast(mURl);
		}

		// A dashboard launch shows a home icon on the left button; any other launch shows a back
		// arrow.
		if (!isDashboard) {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.base_back_click));
		} else {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.home_click));
		}

		/* Network error- Try again click */
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			// Content is loaded only when a connection is reported; otherwise the error panel
			// stays up until Try again succeeds.
			htmlViewer.setVisibility(View.VISIBLE);
			llnetworkerror.setVisibility(View.GONE);
			tvAlert.setVisibility(View.GONE);
			loadUrl();
		} else {
			llnetworkerror.setVisibility(View.VISIBLE);
			htmlViewer.setVisibility(View.GONE);
			tvAlert.setVisibility(View.GONE);
		}

		// Retries the connectivity check and reloads mURl; tvAlert visibility is left as it was.
		btntryagain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (NetworkUtility
						.isNetworkConnectionAvailable(HtmlViewerJetPrevilage.this)) {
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
		mFirebaseAnalytics.logEvent("Jet Previlage", null);
		btnOnClick.setVisibility(View.VISIBLE);
	}


	@Override
	public void onBackPressed() {
		// Unlike the home button, running out of history here also calls getDashboardData(0) after
		// finish.
		if (htmlViewer.canGoBack()) {
			htmlViewer.goBack();
		} else {
			this.finish();
			getDashboardData(0);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// While the drawer is open the logo replaces the title; llMain may be null, in which case
		// both are left as they are.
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

		CustomEvent.Builder builder = new CustomEvent.Builder(
				"Jet Previlege");
		UAirship.shared().getAnalytics().addEvent(builder.create());

		if (mGaTracker != null) {
			mGaTracker.setScreenName("Jet Previlege");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	class HtmlViewerClient extends WebViewClient {

		@Override
		@SuppressWarnings("deprecation")
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The timer is built only while reloadTimer is null, so with 60000 and 1000 it starts
			// on the first page load and later page starts do not restart it.
			lastUrl = url;
			if (reloadTimer == null) {
				reloadTimer = new MyReloadTimer(60000L, 1000L);
				reloadTimer.start();
			}

			if (NetworkUtility
					.isNetworkConnectionAvailable(HtmlViewerJetPrevilage.this)) {

				// Only allowed hosts are shown; anything else shows the alert
				if (isShownPage(url)) {
					// An allowed URL that equals REDIRECT_URL, ignoring case, closes the activity
					// instead of showing the loader.
					if (!url.equalsIgnoreCase(REDIRECT_URL)) {
						super.onPageStarted(view, url, favicon);
						showLoader(getResources().getString(R.string.Loading),
								true);
					} else {
						finish();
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
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Connection-level failures mark TimeOutError and, while the timer exists and
			// isRunning holds, retry mURl rather than failingUrl.
			if (description.contains("ERR_NAME_NOT_RESOLVED")
					|| description.contains("ERR_CONNECTION_TIMED_OUT")
					|| description.contains("ERR_INTERNET_DISCONNECTED")
					|| description.contains("ERR_CONNECTION_REFUSED")
					|| description.contains("ERR_TIMED_OUT")
					|| description.contains("ERR_CONNECTION_CLOSED")) {
				TimeOutError = true;
				if (reloadTimer != null && isRunning) {
					loadUrl();
				}
			}

			// For example, "net::ERR_CONNECTION_REFUSED" matches both checks: it sets TimeOutError
			// and shows the error panel. A description without "ERR_" shows the alert instead.
			if (description.contains("ERR_")) {
				// Show Network Error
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
		@SuppressWarnings("deprecation")
		public void onPageFinished(WebView view, String url) {
			// An error reported during this load overrides any success handling, and clearing the
			// flag keeps it from affecting the next page.
			if (TimeOutError) {
				// Show Network Error
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
				tvAlert.setVisibility(View.GONE);
				TimeOutError = false;
			} else {
				if (NetworkUtility
						.isNetworkConnectionAvailable(HtmlViewerJetPrevilage.this)) {
					// Cookies are synced only on a successful, connected finish.
					CookieSyncManager.getInstance().sync();
					htmlViewer.setVisibility(View.VISIBLE);
					llnetworkerror.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);

					// A page that finished loading but fails isShownPage is hidden behind the
					// alert.
					if (isShownPage(url)) {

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
			hideLoader();
		}

		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// URLs containing "isib=true" in any case go to an external app, with no connectivity
			// or host check.
			if (url.toString().toLowerCase().contains("isib=true")) {
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else {
				if (NetworkUtility
						.isNetworkConnectionAvailable(HtmlViewerJetPrevilage.this)) {
					htmlViewer.setVisibility(View.VISIBLE);
					llnetworkerror.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);
					// tel: links open the dialer with the number filled in; a device without a
					// dialer only logs.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.e("Dial", "No dialer available");
						}
					} else if (url.startsWith("mailto:")) {

						try {
							String urlLink = url.replaceFirst("mailto:", "");
							urlLink = urlLink.trim();
							LogUtils.errorLog("urlLink", urlLink + "");
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("message/rfc822").putExtra(
									Intent.EXTRA_EMAIL,
									new String[] { urlLink });
							startActivity(i);
						} catch (Exception e) {
						}
					} else {
						// clearCache(true) also removes disk-cached files before every in-view
						// navigation.
						if (view != null) {
							view.clearCache(true);
						}

						// Only URLs accepted by isAirlineSite load in this view; any other URL
						// replaces the content with the alert.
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

			// Returning true means the WebView never follows a link itself, so every in-view
			// navigation goes through view.loadUrl above.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Whether the load proceeds or is cancelled is left to showCertificateErrorDialog,
			// which receives the handler.
			hideLoader();
			showCertificateErrorDialog(HtmlViewerJetPrevilage.this, handler,
					error);

		}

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

	/**
	 * Compared against each allowed page start; a match closes the viewer.
	 */
	public static final String REDIRECT_URL = "http://uat.vendor.example/MobileApp/";

	/**
	 * The checks are case-sensitive substring tests, so only the exact upper- and lower-case
	 * spellings listed match; "Citrus" does not.
	 */
	private static boolean containsAllowedName(String text) {
		return text.contains("obrerex") || text.contains("jetairway")
				|| text.contains("CITRUS") || text.contains("IATA")
				|| text.contains("DGCA") || text.contains("jetprivilege")
				|| text.contains("citrus") || text.contains("iata")
				|| text.contains("dgca") || text.contains("policies");
	}

	/**
	 * data: URLs pass only if their text contains one of the listed names; every other URL is
	 * judged by NetworkUtility.isAirlineSite.
	 */
	private static boolean isShownPage(String url) {
		if (url.startsWith("data:")) {
			return containsAllowedName(url);
		}
		return NetworkUtility.isAirlineSite(url);
	}

}
