/*
 * Submits the operator recharge, send-money and phone-booking forms, checking field errors, reply
 * dialogs, the saved balances and whether fields are cleared. Each screen opens with a
 * "rechargetype" extra, and submit fills CustomTextInputLayout fields in the order of the
 * RECHARGE, SEND or BOOK id arrays, so texts must follow that same order. The account 9123456780
 * is refused for amounts the account 9876543210 pays.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.mobile.aditipaypoint.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The recharge, send money and phone booking forms against the web API stand-in
public class FormScreensTest extends AppTest {
    /**
     * Puts type in the "rechargetype" extra; screens that don't use it are opened with null.
     */
    static <T extends Activity> T open(Class<T> screen, String type) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("rechargetype", type)).setup().get();
    }

    static CustomTextInputLayout field(Activity a, int id) {
        return a.findViewById(id);
    }

    // types the texts into the fields in order and presses the button
    static void submit(Activity a, int button, int[] ids, String... texts) {
        // Walks ids, so texts needs at least as many entries as ids; any extra texts are ignored.
        for (int i = 0; i < ids.length; i++) {
            field(a, ids[i]).getEditText().setText(texts[i]);
        }
        a.findViewById(button).performClick();
        // Runs queued main-thread work so field errors and any dialog exist before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return field(a, id).getEditText().getText().toString();
    }

    static final int[] RECHARGE = {R.id.tilNumber, R.id.tilAmount};
    static final int[] SEND = {R.id.tilName, R.id.tilAccount, R.id.tilIfsc, R.id.tilAmount};
    static final int[] BOOK = {R.id.tilName, R.id.tilMobile, R.id.tilAddress, R.id.tilPincode};

    static SelectOperator openOperators(String type) {
        SelectOperator a = open(SelectOperator.class, type);
        // The operator list arrives after opening, so wait until the spinner holds at least one
        // entry.
        waitUntil(() -> ((Spinner) a.findViewById(R.id.spOperator)).getCount() > 0);
        return a;
    }

    @Test
    public void rechargesWithTheChosenOperatorAndSavesBalances() {
        signIn("9876543210", "pass123");
        SelectOperator a = openOperators("DTH");
        Spinner spinner = a.findViewById(R.id.spOperator);
        assertEquals("DTH", a.getTitle());
        // The entry at position 1 shows that the list loaded belongs to the DTH type.
        assertEquals("Dish TV", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        submit(a, R.id.bttnRecharge, RECHARGE, "1234567890", "250");
        assertEquals("Recharge of ₹250.00 to 1234567890 successful", awaitDialog());
        // Main 5000.00 less 250 gives 4750.00 while DMR stays 2000.00, so a recharge is paid from
        // the main balance and both balances are saved.
        assertEquals("4750.00", prefs().getString("Balance", null));
        assertEquals("2000.00", prefs().getString("Balance2", null));
        // A successful recharge clears the number field.
        assertEquals("", text(a, R.id.tilNumber));
    }

    @Test
    public void rechargeRefusesEmptyFieldsAndAShortBalance() {
        signIn("9123456780", "pass456");
        SelectOperator a = openOperators("Mobile");
        // A single space counts as an empty number.
        submit(a, R.id.bttnRecharge, RECHARGE, " ", "10");
        assertEquals("please enter number", field(a, R.id.tilNumber).getError());
        submit(a, R.id.bttnRecharge, RECHARGE, "9999999999", "");
        // Once the number is valid its error is removed and the empty amount is flagged instead.
        assertNull(field(a, R.id.tilNumber).getError());
        assertEquals("please enter amount", field(a, R.id.tilAmount).getError());
        // Field errors stop the submission before any reply dialog.
        assertNull(dialogText());
        submit(a, R.id.bttnRecharge, RECHARGE, "9999999999", "1000.01");
        // 1000.01 is more than this account may spend.
        assertEquals("Insufficient balance", awaitDialog());
        // A refused recharge saves no balance and keeps the typed number.
        assertNull(prefs().getString("Balance", null));
        assertEquals("9999999999", text(a, R.id.tilNumber));
    }

    @Test
    public void sendsMoneyFromDmr() {
        signIn("9876543210", "pass123");
        SendMoney a = open(SendMoney.class, null);
        submit(a, R.id.bttnSend, SEND, "Ravi Kumar", "123456789012", "SBIN0001234", "500");
        assertEquals("₹500.00 sent to Ravi Kumar", awaitDialog());
        // DMR 2000.00 less 500 gives 1500.00 while main stays 5000.00, so sending money spends the
        // DMR balance.
        assertEquals("5000.00", prefs().getString("Balance", null));
        assertEquals("1500.00", prefs().getString("Balance2", null));
        // Success clears the form, shown here on the IFSC field.
        assertEquals("", text(a, R.id.tilIfsc));
    }

    @Test
    public void sendMoneyRefusesAnEmptyFieldAndAShortBalance() {
        signIn("9123456780", "pass456");
        SendMoney a = open(SendMoney.class, null);
        submit(a, R.id.bttnSend, SEND, "Ravi", "12345", "", "100");
        assertEquals("please enter IFSC", field(a, R.id.tilIfsc).getError());
        assertNull(dialogText());
        submit(a, R.id.bttnSend, SEND, "Ravi", "12345", "SBIN0001234", "600");
        assertEquals("Insufficient balance", awaitDialog());
        // A refused transfer saves no DMR balance.
        assertNull(prefs().getString("Balance2", null));
    }

    @Test
    public void booksAPhone() {
        signIn("9876543210", "pass123");
        JioPhoneBooking a = open(JioPhoneBooking.class, null);
        submit(a, R.id.bttnBook, BOOK, "Asha", "9000000001", "12 Main Road", "400001");
        // The number in the reply comes from the API's answer.
        assertEquals("Booking 1 received", awaitDialog());
        // A successful booking clears the form.
        assertEquals("", text(a, R.id.tilName));
    }

    @Test
    public void bookingChecksEachFieldAndTheMobileLength() {
        signIn("9876543210", "pass123");
        JioPhoneBooking a = open(JioPhoneBooking.class, null);
        // Nine digits are refused here, while booksAPhone accepts ten.
        submit(a, R.id.bttnBook, BOOK, "Asha", "900000000", "12 Main Road", "400001");
        assertEquals("please enter mobile number", field(a, R.id.tilMobile).getError());
        submit(a, R.id.bttnBook, BOOK, "Asha", "9000000001", "", "400001");
        assertEquals("please enter address", field(a, R.id.tilAddress).getError());
        assertNull(dialogText());
        // Failed checks keep what was typed.
        assertEquals("Asha", text(a, R.id.tilName));
    }
}
