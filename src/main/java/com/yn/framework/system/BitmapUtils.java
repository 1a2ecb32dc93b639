package com.yn.framework.system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    /** The corner radii are given top-left, top-right, bottom-right, bottom-left. */
    public static final int TRBL = 0;

    /** A w × h picture filled with a left-to-right gradient, its corners rounded. */
    public static Bitmap drawableLinearGradient(int w, int h, int[] colors, float[] positions,
                                                float r1, float r2, float r3, float r4, int corners) {
        return drawableLinearGradient(w, h, colors, positions, new int[]{0, 0, w, 0}, r1, r2, r3, r4, corners);
    }

    /** The same along the line {x0, y0, x1, y1}. */
    public static Bitmap drawableLinearGradient(int w, int h, int[] colors, float[] positions, int[] line,
                                                float r1, float r2, float r3, float r4, int corners) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(line[0], line[1], line[2], line[3], colors, positions, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, w, h), new float[]{r1, r1, r2, r2, r3, r3, r4, r4}, Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }
}
