/*
 * Returns a copy of a bitmap clipped to a rounded rectangle of its own size.
 */
package com.yn.framework.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.yn.framework.system.SystemUtil;

public class ImageUtil {

    /** The bitmap with corners rounded by 8dp. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only extends edge pixels; the shader maps the bitmap 1:1 onto the rectangle, so
        // nothing is scaled.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is 8dp converted to pixels for the screen density.
        float r = SystemUtil.dipTOpx(8);
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, paint);
        return out;
    }
}
