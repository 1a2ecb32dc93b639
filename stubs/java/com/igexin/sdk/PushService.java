// Stand-in for the Getui push SDK's PushService (not served): the push connection's service, only subclassed by the app.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
