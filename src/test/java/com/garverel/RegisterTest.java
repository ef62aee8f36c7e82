/*
 * Checks dealer registration from the launcher screen. pick() writes a small PNG, taps a photo
 * view and answers the gallery intent the app starts with a content URI served by the Gallery
 * provider registered in openRegister(). fillDetails() types every field but one and picks three
 * photos of widths 5, 6 and 7, so their bytes differ. The main test checks the code button's
 * 60-second countdown, then compares the registration fields and the uploaded images held by the
 * server with what was entered. The other test leaves one field empty and checks that nothing
 * reaches the server.
 */
package com.garverel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.garverel.activity.LoginActivity;
import com.garverel.activity.RegestActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.util.MyAppApiConfig;
import com.garverel.util.Web;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Register from the launcher screen, with three photos picked from the gallery. */
public class RegisterTest extends AppTest {
    static final String NEW_PHONE = "13900000001", NEW_PASSWORD = "abc123";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Taps a photo and answers the gallery's pick with a PNG of the given width. */
    File pick(Activity regest, int id, int width) throws Exception {
        File png = folder.newFile(width + ".png");
        // A 4-pixel-high image, whose width makes each file's bytes differ.
        ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        click(regest, id);
        Intent picker = shadowOf(regest).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The content URI uses the "gallery" authority with the file's path appended.
        shadowOf(regest).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + png.getPath())));
        // The picked image must now be shown in the tapped view.
        assertNotNull(((ImageView) regest.findViewById(id)).getDrawable());
        return png;
    }

    /** Opens the register screen from the launcher screen, with the gallery installed. */
    static RegestActivity openRegister() throws Exception {
        // The provider has to be registered under "gallery" before any pick, so the app can open
        // the URIs pick() returns.
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.regest_btn);
        return next(login, RegestActivity.class);
    }

    /**
     * FIELDS, KEYS and VALUES are parallel, one index per field across all three arrays.
     */
    static final int[] FIELDS = {R.id.regest_name, R.id.regest_idcard, R.id.regest_catname, R.id.regest_diandress};
    static final String[] KEYS = {"realName", "cardId", "storeName", "storeAddress"};
    static final String[] VALUES = {"张三", "110101199001011234", "张三车行", "北京市朝阳区"};

    /** Types the password and the dealer's details (all but the field `skip`) and picks the store, licence and ID photos. */
    File[] fillDetails(RegestActivity regest, int skip) throws Exception {
        type(regest, R.id.regest_passw, NEW_PASSWORD);
        // Passing 0 fills every field, as resource ids are never 0.
        for (int i = 0; i < FIELDS.length; i++) if (FIELDS[i] != skip) type(regest, FIELDS[i], VALUES[i]);
        // The order of the photos matches the upload keys checked in the main test.
        return new File[]{pick(regest, R.id.mendian_img, 5), pick(regest, R.id.zhizhao_img, 6), pick(regest, R.id.idcord_img, 7)};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registersWithThreePhotosAndLogsIn() throws Exception {
        RegestActivity regest = openRegister();
        type(regest, R.id.regest_phone, NEW_PHONE);
        click(regest, R.id.regest_get_code);
        waitFor(() -> text(regest, R.id.regest_get_code).equals("60s后重新获取"));
        assertFalse(regest.findViewById(R.id.regest_get_code).isClickable());
        // Sixty seconds of main-looper time run the whole countdown without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(regest, R.id.regest_get_code));
        assertTrue(regest.findViewById(R.id.regest_get_code).isClickable());

        type(regest, R.id.regest_code, server.lastCode(NEW_PHONE));
        File[] photos = fillDetails(regest, 0);
        click(regest, R.id.regest_sure);
        waitForToast("审核成功");
        assertTrue(regest.isFinishing());

        JsonObject reg = server.user(NEW_PHONE).reg;
        for (int i = 0; i < KEYS.length; i++) assertEquals(VALUES[i], reg.get(KEYS[i]).getAsString());
        String[] uploads = {"storePhotos", "businessLicense", "cardIdImg"};
        for (int i = 0; i < 3; i++) {
            File got = new File(folder.getRoot(), uploads[i]);
            // Each server key holds a path relative to the image host, and the file downloaded
            // from it must match the uploaded PNG byte for byte.
            try (InputStream in = new URL(MyAppApiConfig.IMGHOST_URL + reg.get(uploads[i]).getAsString()).openStream()) {
                Files.copy(in, got.toPath());
            }
            assertArrayEquals(uploads[i], Files.readAllBytes(photos[i].toPath()), Files.readAllBytes(got.toPath()));
        }
        // The new account must be able to log in with its password.
        assertEquals(NEW_PHONE, Web.getInstance().getUserNumber(login(NEW_PHONE, NEW_PASSWORD)));
    }

    @Test
    public void emptyFieldIsNotSubmitted() throws Exception {
        RegestActivity regest = openRegister();
        type(regest, R.id.regest_phone, NEW_PHONE);
        // No code is requested. The empty store name refuses the form before the code matters.
        type(regest, R.id.regest_code, "123456");
        fillDetails(regest, R.id.regest_catname);
        click(regest, R.id.regest_sure);
        assertEquals("请完善资料再提交审核", ShadowToast.getTextOfLatestToast());
        // No user is created for the new phone.
        assertNull(server.user(NEW_PHONE));
    }
}
