/*
 * Runs the certification screen, opened from the me tab, against the test server from AppTest. The
 * first test checks each registration field against the user's stored reg object and waits for the
 * three photos. It then changes the phone number with a code the server sent, and checks the
 * result on both sides. The server record is renamed, the old number no longer finds a user, every
 * screen on the stack finishes, and a new login with the new number works. The other two tests
 * open the update screen directly and check the toasts its input checks show.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.garverel.activity.CertificationActivity;
import com.garverel.activity.LoginActivity;
import com.garverel.activity.UpdatePhoneActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.util.Web;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The registration shown from the me tab, and a new phone number. */
public class CertificationTest extends AppTest {
    /**
     * Eleven digits, unlike the ten-digit number that aPhoneOfTenDigitsGetsNoCode expects to be
     * refused.
     */
    private static final String NEW_PHONE = "13900000000";

    @Test
    public void showsTheRegistrationAndChangesThePhone() throws Exception {
        State.User user = server.user(PHONE);
        // The expected texts are read from the server's own registration record, so no field value
        // is written into the test.
        JsonObject reg = user.reg;
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        // The me tab's views exist only after the fragment is built, so the row is awaited before
        // it is clicked.
        waitFor(() -> main.findViewById(R.id.renzheng_layout) != null);
        click(main, R.id.renzheng_layout);
        CertificationActivity cert = next(main, CertificationActivity.class);
        // The fields fill in from a network answer, so the test waits for the phone line and then
        // checks the others at once.
        waitFor(() -> text(cert, R.id.renzheng_phone).equals("手机号：" + PHONE));
        assertEquals("姓名：" + reg.get("realName").getAsString(), text(cert, R.id.renzheng_name));
        assertEquals("车商名称：" + reg.get("storeName").getAsString(), text(cert, R.id.renzheng_storename));
        assertEquals("车商地址：" + reg.get("storeAddress").getAsString(), text(cert, R.id.renzheng_address));
        assertEquals("身份证号：" + reg.get("cardId").getAsString(), text(cert, R.id.renzheng_cardid));
        int[] photos = {R.id.renzheng_mendian, R.id.renzheng_zhizhao, R.id.renzheng_idcard};
        // Each photo loads on its own, so each one is awaited in turn until its ImageView has a
        // drawable.
        for (int id : photos) waitFor(() -> ((ImageView) cert.findViewById(id)).getDrawable() != null);

        click(cert, R.id.renzheng_updatephone);
        UpdatePhoneActivity update = next(cert, UpdatePhoneActivity.class);
        type(update, R.id.up_phone, NEW_PHONE);
        click(update, R.id.up_code);
        waitForToast("验证码发送成功，请查收");
        // The server keeps the last code it sent to each number, so the code can be read only
        // after the success toast.
        type(update, R.id.update_code, server.lastCode(NEW_PHONE));
        click(update, R.id.updatephone_sure);
        LoginActivity login = next(update, LoginActivity.class);
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // user is the record fetched before the change, so its number was updated in place, and
        // the old number now finds no one.
        assertEquals(NEW_PHONE, user.userNumber);
        assertNull(server.user(PHONE));
        // Every screen of the old session finishes, so going back from the login screen cannot
        // return to it.
        assertTrue(main.isFinishing() && cert.isFinishing() && update.isFinishing());

        type(login, R.id.login_name, NEW_PHONE);
        type(login, R.id.login_pw, PASSWORD);
        click(login, R.id.login_btn);
        MainActivity again = next(login, MainActivity.class);
        assertEquals(NEW_PHONE, Web.getInstance().getUserNumber(again));
    }

    @Test
    public void aPhoneOfTenDigitsGetsNoCode() {
        UpdatePhoneActivity update = open(UpdatePhoneActivity.class, new Intent());
        type(update, R.id.up_phone, "1390000000");
        click(update, R.id.up_code);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // A null code shows that no request for this number reached the server.
        assertNull(server.lastCode("1390000000"));
    }

    @Test
    public void aMissingCodeIsAskedFor() {
        UpdatePhoneActivity update = open(UpdatePhoneActivity.class, new Intent());
        type(update, R.id.up_phone, NEW_PHONE);
        click(update, R.id.updatephone_sure);
        // A phone is typed but the code field is left empty.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
    }
}
