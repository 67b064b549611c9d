/*
 * Exercises SettingsOfApp opened from MainPage. It checks the toast preview's size, font, colour
 * and switches, and that they are saved and restored on reopening. It also covers the sabah and
 * masaa time pickers with the alarms they set, the per-reminder and stop switches, and the
 * overlay-permission prompt. AsyncTask work is queued in tasks and drained by alarm() just before
 * the alarm list is read, so alarm checks see what the clicks queued. The clock is pinned to 14:10
 * by changing the default zone, which tearDown restores.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.VelriRen.azkar.muslim.Activities.MainPage;
import com.VelriRen.azkar.muslim.Activities.SettingsOfApp;
import com.VelriRen.azkar.muslim.Alarms.AlarmManagerX;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsAlarmsTest {
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Holds AsyncTask work queued by the settings screen until alarm() runs it.
     */
    private final java.util.List<Runnable> tasks = new java.util.ArrayList<>();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // SetAlarms tasks run when alarms are read, after the click that queued them (as a
        // background thread does).
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        java.lang.reflect.Field am = AlarmManagerX.class.getDeclaredField("am");
        am.setAccessible(true);
        am.set(null, null);
        // Permission is granted by default so SettingsOfApp does not ask; the last test withdraws
        // it.
        ShadowSettings.setCanDrawOverlays(true);
        // A zone where it is now about 14:00, so the repeated reminder is set at its rate interval.
        MainPageTest.atHour(14);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private Long alarm(int type) {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == type) return a.triggerAtTime;
        return null;
    }

    /** The next time the clock shows h:m, to the second. */
    private static long next(int h, int m) {
        // Milliseconds are left as they are now, hence the 999 ms tolerance in callers. Example at
        // 14:10: 12:30 today has already passed, so next(12, 30) moves to 12:30 tomorrow, and
        // next(0, 5) likewise gives 00:05 tomorrow.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        if (c.before(Calendar.getInstance())) c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private boolean saved(String key) {
        // A missing key reads as false.
        return UTils.getBooleanFromSharedPreferences(ctx, key, false);
    }

    private SettingsOfApp open(Activity main) {
        main.findViewById(R.id.idsettings).performClick();
        // The screen is built from the intent MainPage started, so it receives the same extras.
        return Robolectric.buildActivity(SettingsOfApp.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private TextView pick(Activity s, int clock, int h, int m) {
        s.findViewById(clock).performClick();
        // Clicking the clock image leaves a TimePickerDialog as the latest dialog.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(h, m);
        // Calling onClick with the positive button delivers the chosen time, just as tapping OK
        // would.
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
        // The sabah image fills the sabah text view; any other clock id is taken as masaa.
        return s.findViewById(clock == R.id.idclocksabahImage ? R.id.idclocksabah : R.id.idclockmasaa);
    }

    /** MainPage -> settings: toast style saved and restored, reminder times, switches, stop confirm. */
    @Test
    public void settingsSaveStyleAndSetReminders() {
        Activity main = Robolectric.buildActivity(MainPage.class).setup().get();
        SettingsOfApp s = open(main);
        TextView preview = s.findViewById(R.id.idtextToast);
        SeekBar bar = s.findViewById(R.id.seekBar);
        bar.setProgress(80);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself, as
        // the end of a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, s.getResources().getDisplayMetrics());
        assertEquals(px, preview.getTextSize(), 0.01);
        // Progress 80 gives 24 sp, which is saved as the string "24.0".
        assertEquals("24.0", UTils.getStringFromSharedPreferences(ctx, UTils.toastFontSize, null));
        s.findViewById(R.id.idtypefont3).performClick();
        assertSame(((TextView) s.findViewById(R.id.idtypefont3)).getTypeface(), preview.getTypeface());
        s.findViewById(R.id.radioButton2).performClick();
        GradientDrawable box = (GradientDrawable) s.findViewById(R.id.txt_linearlayout).getBackground();
        // The second radio button sets the preview box's stroke to the toast2 colour.
        assertEquals(s.getResources().getColor(R.color.toast2), shadowOf(box).getStrokeColor());
        s.findViewById(R.id.idNotifyBtn).performClick();
        s.findViewById(R.id.idVibBtn).performClick();
        assertTrue(saved(UTils.toastNotify));
        // The default of true means this passes only if false was stored.
        assertTrue(UTils.getBooleanFromSharedPreferences(ctx, UTils.toastVibration, true) == false);

        // A second SettingsOfApp started from the same MainPage must show what was saved.
        SettingsOfApp again = open(main);
        assertEquals(80, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
        TextView preview2 = again.findViewById(R.id.idtextToast);
        assertEquals(px, preview2.getTextSize(), 0.01);
        assertSame(((TextView) again.findViewById(R.id.idtypefont3)).getTypeface(), preview2.getTypeface());
        assertTrue(((CompoundButton) again.findViewById(R.id.radioButton2)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.idNotifyBtn)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.idVibBtn)).isChecked());

        // Times: shown, saved, and the alarm re-set; 12:30 PM rings at noon, 12:05 AM after midnight.
        assertEquals("12 : 30  PM", pick(s, R.id.idclocksabahImage, 12, 30).getText().toString());
        assertEquals("12 : 30  PM", UTils.getStringFromSharedPreferences(ctx, "sabahReminder", null));
        // At 14:10 the chosen 12:30 has already passed today, so alarm 1 rings tomorrow.
        assertEquals(next(12, 30), alarm(1), 999);
        assertEquals("12 : 05  AM", pick(s, R.id.idclockmasaaImage, 0, 5).getText().toString());
        // 00:05 likewise falls tomorrow, for alarm 2.
        assertEquals(next(0, 5), alarm(2), 999);

        int[] switches = {R.id.sabahSwitch, R.id.masaaSwitch, R.id.noomSwitch};
        String[] keys = {UTils.sabahNotify, UTils.masaaNotify, UTils.noomNotify};
        for (int i = 0; i < 3; i++) {
            s.findViewById(switches[i]).performClick();
            // Switch i controls alarm i + 1: turning it off removes the alarm and stores false,
            // and turning it on sets the alarm again and stores true.
            assertNull(alarm(i + 1));
            assertFalse(saved(keys[i]));
            s.findViewById(switches[i]).performClick();
            assertNotNull(alarm(i + 1));
            assertTrue(saved(keys[i]));
        }

        CompoundButton stop = s.findViewById(R.id.stopSwitch);
        stop.performClick();
        // The stop switch stays off until OK is pressed in the confirm dialog.
        assertFalse(stop.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.idCancel).performClick();
        assertFalse(saved(UTils.stopNotify));
        // Cancel leaves stopNotify false and alarm 4 in place.
        assertNotNull(alarm(4));
        stop.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.idOK).performClick();
        assertTrue(stop.isChecked());
        assertTrue(saved(UTils.stopNotify));
        // OK stores stopNotify and removes alarm 4.
        assertNull(alarm(4));

        s.findViewById(R.id.disappearSwitch).performClick();
        // The default of true makes this check fail unless false was stored.
        assertFalse(UTils.getBooleanFromSharedPreferences(ctx, UTils.disappNotify, true));
    }

    /** Without overlay permission the screen asks; OK opens the system screen, asks again while refused, cancel closes. */
    @Test
    public void settingsWithoutOverlayPermissionAsksThenCloses() {
        ShadowSettings.setCanDrawOverlays(false);
        SettingsOfApp s = open(Robolectric.buildActivity(MainPage.class).setup().get());
        // Without permission the screen opens an alert, and its positive button starts the overlay
        // settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        shadowOf(s).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // A refusal does not close the screen; it asks again with a new alert.
        assertFalse(s.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the negative button closes the screen.
        assertTrue(s.isFinishing());
    }
}
