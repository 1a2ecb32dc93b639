// Stand-in for the Tencent map SDK's TencentMap (not served): keeps the overlays, centre and zoom it is given.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public final List<Marker> mMarkers = new ArrayList<>();
    public final List<PolylineOptions> mPolylines = new ArrayList<>();
    public final List<Circle> mCircles = new ArrayList<>();
    public LatLng mCenter;
    public int mZoom;

    TencentMap() {
    }

    public void zoomToSpan(LatLng southWest, LatLng northEast) {
        // Only centres between the corners and leaves mZoom unchanged; the SDK also zooms so that
        // the whole span fits.
        mCenter = new LatLng((southWest.getLatitude() + northEast.getLatitude()) / 2, (southWest.getLongitude() + northEast.getLongitude()) / 2);
    }

    public void clearAllOverlays() {
        mMarkers.clear();
        mPolylines.clear();
        mCircles.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }
}
