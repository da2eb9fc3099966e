/*
 * Listens for Urban Airship channel and notification callbacks and logs each one through LogUtils.
 * When a channel is created or updated, it also writes IS_DEVICE_REGISTER = "true" into
 * APP_PREFERENCES. Both open callbacks choose their return value from the message's actions alone,
 * by searching the actions' string form for either of two marker substrings.
 */
package com.obrerex;

import android.content.Context;

import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

/**
 * AirshipReceiver implementation that logs channel and notification events and records device registration.
 */
public class IntentReceiver extends AirshipReceiver {

    /**
     * Log tag for every message this receiver writes.
     */
    private static final String TAG = "SampleAirshipReceiver";

    @Override
    protected void onChannelCreated(Context context, String channelId) {
        // Both channel callbacks call the parent first and then record the flag. An update writes
        // the same value again, so the flag ends up "true" whichever callback ran first.
        super.onChannelCreated(context, channelId);
        LogUtils.debugLog(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
        KeyValue keyValueFromLogin = new KeyValue(SharedPreferenceStrings.IS_DEVICE_REGISTER, "true");
        SharedPrefUtils.setValue(context, SharedPreferenceStrings.APP_PREFERENCES, keyValueFromLogin);
    }

    @Override
    protected void onChannelUpdated(Context context, String channelId) {
        super.onChannelUpdated(context, channelId);
        LogUtils.debugLog(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
        KeyValue keyValueFromLogin = new KeyValue(SharedPreferenceStrings.IS_DEVICE_REGISTER, "true");
        SharedPrefUtils.setValue(context, SharedPreferenceStrings.APP_PREFERENCES, keyValueFromLogin);
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        // Failure only logs, so a flag stored by an earlier create or update is left as it is.
        LogUtils.debugLog(TAG, "Channel registration failed.");
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        LogUtils.debugLog(TAG, "Received push message. Alert: "
                + message.getAlert() + ". posted notification: "
                + notificationPosted);
    }

    @Override
    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
        LogUtils.debugLog(TAG, "Notification posted. Alert: "
                + notificationInfo.getMessage().getAlert()
                + ". NotificationId: "
                + notificationInfo.getNotificationId());
    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        LogUtils.debugLog(TAG, "Notification opened. Alert: "
                + notificationInfo.getMessage().getAlert()
                + ". NotificationId: "
                + notificationInfo.getNotificationId());

        // True only when the actions' toString() contains "^d" or "^u". A true result tells
        // Airship the open was handled here, so Airship does not launch the app's default activity
        // itself. A message with neither substring returns false.
        return notificationInfo.getMessage().getActions().toString().contains("^d") || notificationInfo.getMessage().getActions().toString().contains("^u");
    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        LogUtils.debugLog(TAG, "Notification action button opened. Button ID: "
                + actionButtonInfo.getButtonId()
                + ". NotificationId: "
                + notificationInfo.getNotificationId());
        // Same test as the plain open callback; which button was tapped does not change the
        // result.
        return notificationInfo.getMessage().getActions().toString().contains("^d") || notificationInfo.getMessage().getActions().toString().contains("^u");
    }

    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
        LogUtils.debugLog(TAG, "Notification dismissed. Alert: "
                + notificationInfo.getMessage().getAlert()
                + ". Notification ID: "
                + notificationInfo.getNotificationId());
    }

}
