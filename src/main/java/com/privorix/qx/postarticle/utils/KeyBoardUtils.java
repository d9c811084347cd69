/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager, tied to the
 * window of a given EditText.
 */
package com.privorix.qx.postarticle.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

    /**
     * 打开软键盘：给 mEditText 所在窗口里当前有焦点的输入控件（如已 focus 的富文本编辑器），没有则给 mEditText
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mEditText.getRootView().findFocus();
        imm.showSoftInput(focus != null ? focus : mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so it works whichever view in that window holds
        // focus. The flag value 0 adds no extra condition.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
