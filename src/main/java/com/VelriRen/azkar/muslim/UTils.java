package com.VelriRen.azkar.muslim;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.VelriRen.azkar.muslim.Alarms.AlarmManagerX;
import com.VelriRen.azkar.muslim.Alarms.AlarmReceiver;

import java.util.List;

/**
 * Preference keys, shared player state and small helpers used by every screen.
 */
public class UTils {
    //preference keys
    public static final String DatabaseIsCreated = "DatabaseIsCreated";
    public static final String IsRate = "IsRate";
    public static final String rate = "rate";
    public static final String AddedAzkar = "AddedAzkar";
    public static final String TotalAzkar = "TotalAzkar";
    public static final String NightMode = "NightMode";
    public static final String FontSIZE = "FontSIZE";
    public static final String toastFontSize = "toastFontSize";
    public static final String toastFont = "toastFont";
    public static final String toastStrokeColor = "toastStrokeColor";
    public static final String toastNotify = "toastNotify";
    public static final String toastVibration = "toastVibration";
    public static final String sabahNotify = "sabahNotify";
    public static final String masaaNotify = "masaaNotify";
    public static final String noomNotify = "noomNotify";
    public static final String stopNotify = "stopNotify";
    public static final String disappNotify = "disappNotify";
    /**
     * Intent extra that carries the title of the playing azkar to MediaPlayerService.
     */
    public static final String NotificationTitle = "NotificationTitle";
    /**
     * Alarm request codes; SetAlarms uses the alarm type as the request code.
     */
    public static final int Rate_reqCode = 0;
    public static final int Masaa_reqCode = 2;
    public static final int Noom_reqCode = 3;

    public static MediaPlayer mediaPlayer;
    /**
     * The azkar type whose audio mediaPlayer holds, "" until a player has been created.
     */
    public static String CurrentMediaPlayer = "";
    public static String NotificationZekr = "";

    private static final String SETTINGS = "AzkarSettings";
    /**
     * The reminder favourites: zekr text -> count. ScheduleAlarms reads every entry of this file.
     */
    private static final String FAVOURITES = "Azkar";
    private static final Typeface[] fonts = new Typeface[4];

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public static void saveBooleanInSharedPreferences(Context context, String key, boolean value) {
        settings(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key, boolean defValue) {
        return settings(context).getBoolean(key, defValue);
    }

    public static void saveIntInSharedPreferences(Context context, String key, int value) {
        settings(context).edit().putInt(key, value).apply();
    }

    public static int getIntFromSharedPreferences(Context context, String key, int defValue) {
        return settings(context).getInt(key, defValue);
    }

    public static void saveStringInSharedPreferences(Context context, String key, String value) {
        settings(context).edit().putString(key, value).apply();
    }

    public static String getStringFromSharedPreferences(Context context, String key, String defValue) {
        return settings(context).getString(key, defValue);
    }

    public static void storeAppZekrInShPreferences(Context context, String zekr, String count) {
        context.getSharedPreferences(FAVOURITES, Context.MODE_PRIVATE).edit().putString(zekr, count).apply();
    }

    public static void editAutoAzkar(Context context, String action, String zekr) {
        if (action.equals("remove"))
            context.getSharedPreferences(FAVOURITES, Context.MODE_PRIVATE).edit().remove(zekr).apply();
    }

    public static boolean isShPreferencesContain(Context context, String zekr) {
        return context.getSharedPreferences(FAVOURITES, Context.MODE_PRIVATE).contains(zekr);
    }

    /**
     * On the first start only, keeps all the app azkar as reminder favourites, so the repeated
     * reminder has azkar before the user checks any. Later starts leave the user's choice alone.
     */
    public static void setAutoAzkarInShPreferences(Context context) {
        if (getBooleanFromSharedPreferences(context, "AutoAzkarIsSet", false)) return;
        String[] azkar = context.getResources().getStringArray(R.array.zekrApp);
        String[] counts = context.getResources().getStringArray(R.array.zekrAppCounter);
        for (int i = 0; i < azkar.length; i++) {
            storeAppZekrInShPreferences(context, azkar[i], counts[i]);
        }
        saveBooleanInSharedPreferences(context, "AutoAzkarIsSet", true);
    }

    /**
     * Sets the app font 1, 2 or 3 from assets/fonts on the view.
     */
    public static void changeFont(Context context, TextView textView, int font) {
        if (fonts[font] == null)
            fonts[font] = Typeface.createFromAsset(context.getAssets(), "fonts/font" + font + ".ttf");
        textView.setTypeface(fonts[font]);
    }

    /**
     * Cancels the alarm of this type, with the same PendingIntent that SetAlarms and AlarmReceiver
     * set it with.
     */
    public static void cancelAlarm(Context context, int type) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(AlarmReceiver.KEYMAIN, type);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManagerX.cancel(context, pendingIntent);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True unless this app's process runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void shareApp(Context context) {
        share(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void rateApp(Context context) {
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    /**
     * Shares the zekr text shown in the given view.
     */
    public static void shareZekr(Activity activity, View view, String zekr) {
        share(activity, zekr);
    }

    private static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Shows the about view in a dialog; the same view is moved into each new dialog.
     */
    public static void aboutUsDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Creates the player for the audio of sabah, masaa or noom and starts it.
     */
    public static void createAndPlayMediaPlayer(Context context, String type) {
        int sound = R.raw.morning;
        if (type.equals("masaa")) sound = R.raw.masaa;
        else if (type.equals("noom")) sound = R.raw.noom;
        mediaPlayer = MediaPlayer.create(context, sound);
        mediaPlayer.start();
    }
}
