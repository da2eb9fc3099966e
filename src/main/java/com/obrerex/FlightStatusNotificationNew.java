/*
 * Runs the screen where a user signs up for status alerts, by email or SMS, for one flight on
 * yesterday, today or tomorrow. loadData either reuses a session token younger than 15 minutes or
 * creates a new session, and both paths end in loading the airport list kept in vecAirports. The
 * origin and destination pickers, the nearest-airport lookup and the submit step all read that
 * list. Replies from the business-layer calls arrive in dataRetreived or dataRetreivalFailed,
 * which branch on the BL method id and use serviceCount to decide when the loader can be hidden.
 * On submit, validateFields checks the form and a FlightStatusRequestDO is built from the fields
 * and view tags. A matching conditional offer is shown first if one exists, then the
 * push-notification request is sent, and a "true" reply shows a confirmation that finishes the
 * activity with result 100.
 */
package com.obrerex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.businesslayer.JetUserBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.controls.CustomDialogFragment;
import com.obrerex.customdatepicker.DateArrayAdapter;
import com.obrerex.dataobjects.AirportDO;
import com.obrerex.dataobjects.ConditionalMessageDO;
import com.obrerex.dataobjects.FlightStatusRequestDO;
import com.obrerex.dataobjects.FltStsAirportDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LocationUtility;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;
import com.obrerex.webaccess.WSMethods;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import com.obrerex.widget.WheelView;

/**
 * Serves as the DataListener for every business-layer object it creates, as the LocationResult for
 * nearest-airport lookups, and as the single click handler for most form views, dispatching on
 * view id.
 */
public class FlightStatusNotificationNew extends BaseActivity implements DataListener, LocationUtility.LocationResult, OnClickListener {

	
	/**
	 * Selection is drawn by swapping left compound drawables in onClick, so each radio case also
	 * sets its partner's drawable to unselected.
	 */
	private RadioButton rbtn_departure, rbtn_arrival, rbtn_email, rbtn_msg_sms;
	/**
	 * Static, so a value survives into the next instance of this screen; initializeControls resets
	 * it to "D", and the bundle's strFlag may then change it. Its lower-cased first letter is what
	 * the offer matching in onClick compares with journeyType.
	 */
	private static String arrivalOrDeparture = "D";
	/**
	 * Static like arrivalOrDeparture; "E" or "S" decides which branch of validateFields runs.
	 * initialize sets it to "E" through rbtn_email.performClick before the bundle's Notif_Pref can
	 * switch it.
	 */
	private static String smsOrEmail = "E";
	private EditText etFlightNumber;
	private EditText etEmailFlightStatus;
	/**
	 * llLowFare and llnetworkerror are shown alternately in initialize, depending on whether a
	 * network connection is available.
	 */
	private LinearLayout llEmail, llTextMessage, llLowFare,llnetworkerror;
	
	private EditText et_first_name, et_last_name, et_primary_mobile, et_friend1_mobile, et_friend2_mobile, et_friend3_mobile;
	
	/**
	 * Country-code fields paired with the mobile fields above; on submit each filled pair is
	 * joined as ISD-number.
	 */
	private EditText et_primary_isd, et_friend1_isd, et_friend2_isd, et_friend3_isd;
	private TextView tv_flight_dep_date, tv_title, tvOriginAirport, tvDestinationAirport;
	private TextView flightNoName, flightDateName, tvNoticationPreference, tvEmail, tvName, tvPrimarymobile,tvIntimateFrnd, tv_flightstatus_header;
	private Button btnSubmit, buttonAdd,buttonDelete;
	/**
	 * Rows for the second and third friend numbers, revealed and hidden one at a time by buttonAdd
	 * and buttonDelete, with cnt counting how many are open.
	 */
	private LinearLayout llfriend2_mobile, llfriend3_mobile;
	
	
	private static final int NOTIFY_BY_EMAIL = 10;
	private static final int NOTIFY_BY_SMS = 20;
	/**
	 * CUR_NOTIFY_TYPE is -1 after initializeControls and becomes NOTIFY_BY_EMAIL or NOTIFY_BY_SMS
	 * when a preference radio is clicked; submit fills contact data only for one of those two
	 * values.
	 */
	private static int CUR_NOTIFY_TYPE; 
	
	private String[] strTitles, strArr;
	/**
	 * vecTitles holds the title choices from the all_titles array; vecStrings holds the three date
	 * strings built by initializeControls.
	 */
	private Vector<String> vecTitles, vecStrings;
	
	/**
	 * Stays null until the flight-status airport reply arrives; selectAirport opens nothing while
	 * it is null.
	 */
	private Vector<FltStsAirportDO> vecAirports;
	/**
	 * Counts outstanding requests: raised when a call is queued, lowered in the matching success
	 * or failure branch, and the loader is hidden once it reaches 0.
	 */
	private int serviceCount = 0;
	private String strNotType = "";
	/**
	 * Validation text built by validateFields and read by the submit branch of onClick when
	 * validation fails.
	 */
	private String strMessage;
	/**
	 * str is today's date as "dd Month yyyy", set by initializeControls and used as the date text
	 * when no extras are passed.
	 */
	private String str="", year = "";
	/**
	 * strOrigin and strDestination follow the airport names last shown in the two airport fields.
	 */
	private String space = " ", nxtLine = "\n- ", strOrigin = "", strDestination = "";
	/**
	 * Intent extras read in initialize, kept so the airport reply in dataRetreived can match
	 * DepCityCode and ArrCityCode.
	 */
	private Bundle bundle;
	
	/**
	 * Airport field last opened through selectAirport; the nearest-airport reply writes its result
	 * into this view.
	 */
	private TextView tvDepart;

	private Calendar cal;
	/**
	 * Stays null until a BL_CONDITIONAL_INFO_MESSAGE reply arrives; submit skips the offer check
	 * while it is null.
	 */
	private Vector<ConditionalMessageDO> vecConditions;
	
	/**
	 * highlight_view is the one field currently drawn with the highlighted background, kept so the
	 * next highlight can restore it.
	 */
	private View viewInfo, highlight_view;

	/**
	 * isFlightStatusNotificationClicked limits the notes popup and its error dialog to after the
	 * info button was tapped; isFromFlightStatusDetail picks whether btnOnClick or btnHomeClick is
	 * shown.
	 */
	private boolean isFlightStatusNotificationClicked = false, isFromFlightStatusDetail = false, isInfoFlightStatusClicked = false;
	
