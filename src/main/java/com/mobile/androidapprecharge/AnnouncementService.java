package com.mobile.androidapprecharge;

import com.google.firebase.messaging.FirebaseMessagingService;

public class AnnouncementService extends FirebaseMessagingService {
}
