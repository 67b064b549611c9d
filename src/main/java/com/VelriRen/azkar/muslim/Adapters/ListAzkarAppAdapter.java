/*
 * Binds zekr rows whose circular counters read and write the static tab_azkar_app.currentCounter
 * and maxCounter lists, which share their indices with listItems. A tap on the repeat image raises
 * the persisted AddedAzkar total and the row's current count. The progress listener turns the new
 * value into the remaining count. When nothing remains, it drops the entry from all three lists,
 * posts a refresh, and once the list is empty opens Calculator and finishes the activity. Font
 * size, night mode and each row's checkbox state come from shared preferences, and the checkbox
 * state is keyed by the zekr text.
 */
package com.VelriRen.azkar.muslim.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.VelriRen.azkar.muslim.Activities.Azkary;
import com.VelriRen.azkar.muslim.Activities.Calculator;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;
import com.VelriRen.azkar.muslim.tab_azkar_app;
import com.VelriRen.azkar.muslim.tab_azkary;

import java.util.ArrayList;

public class ListAzkarAppAdapter extends RecyclerView.Adapter<ListAzkarAppAdapter.AzkaryViewHolder> {
    /**
     * Indexed in step with tab_azkar_app.maxCounter and currentCounter, so a removal must take the
     * same index out of all three lists or the rows get the wrong counters.
     */
    public ArrayList<ListItems> listItems;
    Activity activity;
    View view;
    /**
     * Remaining repetitions for the row being bound, e.g. max 33 and current 10 gives 23.
     */
    int check;
    int azkar_counter;
    /**
     * flag is the font size level 0, 1 or 2, written by each bind and read by the txtSize
     * listener. nightModeValue is refreshed only when a view holder is created.
     */
    int flag, nightModeValue;
    DbConnection db;
    public static String TAG = "zxcListAzkarAppAdapter";


    public ListAzkarAppAdapter(Activity a, ArrayList<ListItems> items) {
        listItems = items;
        activity = a;
    }

