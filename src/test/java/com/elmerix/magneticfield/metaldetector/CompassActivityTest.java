/*
 * Robolectric tests of the compass screen, each driven by clicks, menu calls, lifecycle steps,
 * sensor events and location fixes, then checked against views, dialogs, started intents and
 * camera shadows. Setup grants permissions, turns GPS on, creates the real FlashServiceForMotorola
 * and registers its binder, so the screen's bindService reaches that same instance. It also resets
 * CompassActivity's static fields, so no value from an earlier test is seen. The helpers start the
 * screen with chosen sensors and drain the main looper after each action, so posted work runs
 * before any assertion.
 */
package com.elmerix.magneticfield.metaldetector;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elmerix.magneticfield.metaldetector.Dialogs.CaliberationDialog;
import com.elmerix.magneticfield.metaldetector.Dialogs.CompassSensorNotPresent;
import com.elmerix.magneticfield.metaldetector.Dialogs.GpsDisabled;
import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;
import com.elmerix.magneticfield.metaldetector.classes.ReUsableMethods;
import com.elmerix.magneticfield.metaldetector.services.CameraPreview;
import com.elmerix.magneticfield.metaldetector.services.FlashServiceForMotorola;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/** Each job of the compass screen, run from the screen with the real service bound. */
@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private Application app;
    private SensorManager sensors;
    private LocationManager locations;
    /**
     * Created here rather than by the screen, so tests can reach its geocoder and shadow it before
     * the screen starts.
     */
    private FlashServiceForMotorola service;
    /**
     * Kept so tests can pause, stop, restart or destroy the screen they started.
     */
    private ActivityController<CompassActivity> controller;

    /** The phone's part: permissions, GPS on, and the real service behind bindService. */
    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front; the location-permission test denies one of them again before it starts
        // the screen.
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on so the GPS-off dialog stays away, except in the test that turns it off again.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only create runs, so the sensor manager and geocoder exist before any bind.
        service = Robolectric.buildService(FlashServiceForMotorola.class).create().get();
        // Binding to this component then returns the real binder, so the screen calls the same
        // service instance the tests hold.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FlashServiceForMotorola.class), service.onBind(null));
        CompassActivity.mMap = null;
        CompassActivity.myMarker = null;
        CompassActivity.mCam = null;
        CompassActivity.isSurfaceAlive = false;
    }

    /**
     * Sensors are added before setup, because the no-compass test shows the screen checks for them
     * as it starts. Setup runs create, start and resume, and idle then runs what they posted.
     */
    private CompassActivity start(int... sensorTypes) {
        for (int type : sensorTypes) shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        controller = Robolectric.buildActivity(CompassActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * The two sensor types the service listens to; without the orientation one the no-compass
     * dialog shows instead.
     */
    private CompassActivity compass() {
        return start(Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes to every registered listener; getDefaultSensor returns the sensor added in start. For
     * orientation the values are azimuth, pitch, roll.
     */
    private void send(int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int shown(Activity root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Returns the drawable resource the image was created from, so it can be compared with an
     * R.drawable id.
     */
    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void click(CompassActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static MenuItem menu(CompassActivity a, int id) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Calls the handler directly with the toolbar's own item, so the icon changes the screen makes
     * show on that same item.
     */
    private static void select(CompassActivity a, int id) {
        a.onOptionsItemSelected(menu(a, id));
        idle();
    }

    /**
     * The fake holder does not create or destroy surfaces itself, so tests fire the callbacks.
     * CameraPreview added itself in its constructor, so its callback sets isSurfaceAlive and
     * starts or stops the preview.
     */
    private static void surface(View preview, boolean created) {
        for (SurfaceHolder.Callback c : shadowOf((CameraPreview) preview).getFakeSurfaceHolder().getCallbacks()) {
            if (created) c.surfaceCreated(((CameraPreview) preview).getHolder());
            else c.surfaceDestroyed(((CameraPreview) preview).getHolder());
        }
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Time and elapsed realtime are set because the platform counts a fix without them as
        // incomplete.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void headingTurnsTheCompassAndFillsTheDataPage() {
        CompassActivity a = compass();
        // Azimuth 90 gives rotation -90, floorMod(90, 360) = 90 degrees, and round(90 / 45) = 2,
        // which picks "E"; pitch and roll are shown rounded as sent.
        send(Sensor.TYPE_ORIENTATION, 90f, 12f, -7f);
        assertEquals(-90f, a.findViewById(R.id.imgCompass).getRotation(), 0.01f);
        assertEquals("90\u00b0", text(a, R.id.txtDegree));
        assertEquals("E", text(a, R.id.txt_direction));
        assertEquals("12\u00b0", text(a, R.id.txt_pitch));
        assertEquals("-7\u00b0", text(a, R.id.txt_roll));
        // sqrt(30*30 + 0 + 40*40) = sqrt(2500) = 50.
        send(Sensor.TYPE_MAGNETIC_FIELD, 30f, 0f, 40f);
        assertEquals("50 \u00b5T", text(a, R.id.txt_emf));
    }

    @Test
    public void withoutAnOrientationSensorTheNoCompassDialogShowsAndOkDismissesIt() {
        // Only the magnetic sensor is present, so the orientation sensor is missing.
        CompassActivity a = start(Sensor.TYPE_MAGNETIC_FIELD);
        Dialog d = getLatestDialog();
        assertTrue(d instanceof CompassSensorNotPresent);
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void calibrationShowsOnStartFromTheMenuAndDontShowHidesItsButton() {
        compass();
        Dialog first = getLatestDialog();
        assertTrue(first instanceof CaliberationDialog);
        assertTrue(first.isShowing());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_dont_show).getVisibility());
        // Don't-show both closes the dialog and clears the preference that shows it on start.
        first.findViewById(R.id.btn_dont_show).performClick();
        assertFalse(first.isShowing());
        assertFalse(new PrefManager(app).getCaliberateDialog());

        // With the preference cleared, this start opens no dialog, so the latest one is still the
        // first.
        CompassActivity again = Robolectric.buildActivity(CompassActivity.class).setup().get();
        idle();
        assertEquals(first, getLatestDialog());
        select(again, R.id.action_caliberation);
        Dialog fromMenu = getLatestDialog();
        assertTrue(fromMenu instanceof CaliberationDialog && fromMenu != first && fromMenu.isShowing());
        // Opened from the menu, the dialog hides its don't-show button.
        assertEquals(View.GONE, fromMenu.findViewById(R.id.btn_dont_show).getVisibility());
    }

    @Test
    public void lockStopsTheHeadingAndUnlockResumesItWithTheIconFollowing() {
        CompassActivity a = compass();
        MenuItem lock = menu(a, R.id.action_lock);
        select(a, R.id.action_lock);
        assertEquals(R.drawable.unlock_icon, shadowOf(lock.getIcon()).getCreatedFromResId());
        // While locked the degree stays at 180 instead of following the 90 just sent.
        send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        assertEquals("180\u00b0", text(a, R.id.txtDegree));
        // Pausing and resuming must not undo the lock.
        controller.pause().resume(); // the lock holds while the screen is away
        idle();
        send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        assertEquals("180\u00b0", text(a, R.id.txtDegree));
        select(a, R.id.action_lock);
        assertEquals(R.drawable.ic_lock_icon, shadowOf(lock.getIcon()).getCreatedFromResId());
        send(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        assertEquals("90\u00b0", text(a, R.id.txtDegree));
    }

    @Test
    public void leavingByTheHomeItemStopsThePagerAndTheBinding() {
        CompassActivity a = compass();
        // The pager runnable is posted on the screen's handler once it is running.
        assertTrue(a.handler.hasCallbacks(a.pagerRunnable));
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        controller.pause().stop().destroy();
        assertFalse(a.handler.hasCallbacks(a.pagerRunnable));
        // After leaving, no pager callbacks remain and the service connection is among those
        // unbound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(a.mConnection));
    }

    @Test
    public void settingsFromTheMenuHideAnglesAndDataRowsOnReturn() {
        CompassActivity a = compass();
        select(a, R.id.action_settings);
        assertEquals(CompassSettings.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The compass screen is stopped while the settings screen runs on its own controller, as
        // on a phone.
        controller.pause().stop();
        CompassSettings settings = Robolectric.buildActivity(CompassSettings.class).setup().get();
        // Each click flips one switch; the checks below show the flipped preferences hide those
        // rows.
        for (int id : new int[]{R.id.sw_angle, R.id.sw_emf, R.id.sw_leveler, R.id.sw_latlng, R.id.sw_location})
            settings.findViewById(id).performClick();
        // Restart and resume make the fragments' onResume read the preferences again.
        controller.restart().resume();
        idle();
        for (int id : new int[]{R.id.txtDegree, R.id.txt_direction})
            assertEquals(View.INVISIBLE, shown(a, id));
        for (int id : new int[]{R.id.emf_layout, R.id.leveler_layout, R.id.latlng_layout, R.id.location_layout})
            assertEquals(View.GONE, shown(a, id));
    }

    @Test
    public void modesSwitchTheFacePreviewAndMap() {
        CompassActivity a = compass();
        ImageView face = a.findViewById(R.id.imgCompass);
        ImageView lines = a.findViewById(R.id.coordinate_lines);
        ViewGroup preview = a.findViewById(R.id.mySurfaceView);
        click(a, R.id.comp_mode_btn);
        assertEquals(View.VISIBLE, shown(a, R.id.ll_compassModes));
        // A tap on the catcher view closes the mode panel and hides the catcher too.
        click(a, R.id.dummyListener);
        assertEquals(View.GONE, shown(a, R.id.ll_compassModes));
        assertEquals(View.GONE, shown(a, R.id.dummyListener));

        click(a, R.id.standard_mode_layout);
        // Standard mode adds a CameraPreview as the first child of the container.
        View standard = preview.getChildAt(0);
        surface(standard, true);
        assertTrue(CompassActivity.isSurfaceAlive);
        assertTrue(shadowOf(CompassActivity.mCam).isPreviewing());
        assertEquals(R.drawable.standard_compass, resOf(face));

        click(a, R.id.map_mode_layout);
        assertEquals(0, preview.getChildCount());
        // Removing the view does not destroy its surface here, so the test fires it to clear
        // isSurfaceAlive.
        surface(standard, false); // the phone destroys the removed preview's surface
        assertFalse(CompassActivity.isSurfaceAlive);
        assertEquals(View.VISIBLE, shown(a, R.id.mapContainer));
        assertEquals(View.VISIBLE, shown(a, R.id.comp_mode_loc_btn));
        // Map mode shows the normal map type; satellite mode switches it to hybrid and keeps the
        // map shown.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, CompassActivity.mMap.getMapType());
        click(a, R.id.satellite_mode_layout);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, CompassActivity.mMap.getMapType());
        assertEquals(View.VISIBLE, shown(a, R.id.mapContainer));

        // Night mode hides the map and adds a new preview, with the night face and top lines.
        click(a, R.id.night_mode_layout);
        assertEquals(View.GONE, shown(a, R.id.mapContainer));
        surface(preview.getChildAt(0), true);
        assertTrue(shadowOf(CompassActivity.mCam).isPreviewing());
        assertEquals(R.drawable.night_compass, resOf(face));
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals(R.drawable.night_compass_top_lines, resOf(lines));

        // Default mode removes the preview, restores the plain face and hides the lines and
        // my-location button.
        click(a, R.id.default_mode_layout);
        assertEquals(0, preview.getChildCount());
        assertEquals(R.drawable.compass, resOf(face));
        assertEquals(View.GONE, lines.getVisibility());
        assertEquals(View.INVISIBLE, shown(a, R.id.comp_mode_loc_btn));
    }

    @Test
    public void cameraModeLetsTheCameraGoWhileAwayAndTakesItBack() {
        CompassActivity a = compass();
        ViewGroup preview = a.findViewById(R.id.mySurfaceView);
        click(a, R.id.night_mode_layout);
        Camera first = CompassActivity.mCam;
        controller.pause();
        // Pausing in a camera mode releases the camera so other apps can open it.
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        idle();
        // The last child is the preview added on resume; creating its surface starts the newly
        // opened camera.
        surface(preview.getChildAt(preview.getChildCount() - 1), true);
        assertTrue(shadowOf(CompassActivity.mCam).isPreviewing());
        assertFalse(shadowOf(CompassActivity.mCam).isReleased());
    }

    @Test
    public void gpsOffDialogEnableOpensLocationSettingsAndExitDismisses() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CompassActivity a = compass();
        Dialog d = getLatestDialog();
        assertTrue(d instanceof GpsDisabled && d.isShowing());
        // Enable dismisses the dialog and opens the location settings for a result.
        d.findViewById(R.id.enableGps).performClick();
        assertFalse(d.isShowing());
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());

        // A result arriving while GPS is still off shows a new GPS-off dialog.
        shadowOf(a).receiveResult(asked.intent, 0, null);
        Dialog again = getLatestDialog();
        assertTrue(again instanceof GpsDisabled && again != d && again.isShowing());
        again.findViewById(R.id.exit).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void fixFillsTheLocationPageAndAfterMyLocationMovesTheMap() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main Street");
        // The shadowed geocoder returns this address for any fix; it is set before start because
        // the service holds this geocoder.
        shadowOf(service.geocoder).setFromLocation(Arrays.asList(address));
        CompassActivity a = compass();
        shadowOf(locations).simulateLocation(fix(40.446195, 79.948862));
        idle();
        // convert drops the signs; 40.446195 and 79.948862 are both positive, so the service
        // appends N and E.
        String[] dms = new ReUsableMethods(a).convert(40.446195, 79.948862);
        assertEquals(dms[0] + " N", text(a, R.id.txt_latitude));
        assertEquals(dms[1] + " E", text(a, R.id.txt_longitude));
        assertEquals("1 Main Street", text(a, R.id.txt_address));

        click(a, R.id.standard_mode_layout); // the camera modes stop the map following fixes
        click(a, R.id.map_mode_layout);
        // The my-location button makes each later fix move the marker and camera.
        click(a, R.id.comp_mode_loc_btn);
        shadowOf(locations).simulateLocation(fix(40.5, 80.0));
        idle();
        // No marker existed yet, so the fix created one at 40.5, 80.0 and moved the camera there.
        assertEquals(40.5, CompassActivity.myMarker.getPosition().latitude, 1e-9);
        assertEquals(80.0, CompassActivity.mMap.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void grantingLocationInTheDialogStartsTheFixes() {
        // Denied so that starting the screen asks for it.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        CompassActivity a = compass();
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The result is delivered directly with the screen's own request code, as the permission
        // dialog would deliver it.
        a.onRequestPermissionsResult(a.MY_PERMISSIONS_REQUEST_ACCESS_LOCATION, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        shadowOf(locations).simulateLocation(fix(40.446195, 79.948862));
        idle();
        assertTrue(text(a, R.id.txt_latitude).endsWith(" N"));
    }

    @Test
    public void bottomSheetPagerHoldsTheTwoPagesWithDots() {
        CompassActivity a = compass();
        View sheet = a.findViewById(R.id.bottom_sheet);
        assertNotNull(BottomSheetBehavior.from(sheet));
        ViewPager pager = sheet.findViewById(R.id.viewpager);
        // Two pages: compass data and location, both inflated inside the pager.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(pager.findViewById(R.id.txt_emf));
        assertNotNull(pager.findViewById(R.id.txt_latitude));
        SpringDotsIndicator dots = sheet.findViewById(R.id.spring_dots_indicator);
        assertEquals(2, dots.getPager().getCount());
        // The indicator holds one dot per page in its first child.
        assertEquals(2, ((ViewGroup) dots.getChildAt(0)).getChildCount());
    }

    @Test
    public void screenshotIsAJpgInDefaultModeAndAPngInMapMode() {
        CompassActivity a = compass();
        // Both screenshots are expected in this folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "CompassScreenshots");
        click(a, R.id.screen_shot);
        click(a, R.id.map_mode_layout);
        click(a, R.id.screen_shot);
        String[] names = dir.list();
        assertNotNull(names);
        // Sorted by the three-letter extension, so "jpg" comes before "png".
        Arrays.sort(names, (x, y) -> x.substring(x.length() - 3).compareTo(y.substring(y.length() - 3)));
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("Screenshot_\\d+\\.jpg"));
        assertTrue(names[1], names[1].matches("Screenshot_\\d+\\.png"));
        for (String name : names) assertTrue(new File(dir, name).length() > 0);
        // With no map, a screenshot in map mode writes no file, so the count stays at 2.
        CompassActivity.mMap = null; // the map is not ready yet: nothing to capture
        click(a, R.id.screen_shot);
        assertEquals(2, dir.list().length);
    }

    @Test
    public void adaptiveBannerIsLoadedIntoItsContainer() {
        CompassActivity a = compass();
        ViewGroup container = a.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // Measured with no limits, so the banner takes its own preferred size.
        banner.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 50 dp converted to pixels with the screen density, the least height an adaptive banner
        // is expected to take here.
        assertTrue(banner.getMeasuredHeight() >= 50 * a.getResources().getDisplayMetrics().density);
    }
}
