/*
 * Forgot for the PIN; the initializer sets page and word before onCreate reads them.
 */
package com.mobile.androidapprecharge;

public class ForgotPin extends Forgot {
    {
        page = "forgotpin.aspx";
        what = "PIN";
    }
}
