/*
 * Shows the entries of one category, chosen by the "position" extra, as swipeable pages with a dot
 * indicator, plus a tap counter, sharing, bookmarking and a font-size cycle for the visible page.
 * onCreate builds the views and an adapter over an empty list, wires the buttons, then fills that
 * list from DataBaseHelper.getDua and adds one dot per page. The counter state lives in the num
 * text view: the repeat button reads and rewrites it, and the bookmark button stores it as the
 * repetition count. onResume applies the night-mode background and notifies the adapter so the
 * pager picks up the list filled in onCreate.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import at.grabner.circleprogress.CircleProgressView;

import com.VelriRen.azkar.muslim.Adapters.ViewPageAdapter;
import com.VelriRen.azkar.muslim.DB.DataBaseHelper;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.ListDua;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

import java.util.ArrayList;

public class SigleHesnZekr extends AppCompatActivity {
    /**
     * Public and static, so any class can reach it; it holds the view of the most recently created
     * instance.
     */
    public static CircleProgressView circularProgressBar;
    TextView doaaTitle, sharetxt, tekrartext, titleHesn;
    ArrayList<ListDua> Azkar;
    DataBaseHelper db;
    ImageView[] dots;
    int dotsCount;
    ArrayList<ListDua> list;
    public static LinearLayout sliderDots;
    ViewPager viewPager;
    ViewPageAdapter viewPageAdapter;
    private static final String TAG = "zxcHesnElMoslem2";
    ImageView settings, bookMark, share, fontSize, tekrar;
    LinearLayout linearLayout;
    RelativeLayout rel;
    public static TextView num;
    /**
     * azkar_counter mirrors the AddedAzkar preference and grows by one on every repeat tap;
     * click_times starts at 1 and is only ever incremented.
     */
    int click_times, azkar_counter;
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesn_el_moslem2);
        // Prepares the database before getDua and getSpecificDuaTitle run further down in this
        // method.
        try {
            new DataBaseHelper(SigleHesnZekr.this).createDataBase();
            new DataBaseHelper(SigleHesnZekr.this).openDataBase();
        } catch (Exception e) {

        }
        settings = (ImageView) findViewById(R.id.imageView2);
        doaaTitle = (TextView) findViewById(R.id.hesntitle);
        tekrar = (ImageView) findViewById(R.id.tekrarbtn);
        num = (TextView) findViewById(R.id.tekrarnum);
        fontSize = (ImageView) findViewById(R.id.fontSize);
        titleHesn = (TextView) findViewById(R.id.titleHesn);
        sharetxt = (TextView) findViewById(R.id.sharetxt);
        tekrartext = (TextView) findViewById(R.id.tekrartxt);
        share = (ImageView) findViewById(R.id.idsharebtn);
        linearLayout = (LinearLayout) findViewById(R.id.idLinear);
        rel = (RelativeLayout) findViewById(R.id.idrel);
        circularProgressBar = (CircleProgressView) findViewById(R.id.idprogressbarr3);
        bookMark = (ImageView) findViewById(R.id.add_btn);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        sliderDots = (LinearLayout) findViewById(R.id.slideDots);
        list = new ArrayList<>();
        viewPageAdapter = new ViewPageAdapter(this,list);
        viewPager.setAdapter(viewPageAdapter);
        UTils.changeFont(this, doaaTitle, 1);
        UTils.changeFont(this, titleHesn, 1);
        UTils.changeFont(this, sharetxt, 1);
        UTils.changeFont(this, tekrartext, 1);

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsOfApp.class));
            }
        });

        click_times = 1;
        azkar_counter = UTils.getIntFromSharedPreferences(getApplicationContext(), UTils.AddedAzkar, 0);
        tekrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running total is saved before the page counter is checked, so it keeps
                // growing even after num shows 0.
                UTils.saveIntInSharedPreferences(getApplicationContext(), UTils.AddedAzkar, ++azkar_counter);
                // Progress receives the value before the decrement: with num at "1", a tap sets
                // progress to 1 and shows "0", and later taps set progress to 0 and leave "0"
                // because the guard stops at zero.
                int number = Integer.parseInt(num.getText().toString());
                 circularProgressBar.setValue(number);
                if (number > 0) {
                    num.setText(number - 1 + "");
                }
                click_times++;
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is looked up by the pager's current page index through the
                // adapter's static getDoaa.
                int position=viewPager.getCurrentItem();
                String message=ViewPageAdapter.getDoaa(position);

                UTils.shareZekr(SigleHesnZekr.this,linearLayout,message);
            }

        });


        // add zekr to bookmark
        bookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=viewPager.getCurrentItem();
                String msg=ViewPageAdapter.getDoaa(position);
                // Stores the visible counter text, so a bookmark taken after some taps records the
                // remaining count rather than the starting value.
                String repetitions = num.getText().toString();
                DbConnection dc = new DbConnection(getApplicationContext());
                dc.InsertRow(msg, "", repetitions);
                Toast.makeText(getApplicationContext(),
                        "تمت إضافتها لأذكارك", Toast.LENGTH_SHORT).show();
            }
        });

        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the page view tagged "tag" inside the pager, then its text view, and
                // applies the new size directly for immediate feedback.
                TextView doaa = (TextView) viewPager.findViewWithTag("tag").findViewById(R.id.txtdoaa);
                // The stored flag cycles 0 to 1 to 2 and back to 0, mapping to 18, 25 and 14 sp;
                // the new flag is then saved under FontSIZE.
                flag = UTils.getIntFromSharedPreferences(SigleHesnZekr.this, UTils.FontSIZE, 0);

                if (flag == 0) {
                    flag = 1;

                    doaa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if ( flag == 1) {
                    flag = 2;

                    doaa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                } else {
                    flag = 0;

                    doaa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                UTils.saveIntInSharedPreferences(getApplicationContext(), UTils.FontSIZE, flag);
                // Reassigning the adapter makes the ViewPager discard its page views and recreate
                // them.
                viewPager.setAdapter(viewPageAdapter);

            }
        });

        // This position is the category index from the launching intent and selects which rows
        // getDua and getSpecificDuaTitle return.
        Bundle extraBundle = getIntent().getExtras();
        int position = extraBundle.getInt("position");

        db = new DataBaseHelper(this);
        Azkar = db.getDua(position);
        list.clear();
        // Copies only the zekr text of each row into the list the adapter was built with, after
        // clearing it.
        for(ListDua dua :Azkar){
            list.add(new ListDua(dua.zekr));
        }

        // Counted after the list is filled, giving one dot per page; the first dot then starts
        // active to match page 0.
        dotsCount=viewPageAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 2);
            sliderDots.addView(dots[i], params);
        }
        dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Resets every dot and then marks the one at the selected index, so exactly one
                // dot is active.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        String title = db.getSpecificDuaTitle(position);
        doaaTitle.setText(title);
        // The counter starts at 1, so a single repeat tap brings it to 0.
        num.setText(1+"");

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Night mode is read on every resume, so a change to the NightMode preference made while
        // away takes effect on return.
        int flag = UTils.getIntFromSharedPreferences(this, UTils.NightMode, 0);
        if (flag == 1) {
            rel.setBackgroundResource(R.drawable.hesn_moslem_2_background_night);
            setTheme(R.style.AppTheme_NoActionBarNight);
        } else {
            rel.setBackgroundResource(R.drawable.background);
            setTheme(R.style.AppTheme_NoActionBar);
        }
        // Tells the pager that the list has changed, because the adapter was set while the list
        // was still empty.
        viewPageAdapter.notifyDataSetChanged();
    }



}
