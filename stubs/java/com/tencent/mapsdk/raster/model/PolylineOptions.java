// Stand-in for the Tencent map SDK's PolylineOptions (not served).
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public final List<LatLng> mPoints = new ArrayList<>();
    public int mColor;

    public PolylineOptions addAll(List<LatLng> points) {
        mPoints.addAll(points);
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }
}
