/*
 * Lists titles as buttons, and tapping one opens SigleHesnZekr with that item's one-based position
 * as an extra. Odd rows get an alternate background.
 */
package com.VelriRen.azkar.muslim.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.VelriRen.azkar.muslim.Activities.SigleHesnZekr;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

import java.util.ArrayList;

public class ListHesnAdapter extends RecyclerView.Adapter<ListHesnAdapter.HesnViewHolder> {

    public ArrayList<ListItems> listItems;
    Activity activity;

    View view;

    public ListHesnAdapter(Activity activity, ArrayList<ListItems> listItems) {
        this.listItems = listItems;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ListHesnAdapter.HesnViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_hesn, parent, false);
        return new HesnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HesnViewHolder holder, final int position) {
        // The background is only ever set, never reset; this holds because each position has its
        // own view type and no holder is reused at another position.
        if (position%2==1){
            holder.zekr.setBackgroundResource(R.drawable.customaddzekrbtn);
        }
        holder.zekr.setText(listItems.get(position).zekr);
        holder.zekr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SigleHesnZekr.class);
                // Adds one, so the first item sends 1 and the tenth sends 10.
                intent.putExtra("position", position + 1);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so holders are never shared between positions.
        return position;
    }


    public static class ListItems {
        public String zekr;

        public ListItems(String zekr) {
            this.zekr = zekr;
        }

    }

    public class HesnViewHolder extends RecyclerView.ViewHolder {
        Button zekr;


        public HesnViewHolder(@NonNull View itemView) {
            super(itemView);
            zekr = itemView.findViewById(R.id.hesnbtn);
            // Buttons use font style 2, unlike the style 1 used for text elsewhere.
            UTils.changeFont(activity, zekr, 2);
        }
    }

}
