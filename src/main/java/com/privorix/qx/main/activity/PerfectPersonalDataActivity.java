/*
 * Collects a name and a company for an account that the phone login reported as incomplete.
 * LoginActivity starts it with request 3, passing the LoginPhoneBean as "loginInfor". Two watchers
 * keep the button enabled only while both trimmed fields are non-empty. confirm saves the bean's
 * token under "need_token", then posts the profile. On success it stores the bean under
 * "login_info" and returns result 4 so LoginActivity closes too.
 */
package com.privorix.qx.main.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

import java.util.List;

public class PerfectPersonalDataActivity extends BaseActivity {

    private EditText mEtName, mEtCompanyName;

    private Button mBtLogin;

    /**
     * Written only by changeLoginButton, and checked by click before confirm runs.
     */
    private boolean loginButtonStatus = false;

    /**
     * Read from the intent in initView. When it is null, confirm skips saving "need_token".
     */
    private LoginPhoneBean mLoginInfor;

    /**
     * Both watchers only re-run changeLoginButton, so the button tracks both fields.
     */
    private TextWatcher mOneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mTwoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_perfect_personal_data;
    }

    @Override
    protected void initView() {
        setTitle("完善个人资料");
        mLoginInfor = (LoginPhoneBean) getIntent().getSerializableExtra("loginInfor");

        mEtName = findViewById(R.id.et_name);
        mEtCompanyName = findViewById(R.id.et_company_name);
        mBtLogin = findViewById(R.id.bt_login);
    }

    @Override
    protected void initListener() {
        mEtName.addTextChangedListener(mOneTextWatcher);
        mEtCompanyName.addTextChangedListener(mTwoTextWatcher);
        mBtLogin.setOnClickListener(this);
    }

    @Override
    protected void initLocalData() {
    }

    @Override
    protected void click(View view) {
        if (view.getId() == R.id.bt_login) {
            // Taps are ignored until both fields hold text.
            if (loginButtonStatus) {
                confirm();
            }
        }
    }

    private void changeLoginButton() {
        String name = mEtName.getText().toString().trim();
        String companyName = mEtCompanyName.getText().toString().trim();

        // Whitespace-only input trims to empty, so a name of "  " keeps the button gray.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(companyName)) {
            mBtLogin.setBackground(ContextCompat.getDrawable(PerfectPersonalDataActivity.this, R.drawable.shape_login_button_blue));
            loginButtonStatus = true;
        } else {
            loginButtonStatus = false;
            mBtLogin.setBackground(ContextCompat.getDrawable(PerfectPersonalDataActivity.this, R.drawable.shape_login_button_gray));
        }
    }

    /**
     * 完善资料
     */
    private void confirm() {
        // The spinner is hidden in every one of the three callbacks.
        showLoading();
        String name = mEtName.getText().toString().trim();
        String companyName = mEtCompanyName.getText().toString().trim();

        // Written before the post and left in storage whether the request succeeds or fails.
        if (mLoginInfor != null)
            Hawk.put("need_token", mLoginInfor.token);

        HttpParams params = new HttpParams();
        params.put("username", name);
        params.put("company", companyName);

        Action.getInstance().post(this, "https://api.example/api/user/editUser", new TypeToken<ServerModel<List<String>>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                hideLoading();

                showTip(model.getMsg());
                // 保存TOKEN
                Hawk.put("login_info", mLoginInfor);
                // LoginActivity checks for result 4 on request 3 and closes itself when it sees
                // it.
                setResult(4);
                finish();
            }

            @Override
            public void onError(ServerModel model) {
                hideLoading();

                // The screen stays open on a server error, so the user can correct the fields and
                // retry.
                showTip(model.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }
}
