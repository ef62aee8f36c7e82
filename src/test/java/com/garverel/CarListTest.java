/*
 * Drives the car list tab: the first page, loading more with a pull-up, refreshing with a
 * pull-down, filtering by city from a popup grid, and opening a row. The second test starts from a
 * failed first load. It checks that cancelling the city popup leaves the filter unchanged and that
 * a city with no open cars empties the list. The static helpers read row text, scroll by touch and
 * pull a PullToRefreshListView.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garverel.activity.GarverelInfoActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GarverelServer;
import server.State;

/** The car list tab, ten open cars a page. */
public class CarListTest extends AppTest {
    @Test
    public void pagesPullsPicksACityAndOpensACar() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.garverel_btn);
        waitFor(() -> main.findViewById(R.id.garverel_listview) != null);
        PullToRefreshListView pull = main.findViewById(R.id.garverel_listview);
        // The test takes the child at index 1 of the PullToRefreshListView as the list that holds
        // the rows.
        ListView list = (ListView) pull.getChildAt(1);
        // no city chosen: 全国, whose open cars are 1–12, 15, 16, 17 (the header row comes first)
        waitFor(() -> list.getAdapter() != null);
        assertEquals("全国", text(main, R.id.weizhi_garverel));
        // The count is one header row plus the first page of ten cars.
        assertEquals(11, list.getCount());
        assertEquals("第11期 【北京】 宝马5系 530Li 20....", row(list, 1, R.id.car_info));

        pullUp(pull);
        // After page 2 the count covers the header and all 15 open cars, so the second page held
        // five.
        waitFor(() -> list.getCount() == 16);
        scrollToEnd(list, -1);
        assertEquals("第25期 【广州】 特斯拉Model 3 20....", row(list, 15, R.id.car_info));

        scrollToEnd(list, 1);
        drag(pull, 300);
        // A pull-down from the top reloads only page one, which brings the count back to 11.
        waitFor(() -> list.getCount() == 11 && !pull.isRefreshing());

        click(main, R.id.weizhi_garverel);
        waitFor(() -> popup() != null && popup().isShowing());
        GridView cities = popup().getContentView().findViewById(R.id.city_gridview);
        assertEquals("北京 上海 广州", row(cities, 0, R.id.city_name) + " " + row(cities, 1, R.id.city_name) + " " + row(cities, 2, R.id.city_name));
        // Picking position 1, the second city, only marks it. The list changes after the confirm
        // button is pressed.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        popup().getContentView().findViewById(R.id.sure_city).performClick();
        // The count is the header plus the two open cars in that city.
        waitFor(() -> list.getCount() == 3);
        assertEquals("上海", text(main, R.id.weizhi_garverel));
        assertEquals("第24期 【上海】 奥迪Q5L 40TFSI .... 合车价:33.8万", row(list, 2, R.id.car_info) + " " + row(list, 2, R.id.now_price));

        list.performItemClick(list.getChildAt(2), 2, 2);
        // Row 2 of the filtered list is car 16, which is passed to the detail screen as carId.
        assertEquals(16, next(main, GarverelInfoActivity.class).getIntent().getIntExtra("carId", 0));
    }

    @Test
    public void pullsUpAfterAFailedFirstPageAndKeepsTheShownCityTillConfirmed() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // Stopping the server makes the request for the first page fail, so no cars are loaded.
        server.stop(); // the first page fails
        click(main, R.id.garverel_btn);
        waitFor(() -> ShadowToast.showedToast("数据获取失败"));
        PullToRefreshListView first = main.findViewById(R.id.garverel_listview);
        ListView firstList = (ListView) first.getChildAt(1);
        // The new server is stored in the field, so stopServer stops it after the test.
        server = GarverelServer.start();
        pullUp(first);
        // Even after the failed load, the pull-up asks for page 2, which holds five cars.
        waitFor(() -> firstList.getCount() == 1 + 5); // page 2 of 全国
        click(main, R.id.home_btn); // the tab made anew after its pull-up
        waitFor(() -> main.findViewById(R.id.garverel_listview) == null);
        click(main, R.id.garverel_btn);
        // Switching tabs away and back builds a new list view, which is checked by comparing it
        // with the first one.
        waitFor(() -> main.findViewById(R.id.garverel_listview) != null && main.findViewById(R.id.garverel_listview) != first);
        PullToRefreshListView pull = main.findViewById(R.id.garverel_listview);
        ListView list = (ListView) pull.getChildAt(1);
        waitFor(() -> list.getCount() == 11);
        addCities(server.state);

        click(main, R.id.weizhi_garverel);
        waitFor(() -> popup() != null && popup().isShowing());
        GridView cities = popup().getContentView().findViewById(R.id.city_gridview);
        // Fewer grid children than items means the 43 cities do not all fit on screen at once.
        assertTrue(cities.getChildCount() < cities.getCount());
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        // Cancel discards the pick, so the refresh below still loads the cars of every city.
        popup().getContentView().findViewById(R.id.cancel_city).performClick();
        scrollToEnd(list, 1);
        drag(pull, 300);
        waitFor(() -> list.getCount() == 11 && !pull.isRefreshing()); // still 全国
        assertEquals("全国", text(main, R.id.weizhi_garverel));

        click(main, R.id.weizhi_garverel);
        // The popup's grid is built again on each opening, so the wait compares it with the
        // earlier grid.
        waitFor(() -> popup().getContentView().findViewById(R.id.city_gridview) != cities && popup().isShowing());
        GridView more = popup().getContentView().findViewById(R.id.city_gridview);
        // Position 3 comes after the three original cities, which makes it the first added city.
        more.performItemClick(more.getChildAt(3), 3, 3);
        popup().getContentView().findViewById(R.id.sure_city).performClick();
        // Only the header remains, because the added cities have no cars on sale.
        waitFor(() -> list.getCount() == 1);
        assertEquals("城0", text(main, R.id.weizhi_garverel));
    }

    /** 40 more cities, more than the popup's grid shows at once, none with a car on sale or in a list. */
    static void addCities(State state) {
        for (int i = 0; i < 40; i++) {
            State.Car car = new State.Car();
            car.cityName = "城" + i;
            car.state = 3;
            state.cars.add(car);
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of a view in the row at an adapter position (the row must be on screen). */
    static String row(android.widget.AdapterView<?> list, int position, int id) {
        // Subtracting the first visible position turns an adapter position into a child index.
        // With position 5 first on screen, position 15 is child 10.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Touch-scrolls a list until its last row (direction -1) or its first row (1) is fully shown. */
    static void scrollToEnd(ListView list, int direction) {
        // With direction -1 the list is dragged upward while it can still scroll down, for at most
        // 20 drags of half its height. The looper is idled after each drag so the scroll settles.
        for (int i = 0; i < 20 && list.canScrollVertically(-direction); i++) {
            drag(list, direction * list.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Scrolls to the list's end, then pulls it up. */
    static void pullUp(PullToRefreshListView pull) {
        scrollToEnd((ListView) pull.getChildAt(1), -1);
        // With the list at its end, dragging the wrapper up by 300 px from its bottom starts
        // loading the next page.
        drag(pull, -300);
    }
}
