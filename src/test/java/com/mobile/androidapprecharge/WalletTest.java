package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.aditipaypoint.R;

import org.junit.Test;
import org.robolectric.Robolectric;

// Home tab, payment request by bank, credit / debit of another user, contact details
public class WalletTest extends AppTest {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void submit(Activity a) {
        a.findViewById(R.id.bttnAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(Activity a, int id) {
        CharSequence e = ((CustomTextInputLayout) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheSignInCountsAndOpensPaymentRequestAndCreditDebit() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, "9876543210");
        type(login, R.id.etPassword, "pass123");
        login.findViewById(R.id.bttnLogin).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        main.getFragmentManager().executePendingTransactions();
        assertEquals("Success: 12  Pending: 2  Failed: 1  Refund: 0", ((TextView) main.findViewById(R.id.tvNews)).getText().toString());
        GridView grid = main.findViewById(R.id.grid_view_image_text);
        grid.performItemClick(null, 0, 0);
        assertEquals(PaymentActivity.class.getName(), started(main));
        grid.performItemClick(null, 1, 1);
        assertEquals(CreditBalance.class.getName(), started(main));
    }

    PaymentActivity paymentForm() {
        signIn("9876543210", "pass123");
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        Spinner banks = a.findViewById(R.id.spBanks);
        waitUntil(() -> banks.getCount() == 3);
        return a;
    }

    @Test
    public void paymentRequestByBankIsSubmittedAndTheFormCleared() {
        PaymentActivity a = paymentForm();
        assertEquals("Payment Request", a.getTitle().toString());
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Spinner modes = a.findViewById(R.id.spPaymentMode), banks = a.findViewById(R.id.spBanks);
        assertEquals("HDFC Bank 50100234567", banks.getItemAtPosition(2));
        modes.setSelection(6);
        banks.setSelection(2);
        type(a, R.id.etAmount, "2500");
        type(a, R.id.etReference, "NEFT778");
        submit(a);
        assertEquals("Payment request submitted", awaitDialog());
        assertEquals("", ((TextView) a.findViewById(R.id.etAmount)).getText().toString());
        assertEquals(0, modes.getSelectedItemPosition());
        assertEquals(0, banks.getSelectedItemPosition());
    }

    @Test
    public void paymentRequestChecksEachFieldAndShowsTheRefusal() {
        PaymentActivity a = paymentForm();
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
        assertEquals("Invalid amount", awaitDialog());
        assertEquals("0", ((TextView) a.findViewById(R.id.etAmount)).getText().toString());
    }

    @Test
    public void creditThenDebitMovesTheAmountAndSavesTheNewBalances() {
        signIn("9876543210", "pass123");
        CreditBalance a = Robolectric.buildActivity(CreditBalance.class).setup().get();
        type(a, R.id.etNumber, "9123456780");
        type(a, R.id.etAmount, "300");
        type(a, R.id.etRemarks, "top up");
        submit(a);
        assertEquals("₹300.00 credited to 9123456780", awaitDialog());
        assertEquals("4700.00", prefs().getString("Balance", null));
        assertTrue(((TextView) a.findViewById(R.id.tvMain)).getText().toString().contains("4700.00"));
        a.findViewById(R.id.rbDebit).performClick();
        a.findViewById(R.id.rbDMR).performClick();
        type(a, R.id.etNumber, "9123456780");
        type(a, R.id.etAmount, "200");
        type(a, R.id.etRemarks, "back");
        submit(a);
        assertEquals("₹200.00 debited from 9123456780", awaitDialog());
        assertEquals("2200.00", prefs().getString("Balance2", null));
        assertTrue(((TextView) a.findViewById(R.id.tvDMR)).getText().toString().contains("2200.00"));
    }

    @Test
    public void creditChecksItsFieldsAndShowsTheRefusals() {
        signIn("9876543210", "pass123");
        prefs().edit().putString("Balance", "5000.00").commit();
        CreditBalance a = Robolectric.buildActivity(CreditBalance.class).setup().get();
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
        assertEquals("User not found", awaitDialog());
        type(a, R.id.etNumber, "9123456780");
        submit(a);
        waitUntil(() -> "Insufficient balance".equals(dialogText()));
        assertEquals("5000.00", prefs().getString("Balance", null));
    }

    @Test
    public void contactUsShowsTheSettings() {
        signIn("9876543210", "pass123");
        ContactUs a = Robolectric.buildActivity(ContactUs.class).setup().get();
        TextView address = a.findViewById(R.id.tvAddress);
        waitUntil(() -> address.getText().length() > 0);
        assertEquals("12 Market Road, Pune", address.getText().toString());
        assertEquals("1800-123-456", ((TextView) a.findViewById(R.id.tvCC)).getText().toString());
        assertEquals("9 AM - 7 PM", ((TextView) a.findViewById(R.id.tvHrs)).getText().toString());
        assertEquals("support@example.com", ((TextView) a.findViewById(R.id.tvEmail)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvWelcome)).getText().toString().endsWith("email us on support@example.com"));
    }

    @Test
    public void contactUsShowsARefusedSignIn() {
        signIn("9876543210", "wrong");
        Robolectric.buildActivity(ContactUs.class).setup();
        assertEquals("Invalid username or password", awaitDialog());
    }
}
