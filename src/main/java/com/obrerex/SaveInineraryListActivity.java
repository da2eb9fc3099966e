/*
 * Lists the bookings saved in the local database and lets the user add one through another screen,
 * refresh one from the server, delete one, or open its details. Each load reads the rows through
 * ItineraryDataDA and binds a new SaveItineraryAdapter; initialize and onActivityResult do the
 * read on a background thread, and the delete confirmation does it on the UI thread. A refresh
 * starts at a row's update button, goes through fetchthenewdataofpnr to JetUserBL, and the answer
 * comes back to dataRetreived, which rebuilds and stores the itinerary, passenger and flight rows.
 * After a booking answer, a held PNR security token triggers a session close, and both security
 * tokens are cleared whether that close succeeds or fails.
 */
package com.obrerex;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetUserBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataaccess.DepartFlightDA;
import com.obrerex.dataaccess.ItineraryDataDA;
import com.obrerex.dataaccess.PaxDetailsDA;
import com.obrerex.dataobjects.CustomersInfo;
import com.obrerex.dataobjects.DepartFlightDO;
import com.obrerex.dataobjects.ItineraryDataDO;
import com.obrerex.dataobjects.PaxDetailsDO;
import com.obrerex.dataobjects.PaymentDataDO;
import com.obrerex.dataobjects.ReservationItems;
import com.obrerex.dataobjects.RetrieveBookingDataDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.CalendarUtils;

import java.util.Vector;

/**
 * Acts as the DataListener for its own JetUserBL requests, so booking and session-close answers
 * arrive in dataRetreived or dataRetreivalFailed.
 */
public class SaveInineraryListActivity extends BaseActivity implements DataListener {

    /**
     * Itinerary row built by the latest refresh; the background insert thread reads it after
     * dataRetreived has finished filling it.
     */
    private ItineraryDataDO itineraryDataDO;
    /**
     * Latest booking answer; the update button sets it to null before each refresh, so an answer
     * with no data then finds it null and shows the failure dialog.
     */
    private RetrieveBookingDataDO retrievedataDO;

    private LinearLayout llSaveItineraryBody;
    private ListView lvSaveItineray;
    private TextView tvNoSaveItinerary, tvNoSearchFound;
    private Button btn_addtrip;
    //Network Error Screen
    private LinearLayout llnetworkerror, llLowFare;
    /**
     * Rows shown in the list; it is replaced by every reload and handed to the adapter by
     * reference.
     */
    private Vector<ItineraryDataDO> vecItineraryDataDOs;
    /**
     * Flight rows built from the reservation items of the latest refresh, passed to the insert.
     */
    private Vector<DepartFlightDO> vecDepartFlightDOs;
    /**
     * Passenger rows built from the customers of the latest refresh, passed to the insert.
     */
    private Vector<PaxDetailsDO> vecPaxDetailsDOs;
    /**
     * Request code for RetrivePnrActivity, matched again in onActivityResult.
     */
    private final int REQ_CODE = 100;
    /**
     * Written by the insert thread and read by its runOnUiThread block to decide whether to show
     * the success dialog.
     */
    public boolean isSaved = false;
    /**
     * PNR of the row whose update button was pressed; its stored rows are deleted before the
     * refreshed ones are built, and it stays set after the refresh ends.
     */
    public String current_pnr = null;

