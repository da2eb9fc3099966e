/*
 * Shows a page in a WebView inside the base activity's body, taking its address and title from
 * intent extras. It switches among three views: the page, a network-error panel with a retry
 * button, and an alert text. initialize builds and configures the layout and calls loadUrl only
 * when a connection is available. The nested client then re-checks connectivity and the URL on
 * each page start, finish and link click to pick the visible view. TimeOutError carries a
 * connection failure from onReceivedError to the next onPageFinished, and the loader shown on page
 * start is hidden when the page finishes or fails.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.common.AppConstants;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

public class HtmlViewerContactUs extends BaseActivity {

	/**
	 * When a page starts loading this address (compared ignoring case), the activity finishes
	 * instead of showing it.
	 */
	public static final String REDIRECT_URL = "http://uat.vendor.example/JetMobile/";

	private String mURl = "", mTitle = "";
	/**
	 * Set by onReceivedError for connection-type failures and cleared by the next onPageFinished,
	 * which then shows the network-error panel instead of the page.
	 */
	private boolean TimeOutError = false;
	private WebView htmlViewer;
	private TextView tv_header_networkerror,tv_networkerror,tvAlert;

	private LinearLayout llWebView;
	private boolean showHome, isDashboard;
	private LinearLayout llnetworkerror;
	private Button btntryagain;
	/**
	 * Written on every page start; nothing here reads it.
	 */
	private String lastUrl="";


	@Override
	public void initialize() {

		// Inflated without a parent, so it takes the full-size layout params passed to addView on
		// the next line.
		llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout,
				null);
		llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		llnetworkerror		= (LinearLayout)llWebView.findViewById(R.id.llnetworkerror);
		btntryagain		    = (Button)llWebView.findViewById(R.id.btntryagain);
		tv_header_networkerror	= (TextView)llWebView.findViewById(R.id.tv_header_networkerror);
		tv_networkerror			= (TextView)llWebView.findViewById(R.id.tv_networkerror);
		tvAlert					= (TextView)llWebView.findViewById(R.id.tvAlert);

		tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
		tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());


		btnRight.setVisibility(View.GONE);
		llRight.setVisibility(View.INVISIBLE);
		btnRight.setClickable(false);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);

		// Steps back through WebView history and finishes only when there is none, without the
		// getDashboardData call that onBackPressed makes.
		btnHomeClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (htmlViewer.canGoBack()) 
				{
					htmlViewer.goBack();
				} 
				else 
				{
					finish();
				}

			}
		});

		// Assigned before the connectivity check below, which may call loadUrl right away.
		htmlViewer = (WebView) findViewById(R.id.htmlViewer);
		htmlViewer.setWebViewClient(new HtmlViewerClient());

		htmlViewer.getSettings().setSupportZoom(false);

		htmlViewer.getSettings().setAppCacheMaxSize(1024 * 1024);

		htmlViewer.getSettings().setAppCachePath(
				getApplicationContext().getCacheDir().getAbsolutePath());
		htmlViewer.getSettings().setAllowFileAccess(false);
		htmlViewer.getSettings().setAppCacheEnabled(true);
		// A cached copy is served whenever one exists, even if stale; loadUrl clears the cache
		// before each http load, so those loads go to the network.
		htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		htmlViewer.getSettings().setUserAgentString("ObreRex");
		htmlViewer.getSettings().setJavaScriptEnabled(true);
		htmlViewer.setVerticalScrollBarEnabled(false);

		// Extras are optional. Without them mURl and mTitle stay empty and both flags stay false.
		// If cms_url is missing from the bundle, mURl becomes null and loadUrl then loads nothing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mURl = bundle.getString("cms_url");
			mTitle = bundle.getString("cms_title");
			if(bundle.containsKey("showHome")){
				showHome = bundle.getBoolean("showHome");
			}
			// The key is read with exactly this spelling, so callers must send it the same way.
			if(bundle.containsKey("isDahboard")){
				isDashboard = bundle.getBoolean("isDahboard");
			}
			showURLToast(mURl);
		}
		// isDashboard only chooses the left button's drawable here: back when false, home when
		// true.
		if(!isDashboard){
			btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
		}else{
			btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));

		}
		// Picks the first visible view: the page when online, otherwise the error panel; the alert
		// starts hidden either way.
		if(NetworkUtility.isNetworkConnectionAvailable(this)){
			htmlViewer.setVisibility(View.VISIBLE);
			llnetworkerror.setVisibility(View.GONE);
			tvAlert.setVisibility(View.GONE);
			loadUrl();
		} else {
			llnetworkerror.setVisibility(View.VISIBLE);
			htmlViewer.setVisibility(View.GONE);
			tvAlert.setVisibility(View.GONE);
		}

		// Repeats the connectivity check on demand but leaves tvAlert as it is.
		btntryagain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(NetworkUtility.isNetworkConnectionAvailable(HtmlViewerContactUs.this)){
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
		mFirebaseAnalytics.logEvent("Contact Us",null);

		btnOnClick.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back walks WebView history first; at the first entry the activity finishes and then asks
		// the base class for dashboard data with 0.
		if (htmlViewer.canGoBack()) 
		{
			htmlViewer.goBack();
		} 
		else 
		{
			finish();
				getDashboardData(0);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// llMain may be null, so the logo and title swap runs only when it exists; an open drawer
		// shows the logo in place of the title.
		if(llMain != null)
		{
			if(llMain.isDrawerOpen(listview)){
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}
		}

		// Screen events are sent on every resume, not only when the activity is created.
		CustomEvent.Builder builder = new CustomEvent.Builder("Contact Us");
		UAirship.shared().getAnalytics().addEvent(builder.create());

		if(mGaTracker != null){
			mGaTracker.setScreenName("Contact Us");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public void loadUrl() {
		if (mURl != null) {
			
			if (mURl.startsWith("http")) {
				if (htmlViewer != null)
				{
					htmlViewer.clearCache(true);
				}
				htmlViewer.loadUrl(mURl);
			}
			else if (mURl.startsWith("www.")) 
			{
				if (htmlViewer != null)
				{
					htmlViewer.clearCache(true);
				}
				htmlViewer.loadUrl("http://" + mURl);
			}
			else 
			{
				// Overwrites mURl with the converted markup, so a later retry reloads the
				// converted text.
				mURl = replaceChar(mURl);
				LogUtils.errorLog("my news url is", mURl.toString());
				htmlViewer.loadData(mURl, "text/html", "UTF-8");
			}

		}
	}

	class HtmlViewerClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			lastUrl=url;

			// Only the first page start creates and starts the 60-second timer, which ticks each
			// second; later starts leave it as it is.
			if (reloadTimer == null) {
				reloadTimer = new MyReloadTimer(60000, 1000);
				reloadTimer.start();
			}

			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerContactUs.this)) {
				// The check is case-sensitive, so both cases are listed. Only matching URLs get
				// the loader; any other URL hides the page and shows the alert.
				if (url.contains("obrerex") ||
						url.contains("jetairway") ||
						url.contains("CITRUS") ||
						url.contains("IATA") ||
						url.contains("DGCA") ||
						url.contains("jetprivilege") ||
						url.contains("citrus") ||
						url.contains("iata") ||
						url.contains("dgca")
						)
				{
					if (!url.equalsIgnoreCase(REDIRECT_URL)) {
						super.onPageStarted(view, url, favicon);
						showLoader(getResources().getString(R.string.Loading),true);

					} else {
						finish();
					}
				}
				else
				{
					llnetworkerror.setVisibility(View.GONE);
					htmlViewer.setVisibility(View.GONE);
					tvAlert.setVisibility(View.VISIBLE);
				}

			} 
			else 
			{
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
				tvAlert.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
		                            String description, String failingUrl) {
			Log.e("Error Desc", description);


			// Connection-type failures set TimeOutError. If the timer exists and isRunning is
			// true, they also load mURl again.
			if(description.contains("ERR_NAME_NOT_RESOLVED") ||
					description.contains("ERR_CONNECTION_TIMED_OUT") ||
					description.contains("ERR_INTERNET_DISCONNECTED") ||
					description.contains("ERR_CONNECTION_REFUSED") ||
					description.contains("ERR_TIMED_OUT") ||
					description.contains("ERR_CONNECTION_CLOSED")){
				TimeOutError=true;

				if (reloadTimer != null && isRunning) {
					loadUrl();
				}
			}
				
			
			// Any description containing "ERR_" shows the network panel. Other descriptions show
			// the alert, and the page stays hidden in both cases.
			if (description.contains("ERR_")){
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

		public void onPageFinished(WebView view, String url) {

			// A failure recorded earlier wins over the page result. The flag is reset so that the
			// next finish is judged normally.
			if(TimeOutError==true){
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
				tvAlert.setVisibility(View.GONE);
				TimeOutError=false;
			} else {
				if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerContactUs.this)) {
					htmlViewer.setVisibility(View.VISIBLE);
					llnetworkerror.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);

					// Same substring list as onPageStarted; the two lists must stay in step, or a
					// page could start with the loader but finish behind the alert.
					if (url.contains("obrerex") ||
							url.contains("jetairway") ||
							url.contains("CITRUS") ||
							url.contains("IATA") ||
							url.contains("DGCA") ||
							url.contains("jetprivilege") ||
							url.contains("citrus") ||
							url.contains("iata") ||
							url.contains("dgca")
							) {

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
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// URLs containing "isib=true" in any letter case go to another app through
			// ACTION_VIEW, and this WebView does not load them.
			if(url.toString().toLowerCase().contains("isib=true"))
			{

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
			else {
				if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerContactUs.this)) {
					htmlViewer.setVisibility(View.VISIBLE);
					llnetworkerror.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);

					// Opens the dialer with the number filled in; if no dialer exists, the error
					// is only logged.
					if (url.startsWith("tel:")) {
						mFirebaseAnalytics.logEvent("tel",null);
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.e("Dial", "No dialer available");
						}
					} else if (url.startsWith("mailto:")) {
						try {
							mFirebaseAnalytics.logEvent("mail_to",null);

							String urlLink = url.replaceFirst("mailto:","");
							urlLink = urlLink.trim();

							LogUtils.errorLog("urlLink", urlLink + "");
							Intent i = new Intent(Intent.ACTION_SEND);
							// The message/rfc822 type limits the handlers to apps that take email
							// messages.
							i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[]{urlLink});
							startActivity(i);

						} catch (Exception e) {
						}

					} 

					else {
						if (view != null)
						{
							view.clearCache(true);
						}
						// Other links load in this WebView only when isAirlineSite returns true;
						// otherwise the alert replaces the page.
						if (NetworkUtility.isAirlineSite(url)) {

							view.loadUrl(url);
						}
						else
						{
							tvAlert.setVisibility(View.VISIBLE);
							llnetworkerror.setVisibility(View.GONE);
							htmlViewer.setVisibility(View.GONE);
						}
					}
				}
				else 
				{
					llnetworkerror.setVisibility(View.VISIBLE);
					htmlViewer.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);

				}
			}
			// we want to open link in existing webview instead of Browser
			// so return true !!
			return true;

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			
			// Hides the loader and leaves the decision on the handler to
			// showCertificateErrorDialog.
			hideLoader();
			showCertificateErrorDialog(HtmlViewerContactUs.this, handler, error);
		}
	}


}
