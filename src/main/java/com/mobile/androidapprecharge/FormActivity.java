package com.mobile.androidapprecharge;

import android.widget.Toast;

import org.w3c.dom.Element;

// Form screens: checks that show their error on the field (and focus it) or clear it, the clear or close on success
public abstract class FormActivity extends ApiActivity {
    CustomTextInputLayout[] layouts;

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

    // the texts of the layouts' fields, or null at the first empty one, which shows its error
    String[] texts(String... errors) {
        String[] texts = new String[layouts.length];
        for (int i = 0; i < texts.length; i++) {
            if (!check(layouts[i], !(texts[i] = text(layouts[i])).isEmpty(), errors[i])) {
                return null;
            }
        }
        return texts;
    }

    void clear() {
        for (CustomTextInputLayout layout : layouts) {
            layout.getEditText().setText("");
        }
    }

    void done(Element data) {
        Toast.makeText(this, getXmlValue("message", data), Toast.LENGTH_LONG).show();
        finish();
    }
}
