package com.obrerex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.controls.CustomDialogFragment;
import com.obrerex.controls.MultiDirectionSlidingDrawer;
import com.obrerex.controls.RangeSeekBar;
import com.obrerex.dataobjects.AirportDO;
import com.obrerex.dataobjects.BaggageAllowanceDO;
import com.obrerex.dataobjects.DOTBaggageAllowanceDO;
import com.obrerex.dataobjects.FareDO;
import com.obrerex.dataobjects.FareMappingDO;
import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.FlightRouteDO;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.ProcessStep2OtherDO;
import com.obrerex.dataobjects.RetrieveFlightInfoDO;
import com.obrerex.dataobjects.SectorDO;
import com.obrerex.dataobjects.TotalFareDetails;
import com.obrerex.dataobjects.TravelDetailsDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * The activity implements DataListener, so every business-layer object built with "this" as
 * listener reports back through dataRetreived or dataRetrievalFailed. The two drawer callbacks
 * drive filtering: opening the drawer clears the change flags, and closing it filters when any
 * flag was set.
 */
public class SearchFlightDetails extends BaseActivity implements DataListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener , MultiDirectionSlidingDrawer.OnDrawerCloseListener {

	private LinearLayout llInflated; // variable for root layout

	/**
	 * getView adds each newly inflated result cell here; recycled cells are not added a second
	 * time.
	 */
	private Vector<View> vecViews; // vector for all search flight result cells

	private CustomDialogFragment customDialog; // variable for custom dialog

	private MultiDirectionSlidingDrawer sdFilters; // variable for draggable
													// filter panel

	private ListView lvSearchedFlights;

	private TextView tvNoFlights, tvTypeOfFlightList, tvFromAirport,
			tvToAirport, tvTimeProgress, tvTimeProgress2, tvPriceProgress,
			tvMinPrice, tvMaxPrice, tvDate;

	private LinearLayout llLegend, llOnestop, llOnePlusStop, llZerostop,
			llsbTime, llsbPrice,llPreviousDate,llNextDate,llFilters;

	/**
	 * Each entry is an operating airline code joined directly to an airline name, for example "AB"
	 * + "Name" gives "ABName". showData later splits at index 2, so the code part is expected to
	 * be two characters long.
	 */
	private Vector<String> vecLegends = new Vector<String>(); // all airline
																// legend for
																// flight result

	private TravelDetailsDO travelDetails;

	/**
	 * These image views act as a radio group for the stop filter. The selected option gets the
	 * uncheck drawable and the other options get check, and each click handler follows that
	 * scheme.
	 */
	private ImageView rbZeroStop, rbOneStop, rbOnePlusStop, rbAllStop;

	/**
	 * onDrawerOpened clears these flags. onDrawerClosed filters only when the user changed at
	 * least one filter while the drawer was open.
	 */
	private boolean isTimeFilterModified, isPriceFilterModified,
			isStopFilterModified;

	/**
	 * The value counts minutes since midnight, from 0 to 1440. It is both the starting bound of
	 * the time seek bar and the value its listener keeps updating.
	 */
	private int timeFilterMinValInSec = 0; // min value for time filter
											// (time-seekbar) in minutes
											// i.e 00:00

	private int timeFilterMaxValInSec = 1440; // max value for time filter
												// (time-seekbar) in
												// minutes i.e 24:00

	private float minPriceValue, maxPriceValue, priceFilterVal; // min,
																// max,
																// price
																// seek
																// values
																// for price
																// seekbar

	private static final int ZERO_STOPS = 1, ONE_STOPS = 2,
			ONE_PLUS_STOPS = 3, ALL_STOPS = 4; // final values for different
												// stop filter

	private int stopFilterVal = ALL_STOPS; // variable to get selected
											// stop for value filter

	private String timeMaxFilterVal = "24:00:00"; // max value for time_
													// filter (filter:time)
													// as string

	private String timeMinFilterVal = "00:00:00"; // min value for time_
													// filter (filter:time)
													// as string

	private Vector<FlightResultDO> vecFlightResult; // vector for flight
													// result returned
													// from server

	private SearchFlightAdapter adapterSearchFlights;

	/**
	 * Set in showData from the first fare of the first result that has a non-empty currency. It
	 * stays "" when no fare carries a currency. It prefixes the price-filter labels.
	 */
	private String currency = "";

	/**
	 * depAirport, arrAirport and depDate are filled by LoadingScreen and passed on in the restart
	 * bundle. depDates comes from the "DepartureDates" extra and may be null.
	 */
	private String countryCode, dateFlexibility, premiere, economy, first,
			airTripType, depDate[], depDates[], PromotionCode, arrDate,
			PromotionCodeLoad, benchDate, currentDate;

	private int adult, child, infant;

	private boolean IndianArmedForces, IndianArmedForcesLoad;

	private String[] depAirport, arrAirport;

	/**
	 * alTravelDetails comes from the intent. alTravelDetailsLaos is the list LoadingScreen reads
	 * back from its bundle and forwards to the restarted screen.
	 */
	private ArrayList<TravelDetailsDO> alTravelDetails, alTravelDetailsLaos;

	/**
	 * The index of this sector in the shared sector list. For a return journey, 0 is the outbound
	 * leg and 1 is the return leg, and both legs share the single TravelDetailsDO at index
	 * sectorPosition/2.
	 */
	private int sectorPosition;

	/**
	 * The SectorDO shown on this screen. Continue and getBagggeInfo take its from and to codes.
	 */
	private SectorDO sectorDO;

	private FrameLayout handle;

	/**
	 * The number of decimal places of the first priced fare. It is passed to getFormatPrice for
	 * every price on this screen and stays 0 when no fare has a currency.
	 */
	private int decimalPoint;

	/**
	 * Set in performInfoButtonClick just before the flight-info request, so the popup opened on
	 * the reply can offer every leg of the tapped result.
	 */
	private Vector<FlightDO> vecFlights;

	/**
	 * The row whose fare list is expanded, or -1 when no row is expanded. The row click handler
	 * toggles it, and getView and refresh both read it.
	 */
	private int selectedPosition = -1;

	/**
	 * Set on each row click from the parent layout's tag, which getView sets to the row's
	 * baggage-info text view.
	 */
	private TextView tvInfo;

	/**
	 * True right after a row is expanded. btnRight uses it to decide which kind of info popup to
	 * open.
	 */
	private boolean isFlInfo = false;

	private FLightInformationAdapter adapterFlightInfo;

	/**
	 * Taken from the leg picked in the flight-info popup. FLightInformationAdapter shows these
	 * same three values on every route row.
	 */
	private String strFlightNumber, strStops, strAirlineName, selConctdFlight;

	private ImageButton imgBtnPreviousDate,imgBtnNextDate;

	/**
	 * Parsed from the travel-detail dates in initialize. The arrow handlers move them by one day
	 * and move them back when the new date is rejected, so they always match the dates shown.
	 */
	private Calendar departCalender,returnCalender;

	private RangeSeekBar<Integer> rSeekBarTime;

	/**
	 * Rebuilt in every showData call. Its listener reads only the upper value, so the price filter
	 * is a maximum.
	 */
	RangeSeekBar<Float> rSeekBarPrice;

	/**
	 * isPromotionCode comes from the "PromotionCodeTrue" extra. When it is true, initialize shows
	 * the promotion error in place of the results.
	 */
	private boolean isAction=true,isPromotionCode=false;
	
	/**
	 * Starts false. showData sets it through AppConstants.isAirportBelongsToUSA and stops checking
	 * once it is true. It decides whether btnRight offers baggage information and is forwarded to
	 * the next booking screens.
	 */
	private boolean isBaggageAllowanceApplicable = false;
	/**
	 * Filled by the code-share airports reply. FLightInformationAdapter uses it to turn airport
	 * codes into names.
	 */
	private Vector<AirportDO> vecAirports;
	/**
	 * The fare currently marked in the expanded row. performInfoButtonClick passes it to the
	 * baggage lookup and shows an error dialog when it is null.
	 */
	private FareDO mFareDO;
	private FlightResultDO mFlightResultDO;
	/**
	 * selectedClass is chosen in loadJpData and decides which insurance premium the step-2 reply
	 * uses. bookingClasses is set in getBagggeInfo and sent with the baggage-allowance request.
	 */
	private String selectedClass,bookingClasses;
	/**
	 * Set from booking codes in getBagggeInfo and again from selectedClass in the step-2 reply. It
	 * goes into the baggage requests and into the shared fare details.
	 */
	private String selectedCabin;
	/**
	 * isOnPause keeps the timer receiver from opening a dialog while the screen is not in front.
	 * isTimerReceiverRegistered stops onResume from registering the receiver a second time.
	 */
	private boolean isOnPause=false, isTimerReceiverRegistered=false;
	private String promoErrorMsg="";
	/**
	 * The reply to the airports-by-country request. Its arrival is what calls showData, and when
	 * it is null the baggage check in showData is skipped.
	 */
	private Vector<AirportDO> vecAirportsByCountry;
	private int timerInt=0;
	/**
	 * True only on the promotion-error path. loadData then skips the airports-by-country request,
	 * so showData never runs and the error text stays on screen.
	 */
	private boolean isPromoCode = false;

	/**
	 * Handles the ACTION_TIMER broadcast registered in onResume. It reads a message and an action
	 * code from the extras and shows them in an error dialog. With action 0 the dialog is
	 * cancelable and closing it does nothing more; with any other action the dialog is not
	 * cancelable and its button broadcasts ACTION_BOOKFLIGHT.
	 */
	BroadcastReceiver SearchFlightTimerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// IS_TIMER is written as "true" before the dialog is considered and goes back to
			// "false" only from the dialog's button. If the screen is paused when the broadcast
			// arrives, the flag therefore stays "true".
			KeyValue keyValue = new KeyValue(SharedPreferenceStrings.IS_TIMER,
					"true");
			SharedPrefUtils.setValue(SearchFlightDetails.this,
					SharedPreferenceStrings.APP_PREFERENCES, keyValue);
			msg = intent.getExtras().getString("Message");
			action = intent.getExtras().getInt("action");

