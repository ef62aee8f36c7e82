/*
 * Checks the forgotten-password flow from the launcher screen. requestCode() asks the server to
 * send a code to the demo phone, waits for the success toast, then types in the code the server
 * last issued. The first test saves a new password, checks the stored hash and tries both
 * passwords at login. The second test enters two passwords that differ and checks that the stored
 * hash is unchanged.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garverel.activity.LoginActivity;
import com.garverel.activity.PasswordBackActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.util.MD5;
import com.garverel.util.Web;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reset the password from the launcher screen. */
public class PasswordBackTest extends AppTest {
    static final String NEW_PASSWORD = "abc123";

    /** Opens the reset screen from the launcher screen and has a code sent to the demo account. */
    PasswordBackActivity requestCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.forget_btn);
        PasswordBackActivity back = next(login, PasswordBackActivity.class);
        type(back, R.id.passw_phone, PHONE);
        click(back, R.id.get_code);
        waitForToast("验证码发送成功，请查收");
        // The code is taken from the server's record of the last one sent to this phone, so no
        // message needs to be received.
        type(back, R.id.back_code, server.lastCode(PHONE));
        return back;
    }

    @Test
    public void newPasswordLogsInAndOldDoesNot() throws Exception {
        PasswordBackActivity back = requestCode();
        type(back, R.id.passwback_new, NEW_PASSWORD);
        type(back, R.id.passwback_new2, NEW_PASSWORD);
        click(back, R.id.passwback_sure);
        waitForToast("密码修改成功");
        assertTrue(back.isFinishing());
        // The server stores the password as the MD5 hex in upper case.
        assertEquals(MD5.toMd5(NEW_PASSWORD).toUpperCase(), server.user(PHONE).pwd);

        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_name, PHONE);
        type(login, R.id.login_pw, PASSWORD);
        click(login, R.id.login_btn);
        // The old password must now be refused.
        waitForToast("登录失败,密码错误");
        // Logging in with the new password must yield a session for the same phone number.
        assertEquals(PHONE, Web.getInstance().getUserNumber(login(PHONE, NEW_PASSWORD)));
    }

    @Test
    public void differentPasswordsAreRefused() throws Exception {
        PasswordBackActivity back = requestCode();
        type(back, R.id.passwback_new, NEW_PASSWORD);
        type(back, R.id.passwback_new2, "abc124");
        click(back, R.id.passwback_sure);
        // The toast is already the latest one right after the click, and the stored hash stays the
        // old password's.
        assertEquals("两次输入的密码不匹配", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5.toMd5(PASSWORD).toUpperCase(), server.user(PHONE).pwd);
    }
}
