/*
 * Home menu that routes to the other screens. zekrClick turns a tap on one of five category images
 * into a ZekrDetails launch carrying a category key. onClick is registered on the settings and
 * about icons and on four views of a separately inflated about layout. It opens SettingsOfApp,
 * shows that layout in the about dialog through UTils, or opens a web page.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

public class AzkarElMoslem extends AppCompatActivity implements View.OnClickListener {

    ImageView sabah, massaa, salah, noom, mokhtara, settings, aboutbtn, face, twitter, insta, applogo;
    TextView txtSabah, txtMasaa, txtSalah, txtNoom, txtMokhtara;
    /**
     * Reassigned on every zekrClick, so it holds only the most recent launch intent.
     */
    Intent intent;
    View vabout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azkar_el_moslem);

        // Inflated once with no parent, so the same view tree, with the listeners attached to it
        // below, is handed to UTils.aboutUsDialog on every about tap.
        vabout = getLayoutInflater().inflate(R.layout.activity_about_us, null);
        sabah = (ImageView) findViewById(R.id.imageSabah);
        massaa = (ImageView) findViewById(R.id.imageMasaa);
        salah = (ImageView) findViewById(R.id.imageSalah);
        noom = (ImageView) findViewById(R.id.imageNoom);
        mokhtara = (ImageView) findViewById(R.id.imageMokhtara);

        settings = (ImageView) findViewById(R.id.idsettings);
        aboutbtn = (ImageView) findViewById(R.id.idaboutus);

        txtSabah = (TextView) findViewById(R.id.idSabah);
        txtMasaa = (TextView) findViewById(R.id.idmasaa);
        txtSalah = (TextView) findViewById(R.id.idsalah);
        txtNoom = (TextView) findViewById(R.id.idnoom);
        txtMokhtara = (TextView) findViewById(R.id.idmokhtara);

        face = (ImageView) vabout.findViewById(R.id.idfacebook);
        twitter = (ImageView) vabout.findViewById(R.id.idtwitter);
        insta = (ImageView) vabout.findViewById(R.id.idinsta);
        applogo = (ImageView) vabout.findViewById(R.id.idlogo);

        //click on:
        face.setOnClickListener(this);
        twitter.setOnClickListener(this);
        insta.setOnClickListener(this);
        applogo.setOnClickListener(this);
        aboutbtn.setOnClickListener(this);
        settings.setOnClickListener(this);

        UTils.changeFont(this, txtSabah, 1);
        UTils.changeFont(this, txtMasaa, 1);
        UTils.changeFont(this, txtMokhtara, 1);
        UTils.changeFont(this, txtNoom, 1);
        UTils.changeFont(this, txtSalah, 1);

    }

    /**
     * Public and taking a View so it can serve as a click handler; no listener in this class
     * points at it. Each of the five image ids maps to a key string put under the extra "key",
     * e.g. imageNoom sends "noom". Any other id builds an intent but starts nothing.
     */
    public void zekrClick(View v) {
        intent = new Intent(this, ZekrDetails.class);
        switch (v.getId()) {
            case R.id.imageSabah:
                intent.putExtra("key", "sabah");
                startActivity(intent);
                break;
            case R.id.imageMasaa:
                intent.putExtra("key", "masaa");
                startActivity(intent);
                break;
            case R.id.imageSalah:
                intent.putExtra("key", "salah");
                startActivity(intent);
                break;
            case R.id.imageNoom:
                intent.putExtra("key", "noom");
                startActivity(intent);
                break;
            case R.id.imageMokhtara:
                intent.putExtra("key", "mokhtara");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idsettings:
                Intent intentSettings = new Intent(getApplicationContext(), SettingsOfApp.class);
                startActivity(intentSettings);
                break;
            case R.id.idaboutus:
                UTils.aboutUsDialog(this, vabout);
                break;
            // Each of these four cases passes a fixed web address to UTils.openUrl.
            case R.id.idfacebook:
                UTils.openUrl(this, "https://www.facebook.com/examplepage/");
                break;
            case R.id.idtwitter:
                UTils.openUrl(this, "https://www.twitter.com/examplepage/");
                break;
            case R.id.idinsta:
                UTils.openUrl(this, "https://www.instagram.com/examplepage/");
                break;
            case R.id.idlogo:
                UTils.openUrl(this, "http://www.app-maker.example/");
                break;
        }
    }

}
