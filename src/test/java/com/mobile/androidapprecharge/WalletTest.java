/*
 * Robolectric tests that drive the wallet screens against a local web API: home counts and tiles
 * after sign-in, the bank payment request form, credit and debit transfers, and the contact page.
 * Eight of the nine tests sign in through the inherited signIn helper; the home test logs in
 * through the Login screen instead. Each test builds an activity, fills fields with type, presses
 * the add button with submit, then reads field errors, dialog text or stored preferences. The
 * expected figures match ApiServer's SEED, BANKS and CONTACT tables, so changing those tables
 * changes what these tests must see.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.mobile.aditipaypoint.R;

import org.junit.Test;
import org.robolectric.Robolectric;

// Home tab, payment request by bank, credit / debit, contact details
public class WalletTest extends AppTest {

    /**
     * The cast also covers EditText fields, since they extend TextView.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void submit(Activity a) {
        a.findViewById(R.id.bttnAdd).performClick();
        // In Robolectric's paused looper mode, work posted to the main looper runs only when the
        // looper is idled. This line lets whatever the click posted run before the caller checks
        // errors or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        // String.valueOf turns a missing error into the text "null", so an assertion on a field
        // with no error fails as a readable mismatch rather than a NullPointerException.
        return String.valueOf(((CustomTextInputLayout) a.findViewById(id)).getError());
    }

    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts. With none queued it returns null, and this line throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsSignInCountsAndOpensBothTiles() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, "9876543210");
        type(login, R.id.etPassword, "pass123");
        login.findViewById(R.id.bttnLogin).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it and
        // pass it to MainActivity as its launch intent.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Runs any pending fragment transactions now, so views added by fragments are in place
        // before the lookups below.
        main.getFragmentManager().executePendingTransactions();
        // The four counts match the 12, 2, 1 and 0 in 9876543210's SEED row, which login.aspx
        // returns as s, p, f and r.
        assertEquals("Success: 12  Pending: 2  Failed: 1  Refund: 0", text(main, R.id.tvNews));
        GridView grid = main.findViewById(R.id.grid_view_image_text);
        // Position 0 must open the payment request and position 1 the credit screen; each is
        // checked through the intent it started.
        grid.performItemClick(null, 0, 0);
        assertEquals(PaymentActivity.class.getName(), started(main));
        grid.performItemClick(null, 1, 1);
        assertEquals(CreditBalance.class.getName(), started(main));
    }

    PaymentActivity paymentForm() {
        signIn("9876543210", "pass123");
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The bank list fills after setup. Three entries are the two BANKS rows plus the entry at
        // position 0, so positions 1 and 2 are real banks once the count is reached.
        waitUntil(() -> ((Spinner) a.findViewById(R.id.spBanks)).getCount() == 3);
        return a;
    }

    @Test
    public void paymentRequestIsSubmittedAndFormCleared() {
        PaymentActivity a = paymentForm();
        assertEquals("Payment Request", a.getTitle().toString());
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Spinner modes = a.findViewById(R.id.spPaymentMode), banks = a.findViewById(R.id.spBanks);
        // Each bank entry shows the bank name and account number from the same BANKS row.
        assertEquals("HDFC Bank 50100234567", banks.getItemAtPosition(2));
        modes.setSelection(8); // "Pay Order": a mode with a space
        banks.setSelection(2);
        type(a, R.id.etAmount, "2500");
        type(a, R.id.etReference, "NEFT778");
        submit(a);
        assertEquals("Payment request submitted", awaitDialog());
        assertEquals("", text(a, R.id.etAmount));
        // Both positions are zero or more, so a zero sum proves both spinners returned to their
        // first entry after the successful submit.
        assertEquals(0, modes.getSelectedItemPosition() + banks.getSelectedItemPosition());
    }

    @Test
    public void paymentRequestToAnUnreachableServerIsTold() {
        PaymentActivity a = paymentForm();
        // The server stops only after paymentForm has loaded the banks, so the form can still be
        // filled and only the submit finds no server.
        server.stop();
        ((Spinner) a.findViewById(R.id.spPaymentMode)).setSelection(1);
        ((Spinner) a.findViewById(R.id.spBanks)).setSelection(1);
        type(a, R.id.etAmount, "2500");
        type(a, R.id.etReference, "NEFT778");
        submit(a);
        assertUnreachableTold();
    }

    @Test
    public void paymentRequestChecksEachField() {
        PaymentActivity a = paymentForm();
        // Each step fills one more field and expects the error for the next field in the order
        // mode, bank, amount, reference.
        submit(a);
        assertEquals("Please select payment mode", error(a, R.id.CustomTextInputLayout4));
        ((Spinner) a.findViewById(R.id.spPaymentMode)).setSelection(1);
        submit(a);
        assertEquals("Please select bank", error(a, R.id.CustomTextInputLayout5));
        ((Spinner) a.findViewById(R.id.spBanks)).setSelection(1);
        submit(a);
        assertEquals("Please enter amount", error(a, R.id.CustomTextInputLayout));
        type(a, R.id.etAmount, "0");
        submit(a);
        assertEquals("Please enter reference no", error(a, R.id.CustomTextInputLayout2));
        type(a, R.id.etReference, "R1");
        submit(a);
        // "0" is not empty, so it passes the form's amount check. The server's amount parser turns
        // it into 0 cents, which is not above zero, so it answers "Invalid amount".
        assertEquals("Invalid amount", awaitDialog());
        // A refusal leaves the form as typed, unlike the success path, which clears it.
        assertEquals("0", text(a, R.id.etAmount));
    }

    @Test
    public void creditAndDebitSaveAndShowNewBalances() {
        signIn("9876543210", "pass123");
        CreditBalance a = Robolectric.buildActivity(CreditBalance.class).setup().get();
        type(a, R.id.etNumber, "9123456780");
        type(a, R.id.etAmount, "300");
        type(a, R.id.etRemarks, "top up");
        submit(a);
        assertEquals("₹300.00 credited to 9123456780", awaitDialog());
        // The sender starts with a main balance of 5000.00, so crediting 300 leaves 4700.00.
        assertEquals("4700.00", prefs().getString("Balance", null));
        assertTrue(text(a, R.id.tvMain).contains("4700.00"));
        // With debit and DMR selected, 200 moves from 9123456780's second balance (500.00) to the
        // signed-in user's, so 2000.00 becomes the 2200.00 stored as Balance2.
        a.findViewById(R.id.rbDebit).performClick();
        a.findViewById(R.id.rbDMR).performClick();
        type(a, R.id.etNumber, "9123456780");
        type(a, R.id.etAmount, "200");
        type(a, R.id.etRemarks, "back");
        submit(a);
        assertEquals("₹200.00 debited from 9123456780", awaitDialog());
        assertEquals("2200.00", prefs().getString("Balance2", null));
    }

    @Test
    public void creditToAnUnreachableServerIsTold() {
        signIn("9876543210", "pass123");
        CreditBalance a = Robolectric.buildActivity(CreditBalance.class).setup().get();
        // The server stops after the screen is built, so only the transfer request meets no
        // server.
        server.stop();
        type(a, R.id.etNumber, "9123456780");
        type(a, R.id.etAmount, "300");
        type(a, R.id.etRemarks, "top up");
        submit(a);
        assertUnreachableTold();
    }

    @Test
    public void creditChecksFieldsAndShowsRefusals() {
        signIn("9876543210", "pass123");
        CreditBalance a = Robolectric.buildActivity(CreditBalance.class).setup().get();
        // A nine-digit number gets a field error rather than a dialog.
        type(a, R.id.etNumber, "912345678");
        submit(a);
        assertEquals("please enter number", error(a, R.id.CustomTextInputLayout));
        type(a, R.id.etNumber, "9000000000");
        submit(a);
        assertEquals("please enter amount", error(a, R.id.CustomTextInputLayout2));
        type(a, R.id.etAmount, "6000");
        submit(a);
        assertEquals("please enter remarks", error(a, R.id.CustomTextInputLayout3));
        type(a, R.id.etRemarks, "x");
        submit(a);
        // 9000000000 has ten digits but no account. The server rejects an unknown recipient before
        // it reads the amount, so 6000 fails only at the next step.
        assertEquals("User not found", awaitDialog());
        type(a, R.id.etNumber, "9123456780");
        submit(a);
        // With a real recipient, 6000.00 exceeds the 5000.00 main balance, so the transfer is
        // refused for insufficient balance.
        waitUntil(() -> "Insufficient balance".equals(dialogText()));
        // Neither refusal stored a balance, so the key stays absent.
        assertEquals(null, prefs().getString("Balance", null));
    }

    @Test
    public void contactUsShowsSettings() {
        signIn("9876543210", "pass123");
        ContactUs a = Robolectric.buildActivity(ContactUs.class).setup().get();
        // The settings fill in after setup, so the test waits for the address before reading the
        // other fields.
        waitUntil(() -> text(a, R.id.tvAddress).length() > 0);
        assertEquals("12 Market Road, Pune", text(a, R.id.tvAddress));
        // These are the CC, Hrs and Emails values from ApiServer's CONTACT list.
        assertEquals("1800-123-456 9 AM - 7 PM support@example.com",
                text(a, R.id.tvCC) + " " + text(a, R.id.tvHrs) + " " + text(a, R.id.tvEmail));
        assertTrue(text(a, R.id.tvWelcome).endsWith("email us on support@example.com"));
    }

    @Test
    public void contactUsShowsRefusedSignIn() {
        signIn("9876543210", "wrong");
        Robolectric.buildActivity(ContactUs.class).setup();
        // This is the message ApiServer.me gives when a password does not match, shown here as a
        // dialog on the contact screen.
        assertEquals("Invalid username or password", awaitDialog());
    }
}
