/*
 * Checks that the app's launcher activity, found through the package manager's launch intent
 * rather than by class name, opens MainPage once two seconds of main-looper time pass and then
 * finishes itself.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.VelriRen.azkar.muslim.Activities.MainPage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The launcher activity opens MainPage after its delay and closes. */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainPageAfterDelay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so any delayed task it
        // posts while starting is already queued.
        Activity splash = Robolectric.buildActivity(cls, launch).setup().get();

        // This advances the paused main looper clock by two seconds and runs the tasks that fall
        // due, so the test passes only if the launcher's delay is at most two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
