/*
 * Checks the three order tabs of the me tab's orders screen, paying off a deposit order, and the
 * contract page. Orders are made through direct HTTP posts as the same user before the app logs
 * in, so the app finds them on its first fetch. The test reads the order it has just made as
 * orders.get(0) and changes car state on the server object to move an order between tabs. post()
 * wraps its fields in a JSON object with the user number and asserts a status of 1. http() sends a
 * POST when given a body and a GET when the body is null. list() finds a tab's inner ListView, and
 * row() builds a row through the adapter so that off-screen positions can be read.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.activity.GarverelStateActivity;
import com.garverel.activity.HetongActivity;
import com.garverel.activity.PayActivity;
import com.garverel.activity.PayFinishActivity;
import com.garverel.activity.PayPwdActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.util.MyAppApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import server.GarverelServer;
import server.State;

/** My orders, in progress / awaiting payment / done; pay the rest of a deposit order; the contract. */
public class MyOrdersTest extends AppTest {

    @Test
    public void listsOrdersPaysTheRestAndShowsTheContract() throws Exception {
        // another session of the same user: the payment password, 11 paid orders on open cars,
        // one on car 15, which then ends (done), and a deposit order of exactly 50 万 on car 1
        post("wallet/setUserPaypwd", "\"payPwd\":\"E10ADC3949BA59ABBE56E057F20F883E\"");
        // Eleven paid orders on cars 2 to 12: one more than a page of 10.
        for (int car = 2; car <= 12; car++) order(car, 1, 5);
        order(15, 1, 10);
        // Ending car 15 moves its order to the done tab, leaving 11 orders in progress.
        server.state.car(15).state = 2;
        // Read before the next order is made, while the car-15 order is still at index 0.
        int done = server.state.orders.get(0).orderId;
        order(1, 0, 50);
        State.Order deposit = server.state.orders.get(0);
        // A deposit order of 50 is charged 0.5 up front, and the rest is paid below.
        assertEquals(0.5, deposit.paid, 1e-9);
        // Taken after every order is made, so the later check measures only the payment of the
        // rest.
        double balance = server.user(PHONE).balance;

        MainActivity main = login(PHONE, PASSWORD);
        GarverelStateActivity orders = ordersInProgress(main);
        ListView ing = list(orders, R.id.ing_listview);
        // The header plus a first page of 10 of the 11 orders in progress.
        waitFor(() -> ing.getCount() == 1 + 10);
        ing.setSelection(10);
        waitFor(() -> ing.getLastVisiblePosition() == 10);
        // A negative distance drags up, which asks for the next page.
        drag(orders.findViewById(R.id.ing_listview), -400);
        waitFor(() -> ing.getCount() == 1 + 11);

        click(orders, R.id.over_btn);
        ListView over = list(orders, R.id.voer_listview);
        waitFor(() -> over.getCount() == 1 + 1);
        // Position 1 is the first data row, after the header at 0.
        click(row(over, 1), R.id.look_hetong);
        HetongActivity hetong = next(orders, HetongActivity.class);
        String url = shadowOf((WebView) hetong.findViewById(R.id.hetong_webview)).getLastLoadedUrl();
        assertEquals(MyAppApiConfig.HOST_URL + "article/selectOrderContract?orderId=" + done, url);
        // A null body makes this a GET, fetching the page the web view loaded.
        String page = http(url, null);
        assertTrue(page, page.contains("订单号 " + done) && page.contains("份额：10%"));

        click(orders, R.id.waitpay_btn);
        ListView waitpay = list(orders, R.id.waitpay_listview);
        waitFor(() -> waitpay.getCount() == 1 + 1);
        click(row(waitpay, 1), R.id.ing_gotopay);
        PayActivity pay = next(orders, PayActivity.class);
        // the rest of 50 万 less the deposit charged (0.5, as WantGarverelActivity's bands give it)
        assertEquals(49.5f, pay.getIntent().getFloatExtra("moneny", 0), 1e-4);
        click(pay, R.id.garverel_sure);
        PayPwdActivity pwd = next(pay, PayPwdActivity.class);
        ((TextView) ((ViewGroup) pwd.findViewById(R.id.pwd_pay)).getChildAt(0)).setText("123456");
        PayFinishActivity finish = next(pwd, PayFinishActivity.class);
        // The order's paid amount becomes the full 50.
        assertEquals(50, deposit.paid, 1e-9);
        assertEquals(balance - 49.5, server.user(PHONE).balance, 1e-6);

        click(finish, R.id.goback);
        GarverelStateActivity after = ordersInProgress(next(finish, MainActivity.class));
        ListView now = list(after, R.id.ing_listview);
        // With the deposit order paid there are 12 orders in progress, so the first page shows 10.
        waitFor(() -> now.getCount() == 1 + 10);
        // The order just paid on car 1 comes first, and its heading ends with that car's name.
        assertTrue(((TextView) row(now, 1).findViewById(R.id.ing_head)).getText().toString().endsWith("宝马5系 530Li 2018款"));
    }

