/*
 * Shows a one-button screen after registration that states the points gained and closes when the
 * confirm text is tapped.
 */
package com.privorix.qx.home.activity;

import android.view.View;
import android.widget.TextView;

import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

/**
 * 新用户注册成功弹窗：显示获得的积分（"integral"），点击按钮关闭。
 */
public class RegistrationSuccessDialogActivity extends BaseActivity {

    private TextView mTvIntegral;
    private TextView mTvConfirm;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_registration_success_dialog;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        mTvIntegral = (TextView) findViewById(R.id.tv_integral);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initListener() {
        // Passing this works because BaseActivity serves as the OnClickListener, so the tap
        // reaches click(View) below.
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initLocalData() {
        // A missing "integral" extra reads as 0, so the text then says 0 points were gained.
        int integral = getIntent().getIntExtra("integral", 0);
        mTvIntegral.setText("恭喜您注册成功，获得" + integral + "积分");
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                finish();
                break;
            default:
                break;
        }
    }
}
