/*
 * Transfer form with four required fields: name, account, IFSC and amount, checked in order by
 * texts. The call to sendmoney.aspx adds credentials. On success it stores the returned balances,
 * clears the form and shows the message.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import com.mobile.aditipaypoint.R;

public class SendMoney extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_send_money, "Send Money");
        layouts = new CustomTextInputLayout[] {findViewById(R.id.tilName), findViewById(R.id.tilAccount),
                findViewById(R.id.tilIfsc), findViewById(R.id.tilAmount)};
        findViewById(R.id.bttnSend).setOnClickListener(v -> send());
    }

    void send() {
        String[] fields = texts("please enter name", "please enter account number", "please enter IFSC", "please enter amount");
        // texts returns null at the first empty field after showing its error, so nothing is sent.
        if (fields == null) {
            return;
        }
        call("sendmoney.aspx", credentials() + "&name=" + encode(fields[0]) + "&account=" + encode(fields[1]) + "&ifsc=" + encode(fields[2])
                + "&amount=" + encode(fields[3]), data -> {
            saveBalances(data);
            clear();
            showMessageDialog(getXmlValue("message", data));
        });
    }
}
