// Stand-in for the Urban Airship SDK's AirshipReceiver: a BroadcastReceiver that turns the
// com.urbanairship.push.* broadcasts sent by the PushManager stand-in (channel updated, push
// received, notification opened/dismissed) into calls of the protected methods below. When no
// override claims a notification open, the notification's own content intent is sent, or else
// the app's launch activity is started, as the SDK does.
package com.urbanairship;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {

    private static final String TAG = "AirshipReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case PushManager.ACTION_CHANNEL_UPDATED:
                String channelId = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
                if (intent.hasExtra(PushManager.EXTRA_ERROR) || channelId == null) {
                    onChannelRegistrationFailed(context);
                } else if (intent.getBooleanExtra(PushManager.EXTRA_CHANNEL_CREATE_REQUEST, false)) {
                    onChannelCreated(context, channelId);
                } else {
                    onChannelUpdated(context, channelId);
                }
                break;

            case PushManager.ACTION_PUSH_RECEIVED: {
                PushMessage message = messageOf(intent);
                if (intent.hasExtra(PushManager.EXTRA_NOTIFICATION_ID)) {
                    onPushReceived(context, message, true);
                    onNotificationPosted(context, new NotificationInfo(message,
                            intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1)));
                } else {
                    onPushReceived(context, message, false);
                }
                break;
            }

            case PushManager.ACTION_NOTIFICATION_OPENED: {
                NotificationInfo info = new NotificationInfo(messageOf(intent),
                        intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1));
                boolean handled;
                String buttonId = intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID);
                if (buttonId != null) {
                    handled = onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
                } else {
                    handled = onNotificationOpened(context, info);
                }
                if (!handled) {
                    openDefault(context, (PendingIntent) intent.getParcelableExtra(PushManager.EXTRA_NOTIFICATION_CONTENT_INTENT));
                }
                break;
            }

            case PushManager.ACTION_NOTIFICATION_DISMISSED: {
                onNotificationDismissed(context, new NotificationInfo(messageOf(intent),
                        intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1)));
                PendingIntent deleteIntent = intent.getParcelableExtra(PushManager.EXTRA_NOTIFICATION_DELETE_INTENT);
                if (deleteIntent != null) {
                    try {
                        deleteIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.e(TAG, "Failed to send the notification's delete intent", e);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    private static PushMessage messageOf(Intent intent) {
        Bundle bundle = intent.getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE);
        return new PushMessage(bundle);
    }

    private static void openDefault(Context context, PendingIntent contentIntent) {
        if (contentIntent != null) {
            try {
                contentIntent.send();
                return;
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "Failed to send the notification's content intent", e);
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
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
