/*
 * Robolectric run that plays a device session: it advances the main looper in 50 ms steps while
 * real time passes, and whenever the top activity has started another it builds that one and
 * follows it. At the end it draws the newest activity's decor view into a bitmap and writes it as
 * a PNG.
 */
package com.dravivik.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does, against the backend stand-in: grants the manifest's
 * permissions, starts the launcher activity and every activity the app starts after it, runs for
 * -Dlaunch.seconds (20 by default) and writes a screenshot of the top activity to
 * target/screenshot.png. Not a test: surefire runs it only when named (see README).
 */
@RunWith(BackendTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted, so the app's permission checks pass
        // during the run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);

        Activity top = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 20);
        while (System.currentTimeMillis() < end) {
            // The real sleep gives background threads, such as requests to the stub, time to
            // answer while the looper's clock moves on.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity consumes the intent, so each start is followed once; an
            // intent without a component names no class and is skipped.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The earlier activity is left as it is; only the newest is drawn at the end.
                top = Robolectric.buildActivity(cls, next).setup().get();
            }
        }

        View root = top.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at mdpi, where one dp is one pixel, so the
        // bitmap is 360 by 640.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The launch.screenshot property overrides the output path.
        File file = new File(System.getProperty("launch.screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + top.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
