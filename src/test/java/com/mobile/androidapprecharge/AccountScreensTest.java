/*
 * Robolectric tests that drive the account screens through their own widgets. They check field
 * errors, toasts, dialogs and saved prefs against the web API's answers. fill types into fields,
 * clicks bttnSubmit and runs the main looper. awaitDone waits for the screen to finish and
 * compares the latest toast, and follow clicks a link and builds the screen it launched. signIn,
 * waitUntil, awaitDialog and prefs come from AppTest.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.aditipaypoint.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// The account screens against the web API stand-in
public class AccountScreensTest extends AppTest {
    static EditText field(Activity a, int layout) {
        return ((CustomTextInputLayout) a.findViewById(layout)).getEditText();
    }

    static CharSequence error(Activity a, int layout) {
        return ((CustomTextInputLayout) a.findViewById(layout)).getError();
    }

    /**
     * Arguments alternate layout id and text, e.g. (a, R.id.tilName, "Asha"); with none it only
     * clicks submit, which exercises the empty-field checks.
     */
    static void fill(Activity a, Object... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) {
            field(a, (int) idAndText[i]).setText((String) idAndText[i + 1]);
        }
        a.findViewById(R.id.bttnSubmit).performClick();
        // Runs whatever was posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitDone(Activity a, String toast) {
        // done finishes the activity, so isFinishing turning true means a Success answer arrived
        // and its toast was made.
        waitUntil(a::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    // the screen a link of the given activity starts, running
    static <T extends Activity> T follow(Activity from, int link, Class<T> screen) {
        from.findViewById(link).performClick();
        // getNextStartedActivity also takes the intent off the queue; its component must be the
        // expected screen class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static EditProfile loadedProfile() {
        EditProfile a = Robolectric.buildActivity(EditProfile.class).setup().get();
        // Only load fills the mobile field, so a non-empty mobile means the profile answer has
        // arrived.
        waitUntil(() -> field(a, R.id.tilMobile).length() > 0);
        return a;
    }

    /**
     * Registers a new mobile through the Login screen's link, then signs in with it on that same
     * Login. Success is judged by MainActivity being the next screen started.
     */
    @Test
    public void registeredAccountSignsIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Register register = follow(login, R.id.tvRegister, Register.class);
        fill(register, R.id.tilName, "Ravi Kumar", R.id.tilMobile, "9000000001", R.id.tilEmail, "ravi@example.com",
                R.id.tilPassword, "secret1");
        awaitDone(register, "Registration successful");
        ((TextView) login.findViewById(R.id.etUsername)).setText("9000000001");
        ((TextView) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.bttnLogin).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each fill fixes one field and leaves the next one wrong, so every check's message is seen in
     * turn. A valid form with an already used mobile gets the server's refusal as a dialog.
     */
    @Test
    public void registerChecksEachFieldAndRefusesTakenMobile() {
        Register a = Robolectric.buildActivity(Register.class).setup().get();
        fill(a);
        assertEquals("Please enter name", error(a, R.id.tilName));
        fill(a, R.id.tilName, "Asha", R.id.tilMobile, "98765");
        // A passing check clears the error set earlier on that field.
        assertNull(error(a, R.id.tilName));
        assertEquals("Please enter a 10-digit mobile number", error(a, R.id.tilMobile));
        fill(a, R.id.tilMobile, "9876543210", R.id.tilEmail, "asha@");
        assertEquals("Please enter a valid email", error(a, R.id.tilEmail));
        fill(a, R.id.tilEmail, "asha@example.com");
        assertEquals("Please enter password", error(a, R.id.tilPassword));
        fill(a, R.id.tilPassword, "x");
        assertEquals("Mobile already registered", awaitDialog());
    }

    @Test
    public void forgotSendsNewPasswordAndPin() {
        // The test reads the new password and PIN lines from System.out, so System.out is swapped
        // for a buffer and restored in finally, even when an assertion fails.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            Forgot forgot = follow(login, R.id.tvForgot, Forgot.class);
            fill(forgot, R.id.tilUsername, "9876543210");
            awaitDone(forgot, "New password sent to your mobile");
            Forgot forgotPin = follow(login, R.id.tvForhotPin, ForgotPin.class);
            fill(forgotPin, R.id.tilUsername, "9123456780");
            awaitDone(forgotPin, "New PIN sent to your mobile");
        } finally {
            System.setOut(console);
        }
        // (?s) lets .* cross line breaks; the password line must come before the PIN line.
        assertTrue(out.toString().matches("(?s).*9876543210: your new password is .*9123456780: your new PIN is .*"));
    }

    @Test
    public void forgotNeedsAKnownUsername() {
        Forgot a = Robolectric.buildActivity(Forgot.class).setup().get();
        fill(a);
        assertEquals("Please enter username", error(a, R.id.tilUsername));
        // A well-formed username the server does not know gives a dialog, not a field error.
        fill(a, R.id.tilUsername, "9000000009");
        assertEquals("User not found", awaitDialog());
    }

    /**
     * After a password change, the stored Password is the new one. The ChangePin call that follows
     * sends those stored credentials and still succeeds.
     */
    @Test
    public void changedPasswordIsSentByLaterCalls() {
        signIn("9876543210", "pass123");
        ChangePwd pwd = Robolectric.buildActivity(ChangePwd.class).setup().get();
        fill(pwd, R.id.tilOld, "pass123", R.id.tilNew, "newpass", R.id.tilConfirm, "newpass");
        awaitDone(pwd, "Password changed successfully");
        assertEquals("newpass", prefs().getString("Password", null));
        ChangePwd pin = Robolectric.buildActivity(ChangePin.class).setup().get();
        fill(pin, R.id.tilOld, "1234", R.id.tilNew, "5678", R.id.tilConfirm, "5678");
        awaitDone(pin, "PIN changed successfully");
    }

    @Test
    public void changeChecksFieldsAndOldPassword() {
        signIn("9876543210", "pass123");
        ChangePwd a = Robolectric.buildActivity(ChangePwd.class).setup().get();
        fill(a);
        assertEquals("Please enter old password", error(a, R.id.tilOld));
        // Here the old value is only checked for being non-empty; the server refuses the wrong
        // value at the end.
        fill(a, R.id.tilOld, "wrong");
        assertEquals("Please enter new password", error(a, R.id.tilNew));
        fill(a, R.id.tilNew, "newpass", R.id.tilConfirm, "newpas");
        assertEquals("Does not match the new password", error(a, R.id.tilConfirm));
        fill(a, R.id.tilConfirm, "newpass");
        assertEquals("Old password is wrong", awaitDialog());
        // A refused change leaves the stored Password as it was.
        assertEquals("pass123", prefs().getString("Password", null));
    }

    @Test
    public void editProfileLoadsAndSavesTheProfile() {
        signIn("9876543210", "pass123");
        EditProfile a = loadedProfile();
        assertEquals("Asha Rao", a.profile.getFullName());
        assertEquals("9876543210", field(a, R.id.tilMobile).getText().toString());
        // The mobile field is expected to be disabled, so the mobile cannot be edited.
        assertFalse(field(a, R.id.tilMobile).isEnabled());
        fill(a, R.id.tilName, "Asha R", R.id.tilEmail, "asha.r@example.com", R.id.tilDob, "1990-04-13");
        awaitDone(a, "Profile updated successfully");
        assertEquals("Asha R", prefs().getString("Name", null));
        assertEquals("asha.r@example.com", prefs().getString("Email", null));
        // A fresh screen loads the profile again, showing that the Dob was saved by the server.
        assertEquals("1990-04-13", loadedProfile().profile.getDob());
    }

    @Test
    public void editProfileChecksFieldsAndRefusedLoad() {
        signIn("9876543210", "pass123");
        EditProfile a = loadedProfile();
        // A single space trims to empty and fails the name check.
        fill(a, R.id.tilName, " ");
        assertEquals("Please enter name", error(a, R.id.tilName));
        fill(a, R.id.tilName, "Asha", R.id.tilEmail, "asha.example.com");
        assertEquals("Please enter a valid email", error(a, R.id.tilEmail));
        // With credentials the server rejects, the new screen's getprofile call ends in the error
        // dialog rather than filled fields.
        signIn("9876543210", "stale");
        Robolectric.buildActivity(EditProfile.class).setup();
        assertEquals("Invalid username or password", awaitDialog());
    }

    @Test
    public void aboutShowsNameVersionAndText() {
        AboutUs a = Robolectric.buildActivity(AboutUs.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.tvAbout)).getText().toString();
        // Expects the app name and the build's version name, joined in the same way AboutUs joins
        // them.
        assertTrue(text, text.startsWith("Recharge Wallet\nVersion 1.0\n\n"));
        assertTrue(text.endsWith(a.getString(R.string.about_text)));
    }
}
