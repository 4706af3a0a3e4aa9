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
 * Compass data page of the bottom sheet: magnetic field strength, pitch and roll. The values are
 * written by FlashServiceForMotorola through the static views.
 */
public class CompassDataFragment extends Fragment {

    /**
     * Static, so the service can write to them without a reference to the fragment. They point to
     * the views last inflated, and they stay null until the first onCreateView.
     */
    public static TextView txtEmf, txtPitch, txtRoll;
    LinearLayout emfLayout, levelerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass_data, container, false);
        emfLayout = view.findViewById(R.id.emf_layout);
        levelerLayout = view.findViewById(R.id.leveler_layout);
        txtEmf = view.findViewById(R.id.txt_emf);
        txtPitch = view.findViewById(R.id.txt_pitch);
        txtRoll = view.findViewById(R.id.txt_roll);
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
        // GONE frees the row's space; INVISIBLE would leave a blank gap.
        emfLayout.setVisibility(prefManager.ShowEmf() ? View.VISIBLE : View.GONE);
        levelerLayout.setVisibility(prefManager.ShowLeveler() ? View.VISIBLE : View.GONE);
    }
}
