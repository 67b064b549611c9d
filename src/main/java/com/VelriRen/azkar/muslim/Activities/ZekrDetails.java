/*
 * Shows one category of azkar, chosen by the "key" extra of the launching intent, as a vertical
 * list, with a header photo that toggles that category's audio. onCreate sets the day or night
 * theme before inflating the layout. It then loads three parallel string arrays for the chosen
 * category and builds the adapter's list and two counter lists from them, index by index. Playback
 * goes through the shared UTils.mediaPlayer and UTils.CurrentMediaPlayer, and each tap then sends
 * the resulting play or pause state to MediaPlayerService for its notification. A Facebook native
 * ad loads only when the network is available, and the list gets bottom padding only once an ad
 * has loaded.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VelriRen.azkar.muslim.Adapters.ListAzkarElMoslemAdapter;
import com.VelriRen.azkar.muslim.MyConstants;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.Services.MediaPlayerService;
import com.VelriRen.azkar.muslim.UTils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class ZekrDetails extends AppCompatActivity {
    /**
     * Parallel arrays taken from the chosen category's resources, so index i in arr, notes and
     * count describes one item. They are static, so they keep the values of the last instance that
     * ran onCreate.
     */
    public static String[] arr, count, notes;
    public static RecyclerView myRecyclerView;
    public static ArrayList<ListAzkarElMoslemAdapter.ListItemss> list;
    public static ListAzkarElMoslemAdapter listadapter;
    public static TextView title;
    /**
     * Both lists match list by index: maxCounter holds each item's parsed repeat count and
     * currentCounter starts each item at 0. They are static and are cleared and refilled in every
     * onCreate, so opening a new screen resets them.
     */
    public static ArrayList<Integer> maxCounter = new ArrayList<>();
    public static ArrayList<Integer> currentCounter = new ArrayList<>();
    public static String TAG = "zxcAzkarElMoslem2";
    public static Activity azkarElMoslem2;
    public static String AzkarType;
    /**
     * True only between onResume and onPause. It is also set false in onDestroy.
     */
    public static boolean active;
    public static RelativeLayout rel;
    public static ImageView setting, nightMode, textSize, zekrphoto, playbtn;
    LinearLayoutManager llm;
    Animation pop;
    AudioManager audioManager;
    private NativeAd nativeAd;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference defaults to 0 for day mode. Elsewhere in this method, only 1 selects the
        // night backgrounds. The theme is set before the views are inflated, so they take it.
        int nightModeFlag = UTils.getIntFromSharedPreferences(this, UTils.NightMode, 0);
        if (nightModeFlag == 1) {
            setTheme(R.style.AppTheme_NoActionBarNight);
        } else {
            setTheme(R.style.AppTheme_NoActionBar);
        }
        setContentView(R.layout.activity_azkar_el_moslem2);
        pop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        title = findViewById(R.id.zekrTitle);
        textSize = findViewById(R.id.changeSize);
        setting = findViewById(R.id.imageView2);
        nightMode = findViewById(R.id.nightmode);
        zekrphoto = findViewById(R.id.imageView22);
        playbtn = findViewById(R.id.idPlay);
        rel = findViewById(R.id.relatBAckground);
        UTils.changeFont(this, title, 1);

        list = new ArrayList<>();
        myRecyclerView = findViewById(R.id.AzkarRecycler);
        myRecyclerView.setHasFixedSize(true);

        llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        myRecyclerView.setLayoutManager(llm);
        listadapter = new ListAzkarElMoslemAdapter(this, list);
        myRecyclerView.setAdapter(listadapter);
        
        // Container of the Facebook native ad
        nativeAdContainer = findViewById(R.id.native_ad_container);
        
        // With no network no ad is requested at all. The container is hidden and the list keeps
        // zero padding, so its last item is not covered.
        if (UTils.isNetworkAvailable(this)) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            showNativeAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            // Clear any existing padding
            myRecyclerView.setPadding(0, 0, 0, 0);
        }


        // This static reference lets other classes reach the live instance. It is cleared in
        // onDestroy.
        azkarElMoslem2 = this;

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsOfApp.class));
            }
        });

        Log.d(TAG, "CurrentMediaPlayer  =" + UTils.CurrentMediaPlayer + "...");
        Bundle extras = getIntent().getExtras();

        // The launching intent must carry a "key" string extra. The switch below handles five
        // values, and only "sabah", "masaa" and "noom" get a visible play button.
        AzkarType = extras.getString("key");
        switch (AzkarType) {
            case "sabah":
                // The play button pops while idle. It switches to the pause icon only when
                // something has been recorded as current, the shared player is playing, and what
                // plays is this same category. The empty-string check comes first, so mediaPlayer
                // is not consulted before any category has been recorded.
                playbtn.startAnimation(pop);
                if (!UTils.CurrentMediaPlayer.equals("")) {
                    if (UTils.mediaPlayer.isPlaying()) {
                        if (UTils.CurrentMediaPlayer.equals(AzkarType)) {
                            playbtn.setImageResource(R.drawable.pause);
                            playbtn.clearAnimation();
                        }
                    }
                }
                title.setText("أذكار الصباح");
                zekrphoto.setImageResource(R.drawable.azkar_sabah2);
                if (nightModeFlag == 1) {
                    rel.setBackgroundResource(R.drawable.background_sabah_night_mode);
                } else {
                    rel.setBackgroundResource(R.drawable.background_sabah);
                }
                arr = getResources().getStringArray(R.array.zekrSaba7);
                count = getResources().getStringArray(R.array.zekrSaba7Counter);
                notes = getResources().getStringArray(R.array.zekrSaba7Notes);
                break;
            case "masaa":
                playbtn.startAnimation(pop);
                if (!UTils.CurrentMediaPlayer.equals("")) {
                    if (UTils.mediaPlayer.isPlaying()) {
                        if (UTils.CurrentMediaPlayer.equals(AzkarType)) {
                            playbtn.setImageResource(R.drawable.pause);
                            playbtn.clearAnimation();
                        }
                    }
                }
                title.setText("أذكار المساء");
                zekrphoto.setImageResource(R.drawable.azkar_masaa2);
                // This branch tests for 0, not 1, so any flag value other than 0 selects the night
                // background for this category.
                if (nightModeFlag == 0) {
                    rel.setBackgroundResource(R.drawable.background_masaa);
                } else {
                    rel.setBackgroundResource(R.drawable.background_masaa_night_mode);
                }
                arr = getResources().getStringArray(R.array.zekrMasaa);
                count = getResources().getStringArray(R.array.zekrMasaaCounter);
                notes = getResources().getStringArray(R.array.zekrMasaaNotes);
                break;
            case "noom":
                playbtn.startAnimation(pop);
                if (!UTils.CurrentMediaPlayer.equals("")) {
                    if (UTils.mediaPlayer.isPlaying()) {
                        if (UTils.CurrentMediaPlayer.equals(AzkarType)) {
                            playbtn.setImageResource(R.drawable.pause);
                            playbtn.clearAnimation();
                        }
                    }
                }
                title.setText("أذكار النوم");
                zekrphoto.setImageResource(R.drawable.azkar_noom2);
                // Sleep azkar reuse the morning backgrounds; only the photo and the arrays differ.
                if (nightModeFlag == 1) {
                    rel.setBackgroundResource(R.drawable.background_sabah_night_mode);
                } else {
                    rel.setBackgroundResource(R.drawable.background_sabah);
                }
                arr = getResources().getStringArray(R.array.zekrSleep);
                count = getResources().getStringArray(R.array.zekrSleepCounter);
                notes = getResources().getStringArray(R.array.zekrSleepNotes);
                break;
            case "salah":
                title.setText("أذكار الصلاة");
                zekrphoto.setImageResource(R.drawable.azkar_salah2);
                if (nightModeFlag == 1) {
                    rel.setBackgroundResource(R.drawable.background_sabah_night_mode);
                } else {
                    rel.setBackgroundResource(R.drawable.background_sabah);
                }
                arr = getResources().getStringArray(R.array.zekrSalah);
                count = getResources().getStringArray(R.array.zekrSalahCounter);
                notes = getResources().getStringArray(R.array.zekrSalahNotes);
                // This category has no audio, so the play button is hidden. Tapping the photo
                // still runs the click handler below.
                playbtn.setVisibility(View.GONE);
                break;
            case "mokhtara":
                title.setText("أذكار مختارة");
                zekrphoto.setImageResource(R.drawable.azkar_mokhtara2);
                if (nightModeFlag == 1) {
                    rel.setBackgroundResource(R.drawable.background_sabah_night_mode);
                } else {
                    rel.setBackgroundResource(R.drawable.background_sabah);
                }
                arr = getResources().getStringArray(R.array.zekrMonawa3);
                count = getResources().getStringArray(R.array.zekrMonawa3Counter);
                notes = getResources().getStringArray(R.array.zekrMonawa3Notes);
                playbtn.setVisibility(View.GONE);
                break;
        }
        // The lists are cleared before refilling, so a recreated activity does not append
        // duplicates. The loop indexes notes and count by arr's length, so both arrays need at
        // least as many entries, and each count entry must be an integer string. For example, "3"
        // gives maxCounter 3 and currentCounter 0 for that item.
        list.clear();
        maxCounter.clear();
        currentCounter.clear();
        for (int i = 0; i < arr.length; i++) {
            list.add(new ListAzkarElMoslemAdapter.ListItemss(arr[i], notes[i], count[i]));
            maxCounter.add(Integer.parseInt(count[i]));
            currentCounter.add(0);
        }
        // The adapter was built on this same list object while it was still empty, so it has to be
        // told that the contents changed.
        listadapter.notifyDataSetChanged();

        zekrphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If this category is already current, the tap pauses it when it is playing, or
                // resumes it when it is paused past the start. Otherwise any other recorded
                // category's player is stopped and a new player is created for this one.
                if (UTils.CurrentMediaPlayer.equals(AzkarType)) {
                    if (UTils.mediaPlayer.isPlaying()) {
                        Log.d(TAG, "azkar " + AzkarType + " was playing");
                        UTils.mediaPlayer.pause();
                        playbtn.setImageResource(R.drawable.play);
                        playbtn.startAnimation(pop);
                    } else if (!UTils.mediaPlayer.isPlaying() && UTils.mediaPlayer.getCurrentPosition() > 10) {
                        Log.d(TAG, "azkar " + AzkarType + " was at pause");
                        UTils.mediaPlayer.start();
                        playbtn.setImageResource(R.drawable.pause);
                        playbtn.clearAnimation();
                    }
                } else {
                    Log.d(TAG, "else state");
                    // A player is stopped only if some category was recorded as current, so the
                    // first tap in the app goes straight to creating one.
                    if (!UTils.CurrentMediaPlayer.equals("")) {
                        UTils.mediaPlayer.stop();
                    }
                    UTils.createAndPlayMediaPlayer(getApplicationContext(), AzkarType);
                    playbtn.setImageResource(R.drawable.pause);
                    playbtn.clearAnimation();
                }
                // Recorded in every branch, so later screens and the checks in onCreate see this
                // category as the one that owns the shared player.
                UTils.CurrentMediaPlayer = AzkarType;
                // Runs after the toggle, so beginNotificationSound reads the new playing state.
                beginNotificationSound(); // for notification wedget
            }
        });


    }
    
    /**
     * Requests a native ad for this screen's placement and fills the container only from the
     * listener callbacks. On error the container is hidden; on load the ad layout is inflated,
     * bound and registered for clicks.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(this, MyConstants.FBZekrDetailsNative);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Same state as the offline path in onCreate: hidden container and no reserved
                // space under the list.
                nativeAdContainer.setVisibility(View.GONE);
                // Clear any existing padding
                myRecyclerView.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad container
                nativeAdContainer.setVisibility(View.VISIBLE);

                // Add padding so that the ad doesn't hide the end of the list
                int adHeight = (int) (220 * getResources().getDisplayMetrics().density +0.5f); // 220dp in pixels
                myRecyclerView.setPadding(0, 0, 0, adHeight);
                
                // Detaches the ad from any view it was registered on before, so it can be
                // registered again below.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }

                LayoutInflater inflater = LayoutInflater.from(ZekrDetails.this);
                // Inflated with attachToRoot false so the result is the LinearLayout itself, which
                // is then added to the container explicitly.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                ImageView adIcon = adView.findViewById(R.id.native_ad_icon);
                TextView adTitle = adView.findViewById(R.id.native_ad_title);
                MediaView adMedia = adView.findViewById(R.id.native_ad_media);
                TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView adBody = adView.findViewById(R.id.native_ad_body);
                Button adCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                adTitle.setText(nativeAd.getAdvertiserName());
                adSocialContext.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBodyText());
                adCallToAction.setText(nativeAd.getAdCallToAction());

                // This container is looked up in the activity layout, not in the inflated adView,
                // and the choices view is added to it on each load.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action button are registered as clickable; the
                // icon and media are passed separately for rendering.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adCallToAction);

                nativeAd.registerViewForInteraction(adView, adMedia, adIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        
        // Loading is asynchronous, and all view changes happen later in the listener callbacks.
        nativeAd.loadAd();
    }

    /**
     * Only on API 21 and above, starts MediaPlayerService with ACTION_PLAY or ACTION_PAUSE to
     * match the shared player's current state, plus the category title. Categories other than the
     * three audio ones leave UTils.NotificationZekr at whatever it held before.
     */
    public void beginNotificationSound() {
        if (Build.VERSION.SDK_INT >= 21) {
            Intent i = new Intent(getApplicationContext(), MediaPlayerService.class);
            // Read after the photo click has toggled playback, so a tap that paused sends
            // ACTION_PAUSE.
            if (UTils.mediaPlayer.isPlaying()) {
                i.setAction(MediaPlayerService.ACTION_PLAY);
            } else {
                i.setAction(MediaPlayerService.ACTION_PAUSE);
            }
            switch (AzkarType) {
                case "sabah":
                    UTils.NotificationZekr = "أذكار الصباح";
                    break;
                case "masaa":
                    UTils.NotificationZekr = "أذكار المساء";
                    break;
                case "noom":
                    UTils.NotificationZekr = "أذكار النوم";
                    break;
            }
            i.putExtra(UTils.NotificationTitle, UTils.NotificationZekr);
            startService(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, so other code sees the screen as active only once it is in the
        // foreground.
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        // Clears the static reference so other classes do not keep reaching a destroyed activity.
        azkarElMoslem2 = null;
    }

    @Override
    public void onBackPressed() {
        // When the AddedAzkar preference is nonzero, Calculator opens before this screen finishes.
        // In both cases finish() closes the screen directly, without calling super.onBackPressed.
        int adds = UTils.getIntFromSharedPreferences(getApplicationContext(), UTils.AddedAzkar, 0);
        if (adds != 0) {
            startActivity(new Intent(ZekrDetails.this, Calculator.class));
        }
        finish();
    }
}
