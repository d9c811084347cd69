/*
 * Draws a full background ring in the largest centered square of the view. Over it goes a progress
 * arc from the top, swept clockwise by mSweepAngle, and then the optional drawable, centered at
 * half the square's size. The color, width and drawable setters call invalidate, while start and
 * end use postInvalidate, so they can be called off the UI thread.
 */
package com.privorix.qx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 迷你播放器的圆形进度：背景圆环、按播放进度扫过的圆弧，中间画播放/暂停图标。
 */
public class RoundProgressBar extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectF = new RectF();
    private Drawable mDrawable;
    private int mProgressBackColor = Color.WHITE;
    private int mProgressColor = Color.BLUE;
    /**
     * Width in pixels. The arc rectangle is also inset by half this width, so the stroke stays
     * inside the view.
     */
    private int mProgressWidth = 5;
    /**
     * Sweep angle in degrees, 0..360, starting at twelve o'clock.
     */
    private float mSweepAngle;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    public void setProgressBackColor(int color) {
        mProgressBackColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        mProgressWidth = width;
        invalidate();
    }

    /**
     * 按角度绘制进度，例如 0.25 的进度传入 90。
     */
    public void start(float sweepAngle) {
        // Clamps the angle: 400 becomes 360 and -10 becomes 0.
        mSweepAngle = Math.max(0, Math.min(360, sweepAngle));
        postInvalidate();
    }

    /**
     * 进度归零
     */
    public void end() {
        mSweepAngle = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float half = mProgressWidth / 2f;
        // Example: a 200x100 view with width 10 gives size 100 and half 5, so the rect is 55..145
        // by 5..95. The stroke's outer edge then reaches 50..150 by 0..100.
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        mRectF.set(left, top, left + size - mProgressWidth, top + size - mProgressWidth);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setColor(mProgressBackColor);
        canvas.drawArc(mRectF, 0, 360, false, mPaint);
        mPaint.setColor(mProgressColor);
        // Canvas angles start at three o'clock, so -90 moves the start to the top; a positive
        // sweep runs clockwise.
        canvas.drawArc(mRectF, -90, mSweepAngle, false, mPaint);
        if (mDrawable != null) {
            // 图标居中，占圆内一半大小
            int iconSize = size / 2;
            // Integer division can leave the icon one pixel off center when the view size is odd.
            int l = (getWidth() - iconSize) / 2;
            int t = (getHeight() - iconSize) / 2;
            mDrawable.setBounds(l, t, l + iconSize, t + iconSize);
            mDrawable.draw(canvas);
        }
    }
}
