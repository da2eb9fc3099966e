/*
 * Shows the optional travel-insurance offer during a flight booking, then forwards the traveller
 * to ReviewFlightPage. initialize reads the traveller details from the intent and picks a booking
 * class from the fare data shared through AppConstants. It also wires two checkbox images whose
 * Boolean tags hold their checked state, then calls showJetProtectData. That method writes the
 * premium and cabin into the shared fare details, builds the plan texts, and either reveals the
 * screen or skips ahead when the premium is zero. Service replies arrive in dataRetreived and
 * dataRetreivalFailed, a timer broadcast receiver raises session dialogs only while the screen is
 * in the foreground, and result codes from the next screen are passed back up.
 */
package com.obrerex;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerex.ReviewFlightPage.CabinClasses;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.ProcessStep2OtherDO;
import com.obrerex.utilities.ClickFy;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;
import com.obrerex.webaccess.WSMethods;

/**
 * Activity for the insurance step; it is its own DataListener, so business-layer replies for
 * requests it starts come back to dataRetreived or dataRetreivalFailed.
 */
public class JetProtectPlan extends BaseActivity implements DataListener {

	LinearLayout llJetProtectPlan, llInsuranceAccept, llTermsAndConditions;
	private boolean indianArmedForces;
	ImageView ivJetInsurance, ivTermsAndConditions;
	TextView tvTermsConditionsFlights, tvInsVAlNote, tvInsurancePlan,
			tvInsuranceRule;
	Button btnContinue;
	/**
	 * Premium for the whole party, 0 until the insurance checkbox is ticked and reset to 0 when it
	 * is unticked; passed on to ReviewFlightPage.
	 */
	private float totalInsurance;
	private boolean isBaggageAllowanceApplicable;
	private ProcessStep2OtherDO objProcessStep2Other;
	String strUrl;
	/**
	 * Decremented on each step-2 reply and each failure; the loader is hidden in dataRetreived
	 * once it reaches 0.
	 */
	private int serviceCount;
	private String selectedCabin;
	private String economy;
	private String premiere;
	private String first;
	/**
	 * Set by showJetProtectData from selectedClass; picks the plan name and page used for
	 * international trips.
	 */
	private CabinClasses cabinClass;
	/**
	 * Booking code chosen by the class scan in initialize and matched against the cabin code
	 * strings in showJetProtectData.
	 */
	private String selectedClass;
	/**
	 * Formatted premium, kept so the domestic plan can be chosen by matching its text.
	 */
	private String strCurrancyValue = "";
	private String title = "";
	private String journeyType;

