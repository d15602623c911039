/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry here serves. A message
 * is read from the extras of the intent that delivers it: "title" and "body" form its notification.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle mData;

    public RemoteMessage(Bundle data) {
        mData = data == null ? new Bundle() : data;
    }

    public Notification getNotification() {
        return new Notification(mData.getString("title"), mData.getString("body"));
    }

    public static class Notification {

        private final String mTitle;

        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
