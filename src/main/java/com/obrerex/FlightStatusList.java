/*
 * Shows flight-status results for one flight number, one route or one airport, with the query
 * taken from the launch extras, and lets the user open details for a flight. loadData starts one
 * JetFlightsBL request chosen by filterType and counts open requests in serviceCount. Results come
 * back through dataRetreived, which fills the header and hands the vector to FlightListAdapter, or
 * shows the no-data text. Tapping a row opens FlightStatusDetails with "time, date" strings built
 * into the shared strSchDep, strEstDep, strSchArr and strEstArr fields. Tapping a diverted row
 * instead requests its diversions, which are listed inside that row or, when there is only one,
 * opened directly.
 */
package com.obrerex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.FlightDiversionDO;
import com.obrerex.dataobjects.Flight_StatusDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.StringUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Gets business-layer results through the DataListener callbacks below, because every JetFlightsBL
 * created here is given this activity as its listener.
 */
public class FlightStatusList extends BaseActivity implements DataListener
{

	private TextView tvFlightDepatingCity;
	private TextView tvFlightDepartingDate;
	private TextView tvFlightFlag;
	private TextView tvFlag;
	/**
	 * Not bound in initializeControls; it is set only when a diverted row is tapped, to that row's
	 * divert container, and showPopupDivertFlights then fills whichever container was set last.
	 */
	private LinearLayout llDivert;
	private ListView lvFlights;
	/**
	 * Number of requests started and not yet answered. It goes up only when a request call returns
	 * true and down in dataRetreived, and the loader is hidden when it reaches zero.
	 */
	private int serviceCount = 0;
	/**
	 * Latest result vector; after refresh the adapter holds this same reference.
	 */
	private Vector<Flight_StatusDO> vecFlightStatusDO;
	private Vector<FlightDiversionDO> vecFlightDiversion;
	private FlightListAdapter adapter;
	/**
	 * One of "ByFlight", "ByRoute" or "ByAirport", compared case-insensitively; it picks the
	 * request in loadData and is passed on to the details screen.
	 */
	private String filterType;
	/**
	 * "D" is treated as departure and any other value as arrival. The diverted-row handler can
	 * rewrite it to "D" or "A", and the new value then applies to every later request, header and
	 * intent.
	 */
	private String strFlag ;
	/**
	 * These four are scratch strings written by a click handler just before they go into the
	 * details intent. Each holds "time, date", or a single space when the time is missing.
	 */
	private String strSchDep = "";
	private String strEstDep = "";
	private String strSchArr = "";
	private String strEstArr = "";
	/**
	 * Read from the extras and only passed on to the details screen.
	 */
	private int datePosition;
	private String strOrigin;
	private String strDeparture;
	private String strEarliestTime;
	private String strLatestTime;
	private String strFlightNumber;
	private String strDateFlight;
	private LinearLayout llFlightStatusList;
	private LinearLayout llFlightStatusHdr;

	/**
	 * Order matters here. The layout must be in place before initializeControls looks up views
	 * inside it, lvFlights must be bound before the adapter is set on it, and getBundleValues must
	 * run before the last line reads strFlag.
	 */
	@Override
	public void initialize() 
	{
		llFlightStatusList = (LinearLayout)inflater.inflate(R.layout.flight_status_list,null);
		llBody.addView(llFlightStatusList, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		tvTitleNew.setText(getResources().getString(R.string.Flight_Status));
		logger.logEvent(getResources().getString(R.string.Flight_Status));
		initializeControls();

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft1.setVisibility(View.VISIBLE);
		
		btnLeft.setClickable(true);
		
		btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_button_click));
		// The back button behaves like the system back key.
		btnLeft.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		getBundleValues();
		
		// The adapter starts with no list, so getCount gives 0 and the list stays empty until
		// dataRetreived calls refresh.
		adapter = new FlightListAdapter(null);
		
