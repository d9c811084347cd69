/*
 * Drives sign-in by phone code or by WeChat. For the phone path, the code link opens
 * GraphicVerificationActivity with request 1. A result of 2 with a "graphic" extra calls
 * sendVerificationCode, and a successful send starts the 60-second countdown through mHandler and
 * mRunnable. Edits to either field re-run changeLoginButton, and login posts the phone and
 * six-digit code. Both paths require the agreement checkbox. A successful login stores the
 * response under "login_info" and closes the screen; error code 1003 instead opens
 * PerfectPersonalDataActivity with request 3. A LoginFinishBean event also closes the screen,
 * which is why registering in initView must be paired with unregistering in onDestroy.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.WXShareUtil;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.eventbusbbean.LoginFinishBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    private LinearLayout mLlPhone, mLlVerification, mLlWeixinLogin, mLlPrivacyAndProtocol;

    /**
     * Agreement checkbox state, toggled by the ll_privacy_and_protocol row. While it is false,
     * both the phone login and the WeChat request stop at a toast.
     */
    private boolean protocolStatus = false;

    private EditText mEtPhone, mEtVerification;

    private TextView mTvVerification, mTvPrivacyAndProtocol;

    private Button mBtLogin;

    private ImageView mIvWeixin, mIvProtocol;

    /**
     * Built during field initialisation on the thread creating the activity, so mRunnable's label
     * updates run on that thread's looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Seconds left. The code link resets it to 60 before each new request, and each tick of
     * mRunnable decrements it once.
     */
    private int countdown = 60;

    /**
     * True while ticks are running. The code link ignores clicks while it is set, so a second code
     * cannot be requested mid-countdown.
     */
    private boolean countdownStatus = false;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so starting from 60 the first tick shows
            // "59秒". After 60 ticks the value reaches 0, and the runnable shows the retry text and
            // stops reposting itself.
            countdown--;
            if (countdown != 0) {
                countdownStatus = true;
                mTvVerification.setText(countdown + "秒");
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                countdownStatus = false;
                mTvVerification.setText("重新获取");
            }
        }
    };

    /**
     * Both watchers only re-run changeLoginButton, so the button always reflects the current
     * contents of both fields.
     */
    private TextWatcher mVerifictionTextWatcher = new TextWatcher() {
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

    private TextWatcher mLoginTextWatcher = new TextWatcher() {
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

    /**
     * Written only by changeLoginButton. While it is false, bt_login clicks do nothing, which
     * matches its gray background.
     */
    private boolean loginButtonStatus = false;

    /**
     * Created and registered in initView. It is used both for the installation check and to send
     * the auth request.
     */
    private IWXAPI wxApi;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mLlPhone = findViewById(R.id.ll_phone);
        mEtPhone = findViewById(R.id.et_phone);

        mLlVerification = findViewById(R.id.ll_verification);
        mEtVerification = findViewById(R.id.et_verification);
        mTvVerification = findViewById(R.id.tv_verification);

        mBtLogin = findViewById(R.id.bt_login);
        mLlWeixinLogin = findViewById(R.id.ll_weixin_login);

        mTvPrivacyAndProtocol = findViewById(R.id.tv_privacy_and_protocol);

        mIvWeixin = findViewById(R.id.iv_weixin);
        mIvProtocol = findViewById(R.id.iv_protocol);
        mLlPrivacyAndProtocol = findViewById(R.id.ll_privacy_and_protocol);

        // Draws the WeChat icon cropped to a circle.
        Glide.with(LoginActivity.this).load(R.drawable.icon_weixin).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvWeixin);

        setTitle("登录");

        // 初始化微信api
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // 将应用的appId注册到微信
        //使用登录功能需要填入应用id
        wxApi.registerApp("YOUR_WX_APP_ID");

        // Paired with the unregister in onDestroy; FinishActivity receives events only between the
        // two calls.
        EventBus.getDefault().register(this);

        setTextLink();
    }

    @Override
    protected void initListener() {
        mTvVerification.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mLlWeixinLogin.setOnClickListener(this);
        mLlPrivacyAndProtocol.setOnClickListener(this);

        // Only the two inputs that changeLoginButton reads are watched.
        mEtVerification.addTextChangedListener(mVerifictionTextWatcher);
        mEtPhone.addTextChangedListener(mLoginTextWatcher);
    }

    @Override
    protected void initLocalData() {
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.ll_privacy_and_protocol:
                // Flipping the flag and swapping the icon together keeps the drawn checkbox in
                // step with protocolStatus.
                protocolStatus = !protocolStatus;
                mIvProtocol.setImageResource(protocolStatus ? R.drawable.icon_login_select : R.drawable.icon_login_unselect);
                break;
            case R.id.tv_verification:
                // 获取验证码
                String strPhone = mEtPhone.getText().toString().trim();
                // The trimmed phone must be exactly 11 characters and no countdown may be running.
                // A 10-digit entry, or a tap during the countdown, is ignored without any message.
                if (!TextUtils.isEmpty(strPhone) && strPhone.length() == 11 && !countdownStatus) {
                    Intent intents = new Intent(LoginActivity.this, GraphicVerificationActivity.class);
                    intents.putExtra("phone", strPhone);
                    // Request code 1 is handled in onActivityResult, which sends the SMS code only
                    // on result 2 with a non-empty "graphic".
                    startActivityForResult(intents, 1);
                    // 重置倒计时
                    countdown = 60;
                }

                break;
            case R.id.bt_login:
                // 登录
                if (loginButtonStatus) {
                    if (protocolStatus) {
                        // The spinner is hidden in every one of login's three callbacks.
                        showLoading();
                        login();
                    } else {
                        ToastUtils.showShort("请认真阅读屏幕下方的《用户协议》和《隐私政策》，并勾选。");
                    }
                }
                break;
            case R.id.ll_weixin_login:
                // If WeChat is not installed or not supported, WXShareUtil tells the user.
                if (WXShareUtil.isWXAppInstalledAndSupported(LoginActivity.this, wxApi)) {
                    if (protocolStatus) {
                        // Asks for the user-info scope with a fixed state value; this class does
                        // not handle the auth response.
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "privorix";
                        wxApi.sendReq(req);
                    } else {
                        ToastUtils.showShort("请认真阅读屏幕下方的《用户协议》和《隐私政策》，并勾选。");
                    }
                }
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param graphic 图形验证码
     */
    private void sendVerificationCode(String graphic) {
        // The phone is re-read and re-checked because the field can change while the graphic check
        // screen is open.
        String strPhone = mEtPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(strPhone) && strPhone.length() == 11) {
            HttpParams params = new HttpParams();
            // The type is always sent as 1, together with the phone and the graphic code the user
            // entered.
            params.put("type", 1);
            params.put("mobile", strPhone);
            params.put("code", graphic);

            Action.getInstance().post(this, "https://api.example/api/passport/captcha/send", new TypeToken<ServerModel<List<String>>>() {
            }.getType(), params, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel model) {
                    showTip(model.getMsg());
                    // The countdown starts only after the server accepts the send. A failed or
                    // erroring send leaves the user free to retry at once. A tick still pending
                    // from an earlier send is dropped, so one countdown runs.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 1000);
                }

                @Override
                public void onError(ServerModel model) {
                    showTip(model.getMsg());
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            // Reached only if the phone was edited to an invalid value after the graphic check
            // started.
            showTip("请输入正确的手机号！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 comes from the code link in click; request 3 comes from the 1003 branch in
        // login.
        switch (requestCode) {
            case 1:
                if (resultCode == 2) {
                    // The extra is read only when the graphic screen returns result 2.
                    String graphic = data.getStringExtra("graphic");
                    if (!TextUtils.isEmpty(graphic))
                        sendVerificationCode(graphic);
                }
                break;
            case 3:
                // 完善资料之后，直接关闭页面
                if (resultCode == 4)
                    finish();
                break;
        }
    }

    private void changeLoginButton() {
        String strPhone = mEtPhone.getText().toString().trim();
        String strVerification = mEtVerification.getText().toString().trim();

        // Turns blue only for an 11-character phone and a 6-character code after trimming; for
        // example, "12345" in the code field keeps the button gray.
        if (!TextUtils.isEmpty(strPhone) && strPhone.length() == 11 && !TextUtils.isEmpty(strVerification) && strVerification.length() == 6) {
            mBtLogin.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.shape_login_button_blue));
            loginButtonStatus = true;
        } else {
            loginButtonStatus = false;
            mBtLogin.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.shape_login_button_gray));
        }

        // The code link's colour follows the phone check alone, regardless of whether a countdown
        // is running.
        if (!TextUtils.isEmpty(strPhone) && strPhone.length() == 11) {
            mTvVerification.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_home_course_money));
        } else {
            mTvVerification.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_99));
        }
    }

    /**
     * 登录
     */
    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        String verification = mEtVerification.getText().toString().trim();

        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("captcha", verification);

        Action.getInstance().post(this, "https://api.example/api/passport/mobile/authorize", new TypeToken<ServerModel<LoginPhoneBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                hideLoading();

                // Saved under "login_info", the same key PerfectPersonalDataActivity writes once a
                // profile is completed.
                LoginPhoneBean loginInfor = (LoginPhoneBean) model.getData();
                // 保存TOKEN
                Hawk.put("login_info", loginInfor);

                showTip(model.getMsg());
                finish();
            }

            @Override
            public void onError(ServerModel model) {
                hideLoading();

                // Code 1003 carries the login bean in its data, and the bean is handed on for the
                // profile screen. If the data is null, nothing is shown beyond hiding the spinner.
                if (model.getCode() == 1003) {
                    // 资料不完整，跳转完善资料
                    LoginPhoneBean logoinInfor = (LoginPhoneBean) model.getData();
                    if (logoinInfor != null) {
                        Intent intent = new Intent(LoginActivity.this, PerfectPersonalDataActivity.class);
                        intent.putExtra("loginInfor", logoinInfor);
                        LoginActivity.this.startActivityForResult(intent, 3);
                    }
                } else {
                    showTip(model.getMsg());
                }
            }

            @Override
            public void onFail() {
                // A transport failure only hides the spinner; no message is shown.
                hideLoading();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FinishActivity(LoginFinishBean finishBean) {
        // Null events, or events with loginFinish false, are ignored; the call runs on the main
        // thread as the annotation requires.
        if (finishBean != null && finishBean.loginFinish) {
            finish();
        }
    }

    /**
     * 协议内容，可以点击到详情界面查看
     */
    private void setTextLink() {
        // Each link's range comes from indexOf on this literal. Each bracketed title is 6
        // characters including its corner brackets, hence index + 6. Removing a title from the
        // string would give -1 and make setSpan throw.
        String privacyAndProtocol = "我已阅读并同意《用户协议》和《隐私政策》";
        SpannableString textSpanned = new SpannableString(privacyAndProtocol);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                // The two links differ only in the relative path and the privacy query passed as
                // "url" to WebViewActivity.
                intent.putExtra("url", "/protocol");
                intent.putExtra("showTitle", true);
                LoginActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn blue with no underline.
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        int index1 = privacyAndProtocol.indexOf("《用户协议》");
        textSpanned.setSpan(clickableSpan1, index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent2 = new Intent(LoginActivity.this, WebViewActivity.class);
                intent2.putExtra("url", "/protocol?type=privacy");
                intent2.putExtra("showTitle", true);
                LoginActivity.this.startActivity(intent2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        int index2 = privacyAndProtocol.indexOf("《隐私政策》");
        textSpanned.setSpan(clickableSpan2, index2, index2 + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvPrivacyAndProtocol.setText(textSpanned);

        // 注意：使用LinkMovementMethod.getInstance()方法，才能去响应事件
        mTvPrivacyAndProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the subscription and any pending tick keeps events and countdown updates from
        // reaching the destroyed activity's views.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mRunnable);
    }
}
