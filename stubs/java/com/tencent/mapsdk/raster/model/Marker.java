// Stand-in for the Tencent map SDK's Marker (not served): a marker on the map, kept as its options.
package com.tencent.mapsdk.raster.model;

public class Marker {
    public final MarkerOptions mOptions;
    public float mRotation;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public void setPosition(LatLng position) {
        mOptions.position(position);
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }
}
