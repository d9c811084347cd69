/*
 * Arranges child views left to right and starts a new row when the next child would pass the
 * available width, with spacingX pixels between neighbours and spacingY between rows. onMeasure
 * and onLayout walk the children with the same wrapping rule, so the measured height matches where
 * children are placed, and both skip GONE children. onClick reports a clicked child's index to an
 * optional ItemOnClickListener.
 */
package com.privorix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BamAutoLineList  extends ViewGroup implements View.OnClickListener{

    /**
     * 纵向空隙（行与行之间）
     */
    private int spacingY = 30;
    /***
     * 横向空隙（同一行子View之间）
     */
    private int spacingX = 20;

    /**
     * Optional; while it is null, onClick does nothing.
     */
    private ItemOnClickListener mItemOnClickListener;

    public BamAutoLineList(Context context) {
        super(context);
    }

    public BamAutoLineList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int count = getChildCount();
        int lines = 1;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        // Number of children already on the current row, which is also the number of gaps before
        // the next child.
        int i = 0;
        // 依次累加子View宽度，超出可用宽度时换行，高度取当前行数对应的高度
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // A spec of 0 is UNSPECIFIED with size 0, so each child takes its own preferred size
            // whatever width this view was offered.
            child.measure(0, 0);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            lineWidth += childW;
            // Row offsets multiply the current child's height by the row number, which assumes all
            // children are the same height.
            lineHeight = childH * lines;
            // Example with width 300 and children 100 wide: the third child gives 300 + 2*20 = 340
            // > 300, so it starts row 2 with lineWidth 100 and no gaps.
            if (lineWidth + (i * spacingX) > sizeWidth) {
                lines++;
                i = 0;
                lineWidth = childW;
                lineHeight = childH * lines;
            }
            if (lines > 1) {
                // With 50-pixel children, row 2 reaches 50*2 + 30 = 130.
                lineHeight += spacingY * (lines - 1);
            }
            height = Math.max(height, lineHeight);
            i++;
        }
        // Width is always the offered size; height reaches the lowest child as onLayout places it,
        // and no visible children gives height 0.
        setMeasuredDimension(sizeWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int sizeWidth = r - l;
        int lines = 1;
        int lineWidth = 0;
        int lineHeight = 0;
        int childW;
        int childH;
        int i = 0;
        for (int j = 0; j < count; j++) {
            final View child = getChildAt(j);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            childW = child.getMeasuredWidth();
            childH = child.getMeasuredHeight();
            lineWidth += childW;
            lineHeight = childH * lines;
            if (lineWidth + (i * spacingX) > sizeWidth) {
                lines++;
                i = 0;
                lineWidth = childW;
                lineHeight = childH * lines;
            }
            if (lines > 1) {

                // The left edge is the width of the earlier children on this row plus i gaps, so
                // the second child of a row starts at 100 + 20 = 120.
                child.layout(lineWidth - childW + (spacingX * i), lineHeight - childH + spacingY * (lines - 1), lineWidth + (spacingX * i), lineHeight + spacingY * (lines - 1));

            } else {
                child.layout(lineWidth - childW + (spacingX * i), lineHeight - childH, lineWidth + (spacingX * i), lineHeight);
            }
            child.measure(childW, childH);
            i++;
        }
    }

    @Override
    public void onClick(View v) {
        // The index counts every child, GONE ones included, so it matches getChildAt positions.
        for (int index = 0; index < getChildCount(); index++) {
            if ((LinearLayout) getChildAt(index) == v) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemOnClickListener(index);
                }

            }
        }
    }

    public interface ItemOnClickListener {
        /**
         * 监听
         *
         * @param pos
         */
        void onItemOnClickListener(int pos);
    }

    /**
     *  点击事件
     * @param itemOnClickListener
     */
    public void setOnItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

}