		lvFlights.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
		lvFlights.setCacheColorHint(Color.TRANSPARENT);
		lvFlights.setFadingEdgeLength(0);
		lvFlights.setVerticalScrollBarEnabled(false);
		lvFlights.setSmoothScrollbarEnabled(true);
		lvFlights.setAdapter(adapter);
		// Only "D" (any case) gives the "Departure" label; every other value gives "Arrival".
		tvFlag.setText(strFlag.equalsIgnoreCase("D") ? "Departure" : "Arrival");
	}

	/**
	 * Copies each extra into its field only when the key is present. A missing key leaves a string
	 * field null and datePosition 0.
	 */
	private void getBundleValues()
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			if(bundle.containsKey("filterType"))
				filterType = bundle.getString("filterType");
			if(bundle.containsKey("strFlightNumber")) 
				strFlightNumber = bundle.getString("strFlightNumber");
			if(bundle.containsKey("strDateFlight")) 
				strDateFlight = bundle.getString("strDateFlight");
			if(bundle.containsKey("strFlag")) 
				strFlag = bundle.getString("strFlag");
			if(bundle.containsKey("strOrigin"))
				strOrigin = bundle.getString("strOrigin");
			if(bundle.containsKey("strDeparture"))
				strDeparture = bundle.getString("strDeparture");
			if(bundle.containsKey("strEarliestTime"))
				strEarliestTime = bundle.getString("strEarliestTime");
			if(bundle.containsKey("strLatestTime"))
				strLatestTime = bundle.getString("strLatestTime");
			if(bundle.containsKey("datePosition"))
				datePosition = bundle.getInt("datePosition");
		}
	}

	/**
	 * Looks up views inside the inflated flight_status_list layout, not the whole window, so it
	 * needs llFlightStatusList to be set first.
	 */
	private void initializeControls() 
	{
		tvFlightDepatingCity = (TextView) llFlightStatusList.findViewById(R.id.tvFlightDepatingCity);
		tvFlightDepartingDate = (TextView) llFlightStatusList.findViewById(R.id.tvFlightDepartingDate);
		tvFlag = (TextView) llFlightStatusList.findViewById(R.id.tvFlag);
		tvFlightFlag = (TextView) llFlightStatusList.findViewById(R.id.tvFlightFlag);
		lvFlights = (ListView) llFlightStatusList.findViewById(R.id.lvFlights);

		tvFlightDepatingCity.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFlightDepartingDate.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFlag.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		
		// Each list row fades from transparent to opaque over 250 ms while it slides down from one
		// row-height above its place over 500 ms. The shareInterpolator flag makes both parts use
		// the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0.0f,1.0f);
		animation.setDuration(250);
		set.addAnimation(animation);
		
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f); 
		animation.setDuration(500);
		set.addAnimation(animation);
		
		// A delay of 0.5 starts each row's animation half an animation duration after the row
		// before it, so rows appear one after another when the list is first laid out.
		LayoutAnimationController controller = new LayoutAnimationController(set,0.5f);
		lvFlights.setLayoutAnimation(controller);
		llFlightStatusHdr = (LinearLayout) llFlightStatusList.findViewById(R.id.llFlightStatusHdr);
	}

	/**
	 * With no network, nothing is requested and the dialog's button sends the ACTION_BOOKFLIGHT
	 * broadcast. Otherwise at most one request is started, and success depends on the matching
	 * call returning true.
	 */
	@Override
	public void loadData() 
	{
		showStartTime();
		if(!NetworkUtility.isNetworkConnectionAvailable(this))
			showDialog(this,getString(R.string.Error),getResources().getString(R.string.NoNetworkAvailable),new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent intentBrObj = new Intent();
					intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
					sendBroadcast(intentBrObj);
				}
			});
		else
		{
			JetFlightsBL bl = new JetFlightsBL(this, this);
			// A null or unknown filterType starts no request, so serviceCount stays 0 and the
			// server-error dialog below is shown.
			if(filterType != null && filterType.equalsIgnoreCase("ByFlight"))
			{
				if(bl.getFlightStatusByFlight(strFlightNumber, strDateFlight, strFlag))
					serviceCount++;
			}
			else if(filterType != null && filterType.equalsIgnoreCase("ByRoute"))
			{
				if(bl.getFlightStatusByRoute(strOrigin, strDeparture, strDateFlight,strFlag))
					serviceCount++;
			}
			else if(filterType != null && filterType.equalsIgnoreCase("ByAirport"))
			{
				if(bl.getFlightStatusByAirport(strOrigin, strDateFlight, strEarliestTime,strLatestTime,strFlag))
					serviceCount++;
			}
			// The error dialog covers two cases: no filter matched, or the chosen call returned
			// false. Its button closes this screen.
			if(serviceCount > 0)
				showLoader(getResources().getString(R.string.Loading),true);
			else
				showDialog(this,getResources().getString(R.string.Server_Error),getResources().getString(R.string.Unable_to_connect_server),new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						finish();
					}
				});
		}
	}

	/**
	 * Handles one finished request. It does nothing at all, not even decrement the counter, when
	 * isDialogCancel is set. It then picks the branch by data.method and casts data.data to the
	 * vector type that the method is expected to return.
	 */
	@Override
	public void dataRetreived(BLData data)
	{
		showEndTime();
		if(!isDialogCancel)
		{
			serviceCount--;
			// The loader is hidden only when the last open request has answered.
			if(serviceCount == 0)
				hideLoader();
			if(data.method == BLMethods.BL_JETFLIGHTS_GET_FLIGHT_STATUS_BY_FLIGHT)
			{
				// A null or empty vector takes the else branch below, which shows the no-data text
				// and hides the list and header.
				vecFlightStatusDO = (Vector<Flight_StatusDO>)data.data;
				if(vecFlightStatusDO != null && vecFlightStatusDO.size() > 0)
				{
					llFlightStatusHdr.setVisibility(View.VISIBLE);
					tvFlightFlag.setVisibility(View.VISIBLE);
					adapter.refresh(vecFlightStatusDO);
					tvFlightFlag.setText(getResources().getString(R.string.byFlight));
					// In the by-flight view the header shows the flight number of the first
					// result.
					tvFlightDepatingCity.setText(vecFlightStatusDO.get(0).Flight);
					String ed="";
					if(strFlag.equalsIgnoreCase("D")) {
						// The first result's date is read with "yyyy-MM-dd".
						// SimpleDateFormat.parse reads only the leading part of the text, so a
						// "yyyy-MM-dd'T'kk:mm:ss" value also parses, and the header gets "MMM dd,
						// yyyy, EEEE".
						ed = getDateFromString(vecFlightStatusDO.get(0).ScheduledDepartureDate, "yyyy-MM-dd");
						if(ed!=null) {
							tvFlightDepartingDate.setText(ed);
						}
						else {
							// This fallback runs only when getDateFromString returned null, that
							// is when the value did not start with a yyyy-MM-dd date.
							ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd, yyyy, EEEEE", vecFlightStatusDO.get(0).ScheduledDepartureDate);
						}							
						tvFlightDepartingDate.setText(ed);
					}
					else{
						ed = getDateFromString(vecFlightStatusDO.get(0).ScheduledArrivalDate, "yyyy-MM-dd");
						if(ed!=null) {
							tvFlightDepartingDate.setText(ed);
						}
						else {
							ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd, yyyy, EEEEE", vecFlightStatusDO.get(0).ScheduledArrivalDate);
						}
						tvFlightDepartingDate.setText(ed);
					}
				}
				else{
					// The no-data text is looked up on each use because it is not kept in a field.
					TextView tvNoDataFlightList = (TextView) llFlightStatusList.findViewById(R.id.tvNoDataFlightList);
					tvNoDataFlightList.setVisibility(View.VISIBLE);
					lvFlights.setVisibility(View.GONE);
					llFlightStatusHdr.setVisibility(View.GONE);
				}
			}
			else if(data.method == BLMethods.BL_JETFLIGHTS_GET_FLIGHT_STATUS_BY_ROUTE)
			{
				// The by-route branch does the same as by-flight, except that the header shows the
				// first result's origin city.
				vecFlightStatusDO = (Vector<Flight_StatusDO>)data.data;
				if(vecFlightStatusDO != null && vecFlightStatusDO.size() > 0)
				{
					llFlightStatusHdr.setVisibility(View.VISIBLE);
					tvFlightFlag.setVisibility(View.VISIBLE);
					adapter.refresh(vecFlightStatusDO);
					tvFlightFlag.setText(getResources().getString(R.string.byRoute));
					tvFlightDepatingCity.setText(vecFlightStatusDO.get(0).OriginCity);
					String ed="";
					if(strFlag.equalsIgnoreCase("D")) {
						ed = getDateFromString(vecFlightStatusDO.get(0).ScheduledDepartureDate, "yyyy-MM-dd");
						if(ed!=null) {
							tvFlightDepartingDate.setText(ed);
						}
						else {
							ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd, yyyy, EEEEE", vecFlightStatusDO.get(0).ScheduledDepartureDate);
						}							
						tvFlightDepartingDate.setText(ed);
					}
					else{
						ed = getDateFromString(vecFlightStatusDO.get(0).ScheduledArrivalDate, "yyyy-MM-dd");
						if(ed!=null) {
							tvFlightDepartingDate.setText(ed);
						}
						else {
							ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd, yyyy, EEEEE", vecFlightStatusDO.get(0).ScheduledArrivalDate);
						}
						tvFlightDepartingDate.setText(ed);
					}
				}
				else{
					TextView tvNoDataFlightList = (TextView) llFlightStatusList.findViewById(R.id.tvNoDataFlightList);
					tvNoDataFlightList.setVisibility(View.VISIBLE);
					lvFlights.setVisibility(View.GONE);
					llFlightStatusHdr.setVisibility(View.GONE);
				}
			}
			else if(data.method == BLMethods.BL_JETFLIGHTS_GET_FLIGHT_STATUS_BY_AIRPORT)
			{
				// In the by-airport branch the header city and date depend on strFlag, and the
				// date comes from the estimated times rather than the scheduled ones.
				vecFlightStatusDO = (Vector<Flight_StatusDO>)data.data;
				if(vecFlightStatusDO != null && vecFlightStatusDO.size() > 0)
				{
					llFlightStatusHdr.setVisibility(View.VISIBLE);
					tvFlightFlag.setVisibility(View.VISIBLE);

					adapter.refresh(vecFlightStatusDO);

					// Departures show the origin city of the first result; arrivals show its
					// destination city.
					if(strFlag.equalsIgnoreCase("D"))
					{
						tvFlightFlag.setText(getResources().getString(R.string.byAirport));
						tvFlightDepatingCity.setText(vecFlightStatusDO.get(0).OriginCity);
					}
					else
					{
						tvFlightFlag.setText(getResources().getString(R.string.byAirport));						
						tvFlightDepatingCity.setText(vecFlightStatusDO.get(0).DestinationCity);
					}
					// Any exception from parsing is swallowed, so the header date then keeps
					// whatever text it already had.
					try
					{
						String ed;
						if(strFlag.equalsIgnoreCase("D")) {
							ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd, yyyy, EEEE", vecFlightStatusDO.get(0).EstimatedDepartureDate);
							tvFlightDepartingDate.setText(ed);
						}
						else
						{
							ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd, yyyy, EEEE", vecFlightStatusDO.get(0).EstimatedArrivalDate);
							tvFlightDepartingDate.setText(ed);
						}
					}
					catch(Exception ex){
					}
				}
				else{
					TextView tvNoDataFlightList = (TextView) llFlightStatusList.findViewById(R.id.tvNoDataFlightList);
					tvNoDataFlightList.setVisibility(View.VISIBLE);
					lvFlights.setVisibility(View.GONE);
					llFlightStatusHdr.setVisibility(View.GONE);
				}
			}
			else if(data.method == BLMethods.BL_FLIGHT_STATUS_DIVERT)
			{
				// Diversions for a tapped diverted row. A null or empty vector changes nothing on
				// screen.
				vecFlightDiversion = (Vector<FlightDiversionDO>) data.data;
				if(vecFlightDiversion != null && vecFlightDiversion.size() > 0)
					showPopupDivertFlights(vecFlightDiversion);
			}
		}
	}
	
	/**
	 * With several diversions it lists them in llDivert, and with exactly one it opens the details
	 * screen at once. The caller passes only non-empty vectors, so the size-zero case is never
	 * reached from dataRetreived.
	 */
	private void showPopupDivertFlights(Vector<FlightDiversionDO> vecFlightDiversion)
	{
		if(vecFlightDiversion.size() > 1)
		{
			llDivert.setVisibility(View.VISIBLE);
			// Old cells are cleared first, so fetching again for the same row replaces the list
			// instead of adding to it.
			llDivert.removeAllViews();
			for(int i = 0 ; i < vecFlightDiversion.size() ; i++)
			{
				FlightDiversionDO obj = vecFlightDiversion.get(i);
				LinearLayout llNew = (LinearLayout)getLayoutInflater().inflate(R.layout.flight_status_list_cell, null);
				LinearLayout llFtStsDetails = (LinearLayout) llNew.findViewById(R.id.llFtStsDetails);
				TextView tvCode = (TextView) llNew.findViewById(R.id.tvCode);
				TextView tvDepartureCity = (TextView) llNew.findViewById(R.id.tvDepartureCity);
				TextView tvArrivalCity = (TextView) llNew.findViewById(R.id.tvArrivalCity);
				TextView tvSch = (TextView) llNew.findViewById(R.id.tvSch);
				TextView tvEst = (TextView) llNew.findViewById(R.id.tvEst);
				TextView tvStatus = (TextView) llNew.findViewById(R.id.tvStatus);
				TextView tvSchDt = (TextView) llNew.findViewById(R.id.tvSchDt);
				TextView tvEstDt = (TextView) llNew.findViewById(R.id.tvEstDt);
				ImageView ivCode = (ImageView) llNew.findViewById(R.id.ivCode);
				
				// The "9W" prefix is removed before the number is read. For example, "9W2500"
				// gives 2500, which falls in 2001–5998, so the s2 image is shown; 7500 falls in
				// 7001–7998 and also gets it. Numbers outside both ranges keep the cell's own
				// image.
				int ftNumber = StringUtils.getInt(obj.flightNumber.replace("9W", ""));
				if(ftNumber > 2000 && ftNumber < 5999 || ftNumber > 7000 && ftNumber < 7999)
					ivCode.setBackgroundResource(R.drawable.s2);
				
				tvCode.setText(obj.flightNumber);
				tvDepartureCity.setText(obj.originIATACode);
				tvArrivalCity.setText(obj.destinationIATACode);
				tvStatus.setText(obj.status);
				// An estimated departure is preferred over a scheduled one. The cell shows the
				// "kk:mm" time and the short weekday followed by a comma, or a single space when
				// the time comes out empty.
				if(!obj.estDeparture.equalsIgnoreCase(""))
				{
					String estDep = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE",obj.estDeparture);
					String edt = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",obj.estDeparture);
					tvSch.setText((edt.equalsIgnoreCase("")?" ":edt));
					tvSchDt.setText((edt.equalsIgnoreCase("")?" ":estDep+","));
				}
				else if(!obj.schDeparture.equalsIgnoreCase(""))
				{
					String schDep = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE",obj.schDeparture);
					String sdt = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",obj.schDeparture);
					tvSch.setText((sdt.equalsIgnoreCase("")?" ":sdt));
					tvSchDt.setText((sdt.equalsIgnoreCase("")?" ":schDep+","));
				}
				else
					tvSchDt.setText("N/A");
				// Arrival follows the same choice. In the scheduled fallback, however, the date
				// text is "dd MMM yyyy" and not the weekday.
				if(!obj.estArrival.equalsIgnoreCase(""))
				{
					String estArr = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE",obj.estArrival);
					String eat = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",obj.estArrival);
					tvEst.setText((eat.equalsIgnoreCase("")?" ":eat));
					tvEstDt.setText((eat.equalsIgnoreCase("")?" ":estArr+","));
				}
				else if(!obj.schArrival.equalsIgnoreCase(""))
				{
					String schArr = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",obj.schArrival);
					String sat = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",obj.schArrival);
					tvEst.setText((sat.equalsIgnoreCase("")?" ":sat));
					tvEstDt.setText((sat.equalsIgnoreCase("")?" ":schArr+","));
				}
				else
					tvEstDt.setText("N/A");
				// The diversion is kept in the row's tag so that the shared click listener knows
				// which one was tapped.
				llFtStsDetails.setTag(obj);
				llFtStsDetails.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						FlightDiversionDO objFlightDiversion = (FlightDiversionDO) v.getTag();
						// Every field that is present is turned into a "dd MMM yyyy" date and a
						// "kk:mm" time. Fields left empty stay as empty strings.
						String ed="", sd="", ea="", sa="",edt="", sdt="", eat="", sat="";
						if(!objFlightDiversion.estDeparture.equalsIgnoreCase(""))
						{
							ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.estDeparture);
							edt = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.estDeparture);
						}
						if(!objFlightDiversion.schDeparture.equalsIgnoreCase(""))
						{
							sd = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.schDeparture);
							sdt = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.schDeparture);
						}
						if(!objFlightDiversion.estArrival.equalsIgnoreCase(""))
						{
							ea = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.estArrival);
							eat = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.estArrival);
						}
						if(!objFlightDiversion.schArrival.equalsIgnoreCase(""))
						{
							sa = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.schArrival);
							sat = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.schArrival);
						}
						// This gives, for example, "14:05, 03 Mar 2016" when a scheduled departure
						// exists, or a single space when it does not.
						strSchDep = (sdt.equalsIgnoreCase("")?" ":sdt+", "+sd);
						strSchArr = (sat.equalsIgnoreCase("")?" ":sat+", "+sa);
						strEstDep = (edt.equalsIgnoreCase("")?" ":edt+", "+ed);
						strEstArr = (eat.equalsIgnoreCase("")?" ":eat+", "+ea);

						Intent intent = new Intent(FlightStatusList.this,FlightStatusDetails.class);
						intent.putExtra("strFlag",strFlag);
						intent.putExtra("FlightNumber",objFlightDiversion.flightNumber);
						intent.putExtra("DepCity",objFlightDiversion.origin);
						intent.putExtra("ArrCity",objFlightDiversion.destination);
						intent.putExtra("DepCityCode",objFlightDiversion.originIATACode);
						intent.putExtra("ArrCityCode",objFlightDiversion.destinationIATACode);
						intent.putExtra("SchTimeDep",strSchDep);
						intent.putExtra("EstTimeDep",strEstDep);
						intent.putExtra("SchTimeArr",strSchArr);
						intent.putExtra("EstTimeArr",strEstArr);
						intent.putExtra("Status",objFlightDiversion.status);
						intent.putExtra("filterType",filterType);
						intent.putExtra("Code",objFlightDiversion.flightNumber.replace("9W",""));

						// For departures "date" is the scheduled departure date, and otherwise the
						// scheduled arrival date, both as "dd MMM yyyy" (empty when missing).
						intent.putExtra("date",(strFlag.equalsIgnoreCase("D") ? sd: sa));
						intent.putExtra("datePosition",datePosition);
						intent.putExtra("strDateFlight",strDateFlight);
						intent.putExtra("title",tvFlightFlag.getText().toString());
						intent.putExtra("departDate",tvFlightDepartingDate.getText().toString());
						// Started with startActivity, so no result comes back to onActivityResult
						// from this screen.
						startActivity(intent);
						FlightStatusList.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
					}
				});
				llDivert.addView(llNew);
			}
		}
		else if(vecFlightDiversion.size() == 1)
		{
			// A single diversion skips the list and opens the details screen with the same extras
			// that a cell tap would send.
			FlightDiversionDO objFlightDiversion = vecFlightDiversion.get(0);
			String ed="", sd="", ea="", sa="",edt="", sdt="", eat="", sat="";
			if(!objFlightDiversion.estDeparture.equalsIgnoreCase(""))
			{
				ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.estDeparture);
				edt = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.estDeparture);
			}
			if(!objFlightDiversion.schDeparture.equalsIgnoreCase(""))
			{
				sd = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.schDeparture);
				sdt = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.schDeparture);
			}
			if(!objFlightDiversion.estArrival.equalsIgnoreCase(""))
			{
				ea = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.estArrival);
				eat = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.estArrival);
			}
			if(!objFlightDiversion.schArrival.equalsIgnoreCase(""))
			{
				sa = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlightDiversion.schArrival);
				sat = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk:mm",objFlightDiversion.schArrival);
			}
			strSchDep = (sdt.equalsIgnoreCase("")?" ":sdt+", "+sd);
			strSchArr = (sat.equalsIgnoreCase("")?" ":sat+", "+sa);
			strEstDep = (edt.equalsIgnoreCase("")?" ":edt+", "+ed);
			strEstArr = (eat.equalsIgnoreCase("")?" ":eat+", "+ea);

			Intent intent = new Intent(FlightStatusList.this,FlightStatusDetails.class);
			intent.putExtra("strFlag",strFlag);
			intent.putExtra("FlightNumber",objFlightDiversion.flightNumber);
			intent.putExtra("DepCity",objFlightDiversion.origin);
			intent.putExtra("ArrCity",objFlightDiversion.destination);
			intent.putExtra("DepCityCode",objFlightDiversion.originIATACode);
			intent.putExtra("ArrCityCode",objFlightDiversion.destinationIATACode);
			intent.putExtra("SchTimeDep",strSchDep);
			intent.putExtra("EstTimeDep",strEstDep);
			intent.putExtra("SchTimeArr",strSchArr);
			intent.putExtra("EstTimeArr",strEstArr);
			intent.putExtra("Status",objFlightDiversion.status);
			intent.putExtra("filterType",filterType);
			intent.putExtra("Code",objFlightDiversion.flightNumber.replace("9W",""));

			intent.putExtra("date",(strFlag.equalsIgnoreCase("D") ? sd: sa));
			intent.putExtra("datePosition",datePosition);
			intent.putExtra("strDateFlight",strDateFlight);
			intent.putExtra("title",tvFlightFlag.getText().toString());
			intent.putExtra("departDate",tvFlightDepartingDate.getText().toString());
			startActivity(intent);
			FlightStatusList.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}
	}

	/**
	 * Binds each Flight_StatusDO to a flight_status_list_cell row and attaches a click action that
	 * depends on the flight's status text.
	 */
	private class FlightListAdapter extends BaseAdapter
	{
		private Vector<Flight_StatusDO> vecFlightStatusDO;

		public FlightListAdapter(Vector<Flight_StatusDO> vecFlightStatusDO)
		{
			this.vecFlightStatusDO = vecFlightStatusDO;
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty, which is the state before the first refresh.
			return (vecFlightStatusDO == null ? 0 : vecFlightStatusDO.size());
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself, not the flight; the rows get their flight from the view
			// tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reads the flight before any view work; position must be below the current vector
			// size.
			final Flight_StatusDO obj = vecFlightStatusDO.get(position);
			// Recycled rows are reused, so every row setting below is applied again for each
			// position rather than only once.
			if(convertView == null)
				convertView = inflater.inflate(R.layout.flight_status_list_cell,null);

			TextView tvCode = (TextView) convertView.findViewById(R.id.tvCode);
			TextView tvDepartureCity = (TextView) convertView.findViewById(R.id.tvDepartureCity);
			TextView tvArrivalCity = (TextView) convertView.findViewById(R.id.tvArrivalCity);
			TextView tvSch = (TextView) convertView.findViewById(R.id.tvSch);
			TextView tvEst = (TextView) convertView.findViewById(R.id.tvEst);
			TextView tvSchDt = (TextView) convertView.findViewById(R.id.tvSchDt);
			TextView tvEstDt = (TextView) convertView.findViewById(R.id.tvEstDt);
			final TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			ImageView ivCode = (ImageView) convertView.findViewById(R.id.ivCode);
			LinearLayout llDivertFlights = (LinearLayout) convertView.findViewById(R.id.llDivertFlights);

			// The airline image is set back to jetw on every bind, so a recycled row does not keep
			// an image from another flight.
			ivCode.setBackgroundResource(R.drawable.jetw);

			tvCode.setTypeface(AppConstants.getInstatnce().getLatoRegular());
			tvDepartureCity.setTypeface(AppConstants.getInstatnce().getLatoRegular());
			tvArrivalCity.setTypeface(AppConstants.getInstatnce().getLatoRegular());

			// A flight without "9W" is shown with the prefix added, for example "301" becomes "9W
			// 301".
			if(obj.Flight.contains("9W"))
				tvCode.setText(obj.Flight);
			else
				tvCode.setText("9W"+" "+obj.Flight);
			tvDepartureCity.setText(obj.OriginCityCode);
			tvArrivalCity.setText(obj.DestinationCityCode);
			tvStatus.setText(obj.Status);

			// Any parse or string failure inside this block is swallowed, and the remaining time
			// columns of the row are then not set.
			try
			{
				edd = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE",obj.EstimatedDepartureDate);
				sdd = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE",obj.ScheduledDepartureDate);
				ead = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE",obj.EstimatedArrivalDate);
				sad = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE",obj.ScheduledArrivalDate);
				scheduledDepartDate = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd",obj.ScheduledDepartureDate);
				scheduledArriveDate = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd",obj.ScheduledArrivalDate);
				// arrival on a later day than departure is shown in bold
				schDepartureDate = obj.ScheduledDepartureDate.substring(0,obj.ScheduledDepartureDate.indexOf("T"));
				// Both scheduled dates must contain "T". Without it indexOf gives -1, substring
				// throws, and the catch below skips the time columns.
				schArriveDate = obj.ScheduledArrivalDate.substring(0,obj.ScheduledArrivalDate.indexOf("T"));
				// Comparing the "yyyy-MM-dd" text lexicographically matches date order because the
				// fields are zero-padded. For example "2016-03-04" is greater than "2016-03-03",
				// so the arrival is bold.
				if(schArriveDate.compareTo(schDepartureDate)>0)
				{
					tvEstDt.setTypeface(null, Typeface.BOLD);
					tvEst.setTypeface(null, Typeface.BOLD);
				}
				else 
				{
					tvEstDt.setTypeface(null, Typeface.NORMAL);
					tvEst.setTypeface(null, Typeface.NORMAL);
				}
				// The departure column uses the actual time first, then the estimated time, then
				// the scheduled time. The weekday comes from the estimated departure date for the
				// first two and from the scheduled date for the third.
				if(!obj.ActualDepartureTime.equalsIgnoreCase(""))
				{
					tvSch.setText(obj.ActualDepartureTime.equalsIgnoreCase("") ? " " : obj.ActualDepartureTime);
					tvSchDt.setText(obj.ActualDepartureTime.equalsIgnoreCase("") ? " " : edd+",");
				}
				else if(!obj.EstimatedDepartureTime.equalsIgnoreCase(""))
				{
					tvSch.setText(obj.EstimatedDepartureTime.equalsIgnoreCase("") ? " " : obj.EstimatedDepartureTime);
					tvSchDt.setText(obj.EstimatedDepartureTime.equalsIgnoreCase("") ? " " : edd+",");
				}
				else if(!obj.ScheduledDepartureTime.equalsIgnoreCase(""))
				{
					tvSch.setText(obj.ScheduledDepartureTime.equalsIgnoreCase("") ? " " : obj.ScheduledDepartureTime);
					tvSchDt.setText(obj.ScheduledDepartureTime.equalsIgnoreCase("") ? " " : sdd+",");
				}
				// The arrival column uses the same actual, then estimated, then scheduled order,
				// taking the weekday from the matching arrival date.
				if(!obj.ActualArrivalTime.equalsIgnoreCase(""))
				{
					tvEst.setText(obj.ActualArrivalTime.equalsIgnoreCase("") ? " " : obj.ActualArrivalTime);
					tvEstDt.setText(obj.ActualArrivalTime.equalsIgnoreCase("") ? " " : ead+",");
				}
				else if(!obj.EstimatedArrivalTime.equalsIgnoreCase(""))
				{
					tvEst.setText(obj.EstimatedArrivalTime.equalsIgnoreCase("") ? " " : obj.EstimatedArrivalTime);
					tvEstDt.setText(obj.EstimatedArrivalTime.equalsIgnoreCase("") ? " " : ead+",");
				}
				else if(!obj.ScheduledArrivalTime.equalsIgnoreCase(""))
				{
					tvEst.setText(obj.ScheduledArrivalTime.equalsIgnoreCase("") ? " " : obj.ScheduledArrivalTime);
					tvEstDt.setText(obj.ScheduledArrivalTime.equalsIgnoreCase("") ? " " : sad+",");
				}
			}catch(Exception ex){}
			// The status is read back from the view just set, compared case-insensitively. These
			// three statuses hide the divert area and open details on tap.
			if(tvStatus.getText().toString().equalsIgnoreCase("On Time") || tvStatus.getText().toString().equalsIgnoreCase("Departed") || tvStatus.getText().toString().equalsIgnoreCase("Delayed"))
			{
				tvStatus.setClickable(false);
				llDivertFlights.setVisibility(View.GONE);
				// The flight is stored in the tag, and the listener reads it back from the view it
				// receives.
				convertView.setClickable(true);
				convertView.setTag(obj);
				convertView.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Flight_StatusDO objFlight = (Flight_StatusDO) v.getTag();
						try
						{
							// Each date is turned into "dd MMM yyyy" to follow the time in the
							// strings below. If any parse throws, the four shared strings keep
							// their earlier values.
							String ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.EstimatedDepartureDate);
							String sd = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.ScheduledDepartureDate);
							String ea = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.EstimatedArrivalDate);
							String sa = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.ScheduledArrivalDate);

							strSchDep = (objFlight.ScheduledDepartureTime.equalsIgnoreCase("")?" ":objFlight.ScheduledDepartureTime+", "+sd);
							strSchArr = (objFlight.ScheduledArrivalTime.equalsIgnoreCase("")?" ":objFlight.ScheduledArrivalTime+", "+sa);

							// Actual times take priority over estimated ones in the "estimated"
							// extras.
							if(!objFlight.ActualDepartureTime.equalsIgnoreCase(""))
								strEstDep = (objFlight.ActualDepartureTime.equalsIgnoreCase("")?" ":objFlight.ActualDepartureTime+", "+ed);
							else
								strEstDep = (objFlight.EstimatedDepartureTime.equalsIgnoreCase("")?" ":objFlight.EstimatedDepartureTime+", "+ed);

							if(!objFlight.ActualArrivalTime.equalsIgnoreCase(""))
								strEstArr = (objFlight.ActualArrivalTime.equalsIgnoreCase("")?" ":objFlight.ActualArrivalTime+", "+ea);
							else
								strEstArr = (objFlight.EstimatedArrivalTime.equalsIgnoreCase("")?" ":objFlight.EstimatedArrivalTime+", "+ea);
						}catch(Exception ex){}

						Intent intent = new Intent(FlightStatusList.this,FlightStatusDetails.class);
						intent.putExtra("strFlag",strFlag);
						// The flight number is sent with the "9W " prefix, the same way the row
						// shows it.
						intent.putExtra("FlightNumber",(objFlight.Flight.contains("9W") ? obj.Flight : "9W"+" "+objFlight.Flight));
						intent.putExtra("DepCity",objFlight.OriginCity.trim());
						intent.putExtra("ArrCity",objFlight.DestinationCity);
						intent.putExtra("SchTimeDep",strSchDep);
						intent.putExtra("EstTimeDep",strEstDep);
						intent.putExtra("SchTimeArr",strSchArr);
						intent.putExtra("EstTimeArr",strEstArr);
						intent.putExtra("Status",objFlight.Status);
						intent.putExtra("DepCityCode",objFlight.OriginCityCode);
						intent.putExtra("ArrCityCode",objFlight.DestinationCityCode);
						intent.putExtra("filterType",filterType);
						// For a flight containing "9W", the part after the first space is sent, so
						// "9W 301" gives "301". A flight without "9W" is sent unchanged.
						intent.putExtra("Code",(objFlight.Flight.contains("9W")? objFlight.Flight.split(" ")[1] : objFlight.Flight));

						// The "date" extra is taken from the tapped flight's scheduled date, in
						// "MMM dd" form.
						intent.putExtra("date",CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd",strFlag.equalsIgnoreCase("D") ? objFlight.ScheduledDepartureDate : objFlight.ScheduledArrivalDate));
						intent.putExtra("datePosition",datePosition);
						intent.putExtra("title",tvFlightFlag.getText().toString());
						intent.putExtra("departDate",tvFlightDepartingDate.getText().toString());
						intent.putExtra("strDateFlight",strDateFlight);
						// Request code 0. onActivityResult looks only at the result code and
						// closes this screen when it is 100.
						startActivityForResult(intent,0);
						FlightStatusList.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
					}
				});
			}
			else if(obj.Status.equalsIgnoreCase("Diverted"))
			{
				// Diverted rows keep their divert container visible and open no details screen. A
				// tap shows or hides the diversions, and a tap on a hidden container fetches them.
				tvStatus.setClickable(false);
				convertView.setClickable(true);
				// The tag here is the row's divert container, not the flight, and the listener
				// uses it as llDivert.
				convertView.setTag(llDivertFlights);
				convertView.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Pointing llDivert at this row makes dataRetreived and
						// showPopupDivertFlights fill this row's container.
						llDivert = (LinearLayout) v.getTag();
						// A visible container is simply hidden. A hidden one starts a new request,
						// and the result then fills and shows it.
						if(llDivert.getVisibility() == View.VISIBLE)
							llDivert.setVisibility(View.GONE);
						else if(llDivert.getVisibility() == View.GONE)
						{
							CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","yyyy-MM-dd",obj.EstimatedDepartureDate);
							JetFlightsBL bl = new JetFlightsBL(FlightStatusList.this, FlightStatusList.this);
							String strCode = obj.Flight;
							// strCode is the flight text with every space removed, for example
							// "9W 301" becomes "9W301".
							if(obj.Flight.contains(" "))
								strCode = obj.Flight.replace(" ", "");

							// In a by-flight search, "O" becomes "D" and "I" becomes "A", while
							// "D" and "A" stay as they are. Because strFlag is an activity field,
							// the change lasts for later taps and intents.
							if( (filterType.equalsIgnoreCase("ByFlight") && strFlag.equalsIgnoreCase("O")) || strFlag.equalsIgnoreCase("D")){
								strFlag = "D";
							}
							else if( (filterType != null && filterType.equalsIgnoreCase("ByFlight") && strFlag.equalsIgnoreCase("I")) || strFlag.equalsIgnoreCase("A")){
								strFlag = "A";
							}
							
							// Arrivals are looked up by the estimated arrival date and other flags
							// by the estimated departure date, both sent as "yyyy-MM-dd".
							if(strFlag.equalsIgnoreCase("A")){
								if(bl.getFlightStatusDivert(CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","yyyy-MM-dd",obj.EstimatedArrivalDate),strCode,obj.OriginCityCode,obj.DestinationCityCode,strFlag))
								{
									// The loader is shown only when the request actually started;
									// dataRetreived then balances this increment.
									serviceCount++;
									showLoader(getResources().getString(R.string.Loading),true);
								}
							}
							else{
								if(bl.getFlightStatusDivert(CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","yyyy-MM-dd",obj.EstimatedDepartureDate),strCode,obj.OriginCityCode,obj.DestinationCityCode,strFlag))
								{
									serviceCount++;
									showLoader(getResources().getString(R.string.Loading),true);
								}
							}
						}
					}
				});
			}
			else
			{
				// All other statuses behave like on-time flights: the divert area is hidden and a
				// tap opens details. The only difference is that DepCity is sent without trimming.
				tvStatus.setClickable(false);
				llDivertFlights.setVisibility(View.GONE);
				convertView.setClickable(true);
				convertView.setTag(obj);
				convertView.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{

						Flight_StatusDO objFlight = (Flight_StatusDO) v.getTag();
						try
						{
							String ed = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.EstimatedDepartureDate);
							String sd = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.ScheduledDepartureDate);
							String ea = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.EstimatedArrivalDate);
							String sa = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","dd MMM yyyy",objFlight.ScheduledArrivalDate);

							strSchDep = (objFlight.ScheduledDepartureTime.equalsIgnoreCase("")?" ":objFlight.ScheduledDepartureTime+", "+sd);
							strSchArr = (objFlight.ScheduledArrivalTime.equalsIgnoreCase("")?" ":objFlight.ScheduledArrivalTime+", "+sa);

							if(!objFlight.ActualDepartureTime.equalsIgnoreCase(""))
								strEstDep = (objFlight.ActualDepartureTime.equalsIgnoreCase("")?" ":objFlight.ActualDepartureTime+", "+ed);
							else
								strEstDep = (objFlight.EstimatedDepartureTime.equalsIgnoreCase("")?" ":objFlight.EstimatedDepartureTime+", "+ed);

							if(!objFlight.ActualArrivalTime.equalsIgnoreCase(""))
								strEstArr = (objFlight.ActualArrivalTime.equalsIgnoreCase("")?" ":objFlight.ActualArrivalTime+", "+ea);
							else
								strEstArr = (objFlight.EstimatedArrivalTime.equalsIgnoreCase("")?" ":objFlight.EstimatedArrivalTime+", "+ea);
						}catch(Exception ex){}

						Intent intent = new Intent(FlightStatusList.this,FlightStatusDetails.class);
						intent.putExtra("strFlag",strFlag);
						intent.putExtra("FlightNumber",(objFlight.Flight.contains("9W") ? obj.Flight : "9W"+" "+objFlight.Flight));
						intent.putExtra("DepCity",objFlight.OriginCity);
						intent.putExtra("ArrCity",objFlight.DestinationCity);
						intent.putExtra("SchTimeDep",strSchDep);
						intent.putExtra("EstTimeDep",strEstDep);
						intent.putExtra("SchTimeArr",strSchArr);
						intent.putExtra("EstTimeArr",strEstArr);
						intent.putExtra("Status",objFlight.Status);
						intent.putExtra("DepCityCode",objFlight.OriginCityCode);
						intent.putExtra("ArrCityCode",objFlight.DestinationCityCode);
						intent.putExtra("filterType",filterType);
						intent.putExtra("Code",(objFlight.Flight.contains("9W")? objFlight.Flight.split(" ")[1] : objFlight.Flight));

						// For departures "date" is the scheduled departure date as "MMM dd", and
						// otherwise the scheduled arrival date.
						intent.putExtra("date",CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","MMM dd",strFlag.equalsIgnoreCase("D") ? objFlight.ScheduledDepartureDate : objFlight.ScheduledArrivalDate));
						intent.putExtra("datePosition",datePosition);
						intent.putExtra("strDateFlight",strDateFlight);
						intent.putExtra("title",tvFlightFlag.getText().toString());
						intent.putExtra("departDate",tvFlightDepartingDate.getText().toString());
						startActivityForResult(intent,0);
						FlightStatusList.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
					}
				});
			}

			// The same row view, with its click action replaced, is handed back to the ListView
			// for this position.
			return convertView;
		}

		/**
		 * The adapter takes the caller's vector by reference and redraws the list; it does not
		 * keep a separate copy.
		 */
		public void refresh(Vector<Flight_StatusDO> vecFlightStatusDO)
		{
			this.vecFlightStatusDO = vecFlightStatusDO;
			notifyDataSetChanged();
		}
		/**
		 * Scratch values for getView, overwritten on each bind and not kept per row.
		 */
		private String scheduledDepartDate ="";
		private String scheduledArriveDate ="";
		private String edd="";
		private String ead="";
		private String sad="";
		private String sdd="";
		private String schDepartureDate = "";
		private String schArriveDate = "";
	}

	/**
	 * Hides the loader whatever serviceCount is. Every failure except one from the error-log
	 * method shows a dialog whose button closes this screen.
	 */
	@Override
	public void dataRetreivalFailed(BLError error) 
	{
		hideLoader();
		// A null error or null message gets the generic no-flights dialog. The two known messages,
		// "No data found" and the flight-format text, get the same dialog, and any other message
		// is shown as it is.
		if(error != null && error.error != null)
		{
			// error.error is cast to String, so the message must be a String.
			if(error.method != BLMethods.BL_INSERT_ERROR_LOG && ((String)error.error).equalsIgnoreCase("No data found")) 
				showDialog(this,getResources().getString(R.string.Error),getResources().getString(R.string.No_Flights_Available),new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						finish();
					}
				});
			else if(error.method != BLMethods.BL_INSERT_ERROR_LOG && ((String)error.error).equalsIgnoreCase("Flight format should be like (9W301)"))
				showDialog(this,getResources().getString(R.string.Error),getResources().getString(R.string.No_Flights_Available),new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						finish();
					}
				});
			else if(error.method != BLMethods.BL_INSERT_ERROR_LOG)
				showDialog(this,getResources().getString(R.string.Error),(String)error.error,new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						finish();
					}
				});
		}
		else 
			showDialog(this,getResources().getString(R.string.Error),getResources().getString(R.string.No_Flights_Available),new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			});
		// Failures are logged unless the error is null or came from the error-log method itself,
		// so a failed log insert is not logged again.
		if(error != null && error.method != BLMethods.BL_INSERT_ERROR_LOG)
			insertErrorMsgs(this,this,AppConstants.OBE,getResources().getString(R.string.Flight_Status), error);
	}

	/**
	 * Result code 100 from the details screen is passed to this screen's caller and this screen is
	 * closed as well. Any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode == 100)
		{
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * Records a screen view with Urban Airship and, when a tracker exists, with Google Analytics,
	 * then shows the logo or the title depending on whether the side drawer is open.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		CustomEvent.Builder builder = new CustomEvent.Builder(" Flight Status - List");
		UAirship.shared().getAnalytics().addEvent(builder.create());
		if(!LogUtils.isInDevelopment) {
		}
		if(mGaTracker!=null) { 
			mGaTracker.setScreenName(" Flight Status - List");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		// With the drawer open the logo is shown instead of the title; with it closed the title is
		// shown.
		if(llMain!=null) { 
			if(llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			}
			else {
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}	
		}
	}

	/**
	 * Returns the parsed date as "MMM dd, yyyy, EEEE", or null when the text cannot be parsed.
	 * Callers use that null to choose their fallback formatting.
	 */
	public static String getDateFromString(String date, String pattern)
	{
		String comDate = null;
		// Month and weekday names follow the device's default locale, because no locale is given
		// here or below.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try 
		{
			// Only the start of the text has to match the pattern; anything after it is ignored.
			Date dateObj = sdf.parse(date);
			String month = new SimpleDateFormat("MMM").format(dateObj);
			String day = new SimpleDateFormat("dd").format(dateObj);
			String year = new SimpleDateFormat("yyyy").format(dateObj);
			String weekName = new SimpleDateFormat("EEEE").format(dateObj);
			// For example, a date in March on a Friday gives "Mar 04, 2016, Friday".
			comDate = month+" "+day +", "+year+", "+weekName;
			LogUtils.errorLog("FullDate", ""+comDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Stays null when parse threw ParseException, because the exception is only printed.
		return comDate;
	}
}
