package com.mobile.androidapprecharge;

import android.app.Fragment;

public class HomeFragment extends Fragment {
}
