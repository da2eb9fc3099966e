/*
 * Shows either a web address or an inline HTML string, both taken from the intent extras, in a
 * WebView placed inside the base activity's body. When there is no connection it swaps in a
 * network-error panel. initialize builds the views, reads the extras and calls loadUrl. The nested
 * HtmlViewerClient then stores each page address in mCurrentURl, which onBackPressed reads. It
 * also shows and hides the loader, hands tel: and mailto: links to other apps, and loads other
 * links in the same view; the try-again button repeats loadUrl once a connection returns.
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

import java.util.Locale;

public class HtmlViewerForFlightHotelBooking extends BaseActivity {
	private WebView htmlViewer;
	/**
	 * mURl holds the "cms_url" extra, which is either an address or HTML markup. mCurrentURl is
	 * written by onPageStarted and read by onBackPressed.
	 */
	private String mURl = "", mCurrentURl = "";
	private String mTitle = "";
	private boolean isDashboard = false;
	private LinearLayout llWebView, llnetworkerror;
	private Button btntryagain;
	private TextView tv_header_networkerror, tv_networkerror;
	private boolean showHome;
	/**
	 * onPageStarted compares a starting page's address to this value, ignoring case, and closes
	 * the activity instead of loading it.
	 */
	public static final String REDIRECT_URL = "http://uat.vendor-portal.example/MobileApp/";

	@Override
	public void initialize() {

		// The layout is inflated with no parent, so the MATCH_PARENT params given to addView
		// decide how it fills llBody.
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
		tv_header_networkerror.setTypeface(AppConstants.getInstatnce()
				.getLatoBold());
		tv_networkerror.setTypeface(AppConstants.getInstatnce()
				.getLatoRegular());

		btnRight.setVisibility(View.GONE);
		llRight.setVisibility(View.INVISIBLE);
		btnRight.setClickable(false);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);
		// The home button steps back through the web history first and closes the screen only when
		// no history is left.
		btnHomeClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (htmlViewer.canGoBack()) {
					htmlViewer.goBack();
				} else
					finish();
			}
		});
		// The WebView is looked up through the activity's hierarchy, unlike the views above, which
		// are found inside llWebView.
		htmlViewer = (WebView) findViewById(R.id.htmlViewer);
		htmlViewer.setWebViewClient(new HtmlViewerClient());
		htmlViewer.getSettings().setSupportZoom(false);
		htmlViewer.getSettings().setAllowFileAccess(true);
		htmlViewer.getSettings().setUserAgentString("ObreRex");
		htmlViewer.getSettings().setJavaScriptEnabled(true);
		htmlViewer.setVerticalScrollBarEnabled(false);
		// If a key is missing, getString returns null and loadUrl then does nothing. If there are
		// no extras at all, mURl stays "" and loadUrl loads empty HTML data.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			mURl = bundle.getString("cms_url");
			mTitle = bundle.getString("cms_title");
			if (bundle.containsKey("showHome")) {
				showHome = bundle.getBoolean("showHome");
			}
			// The key is read exactly as spelled here, so a sender using another spelling leaves
			// isDashboard false.
			if (bundle.containsKey("isDahboard")) {
				isDashboard = bundle.getBoolean("isDahboard");
			}
		}
		
		// The flag only picks the left button image: the back image when false, the home image
		// when true.
		if (!isDashboard) {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.base_back_click));
		} else {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.home_click));
		}

		loadUrl();

		// A retry reloads only when a connection is available; otherwise the error panel stays in
		// place of the page.
		btntryagain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightHotelBooking.this)) {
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
		// The Firebase event name is fixed, whatever title was passed in.
		mFirebaseAnalytics.logEvent("Flight + Hotel", null);
	}

	@Override
	public void onBackPressed() {

		// The address is lowercased before matching, so any casing of this prefix ends the screen
		// through getDashboardData(0) rather than walking back through the web history.
		if (mCurrentURl.toLowerCase(Locale.getDefault()).contains(
				"http://obrerex.tripfactory.com/?_country=")) {
			getDashboardData(0);
			finish();
		} else if (htmlViewer.canGoBack()) {
			htmlViewer.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(null!=llMain){
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);
			}
			else{
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);
			}
		}
		/********************* Urban Air Ship analytics ********************/
		CustomEvent.Builder builder = new CustomEvent.Builder("Flight + Hotels");
		UAirship.shared().getAnalytics().addEvent(builder.create());

		if (!LogUtils.isInDevelopment) {
		}
		if (mGaTracker != null) {
			mGaTracker.setScreenName("Flight + Hotels");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public void loadUrl() {
		if (mURl != null) {
			if (mURl.startsWith("http"))
				htmlViewer.loadUrl(mURl);
			else if (mURl.startsWith("www.")) {
				htmlViewer.loadUrl("http://" + mURl);
			} else {
				// Escape '%' first so the escapes added below are not encoded again
				mURl = mURl.replace("%", "%25");
				// loadData reads its content as URL-encoded, so '#' and '?' are escaped to stop
				// them from cutting the markup short.
				mURl = mURl.replace("#", "%23");
				mURl = mURl.replace("\\", "%27");
				mURl = mURl.replace("?", "%3f");
				mURl = mURl.replace("\ufffd", "\"");
				mURl = mURl.replace("\ufffd", "\"");
				mURl = mURl.replace("\ufffd", "&egrave;");
				mURl = mURl.replace("\ufffd", "\'");
				mURl = mURl.replace("\ufffd", "-");
				mURl = mURl.replace("\ufffd", ".");
				LogUtils.errorLog("my news url is", mURl.toString() + "");
				htmlViewer.loadData(mURl, "text/html", "UTF-8");
			}
		}
	}

	class HtmlViewerClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			// The address is stored before the connectivity check, so onBackPressed also sees
			// pages that were started while offline.
			mCurrentURl = url;
			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightHotelBooking.this)) {
				htmlViewer.setVisibility(View.VISIBLE);
				llnetworkerror.setVisibility(View.GONE);
				// Only addresses containing one of these substrings are compared with
				// REDIRECT_URL. Apart from that check, both branches do the same thing.
				if (url.contains("obrerex") || url.contains("jetairway")
						|| url.contains("CITRUS") || url.contains("IATA")
						|| url.contains("DGCA") || url.contains("jetprivilege")
						|| url.contains("citrus") || url.contains("iata")
						|| url.contains("dgca")) {

					if (url.equalsIgnoreCase(REDIRECT_URL)) {
						finish();
					} else {

						super.onPageStarted(view, url, favicon);
						// This loader is hidden in onPageFinished, or in onReceivedSslError if
						// certificate checking fails.
						showLoader(getResources().getString(R.string.Loading), true);
					}
				} else {

					super.onPageStarted(view, url, favicon);
					showLoader(getResources().getString(R.string.Loading), true);
				}
			} else {
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
			}
		}



		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			Log.e("Error Desc", description);
			// The error panel replaces the page until a retry succeeds through the try-again
			// button.
			llnetworkerror.setVisibility(View.VISIBLE);
			htmlViewer.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightHotelBooking.this)) {
				htmlViewer.setVisibility(View.VISIBLE);
				llnetworkerror.setVisibility(View.GONE);
				if (url.contains("obrerex") || url.contains("jetairway")
						|| url.contains("CITRUS") || url.contains("IATA")
						|| url.contains("DGCA") || url.contains("jetprivilege")
						|| url.contains("citrus") || url.contains("iata")
						|| url.contains("dgca"))
				{

					super.onPageFinished(view, url);

				} else {
					super.onPageFinished(view, url);
				}
			} else {
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
			}
			// The loader is hidden after every finish, including the offline branch.
			hideLoader();

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerForFlightHotelBooking.this)) {
				htmlViewer.setVisibility(View.VISIBLE);
				llnetworkerror.setVisibility(View.GONE);
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call. If no app can dial, the failure is only logged.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e("Dial", "No activity to handle " + url);
					}

				} else if (url.startsWith("mailto:")) {
					try {
						// The scheme is removed and the trimmed text becomes the only recipient.
						// The message/rfc822 type limits the app chooser to email clients.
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
					if (view != null) {
						// clearCache(true) also deletes disk-cached files before each in-app
						// navigation.
						view.clearCache(true);
					}
					if (url.contains("obrerex")
							|| url.contains("jetairway")
							|| url.contains("CITRUS") || url.contains("IATA")
							|| url.contains("DGCA")
							|| url.contains("jetprivilege")
							|| url.contains("citrus") || url.contains("iata")
							|| url.contains("dgca")) {
						{
							view.loadUrl(url);
						}

					} else {
						view.loadUrl(url);
					}
				}
			} else {
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
			}
			// Returning true tells the WebView that the app has handled every link itself. Pages
			// load only through the explicit view.loadUrl calls above, and nothing loads while
			// offline.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			hideLoader();
			// The handler is passed on, so the dialog decides whether the page carries on past the
			// certificate error.
			showCertificateErrorDialog(HtmlViewerForFlightHotelBooking.this, handler, error);
		}
	}
}
