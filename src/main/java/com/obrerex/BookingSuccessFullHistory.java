/*
 * Shows the confirmation details of one stored booking, looked up by the PNR passed in the
 * launching intent, and offers calendar export, an external ride-booking link and wallet tickets.
 * initialize() builds the layout, wires the buttons and starts a background load of the itinerary,
 * payment, passenger and flight rows; the UI thread then fills the guest and flight sections and
 * prepares the wallet ticket requests. Wallet work is asynchronous: issue-ticket replies arrive
 * through the DataListener callbacks and are counted against the number of requests. Downloads
 * then run one at a time, each continued by a broadcast result. The wallet button's integer tag
 * (1, 2 or 3) records the wallet state and chooses what a click does, and calendar and location
 * actions may first wait for a runtime permission grant that resumes them.
 */
package com.obrerex;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetUserBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataaccess.DepartFlightDA;
import com.obrerex.dataaccess.ItineraryDataDA;
import com.obrerex.dataaccess.PaxDetailsDA;
import com.obrerex.dataaccess.PaymentDataDA;
import com.obrerex.dataobjects.DepartFlightDO;
import com.obrerex.dataobjects.ItineraryDataDO;
import com.obrerex.dataobjects.PaxDetailsDO;
import com.obrerex.dataobjects.PaymentDataDO;
import com.obrerex.dataobjects.RetrieveBookingDataDO;
import com.obrerex.dataobjects.SamsungWalletDO;
import com.obrerex.dataobjects.SamsungWalletResponseDO;
import com.obrerex.dataobjects.SamsungWalletTicketObject;
import com.obrerex.parsers.SamsungWalletDeviceListHandler;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.Parser;
import com.obrerex.webaccess.WSMethods;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Activity shown inside the base activity's body container; it receives network results as a
 * DataListener and handles wallet-button clicks as the View.OnClickListener.
 */
public class BookingSuccessFullHistory extends BaseActivity implements DataListener, View.OnClickListener {
    private SimpleDateFormat sdfGiven, sdfReq;
    private LinearLayout llGuest, llOnwardTripFlight, llSamsungWalletButton;
    private TextView tvAmmount_payment, tvCardType, tvNameOnCard_payment, tvAdditionalDetails, tvNotesBookSucss,
            tvPassengerDetails, tvIntineraryDetails, tvIssuingAirline, tvReferenceNo, tvEmailSentTo, tvEmailSentTo2,
            tvIssueDate, tvBookingSuccessFulMgs, tveTicket, tvQueries, tvanyQueries, tvType;
    private ItineraryDataDO itineraryDataDO;
    private Button btnSaveItinerary, btnAddtoCalender;
    private Vector<PaxDetailsDO> vecPaxDetailsDOs;
    PaymentDataDO paymentDataDO;
    /**
     * Set to 1 by addtocalender() once a stored flag shows the booking's flights were already
     * exported; it is never reset, so later taps in this activity only report "already saved".
     */
    public int added = 0;
    private String ticketId, strPNRNumber;
    private long serialId;
    private Vector<Long> vecSerialIds;
    private RetrieveBookingDataDO retrievedataDO;
    /**
     * samsungWallReqCount counts issue-ticket replies, successful or failed, and is compared with
     * vecSamsungWalletDOs.size(); downloadedTicketsCount counts download results and is also the
     * index of the next ticket to download. Both are reset only in performClicks case 2.
     */
    private int samsungWallReqCount = 0, downloadedTicketsCount = 0;
    /**
     * Issued tickets collected from successful issue-ticket replies in this activity; they feed
     * the sequential download chain and the "View in" action.
     */
    private Vector<SamsungWalletResponseDO> vecSamsungWalletResponse;
    /**
     * Country codes from a string-array resource; checkSamsungWallet() shows the wallet button
     * only when the detected country code is in this list.
     */
    private List<String> sw_available_countries;
    private LinearLayout llBookingSuccessFullHistory;
    private Vector<DepartFlightDO> vecDepartFlightDOs, vecReturnFlightDOs;

