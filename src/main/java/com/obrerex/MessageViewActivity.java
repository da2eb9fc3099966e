/*
 * Shows the push message selected in the AppConstants singleton inside a UAWebView, placed in the
 * BaseActivity body, and marks that message read before loading it. A loader appears while each
 * page loads and is hidden when it finishes. The home and back buttons both lead to onBackPressed,
 * which steps back through the web view's history before closing the screen.
 */
package com.obrerex;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obrerex.common.AppConstants;
import com.urbanairship.widget.UAWebView;
import com.urbanairship.widget.UAWebViewClient;

/**
 * Its using for display the Urban Push notificatino in WebView.
 * 
 *
 */

public class MessageViewActivity extends BaseActivity {

	private LinearLayout llWebView;
	private UAWebView message_webview;

	@Override
	public void initialize() {
		// Inflated with no parent; its size comes from the MATCH_PARENT params passed to addView,
		// so it fills llBody.
		llWebView = (LinearLayout) inflater.inflate(R.layout.richpushwebview,
				null);
		llBody.addView(llWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		tvTitleNew.setText("Notification");
		logger.logEvent("Notification");
		tvTitleNew.setPadding(0, 0, 0, 5);
		// Looked up only after llWebView has been added to llBody, so the view is already in the
		// hierarchy being searched.
		message_webview = (UAWebView) findViewById(R.id.message_webview);
		// markRead is only called when a message is selected.
		if (AppConstants.getInstatnce().getSelectedMessage() != null) {
			AppConstants.getInstatnce().getSelectedMessage().markRead();
		}
		message_webview.loadRichPushMessage(AppConstants.getInstatnce()
				.getSelectedMessage());
		// onPageStarted shows the loader and onPageFinished hides it, so they pair up on each page
		// load.
		message_webview.setWebViewClient(new UAWebViewClient() {

			@Override
			public void onPageStarted(WebView webView, String url,
					Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				showLoader("Loading");
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				hideLoader();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				System.out.println("Message URL :" + url);
				return super.shouldOverrideUrlLoading(webView, url);

			}
		});

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft1.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);
		// The home and back buttons share onBackPressed, so both follow the same web history rule.
		btnHomeClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		btnLeft.setBackground(getDrawable(R.drawable.back_button_click));
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		
		// Example: after the user follows a link inside the message, the first back returns to the
		// message and the second closes the activity.
		if (message_webview.canGoBack()) {
			message_webview.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both drawer states hide the logo and icon; the null check covers screens without the
		// drawer layout.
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
