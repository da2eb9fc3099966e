/*
 * Bridges the web-access layer and the screens. As a WebAccessListener, it receives each finished
 * or failed web-service call. It translates the web-service method tag into a business-layer tag
 * with getBLMethod, wraps the payload in BLData or BLError, and hands it to the DataListener on an
 * activity's UI thread through one of two small Runnables. Subclasses pass this object to their
 * web-access helpers so the callbacks come back here. The context and listener fixed at
 * construction are shared by every request an instance issues, so all responses reach the same
 * listener and are told apart only by their mapped method tag.
 */
package com.obrerex.businesslayer;

import android.app.Activity;
import android.content.Context;

import com.obrerex.BaseActivity;
import com.obrerex.Dashboard;
import com.obrerex.SplashScreen;
import com.obrerex.webaccess.WSMethods;
import com.obrerex.webaccess.WebAccessListener;
import com.obrerex.webaccess.WebError;
import com.obrerex.webaccess.WebResponse;

public class BaseBL implements WebAccessListener {
	/**
	 * Must be an Activity whenever the listener is not one, and a BaseActivity when the listener
	 * is a Dashboard, because those branches cast it to post the callback. Subclasses also use it
	 * to build their web-access helpers.
	 */
	public Context mContext;
	/**
	 * When null, both respond methods return without doing anything, so results and errors are
	 * dropped silently.
	 */
	DataListener listener;

	/**
	 * Stores the context and listener as given, without checking them. Both stay fixed for the
	 * object's life and are used by every later callback.
	 */
	public BaseBL(Context context, DataListener listener) {
		super();
		mContext = context;
		this.listener = listener;
	}

	// Delivers the result to the listener on the UI thread of the owning activity.
	public void respondWithData(BLData data) {
		if (listener != null) {
			try {
				// Picks which activity posts the Runnable. A non-activity listener uses mContext,
				// and a BaseActivity listener posts on itself. A Dashboard listener uses mContext
				// cast to BaseActivity, and any other activity listener is cast to SplashScreen.
				// Branch order matters: a listener that matches BaseActivity never reaches the
				// Dashboard check.
				if (!(listener instanceof Activity))
					((Activity) mContext).runOnUiThread(new DataRetreivedRunnable(
						listener, data));
				else if (listener instanceof BaseActivity) {
					((BaseActivity) listener)
							.runOnUiThread(new DataRetreivedRunnable(
									listener, data));
				} else if (listener instanceof Dashboard){
					((BaseActivity) mContext).runOnUiThread(new DataRetreivedRunnable(
							listener, data));
				} else{ 
					((SplashScreen) listener).runOnUiThread(new DataRetreivedRunnable(
							listener, data));
				}
	    	} catch (Exception e) {
	    		// Any exception in the branches, such as a ClassCastException when the context or
	    		// listener is not of the cast type, is printed and the data is not delivered. The
	    		// caller of dataDownloaded sees no failure.
	    		e.printStackTrace();
				
			}
		}
	}

	/**
	 * Chooses the posting activity with the same branches as respondWithData but has no try/catch,
	 * so a failed cast or a failure inside runOnUiThread propagates to whoever called
	 * dataDownloadFailed.
	 */
	public void respondWithError(BLError error) {

		if (listener != null) {

			// For example, a listener that is a helper object rather than an activity, built with
			// an activity context, takes this first branch, and the failure callback runs on that
			// context's UI thread.
			if (!(listener instanceof Activity))
				((Activity) mContext).runOnUiThread(new DataRetreivalFailedRunnable(
					listener, error));
			else if (listener instanceof BaseActivity) {
				((BaseActivity) listener)
						.runOnUiThread(new DataRetreivalFailedRunnable(
								listener, error));
			} else if (listener instanceof Dashboard) {
				((BaseActivity)mContext).runOnUiThread(new DataRetreivalFailedRunnable(
                        listener, error));
			}else{
				((SplashScreen)listener).runOnUiThread(new DataRetreivalFailedRunnable(
                        listener, error));
			}

		}
	}

