/*
 * Registers itself once, at construction, for the app-internal PA_INTENT broadcast and forwards
 * each broadcast's PASTATE extra to the observer. WebSocketWrapper sends this broadcast with the
 * same action string and extra key, so they must change together.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import javax.inject.Inject;

public class PaStateReceiver extends BroadcastReceiver {
    public interface Observer {
        void paStateChanged(String paState, Context context);
    }

    private Observer _observer;
    private final Context _context;


    @Inject
    public PaStateReceiver(Context context) {
        //one-time reg
        String CUSTOM_ACTION = "com.melvotro.geeportalsdk.PA_INTENT";
        Intent in = new Intent();
        in.setAction(CUSTOM_ACTION);
        _context = context;
        // From Android 13, a receiver for a non-system broadcast must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED limits delivery to this app, which matches the sender
        // restricting its intent to its own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _context.registerReceiver(this, new IntentFilter(in.getAction()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            _context.registerReceiver(this, new IntentFilter(in.getAction()));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pa_state = intent.getStringExtra("PASTATE");
        if (_observer != null) {
            _observer.paStateChanged(pa_state, _context);
        }
    }

    public void setObserver(Observer observer) {
        _observer = observer;
    }
}
