package com.yn.framework.system;

public class BuildConfig {

    /** Host i of the application's "@@"-joined list: 0 app API, 1 CDN, 2 API, 3 www, 4 H5 pages. */
    public static String getHost(int i) {
        YNApplication app = YNApplication.getApplication();
        return (app.getEnvironment() ? app.getHost() : app.getHost1()).split("@@")[i];
    }
}
