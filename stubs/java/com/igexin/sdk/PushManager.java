// Stand-in for the Getui push SDK's PushManager (not served): records the services it starts and the alias it binds.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager INSTANCE;
    public Class<? extends PushService> mPushService;
    public Class<? extends GTIntentService> mIntentService;
    public String mAlias;

    public static synchronized PushManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushManager();
        }
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> service) {
        // Only records the service class; the SDK starts the service and connects to the push
        // server.
        mPushService = service;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        mIntentService = service;
    }

    public void bindAlias(Context context, String alias) {
        mAlias = alias;
    }

    public void unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(mAlias)) {
            mAlias = null;
        }
    }
}
