/*
 * Joins car 1 from its detail page and pays from the balance. Each tap on the plus button adds 5 %
 * of the car, and the payment is either the deposit or the full amount. The pay screen then asks
 * the user to set a payment password or to check it. After payment the tests read the server's
 * state directly: the user's balance and stored password hash, the new order's type, count and
 * amount, and the car's nowPercent. One test checks the pay screen with too little balance and a
 * bank card that has not been chosen.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.activity.GarverelInfoActivity;
import com.garverel.activity.PayActivity;
import com.garverel.activity.PayFinishActivity;
import com.garverel.activity.PayPwdActivity;
import com.garverel.activity.WantGarverelActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.fragment.GarveRelFragment;
import com.garverel.fragment.MeFragment;
import com.garverel.util.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Join a car from its detail page, paying from the balance with the payment password. */
public class JoinCarTest extends AppTest {

    @Test
    public void joinsWithADepositSettingThePaymentPassword() throws Exception {
        // The demo user starts with a balance of 100.0万.
        MainActivity main = loginWithBalance("100.0万元");
        WantGarverelActivity want = want(main, 10);
        // Ten taps are 50 % of 100, a full price of 50.0, shown beside a deposit of 0.5.
        assertEquals("¥ 0.5 万元", text(want, R.id.wantheche_dingjin));
        assertEquals("¥ 50.0 万元", text(want, R.id.wantheche_quankuan));
        click(want, R.id.garverel_sure);
        PayActivity pay = next(want, PayActivity.class);
        // The pay screen prints the balance with two decimals.
        assertEquals("100.00万元", text(pay, R.id.chosepay_yue));
        assertEquals(View.GONE, pay.findViewById(R.id.yuebuzu_text).getVisibility());
        click(pay, R.id.garverel_sure);
        PayPwdActivity pwd = next(pay, PayPwdActivity.class);
        assertEquals("您还没有支付密码，请设置", text(pwd, R.id.paypwd_text));
        // The first entry sets the new password and asks for it again.
        enter(pwd, "123456");
        assertEquals("请再次输入密码", text(pwd, R.id.paypwd_text));
        enter(pwd, "654321");
        // A different second entry is refused, and no password reaches the server.
        assertEquals("两次密码输入不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(server.user(PHONE).payPwd);
        // Entering the first password again completes the setup and the payment.
        enter(pwd, "123456");
        PayFinishActivity finish = next(pwd, PayFinishActivity.class);

        State.User u = server.user(PHONE);
        // The server stores the password as an uppercase MD5 hex string.
        assertEquals(MD5.toMd5("123456").toUpperCase(), u.payPwd);
        // Only the deposit is taken: 100 − 0.5 = 99.5.
        assertEquals(99.5, u.balance, 1e-9);
        State.Order o = server.state.orders.get(0);
        // A deposit order has type 0; the full-payment test expects type 1.
        assertEquals(0, o.type);
        // 10 taps × 5 = 50 % bought.
        assertEquals(50, o.buyCount);
        assertEquals(0.5, o.paid, 1e-9);
        // The car was at 20 %, and 20 + 50 = 70.
        assertEquals(70, server.state.car(1).nowPercent, 0);

        click(finish, R.id.goback);
        MainActivity me = next(finish, MainActivity.class);
        // goback returns to the main screen with the me tab shown.
        assertTrue(me.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof MeFragment);
        waitFor(() -> "99.5万元".equals(text(me, R.id.my_yue)));
    }

    @Test
    public void laterPaymentsCheckThePaymentPassword() throws Exception {
        // A stored hash makes the screen check the password instead of asking for a new one.
        server.user(PHONE).payPwd = MD5.toMd5("123456").toUpperCase();
        MainActivity main = loginWithBalance("100.0万元");
        WantGarverelActivity want = want(main, 2);
        // Two taps are 10 % of 100, so the full price is 10.0.
        assertEquals("¥ 10.0 万元", text(want, R.id.wantheche_quankuan));
        // Chooses full payment instead of the deposit.
        click(want, R.id.quankuan_layout);
        click(want, R.id.garverel_sure);
        PayActivity pay = next(want, PayActivity.class);
        click(pay, R.id.garverel_sure);
        PayPwdActivity pwd = next(pay, PayPwdActivity.class);
        assertEquals("请输入支付密码，以验证身份", text(pwd, R.id.paypwd_text));
        enter(pwd, "654321");
        waitForToast("密码匹配失败,支付密码错误");
        // A wrong password closes the password screen and creates no order.
        assertTrue(pwd.isFinishing());
        assertTrue(server.state.orders.isEmpty());

        // The pay screen is still open, so payment can start again from it.
        click(pay, R.id.garverel_sure);
        pwd = next(pay, PayPwdActivity.class);
        enter(pwd, "123456");
        PayFinishActivity finish = next(pwd, PayFinishActivity.class);
        // The full price is taken: 100 − 10 = 90.
        assertEquals(90, server.user(PHONE).balance, 1e-9);
        assertEquals(1, server.state.orders.get(0).type);
        // 20 + 10 = 30 %.
        assertEquals(30, server.state.car(1).nowPercent, 0);

        // continu returns to the main screen on the car list tab.
        click(finish, R.id.continu);
        MainActivity list = next(finish, MainActivity.class);
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof GarveRelFragment);
    }

    @Test
    public void payScreenWarnsOfAShortBalanceAndWantsAChosenCard() throws Exception {
        // A balance below the payment makes the pay screen show its warning.
        server.user(PHONE).balance = 0.2;
        MainActivity main = loginWithBalance("0.2万元");
        WantGarverelActivity want = want(main, 1);
        click(want, R.id.garverel_sure);
        PayActivity pay = next(want, PayActivity.class);
        // The format prints no leading zero for amounts below one.
        assertEquals(".20万元", text(pay, R.id.chosepay_yue));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.yuebuzu_text).getVisibility());
        // Choosing a bank card without picking one gets a toast and starts no screen.
        click(pay, R.id.paybank_layout);
        click(pay, R.id.garverel_sure);
        assertEquals("请选择银行卡进行支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** Logs in and opens the me tab, whose wallet answer is the balance the pay screen shows (it keeps the last one). */
    private MainActivity loginWithBalance(String shown) throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> shown.equals(text(main, R.id.my_yue)));
        return main;
    }

    /** From the car list tab opens car 1 (joinPrice 100), takes taps × 5 % of it and asks to join. */
    private WantGarverelActivity want(MainActivity main, int taps) throws Exception {
        click(main, R.id.garverel_btn);
        waitFor(() -> main.findViewById(R.id.garverel_listview) != null);
        // The ListView is child 1 of the pull-to-refresh container.
        ListView cars = (ListView) ((ViewGroup) main.findViewById(R.id.garverel_listview)).getChildAt(1);
        waitFor(() -> cars.getAdapter() != null && cars.getCount() > 1);
        // Position 1 is the first car after the header row.
        cars.performItemClick(null, 1, 1);
        GarverelInfoActivity info = next(main, GarverelInfoActivity.class);
        // Waits until the page has loaded its progress before tapping.
        waitFor(() -> text(info, R.id.hecheinfo_progresstext).endsWith("%"));
        for (int i = 0; i < taps; i++) click(info, R.id.jia_btn);
        click(info, R.id.wantheche_btn);
        return next(info, WantGarverelActivity.class);
    }

    /**
     * Sets all digits at once on the first child of the password widget.
     */
    private static void enter(Activity pwd, String digits) {
        ((TextView) ((ViewGroup) pwd.findViewById(R.id.pwd_pay)).getChildAt(0)).setText(digits);
    }
}
