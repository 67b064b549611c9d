/*
 * Handles the app's alarm broadcasts and the boot and time-change broadcasts. An alarm broadcast
 * has no action and an int extra under KEYMAIN that picks the reminder. Type 0 opens the rate
 * screen. Types 1 to 3 may vibrate and play a clip, then start the floating chat head service and
 * rearm for the same time tomorrow. Type 4 shows a random zikr through ScheduleAlarms and rearms
 * after the chosen rate's interval. Each type also needs its own preference flag, and all of them
 * need the overlay permission. Boot and time-change broadcasts cancel and reschedule types 1 to 4.
 */
package com.VelriRen.azkar.muslim.Alarms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.VelriRen.azkar.muslim.Activities.RateUs;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.Services.ChatHeadService;
import com.VelriRen.azkar.muslim.UTils;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    public static final String TAG = "zxcAlarmReceiver";
    int reminderType;
    long startTimeToast;
    DbConnection db;
    Context context;
    public static final String KEYMAIN = "Receiverkey";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept in a field because showChatHead, restartAlarm and resetAlarms read it instead of
        // taking it as a parameter.
        this.context = context;
        Log.d(TAG, "onReceive + intent action = " + intent.getAction());
        if (intent.getAction() == null) {
            Log.d(TAG, "intent action = NULL");

            int i = -1;

            if (intent != null) {
                Bundle extras = intent.getExtras();
                // Bundle.getInt returns 0 when the key is absent, so an intent without the extra
                // is handled as the rate-us case.
                i = extras.getInt(KEYMAIN);
            }
            Log.d(TAG, "Alarm intent i = " + i);

            // Without the overlay permission every reminder type is skipped, including the
            // rearming step, so this receiver schedules no next alarm in that case.
            if (UTils.canDrawOverlays(context)) {
                switch (i) {
                    case 0://RATE US activity
                        // The rate screen is only opened while the app is in the foreground.
                        if (!UTils.isAppIsInBackground(context)) {
                            Log.d(TAG, "start Rate us Activity");
                            Intent x = new Intent(context, RateUs.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(x);
                        }
                        break;
                    case 1://"Morning"
                        // Morning, evening and sleep reminders default to on when the preference
                        // was never saved; the repeating reminder instead checks a stop flag that
                        // defaults to false.
                        boolean morningOn = UTils.getBooleanFromSharedPreferences(context, UTils.sabahNotify, true);
                        Log.d(TAG, "isSabahTurnedOn    " + morningOn);
                        if (morningOn) {
                            showChatHead(i);
                            restartAlarm(i);
                        }

                        break;
                    case 2://"Evening"
                        boolean eveningOn = UTils.getBooleanFromSharedPreferences(context, UTils.masaaNotify, true);
                        Log.d(TAG, "isMasaaTurnedOn    " + eveningOn);
                        if (eveningOn) {
                            showChatHead(i);
                            restartAlarm(i);
                        }

                        break;
                    case 3://"Before sleeping"
                        boolean sleepingOn = UTils.getBooleanFromSharedPreferences(context, UTils.noomNotify, true);
                        Log.d(TAG, "isNoomTurnedOn    " + sleepingOn);
                        if (sleepingOn) {
                            showChatHead(i);
                            restartAlarm(i);
                        }
                        break;
                    case 4://"Repeated"
                        boolean isStopped = UTils.getBooleanFromSharedPreferences(context, UTils.stopNotify, false);
                        Log.d(TAG, "isStopped    " + isStopped);
                        if (!isStopped) {
                            // The two-argument setAlarms passes the type on to SetAlarms and,
                            // before 22:00, also shows the overlay box and the notification.
                            new ScheduleAlarms(context).setAlarms(i, false);
                            restartAlarm(i);
                        }
                        break;
                }
            }
        } else if (intent.getAction().contains("android.intent.action.BOOT_COMPLETED")) {
            Log.d(TAG, "ACTION_BOOT_COMPLETED");
            resetAlarms();

        } else if (intent.getAction().contains("android.intent.action.TIME_SET")) {
            Log.d(TAG, "ACTION_TIME_CHANGED");
            resetAlarms();
        }
    }

    /**
     * Cancels and re-creates the alarms for types 1 to 4 in turn, so a reboot or clock change
     * leaves one fresh schedule per type; type 0 is not touched.
     */
    void resetAlarms() {
        for (int i = 1; i <= 4; i++) {
            UTils.cancelAlarm(context,i);
            new ScheduleAlarms(context).setAlarms(i);
        }
    }

    private void showChatHead(int reminderType) {
        // Sound defaults to off and vibration to on; the vibration lasts one second, with
        // amplitude 250 on API 26 and later.
        boolean toast = UTils.getBooleanFromSharedPreferences(context, UTils.toastNotify, false);
        boolean vibrator = UTils.getBooleanFromSharedPreferences(context, UTils.toastVibration, true);

        if (vibrator) {
            if (Build.VERSION.SDK_INT >= 26) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(1000, 250));
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
            }
        }

        Log.d(TAG, "reminderType is    " + reminderType);
        if (toast) {
            // Type 1 plays the morning clip, 2 the evening clip, and any other type, in practice
            // 3, the sleep clip; each player releases itself when playback completes.
            if (reminderType == 1) {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.morning);
                mp.start();
                mp.setOnCompletionListener(MediaPlayer::release);
            } else if (reminderType == 2) {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.masaa);
                mp.start();
                mp.setOnCompletionListener(MediaPlayer::release);
            } else {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.noom);
                mp.start();
                mp.setOnCompletionListener(MediaPlayer::release);
            }

        }
        if (UTils.canDrawOverlays(context)) {
            Intent i = new Intent(context, ChatHeadService.class).putExtra(KEYMAIN, reminderType)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 26 the service must be started as a foreground service; older versions use
            // the wakeful receiver helper, which holds a wake lock while the service starts.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(i);

            } else {
                startWakefulService(context, i);
            }

        }

    }

    /**
     * Rebuilds the PendingIntent this type's alarm uses: the request code equals the type and the
     * type is in the extra. It cancels the current alarm, then sets the next one.
     */
    private void restartAlarm(int i) {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class).putExtra(AlarmReceiver.KEYMAIN, i);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        UTils.cancelAlarm(context, i);

        if (i >= 1 && i <= 3) {
            Calendar cal = Calendar.getInstance();
            // Adds one calendar day to the current moment, so the next reminder fires tomorrow at
            // the time this one was handled, not at a stored time of day.
            cal.add(Calendar.DAY_OF_WEEK, 1);
            AlarmManagerX.set(context, cal.getTimeInMillis(), pendingIntent);
        }

        if (i == 4) {
            // Set the alarm to fire again after the chosen rate's interval in minutes
            int m = 1;
            String rate = UTils.getStringFromSharedPreferences(context, UTils.rate, "low");
            startTimeToast = System.currentTimeMillis();

            // A rate that matches none of the cases keeps m at 1 minute.
            switch (rate) {
                case "rare":
                    m = 180;
                    break;
                case "low":
                    m = 120;
                    break;
                case "med":
                    m = 60;
                    break;
                case "high":
                    m = 30;
                    break;
            }
            Log.d(TAG, "rate     " + rate + "  minute   " + m);
            // Example: rate "med" gives m = 60, so the alarm is set 60 × 60000 = 3,600,000 ms
            // after now; the default "low" gives two hours.
            AlarmManagerX.set(context, startTimeToast + (m * 60000),pendingIntent);
        }
    }
}
