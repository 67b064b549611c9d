package com.VelriRen.azkar.muslim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VelriRen.azkar.muslim.Adapters.ListAzkarAppAdapter;

import java.util.ArrayList;

/**
 * Azkary's first page: the app's azkar with counters, each of which can be kept for the reminder.
 */
public class tab_azkar_app extends Fragment {

    public static RecyclerView myRecyclerView;
    public static ListAzkarAppAdapter listadapter;
    /**
     * These are parallel to the adapter's list: entry i is the target count and the progress for
     * list item i.
     */
    public static ArrayList<Integer> maxCounter = new ArrayList<>();
    public static ArrayList<Integer> currentCounter = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_azkary, container, false);
        String[] azkar = getResources().getStringArray(R.array.zekrApp);
        String[] counts = getResources().getStringArray(R.array.zekrAppCounter);
        ArrayList<ListAzkarAppAdapter.ListItems> list = new ArrayList<>();
        maxCounter.clear();
        currentCounter.clear();
        for (int i = 0; i < azkar.length; i++) {
            list.add(new ListAzkarAppAdapter.ListItems(azkar[i], counts[i]));
            maxCounter.add(Integer.parseInt(counts[i]));
            currentCounter.add(0);
        }
        myRecyclerView = rootView.findViewById(R.id.azkarAppList);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listadapter = new ListAzkarAppAdapter(getActivity(), list);
        myRecyclerView.setAdapter(listadapter);
        return rootView;
    }
}
