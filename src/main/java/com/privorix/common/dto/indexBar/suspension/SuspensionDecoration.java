/*
 * Draws grouped section titles for a RecyclerView from a data list read in parallel with the
 * adapter. getItemOffsets reserves a title-high gap above each group start, onDraw paints a title
 * into that gap beneath the rows, and onDrawOver paints the first visible row's tag pinned at the
 * top over everything. Adapter positions index straight into the data list, so the list must stay
 * in step with the adapter. A group starts wherever a row's tag differs from the previous row's.
 */
package com.privorix.common.dto.indexBar.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表分组标题：每组第一条上方画 tag，并在列表顶部悬停当前组的 tag
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Read on every layout and draw pass; items whose isShowSuspension is false get no tag.
     */
    private List<? extends ISuspensionInterface> mDatas;
    private Paint mPaint;
    private int mTitleHeight;
    private int mPaddingLeft;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        // The title band is 30dp tall, and the text is inset 15dp from the list's left padding.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }

    private String getTag(int position) {
        // Also returns null for NO_POSITION (-1), which getChildAdapterPosition gives for rows
        // without an adapter position.
        if (mDatas == null || position < 0 || position >= mDatas.size() || !mDatas.get(position).isShowSuspension()) {
            return null;
        }
        return mDatas.get(position).getSuspensionTag();
    }

    /**
     * 该位置是一组的第一条
     */
    private boolean isGroupStart(int position) {
        String tag = getTag(position);
        // Example: tags A, A, B give starts at 0 and 2. A null tag is never a start, and a row
        // after a null-tag row always starts a group, since equals(null) is false.
        return tag != null && (position == 0 || !tag.equals(getTag(position - 1)));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isGroupStart(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isGroupStart(position)) {
                // Fills the gap that getItemOffsets reserved directly above the child's top edge.
                drawTitle(c, parent, child.getTop() - mTitleHeight, getTag(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        String tag = getTag(position);
        if (tag != null) {
            // Drawn after the rows at the fixed top padding, so it covers whatever scrolls beneath
            // it, even when the first visible row is in the middle of its group.
            drawTitle(c, parent, parent.getPaddingTop(), tag);
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        mPaint.setColor(Color.parseColor("#F2F2F2"));
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mPaint);
        mPaint.setColor(Color.parseColor("#999999"));
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Puts the midpoint between ascent and descent on the band's centre line, which centres
        // the glyphs vertically.
        float baseline = top + mTitleHeight / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2;
        c.drawText(tag, parent.getPaddingLeft() + mPaddingLeft, baseline, mPaint);
    }
}
