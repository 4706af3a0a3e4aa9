package com.elmerix.magneticfield.metaldetector.services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.elmerix.magneticfield.metaldetector.CompassActivity;
import com.elmerix.magneticfield.metaldetector.classes.ReUsableMethods;
import com.elmerix.magneticfield.metaldetector.fragments.CompassDataFragment;
import com.elmerix.magneticfield.metaldetector.fragments.LocationFragment;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

/**
 * Started and bound by CompassActivity. It turns sensor readings and location fixes into the
 * texts and the compass turn shown on the compass screen and its data pages, through the public
 * static views of those classes. A view that is not created yet is skipped.
 */
public class FlashServiceForMotorola extends Service {

    /**
     * Eight 45-degree sectors, clockwise from north; the index is the heading divided by 45,
     * rounded.
     */
    static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private final IBinder binder = new MyBinder();
    SensorManager sensorManager;
    /**
     * The test sets this Geocoder's results through this field.
     */
    public Geocoder geocoder;
    /**
     * While true, each fix also moves the map marker and camera.
     */
    boolean moveMapToLocation = false;

    /**
     * Hands the bound activity this same service object, so it calls the register methods
     * directly.
     */
    public class MyBinder extends Binder {
        public FlashServiceForMotorola MyServiveInstance() {
            return FlashServiceForMotorola.this;
        }
    }

    SensorEventListener compassListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // values[0], [1] and [2] are azimuth, pitch and roll in degrees.
                showOrientation(event.values[0], event.values[1], event.values[2]);
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Field strength is the length of the x, y, z vector. For example, (30, 0, 40)
                // gives sqrt(900 + 1600), shown as 50 µT.
                if (CompassDataFragment.txtEmf != null)
                    CompassDataFragment.txtEmf.setText(Math.round(Math.sqrt(x * x + y * y + z * z)) + " \u00b5T");
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Writes each fix to the location page and, while registerLocationListener is in force, moves
     * the map marker and camera to it.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // convert drops the signs, so the hemisphere letters are added here.
            String[] latLng = new ReUsableMethods(FlashServiceForMotorola.this).convert(lat, lng);
            if (LocationFragment.txtLatitude != null)
                LocationFragment.txtLatitude.setText(latLng[0] + (lat >= 0 ? " N" : " S"));
            if (LocationFragment.txtLongitude != null)
                LocationFragment.txtLongitude.setText(latLng[1] + (lng >= 0 ? " E" : " W"));
            showAddress(lat, lng);

            // Both are needed. The flag follows the my-location button, and mMap stays null until
            // the map is ready.
            if (moveMapToLocation && CompassActivity.mMap != null) {
                LatLng position = new LatLng(lat, lng);
                // The marker is made once, on the first fix after the map is ready. Later fixes
                // move it.
                if (CompassActivity.myMarker == null)
                    CompassActivity.myMarker = CompassActivity.mMap.addMarker(new MarkerOptions().position(position));
                else
                    CompassActivity.myMarker.setPosition(position);
                CompassActivity.mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        geocoder = new Geocoder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerCompassListener() {
        sensorManager.registerListener(compassListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(compassListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    public void UnregisterCompassListener() {
        // One listener serves both sensors, so this single call stops both.
        sensorManager.unregisterListener(compassListener);
    }

    public void registerLocationListener() {
        // Location fixes keep arriving either way; this only decides whether they move the map.
        moveMapToLocation = true;
    }

    public void unRegisterLocationListener() {
        moveMapToLocation = false;
    }

    /**
     * Azimuth runs from 0 to 360 degrees; each direction covers the 45 degrees centred on it, so
     * N covers 337.5 to 22.5.
     */
    void showOrientation(float azimuth, float pitch, float roll) {
        if (CompassActivity.imageView != null)
            CompassActivity.imageView.setRotation(-azimuth);
        if (CompassActivity.degree != null)
            CompassActivity.degree.setText(Math.floorMod(Math.round(azimuth), 360) + "\u00b0");
        if (CompassActivity.direction != null)
            CompassActivity.direction.setText(DIRECTIONS[Math.floorMod(Math.round(azimuth / 45f), 8)]);
        if (CompassDataFragment.txtPitch != null)
            CompassDataFragment.txtPitch.setText(Math.round(pitch) + "\u00b0");
        if (CompassDataFragment.txtRoll != null)
            CompassDataFragment.txtRoll.setText(Math.round(roll) + "\u00b0");
    }

    /**
     * Shows the first address line that the Geocoder finds for the fix. Nothing changes when it
     * finds none or fails.
     */
    void showAddress(double lat, double lng) {
        // Returns before the Geocoder call when the location page is not created yet.
        if (LocationFragment.txtAddress == null)
            return;
        try {
            // A maximum of 1 result is enough, since only the first line of the first address is
            // shown.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty())
                LocationFragment.txtAddress.setText(addresses.get(0).getAddressLine(0));
        } catch (IOException e) {
            Log.d("geocoder", "No address for the location: " + e);
        }
    }
}
