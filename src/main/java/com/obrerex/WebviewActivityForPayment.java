/*
 * Runs the card payment step of a flight booking. A callback URL from the intent is loaded in a
 * `WebView`, and each finished page is checked for the `CreditCardCallback.aspx` query. When that
 * query yields an `AuthCode`, `JetFlightsBL.bookTicket` is called with card data from the intent
 * and `AppConstants`, and the outcome comes back through `dataRetreived` or `dataRetreivalFailed`.
 * Without an `AuthCode`, the parsed values are returned to the caller with `setResult` and the
 * screen finishes. Cancel, booking success and error dismissal each broadcast
 * `AppConstants.ACTION_BOOKFLIGHT`. `AuthCode`, `ReturnCode` and `ErrMsg` are written by
 * `WebClient` and read by the booking call and the error dialog.
 */
package com.obrerex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.BookingTicketDeatilDO;
import com.obrerex.utilities.LogUtils;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WebviewActivityForPayment extends BaseActivity implements
		DataListener {

	private WebView webview;
	/**
	 * An empty `AuthCode` means no authorization has been parsed yet; `ReturnCode` stays -1 and
	 * `ErrMsg` stays empty until the callback query supplies them.
	 */
	private String AuthCode = "";
	private int ReturnCode = -1;
	private String ErrMsg = "";

	private float scaling = 100;
	private int display_width;

	private String strPNRNumber = "";
	private String strCardNumber = "";
	private String strCVVNumber = "";
	private String strOTP = "";
	private String strExpiryYear = "";
	private boolean isCardHolder = false;
	/**
	 * Stays 0 until the first page starts loading and is then set to 1, which selects the loader
	 * text in `onPageStarted`.
	 */
	private int count = 0;

	@Override
	public void initialize() {
		count = 0;
		btnOnClick.setVisibility(View.GONE);
		btnHomeClick.setVisibility(View.GONE);
		llJetIcon.setVisibility(View.GONE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		display_width = dm.widthPixels;
		// Initial scale as a percentage of a 380-pixel reference width. For example, a
		// 1080-pixel-wide display gives 1080 / 380 * 100 = 284.2, which is floored to 284.
		scaling = (display_width / 380f) * (100);
		scaling = (int) Math.floor(scaling);

		tvTitleNew.setText(getResources().getString(R.string.processing_payment));
		logger.logEvent(getResources().getString(R.string.processing_payment));

		webview = (WebView) inflater.inflate(R.layout.payment_webview, null);
		llBody.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		String url = getIntent().getStringExtra("CallbackUrl");
		strPNRNumber = getIntent().getStringExtra("strPNRNumber");
		strCardNumber = getIntent().getStringExtra("strCardNumber");
		strCVVNumber = getIntent().getStringExtra("strCVVNumber");
		strOTP = getIntent().getStringExtra("strOTP");
		isCardHolder = getIntent().getExtras().getBoolean("isCardHolder");
		strExpiryYear = getIntent().getStringExtra("strExpiryYear");
		Log.e("url", "" + url);
		// With a null or empty URL nothing is loaded and no `WebViewClient` is set, so the screen
		// stays blank under the title.
		if (url != null && !url.equalsIgnoreCase("")) {

			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.setInitialScale((int) scaling);
			webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// Cache mode 2 is `WebSettings.LOAD_NO_CACHE`, so each payment page is fetched from
			// the network.
			webview.getSettings().setCacheMode(2);
			webview.requestFocus(View.FOCUS_DOWN);
			
			if (android.os.Build.VERSION.SDK_INT > 10) {
				webview.setScrollX(-devic_width / 2);
			}

			// Gives the `WebView` focus on touch when it lacks it. Returning false lets the
			// `WebView` still process the event itself.
			webview.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_MASK:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			webview.setWebViewClient(new WebClient());
			webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is shown and the back key is consumed, so the default back handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Yes broadcasts `ACTION_BOOKFLIGHT`; No passes a null listener and only closes the
			// dialog.
			showDialog(this, getString(R.string.Error),
					"Do you want to cancel the booking?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intentBrObj = new Intent();
							intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
							sendBroadcast(intentBrObj);

						}
					}, null, "Yes", "No");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * call the payandticket services
	 */
	private void loadStep4PayAndTicketService(boolean isToShowLoader) {
		// `this` is passed as the `DataListener`, so the booking result arrives later in
		// `dataRetreived` or `dataRetreivalFailed`. A false return from `bookTicket` shows the
		// error dialog straight away, using whatever `ErrMsg` holds.
		final JetFlightsBL bl = new JetFlightsBL(this, this);
		
		if(bl.bookTicket(AuthCode,
				strPNRNumber,
				AppConstants.getInstatnce().getCreditCardDetails(),
				AppConstants.getInstatnce().getVecContactDO(),
				strCardNumber, strCVVNumber, strOTP, isCardHolder)){
			if (isToShowLoader)
			showLoader(
					getResources()
							.getString(R.string.payment_loading_text),
					false, false, true);
		}else{
			showErrorMessage();
		}	
	}

	@Override
	public void dataRetreived(BLData data) {
		// Responses for other BL methods are ignored; only the booking step hides the loader here.
		if (data.method == BLMethods.BL_FLIGHTBOOKING_STEP4_BOOK_FLIGHT) {
			hideLoader();
			final BookingTicketDeatilDO bookingTicketDeatilDO = (BookingTicketDeatilDO) data.data;

			if (bookingTicketDeatilDO != null) {
				for (int i = 0; i < bookingTicketDeatilDO.vecTicketNumbers
						.size(); i++) {
					LogUtils.errorLog("Advisory Number",
							bookingTicketDeatilDO.vecTicketNumbers.get(i));
				}
				// The broadcast is sent only when at least one ticket number came back; an empty
				// result leaves the screen as it is.
				if (bookingTicketDeatilDO != null
						&& bookingTicketDeatilDO.vecTicketNumbers.size() > 0) {
					final Bundle bundle = new Bundle();
					bundle.putSerializable("PayAndTicketResponse",
							bookingTicketDeatilDO);
					bundle.putString("PNR", strPNRNumber);
					// Keeps the last four characters; a 16-digit number gives `substring(12)`. A
					// card number shorter than four characters makes `substring` throw.
					bundle.putString("CardNumber", strCardNumber
							.substring(strCardNumber.length() - 4));
					bundle.putString("ExpDate", strExpiryYear);
					Intent intentBrObj = new Intent();
					intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
					sendBroadcast(intentBrObj);

				}
			}
		}

	}

	@Override
	public void dataRetreivalFailed(BLError error) {
		if (error.method == BLMethods.BL_FLIGHTBOOKING_STEP4_BOOK_FLIGHT) {
			hideLoader();
			showErrorMessage();
		}

	}

	/**
	 * Shows the payment error dialog
	 */
	private void showErrorMessage() {
		// The message is `ErrMsg` from the callback query, which is empty when none was parsed.
		// Dismissing the dialog broadcasts `ACTION_BOOKFLIGHT`.
		showDialog(this, getResources().getString(R.string.Error),
				ErrMsg, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentBrObj = new Intent();
						intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
						sendBroadcast(intentBrObj);
					}
				});

	}

	/**
	 * 
	 * WebView client handling the payment page loading callbacks
	 */
	public class WebClient extends WebViewClient {

		@Override
		public void onPageFinished(final WebView view, String url) {
			hideLoader();
			if (url != null)
				LogUtils.errorLog("Finishing Url", url);
			// The initial scale is reapplied on every page callback so that each new page uses the
			// same `scaling` percentage.
			view.setInitialScale((int) scaling);
			if (url != null && url.contains("CreditCardCallback.aspx?")
						&& url.contains("?")) {
					// Takes the text after the last `?` and splits it into `key=value` pairs,
					// matching keys case-insensitively. Values are not URL-decoded. A pair such as
					// `ErrMsg=` splits to one element, so its field keeps its previous value, and
					// a non-numeric `ReturnCode` makes `Integer.parseInt` throw.
					String sub = (String) url.subSequence(
							url.lastIndexOf("?") + 1, url.length());
					if (sub != null && !sub.equalsIgnoreCase("")) {
						String[] values = sub.split("&");
						for (String s : values) {
							String keysand[] = s.split("=");
							if (keysand[0].equalsIgnoreCase("AuthCode")) {
								if (keysand.length > 1)
									AuthCode = keysand[1];
							} else if (keysand[0]
									.equalsIgnoreCase("ReturnCode")) {
								if (keysand.length > 1)
									ReturnCode = Integer.parseInt(keysand[1]);
							} else if (keysand[0].equalsIgnoreCase("ErrMsg")) {
								if (keysand.length > 1)
									ErrMsg = (keysand[1]);
							}

						}
						// `AuthCode` is a field, so a value parsed from an earlier callback page
						// still counts here.
						if (!AuthCode .equalsIgnoreCase(""))
							loadStep4PayAndTicketService(true);
						else {
							LogUtils.errorLog("values", AuthCode + ":"
									+ ReturnCode + ":" + ErrMsg);

							Intent iii = new Intent();
							iii.putExtra("AuthCode", AuthCode);
							iii.putExtra("ReturnCode", ReturnCode);
							iii.putExtra("ErrMsg", ErrMsg);
							setResult(RESULT_OK, iii);
							finish();
						}
					}
				}

			// After 100 ms the page is scrolled horizontally to half the display width plus 50; on
			// a 1080-pixel display that is x = 590.
			view.postDelayed(new Runnable() {
				public void run() {
					view.scrollTo(display_width / 2 + 50, 0);
				}
			}, 100);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.setInitialScale((int) scaling);
			// Returning the default result lets the `WebView` load the new URL itself rather than
			// handing it elsewhere.
			return super.shouldOverrideUrlLoading(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtils.errorLog("Starting Url", url);
			view.setInitialScale((int) scaling);
			// Only the first page start shows the bank message. `count` then stays at 1, so every
			// later page shows the payment loading text.
			if (count == 0) {
				showLoader(
						getResources()
								.getString(R.string.webview_bankers_message),
						false, false, true);
				count++;
			} else {
				showLoader(
						getResources()
								.getString(R.string.payment_loading_text),
						false, false, true);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {
			view.setInitialScale((int) scaling);
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The loader is hidden after a load error so that it does not stay on screen over the
			// failed page.
			hideLoader();
		}

		@Override
		public void onReceivedSslError(final WebView view,
				final SslErrorHandler handler, final SslError error) {
			// The page load waits on `handler` until it is told to proceed or cancel; that
			// decision is left to `showCertificateErrorDialog`.
			hideLoader();
			showCertificateErrorDialog(WebviewActivityForPayment.this, handler,
					error);
		}
	}
}
