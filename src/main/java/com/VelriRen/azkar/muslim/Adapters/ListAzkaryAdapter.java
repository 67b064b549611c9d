/*
 * Shows the user's own azkar as cards, each with its text, an optional note, a remaining-count
 * label and a circular progress counter. The counts live in the static lists
 * tab_azkary.currentCounter and tab_azkary.maxCounter, which run parallel to listItems by index,
 * so every removal drops the same index from all three. Tapping the counter image adds one to the
 * current count and the progress view. The progress listener then updates the remaining label and,
 * at zero, removes the card; when no cards remain it opens Calculator and finishes the activity.
 * The edit button opens a popup that either starts AddZekr with the card's shown texts or deletes
 * the card from the lists and the database.
 */
package com.VelriRen.azkar.muslim.Adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.VelriRen.azkar.muslim.Activities.AddZekr;
import com.VelriRen.azkar.muslim.Activities.Calculator;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;
import com.VelriRen.azkar.muslim.tab_azkary;

import java.util.ArrayList;

public class ListAzkaryAdapter extends RecyclerView.Adapter<ListAzkaryAdapter.AzkaryViewHolder> {

    public static String TAG = "zxcAzkaryAdapter";
    ArrayList<ListItems> listItems;
    Activity activity;
    /**
     * Holds the last value read from the AddedAzkar preference, a running total of taps across all
     * cards.
     */
    private int azkar_counter;
    /**
     * Remaining count of the most recently bound card; it is shared by every bind, not kept per
     * card.
     */
    int check;
    public static int flag = 0;
    /**
     * Holds only the most recently inflated row.
     */
    View view;
    DbConnection db;
    /**
     * 1 means night mode; it is re-read on each create and bind, and the edit popup reads it too.
     */
    int nightModeValue;

    /**
     * Keeps the caller's list itself, so removals made here also change the caller's list.
     */
    public ListAzkaryAdapter(Activity activity, ArrayList<ListItems> listItems) {
        this.listItems = listItems;
        this.activity = activity;
    }

