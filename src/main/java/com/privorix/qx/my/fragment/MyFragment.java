/*
 * Builds the profile tab: a pull-to-refresh page with the user's name, avatar, signature and VIP
 * badge, a list of ad banners, and a three-column grid of feature shortcuts whose taps open web
 * pages or native screens. User data goes from the user-info request into the Hawk key
 * "user_info", and setUserInfo redraws the header only from that cache, never from the response
 * itself. On each resume, the mGetInfor flag decides between refetching from the server and
 * redrawing from the cache; clicks set it, and one settings result clears it. Ads and features are
 * requested when local data is initialised, and the results fill lists the adapters already hold.
 */
package com.privorix.qx.my.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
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

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.bean.MyFeaturesBean;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.MyCollectActivity;
import com.privorix.qx.my.activity.MyCommentActivity;
import com.privorix.qx.my.activity.SiteActivity;
import com.privorix.qx.my.adapter.MyAdAdapter;
import com.privorix.qx.my.adapter.MyFeaturesAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The header and counter rows register this fragment as their OnClickListener, and their taps are
 * handled in click.
 */
public class MyFragment extends BaseFragment {
    private RelativeLayout mRlNews;//消息
    private RelativeLayout mRlSite;//设置

    private ImageView mIvUserAvatar;//头像
    private LinearLayout mLlUserName;
    private LinearLayout mLlLogin;
    private TextView mTvUserName;//名字
    private ImageView mIvVipStatus;//vip
    private LinearLayout mLlSignature;
    private TextView mTvSignature;//签名
    private ImageView mIvSignatureRight;//签名

    private LinearLayout mLlIntegral;
    private TextView mTvIntegralNum;//积分数量
    private TextView mTvIntegral;//积分
    private LinearLayout mLlBrowsingHistory;
    private TextView mTvBrowsingHistoryNum;//浏览数量
    private TextView mTvBrowsingHistory;//浏览历史
    private LinearLayout mLlComment;
    private TextView mTvCommentNum;//评论数量
    private TextView mTvComment;//评论
    private LinearLayout mLlCollect;
    private TextView mTvCollectNum;//收藏数量
    private TextView mTvCollect;//收藏

    private RewriteRecyclerView mRvAd;//广告
    private RewriteRecyclerView mRvFeatures;//功能区
    private SmartRefreshLayout mSr;

