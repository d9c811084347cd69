/*
 * Receives the WeChat SDK's callback intent, both on creation and when reused through onNewIntent,
 * and lets IWXAPI dispatch it to onReq or onResp. A successful SendAuth response carries a
 * one-time code. getAccessToken exchanges that code over HTTP for a token, and on success passes
 * the token, openid and expiry to InforRegisteredActivity. The normal paths all end in finish(),
 * so the activity does not stay on screen.
 */
package com.privorix.qx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.privorix.common.dto.WxLoginTokenBean;
import com.privorix.qx.main.activity.InforRegisteredActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录回调：用授权 code 换 access_token，再带 wx_access_token、wx_openid、wx_expires_in 去注册页。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Same app id LoginActivity registers.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // handleIntent returns false when the intent is not an SDK message; there is then nothing
        // to wait for, so the activity closes.
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the newest intent.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a SendAuth response with ERR_OK goes on to the token exchange. Any other response
        // type with ERR_OK closes without a message, and any non-OK code shows the failure toast
        // first.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) baseResp).code);
        } else {
            if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                ToastUtils.showShort("微信授权失败");
            }
            finish();
        }
    }

    /**
     * 用 code 换取 access_token，返回的是微信原始 JSON，不是 {code,message,data}
     */
    private void getAccessToken(String code) {
        HttpParams params = new HttpParams();
        // These travel as query parameters of a GET request.
        params.put("appid", WX_APP_ID);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        OkGo.<String>get("https://api.weixin.qq.com/sns/oauth2/access_token").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is trimmed before parsing. A WeChat error reply fills errmsg and leaves
                // access_token empty, which leads to the toast branch.
                WxLoginTokenBean tokenBean = new Gson().fromJson(response.body().trim(), WxLoginTokenBean.class);
                if (tokenBean != null && !TextUtils.isEmpty(tokenBean.access_token)) {
                    Intent intent = new Intent(WXEntryActivity.this, InforRegisteredActivity.class);
                    intent.putExtra("wx_access_token", tokenBean.access_token);
                    intent.putExtra("wx_openid", tokenBean.openid);
                    // InforRegisteredActivity reads it with getStringExtra.
                    intent.putExtra("wx_expires_in", String.valueOf(tokenBean.expires_in));
                    startActivity(intent);
                } else if (tokenBean != null) {
                    // If the body parses to null, for example when it is empty, no toast is shown,
                    // but the activity still finishes.
                    ToastUtils.showShort(tokenBean.errmsg);
                }
                // Runs after startActivity, so pressing back on the registration page does not
                // return to this screen.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showShort("微信授权失败");
                finish();
            }
        });
    }
}
