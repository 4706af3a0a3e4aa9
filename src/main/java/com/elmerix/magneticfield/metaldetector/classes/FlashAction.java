/*
 * Turns the camera flash on or off as a torch and stores the outcome as 1 or 0 under the key cam
 * in the caller's preferences. On API 23 and up the torch goes through CameraManager using the
 * first camera id. Below that, the legacy Camera gets its flash mode set and its preview started;
 * it is opened here if none was passed in. The switch runs only when the stored autolowbattery
 * value is 0, or is 1 with getBatteryLevel at least the stored batteryalert; with batteryalert 20
 * and the battery at 15 percent, nothing changes.
 */
package com.elmerix.magneticfield.metaldetector.classes;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class FlashAction {

    Context context;
    Camera cam=null;
    Camera.Parameters camParams=null;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Counts the calls that reached the commit below.
     */
    int pressed=0;
    CameraManager mCameraManager;
    String[] mCameraId;
    String id;



    public FlashAction(Context context, Camera cam, Camera.Parameters camParams, SharedPreferences pref,SharedPreferences.Editor edit ) {

        this.context=context;
        this.cam=cam;
        this.camParams=camParams;
        this.pref=pref;
        this.edit=edit;
    }

    public void action(boolean state) {


        // The manager is fetched before release, so a throw from a null or released camera still
        // leaves it set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                cam.release();
            } catch(Exception ex){

            }
            try {
                if( context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                         mCameraId = mCameraManager.getCameraIdList();

                         // The first listed camera is used as the torch; an empty list throws, is
                         // logged, and leaves id as it was.
                         id = mCameraId[0];
                    }} catch (Exception e) {
                e.printStackTrace();
            }

        }



        // Only toggle when the low-battery guard is off or the battery is above the alert level
        if (pref.getInt("autolowbattery", 0) == 0 || (pref.getInt("batteryalert", 0) <= getBatteryLevel() && pref.getInt("autolowbattery", 0) == 1)) {
            {


                try {
                    {
                        System.out.println("papubuttom" + state);

                        if (cam==null) {


                            // If the open fails, the outer catch logs it and nothing is committed.
                            cam = Camera.open();
                            System.out.println("papubuttom" + state);
                            camParams = cam.getParameters();
                            // Only its flash modes are read; CameraManager needs the camera free.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                cam.release();
                            }
                        }

                        // Needed on every API level, because turning on checks this list for torch
                        // mode even when CameraManager does the switch.
                        List<String> camFlashes = camParams.getSupportedFlashModes();
                        if (!state) {


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {



                                mCameraManager.setTorchMode(id, false);
                                Log.d("heyOFF", "OFF");


                            } else {


                                camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                cam.startPreview();
                                Log.d("else OFF", "OFF");


                            }
                            edit.putInt("cam", 0);

                        }

                            else if (camFlashes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {



                                        mCameraManager.setTorchMode(id, true);
                                        Log.d("heyON", "ON");
                                    }
                                    else {
                                        Log.d("else ON", "ON");


                                        camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                        cam.startPreview();

                                    }


                                        // Skipped when the switch above throws, so 1 is stored
                                        // only after the torch call has returned.
                                        edit.putInt("cam", 1);


                                }
                                catch(Exception ex){

                                    Log.d("exception ON", ex.toString());
                                }


                        }
                        // When turning on with torch mode unsupported, nothing was put, so the
                        // stored value stays as it was.
                        edit.commit();
                        pressed++;

                        try {
                            // On older APIs this is where the chosen flash mode reaches the
                            // camera; any failure is swallowed after the state has already been
                            // committed.
                            cam.setParameters(camParams);
                        } catch (Exception ex) {

                        }

                    }
                } catch (Exception ex) {
                    Log.d("exception OFF", ex.toString());
                }
            }
        }

    }


    public float getBatteryLevel() {
        // Passing a null receiver just reads the last sticky battery broadcast without registering
        // anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Fall back to a mid value when the level is unavailable
        if (level == -1 || scale == -1) {
            return 50.0f;
        }
        // Scales to a percentage; for example, level 45 of scale 50 gives 90.0.
        return ((float) level / scale) * 100.0f;
    }

}
