/*
 * Hosts the main screen with four tabs, plus checks that run each time it returns to the front.
 * The bottom navigation passes a tab position to switchContent, which creates that tab's fragment
 * when first needed and hides or shows fragments in the frame layout, with mContent tracking the
 * visible one. Each resume may ask the server about a new version, shows a one-time registration
 * dialog, sets the push alias and sends stored share codes for credit. Push intents arriving
 * through onNewIntent open article, news, user or web pages, and leaving takes two back presses
 * within three seconds.
 */
package com.privorix.qx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.common.dto.HomeAdBean;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.common.dto.UserInforBean;
import com.privorix.common.dto.VersionUpdateBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.bean.BottomNavigationBean;
import com.privorix.qx.bean.PushBean;
import com.privorix.qx.bean.ShareBean;
import com.privorix.qx.community.fragment.CommunityFragment;
import com.privorix.qx.exhibition.fragment.ExhibitionFragment;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.home.activity.NewsArticleActivity;
import com.privorix.qx.home.activity.RegistrationSuccessDialogActivity;
import com.privorix.qx.home.fragment.HomeFragment;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.my.fragment.MyFragmentNew;
import com.privorix.qx.study.fragment.StudyFragment;
import com.privorix.qx.view.BottomNavigationLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    /**
     * Tab labels, read in step with mainBottomView by index, so both arrays must be the same
     * length; the same index selects the fragment in switchContent, with 0 mapping to HomeFragment
     * and 3 to MyFragmentNew.
     */
    private String[] mainBottomName = {"首页", "课堂", "学习", "我的"};
    private int[] mainBottomView = {R.drawable.selector_main_home_imageview,
            R.drawable.selector_main_study_imageview,
            R.drawable.selector_main_community_imageview,
            R.drawable.selector_main_my_imageview};

    private BottomNavigationLayout mBottomNav;
    private FrameLayout mFrameLayout;
    /**
     * mContent is the fragment currently shown in the frame layout; fragment is the target chosen
     * by the latest switchContent call, and after each switch the two are the same object.
     */
    private Fragment mContent, fragment;

    private HomeFragment mHomeFragment;
    private ExhibitionFragment mExhibitionFragment;
    private StudyFragment mStudyFragment;
    private CommunityFragment mCommunityFragment;
    private MyFragmentNew mMyFragment;

    /**
     * True for the three seconds after a first back press; a second press during that window
     * finishes the activity.
     */
    private boolean mFinish;
    private PopupWindow mPopupWindow;
    /**
     * Any message, whatever its content, clears the back-press flag; confirmFinish posts one with
     * a 3000 ms delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resetFinishToast();
        }
    };
    /**
     * Becomes true once no more version prompting is needed: no download URL, a server error or
     * failure, or a non-mandatory update dismissed. Until then each onResume repeats the check.
     */
    private boolean isCheck = false;

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Both views must be found before setBottomData and initFragment run, since both use
        // mBottomNav.
        mFrameLayout = findViewById(R.id.frame_layout);
        mBottomNav = findViewById(R.id.bottom_nav);
        setBottomData();
        initFragment();
    }

    @Override
    protected void initLocalData() {
        //广告
        HomeAdBean homeAdBean = (HomeAdBean) getIntent().getSerializableExtra("homeAdBean");
        // The ad page opens only on a fresh start, not when the activity is recreated from saved
        // state, so a rotation does not reopen it.
        if (homeAdBean != null && savedInstanceState == null) {
            Intent intent = new Intent(this, AdDetailActivity.class);
            intent.putExtra("url", homeAdBean.url);
            startActivity(intent);
        }
        Hawk.put("init_jpush",false);
        Hawk.put("init_umeng",false);
    }

    @Override
    protected void click(View view) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setJpushAlias();
        // Push extras carry a JSON string under the JPush extra key, which is parsed into PushBean
        // for routing.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String message = bundle.getString("cn.jpush.android.EXTRA");
            PushBean pushBean = GsonUtils.fromJson(message, PushBean.class);
            if (pushBean != null) {
                // An empty val means val_type picks the page and object_id is passed as its id: 3
                // opens the native article page, 4 the news page and 5 a user home page; any other
                // type opens nothing.
                if (TextUtils.isEmpty(pushBean.val)) {
                    //val_type 3：文章详情,4：最新资讯里面的详情，5：积分排行榜用户详情
                    if (pushBean.val_type == 3) {
                        Intent detailsIntent = new Intent(this, ArticleDetailNativeActivity.class);
                        detailsIntent.putExtra("article_detail_native_postid",pushBean.object_id);
                        startActivity(detailsIntent);
                    }  else if (pushBean.val_type == 4) {
                        Intent latestIntent = new Intent(this, NewsArticleActivity.class);
                        latestIntent.putExtra("news_detail_comment_id",pushBean.object_id);
                        startActivity(latestIntent);
                    }else if (pushBean.val_type == 5) {
                        Intent userDetails = new Intent(this, HomePageActivity.class);
                        userDetails.putExtra("homepage_userid",pushBean.object_id);
                        startActivity(userDetails);
                    }
                } else {
                    // A non-empty val opens a page only when it contains http, loading it as a URL
                    // in the web article page with the base flag set.
                    if (pushBean.val.contains("http") || pushBean.val.contains("https")) {
                        Intent intent2 = new Intent(this, ArticleDetailActivity.class);
                        intent2.putExtra("url", pushBean.val);
                        intent2.putExtra("base", true);
                        startActivity(intent2);
                    }
                }

            }
        }
    }

    private void setJpushAlias() {
        // The alias is set only for a logged-in user whose info is stored under user_info;
        // otherwise the call does nothing.
        if (User.isLogin()) {
            UserInforBean userInforBean = Hawk.get("user_info");
            if (userInforBean != null) {
                JPushInterface.setAlias(this,
                        34820,
                        userInforBean.user_info.alias);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped once isCheck is true, so a dismissed optional update is not offered again while
        // this activity lives.
        if (!isCheck) {
            checkAPPVersion();
        }
        //判断是否是新注册的用户
        if (User.isLogin()) {
            LoginPhoneBean loginPhoneBean = User.getUserInfo();
            // The dialog shows the registration score, then the flag is cleared and the object is
            // saved under login_info so the cleared flag is kept in storage.
            if (loginPhoneBean != null && loginPhoneBean.user != null &&
                    loginPhoneBean.user.is_new_register) {
                Intent intent = new Intent(MainActivity.this, RegistrationSuccessDialogActivity.class);
                intent.putExtra("integral", loginPhoneBean.user.register_score);
                startActivity(intent);
                //将参数更新为false
                loginPhoneBean.user.is_new_register = false;
                Hawk.put("login_info", loginPhoneBean);
            }
        }
        // Alias and share-credit work run on every resume, and both check the login state again,
        // so a login made on another screen takes effect on return.
        setJpushAlias();
        updateIntegral();
    }

    private void setBottomData() {
        List<BottomNavigationBean> list = new ArrayList<>();
        for (int i = 0; i < mainBottomName.length; i++) {
            BottomNavigationBean bottomNavigationBean = new BottomNavigationBean();
            String name = mainBottomName[i];
            // type 1 marks a slot with no name; every current label is non-empty, so all four
            // items keep the default type.
            if (TextUtils.isEmpty(name)) {
                bottomNavigationBean.type = 1;
            }
            bottomNavigationBean.name = name;
            bottomNavigationBean.view = mainBottomView[i];
            list.add(bottomNavigationBean);
        }
        mBottomNav.setData(list);
        // Taps pass the item position straight to switchContent, so positions must match its case
        // indexes.
        mBottomNav.setOnItemOnClickListener(new BottomNavigationLayout.ItemOnClickListener() {
            @Override
            public void onItemOnClickListener(int position) {
                switchContent(position);
            }
        });
    }

    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager restores the fragments that were in the frame
        // layout; removing them keeps them from stacking under new instances, since the cached
        // fields start out empty.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.frame_layout) {
                fragmentTransaction.remove(restored);
            }
        }
        // Any cached tab fragments still attached are dropped too, then the fields are cleared so
        // switchContent builds new instances.
        if (mHomeFragment != null && mHomeFragment.isAdded()) {
            fragmentTransaction.remove(mHomeFragment);
        }
        if (mStudyFragment != null && mStudyFragment.isAdded()) {
            fragmentTransaction.remove(mStudyFragment);
        }
        if (mCommunityFragment != null && mCommunityFragment.isAdded()) {
            fragmentTransaction.remove(mCommunityFragment);
        }
        if (mMyFragment != null && mMyFragment.isAdded()) {
            fragmentTransaction.remove(mMyFragment);
        }
        fragmentTransaction.commit();
        mHomeFragment = null;
        mStudyFragment = null;
        mCommunityFragment = null;
        mMyFragment = null;
        // Index 0 is handed to the navigation layout as its starting item.
        mBottomNav.setItemJumpInt(0);
    }

    public void switchContent(int index) {
        // Each case creates its fragment on first use and reuses it afterwards; index 2 logs no
        // analytics event. An index outside 0–3 leaves fragment unchanged, so after an earlier
        // switch the call changes nothing.
        switch (index) {
            case 0:
                MobclickAgent.onEvent(MainActivity.this, "app_home_click");
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                fragment = mHomeFragment;
                break;
            case 1:
                MobclickAgent.onEvent(MainActivity.this, "app_study_click");
                if (mStudyFragment == null) {
                    mStudyFragment = new StudyFragment();
                }
                fragment = mStudyFragment;
                break;
            case 2:
                if (mCommunityFragment == null) {
                    mCommunityFragment = new CommunityFragment();
                }
                fragment = mCommunityFragment;
                break;
            case 3:
                MobclickAgent.onEvent(MainActivity.this, "app_my_click");
                if (mMyFragment == null) {
                    mMyFragment = new MyFragmentNew();
                }
                fragment = mMyFragment;
                break;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // On the first call the target is added and becomes mContent, so the check below finds
        // them equal and the transaction is not committed twice.
        if (mContent == null) {
            fragmentTransaction.add(R.id.frame_layout, fragment).commit();
            mContent = fragment;
        }
        // Switching hides the old fragment rather than removing it, so each tab keeps its views
        // and state; a tab visited for the first time is added instead of shown. Example: going
        // from 0 to 3 adds MyFragmentNew and hides HomeFragment; going from 3 back to 0 shows
        // HomeFragment again.
        if (mContent != fragment) {
            if (fragment.isAdded()) {
                fragmentTransaction.hide(mContent).show(fragment).commit();
            } else {
                fragmentTransaction.hide(mContent).add(R.id.frame_layout, fragment).commit();
            }
            mContent = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        confirmFinish();
    }

    private void confirmFinish() {
        // Example: back at 0 s shows the toast; back at 2 s finishes; back at 4 s shows the toast
        // again instead, because the delayed message cleared the flag at 3 s.
        if (mFinish) {
            finish();
        } else {
            ToastUtils.showShort("再次点击返回键退出程序！");
            mFinish = true;
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private void resetFinishToast() {
        mFinish = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending OkGo request, including the version check and the score posts.
        OkGo.getInstance().cancelAll();
        // All sticky events are cleared from the default bus, not just this activity's
        // subscription.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 获取版本更新
     */
    private void checkAPPVersion() {
        // Sends the platform and the installed version code; a non-empty download_url in the reply
        // means an update is offered.
        HttpParams params = new HttpParams();
        params.put("platform", "android");
        params.put("inner_version", AppUtils.getAppVersionCode());

        Type type = new TypeToken<ServerModel<VersionUpdateBean>>() {
        }.getType();
        Action.getInstance().get(this, "https://api.example/api/app/version/upgrade", type, params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                // A null body or an empty download_url counts as no update, and every outcome that
                // shows no prompt sets isCheck, so later resumes skip the request.
                VersionUpdateBean versionUpdateBean = (VersionUpdateBean) model.getData();
                if (versionUpdateBean != null) {
                    if (!TextUtils.isEmpty(versionUpdateBean.download_url)) {
                        showUpDate(versionUpdateBean);
                    } else {
                        isCheck = true;
                    }
                } else {
                    isCheck = true;
                }
            }

            @Override
            public void onError(ServerModel model) {
                isCheck = true;
            }

            @Override
            public void onFail() {
                isCheck = true;
            }
        });
    }

    /**
     * 弹出更新
     */
    private void showUpDate(VersionUpdateBean versionUpdateBean) {
        UIData uiData = UIData.create();
        uiData.setContent("是否更新至" + versionUpdateBean.version + "版本");
        uiData.setDownloadUrl(versionUpdateBean.download_url);
        uiData.setTitle("有新版本啦");

        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(uiData);
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                // is_must of 1 makes dismissing the dialog close this activity; any other value
                // just stops further checks.
                if (versionUpdateBean.is_must == 1) {
                    finish();
                } else {
                    isCheck = true;
                }
            }
        });
        // The package is downloaded again even if an earlier download exists.
        builder.setForceRedownload(true);
        builder.executeMission(this);
    }

    //做二次登陆积分累计功能
    public void updateIntegral() {
        // Pending share records are kept under share_bean_list; only those whose phone equals the
        // logged-in user's mobile are sent, and records for other numbers stay stored.
        List<ShareBean> list = Hawk.get("share_bean_list");
        if (User.isLogin() && !CollectionUtils.isEmpty(list)) {
            LogUtils.e("" + list.size());
            for (ShareBean shareBean : list) {
                // A record is sent only when the record, the user info and its user part are all
                // present and both phone values are non-empty and equal.
                if (shareBean != null && User.getUserInfo() != null && User.getUserInfo().user != null && !TextUtils.isEmpty(shareBean.phone) && !TextUtils.isEmpty(User.getUserInfo().user.mobile) && shareBean.phone.equals(User.getUserInfo().user.mobile)) {
                    // Each match starts its own request; a record stays stored until a success
                    // removes it, so a failed one is sent again on the next resume.
                    getIntegral(shareBean, list);
                }
            }
        }
    }

    private void getIntegral(ShareBean shareBean, List<ShareBean> list) {
        // Records without a shareCode are skipped and never removed here.
        if (shareBean != null && !TextUtils.isEmpty(shareBean.shareCode)) {
            HttpParams params = new HttpParams();
            params.put("code", shareBean.shareCode);
            LogUtils.e("===code:" + shareBean.shareCode);
            LogUtils.e("===start" + list.size());
            Type type = new TypeToken<ServerModel>() {
            }.getType();
            // Posts the code to credit the score; only onSuccess removes the record, while errors
            // and failures only log.
            Action.getInstance().post(this, "https://api.example/api/user/updateScore", type, params, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel model) {
                    LogUtils.e(model.getMsg() + "成功===");
                    // The captured list is used only for logging; storage is updated through
                    // deleteShareBean.
                    deleteShareBean(shareBean);
                    LogUtils.e("===onSuccess" + list.size());
                }

                @Override
                public void onError(ServerModel model) {
                    LogUtils.e(model.getMsg() + "失败===");
                }

                @Override
                public void onFail() {
                    LogUtils.e("没连接===");
                }
            });
        } else {
            LogUtils.e("===return");
        }
    }

    /**
     * Rereads the stored list so removals from earlier callbacks are kept, then removes the
     * entry with the credited shareCode. It iterates over a copy because removing from the list it is
     * walking would shift indices.
     */
    private void deleteShareBean(ShareBean shareBean) {
        List<ShareBean> list = Hawk.get("share_bean_list");
        if (!CollectionUtils.isEmpty(list)) {
            List<ShareBean> copy = new ArrayList<>();
            copy.clear();
            copy.addAll(list);
            for (int index = 0; index < copy.size(); index++) {
                ShareBean bean = copy.get(index);
                // Every entry with an equal shareCode is removed, so duplicates of one code go
                // together.
                if (bean != null && TextUtils.equals(bean.shareCode, shareBean.shareCode)) {
                    list.remove(bean);
                }
            }
            // Writes the shortened list back, so later reads, including the next updateIntegral,
            // no longer see the credited code.
            Hawk.put("share_bean_list", list);
        }
    }
}
