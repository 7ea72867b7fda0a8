/*
 * Hosts PaymentFragment in the content view under the title Payment Request.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

// Hosts the payment request form
public class PaymentActivity extends ApiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("Payment Request");
        // The fragment is added only on first creation; after a restore the fragment manager has
        // already re-added it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PaymentFragment()).commit();
        }
    }
}
