/*
 * Wraps the system alarm service with one shared, lazily fetched AlarmManager and schedules
 * one-shot or repeating wall-clock wake-up alarms, choosing the scheduling call by the device's
 * API level.
 */
package com.VelriRen.azkar.muslim.Alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class AlarmManagerX {
    /**
     * Fetched from the first Context passed to any method and reused by all later calls.
     */
    static AlarmManager am;

    public static void set(Context context, long triggerAtMillis, PendingIntent alarmIntent) {


        if (am == null)
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below KitKat plain set is used, KitKat uses setExact, and Lollipop and later register an
        // alarm clock whose show intent is the same PendingIntent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                    alarmIntent);
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                    alarmIntent);
        else {
            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(triggerAtMillis, alarmIntent);
            am.setAlarmClock(ac, alarmIntent);

        }


    }

    public static void cancel(Context context, PendingIntent alarmIntent) {

        if (am == null)
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(alarmIntent);
    }

    public static void setRepeating(Context context, long when, long interval, PendingIntent operation) {
        if (am == null)
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                when,
                interval,
                operation);
    }
}
