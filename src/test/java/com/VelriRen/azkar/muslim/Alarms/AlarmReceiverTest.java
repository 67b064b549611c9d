/*
 * Drives AlarmReceiver through broadcasts and fired alarms, then checks what it schedules, starts,
 * plays and shows, using Robolectric shadows. AsyncTask work is captured into the tasks list
 * instead of running, and alarm() runs it in order, so every lookup sees the scheduling that work
 * does. send and fire idle the main looper and then drain the tasks. setUp moves the clock's zone
 * to about 14:00 and tearDown puts the saved zone back.
 */
package com.VelriRen.azkar.muslim.Alarms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.VelriRen.azkar.muslim.Activities.RateUs;
import com.VelriRen.azkar.muslim.Activities.ZekrDetails;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.MainPageTest;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.Services.ChatHeadService;
import com.VelriRen.azkar.muslim.UTils;

import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * The default zone as it was before setUp, restored after each test because atHour changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final List<Runnable> tasks = new ArrayList<>();
    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Queues each AsyncTask runnable; alarm() runs them, including any that queue more while
        // running.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // A static field, so it is cleared here to keep a value from an earlier test out of this
        // one.
        AlarmManagerX.am = null;
        // Grants overlay permission so the receiver may put the head and the zekr overlay on
        // screen.
        ShadowSettings.setCanDrawOverlays(true);
        // A zone where it is now about 14:00: the repeated reminder shows only before 22:00.
        MainPageTest.atHour(14);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Drains the queued tasks, then returns the scheduled alarm whose PendingIntent request code
     * equals type, which is how SetAlarms keys its alarms; null when none matches. Called with -1
     * only to drain, with the result ignored.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int type) {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == type) return a;
        return null;
    }

    private void send(Intent intent) {
        ctx.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        alarm(-1);
    }

    /**
     * Assumes the alarm of this type is scheduled; fireAlarm delivers its PendingIntent.
     */
    private void fire(int type) {
        shadowOf(ctx.getSystemService(AlarmManager.class)).fireAlarm(alarm(type));
        shadowOf(Looper.getMainLooper()).idle();
        alarm(-1);
    }

    /**
     * The views currently added to the shadow window manager, oldest first.
     */
    private static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Boot sets 1-4; the masaa alarm vibrates, plays, puts its head up and re-arms; off, it does nothing. */
    @Test
    public void reminderAlarmsShowTheHeadAndReArm() {
        // Boot must schedule alarm types 1 to 4.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (int type = 1; type <= 4; type++) assertNotNull("alarm " + type, alarm(type));

        // Type 0, the rate request code, opens RateUs instead of reminding.
        send(new Intent(ctx, AlarmReceiver.class).putExtra(AlarmReceiver.KEYMAIN, 0));
        assertEquals(RateUs.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());

        UTils.saveBooleanInSharedPreferences(ctx, UTils.toastNotify, true);
        List<DataSource> played = new ArrayList<>();
        // Robolectric's player needs media info for each source; this provider also records which
        // source was opened, with a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        fire(2);
        assertEquals(1000, shadowOf(ctx.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(List.of(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + R.raw.masaa)), played);
        // Re-armed one day ahead, with 2000 ms of slack for the time the test takes.
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm(2).triggerAtTime, 2000);
        // The receiver only starts the service; it is run by hand through a controller to check
        // the head.
        Intent head = shadowOf(ctx).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), head.getComponent().getClassName());

        ServiceController<ChatHeadService> started = Robolectric.buildService(ChatHeadService.class, head).create().startCommand(0, 1);
        Service service = started.get();
        assertEquals(ChatHeadService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(1, windows().size());
        assertEquals("أذكار المساء", ((TextView) windows().get(0)).getText().toString());
        windows().get(0).performClick();
        Intent opened = shadowOf(ctx).getNextStartedActivity();
        assertEquals(ZekrDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("masaa", opened.getStringExtra("key"));
        // The click stops the service itself, and destroying it must take the head off the window.
        assertTrue(shadowOf(service).isStoppedBySelf());
        started.destroy();
        assertTrue(windows().isEmpty());

        // With masaaNotify off, firing starts nothing and does not re-arm; a time change then
        // reschedules sabah but leaves masaa unset.
        UTils.saveBooleanInSharedPreferences(ctx, UTils.masaaNotify, false);
        fire(2);
        assertNull(shadowOf(ctx).getNextStartedService());
        assertNull(alarm(2));
        send(new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(alarm(2));
        assertNotNull(alarm(1));
    }

    /** The repeated alarm shows a random zekr of the favourites and my azkar as overlay and notification, re-armed by rate; stopped, nothing. */
    @Test
    public void repeatedAlarmShowsAZekrUnlessStopped() {
        // One favourite and one of my azkar, so the random pick has exactly two candidates.
        UTils.storeAppZekrInShPreferences(ctx, "سبحان الله", "33");
        new DbConnection(ctx).InsertRow("ذكري", "", "3");
        UTils.saveBooleanInSharedPreferences(ctx, UTils.toastNotify, true);
        // With rate "high" the repeated alarm is re-armed 30 minutes ahead, as checked after the
        // loop.
        UTils.saveStringInSharedPreferences(ctx, UTils.rate, "high");
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        Intent repeated = new Intent(ctx, AlarmReceiver.class).putExtra(AlarmReceiver.KEYMAIN, 4);

        Set<String> seen = new HashSet<>();
        // The pick is random, so sends repeat until both texts appear, bounded at 40 tries.
        for (int i = 0; i < 40 && seen.size() < 2; i++) {
            send(repeated);
            Notification n = shadowOf(nm).getNotification(321);
            String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            // The newest overlay is the last view; its text must match the notification's.
            View overlay = windows().get(windows().size() - 1);
            assertEquals(text, ((TextView) overlay.findViewById(R.id.txt1)).getText().toString());
            // The sound is a raw resource of this package: the authority is the package name and
            // the last segment is the resource id.
            Uri sound = n.sound;
            assertEquals(ctx.getPackageName(), sound.getAuthority());
            assertEquals("raw", ctx.getResources().getResourceTypeName(Integer.parseInt(sound.getLastPathSegment())));
            seen.add(text);
        }
        assertEquals(Set.of("سبحان الله", "ذكري"), seen);
        assertEquals(System.currentTimeMillis() + 30 * 60000, alarm(4).triggerAtTime, 2000);

        // Existing notifications and the alarm are cleared first, so the checks see only what this
        // send does while stopped.
        UTils.saveBooleanInSharedPreferences(ctx, UTils.stopNotify, true);
        nm.cancelAll();
        UTils.cancelAlarm(ctx, 4);
        send(repeated);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertNull(alarm(4));
    }
}
