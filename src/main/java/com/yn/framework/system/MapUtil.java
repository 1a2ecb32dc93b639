/*
 * Opens an address as a geo: search in whatever app handles it, or shows a toast when no app does.
 */
package com.yn.framework.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yn.framework.remind.ToastUtil;

/** Navigation in the phone's map app. */
public class MapUtil {

    public static void startMap(Context context, String address) {
        // The 0,0 point with a q parameter asks for a search; encoding keeps spaces and symbols in
        // the address from breaking the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        // With no matching activity, startActivity would throw, so the user is asked to install a
        // map app instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtil.showNormalMessage("请先安装地图应用");
            return;
        }
        context.startActivity(intent);
    }
}
