/*
 * Schedules one reminder alarm per execution, on a background thread. The single Integer key picks
 * the alarm type and goes into a broadcast Intent for AlarmReceiver, wrapped in a PendingIntent
 * whose request code is that same key. The three daily types read hour, minute and AM/PM from
 * shared preferences and roll to tomorrow if the time has passed. They cancel any pending alarm
 * for that key and set a new one only when the reminder is enabled and overlay drawing is allowed.
 * The repeating type takes its delay from the rate preference, or waits 12 hours after 22:00, and
 * all scheduling goes through AlarmManagerX.
 */
package com.VelriRen.azkar.muslim.Alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.UTils;

import java.util.Calendar;
import java.util.Random;

/**
 * An AsyncTask instance runs at most once, so the scratch fields below (format, AM_PM_value,
 * rateCode, startTimeToast) only carry values within one doInBackground call.
 */
public class SetAlarms extends AsyncTask<Integer, Void, Integer> {
    private static final String TAG = "zxcSetAlarms";
    Context context;
    private Intent[] intents;
    private PendingIntent[] pIntents;
    int AM_PM_value;
    int rateCode;
    String format;
    long startTimeToast;

    /*
    the key index identifies the alarm type and is also the request code of its PendingIntent
    0 one-off alarm a few minutes from now
    1 sabah reminder (9:00 AM default)
    2 masaa reminder (7:00 PM default)
    3 noom reminder (10:00 PM default)
    4 repeating reminder, interval chosen by the "rate" preference
      */
    DbConnection db;

