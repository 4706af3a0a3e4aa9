/*
 * Walks the app's start-up screens under Robolectric: splash, privacy page, home screen and
 * compass settings. Each test builds an activity through its full lifecycle and clicks buttons by
 * id. It then checks the Intent the shadow records as the next started activity, or the value
 * stored in preferences. afterSplash builds a fresh splash each time and polls until its timer has
 * started a screen, so the first-run test can see the splash's choice change once the privacy flag
 * is stored. Preferences persist within a test, which lets the settings test reopen its screen and
 * see the saved state.
 */
package com.elmerix.magneticfield.metaldetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;
import com.elmerix.magneticfield.metaldetector.metaldetector.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, privacy, home and settings screens, each run as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /** Waits out the splash's three-second timer thread and returns the screen it opened. */
    private static Intent afterSplash() throws InterruptedException {
        // A new splash on each call, so its choice reflects the preferences stored at that moment.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // 50 polls of 100 ms give 5 s for the 3 s timer. Idling the main looper runs whatever the
        // timer thread posted before the started activity is read.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens a screen after 3 s", next);
        return next;
    }

    @Test
    public void firstRunGoesFromSplashToPrivacyAndAgreeingGoesHome() throws Exception {
        // With no agreement stored, the splash opens the privacy page.
        assertEquals(PrivacyPolicyActivity.class.getName(), afterSplash().getComponent().getClassName());

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        privacy.findViewById(R.id.btn_agree).performClick();
        // Agreeing stores PRIVACY_AGREEMENT as false. The read's default of true makes the assert
        // fail if nothing was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(privacy).getBoolean("PRIVACY_AGREEMENT", true));
        assertEquals(IntiativeActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        // A second splash, now with the flag stored, skips the privacy page and opens home.
        assertEquals(IntiativeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void readMoreViewsThePolicyLink() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        privacy.findViewById(R.id.btn_read_more).performClick();
        Intent view = shadowOf(privacy).getNextStartedActivity();
        // First click: a plain view intent carrying the policy link from resources.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(privacy.getString(R.string.read_more_link)), view.getData());

        // With activity checking on, startActivity throws when nothing resolves the intent. Only a
        // chooser is registered, so the second click must end in a chooser instead.
        shadowOf(privacy.getApplication()).checkActivities(true); // no app views links; the chooser says so
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(privacy.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        privacy.findViewById(R.id.btn_read_more).performClick();
        Intent offered = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, offered.getAction());
        // The chooser wraps the original view intent, so its data is the same link.
        assertEquals(view.getData(), offered.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getData());
    }

    @Test
    public void homeOpensTheMetalDetectorAndTheCompass() {
        IntiativeActivity home = Robolectric.buildActivity(IntiativeActivity.class).setup().get();
        home.findViewById(R.id.btn_metal_detector).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_compass).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchFlipsItsImageAndFlagAndKeepsIt() {
        // Each of the five switches shows switch_on on a fresh install, before any flag is stored.
        int[] switches = {R.id.sw_leveler, R.id.sw_latlng, R.id.sw_angle, R.id.sw_location, R.id.sw_emf};
        CompassSettings settings = Robolectric.buildActivity(CompassSettings.class).setup().get();
        for (int id : switches) {
            ImageView sw = settings.findViewById(id);
            assertEquals(R.drawable.switch_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
            sw.performClick();
            assertEquals(R.drawable.switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
        }
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // One click per switch must turn every flag off; the OR is false only when all five are
        // false.
        assertFalse(prefs.ShowLeveler() || prefs.ShowLatLng() || prefs.ShowAngles() || prefs.ShowLocation() || prefs.ShowEmf());

        // A new activity reads the stored flags, so the angle switch comes up off. Clicking it
        // turns both its image and ShowAngles back on.
        CompassSettings reopened = Robolectric.buildActivity(CompassSettings.class).setup().get();
        ImageView angle = reopened.findViewById(R.id.sw_angle);
        assertEquals(R.drawable.switch_off, shadowOf(angle.getDrawable()).getCreatedFromResId());
        angle.performClick();
        assertEquals(R.drawable.switch_on, shadowOf(angle.getDrawable()).getCreatedFromResId());
        assertEquals(true, prefs.ShowAngles());
    }
}
