package com.mobile.androidapprecharge;

import android.os.Bundle;

// Shows the announcements kept on the phone, as the Notifications tab does
public class Notification extends ApiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("Notifications");
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new NotificationsFragment()).commit();
        }
    }
}
