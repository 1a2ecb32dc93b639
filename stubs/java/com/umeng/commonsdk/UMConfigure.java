// Stand-in for the Umeng common SDK's UMConfigure (not served): records the app key and channel it is started with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String APPKEY, CHANNEL;

    /**
     * Keeps only appkey and channel; Umeng's init also starts the SDK with deviceType and
     * pushSecret.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        APPKEY = appkey;
        CHANNEL = channel;
    }
}
