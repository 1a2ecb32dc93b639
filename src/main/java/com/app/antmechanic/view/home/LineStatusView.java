/*
 * A plain view that fills itself with a single color inside a rectangle whose right corners are
 * rounded. Nothing is painted until setColor is called, and each call stores the color and
 * requests a redraw.
 */
package com.app.antmechanic.view.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.system.SystemUtil;

public class LineStatusView extends View {
    private Paint mPaint;
    private int mColor = Color.WHITE;
    private Path mPath = null;
    private boolean mIsDrawable = false;
    int mBorder = SystemUtil.dipTOpx(4);
     /**
      * Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
      * so only the two right corners get the 4dp curve.
      */
     float[] mRadiusArray ={0,0,mBorder,mBorder,mBorder,mBorder,0,0};

    public LineStatusView(Context context) {
        super(context);
    }

    public LineStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color){
        mIsDrawable = true;
        mColor = color;
        invalidate();
    }
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsDrawable){
            return;
        }
        // The path is built once from the view's size at the first draw and then reused, so later
        // draws keep that shape.
        if (mPath == null){
            mPath = new Path();
            mPath.addRoundRect(new RectF(0,0,getWidth(),getHeight()),mRadiusArray, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        if (mPaint == null){
            mPaint = new Paint();
        }
        mPaint.setColor(mColor);
        canvas.drawPath(mPath,mPaint);
    }
}
