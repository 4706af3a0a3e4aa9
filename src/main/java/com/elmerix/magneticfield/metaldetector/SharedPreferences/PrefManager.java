/*
 * Keeps five on/off switch flags and a calibration-dialog flag in one private SharedPreferences
 * file. Each flag has a setter that writes through the single editor made in the constructor, and
 * a getter that returns true while the key has never been written or after clearSession. The five
 * switch setters save with commit, which blocks until the write is done, while setCaliberateDialog
 * uses apply, which writes in the background.
 */
package com.elmerix.magneticfield.metaldetector.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Renaming this points to a new file, so flags saved under the old name are no longer read.
     */
    public final String PREF_NAME = "AlarmMe_shared_preferences";
    public final String sw_leveler="sw_leveler";
    public final String sw_latlng="sw_latlng";
    public final String sw_angle="sw_angle";
    public final String sw_location="sw_location";
    public final String sw_emf="sw_emf";
    public final String CALIBERATE_SHOWN="caliberation_shown";


    public PrefManager(Context context) {
        this._context = context;
        // Only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This one editor is shared by every setter, so each put waits in it until the next commit
        // or apply.
        editor = pref.edit();
    }

    public void ShowLeveler(boolean isFirstTime)
    {
        editor.putBoolean(sw_leveler, isFirstTime);
        editor.commit();
    }
    public boolean ShowLeveler()
    {
        return pref.getBoolean(sw_leveler, true);
    }

    public void ShowLatLng(boolean isFirstTime)
    {
        editor.putBoolean(sw_latlng, isFirstTime);
        editor.commit();
    }
    public boolean ShowLatLng()
    {
        return pref.getBoolean(sw_latlng, true);
    }

    public void ShowAngles(boolean isFirstTime)
    {
        editor.putBoolean(sw_angle, isFirstTime);
        editor.commit();
    }
    public boolean ShowAngles()
    {
        return pref.getBoolean(sw_angle, true);
    }

    public void ShowLocation(boolean isFirstTime)
    {
        editor.putBoolean(sw_location, isFirstTime);
        editor.commit();
    }
    public boolean ShowLocation()
    {
        return pref.getBoolean(sw_location, true);
    }

    public void ShowEmf(boolean isFirstTime)
    {
        editor.putBoolean(sw_emf, isFirstTime);
        editor.commit();
    }
    public boolean ShowEmf()
    {
        return pref.getBoolean(sw_emf, true);
    }

    public boolean getCaliberateDialog() {
        return pref.getBoolean(CALIBERATE_SHOWN, true);
    }

    public void setCaliberateDialog(boolean isFirstTime) {
        editor.putBoolean(CALIBERATE_SHOWN, isFirstTime);
        editor.apply();
    }
    public void clearSession() {
        // Removes every key in the same commit, the calibration flag included.
        editor.clear();
        editor.commit();
    }
}
