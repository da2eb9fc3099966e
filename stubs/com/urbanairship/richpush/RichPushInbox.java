// Stand-in for the Urban Airship SDK's RichPushInbox (the message center). The SDK fetches
// messages from the Airship server; here messages are added with addMessage (e.g. by a test) and
// kept in memory. Listeners hear every change; the app and tests use the inbox on the main thread.
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {

    public interface Listener {
        void onInboxUpdated();
    }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds the message, replacing any message with the same id.
     */
    public void addMessage(RichPushMessage message) {
        message.inbox = this;
        messages.put(message.getMessageId(), message);
        notifyInboxUpdated();
    }

    /**
     * All messages, in the order they were added.
     */
    public List<RichPushMessage> getMessages() {
        return new ArrayList<>(messages.values());
    }

    /**
     * The unread messages, in the order they were added.
     */
    public List<RichPushMessage> getUnreadMessages() {
        List<RichPushMessage> unread = new ArrayList<>();
        for (RichPushMessage message : messages.values()) {
            if (!message.isRead()) {
                unread.add(message);
            }
        }
        return unread;
    }

    void notifyInboxUpdated() {
        for (Listener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
