/*
 * Tests the me tab after a login that follows car 3, once the tab shows the server's balance and a
 * follow count of 1. The first test renames the user in the popup and checks the name on screen,
 * on the server and in UserDao. It then picks a 40×30 PNG through a gallery content provider and
 * checks the uploaded path, the stored address, the served file size and the new avatar width.
 * Logging out returns to the login screen and clears the stored password. The second test checks
 * that an empty nickname is refused and that the popup stays open.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garverel.activity.LoginActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.db.UserDao;
import com.garverel.util.MyAppApiConfig;
import com.garverel.util.Web;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The me tab: nickname, avatar, follow count, balance, log out. */
public class MeTabTest extends AppTest {
    /** Logs in (following car 3) and opens the me tab once it shows the server's count and balance. */
    MainActivity meTab() throws Exception {
        // Following one car makes the count read 1个.
        server.user(PHONE).follows.add(3);
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.my_btn);
        waitFor(() -> text(main, R.id.my_yue).equals("100.0万元") && text(main, R.id.guanzhu_num).equals("1个"));
        return main;
    }

    static View popup() {
        // The popup is read from the application's shadow; the assertion fails if it is closed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    static int width(ImageView view) {
        // Returns 0 when the drawable is not a bitmap, for example before the image has loaded.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void renamesChangesTheAvatarAndLogsOut() throws Exception {
        MainActivity main = meTab();
        int userId = server.user(PHONE).userId;
        assertEquals("演示车商", text(main, R.id.user_name));
        ImageView avatar = (ImageView) main.findViewById(R.id.user_img);
        waitFor(() -> width(avatar) == 64); // head.png, from the local table's address

        click(main, R.id.my_resetname);
        ((EditText) popup().findViewById(R.id.mo_name)).setText("老王车行");
        // performClick returns true only if the button has a click listener.
        assertTrue(popup().findViewById(R.id.sure_name).performClick());
        waitForToast("修改成功");
        assertEquals("老王车行", text(main, R.id.user_name));
        assertEquals("老王车行", server.user(PHONE).nickName);
        assertEquals("老王车行", new UserDao(main).getUser(userId).getNickName());

        File photo = new File(main.getCacheDir(), "photo.png");
        // A 40×30 RGB PNG in the cache dir stands as the picked photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Registers the Gallery provider under the authority gallery, which the picked URI below
        // uses.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        click(main, R.id.user_img);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick request as if a photo had been chosen from the gallery.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + photo.getPath())));
        waitForToast("成功");
        String head = server.user(PHONE).headImg;
        assertTrue(head, head.startsWith("/upload/") && head.endsWith(".png"));
        assertEquals(MyAppApiConfig.IMGHOST_URL + head, new UserDao(main).getUser(userId).getHeadImg());
        // The server serves the uploaded file with the same byte length as the local photo.
        assertEquals(photo.length(), new URL(MyAppApiConfig.IMGHOST_URL + head).openConnection().getContentLengthLong());
        // The avatar now shows the 40-pixel-wide upload.
        assertEquals(40, width(avatar));

        click(main, R.id.exit_text);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logging out leaves the stored password empty.
        assertEquals("", Web.getInstance().getUserPwd(main));
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.my_resetname);
        // The listener still runs on an empty name, but the name is refused.
        assertTrue(popup().findViewById(R.id.sure_name).performClick());
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Asserts that the popup is still showing.
        popup(); // still open
        assertEquals("演示车商", server.user(PHONE).nickName);
    }
}
