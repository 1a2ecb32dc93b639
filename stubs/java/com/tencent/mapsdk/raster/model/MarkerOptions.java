// Stand-in for the Tencent map SDK's MarkerOptions (not served).
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    public LatLng mPosition;
    public BitmapDescriptor mIcon;
    public float mAnchorU, mAnchorV;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }
}
