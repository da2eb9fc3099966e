// Stand-in for the Urban Airship SDK's PushMessage: a view of a push's data bundle, read with the
// SDK's bundle keys.
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.actions.ActionValue;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";
    public static final String EXTRA_INTERACTIVE_ACTIONS = "com.urbanairship.interactive_actions";
    public static final String EXTRA_PUBLIC_NOTIFICATION = "com.urbanairship.public_notification";
    public static final String EXTRA_STYLE = "com.urbanairship.style";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    /**
     * The push's actions by name, parsed from the actions JSON; empty when there are none or the
     * JSON is invalid.
     */
    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        try {
            for (Map.Entry<String, JsonValue> entry : JsonValue.parseString(pushBundle.getString(EXTRA_ACTIONS)).optMap()) {
                actions.put(entry.getKey(), new ActionValue(entry.getValue()));
            }
        } catch (JsonException e) {
            android.util.Log.e("PushMessage", "Unable to parse action payload: " + pushBundle.getString(EXTRA_ACTIONS));
        }
        return actions;
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    public String getInteractiveActionsPayload() {
        return pushBundle.getString(EXTRA_INTERACTIVE_ACTIONS);
    }

    public String getPublicNotificationPayload() {
        return pushBundle.getString(EXTRA_PUBLIC_NOTIFICATION);
    }

    public String getStylePayload() {
        return pushBundle.getString(EXTRA_STYLE);
    }
}
