/*
 * Logs in through AppTest.login and checks what is kept afterwards: the number and user id held by
 * Web, the nickname stored in UserDao, and that the password is not among the values in the
 * myshare preferences. The other tests open LoginActivity directly. They cover a missing password,
 * a name that is not a phone number, and a wrong password, whose reason from the server is shown
 * while no activity starts.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.garverel.activity.LoginActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.db.UserDao;
import com.garverel.util.Web;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Log in from the launcher screen. */
public class LoginTest extends AppTest {
    @Test
    public void logsInAndKeepsTheUser() throws Exception {
        android.app.Activity main = login(PHONE, PASSWORD);
        assertEquals(PHONE, Web.getInstance().getUserNumber(main));
        int userId = server.user(PHONE).userId;
        assertEquals(userId, Web.getInstance().getUserId(main));
        assertEquals(server.user(PHONE).nickName, new UserDao(main).getUser(userId).getNickName());
        // Checks only that the plain password is not one of the stored preference values.
        assertFalse(main.getSharedPreferences("myshare", 0).getAll().containsValue(PASSWORD));
    }

    @Test
    public void emptyFieldAsksForBoth() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_name, PHONE);
        click(login, R.id.login_btn);
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameThatIsNoNumberAsksForThePhone() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_name, "dealer");
        type(login, R.id.login_pw, PASSWORD);
        click(login, R.id.login_btn);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_name, PHONE);
        type(login, R.id.login_pw, "654321");
        click(login, R.id.login_btn);
        waitForToast("登录失败,密码错误");
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
