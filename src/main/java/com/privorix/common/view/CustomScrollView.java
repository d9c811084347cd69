/*
 * ScrollView that forwards every vertical scroll offset to a single listener and also signals when
 * the top or bottom of its content is reached.
 */
package com.privorix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView：滑到顶部、滑到底部、以及每次滚动的 scrollY
 */
public class CustomScrollView extends ScrollView {
    private OnScrollViewListener mOnScrollViewListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        mOnScrollViewListener = onScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollViewListener == null) {
            return;
        }
        // chang runs on every scroll change, before onTop or onBottom.
        mOnScrollViewListener.chang(t);
        if (t <= 0) {
            mOnScrollViewListener.onTop();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            mOnScrollViewListener.onBottom();
        }
    }

    public interface OnScrollViewListener {
        void onTop();

        void onBottom();

        void chang(int scrollY);
    }
}
