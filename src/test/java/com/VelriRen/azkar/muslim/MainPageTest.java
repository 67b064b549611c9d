/*
 * Covers what MainPage does at start-up: the overlay-permission dialog, the reminder alarms it
 * schedules, the zekr it shows on first run and the frequency radios. It also covers the sadaqa,
 * about and navigation buttons. Each test reaches MainPage through Splash by calling start(), and
 * reads alarms from the shadow alarm manager keyed by PendingIntent request code. setUp pins the
 * wall clock to 12:10 by swapping the default time zone, which tearDown restores, and runs
 * AsyncTask work inline. atHour is also used by SettingsAlarmsTest.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.VelriRen.azkar.muslim.Activities.*;
import com.VelriRen.azkar.muslim.Alarms.AlarmManagerX;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    Application app;
    /**
     * The zone in force before the test, saved because atHour replaces the JVM-wide default.
     */
    TimeZone tz = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask bodies run on the calling thread, so alarms and prefs are written by the time
        // a click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the static am field of AlarmManagerX through reflection, so nothing stored there
        // by an earlier test is reused.
        Field am = AlarmManagerX.class.getDeclaredField("am");
        am.setAccessible(true);
        am.set(null, null);
        // 12:10 keeps first runs clear of the late-hour case, so a zekr is shown unless a test
        // calls atHour again.
        atHour(12);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(tz);
    }

    /** Picks a time zone in which the wall clock now shows h:10. */
    public static void atHour(int h) {
        // now / 60000 % 1440 is the current UTC minute of the day. Adding 2160 (1440 + 720) keeps
        // the sum positive before the modulo, and subtracting 720 puts the offset in -720..719
        // minutes. Example: UTC 10:00 is minute 600. For h = 12, 730 - 600 + 2160 = 2290, 2290 %
        // 1440 = 850, and minus 720 gives +130 minutes, so 10:00 + 2:10 = 12:10.
        int x = (h * 60 + 10 - (int) (System.currentTimeMillis() / 60000 % 1440) + 2160) % 1440 - 720;
        // The offset is in milliseconds. The seconds already past the minute stay as they are, so
        // the clock shows h:10 plus those seconds.
        TimeZone.setDefault(new SimpleTimeZone(x * 60000, "T"));
    }

    MainPage start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Splash.class, launch).setup();
        // Two seconds of looper time let Splash's delayed start of MainPage run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Robolectric.buildActivity(MainPage.class, next()).setup().get();
    }

    Intent next() {
        // idle() runs only tasks that are already due, not ones delayed further.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Scheduled alarms: type (request code) -> trigger time. */
    Map<Integer, Long> alarms() {
        // The TreeMap orders entries by request code; two alarms with the same code leave only the
        // last one seen.
        Map<Integer, Long> m = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            m.put(shadowOf(a.operation).getRequestCode(), a.triggerAtTime);
        return m;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("AzkarSettings", 0);
    }

    void click(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        // Runs whatever the button's handler posted, such as a follow-up dialog or an activity
        // start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Without permission the dialog asks until granted; cancel turns reminders 1-3 off. */
    @Test
    public void deniedOverlayDialogRepeatsAndCancelStopsReminders() {
        // The first start runs with permission; permission is then withdrawn, so the dialog is
        // checked on a later start.
        ShadowSettings.setCanDrawOverlays(true);
        start();
        ShadowSettings.setCanDrawOverlays(false);
        MainPage main = start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alertTitle), shadowOf(d).getMessage());
        click(d, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Returning RESULT_CANCELED while permission is still missing makes MainPage ask again
        // with a new dialog.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Dialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != d && again.isShowing());
        click(again, AlertDialog.BUTTON_NEGATIVE);
        for (String k : new String[]{UTils.sabahNotify, UTils.masaaNotify, UTils.noomNotify})
            assertFalse(prefs().getBoolean(k, true));
        assertTrue(prefs().getBoolean(UTils.stopNotify, false));
        // Only alarms 0 and 4 remain, so declining removes reminders 1 to 3 but keeps 0 and 4.
        assertEquals(Set.of(0, 4), alarms().keySet());
    }

    /** Granted from the dialog, the first run sets 1-4 and shows a zekr; back cancels alarm 0. */
    @Test
    public void grantedFirstRunSetsRemindersLaterRunsResetThem() {
        MainPage main = start();
        // Permission is missing by default, so the dialog is up after start(); the positive button
        // opens the overlay settings for a result.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Permission is granted before the result arrives, as if the user allowed it on that
        // screen.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Map<Integer, Long> first = alarms();
        assertEquals(Set.of(0, 1, 2, 3, 4), first.keySet());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The first-run zekr is posted as notification 321, and its text must come from the
        // zekrApp array.
        String zekr = shadowOf(nm).getNotification(321).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.zekrApp)).contains(zekr));
        TextView shown = null;
        // The same zekr is shown in a window added through WindowManager; the view holding txt1 is
        // found among the shadow's added views.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(WindowManager.class))).getViews())
            if (v.findViewById(R.id.txt1) != null) shown = v.findViewById(R.id.txt1);
        assertEquals(zekr, shown.getText().toString());

        nm.cancelAll();
        main = start();
        assertEquals(first.keySet(), alarms().keySet());
        // A strictly later trigger shows that the later start set alarm 4 again rather than
        // leaving the first one.
        assertTrue(alarms().get(4) > first.get(4));
        // After cancelAll, the absence of a new notification means only the first run posts the
        // zekr.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        main.onBackPressed();
        // Back cancels only alarm 0.
        assertEquals(Set.of(1, 2, 3, 4), alarms().keySet());
    }

    /** After 22:00 the first run shows no zekr and sets alarm 4 twelve hours on; offline, no rate alarm. */
    @Test
    public void lateOfflineFirstRunShowsNoZekrAndSetsNoRateAlarm() {
        atHour(23);
        ShadowSettings.setCanDrawOverlays(true);
        // With no active network, the rate alarm 0 is not scheduled.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertEquals(Set.of(1, 2, 3, 4), alarms().keySet());
        // At 23:10, alarm 4 is set 12 hours ahead, within 2 seconds of the test's own reading of
        // the clock.
        assertEquals(System.currentTimeMillis() + 12 * AlarmManager.INTERVAL_HOUR, alarms().get(4), 2000);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    /** A frequency radio saves the rate and re-sets alarm 4 at that interval. */
    @Test
    public void frequencyRadioSavesRateAndResetsAlarm4() {
        ShadowSettings.setCanDrawOverlays(true);
        MainPage main = start();
        int[] labels = {R.id.idtxthigh, R.id.idtxtmed, R.id.idtxtlow, R.id.idtxtrare};
        // Arabic-Indic labels for 30, 60, 120 and 180 minutes, in the order of the four label ids.
        String[] shown = {"كل ٣٠ دقيقة", "كل ٦٠ دقيقة", "كل ١٢٠ دقيقة", "كل ١٨٠ دقيقة"};
        for (int i = 0; i < 4; i++)
            assertEquals(shown[i], ((TextView) main.findViewById(labels[i])).getText().toString());
        // low is the preselected rate on a fresh install.
        assertTrue(((RadioButton) main.findViewById(R.id.low)).isChecked());

        main.findViewById(R.id.med).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking med stores "med" under UTils.rate.
        assertEquals("med", prefs().getString(UTils.rate, null));
        assertEquals("تم الحفظ", ShadowToast.getTextOfLatestToast());
        long in = alarms().get(4) - System.currentTimeMillis();
        // Alarm 4 now falls more than 59 and at most 60 minutes ahead, which matches med's
        // 60-minute label.
        assertTrue(in > 59 * 60000 && in <= 60 * 60000);
        // A new start restores the saved choice.
        assertTrue(((RadioButton) start().findViewById(R.id.med)).isChecked());
    }

    /** The sadaqa dialog opens again and again, and its button shares the app. */
    @Test
    public void sadaqaDialogSharesTheApp() {
        MainPage main = start();
        Dialog d = null;
        // The dialog is opened twice to show it can be shown again after the first time.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.sdaka_garya_btn).performClick();
            d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
        }
        d.findViewById(R.id.sharebtn).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the store
        // link.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also dismisses the dialog.
        assertFalse(d.isShowing());
    }

    void followAll(Activity a, String... urls) {
        // The icon order, logo first and then the three social icons, matches the order of the
        // urls passed in.
        int[] icons = {R.id.idlogo, R.id.idfacebook, R.id.idtwitter, R.id.idinsta};
        for (int i = 0; i < 4; i++) {
            // The dialog is reopened for each icon, so the check still works if an icon click
            // closes it, and each opening is checked.
            a.findViewById(R.id.idaboutus).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(icons[i]).performClick();
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    /** The about dialog (MainPage and AzkarElMoslem) opens each time; its icons open URLs. */
    @Test
    public void aboutDialogFollowIconsOpenTheirUrls() {
        MainPage main = start();
        // MainPage and AzkarElMoslem link to different sites, so each passes its own four URLs.
        followAll(main, "http://www.exampleapp.example/", "https://www.facebook.com/exampleapp/",
                "https://www.twitter.com/exampleapp/", "https://www.instagram.com/exampleapp/");
        main.findViewById(R.id.azkar_elmoslem_btn).performClick();
        followAll(Robolectric.buildActivity(AzkarElMoslem.class, next()).setup().get(),
                "http://www.app-maker.example/", "https://www.facebook.com/examplepage/",
                "https://www.twitter.com/examplepage/", "https://www.instagram.com/examplepage/");
    }

    /** The four main buttons and the five category images open their screens. */
    @Test
    public void mainButtonsAndCategoriesOpenTheirScreens() {
        MainPage main = start();
        int[] buttons = {R.id.azkary_btn, R.id.hesn_elmoslem_btn, R.id.idsettings, R.id.azkar_elmoslem_btn};
        Class<?>[] screens = {Azkary.class, HesnElMoslem.class, SettingsOfApp.class, AzkarElMoslem.class};
        Intent it = null;
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            it = next();
            assertEquals(screens[i].getName(), it.getComponent().getClassName());
        }
        // The last button opened AzkarElMoslem, and its intent builds that screen for the category
        // checks.
        Activity azkar = Robolectric.buildActivity(AzkarElMoslem.class, it).setup().get();
        int[] images = {R.id.imageSabah, R.id.imageMasaa, R.id.imageSalah, R.id.imageNoom, R.id.imageMokhtara};
        String[] keys = {"sabah", "masaa", "salah", "noom", "mokhtara"};
        for (int i = 0; i < 5; i++) {
            azkar.findViewById(images[i]).performClick();
            it = next();
            assertEquals(ZekrDetails.class.getName(), it.getComponent().getClassName());
            // Each image passes its category to ZekrDetails as the "key" extra.
            assertEquals(keys[i], it.getStringExtra("key"));
        }
    }
}
