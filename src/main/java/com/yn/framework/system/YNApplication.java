/*
 * Base Application that subclasses fill with build details (id, environment flag, hosts, version).
 * On creation it stores itself as a static singleton and seeds ContextManager.
 */
package com.yn.framework.system;

import android.app.Application;

public abstract class YNApplication extends Application {

    private static YNApplication sApplication;

    public static YNApplication getApplication() {
        return sApplication;
    }

    public abstract String getApplicationId();

    public abstract boolean getEnvironment();

    /** The hosts joined by "@@", see BuildConfig.getHost(i). */
    public abstract String getHost();

    public abstract String getHost1();

    public abstract String getVersionName();

    public abstract String getVersionCode();

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication returns null until this line has run, and so do ContextManager's lookups
        // until the next line.
        sApplication = this;
        ContextManager.setContext(this);
    }
}
