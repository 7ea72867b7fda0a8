package com.mobile.androidapprecharge;

import android.app.Fragment;

public class NotificationsFragment extends Fragment {
}
