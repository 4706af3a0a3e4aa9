package com.elmerix.magneticfield.metaldetector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elmerix.magneticfield.metaldetector.metaldetector.MainActivity;

/**
 * Home screen, opened by the splash and privacy screens and by Back on the metal detector. It only
 * leads to the two tools.
 */
public class IntiativeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intiative);
        findViewById(R.id.btn_metal_detector).setOnClickListener(this);
        findViewById(R.id.btn_compass).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view with this activity as its listener falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_metal_detector:
                // This screen is not finished, so Back from either tool returns here.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_compass:
                startActivity(new Intent(this, CompassActivity.class));
                break;
        }
    }
}
