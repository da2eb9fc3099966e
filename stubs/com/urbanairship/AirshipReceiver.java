// Stand-in for the Urban Airship SDK's AirshipReceiver: a BroadcastReceiver that turns the
// com.urbanairship.push.* broadcasts sent by the PushManager stand-in (channel updated, push
// received) into calls of the protected methods below. The SDK also calls the open and dismiss
// methods for notifications it posted with its own intents, and onChannelRegistrationFailed when
// the Airship server refuses a channel; neither happens here (the app's NotificationFactory posts
// its notifications itself, and channels are made in the process), so those are not called.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case PushManager.ACTION_CHANNEL_UPDATED:
                String channelId = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
                if (intent.getBooleanExtra(PushManager.EXTRA_CHANNEL_CREATE_REQUEST, false)) {
                    onChannelCreated(context, channelId);
                } else {
                    onChannelUpdated(context, channelId);
                }
                break;

            case PushManager.ACTION_PUSH_RECEIVED:
                PushMessage message = new PushMessage(intent.getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE));
                boolean posted = intent.hasExtra(PushManager.EXTRA_NOTIFICATION_ID);
                onPushReceived(context, message, posted);
                if (posted) {
                    onNotificationPosted(context, new NotificationInfo(message,
                            intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1)));
                }
                break;

            default:
                break;
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    /**
     * Returns true when the app handled the open itself; false lets the default open happen.
     */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static class ActionButtonInfo {
        private final String buttonId;

        ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
