/*
 * A screen where the user types a booking reference, checks it, and asks the business layer to
 * fetch that booking; the answer comes back through the DataListener callbacks. On success the
 * booking is mapped into itinerary, passenger and flight objects, which are saved on a worker
 * thread unless the PNR is already stored, and the activity then finishes with a result code.
 * After success or failure, if a PNR security token is held, a close-session request follows, and
 * either close-session callback clears the token.
 */
package com.obrerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetUserBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataaccess.ItineraryDataDA;
import com.obrerex.dataobjects.CustomersInfo;
import com.obrerex.dataobjects.DepartFlightDO;
import com.obrerex.dataobjects.ItineraryDataDO;
import com.obrerex.dataobjects.PaxDetailsDO;
import com.obrerex.dataobjects.PaymentDataDO;
import com.obrerex.dataobjects.ReservationItems;
import com.obrerex.dataobjects.RetrieveBookingDataDO;
import com.obrerex.network.NetworkUtility;

import java.util.Vector;

public class RetrivePnrActivity extends BaseActivity implements DataListener {

	private EditText et_prnnumber;
	private Button btn_addTrip;
	private LinearLayout llFeedback;
	/**
	 * Written on the worker thread and read in the runOnUiThread task posted after that write,
	 * which decides the result code.
	 */
	private boolean isSaved = false;
	/**
	 * Keeps the last booking received; when a response carries no data, the earlier value (null at
	 * first) is used instead.
	 */
	private RetrieveBookingDataDO retrievedataDO;
	private ItineraryDataDO itineraryDataDO;
	private Vector<PaxDetailsDO> vecPaxDetailsDOs;
	private Vector<DepartFlightDO> vecDepartFlightDOs;
	/**
	 * Filled by validatePnrField and shown by the click handler when validation fails.
	 */
	private String error = "";

