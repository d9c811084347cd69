/*
 * Draws one dashed vertical line down the horizontal center of the view, from the top edge to the
 * bottom edge. The paint and path are built once in the constructor, and onDraw rebuilds the path
 * on each draw so it follows size changes.
 */
package com.privorix.qx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.privorix.qx.R;

/**
 * 单虚线竖线
 */
public class DashLineVerticalView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path mPath;

    /**
     * Only this two-argument constructor exists, so the view must be created with an AttributeSet,
     * for example from an XML layout.
     */
    public DashLineVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context,R.color.dash_line));
        //设置画笔模式为描边
        mPaint.setStyle(Paint.Style.STROKE);
        //设置画笔的宽度
        mPaint.setStrokeWidth(5);
        //设置绘制的线段的间隔宽度
        DashPathEffect mDashPathEffect = new DashPathEffect(new float[]{20, 10}, 0);
        mPaint.setPathEffect(mDashPathEffect);
        mPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // Integer division: a width of 101 puts the line at x = 50.
        width = width/2;
        // The path is reused, so without reset each draw would add another segment to it.
        mPath.reset();
        mPath.moveTo(width,0);
        mPath.lineTo(width,getHeight());
        canvas.drawPath(mPath, mPaint);
    }
}
