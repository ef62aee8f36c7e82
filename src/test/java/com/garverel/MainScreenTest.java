/*
 * Tests the main screen. Each tab button swaps the fragment held in main_fragment. The
 * mainorder_num badge is visible while the user has an unpaid order. An update dialog appears when
 * the server reports a newer version. unpaidOrder writes an order straight into the server's
 * state, and tab clicks a button and waits for the expected fragment. Each write to server state
 * in this class is made while holding the server's lock.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.fragment.GarveRelFragment;
import com.garverel.fragment.HomeFragment;
import com.garverel.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** The main screen: tabs, unpaid-order badge, version check. */
public class MainScreenTest extends AppTest {

    /** Adds an unpaid deposit order of the demo account for car 1 to the server's state. */
    State.Order unpaidOrder() {
        // paid 0.3 is below full 10, so the order counts as unpaid.
        State.Order o = new State.Order();
        o.orderId = 1;
        o.userId = server.user(PHONE).userId;
        o.goodId = 1;
        o.buyCount = 10;
        o.full = 10;
        o.deposit = o.paid = 0.3;
        synchronized (server) {
            server.state.orders.add(o);
        }
        return o;
    }

    static void tab(MainActivity main, int id, Class<? extends Fragment> shown) throws Exception {
        click(main, id);
        waitFor(() -> shown.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment)));
    }

    static int badge(MainActivity main) {
        return main.findViewById(R.id.mainorder_num).getVisibility();
    }

    @Test
    public void tabsBadgeAndUpdateDialog() throws Exception {
        State.Order order = unpaidOrder();
        MainActivity main = login(PHONE, PASSWORD);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeFragment);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title comes from the server's version data.
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        waitFor(() -> badge(main) == View.VISIBLE);

        synchronized (server) {
            // Paying in full clears the order; the badge is read again only when another tab is
            // opened.
            order.paid = order.full;
        }
        tab(main, R.id.garverel_btn, GarveRelFragment.class);
        tab(main, R.id.my_btn, MeFragment.class);
        waitFor(() -> badge(main) == View.GONE);
        tab(main, R.id.home_btn, HomeFragment.class);
    }

    @Test
    public void equalVersionShowsNoDialog() throws Exception {
        synchronized (server) {
            // With versionCode 1 on the server, no update dialog appears.
            server.state.version.addProperty("versionCode", 1);
        }
        MainActivity main = login(PHONE, PASSWORD);
        // The ordernum key appears once the order answer has been stored, so the badge state is
        // settled before it is checked.
        waitFor(() -> main.getSharedPreferences("myshare", Context.MODE_PRIVATE).contains("ordernum"));
        assertEquals(View.GONE, badge(main));
        // A later answer than the version's: a new unpaid order shows on the badge when the me tab opens.
        unpaidOrder();
        tab(main, R.id.my_btn, MeFragment.class);
        waitFor(() -> badge(main) == View.VISIBLE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
