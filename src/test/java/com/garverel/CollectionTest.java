/*
 * Tests the followed-cars list by filling the demo user's follows on the server directly and then
 * reading the list through its pull-to-refresh container. Each page holds ten cars behind a header
 * row, so twelve follows give 11 rows, and 13 once page 2 is pulled in. The tests also cover
 * unfollowing a car and opening a car. They check that a pull after an empty first load still
 * shows the next page. Last, a row view reused from a counting-down car must show the new car's
 * price.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.activity.CollectionActivity;
import com.garverel.activity.GarverelInfoActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** The followed cars: pages from the server, unfollow, open a car. */
public class CollectionTest extends AppTest {
    @Test
    public void pagesUnfollowsAndOpensACar() throws Exception {
        List<Integer> follows = server.user(PHONE).follows;
        // Twelve cars: ten fill page 1 and two are left for page 2.
        for (int goodId = 1; goodId <= 12; goodId++) follows.add(goodId);
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> text(main, R.id.guanzhu_num).equals("12个"));
        click(main, R.id.guanzhu_layout);
        CollectionActivity collection = next(main, CollectionActivity.class);
        ViewGroup pull = (ViewGroup) collection.findViewById(R.id.shoucang_listview);
        // The ListView is child 1 of the pull-to-refresh container.
        ListView list = (ListView) pull.getChildAt(1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // header row + page 1

        // The pull-up works only once the last row is in view, so the list scrolls there first and
        // waits for it.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        drag(pull, -400);
        // The 11 rows of page 1 plus the 2 cars of page 2 give 13.
        waitFor(() -> list.getAdapter().getCount() == 13);

        // Position 1 is the first car after the header, so child 0 becomes car 1's row, the one
        // whose follow button is clicked.
        list.setSelection(1);
        waitFor(() -> list.getFirstVisiblePosition() == 1);
        list.getChildAt(0).findViewById(R.id.garverel_guanzhu).performClick();
        waitForToast("已取消关注");
        // Unfollowing changes the server's follows list itself, not just the rows on screen.
        assertFalse(follows.contains(1));
        // With car 1 gone, 13 rows drop to 12.
        waitFor(() -> list.getAdapter().getCount() == 12);

        // After the removal, position 1 holds car 2, which is why car 2's description is expected.
        list.performItemClick(list.getChildAt(0), 1, 1);
        GarverelInfoActivity info = next(collection, GarverelInfoActivity.class);
        waitFor(() -> text(info, R.id.hecheinfo_miaoshu).equals(server.state.car(2).description));
    }

    @Test
    public void showsAPulledPageAfterAnEmptyFirstLoad() throws Exception {
        List<Integer> follows = server.user(PHONE).follows;
        follows.clear();
        login(PHONE, PASSWORD);
        CollectionActivity collection = open(CollectionActivity.class, new Intent());
        waitForToast("暂无更多消息");
        // Filled after the empty first load: eleven follows put only car 11 on page 2.
        for (int goodId = 1; goodId <= 11; goodId++) follows.add(goodId); // page 2 holds car 11
        ViewGroup pull = (ViewGroup) collection.findViewById(R.id.shoucang_listview);
        ListView list = (ListView) pull.getChildAt(1);
        drag(pull, -400);
        // Two rows show that the pull asked for page 2 even though page 1 never loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // header row + car 11
    }

    @Test
    public void aRowRecycledFromACountdownShowsItsNewCarsPrice() throws Exception {
        List<Integer> follows = server.user(PHONE).follows;
        follows.add(13); // upcoming: its row counts down to the start
        follows.add(1); // open
        follows.add(18); // ended
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> main.findViewById(R.id.guanzhu_layout) != null);
        click(main, R.id.guanzhu_layout);
        CollectionActivity collection = next(main, CollectionActivity.class);
        ListView list = (ListView) ((ViewGroup) collection.findViewById(R.id.shoucang_listview)).getChildAt(1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        ListAdapter adapter = list.getAdapter();
        // Rows 2 and 3 are drawn into the view first built for row 1, the countdown car. The loop
        // then waits 2 s so any countdown left on that view would tick, and compares the price
        // with a freshly built row.
        for (int position = 2; position <= 3; position++) {
            View row = adapter.getView(position, adapter.getView(1, null, list), list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(price(adapter.getView(position, null, list)), price(row));
        }
    }

    /**
     * Reads the price text of a row view.
     */
    private static String price(View row) {
        return ((TextView) row.findViewById(R.id.now_price)).getText().toString();
    }
}
