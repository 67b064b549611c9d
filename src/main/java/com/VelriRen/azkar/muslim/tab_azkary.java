/*
 * Page listing the user's own azkar from DbConnection. onCreateView builds the views and one
 * ListAzkaryAdapter over the static list. Each onResume reloads the rows with getAllR, refills
 * that same list along with two index-aligned counter lists, and applies night mode to the texts
 * and to Azkary's background. The add button opens AddZekr, and returning from it resumes this
 * page, which reloads the list.
 */
package com.VelriRen.azkar.muslim;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VelriRen.azkar.muslim.Activities.AddZekr;
import com.VelriRen.azkar.muslim.Activities.Azkary;
import com.VelriRen.azkar.muslim.Adapters.ListAzkaryAdapter;
import com.VelriRen.azkar.muslim.DB.DbConnection;

import java.util.ArrayList;

public class tab_azkary extends Fragment {


    View rootView;
    public static ListAzkaryAdapter listadapter;
    public static RecyclerView myRecyclerView;
    DbConnection db;
    public static ArrayList<ListAzkaryAdapter.ListItems> list;
    /**
     * maxCounter, currentCounter and list share indexes: entry i of each belongs to the i-th zekr.
     * They are static, so other classes can read them without a fragment reference.
     */
    public static ArrayList<Integer> maxCounter = new ArrayList<>();
    public static   ArrayList<Integer> currentCounter = new ArrayList<>();
    public static TextView addzekr, txt1, txt2, txt3, txt4, txt5, txt6;
    public ImageView addbtn;
    public static LinearLayout emptyImage;
    public ArrayList<ListAzkaryAdapter.ListItems> arrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_azkary, container, false);
        db = new DbConnection(getContext());
        addbtn = (ImageView) rootView.findViewById(R.id.idaddZekr);
        addzekr = (TextView) rootView.findViewById(R.id.addzekrtxt);
        emptyImage = (LinearLayout) rootView.findViewById(R.id.idemptyList);
        txt1 = (TextView) rootView.findViewById(R.id.txt1);
        txt2 = (TextView) rootView.findViewById(R.id.txt2);
        txt3 = (TextView) rootView.findViewById(R.id.txt3);
        txt4 = (TextView) rootView.findViewById(R.id.txt4);
        txt5 = (TextView) rootView.findViewById(R.id.txt5);
        txt6 = (TextView) rootView.findViewById(R.id.txt6);

        //set font
        UTils.changeFont(getActivity(), addzekr, 1);
        UTils.changeFont(getActivity(), txt1, 1);
        UTils.changeFont(getActivity(), txt2, 1);
        UTils.changeFont(getActivity(), txt3, 1);
        UTils.changeFont(getActivity(), txt4, 1);
        UTils.changeFont(getActivity(), txt5, 1);
        UTils.changeFont(getActivity(), txt6, 1);

        // The adapter is built on this list object, so later refills of list followed by
        // notifyDataSetChanged reach the screen without a new adapter.
        list = new ArrayList<>();
        myRecyclerView = (RecyclerView) rootView.findViewById(R.id.Azkarylist);
        // A fixed size lets the RecyclerView skip relaying out itself when item content changes.
        myRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        listadapter = new ListAzkaryAdapter(getActivity(),list);
        myRecyclerView.setAdapter(listadapter);
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(rootView.getContext(), AddZekr.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so the views used below exist; returning from AddZekr lands
        // here and reloads from the database.
        arrayList = db.getAllR();
        if (arrayList.isEmpty()) {
            emptyImage.setVisibility(View.VISIBLE);
            myRecyclerView.setVisibility(View.GONE);
        } else {
            myRecyclerView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            // All three lists are rebuilt from scratch, so progress counts reset to 0 on every
            // resume; e.g. a row with tekrar "3" yields maxCounter 3 and currentCounter 0.
            list.clear();
            maxCounter.clear();
            currentCounter.clear();
            for (ListAzkaryAdapter.ListItems cn : arrayList) {
                list.add(new ListAzkaryAdapter.ListItems(cn.zekr, cn.note, cn.tekrar));
                // tekrar must parse as an int or this throws NumberFormatException; rows saved
                // through AddZekr hold 1 to 100.
                maxCounter.add(Integer.parseInt(cn.tekrar));
                currentCounter.add(0);
            }
            listadapter.notifyDataSetChanged();


        }

        // Reads the same preference Azkary toggles and paints Azkary.rel, so this fragment relies
        // on being hosted by Azkary after Azkary's onCreate has set rel.
        int nightmode = UTils.getIntFromSharedPreferences(getActivity(), UTils.NightMode, 0);
        if(nightmode == 1){
            getActivity().setTheme(R.style.AppTheme_NoActionBarNight);
            Azkary.rel.setBackgroundResource(R.drawable.background_azkary_night_mode);
            txt2.setTextColor(Color.WHITE);
            txt3.setTextColor(Color.WHITE);
            txt4.setTextColor(Color.WHITE);
            txt5.setTextColor(Color.WHITE);
        }else {
            getActivity().setTheme(R.style.AppTheme_NoActionBar);
            Azkary.rel.setBackgroundResource(R.drawable.azkarybackground);
            txt2.setTextColor(getResources().getColor(R.color.hesnbtn1));
            txt3.setTextColor(getResources().getColor(R.color.hesnbtn1));
            txt4.setTextColor(getResources().getColor(R.color.hesnbtn1));
            txt5.setTextColor(getResources().getColor(R.color.hesnbtn1));
        }
        super.onResume();
    }

}
