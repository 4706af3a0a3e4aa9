/*
 * Launch screen that shows a loading indicator and waits three seconds on a background thread. It
 * then routes to PrivacyPolicyActivity until the user has agreed, and to IntiativeActivity after
 * that, finishing itself either way.
 */
package com.elmerix.magneticfield.metaldetector;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.wang.avi.AVLoadingIndicatorView;

public class SplashActivity extends Activity {
    Runnable timerThread = new Runnable() {
        @Override
        public void run() {
            try {
                // The wait runs on its own thread so the UI thread stays free to draw the
                // indicator.
                Thread.sleep(3000);
                // Leaving the splash during the wait cancels the next screen.
                if (isFinishing()) {
                    return;
                }

                // A missing key counts as true, so a fresh install always sees the privacy screen
                // first.
                if (prefs.getBoolean("PRIVACY_AGREEMENT", true)) {
                    startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), IntiativeActivity.class));
                    finish();
                }
            } catch (InterruptedException e) {
                // If the thread is interrupted, the stack trace is printed and no next screen is
                // started.
                e.printStackTrace();
            }
        }
    };
    private SharedPreferences prefs;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
          String ls=getIntent().getStringExtra("LineScaleIndicator");
        avi = findViewById(R.id.avi);
        avi.setIndicator(ls);
        startAnim();



        // Assigned before the thread starts, since run reads prefs after its wait.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        new Thread(timerThread).start();
    }

    void startAnim() {
        avi.show();
    }

    void stopAnim() {
        avi.hide();
    }
}
