/*
 * Runs a compass screen that draws a compass face over one of five backgrounds: a plain face, the
 * back camera preview in two looks, or a Google map in normal or hybrid view. In onResume it binds
 * a local service, which supplies the compass listener and the location listener. A Google API
 * client is built once the map is ready and location permission is held; its onConnected asks for
 * hourly location updates for that service. The chosen background lives in the current_MOde
 * string, and onClick swaps views, camera and map type from it. Around this, a view pager turns
 * itself every ten seconds, screenshots go to external storage, and an adaptive banner ad loads.
 */
package com.elmerix.magneticfield.metaldetector;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elmerix.magneticfield.metaldetector.Dialogs.CaliberationDialog;
import com.elmerix.magneticfield.metaldetector.Dialogs.CompassSensorNotPresent;
import com.elmerix.magneticfield.metaldetector.Dialogs.GpsDisabled;
import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;
import com.elmerix.magneticfield.metaldetector.adapters.FragmentDataCompassAdapter;
import com.elmerix.magneticfield.metaldetector.classes.ReUsableMethods;
import com.elmerix.magneticfield.metaldetector.interfaces.GpsEnableRequestListener;
import com.elmerix.magneticfield.metaldetector.services.CameraPreview;
import com.elmerix.magneticfield.metaldetector.services.FlashServiceForMotorola;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The activity passes itself as the map-ready callback, the API client's connection and failure
 * listener, and the click listener of every mode row and button, so all of those events arrive in
 * the methods below.
 */
public class CompassActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * These fields are static, so they outlive this instance and always point at the views found
     * by the latest onCreate.
     */
    public static ImageView imageView, coordinate_lines, screenShot, comp_mode_select, comp_mode_location, compassThemes;
    public static TextView degree, default_mode, standard_mode, night_mode, map_mode, satellite_mode, direction;
    /**
     * onClick reads this flag. When it is true, the camera modes skip StartCameraPreview, and the
     * plain and map modes clear the preview frame.
     */
    public static boolean isSurfaceAlive;
    /**
     * This stays null until onMapReady runs, so every use in this class checks it first.
     */
    public static GoogleMap mMap;
    public static SupportMapFragment mapFragment;
    /**
     * The four request codes let onRequestPermissionsResult and onActivityResult tell apart the
     * location, camera, storage and GPS-settings round trips.
     */
    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
    int Camera_permission_request_code = 999;
    int WRITE_EXTERNAL_STORAGE_CODE = 666;
    int GPS_ENABLE_REQUEST = 888;
    /**
     * At most one back camera is held at a time. StartCameraPreview opens it, and onPause and
     * onBackPressed release it and set it to null, so the next StartCameraPreview sees null and
     * reopens it.
     */
    public static Camera mCam;
    public static Marker myMarker;
    LinearLayout defLayout, standLayout, nightLayout, mapLayout, satLayout, ll_compassModes;
    FrameLayout myCamPreview, telescopeMask, mapContainer, dummyListener;
    Intent intent;
    /**
     * True while the user has frozen the compass from the menu. onResume and onServiceConnected
     * then skip registering the compass listener.
     */
    boolean compass_locked = false;
    /**
     * Holds one of "default_mode", "standard_mode", "night_mode", "map_mode" or "satellite_mode".
     * onResume, onClick and CaptureMapScreen branch on it.
     */
    public String current_MOde = "default_mode";
    ImageButton close, expande;
    boolean expand = false;
    View bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    ViewPager viewPager;
    DotsIndicator dotsIndicator;
    SpringDotsIndicator springDotsIndicator;
    FragmentDataCompassAdapter fragmentDataCompassAdapter;
    Toolbar toolbar;
    /**
     * Index of the next page the auto-turning pager shows. It cycles from 0 through 6.
     */
    int i = 0;
    Handler handler;
    /**
     * Runs on the main-thread handler, so runOnUiThread executes the page change at once, with the
     * current i. Example: the first run shows page 0 and leaves i at 1; the seventh run shows page
     * 6, i becomes 7, and it wraps to 0.
     */
    Runnable pagerRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(i);
                    fragmentDataCompassAdapter.notifyDataSetChanged();
                }
            });
            i++;
            if (i > 6) {
                i = 0;
            }
            // Reschedules itself on the same handler; the loop only stops when removeCallbacks is
            // called in onBackPressed or onDestroy.
            handler.postDelayed(this, 10000);

        }
    };
    CameraPreview cameraPreview;
    FlashServiceForMotorola mServer;
    /**
     * mBounded turns true in onServiceConnected and gates every call on mServer.
     * listenerRegistered records whether the compass listener was registered, so pausing or
     * locking only unregisters it when it was.
     */
    boolean mBounded, deviceHasMagneticSensor = false, deviceHasCompassSensor = false, listenerRegistered = false;
    RelativeLayout toggleLayout;
    Button toggleButton;
    MenuItem actionCaliberation, actionLock, actionCompassMode, actionCompassThemes;

    LocationRequest mLocationRequest;
    LocationManager locManager;
    GoogleApiClient mGoogleApiClient;
    FrameLayout adContainerView;
    AdView adView;

    /**
     * Read at start-up for the calibration prompt and on every resume for which readouts to show.
     */
    public PrefManager prefManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        prefManager = new PrefManager(this);


        toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ad is set up before the rest of the views, but its view is only built once the
        // container has been laid out.
        loadBanner();
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // This returns at once. The map arrives later in onMapReady, which is also where the
        // location client gets built.
        mapFragment.getMapAsync(this);


        toggleLayout = findViewById(R.id.toggle_layout);
        viewPager = findViewById(R.id.viewpager);

        springDotsIndicator = findViewById(R.id.spring_dots_indicator);


        bottomSheet = findViewById(R.id.bottom_sheet);

