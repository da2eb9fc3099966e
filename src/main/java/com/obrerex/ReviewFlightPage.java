/*
 * Shows the fare breakdown screen for the chosen flights before the traveller-details step, and
 * fills a shared fare-totals object that later booking steps read. initialize resets those totals
 * on the AppConstants singleton, reads the intent extras and joins the booking classes and
 * redemption miles. loadData then starts a settings request and a step-3 display request through
 * business-layer objects. Results come back through dataRetreived and dataRetreivalFailed, while
 * serviceCount tracks the counted requests still pending so the loader is hidden only when none
 * remain. On a successful display result, setValues sorts each passenger type's base fare and tax
 * codes into per-type fares and tax buckets, and dataRetreived renders them. A menu popup, a timer
 * broadcast receiver and the back key each start further requests or dialogs.
 */
package com.obrerex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.controls.CustomCheckBoxNew;
import com.obrerex.controls.CustomDialogFragment;
import com.obrerex.dataobjects.AirlineDO;
import com.obrerex.dataobjects.BaggageAllowanceDO;
import com.obrerex.dataobjects.DOTBaggageAllowanceDO;
import com.obrerex.dataobjects.FareDetailsDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.NameValDO;
import com.obrerex.dataobjects.PassengerFareDO;
import com.obrerex.dataobjects.ProcessStep2OtherDO;
import com.obrerex.dataobjects.SettingsDO;
import com.obrerex.dataobjects.TaxesDO;
import com.obrerex.dataobjects.TotalFareDetails;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.ClickFy;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;
import com.obrerex.webaccess.WSMethods;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Implements DataListener so that the business-layer objects created in this class with "this" as
 * listener report back through dataRetreived and dataRetreivalFailed.
 */
public class ReviewFlightPage extends BaseActivity implements DataListener
{
	/**
	 * Row containers that dataRetreived and getFeeTaxes show or hide depending on whether the
	 * matching total is non-zero or the currency is CAD.
	 */
	private LinearLayout llReviewFlightBody, llTravalerFareDetails, llSerciveOBTax, llInfoTraveler, lltaxesFeesMain,
	llFeeTaxesCanada, llCanadaYRF, llCanadaYRI, llCanadaYQ, llFeeTaxes, llSerciveOPTax, llCuteFee, llNonRefndFee,
	llServiceTaxJnTitle, llServiceTaxJnValue, llReviewFlight, llTravelInsurance,
	llTravelling, llCheckTravelling;
	/**
	 * Value and title labels for the fare rows; titles are replaced with names from getTaxName
	 * only when that lookup returns a non-empty string.
	 */
	private TextView tvPassengerServiceFee,
	tvUserDevelopmentFeeTitle, tvUserDevelopmentFee, tvServiceTaxJNTitle, tvServiceTaxJN, tvOPTaxes,
	tvOPTaxesTitle, tvCuteFee, tvCuteFeeTitle, tvPassengerServiceFeeTitle, tvNonRefundableFeeTitle, tvNonRefundblFee,
	tvServiceOBTax, tvServiceOBTaxTitle, tvOtherExtraCharges, tvTotalTripCost, tvLessDiscount,
	tvTotalDiscountedTripCost, tvTravelInsurance, tvBookingClass,tvJPMiles_per_member,tvbaggage_info, tvbaseFareText,
	tvConvenienceDts, tvCanadaYQName, tvCanadaYRFFare, tvCanadaYRFName, tvCanadaYRIName, tvCanadaYRIFare, tvCanadaYQFare;
	private Button btnContinue, btnLogin, btnContinueGuest;
	/**
	 * Read from the launching intent and forwarded unchanged to the traveller-info screen.
	 */
	private boolean  IndianArmedForces;
	/**
	 * Comma-separated booking designator codes of all selected flights, built in initialize and
	 * passed to the baggage-allowance request.
	 */
	private String bookingClasses;
	private ImageView ivInfoTraveler;
	/**
	 * Copy of the first passenger fare's tax list, made by getTaxcodesAndNames; getTaxName and
	 * getBaseFareNames read it to label tax rows.
	 */
	private Vector<TaxesDO> vecTaxes;
	/**
	 * isOnPause stops the timer receiver from showing dialogs while the screen is not in the
	 * foreground; isTimerReceiverRegistered keeps onResume from registering the receiver twice.
	 */
	private boolean isOnPause = false, isBaggageAllowanceApplicable, isTimerReceiverRegistered = false;
	/**
	 * One of "OneWay", "Return" or "MultiDestinations", derived from the singleton's journey type
	 * in loadData.
	 */
	private String journeyType;
	/**
	 * Insurance amount from the intent; it is added to both the gross total and the discounted
	 * trip cost in setValues, and a value of 0 hides the insurance row.
	 */
	private float totalInsurance;
	/**
	 * Traveller details passed to and returned from the traveller-info screen, replaced when that
	 * screen returns result code 100.
	 */
	private ProcessStep2OtherDO objProcessStep2Other;
	private CustomDialogFragment customDialog;
	/**
	 * Anchor view for the traveller-info popup; it is null until the info icon is tapped, and both
	 * the popup and its error dialog are shown only when it is set.
	 */
	private View viewInfo;
	/**
	 * serviceCount is raised when a counted request starts and lowered in either callback; the
	 * loader is hidden when it returns to zero. milesForRedemption is the sum over all selected
	 * flights.
	 */
	private int serviceCount = 0, milesForRedemption;
	private String strFareRules = "";
	private CustomCheckBoxNew ccbTravelling;

	enum CabinClasses
	{
		ECONOMY, PREMIERE, FIRST
	}

