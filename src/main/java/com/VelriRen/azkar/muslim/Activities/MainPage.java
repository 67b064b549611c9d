/*
 * Home screen that routes to the azkar, personal azkar and dua-group screens and opens settings,
 * about and share dialogs. Radio buttons store a reminder frequency as a string and reschedule
 * alarm 4 to match. On creation it checks the draw-over-apps permission. With the permission it
 * schedules alarms 1–4: with a true flag on the first launch, otherwise by cancelling and
 * rescheduling each one. Without it, a dialog either sends the user to system settings, checked
 * again on return, or turns the notification preferences off and cancels alarms 1–3. Frequency
 * labels are shown with Arabic-Indic digits.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.VelriRen.azkar.muslim.Alarms.ScheduleAlarms;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

public class MainPage extends AppCompatActivity implements View.OnClickListener {


    public static String TAG = "zxcMainPage";
    Button azkar_emoslem, azkary, hesn_elmoslem, sdka_garya;
    RadioButton high, low, med, rare;
    TextView azkaryLabel, hesn_elmoslemLabel, azkar_emoslemLabel, sdka_garyaLabel, rateTitle, txtHigh, txtLow, txtMed, txtRare, txtshare;
    Button sharebtn;

    /**
     * Frequency label texts after digit conversion, set once into the four label views.
     */
    String highString, lowString, medString, rareString;

    ImageView settings, aboutUs;


    /**
     * A new Dialog is built on each share-button click, but all of them reuse sdkaGaryaView.
     */
    Dialog sdkaGaryaDialog;
    /**
     * Both views are inflated once with no parent, so they can be attached to a dialog later.
     */
    View sdkaGaryaView, vabout;


    /**
     * Links the settings request in requestPermission to the matching branch in onActivityResult.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;
    ImageView facebook, twitter, youtube;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        findViewById(R.id.id_main_page).startAnimation(animation);
        // Runs before the view lookups below. The dialog and alarm paths it may take use no view
        // fields, so this order is fine.
        checkDrawOverlayPermission();

        boolean isRate = UTils.getBooleanFromSharedPreferences(this, UTils.IsRate, false);
        Log.d(TAG, "isRate  " + isRate);
        // Schedules alarm code 0 only when IsRate is still false and a network is available.
        if (!isRate) {
            if (UTils.isNetworkAvailable(getApplicationContext())) {
                new ScheduleAlarms(this).setAlarms(0);

            }

        }

        azkar_emoslem = findViewById(R.id.azkar_elmoslem_btn);
        azkary = findViewById(R.id.azkary_btn);
        hesn_elmoslem = findViewById(R.id.hesn_elmoslem_btn);
        sdka_garya = findViewById(R.id.sdaka_garya_btn);
        rateTitle = findViewById(R.id.rateTitle);
        azkaryLabel = findViewById(R.id.txt_azkary);
        hesn_elmoslemLabel = findViewById(R.id.txt_hesnelmoslem);
        azkar_emoslemLabel = findViewById(R.id.txt_azkar_elmoslem);
        sdka_garyaLabel = findViewById(R.id.txt_sdka_garya);
        aboutUs = findViewById(R.id.idaboutus);
        settings = findViewById(R.id.idsettings);
        high = findViewById(R.id.high);
        low = findViewById(R.id.low);
        med = findViewById(R.id.med);
        rare = findViewById(R.id.rare);

        txtHigh = (TextView) findViewById(R.id.idtxthigh);
        txtLow = (TextView) findViewById(R.id.idtxtlow);
        txtMed = (TextView) findViewById(R.id.idtxtmed);
        txtRare = (TextView) findViewById(R.id.idtxtrare);

        vabout = getLayoutInflater().inflate(R.layout.activity_about_us, null);

        sdkaGaryaView = getLayoutInflater().inflate(R.layout.sdka_garya, null);
        sharebtn = sdkaGaryaView.findViewById(R.id.sharebtn);
        txtshare = sdkaGaryaView.findViewById(R.id.txtshare);

        UTils.changeFont(this, rateTitle, 1);
        UTils.changeFont(this, azkaryLabel, 1);
        UTils.changeFont(this, hesn_elmoslemLabel, 1);
        UTils.changeFont(this, azkar_emoslemLabel, 1);
        UTils.changeFont(this, sdka_garyaLabel, 1);
        UTils.changeFont(this, txtHigh, 1);
        UTils.changeFont(this, txtLow, 1);
        UTils.changeFont(this, txtMed, 1);
        UTils.changeFont(this, txtRare, 1);
        UTils.changeFont(this, sharebtn, 1);
        UTils.changeFont(this, txtshare, 1);

        UTils.changeFont(this, azkar_emoslem, 2);
        UTils.changeFont(this, azkary, 2);
        UTils.changeFont(this, sdka_garya, 2);
        UTils.changeFont(this, hesn_elmoslem, 2);
        UTils.changeFont(this, high, 2);
        UTils.changeFont(this, low, 2);
        UTils.changeFont(this, med, 2);
        UTils.changeFont(this, rare, 2);
        // sharebtn lives in sdkaGaryaView, which is only on screen inside a dialog made in
        // onClick, so sdkaGaryaDialog is already set when this runs.
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTils.shareApp(MainPage.this);
                sdkaGaryaDialog.dismiss();
            }
        });
        //convertDigitsIntoArabic
        highString = getResources().getString(R.string.high);
        // Each ASCII digit maps to the Arabic-Indic digit at the same index; for example '7' - '0'
        // = 7 selects '٧', and other characters pass through unchanged.
        highString = convertDigitsIntoArabic(highString);
        lowString = getResources().getString(R.string.low);
        lowString = convertDigitsIntoArabic(lowString);
        medString = getResources().getString(R.string.med);
        medString = convertDigitsIntoArabic(medString);
        rareString = getResources().getString(R.string.rare);
        rareString = convertDigitsIntoArabic(rareString);

        txtHigh.setText(highString);
        txtLow.setText(lowString);
        txtMed.setText(medString);
        txtRare.setText(rareString);

        azkar_emoslem.setOnClickListener(this);
        azkary.setOnClickListener(this);
        hesn_elmoslem.setOnClickListener(this);
        sdka_garya.setOnClickListener(this);
        settings.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        // Falls back to "low" when no frequency has been saved, so a fresh install shows the low
        // button checked.
        String rate = UTils.getStringFromSharedPreferences(this, UTils.rate, "low");
        Checked(rate);
        UTils.setAutoAzkarInShPreferences(this);

    }


    /**
     * Maps the stored name to an index, then the index to a radio button; "med" gives 2 and checks
     * med. An unknown name leaves -1, hits default and checks nothing.
     */
    private void Checked(String name) {
        int value = -1;
        switch (name) {
            case "low":
                value = 1;
                break;
            case "med":
                value = 2;
                break;
            case "high":
                value = 3;
                break;
            case "rare":
                value = 0;
                break;
        }

        switch (value) {
            case 0:
                rare.setChecked(true);
                break;
            case 1:
                low.setChecked(true);
                break;
            case 2:
                med.setChecked(true);
                break;
            case 3:
                high.setChecked(true);
                break;
            default:
                break;
        }
    }

    private String convertDigitsIntoArabic(String string) {
        char[] numberSign = {'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};
        StringBuilder numString = new StringBuilder();

        for (int i = 0; i < string.length(); i++) {
            if (Character.isDigit(string.charAt(i)))
                numString.append(numberSign[string.charAt(i) - '0']);
            else numString.append(string.charAt(i));
        }

        return numString.toString();
    }

    /**
     * Saves the frequency for the clicked button's id, shows a short confirmation toast, then
     * replaces alarm 4. An id that matches no case still shows the toast and reschedules.
     */
    public void radclick(View v) {
        switch (v.getId()) {
            case R.id.high:
                UTils.saveStringInSharedPreferences(getApplicationContext(), UTils.rate, "high");
                break;

            case R.id.med:
                UTils.saveStringInSharedPreferences(getApplicationContext(), UTils.rate, "med");
                break;

            case R.id.low:
                UTils.saveStringInSharedPreferences(getApplicationContext(), UTils.rate, "low");
                break;

            case R.id.rare:
                UTils.saveStringInSharedPreferences(getApplicationContext(), UTils.rate, "rare");
                break;

        }
        Toast.makeText(getApplicationContext(), "تم الحفظ", Toast.LENGTH_SHORT).show();
        // Alarm 4 is cancelled before it is set again, so the old schedule does not stay pending
        // beside the new one.
        UTils.cancelAlarm(this, 4);
        new ScheduleAlarms(this).setAlarms(4);
    }

    /**
     * Opens an external page chosen by the clicked icon's id; any other id does nothing.
     */
    public void followUs(View view) {
        switch (view.getId()) {
            case R.id.idlogo:
                UTils.openUrl(this, "http://www.exampleapp.example/");
                break;
            case R.id.idfacebook:
                UTils.openUrl(this, "https://www.facebook.com/exampleapp/");
                break;
            case R.id.idtwitter:
                UTils.openUrl(this, "https://www.twitter.com/exampleapp/");
                break;
            case R.id.idinsta:
                UTils.openUrl(this, "https://www.instagram.com/exampleapp/");
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // Navigation buttons start activities, the share button opens a dialog and the about icon
        // passes the prebuilt view to UTils.aboutUsDialog.
        switch (view.getId()) {
            case R.id.azkar_elmoslem_btn:
                startActivity(new Intent(getApplicationContext(), AzkarElMoslem.class));
                break;
            case R.id.azkary_btn:
                startActivity(new Intent(getApplicationContext(), Azkary.class));
                break;
            case R.id.hesn_elmoslem_btn:
                startActivity(new Intent(getApplicationContext(), HesnElMoslem.class));
                break;
            case R.id.sdaka_garya_btn:
                sdkaGaryaDialog = new Dialog(MainPage.this);
                sdkaGaryaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the inflated layout's own shape show
                // without the default dialog frame.
                sdkaGaryaDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                // The same view is reused for every new Dialog. A view can have only one parent,
                // so it is detached from the previous dialog first, or setContentView would throw.
                if (sdkaGaryaView.getParent() != null) {
                    ((ViewGroup) sdkaGaryaView.getParent()).removeView(sdkaGaryaView);
                    sdkaGaryaDialog.setContentView(sdkaGaryaView);
                } else {
                    sdkaGaryaDialog.setContentView(sdkaGaryaView);
                }
                sdkaGaryaDialog.show();
                break;
            case R.id.idsettings:
                startActivity(new Intent(getApplicationContext(), SettingsOfApp.class));
                break;
            case R.id.idaboutus:
                UTils.aboutUsDialog(MainPage.this, vabout);
                break;
        }
    }


    /**
     * With the permission, alarms are scheduled at once; without it, the user is asked and
     * scheduling waits for onActivityResult.
     */
    public void checkDrawOverlayPermission() {
        if (!UTils.canDrawOverlays(MainPage.this)) {
            // send user to the device settings

            needPermissionDialog(OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);

        } else {
            Log.d(TAG, "lst_StartService -> Utils.canDrawOverlays(MainPage.this): " + UTils.canDrawOverlays(MainPage.this));
            triggerAlarms();
        }
    }


    /**
     * Not cancelable, so the user must pick a button. Declining turns off the three notification
     * preferences, cancels alarms 1–3 and sets stopNotify; alarm 4 is left as is.
     */
    private void needPermissionDialog(final int requestCode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.alertTitle));
        builder.setPositiveButton("حسناً", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(requestCode);
            }
        });
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UTils.saveBooleanInSharedPreferences(getApplicationContext(), UTils.sabahNotify, false);
                UTils.saveBooleanInSharedPreferences(getApplicationContext(), UTils.masaaNotify, false);
                UTils.saveBooleanInSharedPreferences(getApplicationContext(), UTils.noomNotify, false);
                for (int i = 1; i <= 3; i++) {
                    UTils.cancelAlarm(getApplicationContext(), i);
                }

                UTils.saveBooleanInSharedPreferences(getApplicationContext(), UTils.stopNotify, true);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    private void requestPermission(int code) {
        // The package: URI opens the overlay setting page for this app rather than the general
        // list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks after returning from settings; if the permission is still missing the dialog
        // appears again, so this repeats until the user grants it or declines.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE_CHATHEAD) {
            if (!UTils.canDrawOverlays(this)) {
                needPermissionDialog(requestCode);
            } else {
                triggerAlarms();
            }
        }
    }


    public void triggerAlarms() {

        // A missing key reads as 1, so the first run takes the first branch.
        int FIRST_TIME = UTils.getIntFromSharedPreferences(MainPage.this, "FIRST_TIME", 1);
        if (FIRST_TIME == 1) {
            // The flag is cleared before scheduling, so later launches take the
            // cancel-and-reschedule branch.
            UTils.saveIntInSharedPreferences(MainPage.this, "FIRST_TIME", 0);
            Log.d(TAG, "app is launched for the first time");

            for (int i = 1; i <= 4; i++) {
                // The first launch schedules alarms 1–4 with the extra true argument, which later
                // launches do not pass.
                new ScheduleAlarms(this).setAlarms(i, true);
            }

        } else {
            UTils.saveIntInSharedPreferences(MainPage.this, "FIRST_TIME", 0);
            for (int i = 1; i <= 4; i++) {
                // Each alarm is cancelled before it is set again, so relaunching does not leave a
                // duplicate pending.
                UTils.cancelAlarm(this, i);
                new ScheduleAlarms(this).setAlarms(i);

            }

        }


    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the alarm under UTils.Rate_reqCode is cancelled and
        // finish is called.
        super.onBackPressed();
        UTils.cancelAlarm(getApplicationContext(), UTils.Rate_reqCode);
        Log.d(TAG, "finish");
        finish();
    }
}
