package com.yn.framework.feedmission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.yn.framework.system.ContextManager;

/** Whether the app holds a permission now. */
public class PermissionsChecker {

    /** The AppOps code of the camera, the only op the app checks. */
    private static final int OP_CAMERA = 26;

    /** op is an AppOps code; ops other than the camera are not checked. */
    public static boolean check(int op) {
        return op != OP_CAMERA || isGranted(Manifest.permission.CAMERA);
    }

    public static boolean isCheckLocation() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(ContextManager.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
