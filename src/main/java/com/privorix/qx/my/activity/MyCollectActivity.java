/*
 * Inflates activity_my_collect through the base activity and leaves every setup hook, listener and
 * click handler empty, so only that static layout is shown.
 */
package com.privorix.qx.my.activity;

import android.view.View;

import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

public class MyCollectActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected void initLocalData() {

    }
}
