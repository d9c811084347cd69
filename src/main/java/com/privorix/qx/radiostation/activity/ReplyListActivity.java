/*
 * Reply list screen that only supplies its layout; every other BaseActivity hook is left empty.
 */
package com.privorix.qx.radiostation.activity;

import android.view.View;

import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

/**
 * 回复列表
 */
public class ReplyListActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_reply_list;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void click(View v) {

    }
}