	/**
	 * Runs before loadData. The fare totals live on the shared singleton and setValues adds into
	 * them with +=, so they are zeroed here to keep a previous visit's amounts out of the sums;
	 * totalDiscountAmount and totalDiscountedTripCost are assigned outright later, so they are not
	 * reset.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initialize()
	{
		// Creates the totals object on the first visit so that the field resets below do not hit a
		// null reference.
		if(AppConstants.getInstatnce().getTotalFareDetails()==null){
			AppConstants.getInstatnce().setTotalFareDetails(new TotalFareDetails());
		}
		AppConstants.getInstatnce().getTotalFareDetails().bookingFee=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().extraService_Tax=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalBasicFare=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalGrossFare=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalService_IN_Tax=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalService_OB_Tax=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalService_OP_Tax=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalService_WO_Tax=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().totalCuteFee_YRF_Tax=0.0f;
		AppConstants.getInstatnce().getTotalFareDetails().discount=0.0f;
		
		// The screen's layout is inflated into the base activity's llBody; initializeControls
		// looks up every child view from this root, so this must come first.
		llReviewFlight = (LinearLayout) inflater.inflate(R.layout.reviewflight, null);
		btnOnClick.setVisibility(View.GONE);
		llBody.addView(llReviewFlight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		tvTitleNew.setText(getResources().getString(R.string.fair_details));
		logger.logEvent(getResources().getString(R.string.fair_details));
		initializeControls();
		// The fare body stays hidden until the step-3 display result arrives and makes it visible
		// in dataRetreived.
		llReviewFlightBody.setVisibility(View.GONE);
		// The right-hand header button opens the review menu; taps on its surrounding llRight
		// container are forwarded to it with performClick.
		btnRight.setVisibility(View.VISIBLE);
		llRight.setVisibility(View.VISIBLE);
		btnRight.setClickable(false);
		btnLeft.setBackgroundResource(R.drawable.base_back_click);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft1.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);
		// The header back button takes the same path as the hardware back key, which sends the
		// step-3 ignore request instead of finishing at once.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		llRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRight.performClick();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
		
		// Starts with "travelling" unset; onResume binds the checkbox to this singleton flag for
		// logged-in users and clears it again for guests.
		AppConstants.getInstatnce().setIsTravelling(false);
		// Requires the activity to be started with extras; getExtras() returning null would make
		// each of these reads fail.
		IndianArmedForces = getIntent().getExtras().getBoolean("IndianArmedForces");
		isBaggageAllowanceApplicable = getIntent().getExtras().getBoolean("isBaggageAllowanceApplicable");
		// The insurance choice is stored on the shared totals object rather than on this activity.
		AppConstants.getInstatnce().getTotalFareDetails().isInsuranceRequired = getIntent().getExtras().getBoolean("isJetInsurance");
		objProcessStep2Other = (ProcessStep2OtherDO) getIntent().getExtras().getSerializable("TravellerDetail");
		totalInsurance = getIntent().getExtras().getFloat("totalInsurance");
		// Without a baggage allowance the baggage info text is hidden here, and the baggage item
		// in the menu popup is hidden as well.
		if(!isBaggageAllowanceApplicable){
			tvbaggage_info.setVisibility(View.GONE);
		}
		if(totalInsurance==0.0f){
			llTravelInsurance.setVisibility(View.GONE);
		}
		// Joins the first price entry's booking designator of each flight and sums its redemption
		// miles. For two flights with codes "Y" and "K" the result is "Y, K". Each flight must
		// have at least one price entry.
		if(AppConstants.getInstatnce().getVecTravellerFlightDetails()!=null){
			for (int i = 0; i < AppConstants.getInstatnce().getVecTravellerFlightDetails().size(); i++) 
			{
				if(bookingClasses==null){
					bookingClasses = AppConstants.getInstatnce().getVecTravellerFlightDetails().get(i).vecPrice.get(0).resBookDesigCode;
				}
				else{
					bookingClasses = bookingClasses+ ","+ AppConstants.getInstatnce().getVecTravellerFlightDetails().get(i).vecPrice.get(0).resBookDesigCode;
				}
				bookingClasses = bookingClasses.replace(",", ", ");
				milesForRedemption+=AppConstants.getInstatnce().getVecTravellerFlightDetails().get(i).vecPrice.get(0).milesForRedemption;
			}
		}

		tvBookingClass.setText(bookingClasses);
		tvJPMiles_per_member.setText(String.valueOf(milesForRedemption));
		// Clears any earlier traveller rows so that the rows added by setTravellerView in
		// dataRetreived are the only ones shown.
		llTravalerFareDetails.removeAllViews();
		vecTaxes = new Vector<TaxesDO>();
		// Opens the traveller-info screen for a result with request code 0; onActivityResult then
		// handles result code 1000, which closes this screen, and 100, which updates the traveller
		// details.
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redirect to Traveller info
				Intent intent = new Intent(ReviewFlightPage.this, TravellerInfo.class);
				// The travelling flag is read at click time, so it reflects the checkbox state
				// bound in onResume.
				intent.putExtra("IndianArmedForces", IndianArmedForces);
				intent.putExtra("isTravelling", AppConstants.getInstatnce().getIsTravelling());
				intent.putExtra("TravellerDetail", objProcessStep2Other);
				intent.putExtra("ActivityName", "FareDetails");
				intent.putExtra("isBaggageAllowanceApplicable", isBaggageAllowanceApplicable);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
			}
		});
		// Guest continuation follows the same path as the regular continue button.
		btnContinueGuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnContinue.performClick();
			}
		});
		// When user clicks on login button
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ivInfoTraveler.setTag(true);
		// Keeps the tapped view as the popup anchor and asks for the traveller info notes; the
		// text comes back as BL_INFO_TRAVELLING in dataRetreived. This request does not change
		// serviceCount.
		ivInfoTraveler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewInfo = v;
				getInfoNotes(ReviewFlightPage.this, ReviewFlightPage.this, WSMethods.WS_INFO_TRAVELLING, AppConstants.OBE, getResources().getString(R.string.traveller_info), v, false);
			}
		});
		// Fires the info icon on ACTION_DOWN only and returns true, so this row consumes every
		// touch event and a single press opens the info once.
		llInfoTraveler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ivInfoTraveler.performClick();
				}
				return true;
			}
		});
		// Tapping anywhere on the travelling row toggles the checkbox, whose listener is attached
		// in onResume.
		llCheckTravelling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ccbTravelling.performClick();
			}
		});

	}

	/**
	 * Binds every view field from llReviewFlight; it must run after the layout is inflated in
	 * initialize and before any of these fields is used.
	 */
	private void initializeControls() {
		llTravalerFareDetails = (LinearLayout) llReviewFlight.findViewById(R.id.llTravalerFareDetails);
		llTravelInsurance = (LinearLayout) llReviewFlight.findViewById(R.id.llTravelInsurance);
		llTravelling = (LinearLayout) llReviewFlight.findViewById(R.id.llTravelling);
		llSerciveOBTax = (LinearLayout) llReviewFlight.findViewById(R.id.llSerciveOBTax);
		llInfoTraveler = (LinearLayout) llReviewFlight.findViewById(R.id.llInfoTraveler);
		llNonRefndFee = (LinearLayout) llReviewFlight.findViewById(R.id.llNonRefndFee);
		llServiceTaxJnTitle = (LinearLayout) llReviewFlight.findViewById(R.id.llServiceTaxJnTitle);
		llServiceTaxJnValue = (LinearLayout) llReviewFlight.findViewById(R.id.llServiceTaxJnValue);
		llSerciveOPTax = (LinearLayout) llReviewFlight.findViewById(R.id.llSerciveOPTax);
		llCuteFee = (LinearLayout) llReviewFlight.findViewById(R.id.llCuteFee);
		llReviewFlightBody = (LinearLayout) llReviewFlight.findViewById(R.id.llReviewFlightBody);
		llFeeTaxes = (LinearLayout) llReviewFlight.findViewById(R.id.llFeeTaxes);
		llFeeTaxesCanada = (LinearLayout) llReviewFlight.findViewById(R.id.llFeeTaxesCanada);
		lltaxesFeesMain = (LinearLayout) llReviewFlight.findViewById(R.id.lltaxesFeesMain);
		llCanadaYRF = (LinearLayout) llReviewFlight.findViewById(R.id.llCanadaYRF);
		llCanadaYRI = (LinearLayout) llReviewFlight.findViewById(R.id.llCanadaYRI);
		llCanadaYQ = (LinearLayout) llReviewFlight.findViewById(R.id.llCanadaYQ);
		btnLogin = (Button) llReviewFlight.findViewById(R.id.btnOrSignin);
		btnContinue = (Button) llReviewFlight.findViewById(R.id.btnContinue);
		btnContinueGuest = (Button) llReviewFlight.findViewById(R.id.btnContinueGuest);
		tvPassengerServiceFee = (TextView) llReviewFlight.findViewById(R.id.tvPassengerServiceFee);
		tvServiceTaxJN = (TextView) llReviewFlight.findViewById(R.id.tvServiceTaxJN);
		tvUserDevelopmentFee = (TextView) llReviewFlight.findViewById(R.id.tvUserDevelopmentFee);
		tvOtherExtraCharges = (TextView) llReviewFlight.findViewById(R.id.tvOtherExtraCharges);
		tvTotalTripCost = (TextView) llReviewFlight.findViewById(R.id.tvTotalTripCost);
		tvLessDiscount = (TextView) llReviewFlight.findViewById(R.id.tvLessDiscount);
		tvTotalDiscountedTripCost = (TextView) llReviewFlight.findViewById(R.id.tvTotalDiscountedTripCost);
		tvTravelInsurance = (TextView) llReviewFlight.findViewById(R.id.tvTravelInsurance);
		tvBookingClass = (TextView) llReviewFlight.findViewById(R.id.tvBookking_Class);
		tvJPMiles_per_member = (TextView) llReviewFlight.findViewById(R.id.tvJPMiles_per_member);
		tvServiceOBTax = (TextView) llReviewFlight.findViewById(R.id.tvServiceOBTax);		
		tvCuteFee = (TextView) llReviewFlight.findViewById(R.id.tvCuteFee);
		tvNonRefundblFee = (TextView) llReviewFlight.findViewById(R.id.tvNonRefundableFee);
		tvbaggage_info = (TextView) llReviewFlight.findViewById(R.id.tvbaggage_info);
		tvConvenienceDts = (TextView) llReviewFlight.findViewById(R.id.tvConvenienceDts);
		tvOPTaxes = (TextView) llReviewFlight.findViewById(R.id.tvOPTaxes);
		tvServiceTaxJNTitle = (TextView) llReviewFlight.findViewById(R.id.tvServiceTaxJNTitle);
		tvCuteFeeTitle = (TextView) llReviewFlight.findViewById(R.id.tvCuteFeeTitle);
		tvPassengerServiceFeeTitle = (TextView) llReviewFlight.findViewById(R.id.tvPassengerServiceFeeTitle);
		tvUserDevelopmentFeeTitle = (TextView) llReviewFlight.findViewById(R.id.tvUserDevelopmentFeeTitle);
		tvNonRefundableFeeTitle = (TextView) llReviewFlight.findViewById(R.id.tvNonRefundableFeeTitle);		
		tvOPTaxesTitle = (TextView) llReviewFlight.findViewById(R.id.tvOPTaxesTitle);
		tvServiceOBTaxTitle = (TextView) llReviewFlight.findViewById(R.id.tvServiceOBTaxTitle);
		tvbaseFareText = (TextView) llReviewFlight.findViewById(R.id.baseFareText);
		tvCanadaYQName = (TextView) llReviewFlight.findViewById(R.id.tvCanadaYQName);
		tvCanadaYQFare = (TextView) llReviewFlight.findViewById(R.id.tvCanadaYQFare);
		tvCanadaYRFName = (TextView) llReviewFlight.findViewById(R.id.tvCanadaYRFName);
		tvCanadaYRFFare = (TextView) llReviewFlight.findViewById(R.id.tvCanadaYRFFare);
		tvCanadaYRIName = (TextView) llReviewFlight.findViewById(R.id.tvCanadaYRIName);
		tvCanadaYRIFare = (TextView) llReviewFlight.findViewById(R.id.tvCanadaYRIFare);
		ivInfoTraveler = (ImageView) llReviewFlight.findViewById(R.id.ivInfoTraveler);
		ccbTravelling = (CustomCheckBoxNew) llReviewFlight.findViewById(R.id.ccbTravelling);
		llCheckTravelling = (LinearLayout) llReviewFlight.findViewById(R.id.llCheckTravelling);
	}

