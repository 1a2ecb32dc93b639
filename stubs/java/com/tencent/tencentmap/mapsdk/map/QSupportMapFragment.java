// Stand-in for the Tencent map SDK's QSupportMapFragment (not served): a support fragment, only subclassed by the app.
package com.tencent.tencentmap.mapsdk.map;

import android.support.v4.app.Fragment;

public class QSupportMapFragment extends Fragment {
}
