/*
 * Draws one dashed horizontal line across the vertical center of the view, from the left edge to
 * the right edge, using a 5 px stroke with 20 px dashes and 10 px gaps. The paint and path are
 * built once, and each onDraw rebuilds the path from the current size.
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

public class DashLineView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path mPath;

    /**
     * Only this two-argument constructor exists, so the view needs an AttributeSet, as when it is
     * inflated from XML.
     */
    public DashLineView(Context context, AttributeSet attrs) {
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
        int height = getHeight();
        // Integer division: a height of 41 puts the line at y = 20.
        height = height/2;
        // Clearing the reused path keeps one segment per draw instead of a growing stack of them.
        mPath.reset();
        mPath.moveTo(0,height);
        mPath.lineTo(getWidth(),height);
        canvas.drawPath(mPath, mPaint);
    }
}
