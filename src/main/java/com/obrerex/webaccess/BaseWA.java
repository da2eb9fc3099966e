/*
 * Runs web-service calls for a listener and caches many of their parsed results in the app-wide
 * data map. startDataDownload first answers from that cache; otherwise it starts an HTTPSimulator
 * worker (on a shared one-thread pool for method type 1, else on its own thread) and arms a
 * UI-thread timer that interrupts and restarts a call still pending. The worker calls sendRequest,
 * which picks the REST or SOAP client, parses the stream with a SAX handler and may renew the
 * security token. Results come back through the HttpListener callbacks, which clear isDownloading,
 * store the response and notify the WebAccessListener. Retry counters live in instance fields
 * shared by the timers, the worker and the error callback.
 */
package com.obrerex.webaccess;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.obrerex.R;
import com.obrerex.common.AppConstants;
import com.obrerex.network.NetworkUtility;
import com.obrerex.parsers.BaseHandler;
import com.obrerex.parsers.SessionHandler;
import com.obrerex.utilities.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Acts as the HttpListener handed to each worker, so worker results re-enter through the
 * onResponseReceived overloads below.
 */
public class BaseWA implements HttpListener {
    /**
     * Static, so every instance shares it. It is recreated with one thread when null or shut down,
     * which makes pooled calls run one after another.
     */
    public static ExecutorService executorServiceThreadPool;
    public Context mContext;
    public WebAccessListener listener;
    /**
     * Set before each worker starts and cleared when a response arrives or retries end. The timers
     * restart a call only while it is still true, and a worker delivers success only while it is
     * true.
     */
    private boolean isDownloading;
    /**
     * Counts token-renewal resends in sendRequest and is never reset, so an instance allows at
     * most four such resends in its lifetime: the checks at 1, 2, 3 and 4 pass, and at 5 the check
     * fails.
     */
    private int serviceCallCount = 1;
    private final int maxLoopCount = 4;
    /**
     * Shared by both timeouts and the error callback. Starting at 1 with the <= 4 check, it allows
     * four restarts before giving up: 1→2, 2→3, 3→4, 4→5, then 5 fails, for five attempts in all.
     */
    private int currentLoopCount = 1;

    public BaseWA(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns true when a cached answer is scheduled or a call has started, and false only when no
     * network connection is available. It must run on a thread with a Looper, because it creates
     * Handlers.
     */
    protected boolean startDataDownload(final WSMethods method,
                                        final String parameters) {
        // A cached response for the method is replayed 20 ms later through the posted handler, so
        // the listener is told asynchronously, just as for a real download. The wallet ticket and
        // news update methods skip the cache and go to the network.
        final WebResponse data = (WebResponse) AppConstants.getInstatnce().gethmAppData().get(method);
        if (data != null && data.method != WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET && data.method != WSMethods.WS_NEWS_UPDATE) {
            handler.postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            listener.dataDownloaded(data);

                        }
                    },
                    20);

