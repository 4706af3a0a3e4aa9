/*
 * Tests the torch helper against Robolectric's camera shadows: a CameraManager with camera "0",
 * whose torch state torch() reads back, and a legacy Camera whose parameters list off and torch
 * flash modes. setUp builds a FlashAction over a private preferences file named flash. The tests
 * read its "cam" key for the stored state, where -1 means nothing was stored. battery() sends
 * sticky ACTION_BATTERY_CHANGED broadcasts, which drive the low-battery guard and getBatteryLevel.
 */
package com.elmerix.magneticfield.metaldetector.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("flash", Context.MODE_PRIVATE);
    private FlashAction flash;

    @Before
    public void setUp() throws Exception {
        CameraManager manager = app.getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The torch is switched off explicitly so each test starts from a known state.
        manager.setTorchMode("0", false);
        // The device must report a flash feature for the helper to use the torch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera cam = Camera.open();
        Camera.Parameters params = cam.getParameters();
        // Torch is among the supported modes, so the parameters allow turning it on.
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        flash = new FlashAction(app, cam, params, pref, pref.edit());
    }

    private void battery(int level, int scale) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    private boolean torch() {
        return shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    @Test
    public void actionTurnsTheTorchOnAndOffAndStoresIt() {
        flash.action(true);
        assertTrue(torch());
        assertEquals(1, pref.getInt("cam", -1));
        flash.action(false);
        assertFalse(torch());
        assertEquals(0, pref.getInt("cam", -1));
    }

    @Test
    public void actionWithoutACameraOpensOneForItsFlashModes() throws Exception {
        app.getSystemService(CameraManager.class).setTorchMode("0", true);
        // With both camera and parameters null, action(false) must still turn the torch off and
        // store 0.
        new FlashAction(app, null, null, pref, pref.edit()).action(false);
        assertFalse(torch());
        assertEquals(0, pref.getInt("cam", -1));
    }

    @Test
    public void lowBatteryGuardBlocksOnlyBelowTheAlertLevel() {
        // autolowbattery 1 turns the guard on; batteryalert 20 is the threshold in percent.
        pref.edit().putInt("autolowbattery", 1).putInt("batteryalert", 20).commit();
        battery(19, 100);
        flash.action(true);
        assertFalse(torch());
        // A blocked call stores nothing, so cam keeps its -1 default.
        assertEquals(-1, pref.getInt("cam", -1));
        // 20 of 100 equals the alert level and is allowed, so only levels strictly below the
        // threshold are blocked.
        battery(20, 100);
        flash.action(true);
        assertTrue(torch());
    }

    @Test
    public void batteryLevelIsAPercentageOrFiftyWhenUnknown() {
        battery(45, 200);
        // 45 out of a scale of 200 gives 45 / 200 × 100 = 22.5.
        assertEquals(22.5f, flash.getBatteryLevel(), 0.001f);
        // A broadcast without level or scale leaves the level unknown, and 50 is returned.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(50f, flash.getBatteryLevel(), 0.001f);
    }
}