// init the bottom sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        fragmentDataCompassAdapter = new FragmentDataCompassAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentDataCompassAdapter);
        springDotsIndicator.setViewPager(viewPager);

        handler = new Handler();
        // Starts the pager loop straight away, so page 0 is shown during onCreate and the next
        // page follows every ten seconds.
        handler.post(pagerRunnable);


        degree = findViewById(R.id.txtDegree);
        // Placeholder reading shown until the compass listener sends its first value.
        degree.setText("180\u00b0");

        imageView = findViewById(R.id.imgCompass);
        comp_mode_select = findViewById(R.id.comp_mode_btn);
        comp_mode_location = findViewById(R.id.comp_mode_loc_btn);
        screenShot = findViewById(R.id.screen_shot);
        coordinate_lines = findViewById(R.id.coordinate_lines);
        direction = findViewById(R.id.txt_direction);
        default_mode = findViewById(R.id.default_mode);
        standard_mode = findViewById(R.id.standard_mode);
        night_mode = findViewById(R.id.night_mode);
        map_mode = findViewById(R.id.map_mode);
        satellite_mode = findViewById(R.id.satellite_mode);

        myCamPreview = findViewById(R.id.mySurfaceView);
        telescopeMask = findViewById(R.id.telescope);
        mapContainer = findViewById(R.id.mapContainer);
        mapContainer = findViewById(R.id.mapContainer);
        dummyListener = findViewById(R.id.dummyListener);
        ll_compassModes = findViewById(R.id.ll_compassModes);


        defLayout = findViewById(R.id.default_mode_layout);
        standLayout = findViewById(R.id.standard_mode_layout);
        nightLayout = findViewById(R.id.night_mode_layout);
        mapLayout = findViewById(R.id.map_mode_layout);
        satLayout = findViewById(R.id.satellite_mode_layout);

        // Every mode row, the overlay, and the three buttons share the single onClick switch
        // below.
        defLayout.setOnClickListener(this);
        standLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        satLayout.setOnClickListener(this);
        dummyListener.setOnClickListener(this);

        comp_mode_select.setOnClickListener(this);
        comp_mode_location.setOnClickListener(this);
        screenShot.setOnClickListener(this);


        // Asks for storage access up front, because both screenshot paths write to a folder on
        // external storage.
        checkPermission();
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> listSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

        // Only the default sensors are checked, so the first pass decides the outcome. An
        // orientation sensor wins, and deviceHasMagneticSensor is set only when there is no
        // orientation sensor but a magnetic one exists.
        for (int i = 0; i < listSensors.size(); i++) {

            if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                deviceHasCompassSensor = true;
                break;
            } else if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                deviceHasMagneticSensor = true;
                break;

            }
        }


        try {
            // The calibration prompt appears at start only when the stored preference allows it
            // and an orientation sensor was found. A NullPointerException here is dropped so the
            // screen still opens.
            if (prefManager.getCaliberateDialog() && deviceHasCompassSensor) {
                CaliberationDialog calibrateDialog = new CaliberationDialog(this);
                calibrateDialog.show();
            }

        } catch (NullPointerException e) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same teardown as the back key: unregistering, unbinding
        // and releasing the camera.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Requests access only when it is not already granted. The answer comes back to
     * onRequestPermissionsResult with WRITE_EXTERNAL_STORAGE_CODE.
     */
    public void checkPermission() {
        int write_storage_permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (write_storage_permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compass_menu, menu);
        // The calibration and lock items are kept in fields, but the lock toggle below works on
        // the item it is handed.
        actionCaliberation = menu.findItem(R.id.action_caliberation);
        actionLock = menu.findItem(R.id.action_lock);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Opening the menu closes the compass-mode list, so the two never show together.
        ll_compassModes.setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ll_compassModes.setVisibility(View.GONE);
        int id = item.getItemId();
        switch (id) {


            case android.R.id.home:
                finish();
                break;


            case R.id.action_caliberation:
                if (!isFinishing()) {
                    CaliberationDialog calibrateDialog = new CaliberationDialog(this);
                    calibrateDialog.show();
                }
                break;


            case R.id.action_lock:
                // Locking removes the compass listener only when the service is bound and the
                // listener was registered. The face then stays at its last reading.
                if (!compass_locked) {

                    if (mBounded) {
                        if (listenerRegistered) {
                            mServer.UnregisterCompassListener();

                        }
                    }

                    // The icon shows the action the next tap will take: unlock while locked, lock
                    // while free.
                    item.setIcon(R.drawable.unlock_icon);
                    compass_locked = true;
                } else {
                    // Unlocking registers the listener again only when the service is bound and an
                    // orientation sensor exists. Otherwise listenerRegistered is cleared.
                    if (mBounded) {
                        if (deviceHasCompassSensor) {
                            mServer.registerCompassListener();
                            listenerRegistered = true;
                        } else {
                            listenerRegistered = false;
                        }
                    }
                    item.setIcon(R.drawable.ic_lock_icon);
                    compass_locked = false;
                }
                break;


            case R.id.action_settings:
                startActivity(new Intent(this, CompassSettings.class));
                break;
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Rebuilt on every resume. onRequestPermissionsResult reuses it to bind after a camera
        // grant, so it must be set before the camera request goes out.
        intent = new Intent(this, FlashServiceForMotorola.class);

        // From Android 6 on, the service is only bound once camera permission is held. If the
        // permission is missing, the request is made here and the binding happens in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, Camera_permission_request_code);

            } else {
                ReUsableMethods re = new ReUsableMethods(this);
                if (re.isMyServiceRunning(FlashServiceForMotorola.class)) {

                    bindService(intent, mConnection, BIND_AUTO_CREATE);

                } else {
                    // Starting the service before binding keeps it running as a started service
                    // after this activity unbinds. When it is already running, the code only
                    // binds.
                    startService(intent);
                    bindService(intent, mConnection, BIND_AUTO_CREATE);
                }
            }
        } else {
            ReUsableMethods re = new ReUsableMethods(this);
            if (re.isMyServiceRunning(FlashServiceForMotorola.class)) {
                bindService(intent, mConnection, BIND_AUTO_CREATE);
            } else {
                startService(intent);
                bindService(intent, mConnection, BIND_AUTO_CREATE);

            }

        }


        // Runs on every resume so that changes made in CompassSettings show when the user comes
        // back.
        setUserSettings();
        if (current_MOde.equalsIgnoreCase("default_mode")) {
            setSelectedCompass();
        }
        // The camera modes get back the camera that onPause let go.
        if (current_MOde.equals("standard_mode") || current_MOde.equals("night_mode")) {
            StartCameraPreview();
        }
        // If neither fine nor coarse location is held, only fine location is requested, and
        // onRequestPermissionsResult carries on from there.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else {
            // On the first resume mBounded is still false because binding is asynchronous. In that
            // case onServiceConnected does the registration instead.
            if (mBounded) {
                if (deviceHasCompassSensor && !compass_locked) {
                    mServer.registerCompassListener();
                    listenerRegistered = true;
                } else {
                    listenerRegistered = false;
                }
                // Location updates are only asked for on a client that is already connected.
                // Otherwise onConnected asks for them later.
                if (mGoogleApiClient != null) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient.isConnected()) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                        }
                    }
                }


            }
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the compass and location listeners while the screen is hidden. All of these calls
        // need the bound service.
        if (mBounded) {
            if (listenerRegistered) {
                mServer.UnregisterCompassListener();
            }
            if (mServer != null) {
                mServer.unRegisterLocationListener();
            }
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    // Uses the same listener object that was passed to requestLocationUpdates, so
                    // the updates started in onResume, onConnected or onServiceConnected are
                    // removed.
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mServer.locationListener);
                }
            }
        }
        // Other apps may use the camera while this screen is hidden.
        if (mCam != null) {
            mCam.release();
            mCam = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without back (the home item, a rotation) still stops the pager and the binding.
        handler.removeCallbacks(pagerRunnable);
        if (mBounded) {
            try {
                unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                // Back has already unbound it.
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The mode goes back to the plain face before leaving, so a later resume of this instance
        // does not reopen the camera.
        if (current_MOde != "default_mode") {
            current_MOde = "default_mode";
        }

        // Unbinds here when back is pressed; onDestroy unbinds when the activity is left another
        // way.
        if (mBounded) {

            try {
                if (mServer != null) {
                    mServer.unRegisterLocationListener();

                }
                // Once the service is unbound, the clean-up in onDestroy meets an unregistered
                // connection, which is why onDestroy catches IllegalArgumentException.
                unbindService(mConnection);

                myCamPreview.removeAllViews();

                if (mCam != null) {
                    mCam.release();
                    mCam = null;
                    Log.d("is_null", "" + mCam);

                }
            } catch (Exception e) {

            }

        }


        // super finishes the activity. After that the pending pager callback is removed, so the
        // ten-second loop stops.
        super.onBackPressed();

        handler.removeCallbacks(pagerRunnable);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only fine location is asked for, so grantResults[0] is that single answer. An empty
        // array, which comes from a cancelled dialog, is ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This check repeats the permission test so that the location API calls below run
                // only with a permission held.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // With the client built and the service bound, updates are requested at once. With
                // the client built but the service not yet bound, onServiceConnected makes the
                // request once it connects.
                if (mGoogleApiClient != null) {
                    if (mBounded) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }

                } else {
                    // The map was ready before the grant, so the client is built now and
                    // onConnected asks for the updates.
                    buildGoogleApiClient();
                }


            }

        }
        // A storage grant only logs when location is also held. Without location, it asks whether
        // a rationale should be shown and ignores the answer.
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                } else {
                    Log.d("MSGGGG", "GRANTED");
                }


            }

        }
        // After a camera grant, the service is started and bound the same way onResume would have
        // done it.
        if (requestCode == Camera_permission_request_code) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                ReUsableMethods re = new ReUsableMethods(this);
                if (re.isMyServiceRunning(FlashServiceForMotorola.class)) {
                    bindService(intent, mConnection, BIND_AUTO_CREATE);
                } else {
                    startService(intent);
                    bindService(intent, mConnection, BIND_AUTO_CREATE);
                }
            }
        }
    }


    private void mapScreenshot() {
        // Used only for the two map modes. The view cache cannot capture the map, so the map
        // bitmap comes from GoogleMap.snapshot and the window is drawn over it.
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            Bitmap bitmap;
            String path;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                bitmap = snapshot;
                // Both screenshot paths write into the same CompassScreenshots folder at the root
                // of external storage.
                path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";


                android.os.Handler mHandler = new android.os.Handler();

                // The file work is posted to a new handler on the callback's thread, so it runs
                // after onSnapshotReady returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File dir = new File(path);
                            if (!dir.exists()) {
                                // mkdir creates a single folder level, which is enough because the
                                // storage root already exists.
                                dir.mkdir();
                            }
                            // The millisecond timestamp gives each capture its own name, so a new
                            // screenshot never overwrites an older one.
                            FileOutputStream out = new FileOutputStream(path + "Screenshot_" + System.currentTimeMillis() + ".png");
                            // draw the map snapshot and the window on top of it, then write to a file
                            View v1 = getWindow().getDecorView();
                            v1.buildDrawingCache();

                            // The canvas is as big as the whole display, so the map and the window
                            // both fit at their window coordinates.
                            Bitmap save2 = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(),
                                    getWindowManager().getDefaultDisplay().getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas now = new Canvas(save2);

                            // The map is drawn where its container sits in the window.
                            int[] at = new int[2];
                            mapContainer.getLocationInWindow(at);
                            // Example: with the container at x 0 and y 200 in the window, the map
                            // snapshot's top edge lands 200 pixels down the canvas.
                            now.drawBitmap(bitmap, at[0], at[1], null);
                            // The decor view cache is drawn on top at 0,0, so the compass face
                            // shows over the map; the map's own surface is not in the cache.
                            now.drawBitmap(v1.getDrawingCache(), new Matrix(), null);

                            // PNG is lossless, so the quality value of 100 has no effect. The
                            // stream is closed inside the try, so an earlier exception skips the
                            // close.
                            save2.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            Toast.makeText(CompassActivity.this, "Screenshot Saved at " + path, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        };

        // Before onMapReady there is no map to capture.
        if (mMap != null) {
            mMap.snapshot(callback);
        }

    }

    public void CaptureMapScreen() {
        // The plain, standard and night modes use a single window capture. Only the map and
        // satellite modes need the two-layer capture in mapScreenshot.
        if (!current_MOde.equals("satellite_mode") && !current_MOde.equals("map_mode")) {
            takeScreenshot();

        } else {
            mapScreenshot();
        }

    }


    private void takeScreenshot() {
        // Same folder as mapScreenshot. The folder is created before the try, so a failure there
        // is not caught.
        String path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {

            String mPath = path + "Screenshot_" + System.currentTimeMillis() + ".jpg";

            View v1 = getWindow().peekDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cache is copied into a new bitmap before caching is turned off, because turning
            // it off destroys the cache that getDrawingCache returned.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Saved as JPEG at top quality, unlike the PNG map capture.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(this, "Screenshot Saved at" + " " + path, Toast.LENGTH_SHORT).show();


        } catch (Throwable e) {
            // Catching Throwable also covers errors such as running out of memory for a
            // full-window bitmap. The capture is then dropped without telling the user.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the location settings screen, the GPS provider state is read again
        // instead of resultCode, since that screen does not report whether GPS was enabled.
        if (requestCode == GPS_ENABLE_REQUEST) {
            // GPS is on and a location permission is held, so updates are requested when the
            // service is bound.
            if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            } else {
                // GPS is still off, so the dialog is shown again. Choosing enable reopens the
                // settings with the same request code, so the loop continues until GPS is on or
                // the dialog is dismissed.
                if (!isFinishing()) {
                    final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                    gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                        @Override
                        public void onEnableRequest() {
                            gpsDisabled.dismiss();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                        }

                        @Override
                        public void onDismiss() {
                            gpsDisabled.dismiss();
                        }
                    });
                    gpsDisabled.show();
                }

            }
        } else {
            // Any other request code goes to the framework and to the fragments.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void StartCameraPreview() {

        // A fresh open clears old preview views before adding the new one. If opening fails, mCam
        // stays null and the exception is only logged, and the preview built next is caught
        // silently.
        if (mCam == null) {

            try {

                // The CAMERA_FACING_BACK constant is passed as the camera id.
                mCam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);

            } catch (Exception e) {
                Log.d("whyIsnot_null", "Error while opening camera" + e);
            }
            try {
                myCamPreview.removeAllViews();

                // The preview is sized to the frame's current size, which is 0 by 0 when the frame
                // has not been laid out yet.
                cameraPreview = new CameraPreview(this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
                myCamPreview.setVisibility(View.VISIBLE);
                myCamPreview.addView(cameraPreview);
            } catch (Exception e) {
            }

        } else {
            // With a camera already held, a new preview for it is added without clearing the frame
            // first.
            cameraPreview = new CameraPreview(this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
            myCamPreview.setVisibility(View.VISIBLE);
            myCamPreview.addView(cameraPreview);
        }
    }

    public void setSelectedCompass() {
        imageView.setImageResource(R.drawable.compass);
    }

    /**
     * Links the activity to the service. Everything that needs mServer either waits for
     * onServiceConnected or checks mBounded.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only a toast appears here. mBounded and mServer are left as they were.
            Toast.makeText(CompassActivity.this, "break", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mBounded = true;
            Log.d("sevice_binded", mBounded + "");
            // The cast works only because the bound service returns its own MyBinder, which hands
            // back the service object itself.
            FlashServiceForMotorola.MyBinder myBinder = (FlashServiceForMotorola.MyBinder) binder;
            mServer = myBinder.MyServiveInstance();

            if (deviceHasCompassSensor) {
                // A compass locked before the service connects stays still until unlocked.
                if (!compass_locked) {
                    mServer.registerCompassListener();
                    listenerRegistered = true;
                }
            } else {
                new CompassSensorNotPresent(CompassActivity.this).show();
                listenerRegistered = false;
            }
            // Starts location updates here when the client connected before the service did. The
            // order of those two callbacks is not fixed.
            if (ContextCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient != null) {
                    if (mGoogleApiClient.isConnected()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }
                }
            }
        }
    };


    @Override
    public void onConnected(@Nullable Bundle connectionHint) {

        // Both branches build the same request: an interval and fastest interval of 60 × 60 × 1000
        // = 3,600,000 ms, so at most one update per hour, at balanced power accuracy.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(60 * 60 * 1000);
            mLocationRequest.setFastestInterval(60 * 60 * 1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (!isFinishing()) {
                // With GPS off, no updates are requested. The dialog offers the settings screen,
                // and onActivityResult requests the updates once GPS is on.
                final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                    @Override
                    public void onEnableRequest() {
                        gpsDisabled.dismiss();
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                    }

                    @Override
                    public void onDismiss() {
                        gpsDisabled.dismiss();
                    }
                });
                gpsDisabled.show();
            }

        } else {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(60 * 60 * 1000);
            mLocationRequest.setFastestInterval(60 * 60 * 1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The last known location returned here is not used. Fresh positions arrive
                // through the service's listener.
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                // If the service is not yet bound, onServiceConnected makes the request once it
                // connects, provided the client is connected by then.
                if (mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    mServer.registerLocationListener();
                }
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored in the static field that the mode switches and mapScreenshot use. The map starts
        // indoors-enabled in normal view.
        mMap = googleMap;
        mMap.setIndoorEnabled(true);
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // Before Android 6, location permission is granted at install, so the client is built
        // without a check. From Android 6 on, a missing permission defers the build to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }

    }

    /**
     * Each call replaces the previous client with a new one. connect is asynchronous and ends in
     * onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    private void setUserSettings() {
        if (prefManager != null) {
            prefManager.ShowLatLng();
            // Only the angle setting is acted on here. INVISIBLE keeps the space of the degree and
            // direction text so the layout does not shift.
            if (prefManager.ShowAngles()) {
                degree.setVisibility(View.VISIBLE);
                direction.setVisibility(View.VISIBLE);
            } else {
                degree.setVisibility(View.INVISIBLE);
                direction.setVisibility(View.INVISIBLE);
            }
            prefManager.ShowLocation();
            prefManager.ShowEmf();


        }
    }


    @Override
    public void onClick(View v) {
        // Each mode row first closes the mode list, and re-tapping the current mode changes
        // nothing. The camera is not released here; only onPause and onBackPressed release it.
        switch (v.getId()) {
            case R.id.default_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                // Back to the plain face: the map, the mask and the top lines are hidden, and the
                // location button stays invisible because it only applies to map views.
                if (!current_MOde.equalsIgnoreCase("default_mode")) {

                    current_MOde = "default_mode";

                    if (isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", "" + mCam);
                    }
                    telescopeMask.setVisibility(View.GONE);
                    setSelectedCompass();
                    coordinate_lines.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.GONE);
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                break;
            case R.id.standard_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_MOde.equalsIgnoreCase("standard_mode")) {

                    current_MOde = "standard_mode";

                    // When the surface is alive the preview is assumed to be running, so only the
                    // overlays change. Otherwise StartCameraPreview opens the back camera first.
                    if (isSurfaceAlive) {
                        Log.d("is_null", "" + mCam);
                        // Location updates are stopped in the camera modes because only the map
                        // modes use position.
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        mapContainer.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);


                    } else {


                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }

                        StartCameraPreview();
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);

                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                break;
            case R.id.night_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_MOde.equalsIgnoreCase("night_mode")) {

                    // Same camera handling as the standard mode, with the night face and the night
                    // grid lines drawn on top.
                    current_MOde = "night_mode";

                    if (isSurfaceAlive) {

                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            if (mServer != null) {
                                mServer.unRegisterLocationListener();
                            }
                        }
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);


                    } else {


                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        StartCameraPreview();
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);

                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                break;
            case R.id.map_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                // This breaks out early when the map is already showing, so the map type and the
                // overlays are not reset.
                if (current_MOde.equalsIgnoreCase("map_mode")) {
                    break;
                }
                current_MOde = "map_mode";
                // The two branches differ only in whether the camera preview views are removed
                // first.
                if (isSurfaceAlive) {
                    myCamPreview.removeAllViews();
                    Log.d("is_null", "" + mCam);
                    if (mMap != null) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    mapContainer.setVisibility(View.VISIBLE);
                    telescopeMask.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.map_compass);
                    coordinate_lines.setVisibility(View.VISIBLE);
                    coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);

                } else {

                    if (mMap != null) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    mapContainer.setVisibility(View.VISIBLE);
                    telescopeMask.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.map_compass);
                    coordinate_lines.setVisibility(View.VISIBLE);
                    coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                }

                // The location button shows only in the map and satellite modes.
                comp_mode_location.setVisibility(View.VISIBLE);
                break;
            case R.id.satellite_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (current_MOde.equalsIgnoreCase("satellite_mode")) {
                    break;
                }
                // Uses the same face and grid as map mode. Only the map type differs: hybrid,
                // which is satellite imagery with labels.
                current_MOde = "satellite_mode";

                if (isSurfaceAlive) {
                    myCamPreview.removeAllViews();
                    Log.d("is_null", "" + mCam);
                    Log.d("is_null", "IF");
                    mapContainer.setVisibility(View.VISIBLE);
                    telescopeMask.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.map_compass);
                    coordinate_lines.setVisibility(View.VISIBLE);
                    coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    if (mMap != null) {
                        Log.d("is_null", "IF_MAP");
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                } else {


                    mapContainer.setVisibility(View.VISIBLE);
                    telescopeMask.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.map_compass);
                    coordinate_lines.setVisibility(View.VISIBLE);
                    coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    if (mMap != null) {
                        Log.d("is_null", "ELSE_MAP");
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                }

                comp_mode_location.setVisibility(View.VISIBLE);
                break;
            // The overlay is shown together with the mode list, so a tap that lands on it closes
            // both.
            case R.id.dummyListener:
                ll_compassModes.setVisibility(View.GONE);
                dummyListener.setVisibility(View.GONE);
                break;
            // Opens the mode list and its overlay. The menu and every mode row close them again.
            case R.id.comp_mode_btn:
                ll_compassModes.setVisibility(View.VISIBLE);
                dummyListener.setVisibility(View.VISIBLE);
                break;
            case R.id.comp_mode_loc_btn:
                try {
                    // Rebuilds the hourly request and asks for location updates again when the
                    // service is bound. Any exception is swallowed, so the button does nothing
                    // when the request fails.
                    mLocationRequest = new LocationRequest();
                    mLocationRequest.setInterval(60 * 60 * 1000);
                    mLocationRequest.setFastestInterval(60 * 60 * 1000);
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mBounded) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                            mServer.registerLocationListener();
                        }
                    }

                } catch (Exception e) {
                }

                break;
            case R.id.screen_shot:
                // Which capture method runs depends on current_MOde at the moment of the tap.
                CaptureMapScreen();
                break;
        }
    }

    public void loadBanner() {
        // Initialisation runs in the background and its completion callback does nothing, so the
        // ad request below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        // The ad is built inside post, so it runs after the container's first layout and the
        // container's width is known to getAdSize.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                adView = new AdView(CompassActivity.this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adContainerView.removeAllViews();
                adContainerView.addView(adView);

                // Determine the screen width (less decorations) to use for the ad width.
                // If the ad hasn't been laid out, default to the full screen width.
                AdSize adSize = getAdSize();

                // Set the adaptive ad size on the ad view.
                adView.setAdSize(adSize);

                // Start loading the ad in the background.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
        });

    }

    /**
     * Converts the container width from pixels to density-independent units for the anchored
     * adaptive banner in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Example: a 1080-pixel container at density 2.75 gives 392.7, which the cast truncates to
        // 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