    @Override
    public void initialize() {
        // Inflated without a parent; the layout parameters are supplied by the addView call that
        // follows.
        llSaveItineraryBody = (LinearLayout) inflater.inflate(R.layout.save_itineray,
                null);
        llBody.addView(llSaveItineraryBody, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        tvTitleNew.setText(getString(R.string.save_itnerary_title));
        logger.logEvent(getString(R.string.save_itnerary_title));
        btnOnClick.setVisibility(View.VISIBLE);
        mFirebaseAnalytics.logEvent(getString(R.string.save_itnerary_title), null);


        btnLeft.setVisibility(View.VISIBLE);
        btnLeft1.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);
        // Must run after llSaveItineraryBody is inflated, because every view is looked up inside
        // it.
        initializeControls();


        // The network check only picks which panel is visible; the saved list below is still
        // loaded from the local database when offline.
        if (NetworkUtility.isNetworkConnectionAvailable(SaveInineraryListActivity.this)) {
            llLowFare.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
        } else {
            llLowFare.setVisibility(View.GONE);
            llnetworkerror.setVisibility(View.VISIBLE);
        }

        // The database read runs off the UI thread, and all view changes are posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                vecItineraryDataDOs = new ItineraryDataDA().getItineararyData();
                // sortVectorDOs has an empty body, so rows stay in the order getItineararyData
                // returns them.
                sortVectorDOs();

                runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoader();
                        // A null result and an empty one both show the "no saved itinerary" text
                        // in place of the list.
                        if (vecItineraryDataDOs != null && vecItineraryDataDOs.size() > 0) {
                            lvSaveItineray.setAdapter(new SaveItineraryAdapter(vecItineraryDataDOs));
                            // A cache colour hint of 0 is transparent, so the list background
                            // shows through while scrolling.
                            lvSaveItineray.setCacheColorHint(0);
                            tvNoSaveItinerary.setVisibility(View.GONE);
                            lvSaveItineray.setVisibility(View.VISIBLE);
                        } else {
                            tvNoSaveItinerary.setVisibility(View.VISIBLE);
                            lvSaveItineray.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();


        // The result of RetrivePnrActivity comes back to onActivityResult under REQ_CODE.
        btn_addtrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("add_trp", null);
                Intent objIntent = new Intent(SaveInineraryListActivity.this, RetrivePnrActivity.class);
                startActivityForResult(objIntent, REQ_CODE);
            }
        });
    }


    /**
     * Called after every load, on a background thread from initialize and onActivityResult and on
     * the UI thread from the delete confirmation.
     */
    protected void sortVectorDOs() {
    }

    private void initializeControls() {
        lvSaveItineray = (ListView) llSaveItineraryBody.findViewById(R.id.lvSaveItineray);
        tvNoSaveItinerary = (TextView) llSaveItineraryBody.findViewById(R.id.tvNoSaveItinerary);
        tvNoSearchFound = (TextView) llSaveItineraryBody.findViewById(R.id.tvNoSearchFound);
        btn_addtrip = (Button) llSaveItineraryBody.findViewById(R.id.btn_addtrip);
        llnetworkerror = (LinearLayout) llSaveItineraryBody.findViewById(R.id.llnetworkerror);
        llLowFare = (LinearLayout) llSaveItineraryBody.findViewById(R.id.llLowFare);

        btn_addtrip.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tvNoSaveItinerary.setTypeface(AppConstants.getInstatnce().getLatoRegular());
    }

    /**
     * RESULT_OK shows the saved dialog and reloads the list; RESULT_CANCELED shows "already saved"
     * only when result data is present, so a plain back press from that screen, which returns no
     * data, shows nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                showDialog(SaveInineraryListActivity.this, getResources().getString(R.string.saved), getResources().getString(R.string.saved_succesfully));


                // Same load-and-bind sequence as in initialize, so the newly added booking
                // appears.
                new Thread(new Runnable() {
                    public void run() {
                        vecItineraryDataDOs = new ItineraryDataDA().getItineararyData();
                        sortVectorDOs();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoader();
                                if (vecItineraryDataDOs != null && vecItineraryDataDOs.size() > 0) {
                                    lvSaveItineray.setAdapter(new SaveItineraryAdapter(vecItineraryDataDOs));
                                    lvSaveItineray.setCacheColorHint(0);
                                    tvNoSaveItinerary.setVisibility(View.GONE);
                                    lvSaveItineray.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoSaveItinerary.setVisibility(View.VISIBLE);
                                    lvSaveItineray.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }).start();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    showDialog(SaveInineraryListActivity.this, getResources().getString(R.string.saved), getResources().getString(R.string.saved_already));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the logo when the drawer is open and the title when it is closed; when llMain is
        // null, nothing changes.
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

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen here; back navigation goes
        // through getDashboardData(0).
        getDashboardData(0);
    }

    @Override
    public void dataRetreived(BLData data) {
        // A refresh first clears the rows of current_pnr, then rebuilds them from the response.
        // The clear only runs when retrievedataDO is non-null and its reservation items can be
        // read, whether it came from this response or was left over from an earlier one, so a
        // failed retrieve leaves the stored booking untouched.
        if (data.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {
            // A null payload keeps whatever retrievedataDO already holds, which is null after an
            // update-button press.
            if (data.data != null) {
                retrievedataDO = (RetrieveBookingDataDO) data.data;
            }
            if (retrievedataDO != null && hasUsableReservationItems(retrievedataDO)) {
                if (current_pnr != null) {
                    // Deleting first means that, when the answer's PNR equals current_pnr,
                    // isPnrFound in the insert thread finds no row and the fresh data is inserted.
                    deletetheexistingprndata(current_pnr);
                }
                itineraryDataDO = new ItineraryDataDO();
                // The refresh has no payment amount, so it is stored as an empty string.
                itineraryDataDO.AmountCharged = "";
                // Source, Destination and travel date all come from the first reservation item
                // only; a response with no reservation items never reaches this point.
                itineraryDataDO.Destination = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).ArrivalAirportCode;
                itineraryDataDO.Source = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureAirportCode;
                itineraryDataDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                // With one address only PrimaryEmail is set; with two or more, the first two fill
                // PrimaryEmail and SecondaryEmail and the rest are ignored.
                if (retrievedataDO.vecEmailAddresses != null && retrievedataDO.vecEmailAddresses.size() >= 1) {
                    itineraryDataDO.PrimaryEmail = retrievedataDO.vecEmailAddresses.get(0);
                }
                if (retrievedataDO.vecEmailAddresses != null && retrievedataDO.vecEmailAddresses.size() > 1) {
                    itineraryDataDO.SecondaryEmail = retrievedataDO.vecEmailAddresses.get(1);
                }
                // A date-time shaped like date + "T" + time gives the date at index 0 and the time
                // at index 1; hasUsableReservationItems has already checked that every item splits
                // into at least two parts.
                itineraryDataDO.TravellingOn = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime.split("T")[0];
                itineraryDataDO.TravellingOnTime = retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.get(0).DepartureDateTime.split("T")[1];
                // Only index 0 is read here, and split always returns at least one element.
                itineraryDataDO.IssuingDate = retrievedataDO.travelItinerary.updatedByDO.CreateDateTime.split("T")[0];

                if (retrievedataDO.travelItinerary.vecCustomersInfo != null && retrievedataDO.travelItinerary.vecCustomersInfo.size() > 0) {
                    vecPaxDetailsDOs = new Vector<PaxDetailsDO>();
                    // Passengers and tickets are paired by position: with three passengers and two
                    // tickets, the third passenger's eTicketNo is left unset.
                    int i = 0;
                    for (CustomersInfo custinfo : retrievedataDO.travelItinerary.vecCustomersInfo) {
                        PaxDetailsDO paxDetailsDO = new PaxDetailsDO();
                        // A null or empty program ID is stored as an empty string, so FreqFlyerNo
                        // is never null.
                        if (custinfo.ProgramID != null && !custinfo.ProgramID.equalsIgnoreCase("")) {
                            paxDetailsDO.FreqFlyerNo = custinfo.ProgramID;
                        } else {
                            paxDetailsDO.FreqFlyerNo = "";
                        }
                        // The full name is the title, given name and surname joined by single
                        // spaces.
                        paxDetailsDO.PaxName = custinfo.NameTitle + " " + custinfo.GivenName + " " + custinfo.Surname;
                        paxDetailsDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                        if (retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs != null && retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs.size() > i) {
                            paxDetailsDO.eTicketNo = retrievedataDO.travelItinerary.itineraryInfoDO.vecTicketingDOs.get(i).eTicketNumber;
                        }
                        i++;
                        vecPaxDetailsDOs.add(paxDetailsDO);
                    }
                }
                // hasUsableReservationItems has already proved this list non-empty, so the flight
                // rows are always rebuilt on this path.
                if (retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems != null && retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size() > 0) {
                    vecDepartFlightDOs = new Vector<DepartFlightDO>(retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems.size());

                    for (ReservationItems reservationItem : retrievedataDO.travelItinerary.itineraryInfoDO.vecReservationItems) {
                        DepartFlightDO departFlightDO = new DepartFlightDO();
                        // AirlineCode and OperationalAirlineCode both take the item's Code.
                        departFlightDO.AirlineCode = reservationItem.Code;
                        departFlightDO.ArrivalAirport = reservationItem.ArrivalAirportCode;
                        departFlightDO.ArrivalDate = reservationItem.ArrivalDateTime.split("T")[0];
                        departFlightDO.ArrivalTime = reservationItem.ArrivalDateTime.split("T")[1];
                        departFlightDO.DepartureAirport = reservationItem.DepartureAirportCode;
                        departFlightDO.DepartureDate = reservationItem.DepartureDateTime.split("T")[0];
                        departFlightDO.DepartureTime = reservationItem.DepartureDateTime.split("T")[1];
                        departFlightDO.FlightNumber = reservationItem.FlightNumber;
                        departFlightDO.OperationalAirlineName = reservationItem.CompanyShortName;
                        departFlightDO.OperationalAirlineCode = reservationItem.Code;
                        departFlightDO.PNR = retrievedataDO.travelItinerary.Itinerary_RefId;
                        departFlightDO.RPH = reservationItem.RPH;

                        vecDepartFlightDOs.add(departFlightDO);
                    }
                }

                // The database check and insert run off the UI thread; a PNR that is already
                // stored is left as it is and isSaved becomes false.
                new Thread(new Runnable() {
                    public void run() {
                        if (!new ItineraryDataDA().isPnrFound(retrievedataDO.travelItinerary.Itinerary_RefId)) {
                            isSaved = true;
                            // A new PaymentDataDO and an empty vector are passed for the payment
                            // and the final argument, because a refresh carries neither.
                            new ItineraryDataDA().isertDataIntoTable(itineraryDataDO, vecPaxDetailsDOs, new PaymentDataDO(), vecDepartFlightDOs, new Vector<>());
                        } else {
                            isSaved = false;
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoader();
                                // Only a real insert shows a dialog; when the PNR was already
                                // stored the loader is hidden silently.
                                if (isSaved) {
                                    showDialog(SaveInineraryListActivity.this, getResources().getString(R.string.alert), "Successfully Updated.");
                                }
                            }
                        });
                    }
                }).start();
            } else {
                showDialog(SaveInineraryListActivity.this, getResources().getString(R.string.alert), "Failed to get update data.");
            }
            // Runs for both a usable and an unusable answer, independently of the insert thread
            // started above.
            if (AppConstants.getInstatnce().getPNRSecurityToken() != null) {
                callClosesession();
            }
        } else if (data.method == BLMethods.BL_JETPNR_CLOSE_SESSION) {
            // The close-session answer ends the flow, so the loader goes and both tokens are
            // cleared.
            hideLoader();
            AppConstants.getInstatnce().setPNRSecurityToken(null);
            AppConstants.getInstatnce().setObeBinarySecurityToken(null);
        }
    }

    /**
     * Returns false for a null or empty item list, or when any item's departure or arrival value
     * lacks a "T": for example, a value with no "T" splits into one part, and 1 < 2.
     */
    private boolean hasUsableReservationItems(RetrieveBookingDataDO booking) {
        if (booking.travelItinerary.itineraryInfoDO.vecReservationItems == null
                || booking.travelItinerary.itineraryInfoDO.vecReservationItems.size() == 0) {
            return false;
        }
        for (ReservationItems item : booking.travelItinerary.itineraryInfoDO.vecReservationItems) {
            if (item.DepartureDateTime.split("T").length < 2 || item.ArrivalDateTime.split("T").length < 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the PNR's rows from the itinerary, passenger and flight tables, on the calling
     * thread.
     */
    private void deletetheexistingprndata(String strPNRNumber) {
        new ItineraryDataDA().deleteItineararyDataDo(strPNRNumber);
        new PaxDetailsDA().deletePaxDetails(strPNRNumber);
        new DepartFlightDA().deleteDepartFlights(strPNRNumber);
    }

    @Override
    public void dataRetreivalFailed(BLError error) {
        // The loader is hidden first, and the error text is shown only when the error carries one.
        hideLoader();
        if (error.method == BLMethods.BL_RETRIEVE_PNR_BOOKING) {
            if (error.error != null) {
                showDialog(SaveInineraryListActivity.this, getResources().getString(R.string.Error), (String) error.error);
            }
            // The session is closed after a failed retrieve too, as long as a PNR token is held.
            if (AppConstants.getInstatnce().getPNRSecurityToken() != null) {
                callClosesession();
            }
        } else if (error.method == BLMethods.BL_JETPNR_CLOSE_SESSION) {
            // A failed close still clears both tokens, so the next request does not reuse them.
            AppConstants.getInstatnce().setPNRSecurityToken(null);
            AppConstants.getInstatnce().setObeBinarySecurityToken(null);
        }
    }

    private void callClosesession() {
        JetUserBL bl = new JetUserBL(SaveInineraryListActivity.this, SaveInineraryListActivity.this);
        // closeSession returning false means no request was started and no answer will come, so
        // the loader is hidden here.
        if (!bl.closeSession()) {
            hideLoader();
        }
    }

    /**
     * Builds one row per stored itinerary, with update, delete and open actions bound to that
     * row's PNR.
     */
    private class SaveItineraryAdapter extends BaseAdapter {

        private Vector<ItineraryDataDO> veItineraryDataDOs;
        private DepartFlightDA departFlightDA;

        public SaveItineraryAdapter(Vector<ItineraryDataDO> veItineraryDataDOs) {
            this.veItineraryDataDOs = veItineraryDataDOs;
            departFlightDA = new DepartFlightDA();
        }

        @Override
        public int getCount() {
            // A null or empty vector gives a count of 0.
            return (veItineraryDataDOs != null && veItineraryDataDOs.size() > 0) ? veItineraryDataDOs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, not the itinerary object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused; every text, tag and listener below is set again on each bind,
            // so a recycled view takes the current row's values.
            if (convertView == null) {
                convertView = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.save_itinerary_content, null);
            }
            final ItineraryDataDO itineraryDataDO = veItineraryDataDOs.get(position);

            TextView tvPnr = (TextView) convertView.findViewById(R.id.tvPnr);
            TextView tvSourceDest = (TextView) convertView.findViewById(R.id.tvSourceDest);
            TextView tvTrevelingDate = (TextView) convertView.findViewById(R.id.tvTrevelingDate);
            Button btn_pnr_delete = (Button) convertView.findViewById(R.id.btn_pnr_delete);
            Button btn_pnr_update = (Button) convertView.findViewById(R.id.btn_pnr_update);
            LinearLayout llItineraryMain = (LinearLayout) convertView.findViewById(R.id.llItineraryMain);

            // The PNR is kept in the tags because the touch and update listeners read it from the
            // view they receive.
            convertView.setTag(itineraryDataDO.PNR);
            btn_pnr_update.setTag(itineraryDataDO.PNR);
            tvPnr.setText(itineraryDataDO.PNR);
            // Each bind queries the flight table on the UI thread for this row's PNR.
            Vector<DepartFlightDO> vecDepartFlightDOs = new DepartFlightDA().getDepartFlights(itineraryDataDO.PNR);
            StringBuilder builder = new StringBuilder();
            // Builds the route: flights BOM→DEL then DEL→BLR give "BOM - DEL - " then "BLR - ",
            // because DEL is already in the text; cutting the last 2 characters gives "BOM - DEL -
            // BLR ". The check is a substring match on the text built so far.
            for (DepartFlightDO departFlightDO : vecDepartFlightDOs) {
                if (!builder.toString().contains(departFlightDO.DepartureAirport)) {
                    builder.append(departFlightDO.DepartureAirport + " - ");
                }
                builder.append(departFlightDO.ArrivalAirport + " - ");
            }
            if (vecDepartFlightDOs != null && vecDepartFlightDOs.size() > 0) {
                tvSourceDest.setText(builder.toString().substring(0, builder.toString().length() - 2));
            } else {
                // Without stored flights, the route falls back to the itinerary's own Source and
                // Destination.
                tvSourceDest.setText(itineraryDataDO.Source + " - " + itineraryDataDO.Destination);
            }
            // The format is chosen by whether IssuingDate contains "-", while TravellingOn is the
            // value parsed; rows from a refresh hold yyyy-MM-dd dates, and the other form is read
            // as "MMM dd, yyyy".
            if (itineraryDataDO.IssuingDate.contains("-")) {
                tvTrevelingDate.setText(getString(R.string.traveling_on) + " " + CalendarUtils.parseDate("yyyy-MM-dd", "MMM dd, yyyy", itineraryDataDO.TravellingOn));
            } else {
                tvTrevelingDate.setText(getString(R.string.traveling_on) + " " + CalendarUtils.parseDate("MMM dd, yyyy", "MMM dd, yyyy", itineraryDataDO.TravellingOn));
            }

            tvPnr.setTypeface(AppConstants.getInstatnce().getLatoBold());
            tvSourceDest.setTypeface(AppConstants.getInstatnce().getLatoRegular());
            tvTrevelingDate.setTypeface(AppConstants.getInstatnce().getLatoRegular());
            btn_pnr_delete.setTypeface(AppConstants.getInstatnce().getLatoBold());
            btn_pnr_update.setTypeface(AppConstants.getInstatnce().getLatoBold());

            // Update resets the refresh state before the request, so dataRetreived sees a null
            // retrievedataDO until the new answer arrives.
            btn_pnr_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retrievedataDO = null;
                    current_pnr = v.getTag().toString();
                    isSaved = false;
                    fetchthenewdataofpnr(v.getTag().toString());
                }
            });
            btn_pnr_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted until YES is pressed in the confirmation dialog.
                    showDialog(SaveInineraryListActivity.this, "Alert", "Do you want to delete selected booking?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion, reload and rebind all run on the UI thread inside the
                            // confirmation callback.
                            new ItineraryDataDA().deleteItineararyDataDo(itineraryDataDO.PNR);
                            new PaxDetailsDA().deletePaxDetails(itineraryDataDO.PNR);
                            new DepartFlightDA().deleteDepartFlights(itineraryDataDO.PNR);

                            vecItineraryDataDOs = new ItineraryDataDA().getItineararyData();
                            sortVectorDOs();

                            if (vecItineraryDataDOs != null && vecItineraryDataDOs.size() > 0) {
                                lvSaveItineray.setAdapter(new SaveItineraryAdapter(vecItineraryDataDOs));
                                lvSaveItineray.setCacheColorHint(0);
                                tvNoSaveItinerary.setVisibility(View.GONE);
                                lvSaveItineray.setVisibility(View.VISIBLE);
                            } else {
                                tvNoSaveItinerary.setVisibility(View.VISIBLE);
                                lvSaveItineray.setVisibility(View.GONE);
                            }
                            showDialog(SaveInineraryListActivity.this, "Deleted", "Selected booking details has been deleted successfully.");
                        }
                    }, "YES", "NO");
                }
            });

            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN highlights the row; UP restores it and opens the booking details for
                    // the tagged PNR with ISUPDATE set to "false"; CANCEL only restores the
                    // colour.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        llItineraryMain.setBackgroundResource(R.color.celselector);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        llItineraryMain.setBackgroundResource(R.color.white);
                        Intent objIntent = new Intent(SaveInineraryListActivity.this, BookingSuccessFullHistory.class);
                        objIntent.putExtra("PNR", v.getTag().toString());
                        objIntent.putExtra("ISUPDATE", "false");
                        startActivity(objIntent);
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        llItineraryMain.setBackgroundResource(R.color.white);
                    }
                    // Returning true consumes every touch event, so the empty click listener below
                    // is never reached through touch.
                    return true;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        /**
         * With a connection, the loader is shown once JetUserBL starts the request; if it cannot
         * start, or there is no network, a message dialog is shown and no answer arrives in
         * dataRetreived.
         */
        protected void fetchthenewdataofpnr(String pnrnumber) {
            if (NetworkUtility.isNetworkConnectionAvailable(SaveInineraryListActivity.this)) {
                JetUserBL bl = new JetUserBL(SaveInineraryListActivity.this, SaveInineraryListActivity.this);
                if (bl.retrieveBookingByPNR(pnrnumber)) {
                    showLoader("Updating");
                } else {
                    hideLoader();
                    showDialogue(getResources().getString(R.string.Unable_to_connect_server));
                }
            } else {
                showDialogue(getResources().getString(R.string.NoNetworkAvailable));
            }
        }
    }
}
