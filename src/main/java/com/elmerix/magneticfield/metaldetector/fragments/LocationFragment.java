package com.elmerix.magneticfield.metaldetector.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elmerix.magneticfield.metaldetector.R;
import com.elmerix.magneticfield.metaldetector.SharedPreferences.PrefManager;

/**
 * Location page of the bottom sheet: latitude, longitude and address of the last fix. The values
 * are written by FlashServiceForMotorola through the static views.
 */
public class LocationFragment extends Fragment {

    /**
     * Static, so the service can write to them without a reference to the fragment. They point to
     * the views last inflated, and they stay null until the first onCreateView.
     */
    public static TextView txtLatitude, txtLongitude, txtAddress;
    LinearLayout latLngLayout, locationLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        latLngLayout = view.findViewById(R.id.latlng_layout);
        locationLayout = view.findViewById(R.id.location_layout);
        txtLatitude = view.findViewById(R.id.txt_latitude);
        txtLongitude = view.findViewById(R.id.txt_longitude);
        txtAddress = view.findViewById(R.id.txt_address);
        return view;
    }

    /**
     * Applied on every resume, so a change made in the settings screen shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Read fresh each time, not cached, so the settings screen's change applies.
        PrefManager prefManager = new PrefManager(getContext());
        latLngLayout.setVisibility(prefManager.ShowLatLng() ? View.VISIBLE : View.GONE);
        // GONE frees the row's space, so the address row can move up when the coordinates are
        // hidden.
        locationLayout.setVisibility(prefManager.ShowLocation() ? View.VISIBLE : View.GONE);
    }
}
