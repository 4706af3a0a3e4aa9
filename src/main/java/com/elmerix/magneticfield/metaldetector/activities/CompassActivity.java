/*
 * Runs a compass screen whose face image and background switch among a plain face, two
 * camera-backed modes (standard, night) and two map-backed modes (map, satellite), with a rotating
 * info pager and a bottom sheet. Heading and location handling go through FlashServiceForMotorola:
 * onResume starts and binds it, and onServiceConnected stores mServer, sets mBounded and registers
 * the compass listener unless the compass is locked. onMapReady builds a GoogleApiClient once fine
 * location is granted, and onConnected either asks the user to turn GPS on or sends fused updates
 * to the service's listener. current_MOde is the shared state that onClick writes and onResume,
 * onBackPressed and the screenshot code read. The static mCam is released in onPause and
 * onBackPressed and reopened by StartCameraPreview.
 */
package com.elmerix.magneticfield.metaldetector.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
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

import com.elmerix.magneticfield.metaldetector.CompassSettings;
import com.elmerix.magneticfield.metaldetector.Dialogs.CaliberationDialog;
import com.elmerix.magneticfield.metaldetector.Dialogs.CompassSensorNotPresent;
import com.elmerix.magneticfield.metaldetector.Dialogs.GpsDisabled;
import com.elmerix.magneticfield.metaldetector.IntiativeActivity;
import com.elmerix.magneticfield.metaldetector.R;
import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;
import com.elmerix.magneticfield.metaldetector.adapters.FragmentDataCompassAdapter;
import com.elmerix.magneticfield.metaldetector.classes.ReUsableMethods;
import com.elmerix.magneticfield.metaldetector.interfaces.GpsEnableRequestListener;
import com.elmerix.magneticfield.metaldetector.services.CameraPreview;
import com.elmerix.magneticfield.metaldetector.services.FlashServiceForMotorola;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CompassActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener{
	/**
	 * Static, so the camera handle belongs to the class rather than one instance; every release
	 * site also sets it to null, and StartCameraPreview relies on null to decide whether to open a
	 * new camera.
	 */
	public static Camera mCam;
	View bottomSheet;
	private BottomSheetBehavior bottomSheetBehavior;
	Toolbar toolbar;
	RelativeLayout toggleLayout;
	ViewPager viewPager;
	SpringDotsIndicator springDotsIndicator;
	FragmentDataCompassAdapter fragmentDataCompassAdapter;
	DotsIndicator dotsIndicator;
	LocationManager locManager;
	LinearLayout mapLayout, satLayout, nightLayout, standLayout, defLayout,ll_compassModes;
	TextView default_mode, standard_mode, night_mode, map_mode, satellite_mode;
	FrameLayout myCamPreview, dummyListener;
	FrameLayout telescopeMask, mapContainer;
	CameraPreview cameraPreview;
	public static ImageView imageView;
	public static ImageView comp_mode_select;
	public static ImageView coordinate_lines;
	public static ImageView comp_mode_location, compassThemes;
	public static ImageView screenShot;
	public static TextView degree;
	public static TextView direction;
	public static SupportMapFragment mapFragment;
	/**
	 * Each of the three request codes and the camera code on the field below is distinct, so
	 * onRequestPermissionsResult and onActivityResult can tell which request a result answers.
	 */
	int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
	int WRITE_EXTERNAL_STORAGE_CODE = 666;
	int GPS_ENABLE_REQUEST = 888;
	/**
	 * Only read in this class: onClick uses it to choose between swapping the face over a live
	 * preview and calling StartCameraPreview.
	 */
	public static boolean isSurfaceAlive;
	public static GoogleMap mMap;
	public static Marker myMarker;
	GoogleApiClient mGoogleApiClient;
	LocationRequest mLocationRequest;
	Intent intent;
	Handler handler;
	Button toggleButton;
	public PrefManager prefManager;
	/**
	 * Index of the next pager page; pagerRunnable keeps it in 0..6 between runs.
	 */
	int i=0;
	/**
	 * Becomes true in onServiceConnected and guards calls on mServer in the menu, lifecycle and
	 * location code, because mServer is null until then.
	 */
	boolean mBounded;
	/**
	 * Flipped by the lock menu item; while true, onResume and onServiceConnected leave the compass
	 * listener unregistered, so the face stops moving.
	 */
	boolean compass_locked = false;
	/**
	 * Rotates the pager through pages 0 to 6, one step every 10 seconds. After page 6, i goes to 7
	 * and is reset to 0, so seven pages are shown in turn. The runnable posts itself again, so it
	 * keeps running until handler.removeCallbacks(pagerRunnable) in onBackPressed or onDestroy.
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
			if (i > 6){
				i = 0;
			}
			handler.postDelayed(this, 10000);
		}
	};
	/**
	 * Filled in by the sensor scan in onCreate; at most one of the two flags is set, and the
	 * orientation sensor takes precedence.
	 */
	boolean deviceHasMagneticSensor=false;
	boolean deviceHasCompassSensor=false;
	/**
	 * Tracks whether mServer currently has the compass listener, so onPause and the lock item
	 * unregister it only when it was registered.
	 */
	boolean listenerRegistered =false;
	FlashServiceForMotorola mServer;
	ImageButton expande,close;
	MenuItem actionCaliberation,actionLock,actionCompassThemes,actionCompassMode;
	/**
	 * Holds one of "default_mode", "standard_mode", "night_mode", "map_mode" or "satellite_mode";
	 * it starts as the plain face and returns to it on back.
	 */
	public String  current_MOde = "default_mode";
	boolean expand = false;
	TextView telescopic_mode;
	int Camera_permission_request_code = 999;
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		//Setup Shared preference object to use shared preference
		prefManager=new PrefManager(this);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map arrives later in onMapReady, which in turn builds the location client, so
		// location work cannot start before this callback.
		mapFragment.getMapAsync(this);
		//add banner ad on the CompassActivity
		AdView bannerAdmob = findViewById(R.id.adView);
		bannerAdmob.loadAd(new AdRequest.Builder().build());
		
		toggleLayout = findViewById(R.id.toggle_layout);
		viewPager = findViewById(R.id.viewpager);
		springDotsIndicator = findViewById(R.id.spring_dots_indicator);
		bottomSheet = findViewById(R.id.bottom_sheet);
		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
		fragmentDataCompassAdapter = new FragmentDataCompassAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragmentDataCompassAdapter);
		springDotsIndicator.setViewPager(viewPager);
		handler = new Handler();
		// The first page change runs right away on the main thread, and after that every 10
		// seconds.
		handler.post(pagerRunnable);
		degree = findViewById(R.id.txtDegree);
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
		defLayout.setOnClickListener(this);
		standLayout.setOnClickListener(this);
		nightLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		satLayout.setOnClickListener(this);
		dummyListener.setOnClickListener(this);
		comp_mode_select.setOnClickListener(this);
		comp_mode_location.setOnClickListener(this);
		screenShot.setOnClickListener(this);
		// Storage access is asked for up front because both screenshot methods write under
		// external storage.
		checkPermission();
		//  Create object of sensor manager and check that which type of sensor device have
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
		// The loop body does not depend on the index: the first pass sets deviceHasCompassSensor
		// if an orientation sensor exists, otherwise deviceHasMagneticSensor if a magnetic one
		// exists, and then breaks. With an empty sensor list, neither flag is set.
		for(int i=0; i<sensorList.size(); i++){
			if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null){
				deviceHasCompassSensor =true;
				break;
			}else if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null){
				deviceHasMagneticSensor =true;
				break;
			}
		}
		//Start Dialog to Calibrate Compass
		try{
			// The calibration dialog is shown on start only when the preference allows it and an
			// orientation sensor was found; a NullPointerException from this check or the dialog
			// is swallowed, so start-up continues.
			if (prefManager.getCaliberateDialog() && deviceHasCompassSensor)
			{
				new CaliberationDialog(CompassActivity.this).show();
			}
		} catch (NullPointerException e){
			
		}
	}
	
	/**
	 * Up navigation closes this screen and opens IntiativeActivity in its place. It does not return to
	 * whatever screen was below it.
	 */
	@Override
	public boolean onSupportNavigateUp(){
		finish();
		startActivity(new Intent(getApplicationContext(),IntiativeActivity.class));
		super.onBackPressed();
		return super.onSupportNavigateUp();
	}
	
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void checkPermission() {
		if (ActivityCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					WRITE_EXTERNAL_STORAGE_CODE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.compass_menu, menu);
		
		// Keeps references to the calibration and lock items after inflation;
		// onOptionsItemSelected works on the tapped item it is given instead.
		actionCaliberation = menu.findItem(R.id.action_caliberation);
		actionLock = menu.findItem(R.id.action_lock);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Opening the menu hides the mode picker, so the two never show at once.
		ll_compassModes.setVisibility(View.GONE);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hiding the picker here also covers taps that reach no case in the switch.
		ll_compassModes.setVisibility(View.GONE);
		int id = item.getItemId();
		switch (id){
			case R.id.action_caliberation:
				if (!isFinishing()){
					new CaliberationDialog(CompassActivity.this).show();
				}
				break;
			case R.id.action_lock:
				// Locking: the listener is removed only if the service is bound and had it, and
				// the icon switches to the unlock image. Unlocking re-registers only when bound
				// and an orientation sensor exists; when not yet bound, the flags stay as they are
				// and onServiceConnected registers later because compass_locked is false again.
				if(!compass_locked){
					if (mBounded && listenerRegistered){
						mServer.UnregisterCompassListener();
					}
					item.setIcon(R.drawable.unlock_icon);
					compass_locked = true;
				}else {
					if (mBounded)
					{
						if (deviceHasCompassSensor){
							mServer.registerCompassListener();
							listenerRegistered=true;
						}else {
							listenerRegistered=false;
						}
					}
					item.setIcon(R.drawable.ic_lock_icon);
					compass_locked = false;
				}
				break;
			case R.id.action_settings:
				startActivity(new Intent(CompassActivity.this,CompassSettings.class));
				break;
			case android.R.id.home:
				this.finish();
				break;
		}
		// Every item counts as handled, including ids no case matches.
		return true;
	}
	
	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only shows a short toast; mBounded and mServer are left as they were.
			Toast.makeText(CompassActivity.this, "break", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBounded=true;
			Log.d("sevice_binded",""+mBounded);
			// The cast holds only for the binder that FlashServiceForMotorola returns, and only
			// this connection is ever bound to it.
			FlashServiceForMotorola.MyBinder mLocalBinder = (FlashServiceForMotorola.MyBinder)service;
			mServer = mLocalBinder.MyServiveInstance();
			
			if(deviceHasCompassSensor){
				// A compass locked before the service connects stays still until unlocked.
				if (!compass_locked){
					mServer.registerCompassListener();
					listenerRegistered=true;
				}
			}else {
				new CompassSensorNotPresent(CompassActivity.this).show();
				listenerRegistered=false;
			}
			// Location updates start here only if the client already connected; otherwise
			// onConnected starts them once the service is bound.
			if (  ContextCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED){
				if(mGoogleApiClient!=null && mGoogleApiClient.isConnected()){
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The intent is kept in a field because onRequestPermissionsResult binds with it after a
		// camera grant.
		intent = new Intent(CompassActivity.this,FlashServiceForMotorola.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and up, a missing camera permission skips binding here; the grant callback
			// does the start and bind instead, and a denial leaves the service unbound until the
			// next resume asks again.
			if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)){
				requestPermissions(new String[]{Manifest.permission.CAMERA}, Camera_permission_request_code);
			} else {
				// A service that is not running is started before binding, so it keeps running
				// after this activity unbinds.
				if (new ReUsableMethods(CompassActivity.this).isMyServiceRunning(FlashServiceForMotorola.class)){
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				}else {
					startService(intent);
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				}
			}
		} else {
			if (new ReUsableMethods(CompassActivity.this).isMyServiceRunning(FlashServiceForMotorola.class)){
				bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}else {
				startService(intent);
				bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
		}
		//Apply the user's compass settings
		setUserSettings();
		
		if (current_MOde.equalsIgnoreCase("default_mode"))
		{
			setSelectedCompass();
		}
		// The camera modes get back the camera that onPause let go.
		if (current_MOde.equals("standard_mode") || current_MOde.equals("night_mode"))
		{
			StartCameraPreview();
		}
		// The request fires only when both fine and coarse location are missing, and it asks only
		// for fine.
		if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(
					this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
		}else if (mBounded){
			if(deviceHasCompassSensor && !compass_locked){
				mServer.registerCompassListener();
				listenerRegistered=true;
			}else {
				listenerRegistered=false;
			}
			if (mGoogleApiClient!=null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected()){
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mBounded){
			if (listenerRegistered){
				mServer.UnregisterCompassListener();
			}
			if (mServer != null){
				mServer.unRegisterLocationListener();
			}
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()){
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mServer.locationListener);
			}
		}
		// Other apps may use the camera while this screen is hidden.
		if (mCam != null){
			mCam.release();
			mCam = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Leaving without back (up navigation, a rotation) still stops the pager and the binding.
		handler.removeCallbacks(pagerRunnable);
		if (mBounded){
			try {
				unbindService(mConnection);
			}catch(IllegalArgumentException e){
				// Back has already unbound it.
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		if (current_MOde!="default_mode")
		{
			current_MOde="default_mode";
		}
		//  For stop the camera when not using in  background mode
		if (mBounded){
			try {
				if (mServer != null){
					mServer.unRegisterLocationListener();
				}
				unbindService(mConnection);
				myCamPreview.removeAllViews();
				if(mCam!=null){
					mCam.release();
					mCam = null;
					Log.d("is_null",""+mCam);
				}
				
			}catch(Exception e){
				
			}
		}
		// Back always leads to IntiativeActivity, not to the previous screen.
		finish();
		startActivity(new Intent(getApplicationContext(),IntiativeActivity.class));
		super.onBackPressed();
		// Without this the pager runnable would keep posting itself after the activity has
		// finished.
		handler.removeCallbacks(pagerRunnable);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Location grant: if the client already exists, updates start at once when the service is
		// bound; if not, the client is built and onConnected handles the rest.
		if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			
			if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED){
				return;
			}
			if (mGoogleApiClient != null) {
				if (mBounded){
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
				}
			} else {
				// The map was ready before the grant, so the client is built now and onConnected
				// asks for the updates.
				buildGoogleApiClient();
			}
		}
		// After a storage grant, only location state is checked and logged; nothing else starts
		// here.
		if (requestCode == WRITE_EXTERNAL_STORAGE_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED){
				shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				return;
			}else {
				Log.d("MSGGGG","GRANTED");
			}
		}
		
		// Camera grant repeats the start-and-bind steps of onResume; a denial does nothing.
		if (requestCode == Camera_permission_request_code)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (new ReUsableMethods(CompassActivity.this).isMyServiceRunning(FlashServiceForMotorola.class)){
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				}else {
					startService(intent);
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				}
			}
			
		}
	}
	
	@SuppressLint("ResourceAsColor")
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the mode picker together with dummyListener; a tap on dummyListener later
			// hides both.
			case R.id.comp_mode_btn:
				ll_compassModes.setVisibility(View.VISIBLE);
				dummyListener.setVisibility(View.VISIBLE);
				break;
			case R.id.standard_mode_layout:
				
				ll_compassModes.setVisibility(View.GONE);
				// Picking the mode already shown skips the switch, so the preview and listeners
				// are not rebuilt.
				if (!current_MOde.equalsIgnoreCase("standard_mode")) {
					current_MOde = "standard_mode";
					// With a live surface, only the face image and overlays change. Otherwise
					// StartCameraPreview is called first. In both branches the service's location
					// listener is dropped, because no map is shown.
					if (isSurfaceAlive) {
						Log.d("is_null", "" + mCam);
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
				// The locate button is visible only in the two map modes and hidden in the camera
				// and default modes.
				comp_mode_location.setVisibility(View.INVISIBLE);
				break;
			case R.id.default_mode_layout:
				
				ll_compassModes.setVisibility(View.GONE);
				if (!current_MOde.equalsIgnoreCase("default_mode")) {
					current_MOde = "default_mode";
					if (isSurfaceAlive) {
						// The preview views are removed, but mCam stays open until onPause or back
						// releases it.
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
			case R.id.map_mode_layout:
				
				ll_compassModes.setVisibility(View.GONE);
				// The two branches differ only in clearing the camera preview; both show the map
				// in normal type under the map face and top lines.
				if (current_MOde.equalsIgnoreCase("map_mode")) {
					break;
				} else {
					current_MOde = "map_mode";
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
				}
				comp_mode_location.setVisibility(View.VISIBLE);
				break;
			case R.id.satellite_mode_layout:
				
				ll_compassModes.setVisibility(View.GONE);
				// Same as map mode but with the hybrid map type; before onMapReady, mMap is null
				// and the type is left unchanged.
				if (current_MOde.equalsIgnoreCase("satellite_mode")) {
					break;
				} else {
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
				}
				comp_mode_location.setVisibility(View.VISIBLE);
				break;
			case R.id.night_mode_layout:
				
				ll_compassModes.setVisibility(View.GONE);
				// Same flow as standard mode, with the night face and night top lines shown over
				// the preview.
				if (!current_MOde.equalsIgnoreCase("night_mode")) {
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
			case R.id.dummyListener:
				ll_compassModes.setVisibility(View.GONE);
				dummyListener.setVisibility(View.GONE);
				
				break;
			case R.id.comp_mode_loc_btn:
				try {
					// A fresh request replaces the one onConnected built. The last-location result
					// is not kept, and any exception from the fused calls, such as an unbuilt or
					// unconnected client, is swallowed, so the tap then does nothing visible.
					mLocationRequest = new LocationRequest();
					//One hour interval is given to receive locations
					mLocationRequest.setInterval(3600000); // milliseconds
					mLocationRequest.setFastestInterval(3600000); // the fastest rate in milliseconds at which your
					// app can handle location updates
					mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED) {
						LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
						if (mBounded) {
							LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
							mServer.registerLocationListener();
						}
					}
				}catch (Exception e){
				
				}
				break;
			case R.id.screen_shot:
				CaptureMapScreen();
				break;
		}
	}
	
	
	public void CaptureMapScreen() {
		// Map modes go through the map's own snapshot; the other modes capture the window view
		// directly.
		if (current_MOde.equals("satellite_mode") || current_MOde.equals("map_mode")) {
			mapScreenshot();
		} else {
			takeScreenshot();
		}
	}
	
	private void mapScreenshot() {
		GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
			Bitmap bitmap;
			String path;
			
			// Overriding this method will give the
			// bitmap of the current GoogleMap screen
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				bitmap = snapshot;
				// mkdir makes only the last folder, and each file name carries the current time in
				// milliseconds, so successive shots do not overwrite each other.
				path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";
				final Handler handler = new Handler();
				// Draw the map snapshot under the window contents and save it
				handler.post(new Runnable() {
					public void run() {
						
						try {
							File dir = new File(path);
							if (!dir.exists()) {
								dir.mkdir();
							}
							FileOutputStream stream = new FileOutputStream(path + "Screenshot_" + System.currentTimeMillis() + ".png");
							View view = getWindow().getDecorView();
							view.buildDrawingCache();
							// The canvas is the size of the display. The map snapshot is drawn where
							// its container sits in the window, and the window contents are drawn
							// over it from the top-left, so the compass face shows over the map; the
							// map's own surface is not in the cache.
							Bitmap bm = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(),
									getWindowManager().getDefaultDisplay().getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bm);
							int[] at = new int[2];
							// getLocationInWindow gives the container's top-left; for example,
							// with the container at (0, 168), the snapshot is drawn 168 pixels
							// down the canvas.
							mapContainer.getLocationInWindow(at);
							canvas.drawBitmap(bitmap, at[0], at[1], null);
							canvas.drawBitmap(view.getDrawingCache(), new Matrix(), null);
							// PNG ignores the quality value of 100, so the map image is saved
							// without loss.
							bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
							stream.flush();
							stream.close();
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
			mMap.snapshot(snapshotReadyCallback);
		}
	}
	
	
	private void takeScreenshot() {
		// Uses the same folder as mapScreenshot, but saves a JPEG at quality 100.
		String path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";
		File dir = new File(path);
		if (!dir.exists()) dir.mkdir();
		
		try {
			String mPath = path + "Screenshot_" + System.currentTimeMillis() + ".jpg";
			View v1 = getWindow().peekDecorView().getRootView();
			
			v1.setDrawingCacheEnabled(true);
			// The cache is copied before it is turned off, because disabling the drawing cache
			// discards the bitmap it holds.
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);
			File imageFile = new File(mPath);
			FileOutputStream outputStream = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
			Toast.makeText(this, "Screenshot Saved at " + path, Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
			// Errors may come out of file handling or capturing the view
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Return from the location settings screen. If GPS is still off, the same dialog is
		// offered again, and its enable button opens settings with this code once more, so the
		// user can go round until GPS is on or the dialog is dismissed.
		if (requestCode == GPS_ENABLE_REQUEST) {
			if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				if (!isFinishing()) {
					final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
					gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
						@Override
						public void onEnableRequest() {
							gpsDisabled.dismiss();
							startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
						}
						
						@Override
						public void onDismiss() {
							gpsDisabled.dismiss();
						}
					});
					gpsDisabled.show();
				}
				
			} else {
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					return;
				}
				
				// Uses the request that onConnected built, with the service's listener as the
				// target.
				if (mBounded) {
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * mCam is opened when there is none and then reused for later previews. If Camera.open fails,
	 * mCam stays null, and the preview is still built with it. Exceptions in that path are
	 * swallowed.
	 */
	public void StartCameraPreview() {
		if (mCam == null) {
			
			try {
				
				mCam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				
				
			} catch (Exception e) {
				Log.d("whyIsnot_null", "Error while opening camera" + e);
				
			}
			try {
				myCamPreview.removeAllViews();
				// The container's current size is passed on; before layout this is 0 by 0.
				// Removing all views first leaves at most one preview child in this branch.
				cameraPreview = new CameraPreview(CompassActivity.this, mCam,
						myCamPreview.getWidth(), myCamPreview.getHeight());
				myCamPreview.setVisibility(View.VISIBLE);
				myCamPreview.addView(cameraPreview);
			} catch (Exception e) {
				
			}
		} else {
			
			
			// Reuse branch: the still-open camera gets a new preview view added to the container.
			cameraPreview = new CameraPreview(CompassActivity.this, mCam,
					myCamPreview.getWidth(), myCamPreview.getHeight());
			myCamPreview.setVisibility(View.VISIBLE);
			myCamPreview.addView(cameraPreview);
		}
	}
	
	public void setSelectedCompass(){
		// The plain compass face used by default mode, set from onResume and from the mode picker.
		imageView.setImageResource(R.drawable.compass);
	}
	

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stored in the static field so mode switches and mapScreenshot can reach the map; until
		// this runs, those paths skip the map.
		mMap = googleMap;
		mMap.setIndoorEnabled(true);
		if (mMap != null) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
		}
		// Below API 23, location permission is granted at install, so the client is built without
		// a check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED) {
				buildGoogleApiClient();
			}
		} else {
			buildGoogleApiClient();
		}
	}
	
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Both branches build the same hourly, balanced-power request. With GPS off, only the
		// enable-GPS dialog is shown and updates wait for onActivityResult. With GPS on, updates
		// start here when the service is already bound; otherwise onServiceConnected starts them.
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationRequest = new LocationRequest();
			//One hour interval is given to receive locations
			mLocationRequest.setInterval(3600000); // milliseconds
			mLocationRequest.setFastestInterval(3600000); // the fastest rate in milliseconds at which your app can handle location updates
			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			if (!isFinishing()) {
				final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
				gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
					@Override
					public void onEnableRequest() {
						gpsDisabled.dismiss();
						startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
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
			//One hour interval is given to receive locations
			mLocationRequest.setInterval(3600000); // milliseconds
			mLocationRequest.setFastestInterval(3600000); // the fastest rate in milliseconds at which your app can handle location updates
			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED) {
				LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
				if (mBounded) {
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
					mServer.registerLocationListener();
				}
			}
		}
	}
	
	
	/**
	 * connect() returns at once; the outcome arrives later through onConnected or
	 * onConnectionFailed on this activity.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		mGoogleApiClient.connect();
	}
	
	
	@Override
	public void onConnectionSuspended(int i) {
	
	}
	
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	
	}
	
	
	/**
	 * Runs on every resume, so changes made in CompassSettings show up on return.
	 */
	private void setUserSettings(){
		if (prefManager !=null){
			prefManager.ShowLatLng();
			// INVISIBLE rather than GONE keeps the text's space in the layout, so hiding the
			// angles does not shift the compass face.
			if (prefManager.ShowAngles()){
				degree.setVisibility(View.VISIBLE);
				direction.setVisibility(View.VISIBLE);
			}else {
				degree.setVisibility(View.INVISIBLE);
				direction.setVisibility(View.INVISIBLE);
			}
			prefManager.ShowLocation();
			prefManager.ShowEmf();
		}
	}
}
