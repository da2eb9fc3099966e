/*
 * Keeps one socket.io connection to a server and turns its events into app-local broadcasts.
 * Connect and disconnect become CONN_INTENT with "enable" or "disable", and changed pa_state
 * events become PA_INTENT. When opening fails or the library reports an error, a retry is posted
 * to the main thread. That retry starts a RetryCountdown, which calls reconnect five seconds
 * later. A non-null socket makes further connect calls no-ops.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvotro.geeportalsdk.domain.GeePortal;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketWrapper implements IOCallback {
    private final Context _context;
    private SocketIO socket;
    /**
     * Set as soon as socket.connect returns without throwing, before the server confirms through
     * onConnect. disconnectSocket tears the socket down only while this is true.
     */
    private boolean isSocketConnected = false;
    private RetryCountdown retry;

    private Handler mainHandler;
    /**
     * Rebuilt by each connect with that call's address and state, posted on error, and cleared by
     * disconnectSocket.
     */
    private Runnable retryRunnable;

    private final static String TAG = "GeeAirtimePlayerSDK";
    private final static long RETRY_INTERVAL = 5000L;
    final static String PA_INTENT = "com.melvotro.geeportalsdk.PA_INTENT";
    final static String CONN_INTENT = "com.melvotro.geeportalsdk.CONN_INTENT";

    @Inject
    private WebSocketWrapper(Context context) {
        // The main looper makes the RetryCountdown built by retryRunnable get created on the main
        // thread, so its timer callbacks run there.
        mainHandler = new Handler(Looper.getMainLooper());
        _context = context;

        try {
            SocketIO.setDefaultSSLSocketFactory(SSLContext.getDefault());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void connect(final String addr, final String _lastState) {
        // An existing socket means a connection is already open or opening, so the call is
        // ignored; a null address is ignored too.
        if (socket != null || addr == null) {
            return;
        }

        if (retry != null) {
            retry.cancel();
            retry = null;
        }

        // Inside the anonymous Runnable, this refers to the Runnable, so the wrapper is captured
        // in a local.
        final WebSocketWrapper wrapper = this;

        retryRunnable = new Runnable() {
            @Override
            public void run() {
                retry = new RetryCountdown(RETRY_INTERVAL, wrapper, addr, _lastState);
            }
        };

        try {
            socket = new SocketIO();
            socket.connect(addr, this);
            Logger sioLogger = Logger.getLogger("io.socket");
            sioLogger.setLevel(Level.OFF);
        } catch (Exception e) {
            // Saved first because disconnect clears retryRunnable.
            Runnable pendingRetry = retryRunnable;
            disconnect();
            // Set explicitly because disconnectSocket leaves the socket alone while
            // isSocketConnected is still false. A leftover socket would make every later connect
            // return early.
            socket = null;
            mainHandler.post(pendingRetry);
            return;
        }

        Log.v(TAG, "socket connect - done ; setting isSocketConnected=true");
        isSocketConnected = true;
    }

    public void reconnect(final String addr, final String _lastState)
    {
        // Cancels any running countdown and, when flagged connected, drops the socket, so the
        // guard in connect does not reject the new attempt.
        disconnectSocket();

        connect(addr, _lastState);
    }

    public void disconnect() {
        disconnectSocket();
    }

    private void disconnectSocket() {
        Log.v(TAG, "WebSocketWrapper - disconnectSocket");
        // Cancelling the countdown first keeps a pending retry from reconnecting after an explicit
        // disconnect.
        if (retry != null) {
            retry.cancel();
            retry = null;
        }

        retryRunnable = null;
        if (socket == null) {
            Log.v(TAG, "socket == null ; so returning ...");
            return;
        }
        if(isSocketConnected == false){
            Log.v(TAG, "isSocketConnected == false ; so returning ...");
            return;
        }

        try {
            socket.disconnect();
            socket = null;
        } catch (Exception e) {
            Log.e(TAG, "Failed to disconnect socket", e);
        }

        isSocketConnected = false;
    }

    private void set_pa(String pa_state) {
        Intent in = new Intent();

        String EVENT_ACTION = PA_INTENT;
        in.setAction(EVENT_ACTION);
        in.putExtra("PASTATE", pa_state);
        // Restricting the intent to this package lets the not-exported receivers get it on Android
        // 13 and later, and keeps it within the app.
        in.setPackage(_context.getPackageName());
        _context.sendBroadcast(in);
    }

    private void set_connected(String conn_state) {
        Intent in = new Intent();

        String EVENT_ACTION = CONN_INTENT;
        in.setAction(EVENT_ACTION);
        in.putExtra("CONNSTATE", conn_state);
        in.setPackage(_context.getPackageName());
        _context.sendBroadcast(in);
    }

    /**
     * IOCallback interface implementation
     */
    @Override
    public void onMessage(JSONObject json, IOAcknowledge ack) {
    }

    @Override
    public void onMessage(String data, IOAcknowledge ack) {
    }

    @Override
    public void onError(SocketIOException socketIOException) {
        // Cleared so that the retry's reconnect, or any later connect, is not stopped by the
        // non-null guard.
        socket = null;
        String exceptionMsg = socketIOException.getMessage();
        if (exceptionMsg == null) {
            exceptionMsg = "Websocket error";
        }

        Log.e(TAG, exceptionMsg);
        Throwable cause = socketIOException.getCause();
        if (cause != null && cause.getMessage() != null) {
            Log.e(TAG, cause.getMessage());
        }

        mainHandler.post(retryRunnable);
    }

    @Override
    public void onDisconnect() {
        set_connected("disable");
    }

    @Override
    public void onConnect() {
        set_connected("enable");
    }

    /**
     * IOCallback interface implementation
     */
    @Override
    public void on(String event, IOAcknowledge ack, Object... args) {
        JSONObject entry = (JSONObject) args[0];
        try {
            String value = entry.getString("value").toLowerCase();

            // Only pa_state events whose lowercased value differs from the stored last state go
            // further. For example, with last state "enable", the value "DISABLE" becomes
            // "disable" and passes.
            if (event.equals("pa_state") && !GeePortal.getLastState().equals(value)) {
                // While neither the movie nor the PA activity is visible, the event is dropped and
                // the last state is left unchanged. The same value is therefore handled again the
                // next time it arrives.
                if ( (GeePortal.movieActivityVisible()==1) || (GeePortal.paActivityVisible()==1) ) {
                    // Only "enable" and "disable" are broadcast and stored; any other value is
                    // ignored.
                    if (value.equals("enable")) {
                        set_pa("enable");
                        GeePortal.setLastState(value);
                    } else if (value.equals("disable")) {
                        set_pa("disable");
                        GeePortal.setLastState(value);
                    }
                }

            }
        } catch (JSONException e) {
            Log.w(TAG, String.format("Failed to deserialize message for '%s'", event));
        }
    }

    /**
     * Class for making a retry attempt to create and connect Socket handle
     * to the socket server that is located at "address" in the event where the
     * existing Socket handle is thrown an exception.
     */
    public class RetryCountdown extends CountDownTimer {
        private static final long INTERVAL = 100L;

        private String address;
        private String lastState;
        private WebSocketWrapper wrapper;

        RetryCountdown(long millisInFuture, WebSocketWrapper wrapper, String address, String lastState) {
            super(millisInFuture, INTERVAL);
            this.wrapper = wrapper;
            this.address = address;
            this.lastState = lastState;
            // The timer starts itself here, so creating an instance is enough to schedule the
            // reconnect after millisInFuture; onTick does nothing.
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            wrapper.reconnect(address, lastState);
        }
    }
}
