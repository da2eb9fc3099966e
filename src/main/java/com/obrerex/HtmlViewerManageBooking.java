/*
 * Shows a booking-management web page in the base activity's body, with a network-error panel and
 * an alert panel that can take the page's place. initialize reads the URL, title and flags from
 * the intent extras, sets up the WebView and calls loadUrl when a connection is available.
 * HtmlViewerClient checks each navigation. URLs that match a keyword list or an airline-site test
 * load normally. Other URLs load only after a URL containing CHANGE_ITIN_PAY has been seen, which
 * sets the shared ischangepayloaded flag; loadUrl clears it again. On back press the page steps
 * back through its history, except on the booking start pages, where the screen refreshes
 * dashboard data and closes.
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

public class HtmlViewerManageBooking extends BaseActivity {

	private LinearLayout llWebView;
	private String mURl = "";
	private String mTitle = "";
	/**
	 * When onPageStarted sees exactly this URL (ignoring case), the activity finishes instead of
	 * showing the page.
	 */
	public static final String REDIRECT_URL = "http://uat.appvendor.example/JetMobile/";
	private boolean showHome;
	/**
	 * Picks the left button's drawable: home icon when true, back icon otherwise.
	 */
	private boolean isDashboard;

	private WebView htmlViewer;
	private TextView tv_header_networkerror, tv_networkerror, tvAlert;
	private LinearLayout llnetworkerror;
	private Button btntryagain;
	/**
	 * Last URL passed to onPageStarted, recorded even for blocked pages; onBackPressed compares it
	 * with the start pages.
	 */
	private String mCurrentURL;

	@Override
    public void initialize() {
		// Starts each screen in the restricted state until the payment path is reached.
		ischangepayloaded = false;
		llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout,null);
		llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		llnetworkerror = (LinearLayout) llWebView .findViewById(R.id.llnetworkerror);
		btntryagain = (Button) llWebView.findViewById(R.id.btntryagain);
		tv_header_networkerror = (TextView) llWebView .findViewById(R.id.tv_header_networkerror);
		tv_networkerror = (TextView) llWebView .findViewById(R.id.tv_networkerror);
		tvAlert = (TextView) llWebView.findViewById(R.id.tvAlert);
		tv_header_networkerror.setTypeface(AppConstants.getInstatnce().getLatoBold());
		tv_networkerror.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvAlert.setTypeface(AppConstants.getInstatnce().getLatoRegular());

		btnRight.setVisibility(View.GONE);
		llRight.setVisibility(View.INVISIBLE);
		btnRight.setClickable(false);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);
		// The home button steps back through web history first and only finishes when no history
		// is left.
		btnHomeClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (htmlViewer.canGoBack()) {
					htmlViewer.goBack();
				}else {
					finish();
				}
			}
		});
		// Found through the activity because llWebView was just added to llBody; the click
		// listener above reads it only at click time, after this assignment.
		htmlViewer = (WebView) findViewById(R.id.htmlViewer);
		htmlViewer.setWebViewClient(new HtmlViewerClient());

		// The cache is capped at 1024 * 1024 bytes, and LOAD_CACHE_ELSE_NETWORK serves a cached
		// copy when one exists, even if stale.
		htmlViewer.getSettings().setAppCacheMaxSize(1024 * 1024);
		htmlViewer.getSettings().setSupportZoom(false);
		htmlViewer.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		htmlViewer.getSettings().setAllowFileAccess(true);
		htmlViewer.getSettings().setAppCacheEnabled(true);
		htmlViewer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		htmlViewer.getSettings().setUserAgentString("ObreRex");
		htmlViewer.getSettings().setJavaScriptEnabled(true);
		htmlViewer.setVerticalScrollBarEnabled(false);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mURl = bundle.getString("cms_url");
			mTitle = bundle.getString("cms_title");
			// containsKey keeps the default false when a flag is absent; callers must send the key
			// spelled exactly "isDahboard".
			if (bundle.containsKey("showHome")) {
				showHome = bundle.getBoolean("showHome");
			}
			if (bundle.containsKey("isDahboard")) {
				isDashboard = bundle.getBoolean("isDahboard");
			}
		}

		if (!isDashboard) {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
		}else {
			btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
		}

		// Exactly one of the web view or error panel is shown at start; the alert panel stays
		// hidden until a blocked or failed page.
		if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerManageBooking.this)) {
			htmlViewer.setVisibility(View.VISIBLE);
			llnetworkerror.setVisibility(View.GONE);
			tvAlert.setVisibility(View.GONE);
			loadUrl();
		}else {
			llnetworkerror.setVisibility(View.VISIBLE);
			htmlViewer.setVisibility(View.GONE);
			tvAlert.setVisibility(View.GONE);
		}

		// Retry repeats the connectivity check and reloads through loadUrl, which also resets the
		// payment flag.
		btntryagain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerManageBooking.this)) {
					htmlViewer.setVisibility(View.VISIBLE);
					llnetworkerror.setVisibility(View.GONE);
					loadUrl();
				}else {
					llnetworkerror.setVisibility(View.VISIBLE);
					htmlViewer.setVisibility(View.GONE);
				}
			}
		});
		tvTitleNew.setText(mTitle);
		logger.logEvent(mTitle);
		mFirebaseAnalytics.logEvent("Manage Booking", null);
		btnOnClick.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Gates every navigation on connectivity and on the keyword list or payment flag, switching
	 * between the web view, error panel and alert panel.
	 */
	class HtmlViewerClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			mCurrentURL = url;
			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerManageBooking.this)) {
				// The flag is set before the keyword test, so the payment page itself and every
				// later URL pass.
				if (url.contains(CHANGE_ITIN_PAY)) {
					ischangepayloaded = true;
				}
				
				// Other sites are only allowed once the change-itinerary payment page was reached
				if (url.contains("obrerex") || url.contains("jetairway") || 
						url.contains("CITRUS") || url.contains("IATA") ||
						url.contains("DGCA") || url.contains("jetprivilege") ||
						url.contains("citrus") || url.contains("iata") || 
						url.contains("dgca") || url.contains("JetMBE")) {
					
					// An exact match closes the screen; a URL with extra query text does not match
					// and loads like any keyword URL.
					if (url.equalsIgnoreCase(REDIRECT_URL)) {
						finish();
					} else {
						super.onPageStarted(view, url, favicon);
						// The loader is shown only for keyword URLs and is hidden in
						// onPageFinished, onReceivedError or the SSL handler.
						showLoader(getResources().getString(R.string.Loading), true);
					}
					
				}else {
					
					// Only the panels change here; the WebView's own load is not stopped by this
					// callback.
					if (ischangepayloaded) {
						super.onPageStarted(view, url, favicon);
					}else {
						llnetworkerror.setVisibility(View.GONE);
						htmlViewer.setVisibility(View.GONE);
						tvAlert.setVisibility(View.VISIBLE);
					}
				}
			}else {
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
				tvAlert.setVisibility(View.GONE);
				return;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any reported load error replaces the page with the alert panel and clears the
			// loader.
			Log.e("Error Desc", description);
			llnetworkerror.setVisibility(View.GONE);
			htmlViewer.setVisibility(View.GONE);
			tvAlert.setVisibility(View.VISIBLE);
			hideLoader();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			// Repeats the gate when the page completes. contains is case-sensitive, which is why
			// upper and lower forms are both listed; "Citrus" would match neither.
			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerManageBooking.this)) {

					htmlViewer.setVisibility(View.VISIBLE);
					llnetworkerror.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);
					
					if (url.contains(CHANGE_ITIN_PAY)) {
						ischangepayloaded = true;
					}
					
					if (url.contains("obrerex") || url.contains("jetairway") || 
							url.contains("CITRUS") || url.contains("IATA") ||
							url.contains("DGCA") || url.contains("jetprivilege") ||
							url.contains("citrus") || url.contains("iata") || 
							url.contains("dgca") || url.contains("JetMBE")) {
						 super.onPageFinished(view, url);
					}else {
						
						if (ischangepayloaded) {
							super.onPageFinished(view, url);
						}else {
							tvAlert.setVisibility(View.VISIBLE);
							htmlViewer.setVisibility(View.GONE);
							llnetworkerror.setVisibility(View.GONE);
						}
					}
			}else {
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
				tvAlert.setVisibility(View.GONE);
			}
		    // Runs on every path, including offline, so the loader never stays up after a finish.
		    hideLoader();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			if (NetworkUtility.isNetworkConnectionAvailable(HtmlViewerManageBooking.this)) {
				// Lowercasing lets "isIB=TRUE" match too; such URLs are handed to an outside app
				// via ACTION_VIEW and never load here.
				if (url.toString().toLowerCase().contains("isib=true")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else {
					
					htmlViewer.setVisibility(View.VISIBLE);
					llnetworkerror.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);
					
					// Set before the site test below, so the payment URL loads even when
					// isAirlineSite rejects it.
					if (url.contains(CHANGE_ITIN_PAY)) {
						ischangepayloaded = true;
					}
					
					
					// ACTION_DIAL only opens the dialer with the number filled in; a device with
					// no dialer just logs.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.e("Dial", "No dialer available");
						}
					} else if (url.startsWith("mailto:")) {
						try {
	                		String urlLink = url.replaceFirst("mailto:", "");
							urlLink = urlLink.trim();
							
							LogUtils.errorLog("urlLink", ""+urlLink);
							 final Intent i = new Intent(Intent.ACTION_SEND);
						      i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[] { urlLink });
						      startActivity(i);
						} catch (Exception e) {}
					}else {
						// The cache is cleared before each in-page navigation so the next page is
						// fetched fresh.
						if (view != null) {
							view.clearCache(true);
						}
						
						// In-app loads use isAirlineSite here rather than the keyword list used by
						// the page callbacks.
						if (NetworkUtility.isAirlineSite(url)) {
							view.loadUrl(url);
						}else {
							
							if (ischangepayloaded) {
								view.loadUrl(url);
							}else {
								tvAlert.setVisibility(View.VISIBLE);
								llnetworkerror.setVisibility(View.GONE);
								htmlViewer.setVisibility(View.GONE);
							}
						}
					}
				}
			}else {
				llnetworkerror.setVisibility(View.VISIBLE);
				htmlViewer.setVisibility(View.GONE);
				tvAlert.setVisibility(View.GONE);
			}
			// Returning true for every URL stops the WebView from loading on its own; each load
			// goes through view.loadUrl above.
			return true;
		}
		
		@Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        // The handler is passed on, so whether to proceed or cancel is left to
	        // showCertificateErrorDialog.
	        hideLoader();
	        showCertificateErrorDialog(HtmlViewerManageBooking.this, handler, error);
	    }
	}
	
	@Override
	public void onBackPressed() {

		if (htmlViewer.canGoBack()) {
			// Both sides are lowercased, so the match ignores case; a current URL containing any
			// of the three start-page prefixes exits the screen instead of going back.
			if (!(mCurrentURL.toLowerCase().contains("https://secureuat.airline.example/JetMBE/RetrieveBooking.aspx?reloc=&firstname=&lastname=&lang".toLowerCase())) && !(mCurrentURL.toLowerCase().contains("https://secure.airline.example/JetMBE/retrievebooking.aspx?reloc=&firstname=&lastname=&lang".toLowerCase())) && !(mCurrentURL.toLowerCase().contains( "planyourtravel/manage-booking.aspx?showinapp=y&device=Android&deviceId".toLowerCase()))) {
				// On the multi-session error page the original mURl is reloaded instead of going
				// back, which also clears the payment flag.
				if (mCurrentURL.contains(AppConstants.MultiSessionErrorLink)) {
                    loadUrl();
				}else {
					htmlViewer.goBack();
				}
			} else {
				// Dashboard data is requested before finishing so the screen below can show
				// current data.
				getDashboardData(0);
				finish();
			}
		} else {
			
			getDashboardData(0);
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		// removeAllViews detaches the layout before destroy is called on the WebView.
		super.onDestroy();

		htmlViewer.destroyDrawingCache();
		htmlViewer.clearCache(true);
		htmlViewer.clearFormData();
		htmlViewer.clearHistory();
		htmlViewer.clearMatches();
		llWebView.removeAllViews();
		htmlViewer.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With the drawer open the logo replaces the title; llMain may be null, so it is checked
		// first.
		if (llMain != null) {
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}
		}

		// A screen view is sent to UAirship and, when a tracker exists, to Google Analytics on
		// every resume.
		CustomEvent.Builder builder = new CustomEvent.Builder("Manage Booking");
		UAirship.shared().getAnalytics()
				.addEvent(builder.create());
		if (mGaTracker != null) {
			mGaTracker.setScreenName("Manage Booking");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	}


	public void loadUrl() {

		ischangepayloaded = false;
	
		// A null mURl loads nothing and leaves the current view as it is.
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
				LogUtils.errorLog("my news url is",mURl.toString());
				htmlViewer.loadData(mURl, "text/html", "UTF-8");
			}
		}
	}

	/**
	 * Path fragment that unlocks sites outside the keyword list; field initializers run at
	 * construction, before initialize reads it.
	 */
	private String CHANGE_ITIN_PAY = "/JetMBE/ChangeItinPay";
	/**
	 * Shared by initialize, loadUrl and all three client callbacks; once true, any URL may load
	 * until loadUrl resets it.
	 */
	private boolean ischangepayloaded = false;

}
