/*
 * Drives the profile tab: it binds the header, counters, VIP banner, an ad list and a four-column
 * feature grid, and routes taps to login, profile, list and web pages. Profile data goes from a
 * POST to the user-info endpoint into Hawk under "user_info", and setUserInfo renders from that
 * cache on every call, falling back to logged-out defaults when it is empty. Ads and features are
 * fetched when the views are set up, on pull-to-refresh and when the fragment is shown again;
 * features are also fetched on every resume. The mGetInfor flag picks whether onResume refetches
 * the profile or only repaints the cache; clicks and re-showing set it, and one specific activity
 * result clears it.
 */
package com.privorix.qx.my.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.base.BaseFragment;
import com.privorix.common.base.User;
import com.privorix.common.dto.HomeAdBean;
import com.privorix.common.dto.UserInforBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.bean.MyFeaturesBean;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.AttentionActivity;
import com.privorix.qx.my.activity.FansActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.my.activity.MyDraftActivity;
import com.privorix.qx.my.activity.SiteActivity;
import com.privorix.qx.my.adapter.MyAdAdapter;
import com.privorix.qx.my.adapter.MyFeaturesAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyFragmentNew extends BaseFragment {
    /**
     * When true, onResume refetches the profile from the server; when false it repaints from the
     * Hawk cache only.
     */
    private boolean mGetInfor;
    private SmartRefreshLayout mSr;
    private LinearLayout mLlUserName;
    private ImageView mIvUserAvatar;
    private LinearLayout mLlSignature;
    private TextView mTvSignature;
    private LinearLayout mLlUserFunction;
    private TextView mTvArticle;
    private TextView mTvAttention;
    private TextView mTvFans;
    private TextView mTvUserName;
    private ImageView mIvVipGrade;
    private ImageView mIvCertificationStatus;
    private TextView mTvArticleNum;
    private TextView mTvAttentionNum;
    private TextView mTvFansNum;
    private TextView mTvMbNum;
    private TextView mTvIntegralNum;
    private RecyclerView mRvMyAd;
    private LinearLayout mLlSite;
    private LinearLayout mLlMyContent;
    private RecyclerView mRvMyContent;
    private RelativeLayout mRlShare;
    private RelativeLayout mRlUserProtocol;
    private RelativeLayout mRlPrivacyPolicy;
    private RelativeLayout mRlVip;
    private RelativeLayout mRlMyDraft;
    private LinearLayout mLlBusinessCard;
    private LinearLayout mLlFavorites;
    private TextView mTvFavoritesNum;
    private LinearLayout mLlLike;
    private TextView mTvLikeNum;
    private RelativeLayout mRlContactService;
    private LinearLayout mLlHome;
    private LinearLayout mLlArticle;
    private LinearLayout mLlAttention;
    private LinearLayout mLlFans;
    private LinearLayout mLlMyAssets;
    private LinearLayout mLlMb;
    private LinearLayout mLlIntegral;
    private TextView mTvMb;
    private TextView mTvIntegral;
    private TextView mTvVipTime;
    private TextView mTvRenewNow;
    /**
     * Holds only the ad thumbnails for MyAdAdapter, in the same order as adDataList, so an adapter
     * position indexes both lists.
     */
    private List<String> mAdList;
    private MyAdAdapter mMyAdAdapter;
    /**
     * The same list instance handed to MyFeaturesAdapter; getFeatures clears and refills it in
     * place rather than replacing it.
     */
    private List<MyFeaturesBean> mMyFeaturesBeanList;
    private MyFeaturesAdapter mMyFeaturesAdapter;
    private LinearLayout mLlLogin;
    /**
     * Full ad records from the last non-empty ad response; item clicks read their url from here by
     * position.
     */
    private List<HomeAdBean> adDataList;

    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_my_new;
    }

    @Override
    protected void initView(View view) {
        /*全局*/
        mLlSite = view.findViewById(R.id.ll_site);
        mLlHome = view.findViewById(R.id.ll_home);
        /*个人信息*/
        mLlUserName = view.findViewById(R.id.ll_user_name);
        mIvUserAvatar = view.findViewById(R.id.iv_user_avatar);
        mLlLogin = view.findViewById(R.id.ll_login);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mIvVipGrade = view.findViewById(R.id.iv_vip_grade);
        mIvCertificationStatus = view.findViewById(R.id.iv_certification_status);
        mLlSignature = view.findViewById(R.id.ll_signature);
        mTvSignature = view.findViewById(R.id.tv_signature);
        /*通用功能*/
        mLlUserFunction = view.findViewById(R.id.ll_user_function);
        mLlArticle = view.findViewById(R.id.ll_article);
        mTvArticleNum = view.findViewById(R.id.tv_article_num);
        mTvArticle = view.findViewById(R.id.tv_article);
        mLlAttention = view.findViewById(R.id.ll_attention);
        mTvAttentionNum = view.findViewById(R.id.tv_attention_num);
        mTvAttention = view.findViewById(R.id.tv_attention);
        mLlFans = view.findViewById(R.id.ll_fans);
        mTvFansNum = view.findViewById(R.id.tv_fans_num);
        mTvFans = view.findViewById(R.id.tv_fans);
        /*VIP*/
        mTvVipTime = view.findViewById(R.id.tv_vip_time);
        mTvRenewNow = view.findViewById(R.id.tv_renew_now);
        /*广告*/
        mRvMyAd = view.findViewById(R.id.rv_my_ad);
        /*我的资产*/
        mLlMyAssets = view.findViewById(R.id.ll_my_assets);
        mLlMb = view.findViewById(R.id.ll_mb);
        mTvMbNum = view.findViewById(R.id.tv_mb_num);
        mTvMb = view.findViewById(R.id.tv_mb);
        mLlIntegral = view.findViewById(R.id.ll_integral);
        mTvIntegralNum = view.findViewById(R.id.tv_integral_num);
        mTvIntegral = view.findViewById(R.id.tv_integral);
        /*我的功能*/
        mLlMyContent = view.findViewById(R.id.ll_my_content);
        mRvMyContent = view.findViewById(R.id.rv_my_content);
        /*分享好友*/
        mRlShare = view.findViewById(R.id.rl_share);
        /*用户协议*/
        mRlUserProtocol = view.findViewById(R.id.rl_user_protocol);
        /*隐私政策*/
        mRlPrivacyPolicy = view.findViewById(R.id.rl_privacy_policy);
        mRlVip = view.findViewById(R.id.rl_vip);

        // Pull-to-refresh container; its spinner is stopped only by the getUserInfor callbacks.
        mSr = view.findViewById(R.id.sr);

        //草稿箱
        mRlMyDraft = view.findViewById(R.id.rl_my_draft);
        //名片
        mLlBusinessCard = view.findViewById(R.id.ll_business_card);
        //收藏
        mLlFavorites = view.findViewById(R.id.ll_favorites);
        //收藏数量
        mTvFavoritesNum = view.findViewById(R.id.tv_favorites_num);
        //点赞
        mLlLike = view.findViewById(R.id.ll_like);
        //点赞数量
        mTvLikeNum = view.findViewById(R.id.tv_like_num);
        //联系客服
        mRlContactService = view.findViewById(R.id.rl_contact_service);


        //功能初始化
        initAd();
        // Each init method creates its backing list and adapter before firing its request, so the
        // callback always finds a list to fill.
        initFeatures();
    }

    @Override
    protected void initLocalData() {
        // Starts with the network path selected for onResume.
        mGetInfor = true;
    }

    @Override
    protected void initListener(View view) {
        /*全局*/
        mLlHome.setOnClickListener(this);
        mLlSite.setOnClickListener(this);
        /*个人信息*/
        mLlUserName.setOnClickListener(this);
        /*通用功能*/
        mLlArticle.setOnClickListener(this);
        mLlAttention.setOnClickListener(this);
        mLlFans.setOnClickListener(this);
        /*VIP*/
        mTvRenewNow.setOnClickListener(this);
        /*我的资产*/
        mLlMb.setOnClickListener(this);
        mLlMyAssets.setOnClickListener(this);
        /*分享好友*/
        mRlShare.setOnClickListener(this);
        /*用户协议*/
        mRlUserProtocol.setOnClickListener(this);
        /*隐私政策*/
        mRlPrivacyPolicy.setOnClickListener(this);
        //草稿箱
        mRlMyDraft.setOnClickListener(this);
        //名片
        mLlBusinessCard.setOnClickListener(this);
        //收藏
        mLlFavorites.setOnClickListener(this);
        //点赞
        mLlLike.setOnClickListener(this);
        mRlContactService.setOnClickListener(this);

        //关闭上拉加载
        mSr.setEnableLoadMore(false);
        // All three requests fire together, but only getUserInfor calls finishRefresh, so the
        // spinner stops when the profile answers, whatever the ad and feature requests do.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //获取用户信息
                getUserInfor();
                //获取广告
                getAd("my");
                //获取我的功能
                getFeatures();
            }
        });
    }

    /*添加广告位*/
    private void initAd() {
        // Created before getAd is called below, because the response callback clears and fills
        // this list.
        mAdList = new ArrayList<>();
        mRvMyAd.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMyAdAdapter = new MyAdAdapter(mAdList);
        mRvMyAd.setNestedScrollingEnabled(false);
        // Allowed because item count changes go through notifyDataSetChanged rather than resizing
        // the view from its content.
        mRvMyAd.setHasFixedSize(true);
        mRvMyAd.setAdapter(mMyAdAdapter);
        mMyAdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards clicks made before any ad response arrived; with ads A, B, C loaded,
                // tapping position 1 shows B's thumbnail and opens B's url, since both lists were
                // built in the same loop.
                if (adDataList != null && adDataList.size() > 0) {
                    Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                    intent.putExtra("url", adDataList.get(position).url);
                    getActivity().startActivity(intent);
                }
            }
        });
        //获取广告
        getAd("my");
    }

    /*添加我的功能*/
    private void initFeatures() {
        mMyFeaturesBeanList = new ArrayList<>();
        // Four columns, so six features lay out as one row of four and a second row of two.
        mRvMyContent.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mMyFeaturesAdapter = new MyFeaturesAdapter(mMyFeaturesBeanList);
        mRvMyContent.setNestedScrollingEnabled(false);
        mRvMyContent.setAdapter(mMyFeaturesAdapter);
        mMyFeaturesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                // The feature's val field is used as the page address opened in AdDetailActivity.
                intent.putExtra("url", mMyFeaturesBeanList.get(position).val);
                getActivity().startActivity(intent);
            }
        });
        //获取我的功能
        getFeatures();
    }

    @Override
    protected void click(View v) {
        // Set on every tap, so coming back from any screen opened here refetches the profile
        // unless onActivityResult clears the flag first.
        mGetInfor = true;
        switch (v.getId()) {
            /*个人信息*/
            case R.id.ll_user_name:
                /*是否登录*/
                if (!User.isLogin()) {
                    /*跳转登录*/
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    // Returns rather than breaks, which has the same effect here because nothing
                    // follows the switch.
                    return;
                }
                /*跳转个人主页*/
                UserInforBean userInforBean = Hawk.get("user_info");
                // A logged-in user with no cached profile gets no navigation at all.
                if (userInforBean != null && userInforBean.user_info != null) {
                    Intent intent = new Intent(getActivity(), HomePageActivity.class);
                    intent.putExtra("homepage_userid", userInforBean.user_info.id);
                    startActivity(intent);
                }
                break;
            // Same login check and destination as the user-name row, keyed by the cached user id.
            case R.id.ll_home:
                /*是否登录*/
                if (!User.isLogin()) {
                    /*跳转登录*/
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                /*跳转个人主页*/
                UserInforBean userInfor = Hawk.get("user_info");
                if (userInfor != null && userInfor.user_info != null) {
                    Intent intent = new Intent(getActivity(), HomePageActivity.class);
                    intent.putExtra("homepage_userid", userInfor.user_info.id);
                    startActivity(intent);
                }
                break;
            /*通用功能*/
            case R.id.ll_article:
                /*是否登录*/
                if (!User.isLogin()) {
                    /*跳转登录*/
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                /*跳转我的文章页面*/
                UserInforBean userInforBean1 = Hawk.get("user_info");
                // The article row opens the same HomePageActivity with the same extra as the
                // profile rows.
                if (userInforBean1 != null && userInforBean1.user_info != null) {
                    Intent intent = new Intent(getActivity(), HomePageActivity.class);
                    intent.putExtra("homepage_userid", userInforBean1.user_info.id);
                    startActivity(intent);
                }
                break;
            case R.id.ll_attention:
                /*是否登录*/
                if (!User.isLogin()) {
                    /*跳转登录*/
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                /*跳转我的关注页面*/
                UserInforBean userInforBean11 = Hawk.get("user_info");
                if (userInforBean11 != null && userInforBean11.user_info != null) {
                    // Unlike the profile rows, the follow list takes its user id under the
                    // "attention_userid" key.
                    Intent intent = new Intent(getActivity(), AttentionActivity.class);
                    intent.putExtra("attention_userid", userInforBean11.user_info.id);
                    startActivity(intent);
                }
                break;
            case R.id.ll_fans:
                /*是否登录*/
                if (!User.isLogin()) {
                    /*跳转登录*/
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                /*跳转我的粉丝页面*/
                UserInforBean userInforBean10 = Hawk.get("user_info");
                if (userInforBean10 != null && userInforBean10.user_info != null) {
                    // The fans screen reads its user id under its own "fans_userid" key.
                    Intent intent = new Intent(getActivity(), FansActivity.class);
                    intent.putExtra("fans_userid", userInforBean10.user_info.id);
                    startActivity(intent);
                }
                break;
            /*VIP*/
            case R.id.tv_renew_now:
                /*跳转VIP页面*/
                jumpWebView("https://mx.media.example/vip.html");
                break;
            /*我的资产*/
            case R.id.ll_my_assets:
            // ll_my_assets falls through to this case, so both rows open the same assets page, in
            // AdDetailActivity rather than WebViewActivity.
            case R.id.ll_mb:
                /*跳转我的资产页面*/
                Intent myAssetsIntent = new Intent(getActivity(), AdDetailActivity.class);
                myAssetsIntent.putExtra("url", "https://mx.media.example/integral.html");
                startActivity(myAssetsIntent);
                break;
            /*分享好友*/
            case R.id.rl_share:
                /*跳转分享好友页面*/
                jumpWebView("https://mx.media.example/share.html");
                break;
            /*用户协议*/
            case R.id.rl_user_protocol:
                /*跳转用户协议页面*/
                Intent userProtocolIntent = new Intent(getActivity(), WebViewActivity.class);
                // Passes a relative path and omits the "base" extra that the absolute-URL web
                // pages set.
                userProtocolIntent.putExtra("url", "/protocol");
                userProtocolIntent.putExtra("showTitle", true);
                startActivity(userProtocolIntent);
                break;
            /*隐私协议*/
            case R.id.rl_privacy_policy:
                /*跳转隐私协议页面*/
                Intent policyIntent = new Intent(getActivity(), WebViewActivity.class);
                policyIntent.putExtra("url", "/protocol?type=privacy");
                policyIntent.putExtra("showTitle", true);
                startActivity(policyIntent);
                break;
            /*切换站点*/
            case R.id.ll_site:
                /*跳转站点选择页面*/
                Intent intent = new Intent(getActivity(), SiteActivity.class);
                // Request code 1 is the one onActivityResult checks when the site screen returns.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_my_draft:
                /*跳转草稿箱*/
                startActivity(new Intent(getActivity(), MyDraftActivity.class));
                break;
            case R.id.ll_business_card:
                /*跳转名片*/
                if ((User.getUserInfo() != null && User.getUserInfo().user != null)) {
                    // Takes the id from User.getUserInfo().user, not from the Hawk "user_info"
                    // cache used by the rows above; without that user the tap does nothing.
                    String url = "https://ac.portal.example/mb/personal-information/index.html#/my-name-card?userId=" + User.getUserInfo().user.id;
                    Intent instentWebView = new Intent(getActivity(), WebViewActivity.class);
                    instentWebView.putExtra("url", url);
                    instentWebView.putExtra("showTitle", true);
                    instentWebView.putExtra("base", true);
                    startActivity(instentWebView);
                }
                break;
            case R.id.ll_favorites:
                /*跳转收藏列表*/
                Intent intentWebView = new Intent(getActivity(), WebViewActivity.class);
                // This page and the like and customer-service pages below also set showPopShare to
                // false, which jumpWebView never sets.
                intentWebView.putExtra("url", "https://ac.portal.example/mb/forum/index.html#/my-favorite");
                intentWebView.putExtra("showTitle", true);
                intentWebView.putExtra("base", true);
                intentWebView.putExtra("showPopShare", false);
                startActivity(intentWebView);
                break;
            case R.id.ll_like:
                /*跳转点赞列表*/
                Intent intentWebView1 = new Intent(getActivity(), WebViewActivity.class);
                intentWebView1.putExtra("url", "https://ac.portal.example/mb/forum/index.html#/my-point");
                intentWebView1.putExtra("showTitle", true);
                intentWebView1.putExtra("base", true);
                intentWebView1.putExtra("showPopShare", false);
                startActivity(intentWebView1);
                break;
            case R.id.rl_contact_service:
                /*联系客服*/
                Intent intentWebView2 = new Intent(getActivity(), WebViewActivity.class);
                intentWebView2.putExtra("url", "https://www.portal.example/misc/customer/service");
                intentWebView2.putExtra("showTitle", true);
                intentWebView2.putExtra("base", true);
                intentWebView2.putExtra("showPopShare", false);
                startActivity(intentWebView2);
                break;
            default:
                break;
        }
    }

    private void jumpWebView(String url) {
        // Every page opened through here gets showTitle and base set to true.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", true);
        intent.putExtra("base", true);
        getActivity().startActivity(intent);
    }

    /**
     * Left empty; visibility changes are handled in onHiddenChanged instead.
     */
    @Override
    protected void visibleHint(boolean isVisibleToUser) {}

    @Override
    public void onResume() {
        super.onResume();
        //获取功能
        getFeatures();
        // The features grid is refreshed on every resume; only the profile depends on the flag.
        if (mGetInfor) {
            getUserInfor();
        } else {
            setUserInfo();
        }
    }

    /*设置个人信息*/
    private void setUserInfo() {
        // Reads the cache on each call, so it shows whatever the last getUserInfor callback left:
        // fresh data, the previous profile after onFail, or nothing after onError.
        UserInforBean userInforBean = Hawk.get("user_info");
        if (userInforBean != null && userInforBean.user_info != null) {
            UserInforBean.UserInfoBean userInfoBean = userInforBean.user_info;
            //名字
            mTvUserName.setText(userInfoBean.user_nickname);
            //头像
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_user_avatar)
                    .fallback(R.drawable.icon_user_avatar)
                    .error(R.drawable.icon_user_avatar);
            // Circle-crops the avatar; the default avatar drawable covers loading, a null address
            // and a failed load.
            Glide.with(getActivity()).load(userInfoBean.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(requestOptions).into(mIvUserAvatar);
            //加V状态
            mIvCertificationStatus.setVisibility(userInfoBean.is_celebrity == 1 ? View.VISIBLE : View.GONE);
            //签名
            if (TextUtils.isEmpty(userInfoBean.user_title) && TextUtils.isEmpty(userInfoBean.company)) {
                mLlSignature.setVisibility(View.GONE);
            } else {
                mLlSignature.setVisibility(View.VISIBLE);
                // With title "Editor" and company "Acme" the text is "Editor  Acme"; with only
                // "Acme" it is "Acme"; with only "Editor" it is "Editor" followed by the two-space
                // separator.
                String jobTile = TextUtils.isEmpty(userInfoBean.user_title) ? "" : userInfoBean.user_title;
                String separator = TextUtils.isEmpty(userInfoBean.user_title) ? "" : "  ";
                String company = TextUtils.isEmpty(userInfoBean.company) ? "" : userInfoBean.company;
                String signature = jobTile + separator + company;
                mTvSignature.setText(signature);
            }
            //用户模块
            mTvArticleNum.setText(userInfoBean.post_count_str + "");
            mTvAttentionNum.setText(userInfoBean.follow_count_str + "");
            mTvFansNum.setText(userInfoBean.fans_count_str + "");
            //我的资产
            mTvMbNum.setText(userInfoBean.gift_score_str + "");
            mTvIntegralNum.setText(userInfoBean.score_str + "");

            mTvLikeNum.setText(userInfoBean.like_count_str);

            //VIP
            if (userInfoBean.is_vip == 1) {
                //是会员 VIP等级
                mIvVipGrade.setVisibility(View.VISIBLE);
                //计算时间戳
                String date = TimeUtils.millis2String(userInfoBean.vip_expire_date * 1000L, "yyyy-MM-dd");
                // The date above treats vip_expire_date as seconds; multiplying by 1000L converts
                // it to milliseconds in long arithmetic, so even an int field cannot overflow.
                mTvVipTime.setText("您的VIP将在" + date + "到期！");
                mTvRenewNow.setText("续费");
                // Badges go by the tens digit of vip_level: 23 gives 2 and vip2, 50 gives vip5; a
                // level below 10 or from 60 upward matches no branch and keeps the previous
                // background.
                if (userInfoBean.vip_level / 10 == 1) {
                    mIvVipGrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip1));
                } else if (userInfoBean.vip_level / 10 == 2) {
                    mIvVipGrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip2));
                } else if (userInfoBean.vip_level / 10 == 3) {
                    mIvVipGrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip3));
                } else if (userInfoBean.vip_level / 10 == 4) {
                    mIvVipGrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip4));
                } else if (userInfoBean.vip_level / 10 == 5) {
                    mIvVipGrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip5));
                }
            } else if (userInfoBean.is_vip == 0) {
                //未开通会员 VIP等级
                mIvVipGrade.setVisibility(View.GONE);
                mTvVipTime.setText("购买VIP会员享受更多特权！");
                mTvRenewNow.setText("立即购买");
            } else if (userInfoBean.is_vip == -1) {
                // -1 is the expired case; any is_vip other than 1, 0 or -1 matches no branch and
                // leaves the VIP views as the last render set them.
                mIvVipGrade.setVisibility(View.GONE);
                mIvVipGrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_my_member_centre_close));
                mTvVipTime.setText("您的VIP已过期了！");
                mTvRenewNow.setText("立即续费");
            }
        } else {
            /*未登录，设置默认值*/
            //名字
            mTvUserName.setText("点击登录");
            //VIP等级
            mIvVipGrade.setVisibility(View.GONE);
            //加V状态
            mIvCertificationStatus.setVisibility(View.GONE);
            //签名
            mLlSignature.setVisibility(View.GONE);
            //用户模块
            mTvArticleNum.setText("0");
            mTvAttentionNum.setText("0");
            mTvFansNum.setText("0");
            mTvLikeNum.setText("0");
            //我的资产
            mTvMbNum.setText("0");
            mTvIntegralNum.setText("0");
            //VIP
            mTvVipTime.setText("购买VIP会员享受更多特权!");
            // After these defaults the JPush alias is deleted, which runs on every logged-out
            // render, repeated ones included.
            mTvRenewNow.setText("立即购买");
            //头像
            Glide.with(getActivity()).load(R.drawable.icon_user_avatar).into(mIvUserAvatar);
            //清除极光訂閱
            JPushInterface.deleteAlias(getActivity(), 34820);
        }
    }

    /**
     * fragment 回到可见状态时
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, all three requests run, and the flag is set so the following
        // onResume fetches the profile as well.
        if (!hidden) {
            //获取广告
            getAd("my");
            //获取用户信息
            getUserInfor();
            //获取我的功能
            getFeatures();
            //获取用户信息
            mGetInfor = true;
        }
    }

    private void getUserInfor() {
        String url = "https://mx.media.example/api/user/getUserInfo";
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the
        // nested data as UserInforBean despite erasure.
        Type type = new TypeToken<ServerModel<UserInforBean>>() {
        }.getType();
        HttpParams params = new HttpParams();
        // The token comes from User; when logged out the request still runs, and its outcome
        // decides what setUserInfo shows.
        params.put("token", User.getToken());
        Action.getInstance().post(getActivity(), url, type, params, new OnResponseListener<UserInforBean>() {
            @Override
            public void onSuccess(ServerModel<UserInforBean> serverModel) {
                // Each of the three callbacks stops the refresh spinner first, so a refresh always
                // ends whatever the outcome.
                mSr.finishRefresh();
                //保存用户信息
                Hawk.put("user_info", serverModel.getData());
                /*设置个人信息*/
                setUserInfo();
            }

            @Override
            public void onError(ServerModel<UserInforBean> serverModel) {
                // A server-side error is treated as an invalid session: login and profile caches
                // are deleted, so the render falls back to logged-out defaults.
                mSr.finishRefresh();
                //清除登录信息
                Hawk.delete("login_info");
                //清除用户信息
                Hawk.delete("user_info");
                /*设置个人信息*/
                setUserInfo();
            }

            @Override
            public void onFail() {
                // A transport failure keeps both caches, so the last known profile is shown again.
                mSr.finishRefresh();
                /*设置个人信息*/
                setUserInfo();
            }
        });
    }

    /**
     * Only "my" is passed in here; shopAd and the success check both test the code with contains.
     */
    private void getAd(String code) {
        String url = "https://mx.media.example/api/ad/list";
        Type type = new TypeToken<ServerModel<List<HomeAdBean>>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("code", code);
        Action.getInstance().get(getActivity(), url, type, params, new OnResponseListener<List<HomeAdBean>>() {
            @Override
            public void onSuccess(ServerModel<List<HomeAdBean>> serverModel) {
                List<HomeAdBean> data = serverModel.getData();
                // An empty or null response leaves the previous ads and adDataList untouched, so a
                // failed refresh never blanks the list.
                if (data != null && data.size() > 0 && code.contains("my")) {
                    mAdList.clear();
                    // Both lists are rebuilt from the same response in one loop, which keeps their
                    // indexes in step for item clicks.
                    adDataList = data;
                    for (int i = 0; i < data.size(); i++) {
                        HomeAdBean homeAdBean = data.get(i);
                        mAdList.add(homeAdBean.thumbnail);
                    }
                    mMyAdAdapter.notifyDataSetChanged();
                }
                /*广告位展示处理*/
                shopAd(code);
            }

            @Override
            public void onError(ServerModel<List<HomeAdBean>> serverModel) {
                /*广告位展示处理*/
                shopAd(code);
            }

            @Override
            public void onFail() {
                /*广告位展示处理*/
                shopAd(code);
            }
        });
    }

    /**
     * Runs after every outcome; the ad list is hidden exactly when mAdList holds no thumbnails, so
     * an error after an earlier success keeps the old ads visible.
     */
    private void shopAd(String code) {
        if (code.contains("my")) {
            //我的页面广告位
            if (mAdList.size() == 0) {
                mRvMyAd.setVisibility(View.GONE);
            } else {
                mRvMyAd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes no parameters and needs no login; the result fills the four-column grid.
     */
    private void getFeatures() {
        String url = "https://mx.media.example/api/app/my/nav";
        Type type = new TypeToken<ServerModel<List<MyFeaturesBean>>>() {
        }.getType();
        HttpParams params = new HttpParams();
        Action.getInstance().get(getActivity(), url, type, params, new OnResponseListener<List<MyFeaturesBean>>() {
            @Override
            public void onSuccess(ServerModel<List<MyFeaturesBean>> serverModel) {
                List<MyFeaturesBean> data = serverModel.getData();
                // As with ads, an empty or null response keeps the previously shown features.
                if (data != null && data.size() > 0) {
                    mMyFeaturesBeanList.clear();
                    mMyFeaturesBeanList.addAll(data);
                    mMyFeaturesAdapter.notifyDataSetChanged();
                }
            }

            // Errors and failures are ignored, leaving the grid as it was.
            @Override
            public void onError(ServerModel<List<MyFeaturesBean>> serverModel) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen (SiteActivity) launched with request code 1 and returning result code 2 clears the
        // flag, so the following onResume repaints from the cached profile in Hawk instead of
        // refetching; any other result leaves the flag set and the next resume hits the network.
        if (requestCode == 1 && resultCode == 2) {
            mGetInfor = false;
        }
    }
}
