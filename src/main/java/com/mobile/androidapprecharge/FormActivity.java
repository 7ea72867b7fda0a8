package com.mobile.androidapprecharge;

import android.widget.Toast;

import org.w3c.dom.Element;

// Form screens: checks that show their error on the field (and focus it) or clear it, and the close on success
public abstract class FormActivity extends ApiActivity {
    static String text(CustomTextInputLayout layout) {
        return layout.getEditText().getText().toString().trim();
    }

    static boolean check(CustomTextInputLayout layout, boolean ok, String error) {
        layout.setError(ok ? null : error);
        if (!ok) {
            layout.getEditText().requestFocus();
        }
        return ok;
    }

    void done(Element data) {
        Toast.makeText(this, getXmlValue("message", data), Toast.LENGTH_LONG).show();
        finish();
    }
}
