/*
 * Opens a fixed payment page in a WebView inside the base activity's body, titled from the intent
 * extras. initialize sets up the header and a WebView with a custom user agent, reads the title
 * and dashboard flag, then calls loadUrl. The client shows a loader while a page loads and
 * finishes the activity at the redirect address. After each page it swaps the header buttons
 * depending on whether there is history to go back to. It hands tel: and mailto: links to other
 * apps and loads all other links in the same view. Both the back key and the home button step back
 * through history before closing.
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

public class HtmlViewerCitrusPayment extends BaseActivity {
	private WebView htmlViewer;
	private String mURl = "";
	private String mTitle = "";
	private boolean isDashboard;

	private LinearLayout llWebView;

	private boolean showHome;

	/**
	 * When a page starts loading at this address (compared ignoring case), the activity finishes
	 * instead of showing it.
	 */
	public static final String REDIRECT_URL = "http://uat.vendor.example/mobile/";
	@Override
	public void initialize() {
		llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
		llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		btnRight.setVisibility(View.GONE);
		llRight.setVisibility(View.INVISIBLE);
		btnRight.setClickable(false);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);

		// Each tap goes back one WebView page, and the activity closes only once no history
		// remains.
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
		
		// The whole user agent string is replaced with "ObreRex", so the page gets no standard
		// browser identification.
		htmlViewer.getSettings().setUserAgentString("ObreRex");
		
		htmlViewer.getSettings().setJavaScriptEnabled(true);

		// this line swt to make the vertical scrollbar hide in the default
		// webview
		htmlViewer.setVerticalScrollBarEnabled(false);
		// cms_title becomes the header text; cms_url is read, but loadUrl replaces it.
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
			btnLeft.setBackground(getDrawable(R.drawable.base_back_click));
		} else {
			btnLeft.setBackground(getDrawable(R.drawable.home_click));
		}
		loadUrl();
		tvTitleNew.setText(mTitle);

	}

	/**
	 * The back key behaves like the home button: it goes back one page, or finishes when there is
	 * no history.
	 */
	@Override
	public void onBackPressed() {

		if (htmlViewer.canGoBack()) {
			htmlViewer.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		
		if (!LogUtils.isInDevelopment) {

		}
	}

	public void loadUrl() {
		// The payment page is always loaded, regardless of the passed URL
		mURl = "https://power.citruspay.com/Jet/jsp/Sample.html";
		
		// Since mURl was just set to an https address, only the first branch runs here.
		if (null != mURl) {
			if(mURl.startsWith("http")) {
				if (htmlViewer !=null){
					htmlViewer.clearCache(true);
					
				}
				htmlViewer.loadUrl(mURl);
			}
			else if(mURl.startsWith("www.")) {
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
			
			// Unlike the link handler, no network check is made here, so the loader appears even
			// when offline.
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

			// With history, the header shows a back icon and the home button and hides btnOnClick.
			// On the first page, isDashboard picks the icon, and btnOnClick replaces the home
			// button. llJetIcon is hidden in both cases.
			if (htmlViewer.canGoBack()) {
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));

				btnLeft.setVisibility(View.VISIBLE);
				btnLeft1.setVisibility(View.VISIBLE);
				btnLeft.setClickable(true);
				btnOnClick.setVisibility(View.GONE);

				btnHomeClick.setVisibility(View.VISIBLE);
				llJetIcon.setVisibility(View.GONE);

			} else {

				if (isDashboard) {
					btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));

				} else {
					btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));

				}

				btnRight.setBackgroundResource(R.drawable.base_menu_click);

				btnOnClick.setVisibility(View.VISIBLE);
				btnHomeClick.setVisibility(View.GONE);
				llJetIcon.setVisibility(View.GONE);
			}
			// This pairs with the showLoader call in onPageStarted, whichever header layout was
			// chosen.
			hideLoader();
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every path returns true and there is no network check, so any link that is not tel:
			// or mailto: is reloaded in this view after a cache clear.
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
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The loader is hidden first so the certificate dialog is visible; the handler goes
			// with it, so the dialog's code decides how loading continues.
			hideLoader();
			showCertificateErrorDialog(HtmlViewerCitrusPayment.this, handler, error);
		}

	}

}
