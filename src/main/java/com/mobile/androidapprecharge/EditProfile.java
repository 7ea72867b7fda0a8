/*
 * Profile form. onCreate asks getprofile.aspx for the signed-in user's details, and load copies
 * them into profile and the seven fields. save checks name and email, copies the edited fields
 * into profile, and sends all of them except the mobile to updateprofile.aspx. On success, the new
 * name and email go to prefs and done closes the screen with the server's message.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.util.Patterns;

import com.mobile.aditipaypoint.R;

import org.w3c.dom.Element;

// The signed-in user's profile: loaded from the web API, the edited fields saved back (the mobile stays)
public class EditProfile extends FormActivity {
    /**
     * Holds the last loaded or saved values; only load sets the mobile.
     */
    CustomerProfile profile = new CustomerProfile();
    CustomTextInputLayout nameLayout, addressLayout, panLayout, emailLayout, dobLayout, genderLayout, mobileLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_edit_profile, "Edit profile");
        nameLayout = findViewById(R.id.tilName);
        addressLayout = findViewById(R.id.tilAddress);
        panLayout = findViewById(R.id.tilPan);
        emailLayout = findViewById(R.id.tilEmail);
        dobLayout = findViewById(R.id.tilDob);
        genderLayout = findViewById(R.id.tilGender);
        mobileLayout = findViewById(R.id.tilMobile);
        findViewById(R.id.bttnSubmit).setOnClickListener(v -> save());
        // The fields stay empty until this answer arrives; a refused call shows the server's
        // message in a dialog instead.
        call("getprofile.aspx", credentials(), this::load);
    }

    /**
     * Tag names are case-sensitive and must match the server's XML exactly, e.g. Name and Dob.
     */
    void load(Element data) {
        profile.setFullName(getXmlValue("Name", data));
        profile.setAddress(getXmlValue("Address", data));
        profile.setPan(getXmlValue("Pan", data));
        profile.setEmail(getXmlValue("Email", data));
        profile.setDob(getXmlValue("Dob", data));
        profile.setGender(getXmlValue("Gender", data));
        profile.setMobile(getXmlValue("Mobile", data));
        nameLayout.getEditText().setText(profile.getFullName());
        addressLayout.getEditText().setText(profile.getAddress());
        panLayout.getEditText().setText(profile.getPan());
        emailLayout.getEditText().setText(profile.getEmail());
        dobLayout.getEditText().setText(profile.getDob());
        genderLayout.getEditText().setText(profile.getGender());
        mobileLayout.getEditText().setText(profile.getMobile());
    }

    void save() {
        String name = text(nameLayout), email = text(emailLayout);
        if (check(nameLayout, !name.isEmpty(), "Please enter name")
                && check(emailLayout, Patterns.EMAIL_ADDRESS.matcher(email).matches(), "Please enter a valid email")) {
            profile.setFullName(name);
            profile.setAddress(text(addressLayout));
            profile.setPan(text(panLayout));
            profile.setEmail(email);
            profile.setDob(text(dobLayout));
            profile.setGender(text(genderLayout));
            call("updateprofile.aspx", credentials() + "&Name=" + encode(name) + "&Address=" + encode(profile.getAddress())
                    + "&Pan=" + encode(profile.getPan()) + "&Email=" + encode(email) + "&Dob=" + encode(profile.getDob())
                    + "&Gender=" + encode(profile.getGender()), data -> {
                // Keeps the saved name and email in prefs for other screens; the other fields are
                // not stored locally.
                prefs.edit().putString("Name", name).putString("Email", email).commit();
                done(data);
            });
        }
    }
}
