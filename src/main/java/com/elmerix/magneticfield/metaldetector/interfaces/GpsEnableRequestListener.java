package com.elmerix.magneticfield.metaldetector.interfaces;

/**
 * Receives the choice made in the GPS-off dialog. The dialog does not close itself, so each
 * method decides whether to dismiss it.
 */
public interface GpsEnableRequestListener {

    /**
     * The user asked to turn GPS on.
     */
    void onEnableRequest();

    /**
     * The user chose to go on without GPS.
     */
    void onDismiss();
}
