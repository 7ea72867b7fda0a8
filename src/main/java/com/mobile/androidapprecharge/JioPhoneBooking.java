/*
 * Booking form with four required fields: name, mobile, address and pincode. book checks them in
 * order, then the mobile's format. On success it clears the fields and shows the server's message
 * in a dialog, and the screen stays open.
 */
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
        String[] fields = texts("please enter name", "please enter mobile number", "please enter address", "please enter pincode");
        if (fields == null) {
            return;
        }
        // layouts[1] is the mobile field, which must be exactly ten digits; e.g. 98765 fails.
        if (!check(layouts[1], fields[1].matches("\\d{10}"), "please enter mobile number")) {
            return;
        }
        call("jiobooking.aspx", credentials() + "&name=" + encode(fields[0]) + "&mobile=" + encode(fields[1]) + "&address=" + encode(fields[2])
                + "&pincode=" + encode(fields[3]), data -> {
            clear();
            showMessageDialog(getXmlValue("message", data));
        });
    }
}
