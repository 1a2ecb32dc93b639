// Stand-in for the Tencent map SDK's Circle (not served): a circle on the map, kept as its options.
package com.tencent.mapsdk.raster.model;

public class Circle {
    public final CircleOptions mOptions;

    public Circle(CircleOptions options) {
        mOptions = options;
    }

    public void setCenter(LatLng center) {
        mOptions.center(center);
    }

    public void setRadius(double radius) {
        mOptions.radius(radius);
    }
}
