/*
 * Change form shared by password and PIN. onCreate labels the three fields with the word in what.
 * change() checks the fields in order, then calls page with the credentials and the old and new
 * values.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import com.mobile.aditipaypoint.R;

// Changes the password (ChangePin: PIN): old, new and its confirmation
public class ChangePwd extends FormActivity {
    /**
     * These are the password defaults; ChangePin's initializer replaces both before onCreate runs.
     */
    String page = "changepassword.aspx", what = "password";
    CustomTextInputLayout oldLayout, newLayout, confirmLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_change, "Change " + what);
        oldLayout = findViewById(R.id.tilOld);
        newLayout = findViewById(R.id.tilNew);
        confirmLayout = findViewById(R.id.tilConfirm);
        oldLayout.setHint("Old " + what);
        newLayout.setHint("New " + what);
        confirmLayout.setHint("Confirm new " + what);
        findViewById(R.id.bttnSubmit).setOnClickListener(v -> change());
    }

    void change() {
        String old = text(oldLayout), next = text(newLayout);
        // && stops at the first failing check, so only that field shows an error and takes focus.
        if (check(oldLayout, !old.isEmpty(), "Please enter old " + what)
                && check(newLayout, !next.isEmpty(), "Please enter new " + what)
                && check(confirmLayout, next.equals(text(confirmLayout)), "Does not match the new " + what)) {
            call(page, credentials() + "&Old=" + encode(old) + "&New=" + encode(next), data -> {
                // Only the password is kept in prefs, so a PIN change stores nothing locally.
                if (what.equals("password")) {
                    // every later call sends the new one
                    prefs.edit().putString("Password", next).commit();
                }
                done(data);
            });
        }
    }
}
