/*
 * Drives the Calculator and RateUs screens end to end, starting from the launcher intent and going
 * through Splash and MainPage. Results are read from the app's shared preferences, the ad
 * library's static test-device set and the shadow alarm manager. The helpers chain: start() hands
 * over to open(), which takes the next started activity through next() and builds it, so screens
 * must be opened in the order the app starts them. AsyncTask work runs inline, and the static am
 * field of AlarmManagerX is reset before each test.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VelriRen.azkar.muslim.Activities.*;
import com.VelriRen.azkar.muslim.Alarms.AlarmManagerX;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class CalculatorRateUsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work synchronously on the calling thread, so its results are in place as
        // soon as the click that queued it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sets the static am field of AlarmManagerX back to null through reflection, so a value
        // stored during an earlier test is not reused.
        Field am = AlarmManagerX.class.getDeclaredField("am");
        am.setAccessible(true);
        am.set(null, null);
    }

    void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    Intent next() {
        // Runs tasks that are due now first, so an activity start posted by the last action is
        // recorded before the queue is read; the result is null when nothing was started.
        idle(0);
        return shadowOf(app).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> c) {
        Intent it = next();
        // Fails the test when the app started a different screen than expected; the activity is
        // then built from that same intent, so its extras reach it.
        assertEquals(c.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(c, it).setup().get();
    }

    MainPage start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Splash.class, launch).setup();
        // The 2000 ms lets Splash's delayed hand-off run, after which MainPage must be the next
        // started screen.
        idle(2000);
        return open(MainPage.class);
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the tests seed and read UTils keys directly in this file.
        return app.getSharedPreferences("AzkarSettings", 0);
    }

    Calculator countTwiceAndGoBack() {
        start().findViewById(R.id.azkar_elmoslem_btn).performClick();
        open(AzkarElMoslem.class).findViewById(R.id.imageSalah).performClick();
        ZekrDetails details = open(ZekrDetails.class);
        RecyclerView list = details.findViewById(R.id.AzkarRecycler);
        // Two clicks on the first item's counter button count two azkar for this session, which
        // the first test sees as a total of 40 becoming 42.
        for (int i = 0; i < 2; i++)
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tekrarbtn).performClick();
        // Leaving ZekrDetails is what starts Calculator, so open() checks for it right after.
        details.onBackPressed();
        return open(Calculator.class);
    }

    Set<?> adRequests() throws Exception {
        // The ad library keeps testDevices as a static set. The tests treat a non-empty set after
        // OK as the sign that an ad was requested, so each test clears it first.
        Field f = Class.forName("com.facebook.ads.AdSettings").getDeclaredField("testDevices");
        f.setAccessible(true);
        return (Set<?>) f.get(null);
    }

    /** The session count is added to the total, once even if recreated; back stays; OK clears it, asks for an ad, finishes. */
    @Test
    public void calculatorAddsSessionToTotalAndLeavesThroughOk() throws Exception {
        adRequests().clear();
        // commit() writes synchronously, so the seeded total is visible before the flow starts.
        prefs().edit().putInt(UTils.TotalAzkar, 40).commit();
        countTwiceAndGoBack();
        assertEquals(42, prefs().getInt(UTils.TotalAzkar, 0));
        // recreated (e.g. rotated) before OK: the session is not added again
        Calculator calc = Robolectric.buildActivity(Calculator.class).setup(new Bundle()).get();
        assertEquals(42, prefs().getInt(UTils.TotalAzkar, 0));
        assertEquals("2", ((TextView) calc.findViewById(R.id.idaddedtxt)).getText().toString());
        // The read total is checked only after 1200 ms of looper time, which lets delayed UI
        // updates finish.
        idle(1200);
        assertEquals("42", ((TextView) calc.findViewById(R.id.idreadtxt)).getText().toString());

        calc.onBackPressed();
        assertFalse(calc.isFinishing());
        // Back does not finish the screen; the OK button carries an animation instead.
        assertNotNull(calc.findViewById(R.id.idCalc_ok).getAnimation());

        calc.findViewById(R.id.idCalc_ok).performClick();
        // The default of -1 makes this check fail if the key was removed rather than set to 0.
        assertEquals(0, prefs().getInt(UTils.AddedAzkar, -1));
        assertFalse(adRequests().isEmpty());
        assertTrue(calc.isFinishing());
    }

    /** Offline, OK leaves at once without an ad; the next visit adds nothing again. */
    @Test
    public void offlineOkLeavesAtOnceAndNextVisitAddsNothing() throws Exception {
        adRequests().clear();
        // With no active network the app sees itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        prefs().edit().putInt(UTils.AddedAzkar, 3).commit();
        Calculator calc = Robolectric.buildActivity(Calculator.class).setup().get();
        calc.findViewById(R.id.idCalc_ok).performClick();
        assertTrue(calc.isFinishing());
        assertTrue(adRequests().isEmpty());
        // A fresh Calculator adds AddedAzkar to the total again. A total of 3 means the first
        // visit added 3 to 0 and OK reset AddedAzkar, so the second visit added nothing.
        Robolectric.buildActivity(Calculator.class).setup();
        assertEquals(3, prefs().getInt(UTils.TotalAzkar, 0));
    }

    boolean rateAlarmSet() {
        // Alarms are told apart by their PendingIntent's request code.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == UTils.Rate_reqCode) return true;
        return false;
    }

    RateUs fireRateAlarm() {
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == UTils.Rate_reqCode) am.fireAlarm(a);
        return open(RateUs.class);
    }

    /** Alarm 0 opens RateUs; "later" keeps asking, "rate now" opens the store and stops it. */
    @Test
    public void rateUsLaterKeepsAskingRateNowStops() {
        // Grants overlay permission, which MainPage otherwise asks for in a dialog.
        ShadowSettings.setCanDrawOverlays(true);
        start();
        RateUs rate = fireRateAlarm();
        rate.findViewById(R.id.idratelater).performClick();
        // The default of true makes this check fail unless IsRate was written as false.
        assertFalse(prefs().getBoolean(UTils.IsRate, true));
        assertTrue(rate.isFinishing());

        start();
        // After "later", a new start schedules the rate alarm again.
        assertTrue(rateAlarmSet());
        rate = fireRateAlarm();
        // start() runs MainPage again, which schedules the rate alarm, as the earlier check shows.
        // The check after "rate now" therefore shows an existing alarm being cancelled.
        start();
        rate.findViewById(R.id.idratenow).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with this package's id.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(rateAlarmSet());
        assertTrue(prefs().getBoolean(UTils.IsRate, false));
        assertTrue(rate.isFinishing());

        start();
        // Once IsRate is true, starting the app no longer schedules the rate alarm.
        assertFalse(rateAlarmSet());
    }
}