    @Override
    public void initialize() {
        // serialId is only assigned here in the shown code; ticket serial numbers used for wallet
        // requests come from prepareSWRequestsByPassengersAndJourneyType() instead.
        serialId = System.currentTimeMillis();
        // Must exist before the background load finishes, because createSamsungWalletRQS() adds to
        // this vector on the UI thread.
        vecSamsungWalletDOs = new Vector<>();
        vecSamsungWalletResponse = new Vector<SamsungWalletResponseDO>();
        sw_available_countries = Arrays.asList(getResources().getStringArray(R.array.sw_available_countries));
        // The inflated layout is added to the base activity's llBody, so every findViewById in
        // initializeControls() has to run after this point.
        llBookingSuccessFullHistory = (LinearLayout)inflater.inflate(R.layout.booking_successful, null);
        llBody.addView(llBookingSuccessFullHistory, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Looks up the views, sets fonts and registers the wallet result receiver; the listeners
        // below use fields assigned there, so this call has to stay ahead of them.
        initializeControls();
        // Opens a chooser of apps that handle a mailto: URI, with a fixed recipient and subject.
        tvQueries.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String mailTo = "info@mail.example";
                Intent email_intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",mailTo, null));
                email_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(email_intent, "Please select email client."));
            }
        });
        // The back button in the base header simply delegates to onBackPressed().
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft1.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);
        btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_button_click));
        btnLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // The ride-booking button is configured fully but hidden with GONE, so its handler only
        // runs if a layout change makes it visible again.
        btnSaveItinerary.setVisibility(View.GONE);
        btnSaveItinerary.setText("BOOK AN UBER");
        btnSaveItinerary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if Uber app is installed
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent, so
                    // the deep link is used only for an installed app. Otherwise the in-app HTML
                    // page opens, but only after the location permission is granted; if
                    // checkPermissionsForUber() has to ask, the grant callback opens the page
                    // instead.
                    getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
                    String uri = "uber://?action=setPickup&pickup=my_location&client_id="+AppConstants.UberClientId;
                    Intent in = new Intent(android.content.Intent.ACTION_VIEW);
                    in.setData(Uri.parse(uri));
                    startActivity(in);

                } catch (NameNotFoundException e) {
                        // Navigate to Uber Html page
                        if (checkPermissionsForUber()){
                            callToUberActivity();
                        }
                }
            }
        });
        //Add to Calendar
        btnAddtoCalender.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkPermissions() returns false when it has just asked for calendar
                // permissions; in that case onRequestPermissionsResult() calls addtocalender()
                // after a grant.
                if (checkPermissions()){
                    addtocalender();
                }
            }
        });

        // The right-hand header area is invisible, and a tap on it is forwarded to btnRight, which
        // shows the common "Note" info.
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setVisibility(View.GONE);
        btnRight.setClickable(true);

        llRight.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnRight.performClick();
            }
        });
        btnRight.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showCommonInfo(v, "Note", false);
            }
        });
        // sdfGiven and sdfReq are only built here; the date handling below uses its own
        // SimpleDateFormat instances and CalendarUtils.
        sdfGiven = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");
        sdfReq = new SimpleDateFormat("EEE', '");

                // The PNR extra is the key for every database lookup in getAllDataFromDataBase(),
                // so it must be read before showBookingdetailsfromdatabase() starts. ISUPDATE sets
                // isupdate only for a case-insensitive "true".
                if (getIntent().getExtras() != null) {
                    strPNRNumber = getIntent().getExtras().getString("PNR");
                    String updatetext = getIntent().getExtras().getString("ISUPDATE");
                    if (updatetext != null && updatetext.equalsIgnoreCase("true")) {
                        isupdate = true;
                    }

                }
        if (strPNRNumber != null) {

            tvReferenceNo.setText(strPNRNumber);
        }

        // Starts the background load; the views are filled only when that thread posts back to the
        // UI thread.
        showBookingdetailsfromdatabase();
    }


    // Adds the booked flights to the device calendar
    private void addtocalender() {
        // Every statement sits in one try block: a date that fails to parse, or a failed insert,
        // ends the method in the catch. Events already inserted stay, but the saved flag below is
        // not written, because that write comes after both loops.
        try {


            // The export flag is stored in the COUNTRY_PREFERENCES file under the PNR of the first
            // onward flight, or of the first return flight when there is no onward flight. A
            // stored value of "true", compared case-insensitively, marks the booking as already
            // exported.
            if (vecDepartFlightDOs != null && vecDepartFlightDOs.size() > 0) {
                SharedPreferences pref = getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES,
                        Context.MODE_PRIVATE);
                String savedPnrFlag = pref.getString(vecDepartFlightDOs.get(0).PNR, "");
                if (savedPnrFlag.equalsIgnoreCase("true")) {
                    added = 1;
                }
            } else if (vecReturnFlightDOs != null && vecReturnFlightDOs.size() > 0) {
                SharedPreferences pref = getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES,
                        Context.MODE_PRIVATE);
                String savedPnrFlag = pref.getString(vecReturnFlightDOs.get(0).PNR, "");
                if (savedPnrFlag.equalsIgnoreCase("true")) {
                    added = 1;
                }
            }

            // Exports onward flights first and then return flights, inserting one calendar event
            // and one reminder row for each leg.
            if (added == 0) {

                // The loop reads vecDepartFlightDOs without a null check; any exception it raises
                // is caught by the handler at the end of the method.
                for (int i = 0; i < vecDepartFlightDOs.size(); i++) {
                    DepartFlightDO fd = vecDepartFlightDOs.get(i);

                    Calendar beginTime = Calendar.getInstance();

                    // The base URI is resolved again for every leg; getCalendarUriBase() returns
                    // null when neither calendar provider answers its query.
                    Uri EVENTS_URI = Uri.parse(getCalendarUriBase(this) + "events");
                    ContentResolver cr = getContentResolver();


                    String dep = fd.DepartureDate; // Start Date
                    String det = fd.DepartureTime;

                    // Date and time columns are joined with a space and parsed as yyyy-MM-dd
                    // HH:mm:ss in the device's default time zone; a value such as 06:30:00 becomes
                    // the event's start instant in epoch milliseconds.
                    Date de = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(dep + " " + det);

                    String aep = fd.ArrivalDate; // End Date
                    String aet = fd.ArrivalTime;

                    Date ae = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(aep + " " + aet);

                    ContentValues values = new ContentValues();

                    // The event goes into calendar row 1. ALL_DAY 0 gives a timed event between
                    // departure and arrival, and HAS_ALARM 1 matches the reminder row added after
                    // the insert.
                    values.put(CalendarContract.Events.CALENDAR_ID,1);
                    values.put(CalendarContract.Events.TITLE, "Trip to "+fd.ArrivalAirport);
                    values.put(CalendarContract.Events.ALL_DAY, 0);
                    values.put(CalendarContract.Events.DTSTART,de.getTime() );
                    values.put(CalendarContract.Events.DTEND, ae.getTime());
                    values.put(CalendarContract.Events.DESCRIPTION, "Flight "+fd.OperationalAirlineCode+fd.FlightNumber+", Depart from "+fd.DepartureAirport);

                    values.put(CalendarContract.Events.HAS_ALARM, 1);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                    // Insert !!
                    Uri event = cr.insert(EVENTS_URI, values);

                    //Add Notification
                    Uri REMINDERS_URI =
                            Uri.parse(getCalendarUriBase(this) + "reminders");
                    // The reminder is linked to the new event through the numeric ID in the last
                    // path segment of the URI the insert returned. METHOD_ALERT with 1440 minutes,
                    // that is 24 × 60, fires one day before departure.
                    ContentValues values1 = new ContentValues();
                    values1.put(CalendarContract.Reminders.EVENT_ID,  Long.parseLong(event.getLastPathSegment()));
                    values1.put(CalendarContract.Reminders.METHOD,
                        CalendarContract.Reminders.METHOD_ALERT);
                    values1.put(CalendarContract.Reminders.MINUTES, 1440);
                    cr.insert(REMINDERS_URI, values1);

                }
                // Same per-leg steps as the onward loop, applied to the return legs.
                for (int i = 0; i < vecReturnFlightDOs.size(); i++) {
                    DepartFlightDO fd = vecReturnFlightDOs.get(i);

                    Calendar beginTime = Calendar.getInstance();


                    Uri EVENTS_URI = Uri.parse(getCalendarUriBase(this) + "events");
                    ContentResolver cr = getContentResolver();


                    String dep = fd.DepartureDate; // Start Date
                    String det = fd.DepartureTime;

                    Date de = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(dep + " " + det);


                    String aep = fd.ArrivalDate; // End Date
                    String aet = fd.ArrivalTime;

                    Date ae = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(aep + " " + aet);

                    ContentValues values = new ContentValues();


                    values.put(CalendarContract.Events.CALENDAR_ID, 1);
                    values.put(CalendarContract.Events.TITLE, "Trip to "+fd.ArrivalAirport);
                    values.put(CalendarContract.Events.ALL_DAY, 0);
                    values.put(CalendarContract.Events.DTSTART, de.getTime());
                    values.put(CalendarContract.Events.DTEND, ae.getTime());
                    values.put(CalendarContract.Events.DESCRIPTION, "Flight "+fd.OperationalAirlineCode+fd.FlightNumber+", Depart from "+fd.DepartureAirport);
                    values.put(CalendarContract.Events.HAS_ALARM, 1);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                    // Insert !!
                    Uri event = cr.insert(EVENTS_URI, values);


                    Uri REMINDERS_URI =
                            Uri.parse(getCalendarUriBase(this) + "reminders");
                    ContentValues values1 = new ContentValues();
                    values1.put(CalendarContract.Reminders.EVENT_ID,  Long.parseLong(event.getLastPathSegment()));
                    values1.put(CalendarContract.Reminders.METHOD,
                            CalendarContract.Reminders.METHOD_ALERT);
                    // Reminder one day before the event.
                    values1.put(CalendarContract.Reminders.MINUTES, 1440);
                    cr.insert(REMINDERS_URI, values1);

                }
                // Writes the flag under the same key the check at the top reads, so the next tap
                // finds the booking already exported; commit() writes synchronously before the
                // dialog appears.
                if (vecDepartFlightDOs != null && vecDepartFlightDOs.size() > 0) {
                    SharedPreferences pref = getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES,
                            Context.MODE_PRIVATE);
                    Editor editor = pref.edit();
                    editor.putString(vecDepartFlightDOs.get(0).PNR, "true");
                    editor.commit(); // commit changes
                } else if (vecReturnFlightDOs != null && vecReturnFlightDOs.size() > 0) {
                    SharedPreferences pref = getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES,
                            Context.MODE_PRIVATE);
                    Editor editor = pref.edit();
                    editor.putString(vecReturnFlightDOs.get(0).PNR, "true");
                    editor.commit(); // commit changes
                }

                // Both the 1 case and the final else show the same "already saved" message, and
                // added only ever holds 0 or 1 here.
                showDialog(this, getResources().getString(R.string.saved), getResources()
                        .getString(R.string.calender_succesfull));
            } else if (added == 1) {
                showDialog(this, getResources().getString(R.string.saved), getResources().getString(R.string.calender_already_saved));

            } else {
                showDialog(this, getResources().getString(R.string.saved), getResources().getString(R.string.calender_already_saved));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the calendar provider holds an event whose _id equals the given string, by
     * checking whether the query's first row exists.
     */
    public boolean isEventInCal(Context activity, String cal_meeting_id) {

        String[] proj = new String[]{
                CalendarContract.Events._ID
        };
        ContentResolver contentResolver =  activity.getContentResolver();
        // The selection uses a ? placeholder, so the ID is passed as a bound argument and not
        // spliced into the SQL text.
        Cursor cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), proj, " _id = ? ", new String[]{cal_meeting_id}, null);
        if (cursor.moveToFirst()) {
            return true;
        } else {
            return false;
        }


    }

    private String getCalendarUriBase(Activity act) {

        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            // managedQuery may throw on devices without this provider; the exception is swallowed
            // so that the next authority is still tried.
            managedCursor = act.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
            // eat
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = act.managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
                // eat
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }

        return calendarUriBase;
    }


    /**
     * Loads the database rows on a new thread and then populates views on the UI thread. The
     * fields assigned in getAllDataFromDataBase() are read only inside the posted Runnable, which
     * runs after the load returns.
     */
    private void showBookingdetailsfromdatabase() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // showLoader is called from the worker thread before the load, and hideLoader runs
                // at the end of the UI Runnable.
                showLoader(getString(R.string.loading));
                getAllDataFromDataBase();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tvIssuingAirline.setText("Jet Airways (India) Ltd.");
                        // An issue date holding "-" is treated as yyyy-MM-dd and reformatted; any
                        // other value is parsed as "MMM dd, yyyy" and written back in that same
                        // pattern.
                        if(itineraryDataDO!=null && itineraryDataDO.IssuingDate!=null){
                            if(itineraryDataDO.IssuingDate.contains("-")){
                                tvIssueDate.setText(CalendarUtils.parseDate("yyyy-MM-dd", "MMM dd, yyyy", itineraryDataDO.IssuingDate));
                            }
                            else{
                                tvIssueDate.setText(CalendarUtils.parseDate("MMM dd, yyyy", "MMM dd, yyyy", itineraryDataDO.IssuingDate));
                            }
                        }
                        tvTitleNew.setText("Booking Confirmation");
                        logger.logEvent("Booking Confirmation");
                        if (itineraryDataDO != null && itineraryDataDO.PrimaryEmail != null && !itineraryDataDO.PrimaryEmail.isEmpty()) {
                            tvEmailSentTo.setText(itineraryDataDO.PrimaryEmail);
                        } else
                            tvEmailSentTo.setText("NA");

                        // The secondary e-mail row is shown only when it has text. The primary
                        // address, or "NA" when it is null or empty, is written again in the else
                        // branch, so both branches leave tvEmailSentTo set.
                        if (itineraryDataDO != null && itineraryDataDO.SecondaryEmail != null && !itineraryDataDO.SecondaryEmail.equals("")) {
                            tvEmailSentTo2.setVisibility(View.VISIBLE);
                            tvEmailSentTo2.setText(itineraryDataDO.SecondaryEmail);
                        } else {
                            tvEmailSentTo2.setVisibility(View.GONE);
                            if (itineraryDataDO != null && itineraryDataDO.PrimaryEmail != null && !itineraryDataDO.PrimaryEmail.isEmpty()) {
                                tvEmailSentTo.setText(itineraryDataDO.PrimaryEmail);
                            } else
                                tvEmailSentTo.setText("NA");
                        }
                        // Order matters: the guest and flight sections use the loaded vectors, and
                        // createSamsungWalletRQS() builds one ticket request per passenger per leg
                        // from the same vectors before it decides the wallet button's state.
                        showGuestDetail(llGuest);
                        createSectorField();
                        createSamsungWalletRQS();

                        hideLoader();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * initialize controls for layout
     */
    private void initializeControls() {

        llGuest = (LinearLayout) llBookingSuccessFullHistory.findViewById(R.id.llGuestDetails);

        llOnwardTripFlight = (LinearLayout) llBookingSuccessFullHistory.findViewById(R.id.llOnwardTripFlight);
        llSamsungWalletButton = (LinearLayout) llBookingSuccessFullHistory
                .findViewById(R.id.llSamsungWalletButton);
        tvIssuingAirline = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvIssuing_Airline);
        tvReferenceNo = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvReference_No);
        tvEmailSentTo = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvEmailSentTo);
        tvEmailSentTo2 = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvEmailSentTo2);
        tvIssueDate = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvIssueDate);
        tvanyQueries = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvanyQueries);
        tvQueries = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvQueries);
        tveTicket = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tveTicket);
        tvType = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvType);
        tvBookingSuccessFulMgs = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvBookingSuccessFulMgs);
        tvIntineraryDetails = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvIntineraryDetails);
        tvPassengerDetails = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvPassengerDetails);
        tvAdditionalDetails = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvAdditionalDetails);
        tvNotesBookSucss = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvNotesBookSucss);

        // Regular and bold fonts come from the shared AppConstants instance; bold is used for the
        // section headings and the two buttons.
        tvanyQueries.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvQueries.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tveTicket.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvEmailSentTo.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvEmailSentTo2.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvType.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvIssuingAirline.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvReferenceNo.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvIssueDate.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        tvBookingSuccessFulMgs.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tvIntineraryDetails.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tvPassengerDetails.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tvAdditionalDetails.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tvNotesBookSucss.setTypeface(AppConstants.getInstatnce().getLatoBold());

        btnSaveItinerary = (Button) llBookingSuccessFullHistory.findViewById(R.id.btnSaveItinerary);
        btnAddtoCalender = (Button) llBookingSuccessFullHistory.findViewById(R.id.btnAddtoCalender);
        btnSaveItinerary.setTypeface(AppConstants.getInstatnce().getLatoBold());
        btnAddtoCalender.setTypeface(AppConstants.getInstatnce().getLatoBold());

        // Gives the wallet button a 10-pixel margin on every side at full width. This activity
        // handles its clicks in onClick(View) through its view ID.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        llSamsungWalletButton.setLayoutParams(params);
        llSamsungWalletButton.setOnClickListener(this);
        // The receiver is registered here and unregistered in onDestroy(); it must be in place
        // before any wallet check, view or download request is sent.
        registerSamsungWalletRecievers();
    }

    /**
     * Listens for the three result actions that the wallet requests name in their RESULT_ACTION
     * extra, so the replies are routed back to the receiver field.
     */
    public void registerSamsungWalletRecievers() {
        IntentFilter ifs = new IntentFilter();
        ifs.addAction(AppConstants.ACTION_CHECK_TICKET_RESULT);
        ifs.addAction(AppConstants.ACTION_VIEW_TICKET_RESULT);
        ifs.addAction(AppConstants.ACTION_DOWNLOAD_TICKET_RESULT);
        registerReceiver(reciever, ifs);
    }

    /**
     * One entry per passenger per flight leg; its size is the number of issue-ticket replies
     * awaited before downloads start.
     */
    private Vector<SamsungWalletDO> vecSamsungWalletDOs;
    private SamsungWalletResponseDO samsungResponse;
    private boolean isupdate = false;

    /**
     * Every lookup is keyed by strPNRNumber, so a null or unknown PNR leaves these fields however
     * the data-access classes answer such a key. Runs on the background thread started by
     * showBookingdetailsfromdatabase().
     */
    public void getAllDataFromDataBase() {
        itineraryDataDO = new ItineraryDataDA().getItineararyDataDo(strPNRNumber);
        paymentDataDO = new PaymentDataDA().getPaymentData(strPNRNumber);
        vecPaxDetailsDOs = new PaxDetailsDA().getPaxDetails(strPNRNumber);
        vecDepartFlightDOs = new DepartFlightDA().getDepartFlights(strPNRNumber);
        vecReturnFlightDOs = new DepartFlightDA().getReturnFlights(strPNRNumber);
        // Parses a bundled raw resource with the device-list handler; checkSamsungWallet() later
        // reads the wallet model list from AppConstants.
        Parser.parse(R.raw.samsung_wallet_devices_list, this, new SamsungWalletDeviceListHandler());

    }

    /**
     * show payment details
     *
     * @param llTitle
     */
    private void showPaymentDetail(LinearLayout llTitle) {

        // Clears the container before inflating a single payment cell, so repeated calls replace
        // the cell and do not stack copies.
        if (llTitle.getChildCount() > 0) {
            llTitle.removeAllViews();
        }

        LinearLayout llPayment = (LinearLayout) getLayoutInflater().inflate(R.layout.payment_cell, null);
        llTitle.addView(llPayment, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        tvAmmount_payment = (TextView) llPayment.findViewById(R.id.tvAmmount_payment);
        TextView tvAuthCode_payment = (TextView) llPayment.findViewById(R.id.tvAuthCode_payment);
        TextView tvCardNumber_payment = (TextView) llPayment.findViewById(R.id.tvCardNumber_payment);
        tvCardType = (TextView) llPayment.findViewById(R.id.tvCardTypeInternational);
        tvNameOnCard_payment = (TextView) llPayment.findViewById(R.id.tvNameOnCard_payment);

        // Card fields come from paymentDataDO and the amount from itineraryDataDO, so both rows
        // must have been loaded before this runs.
        tvCardType.setText(paymentDataDO.CardType);
        tvNameOnCard_payment.setText(paymentDataDO.NameOnCard);

        tvAmmount_payment.setText(itineraryDataDO.AmountCharged);
        tvAuthCode_payment.setText(paymentDataDO.AuthCode);
        tvCardNumber_payment.setText(paymentDataDO.CardNumber);

    }

    /**
     * Appends one guest cell per passenger without clearing the container first; an empty or null
     * passenger list adds nothing.
     */
    private void showGuestDetail(LinearLayout llTitle) {

        if (vecPaxDetailsDOs != null && vecPaxDetailsDOs.size() > 0) {
            for (PaxDetailsDO paxDetailsDO : vecPaxDetailsDOs) {
                View convertView = (LinearLayout) inflater.inflate(R.layout.guestdetail_cell, null);

                TextView tvGuest_Name = (TextView) convertView.findViewById(R.id.tvGuest_Name);
                TextView tveTicket_Number = (TextView) convertView.findViewById(R.id.tveTicket_Number);
                TextView tvFrequentFlierNo = (TextView) convertView.findViewById(R.id.tvFrequentFlierNo);
                LinearLayout llFFNo = (LinearLayout) convertView.findViewById(R.id.llFFNo);

                tvFrequentFlierNo.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tvGuest_Name.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tveTicket_Number.setTypeface(AppConstants.getInstatnce().getLatoRegular());

                // The frequent flyer row is hidden when the number is null or empty and shown with
                // the number otherwise.
                if (paxDetailsDO.FreqFlyerNo == null || paxDetailsDO.FreqFlyerNo.equals("")) {
                    llFFNo.setVisibility(View.GONE);
                } else {
                    tvFrequentFlierNo.setText(paxDetailsDO.FreqFlyerNo);
                    llFFNo.setVisibility(View.VISIBLE);
                }

                tvGuest_Name.setText(paxDetailsDO.PaxName);
                tveTicket_Number.setText(paxDetailsDO.eTicketNo);

                llTitle.addView(convertView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
        }

    }

    /**
     * Called with failures from the business layer. The loader is hidden first, and the
     * issue-ticket branch below may then restart downloads and show the loader's work continuing.
     */
    @Override
	public void dataRetreivalFailed(BLError error) {
        hideLoader();
        // This branch handles every method except the error-log insert and wallet ticket issuing;
        // a failed issue-ticket reply goes to the Samsung Wallet branch below and advances
        // samsungWallReqCount. The null check on error comes after error.method has already been
        // read.
        if (error.method != BLMethods.BL_INSERT_ERROR_LOG
                && error.method != BLMethods.BL_SAMSUNG_WALLET_ISSUE_TICKET && error != null) {
            showDialog(this, getResources().getString(R.string.Error), (String) error.error);
        } else if (error.method == BLMethods.BL_SAMSUNG_WALLET_ISSUE_TICKET) {
            samsungWallReqCount++;
            if (samsungWallReqCount == vecSamsungWalletDOs.size()) {
                if (vecSamsungWalletResponse.size() > 0) {
                    addTicketsToSamsungWalletApplication(vecSamsungWalletResponse);
                } else {
                    hideLoader();
                    showDialog(this, getResources().getString(R.string.Error), (String) error.error);
                }
            }
        }
        // Every failure except the error-log insert and wallet ticket issuing is also recorded
        // through insertErrorMsgs, so a failing log insert does not start another log insert.
        if (error.method != BLMethods.BL_INSERT_ERROR_LOG
                && error.method != BLMethods.BL_SAMSUNG_WALLET_ISSUE_TICKET) {
            insertErrorMsgs(this, this, AppConstants.OBE, getResources().getString(R.string.booking_successful), error);
        }
    }

    /**
     * Handles successful business-layer replies: itinerary notes are shown in a dialog, and
     * issue-ticket replies are collected until every request has answered.
     */
    @Override
	public void dataRetreived(BLData data) {

        if ((data.method == BLMethods.BL_INFO_ITINERARYDETAILINFO) && data != null) {
            showDialog(this, "Notes", (String) data.data);
        } else if (data.method == BLMethods.BL_SAMSUNG_WALLET_ISSUE_TICKET) {
            // The count is raised before the payload is checked, so a reply with no data or an
            // empty ticketId still counts toward the total and only its ticket is dropped.
            // Example: 4 requests where one reply lacks a ticket give a count of 4 and 3 collected
            // tickets.
            samsungWallReqCount++;
            if (data != null && data.data != null) {
                SamsungWalletResponseDO samsungResponse = (SamsungWalletResponseDO) data.data;
                if (samsungResponse != null && !samsungResponse.ticketId.equals("")) {
                    LogUtils.errorLog("Samsung Ticket Id:", samsungResponse.ticketId);
                    vecSamsungWalletResponse.add(samsungResponse);
                }
            }
            /**
             * Once every ticket request has answered, hand the issued tickets to Samsung Wallet.
             */
            if (samsungWallReqCount == vecSamsungWalletDOs.size()) {
                if (vecSamsungWalletResponse.size() > 0) {
                    addTicketsToSamsungWalletApplication(vecSamsungWalletResponse);
                } else {
                    hideLoader();
                }
            }
        }
    }

    /**
     * Asks JetUserBL to close the session and hides the loader when closeSession() returns false.
     */
    private void callClosesession() {
        JetUserBL bl = new JetUserBL(BookingSuccessFullHistory.this, BookingSuccessFullHistory.this);
        if (!bl.closeSession())
            hideLoader();

    }

    /**
     * On Back the activity sets result code 1000 and finishes before the key is still passed to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1000);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Onward legs are rendered with index 0 and return legs with index 1.
     */
    private void createSectorField() {

        showDetArrDetail(vecDepartFlightDOs, 0);
        showDetArrDetail(vecReturnFlightDOs, 1);

    }

// ------------- Samsung Wallet Implementation ------------- --------------
    @Override
    public void performBaseInfoClick() {
        // Requests the itinerary-detail info notes with this activity as listener; a reply whose
        // method is BL_INFO_ITINERARYDETAILINFO is shown by dataRetreived() as a "Notes" dialog.
        getInfoNotes(this, this, WSMethods.WS_INFO_ITINERARYDETAILINFO, AppConstants.OBE, getResources()
                .getString(R.string.Itenery_Detail_new), btnRight, false);
    }

    /**
     * Reloads both flight vectors for the current PNR; the constructor-style DepartFlightDA calls
     * match those in getAllDataFromDataBase().
     */
    private void getDepartAndReturnFlightsData() {
        vecDepartFlightDOs = new DepartFlightDA().getDepartFlights(strPNRNumber);
        vecReturnFlightDOs = new DepartFlightDA().getReturnFlights(strPNRNumber);
    }

    /**
     * Builds the per-passenger, per-leg request list first, because checkSamsungWallet() decides
     * the button state and performClicks(2) later sends one request for each entry.
     */
    private void createSamsungWalletRQS() {
        prepareSWRequestsByPassengersAndJourneyType(vecDepartFlightDOs, vecReturnFlightDOs);
        checkSamsungWallet();
    }

    /**
     * Inflates one flight cell per leg. Times are cut to their first five characters, so 14:05:00
     * shows as 14:05, and dates are formatted through CalendarUtils. Only index 0 attaches its
     * cells, to the onward container, at a width taken as a fraction of devic_width.
     */
    private void showDetArrDetail(Vector<DepartFlightDO> vecDepartFlightDOs,
                                 int index) {
        if (vecDepartFlightDOs != null && vecDepartFlightDOs.size() > 0) {
            for (int i = 0; i < vecDepartFlightDOs.size(); i++) {
                DepartFlightDO departFlightDO = vecDepartFlightDOs.get(i);
                LinearLayout llFlightCell = (LinearLayout) inflater.inflate(R.layout.search_flight_cell_new,
                        null);

                TextView tvDepAirport = (TextView) llFlightCell.findViewById(R.id.tvDepAirport);
                TextView tvArrAirport = (TextView) llFlightCell.findViewById(R.id.tvArrAirport);
                TextView tvDepDate = (TextView) llFlightCell.findViewById(R.id.tvDepDate);
                TextView tvArrDate = (TextView) llFlightCell.findViewById(R.id.tvArrDate);
                TextView tvFlightNumber = (TextView) llFlightCell.findViewById(R.id.tvFlightNum);
                TextView tvOperatedBy = (TextView) llFlightCell.findViewById(R.id.tvOperatedBy);
                TextView tvStops = (TextView) llFlightCell.findViewById(R.id.tvStops);
                ImageView ivFlightIcon = (ImageView) llFlightCell.findViewById(R.id.ivFlightIcon);
                TextView tvFlightDate = (TextView) llFlightCell.findViewById(R.id.tvFlightDate);
                TextView tvFlightDateName = (TextView) llFlightCell.findViewById(R.id.tvFlightDateName);
                TextView tvRetgDate = (TextView) llBookingSuccessFullHistory.findViewById(R.id.tvRetgDate);

                tvDepAirport.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tvArrAirport.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tvFlightNumber.setTypeface(AppConstants.getInstatnce().getLatoRegular());

                tvDepDate.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tvArrDate.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tvFlightDate.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tvFlightDateName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
                tvOperatedBy.setTypeface(AppConstants.getInstatnce().getLatoRegular());

                // The airline code is stored as the icon's tag and also chooses the icon drawable
                // through SearchFlightDetails.setFlightIcon.
                ivFlightIcon.setTag(departFlightDO.OperationalAirlineCode);

                ivFlightIcon.setBackgroundResource(SearchFlightDetails.setFlightIcon(departFlightDO.OperationalAirlineCode));

                tvDepAirport.setText(departFlightDO.DepartureAirport);
                tvArrAirport.setText(departFlightDO.ArrivalAirport);
                tvFlightNumber.setText(departFlightDO.AirlineCode + departFlightDO.FlightNumber);
                tvOperatedBy.setText(departFlightDO.OperationalAirlineName);
                tvOperatedBy.setVisibility(View.VISIBLE);

                // A time shorter than five characters or an unparsable date throws here; the catch
                // leaves the date fields set so far and the cell is still added.
                try {
                    tvDepDate.setText(CalendarUtils.getDayDetailed2(departFlightDO.DepartureDate) + ", "
                            + departFlightDO.DepartureTime.substring(0, 5));
                    tvArrDate.setText(CalendarUtils.getDayDetailed2(departFlightDO.ArrivalDate) + ", "
                            + departFlightDO.ArrivalTime.substring(0, 5));
                    tvFlightDate.setText(CalendarUtils.parseDate("yyyy-MM-dd", "MMM dd, yyyy",
                            departFlightDO.DepartureDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (index == 0){
                    llOnwardTripFlight.addView(llFlightCell, new LinearLayout.LayoutParams((int) (0.69375 * devic_width), LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Starts the download of the ticket at index downloadedTicketsCount. The broadcast receiver
     * raises that index and calls back in, so the tickets are handed over one at a time and not
     * all at once. With an index at or past the end, it only hides the loader.
     */
    public void addTicketsToSamsungWalletApplication(Vector<SamsungWalletResponseDO> vecSamsungWalletResponse) {
        if (vecSamsungWalletResponse != null && vecSamsungWalletResponse.size() > 0) {
            if (downloadedTicketsCount < vecSamsungWalletResponse.size()) {
                SamsungWalletResponseDO samsungResponse = vecSamsungWalletResponse.get(downloadedTicketsCount);
                downloadTicket(samsungResponse.ticketId, samsungResponse.serialId);
            } else {
                hideLoader();
            }
        }
    }

    /**
     * Handles the wallet app's result broadcasts for the three registered actions. Result code
     * "100" is treated as success, and any other code is turned into a message by
     * AppConstants.getSamungWalletErrorMessage, so the code must parse as an int.
     */
    private BroadcastReceiver reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bund = intent.getExtras();
            // Each download result, successful or not, moves the chain to the next ticket. With 3
            // tickets, results 1 and 2 start downloads 2 and 3, and result 3 ends the chain.
            if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_DOWNLOAD_TICKET_RESULT)) {
                downloadedTicketsCount++;
                if (bund.containsKey("RESULT_CODE")) {
                    // When the last download succeeds, the issued ticket IDs are saved with the
                    // itinerary and the button switches to "View in".
                    if (bund.getString("RESULT_CODE").equalsIgnoreCase("100")) {
                        if (downloadedTicketsCount < vecSamsungWalletResponse.size()) {
                            addTicketsToSamsungWalletApplication(vecSamsungWalletResponse);
                        } else if (downloadedTicketsCount == vecSamsungWalletResponse.size()) {
                            setSamsungWalletAfterDownloadingTickets();
                            hideLoader();
                        } else {
                            hideLoader();
                        }
                    } else {
                        // On a failed download, the next ticket is started; an error is shown
                        // only when it was the last ticket.
                        if (downloadedTicketsCount < vecSamsungWalletResponse.size()) {
                            addTicketsToSamsungWalletApplication(vecSamsungWalletResponse);
                        } else if (downloadedTicketsCount == vecSamsungWalletResponse.size()) {
                            hideLoader();
                            showDialog(BookingSuccessFullHistory.this, getResources().getString(R.string.Error), AppConstants
                                    .getSamungWalletErrorMessage(Integer.parseInt(bund.getString("RESULT_CODE"))));
                        }
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CHECK_TICKET_RESULT)) {
                // A successful check marks the button as state 3, "View in"; a failure hides the
                // loader and shows the mapped error.
                if (bund.containsKey("RESULT_CODE")) {
                    if (bund.getString("RESULT_CODE").equalsIgnoreCase("100")) {
                        llSamsungWalletButton.setTag(3);
                        setSamsungWalletButtons();
                    } else {
                        hideLoader();
                        showDialog(BookingSuccessFullHistory.this, getResources().getString(R.string.Error), AppConstants
                                .getSamungWalletErrorMessage(Integer.parseInt(bund.getString("RESULT_CODE"))));
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_VIEW_TICKET_RESULT)) {

                // A successful view needs no action; only a result other than "100" produces an
                // error dialog.
                if (bund.containsKey("RESULT_CODE")) {

                    if (!bund.getString("RESULT_CODE").equalsIgnoreCase("100")) {
                        hideLoader();
                        showDialog(BookingSuccessFullHistory.this, getResources().getString(R.string.Error), AppConstants
                                .getSamungWalletErrorMessage(Integer.parseInt(bund.getString("RESULT_CODE"))));
                    }
                }
            }
        }
    };

    /**
     * Decodes a drawable resource, compresses it as PNG and returns it Base64-encoded for the
     * ticket's image fields. PNG is lossless, so the quality argument of 100 has no effect on the
     * output.
     */
    public String BitMapToString(int imageId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // Base64.DEFAULT wraps the output with line breaks; the encoded text is passed into the
        // ticket object exactly as produced.
        String result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return result;
    }

    /**
     * This Mehtod is used for checking the ticket existance
     *
     * @param ticketId     - Unique ticket Id
     * @param serialNumber - sequence number
     */
    private void checkTicket(String ticketId, long serialNumber) {

        // broadcast the check ticket request with appropriate bundles
        Intent intent = new Intent();
        // Sent as a broadcast, not as an activity start. RESULT_ACTION names an action the
        // receiver is registered for, so the reply lands in its check-ticket branch.
        intent.setAction("com.sec.android.wallet.action.CHECK_TICKET");
        intent.putExtra("TICKET_ID", ticketId);
        // BOUNCE_ID is sent as a string by concatenating the long with an empty string.
        intent.putExtra("BOUNCE_ID", "" + serialNumber);
        intent.putExtra("RESULT_ACTION", AppConstants.ACTION_CHECK_TICKET_RESULT);
        sendBroadcast(intent);

    }

    /**
     * This Mehtod is used for opening the ticket in Samsung Wallet
     *
     * @param ticketId     - Unique ticket Id
     * @param serialNumber - sequence number
     */
    private void viewTicketInSamsungWalletApplication(String ticketId, long serialNumber) {
        // Starts the wallet app's detail activity by explicit component name; the result returns
        // under ACTION_VIEW_TICKET_RESULT.
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.sec.android.wallet",
                        "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity"));
        intent.putExtra("TICKET_ID", ticketId);
        intent.putExtra("BOUNCE_ID", "" + serialNumber);
        intent.putExtra("RESULT_ACTION", AppConstants.ACTION_VIEW_TICKET_RESULT);
        startActivity(intent);

    }

    /**
     * This Mehtod is used for downloading the ticket specified by the ticketID
     *
     * @param ticketId     - Unique ticket Id
     * @param serialNumber - sequence number
     */
    private void downloadTicket(String ticketId, long serialNumber) {
        // Starts the wallet app's download activity by explicit component; each result broadcast
        // drives the next step of the download chain in the receiver.
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.sec.android.wallet",
                        "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity"));
        intent.putExtra("TICKET_ID", ticketId);
        intent.putExtra("BOUNCE_ID", "" + serialNumber);
        intent.putExtra("RESULT_ACTION", AppConstants.ACTION_DOWNLOAD_TICKET_RESULT);
        startActivity(intent);

        isDownload = true;
    }

    /**
     * This Mehtod is used for checking the samsung wallet is installed in side mobile or not
     */

    public void checkSamsungWallet() {

        // The country code is detected once and kept in the static AppConstants field: the SIM
        // country for GSM phones and the network country for CDMA phones, upper-cased. Other phone
        // types leave it empty, which fails the country check below.
        if (AppConstants.CountryID_For_SW.equalsIgnoreCase("")) {
            TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                AppConstants.CountryID_For_SW = telManager.getSimCountryIso().toUpperCase();
            } else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
                AppConstants.CountryID_For_SW = telManager.getNetworkCountryIso().toUpperCase();
            }
        }
        // The button is shown only when the device model appears in the wallet model list and the
        // country code is in sw_available_countries; otherwise it is hidden and keeps no state
        // tag.
        if (AppConstants.getInstatnce().getSasmungWalletModels() != null &&
                AppConstants.getInstatnce().getSasmungWalletModels().contains(android.os.Build.MODEL) &&
                sw_available_countries.contains(AppConstants.CountryID_For_SW)) {
            llSamsungWalletButton.setVisibility(View.VISIBLE);
            // Tag states: 1 means the wallet app is not installed ("Download"), 2 means it is
            // installed with no stored ticket IDs ("Load to"), and 3 means stored IDs exist ("View
            // in").
            if (isPackageInstalled(AppConstants.SAMSUNG_WALLET_PACKAGE)) {
                if (itineraryDataDO != null && itineraryDataDO.SamsungWalletTicketIds != null && !itineraryDataDO.SamsungWalletTicketIds.equalsIgnoreCase("")) {
                    // SamsungWalletTicketIds holds a comma-separated list; only the first ID is
                    // kept, under the key R.string.Save, for the view action. For "A,B,C" the
                    // stored tag is "A".
                    if(itineraryDataDO.SamsungWalletTicketIds.contains(",")){
                        String[] ticketIds = itineraryDataDO.SamsungWalletTicketIds.split(",");
                        if(ticketIds.length>0){
                            llSamsungWalletButton.setTag(R.string.Save,ticketIds[0]);
                        }
                    }
                    else{
                        llSamsungWalletButton.setTag(R.string.Save, itineraryDataDO.SamsungWalletTicketIds);
                    }


                    // The plain tag holds the state number; the keyed tag set just above is
                    // separate storage and does not replace it.
                    llSamsungWalletButton.setTag(3);

                } else {
                    llSamsungWalletButton.setTag(2);
                }
            } else {
                llSamsungWalletButton.setTag(1);
            }
        } else {
            llSamsungWalletButton.setVisibility(View.GONE);
        }


        // Runs for both branches, and setSamsungWalletButtons() itself skips a hidden button,
        // whose plain tag may be unset.
        setSamsungWalletButtons();
    }

    /**
     * This Mehtod is used for set the button with proper message from tag id
     */
    public void setSamsungWalletButtons() {

        // Reading the tag only for a visible button keeps the cast to int away from a null tag on
        // hidden buttons. Unknown state values leave the label unchanged.
        if (llSamsungWalletButton != null && llSamsungWalletButton.getVisibility() == View.VISIBLE) {
            int type = (int) llSamsungWalletButton.getTag();

            switch (type) {
                default:
                    break;
                case 1:
                    tvType.setText("Download");
                    break;
                case 2:
                    tvType.setText("Load to");
                    break;
                case 3:
                    tvType.setText("View in");
                    break;
            }
        }
    }

    /**
     * This Method is used for check is the package installed or not
     *
     * @param pkgName
     * @return
     */
    private boolean isPackageInstalled(String pkgName) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Set to true by downlaodSamsungWalletApp() when the store page is opened.
     */
    private boolean IS_APP_NEEDTO_DOWNLOAD = false;


    /**
     * Set to true by downloadTicket() once a download activity has been started.
     */
    private boolean isDownload = false;

    private boolean isSaved = false;


    /**
     * Runs only when every collected ticket has had a download result. It joins their IDs with
     * commas, so IDs A and B become "A,B", stores them in the itinerary row and switches the
     * button to state 3, which lets checkSamsungWallet() restore state 3 on the next visit.
     */
    public void setSamsungWalletAfterDownloadingTickets() {
        if (vecSamsungWalletResponse != null && vecSamsungWalletResponse.size() > 0 && downloadedTicketsCount == vecSamsungWalletResponse.size()) {
            llSamsungWalletButton.setTag(3);
            String ticketId = "";
            for (int i = 0; i < vecSamsungWalletResponse.size(); i++) {
                ticketId += vecSamsungWalletResponse.get(i).ticketId;
                if (i != vecSamsungWalletResponse.size() - 1) {
                    ticketId += ",";
                }
            }
            itineraryDataDO.SamsungWalletTicketIds = ticketId;
            // Saves the updated itinerary row, including the new ticket ID list, through
            // ItineraryDataDA with a null first argument.
            new ItineraryDataDA().insertItineararyData(null, itineraryDataDO);
            setSamsungWalletButtons();
            hideLoader();
        }
    }

    /**
     * Only the wallet button is handled; its plain tag is read as text and parsed, so the tag must
     * hold one of the integer states.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSamsungWalletButton:
                performClicks(Integer.parseInt(v.getTag().toString()));
                break;
            default:
                break;
        }

    }

    /**
     * Dispatches on the wallet button's state tag: 1 opens a store page, 2 issues one ticket per
     * prepared request, and 3 opens an existing ticket.
     */
    public void performClicks(int id) {
        switch (id) {
            case 1:
                // Opens the wallet app's page in the device vendor's store when that store app is
                // installed, and the general store URL otherwise.
                if (isPackageInstalled(AppConstants.SAMUSNG_APPS_PACKAGE)) {
                    downlaodSamsungWalletApp(AppConstants.SAMSUNG_WALLET_SAMSUNG_APPS_URL);
                } else {
                    downlaodSamsungWalletApp(AppConstants.SAMSUNG_WALLET_GOOGLE_PLAY_URL);
                }
                break;
            case 2:
                // Counters and collected responses are reset so that replies from an earlier
                // attempt do not count toward this one.
                samsungWallReqCount = 0;
                downloadedTicketsCount = 0;
                if (vecSamsungWalletResponse != null && vecSamsungWalletResponse.size() > 0) {
                    vecSamsungWalletResponse.clear();
                }

                // Each request goes out separately; replies come back through dataRetreived() or
                // dataRetreivalFailed(), and both raise samsungWallReqCount. The loader stays up
                // until the last reply or the last download result. With an empty request list
                // nothing is sent and no loader appears.
                JetUserBL jub = new JetUserBL(this, this);
                if (vecSamsungWalletDOs != null && vecSamsungWalletDOs.size() > 0) {
                    showLoader(getString(R.string.loading), false, false);

                    for (SamsungWalletDO swdo : vecSamsungWalletDOs) {
                        if (jub.issueSamsungWalletTicket(getSamsungTicketObj(swdo))) {
                        }
                    }
                }
                break;
            case 3:
                // Prefers the first ticket issued in this activity, with its own serial ID.
                // Without one, it falls back to the first stored ID kept under R.string.Save and
                // uses the current time as the bounce ID.
                if (vecSamsungWalletResponse != null && vecSamsungWalletResponse.size() > 0) {
                    viewTicketInSamsungWalletApplication(vecSamsungWalletResponse.get(0).ticketId,
                            vecSamsungWalletResponse.get(0).serialId);
                } else {
                    if (llSamsungWalletButton != null
                            && llSamsungWalletButton.getTag(R.string.Save) != null) {
                        viewTicketInSamsungWalletApplication(
                                (String) llSamsungWalletButton.getTag(R.string.Save), System.currentTimeMillis());
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Marks that the store page was opened and hands the URL to any app that handles ACTION_VIEW.
     */
    public void downlaodSamsungWalletApp(String url) {

        IS_APP_NEEDTO_DOWNLOAD = true;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Builds a comma-separated text of label-prefixed fields: name, arrival airport, date and
     * time, then departure airport, date and time, with no trailing comma. Each label comes from
     * an AppConstants constant.
     */
    public String generateBarcodeString1(SamsungWalletDO swo) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppConstants.USER_NAME).append(swo.passengerName).append(",")
                .append(AppConstants.ARRIVAL_AIRPORT).append(swo.arrivalAirport).append(",")
                .append(AppConstants.ARRIVAL_DATE).append(swo.arrivalDate).append(",")
                .append(AppConstants.ARRIVAL_TIME).append(swo.arrivalTime).append(",")
                .append(AppConstants.DEPARTURE_AIRPORT).append(swo.departureAirport).append(",")
                .append(AppConstants.DEPARTURE_DATE).append(swo.departureDate).append(",")
                .append(AppConstants.DEPARTURE_TIME).append(swo.departureTime);
        return sb.toString();
    }

    /**
     * Creates the Samsung Wallet ticket object.
     *
     * @param samsungWall
     * @return
     */
    private SamsungWalletTicketObject getSamsungTicketObj(SamsungWalletDO samsungWall) {
        // Maps one passenger-leg entry to the wallet ticket layout: text fields come from the
        // entry, images are Base64 PNGs from drawables, and the barcode comes from
        // generateBarcodeString().
        SamsungWalletTicketObject ticket = new SamsungWalletTicketObject();
        ticket.serialNumber = samsungWall.serialNumberLong;
        // The validity limit is computed by CalendarUtils from the departure date and time.
        ticket.valid_until = CalendarUtils.SWValidUntilDate(samsungWall.departureDate, samsungWall.departureTime);
        ticket.destination_code = "PNR : " + samsungWall.PnrNumber;
        ticket.official_name_of_company = samsungWall.departureAirport + " - " + samsungWall.arrivalAirport;
        ticket.main_ticket_bg = "#E7E7E7";
        ticket.departure_date_time = "Travel Date : "
                + CalendarUtils.parseDate("yyyy-MM-dd", "MMM dd, yyyy", samsungWall.arrivalDate);
        ticket.company_logo = BitMapToString(R.drawable.jet_logo_sw);
        ticket.header_title_label = "Jet Airways";
        ticket.header_title_icon = BitMapToString(R.drawable.ic_launcher);
        ticket.main_barcode_bg_color = "#FF0000";
        // Uses the fixed-position barcode builder, not the comma-separated
        // generateBarcodeString1().
        ticket.main_barcode = generateBarcodeString(samsungWall);
        ticket.main_barcode_caption = " ";

        ticket.main_top_icon_a = BitMapToString(R.drawable.flightup_pb);
        ticket.main_top_label_a = "Flight";
        ticket.main_top_value1_a = "9W" + samsungWall.flightNumber;

        ticket.main_middle_icon_b = BitMapToString(R.drawable.flight_pb);
        ticket.main_middle_label_a = "From";
        ticket.main_middle_value1_a = CalendarUtils.parseDate("yyyy-MM-dd", "dd MMM, yyyy", samsungWall.departureDate);
        ticket.main_middle_value2_a = samsungWall.departureAirport;
        // substring(0, 5) keeps HH:mm from an HH:mm:ss time, so a time under five characters
        // throws and the ticket is not built.
        ticket.main_middle_value3_a = samsungWall.departureTime.substring(0, 5) + " hrs";

        ticket.main_middle_label_c = "To";
        ticket.main_middle_value1_c = CalendarUtils.parseDate("yyyy-MM-dd", "dd MMM, yyyy", samsungWall.arrivalDate);
        ticket.main_middle_value2_c = samsungWall.arrivalAirport;
        ticket.main_middle_value3_c = samsungWall.arrivalTime.substring(0, 5) + " hrs";

        ticket.main_bottom_label_a = "PNR";
        ticket.main_bottom_value1_a = "" + samsungWall.PnrNumber;
        ticket.main_bottom_label_b = "eTicket no.";
        ticket.main_bottom_value1_b = samsungWall.serialNumber;

        ticket.main_aux1_icon_a = BitMapToString(R.drawable.passanger_pb);
        ticket.main_aux1_label_a = "Guest";
        ticket.main_aux1_value1_a = samsungWall.passengerName;

        // The departure date is first rewritten as dd-MM-yyyy so that, joined with the time, it
        // matches the input pattern of the second parseDate call.
        String parDate = CalendarUtils.parseDate("yyyy-MM-dd", "dd-MM-yyyy", samsungWall.departureDate);
        ticket.date_alert_value = CalendarUtils.parseDate("dd-MM-yyyy HH:mm:ss", "yyyy/MM/DD hh:mm aa",
                parDate + " " + samsungWall.departureTime);
        ticket.date_alert_format = "yyyy/MM/DD hh:mm aa";
        // The date alert is set 30 minutes before the alert time; the geofence fields below are
        // fixed values that do not depend on the booking.
        ticket.date_alert_beforeInMin = 30;

        ticket.geofence_alert_rangeinmeter = 50;
        ticket.geofence_alert_altitude = 12.0322;

        ticket.geofence_alert_longitude = -122.375;
        ticket.geofence_alert_latitude = 37.618888888889;
        ticket.geofence_alert_value = "Rio Vista Junctions";
        return ticket;
    }

    /**
     * Preparing SW request and return Vector
     */
    public Vector<SamsungWalletDO> prepareSWRequestsByPassengersAndJourneyType(
            Vector<DepartFlightDO> vecDepartFlightDOs, Vector<DepartFlightDO> vecReturnFlightDOs) {

        // Rebuilds the shared request list from scratch, so repeated calls never accumulate
        // entries, and returns the same vector object that the field holds.
        if (vecSamsungWalletDOs != null && vecSamsungWalletDOs.size() > 0) {
            vecSamsungWalletDOs.clear();
        }

        // count runs on across both loops and all passengers, starting at 1 for the first entry.
        int count = 0;

        // If details not available in model, need to pick from Database
        // Onward Departure Flight.
        if (vecDepartFlightDOs == null || vecDepartFlightDOs.size() == 0) {
            // The fallback reload assigns only the parameters; the fields vecDepartFlightDOs and
            // vecReturnFlightDOs keep their values.
            vecDepartFlightDOs = new DepartFlightDA().getDepartFlights(strPNRNumber);
        }
        // Return Flight
        if (vecReturnFlightDOs == null || vecReturnFlightDOs.size() == 0) {
            vecReturnFlightDOs = new DepartFlightDA().getReturnFlights(strPNRNumber);
        }

        // Entries are ordered per passenger, all onward legs first and then all return legs.
        // Passengers P and Q with onward leg X and return leg Y give P-X, P-Y, Q-X, Q-Y. With no
        // passengers the list stays empty.
        if (vecPaxDetailsDOs != null && vecPaxDetailsDOs.size() > 0) {
            for (PaxDetailsDO passengerDO : vecPaxDetailsDOs) {
                if (vecDepartFlightDOs != null && vecDepartFlightDOs.size() > 0) {
                    for (DepartFlightDO departFlightDO : vecDepartFlightDOs) {
                        SamsungWalletDO swd = new SamsungWalletDO();
                        swd.passengerName = passengerDO.PaxName;

                        // A name holding a space is split on single spaces and read as title,
                        // first name, last name. A name with fewer parts is read as first name and
                        // last name. A PaxName of null throws here.
                        if (!passengerDO.PaxName.equalsIgnoreCase("") && passengerDO.PaxName.length() > 0 &&
                                passengerDO.PaxName.contains(" ")) {
                            String[] names = passengerDO.PaxName.split(" ");
                            if (names.length > 2) {
                                swd.firstName = names[1];
                                swd.lastName = names[2];
                                swd.title = names[0];
                            } else {
                                swd.firstName = names[0];
                                swd.lastName = names[names.length - 1];
                            }
                        }
                        // serialNumber holds the passenger's e-ticket number, while
                        // serialNumberLong is a numeric serial computed next.
                        swd.serialNumber = passengerDO.eTicketNo;
                        count++;
                        // Multiplying the current time by the running count makes entries built in
                        // the same millisecond differ; the third entry gets time × 3.
                        swd.serialNumberLong = System.currentTimeMillis() * count;
                        swd.departureAirport = departFlightDO.DepartureAirport;
                        swd.departureDate = departFlightDO.DepartureDate;
                        swd.departureTime = departFlightDO.DepartureTime;
                        swd.arrivalAirport = departFlightDO.ArrivalAirport;
                        swd.arrivalDate = departFlightDO.ArrivalDate;
                        swd.arrivalTime = departFlightDO.ArrivalTime;
                        swd.flightNumber = departFlightDO.FlightNumber;
                        swd.PnrNumber = passengerDO.PNR;

                        vecSamsungWalletDOs.add(swd);
                    }
                }
                // Here No handling of child.
                if (vecReturnFlightDOs != null && vecReturnFlightDOs.size() > 0) {
                    // Return legs are built exactly like onward legs, with the same passenger name
                    // split and the same shared counter.
                    for (DepartFlightDO returnFlightDO : vecReturnFlightDOs) {
                        SamsungWalletDO swd = new SamsungWalletDO();

                        swd.passengerName = passengerDO.PaxName;

                        if (!passengerDO.PaxName.equalsIgnoreCase("") && passengerDO.PaxName.length() > 0 &&
                                passengerDO.PaxName.contains(" ")) {
                            String[] names = passengerDO.PaxName.split(" ");
                            if (names.length > 2) {
                                swd.firstName = names[1];
                                swd.lastName = names[2];
                                swd.title = names[0];
                            } else {
                                swd.firstName = names[0];
                                swd.lastName = names[names.length - 1];
                            }
                        }
                        swd.serialNumber = passengerDO.eTicketNo;
                        count++;
                        swd.serialNumberLong = System.currentTimeMillis() * count;
                        swd.departureAirport = returnFlightDO.DepartureAirport;
                        swd.departureDate = returnFlightDO.DepartureDate;
                        swd.departureTime = returnFlightDO.DepartureTime;
                        swd.arrivalAirport = returnFlightDO.ArrivalAirport;
                        swd.arrivalDate = returnFlightDO.ArrivalDate;
                        swd.arrivalTime = returnFlightDO.ArrivalTime;
                        swd.flightNumber = returnFlightDO.FlightNumber;
                        swd.PnrNumber = passengerDO.PNR;
                        vecSamsungWalletDOs.add(swd);
                    }
                }
            }
        }
        return vecSamsungWalletDOs;
    }

    private String generateBarcodeString(SamsungWalletDO swo) {

        // Builds the fixed-width barcode text: "M1", a 20-character padded name, the PNR, a space,
        // the two airport codes, a literal carrier code and space, the flight number, a space, the
        // day of year from getJulianDate, nine spaces and "000".
        StringBuilder sb = new StringBuilder();

        // Format :
        // start(1),formatCode(1),numberOfLegs(1),passengerName(20),electronicFlag(1);pnr(7),depAirport(3),arriAirport(3),airlineCode(3),flight(5),class(3);julianDate(3),cabinClass(1),seatNo(4);checkInSq(5),passengerStatus(1),conditional(1);seatType(1)

        sb.append("M1") // 2
                .append(getPassangerName(swo)) // 20
                .append(swo.PnrNumber).append(" ").append(swo.departureAirport).append(swo.arrivalAirport)
                .append("9W").append(" ")
                .append(swo.flightNumber).append(" ")
                .append(getJulianDate(swo.arrivalDate)) // date
                .append(String.format("%9s", ""))
                .append("000");

        // Logs the built barcode through LogUtils.errorLog under the tag "generateBarcodeString1".
        LogUtils.errorLog("generateBarcodeString1", sb.toString());
        return sb.toString();
    }

    /**
     * Produces the first/last name field as FIRST/LAST TITLE with a trailing space, then truncates
     * or pads it to 20 characters. With first "ABCD", last "EFGHI" and title "MR", the text
     * "ABCD/EFGHI MR " is 14 characters and gets 6 spaces of padding.
     */
    private String getPassangerName(SamsungWalletDO swo) {
        String name = swo.firstName + "/" + swo.lastName + " ";
        String firstName = swo.firstName;
        String lastName = swo.lastName;
        String title = swo.title + " ";
        int titleLenth = title.length();
        int nameLength = name.length();
        String passengerName = firstName + "/" + lastName + " " + title;

        try {
            // Long names cut the last name. First "ABCDEFGH" (8), last "IJKLMNOPQRST" (12) and
            // title "MR " (3) total 22 + 3 = 25 > 20, so padCount = 20 - (8 + 3 + 2) = 7 and the
            // result is "ABCDEFGH/IJKLMNO MR ", exactly 20.
            if (titleLenth + nameLength > 20) {
                // A negative padCount, from a first name and title that already exceed 18
                // characters, makes substring throw; the catch then returns the untruncated text
                // built before the try.
                int padCount = 20 - (firstName.length() + titleLenth + 2);
                lastName = lastName.substring(0, padCount);
                passengerName = firstName + "/" + lastName + " " + title;
            } else {
                passengerName = name + title;
                StringBuffer buffer = new StringBuffer();
                // padCount is the gap to 20 characters, and the format width fills it with spaces.
                int padCount = 20 - passengerName.length();
                buffer.append(String.format("%" + padCount + "s", ""));
                passengerName = passengerName + buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passengerName;
    }

    /**
     * Returns the 1-based day of year of the given date by subtracting the encoded value for
     * January 1 of the same year.
     */
    private int getJulianDate(String date) {
        Calendar selCal = CalendarUtils.getCalender(date);
        Calendar startCal = Calendar.getInstance();
        startCal.set(selCal.get(Calendar.YEAR), 0, 1);

        // Both dates fall in the same year, so the prefix digits cancel in the subtraction. The
        // difference is the day of year minus one, so one is added back; 5 Feb gives 36.
        int day = convertToJulian(selCal.getTime()) - convertToJulian(startCal.getTime()) + 1;
        return day;
    }

    // Julian Methods

    private int convertToJulian(Date date) {
        // Encodes a date as one digit from the century number, the two-digit year and a
        // three-digit day of year. For the year 2024 and day 36: syear "24", century 2024 / 100 +
        // 1 = 21, cent is "21" minus its first digit = 1, giving 124036.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // %04d pads years below 1000 to four digits before the last two are taken, so 987 gives
        // "87".
        String syear = String.format("%04d", year).substring(2); // pad with leading
        // zeros

        int century = year / 100 + 1;
        // Only the digits after the first are kept; for a two-digit century such as 21 that leaves
        // a single digit.
        int cent = Integer.parseInt(String.valueOf(century).substring(1));
        int days = calendar.get(Calendar.DAY_OF_YEAR);
        int vfinal = Integer.parseInt(String.format("%d%s%03d", cent, syear, days));
        return vfinal;
    }

    /**
     * On each resume, the header shows the logo when the navigation drawer is open and the title
     * otherwise, then both analytics screen events are sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (llMain != null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }
        CustomEvent.Builder builder = new CustomEvent.Builder("My Bookings - Details");
        UAirship.shared().getAnalytics().addEvent(builder.create());

        //Google analytics - App Tracking
        if (mGaTracker != null) {
            mGaTracker.setScreenName("My Bookings - Details");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // End Google analytics - App Tracking

    }

    /**
     * Unregisters the receiver that initializeControls() registered, so no wallet broadcast
     * reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reciever != null)
            unregisterReceiver(reciever);
    }

    /**
     * Opens the in-app HTML viewer with a title, the ride-booking URL from AppConstants and the
     * flags it reads from its extras.
     */
    private void callToUberActivity() {
        Intent intent = new Intent(this, HtmlViewerJetUber.class);
        intent.putExtra("cms_title", "BOOK AN UBER");
        intent.putExtra("isDahboard", true);
        intent.putExtra("cms_url", AppConstants.JetUberUrl);
        intent.putExtra("showHome", true);
        startActivity(intent);
    }


    /**
     * Returns true when location access is granted or the SDK is below 23, where permissions are
     * granted at install time. Otherwise it requests ACCESS_FINE_LOCATION under code 124 and
     * returns false, and the caller relies on onRequestPermissionsResult to continue.
     */
    public boolean checkPermissionsForUber(){
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionLength;
            ArrayList<String> permissions = new ArrayList<String>();
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // The list is copied into a String array because requestPermissions takes an array;
            // with nothing missing, no request is made.
            if (permissions.size() > 0) {
                permissionLength = permissions.size();
                String[] permissionArray1 = new String[permissionLength];
                for (int i = 0; i < permissionLength; i++) {
                    permissionArray1[i] = permissions.get(i);
                }
                result = false;
                ActivityCompat.requestPermissions(this, permissionArray1, REQUEST_CODE_ASK_PERMISSIONS_UBER);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same pattern as checkPermissionsForUber() for the two calendar permissions, requested
     * together under code 123 when either is missing.
     */
    private boolean checkPermissions() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionLength;
            ArrayList<String> permissions = new ArrayList<String>();
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED)) {
                // READ_CALENDAR is needed to find the calendar; WRITE_CALENDAR is requested below
                // for inserting events.
                permissions.add(Manifest.permission.READ_CALENDAR);
            }
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.WRITE_CALENDAR);
            }
            // When both permissions are missing, both go in one request, and the system answers
            // them in a single callback.
            if (permissions.size() > 0) {
                permissionLength = permissions.size();
                String[] permissionArray1 = new String[permissionLength];
                for (int i = 0; i < permissionLength; i++) {
                    permissionArray1[i] = permissions.get(i);
                }

                result = false;
                ActivityCompat.requestPermissions(this, permissionArray1, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Request codes that let onRequestPermissionsResult tell the calendar grant apart from the
     * location grant.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private final int REQUEST_CODE_ASK_PERMISSIONS_UBER = 124;

    /**
     * Resumes the action that requested permission when the first result is a grant; only
     * grantResults[0] is checked, which for a two-permission calendar request is READ_CALENDAR.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addtocalender();
                } else {
                    Toast.makeText(this, "Allow Calendar Access by editing App Permissions from Settings.", Toast.LENGTH_LONG).show();
                }
                break;
            // After this case control falls through to default, which only breaks.
            case REQUEST_CODE_ASK_PERMISSIONS_UBER:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callToUberActivity();
                } else {
                    Toast.makeText(this, "Allow Location Access by editing App Permissions from Settings.", Toast.LENGTH_LONG).show();
                }
            default:
                break;
        }
    }

    /**
     * Runnable that shows a toast for a posting result: success, id 403 meaning the post already
     * exists, or a connection failure for any other id.
     */
    class TwitterResp implements Runnable {
        private int id;
        private boolean isSuccess;

        public TwitterResp(int id, boolean isSuccess) {
            this.id = id;
            this.isSuccess = isSuccess;
        }

        @Override
        public void run() {
            // isSuccess takes priority; the id is consulted only when the post failed.
            if (isSuccess) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.Tweet_posted_successfully),
                        Toast.LENGTH_LONG).show();
            } else if (id == 403) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.Tweet_already_posted),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.Unable_to_connect_on_Twitter),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
