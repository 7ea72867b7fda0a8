/*
 * Checks the main screen after sign-in: the drawer header and action-bar balances, the drawer
 * opening and closing, the bottom tabs, drawer links, the confirmed logout, the chat link, the
 * dashboard tiles and the refused-update toast. open saves a signed-in account with name,
 * balances, chat number, news text and news colour before building the activity, because the
 * screen reads them as it starts. started, header, select, tab and settle read the next started
 * screen, the action-bar view, switch tabs and step the drawer animation.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.mobile.aditipaypoint.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    MainActivity main;

    @Before
    public void open() {
        signIn("9876543210", "pass123");
        // These must be committed before buildActivity, since the screen reads them during setup.
        prefs().edit().putString("Name", "Asha Rao").putString("Email", "asha@example.com")
                .putString("Balance", "5000.00").putString("Balance2", "2000.00").putString("whatsapp", "919876500000")
                .putString("news", "Recharge offers all week").putString("color", "#D32F2F").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String started() {
        // Each call takes the next started activity off the queue; it throws if nothing was
        // started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private View header() {
        // The balance text, menu icon and chat icon all live in the action bar's custom view.
        return main.getSupportActionBar().getCustomView();
    }

    /**
     * Static so other tests can switch tabs on their own MainActivity.
     */
    static void select(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
    }

    private android.app.Fragment tab(int item) {
        select(main, item);
        // Runs the pending fragment swap so rootLayout holds the new tab.
        main.getFragmentManager().executePendingTransactions();
        return main.getFragmentManager().findFragmentById(R.id.rootLayout);
    }

    // Robolectric draws no frames: step the drawer's animation by hand
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms give the drawer one second of animation time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each computeScroll call moves the drawer one step on toward its target.
            drawer.computeScroll();
        }
    }

    @Test
    public void headerShowsTheAccountAndTheDrawerOpensAndCloses() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Asha Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("asha@example.com", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvSubtitle)).getText().toString());
        // Shows "MAIN: ₹ " plus Balance and, on a second line, "DMR: ₹ " plus Balance2.
        assertEquals("MAIN: \u20B9 5000.00\nDMR: \u20B9 2000.00", ((TextView) header().findViewById(R.id.tvBalance)).getText().toString());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        header().findViewById(R.id.img).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes the drawer instead of finishing the activity.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void bottomTabsSwapHomeDashboardAndNotifications() {
        // The home tab is shown before any tab is selected.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeFragment);
        assertTrue(tab(R.id.navigation_dashboard) instanceof HomeFragment2);
        assertTrue(tab(R.id.navigation_notifications) instanceof NotificationsFragment);
        assertTrue(tab(R.id.navigation_home) instanceof HomeFragment);
    }

    @Test
    public void drawerItemsAndTheHeaderLinkOpenTheirScreens() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_profile, R.id.nav_changepwd, R.id.nav_changepin, R.id.nav_notifications, R.id.nav_contact, R.id.nav_about};
        Class<?>[] screens = {EditProfile.class, ChangePwd.class, ChangePin.class, Notification.class, ContactUs.class, AboutUs.class};
        for (int i = 0; i < items.length; i++) {
            // Calls the drawer handler directly with each menu item and checks the one screen it
            // starts.
            main.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), started());
        }
        nav.getHeaderView(0).findViewById(R.id.editprofilelink).performClick();
        assertEquals(EditProfile.class.getName(), started());
    }

    @Test
    public void logoutClearsTheAccountAndAnnouncementsOnlyOnceConfirmed() {
        // Stores one announcement so the test can see whether logout clears it.
        new LocalDbHelper(main).insertRecord("1", "Offer", "Cashback");
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and leaves the account, the stored announcement and the
        // activity as they were.
        dialog.findViewById(R.id.bttnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertEquals("9876543210", prefs().getString("Username", null));
        assertTrue(new LocalDbHelper(main).getAllIds().moveToFirst());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        // Confirming removes every preference and all announcements, then opens Login and finishes
        // this screen.
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(new LocalDbHelper(main).getAllIds().moveToFirst());
        assertEquals(Login.class.getName(), started());
        assertTrue(main.isFinishing());
    }

    @Test
    public void whatsappOpensAChatWithTheNumberFromTheLoginAnswer() {
        header().findViewById(R.id.imgWhatsapp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The number saved under "whatsapp" goes into the link with a leading +.
        assertEquals("http://api.whatsapp.com/send?phone=+919876500000", intent.getDataString());
    }

    @Test
    public void dashboardShowsTheNewsAndEachTileStartsItsService() {
        View view = tab(R.id.navigation_dashboard).getView();
        TextView news = view.findViewById(R.id.tvNews);
        assertEquals("Recharge offers all week", news.getText().toString());
        // The news text takes its colour from the "color" preference.
        assertEquals(Color.parseColor("#D32F2F"), news.getCurrentTextColor());
        GridView grid = view.findViewById(R.id.grid_view_image_text);
        assertEquals(14, grid.getAdapter().getCount());
        String[] types = {"Add Money", "Mobile", "DTH", "Postpaid", "Data Card", "DTH Connection", "Electricity", "Landline",
                "Gas", "Insurance", null, null, "JIO Phone Booking", "Insurance"};
        for (int i = 0; i < types.length; i++) {
            // Clicks tile i with no view, passing i as both position and id.
            grid.performItemClick(null, i, i);
            if (types[i] == null) {
                assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
                continue;
            }
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Tile 0 opens Addmoney, 12 JioPhoneBooking, 13 SendMoney and every other tile
            // SelectOperator, each with its type as extra.
            Class<?> screen = i == 0 ? Addmoney.class : i == 12 ? JioPhoneBooking.class : i == 13 ? SendMoney.class : SelectOperator.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("rechargetype"));
        }
    }

    @Test
    public void refusedUpdateSaysSo() {
        // A null result intent is accepted as well.
        main.onActivityResult(530, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("Update flow failed!", ShadowToast.getTextOfLatestToast());
    }
}