	/**
	 * Carries an error to the listener. runOnUiThread runs it at once when already on the UI
	 * thread and otherwise queues it, so dataRetreivalFailed executes on that thread either way.
	 */
	class DataRetreivalFailedRunnable implements Runnable {
		DataListener listener = null;
		BLError data;

		/**
		 * Captures the listener and error when the Runnable is built, so a queued Runnable
		 * delivers exactly the values it was posted with.
		 */
		DataRetreivalFailedRunnable(DataListener listener, BLError data) {
			this.listener = listener;
			this.data = data;
		}

		@Override
		public void run() {
			// The listener is non-null here because respondWithError checks it before building
			// this Runnable.
			listener.dataRetreivalFailed(data);
		}

	}

	/**
	 * Success counterpart of the failure Runnable: it holds the listener and BLData so
	 * dataRetreived can run later on the UI thread.
	 */
	class DataRetreivedRunnable implements Runnable {
		DataListener listener;
		BLData data;

		DataRetreivedRunnable(DataListener listener, BLData data) {
			this.listener = listener;
			this.data = data;
		}

		@Override
		public void run() {
			// Non-null for the same reason as in the failure Runnable: respondWithData checks the
			// listener before posting.
			listener.dataRetreived(data);
		}

	}

	@Override
	public void dataDownloaded(WebResponse data) {
		// Entry point for a successful web call. The raw payload goes into BLData unchanged and
		// only the method tag is translated, so an unmapped method yields a null tag in BLData.
		respondWithData(new BLData(data.data, getBLMethod(data.method)));
	}

	@Override
	public void dataDownloadFailed(WebError error) {
		// Carries over both the error and errorToPass fields, with the method tag translated the
		// same way as for successes.
		respondWithError(new BLError(error.error,error.errorToPass, getBLMethod(error.method)));
	}

