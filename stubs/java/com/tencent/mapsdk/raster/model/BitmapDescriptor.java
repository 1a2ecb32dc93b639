// Stand-in for the Tencent map SDK's BitmapDescriptor (not served): the drawable a marker shows (0 = the default marker).
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    public final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }
}
