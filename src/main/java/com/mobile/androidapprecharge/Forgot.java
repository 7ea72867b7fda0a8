/*
 * Forgot form with one username field, checked to be non-empty and sent to page without
 * credentials. done toasts the server's message and closes; ForgotPin swaps the page and the word.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import com.mobile.aditipaypoint.R;

// Asks the web API to send a new password (ForgotPin: PIN) to the user's mobile
public class Forgot extends FormActivity {
    String page = "forgotpassword.aspx", what = "password";
    CustomTextInputLayout usernameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_forgot, "Forgot " + what);
        usernameLayout = findViewById(R.id.tilUsername);
        findViewById(R.id.bttnSubmit).setOnClickListener(v -> {
            String username = text(usernameLayout);
            if (check(usernameLayout, !username.isEmpty(), "Please enter username")) {
                // There is no credentials() here; only the typed username goes out.
                call(page, "UserName=" + encode(username), this::done);
            }
        });
    }
}
