/*
 * Settings screen with five image toggles that turn compass extras on or off: leveler,
 * latitude/longitude, angles, location and EMF. Each flag lives in PrefManager, which holds the
 * only state here. setUserSettings sets each image from its stored flag once at creation. onClick
 * flips a flag and its image together, so the two stay in step. A banner ad is requested as the
 * last step of onCreate, and up navigation goes through onBackPressed.
 */
package com.elmerix.magneticfield.metaldetector;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CompassSettings extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Reads and writes the five display flags. It is created in onCreate before any toggle is
     * painted or clicked.
     */
    PrefManager prefManager;

    /**
     * Each toggle is a plain ImageView whose drawable, switch_on or switch_off, is the only
     * visible sign of its state.
     */
    ImageView sw_leveler;
    ImageView sw_latlng;
    ImageView sw_angle;
    ImageView sw_location;
    ImageView sw_emf;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_settings);
        prefManager = new PrefManager(CompassSettings.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SpannableString s = new SpannableString("Compass Settings");
        // The span runs from 0 to the title's length, so the whole title takes the named typeface.
        s.setSpan(new TypefaceSpan("helvetica_neue_bold.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The views must be found before setUserSettings runs, since it sets an image on every one
        // of them.
        sw_leveler = findViewById(R.id.sw_leveler);
        sw_latlng = findViewById(R.id.sw_latlng);
        sw_angle = findViewById(R.id.sw_angle);
        sw_location = findViewById(R.id.sw_location);
        sw_emf = findViewById(R.id.sw_emf);

        sw_leveler.setOnClickListener(this);
        sw_latlng.setOnClickListener(this);
        sw_angle.setOnClickListener(this);
        sw_location.setOnClickListener(this);
        sw_emf.setOnClickListener(this);

        // Painting from the stored flags makes the screen show values saved in earlier sessions
        // rather than whatever the layout declares.
        setUserSettings();


        // The banner loads a default request built with no extra settings.
        AdView banner=findViewById(R.id.compassSettingsBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        banner.loadAd(adRequest);
    }

    @Override
    public void onClick(View v)
    {
        // Each case reads the current flag and stores its inverse, setting the matching image
        // first. For example, with ShowLeveler true a tap shows switch_off and saves false, and a
        // second tap restores switch_on and true.
        switch (v.getId())
        {
            case R.id.sw_leveler:
                if (prefManager.ShowLeveler())
                {
                    sw_leveler.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLeveler(false);
                } else
                {
                    sw_leveler.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLeveler(true);
                }
                break;
            case R.id.sw_latlng:
                if (prefManager.ShowLatLng())
                {
                    sw_latlng.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLatLng(false);
                } else
                {
                    sw_latlng.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLatLng(true);
                }
                break;
            case R.id.sw_angle:
                if (prefManager.ShowAngles())
                {
                    sw_angle.setImageResource(R.drawable.switch_off);
                    prefManager.ShowAngles(false);
                } else
                {
                    sw_angle.setImageResource(R.drawable.switch_on);
                    prefManager.ShowAngles(true);
                }
                break;
            case R.id.sw_location:
                if (prefManager.ShowLocation())
                {
                    sw_location.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLocation(false);
                } else
                {
                    sw_location.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLocation(true);
                }
                break;
            case R.id.sw_emf:
                if (prefManager.ShowEmf())
                {
                    sw_emf.setImageResource(R.drawable.switch_off);
                    prefManager.ShowEmf(false);
                } else
                {
                    sw_emf.setImageResource(R.drawable.switch_on);
                    prefManager.ShowEmf(true);
                }
        }
    }

    /**
     * Sets each of the five images from its flag, on when true and off when false. It writes
     * nothing back to the preferences.
     */
    private void setUserSettings()
    {
        if (prefManager.ShowLeveler())
        {
            sw_leveler.setImageResource(R.drawable.switch_on);
        } else
        {
            sw_leveler.setImageResource(R.drawable.switch_off);
        }
        if (prefManager.ShowLatLng())
        {
            sw_latlng.setImageResource(R.drawable.switch_on);
        } else
        {
            sw_latlng.setImageResource(R.drawable.switch_off);
        }
        if (prefManager.ShowAngles())
        {
            sw_angle.setImageResource(R.drawable.switch_on);
        } else
        {
            sw_angle.setImageResource(R.drawable.switch_off);
        }
        if (prefManager.ShowLocation())
        {
            sw_location.setImageResource(R.drawable.switch_on);
        } else
        {
            sw_location.setImageResource(R.drawable.switch_off);
        }
        if (prefManager.ShowEmf())
        {
            sw_emf.setImageResource(R.drawable.switch_on);
        } else
        {
            sw_emf.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Goes back through onBackPressed, which closes this screen, before the default up handling
     * runs.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