			// Only action 0 lets the user dismiss the dialog without pressing its button.
			boolean isCancelable = action == 0 ? true : false;
			if(!isOnPause)
			{
			showDialog(SearchFlightDetails.this,
					getResources().getString(R.string.Error), msg,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							KeyValue keyValue = new KeyValue(
									SharedPreferenceStrings.IS_TIMER, "false");
							SharedPrefUtils.setValue(SearchFlightDetails.this,
									SharedPreferenceStrings.APP_PREFERENCES,
									keyValue);
							// A non-zero action means closing the dialog must also broadcast
							// ACTION_BOOKFLIGHT.
							if (action != 0) {
								Intent intentBrObj = new Intent();
								intentBrObj
										.setAction(AppConstants.ACTION_BOOKFLIGHT);
								sendBroadcast(intentBrObj);
							}

						}

					}, isCancelable);
			}
		}

	};

	/**
	 * Builds the screen once the base activity provides llBody, the title-bar buttons and
	 * inflater. intialiseControls has to run before any view below is touched, and the date bounds
	 * have to be computed before the arrow-state helpers at the end read them. Results are not
	 * shown here; they appear when loadData's airports reply reaches showData.
	 */
	@Override
	public void initialize() {
		isPromoCode = false;
		vecViews = new Vector<View>();
		llInflated = (LinearLayout) inflater.inflate(
				R.layout.search_flight_details, null);
		Calendar cal = Calendar.getInstance();
		// The arrow handlers compare currentDate and benchDate with String.compareTo against the
		// travel-detail dates. All of them must therefore share one format whose text order
		// follows calendar order.
		currentDate= CalendarUtils.getDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH));
		// benchDate is 331 days after today and is the latest date the next-date arrow accepts,
		// inclusive.
		cal.add(Calendar.DATE, 331);
		benchDate= CalendarUtils.getDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH));
		
		llBody.addView(llInflated, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft1.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);
		btnLeft.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_button_click));
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight.setVisibility(View.VISIBLE);
		llRight.setVisibility(View.VISIBLE);
		// btnRight stays unclickable until a row is expanded, because the row click handler is
		// what makes it clickable. llRight only forwards its taps to btnRight.
		btnRight.setClickable(false);
		llRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRight.performClick();
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When baggage rules apply and a row was just expanded, the popup with baggage
				// information opens only for a one-way trip or the return sector; other journey
				// types then get no popup. Otherwise the popup opens without the baggage option.
				if(isBaggageAllowanceApplicable && isFlInfo)
				{
					if(AppConstants.getInstatnce().getJourneyType()==JourneyType.ONE_WAY || (AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==1))
					showInfoPopup(v,true,isFlInfo);
				}
				else
				{
					showInfoPopup(v, false,isFlInfo);
				}
			}
		});
		tvTitleNew.setText(getResources().getString(R.string.book_flights));
		logger.logEvent(getResources().getString(R.string.book_flights));
		intialiseControls();
		economy = getResources().getString(R.string.EconomyClassCodes);
		premiere = getResources().getString(R.string.PremiereClassCodes);
		// The extras must contain "TravelDetails". Missing int and boolean extras read as 0 and
		// false, so an absent "SectorPosition" means the first sector.
		Bundle bundle = getIntent().getExtras();
		alTravelDetails = (ArrayList<TravelDetailsDO>) bundle
				.getSerializable("TravelDetails");
		sectorPosition = bundle.getInt("SectorPosition");
		PromotionCode = bundle.getString("PromotionCode");
		IndianArmedForces = bundle.getBoolean("IndianArmedForces");
		depDates = bundle.getStringArray("DepartureDates");
		promoErrorMsg = bundle.getString("PromotionCodeError");
		isPromotionCode = bundle.getBoolean("PromotionCodeTrue");
		timerInt=bundle.getInt("timerInt");
		// A return journey keeps both directions in one TravelDetailsDO. Sector 0 gives 0/2 = 0
		// and sector 1 gives 1/2 = 0, so both read the first entry. Other journey types keep one
		// entry per sector.
		if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY)
			travelDetails = alTravelDetails.get(sectorPosition/2);
		else
			travelDetails = alTravelDetails.get(sectorPosition);
		
		
		// If parsing fails, the stack trace is printed and the calendars keep their previous
		// value, which is null the first time.
		try {
			departCalender= CalendarUtils.getCalender(travelDetails.departureDate);
			returnCalender= CalendarUtils.getCalender(travelDetails.arrivalDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The header shows the date through getDateFromString, which returns null on a parse
		// failure. In that case CalendarUtils.parseDate formats the same date instead.
		if (AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY) {
			tvFromAirport.setText(travelDetails.departureAirportName);
			tvToAirport.setText(travelDetails.arrivalAirportName);
			String reqDepDateWithFormat = getDateFromString(travelDetails.departureDate,"yyyy-MM-dd");
			if(reqDepDateWithFormat!=null)
			tvDate.setText(reqDepDateWithFormat);
			else
			tvDate.setText(CalendarUtils.parseDate("yyyy-MM-dd",
					"MMM dd, yyyy, EEEEE", travelDetails.departureDate));
			tvTypeOfFlightList.setText(getResources()
					.getString(R.string.DepartingFlight));
		} else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY) {
			if (sectorPosition == 0) {
				tvFromAirport.setText(travelDetails.departureAirportName);
				tvToAirport.setText(travelDetails.arrivalAirportName);
				String reqDepDateWithFormat = getDateFromString(travelDetails.departureDate,"yyyy-MM-dd");
				if(reqDepDateWithFormat!=null)
				tvDate.setText(reqDepDateWithFormat);
				else
				tvDate.setText(CalendarUtils.parseDate("yyyy-MM-dd",
						"MMM dd, yyyy, EEEEE", travelDetails.departureDate));
				tvTypeOfFlightList.setText(getResources().getString(
						R.string.DepartingFlight));
			} else {
				// The return sector reuses the outbound TravelDetailsDO, so the airports are
				// swapped and the arrival date is shown as this sector's date.
				tvFromAirport.setText(travelDetails.arrivalAirportName);
				tvToAirport.setText(travelDetails.departureAirportName);
				String reqDepDateWithFormat = getDateFromString(travelDetails.arrivalDate,"yyyy-MM-dd");
				if(reqDepDateWithFormat!=null)
				tvDate.setText(reqDepDateWithFormat);
				else
				tvDate.setText(CalendarUtils.parseDate("yyyy-MM-dd",
						"MMM dd, yyyy, EEEEE", travelDetails.arrivalDate));
				tvTypeOfFlightList.setText(getResources().getString(
						R.string.ReturningFlight));
			}
		} else {
			// For multi-city sectors only the list label is cleared here; the airport and date
			// header views are left as the layout has them.
			tvTypeOfFlightList.setText("");
		}
		sdFilters
				.setOnDrawerOpenListener(SearchFlightDetails.this);
		sdFilters.setOnDrawerCloseListener(SearchFlightDetails.this);
		// The seek bar spans 0 to 1440 minutes, one full day.
		rSeekBarTime = new RangeSeekBar<Integer>(timeFilterMinValInSec,
				timeFilterMaxValInSec, this, false);
		rSeekBarTime.setNormalizedMinValue(timeFilterMinValInSec);
		rSeekBarTime.setNormalizedMaxValue(timeFilterMaxValInSec);
		rSeekBarTime
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						isTimeFilterModified = true;
						// Example: minValue 75 gives minHours 1 and minMins 15, so the label is
						// "01:15" and timeMinFilterVal is "01:15:00". The upper label is built the
						// same way with " Hrs" appended.
						int minHours = minValue / 60;
						int minMins = minValue % 60;
						int maxHours = maxValue / 60;
						int maxMins = maxValue % 60;
						String minVal = (minHours < 10 ? "0" + minHours : ""
								+ minHours)
								+ ":"
								+ (minMins < 10 ? "0" + minMins : "" + minMins);
						String maxVal = (maxHours < 10 ? "0" + maxHours : ""
								+ maxHours)
								+ ":"
								+ (maxMins < 10 ? "0" + maxMins + " Hrs"
										: maxMins + " Hrs");
						// filterFlights compares these strings with departure times using
						// String.compareTo, so the two-digit padding matters: without it "9:00:00"
						// would sort after "10:00:00".
						timeMinFilterVal = minVal + ":00";
						timeFilterMinValInSec = minValue;
						timeMaxFilterVal = maxVal + ":00";
						timeFilterMaxValInSec = maxValue;
						tvTimeProgress.setText(minVal);
						tvTimeProgress2.setText(maxVal);
					}
				});
		llsbTime.addView(rSeekBarTime);

		llPreviousDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgBtnPreviousDate.performClick();
			}
		});
		imgBtnPreviousDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow state is recomputed from the date being left. The restarted screen
				// recomputes it from the new date in its own initialize.
				LefButtonVisivility();
				boolean isDateChanged=false;
				// One-way, multi-city and the outbound return sector step the departure back one
				// day. The new date is kept only if it is not before today; otherwise the calendar
				// moves forward again and no search starts. Example: with the calendar on today,
				// the step gives yesterday, the comparison is negative, and the day is restored.
				if(AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY || AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY || (AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==0))
				{
					departCalender.add(Calendar.DATE, -1);
					String strDate= CalendarUtils.getDate(departCalender.get(Calendar.YEAR),departCalender.get(Calendar.MONTH)+1,departCalender.get(Calendar.DAY_OF_MONTH));
					if(strDate.compareTo(currentDate) >= 0)
					{
						travelDetails.departureDate = strDate;
						// depDates is indexed by sector and, when present, holds at least
						// sectorPosition + 1 entries. The date chosen here is written back so the
						// new search uses it.
						if(depDates!=null)
						depDates[sectorPosition]=strDate;
						isDateChanged=true;
					}
					else
						departCalender.add(Calendar.DATE, 1);
				}
				else if(AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==1)
				{
					// The return sector may move back as far as the departure day itself, because
					// the check is >= 0, but never before it.
					returnCalender.add(Calendar.DATE, -1);
					String strDate= CalendarUtils.getDate(returnCalender.get(Calendar.YEAR),returnCalender.get(Calendar.MONTH)+1,returnCalender.get(Calendar.DAY_OF_MONTH));
					if(strDate.compareTo(travelDetails.departureDate) >= 0)
					{
						travelDetails.arrivalDate = strDate;
						isDateChanged=true;
					}
					else
						returnCalender.add(Calendar.DATE, 1);
				}
				// Only an accepted date triggers a new search, which changes the shared
				// travelDetails object and replaces this screen.
				if(isDateChanged)
				reStartActivity(false);
			}
		});
		llNextDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgBtnNextDate.performClick();
			}
		});
		imgBtnNextDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RightButtonVisivility();
				boolean isDateChanged=false;
				// One-way and multi-city sectors may move forward up to benchDate, inclusive. Past
				// it the calendar is moved back and the YouCantBookAfter dialog is shown.
				if(AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY || AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY)
				{
					departCalender.add(Calendar.DATE, 1);
					String strDate = CalendarUtils.getDate(departCalender.get(Calendar.YEAR),departCalender.get(Calendar.MONTH)+1,departCalender.get(Calendar.DAY_OF_MONTH));
					if(strDate.compareTo(benchDate) <= 0)
					{
						travelDetails.departureDate = strDate;
						if(depDates!=null)
						depDates[sectorPosition]=strDate;
						isDateChanged=true;
					}
					else
					{
						departCalender.add(Calendar.DATE, -1);
						showDialog(SearchFlightDetails.this, getResources().getString(R.string.Error), getResources().getString(R.string.YouCantBookAfter));
					}
				}
				else
				if(AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==0)
				{
					departCalender.add(Calendar.DATE, 1);
					String strDepartDate= CalendarUtils.getDate(departCalender.get(Calendar.YEAR),departCalender.get(Calendar.MONTH)+1,departCalender.get(Calendar.DAY_OF_MONTH));
					if(strDepartDate.compareTo(benchDate) <= 0)
					{
						// When outbound and return fall on the same day, moving the outbound
						// forward also moves the return one day, so the return never comes before
						// the departure. Example: both on day D; after the click, both are on D+1.
						if(travelDetails.departureDate.compareTo(travelDetails.arrivalDate) == 0)
						{
							returnCalender.add(Calendar.DATE, 1);
							String strReturnDate = CalendarUtils.getDate(returnCalender.get(Calendar.YEAR),returnCalender.get(Calendar.MONTH)+1,returnCalender.get(Calendar.DAY_OF_MONTH));
							travelDetails.arrivalDate = strReturnDate;
						}
						travelDetails.departureDate = strDepartDate;
						if(depDates!=null)
						depDates[sectorPosition]=strDepartDate;
						isDateChanged=true;
					}
					else
					{
						departCalender.add(Calendar.DATE, -1);
						showDialog(SearchFlightDetails.this, getResources().getString(R.string.Error), getResources().getString(R.string.YouCantBookAfter));
					}
				}
				else if(AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==1)
				{
					// The return sector is bounded only by benchDate when moving forward. Its
					// previous-day limit is the departure date.
					returnCalender.add(Calendar.DATE, 1);
					String strDate= CalendarUtils.getDate(returnCalender.get(Calendar.YEAR),returnCalender.get(Calendar.MONTH)+1,returnCalender.get(Calendar.DAY_OF_MONTH));
					if(strDate.compareTo(benchDate) <= 0)
					{
						travelDetails.arrivalDate = strDate;
						isDateChanged = true;
					}
					else
					{
						returnCalender.add(Calendar.DATE, -1);
						showDialog(SearchFlightDetails.this, getResources().getString(R.string.Error), getResources().getString(R.string.YouCantBookAfter));
					}
				}
				if(isDateChanged)
				reStartActivity(true);
			}
		});
		// Tapping the option that is already selected returns the filter to ALL_STOPS and restores
		// that option's drawable. Either way the change flag is set, so closing the drawer runs
		// the filter again.
		rbZeroStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stopFilterVal != ZERO_STOPS) {
					rbZeroStop.setBackgroundResource(R.drawable.uncheck);
					rbOneStop.setBackgroundResource(R.drawable.check);
					rbOnePlusStop.setBackgroundResource(R.drawable.check);
					rbAllStop.setBackgroundResource(R.drawable.check);

					isStopFilterModified = true;
					stopFilterVal = ZERO_STOPS;
				} else {
					rbZeroStop.setBackgroundResource(R.drawable.check);
					isStopFilterModified = true;
					stopFilterVal = ALL_STOPS;
				}
			}
		});
		rbOneStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stopFilterVal != ONE_STOPS) {
					rbZeroStop.setBackgroundResource(R.drawable.check);
					rbOneStop.setBackgroundResource(R.drawable.uncheck);
					rbOnePlusStop.setBackgroundResource(R.drawable.check);
					rbAllStop.setBackgroundResource(R.drawable.check);

					isStopFilterModified = true;
					stopFilterVal = ONE_STOPS;
				} else {
					rbOneStop.setBackgroundResource(R.drawable.check);
					isStopFilterModified = true;
					stopFilterVal = ALL_STOPS;
				}
			}
		});
		rbOnePlusStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stopFilterVal != ONE_PLUS_STOPS) {
					rbZeroStop.setBackgroundResource(R.drawable.check);
					rbOneStop.setBackgroundResource(R.drawable.check);
					rbOnePlusStop.setBackgroundResource(R.drawable.uncheck);
					rbAllStop.setBackgroundResource(R.drawable.check);

					isStopFilterModified = true;
					stopFilterVal = ONE_PLUS_STOPS;
				} else {
					rbOnePlusStop.setBackgroundResource(R.drawable.check);
					isStopFilterModified = true;
					stopFilterVal = ALL_STOPS;
				}
			}
		});
		// Each row layout forwards its tap to the matching image, so the whole row toggles the
		// option.
		llZerostop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbZeroStop.performClick();
			}
		});
		llOnestop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbOneStop.performClick();
			}
		});
		llOnePlusStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbOnePlusStop.performClick();
			}
		});
		// Promotion-code error path: the filters and list are hidden, the error text is shown, and
		// both arrows are greyed and disabled. isPromoCode then makes loadData skip the request
		// that would call showData.
		if(isPromotionCode)
		{
			promoErrorMsg=bundle.getString("PromotionCodeError");
			sdFilters.setVisibility(View.GONE);
			lvSearchedFlights.setVisibility(View.GONE);
			tvNoFlights.setVisibility(View.VISIBLE);
			tvNoFlights.setText(promoErrorMsg);
			isPromoCode = true;
			hideLoader();
			imgBtnPreviousDate.setBackgroundResource(R.drawable.leftarrow_h);
			llPreviousDate.setClickable(false);
			llPreviousDate.setEnabled(false);
			imgBtnPreviousDate.setClickable(false);
			imgBtnPreviousDate.setEnabled(false);
			
			imgBtnNextDate.setBackgroundResource(R.drawable.rightarroe_h);
			llNextDate.setClickable(false);
			llNextDate.setEnabled(false);
			imgBtnNextDate.setClickable(false);
			imgBtnNextDate.setEnabled(false);
		}
		else
		{
			sdFilters.setVisibility(View.VISIBLE);
			lvSearchedFlights.setVisibility(View.VISIBLE);
			tvNoFlights.setVisibility(View.GONE);
			
			// Normal path: each arrow is enabled or greyed from the current dates and the today
			// and benchDate bounds.
			LefButtonVisivility();
			RightButtonVisivility();
		}
	}

	/**
	 * Called from dataRetreived when the airports-by-country reply arrives, after initialize. It
	 * reads this sector from the shared sector list and builds the airline legend keys. It sets
	 * the price range, currency and decimal places, restarts or cancels the timer, fills the
	 * adapter, and finally builds the price bar and legend rows.
	 */
	private void showData() {
		// A fresh adapter over an empty vector is installed first, so the list stays empty until
		// refresh passes in the real results.
		lvSearchedFlights.setAdapter(adapterSearchFlights = new SearchFlightAdapter(new Vector<FlightResultDO>()));
		// The shared sector list must exist and contain an entry at sectorPosition; otherwise the
		// else branch at the end shows the empty state.
		if (AppConstants.getInstatnce().getVecSearchFlightSectors() != null && AppConstants.getInstatnce().getVecSearchFlightSectors().size() > sectorPosition) {
			for (int i = 0; i < AppConstants.getInstatnce().getVecSearchFlightSectors().size(); i++) {
				SectorDO sectorr = AppConstants.getInstatnce().getVecSearchFlightSectors().get(sectorPosition);
				for (int j = 0; j < sectorr.vecFlightResult.size(); j++) {
					FlightResultDO FlightResult = sectorr.vecFlightResult.get(j);
					for (int k = 0; k < FlightResult.vecFlights.size(); k++) {
						// The legend key joins the operating airline code and the airline name.
						// contains keeps each key once, however many legs share it.
						if (!vecLegends.contains(FlightResult.vecFlights.get(k).operatingAirlineCode+ FlightResult.vecFlights.get(k).airlineName)) {
							vecLegends.add(FlightResult.vecFlights.get(k).operatingAirlineCode + FlightResult.vecFlights.get(k).airlineName);
						}
						// Baggage rules are checked only on the last leg of a trip: the return
						// sector of a return journey or the single one-way sector. Once one flight
						// list sets the flag, no further lists are checked.
						if(vecAirportsByCountry!=null && !isBaggageAllowanceApplicable)
			    			if((AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY && sectorPosition==1) || (AppConstants.getInstatnce().getJourneyType()==JourneyType.ONE_WAY && sectorPosition==0))
			    			isBaggageAllowanceApplicable = AppConstants.isAirportBelongsToUSA(FlightResult.vecFlights,vecAirportsByCountry);
					}
				}
			}
			sectorDO = AppConstants.getInstatnce().getVecSearchFlightSectors().get(sectorPosition);
			vecFlightResult = sectorDO.vecFlightResult;
			// The bounds come from the sector's price strings through StringUtils.getFloat. The
			// filter starts at the maximum, and filterFlights keeps fares with amount <=
			// priceFilterVal, so at first no fare is excluded by price.
			minPriceValue = StringUtils.getFloat(sectorDO.minPrice);
			maxPriceValue = StringUtils.getFloat(sectorDO.maxPrice);
			priceFilterVal = maxPriceValue;
			if(!isPromotionCode)
			{
			// On the promotion-error path the list is not filled and the timer is not touched, but
			// the price bar below is still built.
			if (vecFlightResult != null && vecFlightResult.size() > 0) {
				boolean isTrue=false;
				for (int j = 0; j < vecFlightResult.get(0).vecPrice.size(); j++) {
					if (vecFlightResult.get(0).vecPrice.get(j).currency != null&& !vecFlightResult.get(0).vecPrice.get(j).currency.equalsIgnoreCase("")) {
						currency = vecFlightResult.get(0).vecPrice.get(j).currency;
						decimalPoint = vecFlightResult.get(0).vecPrice.get(j).decimalPlaces;
						break;
					}
				}
				// Results exist, so the fare timer is restarted here. Every branch with no results
				// cancels it instead.
				timerCount = 1;
				resetTimer(AppConstants.timerDurationBeforeFareDetails);
				lvSearchedFlights.setVisibility(View.VISIBLE);
				tvNoFlights.setVisibility(View.GONE);
				lvSearchedFlights.setDividerHeight(0);
				
				// For the outbound leg of a return trip, a sector whose origin differs from the
				// requested departure airport is treated as no results: the list is hidden and the
				// timer is cancelled.
				if(AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==0)
				{
					if(!sectorDO.from.equalsIgnoreCase(alTravelDetails.get(0).departureAirport))
					{
						isTrue = true;
						sdFilters.setVisibility(View.GONE);
						lvSearchedFlights.setVisibility(View.GONE);
						tvNoFlights.setVisibility(View.VISIBLE);
						hideLoader();
						cancelTimerTask();
					}

				}
				if(!isTrue)
				adapterSearchFlights.refresh(vecFlightResult);
				// With one result or none there is nothing to narrow, so the filter row is hidden.
				if (vecFlightResult != null && vecFlightResult.size() <= 1) {
					llFilters.setVisibility(View.GONE);
				}
			} else {
				sdFilters.setVisibility(View.GONE);
				lvSearchedFlights.setVisibility(View.GONE);
				tvNoFlights.setVisibility(View.VISIBLE);
				hideLoader();
				cancelTimerTask();

			}
			}
			
			// The price bar spans the sector's minimum and maximum price. Its listener keeps only
			// the upper value as priceFilterVal and relabels it with the currency.
			rSeekBarPrice = new RangeSeekBar<Float>(minPriceValue, maxPriceValue,this, true);
			rSeekBarPrice
					.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
						@Override
						public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue,Float maxValue) {
							isPriceFilterModified = true;
							priceFilterVal = maxValue;
							if (decimalPoint > 0) {
								tvPriceProgress.setText(currency+ " "+ getFormatPrice(priceFilterVal, decimalPoint));
							} else {
								tvPriceProgress.setText(currency+ " "+ getFormatPrice(priceFilterVal, decimalPoint));
							}
						}

					});
			llsbPrice.addView(rSeekBarPrice);
			if (decimalPoint > 0) {
				tvMinPrice.setText(currency + " "+ getFormatPrice(minPriceValue, decimalPoint));
				tvMaxPrice.setText(currency+ " "+ getFormatPrice(maxPriceValue, decimalPoint));
				tvPriceProgress.setText(currency+ " "+ getFormatPrice(priceFilterVal, decimalPoint));
			} else {
				tvMinPrice.setText(currency + " "+ getFormatPrice(minPriceValue, decimalPoint));
				tvMaxPrice.setText(currency + " "+ getFormatPrice(maxPriceValue, decimalPoint));
				tvPriceProgress.setText(currency + " "+ getFormatPrice(priceFilterVal, decimalPoint));
			}
		} else {
			// No sector at sectorPosition: the empty state is shown, the loader is hidden and the
			// timer is stopped.
			sdFilters.setVisibility(View.GONE);
			lvSearchedFlights.setVisibility(View.GONE);
			tvNoFlights.setVisibility(View.VISIBLE);
			hideLoader();
			cancelTimerTask();
		}
		// One legend row per key: the first two characters choose the icon through setFlightIcon,
		// and the rest of the key is the label. Example: "ABName" gives the icon for "AB" and the
		// label "Name".
		for (int i = 0; i < vecLegends.size(); i++) {
			LinearLayout llChild = (LinearLayout) inflater.inflate(R.layout.legend_cell, null);
			llLegend.addView(llChild);
			ImageView iv = (ImageView) llChild.findViewById(R.id.ivLegend);
			TextView tv = (TextView) llChild.findViewById(R.id.tvLegend);
			iv.setBackgroundResource(setFlightIcon(vecLegends.get(i).substring(0,2)));
			tv.setText(vecLegends.get(i).substring(2, vecLegends.get(i).length()));
		}
	}

	/**
	 * Looks up every view inside the inflated llInflated layout. It must run before initialize
	 * touches any of these fields.
	 */
	private void intialiseControls() {
		llsbTime = (LinearLayout) llInflated.findViewById(R.id.llsbTime);
		llsbPrice = (LinearLayout) llInflated.findViewById(R.id.llsbPrice);
		llLegend = (LinearLayout) llInflated.findViewById(R.id.llLegend);
		llFilters = (LinearLayout) llInflated.findViewById(R.id.llFilter);
		tvTypeOfFlightList = (TextView) llInflated
				.findViewById(R.id.tvTypeOfFlightList);
		tvFromAirport = (TextView) llInflated.findViewById(R.id.tvFromAirport);
		tvToAirport = (TextView) llInflated.findViewById(R.id.tvToAirport);

		tvTimeProgress2 = (TextView) llInflated
				.findViewById(R.id.tvTimeProgress2);
		handle = (FrameLayout) llInflated.findViewById(R.id.handle);
		imgBtnPreviousDate = (ImageButton) llInflated.findViewById(R.id.imgBtnPreviousDate);
		tvDate = (TextView) llInflated.findViewById(R.id.tvDate);
		imgBtnNextDate = (ImageButton) llInflated.findViewById(R.id.imgBtnNextDate);
		// SEARCHED FLIGHTS
		lvSearchedFlights = (ListView) llInflated
				.findViewById(R.id.lvSearchedFlights);
		lvSearchedFlights.setFastScrollEnabled(true);

		// Rows fade in over 250 ms while sliding down from one row height above over 500 ms. A
		// delay of 0.5 starts each row half the animation's length, about 250 ms, after the row
		// before it.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(250);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		lvSearchedFlights.setLayoutAnimation(controller);

		tvNoFlights = (TextView) llInflated.findViewById(R.id.tvNoFlights);

		// FILTERS
		sdFilters = (MultiDirectionSlidingDrawer) llInflated
				.findViewById(R.id.sdFilters);

		rbZeroStop = (ImageView) llInflated.findViewById(R.id.rbZeroStop);
		rbOneStop = (ImageView) llInflated.findViewById(R.id.rbOneStop);
		rbOnePlusStop = (ImageView) llInflated.findViewById(R.id.rbOnePlusStop);
		rbAllStop = (ImageView) llInflated.findViewById(R.id.rbAllStop);
		llZerostop = (LinearLayout) llInflated.findViewById(R.id.llZerostop);
		llOnestop = (LinearLayout) llInflated.findViewById(R.id.llOnestop);
		llOnePlusStop = (LinearLayout) llInflated
				.findViewById(R.id.llOnePlusStop);
		tvMinPrice = (TextView) llInflated.findViewById(R.id.tvMinPrice);
		tvMaxPrice = (TextView) llInflated.findViewById(R.id.tvMaxPrice);
		tvPriceProgress = (TextView) llInflated
				.findViewById(R.id.tvPriceProgress);
		tvTimeProgress = (TextView) llInflated
				.findViewById(R.id.tvTimeProgress);
		llPreviousDate = (LinearLayout) llInflated.findViewById(R.id.llPreviousDate);
		llNextDate = (LinearLayout) llInflated.findViewById(R.id.llNextDate);
	}

	/**
	 * Without a network, the dialog's button broadcasts ACTION_BOOKFLIGHT. With a network, the
	 * code-share airports are requested, and unless the promotion-error path is active the
	 * airports-by-country request follows. Its reply calls showData and so starts the list.
	 */
	@Override
	public void loadData() {
		if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
			showDialog(this, getString(R.string.Error), getResources()
					.getString(R.string.NoNetworkAvailable),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentBrObj = new Intent();
							intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
							sendBroadcast(intentBrObj);
						}
					});
		} else {
			super.loadData();
			JetFlightBookingBL bl = new JetFlightBookingBL(this,this);
			// The return value is not checked; the reply only fills vecAirports for the
			// flight-info popup.
			bl.getAirportsByCodeShare();
			if(!isPromoCode)
			{
			showLoader("");
			if(!bl.getAirportsByCountry("US"))
			{
				hideLoader();
     			showDialog(SearchFlightDetails.this, getResources().getString(R.string.Error), getResources().getString(R.string.Unable_to_connect_server), new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Result code 1000 makes every SearchFlightDetails below this one
							// finish as well, through onActivityResult, so the whole chain of
							// result screens closes.
							setResult(1000);
							finish();
						}
					});
			}
			}
		}
	}

	/**
	 * Dispatches business-layer replies by data.method. The loader is hidden first when more
	 * flights remain to be chosen, or, for a return journey, when the search returned a single
	 * sector. Otherwise the loader stays up for the following request.
	 */
	@Override
	public void dataRetreived(BLData data) {
		LogUtils.errorLog(" data", "" + data.method);
		if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY) {
			if (AppConstants.getInstatnce().getVecSearchFlightSectors() != null && AppConstants.getInstatnce().getVecTravellerFlightDetails() != null	&& (AppConstants.getInstatnce().getVecSearchFlightSectors().size() > AppConstants.getInstatnce().getVecTravellerFlightDetails().size() || AppConstants.getInstatnce().getVecSearchFlightSectors().size() == 1))
			hideLoader();
		} else {
			if (AppConstants.getInstatnce().getVecSearchFlightSectors() != null && AppConstants.getInstatnce().getVecTravellerFlightDetails() != null	&& AppConstants.getInstatnce().getVecSearchFlightSectors().size() > AppConstants.getInstatnce().getVecTravellerFlightDetails().size())
			hideLoader();
		}
		// The popup is opened only if no dialog is showing, because adapterFlightInfo is created
		// inside showFlighInfoPopUp and must exist before the refresh below.
		if (data != null && data.method == BLMethods.BL_FLIGHTBOOKING_GET_FLIGHT_INFO) {
			if (customDialog == null || (customDialog != null && !customDialog.isShowing())) {
				showFlighInfoPopUp(vecFlights);
			}
			RetrieveFlightInfoDO objRetrieveFlightInfoResponse = (RetrieveFlightInfoDO) data.data;
			adapterFlightInfo.refresh(objRetrieveFlightInfoResponse);
		}else if (data.method == BLMethods.BL_FLIGHTBOOKING_STEP2_OTHER) {
			// Step-2 reply: a region other than "Domestic" marks the shared fare details as
			// international. The cabin, and with it the insurance premium, is chosen by which
			// class-code list contains selectedClass, checking economy first, then premiere, then
			// first class as the fallback. String.contains also matches a code that is only part
			// of a longer entry.
			final ProcessStep2OtherDO objProcessStep2Other = (ProcessStep2OtherDO) data.data;
			if(!objProcessStep2Other.region.equalsIgnoreCase("Domestic"))
				AppConstants.getInstatnce().getTotalFareDetails().isInternational = true;
			if (objProcessStep2Other != null && AppConstants.getInstatnce().getTotalFareDetails() != null) {
				if (economy.contains(selectedClass)) {
					AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount = objProcessStep2Other.economyPremium;
					selectedCabin = "Economy";
					AppConstants.getInstatnce().getTotalFareDetails().cabinClass = selectedCabin; 
				}
				else if (premiere.contains(selectedClass)) {
					AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount = objProcessStep2Other.businessPremium;
					selectedCabin = "Premiere";
					AppConstants.getInstatnce().getTotalFareDetails().cabinClass = selectedCabin; 
				}
				else 
				{
					AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount = objProcessStep2Other.firstPremium;
					selectedCabin = "First";
					AppConstants.getInstatnce().getTotalFareDetails().cabinClass = selectedCabin;
				}
				AppConstants.getInstatnce().setSelectedCabinBgg(selectedCabin);
				AppConstants.getInstatnce().getTotalFareDetails().region = objProcessStep2Other.region;
				// Navigation runs on the UI thread. The screen shown when insurance applies opens
				// when the premium is above zero and checkJPInsurance is true; otherwise
				// ReviewFlightPage opens with no insurance.
				SearchFlightDetails.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						hideLoader();
						if (AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount > 0 && checkJPInsurance()) {
							Intent intent = new Intent(SearchFlightDetails.this,JetProtectPlan.class);
							intent.putExtra("TravellerDetail", objProcessStep2Other);
							intent.putExtra("IndianArmedForces", IndianArmedForces);
							intent.putExtra("isBaggageAllowanceApplicable",isBaggageAllowanceApplicable);
							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.mainfadein,R.anim.splashfadeout );
						} 
						else 
						{
							Intent intent = new Intent(SearchFlightDetails.this,ReviewFlightPage.class);
							intent.putExtra("IndianArmedForces", IndianArmedForces);
							intent.putExtra("TravellerDetail", objProcessStep2Other);
							intent.putExtra("totalInsurance", 0);
							intent.putExtra("isBaggageAllowanceApplicable",isBaggageAllowanceApplicable);
							intent.putExtra("isJetInsurance", false);
							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.mainfadein,R.anim.splashfadeout );
						}
					}
				});
			}
		}else if(data != null && data.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE)
		{
			// A null reply leaves vecAirports as it was.
			if(data.data!=null)
			{
				vecAirports = (Vector<AirportDO>) data.data;
			}
		}
		else if(data != null && data.method == BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE) 
		{
			if(data.data!=null)
			{
				// The DOT reply supplies the most significant carrier and its free allowance. The
				// follow-up request adds selectedCabin and bookingClasses, which getBagggeInfo
				// set, and its reply is the MID branch below.
				DOTBaggageAllowanceDO allowanceDO = (DOTBaggageAllowanceDO) data.data;
				JetFlightsBL flightsBL = new JetFlightsBL(this, this);
				if(flightsBL.getBaggageAllowance(allowanceDO.mostSignificantCarrier, selectedCabin,bookingClasses, allowanceDO.freeBaggageAllowance)) 
				{
					showLoader(getResources().getString(R.string.Loading));
				} 
				else 
				{
					 showDialog(this,getResources().getString(R.string.Error), getResources().getString(R.string.Unable_to_connect_server));
				}
			}
		}
		else if(data != null && data.method==BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID)
		{
			if(data.data!=null)
			{
				// The allowances are stored in AppConstants, which onResume clears. Only the first
				// entry is shown.
				Vector<BaggageAllowanceDO> vecAllowances = (Vector<BaggageAllowanceDO>) data.data;
				AppConstants.getInstatnce().setVecBagageAllowances(vecAllowances);
				if(vecAllowances!=null && vecAllowances.size()>0)
				{
					AppConstants.showBaggaGEInfo(vecAllowances.get(0),this);
				}
			}
		}
		else if(data != null && data.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY)
		{
			// A null list is allowed: showData then skips the baggage check. After this branch,
			// every other method goes to forLoadingSearchFlight, which acts only on STEP2_DISPLAY.
			vecAirportsByCountry = (Vector<AirportDO>) data.data;
			showData();
		}
		else
		forLoadingSearchFlight(data);
	}

	/**
	 * Hides the loader, then routes by error.method. The flight-info and both baggage failures
	 * show the error text, with "Data not exists" replaced by Baggage_Error. An
	 * airports-by-country failure shows a dialog that closes the chain with result 1000. Every
	 * other method goes to datRetrieveFailed. Afterwards every failure except BL_INSERT_ERROR_LOG
	 * is logged through insertErrorMsgs.
	 */
	@Override
	public void dataRetreivalFailed(BLError error) {
		hideLoader();
		if (error.method != BLMethods.BL_FLIGHTBOOKING_GET_FLIGHT_INFO && error.method != BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE
				&& error.method != BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID)
		{
			if(error.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY)
			{
				showDialog(this, getResources().getString(R.string.Error),	(String) error.error, new OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(1000);
						finish();
						
					}
				});
			}
			else
			datRetrieveFailed(error);
		}
		else {
			// The match is case-insensitive and uses error.error's text. Any other message is cast
			// to String and shown as it is.
			if (error.error.toString().equalsIgnoreCase("Data not exists"))
				showDialog(this, getResources().getString(R.string.Error),
						getString(R.string.Baggage_Error));
			else {
				showDialog(this, getResources().getString(R.string.Error),
						(String) error.error);
			}
		}
		if (error.method != BLMethods.BL_INSERT_ERROR_LOG)
			insertErrorMsgs(this, this, AppConstants.OBE, getResources()
					.getString(R.string.book_flights), error);
	}

	/**
	 * Clearing the flags here means only the changes made during this opening of the drawer
	 * trigger a filter when it closes.
	 */
	@Override
	public void onDrawerOpened() {
		isTimeFilterModified = false;
		isPriceFilterModified = false;
		isStopFilterModified = false;
		handle.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dragerup));
	}

	/**
	 * Filters with the current field values, so a filter set during an earlier opening still
	 * applies together with the new change.
	 */
	@Override
	public void onDrawerClosed() {
		if (isTimeFilterModified || isPriceFilterModified
				|| isStopFilterModified)
			filterFlights(timeMaxFilterVal, timeMinFilterVal, priceFilterVal,
					stopFilterVal);
		handle.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dragerdwn));
	}

	/**
	 * Builds a filtered copy of vecFlightResult on a background thread, then swaps it into the
	 * adapter on the UI thread. A result passes when its departure time lies within the time
	 * bounds and its stop count matches the stop filter. At least one fare must then have an
	 * amount above 0 and no higher than priceFilterVal. vecFlightResult itself is never changed,
	 * so widening a filter again brings results back.
	 */
	private void filterFlights(final String timeMaxFilterVal,
			final String timeMinFilterVal, final float priceFilterVal,
			final int stopFilterVal) {
		if (vecFlightResult != null) {

			showLoader(getResources().getString(R.string.Loading));
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					final Vector<FlightResultDO> vecTempFlightResult = new Vector<FlightResultDO>();
					for (int i = 0; i < vecFlightResult.size(); i++) {
						FlightResultDO objFlightResult = vecFlightResult.get(i);
						// The part after "T" is the time of day. For example "…T07:45:00" gives
						// "07:45:00", which passes a lower bound of "06:00:00" because the string
						// comparison is not negative.
						String strtime = objFlightResult.departureTime.substring(
								objFlightResult.departureTime.indexOf("T") + 1,
								objFlightResult.departureTime.length());
						
						FlightResultDO resultOject = new FlightResultDO();

						if (strtime.compareTo(timeMaxFilterVal) <= 0
								&& strtime.compareTo(timeMinFilterVal) >= 0) {
							
							/* Check Stop Filter and add to new Flight result */
							for (int j = 0; objFlightResult.vecFlights != null
									&& j < objFlightResult.vecFlights.size(); j++) {
								// The stop test does not depend on j, so either every leg is
								// copied or none is. ALL_STOPS accepts any totalStops >= 0.
								if ((stopFilterVal == ZERO_STOPS && objFlightResult.totalStops == 0)
										|| (stopFilterVal == ONE_STOPS && objFlightResult.totalStops == 1)
										|| (stopFilterVal == ONE_PLUS_STOPS && objFlightResult.totalStops > 1)
										|| (stopFilterVal == ALL_STOPS && objFlightResult.totalStops >= 0)) {
									if(resultOject.vecFlights==null)
									resultOject.vecFlights = new Vector<FlightDO>();
									resultOject.vecFlights.add(objFlightResult.vecFlights.get(j));
									resultOject.changes = objFlightResult.changes;
									resultOject.departureTime = objFlightResult.departureTime;
									resultOject.totalStops = objFlightResult.totalStops;
									resultOject.maxPrice = objFlightResult.maxPrice;
									resultOject.minPrice = objFlightResult.minPrice;
								}
							}
						}
						/*
						 * if Stop Filters result is not empty then check for
						 * price filter
						 */
						if (resultOject.vecFlights != null) {
							// The price stage runs only for results whose legs survived. Fares
							// with amount 0 are dropped, just as the adapter shows them as
							// unavailable.
							for (int j = 0; objFlightResult.vecPrice != null
									&& j < objFlightResult.vecPrice.size(); j++) {
								if (objFlightResult.vecPrice.get(j).amount <= priceFilterVal && objFlightResult.vecPrice.get(j).amount>0) {
									if(resultOject.vecPrice==null)
									resultOject.vecPrice = new Vector<FareDO>();
									resultOject.vecPrice.add(objFlightResult.vecPrice.get(j));
									
								} 
							}
							resultOject.changes = objFlightResult.changes;
							resultOject.totalStops = objFlightResult.totalStops;
							// A result with no surviving fare is dropped even when its time and
							// stops matched.
							if (resultOject.vecPrice != null)
								vecTempFlightResult.add(resultOject);
						}
					}
					SearchFlightDetails.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// After a refresh that matches, the list scrolls to the top. When
							// nothing matches, the no-flights text appears and the drawer stays
							// available to widen the filters.
							if (vecTempFlightResult != null
									&& vecTempFlightResult.size() > 0) {
								lvSearchedFlights.setVisibility(View.VISIBLE);
								tvNoFlights.setVisibility(View.GONE);
								adapterSearchFlights
										.refresh(new Vector<FlightResultDO>());
								adapterSearchFlights
										.refresh(vecTempFlightResult);
								lvSearchedFlights.setSelection(0);
							} else {
								lvSearchedFlights.setVisibility(View.GONE);
								tvNoFlights.setVisibility(View.VISIBLE);
							}
							hideLoader();
						}
					});

				}
			}).start();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The removal below works by index: Continue appends this sector's choice after the
		// choices of earlier sectors, so it sits at sectorPosition. When the list is not that
		// long, nothing is removed.
		isOnPause=false;
		// drop the sector selection made on this screen so it can be picked again
		if(AppConstants.getInstatnce().getVecTravellerFlightDetails()!=null && AppConstants.getInstatnce().getVecTravellerFlightDetails().size()>sectorPosition)
			AppConstants.getInstatnce().getVecTravellerFlightDetails().removeElementAt(sectorPosition);
		// Allowances from an earlier baggage lookup are cleared each time the screen comes back.
		AppConstants.getInstatnce().setVecBagageAllowances(null);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.ACTION_TIMER);
		// onResume runs on every return to the screen, so the flag ensures a single registration,
		// which onDestroy undoes.
		if(!isTimerReceiverRegistered){
			registerReceiver(SearchFlightTimerReceiver, filter);
			isTimerReceiverRegistered=true;
		}
		// Both branches hide the logo and the icon, so the drawer state does not change the
		// result.
		if(llMain!=null && llMain.isDrawerOpen(listview))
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

	// SearchFlightAdapter
	public class SearchFlightAdapter extends BaseAdapter {

		/**
		 * This field shadows the activity's vecFlightResult; refresh replaces it with either the
		 * full or the filtered list.
		 */
		private Vector<FlightResultDO> vecFlightResult;
		private SimpleDateFormat sdfGiven;
		private SimpleDateFormat sdfReq;

		public SearchFlightAdapter(Vector<FlightResultDO> vecFlightResult) {
			this.vecFlightResult = vecFlightResult;

			// sdfGiven parses times with kk, hours 1–24. sdfReq prints only the weekday
			// abbreviation followed by ", ", and getView appends the HH:mm part to it.
			sdfGiven = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");
			sdfReq = new SimpleDateFormat("EEE', '");
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows.
			return vecFlightResult != null && vecFlightResult.size() > 0 ? vecFlightResult
					.size() : 0;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Binds one result row. The header shows the cheapest bookable fare, one with tag > 0 and
		 * a non-zero amount. On the return leg, only fare families that the chosen outbound fare
		 * maps to are eligible. The legs are drawn below the header, and the fare list and
		 * Continue button appear only when this row is selectedPosition.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			float minPrice = 0;
			float originalFare = 0;
			float discount = 0;
			boolean limitedSeats = false;
			boolean bestFare = false;
			String currency = "";
			FareDO objConfirmedFare = null;
			final FlightResultDO objFlightResult = vecFlightResult.get(position);
			// A recycled view is rebound in place; only newly inflated cells are added to
			// vecViews.
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(
						R.layout.search_flight_result_cell, null);
				vecViews.add(convertView);
			}

			LinearLayout llSearchCell = (LinearLayout) convertView
					.findViewById(R.id.llSearchCell);
			LinearLayout llFlights = (LinearLayout) convertView
					.findViewById(R.id.llFlights);
			TextView tvAfterDiscountCurrency = (TextView) convertView
					.findViewById(R.id.tvAfterDiscountCurrency);
			TextView tvAfterDiscountPrice = (TextView) convertView
					.findViewById(R.id.tvAfterDiscountPrice);
			LinearLayout llDiscount = (LinearLayout) convertView
					.findViewById(R.id.llDiscount);
			TextView tvDiscountCurrency = (TextView) convertView
					.findViewById(R.id.tvDiscountCurrency);
			TextView tvDiscountPrice = (TextView) convertView
					.findViewById(R.id.tvDiscountPrice);
			LinearLayout llFaresAndContinue = (LinearLayout) convertView
					.findViewById(R.id.llFaresAndContinue);
			LinearLayout llAllFares = (LinearLayout) convertView
					.findViewById(R.id.llAllFares);
			Button btnContinue = (Button) convertView
					.findViewById(R.id.btnContinue);
			TextView tvDOTBaggageInfo = (TextView) convertView.findViewById(R.id.tvDOTBaggageInfo);
			ImageView ivArrow = (ImageView) convertView
					.findViewById(R.id.ivArrow);
			ImageView ivFewSeats = (ImageView) convertView
					.findViewById(R.id.ivFewSeats);
			ImageView ivBestfare = (ImageView) convertView
					.findViewById(R.id.ivBestfare);
			TextView tvStops = (TextView) convertView
					.findViewById(R.id.tvStops);
			LinearLayout llPerent = (LinearLayout) convertView
					.findViewById(R.id.llPerent);

			// The row's FlightResultDO travels in the tags, so the Continue and baggage handlers
			// can read it back from the clicked view without knowing the position.
			btnContinue.setTag(objFlightResult);
			tvDOTBaggageInfo.setTag(objFlightResult);
			
			tvStops.setText("");
			tvStops.setVisibility(View.VISIBLE);
			// Examples: 2 stops shows "2 stops", 1 shows "1 stop", and 0 hides the label.
			if (objFlightResult.totalStops > 1)
				tvStops.setText(objFlightResult.totalStops + " stops");
			else if (objFlightResult.totalStops == 1)
				tvStops.setText(objFlightResult.totalStops + " stop");
			else
				tvStops.setVisibility(View.GONE);

			ivArrow.setBackgroundResource(R.drawable.right_blk_arrow);

			// check for onward selected
			FareMappingDO objOnward = null;
			// Once the outbound flight of a return trip is chosen, its first fare's mapping for
			// this result's flightIndex lists the fare families allowed on this leg. This assumes
			// the chosen result has at least one fare.
			if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY	&& AppConstants.getInstatnce().getVecTravellerFlightDetails().size() > 0	&& AppConstants.getInstatnce().getVecTravellerFlightDetails().get(0).vecPrice.get(0).hmpFareMappings != null)
				objOnward = AppConstants.getInstatnce().getVecTravellerFlightDetails().get(0).vecPrice.get(0).hmpFareMappings.get(objFlightResult.flightIndex);

			for (int i = 0; objFlightResult.vecPrice != null
					&& i < objFlightResult.vecPrice.size(); i++) {
				// The first eligible fare with tag > 0 starts the minimum, and later ones replace
				// it only when they are cheaper and non-zero. Example: eligible amounts 5000, 4200
				// and 0 give 5000, then 4200, and the 0 is skipped, so minPrice is 4200.
				FareDO obj = objFlightResult.vecPrice.get(i);
				if (objOnward != null	&& objOnward.arrFamilyIndexs.contains(obj.familyIndex)) {
					if (minPrice == 0 && obj.tag > 0) {
						objConfirmedFare = obj;
						minPrice = objConfirmedFare.amount;
						originalFare = objConfirmedFare.originalFare;
						discount = objConfirmedFare.discountedFare;
						limitedSeats = objConfirmedFare.limitedSeats;
						bestFare = objConfirmedFare.bestFare;
						currency = objConfirmedFare.currency;
					} else if (obj.tag > 0 && obj.amount < minPrice && obj.amount != 0) {
						objConfirmedFare = obj;
						minPrice = objConfirmedFare.amount;
						originalFare = objConfirmedFare.originalFare;
						discount = objConfirmedFare.discountedFare;
						limitedSeats = objConfirmedFare.limitedSeats;
						bestFare = objConfirmedFare.bestFare;
						currency = objConfirmedFare.currency;
					}
				} else if (objOnward == null) {
					if (minPrice == 0 && obj.tag > 0) {
						objConfirmedFare = obj;
						minPrice = objConfirmedFare.amount;
						originalFare = objConfirmedFare.originalFare;
						discount = objConfirmedFare.discountedFare;
						limitedSeats = objConfirmedFare.limitedSeats;
						bestFare = objConfirmedFare.bestFare;
						currency = objConfirmedFare.currency;
					} else if (obj.tag > 0 && obj.amount < minPrice && obj.amount != 0) {
						objConfirmedFare = obj;
						minPrice = objConfirmedFare.amount;
						originalFare = objConfirmedFare.originalFare;
						discount = objConfirmedFare.discountedFare;
						limitedSeats = objConfirmedFare.limitedSeats;
						bestFare = objConfirmedFare.bestFare;
						currency = objConfirmedFare.currency;
					}
				}
			}
			tvDiscountCurrency.setText("");
			tvDiscountPrice.setText("");
			// A discount shows the original fare with strike-through next to the reduced price.
			if (discount > 0) {
				llDiscount.setVisibility(View.VISIBLE);
				tvDiscountCurrency.setPaintFlags(tvDiscountCurrency.getPaintFlags()	| Paint.STRIKE_THRU_TEXT_FLAG);
				tvDiscountPrice.setPaintFlags(tvDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tvDiscountCurrency.setText(currency);
				try {
					if(decimalPoint!=0)
					tvDiscountPrice.setText(""+ getFormatPrice(originalFare, decimalPoint));
					else
					tvDiscountPrice.setText(getFormatPrice(originalFare, decimalPoint));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				llDiscount.setVisibility(View.GONE);

			if (limitedSeats)
				ivFewSeats.setVisibility(View.VISIBLE);
			else
				ivFewSeats.setVisibility(View.GONE);

			if (bestFare)
				ivBestfare.setVisibility(View.VISIBLE);
			else
				ivBestfare.setVisibility(View.GONE);

			tvAfterDiscountPrice.setText("");
			try {
				tvAfterDiscountCurrency.setText(currency);
				tvAfterDiscountPrice.setTag(minPrice);
				// With no bookable fare, the price reads "na" and the arrow is hidden. The colour
				// step below then turns both texts red, as it does for discounted prices; normal
				// prices are grey.
				if (minPrice != 0) {
					if(decimalPoint!=0)
					tvAfterDiscountPrice.setText(""	+ getFormatPrice(minPrice, decimalPoint));
					else
					tvAfterDiscountPrice.setText(getFormatPrice(minPrice, decimalPoint));
					ivArrow.setVisibility(View.VISIBLE);
				}
				else {
					tvAfterDiscountCurrency.setText("");
					tvAfterDiscountPrice.setText(getResources().getString(R.string.na));
					tvAfterDiscountPrice.setTextColor(getResources().getColor(R.color.text_grey));
					ivArrow.setVisibility(View.GONE);
				}
				if ((discount > 0) || (discount<=0 && minPrice<=0))
				{
					tvAfterDiscountCurrency.setTextColor(getResources().getColor(R.color.red_heading));
					tvAfterDiscountPrice.setTextColor(getResources().getColor(R.color.red_heading));
				}
				else
				{	
					tvAfterDiscountCurrency.setTextColor(getResources().getColor(R.color.text_grey));
					tvAfterDiscountPrice.setTextColor(getResources().getColor(R.color.text_grey));
				}
				
			} catch (Exception e) {
			}

			// Leg cells are rebuilt on every bind, each 0.50375 of the device width wide.
			llFlights.removeAllViews();
			for (int i = 0; objFlightResult.vecFlights != null
					&& i < objFlightResult.vecFlights.size(); i++) {
				final FlightDO objFlight = objFlightResult.vecFlights.get(i);
				LinearLayout llFlightCell = (LinearLayout) inflater.inflate(R.layout.search_flight_cell, null);
				llFlights.addView(llFlightCell, new LinearLayout.LayoutParams((int) (0.50375 * devic_width),LinearLayout.LayoutParams.WRAP_CONTENT));

				TextView tvDepAirport = (TextView) llFlightCell.findViewById(R.id.tvDepAirport);
				TextView tvArrAirport = (TextView) llFlightCell.findViewById(R.id.tvArrAirport);
				TextView tvDepDate = (TextView) llFlightCell.findViewById(R.id.tvDepDate);
				TextView tvArrDate = (TextView) llFlightCell.findViewById(R.id.tvArrDate);
				TextView tvFlightNumber = (TextView) llFlightCell.findViewById(R.id.tvFlightNum);
				TextView tvOperatedBy = (TextView) llFlightCell.findViewById(R.id.tvOperatedBy);
				LinearLayout llOperatedBy = (LinearLayout) llFlightCell.findViewById(R.id.llOperatedBy);
				ImageView ivFlightIcon = (ImageView) llFlightCell.findViewById(R.id.ivFlightIcon);
				ivFlightIcon.setTag(objFlight.operatingAirlineCode);
				ivFlightIcon.setBackgroundResource(setFlightIcon(objFlight.operatingAirlineCode));
				tvDepAirport.setText(objFlight.departureAirport);
				tvArrAirport.setText(objFlight.arrivalAirport);
				tvFlightNumber.setText(objFlight.marketingAirlineCode+ objFlight.flightNumber);
				tvOperatedBy.setText(objFlight.airlineName);
				// The operated-by line is hidden when the airline name equals a specific string
				// resource.
				if(objFlight.airlineName!=null && objFlight.airlineName.equalsIgnoreCase(getResources().getString(R.string.Operated_by_jet_Airways)))
				{
					llOperatedBy.setVisibility(View.GONE);
					tvOperatedBy.setVisibility(View.INVISIBLE);
				}

				try {
					// Each date is the weekday prefix plus the five characters after "T". Example:
					// a departure at "…T07:45:00" shows as the weekday, ", " and "07:45".
					String depDate = sdfReq.format(sdfGiven.parse(objFlight.departureDate)) + objFlight.departureDate.substring(objFlight.departureDate.indexOf("T") + 1,objFlight.departureDate.indexOf("T") + 6);
					String arrDate = sdfReq.format(sdfGiven.parse(objFlight.arrivalDate))+ objFlight.arrivalDate.substring(objFlight.arrivalDate.indexOf("T") + 1,objFlight.arrivalDate.indexOf("T") + 6);
					String prevDepDate = sdfReq.format(sdfGiven.parse(objFlightResult.vecFlights.get(0).departureDate))	+ objFlightResult.vecFlights.get(0).departureDate.substring(objFlightResult.vecFlights.get(0).departureDate.indexOf("T") + 1,objFlightResult.vecFlights.get(0).departureDate.indexOf("T") + 6);
					tvDepDate.setText(depDate);
					tvArrDate.setText(arrDate);
					String deptDate = objFlight.departureDate.substring(0, objFlight.departureDate.indexOf("T"));
					String ArriDate = objFlight.arrivalDate.substring(0,objFlight.arrivalDate.indexOf("T"));
					// The arrival is bold when its calendar day is later than this leg's departure
					// day. Otherwise the departure is bold when its weekday differs from the first
					// leg's. Any parse or index error leaves the texts as already set.
					if (ArriDate.compareTo(deptDate) > 0)
						tvArrDate.setTypeface(null, Typeface.BOLD);
					else if (!depDate.substring(0, 3).equalsIgnoreCase(prevDepDate.substring(0, 3)))
						tvDepDate.setTypeface(null, Typeface.BOLD);
				} catch (Exception e) {
				}

			}

			// The fare list is rebuilt only for the expanded row; showPriceList needs minPrice to
			// preselect a fare.
			llAllFares.removeAllViews();
			if (selectedPosition == position) {
				showPriceList(objFlightResult, llAllFares, minPrice, btnContinue);
				ivArrow.setBackgroundResource(R.drawable.arrow_up_grey);
				llFaresAndContinue.setVisibility(View.VISIBLE);
			} else {
				ivArrow.setBackgroundResource(R.drawable.arrow_down_grey);
				llFaresAndContinue.setVisibility(View.GONE);
			}
			// Three parents up from the link, then child 0, reaches the fare list whose tag holds
			// the selected FareDO. This depends on the nesting in the cell layout.
			tvDOTBaggageInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout llAllFaresss = (LinearLayout) (((LinearLayout)((LinearLayout)((LinearLayout)v.getParent()).getParent()).getParent())).getChildAt(0);
					getBagggeInfo((FareDO)llAllFaresss.getTag(),(FlightResultDO) v.getTag());
					
				}
			});
			llPerent.setTag(tvDOTBaggageInfo);
			llSearchCell.setTag(position);
			// Tapping a row expands it, or collapses it when it is already open. isFlInfo becomes
			// true whenever the row is opened or btnRight is hidden, and btnRight becomes
			// clickable.
			llSearchCell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = StringUtils.getInt(v.getTag().toString());

					if (AppConstants.getInstatnce().getVecTravellerFlightDetails() != null && AppConstants.getInstatnce().getVecTravellerFlightDetails().size() == 0 
							|| 	AppConstants.getInstatnce().getVecTravellerFlightDetails() == null ||	AppConstants.getInstatnce().getVecTravellerFlightDetails().size() != 1){

						
					}
					mFlightResultDO =vecFlightResult.get(pos);
					// The parent's tag is the baggage text view that getView stored on llPerent.
					tvInfo = (TextView) ((LinearLayout) v.getParent()).getTag();
					if (btnRight.isShown() && selectedPosition == pos)
						isFlInfo = false;
					else {
						isFlInfo = true;
						btnRight.setVisibility(View.VISIBLE);
						llRight.setVisibility(View.VISIBLE);
						btnRight.setClickable(true);
					}
					
					if (selectedPosition != pos){
						selectedPosition = pos;
					}
					else {
						selectedPosition = -1;
					}
				
					
					// Rebinding every row collapses the previously expanded one and expands the
					// new one.
					SearchFlightAdapter.this.refresh(vecFlightResult);
				}
			});
			// This has to follow setOnClickListener, which makes the view clickable again. A row
			// with no bookable fare therefore ignores taps.
			if (minPrice == 0)
				llSearchCell.setClickable(false);

			// Builds a copy of the row's result that holds only the selected fare, taken from the
			// fare list's tag two parents up, and appends it to the shared traveller-flight list.
			// One-way goes straight to loadJpData. Return and multi-city open another screen while
			// sectors remain and call loadJpData once all are chosen.
			btnContinue.setOnClickListener(new OnClickListener() {@Override
				public void onClick(View v) {
					
					
					LinearLayout llAllFaresss = (LinearLayout) (((LinearLayout)((LinearLayout)v.getParent()).getParent())).getChildAt(0);
					final FlightResultDO objFlightResult = (FlightResultDO) v.getTag();
					final FlightResultDO travelDetails = new FlightResultDO();
					travelDetails.changes = objFlightResult.changes;
					travelDetails.totalStops = objFlightResult.totalStops;
					travelDetails.vecFlights = objFlightResult.vecFlights;
					travelDetails.vecPrice = new Vector<FareDO>();
					FareDO fareOLd = (FareDO) llAllFaresss.getTag();
					// The fare's fields are copied and the mapping table is copied into a new
					// HashMap, but the FareMappingDO values and vecTaxes are still shared with the
					// search results.
					FareDO fareDO = new FareDO();
					fareDO.amount = fareOLd.amount;
					fareDO.currency = fareOLd.currency;
					fareDO.discountedFare = fareOLd.discountedFare;
					fareDO.familyIndex = fareOLd.familyIndex;
					fareDO.name = fareOLd.name;
					fareDO.originalFare = fareOLd.originalFare;
					fareDO.fareBasisCode = fareOLd.fareBasisCode;
					fareDO.resBookDesigCode = fareOLd.resBookDesigCode;
					fareDO.tag = fareOLd.tag;
					fareDO.tagType = fareOLd.tagType;
					fareDO.milesForRedemption = fareOLd.milesForRedemption;
					fareDO.vecTaxes = fareOLd.vecTaxes;
					if (fareOLd.hmpFareMappings != null) {
						fareDO.hmpFareMappings = new HashMap<String, FareMappingDO>();
						Set<String> keys = fareOLd.hmpFareMappings.keySet();
						for (String key : keys) {
							FareMappingDO fareMappingDO = fareOLd.hmpFareMappings.get(key);
							fareDO.hmpFareMappings.put(key, fareMappingDO);
						}
					}

					travelDetails.vecPrice.add(fareDO);
					travelDetails.departureTime = objFlightResult.departureTime;
					travelDetails.arrivalTime = objFlightResult.departureTime;
					travelDetails.flightIndex = objFlightResult.flightIndex;
					travelDetails.fromAirportCode = sectorDO.from.trim();
					travelDetails.toAirportCode = sectorDO.to.trim();
					
					AppConstants.getInstatnce().getVecTravellerFlightDetails().add(travelDetails);
					if (AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY) {
						showLoader(getString(R.string.loading));
						loadJpData();
					} else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY) {
						// Example: with two sectors and the outbound just chosen, 2 > 1 opens the
						// return screen with SectorPosition 1. After the return is chosen, 2 > 2
						// fails and loadJpData runs.
						if(AppConstants.getInstatnce().getVecSearchFlightSectors().size()>AppConstants.getInstatnce().getVecTravellerFlightDetails().size() || AppConstants.getInstatnce().getVecSearchFlightSectors().size()==1){
							Intent intent = new Intent(SearchFlightDetails.this,SearchFlightDetails.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("TravelDetails",alTravelDetails );
							bundle.putInt("SectorPosition",AppConstants.getInstatnce().getVecTravellerFlightDetails().size());
							bundle.putString("PromotionCode", PromotionCode);
							bundle.putBoolean("IndianArmedForces",IndianArmedForces);
							bundle.putInt("timerInt", 0);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.mainfadein,R.anim.splashfadeout );
						}else
						{
							showLoader(getString(R.string.loading));
							loadJpData();
						}
					} else {
						
						// Each new screen gets SectorPosition equal to the number of flights
						// chosen so far, which is the next sector's index.
						if(AppConstants.getInstatnce().getVecSearchFlightSectors().size()>AppConstants.getInstatnce().getVecTravellerFlightDetails().size()){
							Intent intent = new Intent(SearchFlightDetails.this,SearchFlightDetails.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("TravelDetails",alTravelDetails );
							bundle.putInt("SectorPosition",AppConstants.getInstatnce().getVecTravellerFlightDetails().size());
							bundle.putString("PromotionCode", PromotionCode);
							bundle.putBoolean("IndianArmedForces",IndianArmedForces);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.slide_left,R.anim.slide_right );
						}else
						{
							showLoader(getString(R.string.loading));
							loadJpData();
						}
					}
				
			}
			});

			return convertView;
		}

		/**
		 * Replaces the list and rebinds every row, then scrolls to the expanded row if there is
		 * one.
		 */
		public void refresh(Vector<FlightResultDO> vecFlightResult) {
			this.vecFlightResult = vecFlightResult;
			notifyDataSetChanged();
			if (selectedPosition != -1) {
				lvSearchedFlights.setSelection(selectedPosition);
			}			
		}

		/**
		 * Adds one row per fare to the expanded result. Bookable fares, with a non-zero amount and
		 * tag 1, show their price, badges and any struck-through original fare. The others read
		 * "Sold_Out" for tag -1 and "na" otherwise, and their indicator is hidden. One fare is
		 * then marked: the earlier selection on the list's tag, matched by amount, or else the
		 * fare priced at minPrice.
		 */
		private void showPriceList(final FlightResultDO objFlightResult,LinearLayout llAllFares, float minPrice, final Button btnContinue) {
			llAllFares.removeAllViews();
			FareMappingDO objOnward = null;
			if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY&& AppConstants.getInstatnce().getVecTravellerFlightDetails().size() > 0) {
						
						if (AppConstants.getInstatnce().getVecTravellerFlightDetails().get(0).vecPrice.get(0).hmpFareMappings != null)
						objOnward = AppConstants.getInstatnce().getVecTravellerFlightDetails().get(0).vecPrice.get(0).hmpFareMappings.get(objFlightResult.flightIndex);

			}
			boolean isminValueSelected = false;
			if (minPrice == 0)
				btnContinue.setVisibility(View.GONE);
			else
				btnContinue.setVisibility(View.VISIBLE);

			for (int i = 0; objFlightResult.vecPrice != null
					&& i < objFlightResult.vecPrice.size(); i++) {
				final FareDO obj = objFlightResult.vecPrice.get(i);
				final LinearLayout llFareCell = (LinearLayout) inflater
						.inflate(R.layout.single_selection_item, null);
				llAllFares.addView(llFareCell, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Each fare row carries the outbound mapping, so a click can reject fare families
				// that are not allowed with the chosen outbound fare.
				if (objOnward != null) {
					llFareCell.setTag(objOnward);
				}
				ImageView ivFewSeatsRemaining = (ImageView) llFareCell
						.findViewById(R.id.ivFewSeatsRemaining);
				ImageView ivBestFare = (ImageView) llFareCell
						.findViewById(R.id.ivBestFare);
				TextView tvFareName = (TextView) llFareCell
						.findViewById(R.id.tvFareName);
				TextView tvAfterDiscountCurrencyInList = (TextView) llFareCell
						.findViewById(R.id.tvAfterDiscountCurrency);
				TextView tvAfterDiscountPriceInList = (TextView) llFareCell
						.findViewById(R.id.tvAfterDiscountPrice);
				LinearLayout llDiscountInList = (LinearLayout) llFareCell
						.findViewById(R.id.llDiscount);
				TextView tvDiscountCurrencyInList = (TextView) llFareCell
						.findViewById(R.id.tvDiscountCurrency);
				TextView tvDiscountPriceInList = (TextView) llFareCell
						.findViewById(R.id.tvDiscountPrice);
				final ImageView btnSelFareIndicator = (ImageView) llFareCell
						.findViewById(R.id.btnSelFareIndicator);
				
				// A name with "(" has its bracketed part shrunk through setSmallString.
				if(!obj.name.contains("("))
					tvFareName.setText(obj.name);
				else
					setSmallString(obj.name, tvFareName);
				
				
				btnSelFareIndicator.setClickable(true);
				btnSelFareIndicator.setTag(obj);
				// The click handler reads familyIndex from child 0 of the indicator's parent, so
				// tvFareName must stay the first child in single_selection_item.
				tvFareName.setTag(obj.familyIndex);
				btnSelFareIndicator.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String familyIndex = (String) ((LinearLayout) v.getParent()).getChildAt(0).getTag();
						boolean isClickable = true;
						if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY&& AppConstants.getInstatnce().getVecTravellerFlightDetails().size() > 0) {
							FareMappingDO objOnward = (FareMappingDO) ((LinearLayout) v.getParent()).getTag();
							if (objOnward != null && !objOnward.arrFamilyIndexs.contains(familyIndex)) {
								isClickable = false;
							}
						}
						// An allowed click resets every indicator in the list and marks this one.
						// It stores the fare on the list's tag, which Continue and the baggage
						// link read, and in mFareDO.
						if (isClickable) {	
							LinearLayout llAllFares = (LinearLayout) v.getParent().getParent().getParent();
							for (int i = 0; i < llAllFares.getChildCount(); i++) {
								LinearLayout llFareCell = (LinearLayout) llAllFares.getChildAt(i);
								((ImageView) llFareCell.findViewById(R.id.btnSelFareIndicator)).setBackgroundResource(R.drawable.check);
							}
							((ImageView) v.findViewById(R.id.btnSelFareIndicator)).setBackgroundResource(R.drawable.uncheck);
							llAllFares.setTag(v.getTag());
							mFareDO = (FareDO) v.getTag();
						}
					}
				});

				llFareCell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// isShown is false for the hidden indicators of unbookable fares, so
						// tapping those rows does nothing.
						if (btnSelFareIndicator.isShown()) {
							btnSelFareIndicator.performClick();
						}
					}
				});

				if (obj.amount != 0 && obj.tag == 1) {
					
					if (obj.limitedSeats)
						ivFewSeatsRemaining.setVisibility(View.VISIBLE);
					else
						ivFewSeatsRemaining.setVisibility(View.GONE);
					if (obj.bestFare)
						ivBestFare.setVisibility(View.VISIBLE);
					else
						ivBestFare.setVisibility(View.GONE);
					tvAfterDiscountCurrencyInList.setText(obj.currency);
					try {
						if(decimalPoint!=0)
						tvAfterDiscountPriceInList.setText(""+ getFormatPrice(obj.amount, decimalPoint));
						else
						tvAfterDiscountPriceInList.setText(getFormatPrice(obj.amount, decimalPoint));
					} catch (Exception e) {
					}
					
					if (obj.discountedFare > 0) {
						llDiscountInList.setVisibility(View.VISIBLE);
						tvDiscountCurrencyInList	.setPaintFlags(tvDiscountCurrencyInList.getPaintFlags()	| Paint.STRIKE_THRU_TEXT_FLAG);
						tvDiscountPriceInList.setPaintFlags(tvDiscountPriceInList.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tvAfterDiscountCurrencyInList.setTextColor(getResources().getColor(R.color.red_heading));
						tvAfterDiscountPriceInList.setTextColor(getResources().getColor(R.color.red_heading));
						tvDiscountCurrencyInList.setText(obj.currency);
						try {
							if(decimalPoint!=0)
							tvDiscountPriceInList.setText("" + getFormatPrice(obj.originalFare, decimalPoint));
							else
						      tvDiscountPriceInList.setText(getFormatPrice(obj.originalFare, decimalPoint));
						} catch (Exception e) {
						}
					}
				} else {
					if (obj.tag == -1)
						tvAfterDiscountCurrencyInList.setText(getResources()
								.getString(R.string.Sold_Out));
					else
						tvAfterDiscountCurrencyInList.setText(getResources()
								.getString(R.string.na));
					btnSelFareIndicator.setVisibility(View.INVISIBLE);

					tvAfterDiscountPriceInList.setText("");
					btnSelFareIndicator.setClickable(false);
					llDiscountInList.setVisibility(View.GONE);
				}
				// Matching is by amount, and only the first match is marked. Example: with the
				// earlier selection at 4200 and two fares at 4200, the first of them is marked.
				final FareDO selFare = (FareDO) llAllFares.getTag();
				if (selFare != null && (obj.amount == selFare.amount)
						&& !isminValueSelected) {
					isminValueSelected = true;
					btnSelFareIndicator.setBackgroundResource(R.drawable.uncheck);
					mFareDO = obj;
				} else if (minPrice == obj.amount && !isminValueSelected && minPrice != 0) {
					isminValueSelected = true;
					llAllFares.setTag(obj);
					btnSelFareIndicator.setBackgroundResource(R.drawable.uncheck);
					mFareDO = obj;
				}
			}
		}
	}

	/**
	 * travelDetails is an element of alTravelDetails, so the date just changed goes into the
	 * bundle with the list. The search runs with fixed dates and the shared passenger counts, and
	 * its reply restarts this screen.
	 */
	private void reStartActivity(boolean isNext) {
		Bundle bundle = new Bundle();
		bundle.putString("countryCode",AppConstants.getInstatnce().getSelCountryCode());
		bundle.putSerializable("TravelDetails", alTravelDetails);
		bundle.putString("dateFlexibility", "FIXED");
		bundle.putString("adult", String.valueOf(AppConstants.getInstatnce().getNumberOfTravelAdults()));
		bundle.putString("child", String.valueOf(AppConstants.getInstatnce().getNumberOfTravelChilds()));
		bundle.putString("infant", String.valueOf(AppConstants.getInstatnce().getNumberOfTravelInfants()));
		bundle.putString("PromotionCode", PromotionCode);
		bundle.putBoolean("IndianArmedForces", IndianArmedForces);
		LoadingScreen loadingScreen = new LoadingScreen(bundle);
		loadingScreen.loadData();
	}

	/**
	 * The constructor copies the bundle into the activity's fields. loadData sends the search, and
	 * its STEP2_DISPLAY reply reaches forLoadingSearchFlight, which reads these same fields.
	 */
	public class LoadingScreen {
		public LoadingScreen(Bundle bundle) {
			countryCode = bundle.getString("countryCode");
			alTravelDetailsLaos = ((ArrayList<TravelDetailsDO>) bundle.getSerializable("TravelDetails"));
			dateFlexibility = bundle.getString("dateFlexibility");
			adult = StringUtils.getInt(bundle.getString("adult"));
			child = StringUtils.getInt(bundle.getString("child"));
			infant = StringUtils.getInt(bundle.getString("infant"));

			PromotionCodeLoad = bundle.getString("PromotionCode");
			IndianArmedForcesLoad = bundle.getBoolean("IndianArmedForces");

			// Any other journey type leaves airTripType as it was.
			if (AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY) {
				airTripType = "OneWay";
			} else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY) {
				airTripType = "MultiDestinations";
			} else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY) {
				airTripType = "Return";
			}

			depAirport = new String[alTravelDetailsLaos.size()];
			arrAirport = new String[alTravelDetailsLaos.size()];
			depDate = new String[alTravelDetailsLaos.size()];
			arrDate = "";

			// One entry per travel detail goes into each array. The arrival date is taken only
			// from the first entry, and when it is empty a fixed date string is sent in its place.
			for (int i = 0; i < alTravelDetailsLaos.size(); i++) {
				TravelDetailsDO travelDetails = alTravelDetailsLaos.get(i);
				depAirport[i] = travelDetails.departureAirport.trim();
				arrAirport[i] = travelDetails.arrivalAirport.trim();
				depDate[i] = travelDetails.departureDate;
				if (i == 0)
					arrDate = travelDetails.arrivalDate
							.equalsIgnoreCase("") ? "1999-11-01"
							: travelDetails.arrivalDate;
			}
		}

		/**
		 * Creates the shared chosen-flight list if it is missing. If the request cannot be sent,
		 * the loader is hidden and a server error is shown.
		 */
		public void loadData() {
			showLoader("Loading...", true);
			if (AppConstants.getInstatnce().getVecTravellerFlightDetails() == null)
				AppConstants.getInstatnce().setVecTravellerFlightDetails(new Vector<FlightResultDO>());
			
			JetFlightsBL bl = new JetFlightsBL(SearchFlightDetails.this,SearchFlightDetails.this);
			if (!bl.getFightsWithMulticity(airTripType, countryCode,depAirport, arrAirport, depDate, arrDate,dateFlexibility, adult, child, infant, PromotionCodeLoad,IndianArmedForcesLoad)) {
				hideLoader();
				SearchFlightDetails.this.showDialog(SearchFlightDetails.this,SearchFlightDetails.this.getString(R.string.Server_Error),getResources().getString(R.string.Unable_to_connect_server));
			}
		}
	}

	/**
	 * Lists the route segments from a flight-info reply. It starts with null, giving 0 rows, until
	 * dataRetreived calls refresh.
	 */
	private class FLightInformationAdapter extends BaseAdapter {

		private RetrieveFlightInfoDO retrieveFlightInfoResponseObj;

		public FLightInformationAdapter(
				RetrieveFlightInfoDO retrieveFlightInfoResponseObj) {
			this.retrieveFlightInfoResponseObj = retrieveFlightInfoResponseObj;
		}

		@Override
		public int getCount() {
			return retrieveFlightInfoResponseObj == null ? 0
					: retrieveFlightInfoResponseObj.vecFlightRoutes.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FlightRouteDO flightRouteDO = retrieveFlightInfoResponseObj.vecFlightRoutes
					.get(position);

			if (convertView == null) {
				convertView = (LinearLayout) SearchFlightDetails.this.inflater
						.inflate(R.layout.flight_inf_cell, null);
			}

			TextView tvFlightCode = (TextView) convertView
					.findViewById(R.id.tvFlightCode);
			TextView tvOperatedBy = (TextView) convertView
					.findViewById(R.id.tvOperatedBy);
			TextView tvDepartureCity = (TextView) convertView
					.findViewById(R.id.tvDepartureCity);
			TextView tvTerminalDep = (TextView) convertView
					.findViewById(R.id.tvTerminalDep);
			TextView tvDateDep = (TextView) convertView
					.findViewById(R.id.tvDateDep);
			TextView tvTimeDep = (TextView) convertView
					.findViewById(R.id.tvTimeDep);
			TextView tvArrivalCity = (TextView) convertView
					.findViewById(R.id.tvArrivalCity);
			TextView tvTerminalArr = (TextView) convertView
					.findViewById(R.id.tvTerminalArr);
			TextView tvDateArr = (TextView) convertView
					.findViewById(R.id.tvDateArr);
			TextView tvTimeArr = (TextView) convertView
					.findViewById(R.id.tvTimeArr);
			TextView tvMeal = (TextView) convertView.findViewById(R.id.tvMeal);

			TextView tvStops = (TextView) convertView
					.findViewById(R.id.tvStopsFlightInfo);
			TextView tvDuration = (TextView) convertView
					.findViewById(R.id.tvDuration);
			TextView tvAircraft = (TextView) convertView
					.findViewById(R.id.tvAircraft);

			// Every row shows the airline, flight number and stops of the leg picked in the popup,
			// not values from the route itself.
			tvOperatedBy.setText(strAirlineName);
			tvFlightCode.setText(strFlightNumber);
			tvStops.setText(strStops);
			// Names are looked up in vecAirports, which the code-share reply filled.
			tvArrivalCity.setText(getAirportNameByCode(vecAirports,flightRouteDO.arrivalPort));
			tvDepartureCity.setText(getAirportNameByCode(vecAirports,flightRouteDO.departurePort));
			tvTerminalDep.setText(flightRouteDO.departureTerminal
					.equalsIgnoreCase("") ? getResources().getString(
					R.string.na) : flightRouteDO.departureTerminal);
			tvTerminalArr.setText(flightRouteDO.arrivalTerminal
					.equalsIgnoreCase("") ? getResources().getString(
					R.string.na) : flightRouteDO.arrivalTerminal);

			if (!flightRouteDO.meal.equalsIgnoreCase(""))
				tvMeal.setText(flightRouteDO.meal);
			else
				tvMeal.setText(getResources().getString(R.string.na));

			if (!flightRouteDO.aircraftType.equalsIgnoreCase(""))
				tvAircraft.setText(flightRouteDO.aircraftType);
			else
				tvAircraft.setText(getResources().getString(R.string.na));

			// The time pattern prints hours and minutes with spaced colons, such as "07 : 45"; kk
			// prints 24 instead of 00 for midnight.
			String depDate = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE, dd MMM, yyyy",flightRouteDO.departureDateTime);
			String arrDate = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","EEE, dd MMM, yyyy",flightRouteDO.arrivalDateTime);
			String depTime = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk' ':' 'mm",flightRouteDO.departureDateTime);
			String arrTime = CalendarUtils.parseDate("yyyy-MM-dd'T'kk:mm:ss","kk' ':' 'mm",flightRouteDO.arrivalDateTime);
			tvDateDep.setText(depDate);
			tvDateArr.setText(arrDate);
			tvTimeDep.setText(depTime);
			tvTimeArr.setText(arrTime);

			// A two-character part gains a leading zero and a three-character part stays as it is.
			// The padded text is written back into the route, and since its parts are then longer,
			// rebinding the row does not pad them again. At least two space-separated parts are
			// needed.
			if (!flightRouteDO.flightDuration.equalsIgnoreCase("")) {
				String[] duration = flightRouteDO.flightDuration.split(" ");
				if (duration[0].length() == 2)
					duration[0] = "0" + duration[0];
				if (duration[1].length() == 2)
					duration[1] = "0" + duration[1];
				flightRouteDO.flightDuration = duration[0] + " " + duration[1];
				tvDuration.setText(flightRouteDO.flightDuration);
			} else
				tvDuration.setText(getResources().getString(R.string.na));

			return convertView;
		}

		private void refresh(
				RetrieveFlightInfoDO retrieveFlightInfoResponseObj) {
			this.retrieveFlightInfoResponseObj = retrieveFlightInfoResponseObj;
			notifyDataSetChanged();
		}
	}

	/**
	 * Shows the flight-info dialog, 30 by 90 pixels smaller than the device, with an empty adapter
	 * that the reply fills. The header names the first leg. With more than one leg, tapping it
	 * opens a list through showDropDownList, and selItem handles the choice.
	 */
	private void showFlighInfoPopUp(final Vector<FlightDO> vecFlightDOs) {
		LinearLayout viewFtInfo = (LinearLayout) inflater.inflate(
				R.layout.flight_information, null);
		customDialog = new CustomDialogFragment(this, (View) viewFtInfo,devic_width - 30, device_hieght - 90);
		ListView lvBodyFlightInf = (ListView) viewFtInfo .findViewById(R.id.lvBodyFlightInf);
		Button  btnCloseFlightInf = (Button) viewFtInfo .findViewById(R.id.btnCloseFlightInf);
		ImageView ivCloseButton = (ImageView) viewFtInfo .findViewById(R.id.ivPopClose);
		LinearLayout llCloseButton = (LinearLayout) viewFtInfo .findViewById(R.id.llPopupClose);

		ivCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		llCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		TextView tvFlightInfoType = (TextView) viewFtInfo .findViewById(R.id.tvFlightInfoType);
		TextView tvFlInfHint = (TextView) viewFtInfo.findViewById(R.id.tvFlInfHint);
		FlightDO flightDO = vecFlightDOs.get(0);

		strFlightNumber = flightDO.marketingAirlineCode + flightDO.flightNumber;
		strStops = String.valueOf(flightDO.stops);
		strAirlineName = flightDO.airlineName;
		// The "Operated by " prefix is removed so the popup shows the airline name alone.
		strAirlineName = strAirlineName.replace("Operated by ", "");

		selConctdFlight = flightDO.departureAirport + " - "	+ flightDO.arrivalAirport + " " + flightDO.marketingAirlineCode	+ flightDO.flightNumber;
		tvFlightInfoType.setText(selConctdFlight);
		tvFlightInfoType.setTag(vecFlightDOs.get(0));

		if (vecFlightDOs.size() == 1) {
			tvFlightInfoType.setVisibility(View.GONE);
			tvFlInfHint.setVisibility(View.GONE);
		}

		tvFlightInfoType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selView = (TextView) v;
				showDropDownList("Select Flight", v.getTag(), vecFlightDOs,false, false, true);
			}
		});

		lvBodyFlightInf.setDividerHeight(0);
		lvBodyFlightInf.setCacheColorHint(0);
		lvBodyFlightInf.setVerticalScrollBarEnabled(false);
		lvBodyFlightInf.setSmoothScrollbarEnabled(true);
		lvBodyFlightInf.setAdapter(adapterFlightInfo = new FLightInformationAdapter(null));

		btnCloseFlightInf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		customDialog.show();
	}

	/**
	 * Maps an airline code to its icon drawable, ignoring case; unknown codes get R.drawable.ou.
	 * It is static, so other screens can call it. A null code throws on equalsIgnoreCase.
	 */
	public static int setFlightIcon(String airlineCode) {
		int flImage = R.drawable.kf;
		if (airlineCode.equalsIgnoreCase("9W")) {
			flImage = R.drawable.jetw;
		} else if (airlineCode.equalsIgnoreCase("S2")) {
			flImage = R.drawable.s2;
		} else if (airlineCode.equalsIgnoreCase("AA")) {
			flImage = R.drawable.aa;
		} else if (airlineCode.equalsIgnoreCase("AC")) {
			flImage = R.drawable.ac;
		} else if (airlineCode.equalsIgnoreCase("AZ")) {
			flImage = R.drawable.az;
		} else if (airlineCode.equalsIgnoreCase("BD")) {
			flImage = R.drawable.bd;
		} else if (airlineCode.equalsIgnoreCase("EY")) {
			flImage = R.drawable.ey;
		} else if (airlineCode.equalsIgnoreCase("GF")) {
			flImage = R.drawable.gf;
		} else if (airlineCode.equalsIgnoreCase("KF")
				|| airlineCode.equalsIgnoreCase("KQ")) {
			flImage = R.drawable.kf;
		} else if (airlineCode.equalsIgnoreCase("MH")) {
			flImage = R.drawable.mh;
		} else if (airlineCode.equalsIgnoreCase("MQ")) {
			flImage = R.drawable.mq;
		} else if (airlineCode.equalsIgnoreCase("NH")) {
			flImage = R.drawable.nh;
		} else if (airlineCode.equalsIgnoreCase("QF")) {
			flImage = R.drawable.qf;
		} else if (airlineCode.equalsIgnoreCase("SA")) {
			flImage = R.drawable.sa;
		} else if (airlineCode.equalsIgnoreCase("SN")) {
			flImage = R.drawable.sn;
		} else if (airlineCode.equalsIgnoreCase("UA")) {
			flImage = R.drawable.ua;
		} else if (airlineCode.equalsIgnoreCase("2H")) {
			flImage = R.drawable.h2;
		} else if (airlineCode.equalsIgnoreCase("AF")) {
			flImage = R.drawable.af;
		} else if (airlineCode.equalsIgnoreCase("JP")) {
			flImage = R.drawable.adria;
		} else if (airlineCode.equalsIgnoreCase("9B")) {
			flImage = R.drawable.thalys;
		} else if (airlineCode.equalsIgnoreCase("VN")) {
			flImage = R.drawable.vn;
		} else if (airlineCode.equalsIgnoreCase("GA")) {
			flImage = R.drawable.ga;
		} else if (airlineCode.equalsIgnoreCase("OU")) {
			flImage = R.drawable.ou;
		} else {
			flImage = R.drawable.ou;
		}
		return flImage;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (customDialog != null && customDialog.isShowing())
			customDialog.dismiss();
		// The receiver is registered on the first onResume. This unregisters it, and the timer is
		// stopped with the screen.
		unregisterReceiver(SearchFlightTimerReceiver);
		cancelTimerTask();
	}

	/**
	 * A later screen returned, so the choice this sector added is dropped. Result 1000 is passed
	 * on so the whole chain of result screens closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(AppConstants.getInstatnce().getVecTravellerFlightDetails().size()>sectorPosition)
		AppConstants.getInstatnce().getVecTravellerFlightDetails().removeElementAt(sectorPosition);
		if (resultCode == 1000) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Shrinks the text between the first "(" and the first ")" to 75% size. Example: "Saver (Web)"
	 * keeps "Saver (" and ")" at full size and "Web" smaller. A ")" must follow the "(".
	 */
	private void setSmallString(String str,TextView tv){
		SpannableStringBuilder cs = new SpannableStringBuilder(str);
		cs.setSpan(new RelativeSizeSpan(0.75f), str.indexOf("(")+1, str.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(cs);
		
	}

	/**
	 * Only the leg picker in the flight-info popup is handled. Picking a different leg updates the
	 * strings shown and requests its info; the popup is already open, so the reply only refreshes
	 * the adapter.
	 */
	@Override
	public void selItem(Object selObj) {
		super.selItem(selObj);
		switch (selView.getId()) {
		case R.id.tvFlightInfoType: {
			FlightDO obj = (FlightDO) selObj;
			String selctedFlight = obj.departureAirport + " - "	+ obj.arrivalAirport + " "	+ obj.marketingAirlineCode + obj.flightNumber;
			if (!selctedFlight.equalsIgnoreCase(selConctdFlight)) {
				selConctdFlight = selctedFlight;
				selView.setTag(obj);
				((TextView) selView).setText(selctedFlight);

				strFlightNumber = obj.marketingAirlineCode + obj.flightNumber;
				strStops = String.valueOf(obj.stops);
				strAirlineName = obj.airlineName;
				strAirlineName = strAirlineName.replace("Operated by ", "");

				JetFlightBookingBL bl = new JetFlightBookingBL(this, this);
				if (bl.getFlightInfo(obj)) {
					showLoader(getResources().getString(R.string.Loading));
				} else {
					showDialog(this,getResources().getString(R.string.Server_Error),getResources().getString(R.string.Unable_to_connect_server));
				}
			}
		}
			break;
		}

	}
	
	/**
	 * Called from the base activity's info popup. With isBag, it looks up baggage for the tapped
	 * row and marked fare. Otherwise it requests info for the row's first leg and keeps all legs
	 * in vecFlights for the popup.
	 */
	@Override
	public void performInfoButtonClick(boolean isBag) {
		if(mFlightResultDO!=null)
		{
			if(isBag)
			{
				if(mFareDO!=null)
				getBagggeInfo(mFareDO,mFlightResultDO);
				else
				{
					showDialog(this, getResources().getString(R.string.Server_Error), "Baggage information is not available.");
				}
			}
			else
			{
				vecFlights = mFlightResultDO.vecFlights;
				JetFlightBookingBL bl = new JetFlightBookingBL(this, this);

				if(bl.getFlightInfo(mFlightResultDO.vecFlights.get(0)))
				{
					showLoader(getResources().getString(R.string.Loading));
				}
				else
				{
					showDialog(this,getResources().getString(R.string.Server_Error),getResources().getString(R.string.Unable_to_connect_server));	
				}
			}
		}
	}
	
	/**
	 * Sends the baggage lookup for one result and fare. The request carries a one-fare copy of the
	 * result, led by the chosen outbound result when one exists. It also sets bookingClasses and
	 * selectedCabin, which the DOT reply handler then sends with the allowance request.
	 */
	private void getBagggeInfo(FareDO fareOLd, FlightResultDO objFlightResult)
	{
		Vector<FlightResultDO> vecFlights = new Vector<FlightResultDO>();
		FlightResultDO travelDetails = new FlightResultDO();
		travelDetails.changes = objFlightResult.changes;
		travelDetails.totalStops = objFlightResult.totalStops;
		travelDetails.vecFlights = objFlightResult.vecFlights;
		travelDetails.vecPrice = new Vector<FareDO>();
		FareDO fareDO = new FareDO();
		fareDO.amount = fareOLd.amount;
		fareDO.currency = fareOLd.currency;
		fareDO.discountedFare = fareOLd.discountedFare;
		fareDO.familyIndex = fareOLd.familyIndex;
		fareDO.name = fareOLd.name;
		fareDO.originalFare = fareOLd.originalFare;
		fareDO.fareBasisCode = fareOLd.fareBasisCode;
		fareDO.resBookDesigCode = fareOLd.resBookDesigCode;
		fareDO.tag = fareOLd.tag;
		fareDO.tagType = fareOLd.tagType;
		fareDO.milesForRedemption = fareOLd.milesForRedemption;
		fareDO.vecTaxes = fareOLd.vecTaxes;

		travelDetails.vecPrice.add(fareDO);
		travelDetails.departureTime = objFlightResult.departureTime;
		travelDetails.arrivalTime = objFlightResult.departureTime;
		travelDetails.flightIndex = objFlightResult.flightIndex;
		travelDetails.fromAirportCode = sectorDO.from.trim();
		travelDetails.toAirportCode = sectorDO.to.trim();
		if(AppConstants.getInstatnce().getVecTravellerFlightDetails()!=null && AppConstants.getInstatnce().getVecTravellerFlightDetails().size()>0) 
			vecFlights.add(AppConstants.getInstatnce().getVecTravellerFlightDetails().get(0));
		vecFlights.add(travelDetails);
		String[] sreResCodes = travelDetails.vecPrice.get(0).resBookDesigCode.split(",");
		if (premiere.contains(travelDetails.vecPrice.get(0).resBookDesigCode))
			 bookingClasses = travelDetails.vecPrice.get(0).resBookDesigCode;
		else
			 bookingClasses =travelDetails.vecPrice.get(0).resBookDesigCode;
		// Each code overwrites selectedCabin, so the last code decides. Example: codes "A,B" give
		// the cabin of B.
		for (int i = 0; i < sreResCodes.length; i++) {
			if (premiere.contains(sreResCodes[i])) {
				selectedCabin = "Premiere";
			}
			else if (economy.contains(sreResCodes[i])) {
				selectedCabin = "Economy";
			}
			else
			selectedCabin = "First";
		}
		
		{
		String strTripType = "";
		if(AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY)
			strTripType = "OneWay";
		else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY)
			strTripType = "Return";
		else
			strTripType = "MultiDestinations";
		JetFlightsBL bl = new JetFlightsBL(this,this);
		if(bl.getDOTBaggageAllowance(strTripType,AppConstants.getInstatnce().getSelCountryCode(),vecFlights,AppConstants.getInstatnce().getNumberOfTravelAdults() ,AppConstants.getInstatnce().getNumberOfTravelChilds(),AppConstants.getInstatnce().getNumberOfTravelInfants()))
		{
			showLoader(getResources().getString(R.string.Loading));
		}
		else
		{
			showDialog(this,getResources().getString(R.string.Error), getResources().getString(R.string.Unable_to_connect_server));
		}
		}
	}
	
	/**
	 * Handles the search that a date change started. It stores the new sectors and, for a return
	 * trip with the outbound chosen, re-finds that result in the new sector 0 by flightIndex and
	 * refreshes its data with the fare of the same familyIndex. It then opens a fresh screen at
	 * the next unchosen sector and finishes this one.
	 */
	private void forLoadingSearchFlight(BLData data)
	{
		if (data.method == BLMethods.BL_FLIGHTBOOKING_STEP2_DISPLAY) {
			
			AppConstants.getInstatnce().setVecSearchFlightSectors((Vector<SectorDO>) data.data);
			
			if(AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY && AppConstants.getInstatnce().getVecTravellerFlightDetails().size()>0)		
			{	FlightResultDO travelDetails = AppConstants.getInstatnce().getVecTravellerFlightDetails().get(0);
				SectorDO sectorDO =	AppConstants.getInstatnce().getVecSearchFlightSectors().get(0);
				for (FlightResultDO objFlightResult : sectorDO.vecFlightResult)
				{
					if(objFlightResult.flightIndex.equalsIgnoreCase(travelDetails.flightIndex))
					{
							travelDetails.changes = objFlightResult.changes;
							travelDetails.totalStops = objFlightResult.totalStops;
							travelDetails.vecFlights = objFlightResult.vecFlights;
							FareDO fareOLd = new FareDO();
							// If no fare has the chosen familyIndex, fareOLd stays an empty
							// FareDO, and its empty fields are what get copied.
							for (FareDO fare : objFlightResult.vecPrice) {
								if (travelDetails.vecPrice.get(0).familyIndex.equalsIgnoreCase(fare.familyIndex)) {
									fareOLd = fare;
									break;
								}
							}
							FareDO fareDO = new FareDO();
							fareDO.amount = fareOLd.amount;
							fareDO.currency = fareOLd.currency;
							fareDO.discountedFare = fareOLd.discountedFare;
							fareDO.familyIndex = fareOLd.familyIndex;
							fareDO.name = fareOLd.name;
							fareDO.originalFare = fareOLd.originalFare;
							fareDO.fareBasisCode = fareOLd.fareBasisCode;
							fareDO.resBookDesigCode = fareOLd.resBookDesigCode;
							fareDO.tag = fareOLd.tag;
							fareDO.tagType = fareOLd.tagType;
							fareDO.vecTaxes = fareOLd.vecTaxes;
							
							if (fareOLd.hmpFareMappings != null) {
								fareDO.hmpFareMappings = new HashMap<String, FareMappingDO>();
								Set<String> keys = fareOLd.hmpFareMappings.keySet();
								for (String key : keys) {
									FareMappingDO fareMappingDO = fareOLd.hmpFareMappings.get(key);
									fareDO.hmpFareMappings.put(key, fareMappingDO);
								}
							}
							travelDetails.vecPrice.clear();
							travelDetails.vecPrice.add(fareDO);
							travelDetails.departureTime = objFlightResult.departureTime;
							travelDetails.arrivalTime = objFlightResult.departureTime;
							travelDetails.flightIndex = objFlightResult.flightIndex;
							travelDetails.fromAirportCode = sectorDO.from.trim();
							travelDetails.toAirportCode = sectorDO.to.trim();
						break;
					}
				}
			}
			
			Intent intent = new Intent(SearchFlightDetails.this,SearchFlightDetails.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TravelDetails",alTravelDetailsLaos );
			// The chosen count is the index of the next sector to pick: 0 when nothing is chosen,
			// 1 after the outbound flight of a return trip.
			bundle.putInt("SectorPosition",AppConstants.getInstatnce().getVecTravellerFlightDetails().size());
			bundle.putString("PromotionCode", PromotionCodeLoad);
			bundle.putBoolean("IndianArmedForces",IndianArmedForcesLoad);
			bundle.putStringArray("DepartureAirports", depAirport);
			bundle.putStringArray("ReturnAirports", arrAirport);
			bundle.putStringArray("DepartureDates", depDate);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			SearchFlightDetails.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
			
			hideLoader();
			finish();

		} 
		
	}
	
	/**
	 * A failed search shows the server message with a button that only closes the dialog. Every
	 * failure except BL_INSERT_ERROR_LOG is then logged.
	 */
	private void datRetrieveFailed(BLError error)
	{
		if(error.method == BLMethods.BL_FLIGHTBOOKING_STEP2_DISPLAY)
		{
			showDialog(this, getString(R.string.Error),(String)error.error, new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		
		if(error.method!=BLMethods.BL_INSERT_ERROR_LOG)
			insertErrorMsgs(this,this,AppConstants.OBE,getString(R.string.book_flights),error);
	}
	
	/**
	 * The previous-day arrow is enabled only when the date is strictly after its bound: today for
	 * outbound-type sectors, the departure date for the return sector. Example: a departure one
	 * day after today enables it, and the search it starts lands on today, where the arrow is
	 * greyed.
	 */
	@SuppressWarnings("deprecation")
	private void LefButtonVisivility()
	{
		if(AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY || AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY || (AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==0))
		{
			String strDate= CalendarUtils.getDate(departCalender.get(Calendar.YEAR),departCalender.get(Calendar.MONTH)+1,departCalender.get(Calendar.DAY_OF_MONTH));
			
			if(strDate.compareTo(currentDate) > 0 )
			{
				imgBtnPreviousDate.setBackgroundResource(R.drawable.left_arrow_click);
				llPreviousDate.setClickable(true);
				llPreviousDate.setEnabled(true);
				imgBtnPreviousDate.setClickable(true);
				imgBtnPreviousDate.setEnabled(true);
			}
			else
			{
				imgBtnPreviousDate.setBackgroundResource(R.drawable.leftarrow_h);
				llPreviousDate.setClickable(false);
				llPreviousDate.setEnabled(false);
				imgBtnPreviousDate.setClickable(false);
				imgBtnPreviousDate.setEnabled(false);
			}
		}
		else if(AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==1)
		{
			String strDate= CalendarUtils.getDate(returnCalender.get(Calendar.YEAR),returnCalender.get(Calendar.MONTH)+1,returnCalender.get(Calendar.DAY_OF_MONTH));
			
			if(strDate.compareTo(travelDetails.departureDate) > 0)
			{
				imgBtnPreviousDate.setBackgroundResource(R.drawable.left_arrow_click);
				llPreviousDate.setClickable(true);
				llPreviousDate.setEnabled(true);
				imgBtnPreviousDate.setClickable(true);
				imgBtnPreviousDate.setEnabled(true);
			
			}
			else
			{
				imgBtnPreviousDate.setBackgroundResource(R.drawable.leftarrow_h);
				llPreviousDate.setClickable(false);
				llPreviousDate.setEnabled(false);
				imgBtnPreviousDate.setClickable(false);
				imgBtnPreviousDate.setEnabled(false);
			}
		}
	}
	
	/**
	 * The next-day arrow is enabled only while the date is strictly before benchDate. Only the two
	 * outbound-type branches make the row visible.
	 */
	@SuppressWarnings("deprecation")
	private void RightButtonVisivility()
	{
		if(AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY || AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY)
		{
			String strDate= CalendarUtils.getDate(departCalender.get(Calendar.YEAR),departCalender.get(Calendar.MONTH)+1,departCalender.get(Calendar.DAY_OF_MONTH));
			
			if(strDate.compareTo(benchDate) < 0)
			{
				llNextDate.setVisibility(View.VISIBLE);
				imgBtnNextDate.setBackgroundResource(R.drawable.right_arroe_click);
				llNextDate.setClickable(true);
				llNextDate.setEnabled(true);
				imgBtnNextDate.setClickable(true);
				imgBtnNextDate.setEnabled(true);
			}
			else
			{
				llNextDate.setVisibility(View.VISIBLE);
				imgBtnNextDate.setBackgroundResource(R.drawable.rightarroe_h);
				llNextDate.setClickable(false);
				llNextDate.setEnabled(false);
				imgBtnNextDate.setClickable(false);
				imgBtnNextDate.setEnabled(false);
			}
		}
		else if(AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==0)
		{
			String strDepartDate= CalendarUtils.getDate(departCalender.get(Calendar.YEAR),departCalender.get(Calendar.MONTH)+1,departCalender.get(Calendar.DAY_OF_MONTH));
			if(strDepartDate.compareTo(benchDate) < 0)
			{
				llNextDate.setVisibility(View.VISIBLE);
				imgBtnNextDate.setBackgroundResource(R.drawable.right_arroe_click);
				llNextDate.setClickable(true);
				llNextDate.setEnabled(true);
				imgBtnNextDate.setClickable(true);
				imgBtnNextDate.setEnabled(true);
			}
			else
			{
				llNextDate.setVisibility(View.VISIBLE);
				imgBtnNextDate.setBackgroundResource(R.drawable.rightarroe_h);
				llNextDate.setClickable(false);
				llNextDate.setEnabled(false);
				imgBtnNextDate.setClickable(false);
				imgBtnNextDate.setEnabled(false);
			}
		}
		else if(AppConstants.getInstatnce().getJourneyType()==JourneyType.RETURN_WAY && sectorPosition==1)
		{
			String strDate= CalendarUtils.getDate(returnCalender.get(Calendar.YEAR),returnCalender.get(Calendar.MONTH)+1,returnCalender.get(Calendar.DAY_OF_MONTH));
			
			if(strDate.compareTo(benchDate) < 0)
			{
				imgBtnNextDate.setBackgroundResource(R.drawable.right_arroe_click);
				llNextDate.setClickable(true);
				llNextDate.setEnabled(true);
				imgBtnNextDate.setClickable(true);
				imgBtnNextDate.setEnabled(true);
			}
			else
			{
				imgBtnNextDate.setBackgroundResource(R.drawable.rightarroe_h);
				llNextDate.setClickable(false);
				llNextDate.setEnabled(false);
				imgBtnNextDate.setClickable(false);
				imgBtnNextDate.setEnabled(false);
			}
		}
	}
	
	/**
	 * Result 1000 closes this screen and, through onActivityResult, every results screen below it.
	 */
	@Override
	public void performModifySearchClick() {
		setResult(1000);
		finish();
	}
	
	/**
	 * Prepares the step-2 request once every sector has a chosen flight. It picks selectedClass,
	 * requests settings, resets the shared fare details, and sends one summary per chosen result.
	 * The reply is handled in dataRetreived's step-2 branch.
	 */
	private void loadJpData()
	{	
		JetFlightsBL bl = new JetFlightsBL(this, this);
		String journeyType="";
		if (AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY)
			journeyType = "OneWay";
		else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY)
			journeyType = "Return";
		else
			journeyType = "MultiDestinations";
		
		first = getResources().getString(R.string.FirstClassCodes);
		boolean isclassFound=false;
		// The first code found in the first-class or premiere list wins and ends the scan;
		// otherwise selectedClass ends as the last code seen. Example: codes "A,B" with B in the
		// premiere list give B.
		for (int i = 0; i < AppConstants.getInstatnce().getVecTravellerFlightDetails().size(); i++) {
			FlightResultDO flightResultDO = AppConstants.getInstatnce().getVecTravellerFlightDetails().get(i);
			String[] strResCodes = flightResultDO.vecPrice.get(0).resBookDesigCode.split(",");
			for (int j = 0; j < strResCodes.length; j++) {
				if (first.contains(strResCodes[j])) {
					selectedClass = strResCodes[j];
					isclassFound=true;
					break;
				}
				else if (premiere.contains(strResCodes[j])) {
					selectedClass = strResCodes[j];
					isclassFound=true;
					break;
				}
				else 
					selectedClass = strResCodes[j];
			}
			
			if(isclassFound)
				break;
		}

		// The fare details are replaced before the request, so the step-2 reply writes into a
		// fresh object.
		bl.getSettings();
		AppConstants.getInstatnce().setTotalFareDetails(new TotalFareDetails());

		// Each summary has one FlightDO running from the first leg's departure to the last leg's
		// arrival, with the first leg's airline and number. vecPrice is shared with the chosen
		// result.
		final Vector<FlightResultDO> vecTemp = new Vector<FlightResultDO>();
		for (FlightResultDO flightResultDO : AppConstants.getInstatnce().getVecTravellerFlightDetails()) {
			FlightResultDO mFlightResultDO = new FlightResultDO();
			mFlightResultDO.changes = flightResultDO.changes;
			mFlightResultDO.totalStops = flightResultDO.changes;
			mFlightResultDO.minPrice = flightResultDO.minPrice;
			mFlightResultDO.maxPrice = flightResultDO.maxPrice;
			mFlightResultDO.departureTime = flightResultDO.departureTime;
			mFlightResultDO.arrivalTime = flightResultDO.arrivalTime;
			mFlightResultDO.fromAirportCode = flightResultDO.fromAirportCode;
			mFlightResultDO.toAirportCode = flightResultDO.toAirportCode;
			mFlightResultDO.flightIndex = flightResultDO.flightIndex;
			FlightDO flightDO = new FlightDO();
			flightDO.departureAirport = flightResultDO.vecFlights.get(0).departureAirport;
			flightDO.departureDate = flightResultDO.vecFlights.get(0).departureDate;
			flightDO.arrivalAirport = flightResultDO.vecFlights.get(flightResultDO.vecFlights.size()-1).arrivalAirport;
			flightDO.arrivalDate = flightResultDO.vecFlights.get(flightResultDO.vecFlights.size()-1).arrivalDate;
			flightDO.airlineName = flightResultDO.vecFlights.get(0).airlineName;
			flightDO.marketingAirlineCode = flightResultDO.vecFlights.get(0).marketingAirlineCode;
			flightDO.operatingAirlineCode = flightResultDO.vecFlights.get(0).operatingAirlineCode;
			flightDO.flightNumber = flightResultDO.vecFlights.get(0).flightNumber;
			flightDO.RPH = flightResultDO.vecFlights.get(0).RPH;
			mFlightResultDO.vecFlights = new Vector<FlightDO>();
			mFlightResultDO.vecFlights.add(flightDO);
			mFlightResultDO.vecPrice = flightResultDO.vecPrice;
			vecTemp.add(mFlightResultDO);
		}

		if(bl.getStep2Other(vecTemp,journeyType,true))
		{
			showLoader(getString(R.string.loading));
		}
		else
		{
			hideLoader();
			showDialog(this, getResources().getString(R.string.Error), getResources().getString(R.string.Unable_to_connect_server));
		}
	}
	
	/**
	 * Counts the legs of all chosen results by their airline name with spaces and "Operatedby"
	 * removed. It returns true when every leg has the first name checked. It also returns true
	 * when every leg has one of the two names checked, at least one has the second, and one of
	 * those flight numbers lies in 2000–2999 or 7000–7999. A non-numeric flight number on a leg
	 * with the second name throws NumberFormatException.
	 */
	private boolean checkJPInsurance() {
		int chkTempA=0,chkTempB=0,chkTempC=0,chkTempD=0,chkTempE=0;
		for(FlightResultDO flightResultDO : AppConstants.getInstatnce().getVecTravellerFlightDetails())
		{
			for(FlightDO flightDO : flightResultDO.vecFlights)
			{
				if(!flightDO.airlineName.replace(" ", "").replace("Operatedby","").trim().equalsIgnoreCase("obrerex"))
				{
					chkTempA++;
				}
				
				if(!flightDO.airlineName.replace(" ", "").replace("Operatedby","").trim().equalsIgnoreCase("obrerex") && !flightDO.airlineName.replace(" ", "").replace("Operatedby","").trim().equalsIgnoreCase("jetkonnect"))
				{
					chkTempB++;
				}
				
				if(flightDO.airlineName.replace(" ", "").replace("Operatedby","").trim().equalsIgnoreCase("jetkonnect"))
				{
					chkTempC++;
					String flightNumber = flightDO.flightNumber;
					if(Integer.parseInt(flightNumber)>=2000 && Integer.parseInt(flightNumber)<3000 || Integer.parseInt(flightNumber)>=7000 && Integer.parseInt(flightNumber)<8000)
					{
						chkTempD++;
					}
				}
			}
		}
		
		boolean IsJPInsurance = false;
		if(chkTempA==0)
		{
			IsJPInsurance = true;
		}
		else if(chkTempE>0)
		{
			IsJPInsurance = true;
		}
		else if(chkTempC>0 && chkTempB==0)
		{
			if(chkTempD>0)
			{
				IsJPInsurance = true;
			}
		}
		else {
			IsJPInsurance = false;
		}
		return IsJPInsurance;
	}

	/**
	 * Parses a date with the given pattern and rebuilds it as month abbreviation, two-digit day,
	 * year and full weekday, in the "MMM dd, yyyy, EEEE" form and the default locale. A
	 * ParseException is printed and null is returned, which callers treat as the cue to format the
	 * date another way.
	 */
	public static String getDateFromString(String date, String pattern) {
		String comDate = null;

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date dateObj = sdf.parse(date);
			String month = new SimpleDateFormat("MMM").format(dateObj);
			String day = new SimpleDateFormat("dd").format(dateObj);
			String year = new SimpleDateFormat("yyyy").format(dateObj);
			String weekName = new SimpleDateFormat("EEEE").format(dateObj);
			comDate = month+" "+day+", "+year+", "+weekName;
			LogUtils.errorLog("FullDate", ""+comDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return comDate;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set in both onPause and onStop and cleared in onResume, so the timer receiver shows its
		// dialog only while the screen is in front.
		isOnPause=true;
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		isOnPause=true;
	}
}