    @Test
    public void countsDownToAnEndInTheNoonHour() throws Exception {
        post("wallet/setUserPaypwd", "\"payPwd\":\"E10ADC3949BA59ABBE56E057F20F883E\"");
        order(2, 1, 5);
        // Tomorrow at 12:30 tests that a noon-hour end time is read on the 24-hour clock rather
        // than as 00:30.
        Calendar end = Calendar.getInstance(); // tomorrow at 12:30, as the server's 24-hour clock writes it
        end.add(Calendar.DATE, 1);
        end.set(Calendar.HOUR_OF_DAY, 12);
        end.set(Calendar.MINUTE, 30);
        end.set(Calendar.SECOND, 0);
        // The suffix matches the server's own time format, with its trailing ".0".
        server.state.car(2).endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()) + ".0";

        MainActivity main = login(PHONE, PASSWORD);
        ListView ing = list(ordersInProgress(main), R.id.ing_listview);
        waitFor(() -> ing.getCount() == 1 + 1);
        TextView left = row(ing, 1).findViewById(R.id.over_tv);
        waitFor(() -> left.getText().toString().startsWith("剩余时间："));
        // Whole hours left, truncated. Time passes between this line and the screen's own
        // computation, so the check also accepts one more.
        long hours = (end.getTimeInMillis() - System.currentTimeMillis()) / 3600000;
        // Index 5 skips the five-character "剩余时间：" prefix, and the hours run up to the first ASCII
        // colon.
        String shown = left.getText().toString().substring(5, left.getText().toString().indexOf(':'));
        assertTrue(left.getText().toString(), shown.equals("" + hours) || shown.equals("" + (hours + 1)));
    }

    @Test
    public void pullsUpAfterAFailedFirstPageAndEmptiesWhenAllArePaid() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> main.findViewById(R.id.ing_layout) != null);
        // The server stops after login but before the orders screen opens, so that screen's first
        // fetch fails.
        server.stop(); // the first page fails
        click(main, R.id.ing_layout);
        GarverelStateActivity orders = next(main, GarverelStateActivity.class);
        waitForToast("数据获取失败");
        // The field is reassigned, so server.state and later calls reach the new instance.
        server = GarverelServer.start();
        post("wallet/setUserPaypwd", "\"payPwd\":\"E10ADC3949BA59ABBE56E057F20F883E\"");
        // Eleven paid orders and one deposit order on car 12. The deposit order is the newest, at
        // orders.get(0) when it is paid below.
        for (int car = 1; car <= 11; car++) order(car, 1, 5);
        order(12, 0, 10);
        ListView ing = list(orders, R.id.ing_listview);
        drag(orders.findViewById(R.id.ing_listview), -400);
        // After the failed first load the pull-up asks for page 2, which holds only the eleventh
        // paid order.
        waitFor(() -> ing.getCount() == 1 + 1); // page 2

        click(orders, R.id.waitpay_btn);
        ListView waitpay = list(orders, R.id.waitpay_listview);
        waitFor(() -> waitpay.getCount() == 1 + 1);
        // Paying the deposit order through the server empties the awaiting-payment tab.
        post("order/payOrderBalance", "\"orderId\":" + server.state.orders.get(0).orderId + ",\"payStyle\":3,\"payPwd\":\"E10ADC3949BA59ABBE56E057F20F883E\"");
        drag(orders.findViewById(R.id.waitpay_listview), 400);
        // Pulling down reloads, leaving just the header.
        waitFor(() -> waitpay.getCount() == 1);

        click(orders, R.id.ing_btn); // the tab made anew after its pull-up
        ListView again = list(orders, R.id.ing_listview);
        // The in-progress tab reloads from page 1: 12 orders now, shown as 10.
        waitFor(() -> again.getCount() == 1 + 10);
    }

    private GarverelStateActivity ordersInProgress(MainActivity main) throws Exception {
        click(main, R.id.my_btn);
        waitFor(() -> main.findViewById(R.id.ing_layout) != null);
        click(main, R.id.ing_layout);
        return next(main, GarverelStateActivity.class);
    }

    private static ListView list(Activity activity, int id) throws Exception {
        waitFor(() -> activity.findViewById(id) != null);
        return (ListView) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
    }

    private static View row(ListView list, int position) {
        // getView builds a new view with no recycled one, so a position can be read whether or not
        // it is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(View row, int id) {
        // performClick returns true only when a click listener handled the click.
        assertTrue(row.findViewById(id).performClick());
    }

    private void order(int goodId, int type, int buyCount) throws Exception {
        post("order/createOrder", "\"goodId\":" + goodId + ",\"type\":" + type + ",\"buyCount\":" + buyCount
                + ",\"payStyle\":3,\"payPwd\":\"E10ADC3949BA59ABBE56E057F20F883E\"");
    }

    private static void post(String path, String fields) throws Exception {
        // fields is a list of JSON members without braces, so it is joined after the user number
        // inside one object.
        String answer = http(MyAppApiConfig.HOST_URL + path, "{\"userNumber\":\"" + PHONE + "\"," + fields + "}");
        assertTrue(answer, answer.contains("\"status\":1"));
    }

    private static String http(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // The response is read one byte at a time until the end of the stream, then decoded as
            // UTF-8.
            for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
