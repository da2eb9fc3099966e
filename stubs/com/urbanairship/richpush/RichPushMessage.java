// Stand-in for the Urban Airship SDK's RichPushMessage: one message-center message (id, title,
// sent and expiry dates, body URL and read state). markRead() tells the inbox, which notifies its
// listeners.
package com.urbanairship.richpush;

import java.util.Date;

public class RichPushMessage {

    private final String messageId;
    private final String title;
    private final long sentMS;
    private final Long expirationMS;
    private final String messageBodyUrl;
    private boolean read;
    RichPushInbox inbox;

    /**
     * @param expirationDate null for a message that never expires
     */
    public RichPushMessage(String messageId, String title, Date sentDate, Date expirationDate, String messageBodyUrl) {
        this.messageId = messageId;
        this.title = title;
        this.sentMS = sentDate.getTime();
        this.expirationMS = expirationDate == null ? null : expirationDate.getTime();
        this.messageBodyUrl = messageBodyUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Date getSentDate() {
        return new Date(sentMS);
    }

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    public boolean isExpired() {
        return expirationMS != null && System.currentTimeMillis() >= expirationMS;
    }

    public boolean isRead() {
        return read;
    }

    public void markRead() {
        read = true;
        inbox.notifyInboxUpdated();
    }
}
