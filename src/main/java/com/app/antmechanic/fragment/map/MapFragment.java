/*
 * Empty subclass that exposes the map SDK's QSupportMapFragment under this app's fragment package.
 */
package com.app.antmechanic.fragment.map;

import com.tencent.tencentmap.mapsdk.map.QSupportMapFragment;

public class MapFragment extends QSupportMapFragment {

}
