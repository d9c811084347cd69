/*
 * Settings screen whose rows open a web page for personal info or certification, open
 * AboutActivity, sign out, or cancel the account after a confirm dialog. Both sign-out and
 * cancellation wipe Hawk storage except the agreement flag, remove WebView cookies, set result
 * code 2 and finish. Sign-out deletes the stored user info and finishes at once, without waiting
 * for the logout request; cancellation does its cleanup only after the server reports success.
 * initLocalData shows the two account rows only when User.isLogin() is true.
 */
package com.privorix.qx.my.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;

import java.util.List;

public class SiteActivity extends BaseActivity {

    private RelativeLayout mRlInfo;
    private RelativeLayout mRlAbout;
    private TextView mTvSignOut;
    private RelativeLayout mRlLogOut,mRlCertification;
    /**
     * Kept as a field, but rebuilt on every showTwo call.
     */
    private AlertDialog.Builder builder;//二次确定Builder

    @Override
    protected void initView() {
        mRlInfo = findViewById(R.id.rl_info);
        mRlAbout = findViewById(R.id.rl_about);
        mTvSignOut = findViewById(R.id.tv_sign_out);
        mRlLogOut = findViewById(R.id.rl_log_out);
        mRlCertification = findViewById(R.id.rl_certification);
        setTitle("设置");
    }

    @Override
    protected void initListener() {
        mRlInfo.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mTvSignOut.setOnClickListener(this);
        mRlLogOut.setOnClickListener(this);
        mRlCertification.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.rl_info:
                jumpWebView("https://web.forum-app.example/mb/personal-information/index.html");
                break;
            case R.id.rl_about:
                startActivity(new Intent(SiteActivity.this, AboutActivity.class));
                break;
            case R.id.tv_sign_out:
                // loginOut only starts the request; the steps below do not wait for its reply.
                loginOut();
                Hawk.delete("user_info");
                removeCookie();
                // Result code 2 is returned to the caller by both sign-out and account
                // cancellation.
                setResult(2);
                finish();
                // Removes the push alias. It still runs after finish(), which only marks the
                // activity to be closed.
                JPushInterface.deleteAlias(this, 34820);
                break;
            case R.id.rl_log_out:
                showTwo();
                break;
            case R.id.rl_certification:
                jumpWebView("https://web.forum-app.example/mb/personal-information/index.html#/authentication");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLocalData() {
        // Both account rows are hidden when no user is logged in.
        if (User.isLogin()){
            mTvSignOut.setVisibility(View.VISIBLE);
            mRlLogOut.setVisibility(View.VISIBLE);
        }
        else {
            mTvSignOut.setVisibility(View.GONE);
            mRlLogOut.setVisibility(View.GONE);
        }
    }

    private void jumpWebView(String url) {
        Intent intent = new Intent(SiteActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        // Every page opened from here passes the url together with showTitle and base set to true.
        intent.putExtra("showTitle", true);
        intent.putExtra("base", true);
        startActivity(intent);
    }

    //清除webview 缓存
    @RequiresApi(api = 21)
    public static void removeCookie() {
        // Static, so it needs no activity instance. Both removals are asynchronous and report only
        // through the log callbacks. The API 21 requirement comes from these two CookieManager
        // methods.
        CookieManager cookieManager = CookieManager.getInstance();
        //清除所有cookie
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                // Logs only when some cookie was actually removed, since the callback passes false
                // otherwise.
                if (aBoolean) {
                    LogUtils.e("cookie清除了！");
                }
            }
        });

        //移除session cookie
        cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                LogUtils.e("SessionCookies清除了！");
            }
        });
    }

    //登出
    public void loginOut() {
        HttpParams params = new HttpParams();
        // Sends an empty POST. Success, server error and network failure all end in hawkDelete, so
        // local data is cleared whatever the server does.
        Action.getInstance().post(SiteActivity.this, "https://api.forum-app.example/api/user/logout", new TypeToken<ServerModel<List>>() {}.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel mServerModel) {
                showTip(mServerModel.getMsg());
                hawkDelete();
            }

            @Override
            public void onError(ServerModel mServerModel) {
                hawkDelete();
            }

            @Override
            public void onFail() {
                hawkDelete();
            }
        });
    }

    /**
     * Wipes all Hawk storage except the user agreement flag, so logging out does not show the
     * agreement again.
     */
    private void hawkDelete(){
        // Read before deleteAll, because afterwards the flag would be gone. It defaults to false
        // when it was never set.
        boolean showUserAgreement = Hawk.get("show_user_agreement", false);
        Hawk.deleteAll();
        Hawk.put("show_user_agreement", showUserAgreement);
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_site;
    }

    private void showTwo() {
        // The confirm button runs accountLogout, while cancel only closes the dialog.
        builder = new AlertDialog.Builder(this)
                .setMessage("是否确认注销？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountLogout();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    //注销账号
    public void accountLogout() {
        showLoading();
        HttpParams params = new HttpParams();
        Action.getInstance().post(this, "https://api.forum-app.example/api/passport/cancel", new TypeToken<ServerModel>() {}.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel mServerModel) {
                hideLoading();
                showTip(mServerModel.getMsg());
                // Unlike sign-out, local data is cleared only after the server confirms
                // cancellation. On error or failure nothing is cleared and the screen stays open.
                hawkDelete();
                removeCookie();
                setResult(2);
                finish();

            }

            @Override
            public void onError(ServerModel mServerModel) {
                hideLoading();
                showTip(mServerModel.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }
}
