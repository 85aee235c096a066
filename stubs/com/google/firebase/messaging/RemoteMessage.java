// Stand-in for Firebase Cloud Messaging's RemoteMessage: holds the data map and the notification that its maker
// (a test or a local sender) gives it; getData returns the same mutable map on every call.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? null : new HashMap<>(data);
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return this.data;
    }

    public Notification getNotification() {
        return this.notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String channelId;

        public Notification(String title, String body, String channelId) {
            this.title = title;
            this.body = body;
            this.channelId = channelId;
        }

        public String getTitle() {
            return this.title;
        }

        public String getBody() {
            return this.body;
        }

        public String getChannelId() {
            return this.channelId;
        }
    }
}
