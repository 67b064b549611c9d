/*
 * Turns each start into a play/pause toggle for the shared UTils.mediaPlayer. The intent's action
 * is applied to the player, and then the notification is reposted with one button whose
 * PendingIntent starts this service again with the opposite action. The title rides in every
 * intent, so each repost keeps it. The service holds no state of its own; an open ZekrDetails
 * screen of the same type is synced through its static fields.
 */
package com.VelriRen.azkar.muslim.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.VelriRen.azkar.muslim.Activities.ZekrDetails;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

/**
 * Shows the azkar audio as a notification titled by the UTils.NotificationTitle extra.
 * "action_play" lets UTils.mediaPlayer play and offers pause; "action_pause" pauses it and offers
 * play. The notification's button sends the other action back here.
 */
public class MediaPlayerService extends Service {
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final int NOTIFICATION_ID = 123;
    private static final String CHANNEL = "azkar_audio";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = intent.getStringExtra(UTils.NotificationTitle);
        // Any other action, or none, is treated as pause.
        boolean play = ACTION_PLAY.equals(intent.getAction());
        // With no player, the button and the notification are still updated.
        if (UTils.mediaPlayer != null) {
            if (play && !UTils.mediaPlayer.isPlaying()) UTils.mediaPlayer.start();
            else if (!play && UTils.mediaPlayer.isPlaying()) UTils.mediaPlayer.pause();
        }
        // The open azkar screen of the same type shows the new state on its play button.
        if (ZekrDetails.active && UTils.CurrentMediaPlayer.equals(ZekrDetails.AzkarType)) {
            ZekrDetails.playbtn.setImageResource(play ? R.drawable.pause : R.drawable.play);
        }

        Intent toggle = new Intent(this, MediaPlayerService.class)
                .setAction(play ? ACTION_PAUSE : ACTION_PLAY)
                .putExtra(UTils.NotificationTitle, title);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and swaps in the new
        // action and title each time; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, toggle,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "أذكار", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.small_zaker_icon)
                .setContentTitle(title)
                .setOngoing(play)
                .addAction(play ? R.drawable.pause : R.drawable.play, play ? "إيقاف مؤقت" : "تشغيل", pendingIntent);
        // The fixed id replaces the previous notification instead of adding another.
        manager.notify(NOTIFICATION_ID, builder.build());
        return START_NOT_STICKY;
    }
}
