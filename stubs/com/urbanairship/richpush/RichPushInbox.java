// Stand-in for the Urban Airship SDK's RichPushInbox (the message center). The SDK fetches
// messages from the Airship server; here messages are added with addMessage (e.g. by a test) and
// kept in memory. Listeners hear every change on the main thread.
package com.urbanairship.richpush;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        synchronized (messages) {
            message.inbox = this;
            messages.put(message.getMessageId(), message);
        }
        notifyInboxUpdated();
    }

    /**
     * All messages, newest sent first.
     */
    public List<RichPushMessage> getMessages() {
        List<RichPushMessage> list;
        synchronized (messages) {
            list = new ArrayList<>(messages.values());
        }
        Collections.sort(list, new Comparator<RichPushMessage>() {
            @Override
            public int compare(RichPushMessage lhs, RichPushMessage rhs) {
                return rhs.getSentDate().compareTo(lhs.getSentDate());
            }
        });
        return list;
    }

    /**
     * The unread messages, newest sent first.
     */
    public List<RichPushMessage> getUnreadMessages() {
        List<RichPushMessage> unread = new ArrayList<>();
        for (RichPushMessage message : getMessages()) {
            if (!message.isRead()) {
                unread.add(message);
            }
        }
        return unread;
    }

    void notifyInboxUpdated() {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onInboxUpdated();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }
}
