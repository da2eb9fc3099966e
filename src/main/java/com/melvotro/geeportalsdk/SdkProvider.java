/*
 * Holds the Android context and supplies the SDK's shared dependencies through methods marked
 * @Provides. A new HTTP connection wrapper is returned on each call. The database and the portal
 * config are built on first request and reused after that. setContext must run before the first
 * database request, because the database is built from whatever context is held at that moment.
 */
package com.melvotro.geeportalsdk;

import android.content.Context;

import com.melvotro.geedb.GeeDB;
import com.melvotro.geeportalsdk.api.IHttpConnection;
import com.melvotro.geeportalsdk.entity.PortalConfig;
import com.melvotro.geeportalsdk.wrapper.AirtimeInflightSdkDb;
import com.melvotro.geeportalsdk.wrapper.HttpConnectionWrapper;
import com.velratro.needle.Provides;

public class SdkProvider {

    private Context _context;
    private GeeDB _geeDb;
    private PortalConfig _portalConfig;

    public SdkProvider setContext(final Context context) {
        _context = context;
        return this;
    }

    public Context getContext() {
        return _context;
    }

    @Provides
    Context provideContext() {
        return _context;
    }

    @Provides
    IHttpConnection provideHttpConnection() {
        return new HttpConnectionWrapper();
    }

    @Provides
    GeeDB provideGeeDb() {
        if (_geeDb == null) {
            _geeDb = new AirtimeInflightSdkDb(_context);
        }
        return _geeDb;
    }

    @Provides
    PortalConfig providePortalConfig() {
        if(_portalConfig == null) {
            _portalConfig = new PortalConfig();
        }
        return _portalConfig;
    }

}
