/*
 * Takes a single location fix from the Tencent location SDK, keeps its latitude and longitude in
 * static fields, and hands the place name and coordinates to the caller's listener.
 */
package com.app.antmechanic.util.map;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.yn.framework.system.ContextManager;

public class MapUtil {

    /**
     * -1 marks that no fix has been stored yet; LOG holds the longitude.
     */
    public static double LAT = -1;
    public static double LOG = -1;
    private TencentLocationManager mLocationManager;

    public void getLocation(final OnLocationListener listener) {
        mLocationManager = TencentLocationManager.getInstance(ContextManager.getContext());
        //创建定位请求。
        TencentLocationRequest request = TencentLocationRequest.create();
        mLocationManager.requestLocationUpdates(request, new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // Coordinates are stored only on a successful fix while a listener is present.
                if (error == TencentLocation.ERROR_OK && listener != null) {
                    LAT = location.getLatitude();
                    LOG = location.getLongitude();
                    listener.onLocation(location.getName(),location.getLatitude(),location.getLongitude());
                }
                // Updates are removed after the first callback, success or not, so each
                // getLocation call yields at most one fix.
                mLocationManager.removeUpdates(this);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        });
    }


    /**
     * Compares the values truncated to int, so the initial -1.0 reads as no location.
     */
    public static boolean isLocation(){
        return (int) LOG != -1 && (int)LAT != -1;
    }

    public interface OnLocationListener {
        void onLocation(String address, double latitude, double lontitude);
    }
}
