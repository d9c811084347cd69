/*
 * Vertical letter strip that drives a list. setData runs the helper's convert, sort and tag passes
 * on the caller's item list, a touch maps its y coordinate to one of the shown letters, and
 * scrollToTag moves the linear layout manager to the first item with that tag. The letters are
 * either a fixed A–Z plus # or, when setNeedRealIndex(true) is called before setData, only the
 * tags present in the data. setData sorts the caller's list in place, so the adapter showing it
 * sees the new order only once it is notified.
 */
package com.privorix.common.view.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.privorix.common.dto.indexBar.BaseIndexPinyinBean;
import com.privorix.common.view.IndexBar.helper.IIndexBarDataHelper;
import com.privorix.common.view.IndexBar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧竖直字母索引栏：按下/滑动到某个字母时，列表滚到该字母的第一条
 */
public class IndexBar extends View {
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * The letters currently drawn; each one takes an equal slice of the padded height.
     */
    private List<String> mIndexDatas = new ArrayList<>();
    /**
     * Held by reference and searched on every touch.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private boolean mNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount;
    private IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();

    private Paint mPaint;
    /**
     * -1 means no letter is highlighted.
     */
    private int mSelectIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mIndexDatas.addAll(Arrays.asList(INDEX_STRING));
    }

    /**
     * 按下时显示当前字母的 TextView
     */
    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    /**
     * true：索引只显示数据里真实存在的字母；false：固定 A-Z#
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        mNeedRealIndex = needRealIndex;
        mIndexDatas.clear();
        // Passing true leaves the strip empty until setData or setInitialsData fills it.
        if (!needRealIndex) {
            mIndexDatas.addAll(Arrays.asList(INDEX_STRING));
        }
        invalidate();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * 列表开头不参与索引的条目数，查找字母对应位置时跳过
     */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * 设置列表数据：转拼音、排序、填 tag，需要真实索引时由数据生成字母
     */
    public void setData(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        // The order matters: sorting reads the pinyin that convert wrote, and the tags come from
        // the sorted pinyin.
        mDataHelper.convert(sourceDatas).sortSourceDatas(sourceDatas).fillInexTag(sourceDatas);
        if (mNeedRealIndex) {
            mIndexDatas.clear();
            // Refills the cleared letter list with the distinct tags in sorted order, e.g. [A, C,
            // #] when no item starts with B.
            mDataHelper.getSortedIndexDatas(sourceDatas, mIndexDatas);
        }
        invalidate();
    }

    /**
     * 直接指定索引栏显示的字母
     */
    public void setInitialsData(List<String> initialsData) {
        mIndexDatas.clear();
        if (initialsData != null) {
            mIndexDatas.addAll(initialsData);
        }
        invalidate();
    }

    /**
     * 选中（高亮）第 position 个字母，isSelect 为 false 时取消高亮
     */
    public void changeSelectUI(int position, boolean isSelect) {
        mSelectIndex = isSelect ? position : -1;
        invalidate();
    }

    private float getItemHeight() {
        // Guards the division when no letters are shown; for example, 540px of usable height over
        // 27 letters gives 20px each.
        int count = Math.max(mIndexDatas.size(), 1);
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            if (index == null) {
                continue;
            }
            mPaint.setColor(i == mSelectIndex ? Color.parseColor("#FF2800") : Color.parseColor("#666666"));
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Places each letter's glyph centre on the centre of its slice.
            float baseline = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2;
            canvas.drawText(index, x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#33000000"));
                if (mIndexDatas.isEmpty()) {
                    return true;
                }
                // Example: y 130 with 10px top padding and 20px slices gives index 6, which is "G"
                // in the fixed set. Clamping maps touches above or below the strip to the first or
                // last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / getItemHeight());
                index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                String text = mIndexDatas.get(index);
                // The highlight stays on the last touched letter after release, because up and
                // cancel only reset the background and the popup.
                changeSelectUI(index, true);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(text);
                }
                // Scrolling on every move event makes the list follow the finger letter by letter;
                // a letter with no matching item leaves the list where it is.
                scrollToTag(text);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Every other action, including up and cancel, clears the pressed state; returning
            // true keeps the view receiving the gesture.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                return true;
        }
    }

    /**
     * 列表滚到第一条 tag 相同的数据
     */
    private void scrollToTag(String tag) {
        if (mLayoutManager == null || mSourceDatas == null || tag == null) {
            return;
        }
        // Starts after the header rows, so a header with the same tag is skipped; the list index
        // found is passed to the layout manager as the adapter position.
        for (int i = mHeaderViewCount; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                // Offset 0 puts the found item flush with the list's top edge.
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
