/*
 * Checks the three message screens opened from the me tab: system messages, customer-service
 * messages and repayment messages. The test first adds messages straight into the server user's
 * list, then logs in and opens each screen from the same message centre. Each screen's rows are
 * read from the ListView inside its pull-to-refresh container. The expected values come from the
 * same server list, filtered by type, so a message added mid-test must be added before the pull
 * that should show it.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.activity.BackMoneyActivity;
import com.garverel.activity.KefuActivity;
import com.garverel.activity.MessageActivity;
import com.garverel.activity.SystemMsgActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import server.State;

/** The system, customer-service and repayment message lists, from the me tab. */
public class MessagesTest extends AppTest {
    @Test
    public void showsEachTypeWithPagingAndEachRepaymentsOwnCar() throws Exception {
        // This is the server's live list, so adding to it changes what later requests return
        // without any request from the test.
        List<State.Msg> messages = server.user(PHONE).messages;
        for (int i = 1; i <= 9; i++) { // 11 system messages: a page of 10, the 11th on a pull
            State.Msg m = new State.Msg();
            m.content = "系统通知" + i;
            m.time = "2026-12-01 10:00:00.0";
            messages.add(m);
        }
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> main.findViewById(R.id.my_message) != null);
        click(main, R.id.my_message);
        MessageActivity center = next(main, MessageActivity.class);

        click(center, R.id.xitong_layout);
        SystemMsgActivity system = next(center, SystemMsgActivity.class);
        // The wait for 10 is a wait for a count of 11, as list() adds one for the header row.
        ListView list = list(system, R.id.systemmsg_listview, 10);
        List<String> first = rows(list, R.id.messsage_content);
        // rows() only sees rows laid out on screen, so it is compared with a prefix of the same
        // length.
        assertEquals(contents(messages, 0).subList(0, first.size()), first);
        // 300 dp in pixels: at density 2.0 this is 600 px.
        float pull = 300 * system.getResources().getDisplayMetrics().density;
        // Position 10 is the tenth data row, since the header holds position 0, so the drag starts
        // with the list at its end.
        list.setSelection(10);
        waitFor(() -> list.getLastVisiblePosition() == 10);
        drag(system.findViewById(R.id.systemmsg_listview), -pull); // up: the next page
        // 12 is the header plus 11 messages: the first page of 10 and the one that came with the
        // pull.
        waitFor(() -> list.getCount() == 12);
        list.setSelection(11);
        waitFor(() -> list.getLastVisiblePosition() == 11);
        List<String> shown = rows(list, R.id.messsage_content);
        // The ninth message added by the loop is the last system message, so it must be the last
        // row.
        assertEquals("系统通知9", shown.get(shown.size() - 1));

        // The message centre stays open beneath the system screen, so clicks still reach it.
        click(center, R.id.kefu_layout);
        KefuActivity kefu = next(center, KefuActivity.class);
        ListView kefuList = list(kefu, R.id.kefumsg_listview, 2);
        assertEquals(contents(messages, 1), rows(kefuList, R.id.messsage_content));
        State.Msg reply = new State.Msg();
        reply.type = 1;
        reply.content = "客服回复";
        reply.time = "2026-12-02 10:00:00.0";
        messages.add(reply);
        // A positive distance drags down, which reloads the first page.
        drag(kefu.findViewById(R.id.kefumsg_listview), pull); // down: the first page again, with the reply
        // The reload is asynchronous, so the rows are polled until they match the type-1 contents,
        // which now include the reply.
        waitFor(() -> rows(kefuList, R.id.messsage_content).equals(contents(messages, 1)));

        click(center, R.id.huikuan_layout);
        BackMoneyActivity back = next(center, BackMoneyActivity.class);
        ListView repayments = list(back, R.id.backmoney_listview, 2);
        List<String> cars = new ArrayList<>();
        // Type 2 messages are repayments, and each one's taskId names the car whose title its row
        // shows.
        for (State.Msg m : messages) if (m.type == 2) { // cars 18 and 19
            State.Car c = server.state.car(m.taskId);
            // Built exactly as the row prints it, two spaces around the bracketed city, e.g. "第3期
            // 【北京】  <car name>".
            cars.add("第" + c.periods + "期  【" + c.cityName + "】  " + c.goodName);
        }
        waitFor(() -> rows(repayments, R.id.huikuan_title).equals(cars));
        List<String> money = new ArrayList<>();
        // Each money cell is the message content with 元 appended.
        for (String content : contents(messages, 2)) money.add(content + "元");
        assertEquals(money, rows(repayments, R.id.msg_moneynum));
    }

    /** The list of a PullToRefreshListView (its view at index 1), once it holds n rows. */
    private static ListView list(Activity activity, int id, int n) throws Exception {
        // The view at id is the pull-to-refresh container, and its child at index 1 is the real
        // ListView.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(id)).getChildAt(1);
        // The count includes the header, and more than one child means at least one data row has
        // been laid out.
        waitFor(() -> list.getCount() == n + 1 && list.getChildCount() > 1);
        return list;
    }

    /** The text of view id in each row on screen, the header row left out. */
    private static List<String> rows(ListView list, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(id);
            // The header row has no view with this id, so it is skipped here.
            if (row != null) l.add(((TextView) row).getText().toString());
        }
        return l;
    }

    /**
     * Keeps server order, so the result lines up with rows in the order the server sends them.
     */
    private static List<String> contents(List<State.Msg> messages, int type) {
        List<String> l = new ArrayList<>();
        for (State.Msg m : messages) if (m.type == type) l.add(m.content);
        return l;
    }
}
