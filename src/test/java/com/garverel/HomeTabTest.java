/*
 * Tests the home tab through its three lists (latest, tomorrow and past), the carousel dots, pull
 * to refresh and the city popup. Choosing a city filters all three lists, and the choice is kept
 * when the tab is built anew. Other tests open the service pages, the full upcoming and past
 * lists, search and the dialer. One checks a failed first load followed by a pulled page. Another
 * shrinks the ads and picks from a city grid longer than it shows. Row and popup access goes
 * through CarListTest's helpers, dot state through lit and text search through shows.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.activity.FuwuActivity;
import com.garverel.activity.GarverelInfoActivity;
import com.garverel.activity.OldGarverelActivity;
import com.garverel.activity.SeachActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.time.Duration;

import org.junit.Test;

import server.State;

/** The home tab, which shows 全国 until a city is chosen. */
public class HomeTabTest extends AppTest {
    @Test
    public void showsTheListsRefreshesAndKeepsTheChosenCity() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        waitFor(() -> main.findViewById(R.id.home_list3) != null);
        ListView latest = main.findViewById(R.id.home_list), tomorrow = main.findViewById(R.id.home_list2), past = main.findViewById(R.id.home_list3);
        // Child counts are the rows drawn: with the server's default data the lists show 5, 2 and
        // 3 cars.
        waitFor(() -> latest.getChildCount() == 5 && tomorrow.getChildCount() == 2 && past.getChildCount() == 3);
        // The first latest row's car text, price and progress, joined with spaces.
        assertEquals("第11期 【北京】 宝马5系 530Li 20.... 合车价:100.0万 20%", CarListTest.row(latest, 0, R.id.car_info) + " "
                + CarListTest.row(latest, 0, R.id.now_price) + " " + CarListTest.row(latest, 0, R.id.progress_text));
        // cars 13 and 14 start 24 and 26 hours after the server started
        assertEquals("距开始：23小时 距开始：25小时", CarListTest.row(tomorrow, 0, R.id.now_price) + " " + CarListTest.row(tomorrow, 1, R.id.now_price));
        assertEquals("第8期 【北京】 奔驰E300L 2017款", CarListTest.row(past, 0, R.id.car_info));
        // The past list's rows carry the "over" marker.
        assertEquals(View.VISIBLE, past.getChildAt(0).findViewById(R.id.over_garverel).getVisibility());

        // the carousel's three dots: the first lit, then the next one after its 3 s
        ViewGroup dots = main.findViewById(R.id.ll_focus_indicator_container);
        // After login the first of three dots is lit.
        assertEquals("1 0 0", lit(dots));
        // One 3 s carousel interval moves the light to the second dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0 1 0", lit(dots));

        // Changed on the server before the refresh, so the refreshed first row must show 50%.
        server.state.car(1).nowPercent = 50; // someone joined meanwhile
        PullToRefreshScrollView scroll = main.findViewById(R.id.home_scrollview);
        // A positive drag pulls the scroll view down, which starts a refresh.
        drag(scroll, 300);
        assertTrue(scroll.isRefreshing());
        assertEquals(View.GONE, main.findViewById(R.id.home_head1).getVisibility()); // hidden while pulled open
        // Waits until the refresh has ended and the new progress has been drawn.
        waitFor(() -> !scroll.isRefreshing() && CarListTest.row(latest, 0, R.id.progress_text).equals("50%"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_head1).getVisibility());

        click(main, R.id.weizhi_home);
        waitFor(() -> CarListTest.popup() != null && CarListTest.popup().isShowing());
        GridView cities = CarListTest.popup().getContentView().findViewById(R.id.city_gridview);
        // Picks the second city in the grid; the choice takes effect only when the confirm button
        // is clicked.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        CarListTest.popup().getContentView().findViewById(R.id.sure_city).performClick();
        // The filtered data gives 2, 1 and 1 rows.
        waitFor(() -> latest.getChildCount() == 2 && tomorrow.getChildCount() == 1 && past.getChildCount() == 1);
        assertEquals("上海", text(main, R.id.weizhi_home));
        assertEquals("第23期 【上海】 宝马X3 xDrive28.... 第28期 【上海】 路虎揽胜极光 2019款 第9期 【上海】 丰田汉兰达 2.0T 201....",
                CarListTest.row(latest, 0, R.id.car_info) + " " + CarListTest.row(tomorrow, 0, R.id.car_info) + " " + CarListTest.row(past, 0, R.id.car_info));

