/*
 * Sign-up form. register checks name, a 10-digit mobile, the email pattern and the password, in
 * that order. It then sends them to register.aspx without credentials, and done toasts the answer
 * and closes.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.util.Patterns;

import com.mobile.aditipaypoint.R;

// A new account: name, 10-digit mobile (the username), email and password
public class Register extends FormActivity {
    CustomTextInputLayout nameLayout, mobileLayout, emailLayout, passwordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_register, "Register");
        nameLayout = findViewById(R.id.tilName);
        mobileLayout = findViewById(R.id.tilMobile);
        emailLayout = findViewById(R.id.tilEmail);
        passwordLayout = findViewById(R.id.tilPassword);
        findViewById(R.id.bttnSubmit).setOnClickListener(v -> register());
    }

    void register() {
        String name = text(nameLayout), mobile = text(mobileLayout), email = text(emailLayout), password = text(passwordLayout);
        // && stops at the first failing check; matches needs the whole trimmed mobile to be ten
        // digits, so 98765 or a number with inner spaces fails.
        if (check(nameLayout, !name.isEmpty(), "Please enter name")
                && check(mobileLayout, mobile.matches("\\d{10}"), "Please enter a 10-digit mobile number")
                && check(emailLayout, Patterns.EMAIL_ADDRESS.matcher(email).matches(), "Please enter a valid email")
                && check(passwordLayout, !password.isEmpty(), "Please enter password")) {
            // The mobile is sent as typed: after the \d{10} check it holds only digits, which need
            // no encoding.
            call("register.aspx", "Name=" + encode(name) + "&Mobile=" + mobile + "&Email=" + encode(email)
                    + "&Password=" + encode(password), this::done);
        }
    }
}