	@Override
	public void gotLocation(final Location loc) {
		// The loader is hidden before branching because the location lookup has finished either
		// way.
		hideLoader();
		if (loc != null) {
			// The airport request and the loader are posted with runOnUiThread so the views are
			// touched on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JetFlightBookingBL jBookingBL = new JetFlightBookingBL(FlightStatusNotificationNew.this, FlightStatusNotificationNew.this);
					// Coordinates are sent as strings; a true return means the request was queued,
					// so the counter and loader follow it until the nearest-airport reply or
					// failure.
					if (jBookingBL.getNearestAirport("" + loc.getLatitude(), "" + loc.getLongitude())) {
						serviceCount++;
						showLoader(getResources().getString(R.string.GetNearest));
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(FlightStatusNotificationNew.this, getResources().getString(R.string.Server_Error), getResources().getString(R.string.nearest_location_error_msg));
				}
			});
		}

	}
	
	@Override
	public void dataRetreived(BLData data) {
		// Session creation only starts the next call, so the loader stays up across it; every
		// other reply ends a wait and records the end time.
		if (data.method != BLMethods.BL_JETUSER_CRETE_SESSION) {
			hideLoader();
			showEndTime();
		}
		if(data.method == BLMethods.BL_JETUSER_CRETE_SESSION) {
			// A new session is followed at once by the airport-list request, the same call
			// loadData makes when the stored token is still fresh.
			JetFlightBookingBL flightBookingBL = new JetFlightBookingBL(this,this);
			flightBookingBL.getAirportsByFunctionFlightStatus(getResources().getString(R.string.Flight_Statuss));
		} else if (data.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS) {
			serviceCount--;
			vecAirports = (Vector<FltStsAirportDO>) data.data;
			// With extras from the caller, each airport whose code equals DepCityCode or
			// ArrCityCode is stored as the tag of the matching field, which lets submit take the
			// codes from the tags instead of matching names.
			if (bundle != null && vecAirports != null && vecAirports.size() > 0) {
				for (FltStsAirportDO airportDO : vecAirports) {
					if (airportDO.airportCode.equalsIgnoreCase(bundle.getString("DepCityCode"))) {
						tvOriginAirport.setTag(airportDO);
					} else if (airportDO.airportCode.equalsIgnoreCase(bundle.getString("ArrCityCode"))) {
						tvDestinationAirport.setTag(airportDO);
					}
				}
			}
		} else if (data.method == BLMethods.BL_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION || data.method == BLMethods.BL_FLIGHT_PUSH_NOTIFICATIONS) {
			hideLoader();
			// Only a reply whose text is "true", in any letter case, counts as success; any other
			// reply shows nothing here.
			if (data.data != null && data.data.toString().equalsIgnoreCase("true")) {
				showDialog(this, getResources().getString(R.string.Registered), getResources().getString(R.string.Notification_sent_successfully), new OnClickListener() {
					@Override
					public void onClick(View view) {
						// After the user dismisses the confirmation, the screen closes with result
						// code 100.
						setResult(100);
						finish();
					}
				});
			}
		} else if (data.method == BLMethods.BL_FLIGHTBOOKING_GET_NEAREST_AIRPORTS) {
			serviceCount--;
			if (data.data != null) {
				// Only the first nearest airport is used; it is looked up by airportID in
				// vecAirports so the field gets a FltStsAirportDO like the pickers set, and the
				// first match wins.
				AirportDO objAirportDO = ((Vector<AirportDO>) data.data).get(0);
				for (FltStsAirportDO airportDO : vecAirports) {
					if (airportDO.airportID.equalsIgnoreCase(objAirportDO.airportID)) {
						tvDepart.setTag(airportDO);
						tvDepart.setText(airportDO.airportName);
						strOrigin = airportDO.airportName;
						break;
					}
				}
			}
		} 
		else if(data.method == BLMethods.BL_CONDITIONAL_INFO_MESSAGE) {
			if (data.data != null) {
				// Kept for the submit step, which searches it for an offer matching the request's
				// airports, direction and date.
				vecConditions = (Vector<ConditionalMessageDO>) data.data;
			}			
		} else if (data.method == BLMethods.BL_INFO_FLIGHT_NOTIFICATION || data.method == BLMethods.BL_INFO_FLIGHT_STATUS) {
			// Notes appear only after the user tapped the info button, so replies not started by
			// that tap open no popup.
			if ((data.data != null) && isFlightStatusNotificationClicked) {
				showInfoPopUpTop(viewInfo, (String) data.data, getResources().getString(R.string.Notes), 0, 0, 5, true);
			}			
		}
		// Whatever branch ran, the loader is hidden once no counted request is outstanding.
		if (serviceCount == 0) {
			hideLoader();
		}
	}

	@Override
	public void dataRetreivalFailed(BLError error) {
		hideLoader();
		
			// A failed session goes to showDialogue, whose OK returns to the dashboard and closes
			// this screen.
			if ((error!= null) && (error.method == BLMethods.BL_JETUSER_CRETE_SESSION)) {
				showDialogue((String) error.error);
			} else if (error.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS) {
				if (error.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS) {
					serviceCount--;
				}
				showDialog(this, getResources().getString(R.string.Error), (String) error.error);
			} else if ((error.method == BLMethods.BL_INFO_FLIGHT_NOTIFICATION) && isFlightStatusNotificationClicked) {
				showDialog(this, getResources().getString(R.string.Error), (String) error.error);
			} else if (error.method == BLMethods.BL_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION || error.method == BLMethods.BL_FLIGHT_PUSH_NOTIFICATIONS) {
				serviceCount--;
				// The dialog's OK only hides the loader; the form stays filled so the user can
				// submit again.
				showDialog(this, getResources().getString(R.string.Error), (String) error.error, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideLoader();
				}
			});
			
		} else if(error.method == BLMethods.BL_FLIGHTBOOKING_GET_NEAREST_AIRPORTS) {
			serviceCount--;			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(FlightStatusNotificationNew.this, getResources().getString(R.string.Server_Error), getResources().getString(R.string.nearest_location_error_msg));
				}
			});
		}
		// Failures are sent to the error log, except a failure of the log call itself, which would
		// otherwise start another log call for its own failure.
		if (error.method != BLMethods.BL_INSERT_ERROR_LOG) {
		insertErrorMsgs(this, this, AppConstants.JP, getResources().getString(R.string.Flight_Status_Notification), error);
		}
		if (serviceCount == 0) {
			hideLoader();
		}			
	}
	
	@Override
	public void initialize() {
		// Any previous children of llBody are removed before the new layout is added, so a
		// repeated call does not stack layouts.
		LinearLayout llFlightStatusNotificationView = (LinearLayout) inflater.inflate(R.layout.flightstatus_notification_new, null);
		if (llBody.getChildCount() > 0) {
			llBody.removeAllViews();
		}
		llBody.addView(llFlightStatusNotificationView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		btnRight.setVisibility(View.VISIBLE);
		llRight.setVisibility(View.VISIBLE);
		btnRight.setClickable(true);
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is set before the menu opens so the later notes reply or error is
				// shown; this class never clears it.
				isFlightStatusNotificationClicked = true;
				showBaseMenuWithInfo(FlightStatusNotificationNew.this, FlightStatusNotificationNew.this, WSMethods.WS_INFO_FLIGHT_NOTIFICATION, AppConstants.JP, getResources().getString(R.string.Flight_Status_Notification), view, false, true, true, false, "Notes", false);
			}
		});
		// Tapping the llRight area acts as a tap on btnRight.
		llRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRight.performClick();
			}
		});
		tvTitleNew.setText(R.string.Flight_Status_Notification);
		logger.logEvent(getResources().getString(R.string.Flight_Status_Notification));
		
		llEmail = (LinearLayout)llFlightStatusNotificationView.findViewById(R.id.llEmail);
		llTextMessage = (LinearLayout)llFlightStatusNotificationView.findViewById(R.id.llTextMessage);
		llLowFare = (LinearLayout)llFlightStatusNotificationView.findViewById(R.id.llLowFare);
		llnetworkerror = (LinearLayout)llFlightStatusNotificationView.findViewById(R.id.llnetworkerror);		
		
		rbtn_departure = (RadioButton)llFlightStatusNotificationView.findViewById(R.id.rbtn_departure);
		rbtn_arrival = (RadioButton)llFlightStatusNotificationView.findViewById(R.id.rbtn_arrival);
		rbtn_email = (RadioButton)llFlightStatusNotificationView.findViewById(R.id.rbtn_email);
		rbtn_msg_sms = (RadioButton)llFlightStatusNotificationView.findViewById(R.id.rbtn_msg_sms);
		
		etFlightNumber = (EditText)llFlightStatusNotificationView.findViewById(R.id.etFlightNumber);
		etEmailFlightStatus = (EditText)llFlightStatusNotificationView.findViewById(R.id.etEmailFlightStatus);

		et_first_name = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_first_name);
		et_last_name = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_last_name);
		et_primary_mobile = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_primary_mobile);
		et_friend1_mobile = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_friend1_mobile);
		et_friend2_mobile = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_friend2_mobile);
		et_friend3_mobile = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_friend3_mobile);
		if(NetworkUtility.isNetworkConnectionAvailable(this)){
			llLowFare.setVisibility(View.VISIBLE);
			llnetworkerror.setVisibility(View.GONE);
		}else{
			llLowFare.setVisibility(View.GONE);
			llnetworkerror.setVisibility(View.VISIBLE);			
		}
		
		// Each field's focus listener ignores hasFocus: on any focus change it restores the
		// previous highlight_view and highlights the view that reported the change.
		et_primary_mobile.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		et_friend1_mobile.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		et_friend2_mobile.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		et_friend3_mobile.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		// Done hides the keypad; returning false leaves the action unconsumed.
		et_friend3_mobile.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyPad(v);
				}
				return false;
			}
		});
		etFlightNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		etEmailFlightStatus.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		etEmailFlightStatus.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyPad(v);
				}
				return false;
			}
		});
		et_first_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		et_last_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.text_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});
		
		et_primary_isd = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_primary_isd);
		et_friend1_isd = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_friend1_isd);
		et_friend2_isd = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_friend2_isd);
		et_friend3_isd = (EditText)llFlightStatusNotificationView.findViewById(R.id.et_friend3_isd);
		
		// ISD fields use the isd_background pair, which is also applied when restoring whichever
		// view was highlighted before.
		et_primary_isd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.isd_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.isd_background_h);
			}
		});
		et_friend1_isd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.isd_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.isd_background_h);
			}
		});
		et_friend2_isd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.isd_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.isd_background_h);
			}
		});
		et_friend3_isd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (highlight_view != null) {
					highlight_view.setBackgroundResource(R.drawable.isd_background);
				}
				highlight_view = v;
				highlight_view.setBackgroundResource(R.drawable.isd_background_h);
			}
		});
		
		
		tv_flight_dep_date = (TextView)llFlightStatusNotificationView.findViewById(R.id.tv_flight_dep_date);
		tv_title = (TextView)llFlightStatusNotificationView.findViewById(R.id.tv_title);
		tvOriginAirport = (TextView)llFlightStatusNotificationView.findViewById(R.id.tvOriginAirport);
		tvDestinationAirport = (TextView)llFlightStatusNotificationView.findViewById(R.id.tvDestinationAirport);

		flightNoName = (TextView)llFlightStatusNotificationView.findViewById(R.id.flightNoName);
		flightDateName = (TextView)llFlightStatusNotificationView.findViewById(R.id.flightDateName);
		tvNoticationPreference = (TextView)llFlightStatusNotificationView.findViewById(R.id.tvNoticationPreference);
		tvEmail = (TextView)llFlightStatusNotificationView.findViewById(R.id.tvEmail);
		tvName = (TextView)llFlightStatusNotificationView.findViewById(R.id.tvName);
		tvPrimarymobile = (TextView)llFlightStatusNotificationView.findViewById(R.id.tvPrimarymobile);
		tvIntimateFrnd = (TextView)llFlightStatusNotificationView.findViewById(R.id.tvIntimateFrnd);
		tv_flightstatus_header = (TextView)llFlightStatusNotificationView.findViewById(R.id.tv_flightstatus_header);
		
		btnSubmit = (Button)llFlightStatusNotificationView.findViewById(R.id.btnSubmit);
		btnSubmit.setTypeface(AppConstants.getInstatnce().getLatoBold());
		
		buttonAdd = (Button)llFlightStatusNotificationView.findViewById(R.id.buttonAdd);
		buttonAdd.setTypeface(AppConstants.getInstatnce().getLatoBold());
		
		buttonDelete = (Button)llFlightStatusNotificationView.findViewById(R.id.buttonDelete);
		buttonDelete.setTypeface(AppConstants.getInstatnce().getLatoBold());
		
		llfriend2_mobile = (LinearLayout)llFlightStatusNotificationView.findViewById(R.id.llfriend2_mobile);
		llfriend3_mobile = (LinearLayout)llFlightStatusNotificationView.findViewById(R.id.llfriend3_mobile);
		
		tv_flightstatus_header.setTypeface(AppConstants.getInstatnce().getLatoBold());
		flightNoName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		flightDateName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvNoticationPreference.setTypeface(AppConstants.getInstatnce().getLatoBold());
		tvEmail.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvPrimarymobile.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvIntimateFrnd.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		rbtn_departure.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		rbtn_arrival.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		rbtn_email.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		rbtn_msg_sms.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		etFlightNumber.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		etEmailFlightStatus.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		et_first_name.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		et_last_name.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		et_primary_mobile.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		et_friend1_mobile.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		et_friend2_mobile.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		et_friend3_mobile.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_flight_dep_date.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_title.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvOriginAirport.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvDestinationAirport.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		
		// These views all route to onClick, which picks the behaviour by view id.
		etFlightNumber.setOnClickListener(this);
		etEmailFlightStatus.setOnClickListener(this);
		et_first_name.setOnClickListener(this);
		et_last_name.setOnClickListener(this);
		et_primary_mobile.setOnClickListener(this);
		et_friend1_mobile.setOnClickListener(this);
		et_friend2_mobile.setOnClickListener(this);
		et_friend3_mobile.setOnClickListener(this);
		
		et_primary_isd.setOnClickListener(this);
		et_friend1_isd.setOnClickListener(this);
		et_friend2_isd.setOnClickListener(this);
		et_friend3_isd.setOnClickListener(this);

		rbtn_departure.setOnClickListener(this);
		rbtn_arrival.setOnClickListener(this);
		rbtn_email.setOnClickListener(this);
		rbtn_msg_sms.setOnClickListener(this);
		
		tv_flight_dep_date.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tvOriginAirport.setOnClickListener(this);
		tvDestinationAirport.setOnClickListener(this);

		btnSubmit.setOnClickListener(this);
		buttonAdd.setOnClickListener(this);
		buttonDelete.setOnClickListener(this);

		// Names and email get filters from getFilterforNames with expForNames or expForEmail;
		// every ISD and mobile field gets the contact-number filter.
		getFilterforNames(et_first_name, 16, expForNames);
		getFilterforNames(et_last_name, 16, expForNames);
		getFilterforNames(etEmailFlightStatus, 0, expForEmail);
		
		setFilterForContNumbers(et_primary_isd);
		setFilterForContNumbers(et_friend1_isd);
		setFilterForContNumbers(et_friend2_isd);
		setFilterForContNumbers(et_friend3_isd);
		
		setFilterForContNumbers(et_primary_mobile);
		setFilterForContNumbers(et_friend1_mobile);
		setFilterForContNumbers(et_friend2_mobile);
		setFilterForContNumbers(et_friend3_mobile);
		
		strTitles = getResources().getStringArray(R.array.all_titles);
		vecTitles = new Vector<String>();
		for (int i = 0; i < strTitles.length; i++) {
			vecTitles.add(strTitles[i]);
		}
		
		// initializeControls must run before the next lines because it fills vecStrings, which the
		// date field reads at index 1 (today).
		initializeControls();
		
		tv_flight_dep_date.setText(vecStrings.get(1));
		tv_flight_dep_date.setTag(vecStrings.get(1));
		// These clicks run after the listeners are set, so they go through onClick and set the
		// departure and email defaults, including CUR_NOTIFY_TYPE and which contact section is
		// visible.
		rbtn_departure.performClick();
		rbtn_email.performClick();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// City text becomes "City (CODE)"; for example, FROMCITY " Alpha " with DepCityCode
			// "AAA" gives "Alpha (AAA)". A missing city leaves the field empty.
			tvOriginAirport.setText(bundle.getString("FROMCITY") == null ? "" : bundle.getString("FROMCITY").trim() + " (" + bundle.getString("DepCityCode") + ")");
			strOrigin = tvOriginAirport.getText().toString();
			tvDestinationAirport.setText(bundle.getString("TOCITY") == null ? "" : bundle.getString("TOCITY").trim() + " (" + bundle.getString("ArrCityCode") + ")");
			strDestination = tvDestinationAirport.getText().toString();
			// The flight's date: datePosition indexes the same [yesterday, today, tomorrow] list
			// that the search screen offered.
			if (bundle.containsKey("datePosition")) {
				tv_flight_dep_date.setText(vecStrings.get(bundle.getInt("datePosition")));
				tv_flight_dep_date.setTag(vecStrings.get(bundle.getInt("datePosition")));
			}
			// A non-empty strFlag is always stored, but only "D" or "A", in any letter case, also
			// clicks the matching radio button.
			String s =bundle.getString("strFlag") == null ? "" : bundle.getString("strFlag");
			if (!s.equalsIgnoreCase("")){
				arrivalOrDeparture = s;
				if (arrivalOrDeparture != null) {
					if (arrivalOrDeparture.equalsIgnoreCase("D")) {
						rbtn_departure.performClick();
					} else if (arrivalOrDeparture.equalsIgnoreCase("A")) {
						rbtn_arrival.performClick();
					}
				}				
			}
			etFlightNumber.setText(bundle.getString("Code") == null ? "" : bundle.getString("Code"));
			if (bundle.getString("Notif_Pref") != null) {
				// Any Notif_Pref containing "Email" means email and anything else means SMS; for
				// example, "SMS" becomes "S" and clicks rbtn_msg_sms.
				smsOrEmail =  bundle.getString("Notif_Pref").contains("Email") ? "E" : "S";
				if (smsOrEmail.equalsIgnoreCase("E")) {
					rbtn_email.performClick();
				} else {
					rbtn_msg_sms.performClick();
				}
			}
			if (bundle.containsKey("isFromFlightStatusDetail")) {
				isFromFlightStatusDetail = bundle.getBoolean("isFromFlightStatusDetail");
			}				
		} else {
			// Without extras the date shows today's string, which matches vecStrings[1], already
			// set as the tag.
			tv_flight_dep_date.setText(str);
		}
		// Coming from the flight status detail screen shows the home button instead of btnOnClick.
		if (isFromFlightStatusDetail) {
			btnOnClick.setVisibility(View.GONE);
			btnHomeClick.setVisibility(View.VISIBLE);
		} else {
			btnOnClick.setVisibility(View.VISIBLE);
			btnHomeClick.setVisibility(View.GONE);
		}
	}
	@Override
	public void loadData() {
		// Without a connection nothing is requested, and the dialog's OK closes the screen.
		if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
			showDialog(this, getString(R.string.Error), getResources().getString(R.string.NoNetworkAvailable), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			showStartTime();

			// The stored time of the last session token decides between reusing the token and
			// creating a new session.
			String strTime = SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE);
			JetUserBL bl = new JetUserBL(this, this);
			// With no stored time the token is cleared and a session is created; its reply in
			// dataRetreived then requests the airports.
			if ((strTime == null) || (strTime.length() == 0)) {
				AppConstants.getInstatnce().setJetSecurityToken(null);
				if (!bl.createSession()) {
					showDialogue(getResources().getString(R.string.Unable_to_connect_server));
				}
			} else {
				// strTime must hold a number, since Long.parseLong throws on other text; for
				// example, a token stored 16 minutes ago gives 960000 ms, above 900000, so a new
				// session is made.
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(Long.parseLong(strTime));
				// Token older than 15 minutes: start a new session
				if ((System.currentTimeMillis() - AppConstants.getInstatnce().getJetSecurityTokenSessionTime()) > 900000) {
					AppConstants.getInstatnce().setJetSecurityToken(null);
					if (!bl.createSession()) {
						showDialogue(getResources().getString(R.string.Unable_to_connect_server));
					}					
				} else {
					// With a fresh token the airport list is requested directly after a 10 ms
					// post, and the network is checked again when the post runs.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (NetworkUtility.isNetworkConnectionAvailable(FlightStatusNotificationNew.this)) {
								JetFlightBookingBL bl = new JetFlightBookingBL(FlightStatusNotificationNew.this, FlightStatusNotificationNew.this);
								if (bl.getAirportsByFunctionFlightStatus(getResources().getString(R.string.Flight_Statuss))) {
									serviceCount++;
								} else {
									// Nothing was queued, so a connection error is shown.
									showDialog(FlightStatusNotificationNew.this, getResources().getString(R.string.Server_Error), getResources().getString(R.string.Unable_to_connect_server));
								}
							} else {
								showDialogue(getResources().getString(R.string.NoNetworkAvailable));
							}
						}
					}, 10);
			}
			}
			
			// Raised unconditionally, before the delayed block below runs.
			serviceCount++;
			// After 2000 ms the Dashboard downtime check for this feature and the info-notes
			// request run.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Dashboard(FlightStatusNotificationNew.this, false, Dashboard.DownTime.FLIGHT_STATUS_NOTIFICATION);
					getInfoNotes(FlightStatusNotificationNew.this, FlightStatusNotificationNew.this, WSMethods.WS_INFO_FLIGHT_NOTIFICATION, AppConstants.JP, getResources().getString(R.string.Flight_Status_Notification), null, false);
				}
			}, 2000);
		}
	}
	
	@Override
	protected void showDialogue(String strMessage) {
		try {
			View view = getLayoutInflater().inflate(R.layout.custom_popup, null);
			// The dialog width is read from the stored device display width.
			int devic_width = StringUtils.getInt(SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));
			final CustomDialogFragment dialog;
			if (BaseActivity.px > 1) {
				dialog = new CustomDialogFragment(this, view, devic_width, LayoutParams.WRAP_CONTENT);
			} else {
				dialog = new CustomDialogFragment(this, view, devic_width, LayoutParams.WRAP_CONTENT);
			}

			TextView tvTitleCustomPopup = (TextView) view.findViewById(R.id.tvTitleCustomPopup);
			TextView tvMsgCustomPopup = (TextView) view.findViewById(R.id.tvMsgCustomPopup);
			final Button btnCustomPopup = (Button) view.findViewById(R.id.btnPositivePopup);
			ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
			ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);

			ivLogo.setVisibility(View.GONE);
			tvTitleCustomPopup.setText(getResources().getString(R.string.Error));
			// The "<" test alone decides, since it covers the other listed tags: any message with
			// "<" is rendered through Html.fromHtml, and plain text is set as is.
			if (strMessage.contains("<html>") || strMessage.contains("</br>") || strMessage.contains("<br />")
					|| strMessage.contains("<") || strMessage.contains("</")) {
				tvMsgCustomPopup.setText(Html.fromHtml(strMessage));
			} else {
				tvMsgCustomPopup.setText(strMessage);
			}
			btnCustomPopup.setText(getResources().getString(R.string.Ok));
			// OK leaves the screen: it dismisses the dialog, loads dashboard data, then finishes.
			btnCustomPopup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					getDashboardData(0);
					finish();
				}
			});
			ivClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					btnCustomPopup.performClick();
				}
			});
			// Not cancelable, so only the OK button or the close icon dismisses it, and both lead
			// to finish.
			dialog.setCancelable(false);			
			if ((dialog != null) && !dialog.isShowing()) {
				dialog.show();
			}						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initializeControls() {
		// The static fields are reset here because they outlive instances of this activity.
		CUR_NOTIFY_TYPE = -1;
		
		arrivalOrDeparture = "D";
		
		cal = Calendar.getInstance();
		vecStrings = new Vector<String>();		
		
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		// Days below 10 get a leading zero, so day 5 gives "05"; CalendarUtils receives MONTH + 1
		// because Calendar months start at 0.
		str = (dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth) ) + " " + CalendarUtils.getFullMonthFromNumber(cal.get(Calendar.MONTH) + 1)+ " " + cal.get(Calendar.YEAR);
		// One day back and then two days forward give [yesterday, today, tomorrow]; Calendar.add
		// carries across month and year ends, so on the 1st the first entry is the last day of the
		// previous month.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		String prevDate = (dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth) ) + " " + CalendarUtils.getFullMonthFromNumber(cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR);
		vecStrings.add(prevDate);
		for (int i = 0; i < 2; i++) {
			cal.add(Calendar.DAY_OF_MONTH, 1);			
			dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);			
			String nextDate = (dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth) )  + " " + CalendarUtils.getFullMonthFromNumber(cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR);
			vecStrings.add(nextDate);
		}		
		
		// strArr is an array copy of the same three dates.
		strArr = new String[vecStrings.size()];
		for (int i = 0; i < vecStrings.size(); i++) {
			strArr[i] = vecStrings.get(i);
		}		
	}
	
	
	private int cnt = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbtn_email:
			// Email and SMS each swap the drawables, set both CUR_NOTIFY_TYPE and smsOrEmail, and
			// show only their own contact section.
			rbtn_msg_sms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselectedradiobtn, 0, 0, 0);
			rbtn_email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selectedradiobtn, 0, 0, 0);
			CUR_NOTIFY_TYPE = NOTIFY_BY_EMAIL;
			smsOrEmail = "E";
			llTextMessage.setVisibility(View.GONE);
			llEmail.setVisibility(View.VISIBLE);
		break;
		case R.id.rbtn_msg_sms:
			rbtn_email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselectedradiobtn, 0, 0, 0);
			rbtn_msg_sms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selectedradiobtn, 0, 0, 0);
			CUR_NOTIFY_TYPE = NOTIFY_BY_SMS;
			smsOrEmail = "S";
			llEmail.setVisibility(View.GONE);
			llTextMessage.setVisibility(View.VISIBLE);
		break;

		case R.id.rbtn_departure:
			rbtn_arrival.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselectedradiobtn, 0, 0, 0);
			rbtn_departure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selectedradiobtn, 0, 0, 0);
			arrivalOrDeparture = "D";
		break;
		case R.id.rbtn_arrival:
			rbtn_departure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselectedradiobtn, 0, 0, 0);
			rbtn_arrival.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selectedradiobtn, 0, 0, 0);
			arrivalOrDeparture = "A";
		break;
		
		// The wheel opens at the entry equal to this view's tag.
		case R.id.tv_flight_dep_date:
			if (highlight_view != null) {
				highlight_view.setBackgroundResource(R.drawable.text_background);
			}
			highlight_view = v;
			highlight_view.setBackgroundResource(R.drawable.text_background_h);
			showWheelPopUp(v, vecStrings, str);
		break;
		
		case R.id.tvOriginAirport:
			if (highlight_view != null) {
				highlight_view.setBackgroundResource(R.drawable.text_background);
			}
			highlight_view = v;
			highlight_view.setBackgroundResource(R.drawable.text_background_h);
			// selectAirport opens the list only once vecAirports has arrived; selItem then fills
			// the field.
			selectAirport(this, (TextView) v, getResources().getString(R.string.Select_Origin_City));
		break;
		
		case R.id.tvDestinationAirport:
			if (highlight_view != null) {
				highlight_view.setBackgroundResource(R.drawable.text_background);
			}
			highlight_view = v;
			highlight_view.setBackgroundResource(R.drawable.text_background_h);
			selectAirport(this, (TextView) v, getResources().getString(R.string.Select_Destination_City));
		break;			
		case R.id.tv_title:
			if (highlight_view != null) {
				highlight_view.setBackgroundResource(R.drawable.text_background);
			}
			highlight_view = v;
			highlight_view.setBackgroundResource(R.drawable.text_background_h);
			// selView tells selItem which field receives the chosen title.
			selView = (TextView)v;
			showDropDownList(getResources().getString(R.string.Select_Title), v.getTag(), vecTitles, false, false, true);
		break;
		
		case R.id.btnSubmit:
			if (highlight_view != null) {
				highlight_view.setBackgroundResource(R.drawable.text_background);
			}			
			if (validateFields()) {
				// Boolean.parseBoolean yields true only for "true" in any letter case; the call
				// passes "true" as its default.
				final boolean isNotificationEnabled = Boolean.parseBoolean(SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_NOTIFICATION, "true"));
				AppConstants.getInstatnce().setRegistrationId(SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.GCM_PREFERENCES, SharedPreferenceStrings.REGISTRATION_ID));					
				
				final FlightStatusRequestDO flightStatusRequestDO = new FlightStatusRequestDO();
				flightStatusRequestDO.arrivalOrDeparture = arrivalOrDeparture;				

				// When both fields have tags (from extras or a picker) the codes come straight
				// from them; otherwise the shown names are matched against vecAirports, and a
				// field whose name matches nothing leaves its code unset.
				if(((FltStsAirportDO)tvOriginAirport.getTag()) != null && ((FltStsAirportDO)tvDestinationAirport.getTag()) != null)
				{
					flightStatusRequestDO.originAirportCode = ((FltStsAirportDO)tvOriginAirport.getTag()).airportCode;
					flightStatusRequestDO.destinationAirportCode = ((FltStsAirportDO)tvDestinationAirport.getTag()).airportCode;
				}
				else if (vecAirports != null)
				{
					for (FltStsAirportDO airportDO : vecAirports) {
						LogUtils.infoLog("airportDO.airportName", "" + airportDO.airportName);
						if (airportDO.airportName.equalsIgnoreCase(tvOriginAirport.getText().toString())) {
							flightStatusRequestDO.originAirportCode = airportDO.airportCode;
						} else if(airportDO.airportName.equalsIgnoreCase(tvDestinationAirport.getText().toString())) {
							flightStatusRequestDO.destinationAirportCode = airportDO.airportCode;
						}
					}
				}			
				
				// The shown date is parsed as "dd MMM yyyy" and rewritten as "yyyy-MM-dd" with a
				// fixed midnight time; for example, a shown "07 Mar" day becomes
				// yyyy-03-07T00:00:00.
				flightStatusRequestDO.flightDate = CalendarUtils.parseDate("dd MMM yyyy", "yyyy-MM-dd", tv_flight_dep_date.getText().toString()) + "T00:00:00";
				flightStatusRequestDO.flightType = getResources().getString(R.string.NineW);
				flightStatusRequestDO.flightNumber = etFlightNumber.getText().toString();
				
				// With CUR_NOTIFY_TYPE at -1 neither contact block is filled; initialize avoids
				// this by clicking rbtn_email.
				if(CUR_NOTIFY_TYPE == NOTIFY_BY_EMAIL)
				{
					flightStatusRequestDO.notificationPreference = "EMAIL";
					flightStatusRequestDO.emailID = etEmailFlightStatus.getText().toString();
				}
				else if(CUR_NOTIFY_TYPE == NOTIFY_BY_SMS)
				{
					flightStatusRequestDO.notificationPreference = "SMS";
					flightStatusRequestDO.firstName = et_first_name.getText().toString();
					flightStatusRequestDO.lastName = et_last_name.getText().toString();					
					// A mobile number that starts with 0 has that leading 0 removed from the
					// number. The result is "ISD-number", for example ISD "91"
					// with "9876543210" gives "91-9876543210".
					flightStatusRequestDO.primaryMobileNumber = (et_primary_mobile.getText().toString().startsWith("0")) ? (et_primary_isd.getText().toString() + "-" + et_primary_mobile.getText().toString().replaceFirst("0", "")) : (et_primary_isd.getText().toString() + "-"+ et_primary_mobile.getText().toString());
					// A friend number is sent only when both the number and its ISD are non-blank;
					// validateFields has already rejected a half-filled pair.
					if(!et_friend1_mobile.getText().toString().trim().equalsIgnoreCase("") && !et_friend1_isd.getText().toString().trim().equalsIgnoreCase("")){
						flightStatusRequestDO.guestMobileNumber1 = (et_friend1_mobile.getText().toString().startsWith("0")) ? (et_friend1_isd.getText().toString() + "-" + et_friend1_mobile.getText().toString().replaceFirst("0", "")) : (et_friend1_isd.getText().toString() + "-"+ et_friend1_mobile.getText().toString());
					}
					if(!et_friend2_mobile.getText().toString().trim().equalsIgnoreCase("") && !et_friend2_isd.getText().toString().trim().equalsIgnoreCase("")){
						flightStatusRequestDO.guestMobileNumber2 = (et_friend2_mobile.getText().toString().startsWith("0")) ? (et_friend2_isd.getText().toString() + "-" + et_friend2_mobile.getText().toString().replaceFirst("0", "")) : (et_friend2_isd.getText().toString() + "-"+ et_friend2_mobile.getText().toString());
					}
					if(!et_friend3_mobile.getText().toString().trim().equalsIgnoreCase("") && !et_friend3_isd.getText().toString().trim().equalsIgnoreCase("")){
						flightStatusRequestDO.guestMobileNumber3 = (et_friend3_mobile.getText().toString().startsWith("0")) ? (et_friend3_isd.getText().toString() + "-" + et_friend3_mobile.getText().toString().replaceFirst("0", "")) : (et_friend3_isd.getText().toString() + "-"+ et_friend3_mobile.getText().toString());
					}
					flightStatusRequestDO.title = tv_title.getText().toString();
				}
				
				// This strMessage is a local that shadows the field, so the offer text does not
				// touch the validation message.
				boolean isOfferFound = false;
				String strMessage = "";
				for (int i = 0; (vecConditions != null) && (i < vecConditions.size()); i++) {
					ConditionalMessageDO object = vecConditions.get(i);
					// An offer matches on the origin and destination codes and a journeyType
					// starting with lower-case "d" or "a", plus an arrival or departure date equal
					// to the flight date (set above as "yyyy-MM-ddT00:00:00"). It uses the codes resolved above.
					if (object.departureAirport.equalsIgnoreCase(flightStatusRequestDO.originAirportCode) && object.arrivalAirport.equalsIgnoreCase(flightStatusRequestDO.destinationAirportCode) &&
						((object.journeyType.startsWith(flightStatusRequestDO.arrivalOrDeparture.toLowerCase()) && ((object.arrivalDate + "T00:00:00").compareTo(flightStatusRequestDO.flightDate) == 0)) || (object.journeyType.startsWith(flightStatusRequestDO.arrivalOrDeparture.toLowerCase()) && ((object.departureDate + "T00:00:00").compareTo(flightStatusRequestDO.flightDate) == 0)))) {
						isOfferFound = true;						
						strMessage = object.message;
						break;
					}
				}
				
				// With an offer, the request is sent only when the user taps the offer dialog's
				// button; without one, it goes out at once with the same fields.
				if (isOfferFound) {
					showDialog(this, getResources().getString(R.string.Message), strMessage, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both paths set the push preference and reference the same way; a
							// true return from getFlightPushNotification means the call was
							// queued, and the reply is handled by dataRetreived's notification
							// branch.
							flightStatusRequestDO.NotificationPreferencePush = "MOBILEAPPS";
							flightStatusRequestDO.mobileAppsReference = "1234567879012345";
							JetFlightsBL blFlights = new JetFlightsBL( FlightStatusNotificationNew.this, FlightStatusNotificationNew.this);
							if(blFlights.getFlightPushNotification(flightStatusRequestDO, isNotificationEnabled, ""))
							{
								showLoader(getResources().getString(R.string.Loading));
							}
							else
							{
								showDialog(FlightStatusNotificationNew.this, getResources().getString(R.string.Server_Error), getResources().getString(R.string.Unable_to_connect_server));
							}					
						}
					});
				}  else {
					flightStatusRequestDO.NotificationPreferencePush = "MOBILEAPPS";
					flightStatusRequestDO.mobileAppsReference = "1234567879012345";
					JetFlightsBL blFlights = new JetFlightsBL(this, this);
					if(blFlights.getFlightPushNotification(flightStatusRequestDO, isNotificationEnabled, ""))
					{
						showLoader(getResources().getString(R.string.Loading));
					}
					else
					{
						showDialog(this, getResources().getString(R.string.Server_Error), getResources().getString(R.string.Unable_to_connect_server));
					}				
				}
			}else{
				// This reads the field strMessage. It is still only the prefix when validateFields
				// found nothing missing but showed its same-city dialog, so a second dialog is
				// skipped.
				if(!(strMessage.equalsIgnoreCase(getResources().getString(R.string.PleaseEnter) + empty))){
					showDialog(this, getResources().getString(R.string.Error), formatString1(strMessage));
				}								
			}
		break;
		
		case R.id.buttonAdd:
			// cnt counts open extra friend rows (0 to 2): the first Add opens row 2 and shows
			// Delete, and the second opens row 3 and hides Add.
			if(cnt == 0)
			{
				llfriend2_mobile.setVisibility(View.VISIBLE);
				buttonDelete.setVisibility(View.VISIBLE);
				cnt++;
			}
			else if (cnt == 1)
			{
				llfriend3_mobile.setVisibility(View.VISIBLE);
				cnt++;
				buttonAdd.setVisibility(View.GONE);
			}
		break;
		
		case R.id.buttonDelete:
			// Delete closes the highest open row and clears its fields; for example, with cnt 2 it
			// closes row 3, shows Add again and leaves cnt 1, and a further Delete closes row 2
			// and hides Delete.
			if(cnt == 1)
			{
				llfriend2_mobile.setVisibility(View.GONE);
				et_friend2_isd.setText("");
				et_friend2_isd.setHint("ISD");
				et_friend2_mobile.setText("");
				et_friend2_mobile.setHint("Mobile Phone Number 2");
				
				buttonDelete.setVisibility(View.GONE);
				cnt--;
			}
			else if (cnt == 2)
			{
				llfriend3_mobile.setVisibility(View.GONE);
				et_friend3_isd.setText("");
				et_friend3_isd.setHint("ISD");
				et_friend3_mobile.setText("");
				et_friend3_mobile.setHint("Mobile Phone Number 3");

				buttonAdd.setVisibility(View.VISIBLE);
				cnt--;
			}
		break;
		
		case R.id.etFlightNumber:
		case R.id.etEmailFlightStatus:
		case R.id.et_first_name:
		case R.id.et_last_name:
		case R.id.et_primary_mobile:
		case R.id.et_friend1_mobile:
		case R.id.et_friend2_mobile:
		case R.id.et_friend3_mobile:
			// Clicking a text field moves the highlight to it, restoring the previously
			// highlighted view.
			if (highlight_view != null) {
				highlight_view.setBackgroundResource(R.drawable.text_background);
			}			
			highlight_view = v;
			highlight_view.setBackgroundResource(R.drawable.text_background_h);
		break;
		}
	}
	
	/**
	 * Returns true only when every field required for the chosen preference is filled and valid;
	 * on failure strMessage holds the prefix plus each missing item, or only the prefix when the
	 * same-city dialog was shown instead.
	 */
	private boolean validateFields()
	{
		boolean result = false;
		strMessage = getResources().getString(R.string.PleaseEnter) + empty;
		boolean isValidField = true;
		
		// The trimmed test already covers the untrimmed one, so whitespace-only text counts as
		// empty.
		if(tvOriginAirport.getText().toString().trim().equalsIgnoreCase("") || tvOriginAirport.getText().toString().equalsIgnoreCase(""))
		{
			strMessage += getResources().getString(R.string.Origin)+ comma;
			isValidField = false;
		}
		if(tvDestinationAirport.getText().toString().trim().equalsIgnoreCase("") || tvDestinationAirport.getText().toString().equalsIgnoreCase(""))
		{
			strMessage += getResources().getString(R.string.Destination)+ comma;
			isValidField = false;
		}
		
		// The same-city check runs only when both fields are filled; on a match it shows its own
		// dialog and skips every other check, returning false.
		if(isValidField && tvOriginAirport.getText().toString().equalsIgnoreCase(tvDestinationAirport.getText().toString()))
		{
			showDialog(this, getResources().getString(R.string.Error), getResources().getString(R.string.Select_a_different_city_in_the_Arrival_or_Destination_field));
		}
		else
		{
			if(etFlightNumber.getText().toString().trim().equalsIgnoreCase("") || etFlightNumber.getText().toString().equalsIgnoreCase(""))
			{
				strMessage += getResources().getString(R.string.Flight_Number)+ comma;
				isValidField = false;
			}
			
			// smsOrEmail, not CUR_NOTIFY_TYPE, chooses the branch; the radio clicks set both
			// together.
			if(smsOrEmail.equalsIgnoreCase("E"))
			{
				if(etEmailFlightStatus.getText().toString().trim().equalsIgnoreCase("") || etEmailFlightStatus.getText().toString().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Email)+comma;
					isValidField = false;
				}
				else
				{
					// A non-empty email must also fully match the pattern from
					// StringUtils.isValidEmail.
					if(!StringUtils.isValidEmail(etEmailFlightStatus.getText().toString()).matches())
					{
						strMessage += getResources().getString(R.string.Please_provide_an_valid_email_address) + comma;
						isValidField = false;
					}
				}
			}
			else
			{
				if(tv_title.getText().toString().trim().equalsIgnoreCase("") || tv_title.getText().toString().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.title)+ comma;
					isValidField = false;
				}
				
				if(et_first_name.getText().toString().trim().equalsIgnoreCase("") || et_first_name.getText().toString().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.First_Name) + comma;
					isValidField = false;
				}
				if(et_last_name.getText().toString().trim().equalsIgnoreCase("") || et_last_name.getText().toString().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Last_Name)+ comma;
					isValidField = false;
				}
				if(et_primary_isd.getText().toString().trim().equalsIgnoreCase("") || et_primary_isd.getText().toString().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Mobile_Phone_ISD)+ comma;
					isValidField = false;
				}
				
				if(et_primary_mobile.getText().toString().trim().equalsIgnoreCase("") || et_primary_mobile.getText().toString().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Primary_Mobile_Phone_Number)+ comma;
					isValidField = false;
				}
				
				// Each friend pair must be both filled or both empty; a number without an ISD, or
				// an ISD without a number, adds a message naming that pair.
				if(!et_friend1_mobile.getText().toString().trim().equalsIgnoreCase("") && et_friend1_isd.getText().toString().trim().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Mobile_Phone_ISD) +space+ getResources().getString(R.string.one)+ comma;
					isValidField = false;
				}
				if(!et_friend1_isd.getText().toString().trim().equalsIgnoreCase("") && et_friend1_mobile.getText().toString().trim().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Mobile_Phone_Number) +space+ getResources().getString(R.string.one)+ comma;
					isValidField = false;
				}					
				if(!et_friend2_mobile.getText().toString().trim().equalsIgnoreCase("") && et_friend2_isd.getText().toString().trim().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Mobile_Phone_ISD) +space+ getResources().getString(R.string.two)+ comma;
					isValidField = false;
				}
				if(!et_friend2_isd.getText().toString().trim().equalsIgnoreCase("") && et_friend2_mobile.getText().toString().trim().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Mobile_Phone_Number) +space+ getResources().getString(R.string.two)+ comma;
					isValidField = false;
				}
				if(!et_friend3_mobile.getText().toString().trim().equalsIgnoreCase("") && et_friend3_isd.getText().toString().trim().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Mobile_Phone_ISD) +space+ getResources().getString(R.string.three)+ comma;
					isValidField = false;
				}
				if(!et_friend3_isd.getText().toString().trim().equalsIgnoreCase("") && et_friend3_mobile.getText().toString().trim().equalsIgnoreCase(""))
				{
					strMessage += getResources().getString(R.string.Mobile_Phone_Number) +space+ getResources().getString(R.string.three)+ comma;
					isValidField = false;
				}
			}
			if(isValidField)
			{
				result = true;
			}
			else
			{
				// When the final "-" sits second from the end, the last two characters are cut,
				// removing the separator appended after the last item when it ends in "-" plus one
				// character.
				if(strMessage.lastIndexOf("-") == strMessage.length()-2)
				{
					strMessage = strMessage.substring(0, strMessage.length()-2);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Opens the airport list for tv, preselecting the field's current airport; it does nothing
	 * until vecAirports has loaded.
	 */
	private void selectAirport(final Context context, final TextView tv, final String strType) {
		if (vecAirports != null) {
			// tvDepart records which field was opened, so a later nearest-airport reply fills that
			// field.
			tvDepart = tv;
			// Without a tag, the field's text is matched to an airport name so the list opens with
			// that airport preselected.
			if (tv.getTag() == null) {
				for (FltStsAirportDO airportDO : vecAirports) {
					if (airportDO.airportName.equalsIgnoreCase(tv.getText().toString())) {
						tv.setTag(airportDO);
						break;
					}
				}
			}
			selView = tv;
			showDropDownList(strType, tv.getTag(), vecAirports, true, false, false);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filterBookFlight = new IntentFilter();
		filterBookFlight.addAction(AppConstants.ACTION_BOOKFLIGHT);
		// The book-flight broadcast receiver is registered on every resume.
		registerReceiver(BookFlightReceiver, filterBookFlight);
		
		if (llMain != null) {
			// With the drawer open the logo is shown; with it closed the screen title is shown.
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}
		}		
			btnOnClick.setVisibility(View.VISIBLE);		
		
		// Each resume records a custom analytics event and, when a tracker exists, a screen view.
		CustomEvent.Builder builder = new CustomEvent.Builder("Flight Status Notification");
		UAirship.shared().getAnalytics().addEvent(builder.create());
		if (!LogUtils.isInDevelopment) {
		}
		if (mGaTracker != null) {
			mGaTracker.setScreenName("Flight Status Notification");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());					
		}				
	}
	@Override
	public void onBackPressed() {
		// Back loads dashboard data instead of the default handling; super is not called.
		getDashboardData(0);
	}
	
	@Override
	public void selItem(Object selObj) {
		super.selItem(selObj);
		boolean isOrigin = false;
		// The origin case falls through to the destination case with isOrigin set, so both share
		// the tag and text update; only the stored name differs, strOrigin for tvOriginAirport and
		// strDestination for tvDestinationAirport.
		switch (selView.getId()) {
		case R.id.tvOriginAirport:
			isOrigin = true;
		case R.id.tvDestinationAirport:
			// A null selection leaves the field unchanged.
			if (selObj != null) {
				FltStsAirportDO obj = (FltStsAirportDO) selObj;
				selView.setTag(obj);
				((TextView)selView).setText(obj.airportName);
				if (isOrigin) {
					strOrigin = obj.airportName;
				} else {
					strDestination = obj.airportName;
				}
			}
		break;
		case R.id.tv_title:
			// The chosen title becomes both the text and the tag, so the next dropdown opens with
			// it selected.
			String obj = (String) selObj;
			tv_title.setText(obj);
			selView.setTag(obj);
		break;
		}
	}
	
	private void showWheelPopUp(final View view, Vector<String> vecData, final String strnew) {
		hideKeyPad(view);
		// Each "dd Month yyyy" entry is relabelled "Mon dd, yyyy" for the wheel, after splitting
		// on spaces into day, month and year.
		String[] months = new String[vecData.size()];
		for(int item = 0; item < vecData.size(); item++ ) {
			String[] strArrDate = vecData.get(item).split(" ");
			months[item] = CalendarUtils.getShortFromMonth(strArrDate[1]) + " " + strArrDate[0] + ", " + strArrDate[2];
		}
		
		LinearLayout llWheel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.wheel_flight_status_picker, null);
		// With px above 1 the popup wraps its content; otherwise it takes the stored device width
		// minus 20.
		if (px > 1) {
			popupWindowWheel = new PopupWindow(llWheel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		} else {
			int devic_width = StringUtils.getInt(SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));
			popupWindowWheel = new PopupWindow(llWheel, (devic_width - 20), LayoutParams.WRAP_CONTENT, true);
		}
		
		popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindowWheel.setOutsideTouchable(true);
		final WheelView date = (WheelView) llWheel.findViewById(R.id.month);
		LinearLayout btnMonthPlus = (LinearLayout) llWheel.findViewById(R.id.btnMonthPlus);
		LinearLayout btnMonthMin = (LinearLayout) llWheel.findViewById(R.id.btnMonthMin);
		// OK applies the wheel's current entry to the field before dismissing; Cancel only
		// dismisses.
		llWheel.findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDateSet(view, date, strnew);
				popupWindowWheel.dismiss();
			}
		});

		llWheel.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {                                                                                         
			@Override
			public void onClick(View v) {
				popupWindowWheel.dismiss();
			}
		});
		
		// The start position is the index of the field's tag in vecStrings, 0 to 2 when the tag
		// came from that list; indexOf gives -1 for any other tag.
		int curDate = vecStrings.indexOf(view.getTag());

		date.setViewAdapter(new DateArrayAdapter(this, months, curDate));
		date.setCurrentItem(curDate);
		date.setMultiplier(-1);
		btnMonthPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plus and minus buttons move the wheel one entry with animation.
				date.setCurrentItem(date.getCurrentItem() + 1, true);
			}
		});
		btnMonthMin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				date.setCurrentItem(date.getCurrentItem() - 1, true);
			}
		});
	}
	
	/**
	 * The text gets the short month so submit can parse it as "dd MMM yyyy", while the tag keeps
	 * the vecStrings entry so the next showWheelPopUp finds it with indexOf.
	 */
	protected void onDateSet(View v, WheelView date, String strnew) {
		String obj = vecStrings.get(date.getCurrentItem());
		String[] parts = obj.split(" ");
		String formatted = parts[0] + " " + CalendarUtils.getShortFromMonth(parts[1]) + " " + parts[2];
		((TextView) v).setText(formatted);
		v.setTag(obj);
	}	
	
	/**
	 * Only defers to the base class; no request code is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
