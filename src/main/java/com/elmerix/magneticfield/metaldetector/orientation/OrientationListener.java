/*
 * Callbacks that report a new orientation with its pitch, roll and yaw, and whether a calibration
 * save or reset succeeded.
 */
package com.elmerix.magneticfield.metaldetector.orientation;

public interface OrientationListener {
    void onOrientationChanged(Orientation orientation, float pitch, float roll, float yaw);

    void onCalibrationSaved(boolean success);

    void onCalibrationReset(boolean success);
}
