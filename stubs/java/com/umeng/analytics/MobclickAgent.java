// Stand-in for the Umeng analytics SDK's MobclickAgent (not served): records the events, in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        // Only records the id; Umeng's agent reports the event.
        EVENTS.add(eventId);
    }
}
