/*
 * Feeds a ViewPager one page per dua, each page showing that dua's text at the chosen font size.
 * Creating a page also resets SigleHesnZekr's static counter widgets to 0 of 1. The list is
 * static, so getDoaa reads text by index from the list of whichever adapter was constructed last.
 */
package com.VelriRen.azkar.muslim.Adapters;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.VelriRen.azkar.muslim.Activities.SigleHesnZekr;
import com.VelriRen.azkar.muslim.ListDua;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

import java.util.ArrayList;

public class ViewPageAdapter extends PagerAdapter {
    /**
     * Shared by all instances; each constructor replaces it for every instance.
     */
    private static ArrayList<ListDua> list;
    private Context mContext;
    /**
     * Holds only the view of the page created most recently.
     */
    private TextView textdoaa;
    private static final String TAG = "zxcViewPageAdapter";

    public ViewPageAdapter(Context context, ArrayList<ListDua> items) {
        mContext = context;
        list = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "possssss  = " + position);
        View layout;
        // Inflated with no root; the container receives the view explicitly below.
        layout = LayoutInflater.from(mContext).inflate(R.layout.dua_hesn, null);
        layout.setTag("tag");
        textdoaa = layout.findViewById(R.id.txtdoaa);
        UTils.changeFont(mContext, textdoaa, 1);
        // 0 gives 14sp, 1 gives 18sp, any other value gives 25sp.
        int fontnum = UTils.getIntFromSharedPreferences(mContext, UTils.FontSIZE, 0);
        if (fontnum == 0) {
            textdoaa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (fontnum == 1) {
            textdoaa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            textdoaa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }
        textdoaa.setText(list.get(position).zekr);
        Log.d(TAG, "position        " + position + "  , txt  " + list.get(position).zekr);

        // Runs whenever the pager creates a page, which can include neighbouring pages, not only
        // the page on screen.
        SigleHesnZekr.num.setText("1");
        SigleHesnZekr.circularProgressBar.setValue(0);
        SigleHesnZekr.circularProgressBar.setMaxValue(1);
        SigleHesnZekr.circularProgressBar.setBlockCount(1);

        container.addView(layout);
        return layout;
    }

    public static String getDoaa(int position) {
        return list.get(position).zekr;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem");
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the layout view itself, so identity
        // comparison matches them.
        return view == object;
    }
}
