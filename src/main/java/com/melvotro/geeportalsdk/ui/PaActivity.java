package com.melvotro.geeportalsdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.melvotro.geeportalsdk.R;

/**
 * Covers the movie while the cabin crew makes a public announcement. The SDK opens it when the
 * portal reports the PA state "enable"; it closes itself when the state turns to "disable", as the
 * SDK then returns to the host app's launch screen.
 */
public class PaActivity extends Activity {

    private static final String PA_INTENT = "com.melvotro.geeportalsdk.PA_INTENT";

    private final BroadcastReceiver _paStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "disable" closes the screen. "enable", another value or a missing extra leaves
            // it open.
            if ("disable".equals(intent.getStringExtra("PASTATE"))) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with the display kept on, so the cover fills the display and does not let
        // the screen sleep during the announcement.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pa);

        // The PA broadcast is sent only inside the app, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This overload, taking RECEIVER_NOT_EXPORTED, exists only from API 33 (TIRAMISU);
            // older releases use the two-argument form.
            registerReceiver(_paStateReceiver, new IntentFilter(PA_INTENT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_paStateReceiver, new IntentFilter(PA_INTENT));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Until onDestroy the receiver stays active, so
        // "disable" also finishes the screen while it is in the background.
        unregisterReceiver(_paStateReceiver);
        super.onDestroy();
    }
}
