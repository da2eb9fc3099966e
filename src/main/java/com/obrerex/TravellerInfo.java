/*
 * Builds a passenger-details form with one inflated input cell for each adult, child and infant
 * count held in the AppConstants singleton. initialize reads the intent extras and works out
 * date-of-birth ranges from the departure date, then builds the cells in adult, child, infant
 * order. Dropdowns work in two steps: a click stores the target view in selView (and sometimes a
 * list label in type) and calls showDropDownList, and selItem later writes the chosen object into
 * that view's text and tag. On Continue, validateDetails1 either collects an error message or
 * rebuilds the singleton's passenger list from the cells. A timer broadcast receiver lives from
 * the first onResume until onDestroy, and meal notes are fetched through getInfoNotes and returned
 * to dataRetreived.
 */
package com.obrerex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.customdatepicker.ChildDatePicker;
import com.obrerex.customdatepicker.CustomDatePickerListener;
import com.obrerex.customdatepicker.InfantDatePicker;
import com.obrerex.dataobjects.AirlineDO;
import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.PassengerDO;
import com.obrerex.dataobjects.ProcessStep2OtherDO;
import com.obrerex.dataobjects.SpecialMealDO;
import com.obrerex.dataobjects.SpecialRequestDO;
import com.obrerex.dataobjects.UserDetailsDO;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;
import com.obrerex.webaccess.WSMethods;

import java.util.Calendar;
import java.util.Vector;

/**
 * This Activity collects the passenger details for the travellers of a booking.
 *
 */
public class TravellerInfo extends BaseActivity implements DataListener {

	/**
	 * llTravellerInfo is the inflated root of this screen; llTravellerDetails holds one child
	 * layout per traveller, and validateDetails1 walks those children by index.
	 */
	private LinearLayout llTravellerInfo, llTravellerDetails;

	/**
	 * Its text is copied into every passenger's mealCost, but only when llJetMeals has child
	 * views.
	 */
	public TextView tvJMPrice;

	private Button btnContinue;

	/**
	 * Options for the special-request dropdown. Element 0 becomes the default tag of every cell's
	 * special-request field, so prepareSpecialRequests must fill this before any cell is built.
	 */
	private Vector<SpecialRequestDO> vecSpecialRequest;

	/**
	 * Set in initialize from the flight legs; in the shown code it only decides whether the meal
	 * field gets padding or a Buy_On_Board string tag.
	 */
	private boolean isOperatedByObreRex;

	/**
	 * Replaced by showTitleDialogue with the adult or child title list before each title dropdown.
	 */
	private Vector<String> vecTitles;

	private Vector<String> vecGender;

	/**
	 * First names picked in showTravellerSelectionDialog, capped at the number of adults still
	 * open.
	 */
	private Vector<String> vecTravelerSelection;

	private LinearLayout llJetMeals, llTotalJetCafeAmount;
	/**
	 * Read from the intent extras; when true, adult and child cells show the defence-ID row, which
	 * validateDetails1 then requires and checks for duplicates.
	 */
	private boolean IndianArmedForces;
	private boolean isTravelling;
	/**
	 * Label last passed to showListItems; selItem compares it to decide whether a picked object is
	 * cast to AirlineDO or SpecialMealDO.
	 */
	private String type;
	private String[] strSpecialRequests, strSpecialReqCodes;
	private String strErrorMessage;

	private int jetCafeMealsAmount;
	/**
	 * Points at the date text of the DOB row tapped last, so both date pickers write into that
	 * cell. The locals of the same name in addTravellerDetailsCell and validateDetails1 hide this
	 * field.
	 */
	public TextView tvDOB;
	/**
	 * Shared scratch calendar: each picker callback overwrites it with the picked date before the
	 * range check.
	 */
	private Calendar selectedDate;
	/**
	 * Last date handed to a picker; onCreateDialog builds the platform date dialog from these
	 * values.
	 */
	private int day, month, year;
	private final int DATE_DIALOG_ID = 0;
	/**
	 * isOnPause stops the timer receiver from showing a dialog while the screen is not in front;
	 * isTimerReceiverRegistered makes sure onResume registers the receiver only once.
	 */
	private boolean isOnPause = false, isTimerReceiverRegistered = false;
	/**
	 * departureCalendar starts as the current time and is replaced in initialize when the booking
	 * has a departure date.
	 */
	private Calendar departureCalendar = Calendar.getInstance(), currentCalendar, infantCalendar,
			childCalendar;

	/**
	 * Entry of the airline list whose name equals the app name, ignoring case; it prefills the
	 * airline of the first adult cell and stays null when nothing matches.
	 */
	private AirlineDO airlineDO;
	private String space = " ";
	private String fromActivityName = "";
	private boolean isOperatedByJetConnect;
	/**
	 * Tag of the DOB row tapped last (the child or infant label); the picker callbacks use it to
	 * choose which range to check.
	 */
	private String selectedPsgrType;
	/**
	 * Per-type date-of-birth flags. They start true and are overwritten by every pick of that
	 * type, so they reflect the most recent child or infant date chosen, not every cell.
	 */
	private boolean isValidNewI = true;
	private boolean isValidNewC = true;
	/**
	 * Error text built when an out-of-range date is picked; validateDetails1 uses it as the whole
	 * message when the matching flag is false.
	 */
	private String dobErrorInfant = "";
	private String dobErrorChield;
	/**
	 * Taken from the optional TravellerDetail extra, and replaced by the singleton's copy when the
	 * first adult is prefilled on the fare-login path.
	 */
	private ProcessStep2OtherDO processStep2OtherDO;

	/**
	 * Inclusive birth-date bounds around departure day D: a child must be born from D minus 12
	 * years up to D minus 2 years minus 1 day, and an infant from D minus 2 years up to D minus 1
	 * day.
	 */
	private Calendar childStart, childEnd, infantStart, infantEnd;
	public static final int REQUEST_MANAGE_TRAVELERS = 0x0a;
	public static final int RESULT_MANGE_TRAVERS = 0x14;
	/**
	 * Empty means no saved traveller is left out of the traveller-selection dialog; otherwise the
	 * traveller with this first name is skipped and one adult slot counts as taken.
	 */
	private String primaryUserName = "";
	private boolean isBaggageAllowanceApplicable;
	/**
	 * Meal-info view tapped last; dataRetreived anchors the corporate-code popup on it.
	 */
	private View viewInfo;

