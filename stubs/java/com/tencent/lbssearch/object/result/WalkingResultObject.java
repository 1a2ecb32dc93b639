// Stand-in for the Tencent search SDK's WalkingResultObject (not served): the walking routes found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class WalkingResultObject extends BaseObject {
    public final Result result = new Result();

    public static class Result {
        public final List<Route> routes = new ArrayList<>();
    }

    public static class Route {
        public float distance;
        public final List<Location> polyline = new ArrayList<>();
    }
}
