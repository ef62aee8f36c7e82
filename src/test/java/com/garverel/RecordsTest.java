/*
 * Checks the transaction records screen. Bills are seeded through server.topUp and the newest are
 * shown first, 10 to a page. Pulling up inside the scroll view loads the next page, and tapping a
 * row's delete button removes that bill on the server and from the list. cell() reads a text view
 * from a row by its child index, so it only sees rows that have been laid out. The second test
 * starts with no bills and shows that a pull still loads a page.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garverel.activity.TransactionRecordsActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;

import java.util.List;

import org.junit.Test;

import server.State;

/** The transaction records: the user's bills, newest first, by pages; delete one. */
public class RecordsTest extends AppTest {
    /**
     * Row is a child index in the ListView, not an adapter position.
     */
    static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pagesAndDeletesABill() throws Exception {
        // Top-ups of 1 to 11, newest first, shown in units of 万 with one decimal place.
        for (int i = 1; i <= 11; i++) server.topUp(PHONE, i); // with the seed's top-up: 12 bills
        List<State.Bill> bills = server.user(PHONE).bills;
        // The first bill in the server list is the newest, +11, so this time feeds row 0's date
        // and time cells. A noon-hour time must show as 12:30.
        bills.get(0).createTime = "2026-03-05 12:30:00.0"; // a bill made in the noon hour
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> main.findViewById(R.id.transaction_layout) != null);
        click(main, R.id.transaction_layout);
        TransactionRecordsActivity records = next(main, TransactionRecordsActivity.class);
        ListView list = (ListView) records.findViewById(R.id.transcation_listview);
        // The first page holds 10 bills: +11 down to +2.
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("+11.0万", cell(list, 0, R.id.jiaoyi_num));
        assertEquals("充值", cell(list, 0, R.id.form_address));
        assertEquals("2026-03-05", cell(list, 0, R.id.jiaoyi_years));
        assertEquals("12:30", cell(list, 0, R.id.jiaoyi_time));
        assertEquals("+2.0万", cell(list, 9, R.id.jiaoyi_num));

        ViewGroup pull = (ViewGroup) records.findViewById(R.id.transcation_scrollview);
        ScrollView scroll = (ScrollView) pull.getChildAt(1);
        // The list sits inside a scroll view, which is scrolled to its end so that the drag pulls
        // up rather than scrolling.
        scroll.scrollTo(0, 100000);
        waitFor(() -> scroll.getScrollY() > 0);
        drag(pull, -400);
        // All 12 bills: the 11 top-ups and the seed's.
        waitFor(() -> list.getChildCount() == 12);
        // The seed's top-up, the oldest bill, comes last.
        assertEquals("+100.0万", cell(list, 11, R.id.jiaoyi_num));

        // The second bill in the server list matches row 1, the +10 bill, so its id is the one the
        // delete must remove.
        int billId = bills.get(1).billId;
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> list.getChildCount() == 11);
        assertFalse(bills.stream().anyMatch(b -> b.billId == billId));
        // After the delete, the +9 bill moves up into row 1.
        assertEquals("+9.0万", cell(list, 1, R.id.jiaoyi_num));
    }

    @Test
    public void showsAPulledPageAfterAnEmptyFirstLoad() throws Exception {
        server.user(PHONE).bills.clear();
        login(PHONE, PASSWORD);
        TransactionRecordsActivity records = open(TransactionRecordsActivity.class, new Intent());
        // With no bills, the first load shows only a toast.
        waitForToast("暂无更多消息");
        for (int i = 1; i <= 11; i++) server.topUp(PHONE, i); // page 2 holds the first of them
        ListView list = (ListView) records.findViewById(R.id.transcation_listview);
        // The first load found nothing, so the pull asks for page 2. Of the 11 new bills, that
        // page holds only the oldest, +1.
        drag(records.findViewById(R.id.transcation_scrollview), -400);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("+1.0万", cell(list, 0, R.id.jiaoyi_num));
    }
}
