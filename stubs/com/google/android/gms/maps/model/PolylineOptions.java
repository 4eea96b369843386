package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services, which no registry here serves: the points, width and colour
 * of a line on the map.
 */
public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Width and colour start at 0. The real defaults are width 10 and black.
     */
    private float width;
    private int color;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
