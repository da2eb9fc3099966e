// Stand-in for the Urban Airship SDK's FCM bridge (AirshipFirebaseMessagingService): turns a
// Firebase RemoteMessage into a PushMessage and runs it through the PushManager.
package com.urbanairship.push.fcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import java.util.Map;

public class AirshipFirebaseMessagingService {

    /**
     * Handles the message on the calling thread. The push bundle holds the message's data and,
     * under "from", its sender id.
     */
    public static void processMessageSync(Context context, RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (message.getFrom() != null) {
            bundle.putString("from", message.getFrom());
        }
        UAirship.shared().getPushManager().processPush(new PushMessage(bundle));
    }
}
