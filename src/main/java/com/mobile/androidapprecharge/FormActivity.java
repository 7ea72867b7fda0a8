package com.mobile.androidapprecharge;

// A form screen: its fields are checked in order before sending and cleared after a success
abstract class FormActivity extends ApiActivity {
    CustomTextInputLayout[] layouts;

    // the fields' texts, or null when one is empty (its layout then shows its error)
    String[] texts(String... errors) {
        for (CustomTextInputLayout layout : layouts) {
            layout.setErrorEnabled(false);
        }
        String[] texts = new String[layouts.length];
        for (int i = 0; i < texts.length; i++) {
            if ((texts[i] = required(layouts[i], errors[i])).isEmpty()) {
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
}
