/*
 * Small view helpers: turning a flag into a visibility, measuring one view's offset from another
 * in screen coordinates, and drawing a view into a bitmap.
 */
package com.yn.framework.system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewUtil {

    public static class ScreenInfo {
        public int x;
        public int y;
    }

    public static int visible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden view also gives up its space in the layout.
        return visible ? View.VISIBLE : View.GONE;
    }

    /** Where view lies inside parent. */
    public static ScreenInfo getScreenInfo(View view, View parent) {
        int[] at = new int[2], parentAt = new int[2];
        view.getLocationOnScreen(at);
        parent.getLocationOnScreen(parentAt);
        ScreenInfo info = new ScreenInfo();
        // Both positions are on-screen, so the difference is the offset within parent whatever
        // lies between them; a view at (120, 300) in a parent at (20, 100) gives (100, 200).
        info.x = at[0] - parentAt[0];
        info.y = at[1] - parentAt[1];
        return info;
    }

    /** A picture of the view as it is drawn now. */
    public static Bitmap getScreenFromParent(View view) {
        // A view that is not laid out yet has a width or height of 0, which createBitmap rejects,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
