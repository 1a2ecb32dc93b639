/*
 * Draws an animated line chart of integer points on a fixed grid of 30 horizontal slots and 110
 * vertical units, with a gradient fill under the line, gray reference lines at 0 and 90 and a
 * marker circle on a selected point. setPoints(List) posts the list to a main-looper handler,
 * which stores it and animates a draw count from 0 up to the list size over 500 ms; each step
 * redraws only the first points. When the animation ends the last drawn point is selected and
 * reported through onEnd. Later touches pick a point by index from the touch x, move the marker
 * there and report it through onSelect. Pixel scales are computed lazily from the view size and
 * cleared whenever it changes.
 */
package com.app.antmechanic.view.statistical;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yn.framework.animation.Animation;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.List;

public class BrokenLineView extends View {

    /**
     * Number of horizontal slots across the drawable width; changeX divides by it.
     */
    private final int mMaxCount = 30;
    /**
     * Value that maps to the top inset: changeY divides the usable height by it, so a y of 110
     * lands exactly mSpaceTop below the top edge.
     */
    private final int mMaxHeight = 110;

    private Paint mPaintBg = new Paint();
    private Path mPathBg = new Path();
    private LinearGradient mGradientBg;

    private List<Point> mPoints;
    private Path mPathLine = new Path();
    private Paint mPaintLine = new Paint();

    private Paint mRedCirClePaint = new Paint();
    private Paint mWhiteCirClePaint = new Paint();
    private int mSpaceLeft = SystemUtil.dipTOpx(30);
    private int mSpaceTop = SystemUtil.dipTOpx(9);
    /**
     * How many of mPoints onDraw draws; zero means nothing is drawn and setPointTouch does
     * nothing.
     */
    private int mDrawCount = 0;
    private Paint mPaintText;
    private Paint mGrayPaintLine;
    private int mFontSize = SystemUtil.dipTOpx(12);

    /**
     * Pixel size of one slot and one unit; zero means not yet computed, and the next changeX or
     * changeY call recomputes it.
     */
    private float mWidthItem = 0;
    private float mHeightItem = 0;
    private int mWhiteR = SystemUtil.dipTOpx(9);
    private int mRedR = SystemUtil.dipTOpx(5.5f);
    /**
     * Index of the selected point, -1 until the first selection; onDraw draws the marker only once
     * it is set.
     */
    private int mCircleIndex = -1;

    private float mSelectPointX;
    private float mSelectPointY;
    private OnSelectPointListener mOnSelectPointListener;
    private Handler mHandler;


    /**
     * Delegates to the two-argument constructor, which also creates the handler; the paint
     * settings below apply the same values again.
     */
    public BrokenLineView(@NonNull Context context) {
        this(context, null);
        // 设置渐变色
        mPaintBg.setStyle(Paint.Style.FILL);//充满
        mPaintBg.setAntiAlias(true);// 设置画笔的锯齿效果

        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(Color.RED);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(SystemUtil.dipTOpx(1));//线的宽度

        mGrayPaintLine = new Paint();
        mGrayPaintLine.setColor(0xFFE8E8E8);
        mGrayPaintLine.setStrokeWidth(1);

        mPaintText = new Paint();
        mPaintText.setColor(0xFF999DA4);
        mPaintText.setTextSize(mFontSize);

        mPaintLine.setAntiAlias(true);


        mRedCirClePaint.setColor(0xFFF95732);
        mRedCirClePaint.setAntiAlias(true);

        mWhiteCirClePaint.setColor(Color.WHITE);
        mWhiteCirClePaint.setAntiAlias(true);
    }

    public BrokenLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 设置渐变色
        mPaintBg.setStyle(Paint.Style.FILL);//充满
        mPaintBg.setAntiAlias(true);// 设置画笔的锯齿效果

        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(Color.RED);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(SystemUtil.dipTOpx(1));//线的宽度

        mGrayPaintLine = new Paint();
        mGrayPaintLine.setColor(0xFFE8E8E8);
        mGrayPaintLine.setStrokeWidth(1);

        mPaintText = new Paint();
        mPaintText.setColor(0xFF999DA4);
        mPaintText.setTextSize(mFontSize);

        mPaintLine.setAntiAlias(true);


        mRedCirClePaint.setColor(0xFFF95732);
        mRedCirClePaint.setAntiAlias(true);

        mWhiteCirClePaint.setColor(Color.WHITE);
        mWhiteCirClePaint.setAntiAlias(true);


