// Stand-in for the Urban Airship SDK's ActionsNotificationExtender. The SDK adds the action
// buttons of the push's interactive notification type, taken from button groups registered with
// the PushManager; no button groups are registered in this stand-in, so the builder is returned
// unchanged.
package com.urbanairship.push.notifications;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class ActionsNotificationExtender implements NotificationCompat.Extender {

    public ActionsNotificationExtender(Context context, PushMessage message, int notificationId) {
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        return builder;
    }
}
