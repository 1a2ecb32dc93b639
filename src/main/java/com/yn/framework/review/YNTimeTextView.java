/*
 * Overrides getTextValue so a bound value of nine or more digits is read as a time stamp and
 * formatted in the default time zone. Any other text passes through unchanged to YNTextView's
 * default, start and end handling.
 */
package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.system.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows a time stamp (seconds or milliseconds) as "yyyy-MM-dd HH:mm"; any other text as it is. */
public class YNTimeTextView extends YNTextView {

    public YNTimeTextView(Context context) {
        super(context);
    }

    public YNTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String value) {
        if (StringUtil.isEmpty(value) || !value.trim().matches("\\d{9,}")) {
            return value;
        }
        long time = Long.parseLong(value.trim());
        // Values below 100000000000 are taken as seconds: 1500000000 becomes 1500000000000 ms,
        // while 1500000000000 is used as it is. More than 19 digits overflows a long, and
        // parseLong throws.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time < 100000000000L ? time * 1000 : time));
    }
}
