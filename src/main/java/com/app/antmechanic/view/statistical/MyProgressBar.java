/*
 * Styles a horizontal ProgressBar as a rounded track split into weighted segments by white
 * vertical lines, with a multi-color gradient as the progress layer. setLength stores the weights
 * and, once the view has a size, computes the divider lines, renders a background and a progress
 * drawable into bitmaps and installs them as one layered drawable. The two-argument constructor
 * registers a one-shot layout listener that repeats setLength with the stored weights after the
 * first layout, so weights given before layout still take effect. The inner drawables read the
 * bar's current width and height, so they only work once the bar has a size.
 */
package com.app.antmechanic.view.statistical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.yn.framework.system.SystemUtil;

public class MyProgressBar extends ProgressBar {

    /**
     * Divider endpoints for Canvas.drawLines, four floats (x0, y0, x1, y1) for each boundary
     * between weights.
     */
    private float[] mSize;
    /**
     * Last weights passed to setLength, kept so the layout listener can apply them.
     */
    private int[] mWeights;

    public MyProgressBar(@NonNull Context context) {
        super(context);
    }

    public MyProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed on its first call, so only the first layout triggers the rebuild.
                v.removeOnLayoutChangeListener(this);
                // mWeights may still be null here; the track is then drawn with no dividers.
                setLength(mWeights);
            }
        });
    }

    public void setLength(int[] weights) {
        //还没布局（宽高为0）时画不出图，留到布局后再画
        mWeights = weights;
        if (getWidth() == 0 || getHeight() == 0) return;
        if (weights != null) {

            // n weights give n-1 dividers: three weights need 8 floats.
            mSize = new float[(weights.length - 1) * 4];
            int sum = 0;
            for (int i : weights) {
                sum += i;
            }

            // Dividers sit at the running total of weights as a share of the width: weights 1, 2,
            // 1 on a 400 px bar put lines at 100 and 300.
            float start = 0;
            for (int i = 0; i < weights.length - 1; i++) {
                start += weights[i] * 1.0f / sum * getWidth();
                mSize[i * 4] = start;
                mSize[i * 4 + 1] = 0;
                mSize[i * 4 + 2] = start;
                mSize[i * 4 + 3] = getHeight();
            }
        }


        // Both layers are rendered once into bitmaps of the current size, so divider positions and
        // the gradient stay fixed to that size.
        BackgroundDrawable backgroundDrawable = new BackgroundDrawable();
        ProgressDrawable progressDrawable = new ProgressDrawable();
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable.drawableToBitmap(), progressDrawable.drawableToBitmap()});
        //id 必须关联上，不然没有显示的；
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        // ProgressBar clips the layer marked as progress to the current level, revealing the
        // gradient over the background.
        setProgressDrawableTiled(layerDrawable);
    }

    /**
     * Shared base for both layers: a rounded rectangle filled with paint, overlaid with the white
     * dividers, sized to the enclosing bar.
     */
    class BaseDrawable extends Drawable {
        Paint paint;
        Paint paintLine;

        BaseDrawable() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paintLine = new Paint();
            paintLine.setColor(Color.WHITE);
            paintLine.setStrokeWidth(2);//白色的竖线
        }

        @Override
        public int getIntrinsicHeight() {
            // Intrinsic size follows the bar's current size, which drawableToBitmap uses for the
            // bitmap and bounds.
            return MyProgressBar.this.getHeight();
        }

        @Override
        public int getIntrinsicWidth() {
            return MyProgressBar.this.getWidth();
        }

        @Override
        public void setBounds(@NonNull Rect bounds) {
            super.setBounds(bounds);
            SystemUtil.printlnInfo("设置了");
        }

        @Override
        public void draw(@NonNull Canvas canvas) {


            // 圆角矩形
            canvas.drawRoundRect(new RectF(0, 0, MyProgressBar.this.getWidth(), MyProgressBar.this.getHeight()), getHeight() / 2f, getHeight() / 2f, paint);

            // Dividers are drawn after the fill, so the white lines show on both layers.
            if (mSize != null)
                canvas.drawLines(mSize, paintLine);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent, so drawableToBitmap picks ARGB_8888 and the rounded corners
            // keep transparent pixels.
            return PixelFormat.TRANSLUCENT;//透明度
        }

        /**
         * Renders this drawable once into a bitmap of the bar's size and wraps it; later paint
         * changes do not reach the returned drawable.
         */
        public BitmapDrawable drawableToBitmap() {
            //创建一个bitmap
            Bitmap bitmap = Bitmap.createBitmap(getIntrinsicWidth(),
                    getIntrinsicHeight(),
                    getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            //创建一个画布
            Canvas canvas = new Canvas(bitmap);
            //把自身绘制到bitmap上面
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
            draw(canvas);
            //把bitmap 转换为 drawable
            return new BitmapDrawable(MyProgressBar.this.getContext().getResources(), bitmap);
        }
    }


    /**
     * Light track color for the background layer.
     */
    class BackgroundDrawable extends BaseDrawable {

        BackgroundDrawable() {
            paint.setColor(0xFFF1F3F7);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            super.draw(canvas);
        }


    }

    class ProgressDrawable extends BaseDrawable {

        ProgressDrawable() {
            //线性渐变，8个颜色对应8个位置
            LinearGradient shader = new LinearGradient(0, 0,
                    getIntrinsicWidth(), 0.0f,
                    new int[]{0xFFE4352B, 0xFFE9652D, 0xFFF0932E, 0xFFFBCC00, 0xFFFFF11D, 0xFF90FF00, 0xFF2FD800, 0xFF2FD800},
                    new float[]{0.0f, 0.1125f, 0.3315f, 0.505f, 0.669f, 0.857f, 0.9745f, 1.0f}, Shader.TileMode.REPEAT);

            // Set on the shared fill paint only, so the gradient colors the rounded fill while the
            // dividers keep paintLine's white.
            paint.setShader(shader);


        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            super.draw(canvas);
        }

    }
}
