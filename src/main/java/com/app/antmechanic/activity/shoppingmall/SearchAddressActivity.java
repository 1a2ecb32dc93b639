/*
 * Map-backed address picker. The framework loads the list using {mLocation, mKey}, and the first
 * item of a fresh load is selected and the map animated to it. Tapping an item selects it the same
 * way. The search button opens SearchAddressListActivity; its result re-centres the query on that
 * place's "lat,lng" and reloads. Confirming returns the selected item's raw string as "info" with
 * result code 2, which EitAddreadActivity parses. Map lifecycle calls are forwarded to the
 * MapView.
 */
package com.app.antmechanic.activity.shoppingmall;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.shoppingmall.SearchAddressListView;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.animation.Animation;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.List;

@Layout(httpId = R.id.listView, layoutId = R.layout.activity_search_address)
public class SearchAddressActivity extends YNAutomaticActivity {

    private String mKey = "街道";
    /**
     * Read once when the activity is created; replaced by the city name or a "lat,lng" pair later.
     */
    private String mLocation = UserInfo.getLocation();
    private SearchAddressListView mListView;
    private MapView mMapView;
    /**
     * The last marker position, used as the start point of the next map animation.
     */
    private LatLng mLatLatLng = null;
    private Bundle mSaveBundle;
    private View mHeaderView;

    /**
     * True only until the first successful load is handled, so later loads do not override the
     * user's pick; onActivityResult sets it again for the reload.
     */
    private boolean mIs = true;

    @Override
    protected String[][] getHttpValue() {
        // One request whose values are location first, then keyword.
        return new String[][]{{mLocation, mKey}};
    }

    @Override
    protected void initIntentSave(Bundle savedInstanceState) {
        super.initIntentSave(savedInstanceState);
        // Kept because the MapView is created later, in setViewData, and needs this bundle then.
        mSaveBundle = savedInstanceState;
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (SearchAddressListView) findView(R.id.listView);
        mMapView = (MapView) findView(R.id.map);
        mHeaderView = findView(R.id.head);
    }

    @Override
    public void onHttpSuccess(Object object, View view) {
        super.onHttpSuccess(object, view);
        if (!mIs) {
            return;
        }
        mIs = false;
        if (object instanceof List) {
            List<String> list = (List<String>) object;
            if (!StringUtil.isEmpty(list)) {
                setSelectLocation(list.get(0), 0);
            }
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(R.id.search, R.id.button, R.id.leftImageView);
        // With a city extra, the query uses the city as location and the area (already suffixed
        // "街道" by open) as keyword, under the ant_http_address_search id; otherwise the keyword
        // comes from UserInfo.getLocationAddress.
        if (!StringUtil.isEmpty(getCity())) {
            mKey = getArea();
            mLocation = getCity();
            mListView.setHttpId(R.array.ant_http_address_search);
        } else {
            mKey = UserInfo.getLocationAddress();
        }
        mMapView.onCreate(mSaveBundle);
        // In status-bar mode the header is shown and sized to the status bar height.
        if (MainActivity.instance.isStatusBar()) {
            mHeaderView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
            layoutParams.height = (int) SystemUtil.getStatusHeight();
            mHeaderView.setLayoutParams(layoutParams);
        }

        mListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int index, Object object) {
                setSelectLocation(object.toString(), index);
                return !super.onItemClick(view, index, object);
            }
        });
        mMapView.getMap().setZoom(20);
    }

    private void setSelectLocation(String string, int index) {
        JSON json = JSON.json(string);
        // Coordinates are read by dotted path from the item's location object.
        setLocation(json.getStrings("location.lat"), json.getStrings("location.lng"));
        mListView.setIndex(index);
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle hook passes to the MapView before the activity's own super call.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        JSON json = JSON.json(data.getStringExtra("data"));
        // The list index goes back to 0 and the flag is set, so the first item of the coming
        // reload is auto-selected.
        mListView.setIndex(0);
        mKey = json.getString("title");
        mIs = true;
        // Location becomes a "lat,lng" string, e.g. "30.1,120.2", searched under the
        // location-based http id.
        mLocation = json.getStrings("location.lat") + "," + json.getStrings("location.lng");

        mListView.setHttpId(R.array.ant_http_address_search_location);
        mListView.setFirstHttp(false);
        sendHttp();
        mListView.setFirstHttp(true);
    }

    /**
     * The first call has no previous point, so it starts at the target and does not move. Later
     * calls interpolate linearly over 1000 ms: from (30.0,120.0) to (30.2,120.4), the value 0.5
     * centres and marks (30.1,120.2). Each frame clears overlays and redraws one marker, and the
     * end adds a marker at the target.
     */
    private void setLocation(String lat, String lng) {
        final LatLng latLng = new LatLng(StringUtil.parseDouble(lat), StringUtil.parseDouble(lng));
        if (mLatLatLng == null) {
            mLatLatLng = latLng;
        }
        final TencentMap tencentMap = mMapView.getMap();
        tencentMap.clearAllOverlays();
        // The start point is captured here because mLatLatLng is overwritten at the end of this
        // method, before the animation runs.
        final LatLng moveLatLng = mLatLatLng;

        Animation.valueAnimator(0, 1, 1000, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                double x = moveLatLng.getLatitude() + (latLng.getLatitude() - moveLatLng.getLatitude()) * value;
                double y = moveLatLng.getLongitude() + (latLng.getLongitude() - moveLatLng.getLongitude()) * value;

                LatLng latLng = new LatLng(x, y);

                tencentMap.setCenter(latLng);
                tencentMap.clearAllOverlays();
                tencentMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker())
                        .anchor(0.5f, 0.5f));
            }
        }, new Animation.AnimationObjectListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tencentMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker())
                        .anchor(0.5f, 0.5f));
            }
        });
        mLatLatLng = latLng;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search:
                // Passes the original city extra and an empty area.
                SearchAddressListActivity.open(this, getIntentString("city"), "");
                break;
            case R.id.button:
                // Covers both an empty result list and a stale index beyond the current list.
                if (mListView.getIndex() < 0 || mListView.getIndex() >= mListView.getList().size()) { // 没有搜到地址
                    ToastUtil.showNormalMessage("请选择地址");
                    break;
                }
                String address = (String) mListView.getList().get(mListView.getIndex());
                getIntent().putExtra("info", address);
                setResult(2, getIntent());
                finish();
                break;
            case R.id.leftImageView:
                finish();
                break;
        }
    }

    private String getCity() {
        return getIntentString("city");
    }

    private String getArea() {
        return getIntentString("area");
    }

    public static void open(YNCommonActivity activity, String city, String area) {
        // A non-empty area gets "街道" appended, e.g. "X" becomes "X街道"; the request code is 1.
        area = StringUtil.isEmpty(area) ? "" : area + "街道";
        activity.openNewActivityForResult(SearchAddressActivity.class, 1, "city", city, "area", area);
    }
}
