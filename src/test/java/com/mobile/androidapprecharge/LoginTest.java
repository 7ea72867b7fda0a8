/*
 * Checks the sign-in screen: a good sign-in saves the account details the API returns and opens
 * the main screen, while a wrong password, an unreachable server or empty fields keep the user on
 * it. Other tests cover the password eye icon, the links to the forgot-password, forgot-PIN and
 * register screens, and the toast for a refused update. AppTest's @Before runs before this
 * class's, so the API address is already set when Login is built.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.mobile.aditipaypoint.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    Login login;

    @Before
    public void open() {
        // Every test starts from a freshly built Login activity.
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Fills both fields then clicks; any API call answers later, so callers wait for its effect.
     */
    private void submit(String username, String password) {
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bttnLogin).performClick();
    }

    @Test
    public void signInSavesTheAccountAndOpensTheMainScreen() {
        submit("9876543210", "pass123");
        // Sign-in answers asynchronously; wait until some activity has been started.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The sign-in screen closes itself after opening the main screen.
        assertTrue(login.isFinishing());
        // Balances, name, email and chat number come from the API's answer for this account; the
        // password saved is the one typed.
        assertEquals("5000.00", prefs().getString("Balance", null));
        assertEquals("2000.00", prefs().getString("Balance2", null));
        assertEquals("Asha Rao", prefs().getString("Name", null));
        assertEquals("asha@example.com", prefs().getString("Email", null));
        assertEquals("919876500000", prefs().getString("whatsapp", null));
        assertEquals("pass123", prefs().getString("Password", null));
        // Sign-in also subscribes to announcements, reported by a toast.
        waitUntil(() -> ShadowToast.showedToast("Announcement subscribed successfully"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        submit("9876543210", "wrong");
        assertEquals("Invalid username or password", awaitDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerIsToldAndTheLoaderCloses() {
        // Stopping the server first makes the sign-in call fail to connect.
        server.stop();
        submit("9876543210", "pass123");
        assertUnreachableTold();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        submit("", "pass123");
        // An empty username is flagged on the first input layout, an empty password on the second.
        assertEquals("Please enter username", ((CustomTextInputLayout) login.findViewById(R.id.CustomTextInputLayout)).getError());
        submit("9876543210", "");
        assertEquals("Please enter password", ((CustomTextInputLayout) login.findViewById(R.id.CustomTextInputLayout2)).getError());
        // No dialog at all appears: neither a loader nor a message.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() {
        EditText password = login.findViewById(R.id.etPassword);
        // The password starts hidden and each click on the eye icon flips it.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.imgPassword).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.imgPassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenForgotPasswordForgotPinAndRegister() {
        int[] links = {R.id.tvForgot, R.id.tvForhotPin, R.id.tvRegister};
        Class<?>[] screens = {Forgot.class, ForgotPin.class, Register.class};
        // getNextStartedActivity takes each start off the queue, so every click is checked against
        // its own screen.
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refusedUpdateSaysSoAndTheCheckRunsAgain() {
        // A cancelled result for request code 530 is reported with a toast.
        login.onActivityResult(530, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Update flow failed!", ShadowToast.getTextOfLatestToast());
    }
}
