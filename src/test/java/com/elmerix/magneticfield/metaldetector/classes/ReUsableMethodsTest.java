/*
 * Tests the shared helper's store links and its coordinate formatting. The helper is built on an
 * unstarted activity, whose shadow records each intent it starts in order for assertViewed and the
 * share test to read back. convert returns latitude then longitude as unsigned
 * degree-minute-second strings.
 */
package com.elmerix.magneticfield.metaldetector.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReUsableMethodsTest {
    /**
     * Store link prefix; the package name is appended to it.
     */
    private static final String DETAILS = "https://play.google.com/store/apps/details?id=";
    // Callers are activities: a plain Context would need FLAG_ACTIVITY_NEW_TASK.
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final ReUsableMethods re = new ReUsableMethods(activity);

    @Test
    public void storeCallsViewTheirOwnLinkEachTime() {
        re.RateUs();
        assertViewed(DETAILS + activity.getPackageName());
        re.GetProVersion(); // the reused intent gets the new link
        // The pro link is the app's own package name with .pro appended.
        assertViewed(DETAILS + activity.getPackageName() + ".pro");
    }

    private void assertViewed(String link) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }

    @Test
    public void shareAppLinkOffersTheAppsStoreLink() {
        re.ShareAppLink();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the app's store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(DETAILS + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void convertGivesUnsignedDegreesPaddedMinutesAndRoundedSeconds() {
        // 33.8688 = 33°52'7.68"; 2.1 = 2°6'0"
        assertArrayEquals(new String[]{"33°52'8\"", "2°06'0\""}, re.convert(-33.8688, -2.1));
        // This changes the default locale for the rest of the process. The output must not change,
        // so the seconds have to be rounded without a locale decimal separator.
        Locale.setDefault(Locale.GERMANY); // writes 7,68 for the seconds
        assertArrayEquals(new String[]{"33°52'8\"", "2°06'0\""}, re.convert(-33.8688, -2.1));
    }

    @Test
    public void convertPadsOnlyMinutesOneToNine() {
        // 1.005 = 1°0.3', 1.155 = 1°9.3', 1.17 = 1°10.2' (latitude and longitude are formatted apart)
        assertArrayEquals(new String[]{"1°0'18\"", "1°09'18\""}, re.convert(1.005, 1.155));
        // Swapping the arguments swaps the results, so the padding of one value does not carry
        // over to the other.
        assertArrayEquals(new String[]{"1°09'18\"", "1°0'18\""}, re.convert(1.155, 1.005));
        // Ten minutes and up get no leading zero, and 0.2' gives 12 seconds.
        assertArrayEquals(new String[]{"1°10'12\"", "1°10'12\""}, re.convert(1.17, 1.17));
    }
}
