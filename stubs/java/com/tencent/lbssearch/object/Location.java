// Stand-in for the Tencent search SDK's Location (not served).
package com.tencent.lbssearch.object;

public class Location {
    public float lat;
    public float lng;

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
