/*
 * Runs the startup checks behind the dashboard screen. It restores the saved country choice into
 * the AppConstants singleton and asks the hosting BaseActivity for a downtime check keyed to the
 * feature named by a DownTime value; from the splash screen it also starts flight-booking
 * requests. Results come back through the DataListener callbacks, which mostly move to the UI
 * thread, apply ticker, settings, conditional-message and downtime responses, and then either show
 * a dialog or continue with proceed(). The downTime field carries the requested feature from the
 * constructor through init(), the callbacks and proceed(), which acts on it and resets some values
 * to NONE.
 */
package com.obrerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetCmsBL;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.ConditionalMessageDO;
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.dataobjects.DownTimeDO;
import com.obrerex.dataobjects.SettingsDO;
import com.obrerex.dataobjects.TickerDO;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Passed as the listener to BaseActivity.getDownTime and to every business-layer object created
 * here, so their responses and failures all arrive in dataRetreived or dataRetreivalFailed.
 */
public class Dashboard implements DataListener {

    /**
     * Set to true only in the BOOK_FLIGHT branch of init.
     */
    private boolean isDrawer = false;

    /**
     * Must be an Activity that is also a BaseActivity, because nearly every method casts it to one
     * or both; any other Context throws ClassCastException on first use.
     */
    private Context mContext;
    /**
     * Starts as the feature passed to the constructor, may be replaced by BOOK_FLIGHT in init, and
     * is read by proceed() and dataRetreivalFailed to decide the next step.
     */
    private DownTime downTime;
    /**
     * Decides whether init starts the booking requests, whether BOOK_FLIGHT skips its downtime
     * request, and whether a matched downtime shows an error dialog or just proceeds.
     */
    private boolean isFromSplash;

    /**
     * init runs inside the constructor, so requests can start before the caller holds the object;
     * the three fields must be assigned before that call.
     */
    public Dashboard(Context context, boolean isFromSplash, DownTime downTime) {

        mContext = context;

        this.isFromSplash = isFromSplash;

        this.downTime = downTime;
        init();

    }

    public void init() {

        //Retreive country details
        SharedPreferences appPref = mContext.getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES, Context.MODE_PRIVATE);
        // Missing preferences fall back to false, an empty code, id 0 and an empty name; the
        // selected country code stored here is what the conditional-message and downtime handlers
        // later match entries against.
        AppConstants.getInstatnce()
                .setisCountryPopupAlreadyShown(appPref.getBoolean(SharedPreferenceStrings.PREF_IS_COUNTRY_POPUP_ALREADY_SHOWN, false));
        AppConstants.getInstatnce()
                .setSelCountryCode(appPref.getString(SharedPreferenceStrings.PREF_COUNTRY_CODE, ""));
        AppConstants.getInstatnce()
                .setSelCountryId(appPref.getInt(SharedPreferenceStrings.PREF_COUNTRY_ID, 0));
        AppConstants.getInstatnce()
                .setSelCountryName(appPref.getString(SharedPreferenceStrings.PREF_COUNTRY_NAME, ""));

