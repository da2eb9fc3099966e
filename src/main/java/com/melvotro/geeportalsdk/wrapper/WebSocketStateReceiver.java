/*
 * Registers itself once, at construction, for the app-internal CONN_INTENT broadcast and hands
 * each broadcast's CONNSTATE extra to the observer. WebSocketWrapper sends that broadcast with
 * "enable" on connect and "disable" on disconnect.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import javax.inject.Inject;

public class WebSocketStateReceiver extends BroadcastReceiver {
    public interface Observer {
        void connStateChanged(String connState);
    }

    private Observer _observer;
    private final Context _context;

    @Inject
    public WebSocketStateReceiver(Context context) {
        //one-time reg
        String CUSTOM_ACTION = "com.melvotro.geeportalsdk.CONN_INTENT";
        Intent in = new Intent();
        in.setAction(CUSTOM_ACTION);

        _context = context;
        // Android 13 and later require an explicit export flag; being not exported means only
        // broadcasts from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _context.registerReceiver(this, new IntentFilter(in.getAction()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            _context.registerReceiver(this, new IntentFilter(in.getAction()));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String conn_state = intent.getStringExtra("CONNSTATE");
        // Broadcasts received before an observer is set are dropped.
        if (_observer != null) {
            _observer.connStateChanged(conn_state);
        }
    }

    public void setObserver(Observer observer) {
        _observer = observer;
    }
}
