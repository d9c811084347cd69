/*
 * An ImageSpan that places its drawable centered on the middle of the text rather than on the
 * baseline. It enlarges the line's font metrics when the image is taller than the text.
 */
package com.privorix.qx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 文字行内垂直居中的图片span
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            // 行高至少容纳图片，且图片中心与文字中心对齐
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Example: ascent -30, descent 10 and an image 60 tall give fontHeight 40 and centerY
            // -10. Then ascent = min(-30, -40) = -40 and descent = max(10, 20) = 20, so the line
            // grows to fit the image.
            int fontHeight = pfm.descent - pfm.ascent;
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = Math.min(pfm.ascent, centerY - height / 2);
            fm.descent = Math.max(pfm.descent, centerY + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The advance is bounds.right, which equals the image width when the left bound is 0.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y 是基线，文字中心在 y + (descent + ascent) / 2
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        // save and restore undo the translate, so later drawing on this canvas is not shifted.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
