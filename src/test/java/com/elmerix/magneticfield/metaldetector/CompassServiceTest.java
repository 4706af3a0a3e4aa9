/*
 * Checks, under Robolectric, how the compass service and the compass fragments turn sensor and
 * location input into text and visibility on static views held by CompassActivity,
 * CompassDataFragment and LocationFragment. Each test puts real TextViews into those static
 * fields, drives the service through the sensor shadow or its location listener, and reads the
 * text back. The fields are static and outlive a test, so clearViews nulls them both before and
 * after every test. setUp builds a fresh service each run.
 */
package com.elmerix.magneticfield.metaldetector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;
import com.elmerix.magneticfield.metaldetector.classes.ReUsableMethods;
import com.elmerix.magneticfield.metaldetector.fragments.CompassDataFragment;
import com.elmerix.magneticfield.metaldetector.fragments.LocationFragment;
import com.elmerix.magneticfield.metaldetector.services.FlashServiceForMotorola;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules the compass screen rests on: direction sectors, hemisphere letters, page flags. */
@RunWith(RobolectricTestRunner.class)
public class CompassServiceTest {
    private Application app;
    private FlashServiceForMotorola service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Building through the service controller runs onCreate before any listener is registered.
        service = Robolectric.buildService(FlashServiceForMotorola.class).create().get();
        // Clearing here as well as in @After covers static views left by any earlier test in the
        // same process.
        clearViews();
    }

    @After
    public void clearViews() {
        CompassActivity.imageView = null;
        CompassActivity.degree = CompassActivity.direction = null;
        CompassActivity.mMap = null;
        CompassDataFragment.txtEmf = CompassDataFragment.txtPitch = CompassDataFragment.txtRoll = null;
        LocationFragment.txtLatitude = LocationFragment.txtLongitude = LocationFragment.txtAddress = null;
    }

    @Test
    public void eachDirectionCoversTheFortyFiveDegreesCentredOnIt() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow sensor manager starts with no sensors, so an orientation sensor must be added
        // before the service registers, or there is nothing to listen to.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        CompassActivity.degree = new TextView(app);
        CompassActivity.direction = new TextView(app);
        // The views are set first because the listener writes straight into the static TextViews
        // when each event arrives.
        service.registerCompassListener();
        // Headings sit on the sector edges. With sectors 45° wide and centred on each point, 22.5
        // is the first value of NE and 337.5 the first of N again, while 22.4 and 337.4 fall just
        // short. 359.6 checks the wrap back to N.
        float[] headings = {22.4f, 22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.4f, 337.5f, 359.6f};
        String[] expected = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "NW", "N", "N"};
        for (int i = 0; i < headings.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[]{headings[i], 0, 0}).build());
            assertEquals("heading " + headings[i], expected[i], CompassActivity.direction.getText().toString());
        }
        // The label is left by the last heading, 359.6, and must read 0°, so rounding to the
        // nearest degree has to wrap 360 back to 0.
        assertEquals("0\u00b0", CompassActivity.degree.getText().toString());
    }

    @Test
    public void negativeCoordinatesAreSouthAndWest() {
        LocationFragment.txtLatitude = new TextView(app);
        LocationFragment.txtLongitude = new TextView(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(-70.6693);
        // The listener is a field of the service, so a fix can be fed in directly without a
        // LocationManager.
        service.locationListener.onLocationChanged(fix);
        // The expected text comes from the same convert method, which drops the sign, so only the
        // hemisphere suffix is checked: a negative latitude gives S and a negative longitude gives
        // W.
        String[] dms = new ReUsableMethods(app).convert(-33.8688, -70.6693);
        assertEquals(dms[0] + " S", LocationFragment.txtLatitude.getText().toString());
        assertEquals(dms[1] + " W", LocationFragment.txtLongitude.getText().toString());
    }

    @Test
    public void aPageRowIsHiddenByItsFlagAlone() {
        // The flag is stored before the fragment is added because the fragment reads it when its
        // view is built.
        new PrefManager(app).ShowEmf(false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CompassDataFragment()).commitNow();
        assertEquals(View.GONE, host.findViewById(R.id.emf_layout).getVisibility());
        // The leveler row stays visible, so the EMF flag hides only its own row.
        assertEquals(View.VISIBLE, host.findViewById(R.id.leveler_layout).getVisibility());
    }
}
