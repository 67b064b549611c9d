/*
 * Settings screen that loads saved toast and reminder preferences into its widgets, writes each
 * change back through the UTils shared-preference helpers, and reschedules or cancels alarms
 * through ScheduleAlarms and UTils.cancelAlarm. onCreate checks the overlay permission first, then
 * binds views, applies the saved values and attaches listeners. colorClick, fontClick and
 * switchClick take a View and branch on its id, but this class never registers them as listeners
 * itself. The time-picker path shares the fields hour, minute and format: selectedTimeFormat
 * writes format, and onTimeSet reads it to build and store each reminder. If overlay permission is
 * missing, a dialog that cannot be dismissed either opens the system settings page or closes the
 * screen, and all four alarms are rescheduled once the permission is granted.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.VelriRen.azkar.muslim.Alarms.ScheduleAlarms;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

import java.util.Calendar;

/**
 * Acts as the click listener for the three clock images only. Every other widget gets its own
 * anonymous listener or goes through the public *Click methods.
 */
public class SettingsOfApp extends AppCompatActivity implements View.OnClickListener {
    ///-----------clock button-------------------
    static ImageView clockSabahBtn, clockMasaaBtn, clockNoomBtn, back;
    TextView clockSabahTxt, clockMasaaTxt, clockNoomTxt, txtReminderSabah, txtReminderMasaa, txtRemNoom, txtStop, disappearTxt;
    Calendar calendar;
    /**
     * format holds "AM" or "PM". Only selectedTimeFormat sets it, and onTimeSet stores it next to
     * each reminder. time is the last formatted reminder text.
     */
    String time, format;
    /**
     * These hold the current time, read once in onCreate. They are used only as the opening values
     * of the time picker.
     */
    int hour, minute;
    ////----------seekbar------------------
    SeekBar seekBar;
    TextView textToast;
    TextView labelSize, labelColor, labelType, labelNotify, labelVibrat;
    TextView textFont1, textFont2, textFont3, disappNote, stopNote;
    TextView Title, setTost, setReminder;
    LinearLayout strok;
    ////---------checkbox-----------
    CheckBox notificationbtn, vibratBtn;
    ////-----------switch------------
    Switch sabah, masaa, noom, stop, disappear;
    /**
     * Filled from preferences in onCreate and used only to set the starting state of the
     * checkboxes and switches. Later toggles are read straight from the widgets.
     */
    boolean not, vib, sab_not, mas_not, noom_not, stop_not, disapp;
    ///////---------RadioButton---------------
    RadioButton r1, r2, r3, r4, r5;
    public static String TAG = "zxcSettingsOfApp";
    /**
     * Passed to startActivityForResult and matched again in onActivityResult, so that only the
     * overlay settings return triggers the re-check.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Runs before any view is bound. The dialog shows asynchronously, so onCreate still runs
        // to completion even when permission is missing.
        checkDrawOverlayPermission();

        //<editor-fold desc="id's">
        ///initialize button
          clockSabahBtn = (ImageView) findViewById(R.id.idclocksabahImage);
          clockMasaaBtn = (ImageView) findViewById(R.id.idclockmasaaImage);
          clockNoomBtn = (ImageView) findViewById(R.id.idclocknoomImage);

          clockSabahTxt = (TextView) findViewById(R.id.idclocksabah);
          clockMasaaTxt = (TextView) findViewById(R.id.idclockmasaa);
          clockNoomTxt = (TextView) findViewById(R.id.idclocknoom);

          txtReminderSabah = (TextView) findViewById(R.id.idReminderSabah);
          txtReminderMasaa = (TextView) findViewById(R.id.idReminderMasaa);
          txtRemNoom = (TextView) findViewById(R.id.idReminderNoom);
          txtStop = (TextView) findViewById(R.id.idstop);
          disappearTxt = (TextView) findViewById(R.id.id_disappear);
          ///////initialize seekbar
          seekBar = (SeekBar) findViewById(R.id.seekBar);
          textToast = (TextView) findViewById(R.id.idtextToast);
        ///////// initialize Texts
          labelSize = (TextView) findViewById(R.id.idsize);
          labelColor = (TextView) findViewById(R.id.idcolor);
          labelType = (TextView) findViewById(R.id.idtypefont);
          labelNotify = (TextView) findViewById(R.id.idnotification);
          labelVibrat = (TextView) findViewById(R.id.idvibration);
          textFont1 = (TextView) findViewById(R.id.idtypefont1);
          textFont2 = (TextView) findViewById(R.id.idtypefont2);
          textFont3 = (TextView) findViewById(R.id.idtypefont3);
          disappNote = (TextView) findViewById(R.id.id_disappear_note);
          stopNote = (TextView) findViewById(R.id.id_stop_note);
          Title = (TextView) findViewById(R.id.idSetTitle);
          setTost = (TextView) findViewById(R.id.set_tost_title);
          setReminder = (TextView) findViewById(R.id.set_reminder_title);
        ///// initialize checkbox
          back = (ImageView) findViewById(R.id.idbackbtn);
          strok = (LinearLayout) findViewById(R.id.txt_linearlayout);
          notificationbtn = (CheckBox) findViewById(R.id.idNotifyBtn);
          vibratBtn = (CheckBox) findViewById(R.id.idVibBtn);
        /////// initialize Switchs
          sabah = (Switch) findViewById(R.id.sabahSwitch);
          masaa = (Switch) findViewById(R.id.masaaSwitch);
          noom = (Switch) findViewById(R.id.noomSwitch);
          stop = (Switch) findViewById(R.id.stopSwitch);
          disappear = (Switch) findViewById(R.id.disappearSwitch);
        ////// initialize RadioButton
          r1 = (RadioButton) findViewById(R.id.radioButton1);
          r2 = (RadioButton) findViewById(R.id.radioButton2);
          r3 = (RadioButton) findViewById(R.id.radioButton3);
          r4 = (RadioButton) findViewById(R.id.radioButton4);
          r5 = (RadioButton) findViewById(R.id.radioButton5);
        //</editor-fold>

        //<editor-fold desc="set font">
        UTils.changeFont(this,textFont1,1);
        UTils.changeFont(this,textFont3,2);
        UTils.changeFont(this,textToast,1);
        UTils.changeFont(this,labelSize,1);
        UTils.changeFont(this,labelType,1);
        UTils.changeFont(this,labelColor,1);
        UTils.changeFont(this,labelNotify,1);
        UTils.changeFont(this,Title,1);
        UTils.changeFont(this,setTost,1);
        UTils.changeFont(this,setReminder,1);
        UTils.changeFont(this,txtReminderMasaa,1);
        UTils.changeFont(this,txtReminderSabah,1);
        UTils.changeFont(this,txtRemNoom,1);
        UTils.changeFont(this,txtStop,1);
        UTils.changeFont(this,labelVibrat,1);
        UTils.changeFont(this,disappearTxt,1);
        UTils.changeFont(this,disappNote,2);
        UTils.changeFont(this,stopNote,2);
        //</editor-fold>

        //<editor-fold desc="click listener">
        ///////////////---------------clock click------------------------------
        clockSabahBtn.setOnClickListener(this);
        clockMasaaBtn.setOnClickListener(this);
        clockNoomBtn.setOnClickListener(this);
        //</editor-fold>

        //<editor-fold desc="set toast">
        float size = Float.parseFloat(UTils.getStringFromSharedPreferences(getApplicationContext(),UTils.toastFontSize,"21.0"));
        // The cast truncates (size - 16) before multiplying, so 21.0 and 21.5 both give progress
        // 50. This mirrors the 16 + progress/10 mapping in onProgressChanged.
        seekBar.setProgress((int)(size - 16F)*10);
        textToast.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        //// set toast font
        int font = UTils.getIntFromSharedPreferences(getApplicationContext(),UTils.toastFont,1);
        UTils.changeFont(this,textToast,font);


         ///// set stroke color
        String color = UTils.getStringFromSharedPreferences(getApplicationContext(),UTils.toastStrokeColor,"toast5");
        // The layout background of strok must be a GradientDrawable, or this cast throws. The
        // stroke width of 11 is in pixels.
        GradientDrawable gradientDrawable = (GradientDrawable) strok.getBackground();

        // A stored value outside toast1 to toast5 leaves every radio button unchecked and the
        // stroke as the layout defined it.
        switch (color){
            case "toast1":
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast1));
                r1.setChecked(true);
                break;
            case "toast2":
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast2));
                r2.setChecked(true);
                break;
            case "toast3":
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast3));
                r3.setChecked(true);
                break;
            case "toast4":
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast4));
                r4.setChecked(true);
                break;
            case "toast5":
                gradientDrawable.setStroke(11, getResources().getColor(R.color.toast5));
                r5.setChecked(true);
                break;
        }

        //// the notification and vibration
        not = UTils.getBooleanFromSharedPreferences(this,UTils.toastNotify,false);
        vib = UTils.getBooleanFromSharedPreferences(this,UTils.toastVibration,true);
        sab_not = UTils.getBooleanFromSharedPreferences(this,UTils.sabahNotify,true);
        mas_not = UTils.getBooleanFromSharedPreferences(this,UTils.masaaNotify,true);
        noom_not = UTils.getBooleanFromSharedPreferences(this,UTils.noomNotify,true);
        stop_not = UTils.getBooleanFromSharedPreferences(this,UTils.stopNotify,false);
        disapp = UTils.getBooleanFromSharedPreferences(this,UTils.disappNotify,true);
        // The switches are set here, before their change listeners are attached below. Loading
        // therefore fires nothing, and the note texts are set by hand just after.
        notificationbtn.setChecked(not);
        vibratBtn.setChecked(vib);
        sabah.setChecked(sab_not);
        masaa.setChecked(mas_not);
        noom.setChecked(noom_not);
        stop.setChecked(stop_not);
        disappear.setChecked(disapp);

        // clock2 marks a disabled reminder. switchClick switches between clock1 and clock2 when a
        // reminder is toggled.
        if(!sab_not){clockSabahBtn.setImageResource(R.drawable.clock2);}
        if(!mas_not){clockMasaaBtn.setImageResource(R.drawable.clock2);}
        if(!noom_not){clockNoomBtn.setImageResource(R.drawable.clock2);}
        if(stop_not){stopNote.setText(R.string.stopNote);}
        else stopNote.setText(R.string.stopNote2);
        if(disapp){disappNote.setText(R.string.disappearNote);}
        else disappNote.setText(R.string.disappearNote2);

        // By the time a click reaches this listener, isChecked already reflects the new state, so
        // the value saved is the one the user just chose.
        notificationbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean n = notificationbtn.isChecked();
                UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.toastNotify,n);
            }
        });
        vibratBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean v = vibratBtn.isChecked();
                UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.toastVibration,v);
            }
        });


        //set seekbar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division moves the size in whole sp steps. For example, progress 57
                // gives 16 + 5 = 21 sp, and progress 0 gives 16 sp.
                textToast.setTextSize(TypedValue.COMPLEX_UNIT_SP,16+(progress/10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float textSize = textToast.getTextSize() /getResources().getDisplayMetrics().scaledDensity;
                UTils.saveStringInSharedPreferences(getApplicationContext(),UTils.toastFontSize,""+ textSize);
            }
        });
        //</editor-fold>

        ////imageBtnback
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Captured once, so each picker opens at the time this screen was created, not at the
        // stored reminder time.
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // These keys and the ones written in onTimeSet must match. When nothing is saved yet, the
        // default texts come from string resources.
        clockSabahTxt.setText(UTils.getStringFromSharedPreferences(this,"sabahReminder",getResources().getString(R.string.sabahClock)));
        clockMasaaTxt.setText(UTils.getStringFromSharedPreferences(this,"masaaReminder",getResources().getString(R.string.masaaClock)));
        clockNoomTxt.setText(UTils.getStringFromSharedPreferences(this,"noomReminder",getResources().getString(R.string.noomClock)));


        ///////////////////// set listener on switch
        disappear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    disappNote.setText(R.string.disappearNote);
                } else disappNote.setText(R.string.disappearNote2);
            }
        });
        // Also fires when switchClick or the stop dialog calls stop.setChecked, which keeps
        // stopNote in step with the switch even when the code reverts it.
        stop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    stopNote.setText(R.string.stopNote);
                } else stopNote.setText(R.string.stopNote2);
            }
        });

    }

    /**
     * Shows the explanation dialog only when UTils.canDrawOverlays reports no permission.
     * Otherwise it does nothing.
     */
    public void checkDrawOverlayPermission() {

        if (!UTils.canDrawOverlays(this)) {
            // send user to the device settings
            needPermissionDialog(OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
        }
    }

    @Override
    public void onClick(View view) {
        // All three clock images share one branch. The view id is passed on so that TimeDialog
        // knows which reminder's text, keys and alarm index to update.
        switch (view.getId()) {
            //<editor-fold desc="clock button">
            case R.id.idclocksabahImage:
            case R.id.idclocknoomImage:
            case R.id.idclockmasaaImage:
                TimeDialog(view.getId());
                break;
            //</editor-fold>
        }
    }

    /////// set time dialog
    private void TimeDialog(final int id) {

        // The final true gives a 24-hour picker, so onTimeSet receives hourOfDay from 0 to 23. The
        // dialog's hour and minute arguments are the activity fields, because the parameters of
        // onTimeSet shadow them only inside that method.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                TimePickerDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {


            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                //format the hour & minute
                hourOfDay = selectedTimeFormat(hourOfDay);
                String min = String.valueOf(minute);
                String hour = String.valueOf(hourOfDay);
                if (minute < 10) {
                    min = "0" + min;
                }
                if (hourOfDay < 10) {
                    hour = "0" + hour;
                }
                // For 19:05 this gives "07 : 05  PM". The stored HOUR below is the Calendar.HOUR
                // value 0-11 (12 AM and 12 PM store 0), only meaningful with the stored FORMAT.
                time = hour + " : " + min + "  " + format;
                // This runs after the display string is built, so the text keeps "12" while the
                // stored hour becomes 0.
                hourOfDay %= 12;
                //set it to text
                switch (id) {
                    case R.id.idclockmasaaImage:
                        clockMasaaTxt.setText(time);
                        UTils.saveStringInSharedPreferences(getApplicationContext(),"masaaReminder",time);
                        UTils.saveIntInSharedPreferences(getApplicationContext(),"masaaReminderHOUR",hourOfDay);
                        UTils.saveIntInSharedPreferences(getApplicationContext(),"masaaReminderMINUTE",minute);
                        UTils.saveStringInSharedPreferences(getApplicationContext(),"masaaReminderFORMAT",format);
                        new ScheduleAlarms(SettingsOfApp.this).setAlarms(2);//resetting Masaa alarm;
                        break;
                    case R.id.idclocknoomImage:
                        clockNoomTxt.setText(time);
                        UTils.saveStringInSharedPreferences(getApplicationContext(),"noomReminder",time);
                        UTils.saveIntInSharedPreferences(getApplicationContext(),"noomReminderHOUR",hourOfDay);
                        UTils.saveIntInSharedPreferences(getApplicationContext(),"noomReminderMINUTE",minute);
                        UTils.saveStringInSharedPreferences(getApplicationContext(),"noomReminderFORMAT",format);
                        new ScheduleAlarms(SettingsOfApp.this).setAlarms(3);//resetting noom alarm;
                        break;
                    case R.id.idclocksabahImage:
                        clockSabahTxt.setText(time);
                        UTils.saveStringInSharedPreferences(getApplicationContext(),"sabahReminder",time);
                        UTils.saveIntInSharedPreferences(getApplicationContext(),"sabahReminderHOUR",hourOfDay);
                        UTils.saveIntInSharedPreferences(getApplicationContext(),"sabahReminderMINUTE",minute);
                        UTils.saveStringInSharedPreferences(getApplicationContext(),"sabahReminderFORMAT",format);
                        new ScheduleAlarms(SettingsOfApp.this).setAlarms(1);//resetting sabah alarm;
                        break;
                }
            }
        }, hour, minute, true);

        timePickerDialog.show();
    }

    /**
     * Maps a 24-hour value to 12-hour form and sets format. For example, 0 gives 12 AM, 9 gives 9
     * AM, 12 gives 12 PM, and 15 gives 3 PM.
     */
    public int selectedTimeFormat(int hour) {

        if (hour == 0) {
            hour += 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour -= 12;
            format = "PM";
        } else {

            format = "AM";
        }
        return hour;
    }

    /////// select stroke color
    public void colorClick(View view) {
        // Changes the preview stroke in the same way as the restore switch in onCreate, then saves
        // the matching key so the next onCreate re-checks the same radio button.
        GradientDrawable gradientDrawable = (GradientDrawable) strok.getBackground();
        // radioButton5 relies on this default. Any id not listed also leaves the stroke unchanged
        // but still saves "toast5".
        String color = "toast5";
        switch (view.getId()){
            case R.id.radioButton1:
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast1));
                color = "toast1";
                break;
            case R.id.radioButton2:
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast2));
                color = "toast2";
                break;
            case R.id.radioButton3:
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast3));
                color = "toast3";
                break;
            case R.id.radioButton4:
                gradientDrawable.setStroke(11,getResources().getColor(R.color.toast4));
                color = "toast4";
                break;
            case R.id.radioButton5:
                gradientDrawable.setStroke(11, getResources().getColor(R.color.toast5));
                break;
        }
            UTils.saveStringInSharedPreferences(getApplicationContext(),UTils.toastStrokeColor,color);

    }
    /////// select text font
    public void fontClick(View view) {
        // The saved number is the font index passed to UTils.changeFont, which onCreate reads back
        // for the preview. idtypefont2 maps to 3 and idtypefont3 maps to 2. Every branch
        // overwrites the starting 2, and an unknown id saves 1.
        int font = 2;
        switch (view.getId()){
            case R.id.idtypefont1:
                UTils.changeFont(this,textToast,1);
                font = 1;
                break;
            case R.id.idtypefont2:
                UTils.changeFont(this,textToast,3);
                font = 3;
                break;
            case R.id.idtypefont3:
                UTils.changeFont(this,textToast,2);
                font = 2;
                break;
            default:
                font = 1;
                break;
        }
        UTils.saveIntInSharedPreferences(getApplicationContext(),UTils.toastFont,font);
    }
    /////////// set checked to all switch
    public void switchClick(View view) {
        // Reads each switch after it has toggled. Turning a reminder on sets clock1 and
        // reschedules its alarm, and turning it off sets clock2 and cancels it. Either way, the
        // new state is saved.
        boolean n;
        switch (view.getId()){
            case R.id.sabahSwitch:
                if(sabah.isChecked()){
                    clockSabahBtn.setImageResource(R.drawable.clock1);
                    new ScheduleAlarms(this).setAlarms(1);//resetting sabah alarm;

                } else{
                    clockSabahBtn.setImageResource(R.drawable.clock2);
                     UTils.cancelAlarm(this,1);}

                n = sabah.isChecked();
                UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.sabahNotify,n);
                break;
            case R.id.masaaSwitch:
                if(masaa.isChecked()){
                    clockMasaaBtn.setImageResource(R.drawable.clock1);
                    new ScheduleAlarms(this).setAlarms(2);//resetting Masaa alarm;

                }else {
                    clockMasaaBtn.setImageResource(R.drawable.clock2);
                    UTils.cancelAlarm(getApplicationContext(),UTils.Masaa_reqCode);}
                n = masaa.isChecked();
                UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.masaaNotify,n);
                break;
            case R.id.noomSwitch:
                if(noom.isChecked()){
                    clockNoomBtn.setImageResource(R.drawable.clock1);
                    new ScheduleAlarms(this).setAlarms(3);//resetting noom alarm;

                }else {
                    clockNoomBtn.setImageResource(R.drawable.clock2);
                    UTils.cancelAlarm(getApplicationContext(),UTils.Noom_reqCode);}
                n = noom.isChecked();
                UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.noomNotify,n);
                break;

            case R.id.stopSwitch:
                // Turning stop on is undone at once and needs confirmation. Only OK stores true
                // and cancels alarm 4. If the dialog is dismissed by other means, the switch stays
                // off and nothing is saved.
                if (stop.isChecked()) {
                    stop.setChecked(false);
                    // Inflate the confirmation dialog layout
                    final View myView = getLayoutInflater().inflate(R.layout.stop_dialog, null);
                    Button OK = (Button) myView.findViewById(R.id.idOK);
                    Button Cancel = (Button) myView.findViewById(R.id.idCancel);
                    TextView text1 = (TextView) myView.findViewById(R.id.txtstop);
                    TextView text2 = (TextView) myView.findViewById(R.id.txtstop2);

                    UTils.changeFont(this, text2, 2);

                    ///set font and font size
                    UTils.changeFont(this, OK, 1);
                    UTils.changeFont(this, Cancel, 1);
                    UTils.changeFont(this, text1, 1);

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                    // background is drawn.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                    // A view inflated with a null root has no parent, so normally the else branch
                    // runs. Both branches end with the same setContentView.
                    if (myView.getParent() != null) {
                        ((ViewGroup) myView.getParent()).removeView(myView);
                        dialog.setContentView(myView);
                    } else {
                        dialog.setContentView(myView);
                    }
                    dialog.show();

                    OK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Setting the switch here fires the change listener from onCreate,
                            // which updates stopNote. The preference is then saved from the switch
                            // state.
                            stop.setChecked(true);
                            boolean n = stop.isChecked();

                            UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.stopNotify,n);
                            UTils.cancelAlarm(getApplicationContext(),4);
                            dialog.dismiss();
                        }
                    });
                    Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stop.setChecked(false);
                            boolean n = stop.isChecked();
                            UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.stopNotify,n);
                            dialog.dismiss();
                        }
                    });

                } else {
                    // Turning stop off needs no confirmation. It reschedules alarm 4 and saves
                    // false right away.
                    new ScheduleAlarms(this).setAlarms(4);
                    n = stop.isChecked();
                    UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.stopNotify,n);
                }
                // When the switch is being turned on, this logs before the user answers the
                // dialog, so it prints false.
                Log.d(TAG,"stop    "+stop.isChecked());
                break;
            // Only saves the flag. The note text is handled by the change listener set up in
            // onCreate.
            case R.id.disappearSwitch:
                n = disappear.isChecked();
                UTils.saveBooleanInSharedPreferences(getApplicationContext(),UTils.disappNotify,n);
                break;
        }
    }

    //--------------------- CODES FOR CHECK SYSTEM ALERT WINDOW PERMISSION ------------------------------------
    private void needPermissionDialog(final int requestCode){
        // Because the dialog cannot be cancelled, the user must choose. The positive button opens
        // the system overlay settings, and the negative button closes this screen.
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
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void requestPermission(int requestCode){
        // The package: URI points the overlay permission settings page at this app.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If permission is still missing on return, the dialog is shown again, which repeats until
        // the user grants it or leaves. Once it is granted, setAlarms is called for each index
        // from 1 through 4.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE_CHATHEAD) {

            if (!UTils.canDrawOverlays(this)) {
                needPermissionDialog(requestCode);
            } else{
                Log.d(TAG, "lst_StartService -> onActivityResult: " + UTils.canDrawOverlays(this));
                for (int i = 1; i <= 4; i++) {
                    new ScheduleAlarms(this).setAlarms(i);
                }
            }
        }
    }

}
