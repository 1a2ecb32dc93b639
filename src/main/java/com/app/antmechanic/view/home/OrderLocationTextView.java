/*
 * Shows how far an order is from the position held in MapUtil.LAT and MapUtil.LOG. setData passes
 * the bound value to location, which expects a "longitude,latitude" string and returns text in
 * metres or kilometres. A placeholder is returned instead when MapUtil.isLocation() is false or
 * the string does not split into exactly two parts.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;

import com.app.antmechanic.util.map.MapUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

/**
 * 订单位置
 */
public class OrderLocationTextView extends YNTextView {

    public OrderLocationTextView(Context context) {
        super(context);
    }

    public OrderLocationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(Object item) {
        setText(location(getValue(item)));
    }

    /**
     * The order's position must come as two comma-separated parts. Part 0 is used as longitude and
     * part 1 as latitude, so "116.4,39.9" means latitude 39.9. The leading tab in each placeholder
     * is kept as part of the text.
     */
    public static String location(String tag) {
        StringBuilder builder = new StringBuilder();
        if (MapUtil.isLocation()) {
            String[] location = tag.split(",");
            if (location.length == 2) {
                // distanceBetween takes an output array; only results[0], the distance in metres,
                // is read here.
                float[] results = new float[2];
                Location.distanceBetween(MapUtil.LAT, MapUtil.LOG,
                        StringUtil.parseDouble(location[1]),
                        StringUtil.parseDouble(location[0]),
                        results);
                builder.append(getSpaceKM(results[0]));
            } else {
                builder.append("\t无法定位");
            }
        } else {
            builder.append("\t定位中");
        }
        return builder.toString();
    }

    /**
     * Truncates rather than rounds. For example, 999.9 gives 999 and "999m", and 1534.7 gives
     * 1534, then 1534 / 1000 = 1, so "1km". Anything below 2000 m shows as "1km".
     */
    public static String getSpaceKM(float value) {
        int tokm;
        int km = (int) value;
        String string = km + "m";
        if (value >= 1000) {
            tokm = km / 1000;
            string = tokm + "km";
        }
        return string;
    }

}