        // the tab made anew (via the car list tab) still shows 上海
        click(main, R.id.garverel_btn);
        // The car list tab's view replaces the home tab's, so the home tab is built again when its
        // button is clicked.
        waitFor(() -> main.findViewById(R.id.garverel_listview) != null);
        click(main, R.id.home_btn);
        // Two latest rows mean the new tab loaded with the chosen city, not with 全国.
        waitFor(() -> main.findViewById(R.id.home_list) != null && ((ListView) main.findViewById(R.id.home_list)).getChildCount() == 2);
        assertEquals("上海", text(main, R.id.weizhi_home));
    }

    @Test
    public void opensItsPagesListsSearchAndDialer() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        waitFor(() -> main.findViewById(R.id.home_fuwu) != null);
        click(main, R.id.home_fuwu);
        // FuwuActivity shows a different string resource for each button, and shows finds it
        // anywhere in the window.
        assertTrue(shows(next(main, FuwuActivity.class), main.getString(R.string.fuwu_text)));
        click(main, R.id.home_baoxian);
        assertTrue(shows(next(main, FuwuActivity.class), main.getString(R.string.guize_text)));

        click(main, R.id.tomor_all);
        OldGarverelActivity all = next(main, OldGarverelActivity.class);
        ListView list = (ListView) ((ViewGroup) all.findViewById(R.id.old_listview)).getChildAt(1);
        waitFor(() -> list.getCount() == 3); // the header row and cars 13, 14
        assertEquals("明日剧透 第27期 【北京】 保时捷Macan 2.0T....", text(all, R.id.old_head) + " " + CarListTest.row(list, 1, R.id.car_info));

        click(main, R.id.old_all);
        OldGarverelActivity old = next(main, OldGarverelActivity.class);
        ListView oldList = (ListView) ((ViewGroup) old.findViewById(R.id.old_listview)).getChildAt(1);
        waitFor(() -> oldList.getCount() == 4); // the header row and cars 18, 19, 20
        assertEquals("往期回顾", text(old, R.id.old_head));
        // Pulling up asks for page 2 of the past list.
        CarListTest.pullUp((PullToRefreshListView) old.findViewById(R.id.old_listview));
        waitForToast("暂无更多消息"); // page 2 is empty
        // The empty page adds no rows.
        assertEquals(4, oldList.getCount());
        CarListTest.scrollToEnd(oldList, 1);
        oldList.performItemClick(oldList.getChildAt(1), 1, 1);
        assertEquals(18, next(old, GarverelInfoActivity.class).getIntent().getIntExtra("carId", 0));

        click(main, R.id.seach_home);
        next(main, SeachActivity.class);
        click(main, R.id.phone_img);
        // The phone button starts a dial intent, read from the shadow without launching anything.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void showsAPulledPageAfterAFailedFirstLoad() throws Exception {
        for (State.Car c : server.state.cars) if (c.state == 0) c.state = 2; // no car to come: the reply lacks its list
        // Opened directly with state extra 1; because no car has state 0, the first load fails.
        OldGarverelActivity tomorrow = open(OldGarverelActivity.class, new Intent().putExtra("state", 1));
        waitForToast("数据获取失败");
        for (State.Car c : server.state.cars) c.state = 0; // 20 cars to come: page 2 holds ten
        PullToRefreshListView pull = (PullToRefreshListView) tomorrow.findViewById(R.id.old_listview);
        ListView list = (ListView) pull.getChildAt(1);
        drag(pull, -300);
        // Pulling up then shows page 2: the header row plus cars 11 to 20 gives 11.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 11); // header row + cars 11-20
    }

    @Test
    public void refreshesToFewerAdsAndPicksFromManyCities() throws Exception {
        // Adds cities through CarListTest's helper, so the city grid has more entries than it
        // draws at once.
        CarListTest.addCities(server.state);
        MainActivity main = login(PHONE, PASSWORD);
        waitFor(() -> main.findViewById(R.id.home_list3) != null);
        ListView latest = main.findViewById(R.id.home_list), tomorrow = main.findViewById(R.id.home_list2), past = main.findViewById(R.id.home_list3);
        ViewGroup dots = main.findViewById(R.id.ll_focus_indicator_container);
        waitFor(() -> dots.getChildCount() == 3 && past.getChildCount() == 3);
        // Two 3 s intervals move the light from the first dot to the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("0 0 1", lit(dots));
        // Index 2 is removed before index 1 so the second removal is not shifted, which leaves one
        // ad.
        server.state.ads.remove(2);
        server.state.ads.remove(1);
        PullToRefreshScrollView scroll = main.findViewById(R.id.home_scrollview);
        drag(scroll, 300);
        // The refresh rebuilds the dots to match the single ad.
        waitFor(() -> !scroll.isRefreshing() && dots.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With one ad, the next interval wraps round to the same dot, which stays lit.
        assertEquals("1", lit(dots));

        click(main, R.id.weizhi_home);
        waitFor(() -> CarListTest.popup() != null && CarListTest.popup().isShowing());
        GridView cities = CarListTest.popup().getContentView().findViewById(R.id.city_gridview);
        // Fewer children than items shows that the grid does not draw every city at once.
        assertTrue(cities.getChildCount() < cities.getCount());
        cities.performItemClick(cities.getChildAt(3), 3, 3);
        CarListTest.popup().getContentView().findViewById(R.id.sure_city).performClick();
        // No car is in the chosen city, so all three lists end up empty.
        waitFor(() -> latest.getChildCount() == 0 && tomorrow.getChildCount() == 0 && past.getChildCount() == 0);
        assertEquals("城0", text(main, R.id.weizhi_home));
    }

    /** 1 for each lit dot, 0 for each other. */
    private static String lit(ViewGroup dots) {
        // Compares the resource each dot's drawable was made from with the focus dot image.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            s.append(i > 0 ? " " : "").append(res == R.mipmap.dot_focus ? 1 : 0);
        }
        return s.toString();
    }

    /**
     * Searches the whole window, starting at the decor view.
     */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth first: returns true at the first TextView whose text equals the target exactly, and
     * false if the tree has none.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
