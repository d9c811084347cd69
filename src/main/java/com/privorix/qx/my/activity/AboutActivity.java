/*
 * Shows the app's version name and three rows: two open the user agreement and the privacy policy
 * in a WebViewActivity, and the third asks the server whether an upgrade exists. The upgrade path
 * runs checkAPPVersion, which sends the platform and the installed version code, and then
 * showUpDate, which builds a download dialog only when the answer carries a download URL. If the
 * user cancels that dialog and the server marked the update as required, this page closes.
 */
package com.privorix.qx.my.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.privorix.common.dto.VersionUpdateBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;

/**
 * Description : 关于我们
 */
public class AboutActivity extends BaseActivity {

    private TextView mTvSignOut;
    private RelativeLayout mRlUpdata;
    private RelativeLayout mRlProtocol;
    private RelativeLayout mRlPrivacyPolicy;
    private TextView mTvVersionName;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mRlUpdata = findViewById(R.id.rl_updata);
        mTvSignOut = findViewById(R.id.tv_sign_out);
        mRlProtocol = findViewById(R.id.rl_protocol);
        mRlPrivacyPolicy = findViewById(R.id.rl_privacy_policy);
        mTvVersionName = findViewById(R.id.tv_version_name);
        setTitle("关于我们");
    }

    @Override
    protected void initListener() {
        // Only these three rows get listeners. Each registers the activity itself, and click()
        // tells them apart by view id.
        mRlUpdata.setOnClickListener(this);
        mRlProtocol.setOnClickListener(this);
        mRlPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    protected void click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_protocol: //用户协议
                intent = new Intent(this, WebViewActivity.class);
                // Both web rows pass only a path with no host, and they differ only in the privacy
                // type query. showTitle is true for both.
                intent.putExtra("url", "/protocol");
                intent.putExtra("showTitle", true);
                startActivity(intent);
                break;
            case R.id.rl_privacy_policy: //隐私政策
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "/protocol?type=privacy");
                intent.putExtra("showTitle", true);
                startActivity(intent);
                break;
            case R.id.rl_updata://检测更新
                checkAPPVersion();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLocalData() {
        String appVersionName = AppUtils.getAppVersionName();
        // An empty version name leaves the label as the layout set it.
        if (!TextUtils.isEmpty(appVersionName)) {
            mTvVersionName.setText("版本号：" + appVersionName);
        }
    }

    private void checkAPPVersion() {
        HttpParams params = new HttpParams();
        params.put("platform", "android");
        // inner_version is the numeric version code, not the display name shown in initLocalData.
        params.put("inner_version", AppUtils.getAppVersionCode());
        Action.getInstance().get(this, "https://app.example/api/app/version/upgrade",
                new TypeToken<ServerModel<VersionUpdateBean>>() {
                }.getType(),
                params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        VersionUpdateBean data = (VersionUpdateBean) model.getData();
                        // A missing body or an empty download_url ends the check without any
                        // dialog. A network failure in onFail is also silent, while onError shows
                        // the server's message.
                        if (null == data) return;
                        if (TextUtils.isEmpty(data.download_url)) return;
                        showUpDate(data);
                    }

                    @Override
                    public void onError(ServerModel model) {
                        showTip(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                    }

                });

    }

    private void showUpDate(VersionUpdateBean data) {
        UIData uiData;
        uiData = UIData.create();
        uiData.setContent("是否更新至" + data.version + "版本");
        uiData.setDownloadUrl(data.download_url);
        uiData.setTitle("有新版本啦");
        // downloadOnly is given the URL and texts fetched here, so the dialog and the download
        // both run from this UIData.
        DownloadBuilder builder = AllenVersionChecker.getInstance().downloadOnly(uiData);
        builder.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                // 强制更新时取消则关闭页面
                if (data.is_must == 1) {
                    finish();
                }
            }
        });
        // Forced redownload fetches the file again even when an earlier download exists.
        builder.setForceRedownload(true);
        builder.executeMission(this);
    }

}
