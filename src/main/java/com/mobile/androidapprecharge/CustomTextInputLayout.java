/*
 * Right-aligns the error text of a Material text input layout. Each time errors are switched on,
 * it finds the error view by id, widens its parent to full width and sets right gravity. setError
 * with a message also switches errors on, so it runs here too.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        // The adjustment runs only when errors are enabled. If any step fails, such as a missing
        // view or a parent that is not a FrameLayout, the error is printed and the default layout
        // stays.
        if (enabled) {
            try {
                TextView errorView = findViewById(com.mobile.aditipaypoint.R.id.textinput_error);
                FrameLayout frameLayout = (FrameLayout) errorView.getParent();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                frameLayout.setLayoutParams(layoutParams);
                errorView.setGravity(Gravity.RIGHT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
