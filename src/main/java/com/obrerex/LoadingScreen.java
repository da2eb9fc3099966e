/*
 * Shows a loading view while a flight search runs, then opens the results screen. initialize reads
 * the search from the launching intent's extras, turns the list of legs into parallel airport and
 * date arrays, and stores the travellers and the trip in the AppConstants singleton. loadData,
 * which uses those arrays and so must run after initialize, starts the search through JetFlightsBL
 * with this activity as listener. When the search result arrives it is saved in AppConstants; for
 * a return journey the outbound flight already chosen is refreshed from it, and
 * SearchFlightDetails is started. Search errors show a dialog whose button closes the screen.
 */
package com.obrerex;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.FareDO;
import com.obrerex.dataobjects.FareMappingDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.dataobjects.SectorDO;
import com.obrerex.dataobjects.TravelDetailsDO;
import com.obrerex.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Acts as the DataListener for its own search, so results and errors come back through
 * dataRetreived and dataRetreivalFailed.
 */
public class LoadingScreen extends BaseActivity implements
        DataListener {
    private LinearLayout svLoading;
    private TextView tvTitleLoading;
    private ArrayList<TravelDetailsDO> alTravelDetails;
    private String countryCode, dateFlexibility, PromotionCode;
    private int adult, child, infant;
    /**
     * One entry per travel leg, filled in the same order as alTravelDetails.
     */
    private String[] depAirport, arrAirport, depDate;
    /**
     * Holds the arrival date of the first leg only.
     */
    private String arrDate;
    /**
     * Gate checked before a search result is handled; setAction can turn it off.
     */
    private boolean isAction = true, IndianArmedForces;
    /**
     * Stays null if the journey type matches none of the three cases in initialize.
     */
    private String airTripType;

    @Override
    public void initialize() {
        // Inflated without a parent, then added to llBody filling it in both directions.
        svLoading = (LinearLayout) inflater.inflate(R.layout.loading, null);
        llBody.addView(svLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.tvTitleLoading = (TextView) svLoading.findViewById(R.id.tvTitleLoading);
        this.tvTitleLoading.setText(R.string.book_flights);
        btnLeft.setVisibility(View.GONE);
        btnLeft1.setVisibility(View.GONE);
        btnLeft.setClickable(false);
        rlHeader.setVisibility(View.GONE);
        // The passenger counts arrive as strings and are converted with StringUtils.getInt.
        Bundle bndlFrom = getIntent().getExtras();
        countryCode = bndlFrom.getString("countryCode");
        alTravelDetails = (ArrayList<TravelDetailsDO>) bndlFrom
                .getSerializable("TravelDetails");
        dateFlexibility = bndlFrom.getString("dateFlexibility");
        adult = StringUtils.getInt(bndlFrom.getString("adult"));
        child = StringUtils.getInt(bndlFrom.getString("child"));
        infant = StringUtils.getInt(bndlFrom.getString("infant"));
        PromotionCode = bndlFrom.getString("PromotionCode");
        IndianArmedForces = bndlFrom.getBoolean("IndianArmedForces");
        // Maps the journey type kept in AppConstants to the trip type string passed to the search.
        if (AppConstants.getInstatnce().getJourneyType() == JourneyType.ONE_WAY)
            this.airTripType = "OneWay";

        else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY)
            this.airTripType = "MultiDestinations";

        else if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY)
            this.airTripType = "Return";

        // Each array gets one slot per leg; setTrip below reads index 0, so at least one leg is
        // required.
        depAirport = new String[alTravelDetails.size()];
        arrAirport = new String[alTravelDetails.size()];
        depDate = new String[alTravelDetails.size()];
        arrDate = "";
        for (int i = 0; i < alTravelDetails.size(); i++) {
            TravelDetailsDO travelDetails = alTravelDetails.get(i);
            depAirport[i] = travelDetails.departureAirport.trim();
            arrAirport[i] = travelDetails.arrivalAirport.trim();
            depDate[i] = travelDetails.departureDate;
            if (i == 0) {
                // An empty arrival date becomes "1999-11-01"; for example a first leg with
                // arrivalDate "" sends "1999-11-01", while "2020-05-10" would be kept as it is.
                arrDate = (travelDetails.arrivalDate.equalsIgnoreCase("")) ? "1999-11-01"
                        : travelDetails.arrivalDate;
            }
        }
        // The later booking steps read the travellers and the trip from AppConstants.
        AppConstants.getInstatnce().setNumberOfTravellers(adult, child, infant);
        // Only the first leg and the single arrival date are stored as the trip.
        AppConstants.getInstatnce().setTrip(depAirport[0], arrAirport[0], depDate[0], arrDate);
    }

    @Override
    public void loadData() {
        // The loader is hidden again in either callback, or below if the search call returns
        // false.
        showLoader("Loading...", true);

        // Makes sure the vector exists, because dataRetreived reads its size for the return case
        // and for SectorPosition.
        if (AppConstants.getInstatnce().getVecTravellerFlightDetails() == null)
            AppConstants.getInstatnce().setVecTravellerFlightDetails(new Vector<>());

        JetFlightsBL jetFlightsBL = new JetFlightsBL(this, this);
        boolean success = jetFlightsBL.getFightsWithMulticity(airTripType, countryCode, depAirport,
                arrAirport, depDate, arrDate, dateFlexibility, adult, child, infant, PromotionCode, IndianArmedForces);

        // A false return is treated as a server connection failure, and the dialog button closes
        // this screen.
        if (!success) {
            hideLoader();
            showDialog(LoadingScreen.this, getResources().getString(R.string.Server_Error),
                    getResources().getString(R.string.Unable_to_connect_server),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * call back method of data layer to retrieve data from the server.
     */
    @SuppressWarnings("unchecked")
    public void dataRetreived(BLData blData) {

        // Only the step-2 display result is handled, and only while isAction is true; any other
        // result just hides the loader.
        if (isAction && blData.method == BLMethods.BL_FLIGHTBOOKING_STEP2_DISPLAY) {
            AppConstants.getInstatnce().setVecSearchFlightSectors((Vector<SectorDO>) blData.data);
            // For a return journey with a flight already chosen, the first chosen flight is
            // matched by flightIndex against the first sector's results, and its routing, times,
            // index, airports and fare are replaced with the fresh values.
            if (AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY) {
                if (AppConstants.getInstatnce().getVecTravellerFlightDetails().size() > 0) {
                    FlightResultDO travelDetails = AppConstants.getInstatnce()
                            .getVecTravellerFlightDetails().get(0);
                    SectorDO sectorDO = AppConstants.getInstatnce().getVecSearchFlightSectors()
                            .get(0);
                    for (FlightResultDO objFlightResult : sectorDO.vecFlightResult) {
                        if (objFlightResult.flightIndex.equalsIgnoreCase(travelDetails.flightIndex)) {
                            travelDetails.changes = objFlightResult.changes;
                            travelDetails.totalStops = objFlightResult.totalStops;
                            travelDetails.vecFlights = objFlightResult.vecFlights;

                            // Starts as a blank FareDO, then takes the fare whose familyIndex
                            // equals that of the chosen flight's first price; with no match the
                            // blank fare is what gets copied.
                            FareDO fareOLd = new FareDO();
                            for (FareDO fare : objFlightResult.vecPrice) {
                                if (travelDetails.vecPrice.get(0).familyIndex
                                        .equalsIgnoreCase(fare.familyIndex)) {
                                    fareOLd = fare;
                                    break;
                                }
                            }

                            // Builds a new FareDO field by field; vecTaxes and the mapping values
                            // are the same objects as in the found fare, only the map holding them
                            // is new.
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
                                    FareMappingDO fareMappingDO = fareOLd.hmpFareMappings
                                            .get(key);
                                    fareDO.hmpFareMappings.put(key, fareMappingDO);
                                }
                            }

                            // The chosen flight is left with exactly one price, the copied fare.
                            travelDetails.vecPrice.clear();
                            travelDetails.vecPrice.add(fareDO);
                            travelDetails.departureTime = objFlightResult.departureTime;
                            travelDetails.arrivalTime = objFlightResult.arrivalTime;
                            travelDetails.flightIndex = objFlightResult.flightIndex;
                            travelDetails.fromAirportCode = sectorDO.from.trim();
                            travelDetails.toAirportCode = sectorDO.to.trim();
                            // Stops at the first result with a matching flightIndex.
                            break;
                        }
                    }
                }
            }

            // The activity is finished before the next screen starts, so going back from there
            // does not return here.
            finish();
            Intent intent = new Intent(LoadingScreen.this, SearchFlightDetails.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                    "TravelDetails", alTravelDetails);
            // Equals the number of flights already chosen, for example 0 on a fresh search or 1
            // when the outbound leg of a return is already set.
            bundle.putInt("SectorPosition", AppConstants.getInstatnce()
                    .getVecTravellerFlightDetails().size());

            // Promotion Code for promo/e-voucher
            bundle.putString("PromotionCode", PromotionCode);
            bundle.putBoolean("IndianArmedForces", IndianArmedForces);


			bundle.putStringArray( "DepartureAirports", depAirport);
			// Carries the arrival airport of each leg, in leg order.
			bundle.putStringArray( "ReturnAirports", arrAirport);
            bundle.putStringArray("DepartureDates", depDate);

            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        }
        // Runs for every result, including ignored ones, so the loader never stays up after a
        // callback.
        hideLoader();
    }

    /**
     * call back method of data layer if data retrieval failed.
     */
    public void dataRetreivalFailed(BLError blError) {
        // Only errors from the flight search show a dialog; other failures are logged but leave
        // the screen open.
        if (blError.method == BLMethods.BL_FLIGHTBOOKING_STEP2_DISPLAY) {
            showDialog(this, getResources().getString(R.string.Error), (String) blError.error,
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
        // Failures of the error-log call itself are not logged again, which keeps a failing log
        // call from starting another one.
        if (blError.method != BLMethods.BL_INSERT_ERROR_LOG) {
            insertErrorMsgs(this, this, AppConstants.OBE,
                    getResources().getString(R.string.book_flights), blError);
        }
        hideLoader();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == 4) {
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passing false makes dataRetreived skip a later search result while still hiding the loader.
     */
    public void setAction(boolean isAction) {
        this.isAction = isAction;
    }
}
