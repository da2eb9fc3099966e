/*
 * On each FCM token refresh, asks Firebase for the current token and discards the result. It then
 * hands the refresh to Airship so Airship can update its push registration.
 */
package com.obrerex;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.urbanairship.push.fcm.AirshipFirebaseInstanceIdService;

public class JetFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
        AirshipFirebaseInstanceIdService.processTokenRefresh(this);
    }
}
