/*
 * Shows a splash layout with a fade-in and, after SPLASH_DISPLAY_LENGTH milliseconds, opens
 * MainPage and closes itself. The delayed Runnable is the only way forward: it starts MainPage
 * only when UTils reports that the app is not in the background, and it finishes the splash in
 * both cases.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

public class Splash extends Activity {
    /**
     * Delay in milliseconds before the Runnable runs; 2000 is two seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    RelativeLayout txt;
    Animation fadeInAnimation;
    Animation fadeoutAnimation;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);
        txt = (RelativeLayout) findViewById(R.id.splash_text);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeoutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        txt.startAnimation(fadeInAnimation);

        /* New Handler to start the main page
         * and close this Splash-Screen after some seconds.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(Splash.this, MainPage.class);
                // When the app has gone to the background during the delay, nothing is started.
                if (!UTils.isAppIsInBackground(Splash.this)) {
                    Splash.this.startActivity(mainIntent);
                    txt.startAnimation(fadeoutAnimation);

                }
                // Runs whether or not MainPage was started, so the splash never stays on the back
                // stack.
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

}
