/*
 * Exposes device and OS details from the static Build fields, plus the mobile carrier name,
 * through injectable instance methods.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.Context;
import android.telephony.TelephonyManager;

import javax.inject.Inject;

public class OsInfoWrapper {
    private final Context _context;

    @Inject
    public OsInfoWrapper(Context context) {
        _context = context;
    }

    public int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getDeviceManufacturer() { return android.os.Build.MANUFACTURER; }

    public String getDeviceModel() { return android.os.Build.MODEL; }

    public String getOsVersion() { return android.os.Build.VERSION.RELEASE; }

    public String getCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports the operator of the network the device is registered on, not the SIM issuer; the
        // value can be empty on a device with no mobile connection.
        String carrierName = telephonyManager.getNetworkOperatorName();
        return carrierName;
    }
}