    /**
     * Thumbnail URLs shown by the ad adapter, kept index-for-index with adDataList so that a
     * tapped position maps back to that ad's detail URL.
     */
    private List<String> mAdList;
    private MyAdAdapter mMyAdAdapter;
    private MyFeaturesAdapter mMyFeaturesAdapter;
    private boolean mGetInfor;//恢复显示时是否重新获取用户信息
    /**
     * Full ad records from the last non-empty response; it is null until one arrives, which the ad
     * click handler checks before opening a detail page.
     */
    private List<HomeAdBean> adDataList;
    /**
     * Backing list held by the features adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<MyFeaturesBean> mMyFeaturesBeanList;

    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        // Views are looked up once here, and every other method uses these fields directly, so
        // they are null until this runs.
        mSr = view.findViewById(R.id.sr);
        mRlNews = view.findViewById(R.id.rl_news);
        mRlSite = view.findViewById(R.id.rl_site);

        mIvUserAvatar = view.findViewById(R.id.iv_user_avatar);
        mLlUserName = view.findViewById(R.id.ll_user_name);
        mLlLogin = view.findViewById(R.id.ll_login);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mIvVipStatus = view.findViewById(R.id.iv_vip_status);
        mLlSignature = view.findViewById(R.id.ll_signature);
        mTvSignature = view.findViewById(R.id.tv_signature);

        mLlIntegral = view.findViewById(R.id.ll_integral);
        mTvIntegralNum = view.findViewById(R.id.tv_integral_num);
        mTvIntegral = view.findViewById(R.id.tv_integral);
        mLlBrowsingHistory = view.findViewById(R.id.ll_browsing_history);
        mTvBrowsingHistoryNum = view.findViewById(R.id.tv_browsing_history_num);
        mTvBrowsingHistory = view.findViewById(R.id.tv_browsing_history);
        mLlComment = view.findViewById(R.id.ll_comment);
        mTvCommentNum = view.findViewById(R.id.tv_comment_num);
        mTvComment = view.findViewById(R.id.tv_comment);
        mLlCollect = view.findViewById(R.id.ll_collect);
        mTvCollectNum = view.findViewById(R.id.tv_collect_num);
        mTvCollect = view.findViewById(R.id.tv_collect);

        mRvAd = view.findViewById(R.id.rv_ad);
        mRvFeatures = view.findViewById(R.id.rv_features);

        mIvSignatureRight = view.findViewById(R.id.iv_signature_right);
    }

    @Override
    protected void initListener(View view) {
        mRlSite.setOnClickListener(this);
        mRlNews.setOnClickListener(this);

        mLlUserName.setOnClickListener(this);
        mLlIntegral.setOnClickListener(this);
        mLlBrowsingHistory.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        mLlCollect.setOnClickListener(this);
    }

    @Override
    protected void initLocalData() {
        // Only pull-down refresh is used, and it re-requests user info; every callback of that
        // request calls finishRefresh, so the spinner stops on success, error or failure.
        mSr.setEnableLoadMore(false);
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getUserInfor();
            }
        });
        // Set so that the next onResume fetches user info from the server instead of only
        // redrawing the cached copy.
        mGetInfor = true;
        initAd();
        initFeatures();
    }

    //初始化广告
    private void initAd() {
        mAdList = new ArrayList<>();
        mRvAd.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMyAdAdapter = new MyAdAdapter(mAdList);
        // Nested scrolling is turned off so both lists move with the outer refresh layout instead
        // of scrolling on their own.
        mRvAd.setNestedScrollingEnabled(false);
        mRvAd.setAdapter(mMyAdAdapter);
        mMyAdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps until an ad response has arrived; position indexes adDataList
                // directly because mAdList was filled from it in the same order.
                if (adDataList != null && adDataList.size() > 0) {
                    Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                    intent.putExtra("url", adDataList.get(position).url);
                    getActivity().startActivity(intent);
                }
            }
        });
        // "my" is the ad slot code; shopAd checks for the same substring before it changes
        // visibility.
        getAd("my");
    }

    //初始化功能菜单
    private void initFeatures() {
        mMyFeaturesBeanList = new ArrayList<>();
        // Three columns, so for example seven shortcuts give three rows, with one item in the last
        // row.
        mRvFeatures.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mMyFeaturesAdapter = new MyFeaturesAdapter(mMyFeaturesBeanList);
        mRvFeatures.setNestedScrollingEnabled(false);
        mRvFeatures.setAdapter(mMyFeaturesAdapter);
        mMyFeaturesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mMyFeaturesBeanList != null && mMyFeaturesBeanList.size() > 0) {
                    MyFeaturesBean myFeaturesBean = mMyFeaturesBeanList.get(position);
                    // Items without a val are ignored; val is passed unchanged as the web page
                    // path.
                    if (myFeaturesBean != null && !TextUtils.isEmpty(myFeaturesBean.val)) {
                        jumpWebView(myFeaturesBean.val);
                    }
                }
            }
        });
        getFeatures();
    }

    @Override
    protected void click(View v) {
        // Any tap marks user info as stale, so returning from whatever screen it opens triggers a
        // refetch in onResume; onActivityResult can clear the flag again for the settings screen.
        mGetInfor = true;
        switch (v.getId()) {
            case R.id.rl_site:
                Intent intent2 = new Intent(getActivity(), SiteActivity.class);
                // Request code 1 is matched in onActivityResult, where result code 2 suppresses
                // the refetch.
                startActivityForResult(intent2, 1);
                break;
            case R.id.rl_news:
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                intent3.putExtra("url", "/user/message/list");
                intent3.putExtra("showTitle", true);
                startActivity(intent3);
                break;
            case R.id.ll_user_name:
                // Signed-out users are sent to login instead of the profile page, and the early
                // return skips jumpWebView.
                if (!User.isLogin()) {
                    Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent6);
                    return;
                }
                jumpWebView("/user/personal_information");
                break;
            case R.id.ll_integral:
                jumpWebView("/integral.html");
                break;
            case R.id.ll_browsing_history:
                jumpWebView("/history.html");
                break;
            case R.id.ll_comment:
                startActivity(new Intent(getActivity(), MyCommentActivity.class));
                break;
            case R.id.ll_collect:
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
        }
    }

    /**
     * 跳转webview
     */
    private void jumpWebView(String url) {
        // Paths are relative; WebViewActivity receives them under "url" with the title bar
        // enabled, the same extras the news entry sets by hand.
        Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
        intent2.putExtra("url", url);
        intent2.putExtra("showTitle", true);
        // Started through the host activity, so no result comes back to this fragment, unlike the
        // settings screen.
        getActivity().startActivity(intent2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When returning from a started screen, onActivityResult runs before onResume, so a result
        // of 2 from settings has already cleared the flag by this point.
        if (mGetInfor) {
            getUserInfor();
        } else {
            setUserInfo();
        }
    }

    /**
     * 获取到用户信息后设置界面相关信息
     */
    private void setUserInfo() {
        // Reads the cached UserInforBean; a missing entry or a missing nested user_info takes the
        // signed-out branch.
        UserInforBean userInforBean = Hawk.get("user_info");
        if (userInforBean != null && userInforBean.user_info != null) {
            UserInforBean.UserInfoBean user_info = userInforBean.user_info;
            mTvUserName.setText(user_info.user_nickname);
            //加载头像
            Glide.with(getActivity()).asBitmap().load(user_info.avatar).into(new BitmapImageViewTarget(mIvUserAvatar) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Bitmap bitmap = ImageUtils.toRound(resource);
                    mIvUserAvatar.setImageBitmap(bitmap);

                }
            });

            mLlSignature.setVisibility(View.VISIBLE);
            // A null or empty signature shows blank text and hides the arrow; a non-empty one
            // shows both.
            mTvSignature.setText(TextUtils.isEmpty(user_info.signature) ? "" : user_info.signature);
            mIvSignatureRight.setVisibility(TextUtils.isEmpty(user_info.signature) ? View.GONE : View.VISIBLE);

            if (user_info.is_vip == 1) {
                mIvVipStatus.setVisibility(View.VISIBLE);
                // Integer division maps the level to a badge tier: vip_level 23 gives 2 and the
                // vip2 image, and 50 to 59 give vip5. Levels below 10 or from 60 up keep the
                // previous background while the badge stays visible.
                int i = user_info.vip_level / 10;
                if (i == 1) {
                    mIvVipStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip1));
                } else if (i == 2) {
                    mIvVipStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip2));
                } else if (i == 3) {
                    mIvVipStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip3));
                } else if (i == 4) {
                    mIvVipStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip4));
                } else if (i == 5) {
                    mIvVipStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.vip5));
                }
            } else if (user_info.is_vip == 0) {
                mIvVipStatus.setVisibility(View.GONE);
            } else if (user_info.is_vip == -1) {
                mIvVipStatus.setVisibility(View.VISIBLE);
                // -1 shows the visible badge with the closed-membership icon instead of a tier
                // image.
                mIvVipStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_my_member_centre_close));
            }

        } else {
            // Signed-out state: login prompt text, no badge or signature, and the default avatar.
            mTvUserName.setText("点击登录");
            mIvVipStatus.setVisibility(View.GONE);
            mLlSignature.setVisibility(View.GONE);
            Glide.with(getActivity()).load(R.drawable.icon_user_avatar).into(mIvUserAvatar);
            //删除极光推送的alias
            JPushInterface.deleteAlias(getActivity(), 0x8804);
        }
    }

    @Override
    protected void visibleHint(boolean hidden) {

    }

    /**
     * Shows the ad list only when it holds at least one entry and the first thumbnail is
     * non-empty; for example [""] hides it and ["a.png"] shows it. Codes without "my" leave
     * visibility untouched, and every getAd outcome calls this, so visibility follows the current
     * list even after errors.
     */
    private void shopAd(String code) {
        if (code.contains("my")) {
            if (mAdList.size() == 0) {
                mRvAd.setVisibility(View.GONE);
                return;
            }
            if (TextUtils.isEmpty(mAdList.get(0))) {
                mRvAd.setVisibility(View.GONE);
            } else {
                mRvAd.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again refetches at once and also marks the info stale, so the next
        // resume fetches again.
        if (!hidden) {
            getUserInfor();
            mGetInfor = true;
        }
    }

    //获取用户信息
    private void getUserInfor() {
        HttpParams params = new HttpParams();
        // The anonymous TypeToken subclass captures the full generic type, so the response can be
        // parsed into ServerModel<UserInforBean>.
        Type type = new TypeToken<ServerModel<UserInforBean>>() {
        }.getType();
        Action.getInstance().post(getActivity(), "https://api.sample.example/api/user/getUserInfo", type, params, new OnResponseListener<UserInforBean>() {
            @Override
            public void onSuccess(ServerModel<UserInforBean> data) {
                mSr.finishRefresh();
                // The payload is cached before redrawing, because setUserInfo reads only from the
                // cache.
                Hawk.put("user_info", data.getData());
                setUserInfo();
            }

            @Override
            public void onError(ServerModel<UserInforBean> data) {
                mSr.finishRefresh();
                // A server error clears both the login and user caches, so setUserInfo falls into
                // the signed-out branch and drops the push alias.
                Hawk.delete("login_info");
                Hawk.delete("user_info");
                setUserInfo();
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                // A request failure keeps whatever is cached and just redraws it.
                setUserInfo();
            }
        });
    }

    //获取广告
    private void getAd(final String code) {
        HttpParams params = new HttpParams();
        params.put("code", code);
        Type type = new TypeToken<ServerModel<List<HomeAdBean>>>() {
        }.getType();
        Action.getInstance().get(getActivity(), "https://api.sample.example/api/ad/list", type, params, new OnResponseListener<List<HomeAdBean>>() {
            @Override
            public void onSuccess(ServerModel<List<HomeAdBean>> data) {
                List<HomeAdBean> ad = data.getData();
                // A null or empty list leaves the previous ads in place, and shopAd still runs so
                // visibility reflects them.
                if (ad != null && ad.size() > 0) {
                    if (code.contains("my")) {
                        mAdList.clear();
                        // adDataList points at the response list itself, while mAdList is refilled
                        // in place because the adapter holds that instance.
                        adDataList = ad;
                        for (int i = 0; i < ad.size(); i++) {
                            HomeAdBean homeAdBean = ad.get(i);
                            mAdList.add(homeAdBean.thumbnail);
                        }
                        mMyAdAdapter.notifyDataSetChanged();
                    }
                }
                shopAd(code);
            }

            @Override
            public void onError(ServerModel<List<HomeAdBean>> data) {
                shopAd(code);
            }

            @Override
            public void onFail() {
                shopAd(code);
            }
        });
    }

    //获取我的功能菜单
    private void getFeatures() {
        HttpParams params = new HttpParams();
        Type type = new TypeToken<ServerModel<List<MyFeaturesBean>>>() {
        }.getType();
        Action.getInstance().get(getActivity(), "https://api.sample.example/api/app/my/nav", type, params, new OnResponseListener<List<MyFeaturesBean>>() {
            @Override
            public void onSuccess(ServerModel<List<MyFeaturesBean>> data) {
                List<MyFeaturesBean> myFeaturesBeans = data.getData();
                // As with ads, an empty response keeps the existing shortcuts, and errors and
                // failures leave the grid unchanged.
                if (myFeaturesBeans != null && myFeaturesBeans.size() > 0) {
                    mMyFeaturesBeanList.clear();
                    mMyFeaturesBeanList.addAll(myFeaturesBeans);
                    mMyFeaturesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerModel<List<MyFeaturesBean>> data) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 (settings) with result 2 skips the refetch; the following resume then
        // redraws from the cache.
        if (requestCode == 1) {
            if (resultCode == 2) {
                mGetInfor = false;
            }
        }
    }
}
