package com.mobile.androidapprecharge;

import android.os.Bundle;

import com.mobile.aditipaypoint.R;

public class JioPhoneBooking extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_phone_booking, "Phone Booking");
        layouts = new CustomTextInputLayout[] {findViewById(R.id.tilName), findViewById(R.id.tilMobile),
                findViewById(R.id.tilAddress), findViewById(R.id.tilPincode)};
        findViewById(R.id.bttnBook).setOnClickListener(v -> book());
    }

    void book() {
        String[] t = texts("please enter name", "please enter mobile number", "please enter address", "please enter pincode");
        if (t == null) {
            return;
        }
        if (!check(layouts[1], t[1].matches("\\d{10}"), "please enter mobile number")) {
            return;
        }
        call("jiobooking.aspx", credentials() + "&name=" + encode(t[0]) + "&mobile=" + encode(t[1]) + "&address=" + encode(t[2])
                + "&pincode=" + encode(t[3]), data -> {
            clear();
            showMessageDialog(getXmlValue("message", data));
        });
    }
}
