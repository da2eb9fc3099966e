package com.melvotro.geeportalsdk.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.inject.Inject;

public class PackageVersionWrapper {
    private final Context _context;

    @Inject
    public PackageVersionWrapper(Context context) {
        _context = context;
    }

    /**
     * Returns the host app's versionName, or an empty string when the package declares none, so
     * callers that encode or compare it never see null.
     */
    public String getVersion() {
        try {
            // The app's own package is looked up with flags 0. NameNotFoundException returns the
            // same empty string as a missing versionName.
            PackageInfo packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
