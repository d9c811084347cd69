/*
 * Builds a white title bar in code, at least 44dp tall. It has a back text on the left, a centred
 * single-line title, and on the right a text button and an image button, plus a second image that
 * sits to the left of the right image. The right-hand views start hidden and become visible only
 * when their setter gives them content. All four clickable views share this class as click
 * listener, and onClick maps them to three optional callbacks, with the right text and right image
 * both firing RightClickListener.
 */
package com.privorix.common.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回，中间标题，右侧文字或图片（可再加一个副图片）
 */
public class BaseTitle extends RelativeLayout implements View.OnClickListener {
    private TextView mTvBack;
    private TextView mTvTitle;
    /**
     * Public, unlike the other child views, so code outside this class can change the right-hand
     * text view directly.
     */
    public TextView mTvRight;
    private ImageView mIvRight;
    private ImageView mIvRightVice;

    private BackClickListener mBackClickListener;
    private RightClickListener mRightClickListener;
    private RightViceClickListener mRightViceClickListener;

    public BaseTitle(Context context) {
        this(context, null);
    }

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // All sizes go through dp, so the bar keeps the same physical height on every screen
        // density.
        setMinimumHeight(dp(44));

        mTvBack = new TextView(context);
        mTvBack.setText("<");
        mTvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTvBack.setTextColor(Color.parseColor("#333333"));
        mTvBack.setGravity(Gravity.CENTER);
        mTvBack.setPadding(dp(15), 0, dp(15), 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(44));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(mTvBack, backParams);

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setSingleLine(true);
        mTvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTvTitle, titleParams);

        mTvRight = new TextView(context);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvRight.setTextColor(Color.parseColor("#333333"));
        mTvRight.setGravity(Gravity.CENTER);
        mTvRight.setPadding(dp(15), 0, dp(15), 0);
        // The right text and the right image both align to the parent's right edge, so if both are
        // made visible they occupy the same spot.
        mTvRight.setVisibility(GONE);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(44));
        rightTextParams.addRule(ALIGN_PARENT_RIGHT);
        rightTextParams.addRule(CENTER_VERTICAL);
        addView(mTvRight, rightTextParams);

        mIvRight = new ImageView(context);
        // A generated id is needed because the vice image's LEFT_OF rule refers to this view by
        // id.
        mIvRight.setId(View.generateViewId());
        mIvRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIvRight.setPadding(dp(10), dp(10), dp(10), dp(10));
        mIvRight.setVisibility(GONE);
        LayoutParams rightImageParams = new LayoutParams(dp(44), dp(44));
        rightImageParams.addRule(ALIGN_PARENT_RIGHT);
        rightImageParams.addRule(CENTER_VERTICAL);
        addView(mIvRight, rightImageParams);

        mIvRightVice = new ImageView(context);
        mIvRightVice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIvRightVice.setPadding(dp(10), dp(10), dp(10), dp(10));
        mIvRightVice.setVisibility(GONE);
        LayoutParams viceParams = new LayoutParams(dp(44), dp(44));
        viceParams.addRule(LEFT_OF, mIvRight.getId());
        viceParams.addRule(CENTER_VERTICAL);
        addView(mIvRightVice, viceParams);

        mTvBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mIvRightVice.setOnClickListener(this);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to nearest by adding 0.5 before the cast: at density
        // 2.75, dp(44) is 44 × 2.75 + 0.5 = 121.5, truncated to 121 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the stored child views; a click whose listener was never set
        // does nothing.
        if (v == mTvBack) {
            if (mBackClickListener != null) {
                mBackClickListener.setBackClickListener();
            }
        } else if (v == mTvRight || v == mIvRight) {
            if (mRightClickListener != null) {
                mRightClickListener.setRightClickListener();
            }
        } else if (v == mIvRightVice) {
            if (mRightViceClickListener != null) {
                mRightViceClickListener.setRightViceClickListener();
            }
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 是否显示返回按钮
     */
    public void showBackClick(boolean show) {
        // GONE rather than INVISIBLE, so the hidden back text takes no space; the title stays
        // centred in the parent either way.
        mTvBack.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 右侧文字，点击回调 RightClickListener
     */
    public void setTextViewRightClick(String text) {
        // Setting text also makes the view visible, and no setter in this class hides it again.
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
    }

    /**
     * 右侧图片，点击回调 RightClickListener
     */
    public void setImageViewRightClick(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
    }

    /**
     * 右侧副图片（在右侧图片左边），点击回调 RightViceClickListener
     */
    public void setImageViewRightViceClick(int resId) {
        mIvRightVice.setImageResource(resId);
        mIvRightVice.setVisibility(VISIBLE);
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        mBackClickListener = backClickListener;
    }

    public void setRightClickListener(RightClickListener rightClickListener) {
        mRightClickListener = rightClickListener;
    }

    public void setRightViceClickListener(RightViceClickListener rightViceClickListener) {
        mRightViceClickListener = rightViceClickListener;
    }

    /**
     * Invoked from onClick when the back text is tapped.
     */
    public interface BackClickListener {
        void setBackClickListener();
    }

    public interface RightClickListener {
        void setRightClickListener();
    }

    public interface RightViceClickListener {
        void setRightViceClickListener();
    }
}
