/*
 * Drives the add-money screen through a UPI payment: a test signs in, enters an amount, picks one
 * of the four listed UPI apps, then feeds that app's result back to the activity and reads the
 * dialog it ends on. choose, apps and answer all act on the one activity held in field a, so
 * choose must run first and its returned chooser intent is what answer hands back. add alone
 * serves the amount checks, which never reach the app list.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.aditipaypoint.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

// Add money by UPI: payment request, choice of UPI app, the app's answer settled through the API
public class AddMoneyTest extends AppTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own freshly
     * set-up activity.
     */
    Addmoney a = Robolectric.buildActivity(Addmoney.class).setup().get();

    /**
     * Returns whatever dialog is showing once submit returns, without waiting, so it suits replies
     * shown at once; it gives null if no dialog is up.
     */
    String add(String amount) {
        WalletTest.type(a, R.id.etAmount, amount);
        WalletTest.submit(a);
        return dialogText();
    }

    // asks for 1500 into DMR, picks the UPI app at position; returns the chooser started
    Intent choose(int position) {
        signIn("9876543210", "pass123");
        // Registers an activity for ACTION_CHOOSER in Robolectric's package manager so the chooser
        // the screen starts can resolve.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.name = chooser.activityInfo.packageName = "android";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        a.findViewById(R.id.rbDMR).performClick();
        add("1500");
        // The app list fills later, so poll until all four rows are bound before clicking one.
        waitUntil(() -> apps() != null && apps().getChildCount() == 4);
        apps().getChildAt(position).performClick();
        // The chooser was started for a result; its EXTRA_INTENT carries the UPI intent aimed at
        // the chosen app.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    RecyclerView apps() {
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.card_recycler_view);
    }

    String answer(Intent chooser, int resultCode, String response) {
        // Hands back the app's answer under the "response" extra; with a null response the extra
        // is present but holds null.
        shadowOf(a).receiveResult(chooser, resultCode, new Intent().putExtra("response", response));
        return awaitDialog();
    }

    @Test
    public void upiPaymentIsCreditedToChosenBalance() {
        Intent chooser = choose(0);
        Intent upi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The request carries the amount 1500 and reference tr=1001, which the successful answer
        // echoes as txnRef=1001.
        assertEquals("upi://pay?pa=wallet%40okaxis&pn=9876543210&tr=1001&tn=&am=1500&cu=INR", upi.getDataString());
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.getPackage());
        assertEquals("Amount credited to DMR balance",
                answer(chooser, Activity.RESULT_OK, "responseCode=UP00&Status=SUCCESS&txnRef=1001&txnId=GP77"));
    }

    @Test
    public void referenceAtTheEndOfTheUpiAnswerIsRead() {
        // Here the reference comes last, as ApprovalRefNo, and the code is 0 rather than UP00, yet
        // the payment is still credited.
        assertEquals("Amount credited to DMR balance",
                answer(choose(2), Activity.RESULT_OK, "responseCode=0&Status=SUCCESS&ApprovalRefNo=PT55"));
    }

    @Test
    public void failedUpiPaymentIsRejected() {
        assertEquals("Payment request rejected", answer(choose(1), Activity.RESULT_OK, "responseCode=ZD&Status=FAILURE"));
    }

    @Test
    public void unansweredUpiPaymentStaysPending() {
        // A cancelled result with no answer text is reported as pending, not as rejected.
        assertEquals("Transaction is in pending", answer(choose(2), Activity.RESULT_CANCELED, null));
    }

    @Test
    public void emptyAndOutOfRangeAmountsRefused() {
        assertEquals("Please enter amount", add(""));
        // 499 is refused while 1500 is accepted in the other tests, so the lower bound lies
        // between them.
        assertEquals("Please enter valid amount", add("499"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvValidate).getVisibility());
    }
}
