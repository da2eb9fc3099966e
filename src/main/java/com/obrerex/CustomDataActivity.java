/*
 * Shows a notification as a popup-styled activity with a title, the message from the Details extra
 * with its web addresses linked, and an optional image from the static
 * AppConstants.URBAN_NOTIFICATION_IMG_Bitmap. The isAppRunning extra decides what OK does. When
 * the app is not running, OK opens URBAN_NOTIFICATION_URL if it is set and otherwise starts
 * SplashScreen; when the app is running, OK acts as Cancel. The OK, Cancel and close handlers each
 * clear the static bitmap before finishing. MyWebViewClient and showMyPrgDialog toggle a spinning
 * loader around page events for the notification URL.
 */
package com.obrerex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;

public class CustomDataActivity extends Activity
{
	Dialog dialog;
    private float px;
    private boolean isAppRunning;
    /**
     * Defaults to empty text, so the message is blank when the intent has no Details extra.
     */
    private String details="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		 // px is the number of pixels in one density-independent pixel on this display.
		 px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,getResources().getDisplayMetrics());
        Intent intent = getIntent();
		if(intent!=null){

			if(intent.hasExtra("isAppRunning")){
				// getBoolean gives false when the value is absent, which sends OK down the
				// not-running path.
				isAppRunning = intent.getExtras().getBoolean("isAppRunning");
			}
			if(intent.hasExtra("Details")){
				details = intent.getExtras().getString("Details");
			}
		}

		LinearLayout llDialog = (LinearLayout)getLayoutInflater().inflate(R.layout.custom_popup, null);
		// The popup width is read from the app preferences as text and parsed into pixels.
		int devic_width = StringUtils.getInt(SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));

		llDialog.setLayoutParams(new ViewGroup.LayoutParams(devic_width, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(llDialog);

		TextView tvTitle=(TextView)llDialog.findViewById(R.id.tvTitleCustomPopup);
		TextView tvMessage =(TextView)llDialog.findViewById(R.id.tvMsgCustomPopup);
		final Button btnView =(Button)llDialog.findViewById(R.id.btnPositivePopup);
		final Button btnCancel=(Button)llDialog.findViewById(R.id.btnNegativePopup);
		ImageView ivClose = (ImageView)llDialog.findViewById(R.id.ivClose);
        ImageView ivImage = (ImageView)llDialog.findViewById(R.id.ivNotificationImage);

        ivImage.setVisibility(View.GONE);
        if(AppConstants.URBAN_NOTIFICATION_IMG_Bitmap!=null){
            // The image height is three quarters of the stored width, for example 1080 gives 810
            // pixels.
            int i = Integer.valueOf((int) ( devic_width *0.75));
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i);
            para.setMargins(1, 0, 1, 0);
            ivImage.setLayoutParams(para);
            ivImage.setBackground(null);
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageBitmap(AppConstants.URBAN_NOTIFICATION_IMG_Bitmap);
            ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        if(AppConstants.URBAN_NOTIFICATION_URL.length() != 0 && NetworkUtility.isNetworkConnectionAvailable(CustomDataActivity.this)){
        }
		AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(getResources().getString(R.string.Notification));
		tvTitle.setText(getResources().getString(R.string.Notification));
		
		tvMessage.setText(details);		
		// Web addresses in the message become tappable links.
		Linkify.addLinks(tvMessage, Linkify.WEB_URLS);
		
		btnView.setText(getResources().getString(R.string.Ok));
		btnView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if(!isAppRunning)
				{
					// TextUtils.isEmpty is true for both null and "", so either case falls through
					// to the splash screen.
					if(!TextUtils.isEmpty(AppConstants.URBAN_NOTIFICATION_URL)){
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(AppConstants.URBAN_NOTIFICATION_URL));
						startActivity(i);
						AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = null;
						finish();
					}
					else {
						Intent intent = new Intent(CustomDataActivity.this, SplashScreen.class);
						// The splash screen is told the app was not active, since this branch runs
						// only when isAppRunning is false.
						intent.putExtra("isApplicationActive", isAppRunning);
						startActivity(intent);
						overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
						// The static bitmap is cleared on every way out of the popup, so it will not
						// appear in a later one.
						AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = null;
						finish();
					}
				}
				else
				{
                    // When the app is already running, OK reuses the Cancel handler, which clears
                    // the bitmap and finishes.
                    btnCancel.performClick();
				}
			}
		});
		
		btnCancel.setText(getResources().getString(R.string.cancel));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = null;
				finish();
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = null;
				finish();
			}
		});
	}

    /**
     * Intercepts every link the WebView would follow and toggles the loader on page events for the
     * notification URL.
     */
    class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
        {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true stops the WebView from loading the link itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error toggles the loader.
            showMyPrgDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // A start and a finish for the notification URL call the toggle twice, so the loader
            // shown at the start is removed at the end; the URL comparison ignores case.
            if (url.equalsIgnoreCase(AppConstants.URBAN_NOTIFICATION_URL))
            {
                showMyPrgDialog();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            if (url.equalsIgnoreCase(AppConstants.URBAN_NOTIFICATION_URL))
            {
                showMyPrgDialog();
            }
        }
    }
	
	// Toggles the loader dialog: shows it when absent, dismisses it otherwise
	private void showMyPrgDialog()
	{

		// A null field means no loader exists; the else branch dismisses it and clears the field
		// so the next call builds a new one.
		if(dialog == null)
		{
		try
		{
			dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			View layout = this.getLayoutInflater().inflate(R.layout.loader_dialog, null);
			dialog.setContentView(layout);
			// The loader cannot be cancelled by the user, so it closes only through the toggle.
			dialog.setCancelable(false);
			ImageView imgeView = (ImageView) dialog.findViewById(R.id.imgeView);
			TextView tvLoading = (TextView)dialog.findViewById(R.id.tvLoading);
            tvLoading.setText("Loading ...");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					dialog.dismiss();
				}
			});

			// A dialog built just above is not yet showing, so it is shown here.
			if (!dialog.isShowing())
				dialog.show();
			float ROTATE_FROM = 0.0f;
			float ROTATE_TO = 360.0f;
			// The image turns 0 to 360 degrees about its centre, one second per turn, repeating
			// forever, with a linear interpolator for steady speed.
			RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	        r.setDuration((long) 1 * 1000);
	        r.setRepeatCount(Animation.INFINITE);
	        r.setInterpolator(new LinearInterpolator());
	        
	        imgeView.startAnimation(r);
		}
		catch (Exception e)
		{
			// If an exception occurs after the dialog is created, the field stays set, so the next
			// call takes the dismiss branch.
			e.printStackTrace();
		}
		}else{
			dialog.dismiss();
			// Clearing the field lets the next toggle create and show a new loader.
			dialog = null;
		}
	}
}
