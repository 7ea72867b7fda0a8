/*
 * Builds the About screen's single text: the app name, the installed version name read from the
 * package manager, and the about text.
 */
package com.mobile.androidapprecharge;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mobile.aditipaypoint.R;

// The app's name, its version (from the package manager) and a short text
public class AboutUs extends ApiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_about, "About us");
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Used if the package manager cannot find this app's own package, so the screen still
            // shows a version line.
            version = "unknown";
        }
        ((TextView) findViewById(R.id.tvAbout)).setText(getString(R.string.app_name) + "\nVersion " + version
                + "\n\n" + getString(R.string.about_text));
    }
}
