/*
 * Two-page pager adapter: position 0 gives the compass data fragment and position 1 the location
 * fragment. Both fragments are built once, together with the adapter, and kept in public fields,
 * and getItem returns whatever those fields hold.
 */
package com.elmerix.magneticfield.metaldetector.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elmerix.magneticfield.metaldetector.fragments.CompassDataFragment;
import com.elmerix.magneticfield.metaldetector.fragments.LocationFragment;

public class FragmentDataCompassAdapter extends FragmentStatePagerAdapter {
    public CompassDataFragment compassDataFragment=new CompassDataFragment();
    public LocationFragment locationFragment=new LocationFragment();

    public FragmentDataCompassAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return compassDataFragment;
            case 1:
                return locationFragment;
        }
        // Any other position falls back to page 0.
        return compassDataFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
