/*
 * Builds the speed picker in code as a vertical LinearLayout: a title row followed by one row per
 * entry in SPEEDS, docked at the bottom of the window at full width. Clicking a row records the
 * speed, reports it through OnTimerListener and dismisses the dialog. onStart recolors the rows
 * each time the dialog is shown, so the last speed chosen in this instance is highlighted.
 */
package com.privorix.qx.radiostation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 倍速选择（底部弹出），选中后回调 OnChange(speed) 并关闭。
 */
public class SpeedDialog extends Dialog {

    /**
     * Array order is row order: entry i becomes child i+1 of mLlSpeed, because child 0 is the
     * title.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private OnTimerListener mOnTimerListener;
    /**
     * Starts at 1.0 and changes only when a row is clicked in this dialog instance; nothing here
     * reads the player's current speed.
     */
    private float mCurrentSpeed = 1.0f;
    private LinearLayout mLlSpeed;

    public SpeedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts dp to px: with a density of 3.0 the 40 dp title row is 120 px tall.
        float density = getContext().getResources().getDisplayMetrics().density;
        mLlSpeed = new LinearLayout(getContext());
        mLlSpeed.setOrientation(LinearLayout.VERTICAL);
        mLlSpeed.setBackgroundColor(Color.WHITE);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setText("倍速播放");
        tvTitle.setTextColor(Color.parseColor("#999999"));
        tvTitle.setTextSize(13);
        tvTitle.setGravity(Gravity.CENTER);
        mLlSpeed.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        for (final float speed : SPEEDS) {
            TextView tvSpeed = new TextView(getContext());
            // Float concatenation shows 0.5f as "0.5X" and 1.0f as "1.0X".
            tvSpeed.setText(speed + "X");
            // The boxed Float tag is read back in onStart for the comparison.
            tvSpeed.setTag(speed);
            tvSpeed.setTextSize(16);
            tvSpeed.setGravity(Gravity.CENTER);
            tvSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before dismiss, so reopening the same dialog highlights this row.
                    mCurrentSpeed = speed;
                    if (mOnTimerListener != null) {
                        mOnTimerListener.OnChange(speed);
                    }
                    dismiss();
                }
            });
            mLlSpeed.addView(tvSpeed, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
        setContentView(mLlSpeed);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //当前速度标红
        for (int i = 1; i < mLlSpeed.getChildCount(); i++) {
            TextView tvSpeed = (TextView) mLlSpeed.getChildAt(i);
            // Exact float equality holds because both sides come from the same SPEEDS constants or
            // the 1.0f default.
            boolean selected = (float) tvSpeed.getTag() == mCurrentSpeed;
            tvSpeed.setTextColor(Color.parseColor(selected ? "#FF2800" : "#333333"));
        }
    }

    public void setOnChangeListener(OnTimerListener onTimerListener) {
        mOnTimerListener = onTimerListener;
    }

    /**
     * Called with one of the SPEEDS values just before the dialog closes.
     */
    public interface OnTimerListener {
        void OnChange(float speed);
    }
}
