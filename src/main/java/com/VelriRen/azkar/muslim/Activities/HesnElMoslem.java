/*
 * Lists dua groups read from a local database in a vertical RecyclerView. A shared-preferences
 * flag decides whether the database is created first. The adapter is bound to an empty list, which
 * is then filled in place from the query and refreshed once. onResume picks a night or day
 * background from a stored mode value. Back opens Calculator first when there are added azkar
 * still to be counted.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VelriRen.azkar.muslim.Adapters.ListHesnAdapter;
import com.VelriRen.azkar.muslim.DB.DataBaseHelper;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

import java.util.ArrayList;

public class HesnElMoslem extends AppCompatActivity {

    ImageView setting;
    TextView hesnTitle, doaaTitle;
    RelativeLayout rel;
    public static String TAG="zxcHesnElMoslem";

    DataBaseHelper db;
    RecyclerView myRecyclerView;
    public ListHesnAdapter listadapter;
    /**
     * The adapter's backing list; rows are appended to this same object, so the adapter sees them
     * after notifyDataSetChanged.
     */
    public ArrayList<ListHesnAdapter.ListItems> list;
    /**
     * Raw query result from getDuaGroup; only each item's zekr is copied into list.
     */
    ArrayList<ListHesnAdapter.ListItems> arrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesn_el_moslem);
        list = new ArrayList<ListHesnAdapter.ListItems>();
        myRecyclerView = findViewById(R.id.hesnRec);
        myRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(HesnElMoslem.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(mLayoutManager);
        // Bound while list is still empty; rows arrive later from the posted runnable.
        listadapter = new ListHesnAdapter(HesnElMoslem.this, list);
        myRecyclerView.setAdapter(listadapter);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole body is posted to the UI thread, so the database work and the adapter
                // update run there, not on the new thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isCreated = UTils.getBooleanFromSharedPreferences(getApplicationContext(), UTils.DatabaseIsCreated, false);
                        Log.d(TAG, isCreated + "");
                        // With the flag unset (default false), creation is attempted; any
                        // exception is only logged and the query below still runs.
                        if (!isCreated) {
                            try {
                                DataBaseHelper createDb = new DataBaseHelper(getApplicationContext());
                                createDb.createDataBase();

                                // A second helper opens and closes the created database before the
                                // third helper queries it.
                                DataBaseHelper openDb = new DataBaseHelper(getApplicationContext());
                                openDb.openDataBase();
                                openDb.close();
                            } catch (Exception e) {
                                Log.d(TAG, "   " + e);
                            }
                        }
                        db = new DataBaseHelper(getApplicationContext());
                        arrayList = db.getDuaGroup();
                        for (ListHesnAdapter.ListItems data : arrayList) {
                            // New items are built from the zekr text alone, so other fields of the
                            // query result are not carried over.
                            list.add(new ListHesnAdapter.ListItems(data.zekr));
                        }
                        db.close();

                        // One full refresh after all rows are added, on the UI thread as the
                        // adapter requires.
                        listadapter.notifyDataSetChanged();
                    }

                });
            }
        }).start();

        setting = findViewById(R.id.imageView2);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SettingsOfApp.class));
            }
        });
        hesnTitle = findViewById(R.id.idhesTitle);
        doaaTitle = findViewById(R.id.iddoaaTitle);
        rel = findViewById(R.id.idrelback);


        UTils.changeFont(this, hesnTitle, 1);
        UTils.changeFont(this, doaaTitle, 1);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the value 1 selects night styling; 0, the default, or any other value gives the day
        // background and black title. Doing this in onResume picks up a change made in
        // SettingsOfApp on return.
        if (UTils.getIntFromSharedPreferences(this, UTils.NightMode, 0) == 1) {
            rel.setBackgroundResource(R.drawable.hesn_moslem_2_background_night);
            doaaTitle.setTextColor(Color.WHITE);

        } else {
            rel.setBackgroundResource(R.drawable.background);
            doaaTitle.setTextColor(Color.BLACK);

        }

    }

    @Override
    public void onBackPressed() {
        int added = UTils.getIntFromSharedPreferences(getApplicationContext(), UTils.AddedAzkar, 0);
        // A nonzero AddedAzkar sends the user to Calculator, which adds it to the total and lets
        // OK reset it to 0; this screen finishes either way.
        if (added != 0)
            startActivity(new Intent(this, Calculator.class));
        finish();
    }
}
