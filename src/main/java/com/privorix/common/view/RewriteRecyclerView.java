/*
 * Measures a RecyclerView with an effectively unbounded height limit, so it takes the full height
 * of its content instead of scrolling within a bounded height, while width is measured as its
 * parent asks.
 */
package com.privorix.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RewriteRecyclerView extends RecyclerView {
    public RewriteRecyclerView(Context context) {
        super(context);
    }

    public RewriteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RewriteRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 高度按内容完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is small enough to fit the size bits of a MeasureSpec, whose top
        // two bits hold the mode.
        super.onMeasure(widthSpec, expandSpec);
    }
}
