/*
 * Checks search by period number from the home tab's search entry. openSearch() logs in and taps
 * that entry. The first test searches for period 8 and checks the single result row, its
 * over_garverel view and the car id handed to the detail screen. The second test checks the toasts
 * shown for an empty entry and for a non-numeric one, and that no list adapter is ever set.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.garverel.activity.GarverelInfoActivity;
import com.garverel.activity.SeachActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search by period, from the home tab's search entry. */
public class SearchTest extends AppTest {
    private SeachActivity openSearch() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        waitFor(() -> main.findViewById(R.id.seach_home) != null);
        click(main, R.id.seach_home);
        return next(main, SeachActivity.class);
    }

    @Test
    public void findsThePeriodsCar() throws Exception {
        SeachActivity search = openSearch();
        type(search, R.id.seach_seach, "8");
        click(search, R.id.seach_sure);
        ListView list = (ListView) search.findViewById(R.id.seach_listview);
        // The adapter is set only once results arrive, so both conditions are polled.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // CarListTest.row reads a text view from a laid-out row.
        assertEquals("第8期 【北京】 奔驰E300L 2017款", CarListTest.row(list, 0, R.id.car_info));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.over_garverel).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping the result opens the detail screen for car 18, the car of period 8.
        assertEquals(18, next(search, GarverelInfoActivity.class).getIntent().getIntExtra("carId", 0));
    }

    @Test
    public void refusesAnEmptyOrNonNumberPeriod() throws Exception {
        SeachActivity search = openSearch();
        click(search, R.id.seach_sure);
        assertEquals("请输入期数", ShadowToast.getTextOfLatestToast());
        // Text with a non-digit is refused, even when it starts with a number.
        type(search, R.id.seach_seach, "8期");
        click(search, R.id.seach_sure);
        assertEquals("请输入正确期数", ShadowToast.getTextOfLatestToast());
        // Neither refused search set a list adapter.
        assertNull(((ListView) search.findViewById(R.id.seach_listview)).getAdapter());
    }
}
