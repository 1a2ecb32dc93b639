package com.yn.framework.system;

import android.graphics.Color;

public class ColorUtil {

    /** "#rrggbb" or "#aarrggbb"; black when the text is no colour. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }
}
