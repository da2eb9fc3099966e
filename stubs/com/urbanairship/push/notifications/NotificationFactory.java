// Stand-in for the Urban Airship SDK's NotificationFactory: the app's subclass builds the
// Notification for each incoming push (see PushManager.processPush).
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;
import com.urbanairship.util.NotificationIdGenerator;

public abstract class NotificationFactory {

    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the notification to post for the message, or null to post none.
     */
    public abstract Notification createNotification(PushMessage message, int notificationId);

    public int getNextId(PushMessage pushMessage) {
        return NotificationIdGenerator.nextID();
    }
}