	/**
	 * Maps each web-service method enum to its business-layer counterpart so listeners never see
	 * WSMethods. Any value without a case leaves the result null. A null wsMethod throws
	 * NullPointerException from the enum switch before any case is checked.
	 */
	private BLMethods getBLMethod(WSMethods wsMethod) {
		BLMethods returnedMethod = null;
		switch (wsMethod) {
        case WS_FLIGHTBOOKING_GET_FLIGHT_STATUS:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_FLIGHT_STATUS;
                break;
        case WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION;
                break;

        case WS_FLIGHTBOOKING_GET_ALL_AIRPORTS:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_AIRPORTS;
                break;
        case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY;
                break;
        case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION;
                break;
        case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE;
                break;
        case WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_CITIES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_CITIES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS:
    		returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS;
    		break;
        case WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_COUNTRIES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_COUNTRIES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_MEAL_TYPES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_MEAL_TYPES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_AIRLINES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_AIRLINES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_PASSPORT_TYPES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_PASSPORT_TYPES;
                break;
        case WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_JOB_TITLES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_JOB_TITLES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_TITLES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_TITLES;
                break;
        case WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_NEAREST_AIRPORTS;
                break;
        case WS_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES;
                break;
        // Two web-service methods map to BL_FLIGHTBOOKING_GET_NEAREST_AIRPORTS, so a listener
        // receiving that tag cannot tell whether WS_GET_NEAREST_AIRPORT_LOCATION or
        // WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS produced it.
        case WS_GET_NEAREST_AIRPORT_LOCATION:
            returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_NEAREST_AIRPORTS;
            break;
        case WS_GET_TICKER:
            returnedMethod = BLMethods.BL_GET_TICKER;
            break;
        case WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS:
            returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS;
            break;

        case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE;
                break;
        case WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID;
                break;
        // JetPrivilege calls map name for name and keep the JETPRIVILEGE prefix;
        // WS_JETPRIVILEGE_CLAIM_JPMAILES keeps the same spelling on the BL side.
        case WS_JETPRIVILEGE_ENROLL_NOW:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_ENROLL_NOW;
                break;
        case WS_JETPRIVILEGE_UPDATE_PROFILE:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_UPDATE_PROFILE;
                break;
        case WS_JETPRIVILEGE_UPDATE_PREFERENCES:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_UPDATE_PREFERENCES;
                break;
        case WS_JETPRIVILEGE_CLAIM_JPMAILES:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_CLAIM_JPMAILES;
                break;
        case WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_GET_ACTIVITY_DETAILS;
                break;
        case WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_GET_ACCOUNT_SUMMARY;
                break;
        case WS_JETPRIVILEGE_GET_USER_PROFILE:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_GET_USER_PROFILE;
                break;
        case WS_JETPRIVILEGE_GET_USER_PREFERENCE:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_GET_USER_PREFERENCE;
                break;
        case WS_JETPRIVILEGE_IS_ELIGIBLE_FOR_CASH_AND_MILE:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_IS_ELIGIBLE_FOR_CASH_AND_MILE;
                break;
        case WS_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR;
                break;
        case WS_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR_AIRLINE_WISE:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR_AIRLINE_WISE;
                break;
        case WS_JETPRIVILEGE_REDEEM_MILES_FOR_SECTOR:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_REDEEM_MILES_FOR_SECTOR;
                break;
        case WS_JETPRIVILEGE_REDEEM_MILES_FOR_VIA_SECTORS:
                returnedMethod = BLMethods.BL_JETPRIVILEGE_REDEEM_MILES_FOR_VIA_SECTORS;
                break;
        case WS_JETPRS_INTIATE_PRS:
                returnedMethod = BLMethods.BL_JETPRS_INTIATE_PRS;
                break;
        case WS_JETPRS_GET_SEAT_MAP:
                returnedMethod = BLMethods.BL_JETPRS_GET_SEAT_MAP;
                break;
        case WS_JETPRS_UPDATE_PASSENGER_SEAT:
                returnedMethod = BLMethods.BL_JETPRS_UPDATE_PASSENGER_SEAT;
                break; 
        // Login and password calls sit in the same JETPRIVILEGE group, while the forgot-password,
        // email-password and session calls that follow use the JETUSER group on both sides.
        case WS_JETPRIVILEGE_DO_JP_LOGIN:
            	returnedMethod = BLMethods.BL_JETPRIVILEGE_DO_JP_LOGIN;
            	break;
        case WS_JETPRIVILEGE_CHANGE_PASSWORD:
            	returnedMethod = BLMethods.BL_JETPRIVILEGE_CHANGE_PASSWORD;
            	break; 
                
        case WS_JETUSER_FORGOT_PASSWORD:
        		returnedMethod = BLMethods.BL_JETUSER_FORGOT_PASSWORD;
            	break;    
                
        case WS_JETUSER_EMAIL_JP_PASSWORD:
    		returnedMethod = BLMethods.BL_JETUSER_EMAIL_JP_PASSWORD;
    		break; 
        case WS_JETUSER_CRETE_SESSION:
        		returnedMethod = BLMethods.BL_JETUSER_CRETE_SESSION;
                break;    
                
        case WS_JETUSER_VALIDATE_SESSION:
                 	returnedMethod = BLMethods.BL_JETUSER_VALIDATE_SESSION;
         		break; 

        case WS_JETUSER_CLOSE_SESSION:
         		returnedMethod = BLMethods.BL_JETUSER_CLOSE_SESSION;
         		break; 

        // The flight-search session methods map to BL_JETFLIGHTS_ names rather than to a BL entry
        // with the same prefix, so listeners must check the JETFLIGHTS tags.
        case WS_FLIGHTSEARCH_GET_SECURITY_TOKEN:
                returnedMethod = BLMethods.BL_JETFLIGHTS_GET_SECURITY_TOKEN;
                break;
        case WS_FLIGHTSEARCH_CLOSE_SESSION:
                returnedMethod = BLMethods.BL_JETFLIGHTS_CLOSE_SESSION;
                break;
        case WS_FLIGHTBOOKING_STEP2_DISPLAY:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_STEP2_DISPLAY;
                break;
        // The schedule and flight-status calls also map into the BL_JETFLIGHTS_ group, not a
        // BL_GET_ group.
        case WS_GET_FLIGHT_SCHEDULE:
            returnedMethod = BLMethods.BL_JETFLIGHTS_GET_FLIGHT_SCHEDULE;
            break;
        case WS_GET_FLIGHT_STATUS_BY_FLIGHT:
            returnedMethod = BLMethods.BL_JETFLIGHTS_GET_FLIGHT_STATUS_BY_FLIGHT;
            break;
        case WS_GET_FLIGHT_STATUS_BY_AIRPORT:
            returnedMethod = BLMethods.BL_JETFLIGHTS_GET_FLIGHT_STATUS_BY_AIRPORT;
            break;

        case WS_GET_FLIGHT_STATUS_BY_ROUTE:
            returnedMethod = BLMethods.BL_JETFLIGHTS_GET_FLIGHT_STATUS_BY_ROUTE;
            break;
        case WS_FLIGHTBOOKING_STEP3_DISPLAY:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY;
                break;
        case WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE;
                break;
        case WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE;
                break;
        case WS_FLIGHTBOOKING_STEP3_PURCHASE:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_STEP3_PURCHASE;
                break;
        // The name differs here: a BOOK_TICKET web call is reported as
        // BL_FLIGHTBOOKING_STEP4_BOOK_FLIGHT.
        case WS_FLIGHTBOOKING_STEP4_BOOK_TICKET:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_STEP4_BOOK_FLIGHT;
                break;
        case WS_FLIGHTBOOKING_GET_FLIGHT_INFO:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_FLIGHT_INFO;
                break;
        case WS_FLIGHTBOOKING_GET_FARE_RULES:
                returnedMethod = BLMethods.BL_FLIGHTBOOKING_GET_FARE_RULES;
                break;
        case WS_FLIGHT_STATUS_DIVERT:
                returnedMethod = BLMethods.BL_FLIGHT_STATUS_DIVERT;
                break;
        case WS_FLIGHTBOOKING_STEP2_OTHER:
            returnedMethod = BLMethods.BL_FLIGHTBOOKING_STEP2_OTHER;
            break;
        case WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE:
            returnedMethod = BLMethods.BL_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE;
            break;
        // The singular WS name maps to the plural BL_FLIGHT_PUSH_NOTIFICATIONS, while the general
        // push notification keeps a singular name.
        case WS_FLIGHT_PUSH_NOTIFICATION:
        	returnedMethod = BLMethods.BL_FLIGHT_PUSH_NOTIFICATIONS;
        	break;
        case WS_FLIGHT_GENERAL_PUSH_NOTIFICATION:
        	returnedMethod = BLMethods.BL_FLIGHT_GENERAL_PUSH_NOTIFICATION;
        	break;
        case WS_FLIGHTBOOKING_SETTINGS:
            returnedMethod = BLMethods.BL_FLIGHTBOOKING_SETTINGS;
            break;
        case WS_FEEDBACK_SUBJECT_DETAILS:
        	returnedMethod = BLMethods.BL_FEEDBACK_SUBJECT_DETAILS;
        	break;
        case WS_INSERT_FEEDBACK:
        	returnedMethod = BLMethods.BL_INSERT_FEEDBACK;
        	break;
        case WS_SEND_SMS:
        	returnedMethod = BLMethods.BL_SEND_SMS;
        	break;
        case WS_REFER_FRIEND:
        	returnedMethod = BLMethods.BL_REFER_FRIEND;
        	break;
        case WS_INSERT_ERROR_LOG:
        	returnedMethod = BLMethods.BL_INSERT_ERROR_LOG;
        	break;
        // Each WS_INFO_ case maps one to one to the BL_INFO_ entry with the same suffix, so
        // callers of JetCmsBL.infoMessageByTitle can predict the tag: WS_INFO_CVV comes back as
        // BL_INFO_CVV.
        case WS_INFO_PROMOTION_CODE:
            returnedMethod = BLMethods.BL_INFO_PROMOTION_CODE;
            break;
        case WS_INFO_IAF:
            returnedMethod = BLMethods.BL_INFO_IAF;
            break;
        case WS_INFO_TERMS_CONDITION:
            returnedMethod = BLMethods.BL_INFO_TERMS_CONDITION;
            break;
        case WS_INFO_GENERAL_TERMS:
            returnedMethod = BLMethods.BL_INFO_GENERAL_TERMS;
            break;
        case WS_INFO_FARE_RULES:
            returnedMethod = BLMethods.BL_INFO_FARE_RULES;
            break;
        case WS_INFO_OTP:
            returnedMethod = BLMethods.BL_INFO_OTP;
            break;
        case WS_INFO_AMEX:
            returnedMethod = BLMethods.BL_INFO_AMEX;
            break;
        case WS_INFO_FLIGHT_NOTIFICATION:
            returnedMethod = BLMethods.BL_INFO_FLIGHT_NOTIFICATION;
            break;
        case WS_INFO_TRAVELLING:
            returnedMethod = BLMethods.BL_INFO_TRAVELLING;
            break;
        case WS_INFO_CORPORATION_CODE:
            returnedMethod = BLMethods.BL_INFO_CORPORATION_CODE;
            break;
        case WS_INFO_INSURANCE:
            returnedMethod = BLMethods.BL_INFO_INSURANCE;
            break;
        case WS_INFO_ITINERARY:
            returnedMethod = BLMethods.BL_INFO_ITINERARY;
            break;
        case WS_INFO_CVV:
            returnedMethod = BLMethods.BL_INFO_CVV;
            break;
        case WS_INFO_CHANGE_CANCEL:
            returnedMethod = BLMethods.BL_INFO_CHANGE_CANCEL;
            break;
        case WS_CONDITIONAL_INFO_MESSAGE:
        	returnedMethod = BLMethods.BL_CONDITIONAL_INFO_MESSAGE;
        	break;
        case WS_DOWN_TIME:
        	returnedMethod = BLMethods.BL_DOWN_TIME;
        	break;
        case WS_ACTIVE_COUNTRIES:
        	returnedMethod = BLMethods.BL_ACTIVE_COUNTRIES;
        	break;
        case WS_INFO_SETTINGS:
            returnedMethod = BLMethods.BL_INFO_SETTINGS;
            break;
        case WS_INFO_LOFARES:
            returnedMethod = BLMethods.BL_INFO_LOFARES;
            break;
        case WS_INFO_FLIGHT_STATUS:
            returnedMethod = BLMethods.BL_INFO_FLIGHT_STATUS;
            break;
        case WS_INFO_REFER_FRIEND:
            returnedMethod = BLMethods.BL_INFO_REFER_FRIEND;
            break;
        case WS_INFO_MY_ACCOUNT:
            returnedMethod = BLMethods.BL_INFO_MY_ACCOUNT;
            break;
        case WS_INFO_MEAL_NOTES:
            returnedMethod = BLMethods.BL_INFO_MEAL_NOTES;
            break;
        case WS_JETPRIVILEGE_COMPLETE_PROFILE:
            returnedMethod = BLMethods.BL_JETPRIVILEGE_COMPLETE_PROFILE;
            break;
        case WS_INFO_ENROL:
            returnedMethod = BLMethods.BL_INFO_ENROL;
            break;
        case WS_INFO_ITINERARYDETAILINFO:
            returnedMethod = BLMethods.BL_INFO_ITINERARYDETAILINFO;
            break;
        case WS_NEWS_UPDATE:
        	returnedMethod = BLMethods.BL_NEWS_UPDATE;
        	break;
        case WS_SAMSUNG_WALLET_ISSUE_TICKET:
        	returnedMethod = BLMethods.BL_SAMSUNG_WALLET_ISSUE_TICKET;
        	break;
        case WS_CHECK_VERSION_NO:
        	returnedMethod = BLMethods.BL_CHECK_VERSION_NO;
        	break;
        case WS_GET_SPLASHSCREEN_DATA:
            returnedMethod = BLMethods.BL_GET_SPLASHSCREEN_DATA;
            break;
        // Last mapped case. A WSMethods value added without a case here reaches the listener with
        // a null method tag rather than failing.
        case WS_RETRIEVE_PNR_BOOKING:
            returnedMethod = BLMethods.BL_RETRIEVE_PNR_BOOKING;
            break;
		}

		// Can be null, and both BLData and BLError are built with whatever this returns.
		return returnedMethod;
	}

}
