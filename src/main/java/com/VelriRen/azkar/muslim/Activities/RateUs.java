/*
 * Presents a rating prompt whose two buttons both close it. Rate now calls UTils.rateApp, cancels
 * the alarm stored under UTils.Rate_reqCode and saves IsRate as true. Later only saves IsRate as
 * false.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

public class RateUs extends Activity {

	Button rateNow,later;
	TextView text1,text2;
	View header,footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_us);
		
		if(Build.VERSION.SDK_INT < 26) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Touches outside the window do not close it, so the user must press one of the two
		// buttons.
		setFinishOnTouchOutside(false);

		text1 = (TextView) findViewById(R.id.txtrate);
		text2 = (TextView) findViewById(R.id.txtrate2);
		
		rateNow = (Button) findViewById(R.id.idratenow);
		later = (Button) findViewById(R.id.idratelater);
		header = findViewById(R.id.header);
		footer = findViewById(R.id.footer);
		
		UTils.changeFont(this,text2,2);
		UTils.changeFont(this,text1,1);
		UTils.changeFont(this,rateNow,1);
		UTils.changeFont(this,later,1);
		
		
		
		rateNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UTils.rateApp(getApplicationContext());
				// Only this button cancels the alarm; pressing Later leaves it scheduled.
				UTils.cancelAlarm(RateUs.this, UTils.Rate_reqCode);
				UTils.saveBooleanInSharedPreferences(getApplicationContext(), UTils.IsRate, true);
				finish();
			}
		});
		
		later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes false explicitly, so an earlier true value is overwritten.
				UTils.saveBooleanInSharedPreferences(getApplicationContext(), UTils.IsRate, false);
				finish();
			}
		});
		
		
		
		
	}
}