    @NonNull
    @Override
    public AzkaryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_azkary, parent, false);
        nightModeValue = UTils.getIntFromSharedPreferences(activity, UTils.NightMode, 0);
        return new AzkaryViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull final AzkaryViewHolder holder, final int position) {
        holder.zekr.setText(listItems.get(position).zekr);
        holder.note.setText(listItems.get(position).note);
        // Reads the counters at the same index as listItems, so both static lists must be at least
        // as long as listItems.
        holder.circularProgressBar.setValue(tab_azkary.currentCounter.get(position));
        holder.circularProgressBar.setMaxValue(tab_azkary.maxCounter.get(position));
        // One block per repetition, so a maximum of 33 draws 33 segments.
        holder.circularProgressBar.setBlockCount(tab_azkary.maxCounter.get(position));
        // Shows the stored repetition text first; checkMax below replaces it with the remaining
        // count unless that count is 0.
        holder.tekrarnum.setText("" + listItems.get(position).tekrar);
        // Remaining repetitions are max minus current. For example, max 33 and current 10 gives
        // 23. At 0, checkMax leaves the total shown.
        check = tab_azkary.maxCounter.get(position) - tab_azkary.currentCounter.get(position);
        checkMax(holder.tekrarnum, check);
        // Font size setting: 0 gives 14sp, 1 gives 18sp, any other value gives 25sp.
        int fontnum = UTils.getIntFromSharedPreferences(activity, UTils.FontSIZE, 0);
        if (fontnum == 0) {
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (fontnum == 1) {
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            holder.zekr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            holder.note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }
        nightModeValue = UTils.getIntFromSharedPreferences(activity, UTils.NightMode, 0);
        if (nightModeValue == 1) {
            // setTextAppearance(int) exists only from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.note.setTextAppearance(R.style.TextColorForNight);
        }
        // A note of a single space is hidden here, and an empty note at the end of the bind.
        if (holder.note.getText().toString().equals(" ")) {
            holder.note.setVisibility(View.GONE);
        }
        holder.editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with no root because the popup has no parent view.
                @SuppressLint("InflateParams")
                View popupView = layoutInflater.inflate(R.layout.popup_window, null);

                final TextView edit = popupView.findViewById(R.id.edit);
                final TextView delete = popupView.findViewById(R.id.delete);
                UTils.changeFont(activity, edit, 1);
                UTils.changeFont(activity, delete, 1);
                // In night mode the popup's text is forced to black.
                if (nightModeValue == 1) {
                    edit.setTextColor(Color.BLACK);
                    delete.setTextColor(Color.BLACK);
                }

                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sets a background drawable so that outside touches can dismiss the popup, as
                // enabled on the next line.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Closes the popup window when touch outside of it - when looses focus
                popupWindow.setOutsideTouchable(true);

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, AddZekr.class);
                        String oldzekr = holder.zekr.getText().toString();
                        String mynote = holder.note.getText().toString();
                        // Sends the label's current text, which is the remaining count unless that
                        // count is 0, not necessarily the stored repetition value.
                        String mytekra = holder.tekrarnum.getText().toString();
                        intent.putExtra("zekedit", oldzekr);
                        intent.putExtra("notedit", mynote);
                        intent.putExtra("numedit", mytekra);
                        activity.startActivity(intent);
                        popupWindow.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the same index from all three parallel lists before notifying,
                        // so their sizes stay equal; position is the one captured when this card
                        // was bound.
                        listItems.remove(position);
                        tab_azkary.maxCounter.remove(position);
                        tab_azkary.currentCounter.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the items after the removed one so that their listeners capture
                        // their new positions.
                        notifyItemRangeChanged(position, listItems.size());
                        db = new DbConnection(activity);
                        // The database row is matched by its zekr text, read from the holder,
                        // which still shows the removed card's text.
                        db.DeleteRow(holder.zekr.getText().toString());

                        // After the last card is deleted, the empty image replaces the list.
                        if (getItemCount() == 0) {
                            tab_azkary.emptyImage.setVisibility(View.VISIBLE);
                            tab_azkary.myRecyclerView.setVisibility(View.GONE);
                        }
                        popupWindow.dismiss();

                    }
                });

                // Anchors the popup just below the edit button.
                popupWindow.showAsDropDown(view);


            }
        });

        holder.tekrarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments and saves the global tap total on every tap, whichever card is
                // tapped.
                azkar_counter = UTils.getIntFromSharedPreferences(activity, UTils.AddedAzkar, 0);
                azkar_counter++;
                UTils.saveIntInSharedPreferences(activity, UTils.AddedAzkar, azkar_counter);
                // Only updates the count and the progress value; the progress listener below
                // updates the label and handles completion.
                int val = tab_azkary.currentCounter.get(position) + 1;
                tab_azkary.currentCounter.set(position, val);
                holder.circularProgressBar.setValue(val);
            }
        });

        holder.circularProgressBar.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float newValue) {
                // With maximum 3 and a new value of 3, remaining is 0 and the card is finished;
                // with a value of 1, the label shows 2.
                int remaining = tab_azkary.maxCounter.get(position) - (int) newValue;
                if (remaining <= 0) {
                    holder.tekrarnum.setText("0");
                    // NO_POSITION means the holder is no longer bound to an item, so nothing is
                    // removed.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            listItems.remove(holder.getAdapterPosition());
                            tab_azkary.maxCounter.remove(holder.getAdapterPosition());
                            tab_azkary.currentCounter.remove(holder.getAdapterPosition());
                            // Posting to a Handler runs the notifications after this listener
                            // callback returns, on the same thread's looper.
                            new Handler().post(new Runnable() {
                                public void run() {
                                    notifyItemRangeChanged(holder.getAdapterPosition(), listItems.size());
                                    notifyDataSetChanged();
                                }
                            });
                    }
                    // Once the list is empty, the screen moves on to Calculator and closes this
                    // activity.
                    if (getItemCount() == 0) {
                        activity.startActivity(new Intent(activity, Calculator.class));
                        activity.finish();
                    }

                } else {
                    holder.tekrarnum.setText(Integer.toString(remaining));
                }
            }
        });

        holder.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String zekr = holder.zekr.getText().toString();
                UTils.shareZekr(activity, holder.relativeLayout, zekr);
            }
        });

        if (holder.note.getText().toString().equals("")) {
            holder.note.setVisibility(View.GONE);
        }
    }

    /**
     * Writes data to the label unless it is 0; then it only logs, and the label keeps the text it
     * already had.
     */
    private void checkMax(TextView btn, int data) {
        if (data == 0) {
            Log.d(TAG, "check == 0");
        } else {
            btn.setText(String.valueOf(data));
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a holder is
        // never recycled into another position and onCreateViewHolder runs per position.
        return position;
    }

    /**
     * Looks up each child view once and applies font style 1 to the text views.
     */
    public class AzkaryViewHolder extends RecyclerView.ViewHolder {
        TextView zekr, note, tekrarnum, tekrartxt, sharetxt;
        ImageView tekrarImage, shareImage, editbtn;
        RelativeLayout relativeLayout;
        CircleProgressView circularProgressBar;

        public AzkaryViewHolder(View itemView) {
            super(itemView);
            zekr = itemView.findViewById(R.id.textZekr);
            note = itemView.findViewById(R.id.textNote);
            tekrarnum = itemView.findViewById(R.id.tekrarnum);
            tekrartxt = itemView.findViewById(R.id.tekrartxt);
            sharetxt = itemView.findViewById(R.id.sharetxt);
            tekrarImage = itemView.findViewById(R.id.tekrarbtn);
            shareImage = itemView.findViewById(R.id.sharebtn);
            editbtn = itemView.findViewById(R.id.editbtn);
            relativeLayout = itemView.findViewById(R.id.idRelativeAzkary);
            circularProgressBar = itemView.findViewById(R.id.idprogressbarr);

            UTils.changeFont(activity, zekr, 1);
            UTils.changeFont(activity, note, 1);
            UTils.changeFont(activity, tekrartxt, 1);
            UTils.changeFont(activity, sharetxt, 1);
        }
    }

    /**
     * One card's data; tekrar is the repetition count kept as text.
     */
    public static class ListItems {
        public String zekr;
        public String note;
        public String tekrar;

        public ListItems(String zekr, String note, String tekrar) {
            this.zekr = zekr;
            this.note = note;
            this.tekrar = tekrar;
        }

    }

}
