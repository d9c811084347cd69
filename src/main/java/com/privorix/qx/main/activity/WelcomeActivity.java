/*
 * Shows a splash screen with a five-second countdown and an optional ad image, then opens
 * MainActivity. Once the ad view has been laid out, its measured size and a screen-density bucket
 * are sent to the ad endpoint, and the first ad returned is drawn into the view and kept. A
 * Handler ticks the countdown once per second. Tapping the ad, tapping skip, or the countdown
 * running out all go through goMain. goMain checks a Hawk flag that initView sets and goMain
 * clears, so only the first of these paths starts MainActivity.
 */
package com.privorix.qx.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.HomeAdBean;
import com.privorix.common.dto.VersionUpdateBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private ImageView mIvAd;
    private LinearLayout mLlAd;
    private RelativeLayout mRlJumpOver;
    private TextView mTvCountdown;
    private LinearLayout mLlJump; //跳过布局
    /**
     * Set only when the ad request returns a non-empty list; while it is null, tapping the ad
     * opens MainActivity without the ad extra.
     */
    private HomeAdBean mHomeAdBean;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        //状态栏全透明
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        mLlAd = (LinearLayout) findViewById(R.id.ll_ad);
        mIvAd = (ImageView) findViewById(R.id.iv_ad);
        mRlJumpOver = (RelativeLayout) findViewById(R.id.rl_jump_over);
        mTvCountdown = (TextView) findViewById(R.id.tv_countdown);
        mLlJump = (LinearLayout) findViewById(R.id.ll_jump);
        // Background alpha runs from 0 to 255, so 90 makes the skip background about 35% opaque.
        mLlJump.getBackground().setAlpha(90);
        // goMain only proceeds while this flag is true, so it must be stored before the countdown
        // or a click can reach goMain.
        Hawk.put("welcome_to_main", true);
        // The listener waits for layout because the view's width and height are still 0 before
        // then; removing it after the first call keeps getAd from running on every later layout
        // pass.
        mIvAd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = mIvAd.getHeight();
                int w = mIvAd.getWidth();
                getAd(h, w);
                mIvAd.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void initListener() {
        mRlJumpOver.setOnClickListener(this);
       mLlAd.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.ll_ad:  //点击广告
                goMain(1);
                break;
            case R.id.rl_jump_over: //点击跳过
                goMain(0);
                break;
        }
    }

    @Override
    protected void initLocalData() {
        // The first tick runs one second after start, so the visible countdown goes 4, 3, 2, 1 and
        // goMain(0) runs on the fifth tick.
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Seconds left on the splash, decremented before each check; for example, the fifth tick takes
     * it from 1 to 0 and triggers the timeout path.
     */
    private int countdown = 5;
    private boolean openMian=false;
    public Handler mHandler = new Handler();
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick either ends the countdown or updates the label and reschedules itself, so
            // exactly one pending callback exists at a time.
            countdown--;
            if (countdown == 0&&!openMian) { //倒计时结束 并且不是广告跳转
                goMain(0);
            } else {
                mTvCountdown.setText(countdown + "");
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };
    private boolean isCheck=false;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Leaving by back mid-countdown must not start MainActivity later.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * 跳转到主页
     */
    private void goMain(int type) {

        // The unboxing cast relies on initView having stored the key. Once goMain has run, the
        // stored false makes a second call a no-op, for example a tap that arrives just as the
        // timer fires.
        if ((boolean) Hawk.get("welcome_to_main")) {
            Intent intent = new Intent(this, MainActivity.class);
            if (type == 1) {//点击跳转
                if (mHomeAdBean != null) {
                    intent.putExtra("homeAdBean", mHomeAdBean);
                    openMian=true;
                }
            }

            // Removing the pending tick first stops the countdown from calling goMain again while
            // this activity is finishing.
            mHandler.removeCallbacks(mRunnable);
            startActivity(intent);
            // The flag is cleared after startActivity, so a repeat call during finish() falls
            // through the check above.
            Hawk.put("welcome_to_main", false);
            finish();

        }

    }

    /**
     * Maps the screen dpi to a resource-style bucket name. For example, 420 dpi falls in 320–479
     * and returns "xxhdpi". Values below 120 or at 640 and above return an empty string.
     */
    private String getPhotoSize(){
        int density = ScreenUtils.getScreenDensityDpi();
        if (density >= 120 && density < 160) { //mdpi
            return "mdpi";
        } else if (density >= 160 && density < 240) { //hdpi
            return "hdpi";
        } else if (density >= 240 && density < 320) { //xhdpi
            return "xhdpi";
        } else if (density >= 320 && density < 480) { //xxhdpi
            return "xxhdpi";
        } else if (density >= 480 && density < 640) { //xxxhdpi
            return "xxxhdpi";
        }
        return "";
    }

    /**
     * 获取开屏图片
     *
     * @param h 图片控件高度
     * @param w 图片控件宽度
     */
    private void getAd(int h, int w) {
        HttpParams params = new HttpParams();
        // The ad slot code is the fixed prefix plus the density bucket, e.g.
        // "screen.android.xxhdpi".
        params.put("code", "screen.android."+getPhotoSize());
        // Width comes first, so a 1080×1920 view sends "1080_1920".
        params.put("wh", w + "_" + h);
        Action.getInstance().get(this, "https://api.example/api/ad/list", new TypeToken<ServerModel<List<HomeAdBean>>>() {
        }.getType(), params, new OnResponseListener<List<HomeAdBean>>() {
            @Override
            public void onSuccess(ServerModel<List<HomeAdBean>> model) {

                List<HomeAdBean> homeAdBeans = model.getData();
                if (homeAdBeans != null && homeAdBeans.size() > 0) {
                    // Only the first ad in the list is used and kept for the click-through extra.
                    mHomeAdBean = homeAdBeans.get(0);
                    if (mHomeAdBean != null) {
                        // The thumbnail is loaded asynchronously into the ad view. If the
                        // countdown ends first, the activity finishes without it being shown.
                        Glide.with(WelcomeActivity.this)
                                .load(mHomeAdBean.thumbnail)
                                .into(mIvAd);
                    }
                }
            }

            @Override
            public void onError(ServerModel<List<HomeAdBean>> model) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 获取最新版本号
     */
    private void checkAPPVersion() {
        HttpParams params = new HttpParams();
        params.put("platform", "android");
        params.put("inner_version", AppUtils.getAppVersionCode());
        Action.getInstance().get(this, "https://api.example/api/app/version/upgrade", new TypeToken<ServerModel<VersionUpdateBean>>() {
        }.getType(), params, new OnResponseListener<VersionUpdateBean>() {
            @Override
            public void onSuccess(ServerModel<VersionUpdateBean> model) {
                VersionUpdateBean bean = model.getData();
                if (bean!=null){
                    if (!TextUtils.isEmpty(bean.download_url)){
                        showUpDate(bean);
                    }else {
                        isCheck=true;
                    }
                }else {
                    isCheck=true;
                }
            }

            @Override
            public void onError(ServerModel<VersionUpdateBean> model) {
                isCheck=true;
            }

            @Override
            public void onFail() {
                isCheck=true;
            }
        });
    }


    /**
     * 版本更新弹框
     */
    private void showUpDate(VersionUpdateBean versionUpdateBean) {
         final VersionUpdateBean  data=versionUpdateBean;
        UIData uiData = UIData.create();
        uiData.setContent("是否更新至" + versionUpdateBean.version + "版本");
        uiData.setDownloadUrl(versionUpdateBean.download_url);
        uiData.setTitle("有新版本啦");
        DownloadBuilder builder = AllenVersionChecker.getInstance().downloadOnly(uiData);
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (data.is_must == 1) { //是否是强制更新, 1是强制更新
                    System.exit(0);
                }else {
                    isCheck=true;
                }
            }
        });
        builder.setForceRedownload(true);
        builder.executeMission(this);
    }

}
