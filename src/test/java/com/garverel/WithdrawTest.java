/*
 * Drives one wallet withdrawal end to end against the test server's State. The test seeds a user
 * with 99.7 万元, a hashed payment password and one card, then walks CashMoneyActivity through its
 * refusals before paying. The card is picked in BankcardChoseActivity and the password typed in
 * PayPwdActivity, wrong first and then right. The final checks read State directly.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.activity.BankcardChoseActivity;
import com.garverel.activity.CashDetailsActivity;
import com.garverel.activity.CashMoneyActivity;
import com.garverel.activity.PayPwdActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.util.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Withdraw from the wallet to a bank card. */
public class WithdrawTest extends AppTest {
    /** Types a six-digit payment password into PayPwdActivity. */
    static void payPwd(Activity pay, String pwd) {
        ((EditText) ((ViewGroup) pay.findViewById(R.id.pwd_pay)).getChildAt(0)).setText(pwd);
    }

    @Test
    public void withdrawsToTheChosenCard() throws Exception {
        State.User user = server.user(PHONE);
        user.balance = 99.7; // after a deposit of 0.3: not exact as a float
        // Api compares this string with the request's payPwd exactly as stored, so the app must
        // send this same upper-case MD5 for the right password to pass.
        user.payPwd = MD5.toMd5("135790").toUpperCase();
        State.Card card = new State.Card();
        // Api refuses a withdrawal unless the request's bankId is one of the user's cards.
        card.bankId = 77;
        card.bankName = "招商银行";
        card.number = "6225880112345678";
        user.cards.add(card);
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> text(main, R.id.my_yue).equals("99.7万元"));
        click(main, R.id.shoucang_btn);
        CashMoneyActivity cash = next(main, CashMoneyActivity.class);
        assertEquals("钱包余额¥99.70万元", text(cash, R.id.cashmoney_yue));

        click(cash, R.id.cashmoney_btn);
        // The amount is checked before the card.
        assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.cash_money, "30");
        click(cash, R.id.cashmoney_btn);
        assertEquals("请选择银行卡号", ShadowToast.getTextOfLatestToast());

        click(cash, R.id.cashmoney_cardtext);
        // Peeked, so it stays queued for next; its intent is kept to hand the chooser's result
        // back below.
        ShadowActivity.IntentForResult choose = shadowOf(cash).peekNextStartedActivityForResult();
        BankcardChoseActivity chose = next(cash, BankcardChoseActivity.class);
        ListView cards = (ListView) chose.findViewById(R.id.bankchose_listview);
        waitFor(() -> cards.getChildCount() == 1);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        // Robolectric does not pass results between activities on its own, so the chooser's result
        // code and intent are delivered to cash here.
        shadowOf(cash).receiveResult(choose.intent, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
        // The label is the bank name plus the card number's last four digits: 6225880112345678
        // gives 5678.
        assertEquals("招商银行(5678)", text(cash, R.id.cashmoney_cardtext));

        type(cash, R.id.cash_money, "99.71");
        click(cash, R.id.cashmoney_btn);
        // This is not Api's "余额不足" refusal, so 99.71 against 99.7 is stopped by the app's own
        // check.
        assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());

        // An amount equal to the balance is allowed; only a greater one is refused.
        type(cash, R.id.cash_money, "99.7"); // all of it
        click(cash, R.id.cashmoney_btn);
        PayPwdActivity pay = next(cash, PayPwdActivity.class);
        payPwd(pay, "111111");
        waitForToast("密码匹配失败,支付密码错误");
        // The wrong password left the balance untouched.
        assertEquals(99.7, user.balance, 0);

        click(cash, R.id.cashmoney_btn);
        pay = next(cash, PayPwdActivity.class);
        payPwd(pay, "135790");
        CashDetailsActivity details = next(pay, CashDetailsActivity.class);
        assertEquals("招商银行(5678)", text(details, R.id.cashdetails_bank));
        assertEquals("¥99.7万元", text(details, R.id.cashdetails_money));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() // no loading dialog left open
                && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView));
        // 99.7 − 99.7 is exactly 0 after State.round, so a zero tolerance holds.
        assertEquals(0, user.balance, 0);
        assertEquals(-99.7, user.bills.get(0).money, 0);
    }
}
