// Stand-in for the Urban Airship SDK's FCM bridge (AirshipFirebaseInstanceIdService): hands the
// current Firebase token to the PushManager, which updates the channel registration.
package com.urbanairship.push.fcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.urbanairship.UAirship;

public class AirshipFirebaseInstanceIdService {

    public static void processTokenRefresh(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        UAirship.shared().getPushManager().setRegistrationToken(token);
    }
}
