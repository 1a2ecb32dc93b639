// Stand-in for the Tencent search SDK's WalkingParam (not served): the two ends of a walking route.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class WalkingParam {
    public Location mFrom, mTo;

    public void from(Location from) {
        mFrom = from;
    }

    public void to(Location to) {
        mTo = to;
    }
}
