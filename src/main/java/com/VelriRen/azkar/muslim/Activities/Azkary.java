/*
 * Host screen with two pages, the app's azkar (tab_azkar_app) and the user's own (tab_azkary),
 * kept in step with a TabLayout in both directions. Night mode is stored in shared preferences
 * under UTils.NightMode as 0 or 1. onCreate colors the tab text from it, and the night-mode icon
 * flips it, recoloring this screen and tab_azkary's static text views and re-attaching both pages'
 * adapters. Several views are static so the tab fragments can reach them; for instance, tab_azkary
 * sets the background of rel. Going back may open Calculator first, depending on UTils.AddedAzkar.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;
import com.VelriRen.azkar.muslim.tab_azkar_app;
import com.VelriRen.azkar.muslim.tab_azkary;
import com.google.android.material.tabs.TabLayout;

public class Azkary extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    ImageView setting;
    private ViewPager mViewPager;
    public static TextView tab;
    TextView title;
    TabLayout tabLayout;
    /**
     * These static views are assigned in onCreate and are read from other classes, so they point
     * at whichever Azkary instance was created last.
     */
    public static TextView azkary ;
    public static ImageView nightMode, txtSize;
    public static RelativeLayout rel;
    int nightModeValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azkary);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Two listeners are needed: the first moves the tab selection when the page is swiped, the
        // second turns the page when a tab is tapped.
        ViewPager.OnPageChangeListener viewPagerPageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        TabLayout.OnTabSelectedListener onTabSelectedListener =
                new TabLayout.ViewPagerOnTabSelectedListener(mViewPager);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        setting = (ImageView) findViewById(R.id.imageView2);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSettings = new Intent(getApplicationContext(), SettingsOfApp.class);
                startActivity(intentSettings);
            }
        });
        txtSize = (ImageView) findViewById(R.id.idTxtSize);
        azkary = (TextView) findViewById(R.id.textZekr);
        nightMode = (ImageView) findViewById(R.id.nightmodeAzkary);
        rel = (RelativeLayout) findViewById(R.id.azkarybackground);
        //set font
        title = (TextView) findViewById(R.id.Title);
        UTils.changeFont(this, title, 1);

        nightModeValue = UTils.getIntFromSharedPreferences(getApplicationContext(), UTils.NightMode, 0);
        if(nightModeValue == 1 ){
            // Unselected tab text is white in night mode and black otherwise; the selected tab is
            // the same cyan in both.
            tabLayout.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#0ad6e9"));
        }else {
            tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#0ad6e9"));
        }
        changeTabsFont();
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-read on every tap, so the toggle flips the stored value even if another
                // screen changed it after onCreate.
                nightModeValue = UTils.getIntFromSharedPreferences(getApplicationContext(), UTils.NightMode, 0);
                if(nightModeValue == 0){
                    rel.setBackgroundResource(R.drawable.background_azkary_night_mode);
                    // setTheme affects only views inflated after the call, so the background and
                    // text colors here are also set directly.
                    setTheme(R.style.AppTheme_NoActionBarNight);
                    // tab_azkary's txt2 to txt5, and both pages' recycler and adapter, are static
                    // fields set when those fragments build their views, so this handler needs
                    // both pages created first.
                    tab_azkary.txt2.setTextColor(Color.WHITE);
                    tab_azkary.txt3.setTextColor(Color.WHITE);
                    tab_azkary.txt4.setTextColor(Color.WHITE);
                    tab_azkary.txt5.setTextColor(Color.WHITE);
                    UTils.saveIntInSharedPreferences(getApplicationContext(), UTils.NightMode, 1);
                    tabLayout.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#0ad6e9"));

                }else {
                    rel.setBackgroundResource(R.drawable.azkarybackground);
                    setTheme(R.style.AppTheme_NoActionBar);
                    tab_azkary.txt2.setTextColor(getResources().getColor(R.color.hesnbtn1));
                    tab_azkary.txt3.setTextColor(getResources().getColor(R.color.hesnbtn1));
                    tab_azkary.txt4.setTextColor(getResources().getColor(R.color.hesnbtn1));
                    tab_azkary.txt5.setTextColor(getResources().getColor(R.color.hesnbtn1));
                    UTils.saveIntInSharedPreferences(getApplicationContext(), UTils.NightMode, 0);
                    tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#0ad6e9"));

                }
                // The font is applied again after the color change, and setting each page's
                // adapter again makes its list rebind every row under the new mode.
                changeTabsFont();
                tab_azkary.myRecyclerView.setAdapter(tab_azkary.listadapter);
                tab_azkar_app.myRecyclerView.setAdapter(tab_azkar_app.listadapter);
            }
        });

    }

    private void changeTabsFont() {

        // Assumes the TabLayout's first child is a ViewGroup holding one ViewGroup per tab, and
        // only direct TextView children of each tab get the font; with the two tabs here the outer
        // loop runs twice.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    UTils.changeFont(getApplicationContext(), (TextView) tabViewChild, 1);
                }
            }
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the app's azkar and 1 the user's; getCount returns 2, so the pager
            // never asks for a position that reaches the null return.
            switch (position) {
                case 0:
                    return new tab_azkar_app();
                case 1:
                    return new tab_azkary();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
    }

    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Keeps the section number in the argument bundle, which the framework restores with the
         * fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_azkary, container, false);
            return rootView;
        }
    }


    @Override
    public void onBackPressed() {

        // A nonzero UTils.AddedAzkar value opens Calculator before this screen finishes; with 0
        // the screen just closes. super.onBackPressed is not called, so finish() does the closing.
        int value = UTils.getIntFromSharedPreferences(getApplicationContext(), UTils.AddedAzkar, 0);
        if (value!=0){
            Intent intent=new Intent(this,Calculator.class);
            startActivity(intent);
        }
        finish();

    }


}
