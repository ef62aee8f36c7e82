/*
 * Goes through the payment-password gate to the bank card screen, adds a card through the form and
 * the phone check, and then deletes the seeded card. The server's stored cards are checked at each
 * step.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.garverel.activity.BankCardActivity;
import com.garverel.activity.PayPwdActivity;
import com.garverel.activity.VerifyPhoneActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.util.MD5;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** The bank cards, behind the payment password: list, add, delete. */
public class BankCardTest extends AppTest {
    @Test
    public void setsThePasswordThenAddsAndDeletesCards() throws Exception {
        // This is the server's own list for the account. Cards added here are what the app loads,
        // and the app's changes show up in it.
        List<State.Card> cards = server.user(PHONE).cards;
        State.Card old = new State.Card();
        old.bankId = 77;
        old.bankName = "招商银行";
        old.number = "6225880112345678";
        cards.add(old);
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> main.findViewById(R.id.yinhangka_layout) != null);
        click(main, R.id.yinhangka_layout);
        PayPwdActivity pay = next(main, PayPwdActivity.class);
        WithdrawTest.payPwd(pay, "246810"); // no password yet: set it, twice
        WithdrawTest.payPwd(pay, "246810");
        BankCardActivity bank = next(pay, BankCardActivity.class);
        // The server keeps the password as the uppercase hex MD5 of the six digits, not the digits
        // themselves.
        assertEquals(MD5.toMd5("246810").toUpperCase(), server.user(PHONE).payPwd);
        ListView list = (ListView) bank.findViewById(R.id.bankcard_listview);
        // There is one row at this point: the card seeded before login.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        type(bank, R.id.addbank_user, "张伟");
        type(bank, R.id.addbank_number, "6222020200112233");
        type(bank, R.id.addbank_name, "工商银行");
        type(bank, R.id.addbank_phone, "13911112222");
        click(bank, R.id.addbank_btn);
        VerifyPhoneActivity verify = next(bank, VerifyPhoneActivity.class);
        // The new card is already on the server once the verify screen opens, before its finish
        // button is pressed.
        assertEquals(2, cards.size());
        assertEquals("6222020200112233", cards.get(1).number);
        assertEquals("13911112222", text(verify, R.id.user_phonenumber));
        click(verify, R.id.addbankcard_finsh);
        // Finishing the verify step closes both the form and the verify screen, then starts a new
        // card list that reloads.
        assertTrue(bank.isFinishing() && verify.isFinishing());
        BankCardActivity refreshed = next(verify, BankCardActivity.class);
        ListView list2 = (ListView) refreshed.findViewById(R.id.bankcard_listview);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        // Rows are maps keyed by field name, and position 1 is the card just added.
        assertEquals("工商银行", ((Map<?, ?>) list2.getAdapter().getItem(1)).get("bankName"));

        // Tapping the seeded first row asks for confirmation, and the positive button deletes that
        // card on the server.
        list2.performItemClick(list2.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(1, cards.size());
        assertEquals("工商银行", cards.get(0).bankName);
        // The list that is already open drops the row after the server answers, without the screen
        // being reopened.
        waitFor(() -> list2.getAdapter().getCount() == 1);
    }
}