	/**
	 * Called by the base activity to set up the screen. The order of steps matters: the date
	 * bounds and intent flags must exist before the cells are built, and initializeControls must
	 * find llTravellerDetails and btnContinue before buildTravellerDetailsView and the Continue
	 * listener use them.
	 */
	@Override
	public void initialize() {

		llTravellerInfo = (LinearLayout) inflater.inflate(
				R.layout.traveller_info, null);

		// Reset the shared date-of-birth flags so a new screen starts as valid until a bad date is
		// picked.
		isValidNewI = true;
		isValidNewC = true;
		selectedDate = Calendar.getInstance();

		btnOnClick.setVisibility(View.GONE);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft1.setVisibility(View.VISIBLE);
		// The back button finishes the activity through its listener; the base-class header button
		// is hidden.
		btnLeft.setClickable(false);
		btnLeft.setBackgroundResource(R.drawable.base_back_click);
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vecSpecialRequest = new Vector<SpecialRequestDO>();
		vecTitles = new Vector<String>();
		vecGender = new Vector<String>();
		vecGender.add(getResources().getString(R.string.male));
		vecGender.add(getResources().getString(R.string.female));

		// Without a stored departure date, departureCalendar stays at the current time.
		if (AppConstants.getInstatnce().getDepartureDate() != null)
			departureCalendar = CalendarUtils.getCalender(AppConstants
					.getInstatnce().getDepartureDate());

		childCalendar = departureCalendar;
		infantCalendar = departureCalendar;
		currentCalendar = Calendar.getInstance();

		childCalendar.add(Calendar.YEAR, -12);
		infantCalendar.add(Calendar.YEAR, -2);
		childCalendar.add(Calendar.DATE, +1);
		infantCalendar.add(Calendar.DATE, +1);
		// Each bound gets its own calendar from the departure date, so shifting one does not move
		// the others. Example for departure day D: childStart = D−12y, childEnd = D−2y−1d,
		// infantStart = D−2y, infantEnd = D−1d.
		childStart = CalendarUtils.getCalender(AppConstants.getInstatnce()
				.getDepartureDate());
		childStart.add(Calendar.YEAR, -12);
		childEnd = CalendarUtils.getCalender(AppConstants.getInstatnce()
				.getDepartureDate());
		childEnd.add(Calendar.DATE, -1);
		childEnd.add(Calendar.YEAR, -2);
		infantStart = CalendarUtils.getCalender(AppConstants.getInstatnce()
				.getDepartureDate());
		infantStart.add(Calendar.YEAR, -2);
		infantEnd = CalendarUtils.getCalender(AppConstants.getInstatnce()
				.getDepartureDate());
		infantEnd.add(Calendar.DATE, -1);

		// Adds the form to the base activity's body container, filling it.
		llBody.addView(llTravellerInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Sets isOperatedByObreRex if any flight's airline name contains the app name, or
		// contains the JetKonnect name while the first price name of that result contains the
		// Premiere label. It is never set back to false here, so one match in any leg is enough.
		if (AppConstants.getInstatnce().getVecTravellerFlightDetails() != null) {

			for (int i = 0; i < AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().size(); i++) {
				FlightResultDO flightResultDO = (FlightResultDO) AppConstants.getInstatnce()
						.getVecTravellerFlightDetails().get(i);
				for (int j = 0, size = flightResultDO.vecFlights.size(); j < size; j++) {
					FlightDO flightDO = flightResultDO.vecFlights.get(j);
					if(flightDO.airlineName.contains(getResources().getString(R.string.app_name))){
						isOperatedByObreRex = true;
					}else if(flightDO.airlineName.contains(getResources().getString(R.string.JetKonnect))){
						if(flightResultDO.vecPrice.get(0).name.contains(getResources().getString(R.string.up_Premiere))){
							isOperatedByObreRex = true;
						}
					}
				}
			}
		}
		
		// Only the first case-insensitive match is kept; the loop stops there.
		if(AppConstants.getInstatnce().getVecAirlines() != null){
			for(AirlineDO airlineDo : AppConstants.getInstatnce().getVecAirlines()){
				if(airlineDo.airlineName.equalsIgnoreCase(getResources().getString(R.string.app_name))){
					airlineDO = airlineDo;
					break;
				}
			}
		}

		// TravellerDetail is optional; the two boolean extras read as false when absent.
		if (getIntent().getExtras().containsKey("TravellerDetail")) {
			processStep2OtherDO = (ProcessStep2OtherDO) getIntent().getExtras()
					.getSerializable("TravellerDetail");
		}
		IndianArmedForces = getIntent().getExtras().getBoolean(
				"IndianArmedForces");
		isBaggageAllowanceApplicable = getIntent().getExtras().getBoolean(
				"isBaggageAllowanceApplicable");

        // ActivityName is copied only when the extras carry it; otherwise fromActivityName stays
        // empty.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("ActivityName"))
            fromActivityName = getIntent().getExtras().getString("ActivityName");

		initializeControls();
		tvTitleNew.setText(R.string.PassengerDetails);
		logger.logEvent(getResources().getString(R.string.PassengerDetails));
		mFirebaseAnalytics.logEvent("Passenger Details", null);

		// Must run before buildTravellerDetailsView, because every cell takes vecSpecialRequest
		// element 0 as its default tag.
		prepareSpecialRequests();

		buildTravellerDetailsView();

		// Both meal-total panels start hidden.
		llJetMeals.setVisibility(View.GONE);
		llTotalJetCafeAmount.setVisibility(View.GONE);
		btnContinue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current shared date flags are passed in. On failure strErrorMessage, built
				// by validateDetails1, is shown through formatString1; on success the singleton's
				// passenger list has been rebuilt and this listener does nothing more.
				if (!validateDetails1(isValidNewI, isValidNewC)) {
					showDialog(
							TravellerInfo.this,
							getResources().getString(
									R.string.Error), formatString1(strErrorMessage));
				}
			}
		});

	}

	/**
	 * With a server list, the result starts with a No Preference entry coded NONE, followed by
	 * every server entry whose description is not No Preference, ignoring case, so that option
	 * appears once. Without one, descriptions and codes come from two resource arrays paired by
	 * index, so the code array must be at least as long as the description array.
	 */
	private void prepareSpecialRequests() {
		if (AppConstants.getInstatnce().getVecSpecialRequests() != null) {

			vecSpecialRequest = new Vector<>();
			SpecialRequestDO sro = new SpecialRequestDO();
			sro.description = "No Preference";
			sro.code = "NONE";
			vecSpecialRequest.add(sro);
			for (SpecialRequestDO srd : AppConstants.getInstatnce().getVecSpecialRequests()) {
				if (!srd.description.equalsIgnoreCase("No Preference"))
					vecSpecialRequest.add(srd);
			}

		} else {

			strSpecialRequests = getResources().getStringArray(
					R.array.strSpecialRequests);
			strSpecialReqCodes = getResources().getStringArray(
					R.array.strSpecialRequestCodes);
			for (int i = 0; i < strSpecialRequests.length; i++) {
				SpecialRequestDO requestDO = new SpecialRequestDO();
				requestDO.code = strSpecialReqCodes[i];
				requestDO.description = strSpecialRequests[i];
				vecSpecialRequest.add(requestDO);
			}

		}
	}

	/**
	 * Offers saved travellers as extra adults. With a primary user, that user is left out of the
	 * names and one adult slot is taken: 3 saved travellers and 2 adults give 2 names and at most
	 * 1 selection. The dialog opens only when both counts are above zero.
	 */
	protected void showTravellerSelectionDialog() {
		int travelerSize;
		if (primaryUserName.equalsIgnoreCase("")) {
			travelerSize = AppConstants.getInstatnce().getVecTravlers().size();
		} else {
			travelerSize = AppConstants.getInstatnce().getVecTravlers().size() - 1;
		}
		int remainingAdults = primaryUserName.equalsIgnoreCase("") ? AppConstants
				.getInstatnce().getNumberOfTravelAdults() : AppConstants
				.getInstatnce().getNumberOfTravelAdults() - 1;
		if (travelerSize > 0 && remainingAdults > 0) {
			final String[] travelersNames = new String[travelerSize];
			int count = 0;
			for (UserDetailsDO traveler : AppConstants.getInstatnce()
					.getVecTravlers()) {
				if (!traveler.firstName.equalsIgnoreCase(primaryUserName)) {
					travelersNames[count++] = traveler.firstName;
				}
			}
			vecTravelerSelection = new Vector<String>();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Travelers");
			final int maxSelection = remainingAdults;
			builder.setMultiChoiceItems(travelersNames, null,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							// Checking a name adds it only when it is new and below the cap;
							// otherwise the limit message appears. Unchecking removes the name
							// when present.
							if (isChecked) {
								if (!vecTravelerSelection
										.contains(travelersNames[which])
										&& vecTravelerSelection.size() < maxSelection) {
									vecTravelerSelection
											.add(travelersNames[which]);
								} else {
									showDialog(
											TravellerInfo.this,
											getResources().getString(
													R.string.Server_Error),
											"reached max number !");
								}
							} else if (vecTravelerSelection
									.contains(travelersNames[which])) {
								vecTravelerSelection.remove(travelersNames[which]);
							}
	
						}
					});
			// Done only closes the dialog; the choices stay in vecTravelerSelection.
			builder.setPositiveButton(getResources().getString(R.string.done),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}

	}

	/**
	 * This method is used to initialize all the UI controls
	 */
	private void initializeControls() {

		// isTravelling falls back to false when the extra is missing.
		isTravelling = getIntent().getExtras().getBoolean("isTravelling", false);
		tvJMPrice = (TextView) llTravellerInfo.findViewById(R.id.tvJMPrice);
		btnContinue = (Button) llTravellerInfo.findViewById(R.id.btnContinue);
		llTravellerDetails = (LinearLayout) llTravellerInfo
				.findViewById(R.id.llTravellerDetails);
		llJetMeals = (LinearLayout) llTravellerInfo
				.findViewById(R.id.llJetMeals);
		llTotalJetCafeAmount = (LinearLayout) llTravellerInfo
				.findViewById(R.id.llTotalJetCafeAmount);

	}

	/**
	 * The third argument is the cell's position across all travellers. With 2 adults, 1 child and
	 * 1 infant, the adults get 0 and 1, the child 2 and the infant 3. That position becomes the
	 * last-name view's id, which validateDetails1 looks up by child index, so this build order
	 * must match the order of the children.
	 */
	private void buildTravellerDetailsView() {
		for (int i = 0; i < AppConstants.getInstatnce().getNumberOfTravelAdults(); i++) {

			addTravellerDetailsCell(i,
					getResources().getString(R.string.Adult), i);
		}
		for (int i = 0; i < AppConstants.getInstatnce().getNumberOfTravelChilds(); i++) {
			addTravellerDetailsCell(i,
					getResources().getString(R.string.Child), AppConstants
							.getInstatnce().getNumberOfTravelAdults()
							+ i);
		}
		for (int i = 0; i < AppConstants.getInstatnce()
				.getNumberOfTravelInfants(); i++) {
			addTravellerDetailsCell(
					i,
					getResources().getString(R.string.Infant),
					AppConstants.getInstatnce().getNumberOfTravelAdults()
							+ AppConstants.getInstatnce()
									.getNumberOfTravelChilds() + i);
		}
		// Each new cell takes focus as it is built, so this moves focus back to the first
		// traveller's first name.
		if (llTravellerDetails != null && llTravellerDetails.getChildCount() > 0) {
			LinearLayout llSingleTraveller = (LinearLayout) llTravellerDetails
					.getChildAt(0);
			EditText etTravFirstName = (EditText) llSingleTraveller.findViewById(R.id.etTravFirstName);
			etTravFirstName.requestFocus();
		}
	}

	/**
	 * i numbers the cell within its type (used for the label, such as Child 1), type is the label
	 * text, and length is the position across all cells, used as a view id and to spot the last
	 * cell.
	 */
	private void addTravellerDetailsCell(int i, String type, int length) {
		final LinearLayout llSingleTraveller = (LinearLayout) inflater
				.inflate(R.layout.travellerdetail_inputcell, null);

		// validateDetails1 and the passenger builder read this tag to tell adults from children
		// and infants.
		llSingleTraveller.setTag(type);

		final LinearLayout llTaravellerGender = (LinearLayout) llSingleTraveller
				.findViewById(R.id.llTaravellerGender);
		LinearLayout llDOB = (LinearLayout) llSingleTraveller
				.findViewById(R.id.llDOB);
		LinearLayout llTravDefnc = (LinearLayout) llSingleTraveller
				.findViewById(R.id.llTrvDefncID);

		final TextView tvTitle = (TextView) llSingleTraveller.findViewById(R.id.tvTravTitle);
		TextView tvType = (TextView) llSingleTraveller
				.findViewById(R.id.tvTravType);
		TextView tvGender = (TextView) llSingleTraveller
				.findViewById(R.id.tvTravGender);
		TextView tvTravAirline = (TextView) llSingleTraveller.findViewById(R.id.tvTravAirline);
		LinearLayout layout = (LinearLayout) llSingleTraveller.findViewById(R.id.llDeatils);
		TextView tvMealType = (TextView) llSingleTraveller.findViewById(R.id.tvMealType);
		TextView tvTravSplReq = (TextView) llSingleTraveller.findViewById(R.id.tvTravSplReq);
		EditText etTravFreqFlyrNo = (EditText) llSingleTraveller
				.findViewById(R.id.etTravFreqFlyrNo);
		TextView tvAirline = (TextView) llSingleTraveller
				.findViewById(R.id.tvTravAirline);
		TextView tvForIntFlightNote = (TextView) llSingleTraveller
				.findViewById(R.id.tvForIntFlightNote);

		TextView tvDOB = (TextView) llSingleTraveller.findViewById(R.id.tvDOB);

		EditText etTravFirstName = (EditText) llSingleTraveller
				.findViewById(R.id.etTravFirstName);

		EditText etTravMiddleName = (EditText) llSingleTraveller
				.findViewById(R.id.etTravMiddle);

		EditText etTravLastName = (EditText) llSingleTraveller
				.findViewById(R.id.etTravLastName);

		EditText etTravDefncID = (EditText) llSingleTraveller
				.findViewById(R.id.etTravDefncID);

		ImageView ivMealInfo = (ImageView) llSingleTraveller
				.findViewById(R.id.ivMealInfo);

		ImageView ivCalendar = (ImageView) llSingleTraveller
				.findViewById(R.id.ivCalendar);
		
		etTravFirstName.requestFocus();

		getFilterforNames(etTravFirstName, 16, expForNames);
		getFilterforNames(etTravLastName, 16, expForNames);
		getFilterforNames(etTravMiddleName, 16, expForNames);
		getFilterforNames(etTravDefncID, 20, expForAlphaNumerics);
		getFilterforNames(etTravFreqFlyrNo, 15, expForPhonNum);

		// Only the last name's id is replaced, with the position, so each cell's last-name field
		// has a distinct id and middle name moves to it on next. Any later lookup must use that
		// position, not R.id.etTravLastName.
		etTravLastName.setId(length);
		etTravMiddleName.setNextFocusDownId(length);

		tvType.setText(type + " " + (i + 1));
		// "-1" marks no airline chosen; the passenger builder leaves airCode unset while this tag
		// is still present.
		tvAirline.setTag("-1");
		tvAirline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAirlines((TextView) v);
			}
		});

		// Set Title

		if (type.equalsIgnoreCase(getResources().getString(R.string.Infant))) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
		}
		((LinearLayout) tvTitle.getParent()).setTag(llTaravellerGender);
		tvTitle.setTag("-1");
		tvTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// type here is the method parameter, so each cell opens the title list for its own
				// traveller type.
				showTitleDialogue((TextView) v, type);
			}
		});
		tvGender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// selView must be set before the dropdown opens, since selItem routes the chosen
				// value by selView's id.
				selView = (TextView) v;
				showDropDownList(
						getResources().getString(R.string.Select_Gender),
						v.getTag(), vecGender, false, false, true);
			}
		});
		ivMealInfo.setTag(true);
		ivMealInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewInfo = v;
				// Cached notes are shown at once. Otherwise the flag is set so that dataRetreived
				// shows the notes when the fetch returns, not just stores them.
				if (!infoMealNotes.equalsIgnoreCase("")) {
					showDialog(TravellerInfo.this, getResources().getString(
							R.string.MealNotes), infoMealNotes);
				} else {
					isInfoMealNotesClicked = true;
					getInfoNotes(TravellerInfo.this, TravellerInfo.this,
							WSMethods.WS_INFO_MEAL_NOTES,
							AppConstants.MEAL_NOTES,
							getResources().getString(R.string.MealNotes), v, false);
				}
			}
		});

		((LinearLayout) ivMealInfo.getParent())
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ivMealInfo.performClick();
					}
				});

		// Per-type layout: adults have no date of birth; children lose the frequent-flyer number
		// and airline; infants also lose the special request, and their title was hidden above.
		// The defence-ID row appears for adults and children only when IndianArmedForces is set.
		if (type.equalsIgnoreCase(getResources().getString(R.string.Adult))) {

			llDOB.setVisibility(View.GONE);
			if (IndianArmedForces) {
				llTravDefnc.setVisibility(View.VISIBLE);
			}

		} else if (type.equalsIgnoreCase(getResources()
				.getString(R.string.Child))) {
			etTravFreqFlyrNo.setVisibility(View.GONE);

			tvAirline.setVisibility(View.GONE);

			if (IndianArmedForces) {
				llTravDefnc.setVisibility(View.VISIBLE);
			}

			// Swaps the enter_your_name phrase for the child wording, then changes every remaining
			// "your" to "the" in the note.
			String strNote = tvForIntFlightNote
					.getText()
					.toString()
					.replace(
							getResources().getString(R.string.enter_your_name),
							getResources()
									.getString(R.string.enter_child_name));
			strNote = strNote.replace("your", "the");
			tvForIntFlightNote.setText(strNote);
		} else if (type.equalsIgnoreCase(getResources().getString(
				R.string.Infant))) {
			etTravFreqFlyrNo.setVisibility(View.GONE);
			tvTravSplReq.setVisibility(View.GONE);

			tvAirline.setVisibility(View.GONE);

			String strNote = tvForIntFlightNote
					.getText()
					.toString()
					.replace(
							getResources().getString(R.string.enter_your_name),
							getResources()
									.getString(R.string.enter_infant_name));
			strNote = strNote.replace("your", "the");
			tvForIntFlightNote.setText(strNote);
		}
		// Final copy for the listeners; the meal row's parent tag carries the type so the click
		// handler can pick the adult, child or infant meal list.
		final String typeOfTraveller = type;
		((LinearLayout) tvMealType.getParent()).setTag(typeOfTraveller);
		tvMealType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String type = ((LinearLayout) v.getParent()).getTag()
						.toString();
				if (type
						.equalsIgnoreCase(getResources().getString(
								R.string.Adult))) {
					// No dropdown opens when the list for this type is null or empty.
					if (AppConstants.getInstatnce().getVecAdultMeals() != null
							&& AppConstants.getInstatnce().getVecAdultMeals()
									.size() > 0) {

						showListItems(AppConstants.getInstatnce()
								.getVecAdultMeals(), (TextView) v,
								getResources().getString(R.string.Meal),
								(int) (device_hieght * 0.41), false, false);
					}
				} else if (type
						.equalsIgnoreCase(getResources().getString(
								R.string.Child))) {
					if (AppConstants.getInstatnce().getVecChildMeals() != null
							&& AppConstants.getInstatnce().getVecChildMeals()
									.size() > 0) {
						showListItems(AppConstants.getInstatnce()
								.getVecChildMeals(), (TextView) v,

						getResources().getString(R.string.Meal),
								(int) (device_hieght * 0.41), false, false);
					}
				} else if (type.equalsIgnoreCase(getResources().getString(
						R.string.Infant))) {
					if (AppConstants.getInstatnce().getVecInfantMeals() != null
							&& AppConstants.getInstatnce().getVecInfantMeals()
									.size() > 0) {
						showListItems(AppConstants.getInstatnce()
								.getVecInfantMeals(), (TextView) v,
								getResources().getString(R.string.Meal),
								(int) (device_hieght * 0.41), false, false);
					}
				}

			}
		});

		// Both branches use the same background. In the second the tag is a String, so the
		// passenger builder, which reads meal codes only from SpecialMealDO tags, sends no meal
		// for these cells unless a meal is picked.
		if (isOperatedByObreRex) {
			tvMealType.setBackgroundResource(R.drawable.drop_down_large);
			tvMealType.setPadding(10, 0, 10, 0);
		} else {

			tvMealType.setBackgroundResource(R.drawable.drop_down_large);
			tvMealType.setTag(getResources().getString(R.string.Buy_On_Board));
		}

		// Defaults to the first option, the No Preference entry when the server list was used.
		tvTravSplReq.setTag(vecSpecialRequest.get(0));
		tvTravSplReq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showSpecialRequest((TextView) v, false);
			}
		});
		// Both pickers write into the shared selectedDate and the activity-level tvDOB, which the
		// DOB click sets to the tapped cell just before showing a picker. They also set one shared
		// validity flag per type; each result is also kept in the tag of its own date field.
		final ChildDatePicker childDatePicker = new ChildDatePicker(this,
				new CustomDatePickerListener() {

					@Override
					public void daySelceted(int dayOfMonth, int monthOfYear,
							int year) {

						selectedDate.set(year, monthOfYear, dayOfMonth);

						// Only dates strictly before childStart or after childEnd fail, so both
						// bound days are accepted.
						if (selectedDate.before(childStart)
								|| selectedDate.after(childEnd)) {

							dobErrorChield = selectedPsgrType
									+ space
									+ getResources().getString(
											R.string.Child_DOB);

							isValidNewC = false;
						} else {
							isValidNewC = true;
						}
						// The per-cell tag keeps this cell's own result, which validateDetails1
						// checks even after the shared flag is reset by a later pick.
						TravellerInfo.this.tvDOB.setTag(isValidNewC);
						CalendarUtils.setDate(year, monthOfYear, dayOfMonth,
								TravellerInfo.this.tvDOB, "dd-MMM-yyyy");
					}
				});

		final InfantDatePicker infantDatePicker = new InfantDatePicker(this,
				new CustomDatePickerListener() {
					@Override
					public void daySelceted(int date, int month, int year) {

						selectedDate.set(year, month, date);

						// The range used depends on selectedPsgrType, which the DOB click sets
						// just before opening a picker.
						if (selectedPsgrType
								.equalsIgnoreCase(getResources().getString(
										R.string.Child))) {

							if (selectedDate.before(childStart)
									|| selectedDate.after(childEnd)) {

								dobErrorChield = selectedPsgrType
										+ space
										+ getResources().getString(
												R.string.Child_DOB);
								isValidNewC = false;
							} else {
								isValidNewC = true;
							}
							TravellerInfo.this.tvDOB.setTag(isValidNewC);

							CalendarUtils.setDate(year, month, date, TravellerInfo.this.tvDOB,
									"dd-MMM-yyyy");
						} else if (selectedPsgrType
								.equalsIgnoreCase(getResources().getString(
										R.string.Infant))) {

							// Infant range: a birth on infantStart or on infantEnd (the day before
							// departure) is accepted.
							if (selectedDate.before(infantStart)
									|| selectedDate.after(infantEnd)) {

								dobErrorInfant = selectedPsgrType
										+ space
										+ getResources().getString(
												R.string.Infant_DOB);
								isValidNewI = false;
							} else {
								isValidNewI = true;
							}
							TravellerInfo.this.tvDOB.setTag(isValidNewI);

							CalendarUtils.setDate(year, month, date, TravellerInfo.this.tvDOB,
									"dd-MMM-yyyy");
						}
					}
				});

		// The row tag carries the type so every entry point (row, date text, calendar icon) sets
		// selectedPsgrType the same way.
		llDOB.setTag(typeOfTraveller);
		llDOB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyPad(v);
				selectedPsgrType = v.getTag().toString();

				if (selectedPsgrType.equalsIgnoreCase(getResources().getString(
						R.string.Child))) {

					// The row's first child must be the date TextView; it becomes the target the
					// picker writes to.
					TravellerInfo.this.tvDOB = (TextView) ((LinearLayout) v).getChildAt(0);
					if (!((TextView) ((LinearLayout) v).getChildAt(0))
							.getText().toString().equalsIgnoreCase("")) {
						// Saved text has the form dd-MMM-yyyy, so splitting on "-" gives the day,
						// month name and year; getnumberFromMonth1 turns the month name into the
						// number the picker needs.
						String[] str = ((TextView) ((LinearLayout) v)
								.getChildAt(0)).getText().toString()
								.split("-");
						day = StringUtils.getInt(str[0]);
						month = CalendarUtils.getnumberFromMonth1(str[1]);
						year = StringUtils.getInt(str[2]);
						childDatePicker.show(year, month, day);
					} else {
						Calendar calendar = Calendar.getInstance();
						// With no date yet, the picker opens one day after the start of the child
						// range.
						year = childStart.get(Calendar.YEAR);
						month = childStart.get(Calendar.MONTH);
						day = childStart.get(Calendar.DAY_OF_MONTH);
						childDatePicker.show(year, month, day + 1);
					}
				} else if (selectedPsgrType.equalsIgnoreCase(getResources()
						.getString(R.string.Infant))) {

					TravellerInfo.this.tvDOB = (TextView) ((LinearLayout) v).getChildAt(0);
					if (!((TextView) ((LinearLayout) v).getChildAt(0))
							.getText().toString().equalsIgnoreCase("")) {
						String[] str = ((TextView) ((LinearLayout) v)
								.getChildAt(0)).getText().toString()
								.split("-");
						day = StringUtils.getInt(str[0]);
						month = CalendarUtils.getnumberFromMonth1(str[1]);
						year = StringUtils.getInt(str[2]);
						infantDatePicker.show(year, month, day);
					} else {
						Calendar calendar = Calendar.getInstance();
						// With no date yet, the picker opens one day after the start of the infant
						// range.
						year = infantStart.get(Calendar.YEAR);
						month = infantStart.get(Calendar.MONTH);
						day = infantStart.get(Calendar.DAY_OF_MONTH);
						infantDatePicker.show(year, month, day + 1);
					}

				}
			}
		});

		// The date text and the calendar icon both forward to the row's listener, so the type and
		// target are always set first.
		tvDOB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llDOB.performClick();
			}
		});

		ivCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llDOB.performClick();
			}
		});

		// Only the first adult cell is prefilled, and only when a logged-in user is present and
		// the travelling flag is set.
		if (type.equalsIgnoreCase(getResources().getString(R.string.Adult))
				&& AppConstants.getInstatnce().getAuthourisedUser() != null
				&& AppConstants.getInstatnce().getIsTravelling() && i == 0) {

			// On the fare-login path the data comes from the singleton's ProcessStep2OtherDO;
			// otherwise it comes from the logged-in user's details.
			if (AppConstants.getInstatnce().getfromFareLogin()) {

				processStep2OtherDO = AppConstants.getInstatnce()
						.getProcessStep2OtherDO();

				if (processStep2OtherDO != null) {
					// The title tag is set only when the saved title is one of the adult titles;
					// the text is set either way.
					int posi = AppConstants.getInstatnce()
							.getVecAdultTitles()
							.indexOf(processStep2OtherDO.title);

					if (posi >= 0
							&& posi < AppConstants.getInstatnce()
									.getVecAdultTitles().size()) {

						tvTitle.setTag(AppConstants.getInstatnce()
								.getVecAdultTitles().get(posi));
					}

					etTravFirstName.setText(processStep2OtherDO.firstName);
					etTravLastName.setText(processStep2OtherDO.lastName);
					etTravMiddleName.setText(processStep2OtherDO.middleName);

					tvTitle.setText(processStep2OtherDO.title);
					// The frequent-flyer number always comes from the logged-in user, even on the
					// fare-login path.
					etTravFreqFlyrNo.setText(AppConstants.getInstatnce()
							.getAuthourisedUser().jpNumber);

					// Moves each cursor to the end of the prefilled text.
					etTravFirstName.setSelection(etTravFirstName.getText()
							.length());
					etTravLastName.setSelection(etTravLastName.getText()
							.length());
					etTravFreqFlyrNo.setSelection(etTravFreqFlyrNo.getText()
							.length());

					// With no matching app airline, the airline field keeps its "-1" tag.
					if (airlineDO != null) {
						tvTravAirline.setText(airlineDO.airlineName);
						tvTravAirline.setTag(airlineDO);
					}

				}
			} else {

				// Prefill from the logged-in user's saved profile.
				UserDetailsDO userDetailsDo = AppConstants.getInstatnce()
						.getAuthourisedUser();
				int posi = AppConstants.getInstatnce().getVecAdultTitles()
						.indexOf(userDetailsDo.title);
				if (posi >= 0
						&& posi < AppConstants.getInstatnce()
								.getVecAdultTitles().size()) {
					tvTitle.setTag(AppConstants.getInstatnce()
							.getVecAdultTitles().get(posi));
				}

				etTravFirstName.setText(userDetailsDo.firstName);
				etTravLastName.setText(userDetailsDo.lastName);
				etTravMiddleName.setText(userDetailsDo.middleName);

				tvTitle.setText(userDetailsDo.title);
				etTravFreqFlyrNo.setText(userDetailsDo.jpNumber);

				etTravFirstName.setSelection(etTravFirstName.getText().length());
				etTravLastName.setSelection(etTravLastName.getText().length());
				etTravFreqFlyrNo.setSelection(etTravFreqFlyrNo.getText()
						.length());

				if (airlineDO != null) {
					tvTravAirline.setText(airlineDO.airlineName);
					tvTravAirline.setTag(airlineDO);
				}
			}
		}
		// Child and infant cells hide the frequent-flyer field, so on the very last cell the last
		// name turns into the keyboard's Done action. With 2 adults, 1 child and 1 infant the last
		// position is 3.
		if (etTravFreqFlyrNo.getVisibility() == View.GONE) {
			if (length == (AppConstants.getInstatnce().getNumberOfTravelAdults()
					+ AppConstants.getInstatnce().getNumberOfTravelChilds() + AppConstants
					.getInstatnce().getNumberOfTravelInfants() - 1)) {
				etTravLastName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
		}

		if (type.equalsIgnoreCase(getResources().getString(R.string.Adult))
				&& length == (AppConstants.getInstatnce().getNumberOfTravelAdults()
						+ AppConstants.getInstatnce().getNumberOfTravelChilds() + AppConstants
						.getInstatnce().getNumberOfTravelInfants() - 1)) {
			etTravFreqFlyrNo.setNextFocusDownId(EditorInfo.IME_ACTION_DONE);
		}
		llTravellerDetails.addView(llSingleTraveller, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Any type other than child or infant gets the adult title list.
	 */
	public void showTitleDialogue(TextView tv, String trvType) {

		if (!trvType.equalsIgnoreCase(getResources().getString(R.string.Child))
				&& !trvType.equalsIgnoreCase(getResources().getString(
						R.string.Infant))) {
			vecTitles = AppConstants.getInstatnce().getVecAdultTitles();
		} else {
			vecTitles = AppConstants.getInstatnce().getVecChildTitles();
		}
		selView = tv;
		showDropDownList(getResources().getString(R.string.Select_Title),
				tv.getTag(), vecTitles, false, false, true);

	}

	/**
	 * This method will validate all the mandatory fields
	 * 
	 * @return true, if all mandatory details are filled
	 */
	private boolean validateDetails1(boolean isValidDobI, boolean isValidDobC) {

		// Clears the singleton's APIS details every time validation runs.
		AppConstants.getInstatnce().setVecApisDetailsDO(null);
		Calendar childCal = Calendar.getInstance();
		Calendar infCal = Calendar.getInstance();

		childCal.add(Calendar.YEAR, -12);
		infCal.add(Calendar.YEAR, -2);

		boolean isValid = true;
		// The message starts with the PleaseEnter text, and each missing field appends "<label>
		// <field>" plus the comma separator; the tail is trimmed at the end when validation fails.
		strErrorMessage = getResources().getString(R.string.PleaseEnter) + empty;
		for (int i = 0; i < llTravellerDetails.getChildCount(); i++) {
			LinearLayout llChild = (LinearLayout) llTravellerDetails
					.getChildAt(i);

			// The cell tag is the traveller type string set when the cell was built.
			String tag = llChild.getTag().toString();

			TextView tvType = (TextView) llChild.findViewById(R.id.tvTravType);
			TextView tvTravTitle = (TextView) llChild
					.findViewById(R.id.tvTravTitle);
			EditText etTravFirstName = (EditText) llChild
					.findViewById(R.id.etTravFirstName);
			// the last-name field's id was replaced with the cell position
			EditText etTravLastName = (EditText) llChild
					.findViewById(i);

			TextView tvDOB = (TextView) llChild.findViewById(R.id.tvDOB);

			TextView tvTravGender = (TextView) llChild
					.findViewById(R.id.tvTravGender);

			EditText etTravDefncID = (EditText) llChild
					.findViewById(R.id.etTravDefncID);

			LinearLayout llTravDefnc = (LinearLayout) llChild
					.findViewById(R.id.llTrvDefncID);

			// A title is required for every traveller whose label does not contain the infant
			// string.
			if (!(tvType.getText().toString()
					.contains(getResources().getString(R.string.Infant)))
					&& tvTravTitle.getText().toString().equalsIgnoreCase("")) {
				isValid = false;
				strErrorMessage += tvType.getText().toString() + space
						+ getResources().getString(R.string.title) + comma;
			}
			if (etTravFirstName.getText().toString().equalsIgnoreCase("")) {
				isValid = false;
				strErrorMessage += tvType.getText().toString() + space
						+ getResources().getString(R.string.hint_first_name)
						+ comma;
			}
			if (etTravLastName.getText().toString().equalsIgnoreCase("")) {
				isValid = false;
				strErrorMessage += tvType.getText().toString() + space
						+ getResources().getString(R.string.hint_last_name)
						+ comma;
			}

			// Gender is required only while its row is visible, which selItem does for the Dr
			// title.
			if (((LinearLayout) tvTravGender.getParent()).getVisibility() == View.VISIBLE
					&& tvTravGender.getText().toString()
							.equalsIgnoreCase("")) {
				isValid = false;
				strErrorMessage += tvType.getText().toString() + space
						+ getResources().getString(R.string.Gender) + comma;

			}

			// A cell whose tag is FALSE from a bad pick clears the matching flag, even if a later
			// pick in another cell set the shared flag back to true. A cell never picked has a
			// null tag and leaves the flag alone.
			if (!tag.equalsIgnoreCase(getResources()
					.getString(R.string.Adult))) {
				if (tag.equalsIgnoreCase(getResources().getString(R.string.Child))
						&& Boolean.FALSE.equals(tvDOB.getTag())) {
					isValidDobC = false;
				} else if (tag.equalsIgnoreCase(getResources().getString(R.string.Infant))
						&& Boolean.FALSE.equals(tvDOB.getTag())) {
					isValidDobI = false;
				}
				if (tvDOB.getText().toString().equalsIgnoreCase("")) {
					isValid = false;
					strErrorMessage += tvType.getText().toString() + space
							+ getResources().getString(R.string.date_of_birth)
							+ comma;

				}
			}
			// The defence ID is required only where the row was shown.
			if (llTravDefnc.getVisibility() == View.VISIBLE) {
				if (etTravDefncID.getText().toString().equalsIgnoreCase("")) {
					isValid = false;
					strErrorMessage += tvType.getText().toString() + space
							+ getResources().getString(R.string.DefenseID)
							+ comma;
				}
			}

		}

		// Compares each non-empty frequent-flyer number with every other cell's, ignoring case.
		// The first duplicate replaces the whole message; break leaves the inner loop and the
		// isValid check leaves the outer one.
		if (isValid) {
			for (int i = 0; i < llTravellerDetails.getChildCount(); i++) {
				LinearLayout llChild = (LinearLayout) llTravellerDetails
						.getChildAt(i);

				EditText etTravFreqFlyrNo = (EditText) llChild
						.findViewById(R.id.etTravFreqFlyrNo);
				if (etTravFreqFlyrNo != null) {
					if (!etTravFreqFlyrNo.getText().toString()
							.equals("")) {
						for (int j = 0; j < llTravellerDetails.getChildCount(); j++) {
							if (i != j) {
								LinearLayout llChild1 = (LinearLayout) llTravellerDetails
										.getChildAt(j);

								EditText etTravFreqFlyrNo1 = (EditText) llChild1
										.findViewById(R.id.etTravFreqFlyrNo);
								if (etTravFreqFlyrNo1 != null
										&& !etTravFreqFlyrNo1.getText()
												.toString().equals("")) {
									if (etTravFreqFlyrNo1
											.getText()
											.toString()
											.equalsIgnoreCase(
													etTravFreqFlyrNo.getText()
															.toString())) {
										strErrorMessage = "Passengers should have different Frequent Flyer Number.";
										isValid = false;
										break;
									}
								}
							}

						}
					}
				}
				if (!isValid) {
					break;
				}
			}
		}

		// Same pairwise duplicate check as above, for defence IDs.
		if (isValid) {
			for (int i = 0; i < llTravellerDetails.getChildCount(); i++) {
				LinearLayout llChild = (LinearLayout) llTravellerDetails
						.getChildAt(i);

				EditText etTravDefncID = (EditText) llChild
						.findViewById(R.id.etTravDefncID);
				if (etTravDefncID != null) {
					if (!etTravDefncID.getText().toString().equals(
							"")) {
						for (int j = 0; j < llTravellerDetails.getChildCount(); j++) {
							if (i != j) {
								LinearLayout llChild1 = (LinearLayout) llTravellerDetails
										.getChildAt(j);

								EditText etTravDefncID1 = (EditText) llChild1
										.findViewById(R.id.etTravDefncID);
								if (etTravDefncID1 != null
										&& !etTravDefncID1.getText()
												.toString().equals("")) {
									if (etTravDefncID1
											.getText()
											.toString()
											.equalsIgnoreCase(
													etTravDefncID.getText()
															.toString())) {
										strErrorMessage = "Passengers should have different Defense ID.";
										isValid = false;
										break;
									}
								}
							}

						}
					}
				}
				if (!isValid) {
					break;
				}
			}
		}

		// Date-of-birth errors count only after every other check has passed, and they replace the
		// message. When both flags are false the child message wins, because isValid is already
		// false before the infant check.
		if (isValid && !isValidDobC) {
			strErrorMessage = "";
			isValid = false;
			strErrorMessage += dobErrorChield;
		}

		if (isValid && !isValidDobI) {
			strErrorMessage = "";
			isValid = false;
			strErrorMessage += dobErrorInfant;
		}

		// Rebuilds the singleton's passenger list from scratch, one PassengerDO per cell in
		// display order.
		if (isValid) {
			AppConstants.getInstatnce().setVecPassengers(
					new Vector<PassengerDO>());
			for (int i = 0; i < llTravellerDetails.getChildCount(); i++) {
				PassengerDO passengerDO = new PassengerDO();
				LinearLayout llChild = (LinearLayout) llTravellerDetails
						.getChildAt(i);

				String tag = llChild.getTag().toString();
				if (llJetMeals.getChildCount() > 0) {
					passengerDO.mealCost = tvJMPrice.getText().toString();
				}
				TextView tvTravTitle = (TextView) llChild
						.findViewById(R.id.tvTravTitle);
				EditText etTravFirstName = (EditText) llChild
						.findViewById(R.id.etTravFirstName);
				EditText etTravMiddle = (EditText) llChild
						.findViewById(R.id.etTravMiddle);
				// Found by the cell index, which equals the position given to the last-name field
				// when the cell was built.
				EditText etTravLastName = (EditText) llChild
						.findViewById(i);

				TextView tvDOB = (TextView) llChild.findViewById(R.id.tvDOB);

				TextView tvMealType = (TextView) llChild
						.findViewById(R.id.tvMealType);
				TextView tvTravSplReq = (TextView) llChild
						.findViewById(R.id.tvTravSplReq);
				EditText etTravFreqFlyrNo = (EditText) llChild
						.findViewById(R.id.etTravFreqFlyrNo);

				TextView tvTravAirline = (TextView) llChild
						.findViewById(R.id.tvTravAirline);
				TextView tvTravGender = (TextView) llChild
						.findViewById(R.id.tvTravGender);

				EditText etTravDefncID = (EditText) llChild
						.findViewById(R.id.etTravDefncID);

				LinearLayout llTravDefnc = (LinearLayout) llChild
						.findViewById(R.id.llTrvDefncID);

				passengerDO.title = tvTravTitle.getText().toString();
				passengerDO.firstName = etTravFirstName.getText().toString()
						.trim();
				passengerDO.middleName = etTravMiddle.getText().toString()
						.trim();
				passengerDO.lastName = etTravLastName.getText().toString()
						.trim();

				if (!tag.equalsIgnoreCase(getResources().getString(
						R.string.Adult))) {
					// For children and infants the shown dd-MMM-yyyy date is turned into
					// yyyy-MM-dd, and the shown text is kept in dobForValidtn.
					passengerDO.dob = CalendarUtils.parseDate("dd-MMM-yyyy", "yyyy-MM-dd", tvDOB.getText().toString());
					passengerDO.dobForValidtn = tvDOB.getText().toString();
				}

				// Meal code and name are set only when the tag is a picked SpecialMealDO; a String
				// tag or no tag leaves them unset.
				if (tvMealType.getTag() != null) {

					if (tvMealType.getTag() instanceof SpecialMealDO) {
						passengerDO.mealCode = ((SpecialMealDO) tvMealType
								.getTag()).code;
						passengerDO.mealName = ((SpecialMealDO) tvMealType.getTag()).shortDescription;
					}
				}

				// Every cell starts with a SpecialRequestDO tag, so description and code are set
				// from the option chosen, or from the default.
				if (tvTravSplReq.getTag() != null) {
					SpecialRequestDO requestDO = (SpecialRequestDO) tvTravSplReq
							.getTag();
					passengerDO.splRequest = requestDO.description;
					passengerDO.SSRCode = requestDO.code;
				}

				// No Preference text gives an empty airline code. Otherwise the code comes from an
				// AirlineDO tag, and a "-1" tag (never picked) leaves airCode unset.
				passengerDO.airLine = tvTravAirline.getText().toString();
				if (tvTravAirline.getTag() != null) {
					if (passengerDO.airLine.equalsIgnoreCase("No Preference")) {
						passengerDO.airCode = "";
					}else{
						if(tvTravAirline.getTag() instanceof AirlineDO || !((String)tvTravAirline.getTag()).equals("-1")){
							passengerDO.airCode = ((AirlineDO) tvTravAirline.getTag()).airlineCode;
						}
					}
				}

				passengerDO.freqFlyerNumber = etTravFreqFlyrNo.getText()
						.toString();

				if (llTravDefnc.getVisibility() == View.VISIBLE) {
					passengerDO.defenseID = etTravDefncID.getText().toString();
				}
				// Visible gender row: text equal to Male, ignoring case, gives M; any other text
				// gives F.
				if (((LinearLayout) tvTravGender.getParent()).getVisibility() == View.VISIBLE) {
						if((tvTravGender.getText().toString().equalsIgnoreCase("Male"))){
							passengerDO.gender = "M";
						}else{
							passengerDO.gender = "F";
						}
				} else if (((LinearLayout) tvTravGender.getParent()).getVisibility() == View.GONE) {

					// gender selection is hidden, so derive it from the title
					if ((tvTravTitle.getText().toString().equalsIgnoreCase("Mr")) ||
							(tvTravTitle.getText().toString().equalsIgnoreCase("Mstr"))) {
						passengerDO.gender = "M";
					} else {
						passengerDO.gender = "F";
					}
				}
				// The type string from the cell tag is sent as the passenger type.
				passengerDO.passengerType = tag;

				AppConstants.getInstatnce().getVecPassengers().add(passengerDO);
			}
		} else {
			// When the message's last "-" is its second-to-last character, the last two characters
			// are dropped, removing the trailing separator.
			if (strErrorMessage.lastIndexOf("-") == (strErrorMessage.length() - 2)) {
				strErrorMessage = strErrorMessage.substring(0,
						strErrorMessage.length() - 2);
			}
		}
		return isValid;
	}

	/**
	 * Fetches the meal notes ahead of time so that a later tap on the info icon can show them
	 * without waiting.
	 */
	@Override
	public void loadData() {

		getInfoNotes(TravellerInfo.this, TravellerInfo.this,
				WSMethods.WS_INFO_MEAL_NOTES, AppConstants.MEAL_NOTES,
				getResources().getString(R.string.MealNotes), null, true, false);
	}

	@Override
	public void dataRetreived(BLData data) {

		hideLoader();
		if (data.method == BLMethods.BL_INFO_MEAL_NOTES) {
			// A tap made before the notes arrived shows them now; otherwise they are only cached
			// for the next tap.
			if (infoMealNotes.equalsIgnoreCase("") && isInfoMealNotesClicked) {
				infoMealNotes = (String) data.data;
				showDialog(this,
						getResources().getString(R.string.MealNotes),
						(String) data.data);
			} else {
				infoMealNotes = (String) data.data;
			}
		}
		// The corporate-code popup is anchored on viewInfo, the info view tapped last.
		if(data.method == BLMethods.BL_INFO_CORPORATION_CODE){
			showInfoPopUpTop(viewInfo, (String) data.data, getResources().getString(R.string.CorporateCode), 0,0, 5, false);
		}
	}

	@Override
	public void dataRetreivalFailed(BLError error) {
		// The loader is hidden only for these two methods.
		if (error.method == BLMethods.BL_INFO_CORPORATION_CODE) {
			hideLoader();
			showDialog(this, getResources().getString(R.string.Error),
					(String) error.error);
		} else if (error.method == BLMethods.BL_INFO_MEAL_NOTES) {
			hideLoader();
			// A failed meal-notes fetch shows an error only if the user asked for the notes; the
			// background fetch fails silently.
			if (isInfoMealNotesClicked) {
				showDialog(this, getResources().getString(R.string.Error),
						(String) error.error);
			}
		}
		// Every failure except the error-log insert itself is reported, so a failed log insert
		// does not start another one.
		if (error.method != BLMethods.BL_INSERT_ERROR_LOG)
			insertErrorMsgs(this, this, AppConstants.OBE, getResources()
					.getString(R.string.traveler_details), error);
	}

	/**
	 * The list height is 80% of the device height; the label passed becomes the type that selItem
	 * checks.
	 */
	public void showAirlines(TextView tv) {

		showListItems(AppConstants.getInstatnce().getVecAirlines(), tv,
				getResources().getString(R.string.FrequentFlyerAirline_),
				(int) (0.8 * device_hieght), true, true);
	}

	private void showListItems(Object vector, TextView tv, String type,
			int height, boolean isCloseShown, boolean isSearch) {
		// A null list opens nothing and leaves selView and type unchanged.
		if (vector == null) {
			return;
		} else {
			// selItem reads both type and selView once the user picks an item.
			this.type = type;
			selView = (TextView) tv;
			showDropDownList("Select " + type, tv.getTag(), (Vector) vector, false,
					false, true);
		}
	}

	public void showSpecialRequest(TextView tv) {

		selView = (TextView) tv;
		showDropDownList(
				getResources().getString(R.string.Select_Special_Request),
				tv.getTag(), vecSpecialRequest, false, false, true);
	}

	/**
	 * Each cell's special-request field uses this version, passing the search flag through.
	 */
	public void showSpecialRequest(TextView tv, boolean showSearch) {
		selView = (TextView) tv;
		showDropDownList(
				getResources().getString(R.string.Select_Special_Request),
				tv.getTag(), vecSpecialRequest, showSearch, true, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// An expired session stops the base activity's timer task.
		if(AppConstants.getInstatnce().getIsSessionExpired()){
			cancelTimerTask();
		}

        // Result code 1000 is passed back and this screen finishes, so the caller can close in
        // turn.
        if(resultCode == 1000){
            setResult(resultCode);
            finish();
        }

	}

	/**
	 * Builds the platform date dialog from the current year, month and day fields.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// An in-range pick is written to tvDOB; a date out of range shows the child or infant
			// DOB error and leaves the field as it was.
			selectedDate.set(year, monthOfYear, dayOfMonth);
			if (selectedPsgrType.equalsIgnoreCase(getResources().getString(
					R.string.Child))) {
				if (selectedDate.after(childCalendar)
						&& selectedDate.before(infantCalendar)) {
					CalendarUtils.setDate(year, monthOfYear, dayOfMonth,
							tvDOB, "dd-MMM-yyyy");
				} else {
					showDialog(TravellerInfo.this,
							getResources().getString(R.string.Error),
							selectedPsgrType + space
									+ getResources().getString(R.string.Child_DOB));
				}
			} else if (selectedPsgrType.equalsIgnoreCase(getResources()
					.getString(R.string.Infant))) {
				if (selectedDate.after(infantCalendar)
						&& selectedDate.before(currentCalendar)) {
					CalendarUtils.setDate(year, monthOfYear, dayOfMonth,
							tvDOB, "dd-MMM-yyyy");
				} else {
					showDialog(TravellerInfo.this,
							getResources().getString(R.string.Error),
							selectedPsgrType + space
									+ getResources().getString(R.string.Infant_DOB));
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:

			// Reopens the dialog on the date already shown, parsed from dd-MMM-yyyy with
			// getnumberFromShortMonth for the month name.
			if (!tvDOB.getText().toString().equalsIgnoreCase("")) {
				String[] str = tvDOB.getText().toString().split("-");
				day = StringUtils.getInt(str[0]);
				month = CalendarUtils.getnumberFromShortMonth(str[1]);
				year = StringUtils.getInt(str[2]);

				((DatePickerDialog) dialog).updateDate(year, month, day);
			} else {
				// With no date yet, the dialog opens on the child or infant default calendar.
				if (selectedPsgrType.equalsIgnoreCase(getResources().getString(
						R.string.Child))) {

					((DatePickerDialog) dialog).updateDate(
							childCalendar.get(Calendar.YEAR),
							childCalendar.get(Calendar.MONTH),
							childCalendar.get(Calendar.DAY_OF_MONTH));

				} else {

					((DatePickerDialog) dialog).updateDate(
							infantCalendar.get(Calendar.YEAR),
							infantCalendar.get(Calendar.MONTH),
							infantCalendar.get(Calendar.DAY_OF_MONTH));

				}

			}
			break;
		}

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Clearing this lets the timer receiver show its dialog again.
		isOnPause = false;
		IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_TIMER);
        // Registers the receiver only on the first resume; onDestroy unregisters it.
        if (!isTimerReceiverRegistered) {
            registerReceiver(TravelerInfoTimerReceiver, filter);
            isTimerReceiverRegistered = true;
        }
		
		if(llMain.isDrawerOpen(listview)){
			ivJetLogo.setVisibility(View.GONE);
			ivJetIcon.setVisibility(View.GONE);
		}else{
			ivJetLogo.setVisibility(View.GONE);
			ivJetIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void selItem(Object selObj) {
		super.selItem(selObj);
		switch (selView.getId()) {
		case R.id.tvTravTitle:
			LinearLayout llGender = (LinearLayout) ((LinearLayout) selView
					.getParent()).getTag();
			String obj =  (String) selObj;
			selView.setTag(obj);
			((TextView) selView).setText(obj);
			
			// Only the Dr title shows the gender row; for other titles the passenger builder
			// derives gender from the title.
			if (obj.equalsIgnoreCase("Dr")) {
				llGender.setVisibility(View.VISIBLE);
			} else {
				llGender.setVisibility(View.GONE);
			}
			break;
		// Airline and meal fields share this branch; type, set by showListItems, decides which
		// class the picked object is cast to and is stored as the tag.
		case R.id.tvTravAirline:
		case R.id.tvMealType:
			if (type.equalsIgnoreCase("Airline")) {
				AirlineDO object = (AirlineDO) selObj;
				((TextView) selView).setText(object.airlineName);
				selView.setTag(object);
			} else if (type.equalsIgnoreCase(getResources().getString(
					R.string.Meal))) {
				SpecialMealDO object = (SpecialMealDO) selObj;
				((TextView) selView).setText(object.shortDescription);
				selView.setTag(object);
			} else if (type.equalsIgnoreCase(getResources().getString(
					R.string.FreeMeal))) {
				SpecialMealDO object = (SpecialMealDO) selObj;
				((TextView) selView).setText(object.shortDescription);
				selView.setTag(object);
			}
			break;
		// Gender stores the chosen string as both tag and text.
		case R.id.tvTravGender:
			obj =  (String) selObj;
			selView.setTag(obj);
			((TextView) selView).setText(obj);
			break;
		// The whole SpecialRequestDO is kept as the tag so the passenger builder can read its code
		// and description.
		case R.id.tvTravSplReq:

			SpecialRequestDO obj1 = (SpecialRequestDO) selObj;
			selView.setTag(obj1);
			((TextView) selView).setText(obj1.description);
			break;
		}

	}
	
	/**
	 * Set when the user taps meal info before the notes are cached; dataRetreived then shows the
	 * notes instead of only caching them.
	 */
	private boolean isInfoMealNotesClicked = false;
	/**
	 * Cached meal-notes text; empty means not fetched yet.
	 */
	private String infoMealNotes = "";
	/**
	 * Handles the timer broadcast: it sets the IS_TIMER preference to true, reads the message and
	 * action, and shows an error dialog only while the screen is in front.
	 */
	private BroadcastReceiver TravelerInfoTimerReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	KeyValue keyValue = new KeyValue(SharedPreferenceStrings.IS_TIMER, "true");
			SharedPrefUtils.setValue(TravellerInfo.this, SharedPreferenceStrings.APP_PREFERENCES, keyValue);
	    	 msg = intent.getExtras().getString("Message");
			 action = intent.getExtras().getInt("action");
			 boolean isCancelable = true;
			 // A non-zero action makes the dialog non-cancelable, so the user must press its
			 // button.
			 if(action != 0){
				 isCancelable = false;
			 }
	    	if(!isOnPause){
		    	showDialog(TravellerInfo.this, getResources().getString(R.string.Error), msg, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pressing the button sets IS_TIMER back to false; with a non-zero action
						// it also sends the book-flight broadcast.
						KeyValue keyValue = new KeyValue(SharedPreferenceStrings.IS_TIMER, "false");
						SharedPrefUtils.setValue(TravellerInfo.this, SharedPreferenceStrings.APP_PREFERENCES, keyValue);
						if(action != 0){
							Intent intentBrObj = new Intent();
					        intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
					        sendBroadcast(intentBrObj);
						}
					}
				}, isCancelable);
	    	}
	    }
	};
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // Pairs with the one registration made in onResume.
	    unregisterReceiver(TravelerInfoTimerReceiver);
	}

	@Override
	protected void onPause()
	{
	    super.onPause();
	    // Marks the screen as not in front so the timer receiver shows no dialog; onResume clears
	    // it.
	    isOnPause = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Also marks the screen as not in front when it stops.
		isOnPause = true;
	}


}