	/**
	 * Called after initialize. With no network it shows an error whose OK button broadcasts
	 * ACTION_BOOKFLIGHT; otherwise it starts the settings and step-3 display requests.
	 */
	@Override
	public void loadData() 
	{
		if(!NetworkUtility.isNetworkConnectionAvailable(ReviewFlightPage.this)){
			// The dialog does not finish this activity itself; only the broadcast is sent, and its
			// handling lies outside this class.
			showDialog(ReviewFlightPage.this, getString(R.string.Error), getResources().getString(R.string.NoNetworkAvailable), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentBrObj = new Intent();
					intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
					sendBroadcast(intentBrObj);
				}
			});
		}
		else{
			// Checking Journey Type
			if(AppConstants.getInstatnce().getJourneyType()== JourneyType.ONE_WAY)
			{
				journeyType = "OneWay";
			}
			else if(AppConstants.getInstatnce().getJourneyType()== JourneyType.RETURN_WAY)
			{
				journeyType = "Return";
			}
			else 
			{
				journeyType = "MultiDestinations";
			}
			JetFlightsBL objJetFlightsBL = new JetFlightsBL(this, this);
			// The settings request is not counted in serviceCount, and its success branch in
			// dataRetreived does not lower it either.
			objJetFlightsBL.getSettings();
			// A true return means the request was started; only then is it counted. The traveller
			// counts and the summed miles from initialize go with it.
			if (objJetFlightsBL.getStep3DisplayDetails(journeyType, AppConstants.getInstatnce().getSelCountryCode(),
					AppConstants.getInstatnce().getVecTravellerFlightDetails(), AppConstants.getInstatnce().getNumberOfTravelAdults(), 
					AppConstants.getInstatnce().getNumberOfTravelChilds(), AppConstants.getInstatnce().getNumberOfTravelInfants(),milesForRedemption)){
				serviceCount++;
			}
			// If the display request could not be started the counter stays at 0, and the dialog
			// closes the screen with result code 1000, which callers up the chain also use to
			// finish.
			if (serviceCount > 0)
				showLoader(getResources().getString(R.string.Loading),false,false);
			else
			{
				showDialog(ReviewFlightPage.this, getResources().getString(R.string.Server_Error), getResources().getString(R.string.Unable_to_connect_server), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(1000);
						finish();
					}
				});
			}
		}
	}


	// Service failure call back
	@Override
	public void dataRetreivalFailed(BLError blError) 
	{
		// Lowers the counter only for request types that were counted when started; the info,
		// terms and change-cancel requests are not counted, so their failures leave it as it is.
		if(blError.method == BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY || blError.method == BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE
				|| blError.method == BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID
				|| blError.method == BLMethods.BL_FLIGHTBOOKING_GET_FARE_RULES|| blError.method == BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE)
		{
			serviceCount--;
		}
		// The loader is hidden once no counted request remains, even when the failed call is
		// followed by an error dialog below.
		if (serviceCount == 0){
			hideLoader();
		}
			
		// A failed display or ignore request cannot leave the screen usable, so its dialog
		// finishes with result code 1000.
		if(blError.method == BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY || blError.method == BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE)
		{
			showDialog(ReviewFlightPage.this, getResources().getString(R.string.Error), (String)blError.error, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(1000);
					finish();
				}
			});
		}
		// Traveller-info errors are shown only after the info icon has been tapped.
		if(blError.method == BLMethods.BL_INFO_TRAVELLING && viewInfo != null){
			showDialog(ReviewFlightPage.this, getResources().getString(R.string.Error), (String)blError.error);
		}
		if(blError.method == BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE
				|| blError.method == BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID
				|| blError.method == BLMethods.BL_INFO_TERMS_CONDITION || blError.method == BLMethods.BL_INFO_INSURANCE
				|| blError.method == BLMethods.BL_INFO_CHANGE_CANCEL || blError.method == BLMethods.BL_FLIGHTBOOKING_GET_FARE_RULES){
			showDialog(ReviewFlightPage.this, getResources().getString(R.string.Error), (String)blError.error);
		}
		// Every failure is passed to insertErrorMsgs except failures of the error-log call itself,
		// which are not logged again.
		if (blError.method != BLMethods.BL_INSERT_ERROR_LOG){
			insertErrorMsgs(ReviewFlightPage.this, ReviewFlightPage.this, AppConstants.OBE, getResources().getString(R.string.Fare_Details) , blError);
		}
	}

	// Service success call back
	@SuppressWarnings("unchecked")
	@Override
	public void dataRetreived(BLData blData) {
		// Main result: lowers the counter, shows the body, restarts the session timer, stores the
		// lookup lists from the first fare entry on the singleton, then computes and renders every
		// fare row.
		if (blData.method == BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY) {
			serviceCount--;
			llReviewFlightBody.setVisibility(View.VISIBLE);
			// timerCount and resetTimer belong to the base activity; they restart the countdown
			// with the duration set for the fare details step.
			timerCount = 1;
			resetTimer(AppConstants.timerDurationFromFareDetails);
			Vector<FareDetailsDO> vecFareDetails = (Vector<FareDetailsDO>)blData.data;
			if(vecFareDetails!=null && vecFareDetails.size()>0){
				AppConstants.getInstatnce().setVecFareDetailsDOs(vecFareDetails);
				AppConstants.getInstatnce().setVecCardType(vecFareDetails.get(0).vecCardTypes);
				AppConstants.getInstatnce().setVecAdultTitles(vecFareDetails.get(0).vecAdultTitles);
				AppConstants.getInstatnce().setVecChildTitles(vecFareDetails.get(0).vecChildTitles);
				AppConstants.getInstatnce().setVecAirlines(vecFareDetails.get(0).vecAirlines);				
				AppConstants.getInstatnce().setVecCountriesForPayment(vecFareDetails.get(0).vecCountries);
				// Puts a "No preference" entry at index 0 of the airline list, with the same label
				// as both code and name.
				AirlineDO airlineDO = new AirlineDO();
				airlineDO.airlineCode = getResources().getString(R.string.No_Preference);
				airlineDO.airlineName = getResources().getString(R.string.No_Preference);
				AppConstants.getInstatnce().getVecAirlines().add(0, airlineDO);
				// Special meal lists are read by position: index 0 for adults, 1 for children, 2
				// for infants; each one is set only when the list is long enough.
				if(vecFareDetails.get(0).vecSpecialMeals!=null && vecFareDetails.get(0).vecSpecialMeals.size()>0)
					AppConstants.getInstatnce().setVecAdultMeals(vecFareDetails.get(0).vecSpecialMeals.get(0));
				if(vecFareDetails.get(0).vecSpecialMeals!=null && vecFareDetails.get(0).vecSpecialMeals.size()>1)
					AppConstants.getInstatnce().setVecChildMeals(vecFareDetails.get(0).vecSpecialMeals.get(1));
				if(vecFareDetails.get(0).vecSpecialMeals!=null && vecFareDetails.get(0).vecSpecialMeals.size()>2)
					AppConstants.getInstatnce().setVecInfantMeals(vecFareDetails.get(0).vecSpecialMeals.get(2));
				// When there are no special services, no children and at least one infant, the
				// infant meals are taken from index 1, replacing any set from index 2. With 0
				// children, 1 infant and two meal lists, adult meals come from 0 and both child
				// and infant meals come from 1.
				if(vecFareDetails.get(0).vecSpecialServices!=null && vecFareDetails.get(0).vecSpecialServices.size()>0)
					AppConstants.getInstatnce().setVecSpecialRequests(vecFareDetails.get(0).vecSpecialServices);
				else if(AppConstants.getInstatnce().getNumberOfTravelChilds()==0 && AppConstants.getInstatnce().getNumberOfTravelInfants()>0){
					if(vecFareDetails.get(0).vecSpecialMeals!=null && vecFareDetails.get(0).vecSpecialMeals.size()>1)
						AppConstants.getInstatnce().setVecInfantMeals(vecFareDetails.get(0).vecSpecialMeals.get(1));
				}
				
				// removeElement removes only the first matching entry, so one blank title is
				// dropped from each list.
				if(AppConstants.getInstatnce().getVecAdultTitles().contains("")){
					AppConstants.getInstatnce().getVecAdultTitles().removeElement("");
				}
				if(AppConstants.getInstatnce().getVecChildTitles().contains("")){
					AppConstants.getInstatnce().getVecChildTitles().removeElement("");
				}
				
				FareDetailsDO fareDetailsDO = vecFareDetails.get(0);
				// setValues must run before the next lines: it fills vecTaxes, which
				// getBaseFareNames reads, and sets the currency code tested for CAD.
				setValues(vecFareDetails);
				tvbaseFareText.setText(String.format(getResources().getString(R.string.fare_details_dyanimc), getBaseFareNames()));
				// Only CAD fares get the itemised tax list from getFeeTaxes, which hides the
				// standard fee block and shows the Canadian one.
				if (AppConstants.getInstatnce().getTotalFareDetails().currencyCode.equalsIgnoreCase("CAD")){
					getFeeTaxes(vecFareDetails);
				} 
				// Moves a per-person booking fee out of the base fares. With a fee of 200, 2
				// adults, 1 child and no infants, each per-head fare drops by 200, totalBasicFare
				// drops by 600 and bookingFee becomes 600. totalGrossFare was already summed in
				// setValues, so it keeps the fee.
				if (fareDetailsDO.bookingFee>0.0f){
					//Calculate Base Fare
					AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare -= fareDetailsDO.bookingFee;
					AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare -= fareDetailsDO.bookingFee;
					AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare -= fareDetailsDO.bookingFee;
					AppConstants.getInstatnce().getTotalFareDetails().totalBasicFare -= fareDetailsDO.bookingFee*(AppConstants.getInstatnce().getNumberOfTravelAdults()+AppConstants.getInstatnce().getNumberOfTravelChilds()+AppConstants.getInstatnce().getNumberOfTravelInfants());
					AppConstants.getInstatnce().getTotalFareDetails().bookingFee = fareDetailsDO.bookingFee*(AppConstants.getInstatnce().getNumberOfTravelAdults()+AppConstants.getInstatnce().getNumberOfTravelChilds()+AppConstants.getInstatnce().getNumberOfTravelInfants());			
					llNonRefndFee.setVisibility(View.VISIBLE);
					tvNonRefundblFee.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().bookingFee, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
				}
			}
			// Sums the first price entry's discounted fare over all flights, then multiplies by
			// adults plus children. For flight amounts 100 and 50 with 2 adults and 1 child, the
			// result is 450.
			for (int i = 0; i < AppConstants.getInstatnce().getVecTravellerFlightDetails().size() ; i++) {
				FlightResultDO object = AppConstants.getInstatnce().getVecTravellerFlightDetails().get(i);
				AppConstants.getInstatnce().getTotalFareDetails().discount += object.vecPrice.get(0).discountedFare;
			}
			AppConstants.getInstatnce().getTotalFareDetails().discount *= AppConstants.getInstatnce().getNumberOfTravelAdults()+AppConstants.getInstatnce().getNumberOfTravelChilds();
			// The OB row and its convenience note are shown only for a non-zero OB total.
			if(AppConstants.getInstatnce().getTotalFareDetails().totalService_OB_Tax!=0.0f){
				llSerciveOBTax.setVisibility(View.VISIBLE);
				tvConvenienceDts.setVisibility(View.VISIBLE);
				tvServiceOBTax.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalService_OB_Tax, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
			}
			else{
				llSerciveOBTax.setVisibility(View.GONE);
			}	
			if(AppConstants.getInstatnce().getTotalFareDetails().totalService_OP_Tax!=0.0f)
			{
				llSerciveOPTax.setVisibility(View.VISIBLE);
				tvOPTaxes.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalService_OP_Tax, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
				// Replaces the layout's default title only when a name was found for the code.
				if(!getTaxName("OP").equalsIgnoreCase("")){
					tvOPTaxesTitle.setText(getTaxName("OP")+" (OP)");
				}
			}
			else{
				llSerciveOPTax.setVisibility(View.GONE);				
			}
			if(AppConstants.getInstatnce().getTotalFareDetails().totalCuteFee_YRF_Tax!=0.0f)
			{
				llCuteFee.setVisibility(View.VISIBLE);
				tvCuteFee.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalCuteFee_YRF_Tax, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
				if(!getTaxName("YRF").equalsIgnoreCase("")){
					tvCuteFeeTitle.setText(getTaxName("YRF")+" (YRF)");
				}
			}
			else{
				llCuteFee.setVisibility(View.GONE);				
			}
			// The WO value is always written; its row is hidden further down when the total is
			// zero.
			if(!getTaxName("WO").equalsIgnoreCase("")){
				tvPassengerServiceFeeTitle.setText(getTaxName("WO")+" (WO)");
			}
			tvPassengerServiceFee.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalService_WO_Tax, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
			if(AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax!=0.0f){
				tvServiceTaxJN.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
				llServiceTaxJnTitle.setVisibility(View.VISIBLE);
				llServiceTaxJnValue.setVisibility(View.VISIBLE);
				if(!getTaxName("JN").equalsIgnoreCase("")){
					tvServiceTaxJNTitle.setText(getTaxName("JN")+" (JN)");
				}
			}else{
				llServiceTaxJnTitle.setVisibility(View.GONE);
				llServiceTaxJnValue.setVisibility(View.GONE);
			}
			if(!getTaxName("IN").equalsIgnoreCase("")){
				tvUserDevelopmentFeeTitle.setText(getTaxName("IN")+" (IN)");
			}
			tvUserDevelopmentFee.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalService_IN_Tax, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
			tvOtherExtraCharges.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().extraService_Tax, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
			tvTotalTripCost.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalGrossFare, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
			tvLessDiscount.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalDiscountAmount, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
			tvTotalDiscountedTripCost.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(AppConstants.getInstatnce().getTotalFareDetails().totalDiscountedTripCost,AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));

			// Hides the whole row by going two parents up from each value label. This relies on
			// each label sitting two levels inside a LinearLayout row, so changing the layout
			// nesting would break this cast.
			if(AppConstants.getInstatnce().getTotalFareDetails().totalService_WO_Tax==0.0f)
				((LinearLayout)tvPassengerServiceFee.getParent().getParent()).setVisibility(View.GONE);
			
			if(AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax==0.0f)
				((LinearLayout)tvServiceTaxJN.getParent().getParent()).setVisibility(View.GONE);
			
			if(AppConstants.getInstatnce().getTotalFareDetails().totalService_IN_Tax==0.0f)
				((LinearLayout)tvUserDevelopmentFee.getParent().getParent()).setVisibility(View.GONE);
			
			if(AppConstants.getInstatnce().getTotalFareDetails().extraService_Tax==0.0f)
				((LinearLayout)tvOtherExtraCharges.getParent().getParent()).setVisibility(View.GONE);

			// With no discount, both the discount row and the discounted total row are hidden.
			if(AppConstants.getInstatnce().getTotalFareDetails().totalDiscountAmount==0.0f){
				((LinearLayout)tvLessDiscount.getParent().getParent()).setVisibility(View.GONE);
				((LinearLayout)tvTotalDiscountedTripCost.getParent().getParent()).setVisibility(View.GONE);
			}

			// Adult rows are always added, with a plural label above one traveller; child and
			// infant rows are added only when their count is above zero. Each uses the per-head
			// fare computed by setValues.
			if(AppConstants.getInstatnce().getNumberOfTravelAdults()>1)
				setTravellerView(AppConstants.getInstatnce().getNumberOfTravelAdults(), getResources().getString(R.string.Adults), AppConstants.getInstatnce().getTotalFareDetails().currencyCode, AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare);
			else
				setTravellerView(AppConstants.getInstatnce().getNumberOfTravelAdults(), getResources().getString(R.string.Adult), AppConstants.getInstatnce().getTotalFareDetails().currencyCode, AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare);

			if(AppConstants.getInstatnce().getNumberOfTravelChilds()>0)
				if(AppConstants.getInstatnce().getNumberOfTravelChilds()>1)
					setTravellerView(AppConstants.getInstatnce().getNumberOfTravelChilds(), getResources().getString(R.string.Children), AppConstants.getInstatnce().getTotalFareDetails().currencyCode, AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare);
				else
					setTravellerView(AppConstants.getInstatnce().getNumberOfTravelChilds(), getResources().getString(R.string.Child), AppConstants.getInstatnce().getTotalFareDetails().currencyCode, AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare);

			if(AppConstants.getInstatnce().getNumberOfTravelInfants()>0)
				if(AppConstants.getInstatnce().getNumberOfTravelInfants()>1)
					setTravellerView(AppConstants.getInstatnce().getNumberOfTravelInfants(), getResources().getString(R.string.Infants), AppConstants.getInstatnce().getTotalFareDetails().currencyCode, AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare);
				else
					setTravellerView(AppConstants.getInstatnce().getNumberOfTravelInfants(), getResources().getString(R.string.Infant), AppConstants.getInstatnce().getTotalFareDetails().currencyCode, AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare);
			
				// The insurance text is written even when the row was hidden in initialize for a
				// zero amount.
				tvTravelInsurance.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(totalInsurance, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
		}
		else if(blData.method == BLMethods.BL_FLIGHTBOOKING_SETTINGS){
			if(blData.data!=null){
				Vector<SettingsDO> vecSettings = (Vector<SettingsDO>)blData.data;
				if(vecSettings!=null && vecSettings.size()>1){
					AppConstants.getInstatnce().setObeTokenSessionDuration((int) (StringUtils.getInt(vecSettings.get(1).entityValue) -1) * 60 * 1000);
					AppConstants.getInstatnce().setCrisMediaCode(vecSettings.get(vecSettings.size()-1).entityValue);
				}
			}
		} else if(blData.method == BLMethods.BL_FLIGHTBOOKING_GET_FARE_RULES){
			serviceCount--;
			if(blData.data!=null){
				strFareRules = (String)blData.data;
				strFareRules = strFareRules.replace("--", "");
				showDialog(ReviewFlightPage.this, getResources().getString(R.string.Fare_Rules), strFareRules);
			}
		} else if(blData!=null && blData.method == BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE){
			serviceCount--;
			if(blData.data!=null){
				DOTBaggageAllowanceDO allowanceDO = (DOTBaggageAllowanceDO)blData.data;
				JetFlightsBL jetFlightsBL = new JetFlightsBL(this, this);
				if(jetFlightsBL.getBaggageAllowance(allowanceDO.mostSignificantCarrier, AppConstants.getInstatnce().getSelectedCabinBgg(),bookingClasses, allowanceDO.freeBaggageAllowance)){
					serviceCount++;
				}
				if (serviceCount > 0)
					showLoader(getResources().getString(R.string.Loading),false,false);
				else
				{
					// If the allowance request could not be started the counter stays at 0 and the
					// final check below hides the loader behind the error.
					showDialog(ReviewFlightPage.this, getResources().getString(R.string.Error), getResources().getString(R.string.Unable_to_connect_server));
				}
			}
		}else if(blData!=null && blData.method == BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID){
			serviceCount--;
			if(blData.data!=null){
				Vector<BaggageAllowanceDO> vecAllowances = (Vector<BaggageAllowanceDO>)blData.data;
				//show the baggage allowance
				AppConstants.getInstatnce().setVecBagageAllowances(vecAllowances);
				if(vecAllowances!=null && vecAllowances.size()>0){
					AppConstants.showBaggaGEInfo(vecAllowances.get(0), ReviewFlightPage.this);
				}

			}
		}else if(blData.method == BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE){
			serviceCount--;
			setResult(7000);
			finish();
		} else if(blData.method == BLMethods.BL_INFO_TRAVELLING){
			if(viewInfo != null){
				showInfoPopUpTop(viewInfo, (String)blData.data ,getResources().getString(R.string.traveller_info), 0, 0, 5, false);
			}
		} else if(blData.method == BLMethods.BL_INFO_CHANGE_CANCEL){
			showInWebView(getResources().getString(R.string.Change_Cancellation_Charges), (String)blData.data, false);
		}
		// Runs after every branch, including uncounted ones. If the settings result arrives while
		// the display request is still pending, the count is 1 and the loader stays.
		if (serviceCount == 0)
			hideLoader();
	}

	/**
	 * Accumulates every passenger fare entry into the shared totals. Per-type fares stay per head,
	 * tax buckets are multiplied by that type's traveller count, and the method ends by deriving
	 * totalBasicFare, totalGrossFare and the discount figures.
	 */
	@SuppressWarnings("unchecked")
	private void setValues(Vector<FareDetailsDO> vecFareDetails)
	{
		FareDetailsDO fareDetailsDO = vecFareDetails.get(0);
		if(fareDetailsDO.airItenaryPriceInfoDO!=null)
		{
			if(fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares!=null)
			{
				for (int index = 0; index < fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares.size(); index++)
				{

					PassengerFareDO airItenaryPriceInfoDO = fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares.get(index);
					float serviceTaxJN=0.0f,serviceTaxWO=0.0f,serviceTaxIN=0.0f,serviceTaxOB=0.0f,serviceTaxOP=0.0f,extraServiceTax=0.0f,cuteFeeYRF=0.0f;
					// Refreshes vecTaxes from the first entry on each pass; the result is the same
					// every time, so tax names always come from the first passenger type listed.
					if (fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares.size() > 0){
						PassengerFareDO passengerFareDOForTaxObj = fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares.get(0);
						getTaxcodesAndNames(passengerFareDOForTaxObj);
					}	
					// The currency code is taken from each entry in turn, so the last entry's code
					// remains; the decimal places are taken only from the adult entry.
					AppConstants.getInstatnce().getTotalFareDetails().currencyCode = airItenaryPriceInfoDO.currencyCode;
					// Codes YR and, outside CAD, YQ and YQF are folded into the per-head fare;
					// YRF, JN, WO and IN go to their own buckets; only the first OB and first OP
					// per entry get their own bucket, and later ones fall through to extra
					// charges. Example: 2 adults, base 5000, YQ 1000, YR 200, WO 150, OB 100, OB
					// 50, XX 30 gives a per-head fare of 6200, WO total 300, OB total 200 and
					// extra 160.
					if(airItenaryPriceInfoDO.passengerTypeCode.equalsIgnoreCase("ADT"))
					{
						AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare+=airItenaryPriceInfoDO.baseFare_Amount;
						AppConstants.getInstatnce().getTotalFareDetails().decimalPoint = airItenaryPriceInfoDO.decimalPlaces;
						for (int i = 0; airItenaryPriceInfoDO.vecTaxes!=null && i < airItenaryPriceInfoDO.vecTaxes.size(); i++) {
							TaxesDO taxesDO = airItenaryPriceInfoDO.vecTaxes.get(i);
							//Fare Details
							if(!taxesDO.taxCode.equalsIgnoreCase("YQ") && !taxesDO.taxCode.equalsIgnoreCase("YQF"))
							{	
								if(taxesDO.taxCode.equalsIgnoreCase("YR"))
									AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("YRF"))
									cuteFeeYRF+=taxesDO.amount;                                 
								else if(taxesDO.taxCode.equalsIgnoreCase("JN"))
									serviceTaxJN+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("WO"))
									serviceTaxWO+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("IN"))
									serviceTaxIN+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("OB") && serviceTaxOB == 0.0f)
									serviceTaxOB += taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("OP") && serviceTaxOP == 0.0f)
									serviceTaxOP += taxesDO.amount;
								else
									extraServiceTax += taxesDO.amount;
							}
							else
							{
								// For CAD fares, YQ and YQF count as extra charges instead of
								// fare; getFeeTaxes shows them in their own row.
								if(AppConstants.getInstatnce().getTotalFareDetails().currencyCode.equalsIgnoreCase("CAD"))
								{
									extraServiceTax += taxesDO.amount;
								}
								else
									AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare += taxesDO.amount;
							}
						}
						// Per-head bucket amounts are multiplied by the adult count before being
						// added to the trip totals.
						AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax += AppConstants.getInstatnce().getNumberOfTravelAdults()*serviceTaxJN;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_WO_Tax += AppConstants.getInstatnce().getNumberOfTravelAdults()*serviceTaxWO;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_IN_Tax += AppConstants.getInstatnce().getNumberOfTravelAdults()*serviceTaxIN;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_OB_Tax += AppConstants.getInstatnce().getNumberOfTravelAdults()*serviceTaxOB;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_OP_Tax += AppConstants.getInstatnce().getNumberOfTravelAdults()*serviceTaxOP;
						AppConstants.getInstatnce().getTotalFareDetails().extraService_Tax += AppConstants.getInstatnce().getNumberOfTravelAdults()*extraServiceTax;
						AppConstants.getInstatnce().getTotalFareDetails().totalCuteFee_YRF_Tax += AppConstants.getInstatnce().getNumberOfTravelAdults()*cuteFeeYRF;

					}
					else if(airItenaryPriceInfoDO.passengerTypeCode.equalsIgnoreCase("CNN"))
					{
						AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare+=airItenaryPriceInfoDO.baseFare_Amount;

						for (int i = 0; airItenaryPriceInfoDO.vecTaxes!=null && i < airItenaryPriceInfoDO.vecTaxes.size(); i++) {
							TaxesDO taxesDO = airItenaryPriceInfoDO.vecTaxes.get(i);
							if(!taxesDO.taxCode.equalsIgnoreCase("YQ") && !taxesDO.taxCode.equalsIgnoreCase("YQF"))
							{	
								if(taxesDO.taxCode.equalsIgnoreCase("YR"))
									AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("YRF"))
									cuteFeeYRF+=taxesDO.amount;                                  
								else if(taxesDO.taxCode.equalsIgnoreCase("JN"))
									serviceTaxJN+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("WO"))
									serviceTaxWO+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("IN"))
									serviceTaxIN+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("OB") && serviceTaxOB == 0.0f)
									serviceTaxOB += taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("OP") && serviceTaxOP == 0.0f)
									serviceTaxOP += taxesDO.amount;
								else
									extraServiceTax += taxesDO.amount;
							}
							else
							{
								if(AppConstants.getInstatnce().getTotalFareDetails().currencyCode.equalsIgnoreCase("CAD"))
								{
									extraServiceTax += taxesDO.amount;
								}
								else
									AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare += taxesDO.amount;
							}
						}
						AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax += AppConstants.getInstatnce().getNumberOfTravelChilds()*serviceTaxJN;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_WO_Tax += AppConstants.getInstatnce().getNumberOfTravelChilds()*serviceTaxWO;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_IN_Tax += AppConstants.getInstatnce().getNumberOfTravelChilds()*serviceTaxIN;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_OB_Tax += AppConstants.getInstatnce().getNumberOfTravelChilds()*serviceTaxOB;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_OP_Tax += AppConstants.getInstatnce().getNumberOfTravelChilds()*serviceTaxOP;
						AppConstants.getInstatnce().getTotalFareDetails().extraService_Tax +=AppConstants.getInstatnce().getNumberOfTravelChilds()*extraServiceTax;
						AppConstants.getInstatnce().getTotalFareDetails().totalCuteFee_YRF_Tax += AppConstants.getInstatnce().getNumberOfTravelChilds()*cuteFeeYRF;
					}
					else if(airItenaryPriceInfoDO.passengerTypeCode.equalsIgnoreCase("INF"))
					{
						AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare+=airItenaryPriceInfoDO.baseFare_Amount;

						for (int i = 0; airItenaryPriceInfoDO.vecTaxes!=null && i < airItenaryPriceInfoDO.vecTaxes.size(); i++) {
							TaxesDO taxesDO = airItenaryPriceInfoDO.vecTaxes.get(i);
							if(!taxesDO.taxCode.equalsIgnoreCase("YQ") && !taxesDO.taxCode.equalsIgnoreCase("YQF"))
							{	
								if(taxesDO.taxCode.equalsIgnoreCase("YR"))
									AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("YRF"))
									cuteFeeYRF+=taxesDO.amount;                                  
								else if(taxesDO.taxCode.equalsIgnoreCase("JN"))
									serviceTaxJN+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("WO"))
									serviceTaxWO+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("IN"))
									serviceTaxIN+=taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("OB") && serviceTaxOB == 0.0f)
									serviceTaxOB += taxesDO.amount;
								else if(taxesDO.taxCode.equalsIgnoreCase("OP") && serviceTaxOP == 0.0f)
									serviceTaxOP += taxesDO.amount;
								else
									extraServiceTax += taxesDO.amount;
							}
							else
							{
								if(AppConstants.getInstatnce().getTotalFareDetails().currencyCode.equalsIgnoreCase("CAD"))
								{
									extraServiceTax += taxesDO.amount;
								}
								else
									AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare += taxesDO.amount;
							}
						}
						AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax += AppConstants.getInstatnce().getNumberOfTravelInfants()*serviceTaxJN;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_WO_Tax += AppConstants.getInstatnce().getNumberOfTravelInfants()*serviceTaxWO;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_IN_Tax += AppConstants.getInstatnce().getNumberOfTravelInfants()*serviceTaxIN;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_OB_Tax += AppConstants.getInstatnce().getNumberOfTravelInfants()*serviceTaxOB;
						AppConstants.getInstatnce().getTotalFareDetails().totalService_OP_Tax += AppConstants.getInstatnce().getNumberOfTravelInfants()*serviceTaxOP;
						AppConstants.getInstatnce().getTotalFareDetails().extraService_Tax += AppConstants.getInstatnce().getNumberOfTravelInfants()*extraServiceTax;
						AppConstants.getInstatnce().getTotalFareDetails().totalCuteFee_YRF_Tax += AppConstants.getInstatnce().getNumberOfTravelInfants()*cuteFeeYRF;
					}		
				}
			}
		}
		// Turns the per-head fares into a trip base fare. Per-head 6200 for 2 adults and 4000 for
		// 1 child gives 16400.
		AppConstants.getInstatnce().getTotalFareDetails().totalBasicFare = AppConstants.getInstatnce().getTotalFareDetails().totalAdultBasicFare*AppConstants.getInstatnce().getNumberOfTravelAdults()+
				AppConstants.getInstatnce().getTotalFareDetails().totalChildBasicFare*AppConstants.getInstatnce().getNumberOfTravelChilds()+
				AppConstants.getInstatnce().getTotalFareDetails().totalInfantBasicFare*AppConstants.getInstatnce().getNumberOfTravelInfants();					
		// Because initialize zeroed totalGrossFare, this += produces the sum of the base fare and
		// all seven tax buckets; insurance is then added on top.
		AppConstants.getInstatnce().getTotalFareDetails().totalGrossFare += AppConstants.getInstatnce().getTotalFareDetails().totalBasicFare
				+AppConstants.getInstatnce().getTotalFareDetails().totalService_IN_Tax
				+AppConstants.getInstatnce().getTotalFareDetails().totalService_JN_Tax
				+AppConstants.getInstatnce().getTotalFareDetails().totalService_WO_Tax
				+AppConstants.getInstatnce().getTotalFareDetails().totalService_OB_Tax
				+AppConstants.getInstatnce().getTotalFareDetails().totalService_OP_Tax
				+AppConstants.getInstatnce().getTotalFareDetails().totalCuteFee_YRF_Tax
				+AppConstants.getInstatnce().getTotalFareDetails().extraService_Tax;

		AppConstants.getInstatnce().getTotalFareDetails().totalGrossFare += totalInsurance;
		// The discount amount and discounted cost come straight from the first fare entry; only
		// insurance is added to the discounted cost.
		AppConstants.getInstatnce().getTotalFareDetails().totalDiscountAmount = fareDetailsDO.totalDiscountAmount;
		AppConstants.getInstatnce().getTotalFareDetails().totalDiscountedTripCost = fareDetailsDO.totalDiscountedTripCost+totalInsurance;

	}

	/**
	 * Adds one row per passenger type showing the count, the per-head fare and count times fare.
	 * For 2 adults at 6200 the row reads "2 Adults @", 6200 and 12400, each formatted with the
	 * shared decimal places.
	 */
	private void setTravellerView(int count, String travellertype, String currencyType, float amount) {
		LinearLayout llTraveller = (LinearLayout) inflater.inflate(R.layout.travalerfaredetails_cell, null);
		llTravalerFareDetails.addView(llTraveller);
		TextView tvNoOfAdults = (TextView) llTraveller.findViewById(R.id.tvNoOfAdults);
		TextView tvFarePerHead = (TextView) llTraveller.findViewById(R.id.tvFarePerHead);
		TextView tvFarePassengerType = (TextView) llTraveller.findViewById(R.id.tvFarePassengerType);
		tvNoOfAdults.setText(count +" "+ travellertype+ " @");
		tvFarePerHead.setText(currencyType + " " + getFormatPrice(amount, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
		tvFarePassengerType.setText(currencyType + " " + getFormatPrice((count)* amount, AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
	}

	/**
	 * Result code 1000 is passed up and closes this screen so that the whole chain closes; code
	 * 100 with data brings back edited traveller details for the next Continue.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Once the session has expired the countdown is stopped before the result is handled.
		if(AppConstants.getInstatnce().getIsSessionExpired()){
			cancelTimerTask();
		}
		if (resultCode == 1000) {
			setResult(resultCode);
			finish();
		} else if(resultCode == 100 && data!=null){
			objProcessStep2Other = (ProcessStep2OtherDO) data.getExtras().getSerializable("TravellerDetail");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-in user sees Continue and the travelling checkbox, whose state is written
		// straight to the singleton flag; guests get the login button, and their travelling flag
		// is cleared on every resume.
		if (AppConstants.getInstatnce().getAuthourisedUser() != null) {
			btnLogin.setVisibility(View.GONE);
			btnContinueGuest.setVisibility(View.GONE);
			btnContinue.setVisibility(View.VISIBLE);
			llTravelling.setVisibility(View.VISIBLE);
			ccbTravelling.setChecked(AppConstants.getInstatnce().getIsTravelling());
			ccbTravelling.setOnCheckedChangeListener(new CustomCheckBoxNew.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CustomCheckBoxNew view, boolean checked) {
					if(checked){
						AppConstants.getInstatnce().setIsTravelling(true);
					}else{
						AppConstants.getInstatnce().setIsTravelling(false);
					}
				}
			});
		} else {
			AppConstants.getInstatnce().setIsTravelling(false);
			btnLogin.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.GONE);
			llTravelling.setVisibility(View.GONE);
		}
		// Lets timer broadcasts show their dialog again now that the screen is in front.
		isOnPause = false;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.ACTION_TIMER);
		// The timer receiver is registered on the first resume only and unregistered in onDestroy.
		if (!isTimerReceiverRegistered) {
			registerReceiver(ReviewFlightPageTimerReceiver, intentFilter);
			isTimerReceiverRegistered = true;
		}
		// The logo and icon are hidden whether or not the navigation drawer is open.
		if (llMain.isDrawerOpen(listview)) {
			ivJetLogo.setVisibility(View.GONE);
			ivJetIcon.setVisibility(View.GONE);
		} else{
			ivJetLogo.setVisibility(View.GONE);
			ivJetIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the meal and special-request lists that dataRetreived put on the singleton, so a
	 * later booking does not reuse them, then stops the timer receiver and countdown.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		AppConstants.getInstatnce().setVecAdultMeals(null);
		AppConstants.getInstatnce().setVecChildMeals(null);
		AppConstants.getInstatnce().setVecInfantMeals(null);
		AppConstants.getInstatnce().setVecSpecialRequests(null);
		if(customDialog!=null && customDialog.isShowing()){
			customDialog.dismiss();
		}
		unregisterReceiver(ReviewFlightPageTimerReceiver);
		cancelTimerTask();

	}

	// Timer Broacast Receivers
	BroadcastReceiver ReviewFlightPageTimerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Save timer status in shared preferences
			KeyValue obj = new KeyValue(SharedPreferenceStrings.IS_TIMER, "true");
			SharedPrefUtils.setValue(ReviewFlightPage.this, SharedPreferenceStrings.APP_PREFERENCES, obj);
			msg = intent.getExtras().getString("Message");
			action = intent.getExtras().getInt("action");
			boolean isCancelable = false;
			// Action 0 gives a dialog that can be cancelled; any other action gives one that
			// cannot, and its OK button also broadcasts ACTION_BOOKFLIGHT.
			if(action == 0){
				isCancelable = true;
			} else
				isCancelable = false;

			// While paused or stopped no dialog is shown, but the preference has already been set
			// to "true".
			if(!isOnPause){
				showDialog(ReviewFlightPage.this, getResources().getString(R.string.Error), msg, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Save timer status in shared preferences
						KeyValue obj = new KeyValue(SharedPreferenceStrings.IS_TIMER, "false");
						SharedPrefUtils.setValue(ReviewFlightPage.this, SharedPreferenceStrings.APP_PREFERENCES, obj);
						// action is the shared field, read when the button is pressed, so it holds
						// the value from the most recent broadcast.
						if (action != 0) {
							Intent intentBrObj = new Intent();
							intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
							sendBroadcast(intentBrObj);
						}
					}
				},isCancelable);
			}
		}
	};


	// When back button clicks
	@Override
	public void onBackPressed()
	{
		// The hardware back key takes the same path as the header back button.
		onBackClick();
	}

	/**
	 * Shows the singleton's "please note" text in a dialog placed near the top of the screen, with
	 * certain phrases turned into links that open web views. strTitle becomes the dialog title.
	 */
	public void showImportantNotes(String strTitle, String strData) 
	{
		LinearLayout llWebView = (LinearLayout) inflater.inflate(R.layout.custom_popup, null);
		final TextView tvTitle = (TextView) llWebView.findViewById(R.id.tvTitleCustomPopup);
		ImageView ivLogo = (ImageView) llWebView.findViewById(R.id.ivLogo);
		LinearLayout llPopupClose = (LinearLayout) llWebView.findViewById(R.id.llPopupClose);
		TextView tvMsg = (TextView) llWebView.findViewById(R.id.tvMsgCustomPopup);
		Button btnClose = (Button) llWebView.findViewById(R.id.btnPositivePopup);
		btnClose.setText(getString(R.string.Ok));
		tvTitle.setText(strTitle);
		tvTitle.setVisibility(View.VISIBLE);
		ivLogo.setVisibility(View.GONE);
		CustomDialogFragment dialog;
		// Texts over 600 characters get a fixed height of the screen height minus 160 scaled
		// pixels; shorter ones wrap their content.
		if (AppConstants.getInstatnce().getObjPleaseNote().pleaseNoteDetails.length() > 600) {
			dialog = new CustomDialogFragment(ReviewFlightPage.this, llWebView, devic_width, device_hieght - (int) (160 * px));
		} else {
			dialog = new CustomDialogFragment(ReviewFlightPage.this, llWebView, devic_width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		final CustomDialogFragment dialog1 = dialog;
		llPopupClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		// Strips every "</", "<" and ">" from the text and writes the result back to the
		// singleton, so later calls see the stripped text. For example "<b>x</b>" becomes "bxb".
		AppConstants.getInstatnce().getObjPleaseNote().pleaseNoteDetails =
				AppConstants.getInstatnce().getObjPleaseNote().pleaseNoteDetails.replaceAll("</", "").replaceAll("<", "").replaceAll(">", "");
		tvMsg.setText(AppConstants.getInstatnce().getObjPleaseNote().pleaseNoteDetails);
		tvMsg.setLinkTextColor(getResources().getColor(R.color.sky_blue));		
		// The phrase for upgrade vouchers opens a page for the selected country code; "GL" uses
		// "Global" instead, and %S upper-cases the argument. With a null or empty country code
		// nothing opens.
		ClickFy.clickify(tvMsg,getResources().getString(R.string.Upgrade_vouchers), new ClickFy.OnClickListener() {
			@Override
			public void onClick() {
				if(AppConstants.getInstatnce().getSelCountryCode()!= null && !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("") && !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("GL"))
					showInWebView(getResources().getString(R.string.Upgrade_vouchers), String.format("http://m.airline.example/mobile/cms/%S/Android/upgradevouchers.html", AppConstants.getInstatnce().getSelCountryCode()), false, true);
				else if(AppConstants.getInstatnce().getSelCountryCode()!= null && AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("GL"))
					showInWebView(getResources().getString(R.string.Upgrade_vouchers), String.format("http://m.airline.example/mobile/cms/%S/Android/upgradevouchers.html", "Global"), false, true);
			}
		});
		// The more-information link opens the URL stored with the notes; the baggage and flight
		// status links open the string resources that match their link text.
		ClickFy.clickify(tvMsg,getResources().getString(R.string.More_information_title), new ClickFy.OnClickListener() {
			@Override
			public void onClick() {
				showInWebView(getResources().getString(R.string.More_information_title), AppConstants.getInstatnce().getObjPleaseNote().moreInformation, false, true);
			}
		});
		ClickFy.clickify(tvMsg,getResources().getString(R.string.baggageInfo), new ClickFy.OnClickListener() {
			@Override
			public void onClick() {
				showInWebView(getResources().getString(R.string.baggage_info), getResources().getString(R.string.baggageInfo), false, true);
			}
		});
		ClickFy.clickify(tvMsg,getResources().getString(R.string.flightStatusInfo), new ClickFy.OnClickListener() {
			@Override
			public void onClick() {
				showInWebView(getResources().getString(R.string.Flight_Status), getResources().getString(R.string.flightStatusInfo), false, true);
			}
		});
		// Screen widths strictly between 480 and 1080 get a vertical margin of 0.17; all other
		// widths get 0.19.
		if (devic_width > 480 && devic_width < 1080) 
			dialog.getWindow().getAttributes().verticalMargin=0.17f;
		else
			dialog.getWindow().getAttributes().verticalMargin=0.19f;
		dialog.getWindow().getAttributes().gravity = Gravity.TOP;
		dialog.show();
	}

	/**
	 * Sends the step-3 ignore request and counts it; its success finishes with result code 7000 in
	 * dataRetreived. If the request cannot be started, the dialog closes the screen with result
	 * code 1000.
	 */
	private void onBackClick()
	{
		JetFlightsBL objJetFlightsPageDetailsBL = new JetFlightsBL(this, this);
		if(objJetFlightsPageDetailsBL.step3DisplayIgnore()){
			serviceCount++;
			showLoader("", false, false);
		} else {
			showDialog(this, getResources().getString(R.string.Error), getResources().getString(R.string.Unable_to_connect_server), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setResult(1000);
					finish();					
				}
			});
		}
	}
	/**
	 * Opens the review menu as a focusable popup below the header button; tapping outside it or on
	 * its background closes it, and each item closes it before acting.
	 */
	public void showMenu(View view) {
		LinearLayout llBaseMenuPopup = (LinearLayout) inflater.inflate(R.layout.review_menu_popu, null);
		LinearLayout llViewBagage = (LinearLayout) llBaseMenuPopup.findViewById(R.id.llViewBagage);
		LinearLayout llImportantNotes = (LinearLayout) llBaseMenuPopup.findViewById(R.id.llImportantNotes);
		LinearLayout llViewFareRules = (LinearLayout) llBaseMenuPopup.findViewById(R.id.llViewFareRules);
		LinearLayout llChangeCancelInfo = (LinearLayout) llBaseMenuPopup.findViewById(R.id.llChangeCancelInfo);
		final PopupWindow popupWindow = new PopupWindow(llBaseMenuPopup, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		// A background drawable is set together with outside-touch handling so that outside
		// touches reach the interceptor above.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Offsets are in scaled pixels; widths of 480 or less drop the popup by 16 units, wider
		// screens by 17.
		if(devic_width<=480)
			popupWindow.showAsDropDown(view,-(int) (px * 10), (int) (16*px));
		else
			popupWindow.showAsDropDown(view,-(int) (px * 10), (int) (17*px));	
		
		// The baggage item is shown only when a baggage allowance applies, matching the baggage
		// text hidden in initialize.
		llViewBagage.setVisibility(View.GONE);
		if(!isBaggageAllowanceApplicable)
			llViewBagage.setVisibility(View.GONE);
		else
			llViewBagage.setVisibility(View.VISIBLE);
		
		// The change-cancel item follows a flag stored on the singleton.
		if(AppConstants.getInstatnce().getIsShownChangeCancelInfo())
			llChangeCancelInfo.setVisibility(View.VISIBLE);
		else
			llChangeCancelInfo.setVisibility(View.GONE);

		llBaseMenuPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		llViewBagage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				//Validate if Static Baggage allowance  is exists
				boolean isBaggage = false;
				// Uses the allowance list cached by the second step of the baggage chain when it
				// holds a non-null first entry, without any request.
				if(AppConstants.getInstatnce().getVecBagageAllowances()!=null && AppConstants.getInstatnce().getVecBagageAllowances().size()>0 && AppConstants.getInstatnce().getVecBagageAllowances().get(0)!=null){
					isBaggage =true;
				}
				if(isBaggage){
					AppConstants.showBaggaGEInfo(AppConstants.getInstatnce().getVecBagageAllowances().get(0), ReviewFlightPage.this);
				} else {
					//validate baggage allowance API calling
					if(serviceCount==0) {
						String strTripType = null;
						if(AppConstants.getInstatnce().getJourneyType()== JourneyType.ONE_WAY)
						{
							strTripType = "OneWay";
						}
						else if(AppConstants.getInstatnce().getJourneyType()== JourneyType.RETURN_WAY)
						{
							strTripType = "Return";
						}
						else 
						{
							strTripType = "MultiDestinations";
						}
						JetFlightsBL objJetFlightsPageDetailsBL = new JetFlightsBL(ReviewFlightPage.this, ReviewFlightPage.this);
						// Starts the first step of the baggage chain; its result comes back as
						// BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE and starts the second step.
						if(objJetFlightsPageDetailsBL.getDOTBaggageAllowance(strTripType, AppConstants.getInstatnce().getSelCountryCode(),
								AppConstants.getInstatnce().getVecTravellerFlightDetails(), AppConstants.getInstatnce().getNumberOfTravelAdults(), 
								AppConstants.getInstatnce().getNumberOfTravelChilds(), AppConstants.getInstatnce().getNumberOfTravelInfants())){
							serviceCount++;
						}
						if (serviceCount > 0)
							showLoader(getResources().getString(R.string.Loading),false,false);
						else
						{
							showDialog(ReviewFlightPage.this, getResources().getString(R.string.Error), getResources().getString(R.string.Unable_to_connect_server));
						}
					}
				}
			}
		});
		llImportantNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showImportantNotes(getString(R.string.Notes), AppConstants.getInstatnce().getObjPleaseNote().pleaseNoteDetails);
			}
		});
		llViewFareRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				JetFlightBookingBL objJetFlightBookingBL = new JetFlightBookingBL(ReviewFlightPage.this, ReviewFlightPage.this);
				// Counted only when the request starts; the rules text or its error comes back
				// through the callbacks.
				if(objJetFlightBookingBL.getFareRules(AppConstants.getInstatnce().getVecTravellerFlightDetails())){
					showLoader("", false, false);
					serviceCount++;
				}
			}
		});
		llChangeCancelInfo.setTag(true);
		llChangeCancelInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The selected country code is inserted as it is, with %s, into the change-cancel
				// page address.
				showInWebView(getResources().getString(R.string.Change_Cancellation_Charges), String.format("http://m.airline.example/mobile/cms/%s/Android/changeandcancellationcharges.html", AppConstants.getInstatnce().getSelCountryCode()), false, true);
			}
		});
	}

	/**
	 * Used only for CAD fares. It totals each tax over all travellers by code and name, then fills
	 * the YQ, YRF and YRI rows and adds one row for every other tax with a positive total.
	 */
	private void getFeeTaxes(Vector<FareDetailsDO> vecFareDetails) {
		llFeeTaxes.setVisibility(View.GONE);
		llFeeTaxesCanada.setVisibility(View.VISIBLE);
		boolean isExists = false;
		// Set from each entry's type code; an unknown type keeps the previous value, and the
		// starting value of 1 applies only if the first entry has an unknown type.
		int pasnrCount = 1;
		FareDetailsDO fareDetailsDO = vecFareDetails.get(0);
		if (fareDetailsDO.airItenaryPriceInfoDO!=null&& fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares!=null) 
		{
			HashMap<NameValDO, Float> hasTax = new HashMap<NameValDO, Float>();
			for (int index = 0; index < fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares.size(); index++){
				PassengerFareDO passengerFareDO = fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares.get(index);

				if (passengerFareDO.passengerTypeCode.equalsIgnoreCase("ADT")){
					pasnrCount = AppConstants.getInstatnce().getNumberOfTravelAdults();
				}
				else if (passengerFareDO.passengerTypeCode.equalsIgnoreCase("CNN")){
					pasnrCount = AppConstants.getInstatnce().getNumberOfTravelChilds();
				}else if (passengerFareDO.passengerTypeCode.equalsIgnoreCase("INF")){
					pasnrCount = AppConstants.getInstatnce().getNumberOfTravelInfants();
				}

				for (int i = 0; passengerFareDO.vecTaxes!=null && i < passengerFareDO.vecTaxes.size(); i++) 
				{
					isExists = false;
					TaxesDO taxesDO = passengerFareDO.vecTaxes.get(i);
					// Taxes with the same code and name, compared case-insensitively, are merged
					// by scanning the keys instead of a map lookup. An adult tax of 10 for 2
					// adults plus a child tax of 10 for 1 child gives 30.
					NameValDO nameValDO = new NameValDO();
					nameValDO.code = taxesDO.taxCode;
					nameValDO.name = taxesDO.taxName;					
					Set<NameValDO> keyset = hasTax.keySet();
					for (NameValDO key : keyset) {
						if(key.code.equalsIgnoreCase(nameValDO.code) && key.name.equalsIgnoreCase(nameValDO.name))
						{
							isExists = true;
							float fare = hasTax.get(key) + taxesDO.amount*pasnrCount;
							hasTax.put(key, fare);
						}
					}
					if(!isExists){
						hasTax.put(nameValDO, taxesDO.amount*pasnrCount);
					}															
				}
			}

			if (hasTax!=null) {
				Set<NameValDO> keyset = hasTax.keySet();
				// Rows are appended in HashMap iteration order, which is not fixed; totals of zero
				// or less get no row.
				for (NameValDO key : keyset) {		
					// YQ, YRI and YRF are shown in their own rows
					if(!key.code.equalsIgnoreCase("YQ") && !key.code.equalsIgnoreCase("YQF")){
						if(key.code.equalsIgnoreCase("YRF")){
							if (hasTax.get(key)>0) {
								llCanadaYRF.setVisibility(View.VISIBLE);
								tvCanadaYRFName.setText(key.name+" ("+key.code+ ")");
								tvCanadaYRFFare.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(hasTax.get(key), AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
							}
						}
						else if(key.code.equalsIgnoreCase("YRI")){
							if (hasTax.get(key)>0) {
								llCanadaYRI.setVisibility(View.VISIBLE);
								tvCanadaYRIName.setText(key.name+" ("+key.code+ ")");
								tvCanadaYRIFare.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(hasTax.get(key), AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
							}
						}
						else{
							if (hasTax.get(key)>0) {
								LinearLayout llchild = (LinearLayout) getLayoutInflater().inflate(R.layout.taxes_fees_list_cell, null);
								TextView tvCodeName = (TextView) llchild.findViewById(R.id.tvCodeName);
								TextView tvFeeVal = (TextView) llchild.findViewById(R.id.tvFeeVal);
								tvCodeName.setText(key.name+" ("+key.code+ ")");
								tvFeeVal.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(hasTax.get(key), AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
								lltaxesFeesMain.addView(llchild);
							}
						}
					}
					else{
						// YQ and YQF share the single YQ row.
						if (hasTax.get(key)>0) {
							llCanadaYQ.setVisibility(View.VISIBLE);
							tvCanadaYQName.setText(key.name+" ("+key.code+ ")");
							tvCanadaYQFare.setText(AppConstants.getInstatnce().getTotalFareDetails().currencyCode+" "+getFormatPrice(hasTax.get(key), AppConstants.getInstatnce().getTotalFareDetails().decimalPoint));
						}
					}
				}
			}

		}

	}

	/**
	 * Marks the screen as paused so the timer receiver stops showing dialogs.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isOnPause = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isOnPause = true;
	}

	/**
	 * Replaces vecTaxes with a copy of this passenger fare's tax list; a null or empty list leaves
	 * the previous vecTaxes in place.
	 */
	@SuppressWarnings("unchecked")
	public void getTaxcodesAndNames(PassengerFareDO passengerFareDO)
	{
		if(passengerFareDO!=null && passengerFareDO.vecTaxes!=null && passengerFareDO.vecTaxes.size()>0){
			if(vecTaxes!=null && vecTaxes.size()>0)
				vecTaxes.clear();
			vecTaxes = (Vector<TaxesDO>) passengerFareDO.vecTaxes.clone();
		}
	}

	/**
	 * Returns the name of the last tax in vecTaxes whose code matches, or "" when none does. YQ
	 * and YQF always map to "Airline Fuel Charge" and YR to "Service Charge"; callers treat "" as
	 * keeping the layout's default title.
	 */
	public String getTaxName(String taxCode)
	{	
		String taxname="";
		if(vecTaxes!=null && vecTaxes.size()>0)
		{
			for (TaxesDO taxdo : vecTaxes)
			{
				if(taxdo.taxCode.equalsIgnoreCase(taxCode))
				{
					taxname = taxdo.taxName; 
				}
			}
		}
		if(taxname.length()>=0){
			if(taxCode.equalsIgnoreCase("YQ") || taxCode.equalsIgnoreCase("YQF"))
			{
				taxname = "Airline Fuel Charge";
			}
			else if(taxCode.equalsIgnoreCase("YR"))
				taxname = "Service Charge";
			}
		return taxname;
	}

	
	/**
	 * Builds the suffix shown after the base fare label from each YQ, YQF or YR entry in tax
	 * order. Taxes [YQ, WO, YR] give " +\nAirline Fuel Charge (YQ) +\nService Charge (YR)"; the
	 * result is "" when none are present.
	 */
	public String getBaseFareNames()
	{	
		String baseFareName="";
		if(vecTaxes!=null && vecTaxes.size()>0)
		{
			for (TaxesDO taxdo : vecTaxes)
			{
				if(taxdo.taxCode.equalsIgnoreCase("YQ") || taxdo.taxCode.equalsIgnoreCase("YQF")){
					baseFareName = baseFareName + " +\n"+getTaxName(taxdo.taxCode) + " ("+taxdo.taxCode+")";
				}
				else if(taxdo.taxCode.equalsIgnoreCase("YR")){
					baseFareName = baseFareName + " +\n"+getTaxName(taxdo.taxCode) + " ("+taxdo.taxCode+")";
				}
			}
		}
		return baseFareName;
	}

}
