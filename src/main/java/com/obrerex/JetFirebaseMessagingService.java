/*
 * Hands every incoming FCM message to Airship, which processes it synchronously before
 * onMessageReceived returns.
 */
package com.obrerex;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.fcm.AirshipFirebaseMessagingService;

public class JetFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AirshipFirebaseMessagingService.processMessageSync(this, remoteMessage);
    }
}
