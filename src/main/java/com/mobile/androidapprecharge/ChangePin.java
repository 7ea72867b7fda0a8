/*
 * Reuses ChangePwd for the PIN; the initializer sets page and word before onCreate reads them.
 */
package com.mobile.androidapprecharge;

public class ChangePin extends ChangePwd {
    {
        page = "changepin.aspx";
        what = "PIN";
    }
}
