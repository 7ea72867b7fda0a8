/*
 * Checks that push messages handed to the announcement service are kept and listed newest first,
 * both on the main screen's notifications tab and on the notification screen, and that a confirmed
 * logout empties the list. push feeds a message straight into the service, list finds the rendered
 * ListView and first reads its top row. The stored announcements outlive the activities that show
 * them, so two screens built one after the other see the same entries.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mobile.aditipaypoint.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AnnouncementTest extends AppTest {
    private static void push(String title, String body) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        // Builds the service through Robolectric and calls onMessageReceived directly with a
        // data-only message whose title and body become a row's two lines.
        Robolectric.buildService(AnnouncementService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The 2 ms pause means two pushes in a row never fall in the same clock millisecond.
        Thread.sleep(2);
    }

    private static ListView list(android.app.Activity activity) {
        // The list sits in a fragment, so pending transactions must run before findViewById can
        // reach it.
        activity.getFragmentManager().executePendingTransactions();
        return activity.findViewById(R.id.lvNotifications);
    }

    private static String first(ListView list) {
        // Builds row 0 straight from the adapter, so the check does not wait on layout.
        View row = list.getAdapter().getView(0, null, list);
        // Joins the two lines as "title: body", e.g. "Maintenance: Sunday 2 AM".
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + ": " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void pushedAnnouncementsAreListedNewestFirstUntilLogout() throws Exception {
        push("Offer", "Cashback on DTH");
        push("Maintenance", "Sunday 2 AM");
        // Sign-in comes after both pushes, so announcements received while signed out still
        // appear.
        signIn("9876543210", "pass123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.select(main, R.id.navigation_notifications);
        ListView tab = list(main);
        assertEquals(2, tab.getAdapter().getCount());
        // The later push, Maintenance, is on top.
        assertEquals("Maintenance: Sunday 2 AM", first(tab));
        ListView screen = list(Robolectric.buildActivity(Notification.class).setup().get());
        assertEquals(2, screen.getAdapter().getCount());
        assertEquals("Maintenance: Sunday 2 AM", first(screen));
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        // Confirms the logout dialog through its submit button.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        // A screen built after logout shows only its empty view.
        assertEquals(View.VISIBLE, list(Robolectric.buildActivity(Notification.class).setup().get()).getEmptyView().getVisibility());
    }

    @Test
    public void withNoAnnouncementsTheListSaysSo() {
        ListView list = list(Robolectric.buildActivity(Notification.class).setup().get());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
