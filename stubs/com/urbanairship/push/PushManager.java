// Stand-in for the Urban Airship SDK's PushManager. It keeps the push flags, tags, push token and
// a channel id in SharedPreferences; "channel registration" happens here in the process (no
// server): a channel id is made on first registration, and the app's AirshipReceiver is told by
// broadcast when the channel is created or its registration data (flags, token, tags) changes.
// Incoming pushes go through the registered NotificationFactory; a Notification it returns is
// posted with NotificationManager as it is.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class PushManager {

    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";

    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHANNEL_CREATE_REQUEST = "com.urbanairship.push.EXTRA_CHANNEL_CREATE_REQUEST";
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";

    private static final String TAG = "UALib";
    private static final String PREFERENCES = "com.urbanairship.push";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_USER_NOTIFICATIONS_ENABLED = "user_notifications_enabled";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_TOKEN = "registration_token";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_LAST_REGISTRATION = "last_registration_payload";

    private final Context context;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile NotificationFactory notificationFactory;
    private boolean registrationPending;

    public PushManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public void setPushEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
        updateRegistration();
    }

    /** Push is enabled unless the app turns it off, as in the SDK. */
    private boolean isPushEnabled() {
        return preferences.getBoolean(KEY_PUSH_ENABLED, true);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_USER_NOTIFICATIONS_ENABLED, enabled).apply();
        updateRegistration();
    }

    /** User notifications are off until the app turns them on, as in the SDK. */
    public boolean getUserNotificationsEnabled() {
        return preferences.getBoolean(KEY_USER_NOTIFICATIONS_ENABLED, false);
    }

    /**
     * A copy of the device's tags; changing it changes nothing until given to editTags().
     */
    public synchronized Set<String> getTags() {
        return new HashSet<>(preferences.getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    public TagEditor editTags() {
        return new TagEditor() {
            @Override
            void onApply(Set<String> tagsToAdd, Set<String> tagsToRemove) {
                synchronized (PushManager.this) {
                    Set<String> tags = getTags();
                    tags.removeAll(tagsToRemove);
                    for (String tag : tagsToAdd) {
                        // The SDK drops blank tags and trims the rest.
                        if (tag != null && tag.trim().length() > 0) {
                            tags.add(tag.trim());
                        }
                    }
                    preferences.edit().putStringSet(KEY_TAGS, tags).apply();
                }
                updateRegistration();
            }
        };
    }

    private String getChannelId() {
        return preferences.getString(KEY_CHANNEL_ID, null);
    }

    private String getRegistrationToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    /** Stores the push service's token for this device and updates the channel. */
    public void setRegistrationToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
        updateRegistration();
    }

    /**
     * Schedules a channel registration on the main thread; several changes in a row make one
     * registration.
     */
    public void updateRegistration() {
        synchronized (this) {
            if (registrationPending) {
                return;
            }
            registrationPending = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                performRegistration();
            }
        });
    }

    private void performRegistration() {
        boolean created = false;
        String channelId;
        synchronized (this) {
            registrationPending = false;
            String payload = "push=" + isPushEnabled()
                    + ";opt_in=" + (isPushEnabled() && getUserNotificationsEnabled())
                    + ";token=" + getRegistrationToken()
                    + ";tags=" + new TreeSet<>(getTags());
            channelId = getChannelId();
            if (channelId == null) {
                channelId = UUID.randomUUID().toString();
                created = true;
            } else if (payload.equals(preferences.getString(KEY_LAST_REGISTRATION, null))) {
                return;
            }
            preferences.edit().putString(KEY_CHANNEL_ID, channelId)
                    .putString(KEY_LAST_REGISTRATION, payload).apply();
        }
        Log.i(TAG, (created ? "Channel created: " : "Channel updated: ") + channelId);
        Intent intent = appIntent(ACTION_CHANNEL_UPDATED)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_CHANNEL_CREATE_REQUEST, created);
        context.sendBroadcast(intent);
    }

    /**
     * Handles one incoming push on the calling thread: asks the NotificationFactory for a
     * notification (when push and user notifications are enabled), posts it, and tells the app's
     * AirshipReceiver that the push arrived.
     */
    public void processPush(PushMessage message) {
        if (!isPushEnabled()) {
            Log.i(TAG, "Received a push when push is disabled! Ignoring.");
            return;
        }
        Integer postedId = null;
        if (!getUserNotificationsEnabled()) {
            Log.i(TAG, "User notifications disabled. Unable to display notification.");
        } else {
            // No factory is set by default in this stub, so with user notifications on, a push
            // throws NullPointerException until setNotificationFactory is called. The SDK starts
            // with a default factory.
            int notificationId = notificationFactory.getNextId(message);
            Notification notification = notificationFactory.createNotification(message, notificationId);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(notificationId, notification);
                postedId = notificationId;
            }
        }
        Intent received = appIntent(ACTION_PUSH_RECEIVED)
                .putExtra(EXTRA_PUSH_MESSAGE_BUNDLE, message.getPushBundle());
        if (postedId != null) {
            received.putExtra(EXTRA_NOTIFICATION_ID, postedId.intValue());
        }
        context.sendBroadcast(received);
    }

    /** An intent for the app's own AirshipReceiver (the manifest filters on the package category). */
    private Intent appIntent(String action) {
        return new Intent(action)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName());
    }
}
