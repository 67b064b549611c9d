/*
 * Shows how many azkar were added in the last session and an animated running total, both kept in
 * shared preferences. On first creation the added count is folded into the stored total. The OK
 * button clears the added count, then either loads an interstitial ad or, when offline, closes the
 * screen at once. Once loaded, the ad is shown and the screen finishes. A short countdown also
 * closes the screen whether or not the ad ever appears. Back is blocked, and the ad is destroyed
 * in onDestroy.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.VelriRen.azkar.muslim.MyConstants;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class Calculator extends AppCompatActivity {

    ImageView settings;
    TextView addedAzkar, readAzkar, addedTitle, readTitle, okText, title;
    ImageView okBtn;
    public static String TAG = "zxcCalculator";
    /**
     * Created in onCreate, loaded only from the OK button and released in onDestroy, so its
     * listener callbacks fire only after the user confirms.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // The ad is only built here; nothing is fetched until loadAd is called in the OK handler.
        interstitialAd = new InterstitialAd(this, MyConstants.FBCalculatorInterstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, " onInterstitialDisplayed ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, " onAdClicked ");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, " onLoggingImpression ");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load failure closes the screen, the same outcome as the offline branch.
                Log.d(TAG, "Error: " + adError.getErrorMessage());
                finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // show is followed straight away by finish, so the ad appears over a closing
                    // screen. If show throws, the exception is only logged and the countdown
                    // started by the OK button still closes the screen.
                    interstitialAd.show();
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, "onAdLoaded Exception    " + e);
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        title = findViewById(R.id.idCalculatorTitle);
        addedTitle = findViewById(R.id.idaddedtitle);
        readTitle = findViewById(R.id.idreadtitle);

        okText = findViewById(R.id.id_ok_txt);

        addedAzkar = findViewById(R.id.idaddedtxt);
        readAzkar = findViewById(R.id.idreadtxt);
        settings = findViewById(R.id.idCalc_settings);
        okBtn = findViewById(R.id.idCalc_ok);

        // Style index 1 is used for the three titles and 2 for the OK label, as UTils.changeFont
        // interprets them.
        UTils.changeFont(this, title, 1);
        UTils.changeFont(this, addedTitle, 1);
        UTils.changeFont(this, readTitle, 1);

        UTils.changeFont(this, okText, 2);


        // AddedAzkar is folded into TotalAzkar when this screen is first created, and the new
        // total is saved at once. For example, 5 added and 20 stored gives 25 saved and shown.
        // A screen recreated with saved state already holds it in the total. Only the OK button
        // resets AddedAzkar to 0.
        int AddedAzkar = UTils.getIntFromSharedPreferences(this, UTils.AddedAzkar, 0);
        int ReadAzkar = UTils.getIntFromSharedPreferences(this, UTils.TotalAzkar, 0);
        if (savedInstanceState == null) {
            ReadAzkar += AddedAzkar;
            UTils.saveIntInSharedPreferences(this, UTils.TotalAzkar, ReadAzkar);
        }
        // The added count is set once as plain text, while the total beside it counts up.
        addedAzkar.setText(String.valueOf(AddedAzkar));

        // ReadAzkar already includes the added count on first creation, so the animation ends on
        // the new total.
        startCountAnimation(ReadAzkar);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SettingsOfApp.class));
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset comes before the ad or finish paths, so HesnElMoslem's back handler,
                // which opens this screen only for a nonzero count, won't open it again for the
                // same count.
                UTils.saveIntInSharedPreferences(getApplicationContext(), UTils.AddedAzkar, 0);

                if (UTils.isNetworkAvailable(getApplicationContext())) {
                    AdSettings.addTestDevice("TEST_DEVICE_HASH");
                    interstitialAd.loadAd();
                    // closes the screen shortly even if the ad never shows
                    new MyCountDown(800, 1000);

                } else
                    finish();

            }
        });

    }

    private void startCountAnimation(int total) {
        // Counts from 0 to total over 1200 ms, writing each animated integer into readAzkar; for a
        // total of 25 the text climbs to 25, and for 0 it just shows 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, total);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                readAzkar.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();

    }

    @Override
    public void onBackPressed() {
        Animation animation = AnimationUtils.loadAnimation(Calculator.this, R.anim.shaking);
        okBtn.startAnimation(animation);
        okText.startAnimation(animation);

    }

    /**
     * Starts itself in its constructor, so creating it is enough. The tick callback does nothing,
     * and only the finish callback matters.
     */
    public class MyCountDown extends CountDownTimer {

        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            start();
        }

        public void onTick(long millisUntilFinished) {


        }

        public void onFinish() {
            // Runs 800 ms after the OK click and closes the screen if the ad path has not already
            // done so.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
