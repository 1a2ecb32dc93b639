// Stand-in for the Tencent search SDK's TencentSearch (not served): a straight walking route with its great-circle length, answered on the main looper.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.WalkingResultObject;

public class TencentSearch {

    public TencentSearch(Context context) {
    }

    public void getDirection(WalkingParam param, final HttpResponseListener listener) {
        final WalkingResultObject object = new WalkingResultObject();
        WalkingResultObject.Route route = new WalkingResultObject.Route();
        // The route is a straight two-point line whose length is the haversine distance, and no
        // request leaves the device; the service returns a walked path.
        route.polyline.add(param.mFrom);
        route.polyline.add(param.mTo);
        route.distance = distance(param.mFrom, param.mTo);
        object.result.routes.add(route);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(200, object));
    }

    // haversine, in metres
    private static float distance(Location from, Location to) {
        double dLat = Math.toRadians(to.lat - from.lat), dLng = Math.toRadians(to.lng - from.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from.lat)) * Math.cos(Math.toRadians(to.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
