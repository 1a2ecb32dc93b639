// Stand-in for the Tencent location SDK's TencentLocationManager (not served): reports the position a test or the run sets, on the main looper.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    private static TencentLocationManager INSTANCE;
    private static TencentLocation LOCATION;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TencentLocationListener> mListeners = new ArrayList<>();

    private TencentLocationManager(Context context) {
        mContext = context;
    }

    // one manager per application (a new one for each Robolectric test)
    public static synchronized TencentLocationManager getInstance(Context context) {
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            INSTANCE = new TencentLocationManager(context.getApplicationContext());
        }
        return INSTANCE;
    }

    // the device's position (null = no fix yet); every listener that waits hears it
    public static synchronized void setLocation(TencentLocation location) {
        LOCATION = location;
        if (INSTANCE != null) {
            for (TencentLocationListener listener : new ArrayList<>(INSTANCE.mListeners)) {
                INSTANCE.report(listener);
            }
        }
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        mListeners.add(listener);
        report(listener);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        mListeners.remove(listener);
    }

    private void report(final TencentLocationListener listener) {
        final TencentLocation location = LOCATION;
        if (location != null) {
            mHandler.post(() -> {
                if (mListeners.contains(listener)) {
                    listener.onLocationChanged(location, TencentLocation.ERROR_OK, "");
                }
            });
        }
    }
}
