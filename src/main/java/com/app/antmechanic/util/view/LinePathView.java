/*
 * Records one Path from touches: a down event starts a new stroke, move events extend it and
 * notify the listener, and every event redraws. The same path and paint draw the screen in onDraw
 * and the white-backed PNG that save writes, and clear empties the path.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签名板
 */
public class LinePathView extends View {

    private final Path mPath = new Path();
    /**
     * The stroke style with round caps draws lines, not filled shapes.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSignListener mOnSignListener;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a stroke without joining it to the previous one, so several
                // strokes share one path.
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                // Only moves reach the listener, so a tap alone is never reported as signing.
                if (mOnSignListener != null) {
                    mOnSignListener.move();
                }
                break;
        }
        invalidate();
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    public void setOnSignListener(OnSignListener onSignListener) {
        mOnSignListener = onSignListener;
    }

    /** 清除签名 */
    public void clear() {
        mPath.reset();
        invalidate();
    }

    /** 签名存成png（白底） */
    public void save(String path) throws IOException {
        // The size is at least 1x1, because createBitmap rejects a zero size, such as before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        // Parent folders are created first. The stream closes even if writing fails, and an
        // IOException goes to the caller.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public interface OnSignListener {
        void move();
    }
}
