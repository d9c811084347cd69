/*
 * A PopupWindow that can only be made through its Builder. It is shown at the bottom of a parent's
 * window while the host activity's window alpha is lowered, and alpha goes back to 1 on dismiss.
 * The dimming takes effect only when the Builder's context is an Activity.
 */
package com.privorix.qx.postarticle.utils.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用的底部弹窗：包着一个布局，显示时把窗口调暗，消失时恢复。
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context mContext;

    /**
     * Private, so every instance comes from Builder.create, which also sets the background and the
     * outside-touch behaviour.
     */
    private CommonPopupWindow(Context context, View view, int width, int height) {
        super(view, width, height);
        mContext = context;
    }

    /**
     * 在 parent 所在窗口的底部弹出，并把窗口透明度设为 bgAlpha
     */
    public void showBottom(View parent, float bgAlpha) {
        // Alpha is set before showing, so 0.5f leaves the activity at half opacity. The popup sits
        // flush with the bottom, with zero offsets.
        setBackgroundAlpha(bgAlpha);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //外部可能覆盖 OnDismissListener，所以在这里恢复透明度
        setBackgroundAlpha(1f);
    }

    private void setBackgroundAlpha(float alpha) {
        // With a non-Activity context nothing happens, and the popup shows without dimming.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mWidth;
        private int mHeight;
        private boolean mOutsideTouchable;
        /**
         * -1 means no style was chosen, and create then keeps the PopupWindow's default animation.
         */
        private int mAnimationStyle = -1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public CommonPopupWindow create() {
            // Width and height stay 0 unless setWidthAndHeight was called.
            CommonPopupWindow popupWindow = new CommonPopupWindow(mContext, mView, mWidth, mHeight);
            //点外部消失需要背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            if (mAnimationStyle != -1) {
                popupWindow.setAnimationStyle(mAnimationStyle);
            }
            return popupWindow;
        }
    }
}