	@Override
	public void initialize() {

		// The layout is inflated with no parent and added to llBody as full width (-1) by content
		// height (-2).
		llFeedback = (LinearLayout) inflater.inflate(R.layout.retrive_booking_layout, null);
		llBody.addView(llFeedback, new FrameLayout.LayoutParams(-1, -2));
		tvTitleNew.setText("Add a Trip");

		logger.logEvent("Add a Trip");

		// Must run before the listener is attached, because btn_addTrip is only assigned inside
		// it.
		initializeControls();

		btn_addTrip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validatePnrField()) {

					showStartTime();
					callPNRRetrieve(et_prnnumber.getText().toString());

				} else {
					showDialog(RetrivePnrActivity.this, getResources().getString(R.string.Error), error);
				}
			}
		});
	}

	private void callPNRRetrieve(String pnrnumber) {

		// Without a network it returns before the delayed reset below is scheduled, so the field
		// keeps its text.
		if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
			showDialogue(getResources().getString(R.string.NoNetworkAvailable));
			return;
		}

		JetUserBL bl = new JetUserBL(this, this);

		// True means the request was sent and the answer will come through dataRetreived or
		// dataRetreivalFailed.
		if (bl.retrieveBookingByPNR(pnrnumber)) {

			showLoader("Retrieving");

		} else {
			hideLoader();
			showDialogue(getResources().getString(R.string.Unable_to_connect_server));
		}

		// Clear the field and drop the loader after 30 seconds regardless of the response
		Handler handler = new Handler();
		// Scheduled whenever a request was attempted, whether or not it was sent, so the field
		// clears even if no callback arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				et_prnnumber.setText("");
				hideLoader();
			}
		}, 30000);

	}

	protected boolean validatePnrField() {

		boolean isValied = false;

		// The first test catches both empty and whitespace-only input.
		if (et_prnnumber.getText().toString().equalsIgnoreCase("") || et_prnnumber.getText().toString().trim().equalsIgnoreCase("")) {
			error = "Please enter PNR.";
		}else if (et_prnnumber.getText().toString().trim().length() < 6) {
			error = "PNR should have 6 characters.";
		} else {
			isValied = true;
		}
		return isValied;
	}

	private void initializeControls() {

		// Views are looked up inside llFeedback, so this needs the inflate in initialize to have
		// run first.
		et_prnnumber = (EditText) llFeedback.findViewById(R.id.et_prnnumber);
		btn_addTrip = (Button) llFeedback.findViewById(R.id.btn_addTrip);

		btn_addTrip.setTypeface(AppConstants.getInstatnce().getLatoBold());
		et_prnnumber.requestFocus();
		getFilterforNames(et_prnnumber, 6, expForNames);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_prnnumber, InputMethodManager.SHOW_IMPLICIT);
		// The focused background is set up front because focus was just requested above.
		et_prnnumber.setBackgroundResource(R.drawable.text_background_h);
		et_prnnumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(hasFocus) {
					v.setBackgroundResource(R.drawable.text_background_h);
				}else{
					v.setBackgroundResource(R.drawable.text_background);
				}
			}
		});
	}

	@Override
	public void loadData() {

	}

	@Override
	public void dataRetreived(BLData data) {

		// The loader is hidden before the method is checked, so a close-session reply also hides
		// it.
		hideLoader();

		if (data.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {

			if (data.data != null) {
				retrievedataDO = (RetrieveBookingDataDO) data.data;
			}
			// Guards all mapping and saving below; with no booking or no reservation items, only
			// the session close further down runs.
			boolean hasReservationItems = retrievedataDO != null && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems != null && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size() > 0;
			if (hasReservationItems) {

				itineraryDataDO = new ItineraryDataDO();
				itineraryDataDO.AmountCharged = "";
				// The first reservation item gives the trip's source, destination and date. The
				// item list is known to be non-empty here.
				itineraryDataDO.Destination = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).ArrivalAirportCode;
				itineraryDataDO.Source = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureAirportCode;
				itineraryDataDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;

				// With one address only PrimaryEmail is set; the second address, if present,
				// becomes SecondaryEmail.
				if (retrievedataDO.vecEmailAddresses != null && retrievedataDO.vecEmailAddresses.size() >= 1) {
					itineraryDataDO.PrimaryEmail = retrievedataDO.vecEmailAddresses.get(0);
				}
				if (retrievedataDO.vecEmailAddresses != null && retrievedataDO.vecEmailAddresses.size() > 1) {
					itineraryDataDO.SecondaryEmail = retrievedataDO.vecEmailAddresses.get(1);
				}
				// The time stamp is split at "T", date before it and time after; a value without
				// "T" makes index 1 throw ArrayIndexOutOfBoundsException.
				itineraryDataDO.TravellingOn = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime.split("T")[0];
				itineraryDataDO.TravellingOnTime = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime.split("T")[1];
				itineraryDataDO.IssuingDate = retrievedataDO.travelItinerary.updatedByDO.CreateDateTime.split("T")[0];

				if (retrievedataDO.travelItinerary.vecCustomersInfo != null && retrievedataDO.travelItinerary.vecCustomersInfo.size() > 0) {

					vecPaxDetailsDOs = new Vector<PaxDetailsDO>();
					// Pairs each customer with the ticket at the same index; customers beyond the
					// ticket count keep the default eTicketNo.
					int i = 0;
					for (CustomersInfo custinfo : retrievedataDO.travelItinerary.vecCustomersInfo) {
						PaxDetailsDO paxDetailsDO = new PaxDetailsDO();

						// A null or empty programme id is stored as an empty string.
						if (custinfo.ProgramID != null && !custinfo.ProgramID.equalsIgnoreCase("")) {
							paxDetailsDO.FreqFlyerNo = custinfo.ProgramID;
						} else {
							paxDetailsDO.FreqFlyerNo = "";
						}

						paxDetailsDO.PaxName = custinfo.NameTitle + " " + custinfo.GivenName + " " + custinfo.Surname;
						paxDetailsDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;

						if (retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs != null && retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs.size() > i) {
							paxDetailsDO.eTicketNo = retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs.get(i).eTicketNumber;
						}
						i++;
						vecPaxDetailsDOs.add(paxDetailsDO);
					}
				}
				if (retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems != null && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size() > 0) {

					// Sized to the number of reservation items, one DepartFlightDO per item.
					vecDepartFlightDOs = new Vector<DepartFlightDO>(retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size());
					DepartFlightDO departFlightDO = null;
					for (ReservationItems reservationItem : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems) {
						departFlightDO = new DepartFlightDO();
						departFlightDO.AirlineCode = reservationItem.Code;
						departFlightDO.ArrivalAirport = reservationItem.ArrivalAirportCode;
						departFlightDO.ArrivalDate = reservationItem.ArrivalDateTime.split("T")[0];
						departFlightDO.ArrivalTime = reservationItem.ArrivalDateTime.split("T")[1];
						departFlightDO.DepartureAirport = reservationItem.DepartureAirportCode;
						departFlightDO.DepartureDate = reservationItem.DepartureDateTime.split("T")[0];
						departFlightDO.DepartureTime = reservationItem.DepartureDateTime.split("T")[1];
						departFlightDO.FlightNumber = reservationItem.FlightNumber;
						departFlightDO.OperationalAirlineName = reservationItem.CompanyShortName;
						// Code fills both the airline and the operating airline code.
						departFlightDO.OperationalAirlineCode = reservationItem.Code;
						departFlightDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
						departFlightDO.RPH = reservationItem.RPH;

						vecDepartFlightDOs.add(departFlightDO);
					}
				}
			}

			// Runs on a worker thread so the database lookup and insert stay off the UI thread. It
			// is skipped when there is no booking with reservation items to save.
			if (hasReservationItems) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Inserts only when the PNR is not already stored, so retrieving the same
					// booking twice never adds a second copy.
					if (!new ItineraryDataDA().isPnrFound(retrievedataDO.travelItinerary.Itinerary_RefId)) {

						isSaved = true;
						// Payment data and the last list are passed empty, as a retrieval carries
						// no payment.
						new ItineraryDataDA().isertDataIntoTable(itineraryDataDO, vecPaxDetailsDOs, new PaymentDataDO(), vecDepartFlightDOs, new Vector<>());
					} else {
						isSaved = false;
					}

					// Result handling and finish go back to the UI thread, as activity methods
					// need it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							showEndTime();
							hideLoader();

							// Both branches send RESULT "true"; only the code differs: OK when
							// saved, CANCELED when the PNR was already stored.
							if (isSaved) {

								Intent returnIntent = new Intent();
								returnIntent.putExtra("RESULT", "true");
								setResult(Activity.RESULT_OK, returnIntent);
								finish();
							} else {

								Intent returnIntent = new Intent();
								returnIntent.putExtra("RESULT", "true");
								setResult(Activity.RESULT_CANCELED, returnIntent);
								finish();
							}
						}
					});
				}
			}).start();
			}

			// Sent straight after the save thread starts, without waiting for it.
			if (AppConstants.getInstatnce().getPNRSecurityToken() != null) {
				callClosesession();
			}

		} else if (data.method == BLMethods.BL_JETPNR_CLOSE_SESSION) {

			// Cleared so the next retrieval does not close the session again.
			AppConstants.getInstatnce().setPNRSecurityToken(null);
		}

	}

	private void callClosesession() {

		JetUserBL bl = new JetUserBL(this, this);

		// On true the reply arrives through the callbacks, which clear the token; on false only
		// the loader is hidden.
		if (!bl.closeSession()) {
			hideLoader();
		}

	}

	@Override
	public void dataRetreivalFailed(BLError error) {

		hideLoader();

		if (error.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {
			// The error is cast to String and shown only when present; the field is cleared either
			// way.
			if (error.error != null) {
				showDialog(this, getResources().getString(R.string.Error), (String) (error.error));
			}
			et_prnnumber.setText("");

			if (AppConstants.getInstatnce().getPNRSecurityToken() != null) {
				callClosesession();
			}

		} else if (error.method == BLMethods.BL_JETPNR_CLOSE_SESSION) {

			// The token is cleared even when closing fails, so no retry is made.
			AppConstants.getInstatnce().setPNRSecurityToken(null);

		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Shows the logo while the drawer holding listview is open and the title otherwise, so the
		// header matches the drawer state on return.
		if (llMain != null) {
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}
		}
	}
}