    /**
     * Both arrays hold one slot per alarm key from 0 to 4; a key outside that range throws
     * ArrayIndexOutOfBoundsException at the first array store in doInBackground.
     */
    public SetAlarms(Context context) {
        this.context = context;
        intents = new Intent[5];
        pIntents = new PendingIntent[5];
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Integer... keys) {
        // Only the first key is read, so one execute call schedules exactly one alarm type.
        int type = keys[0];
        Log.d(TAG, "type doInBAckground  " + type);
        intents[type] = new Intent(context, AlarmReceiver.class).putExtra(AlarmReceiver.KEYMAIN, type);
        // Using the key as request code with FLAG_UPDATE_CURRENT makes each type resolve to the
        // same PendingIntent every run, which is what lets the cancel calls below remove an alarm
        // set by an earlier run.
        pIntents[type] = PendingIntent.getBroadcast(context, type, intents[type], PendingIntent.FLAG_UPDATE_CURRENT);
        switch (type) {
            case 0:
                // nextInt(2) gives 0 or 1, so the random part is 3 or 4 minutes (180000 or 240000
                // ms); adding INTERVAL_HOUR / 20, which is 3 minutes, fires the alarm 6 or 7
                // minutes from now.
                final int randomDelay = (new Random().nextInt(2) + 3) * 60 * 1000;
                AlarmManagerX.set(context, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR / 20 + randomDelay, pIntents[type]);
                break;
            case 1:
                final Calendar sabahCalendar = Calendar.getInstance();
                // Calendar.HOUR is the 12-hour field, so the stored hour only makes sense with the
                // AM/PM value set below; hour 9 with AM gives 9:00 AM today.
                sabahCalendar.set(Calendar.HOUR, UTils.getIntFromSharedPreferences(context, "sabahReminderHOUR", 9));
                sabahCalendar.set(Calendar.MINUTE, UTils.getIntFromSharedPreferences(context, "sabahReminderMINUTE", 0));
                sabahCalendar.set(Calendar.SECOND, 0);

                format = UTils.getStringFromSharedPreferences(context, "sabahReminderFORMAT", "AM");
                // Any stored format other than "AM" is treated as PM.
                if (format.equals("AM")) AM_PM_value = Calendar.AM;
                else AM_PM_value = Calendar.PM;
                sabahCalendar.set(Calendar.AM_PM, AM_PM_value);

                long startSabah = sabahCalendar.getTimeInMillis();
                // A time already past today moves forward one day: 9:00 AM checked at 10:30 AM
                // becomes 9:00 AM tomorrow.
                if (sabahCalendar.before(Calendar.getInstance())) {
                    startSabah += AlarmManager.INTERVAL_DAY;
                    Log.d(TAG, "sabah time passed");
                }
                // Cancelling before the enabled check means that turning the reminder off, or
                // lacking overlay permission, clears any earlier sabah alarm and leaves none.
                AlarmManagerX.cancel(context, pIntents[type]);
                boolean isSabahTurnedOn = UTils.getBooleanFromSharedPreferences(context, UTils.sabahNotify, true);
                Log.d(TAG, "isSabahTurnedOn    " + isSabahTurnedOn + "  type  " + type);
                if (isSabahTurnedOn && UTils.canDrawOverlays(context)) {
                    Log.d(TAG, "startSabah    " + startSabah + "  type  " + type);
                    AlarmManagerX.set(context, startSabah, pIntents[type]);

                }
                break;
            case 2:
                final Calendar masaaCalendar = Calendar.getInstance();
                // Same steps as the sabah case, with defaults of hour 7 and PM, that is 7:00 PM.
                masaaCalendar.set(Calendar.HOUR, UTils.getIntFromSharedPreferences(context, "masaaReminderHOUR", 7));
                masaaCalendar.set(Calendar.MINUTE, UTils.getIntFromSharedPreferences(context, "masaaReminderMINUTE", 0));
                masaaCalendar.set(Calendar.SECOND, 0);
                format = UTils.getStringFromSharedPreferences(context, "masaaReminderFORMAT", "PM");
                if (format.equals("AM")) AM_PM_value = Calendar.AM;
                else AM_PM_value = Calendar.PM;
                masaaCalendar.set(Calendar.AM_PM, AM_PM_value);

                long masaa = masaaCalendar.getTimeInMillis();
                if (masaaCalendar.before(Calendar.getInstance())) {
                    masaa += AlarmManager.INTERVAL_DAY;
                    Log.d(TAG, "masaa time passed");
                }
                AlarmManagerX.cancel(context, pIntents[type]);
                boolean isMasaaTurnedOn = UTils.getBooleanFromSharedPreferences(context, UTils.masaaNotify, true);
                Log.d(TAG, "isMasaaTurnedOn    " + isMasaaTurnedOn + "  type  " + type);
                if (isMasaaTurnedOn && UTils.canDrawOverlays(context))
                    AlarmManagerX.set(context, masaa, pIntents[type]);

                break;
            case 3:
                final Calendar noomCalendar = Calendar.getInstance();
                // Same steps again, with defaults of hour 10 and PM, that is 10:00 PM.
                noomCalendar.set(Calendar.HOUR, UTils.getIntFromSharedPreferences(context, "noomReminderHOUR", 10));
                noomCalendar.set(Calendar.MINUTE, UTils.getIntFromSharedPreferences(context, "noomReminderMINUTE", 0));
                noomCalendar.set(Calendar.SECOND, 0);
                format = UTils.getStringFromSharedPreferences(context, "noomReminderFORMAT", "PM");
                if (format.equals("AM")) AM_PM_value = Calendar.AM;
                else AM_PM_value = Calendar.PM;
                noomCalendar.set(Calendar.AM_PM, AM_PM_value);

                long noom = noomCalendar.getTimeInMillis();
                if (noomCalendar.before(Calendar.getInstance())) {
                    noom += AlarmManager.INTERVAL_DAY;
                    Log.d(TAG, "noom time passed");
                }
                AlarmManagerX.cancel(context, pIntents[type]);
                boolean isNoomTurnedOn = UTils.getBooleanFromSharedPreferences(context, UTils.noomNotify, true);
                Log.d(TAG, "isNoomTurnedOn    " + isNoomTurnedOn + "  type  " + type);
                if (isNoomTurnedOn && UTils.canDrawOverlays(context)) AlarmManagerX.set(context, noom, pIntents[type]);
                break;
            case 4:
                /* after 22:00 the next reminder is scheduled 12 hours later */
                Calendar now = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                // HOUR_OF_DAY is the 24-hour field, so this is 22:00:00 today with no AM/PM
                // involved.
                today.set(Calendar.HOUR_OF_DAY, 22);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                startTimeToast = System.currentTimeMillis();
                if (now.after(today)) {
                    // After 22:00 the alarm goes 12 hours from now, so 23:00 becomes 11:00 the
                    // next day; the rate preference is not read on this path.
                    startTimeToast += AlarmManager.INTERVAL_HOUR * 12;
                    Log.d(TAG, "notify time passed");
                    AlarmManagerX.set(context, startTimeToast, pIntents[type]);
                } else {
                    Log.d(TAG, "notify time not passed");
                    // The rate string maps to a code and then to minutes: rare 180, low 120, med
                    // 60, high 30, any other value 1; the default "low" gives 120.
                    String rate = UTils.getStringFromSharedPreferences(context, UTils.rate, "low");
                    switch (rate) {
                        case "rare":
                            rateCode = 0;
                            break;
                        case "low":
                            rateCode = 1;
                            break;
                        case "med":
                            rateCode = 2;
                            break;
                        case "high":
                            rateCode = 3;
                            break;
                        default:
                            rateCode = -1;
                    }
                    long minute = 0;
                    switch (rateCode) {

                        case 0:
                            minute = 180;
                            break;
                        case 1:
                            minute = 120;
                            break;
                        case 2:
                            minute = 60;
                            break;
                        case 3:
                            minute = 30;
                            break;
                        default:
                            minute = 1;

                    }
                    Log.d(TAG, "rate     " + rate + "  minute   " + minute);
                    AlarmManagerX.cancel(context, pIntents[type]);
                    // At 14:00 with rate "med", minute is 60, so 3600000 ms is added and the alarm
                    // fires at 15:00.
                    AlarmManagerX.set(context, startTimeToast + minute * 60 * 1000, pIntents[type]);
                }
                break;
        }
        return type;
    }


    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Integer integer) {
        Log.d(TAG, "Alarm has been set  " + integer);
    }

}