	@Override
	public void initialize() {

		// The screen body starts hidden and is only shown by showJetProtectData once a non-zero
		// premium is known.
		llJetProtectPlan = (LinearLayout) inflater.inflate(
				R.layout.jet_protect_plan, null);
		llBody.addView(llJetProtectPlan, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		/**
		 * Hiding header views by default Making it visible onece details are
		 * ready
		 */
		llBody.setVisibility(View.GONE);
		rlHeader.setVisibility(View.GONE);
		// Must run before any listener setup below, because the listeners reference the views
		// found there.
		initializeControls();

		tvTitleNew.setText(getString(R.string.JetProtect));
		logger.logEvent(getString(R.string.JetProtect));

		// getExtras() is read without a null check, so the starting intent must carry these
		// extras.
		indianArmedForces = getIntent().getExtras().getBoolean(
				"IndianArmedForces");

		isBaggageAllowanceApplicable = getIntent().getExtras().getBoolean(
				"isBaggageAllowanceApplicable");

		objProcessStep2Other = (ProcessStep2OtherDO) getIntent().getExtras()
				.getSerializable("TravellerDetail");

		// Maps the shared journey type onto one of three strings; any value other than ONE_WAY or
		// RETURN_WAY becomes "MultiDestinations".
		if (AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY)
			journeyType = "OneWay";
		else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY)
			journeyType = "Return";
		else
			journeyType = "MultiDestinations";

		// Left menu button click and functionality
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft1.setVisibility(View.VISIBLE);
		btnLeft.setClickable(true);
		btnLeft.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_button_click));

		// Back just closes this screen, without setting a result code.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Right menu button click and functionality
		btnRight.setVisibility(View.VISIBLE);
		llRight.setVisibility(View.VISIBLE);
		btnRight.setClickable(false);

		// The whole right-hand area forwards its taps to btnRight, so both open the same info
		// popup.
		llRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRight.performClick();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showInfoPopup(v, false, false);
			}
		});

		// Each resource holds a set of booking codes; matching below uses String.contains, so a
		// code counts as in a cabin if its text appears anywhere in that string.
		economy = getResources().getString(R.string.EconomyClassCodes);
		premiere = getResources().getString(R.string.PremiereClassCodes);
		first = getResources().getString(R.string.FirstClassCodes);

		boolean isclassFound = false;

		if (AppConstants.getInstatnce() != null
				&& AppConstants.getInstatnce().getVecTravellerFlightDetails() != null) {
			// Scans every flight result's first price for a first or premiere booking code. The
			// first such code wins and stops both loops. For example, with codes "A,B" where B
			// occurs in the premiere string, A is kept for a moment, then B is stored and the scan
			// ends. If no code matches, selectedClass is left as the last code of the last result,
			// which showJetProtectData then resolves against the economy string first.
			for (int i = 0; i < AppConstants.getInstatnce()
					.getVecTravellerFlightDetails().size(); i++) {

				FlightResultDO flightResultDO = AppConstants.getInstatnce()
						.getVecTravellerFlightDetails().get(i);

				// Only vecPrice.get(0) is read, so each flight result must have at least one price
				// entry.
				String strResCodes[] = flightResultDO.vecPrice.get(0).resBookDesigCode
						.split(",");

				for (int j = 0; j < strResCodes.length; j++) {
					if (first.contains(strResCodes[j])) {
						selectedClass = strResCodes[j];
						isclassFound = true;
						break;
					} else if (premiere.contains(strResCodes[j])) {
						selectedClass = strResCodes[j];
						isclassFound = true;
						break;
					} else
						selectedClass = strResCodes[j];

				}

				if (isclassFound)
					break;

			}
		}
		// The tag stores the checkbox state as a Boolean; every later cast to Boolean relies on it
		// being set here first.
		ivJetInsurance.setTag(false);
		ivJetInsurance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if ((Boolean) ivJetInsurance.getTag()) {

					view.setTag(false);
					view.setBackgroundResource(R.drawable.checkbox_unchecked);

					totalInsurance = 0;

				}

				else {
					view.setTag(true);
					view.setBackgroundResource(R.drawable.checkbox_checked);
					// Premium per person times all passengers. For example, a premium of 149 with
					// 2 adults, 1 child and 0 infants gives 447.
					totalInsurance = (float) (AppConstants.getInstatnce()
							.getTotalFareDetails().insuranceAmount * (AppConstants
							.getInstatnce().getNumberOfTravelAdults()
							+ AppConstants.getInstatnce()
									.getNumberOfTravelChilds() + AppConstants
							.getInstatnce().getNumberOfTravelInfants()));

				}

			}
		});

		ivTermsAndConditions.setTag(false);
		ivTermsAndConditions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!(Boolean) view.getTag()) {
					view.setTag(true);
					ivTermsAndConditions
							.setBackgroundResource(R.drawable.checkbox_checked);

				}

				else {
					view.setTag(false);
					ivTermsAndConditions
							.setBackgroundResource(R.drawable.checkbox_unchecked);
				}
			}
		});

		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Moving on is allowed when both boxes are ticked or both are clear; either mixed
				// state shows an error dialog instead. When both are clear, totalInsurance is 0
				// unless the insurance box was never touched, in which case it still holds its
				// initial 0.
				if ((Boolean) ivJetInsurance.getTag()
						&& (Boolean) ivTermsAndConditions.getTag()) {
					Intent intent = new Intent(JetProtectPlan.this,
							ReviewFlightPage.class);
					intent.putExtra("IndianArmedForces", indianArmedForces);
					intent.putExtra("TravellerDetail", objProcessStep2Other);
					intent.putExtra("totalInsurance", totalInsurance);
					intent.putExtra("isBaggageAllowanceApplicable",
							isBaggageAllowanceApplicable);
					intent.putExtra("isJetInsurance",
							(Boolean) ivJetInsurance.getTag());
					// Started for a result so that codes from the review screen reach
					// onActivityResult.
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.mainfadein,
							R.anim.splashfadeout);

				} else if (!(Boolean) ivJetInsurance.getTag()
						&& !(Boolean) ivTermsAndConditions.getTag()) {

					Intent intent = new Intent(JetProtectPlan.this,
							ReviewFlightPage.class);
					intent.putExtra("IndianArmedForces", indianArmedForces);
					intent.putExtra("TravellerDetail", objProcessStep2Other);
					intent.putExtra("totalInsurance", totalInsurance);
					intent.putExtra("isBaggageAllowanceApplicable",
							isBaggageAllowanceApplicable);
					intent.putExtra("isJetInsurance",
							(Boolean) ivJetInsurance.getTag());
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.mainfadein,
							R.anim.splashfadeout);
				} else if (!(Boolean) ivJetInsurance.getTag()
						&& (Boolean) ivTermsAndConditions.getTag()) {
					// Terms accepted but insurance not chosen.
					showDialog(
							JetProtectPlan.this,
							getResources().getString(R.string.Error),
							getResources()
									.getString(
											R.string.You_have_confirmed_JetProtect_Travel_Insurance_Terms_and_Conditions_but_not_checked_Purchase));
				} else if ((Boolean) ivJetInsurance.getTag()
						&& !(Boolean) ivTermsAndConditions.getTag()) {
					// Insurance chosen but terms not accepted.
					showDialog(
							JetProtectPlan.this,
							getResources().getString(R.string.Error),
							getResources()
									.getString(
											R.string.You_must_confirm_Insurance_Terms_and_Conditionsconfirm_Insurance_Terms_and_Conditions));
				}

			}
		});

		// Makes the tc_pay_3 phrase inside the text a link. Tapping it also toggles the terms
		// checkbox, then opens the general terms page, picking the overseas or domestic page from
		// isInternational.
		ClickFy.clickify(tvTermsConditionsFlights,
				getResources().getString(R.string.tc_pay_3),
				new ClickFy.OnClickListener() {

					@Override
					public void onClick() {

						ivTermsAndConditions.performClick();

						String strURL;
						if (AppConstants.getInstatnce().getTotalFareDetails().isInternational)
							strURL = "http://m.airline.example/mobile/cms/IN/Android/TermsandConditions_OverSeas.html";
						else
							strURL = "http://m.airline.example/mobile/cms/IN/Android/TermsandConditions.html";

						showInWebView_Terms(
								getString(R.string.Gen_Terms_Conditions),
								String.format(strURL,
										AppConstants.getInstatnce()
												.getSelCountryCode()), false,
								true);

					}
				});

		// Runs with the traveller details from the intent; dataRetreived calls it again with fresh
		// details from the step-2 service.
		showJetProtectData(objProcessStep2Other);

		// Tapping anywhere on the insurance row toggles the insurance checkbox through its own
		// listener.
		llInsuranceAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				ivJetInsurance.performClick();

			}
		});

		// A tap on the terms text outside the link toggles the terms checkbox too.
		tvTermsConditionsFlights.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ivTermsAndConditions.performClick();
			}
		});

	}

	/**
	 * Looks up this screen's views inside the inflated layout, not the activity root, and sets
	 * sky-blue link colours on the two texts that get clickable spans.
	 */
	private void initializeControls() {

		llTermsAndConditions = (LinearLayout) llJetProtectPlan
				.findViewById(R.id.llTermsAndConditions);
		llInsuranceAccept = (LinearLayout) llJetProtectPlan
				.findViewById(R.id.llInsuranceAccept);
		tvTermsConditionsFlights = (TextView) llJetProtectPlan
				.findViewById(R.id.tvTermsConditionsFlights);
		tvInsVAlNote = (TextView) llJetProtectPlan
				.findViewById(R.id.tvInsVAlNote);
		tvInsurancePlan = (TextView) llJetProtectPlan
				.findViewById(R.id.tvInsurancePlan);
		ivTermsAndConditions = (ImageView) llJetProtectPlan
				.findViewById(R.id.ivTermsAndConditions);
		ivJetInsurance = (ImageView) llJetProtectPlan
				.findViewById(R.id.ivJetInsurance);
		tvInsuranceRule = (TextView) llJetProtectPlan
				.findViewById(R.id.tvInsuranceRule);
		btnContinue = (Button) llJetProtectPlan
				.findViewById(R.id.btnContinueJPI);

		tvInsurancePlan.setTag(true);

		tvTermsConditionsFlights.setLinkTextColor(getResources().getColor(
				R.color.sky_blue));
		tvInsVAlNote.setLinkTextColor(getResources()
				.getColor(R.color.sky_blue));

	}

	@Override
	public void loadData() {

	}

	@Override
	public void dataRetreived(BLData data) {

		// A step-2 reply replaces the stored traveller details and rebuilds the whole offer from
		// them.
		if (data.method == BLMethods.BL_FLIGHTBOOKING_STEP2_OTHER) {
			if (data.data != null) {
				serviceCount--;
				objProcessStep2Other = (ProcessStep2OtherDO) data.data;
				showJetProtectData(objProcessStep2Other);
			}

		} else if (data.method == BLMethods.BL_INFO_INSURANCE) {
			if (data.data != null) {
				hideLoader();
				// Fills the insurance note fetched from the service. Each "0" in the text is
				// replaced by the first flight's currency and the formatted premium, using that
				// price entry's decimal places.
				String str1 = ((String) data.data).replace(
						"0",
						" " + AppConstants.getInstatnce().getVecTravellerFlightDetails()
								.get(0).vecPrice.get(0).currency
						+ " "+ getFormatPrice(AppConstants.getInstatnce()
							.getTotalFareDetails().insuranceAmount,
							AppConstants.getInstatnce()
							.getVecTravellerFlightDetails()
							.get(0).vecPrice.get(0).decimalPlaces));

				// Domestic trips append the price after the plan name. International trips rename
				// the plan to the silver, gold or platinum variant for the cabin and leave it
				// unchanged if no cabin has been chosen.
				if (!AppConstants.getInstatnce().getTotalFareDetails().isInternational)
					str1 = str1
							.replace(
									getResources().getString(
											R.string.JetProtectPlan),
									getResources().getString(
											R.string.JetProtectPlan)
											+ " "
											+ AppConstants
													.getInstatnce()
													.getVecTravellerFlightDetails()
													.get(0).vecPrice.get(0).currency
											+ " "
											+ getFormatPrice(
							AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount,
									AppConstants
											.getInstatnce()
											.getVecTravellerFlightDetails()
											.get(0).vecPrice.get(0).decimalPlaces));
				else {
					if (cabinClass == CabinClasses.ECONOMY) {
						str1 = str1
								.replace(
										getResources().getString(
												R.string.JetProtectPlan),
										getResources()
												.getString(
														R.string.JetProtectSilverPlan));
					} else if (cabinClass == CabinClasses.PREMIERE) {
						str1 = str1
								.replace(
										getResources().getString(
												R.string.JetProtectPlan),
										getResources()
												.getString(
														R.string.JetProtectGoldPlan));
					} else if (cabinClass == CabinClasses.FIRST) {
						str1 = str1
								.replace(
										getResources().getString(
												R.string.JetProtectPlan),
										getResources()
												.getString(
														R.string.JetProtectPlatinumPlan));
					}
				}
				replaceChar(str1);

			}

		}
		
		// Also runs after the insurance branch, which has already hidden the loader itself.
		if(serviceCount == 0)
			hideLoader();

	}

	@Override
	public void dataRetreivalFailed(BLError error) {

		// Every failure counts as one finished request; the dialog's listener does nothing, so
		// pressing it only dismisses the dialog.
		serviceCount--;
		hideLoader();
		showDialog(this, getString(R.string.Error), error.error.toString(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		/*
		 * this check would be false in case error log service is called and
		 * fails so that the error of error log failure is not sent again to
		 * show error;
		 */
		if (error.method != BLMethods.BL_INSERT_ERROR_LOG)
			insertErrorMsgs(this, this,
					AppConstants.OBE,
					getResources().getString(R.string.Fare_Details), error);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An expired session stops the running timer task before the result code is handled.
		if (AppConstants.getInstatnce().getIsSessionExpired())
			cancelTimerTask();

		// Result 1000 is passed on to this screen's caller and this screen closes, so the code
		// moves up through each screen that handles it the same way.
		if (resultCode == 1000) {
			setResult(resultCode);
			finish();
		} else if (resultCode == 7000) {

			// For result 7000, the timer is restarted from timerDurationBeforeFareDetails with
			// timerCount reset to 1, after a 500 ms delay on the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					timerCount = 1;
					resetTimer(AppConstants.timerDurationBeforeFareDetails);
				}
			}, 500);
		}

	}

	@Override
	public void performModifySearchClick() {

		// Uses the same result code that onActivityResult passes upward, so earlier screens close
		// in turn.
		setResult(1000);
		finish();

	}

	/**
	 * Writes region, cabinClass and insuranceAmount into the shared fare details, so later screens
	 * read the values chosen here.
	 */
	private void showJetProtectData(ProcessStep2OtherDO objProcessStep2Other) {

		// Any region other than "Domestic" (case-insensitive) marks the trip international;
		// nothing here sets the flag back to false.
		if (objProcessStep2Other != null && !objProcessStep2Other.region.equalsIgnoreCase("Domestic"))
			AppConstants.getInstatnce().getTotalFareDetails().isInternational = true;

		// Requests the insurance note text with this activity as the listener, passing
		// tvInsurancePlan as the target view.
		getInfoNotes(this, this, WSMethods.WS_INFO_INSURANCE,
				AppConstants.OBE, getResources()
						.getString(R.string.JetProtect_Travel_Insurance_Others), tvInsurancePlan, false);

		if (objProcessStep2Other != null
				&& AppConstants.getInstatnce().getTotalFareDetails() != null
				&& economy != null && premiere != null) {

			// Economy is tested first, then premiere, and anything else falls through to first
			// class with the first-class premium.
			if (economy.contains(selectedClass)) {
				AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount = objProcessStep2Other.economyPremium;
				cabinClass = CabinClasses.ECONOMY;
				selectedCabin = "Economy";
				AppConstants.getInstatnce().getTotalFareDetails().cabinClass = selectedCabin;
			}
			else if (premiere.contains(selectedClass)) {
				AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount = objProcessStep2Other.businessPremium;
				cabinClass = CabinClasses.PREMIERE;
				selectedCabin = "Premiere";
				AppConstants.getInstatnce().getTotalFareDetails().cabinClass = selectedCabin;
			} else {
				AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount = objProcessStep2Other.firstPremium;
				cabinClass = CabinClasses.FIRST;
				selectedCabin = "First";
				AppConstants.getInstatnce().getTotalFareDetails().cabinClass = selectedCabin;
			}

			AppConstants.getInstatnce().getTotalFareDetails().region = objProcessStep2Other.region;
			if (!AppConstants.getInstatnce().getTotalFareDetails().isInternational) {

				strCurrancyValue = getFormatPrice(AppConstants.getInstatnce()
						.getTotalFareDetails().insuranceAmount, AppConstants
						.getInstatnce().getVecTravellerFlightDetails().get(0).vecPrice
						.get(0).decimalPlaces);

				// The domestic plan is chosen by text match on the formatted premium. A value
				// whose text contains 149 gets the first page and one containing 249 the second;
				// any other leaves title and strUrl as they were.
				if (strCurrancyValue.contains("149")) {
					title = getString(R.string.JetProtectPlan149);
					strUrl = String
							.format("http://m.airline.example/mobile/cms/%s/Android/ProtectPlan149.html",
									"IN");
				} else if (strCurrancyValue.contains("249")) {
					title = getString(R.string.JetProtectPlan249);
					strUrl = String.format(
							"http://m.airline.example/mobile/cms/%s/Android/Plan249.html",
							"IN");
				}
				tvInsVAlNote.setText(Html.fromHtml(getResources().getString(R.string.Insur_Domestic_Notes)));
			} else {
				if (cabinClass == CabinClasses.ECONOMY) {
					title = getString(R.string.JetProtectSilverPlan);
					tvInsVAlNote.setText(Html.fromHtml(getResources().getString(R.string.Insur_Intrnl_Notes)));
					strUrl = String
							.format("http://m.airline.example/mobile/cms/%s/Android/SilverPlan.html",
									"IN");
				} else if (cabinClass == CabinClasses.PREMIERE) {
					title = getString(R.string.JetProtectGoldPlan);
					tvInsVAlNote.setText(Html.fromHtml(getResources().getString(R.string.Insur_Intrnl_Notes)));
					strUrl = String
							.format("http://m.airline.example/mobile/cms/%s/Android/GoldPlan.html",
									"IN");
				} else if (cabinClass == CabinClasses.FIRST) {
					title = getString(R.string.JetProtectPlatinumPlan);
					tvInsVAlNote.setText(Html.fromHtml(getResources().getString(R.string.Insur_Intrnl_Notes)));
					strUrl = String
							.format("http://m.airline.example/mobile/cms/%s/Android/PlatinumPlan.html",
									"IN");
				}
			}

			// The "click here" link is only added when a plan page was chosen above.
			if (strUrl != null) {

				ClickFy.clickify(tvInsVAlNote, getResources().getString(R.string.click_here), new ClickFy.OnClickListener() 
				{
					@Override
					public void onClick() 
					{
						showInWebView_Terms(title, strUrl, false, true);
					}

				});

			}
			
			// Walks every segment. An own-airline segment sets its flag and leaves only that
			// result's inner loop. A partner segment records its flight number, so the last
			// partner segment seen decides the range test below. For example, partner flight 2105
			// keeps the offer visible, while 5100 with no own-airline segment hides it.
			boolean isOprtdObreRex=false, isOprtdJetKonnect=false;
			int flightNumber=0;
			
			for (FlightResultDO flightResultDO : AppConstants.getInstatnce().getVecTravellerFlightDetails())
			{
				for (FlightDO flightDO : flightResultDO.vecFlights)
				{
					if(flightDO.airlineName.contains(getResources().getString(R.string.app_name)))
					{
						isOprtdObreRex = true;
						break;
					}
					else if(flightDO.airlineName.contains(getResources().getString(R.string.JetKonnect)))
					{
						isOprtdJetKonnect = true;
						flightNumber = StringUtils.getInt(flightDO.flightNumber);
					}
				}
			}
			
			// Insurance is offered only on own flights or partner flights numbered 2000-2999 / 7000-7999
			if(!isOprtdObreRex && !(isOprtdJetKonnect && ((flightNumber >= 2000 && flightNumber < 3000) || (flightNumber >= 7000 && flightNumber < 8000))))
			{
				llInsuranceAccept.setVisibility(View.GONE);
				llTermsAndConditions.setVisibility(View.GONE);
			}
		}

		// Same "0" substitution as the plan text, applied to the rule text from the layout, with
		// "Domestic" changed to "Overseas" for international trips.
		String strReplacedRule = tvInsuranceRule.getText().toString()
				.replace(
						"0",
						AppConstants.getInstatnce()
								.getVecTravellerFlightDetails().get(0).vecPrice
								.get(0).currency
								+ " "
								+ getFormatPrice(AppConstants.getInstatnce()
								.getTotalFareDetails().insuranceAmount,
								AppConstants
								.getInstatnce()
								.getVecTravellerFlightDetails()
								.get(0).vecPrice.get(0).decimalPlaces));

		if (AppConstants.getInstatnce().getTotalFareDetails().isInternational) {
			strReplacedRule = strReplacedRule.replace("Domestic", "Overseas");

		}

		tvInsuranceRule.setText(strReplacedRule);
		// if insurance fare need to show the price
		if (AppConstants.getInstatnce().getTotalFareDetails().insuranceAmount != 0) {
			llBody.setVisibility(View.VISIBLE);
			rlHeader.setVisibility(View.VISIBLE);
		} else {
			Intent intent = new Intent(JetProtectPlan.this,  ReviewFlightPage.class);
			intent.putExtra("IndianArmedForces", indianArmedForces);
			intent.putExtra("TravellerDetail", objProcessStep2Other);
			intent.putExtra("totalInsurance", totalInsurance);
			intent.putExtra("isBaggageAllowanceApplicable",
					isBaggageAllowanceApplicable);
			intent.putExtra("isJetInsurance", (Boolean) ivJetInsurance.getTag());
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.mainfadein,
					R.anim.splashfadeout);
			finish();
		}

		// Builds the headline from tvInsurancePlan's current text.
		String str1 = tvInsurancePlan
				.getText()
				.toString()
				.replace(
						"0",
						" " + AppConstants.getInstatnce()
								.getVecTravellerFlightDetails().get(0).vecPrice
						.get(0).currency
								+ " "
								+ getFormatPrice(AppConstants.getInstatnce()
										.getTotalFareDetails().insuranceAmount,
										AppConstants
										.getInstatnce()
										.getVecTravellerFlightDetails()
												.get(0).vecPrice.get(0).decimalPlaces));

		// Wraps the plan name in bold first. The domestic replace that follows then matches the
		// name inside the tags, so the appended price also ends up in bold.
		str1 = str1.replace(getResources().getString(R.string.JetProtectPlan), "<b>"+ getResources().getString(
						R.string.JetProtectPlan) + "</b>");

		if (!AppConstants.getInstatnce().getTotalFareDetails().isInternational)
			str1 = str1
					.replace(
							getResources().getString(R.string.JetProtectPlan),
							getResources().getString(R.string.JetProtectPlan)
									+ " "
									+ AppConstants.getInstatnce()
											.getVecTravellerFlightDetails()
											.get(0).vecPrice.get(0).currency
									+ " "
									+ getFormatPrice(AppConstants
									.getInstatnce()
									.getTotalFareDetails().insuranceAmount,
											AppConstants
													.getInstatnce()
													.getVecTravellerFlightDetails()
													.get(0).vecPrice.get(0).decimalPlaces));
		else {
			if (cabinClass == CabinClasses.ECONOMY) {
				str1 = str1
						.replace(
								getResources().getString(
										R.string.JetProtectPlan),
								getResources().getString(
										R.string.JetProtectSilverPlan));
			} else if (cabinClass == CabinClasses.PREMIERE) {
				str1 = str1
						.replace(
								getResources().getString(
										R.string.JetProtectPlan),
								getResources().getString(
										R.string.JetProtectGoldPlan));
			} else if (cabinClass == CabinClasses.FIRST) {
				str1 = str1
						.replace(
								getResources().getString(
										R.string.JetProtectPlan),
								getResources().getString(
										R.string.JetProtectPlatinumPlan));
			}
		}
		// Html.fromHtml renders the <b> tags added above.
		tvInsurancePlan.setText(Html.fromHtml(str1));

	}

	/**
	 * isOnPause keeps the timer receiver from showing dialogs while the screen is not in front;
	 * isTimerReceiverRegistered stops a second registration on later resumes.
	 */
	private boolean isOnPause = false, isTimerReceiverRegistered = false;

	@Override
	protected void onResume() {
		super.onResume();

		isOnPause = false;

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(AppConstants.ACTION_TIMER);
		// This is registered on the first resume only and unregistered in onDestroy.
		if (!isTimerReceiverRegistered) {
			registerReceiver(JetProtectTimerReceiver, iFilter);
			isTimerReceiverRegistered = true;
		}

		// The logo and icon are hidden whether the drawer is open or closed.
		if (llMain != null) {
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);
			}
		}

		if (!LogUtils.isInDevelopment) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onResume.
		unregisterReceiver(JetProtectTimerReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnPause = true;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Also set here so a stop without a new resume keeps dialogs off.
		isOnPause = true;

	}

	/**
	 * Handles timer broadcasts. It stores IS_TIMER "true" in the app preferences and reads the
	 * message and action into inherited fields. Action 0 gives a dialog that can be cancelled.
	 * Pressing its button stores IS_TIMER "false", and any non-zero action then sends an
	 * ACTION_BOOKFLIGHT broadcast. The action value is read when the button is pressed, not when
	 * the broadcast arrived.
	 */
	BroadcastReceiver JetProtectTimerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			KeyValue keyValue = new KeyValue(SharedPreferenceStrings.IS_TIMER,
					"true");
			SharedPrefUtils.setValue(JetProtectPlan.this,
					SharedPreferenceStrings.APP_PREFERENCES, keyValue);

			msg = intent.getExtras().getString("Message");
			action = intent.getExtras().getInt("action");

			boolean isCancelable = false;
			if (action == 0)
				isCancelable = true;
			// Nothing is shown while paused, but the IS_TIMER preference has already been set to
			// "true" above.
			if (!isOnPause) {

				showDialog(
						JetProtectPlan.this,
						getResources().getString(R.string.Error),
						msg,
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								KeyValue keyValue = new KeyValue(
										SharedPreferenceStrings.IS_TIMER,
										"false");
								SharedPrefUtils
										.setValue(
												JetProtectPlan.this,
												SharedPreferenceStrings.APP_PREFERENCES,
												keyValue);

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
	 * This class is webviewclient class which is intended to handle the events
	 * triggered on webview.
	 */
	public class HtmlViewerClient extends WebViewClient {

		/**
		 * Reaching one fixed vendor address closes this activity instead of loading it; any other
		 * page shows the loader until onPageFinished.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (!url.equalsIgnoreCase("http://uat.vendor.example/Mobile/")) {
				super.onPageStarted(view, url, favicon);
				showLoader(getResources().getString(R.string.Loading));
			} else{

				finish();
			}
		}

		@Override

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoader();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Dial links open the dialer, and a missing dialer is only logged. Mailto links become
			// an ACTION_SEND with the address after "mailto:" as recipient, and failures are
			// swallowed. Any other address is loaded in the same WebView.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("Dial", "No dialer available");
				}
			}

			else if (url.startsWith("mailto:")) {

				try {
					String urlLink = url.replaceFirst("mailto:", "");
					urlLink = urlLink.trim();
					LogUtils.errorLog("urlLink", "" + urlLink);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL,
							new String[] { urlLink });
					startActivity(i);
				} catch (Exception e) {
				}

			} else {
				view.loadUrl(url);

			}
			// Returning true tells the WebView the URL has been handled here, so it does not load
			// it again itself.
			return true;

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Hides the loader and leaves the proceed or cancel decision to
			// showCertificateErrorDialog, which is given the handler.
			hideLoader();
			showCertificateErrorDialog(JetProtectPlan.this, handler, error);
		}

	}

}
