/*
 * Runs as a foreground service that draws a tappable reminder over other apps for one azkar type.
 * onStartCommand maps the type extra to a key and a title, posts the foreground notification, then
 * adds a TextView through WindowManager. The view and the manager are fields shared with
 * removeHead and onDestroy. A tap opens ZekrDetails for that key and stops the service, and
 * onDestroy then takes the view off the screen.
 */
package com.VelriRen.azkar.muslim.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.VelriRen.azkar.muslim.Activities.ZekrDetails;
import com.VelriRen.azkar.muslim.Alarms.AlarmReceiver;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

/**
 * Foreground service that puts a reminder head on the screen for type 1 (sabah), 2 (masaa) or 3
 * (noom), given as AlarmReceiver.KEYMAIN. Tapping the head opens that category's azkar and removes
 * it.
 */
public class ChatHeadService extends Service {
    /**
     * Differs from MediaPlayerService's 123, so the reminder notification and the audio
     * notification do not replace each other.
     */
    public static final int NOTIFICATION_ID = 124;
    private static final String CHANNEL = "azkar_reminder";
    /**
     * KEYS and TITLES are parallel and indexed by type - 1, so type 2 gives "masaa" and the second
     * title.
     */
    private static final String[] KEYS = {"sabah", "masaa", "noom"};
    private static final String[] TITLES = {"أذكار الصباح", "أذكار المساء", "أذكار النوم"};
    private WindowManager windowManager;
    private TextView chatHead;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra falls back to 1; the type must be 1 to 3 to index KEYS and TITLES.
        int type = intent.getIntExtra(AlarmReceiver.KEYMAIN, 1);
        final String key = KEYS[type - 1];
        String title = TITLES[type - 1];
        startForeground(NOTIFICATION_ID, notification(title));

        // Clears a head left by an earlier start, because the field is about to be replaced and
        // that old view could then not be removed.
        removeHead();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new TextView(this);
        chatHead.setText(title);
        chatHead.setTextColor(getResources().getColor(R.color.hesnbtn1));
        chatHead.setBackgroundColor(Color.WHITE);
        chatHead.setGravity(Gravity.CENTER);
        chatHead.setPadding(24, 24, 24, 24);
        chatHead.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.small_zaker_icon, 0, 0);
        UTils.changeFont(this, chatHead, 1);
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                startActivity(new Intent(ChatHeadService.this, ZekrDetails.class)
                        .putExtra("key", key).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // stopSelf leads to onDestroy, which removes the head from the window.
                stopForeground(true);
                stopSelf();
            }
        });

        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE; either way
        // the draw-over-apps permission that UTils.canDrawOverlays checks is needed.
        int layoutType = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = 100;
        windowManager.addView(chatHead, params);
        // The system does not restart the service with a null intent, which matters because
        // onStartCommand reads the intent unchecked.
        return START_NOT_STICKY;
    }

    private Notification notification(String title) {
        // Creating a channel that already exists does not reset it, so this can run on every
        // start.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "تذكير", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.small_zaker_icon)
                .setContentTitle(title)
                .build();
    }

    /**
     * Setting the field to null makes a later call, such as onDestroy after a click, do nothing.
     */
    private void removeHead() {
        if (chatHead != null) {
            windowManager.removeView(chatHead);
            chatHead = null;
        }
    }

    @Override
    public void onDestroy() {
        removeHead();
        super.onDestroy();
    }
}
