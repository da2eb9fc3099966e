/*
 * Loads an HTTPS page on a worker thread and renders its HTML in a WebView; the screen closes when
 * navigation reaches REDIRECT_URL. initialize() reads the URL, title and flags from the extras,
 * configures the WebView with JavaScript on, and starts loadUrl() on a new thread. loadUrl()
 * stores the body in fields and posts it to the UI thread. HtmlViewerClient sends tel: and mailto:
 * links to other apps and loads other links in the view. It also shows the drawer once per true
 * setting of AppConstants.isDrawerShown.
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
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.obrerex.common.AppConstants;
import com.obrerex.utilities.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HtmlViewForTest extends BaseActivity {

	private LinearLayout llWebView;
	/**
	 * Starting to load exactly this URL, in any case, finishes the activity instead of showing it.
	 */
	public static final String REDIRECT_URL = "http://uat.vendor.example/mobile/";
	private String mURl = "";
	private WebView htmlViewer;
	private String mTitle = "";
	private boolean showHome;
	private boolean isDashboard = false;
	
	@Override
	public void initialize() {
		llWebView = (LinearLayout) inflater.inflate(R.layout.webviewlayout, null);
		llBody.addView(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// setting up header
		btnRight.setVisibility(View.GONE);
		llRight.setVisibility(View.INVISIBLE);
		btnRight.setClickable(false);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);
		
		btnHomeClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This header button walks back through the WebView history and closes the screen
				// only when there is none; the system back key finishes directly.
				if(htmlViewer.canGoBack())
					htmlViewer.goBack();
				else
					finish();
								
			}
		});	
		
		htmlViewer = (WebView) findViewById(R.id.htmlViewer);
		htmlViewer.setWebViewClient(new HtmlViewerClient());
		htmlViewer.getSettings().setUserAgentString("ObreRex");
        htmlViewer.getSettings().setJavaScriptEnabled(true);//JavaScriptEnabled
        htmlViewer.setVerticalScrollBarEnabled(false);
        htmlViewer.getSettings().setUseWideViewPort(true);
        htmlViewer.getSettings().setLoadWithOverviewMode(true);
		
		Bundle bundle=getIntent().getExtras();
        if(bundle != null)
		{
        	// mURl must be an https URL, because loadUrl() casts its connection to
        	// HttpsURLConnection.
        	mURl = bundle.getString("cms_url");
        	
        	mTitle =  bundle.getString("cms_title");
        	if(bundle.containsKey("showHome")){
        		showHome = bundle.getBoolean("showHome");
        	}
        	// The extra key is spelled "isDahboard"; it picks the home or back drawable for
        	// btnLeft here and again in onPageFinished.
        	if(bundle.containsKey("isDahboard")){
        		isDashboard = bundle.getBoolean("isDahboard");
        	}
        	if(bundle.containsKey("isDrawer")){
        		isDrawer = bundle.getBoolean("isDrawer");
        	}
        }
        if(!isDashboard){
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));	
        }else{
        	btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
        }
        
        // The fetch runs off the UI thread, because Android rejects network calls on the main
        // thread; the result is posted back in loadUrl().
        new Thread(new Runnable() {
			@Override
			public void run() {
				loadUrl();
			}
		}).start();
        
       
        tvTitleNew.setText("Home");
        
	}// #region end initialize
	
	/**
	 * Set from the "isDrawer" extra. showDrawer() clears it when closing the drawer, but opening
	 * the drawer leaves it unchanged.
	 */
	public boolean isDrawer=false;	
	private void showDrawer(){
		if(isDrawer){
			isDrawer = false;
			llMain.closeDrawer(listview);
			ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);
		}else{
			llMain.openDrawer(listview);
			ivMenuSide.setBackgroundResource(R.drawable.menu_side_big);
		}
	}
	
    
	@Override
	public void onBackPressed() {
			// Finishes without going back through WebView history, unlike the header button.
			finish();
	}
	
	@Override
    protected void onResume() {
        
        super.onResume();
        selecteTab = 0;
      
        if(llMain!=null) 
	        { 
				// Both branches hide the logo and the icon, so the drawer state does not change
				// the result.
				if(llMain.isDrawerOpen(listview))
				{
					ivJetLogo.setVisibility(View.GONE);
					ivJetIcon.setVisibility(View.GONE);
				}
				else
				{
					ivJetLogo.setVisibility(View.GONE);
					ivJetIcon.setVisibility(View.GONE);
				}
	        }	
          if(!LogUtils.isInDevelopment){
          }
    } 
	 
	
	//LoadHtml Method
	public void loadUrl(){
		
		response = null;
		strresponse = null;
		try{
		URL url = new URL(mURl);
		HttpsURLConnection urlConnection = (HttpsURLConnection) url
		.openConnection();
		urlConnection.setHostnameVerifier(hostnameVerifier);
		// If opening, casting or reading throws, the exception is printed and strresponse stays
		// null, so nothing is loaded.
		response =  new WebResourceResponse("html/css", "UTF-8", urlConnection.getInputStream());
	
		strresponse = getStringFromInputStream(response.getData());
		}catch (Exception e){
			
			e.printStackTrace();
		}
		
		if(strresponse !=null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// With a null base URL, relative links in the fetched HTML have no page
					// address to resolve against.
					htmlViewer.loadDataWithBaseURL(null, strresponse, "text/html", "UTF-8", null);
				}
			});
		}
		
	}//#region end loadUrl
	
	
	/**
	 * Written by the worker thread in loadUrl() and read by the Runnable posted to the UI thread.
	 */
	private WebResourceResponse response = null;
	private String strresponse = null;
	HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Defers to the platform's default hostname check and adds no rule of its own.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	class HtmlViewerClient extends WebViewClient{
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(!url.equalsIgnoreCase(REDIRECT_URL)){
				super.onPageStarted(view, url, favicon);
				showLoader(getResources().getString(R.string.Loading), true);
			}else{
				finish();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoader();
			// AppConstants.isDrawerShown is shared state: only a page finish that finds it false
			// opens the drawer, and it is then set to true.
			if(!AppConstants.isDrawerShown){
				AppConstants.isDrawerShown = true;
				showDrawer();
			}
			if(isDashboard){
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_click));
			}else{
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_back_click));
			}
			btnRight.setBackgroundResource(R.drawable.base_menu_click);
			btnOnClick.setVisibility(View.VISIBLE);
			btnHomeClick.setVisibility(View.GONE);	
			llJetIcon.setVisibility(View.GONE);
		}
			
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Dial links open the dialer. If no app can handle them, the error is logged and
			// nothing else happens.
			if(url.startsWith("tel:"))
			{
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("Dial", "No dialer available");
				}
			}
			else if(url.startsWith("mailto:"))
			{
				try{
				// Only the first "mailto:" is removed and the rest is trimmed; the remainder
				// becomes the single recipient of an ACTION_SEND intent.
				String urlLink = url.replaceFirst("mailto:", "");
				urlLink= urlLink.trim();
				
				LogUtils.errorLog("urlLink", ""+urlLink);


				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("message/rfc822")
				.putExtra(
				        android.content.Intent.EXTRA_EMAIL,
				        new String[] { urlLink });
				startActivity(i);
				}catch(Exception e){}
			}
			else
			{
				 if(view != null)
			        {
			            view.clearCache(true);
			        }
				view.loadUrl(url);
			}
			// Returns false in every branch, including after handing tel: and mailto: to other
			// apps.
			return false;
		}
		
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			
			hideLoader();
			// The loader is hidden first; the dialog from BaseActivity receives the handler that
			// decides whether the load proceeds.
			showCertificateErrorDialog(HtmlViewForTest.this, handler, error);
		}
	}
	
	 private String getStringFromInputStream(InputStream is) {

		    BufferedReader br = null;
		    StringBuilder sb = new StringBuilder();

		    String line;
		    try {

		        br = new BufferedReader(new InputStreamReader(is));
		        // readLine drops line terminators and nothing is added back, so "a\nb" becomes
		        // "ab".
		        while ((line = br.readLine()) != null) {
		            sb.append(line);
		        }

		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally {
		        if (br != null) {
		            try {
		                br.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }

		    return sb.toString();

		}
}
