package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Play services, which no registry here serves: a fragment holding one
 * GoogleMap, whose view is a blank area.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Never null here. The real getMap can return null.
     */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
