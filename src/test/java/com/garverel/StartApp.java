/*
 * Starts the local server, resolves the activity the manifest marks MAIN/LAUNCHER for this
 * package, and launches it under Robolectric the way a launcher would. It then draws that
 * activity's decor view into a bitmap and writes it as a PNG. The server is stopped in a finally
 * block, so it is shut down even if the launch or the drawing throws.
 */
package com.garverel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GarverelServer;

/**
 * The start (README): starts the server stand-in, launches the activity the manifest marks
 * MAIN/LAUNCHER as a phone would, and writes what it shows to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        GarverelServer server = GarverelServer.start();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // Resolving the intent through the package manager takes the class from the manifest
            // rather than naming it in code.
            ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(context, info.activityInfo.name);
            // setup() runs the activity through create, start, resume and visible before it is
            // drawn.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            // Idling the main looper runs the work the activity posted on start before the screen
            // is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            // The bitmap matches the decor view's size after layout.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/launcher.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + info.activityInfo.name + "; screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
