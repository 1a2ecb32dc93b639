// Stand-in for the Tencent map SDK's CircleOptions (not served).
package com.tencent.mapsdk.raster.model;

public class CircleOptions {
    public LatLng mCenter;
    public double mRadius;
    public int mFillColor, mStrokeWidth;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(int width) {
        mStrokeWidth = width;
        return this;
    }
}
