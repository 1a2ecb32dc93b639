// Stand-in for the Tencent location SDK's TencentLocation (not served): one position of the device.
package com.tencent.map.geolocation;

/**
 * A class holding fixed values here; in the Tencent location SDK it is an interface.
 */
public class TencentLocation {
    public static final int ERROR_OK = 0;
    private final double mLatitude, mLongitude;
    private final float mAccuracy, mBearing;
    private final String mName;

    public TencentLocation(double latitude, double longitude, float accuracy, float bearing, String name) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAccuracy = accuracy;
        mBearing = bearing;
        mName = name;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public float getBearing() {
        return mBearing;
    }

    public String getName() {
        return mName;
    }
}
