/*
 * Completes sign-up after a WeChat sign-in. The screen receives the WeChat token, openid and
 * expiry as intent extras, fetches the WeChat profile to prefill the name, and collects name,
 * company, an 11-digit phone and a 6-digit SMS code. Every edit re-evaluates the confirm button.
 * The code link first opens a graphic-check screen, and only its result triggers the SMS send,
 * after which a one-second Handler tick drives a countdown. Registration needs an enabled button,
 * a ticked agreement and a loaded profile; on success the login data goes to Hawk, a
 * LoginFinishBean is posted on EventBus and the screen closes.
 */
package com.privorix.qx.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.common.dto.WxUserInfoBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.eventbusbbean.LoginFinishBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善信息页面
 */
public class InforRegisteredActivity extends BaseActivity {

    //姓名
    private EditText mEtName;
    //公司名
    private EditText mEtCompanyName;
    //手机号
    private LinearLayout mLlPhone;
    /**
     * The trimmed phone text must be exactly 11 characters both to enable confirm and to open the
     * graphic check.
     */
    private EditText mEtPhone;
    //验证码
    private LinearLayout mLlVerification;
    private EditText mEtVerification;
    /**
     * Acts as both the request-code button and the countdown label, so its text is overwritten on
     * every tick.
     */
    private TextView mTvVerification;
    //注册按钮
    private Button mBtConfirm;
    //用户协议和隐私政策
    private LinearLayout mLlPrivacyAndProtocol;
    /**
     * Its image mirrors protocolStatus and is swapped on each tap of the surrounding row.
     */
    private ImageView mIvProtocol;
    private TextView mTvPrivacyAndProtocol;
    //微信返回的数据
    private String mWx_access_token;
    /**
     * Read from intent extras in initView; the openid goes into both the profile request and
     * registration, and expires_in is forwarded unchanged as expire_time.
     */
    private String mWx_openid;
    private String mWx_expires_in;
    //微信返回的用户信息
    private WxUserInfoBean mWxUserInfoBean = null;
    //用户协议和隐私政策状态
    private boolean protocolStatus = false;
    //倒计时
    private Handler mHandler = new Handler();
    /**
     * Decremented before being checked, so a run from 60 shows "59秒" after the first second and
     * "重新获取" after 60 seconds; it is reset to 60 when the graphic check is opened.
     */
    private int countdown = 60;
    /**
     * True while ticks keep reposting and false once the count reaches zero; while true, taps on
     * the code label are ignored.
     */
    private boolean countdownStatus = false;
    //倒计时
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // Each tick reposts itself one second later until the decrement reaches zero, so one
            // chain keeps running without a loop.
            if (countdown!=0){
                countdownStatus = true;
                mTvVerification.setText(countdown + "秒");
                mHandler.postDelayed(mRunnable,1000);
            }else {
                countdownStatus = false;
                mTvVerification.setText("重新获取");
            }
        }
    };
    //注册按钮状态
    private boolean loginButtonStatus = false;

    /**
     * Layout resource for this screen.
     */
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_infor_registered;
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_name);
        mEtCompanyName = findViewById(R.id.et_company_name);
        mLlPhone = findViewById(R.id.ll_phone);
        mEtPhone = findViewById(R.id.et_phone);
        mLlVerification = findViewById(R.id.ll_verification);
        mEtVerification = findViewById(R.id.et_verification);
        mTvVerification = findViewById(R.id.tv_verification);
        mBtConfirm = findViewById(R.id.bt_confirm);
        mLlPrivacyAndProtocol = findViewById(R.id.ll_privacy_and_protocol);
        mIvProtocol = findViewById(R.id.iv_protocol);
        mTvPrivacyAndProtocol = findViewById(R.id.tv_privacy_and_protocol);

        // The extras must be read before getWxUserInfo, because that request sends the token and
        // openid.
        mWx_access_token = getIntent().getStringExtra("wx_access_token");
        mWx_openid = getIntent().getStringExtra("wx_openid");
        mWx_expires_in = getIntent().getStringExtra("wx_expires_in");
        setTitle("注册");
        // Asynchronous; the name field is filled only when the WeChat response arrives.
        getWxUserInfo();
        setTextLink();
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initListener() {
        // Watchers are attached before the clicks so the button state follows every edit from the
        // start.
        setEdittextListener();
        mTvVerification.setOnClickListener(this);
        mBtConfirm.setOnClickListener(this);
        mLlPrivacyAndProtocol.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()){
            case R.id.bt_confirm://注册按钮出发登录
                // With the button disabled, a tap does nothing at all; only an enabled button with
                // an unticked agreement shows the toast.
                if (loginButtonStatus){
                    if (protocolStatus){
                        registered();
                    }else {
                        ToastUtils.showShort("请认真阅读屏幕下方的《用户协议》和《隐私政策》，并勾选。");
                    }
                }
                break;
            case R.id.ll_privacy_and_protocol://用户政策框的点击事件
                // Flipped on every tap of the row, not only the checkbox image.
                protocolStatus = !protocolStatus;
                mIvProtocol.setImageResource(protocolStatus ? R.drawable.icon_login_select : R.drawable.icon_login_unselect);
                break;
            case R.id.tv_verification://验证码
                String phone = mEtPhone.getText().toString().trim();
                // Opens the graphic check only for an 11-character phone with no countdown
                // running; request code 1 is matched in onActivityResult.
                if (!TextUtils.isEmpty(phone)&&phone.length()==11&&!countdownStatus){
                    Intent intent = new Intent(InforRegisteredActivity.this, GraphicVerificationActivity.class);
                    intent.putExtra("phone",phone);
                    startActivityForResult(intent,1);
                    // Reset here, before any SMS is sent, so a finished or interrupted run always
                    // restarts from 60.
                    countdown = 60;
                }
                break;
        }
    }

    /**
     * All four watchers call changeLoginButton on each change, so the button always reflects every
     * field together. Programmatic setText, such as the WeChat nickname, also triggers it.
     */
    private void setEdittextListener() {
        //姓名
        mEtName.addTextChangedListener(new TextWatcher() {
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
        });
        //公司名称
        mEtCompanyName.addTextChangedListener(new TextWatcher() {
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
        });
        //手机号
        mEtPhone.addTextChangedListener(new TextWatcher() {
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
        });
        //验证码
        mEtVerification.addTextChangedListener(new TextWatcher() {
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
        });
    }

    private void setTextLink() {
        // Each bracketed title is 6 characters, brackets included. 《用户协议》 starts at index 7 and
        // spans 7 to 13; 《隐私政策》 starts at index 14 and spans 14 to 20, the end of the 20-character
        // text.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(InforRegisteredActivity.this, WebViewActivity.class);
                // The two spans differ only in the url extra handed to WebViewActivity.
                intent.putExtra("url","/protocol");
                intent.putExtra("showTitle",true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link text blue without the default underline.
                ds.setColor(ContextCompat.getColor(InforRegisteredActivity.this, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        String s = spannableString.toString();
        int index = s.indexOf("《用户协议》");
        spannableString.setSpan(clickableSpan1, index, index + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(InforRegisteredActivity.this, WebViewActivity.class);
                intent.putExtra("url","/protocol?type=privacy");
                intent.putExtra("showTitle",true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(InforRegisteredActivity.this, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        int index1 = s.indexOf("《隐私政策》");
        spannableString.setSpan(clickableSpan2, index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvPrivacyAndProtocol.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        mTvPrivacyAndProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 判断登录按钮是否能点击
     */
    private void changeLoginButton() {
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String companyName = mEtCompanyName.getText().toString().trim();
        String verification = mEtVerification.getText().toString().trim();

        // All four fields must be non-empty, the phone 11 characters and the code 6. For example,
        // a 5-character code leaves the button gray and loginButtonStatus false.
        if (!TextUtils.isEmpty(companyName) && !TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&phone.length()==11&&!TextUtils.isEmpty(verification)&&verification.length()==6){
            mBtConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_login_button_blue));
            loginButtonStatus = true;
        }else {
            loginButtonStatus = false;
            mBtConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_login_button_gray));
        }
    }

    /**
     * 获取用户的个人信息
     */
    private void getWxUserInfo() {
        HttpParams params = new HttpParams();
        //https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
        params.put("access_token",mWx_access_token);
        params.put("openid",mWx_openid);
        // GET to the WeChat userinfo endpoint. On error only the default handling runs, so
        // mWxUserInfoBean stays null and registered will request it again.
        OkGo.<String>get("https://api.weixin.qq.com/sns/userinfo").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                // The body is trimmed before parsing. Gson returns null for empty input, which the
                // check below handles.
                mWxUserInfoBean = gson.fromJson(response.body().trim(), WxUserInfoBean.class);
                if (mWxUserInfoBean!=null){
                    // Filling the name fires its watcher, so the button state is recomputed.
                    mEtName.setText(mWxUserInfoBean.nickname);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 注册
     */
    private void registered() {
        // Registration needs unionid, avatar and sex from the WeChat profile; while it is missing,
        // the tap asks for it again and tells the user to retry.
        if (mWxUserInfoBean == null){
            getWxUserInfo();
            showTip("请稍后重试！");
            return;
        }
        // Every callback below calls hideLoading, so the indicator is cleared on success, server
        // error and failure alike.
        showLoading();
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String companyName = mEtCompanyName.getText().toString().trim();
        String verification = mEtVerification.getText().toString().trim();

        HttpParams params = new HttpParams();
        // Profile values come from the WeChat response, while nickname is the possibly edited name
        // field and wechat_nickname keeps the original.
        params.put("unionid",mWxUserInfoBean.unionid);
        params.put("openid",mWx_openid);
        params.put("nickname",name);
        params.put("wechat_nickname",mWxUserInfoBean.nickname);
        params.put("mobile",phone);
        params.put("company",companyName);
        params.put("captcha",verification);
        params.put("avatar",mWxUserInfoBean.headimgurl);
        params.put("expire_time",mWx_expires_in);
        params.put("sex",mWxUserInfoBean.sex);
        Action action = Action.getInstance();
        // The TypeToken tells Action to parse the data part of the reply as a LoginPhoneBean.
        action.post(InforRegisteredActivity.this, "https://api.service.example/api/passport/wechat/register", new TypeToken<ServerModel<LoginPhoneBean>>(){}.getType(), params, new OnResponseListener<LoginPhoneBean>() {
            @Override
            public void onSuccess(ServerModel<LoginPhoneBean> response) {
                hideLoading();
                LoginPhoneBean loginBean = response.getData();
                //存储用户信息
                Hawk.put("login_info", loginBean);

                LoginFinishBean loginFinishBean = new LoginFinishBean(true);
                // Posted with true on the default EventBus just before this screen finishes.
                EventBus.getDefault().post(loginFinishBean);
                showTip(response.getMsg());
                finish();
            }
            @Override
            public void onError(ServerModel<LoginPhoneBean> response) {
                hideLoading();
                showTip(response.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(String graphic) {
        String phoneNumber = mEtPhone.getText().toString().trim();
        // Checked again because the phone may have been edited while the graphic-check screen was
        // open.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            showTip("请输入正确的手机号！");
            return;
        }
        HttpParams params = new HttpParams();
        // The graphic code entered on the check screen is sent along with the phone.
        params.put("type",1);
        params.put("mobile", phoneNumber);
        params.put("code",graphic);
        Action action = Action.getInstance();
        action.post(InforRegisteredActivity.this, "https://api.service.example/api/passport/captcha/send", new TypeToken<ServerModel<List<String>>>(){}.getType(), params, new OnResponseListener<List<String>>() {
            @Override
            public void onSuccess(ServerModel<List<String>> response) {
                showTip(response.getMsg());
                // The countdown starts only after the server accepts the send; on error or failure
                // the user can request again at once. A tick still pending from an earlier send
                // is dropped, so one countdown runs.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,1000);
            }
            @Override
            public void onError(ServerModel<List<String>> response) {
                showTip(response.getMsg());
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 and a non-empty "graphic" extra leads to an SMS
        // send; other results are ignored.
        if (requestCode == 1 && resultCode == 2 ){
            String graphic = data.getStringExtra("graphic");
            if (!TextUtils.isEmpty(graphic)) {
                sendVerificationCode(graphic);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable does not update the label after the activity is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
