/*
 * First-run consent screen shown fullscreen. Agreeing stores PRIVACY_AGREEMENT as false in the
 * default shared preferences. SplashActivity reads that flag with a default of true, so later
 * launches skip this screen and go to IntiativeActivity. Cancelling ends the whole process
 * instead.
 */
package com.elmerix.magneticfield.metaldetector;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        prefs= PreferenceManager.getDefaultSharedPreferences(this);
        // The fullscreen flag hides the status bar while the policy is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    }

    /**
     * Opens the policy link from the string resources in any app that can view it. With no such
     * app, the system chooser says so.
     */
    public void GotoReadMorePolicy(View view)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.read_more_link))));
        } catch (ActivityNotFoundException e)
        {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.read_more_link))), null));
        }
    }
    public void OnCancel(View view)
    {
        // Nothing is saved, so the flag stays at its default and this screen returns on the next
        // launch.
        System.exit(0);
    }

    public void OnAgree(View view)
    {
        prefs.edit().putBoolean("PRIVACY_AGREEMENT",false).apply();
        startActivity(new Intent(this,IntiativeActivity.class));
        // Finishing removes this screen, so going back from the next one does not return here.
        finish();
    }
}