            return true;
        }

        // Checked only after the cache, so cached answers still work offline.
        if (NetworkUtility.isNetworkConnectionAvailable(mContext) == false) {
            return false;
        }
        if (executorServiceThreadPool == null
                || executorServiceThreadPool.isShutdown() == true)
            executorServiceThreadPool = Executors.newFixedThreadPool(1);

        // A fresh worker is built for each attempt, and retries create a new one through the
        // recursive call, because a Java thread cannot be started twice.
        final HTTPSimulator downloader = new HTTPSimulator(this, method,
                parameters);

        // Session creation always runs on its own thread and has a shorter 12 s timeout than other
        // calls.
        if (method == WSMethods.WS_JETUSER_CRETE_SESSION) {
            isDownloading = true;
            downloader.start();

            // Badnetwork hack
            // If the session call is still pending after 12 seconds,
            // interrupt it and try again

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDownloading) {
                        // Interrupting flags the worker so that, if it later fails, it skips its
                        // error callback. The recursive call then starts a new worker with the
                        // same method and parameters.
                        downloader.interrupt();
                        if (currentLoopCount <= maxLoopCount) {
                            currentLoopCount++;
                            LogUtils.errorLog("JAServiceLog", "Bad Network Hack: Looping attempt number " + currentLoopCount);
                            startDataDownload(method, parameters);
                        } else {
                            LogUtils.errorLog("JAServiceLog", "Failed to create session after " + maxLoopCount + " attempts. Giving up.");
                            // After the last restart, the listener gets the generic
                            // unable-to-connect error.
                            WebError error = new WebError(mContext.getResources().getString(R.string.Unable_to_connect_server), null, method);
                            respondWithError(error);
                        }
                    }
                }
            }, 12000);

        } else {

            // Method type 1 runs on the shared pool, the others on their own thread
            if (ServiceURLs.getMethodType(method) == 1) {
                isDownloading = true;
                executorServiceThreadPool.execute(downloader);

            } else {
                isDownloading = true;
                downloader.start();
            }
            // The error log, price acceptance, purchase, ticket booking and PNR close methods get
            // no timeout restart, so a stalled call to them is not resent automatically.
            if (method != WSMethods.WS_INSERT_ERROR_LOG && method != WSMethods.WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE && method != WSMethods.WS_FLIGHTBOOKING_STEP3_PURCHASE && method != WSMethods.WS_FLIGHTBOOKING_STEP4_BOOK_TICKET && method != WSMethods.WS_JETPNR_CLOSE_SESSION) {

                // Badnetwork hack
                // If the call is still pending after 70 seconds,
                // interrupt it and try again

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDownloading) {
                            downloader.interrupt();
                            if (currentLoopCount <= maxLoopCount) {
                                currentLoopCount++;
                                LogUtils.errorLog("JAServiceLog", "Bad Network Hack: Looping attempt number " + currentLoopCount);
                                startDataDownload(method, parameters);
                            } else {
                                LogUtils.errorLog("JAServiceLog", "Failed to call service " + method + " after " + maxLoopCount + " attempts. Giving up.");
                                WebError error = new WebError(mContext.getResources().getString(R.string.Unable_to_connect_server), null, method);
                                respondWithError(error);
                            }
                        }
                    }
                }, (70 * 1000));

            }
        }
        return true;
    }

    /**
     * Created when the instance is constructed, so it posts to the constructing thread's Looper.
     * Both cache replays use it.
     */
    Handler handler = new Handler();

    /**
     * Stores the response in the app-wide map unless its method is in this exclusion list, then
     * notifies the listener. While an entry remains in the map, later calls for that method are
     * answered by the cache checks in startDataDownload and the worker instead of the network.
     */
    protected void respondWithData(final WebResponse data) {

        if (data.method != WSMethods.WS_FLIGHTBOOKING_STEP2_DISPLAY
                && data.method != WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN
                && data.method != WSMethods.WS_JETPRIVILEGE_CHANGE_PASSWORD
                && data.method != WSMethods.WS_JETUSER_FORGOT_PASSWORD
                && data.method != WSMethods.WS_JETPRIVILEGE_UPDATE_PROFILE
                && data.method != WSMethods.WS_JETUSER_EMAIL_JP_PASSWORD
               && data.method != WSMethods.WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY
                && data.method != WSMethods.WS_JETPRIVILEGE_ENROLL_NOW
                && data.method != WSMethods.WS_JETPRIVILEGE_GET_USER_PROFILE
                && data.method != WSMethods.WS_JETPRIVILEGE_GET_USER_PREFERENCE
                && data.method != WSMethods.WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS
                && data.method != WSMethods.WS_JETPRIVILEGE_UPDATE_PREFERENCES
                && data.method != WSMethods.WS_GET_FLIGHT_STATUS_BY_ROUTE
                && data.method != WSMethods.WS_GET_FLIGHT_STATUS_BY_FLIGHT
                && data.method != WSMethods.WS_GET_FLIGHT_STATUS_BY_AIRPORT
                 && data.method != WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY
                && data.method != WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS
                && data.method != WSMethods.WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE
                && data.method != WSMethods.WS_FLIGHTBOOKING_STEP3_PURCHASE
                && data.method != WSMethods.WS_FLIGHTBOOKING_STEP4_BOOK_TICKET
                && data.method != WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY
                && data.method != WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE
                && data.method != WSMethods.WS_FLIGHTBOOKING_STEP2_OTHER
                && data.method != WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE
                && data.method != WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID
                && data.method != WSMethods.WS_FLIGHTBOOKING_GET_FLIGHT_INFO
                && data.method != WSMethods.WS_FLIGHTBOOKING_GET_FARE_RULES
                && data.method != WSMethods.WS_CONDITIONAL_INFO_MESSAGE
                && data.method != WSMethods.WS_DOWN_TIME
                && data.method != WSMethods.WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE
                && data.method != WSMethods.WS_FLIGHT_PUSH_NOTIFICATION
                && data.method != WSMethods.WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION
                && data.method != WSMethods.WS_FLIGHT_STATUS_DIVERT
                && data.method != WSMethods.WS_FEEDBACK_SUBJECT_DETAILS
                && data.method != WSMethods.WS_SEND_SMS
                && data.method != WSMethods.WS_REFER_FRIEND
                && data.method != WSMethods.WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS
                && data.method != WSMethods.WS_GET_TICKER
                && data.method != WSMethods.WS_INSERT_ERROR_LOG
                && data.method != WSMethods.WS_INSERT_FEEDBACK
                && data.method != WSMethods.WS_JETUSER_CRETE_SESSION
                && data.method != WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION
                && data.method != WSMethods.WS_FLIGHT_PUSH_NOTIFICATION
                && data.method != WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION_URL
                && data.method != WSMethods.WS_JETUSER_CLOSE_SESSION
                && data.method != WSMethods.WS_NEWS_UPDATE
                && data.method != WSMethods.WS_RETRIEVE_PNR_BOOKING
                && data.method != WSMethods.WS_JETPNR_CLOSE_SESSION) {
            AppConstants.getInstatnce().gethmAppData().put(data.method, data);
        }
        listener.dataDownloaded(data);

    }

    /**
     * Passes the error straight through without touching isDownloading.
     */
    protected void respondWithError(WebError error) {

        listener.dataDownloadFailed(error);

    }

    /**
     * Wraps a plain message as both the display and the detail text, and always tags it with the
     * session-creation method, whatever call failed.
     */
    protected void respondWithError(String errorMessage) {

        WebError error = new WebError(errorMessage, errorMessage,
                WSMethods.WS_JETUSER_CRETE_SESSION);
        listener.dataDownloadFailed(error);

    }

    /**
     * Clearing the flag first stops pending timers from restarting this call.
     */
    @Override
    public void onResponseReceived(WebResponse response) {
        isDownloading = false;
        respondWithData(response);

    }

    /**
     * The single-argument error overload forwards to respondWithError with no retry.
     */
    @Override
    public void onResponseReceived(WebError error) {
        respondWithError(error);

    }

    /**
     * Retries only when the message equals the unable-to-connect text and the method is not one of
     * the five excluded from timeouts. Other errors, and running out of the shared loop count,
     * clear isDownloading and go to the listener.
     */
    @Override
    public void onResponseReceived(final WebError error, Context context, final WSMethods method, final String parameters) {
        try {
            if (error.error != null && error.error.toString().equalsIgnoreCase(mContext.getResources().getString(R.string.Unable_to_connect_server)) && method != WSMethods.WS_INSERT_ERROR_LOG && method != WSMethods.WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE && method != WSMethods.WS_FLIGHTBOOKING_STEP3_PURCHASE && method != WSMethods.WS_FLIGHTBOOKING_STEP4_BOOK_TICKET && method != WSMethods.WS_JETPNR_CLOSE_SESSION) {
                if (currentLoopCount <= maxLoopCount) {
                    try {
                        // Runs on the worker thread, so the 3 s pause before a retry does not
                        // block the UI. The context is cast to Activity so the restart can be
                        // posted to its UI thread, where startDataDownload can create Handlers;
                        // any exception here is caught and ignored by the outer catch.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentLoopCount++;
                    LogUtils.errorLog("JAServiceLog", "Bad Network Hack: Looping attempt number " + currentLoopCount);
                    Runnable r = new Runnable() {
                        public void run() {
                            startDataDownload(method, parameters);
                        }
                    };
                    ((Activity) context).runOnUiThread(r);
                } else {
                    isDownloading = false;
                    LogUtils.errorLog("JAServiceLog", "Failed to call service after " + maxLoopCount + " attempts. Giving up.");
                    listener.dataDownloadFailed(error);
                }
            } else {
                isDownloading = false;
                LogUtils.errorLog("JAServiceLog", "Failed to call service after " + maxLoopCount + " attempts. Giving up.");
                listener.dataDownloadFailed(error);
            }
        } catch (Exception ex){

        }
    }

    /**
     * Worker thread for one call. It rechecks the cache; otherwise it sends and parses the
     * request, then reports through the HttpListener it was given, which is this BaseWA.
     */
    class HTTPSimulator extends Thread {

        /**
         * Shadows the outer WebAccessListener field, so inside run, listener means this
         * HttpListener.
         */
        HttpListener listener;
        WSMethods method;
        String parameters;

        public HTTPSimulator(HttpListener _listener, WSMethods ws,
                             String _parameters) {

            listener = _listener;
            method = ws;
            parameters = _parameters;

        }

        @Override
        public void run() {

            // Both objects are filled in by sendRequest: the response gets the parsed data, and
            // the error gets the handler message or the exception trace.
            WebResponse response = new WebResponse(null, method);
            WebError error = new WebError(mContext.getResources().getString(R.string.Unable_to_connect_server), null, method);
            // A second cache check, in case another call stored this method after the download was
            // requested. The replay is posted 1 ms later to the outer Handler.
            final WebResponse data = (WebResponse) AppConstants.getInstatnce().gethmAppData().get(method);
            if (data != null && data.method != WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET && data.method != WSMethods.WS_NEWS_UPDATE) {
                handler.postDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                listener.onResponseReceived(data);

                            }
                        },
                        1);

            } else {

                boolean getExecutionStatus = false;
                InputStream isResponse = null;
                int methodType = 0;


                try {
                    LogUtils.errorLog("JAServiceLog", "************************************");
                    LogUtils.errorLog("JAServiceLog", "WebService: " + method);
                    methodType = ServiceURLs.getMethodType(method);
                    LogUtils.errorLog("JAServiceLog", "methodType = " + methodType);
                    getExecutionStatus = sendRequest(method, parameters, response, error, methodType, isResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.errorToPass = LogUtils.getExceptionTrace(e);
                    // For badnetwork hack
                    if (method == WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN && AppConstants.getInstatnce().getAuthourisedUser() == null) {
                        int i = 1;
                        while (i < 4 && getExecutionStatus == false) {
                            // Retry the login with a fresh session
                            try {
                                JARestClient.closeSession(error);
                                AppConstants.getInstatnce().setJetSecurityToken(null);
                                AppConstants.getInstatnce().setJetSecurityTokenSessionTime(0);
                                getExecutionStatus = sendRequest(method, parameters, response, error, methodType, isResponse);
                                i++;
                            } catch (Exception e1) {
                                getExecutionStatus = false;
                                e1.printStackTrace();
                                error.errorToPass = LogUtils.getExceptionTrace(e1);
                                i++;
                            }

                        }
                    }

                } finally {

                    try {
                        isResponse.close();
                    } catch (Exception e) {
                    }
                }

                // Success is delivered only while isDownloading holds; otherwise the result is
                // dropped.
                if (getExecutionStatus == true) {
                    {
                        if (isDownloading) {
                            listener.onResponseReceived(response);
                        }
                    }

                } else
                {


                    // An interrupted worker stays silent, because the timer that interrupted it
                    // has already restarted the call or reported the failure.
                    if (this.isInterrupted() == false) {
                        if (error.errorToPass != null) {
                            // Appends the requested URL, and the SOAP action when one exists, to
                            // the detail text.
                            error.errorToPass = error.errorToPass.toString() + "\n URL: " + ServiceURLs.getRequestedURL(method) + "\n" + ((ServiceURLs.getRequestedSoapAction(method) != null) ? "SOAP URL: " + ServiceURLs.getRequestedSoapAction(method) : "");
                        }
                        if (method != WSMethods.WS_INSERT_ERROR_LOG || method != WSMethods.WS_JETPNR_CLOSE_SESSION) {
                            listener.onResponseReceived(error, mContext, method, parameters);
                        }


                    }

                }
            }

        }
    }

    /**
     * Returns whether the parsed response reported success. It throws on client, parse or file
     * errors, which the worker catches.
     */
    private boolean sendRequest(WSMethods method, String parameters, WebResponse response, WebError error, int methodType, InputStream isResponse) throws Exception {


        if (parameters != null && LogUtils.isLogEnable) {
            // With logging on, the request body is written out under the method name plus _RQ.
            InputStream reqIs = new ByteArrayInputStream(parameters.getBytes());
            try {
                LogUtils.convertResponseToFile(reqIs, method + "_RQ");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        boolean getExecutionStatus = false;
        // 1: REST call, 2: SOAP call
        if (methodType == 1) {
            isResponse = new JARestClient()
                    .sendRequest(method, parameters, error);
        } else if (methodType == 2) {

            isResponse = new JASoapClient().sendRequest(method, parameters,
                    error);

        }

        // Keeps the client stream so it is still closed when logging swaps isResponse for a file
        // stream.
        final InputStream rawResponse = isResponse;
        try {
        if (isResponse != null) {
            if (LogUtils.isLogEnable) {
                LogUtils.convertResponseToFile(isResponse, "" + method);
                LogUtils.infoLog(parameters, "" + method);

                // The logged copy is reread from external storage as the method name plus .xml, so
                // parsing reads that file rather than the client stream.
                isResponse = new FileInputStream(new File(Environment
                        .getExternalStorageDirectory().toString()
                        + "/" + method + ".xml"));
            }
            BaseHandler handler;
            // The wallet ticket handler receives the stream when it is created and is not run
            // through the SAX parser; every other handler is filled by parsing.
            if (method == WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET) {
                handler = BaseHandler.getHandler(method,
                        isResponse);
            } else {
                handler = BaseHandler.getHandler(method);
            }
            if (handler != null) {
                if (method != WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET) {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    LogUtils.errorLog("JAServiceLog", "Parsing started");
                    sp.parse(isResponse, handler);
                    LogUtils.errorLog("JAServiceLog", "Parsing completed");
                }

                getExecutionStatus = handler.getExecutionStatus();
                if (getExecutionStatus == true) {
                    response.data = handler.getData();
                    // A session handler that yields a non-empty extra token has that session
                    // closed right away.
                    if (handler instanceof SessionHandler) {
                        SessionHandler sh = (SessionHandler) handler;
                        if (sh.fakeToken != null && sh.fakeToken.length() > 0) {
                            JARestClient.closeSession(error, sh.fakeToken);
                        }
                    }

                } else {
                    error.error = handler.getErrorMessage();

                    // For these account and flight-status methods, an invalid-security-token
                    // message triggers a resend with a cleared token, limited by serviceCallCount.
                    // The resend's status becomes the result.
                    switch (method) {
                        case WS_JETPRIVILEGE_CLAIM_JPMAILES:
                        case WS_JETPRIVILEGE_GET_ACCOUNT_SUMMARY:
                        case WS_JETPRIVILEGE_GET_ACTIVITY_DETAILS:
                        case WS_JETPRIVILEGE_UPDATE_PREFERENCES:
                        case WS_JETPRIVILEGE_UPDATE_PROFILE:
                        case WS_JETPRIVILEGE_GET_USER_PREFERENCE:
                        case WS_JETPRIVILEGE_GET_USER_PROFILE:
                        case WS_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR:
                        case WS_JETPRIVILEGE_GET_BASE_MILES_FOR_SECTOR_AIRLINE_WISE:
                        case WS_JETPRIVILEGE_IS_ELIGIBLE_FOR_CASH_AND_MILE:
                        case WS_JETPRIVILEGE_REDEEM_MILES_FOR_SECTOR:
                        case WS_JETPRIVILEGE_REDEEM_MILES_FOR_VIA_SECTORS:
                        case WS_JETPRIVILEGE_COMPLETE_PROFILE:
                        case WS_JETPRIVILEGE_CHANGE_PASSWORD:
                        case WS_JETPRIVILEGE_DO_JP_LOGIN:
                        case WS_GET_FLIGHT_STATUS_BY_AIRPORT:
                        case WS_GET_FLIGHT_STATUS_BY_FLIGHT:
                        case WS_GET_FLIGHT_STATUS_BY_ROUTE:
                            if (((String) error.error)
                                    .contains(mContext.getResources().getString(R.string.InvalidSecurityToken))) {
                                if (serviceCallCount++ < 5) {
                                    // If error due to Invalid Security Token
                                    JARestClient.closeSession(error);
                                    AppConstants.getInstatnce()
                                            .setJetSecurityToken(null);
                                    AppConstants.getInstatnce()
                                            .setJetSecurityTokenSessionTime(0);

                                    // This call is recursive: the resend may itself renew the
                                    // token again while serviceCallCount allows, and it reuses the
                                    // same response and error objects.
                                    getExecutionStatus = sendRequest(method, parameters, response, error, methodType, isResponse);
                                }
                            }
                            break;

                        default:
                            break;

                    }


                }

            } else {
                // When no handler exists, closing the PNR session still clears the stored token
                // and its time.
                if (method == WSMethods.WS_JETPNR_CLOSE_SESSION) {
                    AppConstants.getInstatnce().setJetSecurityToken(null);
                    AppConstants.getInstatnce()
                            .setJetSecurityTokenSessionTime(0);
                }
            }

        } else {
            LogUtils.errorLog("JAServiceLog", "InputStream null");


        }
        } finally {
            // Closing both streams covers the case where logging replaced the client stream with a
            // file stream.
            closeQuietly(rawResponse);
            closeQuietly(isResponse);
        }
        return getExecutionStatus;
    }

    /**
     * Closes the stream, tolerating null and ignoring any exception, so cleanup never masks the
     * request result.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
        }
    }

}
