/*
 * Application subclass that supplies the framework's host, environment and version settings, and
 * starts third-party SDKs. getEnvironment always returns true, and each getter returns the same
 * value on both branches. onCreate sets the StrictMode VM policy, creates the push controller,
 * starts Umeng analytics from manifest meta-data, and starts RongIM.
 */
package com.app.antmechanic.util;

import android.os.StrictMode;

import com.app.antmechanic.socket.SocketController;
import com.umeng.commonsdk.UMConfigure;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.YNApplication;

import io.rong.imkit.RongIM;

public class AntApplication extends YNApplication {

    @Override
    public String getApplicationId() {
        return "com.app.antmechanic";
    }

    @Override
    public boolean getEnvironment() {
        return true;
    }

    @Override
    public String getHost() {
        // Five base URLs packed into one string, separated by "@@".
        return "http://app-api.service.example/@@http://cdn.service.example/@@http://api.service.example/@@http://www.service.example/@@http://h5.service.example/";
    }

    @Override
    public String getHost1() {
        if (getEnvironment()) {
            return "http://app-api.service.example/@@http://cdn.service.example/@@http://api.service.example/@@http://www.service.example/@@http://h5.service.example/";
        } else {
            return "http://app-api.service.example/@@http://cdn.service.example/@@http://api.service.example/@@http://www.service.example/@@http://h5.service.example/";
        }
    }

    @Override
    public String getVersionName() {
        // Both branches give the same name, so the environment flag has no effect on it.
        if (getEnvironment()) {
            return "3.4.0";
        } else {
            return "3.4.0";
        }
    }

    @Override
    public String getVersionCode() {
        if (getEnvironment()) {
            return String.valueOf(57);
        } else {
            return String.valueOf(57);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Creates the push controller at process start, before any push callback can reach it.
        SocketController.getSocketController();
        // Channel and app key come from manifest meta-data entries; the last init argument, the
        // push secret, is passed empty.
        String channel = SystemUtil.getMetaData("UMENG_CHANNEL");
        String appkey = SystemUtil.getMetaData("UMENG_APPKEY");
        UMConfigure.init(this, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        RongIM.init(this);
    }
}
