/*
 * Base class for the app's Robolectric tests. A fresh GarverelServer runs for each test, and
 * static helpers drive screens the way a user would. Tests open activities, type into and click
 * views by id, and follow each started intent with next. waitFor spins the main looper until the
 * app's asynchronous answers arrive. login chains these helpers from the login screen to the main
 * screen.
 */
package com.garverel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garverel.activity.LoginActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GarverelServer;

/** Runs the app under Robolectric against the server stand-in, which each test starts afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * These are the credentials login uses, and tests also look up the server's account by PHONE.
     */
    protected static final String PHONE = "13800000000", PASSWORD = "123456";
    /**
     * A test may reassign this field when it restarts the server, so stopServer stops whichever
     * server is current.
     */
    protected GarverelServer server;

    /** The gallery app's side: its DATA column is the picked file, named by the uri's path. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void startServer() {
        server = GarverelServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper deliver the app's answers until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever the main looper already holds. The condition is checked
            // before the deadline, so a condition met on the last pass still succeeds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that `from` started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns. A later next call on the same
        // activity therefore sees the intent started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    /** Drags a finger over a view by dy pixels (positive: down, from its top; negative: up, from its bottom). */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // With dy 300 the drag starts 10 px below the top and ends at 310. With dy -300 it starts
        // 10 px above the bottom and ends 300 px higher.
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends ten moves 10 ms apart, each a tenth of dy further, and then the release at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Sets the text directly rather than through key events, and text watchers still fire.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // performClick returns false when no click listener is set, so a view that ignores clicks
        // fails the test here.
        assertTrue(view.performClick());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in from the launcher screen and returns the main screen it opens. */
    protected static MainActivity login(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_name, phone);
        type(login, R.id.login_pw, password);
        click(login, R.id.login_btn);
        return next(login, MainActivity.class);
    }
}
