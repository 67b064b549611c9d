/*
 * Shows zekr entries with an optional notice line and a circular counter whose values live in the
 * static ZekrDetails.currentCounter and maxCounter lists, indexed like listItems. Tapping repeat
 * raises the persisted AddedAzkar total and the row's count. The progress listener shows the
 * remaining count, and at zero removes the entry from all three lists, posts a refresh, and opens
 * Calculator once the list is empty. Rows can be shared or copied into the database, and the
 * listeners bound to the static ZekrDetails views cycle the font size or toggle night mode, then
 * reattach the adapter so every row binds again.
 */
package com.VelriRen.azkar.muslim.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.VelriRen.azkar.muslim.Activities.Calculator;
import com.VelriRen.azkar.muslim.Activities.ZekrDetails;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

import java.util.ArrayList;

public class ListAzkarElMoslemAdapter extends RecyclerView.Adapter<ListAzkarElMoslemAdapter.AzkarViewHolder> {
    /**
     * Shares its indices with ZekrDetails.maxCounter and currentCounter; removal takes the same
     * index out of all three.
     */
    ArrayList<ListItemss> listItems;
    Activity activity;
    View view;
    int check, nightModeValue;
    public static String TAG = "zxcElMoslemAdapter";
    int azkar_counter = 0;
    /**
     * Font size level 0, 1 or 2, written on each bind and read by the textSize listener.
     */
    int flag;

    public ListAzkarElMoslemAdapter(Activity a, ArrayList<ListItemss> items) {
        listItems = items;
        activity = a;
    }

