/*
 * Shows one flight's status, taken from the launching Intent's extras, and lets the user pick a
 * notification preference for it. initialize() binds the views through initializeControls(),
 * copies the extras into the string fields, and turns the four time strings into either "N/A" or a
 * time followed by a reformatted date. It then fills the views and wires up the notify button. A
 * choice in the notify dialog goes to selItem(), which starts FlightStatusNotificationNew with the
 * stored fields. When that screen returns 100, onActivityResult() passes 100 on and closes this
 * screen too.
 */
package com.obrerex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.common.AppConstants;
import com.obrerex.controls.CustomBuilder;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Vector;

public class FlightStatusDetails extends BaseActivity {
	private LinearLayout svFlightStatusDetails;
	private TextView tvFlightStats;
	private TextView tvFtStsFtNo;
	private TextView tvFtStsOrigin;
	private TextView tvFtStsDestination;
	private TextView tvFtStsScheduledDep;
	private TextView tvFtStsEstimatedDep;
	private TextView tvFtStsScheduledArr;
	private TextView tvFtStsEstimatedArr;
	private TextView tvFtStsStatus;
	private TextView tvDeparutreValue;
	/**
	 * Compared case-insensitively: "D" labels the screen "Departure", "A" labels it "Arrival", and
	 * any other value leaves tvFlagTxt as the layout set it; the value is also passed on to the
	 * notification screen.
	 */
	private String strFlag = "";
	private String strFlightNo = "";
	private String strDepCity = "";
	private String strArrCity = "";
	private String strSchTimeDep = "";
	private String strEstTimeDep = "";
	private String strStatus = "";
	private String strSchTimeArr = "";
	private String strEstTimeArr = "";
	private TextView tvFlagTxt;
	private String strFilterType = "";
	private String strDate = "";
	private Button btnNotify;
	/**
	 * An int read with getInt from "datePosition"; it stays 0 when that key is absent and is
	 * passed back under the same key.
	 */
	private int strDatePosition;
	private String strCode = "";
	private String strDepCityCode = "";
	private String strArrCityCode = "";
	/**
	 * Kept as a field, but only initialize() reads it.
	 */
	private Bundle bundle;
	/**
	 * Options for the single-choice dialog, copied from the Notification_pref_array resource in
	 * initialize().
	 */
	private Vector<String> vecNotification = new Vector<String>();

//#region METHOD CREATION
	public void initialize()
	{	
		// The inflated layout is added to llBody, which comes from BaseActivity; every view lookup
		// in initializeControls() searches inside it.
		svFlightStatusDetails = (LinearLayout)inflater.inflate(R.layout.flightstatusdetails, null);
		llBody.addView(svFlightStatusDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		tvTitleNew.setText(getResources().getString(R.string.Flight_Status_det));
		logger.logEvent(getResources().getString(R.string.Flight_Status_det));
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft1.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true); 
		btnLeft.setBackgroundResource(R.drawable.base_back_click);
		
		btnHomeClick.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {			

				//Back to home
				Intent intent = new Intent();
				// The home button returns result code 101 with an empty Intent; onActivityResult()
				// here reacts only to 100.
				setResult(101, intent);
				finish();				
			}
		});		
		// Must run before any setText below, because it assigns the TextView and Button fields,
		// which are null until then.
		initializeControls();
		
		String strNotifications[]  = getResources().getStringArray(R.array.Notification_pref_array);
		for(int i=0;i<strNotifications.length;i++){
			vecNotification.add(strNotifications[i]);
		}
		
		// Each key is read only when present, so a missing key leaves the field at its "" default,
		// or 0 for strDatePosition.
		bundle = getIntent().getExtras();
        if(bundle != null)
        {
        	if(bundle.containsKey("strFlag")){
        		strFlag = bundle.getString("strFlag");
        	}
        	if(bundle.containsKey("FlightNumber")){
        		strFlightNo = bundle.getString("FlightNumber");
        	}
        	if(bundle.containsKey("DepCity")){
        		strDepCity = bundle.getString("DepCity");
        	}
        	if(bundle.containsKey("ArrCity")){
        		strArrCity = bundle.getString("ArrCity");
        	}
        	if(bundle.containsKey("SchTimeDep")){
        		strSchTimeDep = bundle.getString("SchTimeDep");
        	}
        	if(bundle.containsKey("EstTimeDep")){
        		strEstTimeDep = bundle.getString("EstTimeDep");
        	}
        	if(bundle.containsKey("SchTimeArr")){
        		strSchTimeArr = bundle.getString("SchTimeArr");
        	}
        	if(bundle.containsKey("EstTimeArr")){
        		strEstTimeArr = bundle.getString("EstTimeArr");
        	}
        	if(bundle.containsKey("Status")){
        		strStatus = bundle.getString("Status");
        	}
        	if(bundle.containsKey("filterType")){
        		strFilterType = bundle.getString("filterType");
        	}
        	if(bundle.containsKey("Code")){
        		strCode = bundle.getString("Code");
        	}
        	if(bundle.containsKey("filterType")){
        		strFilterType = bundle.getString("filterType");
        	}
        	if(bundle.containsKey("datePosition")){
        		strDatePosition = bundle.getInt("datePosition");
        	}
        	if(bundle.containsKey("date")){
        		strDate = bundle.getString("date");
        	}
        	if(bundle.containsKey("DepCityCode")){
        		strDepCityCode = bundle.getString("DepCityCode");
        	}
        	if(bundle.containsKey("ArrCityCode")){
        		strArrCityCode = bundle.getString("ArrCityCode");
        	}
        	if(bundle.containsKey("title")){
        		// strTitle, strDepartDate and strDateFlight are declared near the end of the
        		// class; their initializers still run at construction, before initialize().
        		strTitle = bundle.getString("title");
        	}
        	if(bundle.containsKey("departDate")){
        		strDepartDate = bundle.getString("departDate");
        	}
        	if(bundle.containsKey("strDateFlight")){
        		strDateFlight = bundle.getString("strDateFlight");
        	}
        }
        
        // An empty value or one of exactly one space becomes "N/A", so the formatting below leaves
        // it alone instead of taking a substring.
        strSchTimeDep = (strSchTimeDep.equalsIgnoreCase(" ") || strSchTimeDep.length() == 0) ? "N/A" : strSchTimeDep;
    	strEstTimeDep = (strEstTimeDep.equalsIgnoreCase(" ") || strEstTimeDep.length() == 0) ? "N/A" : strEstTimeDep;
    	strSchTimeArr = (strSchTimeArr.equalsIgnoreCase(" ") || strSchTimeArr.length() == 0) ? "N/A" : strSchTimeArr;
    	strEstTimeArr = (strEstTimeArr.equalsIgnoreCase(" ") || strEstTimeArr.length() == 0) ? "N/A" : strEstTimeArr;    	
    	// A value containing "-" anywhere is also shown as "N/A".
    	strSchTimeDep = strSchTimeDep.contains("-") ? "N/A" : strSchTimeDep;
    	strEstTimeDep = strEstTimeDep.contains("-") ? "N/A" : strEstTimeDep;
    	strSchTimeArr = strSchTimeArr.contains("-") ? "N/A" : strSchTimeArr;
    	strEstTimeArr = strEstTimeArr.contains("-") ? "N/A" : strEstTimeArr;
    	// Commas are stripped after the N/A checks, so the parse pattern, which has no comma, can
    	// match; "N/A" is unaffected.
    	strSchTimeDep= strSchTimeDep.replace(",", "");
    	strEstTimeDep= strEstTimeDep.replace(",", "");
    	strSchTimeArr= strSchTimeArr.replace(",", "");
    	strEstTimeArr= strEstTimeArr.replace(",", "");
        if(strFlag.equalsIgnoreCase("D") || strFlag.equalsIgnoreCase("A")){
        	tvFlagTxt.setText(strFlag.equalsIgnoreCase("D") ? "Departure" : "Arrival");
        }
        // The heading is replaced only when a non-empty title was passed; otherwise the layout's
        // text stays.
        if(strTitle != null && !strTitle.equalsIgnoreCase("")){
        	tvFlightStats.setText(strTitle);
        }
        tvFtStsFtNo.setText(strFlightNo);
    	tvFtStsOrigin.setText(strDepCity);
    	tvFtStsDestination.setText(strArrCity);
    	
    	// The first six characters are the "kk:mm " time and its trailing space, and the rest is
    	// the same string reparsed into "MMM dd, yyyy". For example, a value starting "07:45 "
    	// shows "07:45 " followed by the reformatted date. Any value other than "N/A" must be at
    	// least six characters long, or substring throws.
    	tvFtStsScheduledDep.setText(strSchTimeDep.equalsIgnoreCase("N/A") ? strSchTimeDep : strSchTimeDep.substring(0, 6)+ CalendarUtils.parseDate("kk:mm dd MMM yyyy","MMM dd, yyyy",strSchTimeDep));
		tvFtStsEstimatedDep.setText(strEstTimeDep.equalsIgnoreCase("N/A") ? strEstTimeDep : strEstTimeDep.substring(0, 6)+ CalendarUtils.parseDate("kk:mm dd MMM yyyy","MMM dd, yyyy",strEstTimeDep));
		tvFtStsScheduledArr.setText(strSchTimeArr.equalsIgnoreCase("N/A") ? strSchTimeArr : strSchTimeArr.substring(0, 6) + CalendarUtils.parseDate("kk:mm dd MMM yyyy","MMM dd, yyyy",strSchTimeArr));
		tvFtStsEstimatedArr.setText(strEstTimeArr.equalsIgnoreCase("N/A") ? strEstTimeArr : strEstTimeArr.substring(0, 6)+ CalendarUtils.parseDate("kk:mm dd MMM yyyy","MMM dd, yyyy",strEstTimeArr));       
		tvFtStsStatus.setText(strStatus);
		// strDepartDate comes only from the "departDate" extra; it is shown as given, without the
		// formatting applied to the four times.
		tvDeparutreValue.setText(strDepartDate);
		// Notifications are not offered for a status of Cancelled, Departed or Arrived, in any
		// case; every other status, including "", shows the button.
		if (strStatus.equalsIgnoreCase("Cancelled") || strStatus.equalsIgnoreCase("Departed")|| strStatus.equalsIgnoreCase("Arrived")) {
			btnNotify.setVisibility(View.GONE);
		} else {
			btnNotify.setVisibility(View.VISIBLE);
		}
		
	
		btnNotify.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Saved so that selItem() can tell which button opened the dialog by checking its
				// id.
				selView = (Button) v;
				// The dialog's height is 30% of device_hieght, truncated to an int.
				CustomBuilder builder = new CustomBuilder(FlightStatusDetails.this, getResources().getString(R.string.Notification_Preference), true, false,(int) (0.3 * device_hieght), true);				
				// The button's tag is passed as the current selection, so after a first pick,
				// reopening the dialog marks the previous choice.
				builder.setSingleChoiceItems(vecNotification, v.getTag(), new CustomBuilder.OnClickListener() {
				@Override
					public void onClick(CustomBuilder builder, Object selectedObject) {
					String selStr = (String) selectedObject;		
					v.setTag(selStr);
					// selItem() runs before the dialog is dismissed and starts the next activity
					// with the chosen string.
					selItem(selStr);
					builder.dismiss();
					}
				});				
				builder.show();
			}
		});		
	}
	
	/**
	 * Needs svFlightStatusDetails to be inflated already; it binds each view from that layout and
	 * sets the Lato typefaces from AppConstants.
	 */
	private void initializeControls() {
		tvFlightStats = (TextView) svFlightStatusDetails.findViewById(R.id.tvFlightStats);
		tvFtStsFtNo = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsFtNo);
		tvFtStsOrigin = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsOrigin);
		tvFtStsDestination = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsDestination);
		tvFtStsScheduledDep = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsScheduledDep);
		tvFtStsEstimatedDep = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsEstimatedDep);
		tvFtStsScheduledArr = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsScheduledArr);
		tvFtStsEstimatedArr = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsEstimatedArr);
		tvFtStsStatus = (TextView) svFlightStatusDetails.findViewById(R.id.tvFtStsStatus);
		tvDeparutreValue= (TextView) svFlightStatusDetails.findViewById(R.id.tvDeparutreValue);
		tvFlagTxt = (TextView) svFlightStatusDetails.findViewById(R.id.tvFlagTxt);
		btnNotify = (Button) svFlightStatusDetails.findViewById(R.id.btnNotify);
		
		btnNotify.setTypeface(AppConstants.getInstatnce().getLatoBold());
		tvFlightStats.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsFtNo.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsOrigin.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsDestination.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsScheduledDep.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsEstimatedDep.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsScheduledArr.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsEstimatedArr.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFtStsStatus.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvDeparutreValue.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFlagTxt.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 from the notification screen is passed on to this screen's caller, so the whole
		// chain closes back to the same place.
		if(resultCode==100){
			setResult(resultCode);
			finish();
		}
		
	};
	
	/**
	 * Calls the superclass first, then acts only when selView is btnNotify; any other id does
	 * nothing here.
	 */
	public void selItem(Object selObj) {
		super.selItem(selObj);

		switch (selView.getId()) {
		case R.id.btnNotify:

			Intent i = new Intent(FlightStatusDetails.this,FlightStatusNotificationNew.class);
			i.putExtra("FROMCITY", strDepCity);
			i.putExtra("TOCITY", strArrCity);
			i.putExtra("strFlag", strFlag);
			i.putExtra("filterType", strFilterType);
			i.putExtra("Code", strCode);
			i.putExtra("date", strDate);
			i.putExtra("datePosition", strDatePosition);
			i.putExtra("DepCityCode", strDepCityCode);
			i.putExtra("ArrCityCode", strArrCityCode);
			// The chosen option travels as its string form; the remaining extras send back what
			// this screen received.
			i.putExtra("Notif_Pref", selObj.toString());
			i.putExtra("isFromFlightStatusDetail", true);
			i.putExtra("strDateFlight", strDateFlight);
			// Started for a result, with request code 0, so that onActivityResult() can see a 100
			// from it.
			startActivityForResult(i, 0);
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}
	
	}
//#region ON RESUME =========================================================================================================

    @Override
    protected void onResume() {
        
        // Each resume sends a "Flight Status - Details" custom event to Urban Airship. It sends a
        // screen view to Google Analytics only when mGaTracker is non-null, and it swaps the logo
        // and title by drawer state.
        super.onResume();
        CustomEvent.Builder cb = new CustomEvent.Builder("Flight Status - Details"); 
       	UAirship.shared().getAnalytics().addEvent(cb.create());
        if(!LogUtils.isInDevelopment){
        }
        if (mGaTracker != null) {
			mGaTracker.setScreenName("Flight Status - Details"); //name of our page(class) goes here
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
		}
		if(llMain!=null) { 
			if(llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			}
			else{
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}
		}	
    }
	
    //#region MEMBER VARIABLES
    private String strTitle = "";
    /**
     * Shown in tvDeparutreValue.
     */
    private String strDepartDate = "";
    /**
     * Not shown here; it is only passed on to the notification screen.
     */
    private String strDateFlight = "";
    //#endregion MEMBER VARIABLES
    
//#endregion METHOD CREATION 
}
