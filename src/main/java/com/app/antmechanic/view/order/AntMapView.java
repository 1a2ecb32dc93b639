/*
 * Draws a walking route between a start point and a destination on a Tencent map and tracks the
 * device on it. The destination comes from a "lng,lat" string. The start is either the device's
 * own fix or, through the two-argument startLocationMap, an address sent for geocoding whose
 * result arrives in OnSuccess. Location updates feed onLocationChanged, which moves a position
 * marker and accuracy circle and starts the route search once. searchRoad zooms to both points,
 * asks for a walking route and draws its first route with start and end markers. stopLocation
 * should be called when the page goes away so the listener is unregistered.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.app.antmechanic.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class AntMapView implements TencentLocationListener {

    /**
     * Must be a YNCommonActivity whenever the two-argument startLocationMap is used, because it is
     * cast there.
     */
    private Context               mContext;
    private TencentMap            mTencentMap;
    /**
     * Device position marker and its accuracy circle. They are created together on the first fix
     * and rebuilt after a route draw clears all overlays.
     */
    private Marker                mMyLocation;
    private Circle                mAccuracy;
    //true 为实时搜索， false为定点搜索
    private boolean               mIsReSearch    = true;
    /**
     * Both points are stored as Location(lat, lng). searchRoad reads both, so both must be set
     * before it runs.
     */
    private Location              mFromLocation;
    private Location              mToLocation;
    /**
     * 是否需要自身定位
     */
    private boolean               mIsOwnLocation =  true;

    public AntMapView(Context context, MapView mapView, Bundle savedInstanceState) {
        mContext = context;
        mTencentMap = mapView.getMap();
        // Forwards the saved state to the MapView's own lifecycle.
        mapView.onCreate(savedInstanceState);
    }

    /**
     * 地图的开始位置与结束位置显示
     *
     * @param fromLocationString 开始地址
     * @param toLocationString   结束地址
     */
    public void startLocationMap(final String fromLocationString, final String toLocationString) {
        if (StringUtil.isEmpty(fromLocationString) || StringUtil.isEmpty(toLocationString)) {
            return;
        }
        // Cleared before setting the destination, so the single-argument call below does not start
        // device tracking. Tracking starts only once the geocoded start arrives.
        mIsOwnLocation = false;
        startLocationMap(toLocationString);
        new YNController(((YNCommonActivity) mContext), this).sendMessage(R.array.ant_address_to_location, fromLocationString);
    }

    /**
     * 地址轉座標的回調，以結果作為開始位置
     */
    public void OnSuccess(String json) {
        // The start coordinates are read from result.location.lng and result.location.lat in the
        // response.
        JSON json1 = new JSON(json);
        float lng  = StringUtil.parseFloat(json1.getStrings("result.location.lng"));
        float lat  = StringUtil.parseFloat(json1.getStrings("result.location.lat"));
        mFromLocation = new Location(lat, lng);
        // The start point is already fixed here, so tracking begins only to draw the device marker
        // and to trigger the route search.
        startLocation();

    }

    /**
     * 設置目標位置，需要自身定位時開始定位
     * @param toLocationString 結束位置
     */
    public void startLocationMap(String toLocationString) {
        if (StringUtil.isEmpty(toLocationString)) {
            return;
        }
        // The string is longitude first. "113.3,23.1" becomes Location(lat 23.1, lng 113.3). With
        // fewer than two parts it returns and leaves mToLocation unchanged.
        String[] split = toLocationString.split(",");
        if (split.length <= 1) {
            return;
        }
        mToLocation = new Location(StringUtil.parseFloat(split[1]), StringUtil.parseFloat(split[0]));
        if (mIsOwnLocation) {
            startLocation();
        }
    }

    private void startLocation() {
        TencentLocationManager mLocationManager = TencentLocationManager.getInstance(mContext);
        TencentLocationRequest request          = TencentLocationRequest.create();
        mLocationManager.removeUpdates(this);//不重复注册
        // The result is only logged. A non-zero value means no updates will arrive, so no route is
        // drawn.
        int                    error            = mLocationManager.requestLocationUpdates(request, this);
        switch (error) {
            case 0:
                Log.e("location", "成功注册监听器");
                break;
            case 1:
                Log.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.e("location", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.e("location", "自动加载libtencentloc.so失败");
                break;
        }
    }

    /**
     * 停止定位，页面销毁时调用
     */
    public void stopLocation() {
        TencentLocationManager.getInstance(mContext).removeUpdates(this);
    }

    /**
     * 搜索线路
     */
    private void searchRoad() {
        TencentSearch tencentSearch = new TencentSearch(mContext);
        WalkingParam  walkingparam  = new WalkingParam();
        walkingparam.from(mFromLocation);
        walkingparam.to(mToLocation);

        // Each endpoint is pushed 0.01 degrees away from the other on both axes before zooming.
        // With from.lat 23.10 and to.lat 23.00, latValue is 1, which gives 23.11 and 22.99, so
        // both markers sit inside the view with a margin.
        double value    = 0.01;
        int   latValue = mFromLocation.lat > mToLocation.lat ? 1 : -1;
        double   endLatitude     = mFromLocation.lat + value * latValue;
        double   startLatitude   = mToLocation.lat + -value * latValue;
        int latValue2 = mFromLocation.lng > mToLocation.lng ? 1 : -1;
        double startLongitude  = mFromLocation.lng + value * latValue2;
        double endLongitude    = mToLocation.lng + -value * latValue2;

        LatLng southWestLatLng = new LatLng(endLatitude, startLongitude);
        LatLng northEastLatLng = new LatLng(startLatitude, endLongitude);

        mTencentMap.zoomToSpan(southWestLatLng, northEastLatLng);

        tencentSearch.getDirection(walkingparam, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, BaseObject object) {
                WalkingResultObject obj = ((WalkingResultObject) object);
                // A non-zero status or an empty route list leaves the map as it is.
                if (obj.status != 0) {
                    return;
                }
                List<WalkingResultObject.Route> lineList = obj.result.routes;
                if (lineList.size() < 1) {
                    return;
                }
                // Only the first returned route is drawn.
                List<Location> polyline = lineList.get(0).polyline;
                List<LatLng>   points   = new ArrayList<>();
                for (Location point : polyline) {
                    points.add(new LatLng(point.lat, point.lng));
                }
                // Clearing also removes the position marker and circle. Nulling mMyLocation makes
                // the next fix add both again.
                mTencentMap.clearAllOverlays();
                mMyLocation = null;//我的位置也被清除，下次定位再加
                mTencentMap.addMarker(new MarkerOptions().position(new LatLng(mFromLocation.lat, mFromLocation.lng))
                                                         .icon(BitmapDescriptorFactory.fromResource(R.drawable.ant_search_location_start))
                                                         .anchor(.5f, .5f));
                mTencentMap.addMarker(new MarkerOptions().position(new LatLng(mToLocation.lat, mToLocation.lng))
                                                         .icon(BitmapDescriptorFactory.fromResource(R.drawable.ant_search_location_end))
                                                         .anchor(.5f, .5f));

                mTencentMap.addPolyline(new PolylineOptions().addAll(points).color(0xFF489F1A));


            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                SystemUtil.printlnInfo("导航:" + message);
            }
        });
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            LatLng loc = new LatLng(location.getLatitude(),
                    location.getLongitude());

            // mAccuracy is rebuilt in the same branch, so the two stay paired.
            if (mMyLocation == null) {//只加一次，之后移动
                mMyLocation = mTencentMap.addMarker(new MarkerOptions().position(loc)
                                                                       .icon(BitmapDescriptorFactory.fromResource(R.mipmap.navigation))
                                                                       .anchor(.5f, 1f));
                mAccuracy = mTencentMap.addCircle(new CircleOptions().center(loc)
                                                                     .radius(location.getAccuracy())
                                                                     .fillColor(0x440000FF)
                                                                     .strokeWidth(0));
            }
            // mIsReSearch starts true and is cleared here, so the route is searched once, on the
            // first successful fix. Later fixes only move the marker.
            if (mFromLocation == null || mIsReSearch) {
                mIsReSearch = false;
                // With an address-based start, mFromLocation is kept and the device fix only
                // serves the marker.
                if (mIsOwnLocation) {
                    mFromLocation = new Location((float) location.getLatitude(), (float) location.getLongitude());
                }
                searchRoad();
            }
            mMyLocation.setPosition(loc);
            // The bearing rotates the marker so it points in the direction of travel.
            mMyLocation.setRotation(location.getBearing());
            mAccuracy.setCenter(loc);
            mAccuracy.setRadius(location.getAccuracy());
        } else {
            Log.e("location", "location failed:" + reason);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        String statusDesc = "";
        // Status values are only turned into a log message, and nothing else reacts to them.
        switch (status) {
            case 0:
                statusDesc = "模块关闭";
                break;
            case 1:
                statusDesc = "模块开启";
                break;
            case 2:
                statusDesc = "权限被禁止";
                break;
            case 3:
                statusDesc = "GPS可用，代表GPS开关打开，且搜星定位成功";
                break;
            case 4:
                statusDesc = "GPS不可用，可能 gps 权限被禁止或无法成功搜星";
                break;
            case 5:
                statusDesc = "位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描";
                break;
        }
        Log.e("location", "location status:" + name + ", " + desc + " " + statusDesc);
    }


}
