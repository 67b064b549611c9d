/*
 * Shows a random zikr as a floating overlay box plus a status-bar notification, and hands reminder
 * types to SetAlarms. setAlarms(int, boolean) drives the display for type 4 when the stop flag is
 * off and it is before 22:00. It picks a zikr with getToastZikr and posts notification 321. It
 * then inflates and styles the box, adds it as an overlay window and calls showMsg to place it and
 * start a MyCountDown. The box slides off when tapped or when the countdown ends; the view, window
 * manager and isClicked fields are shared by those paths, so setAlarms must fill them first.
 */
package com.VelriRen.azkar.muslim.Alarms;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.VelriRen.azkar.muslim.Adapters.ListAzkaryAdapter;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class ScheduleAlarms {
    /**
     * LAYOUT_FLAG holds the overlay window type chosen by API level; index is the write position
     * while getToastZikr fills its arrays.
     */
    int type, index, LAYOUT_FLAG;
    private WindowManager windowManager;
    private Point szWindow = new Point();
    RelativeLayout txtView;
    long startTimeToast;
    private TextView txt1;
    private RelativeLayout relativeLayout;
    private LinearLayout txt_linearlayout;
    /**
     * isClicked is set by a tap on the box and read by MyCountDown, so the timed slide-out does
     * not run after the user dismissed the box; isDisappearChecked caches the short-display
     * preference.
     */
    boolean isDisappearChecked, isClicked = false;
    /**
     * Display time in milliseconds (20 seconds) for both the notification and the box when the
     * disappear preference is on.
     */
    int Period = 20000;
    DbConnection db;
    ArrayList<ListAzkaryAdapter.ListItems> arrayList;
    private static String TAG = "zxcScheduleAlarms";
    NotificationManager notificationManager;
    Context context;

    public ScheduleAlarms(Context context) {
        this.context = context;
    }

    /**
     * Passes the type to SetAlarms without showing the box or the notification.
     */
    public void setAlarms(int i) {
        Log.d(TAG, "setAlarms  i = " + i);
        new SetAlarms(context).execute(i);

    }

    public void setAlarms(int i, boolean b) {
        new SetAlarms(context).execute(i);
        boolean isStopped = UTils.getBooleanFromSharedPreferences(context, UTils.stopNotify, false);
        Log.d(TAG, "toastNotify isStopped   " + isStopped);
        // Only the repeating type 4 shows anything, and only while the user has not stopped it.
        if (i == 4 && !isStopped) {
            // Stored in the field because notification() and the box's tap handler both use it to
            // post and cancel notification 321.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Calendar c0 = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 22);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            startTimeToast = System.currentTimeMillis();
            // Compares now with 22:00 today. At 23:15 c0 is after c, so only startTimeToast moves
            // 12 hours ahead and nothing is shown. At 14:00 the box and notification are built.
            if (c0.after(c))
                startTimeToast += AlarmManager.INTERVAL_HOUR * 12;
            else {
                Log.d(TAG, "notify time not passed");
                // Element 0 is the zikr text; element 1, the repetition count, is not used here.
                String[] str = getToastZikr(context);
                String zekr = str[0];

                if (UTils.canDrawOverlays(context))
                    notification(context, zekr);

                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                windowManager.getDefaultDisplay().getSize(szWindow);

                // Inflated with a null parent because it becomes the root of its own overlay
                // window.
                txtView = (RelativeLayout) inflater.inflate(R.layout.txt2, null);
                txt1 = txtView.findViewById(R.id.txt1);
                txt_linearlayout = txtView.findViewById(R.id.txt_linearlayout2);
                relativeLayout = txtView.findViewById(R.id.idrelToast);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClicked = true;

                        // Slides the box 1211 px to the right over one second, then hides it,
                        // removes its window and removes notification 321 as well.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(txt_linearlayout, "translationX", 0, 1211f);
                        anim.setDuration(1000);
                        anim.start();
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                relativeLayout.setVisibility(View.GONE);
                                if (txtView.isAttachedToWindow())
                                    windowManager.removeView(txtView);
                                notificationManager.cancel(321);

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                });

                //set text size
                String textSSize = UTils.getStringFromSharedPreferences(context, UTils.toastFontSize, "21.0");
                float textSize = Float.parseFloat(textSSize);
                // Example with the default size 21: a 50-character zikr keeps 21 sp, a
                // 90-character one drops to 18 sp, and a 130-character one to 14 sp. A saved size
                // below 18 with a 70 to 117 character zikr also gets 14 sp.
                if (zekr.length() < 70)
                    txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                else if (zekr.length() >= 70 && zekr.length() < 118 && textSize >= 18)
                    txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                else
                    txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                //set font
                UTils.changeFont(context, txt1, UTils.getIntFromSharedPreferences(context, UTils.toastFont, 1));

                //change toast stroke color
                String NotificationColor = UTils.getStringFromSharedPreferences(context, UTils.toastStrokeColor, "toast5");
                // The cast requires the background to be a GradientDrawable; the stroke is set to
                // 11 px in the chosen color, and an unrecognised value leaves the stroke
                // unchanged.
                GradientDrawable gradientDrawable = (GradientDrawable) txt_linearlayout.getBackground();

                switch (NotificationColor) {
                    case "toast1":
                        gradientDrawable.setStroke(11, context.getResources().getColor(R.color.toast1));
                        break;
                    case "toast2":
                        gradientDrawable.setStroke(11, context.getResources().getColor(R.color.toast2));
                        break;
                    case "toast3":
                        gradientDrawable.setStroke(11, context.getResources().getColor(R.color.toast3));
                        break;
                    case "toast4":
                        gradientDrawable.setStroke(11, context.getResources().getColor(R.color.toast4));
                        break;
                    case "toast5":
                        gradientDrawable.setStroke(11, context.getResources().getColor(R.color.toast5));
                        break;
                }


                // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O; earlier versions
                // use TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }

                // The window takes no focus, may extend past the screen edges and is told about
                // touches outside it, so the app underneath keeps its input; the gravity set below
                // anchors the box to the top-right corner.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.RIGHT;

                // showMsg reads and updates this window's layout params, so the view has to be
                // added first. Without the overlay permission the window can't be added.
                if (UTils.canDrawOverlays(context))
                    windowManager.addView(txtView, params);

                if (UTils.canDrawOverlays(context))
                    showMsg(zekr, context);

            }
        }
    }

    /**
     * Posts notification 321 with the zikr as its text. When sound is on it uses the morning clip.
     * When vibration is on it uses a pattern of a 1000 ms wait then 1000 ms of vibration. It then
     * schedules its own removal.
     */
    private void notification(Context context, String zekr) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.small_zaker_icon)
                .setContentTitle("ذاكر")
                .setContentText(zekr);

        boolean toast = UTils.getBooleanFromSharedPreferences(context, UTils.toastNotify, false);
        boolean vibrator = UTils.getBooleanFromSharedPreferences(context, UTils.toastVibration, true);
        if (toast)
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.morning));
        if (vibrator)
            builder.setVibrate(new long[]{1000, 1000});

        // Uses the field assigned in setAlarms, so this only works after that assignment.
        notificationManager.notify(321, builder.build());

        isDisappearChecked = UTils.getBooleanFromSharedPreferences(context, UTils.disappNotify, true);
        // The notification is cancelled after Period (20 seconds) when the disappear preference is
        // on, otherwise after 30 minutes, matching how long showMsg keeps the box on screen.
        if (isDisappearChecked) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "remove Notifi");
                    NotificationManager mNotificationManager;
                    mNotificationManager = (NotificationManager) context.getSystemService
                            (Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(321);
                }
            }, Period);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "remove Notifi");
                    NotificationManager mNotificationManager;
                    mNotificationManager = (NotificationManager) context.getSystemService
                            (Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(321);
                }
            }, AlarmManager.INTERVAL_HALF_HOUR);//30 minutes to be removed from notification
        }

    }

    /**
     * Sets the text, sizes the box to its content and places it at x 0, y 40 from the top-right
     * corner. It then starts a countdown as long as the notification's lifetime.
     */
    private void showMsg(String zekr, Context context) {
        if (txtView != null) {
            Log.d(TAG, "ChatHeadService.showMsg -> sMsg=" + zekr);
            txt1.setText(zekr);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) txtView
                    .getLayoutParams();
            txt_linearlayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            txt_linearlayout.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.x = 0;
            params.y = 40;
            txt_linearlayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            windowManager.updateViewLayout(txtView, params);
            txtView.setVisibility(View.VISIBLE);

            isDisappearChecked = UTils.getBooleanFromSharedPreferences(context, UTils.disappNotify, true);
            if (isDisappearChecked) {
                // The timer starts as soon as it is created; when it finishes the box slides out
                // unless it was already tapped.
                new MyCountDown(Period, 1000);
            } else {
                new MyCountDown(AlarmManager.INTERVAL_HALF_HOUR, 1000);
            }
        }
    }


    /**
     * Picks one zikr at random from two sources: every entry in the "Azkar" preferences file, with
     * the key as text and the value as count, and the user's rows from the database. Returns
     * {text, count}.
     */
    public String[] getToastZikr(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Azkar", Context.MODE_PRIVATE);
        //get all reminder favourite
        Map<String, ?> favourites = prefs.getAll();

        //get all user azkar
        db = new DbConnection(context);
        arrayList = db.getAllR();


        Log.d(TAG, "sizeeee  " + favourites.size() + " +  " + arrayList.size());
        if ((favourites.size() + arrayList.size()) > 0) {
            index = 0;
            // Example: 3 preference entries and 2 database rows give arrays of 5. The entries fill
            // indices 0 to 2, the rows fill 3 and 4, and nextInt(5) returns 0 to 4 with equal
            // chance.
            String[] zekr = new String[favourites.size() + arrayList.size()];
            String[] tasbehCount = new String[favourites.size() + arrayList.size()];

            //copy all shared azkar
            for (Map.Entry<String, ?> entry : favourites.entrySet()) {
                zekr[index] = entry.getKey();
                // toString turns whatever value type was stored into the count string.
                tasbehCount[index] = entry.getValue().toString();
                index++;
            }
            //copy all user azkar
            index = favourites.size();
            if ((!arrayList.isEmpty())) {
                for (ListAzkaryAdapter.ListItems userZekr : arrayList) {

                    zekr[index] = userZekr.zekr;
                    tasbehCount[index] = userZekr.tekrar;
                    index++;
                }
            }

            Random r = new Random();
            int id = r.nextInt(favourites.size() + arrayList.size());

            return new String[]{zekr[id], tasbehCount[id]};

        }
        // With nothing stored, returns a placeholder text and the count "0".
        return new String[]{"هنا ستظهر أذكارك", "0"};

    }

    /**
     * Inner class, so onFinish can reach this ScheduleAlarms instance's view fields; the private
     * constructor starts the timer immediately, and ticks are ignored.
     */
    public class MyCountDown extends CountDownTimer {

        private MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            // Skipped after a tap, since the tap handler has already slid the box out and removed
            // its window.
            if (!isClicked) {

                // Same 1211 px, one-second slide as the tap handler, but notification 321 is left
                // to its own delayed cancel.
                ObjectAnimator anim = ObjectAnimator.ofFloat(txt_linearlayout, "translationX", 0, 1211f);
                anim.setDuration(1000);
                anim.start();
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        relativeLayout.setVisibility(View.GONE);
                        // The check avoids removing a view whose window has already been removed.
                        if (txtView.isAttachedToWindow())
                            windowManager.removeView(txtView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }

        }
    }
}
