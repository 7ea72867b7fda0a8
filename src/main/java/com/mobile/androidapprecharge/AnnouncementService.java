package com.mobile.androidapprecharge;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

// Keeps each pushed announcement on the phone, under the time it arrived
public class AnnouncementService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        new LocalDbHelper(this).insertRecord(String.valueOf(System.currentTimeMillis()),
                message.getData().get("title"), message.getData().get("body"));
    }
}