    @NonNull
    @Override
    public AzkarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_azkar_el_moslem2, parent, false);
        return new AzkarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AzkarViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder");
        final ListItemss item = listItems.get(position);
        holder.zekr.setText(item.zekr);
        holder.notice.setText(item.notice);

        // Counters are read from ZekrDetails at the bind-time position, not from the entry's num
        // field.
        holder.circularProgressBar.setValue(ZekrDetails.currentCounter.get(position));
        holder.circularProgressBar.setMaxValue(ZekrDetails.maxCounter.get(position));
        holder.circularProgressBar.setBlockCount(ZekrDetails.maxCounter.get(position));

        // e.g. max 100 and current 40 leaves 60 to show; 0 leaves num's existing text untouched.
        check = ZekrDetails.maxCounter.get(position) - ZekrDetails.currentCounter.get(position);

        checkMax(holder.num, check);

        flag = UTils.getIntFromSharedPreferences(activity, UTils.FontSIZE, 0);

        // Zekr and notice share one size: 14sp at level 0, 18sp at level 1, 25sp otherwise.
        if (flag == 0) {
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (flag == 1){
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }else{
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            holder.notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }
        // Read on every bind, so the night-mode listener sees the value from the most recent bind.
        nightModeValue = UTils.getIntFromSharedPreferences(activity, UTils.NightMode, 0);
        if (nightModeValue == 1) {
            // setTextAppearance(int) exists only from API 23, so older devices keep the notice's
            // default style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.notice.setTextAppearance(R.style.TextColorForNight);
        }
        holder.tekrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The AddedAzkar total is shared across rows and grows by one per tap.
                azkar_counter = UTils.getIntFromSharedPreferences(activity, UTils.AddedAzkar, 0);
                UTils.saveIntInSharedPreferences(activity, UTils.AddedAzkar, ++azkar_counter);

                // The count grows at the position captured when the row was bound.
                int n = ZekrDetails.currentCounter.get(position) + 1;
                ZekrDetails.currentCounter.set(position, n);
                holder.circularProgressBar.setValue(n);

            }
        });

        holder.circularProgressBar.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float value) {
                // With max 3 and value 2, m is 1 and "1" is shown; at value 3 or more, m is 0 or
                // below and the entry is removed.
                int m = ZekrDetails.maxCounter.get(position) - (int) value;
                if (m <= 0) {
                    holder.num.setText("0");
                    // A holder without an adapter position removes nothing.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ListAzkarElMoslemAdapter.this.listItems.remove(holder.getAdapterPosition());
                        ZekrDetails.maxCounter.remove(holder.getAdapterPosition());
                        ZekrDetails.currentCounter.remove(holder.getAdapterPosition());

                        // The notify calls are deferred to a later main-loop turn so they are not
                        // made during RecyclerView's own binding or layout.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ListAzkarElMoslemAdapter.this.notifyItemRangeChanged(holder.getAdapterPosition(), listItems.size());
                                ListAzkarElMoslemAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                    // Once the last entry is gone, Calculator is started and this activity
                    // finished.
                    if (getItemCount() == 0) {
                        activity.startActivity(new Intent(activity, Calculator.class));
                        activity.finish();
                    }
                } else {
                    holder.num.setText(Integer.toString(m));
                }
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Copies the row's displayed texts, so numtext is the remaining count at the
                // moment of the tap, not the full repeat count.
                String zekrtext = holder.zekr.getText().toString();
                String noticetext = holder.notice.getText().toString();
                String numtext = holder.num.getText().toString();

                // A new DbConnection is opened on each tap to insert the row.
                DbConnection db = new DbConnection(activity);
                db.InsertRow(zekrtext, noticetext, numtext);

                Toast.makeText(activity, "تمت إضافتها لأذكارك", Toast.LENGTH_SHORT).show();


            }
        });

        // ZekrDetails.textSize is static and gets a new listener on each bind. It cycles 0→1→2→0,
        // then reattaches the adapter so rows rebind and read the size saved below.
        ZekrDetails.textSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 0) {
                    flag = 1;
                } else if (flag == 1) {
                    flag = 2;
                } else {
                    flag = 0;
                }

                ZekrDetails.myRecyclerView.setAdapter(ZekrDetails.listadapter);

                UTils.saveIntInSharedPreferences(activity, UTils.FontSIZE, flag);
            }
        });

        // Toggles night mode based on `nightModeValue` as read at the last bind, and saves the
        // opposite value.
        // This requires the launching intent to carry a "key" extra.
        ZekrDetails.nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // any key other than "masaa" gets the sabah background
                if (nightModeValue == 0) {
                    String key = activity.getIntent().getExtras().getString("key");
                    if (key.equals("masaa")) {
                        ZekrDetails.rel.setBackgroundResource(R.drawable.background_masaa_night_mode);
                    } else {
                        ZekrDetails.rel.setBackgroundResource(R.drawable.background_sabah_night_mode);
                    }

                    // Switches the background of ZekrDetails.rel and the activity theme directly,
                    // then stores 1.
                    activity.setTheme(R.style.AppTheme_NoActionBarNight);
                    UTils.saveIntInSharedPreferences(activity, UTils.NightMode, 1);


                } else {
                    String key = activity.getIntent().getExtras().getString("key");
                    if (key.equals("masaa")) {
                        ZekrDetails.rel.setBackgroundResource(R.drawable.background_masaa);
                    } else {
                        ZekrDetails.rel.setBackgroundResource(R.drawable.background_sabah);
                    }

                    // Restores the day background and theme and stores 0.
                    activity.setTheme(R.style.AppTheme_NoActionBar);
                    UTils.saveIntInSharedPreferences(activity, UTils.NightMode, 0);


                }
                // Reattaching the adapter rebinds every row, which rereads night mode and applies
                // the notice style.
                ZekrDetails.myRecyclerView.setAdapter(ZekrDetails.listadapter);

            }
        });


        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String zekr = holder.zekr.getText().toString();

                UTils.shareZekr(activity, holder.linearLayout, zekr);

            }
        });

        // An empty notice is hidden. Since each position has its own view type, a hidden notice
        // stays with rows bound at that position.
        if (holder.notice.getText().toString().equals("")) {
            holder.notice.setVisibility(View.GONE);
        }


    }

    /**
     * Writes the count only when it is non-zero; zero is just logged.
     */
    private void checkMax(TextView tv, int i) {
        if (i == 0) {
            Log.d(TAG, "check == 0");
        } else {
            tv.setText(String.valueOf(i));
        }

    }

    /**
     * Returning the position as the view type keeps a separate recycle pool per position, so
     * holders are never moved between positions.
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
     * Zekr, notice and num as loaded; binding reads zekr and notice, while counts come from the
     * ZekrDetails lists.
     */
    public static class ListItemss {
        String zekr;
        String notice;
        String num;

        public ListItemss(String zekr, String notice, String num) {
            this.zekr = zekr;
            this.notice = notice;
            this.num = num;
        }
    }


    /**
     * Caches the row's views and applies the app font to the zekr, notice, share and repeat labels
     * once per holder.
     */
    public class AzkarViewHolder extends RecyclerView.ViewHolder {
        TextView zekr, notice, num, tekrartxt, sharetxt;
        ImageView tekrar, share, add;
        CircleProgressView circularProgressBar;
        RelativeLayout relativeLayout;
        LinearLayout linearLayout;

        public AzkarViewHolder(@NonNull View itemView) {
            super(itemView);
            zekr = (TextView) itemView.findViewById(R.id.textZekrr);
            notice = (TextView) itemView.findViewById(R.id.textZekrr2);
            num = (TextView) itemView.findViewById(R.id.tekrarnum);
            tekrar = (ImageView) itemView.findViewById(R.id.tekrarbtn);
            share = (ImageView) itemView.findViewById(R.id.sharebtn);
            add = (ImageView) itemView.findViewById(R.id.addbtn);
            sharetxt = (TextView) itemView.findViewById(R.id.sharetxt);
            tekrartxt = (TextView) itemView.findViewById(R.id.tekrartxt);
            circularProgressBar = (CircleProgressView) itemView.findViewById(R.id.idprogressbar);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.container);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.idlin);

            UTils.changeFont(activity, zekr, 1);
            UTils.changeFont(activity, notice, 1);
            UTils.changeFont(activity, sharetxt, 1);
            UTils.changeFont(activity, tekrartxt, 1);
        }
    }
}