        // The list is swapped and the animation started only on the main thread, whichever thread
        // calls setPoints.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mPoints = (List<Point>) msg.obj;
                // Cleared so both scales are recomputed against the current size on the next draw.
                mWidthItem = 0;
                mHeightItem = 0;
                // Each update truncates the animated value, so a point appears only once the value
                // passes its index plus one: at 2.7, two points are drawn.
                Animation.valueAnimator(0, mPoints.size(), 500, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        setPoints((int) value);
                    }

                }, new Animation.AnimationObjectListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // x 1024 is converted like a touch; if it rounds to an index at or past
                        // mDrawCount it is clamped to the last drawn point. Type 1 sends the
                        // result to onEnd instead of onSelect.
                        if (!StringUtil.isEmpty(mPoints))
                            setPointTouch(1024, 1);


                    }
                });
            }
        };
    }


    public void setOnSelectPointListener(OnSelectPointListener listener) {
        mOnSelectPointListener = listener;
    }

    public void setPoints(List<Point> points) {
        Message message = mHandler.obtainMessage();
        message.obj = points;
        mHandler.sendMessage(message);
    }

    /**
     * Called on every animation frame; dropping the gradient makes onDraw rebuild it from the new
     * highest point.
     */
    private void setPoints(int drawCount) {
        mDrawCount = drawCount;
        mGradientBg = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch can move the selection only once points exist; setPointTouch also returns early
        // until at least one is drawn.
        if (mPoints != null && mCircleIndex < mPoints.size()) {
            setPointTouch(event.getX(), 0);
            return !super.onTouchEvent(event);
        } else {
            return !super.onTouchEvent(event);
        }


    }


    private void setPointTouch(float x, int type) {
        if (mDrawCount == 0) return;//还没画出点
        // Touch x relative to the left inset, where slot 0 sits.
        float clickX = x - mSpaceLeft;

        if (clickX <= 0) {
            mCircleIndex = 0;
        } else {
            // Nearest slot by rounding: with 20 px slots, clickX 47 gives round(2.35) = 2.
            mCircleIndex = Math.round(clickX / mWidthItem);
            mCircleIndex = mCircleIndex >= mDrawCount ? mDrawCount - 1 : mCircleIndex;
        }
        // The marker's x comes from the index, while onDraw places points by their own x, so the
        // two coincide when point.x equals the index.
        mSelectPointX = changeX(mCircleIndex);
        float sum = mPoints.get(mCircleIndex).y;
        mSelectPointY = changeY(sum);
        // The reported x is shifted left by half the white radius; the reported y is the point's
        // center.
        float selectX = mSelectPointX - mWhiteR / 2f;
        float selectY = mSelectPointY;
        if (mOnSelectPointListener != null) {
            if (type != 1)
                mOnSelectPointListener.onSelect(selectX, selectY, sum);
            else
                mOnSelectPointListener.onEnd(selectX, selectY, sum);
        }
        invalidate();
    }


    /**
     * Receives selection changes: onSelect for touches and onEnd once after the entry animation,
     * each with the reported marker position and the point's y value.
     */
    public interface OnSelectPointListener {
        void onSelect(float x, float y, float sum);

        void onEnd(float x, float y, float sum);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawCount == 0) {
            return;
        }

        // 先计算两点的坐标，然后在画
        float lasttop = Integer.MAX_VALUE;
        int i = 0;
        //每次重画都从头算路径
        mPathLine.reset();
        mPathBg.reset();
        // The line path runs through every drawn point; the fill path starts at the bottom under
        // the first point, follows the same points and returns to the bottom under the last,
        // enclosing the area below the line.
        while (i < mDrawCount) {
            Point point = mPoints.get(i);
            float x = changeX(point.x);
            float y = changeY(point.y);
            if (i == 0) {
                mPathLine.moveTo(x, y);
                mPathBg.moveTo(x, getHeight());
            }

            mPathLine.lineTo(x, y);
            mPathBg.lineTo(x, y);
            if (i == mDrawCount - 1) {
                mPathBg.lineTo(x, getHeight());
            }

            // Keeps the smallest y, which is the highest point on screen, as the gradient's start.
            lasttop = lasttop > y ? y : lasttop;
            i++;
        }

        // Rebuilt only after setPoints(int) cleared it, so the fill always runs from the highest
        // drawn point down to the bottom edge.
        if (mGradientBg == null) {
            mGradientBg = new LinearGradient(0, lasttop, 0, getHeight() + 1, 0xFFF95732, 0xFFFFFFFF, Shader.TileMode.REPEAT);
            mPaintBg.setShader(mGradientBg);
        }


        // 绘制渐变色背景
        canvas.drawPath(mPathBg, mPaintBg);

        // 绘制折线
        canvas.drawPath(mPathLine, mPaintLine);

        float y = changeY(0);
        // Reference lines span from the left inset to slot 30, the full grid width.
        float x = changeX(30);
        canvas.drawLine(mSpaceLeft, y, x, y, mGrayPaintLine);
        // Axis labels are drawn at x 0, inside the left inset.
        canvas.drawText("0", 0, y, mPaintText);

        y = changeY(90);
        canvas.drawLine(mSpaceLeft, y + 1, x, y + 1, mGrayPaintLine);
        // This label is shifted down by half the font size, while the 0 label sits on its line.
        canvas.drawText("90", 0, y + mFontSize / 2, mPaintText);


        if (mCircleIndex != -1)
            drawCircle(canvas, mSelectPointX, mSelectPointY);

    }

    private void drawCircle(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, mWhiteR, mWhiteCirClePaint);
        canvas.drawCircle(x, y, mRedR, mRedCirClePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //宽高变了（没布局时算出的是负数），每格大小重算
        mWidthItem = 0;
        mHeightItem = 0;
    }

    /**
     * Maps a slot index to pixels: width 330 and inset 30 give 10 px slots, so slot 5 lands at x
     * 80.
     */
    private float changeX(int sum) {
        if (mWidthItem == 0) {
            mWidthItem = (getWidth() * 1.0f - mSpaceLeft) / mMaxCount;
        }
        return mWidthItem * sum + mSpaceLeft;
    }


    /**
     * Maps a value to pixels with 0 at the bottom edge: height 229 and top inset 9 give 2 px
     * units, so 90 lands at y 49.
     */
    private float changeY(float sum) {
        if (mHeightItem == 0) {
            mHeightItem = (getHeight() * 1.0f - mSpaceTop) / mMaxHeight;
        }
        return (float) getHeight() - sum * mHeightItem;
    }

    /**
     * x is a slot index and y a value on the mMaxHeight scale; both are ints, so fractional values
     * cannot be stored.
     */
    public static class Point {
        int x, y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