        // Each recognised value requests a downtime check under a feature key; for flight status,
        // its notification and web check-in the key is the resource text with spaces removed, so a
        // label like "Flight Status" becomes "FlightStatus".
        if (downTime != null && downTime == DownTime.MYPROFILE) {
            this.downTime = DownTime.MYPROFILE;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.DTJPLogin));
        } else if (downTime != null && downTime == DownTime.MYACCOUNT) {
            this.downTime = DownTime.MYACCOUNT;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.DTJPLogin));
        } else if (downTime != null && downTime == DownTime.ACTIVITY_DETAILS) {
            this.downTime = DownTime.ACTIVITY_DETAILS;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.DTJPLogin));
        } else if (downTime != null && downTime == DownTime.FLIGHT_STATUS_NOTIFICATION) {
            this.downTime = DownTime.FLIGHT_STATUS_NOTIFICATION;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.Flight_Status_Notification).replace(" ", ""));
        } else if (downTime != null && downTime == DownTime.FLIGHT_STATUS) {
            this.downTime = DownTime.FLIGHT_STATUS;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.Flight_Status).replace(" ", ""));
        } else if (downTime != null && downTime == DownTime.BOOK_FLIGHT) {
            isDrawer = true;
            this.downTime = DownTime.BOOK_FLIGHT;

            // From splash, BOOK_FLIGHT sends no downtime request and goes straight to proceed(),
            // which hides the loader and sets downTime to NONE.
            if (isFromSplash) {
                proceed();
            } else {
                ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.DTOBE));
            }
        } else if (downTime != null && downTime == DownTime.CHICK_IN) {
            this.downTime = DownTime.CHICK_IN;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.WebChekin).replace(" ", ""));
        } else if (downTime != null && downTime == DownTime.JP_LOGIN) {
            this.downTime = DownTime.JP_LOGIN;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.DTJPLogin));
        }

        // This test reads the field, not the constructor argument, so once the splash BOOK_FLIGHT
        // path above has set it to NONE, the else branch runs as well. Any other value, including
        // null, DASHBOARD or NONE, becomes BOOK_FLIGHT and is checked under the DTOBE key with the
        // extra true argument, which also keeps proceed()'s switch from ever seeing null.
        if ((downTime != null && downTime == DownTime.MYPROFILE) ||
                (downTime != null && downTime == DownTime.MYACCOUNT) ||
                (downTime != null && downTime == DownTime.ACTIVITY_DETAILS) ||
                (downTime != null && downTime == DownTime.FLIGHT_STATUS_NOTIFICATION) ||
                (downTime != null && downTime == DownTime.FLIGHT_STATUS) ||
                (downTime != null && downTime == DownTime.BOOK_FLIGHT) ||
                (downTime != null && downTime == DownTime.CHICK_IN) ||
                (downTime != null && downTime == DownTime.JP_LOGIN)) {

        } else {
            this.downTime = DownTime.BOOK_FLIGHT;
            ((BaseActivity) mContext).getDownTime(mContext, this, mContext.getResources().getString(R.string.DTOBE), true);
        }

        // Booking requests start only on the splash path; whatever they report arrives in
        // dataRetreived.
        if (isFromSplash) {
            loadData();
        }
    }

    /**
     * Loads data
     */
    public void loadData() {
        // Each instance is given this object as its listener, so its results and failures come
        // back through the callbacks below.
        new JetFlightBookingBL(mContext, this);

        new JetFlightBookingBL(mContext, this);

    }

    /**
     * data1 is the final copy the Runnable reads; the work runs on the UI thread because the
     * branches show dialogs and hide the loader.
     */
    @Override
    public void dataRetreived(BLData data) {
        final BLData data1 = data;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
        LogUtils.errorLog("DashBoard","DashBoard");

                if (data1.method == BLMethods.BL_GET_TICKER) {

        LogUtils.errorLog("data.method","BL_GET_TICKER");


                    Vector<TickerDO> vecTickers = (Vector<TickerDO>) data1.data;
                    ArrayList<String> list = new ArrayList<String>();

                    // expiryDate must be non-null and start with a yyyy-MM-dd date before any "T";
                    // only that date part is parsed, so the time of day is ignored.
                    if (vecTickers != null && vecTickers.size() > 0) {
                        StringBuilder title = new StringBuilder();

                        Date strDate = new Date();
                        for (TickerDO ticker : vecTickers) {
                            String expiryDate = ticker.expiryDate;
                            String[] expDate = expiryDate.split("T");

                            Date expdate = CalendarUtils.getDateFromString(expDate[0], "yyyy-MM-dd");
                            long timeDiff = strDate.getTime() - expdate.getTime();
                            // A negative difference means the parsed expiry still lies after the
                            // current moment, so the ticker is kept.
                            if (timeDiff < 0) {
                                list.add(ticker.title);
                            }
                        }

                        // Joins kept titles with ", ", e.g. titles A and B give "A, B"; if the
                        // first title is empty the builder stays empty, so the next title is
                        // appended with no separator.
                        for (String str : list) {
                            if (title.toString().equalsIgnoreCase("")) {
                                title.append(str);
                            } else {
                                title.append(", " + str);
                            }
                        }

                    }
                } else if (data1.method == BLMethods.BL_FLIGHTBOOKING_SETTINGS) {

        LogUtils.errorLog("data.method","BL_FLIGHTBOOKING_SETTINGS");


                    if (data1.data != null) {
                        Vector<SettingsDO> vecSettings = (Vector<SettingsDO>) data1.data;
                        // At least two entries are needed because index 1 is read; with exactly
                        // two, the last entry is index 1 as well.
                        if (vecSettings != null && vecSettings.size() > 1) {
                            // Index 1 holds minutes, turned into milliseconds one minute short,
                            // e.g. "20" gives (20 - 1) * 60 * 1000 = 1,140,000 ms.
                            AppConstants.getInstatnce().setObeTokenSessionDuration((StringUtils.getInt(vecSettings.get(1).entityValue) - 1) * 60 * 1000);
                            AppConstants.getInstatnce().setCrisMediaCode(vecSettings.get(vecSettings.size() - 1).entityValue);
                        }
                    }
                } else if (data1.method == BLMethods.BL_CONDITIONAL_INFO_MESSAGE) {

        LogUtils.errorLog("data.method","BL_CONDITIONAL_INFO_MESSAGE");


                    ((BaseActivity) mContext).hideLoader();
                    if (data1.data != null) {


                        Vector<ConditionalMessageDO> vecConditions = (Vector<ConditionalMessageDO>) data1.data;

                        // Reset before each scan so a previous response's message and flags do not
                        // carry over; they are fields because the dialog's click listener reads
                        // isStopFlow after this method has returned.
                        isOfferFound = isStopFlow = false;
                        strMessage = "";
                        for (int i = 0; vecConditions != null && i < vecConditions.size(); i++) {
                            ConditionalMessageDO object = vecConditions.get(i);

                            // The first entry whose CountryList contains the selected code wins
                            // and stops the scan; every CountryList must be non-null.
                            if (object.CountryList.contains(AppConstants.getInstatnce().getSelCountryCode())) {
                                isOfferFound = true;
                                strMessage = object.message;
                                isStopFlow = object.stopFlow;
                                break;
                            }
                        }

                        if (isOfferFound) {
                            ((BaseActivity) mContext).showDialog(mContext, mContext.getResources().getString(R.string.Message), strMessage, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (!isStopFlow) {
                                    }
                                }
                            });
                        }
                        // Ends the Runnable for a non-null response; with null data the branch
                        // shows nothing and only the loader has been hidden.
                        return;
                    }
                } else if (data1.method == BLMethods.BL_DOWN_TIME) {

                    LogUtils.errorLog("data.method","BL_DOWN_TIME");
                    ((BaseActivity) mContext).hideLoader();

                    boolean isDownTime = false;
                    int count = 0;
                    ArrayList<DownTimeDO> arrayList = null;
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    int min = c.get(Calendar.MINUTE);
                    int hrs = c.get(Calendar.HOUR_OF_DAY);
                    // Builds the local time with hours and minutes zero-padded and seconds fixed
                    // at 00, e.g. 9:05 gives "09:05:00" after the date part and "T".
                    String strCurrentDate = CalendarUtils.getDate(year, month, day) + "T" + ((hrs > 9) ? hrs : "0" + hrs) + ":"
                            + ((min > 9) ? min : "0" + min) + ":00";
                    if (data1.data != null) {
                        arrayList = (ArrayList<DownTimeDO>) data1.data;
                        for (DownTimeDO object : arrayList) {
                            // Only entries whose countries list contains the selected country code
                            // are considered; countries must be non-null.
                            if (object.countries.contains(AppConstants.getInstatnce().getSelCountryCode())) {

                                // String compareTo compares character by character and both ends
                                // are inclusive; this matches time order only when fromDate and
                                // toDate share strCurrentDate's fixed-width layout.
                                if (strCurrentDate.compareTo(object.fromDate) >= 0) {
                                    if (strCurrentDate.compareTo(object.toDate) <= 0) {
                                        isDownTime = true;
                                        // count is the position of the first match plus one.
                                        count = arrayList.indexOf(object) + 1;
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    // arrayList is non-null whenever isDownTime is true. From splash a matched
                    // downtime is not shown and the flow continues; otherwise the matched entry's
                    // message is shown, and pressing the button broadcasts ACTION_BOOKFLIGHT.
                    if (isDownTime && !isFromSplash) {
                        ((BaseActivity) mContext).showDialog(mContext, mContext.getResources().getString(R.string.Error), arrayList.get(count - 1).message, new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                final Intent intentBrObj = new Intent();
                                intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
                                mContext.sendBroadcast(intentBrObj);
                            }
                        });
                    } else {

                        // Reached when no window matched, the data was null, or the call came from
                        // splash.
                        proceed();
                    }
                }
            }
        });
        // Only BL_ACTIVE_COUNTRIES is handled here, directly on the thread that delivered the
        // result; the other methods are handled in the runOnUiThread block above.
        if (data.method != BLMethods.BL_ACTIVE_COUNTRIES) {
            return;
        }
        if (data.method == BLMethods.BL_ACTIVE_COUNTRIES) {
            // Runs on the thread that delivered the result, not via runOnUiThread.
            LogUtils.errorLog("data.method", "BL_ACTIVE_COUNTRIES");
            ((BaseActivity) mContext).hideLoader();
            Vector<CountryDO> vecCountries = (Vector<CountryDO>) data.data;
            // The country picker opens only for a non-empty list; with null or empty data only the
            // loader is hidden.
            if (vecCountries != null && vecCountries.size() > 0) {
                ((BaseActivity) mContext).showDropDownList(mContext.getString(R.string.sel_country), "", vecCountries);
            }
        }
        else if (data.method == BLMethods.BL_GET_TICKER) {

LogUtils.errorLog("data.method","BL_GET_TICKER");


            Vector<TickerDO> vecTickers = (Vector<TickerDO>) data.data;
            ArrayList<String> list = new ArrayList<String>();

            if (vecTickers != null && vecTickers.size() > 0) {
                StringBuilder title = new StringBuilder();

                Date strDate = new Date();
                for (TickerDO ticker : vecTickers) {
                    String expiryDate = ticker.expiryDate;
                    String[] expDate = expiryDate.split("T");

                    Date expdate = CalendarUtils.getDateFromString(expDate[0], "yyyy-MM-dd");
                    long timeDiff = strDate.getTime() - expdate.getTime();
                    if (timeDiff < 0) {
                        list.add(ticker.title);
                    }
                }

                for (String str : list) {
                    if (title.toString().equalsIgnoreCase("")) {
                        title.append(str);
                    } else {
                        title.append(", " + str);
                    }
                }

            }
        } else if (data.method == BLMethods.BL_FLIGHTBOOKING_SETTINGS) {

LogUtils.errorLog("data.method","BL_FLIGHTBOOKING_SETTINGS");


            if (data.data != null) {
                Vector<SettingsDO> vecSettings = (Vector<SettingsDO>) data.data;
                if (vecSettings != null && vecSettings.size() > 1) {
                    AppConstants.getInstatnce().setObeTokenSessionDuration((StringUtils.getInt(vecSettings.get(1).entityValue) - 1) * 60 * 1000);
                    AppConstants.getInstatnce().setCrisMediaCode(vecSettings.get(vecSettings.size() - 1).entityValue);
                }
            }
        }else if (data.method == BLMethods.BL_CONDITIONAL_INFO_MESSAGE) {

LogUtils.errorLog("data.method","BL_CONDITIONAL_INFO_MESSAGE");


            ((BaseActivity) mContext).hideLoader();
            if (data.data != null) {


                Vector<ConditionalMessageDO> vecConditions = (Vector<ConditionalMessageDO>) data.data;

                isOfferFound = isStopFlow = false;
                strMessage = "";
                for (int i = 0; vecConditions != null && i < vecConditions.size(); i++) {
                    ConditionalMessageDO object = vecConditions.get(i);

                    if (object.CountryList.contains(AppConstants.getInstatnce().getSelCountryCode())) {
                        isOfferFound = true;
                        strMessage = object.message;
                        isStopFlow = object.stopFlow;
                        break;
                    }
                }

                if (isOfferFound) {
                    ((BaseActivity) mContext).showDialog(mContext, mContext.getResources().getString(R.string.Message), strMessage, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (!isStopFlow) {
                            }
                        }
                    });
                }
                return;
            }
        }else if (data.method == BLMethods.BL_DOWN_TIME) {
            LogUtils.errorLog("data.method","BL_DOWN_TIME");
            ((BaseActivity) mContext).hideLoader();

            boolean isDownTime = false;
            int count = 0;
            ArrayList<DownTimeDO> arrayList = null;
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int min = c.get(Calendar.MINUTE);
            int hrs = c.get(Calendar.HOUR_OF_DAY);
            String strCurrentDate = CalendarUtils.getDate(year, month, day) + "T" + ((hrs > 9) ? hrs : "0" + hrs) + ":"
                    + ((min > 9) ? min : "0" + min) + ":00";
            if (data.data != null) {
                arrayList = (ArrayList<DownTimeDO>) data.data;
                for (DownTimeDO object : arrayList) {
                    if (object.countries.contains(AppConstants.getInstatnce().getSelCountryCode())) {

                        if (strCurrentDate.compareTo(object.fromDate) >= 0) {
                            if (strCurrentDate.compareTo(object.toDate) <= 0) {
                                isDownTime = true;
                                count++;
                                break;
                            }
                        }
                    }
                }

            }
            if (isDownTime && !isFromSplash) {
                ((BaseActivity) mContext).showDialog(mContext, mContext.getResources().getString(R.string.Error), arrayList.get(count - 1).message, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        final Intent intentBrObj = new Intent();
                        intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
                        mContext.sendBroadcast(intentBrObj);
                    }
                });
            } else {

                proceed();
            }
        }

    }

    /**
     * Mirrors dataRetreived: error1 is the final copy the Runnable reads on the UI thread.
     */
    @Override
    public void dataRetreivalFailed(BLError error) {
        final BLError error1 = error;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(error1.method == BLMethods.BL_CONDITIONAL_INFO_MESSAGE){
                ((BaseActivity) mContext).hideLoader();
            }else if (error1.method == BLMethods.BL_DOWN_TIME) {

                // For CHICK_IN the loader is left to proceed(), which hides it first and then
                // starts the check-in message request.
                if (downTime != DownTime.CHICK_IN) {
                    ((BaseActivity) mContext).hideLoader();
                }
                if (downTime == DownTime.DASHBOARD && error1.error.toString().equalsIgnoreCase(mContext.getResources().getString(R.string.Unable_to_connect_server))) {
                    ((BaseActivity) mContext).showDialog(mContext, mContext.getResources().getString(R.string.Error), error1.error.toString(), new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                } else {

                    // Any other downtime failure is treated as no downtime and continues the flow
                    // through proceed().
                    proceed();
                }

            }
                // Failures of the error-log insert are not logged again, since insertErrorMsgs
                // reports back to this same object and logging them could start another insert.
                // Downtime failures are logged only for the unable-to-connect message; failures of
                // every other method except the log insert are always logged.
                if (error1.method != BLMethods.BL_INSERT_ERROR_LOG) {
                    if (error1.method != BLMethods.BL_DOWN_TIME || error1.error.toString().equalsIgnoreCase(mContext.getResources().getString(R.string.Unable_to_connect_server))) {
                        ((BaseActivity) mContext).insertErrorMsgs(mContext, Dashboard.this, AppConstants.JP, mContext.getResources().getString(R.string.dashboard), error1);
                    }
                }
            }
        });

    }


    private void redirectToLogin(String fromClass, int profile_details) {
    }

    /**
     * Written by the BL_CONDITIONAL_INFO_MESSAGE handling and read by its dialog's click listener.
     */
    private boolean isOfferFound, isStopFlow;
    private String strMessage;

    /**
     * Continues once the downtime check allows it, from a clear downtime response, a downtime
     * failure, or the splash BOOK_FLIGHT path in init.
     */
    protected void proceed() {
        ((BaseActivity) mContext).hideLoader();
        // A switch on a null enum throws NullPointerException; init always leaves downTime
        // non-null before any callback can reach here.
        switch (downTime) {
            case BOOK_FLIGHT:
                if (isFromSplash) {
                }
                // Resetting to NONE makes a later call fall into default and do nothing more.
                downTime = DownTime.NONE;
                break;
            case FLIGHT_STATUS:
                downTime = DownTime.NONE;
                break;
            case CHICK_IN:
                // The check-in conditional-message request reports to this object, so its response
                // comes back as BL_CONDITIONAL_INFO_MESSAGE, where the first country match is
                // shown as a dialog.
                JetCmsBL blCms = new JetCmsBL(mContext, this);
                // The loader is shown only when the request call returns true and not from splash;
                // the BL_CONDITIONAL_INFO_MESSAGE success and failure branches both hide it again.
                if (blCms.getConditionalInfoMessage(mContext.getResources().getString(R.string.WebChekin))
                        && !isFromSplash) {
                    ((BaseActivity) mContext).showLoader(mContext.getResources().getString(R.string.Loading));
                }
                break;
            case CHANGE_PASSWORD:
                redirectToLogin("ChangePassword", 0);
                break;
            default:
                break;
        }
    }

    /**
     * Names the feature whose downtime is checked; init dispatches on eight of these,
     * dataRetreivalFailed tests DASHBOARD and CHICK_IN, and proceed() acts on BOOK_FLIGHT,
     * FLIGHT_STATUS, CHICK_IN and CHANGE_PASSWORD.
     */
    enum DownTime {
        JP_LOGIN, BOOK_FLIGHT, FLIGHT_STATUS, FLIGHT_STATUS_NOTIFICATION, CHICK_IN, DASHBOARD, UPDATE_PROFILE, UPDATE_PREFERENCE,
        MYPROFILE, ACTIVITY_DETAILS, MYACCOUNT, CHANGE_PASSWORD, NONE;
    }

}