    @NonNull
    @Override
    public AzkaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_azkar_app, parent, false);
        nightModeValue = UTils.getIntFromSharedPreferences(activity, UTils.NightMode, 0);
        return new AzkaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AzkaryViewHolder holder, final int position) {
        final ListItems item = listItems.get(position);
        holder.zekr.setText(item.zekr);

        // Counter values come from the static lists at the bind-time position, not from the
        // ListItems entry.
        holder.circularProgressBar.setValue(tab_azkar_app.currentCounter.get(position));
        holder.circularProgressBar.setMaxValue(tab_azkar_app.maxCounter.get(position));
        holder.circularProgressBar.setBlockCount(tab_azkar_app.maxCounter.get(position));

        check = tab_azkar_app.maxCounter.get(position) - tab_azkar_app.currentCounter.get(position);




        // When nothing remains, checkMax only logs, so tekrarnum keeps the text it already had.
        checkMax(holder.tekrarnum, check);

        flag = UTils.getIntFromSharedPreferences(activity, UTils.FontSIZE, 0);

        // Level 0 gives 14sp, level 1 gives 18sp, and any other stored value gives 25sp.
        if (flag == 0)
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        else if (flag == 1)
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        else
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

        holder.tekrarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored AddedAzkar total is shared by every row and grows by one per tap.
                azkar_counter = UTils.getIntFromSharedPreferences(activity, UTils.AddedAzkar, 0);
                UTils.saveIntInSharedPreferences(activity, UTils.AddedAzkar, ++azkar_counter);

                // Uses the position captured at bind time, so the count that grows is whichever
                // entry held this index when the row was bound.
                int n = tab_azkar_app.currentCounter.get(position) + 1;
                tab_azkar_app.currentCounter.set(position, n);
                // Only the progress view is set here; the remaining-count text is written by the
                // progress listener below.
                holder.circularProgressBar.setValue(n);
            }
        });

        holder.circularProgressBar.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float value) {
                // Remaining count from the view's value: with max 3 and value 3, m is 0 and the
                // entry is removed; with value 1, m is 2 and "2" is shown.
                int m = tab_azkar_app.maxCounter.get(position) - (int) value;
                if (m <= 0) {
                    holder.tekrarnum.setText("0");
                    // Skips the removal when the holder no longer maps to an adapter position, so
                    // a detached row removes nothing.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ListAzkarAppAdapter.this.listItems.remove(holder.getAdapterPosition());
                        tab_azkar_app.maxCounter.remove(holder.getAdapterPosition());
                        tab_azkar_app.currentCounter.remove(holder.getAdapterPosition());

                        // The notify calls are posted to a later turn of the main loop instead of
                        // being made inside this callback, which can run while RecyclerView is
                        // binding or laying out, when notify calls are not allowed.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ListAzkarAppAdapter.this.notifyItemRangeChanged(holder.getAdapterPosition(), listItems.size());
                                ListAzkarAppAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                    // Removing the last entry ends this screen: Calculator is started and the
                    // current activity finished.
                    if (getItemCount() == 0) {
                        activity.startActivity(new Intent(activity, Calculator.class));
                        activity.finish();
                    }
                } else {
                    holder.tekrarnum.setText(Integer.toString(m));
                }
            }
        });

        holder.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String zekr = holder.zekr.getText().toString();

                UTils.shareZekr(activity, holder.linearLayout, zekr);

            }
        });

        // Azkary.txtSize is a shared static view, so each bind replaces its listener. A click
        // cycles the level 0→1→2→0 and mirrors it into ListAzkaryAdapter.flag. It then reattaches
        // both tabs' adapters so their rows bind again, and that rebinding happens on a later
        // layout pass after the level below has been saved.
        Azkary.txtSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    flag = 1;
                    ListAzkaryAdapter.flag = 1;

                } else if (flag == 1) {
                    flag = 2;
                    ListAzkaryAdapter.flag = 2;

                } else {
                    flag = 0;
                    ListAzkaryAdapter.flag = 0;

                }

                tab_azkar_app.myRecyclerView.setAdapter(tab_azkar_app.listadapter);
                tab_azkary.myRecyclerView.setAdapter(tab_azkary.listadapter);

                UTils.saveIntInSharedPreferences(activity, UTils.FontSIZE, flag);

            }
        });

        // A row counts as checked when shared preferences hold a key equal to its zekr text.
        // Checked text is black by day and white at night; unchecked text is gray2.
        if (UTils.isShPreferencesContain(activity, holder.zekr.getText().toString())) {
            holder.checkMark.setChecked(true);
            if (nightModeValue == 0)
                holder.zekr.setTextColor(activity.getResources().getColor(R.color.black));
            else
                holder.zekr.setTextColor(activity.getResources().getColor(R.color.white));

        } else {
            holder.checkMark.setChecked(false);
            holder.zekr.setTextColor(activity.getResources().getColor(R.color.gray2));

        }

        // The listener is attached after the initial setChecked above, so restoring the saved
        // state during bind does not store or remove anything.
        holder.checkMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Saves the zekr text together with the remaining count shown at that moment.
                    UTils.storeAppZekrInShPreferences(activity, holder.zekr.getText().toString(), holder.tekrarnum.getText().toString());

                    holder.checkMark.setChecked(true);
                    if (nightModeValue == 0)
                        holder.zekr.setTextColor(activity.getResources().getColor(R.color.black));
                    else
                        holder.zekr.setTextColor(activity.getResources().getColor(R.color.white));

                } else {
                    UTils.editAutoAzkar(activity, "remove", holder.zekr.getText().toString());
                    holder.checkMark.setChecked(false);
                    holder.zekr.setTextColor(activity.getResources().getColor(R.color.gray2));

                }
            }
        });


    }

    /**
     * Writes the count only when it is non-zero.
     */
    private void checkMax(TextView tv, int i) {
        if (i == 0) {
            Log.d(TAG, "check == 0");
        } else {
            tv.setText(String.valueOf(i));
        }

    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Holds a zekr text and its tekrar string; binding reads only zekr, because counts come from
     * the tab_azkar_app lists.
     */
    public static class ListItems {
        String zekr;
        String tekrar;

        public ListItems(String zekr, String tekrar) {
            this.zekr = zekr;
            this.tekrar = tekrar;
        }
    }


    public class AzkaryViewHolder extends RecyclerView.ViewHolder {
        TextView zekr, tekrarnum, title, tekrartxt, sharetxt;
        ImageView tekrarImage, shareImage;
        LinearLayout linearLayout;
        CircleProgressView circularProgressBar;
        ImageView enablebtn;
        CheckBox checkMark;

        public AzkaryViewHolder(@NonNull View itemView) {
            super(itemView);
            zekr = (TextView) itemView.findViewById(R.id.textZekr2);
            tekrarnum = (TextView) itemView.findViewById(R.id.tekrarnum2);
            // Title is looked up in the activity, not in the row, so every holder refers to the
            // same view.
            title = (TextView) activity.findViewById(R.id.Title);
            tekrartxt = (TextView) itemView.findViewById(R.id.tekrartxt2);
            sharetxt = (TextView) itemView.findViewById(R.id.sharetxt2);
            tekrarImage = (ImageView) itemView.findViewById(R.id.tekrarbtn2);
            shareImage = (ImageView) itemView.findViewById(R.id.sharebtn2);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.lin2);
            circularProgressBar = (CircleProgressView) itemView.findViewById(R.id.idprogressbarr2);
            enablebtn = (ImageView) itemView.findViewById(R.id.enablebtn);
            checkMark = (CheckBox) itemView.findViewById(R.id.checkmark);


            UTils.changeFont(activity, zekr, 1);
            UTils.changeFont(activity, title, 1);
            UTils.changeFont(activity, tekrartxt, 1);
            UTils.changeFont(activity, sharetxt, 1);
        }
    }
}
