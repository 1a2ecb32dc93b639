/*
 * Checks runtime permissions through a lazily created shared instance and asks the system only for
 * those not yet granted. requestPermission filters its arguments with isHavePermission and then
 * either reports that all are held or starts a system request with request code 1.
 * onRequestPermissionsResult is empty, so the answer to that request is not handled here.
 */
package com.yn.framework.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yn.framework.activity.YNCommonActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
	/**
	 * 单例
	 */
	private static PermissionManager mManager;
	
	/**
	 * 获取单例
	 * @return
	 */
	public static PermissionManager getInstance(){
		if(mManager == null)
			mManager = new PermissionManager();
		return mManager;
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		
	}
	
	/**
	 * 申请权限
	 * @param activity
	 * @param permissions
	 */
	public boolean requestPermission(YNCommonActivity activity,String... permissions){
		List<String> lacksPermission = new ArrayList<>();
		for(String permission : permissions)
			if(!isHavePermission(activity, permission))
				lacksPermission.add(permission);
		
		// Returns true at once when every permission is already granted, including when none are
		// passed; false means a request was started and its outcome arrives later.
		if(lacksPermission.size() == 0)
			return true;

		String[] reqPermissions = new String[lacksPermission.size()];
		lacksPermission.toArray(reqPermissions);

		ActivityCompat.requestPermissions(activity, reqPermissions, 1);
		return false;
	}

	public boolean isHavePermission(Context activity, String permission){
		return ContextCompat.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED;
	}
}
