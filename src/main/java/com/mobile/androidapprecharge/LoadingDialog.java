/*
 * Keeps one app-wide progress dialog: getInstance hands out the single instance, and show closes
 * any dialog still open before opening a new one.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private static LoadingDialog instance;
    private ProgressDialog dialog;

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void show(Context context, String title, boolean cancelable) {
        dismiss();
        dialog = ProgressDialog.show(context, title, "Please wait...", true, cancelable);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when nothing is showing, so a second dismiss does nothing.
        dialog = null;
    }
}
