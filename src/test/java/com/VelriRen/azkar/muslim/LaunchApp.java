/*
 * Launches the app headless as a launcher would, following each screen it opens and saving a
 * picture of it. Each hop builds the started activity from its intent, draws its decor view to a
 * PNG, runs looper time, then takes the next started intent. The walk ends when nothing is
 * started, when the intent names no component, or after a fixed number of hops.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app like a launcher does: the manifest's MAIN/LAUNCHER activity, the main looper run
 * (the splash delay included), each started activity followed, and a PNG of every screen written
 * to target/screenshots/. Not in the default test run (no Test suffix): mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in AndroidManifest.xml", intent);
        Activity current = null;
        // The five-hop cap ends the walk if screens keep starting one another.
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
            // The class named in the intent is loaded by reflection, hence the unchecked cast to
            // an Activity class.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("LaunchApp: starting " + cls.getName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            // Capture happens right after setup and before the looper runs, so the picture shows
            // the screen as first laid out. The hop number keeps the file names in launch order.
            capture(current.getWindow().getDecorView(), new File("target/screenshots/" + hop + "-" + cls.getSimpleName() + ".png"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // This is null when the screen started nothing, which ends the loop.
            intent = shadowOf(current).getNextStartedActivity();
        }
        System.out.println("LaunchApp: landed on " + current.getClass().getName());
    }

    static void capture(View view, File png) throws Exception {
        png.getParentFile().mkdirs();
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out; the NATIVE graphics mode and the display qualifiers provide real sizes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LaunchApp: screenshot " + png.getAbsolutePath());
    }
}
