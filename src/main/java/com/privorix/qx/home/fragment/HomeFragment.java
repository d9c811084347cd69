/*
 * Runs the home screen: a tab strip built from a server navigation list, where each tab shows
 * either a paged article list (with banner and ad rows) inside a scroll view, or a web page in the
 * inherited web container. initView starts three requests: banner ads, tabs and top ads. When the
 * tab list arrives, the first entry is applied through changHomeTypeUI, which sets mPage, cat_id,
 * is_hot and currentType; getData reads these for every page request. Pull-to-refresh and
 * load-more reuse the same state, and isItemSelect keeps them from overlapping a tab's first load.
 * A floating mini player follows a MusicController received through EventBus, and an agreement
 * popup appears on resume until its agree button stores a Hawk flag.
 */
package com.privorix.qx.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coolindicator.sdk.CoolIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.smp.soundtouchandroid.MediaCallBack;
import com.smp.soundtouchandroid.OnProgressChangedListener;
import com.privorix.common.base.User;
import com.privorix.common.dto.HomeAdBean;
import com.privorix.common.dto.HomeArticleBean;
import com.privorix.common.dto.HomeMenuBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseWebViewFragment;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.MoreRecommendActivity;
import com.privorix.qx.home.adapter.HomeAdAdapter;
import com.privorix.qx.home.adapter.HomeNewsAdapter;
import com.privorix.qx.medical.activity.ArticleSearchAcitivy;
import com.privorix.qx.radiostation.activity.MusicPlayerActivity;
import com.privorix.qx.radiostation.activity.StationListActivity;
import com.privorix.qx.radiostation.audio.MusicController;
import com.privorix.qx.view.MoveRelativelayout;
import com.privorix.qx.view.RoundProgressBar;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the click listener for the search box, the station entry, the more-recommend row
 * and the three mini player controls wired in initListener.
 */
public class HomeFragment extends BaseWebViewFragment implements View.OnClickListener {

    private SmartRefreshLayout mSr;
    private TextView mEtSearch;
    private RelativeLayout mRlNews;
    private Banner mBanner;
    private ImageView mIvBlue;
    private RelativeLayout mRlMoreRecommend;
    private List<HomeArticleBean.DataBean> mList;
    private HomeNewsAdapter mHomeNewsAdapter;
    private HomeAdAdapter mHomeAdAdapter;

    /**
     * Page number sent to the article list request. A refresh or tab change resets it to 1 and
     * load-more raises it. getData's error and failure callbacks lower it again only while it is
     * above 1, so those paths never take it below 1.
     */
    private int mPage = 1;
    private RewriteRecyclerView mRv;
    private PopupWindow mPopupWindow;
    private RewriteRecyclerView mRvAd;
    /**
     * Thumbnail URLs shown by the top ad list, filled in the same order as adDataList, so one
     * click position indexes both lists.
     */
    private List<String> mAdList;
    /**
     * Last play state passed to upDataMusicColumn.
     */
    private boolean isPlaying = false;
    private MoveRelativelayout mRlMove;
    private RoundProgressBar mRlPlay;
    private ImageView mIvMusicImage;
    private TextView mTvMusicTitle;
    private ImageView mIvMusicFinish;
    /**
     * Static, so a controller received through EventBus stays reachable from later instances of
     * this fragment. onResume reads it to decide EventBus registration and whether the floating
     * player is shown.
     */
    public static MusicController mMusicController;
    /**
     * A value of 1 means a tab selection has just started a page-1 load. getData's callbacks reset
     * it to 0. Pull-to-refresh and load-more read it so they send no second request meanwhile.
     */
    private int isItemSelect = 0;
    private MusicPlayerActivity mMusicPlayerActivity;
    private TabLayout mTabLayout;
    /**
     * Category filter for getData. When empty, no cat_id parameter is sent. A category tab sets it
     * from its val and the home tab clears it.
     */
    private String cat_id = "";
    /**
     * When true, getData adds is_hot=1. Only the home tab sets it.
     */
    private boolean is_hot = false;
    /**
     * 1 for the home tab, 2 for a category tab, 3 for a url tab, and 0 until a tab has been
     * applied. shopAd changes banner visibility only at 1; load and onHiddenChanged act only at 3.
     */
    private int currentType;
    /**
     * Set once the agreement popup is actually showing, so later onResume calls in this instance
     * do not open it again.
     */
    private boolean isShowedPop;
    /**
     * Ad entries behind the top ad list; item clicks read their url by position.
     */
    private List<HomeAdBean> adDataList;
    private CoolIndicator mIndicator;
    private ScrollView mScrollView;
    private LinearLayout mLlWebView;
    /**
     * Ad entries behind the banner; banner clicks read their url by position, and shopAd uses its
     * size to show or hide the banner.
     */
    private List<HomeAdBean> bannerDataList;
    /**
     * Container handed to the web base class through setWebViewContainer.
     */
    private LinearLayout mRl;
    /**
     * Menu entry of the selected tab. changHomeTypeUI reads its val as the category id, and load
     * reads it as the page path.
     */
    private HomeMenuBean mHomeMenuBean;

    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_home;

    }

    /**
     * Binds all views and styles the round play control before super.initView. It then fires three
     * independent requests (banner ads, tabs, and inside initAd the top ads) whose answers may
     * arrive in any order. The article list itself is first requested when the tab answer applies
     * the first tab.
     */
    @Override
    protected void initView(View view) {
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).
                init();
        mSr = (SmartRefreshLayout) view.findViewById(R.id.sr);
        mEtSearch = (TextView) view.findViewById(R.id.et_search);

        mRlNews = (RelativeLayout) view.findViewById(R.id.rl_news);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mIvBlue = (ImageView) view.findViewById(R.id.iv_blue);
        mRlMoreRecommend = (RelativeLayout) view.findViewById(R.id.rl_more_recommend);
        mRv = (RewriteRecyclerView) view.findViewById(R.id.rv);
        mRvAd = (RewriteRecyclerView) view.findViewById(R.id.rv_ad);

        mRlMove = (MoveRelativelayout) view.findViewById(R.id.rl_move);
        mRlPlay = (RoundProgressBar) view.findViewById(R.id.rl_play);
        mIvMusicImage = (ImageView) view.findViewById(R.id.iv_music_image);
        mTvMusicTitle = (TextView) view.findViewById(R.id.tv_music_title);
        mIvMusicFinish = (ImageView) view.findViewById(R.id.iv_music_finish);

        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);

        mLlWebView = (LinearLayout) view.findViewById(R.id.ll_webView);
        mIndicator = (CoolIndicator) view.findViewById(R.id.indicator);
        // The web loading indicator works on a 0 to 100 scale.
        mIndicator.setMax(100);
        mRl = (LinearLayout) view.findViewById(R.id.rl);
        mRlPlay.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_radio_pause_small));
        mRlPlay.setProgressBackColor(ContextCompat.getColor(getActivity(), R.color.white));
        mRlPlay.setProgressColor(ContextCompat.getColor(getActivity(), R.color.blue));
        mRlPlay.setProgressWidth(5);
        // Creates the AgentWeb a "url" tab loads into (the container is mRl, set above).
        super.initView(view);

        // Raises the draggable mini player above its sibling views so the list or web content does
        // not cover it.
        mRlMove.bringToFront();
        getAd("nav.banner");
        isShowedPop = false;
        getTabData();
        initArticleList();
        initAd();

    }

    @Override
    protected void click(View v) {

    }

    /**
     * Wires the clicks to onClick and connects pull-to-refresh and load-more to the shared paging
     * state.
     */
    @Override
    protected void initListener(View view) {
        mRlNews.setOnClickListener(this);
        mRlMoreRecommend.setOnClickListener(this);
        mEtSearch.setOnClickListener(this);
        mIvMusicImage.setOnClickListener(this);
        mTvMusicTitle.setOnClickListener(this);
        mIvMusicFinish.setOnClickListener(this);
        mRlPlay.setOnClickListener(this);
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each pull reloads the banner. Tabs are fetched again only when no tab list is
                // held, for example after the first nav request failed.
                getAd("nav.banner");
                if (mHomeMenuBeanList == null || mHomeMenuBeanList.size() == 0) {
                    getTabData();
                }
                // Outside a tab's first load, page 1 of the current tab's filter is requested
                // again, and getData's callbacks close the indicator.
                if (isItemSelect != 1) {
                    mPage = 1;
                    getData();
                } else {
                    // The tab's load already covers page 1, so the indicator just closes.
                    // isItemSelect is cleared here as well, so a second pull during that same load
                    // does send a request.
                    mSr.finishRefresh();
                    isItemSelect = 0;
                }


            }
        });

        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // While a tab's page-1 load is in flight the indicator is just closed, as in refresh.
                if (isItemSelect != 1) {
                    // The page is raised before the request; if it errors or fails, getData's
                    // callbacks step it back so the next load-more asks for the same page.
                    mPage++;
                    getData();
                } else {
                    mSr.finishLoadMore();
                }

            }
        });
    }


    /**
     * The adapter holds mList itself, so getData can change the list in place and only notify the
     * adapter.
     */
    private void initArticleList() {
        mList = new ArrayList<>();
        mHomeNewsAdapter = new HomeNewsAdapter(mList);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is switched off, so the list does not run its own nested scroll and
        // leaves scrolling to its parent.
        mRv.setNestedScrollingEnabled(false);
        mRv.setAdapter(mHomeNewsAdapter);
        mHomeNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped article's full_url goes to the detail screen together with a "base"
                // flag of true.
                HomeArticleBean.DataBean dataBean = (HomeArticleBean.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("url", dataBean.full_url);
                intent.putExtra("base", true);
                getActivity().startActivity(intent);

            }
        });
    }

    /**
     * Sets up the top ad list over mAdList, then requests its data. The request comes last because
     * its answer calls notifyDataSetChanged on the adapter created here.
     */
    private void initAd() {
        mAdList = new ArrayList<>();

        mRvAd.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHomeAdAdapter = new HomeAdAdapter(mAdList);
        mRvAd.setNestedScrollingEnabled(false);
        mRvAd.setAdapter(mHomeAdAdapter);
        mHomeAdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // adDataList is filled in the same pass as mAdList, so a shown row's position is
                // also a valid index into it.
                if (adDataList != null && adDataList.size() > 0) {
                    Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                    intent.putExtra("url", adDataList.get(position).url);
                    getActivity().startActivity(intent);
                }


            }
        });
        getAd("nav.top");


    }

    /**
     * Rebuilds the tab strip from dataList, one custom view per entry in list order, then installs
     * a selection listener that captures this dataList.
     */
    private void initTabLayout(List<HomeMenuBean> dataList) {

        // Removing all tabs also clears the selection; the listener of an earlier build (holding
        // its own dataList) is dropped before the new one is added below.
        mTabLayout.removeAllTabs();
        mTabLayout.clearOnTabSelectedListeners();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                HomeMenuBean homeMenuBean = dataList.get(i);
                View inflate = getLayoutInflater().inflate(R.layout.widget_tab_home, null);
                final TextView tvTabHintNum = (TextView) inflate.findViewById(R.id.tv_tab_hint_num);
                final TextView tvTabTitle = (TextView) inflate.findViewById(R.id.tv_tab_title);
                final View indicator = inflate.findViewById(R.id.v_indicator);

                tvTabTitle.setText(homeMenuBean.name);
                // TabLayout selects the first added tab on its own, but no listener is attached
                // yet, so its selected look is set by hand here. getTabData applies its content
                // directly.
                if (i == 0) {
                    tvTabTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                    indicator.setVisibility(View.VISIBLE);
                }
                TabLayout.Tab tab = mTabLayout.newTab().setCustomView(inflate);
                mTabLayout.addTab(tab);
            }
            // getChildAt(0) is the TabLayout's internal strip that holds one view per tab, so
            // these widths depend on that layout.
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            ViewGroup slidingTabStrip = (ViewGroup) mTabLayout.getChildAt(0);
            int childCount = slidingTabStrip.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = slidingTabStrip.getChildAt(i);
                if (tabView != null) {
                    ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
                    // With more than three tabs, each is a fifth of the screen and the strip
                    // scrolls: on a 1080 px screen, six tabs are 216 px each and five fit at once.
                    // With one to three tabs the screen is split evenly, so three tabs are 360 px
                    // each.
                    if (childCount > 3) {
                        layoutParams.width = getScreenWidth(getActivity()) / 5;
                    } else {
                        layoutParams.width = getScreenWidth(getActivity()) / childCount;
                    }
                    tabView.setLayoutParams(layoutParams);
                }
            }

        }
        // Selection drives both the look of the tab and the content mode.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any pending refresh or load-more indicator is closed, because the new tab starts
                // its own page-1 load.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                View customView = tab.getCustomView();
                final TextView tvTabTitle = (TextView) customView.findViewById(R.id.tv_tab_title);
                tvTabTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                final View indicator = customView.findViewById(R.id.v_indicator);
                indicator.setVisibility(View.VISIBLE);
                int position = tab.getPosition();
                // Tabs were added in dataList order, so the tab position is the list index.
                if (dataList != null && dataList.size() > 0) {
                    mHomeMenuBean = dataList.get(position);
                    String type = mHomeMenuBean.type;
                    changHomeTypeUI(type);
                }


            }

            // Reverts the title to the grey color and hides the underline view.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                final TextView tvTabTitle = (TextView) customView.findViewById(R.id.tv_tab_title);
                tvTabTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_66));
                final View indicator = customView.findViewById(R.id.v_indicator);
                indicator.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Switches the content mode for a menu type. An empty type or any value other than "home",
     * "category" or "url" changes nothing.
     */
    private void changHomeTypeUI(String type) {
        if (!TextUtils.isEmpty(type)) {

            if ("home".equals(type)) {
                mScrollView.setVisibility(View.VISIBLE);
                mLlWebView.setVisibility(View.GONE);
                mBanner.setVisibility(View.VISIBLE);
                // isItemSelect is set before getData so a pull or load-more during this load sends
                // no second request.
                isItemSelect = 1;
                mPage = 1;
                // Home tab: no category filter, only hot articles, banner visible.
                cat_id = "";
                is_hot = true;
                currentType = 1;
                getData();

            } else if ("category".equals(type)) {
                mScrollView.setVisibility(View.VISIBLE);
                mLlWebView.setVisibility(View.GONE);
                mBanner.setVisibility(View.GONE);
                isItemSelect = 1;
                mPage = 1;
                // Category tab: the entry's val is the category id, and hot filtering is off.
                cat_id = mHomeMenuBean.val;
                is_hot = false;
                currentType = 2;
                getData();
            } else if ("url".equals(type)) {
                mScrollView.setVisibility(View.GONE);
                mLlWebView.setVisibility(View.VISIBLE);
                mBanner.setVisibility(View.GONE);
                // A url tab hides the list and loads the web page. The paging fields and
                // isItemSelect stay as they were.
                currentType = 3;
                load();


            }
        }
    }

    /**
     * Reads the pixel width of the default display from WindowManager metrics. Tab sizing uses it.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Routes the taps registered in initListener to their screens or to the music controller.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_news:
                startActivity(new Intent(getActivity(), StationListActivity.class));
                break;
            case R.id.et_search:
                Intent i = new Intent(getActivity(), ArticleSearchAcitivy.class);
                // The search screen receives isMedical as the string "0".
                i.putExtra("isMedical", "0");
                getActivity().startActivity(i);
                break;
            case R.id.rl_more_recommend:
                Intent intent = new Intent(getActivity(), MoreRecommendActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_music_finish:
                // Releases the controller when one is held, hides the floating player and closes
                // the player screen if EventBus delivered one.
                if (mMusicController != null) {
                    mMusicController.release();

                }
                mRlMove.setVisibility(View.GONE);
                if (mMusicPlayerActivity != null) {
                    mMusicPlayerActivity.finish();

                }

                break;
            case R.id.rl_play:
                // Toggles play and pause. end() resets the ring on pause, and the icon is then
                // redrawn from the controller's new state without reloading title or cover.
                if (mMusicController != null) {
                    if (mMusicController.isPlaying()) {
                        mMusicController.pause();
                        mRlPlay.end();
                    } else {
                        mMusicController.play();
                    }
                    upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), mMusicController.isPlaying());
                }

            default:
                break;
        }
    }

    /**
     * EventBus delivers the controller here. Its home progress listener and media callback are
     * replaced by ones that drive the mini player, and they read the field rather than the
     * parameter.
     */
    @Subscribe
    public void getMusicController(MusicController musicController) {
        this.mMusicController = musicController;
        musicController.setOnHomeProgressChangedListener(new OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, double percentage, long currentDuration) {
                LogUtils.e("track" + progress);
                LogUtils.e("currentPercentage" + percentage);
                LogUtils.e("position" + currentDuration);
                // The ring receives percentage times 360, so 0.25 becomes 90.
                mRlPlay.start((float) percentage * 360);


            }

            @Override
            public void onExceptionThrown(String message) {

            }

            @Override
            public void onTrackEnd(int progress) {

            }
        });


        // Each state callback redraws the play icon. Loading and switching also refresh title and
        // cover, and reset the ring on the UI thread.
        musicController.setHomeMediaCallBack(new MediaCallBack() {
            @Override
            public void onError() {
                upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), false);

            }

            @Override
            public void onChange(int state) {
                switch (state) {
                    // A new or loading track shows its cover and title with the play icon while
                    // the ring restarts from empty.
                    case MusicController.STATE_SWITCH:
                    case MusicController.STATE_LOAD:
                        upDataMusicColumn(true, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), false);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRlPlay.end();
                            }
                        });
                        break;
                    // Playing is the only state that shows the pause icon.
                    case MusicController.STATE_PLAYING:
                        upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), true);
                        break;
                    // Every other state shows the play icon.
                    default:
                        upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), false);
                        break;

                }

                LogUtils.e("onChange=" + state);
            }

            // Handled like loading: info refreshed, play icon shown, ring reset.
            @Override
            public void onPrepare() {
                LogUtils.e("onPrepare()");
                upDataMusicColumn(true, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), false);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRlPlay.end();
                    }
                });


            }

            @Override
            public void onPrepared(long duration) {
                LogUtils.e("onPrepared()");

            }

            @Override
            public void onPlay() {
                LogUtils.e("onPlay()");
                upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), true);
            }

            @Override
            public void onStop() {
                LogUtils.e("onStop()");
                upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), false);
            }

            @Override
            public void onPause() {
                LogUtils.e("onPause()");
                upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), false);
            }

            // At the end of the audio the floating player is hidden and its ring reset on the UI
            // thread.
            @Override
            public void onComplete() {

                LogUtils.e("onComplete()");
                upDataMusicColumn(false, mMusicController.getAudio().getName(), mMusicController.getAudio().getFaceUrl(), false);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRlMove.setVisibility(View.GONE);
                        mRlPlay.end();
                    }
                });


            }
        });


    }

    /**
     * Kept so the close button can finish the player screen.
     */
    @Subscribe
    public void getMusicPlayerActivity(MusicPlayerActivity musicPlayerActivity) {
        mMusicPlayerActivity = musicPlayerActivity;


    }


    /**
     * When refreshInfo is true, the cover and title are refreshed as well. The icon always follows isPlay:
     * the pause icon while playing, the play icon otherwise. Empty names or image URLs leave the
     * current values in place.
     */
    public void upDataMusicColumn(boolean refreshInfo, String name, String image, boolean isPlay) {
        // The state is recorded even when refreshInfo is false.
        isPlaying = isPlay;


        if (refreshInfo == true) {
            if (!TextUtils.isEmpty(image)) {
                Glide.with(getActivity()).load(image).into(mIvMusicImage);
            }
            if (!TextUtils.isEmpty(name)) {
                mTvMusicTitle.setText(name);

            }

        }
        if (isPlay) {
            mRlPlay.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_radio_pause_small));


        } else {
            mRlPlay.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_radio_play_small));


        }
    }

    /**
     * Sends one page request built from mPage, cat_id and is_hot. For example, the home tab on
     * page 1 sends page=1 and is_hot=1, while a category tab with val 12 on page 2 sends page=2
     * and cat_id=12. Each outcome closes both indicators and clears isItemSelect.
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("page", mPage);
        // An empty cat_id leaves the parameter out entirely, not sent as an empty value.
        if (!TextUtils.isEmpty(cat_id)) {
            params.put("cat_id", cat_id);

        }
        if (is_hot) {
            params.put("is_hot", 1);
        }
        Action.getInstance().post(getActivity(),
                "https://mobile.example/api/article/list",
                new TypeToken<ServerModel<HomeArticleBean>>() {
                }.getType(),
                params, new
                        OnResponseListener<HomeArticleBean>() {

                            @Override
                            public void onSuccess(ServerModel<HomeArticleBean> model) {
                                mSr.finishRefresh();
                                mSr.finishLoadMore();
                                isItemSelect = 0;
                                HomeArticleBean data = model.getData();
                                // A missing body or missing list leaves the shown articles
                                // untouched, even on page 1.
                                if (data != null) {
                                    if (data.data != null) {
                                        // On page 1 the old items are cleared when the answer
                                        // arrives, so an empty first page shows an empty list.
                                        if (mPage == 1) {
                                            mList.clear();
                                        }
                                        // Later pages are appended in the order received, with no
                                        // check for duplicates.
                                        mList.addAll(data.data);
                                        mHomeNewsAdapter.notifyDataSetChanged();


                                    }
                                }

                            }

                            @Override
                            public void onError(ServerModel<HomeArticleBean> model) {
                                mSr.finishRefresh();
                                mSr.finishLoadMore();
                                // Undoes the load-more increment. If load-more moves from page 3
                                // to 4 and that fails, mPage returns to 3 and the next load-more
                                // asks for 4 again.
                                if (mPage > 1) mPage--;
                                isItemSelect = 0;
                                // Shows the server's message for a rejected request.
                                ToastUtils.showShort(model.getMsg());

                            }

                            @Override
                            public void onFail() {
                                mSr.finishRefresh();
                                mSr.finishLoadMore();
                                if (mPage > 1) mPage--;
                                isItemSelect = 0;
                            }
                        });
    }

    //获取导航
    private List<HomeMenuBean> mHomeMenuBeanList;

    /**
     * Fetches the nav entries into mHomeMenuBeanList. On a non-empty answer it rebuilds the tabs
     * and applies the first entry directly, since the automatic first-tab selection happens before
     * the listener exists. Errors and failures leave the list as it was, so a later pull retries
     * while it is null or empty.
     */
    private void getTabData() {
        HttpParams params = new HttpParams();
        Action.getInstance().get(getActivity(),
                "https://mobile.example/api/app/nav",
                new TypeToken<ServerModel<List<HomeMenuBean>>>() {
                }.getType(),
                params, new
                        OnResponseListener<List<HomeMenuBean>>() {

                            @Override
                            public void onSuccess(ServerModel<List<HomeMenuBean>> model) {

                                mHomeMenuBeanList = model.getData();
                                if (mHomeMenuBeanList != null && mHomeMenuBeanList.size() > 0) {
                                    initTabLayout(mHomeMenuBeanList);
                                    mHomeMenuBean = mHomeMenuBeanList.get(0);
                                    // Only a first entry with a type starts a content load.
                                    if (mHomeMenuBean != null && !TextUtils.isEmpty(mHomeMenuBean.type)) {
                                        changHomeTypeUI(mHomeMenuBean.type);
                                    }
                                }

                            }

                            @Override
                            public void onError(ServerModel<List<HomeMenuBean>> model) {


                            }

                            @Override
                            public void onFail() {

                            }
                        });
    }

    /**
     * Loads the ads for a position code. A code containing "banner" fills the banner and one
     * containing "top" fills the top ad list; a code containing both would fill both. On success,
     * error and failure alike it ends in shopAd, which sets visibility from the stored data.
     */
    private void getAd(String code) {
        HttpParams params = new HttpParams();
        params.put("code", code);

        Action.getInstance().get(getActivity(),
                "https://mobile.example/api/ad/list",
                new TypeToken<ServerModel<List<HomeAdBean>>>() {
                }.getType(),
                params, new
                        OnResponseListener<List<HomeAdBean>>() {

                            @Override
                            public void onSuccess(ServerModel<List<HomeAdBean>> model) {

                                // A null or empty answer keeps whatever ads were shown before.
                                List<HomeAdBean> dataList = model.getData();
                                if (dataList != null && dataList.size() > 0) {
                                    // The image URLs come from each entry's thumbnail in list
                                    // order.
                                    if (code.contains("banner")) {
                                        bannerDataList = dataList;
                                        List<String> imagList = new ArrayList<>();;
                                        for (int i = 0; i < dataList.size(); i++) {
                                            imagList.add(dataList.get(i).thumbnail);

                                        }


                                        // The banner rounds image corners with a 30 px radius,
                                        // loops on its own, shows circle indicators and follows
                                        // the activity lifecycle.
                                        mBanner.setAdapter(new BannerImageAdapter<String>(imagList) {
                                            @Override
                                            public void onBindView(BannerImageHolder holder, String data, int position, int size) {

                                                Glide.with(holder.itemView).load(imagList.get(position)).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(holder.imageView);
                                            }
                                        }).addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                                                .setIndicator(new CircleIndicator(getActivity())).isAutoLoop(true)
                                                .start();
                                        // Banner position matches bannerDataList because the image
                                        // list was built from it in the same order.
                                        mBanner.setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(Object data, int position) {
                                                HomeAdBean homeAdBean = bannerDataList.get(position);
                                                Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                                                intent.putExtra("url", homeAdBean.url);
                                                getActivity().startActivity(intent);
                                            }
                                        });


                                    }
                                    // The previous thumbnails are cleared before the new ones are
                                    // added, so the list mirrors the latest answer.
                                    if (code.contains("top")) {
                                        mAdList.clear();
                                        adDataList = dataList;
                                        for (int i = 0; i < dataList.size(); i++) {
                                            HomeAdBean homeAdBean = dataList.get(i);
                                            mAdList.add(homeAdBean.thumbnail);

                                        }
                                        mHomeAdAdapter.notifyDataSetChanged();


                                    }
                                }
                                shopAd(code);


                            }


                            @Override
                            public void onFail() {
                                shopAd(code);
                            }

                            @Override
                            public void onError(ServerModel<List<HomeAdBean>> model) {
                                shopAd(code);
                            }
                        });

    }

    /**
     * The top ad list is hidden when it has no thumbnails or its first thumbnail is empty. The
     * banner is shown or hidden only while the home tab is active; on other tabs it keeps the
     * visibility changHomeTypeUI gave it.
     */
    private void shopAd(String code) {
        if (code.contains("top")) {
            if (mAdList.size() == 0) {
                mRvAd.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(mAdList.get(0))) {
                mRvAd.setVisibility(View.GONE);
            } else {
                mRvAd.setVisibility(View.VISIBLE);

            }
        }
        if (code.contains("banner")) {
            if (currentType == 1) {
                if (bannerDataList != null && bannerDataList.size() != 0) {
                    mBanner.setVisibility(View.VISIBLE);
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Schedules the agreement popup and syncs the floating player with the static controller each
     * time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The popup is due until the agree button stores the Hawk flag; isShowedPop stops repeats
        // within one instance.
        if (!Hawk.get("show_user_agreement", false) && !isShowedPop) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have been destroyed during that second.
                    if (isAdded()) {
                        showPop();
                    }
                }
            }, 1000);
        }
        // EventBus registration happens only while no controller is held, and the isRegistered
        // check keeps it from registering twice.
        if (mMusicController == null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

        }
        // The floating player stays visible only while the held controller is in the playing state
        // with an audio loaded.
        if (mMusicController != null) {
            if (mMusicController.getAudio() == null) {
                mRlMove.setVisibility(View.GONE);

            } else {
                if (mMusicController.getState() == MusicController.STATE_PLAYING) {
                    mRlMove.setVisibility(View.VISIBLE);

                } else {
                    mRlMove.setVisibility(View.GONE);

                }


            }

        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static controller outlives this screen: its callbacks must no longer reach it.
        if (mMusicController != null) {
            mMusicController.setOnHomeProgressChangedListener(null);
            mMusicController.setHomeMediaCallBack(null);
        }
    }

    /**
     * Builds a full-screen agreement popup that neither takes focus nor closes on outside taps. It
     * dims the window to half opacity until dismissed. Agree stores the flag; disagree closes the
     * activity without storing it, so the popup comes back on the next visit.
     */
    private void showPop() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pop_exemption, null);

        inflate.findViewById(R.id.tv_pop_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    Hawk.put("show_user_agreement",true);
                }
            }
        });
        inflate.findViewById(R.id.tv_pop_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    getActivity().finish();
                }
            }
        });

        // Width and height both MATCH_PARENT cover the whole window.
        mPopupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        // Window alpha 0.5 dims the host activity behind the popup; the dismiss listener sets it
        // back to 1.0.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        mPopupWindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);
        // The flag is set only when the popup actually shows, so a failed show is retried on a
        // later resume.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            isShowedPop = true;

        }
        // Restores full opacity whether the popup was closed by agree or by disagree.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        setTextLink(inflate);

    }

    /**
     * Makes the two agreement titles in the popup text tappable. Each opens the web screen with a
     * relative path and a visible title.
     */
    private void setTextLink(View inflate) {
        TextView textView = (TextView) inflate.findViewById(R.id.tv_content);
        String content = "尊敬的用户，请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用示例产品或服务。点击同意即代表您已阅读并同意示例《用户协议》，《隐私政策》，如果您不同意，将可能影响使用示例的产品和服务。";
        SpannableString spannableString = new SpannableString(content);
        // The span offsets are fixed character indices into the content string (《用户协议》 at
        // 63-69, 《隐私政策》 at 70-76). If that text is edited, they have to be recounted.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("url", "/protocol");
                i.putExtra("showTitle", true);

                startActivity(i);


            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Links are drawn blue and without underline.
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.blue));
                ds.setUnderlineText(false);

            }
        }, 63, 69, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("url", "/protocol?type=privacy");
                i.putExtra("showTitle", true);

                startActivity(i);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.blue));
                ds.setUnderlineText(false);

            }
        }, 70, 76, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Sets the text with its two clickable spans applied.
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Reloads the current web page through load when the base class calls its refresh hook.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onRefreshListener() {


        load();
    }


    /**
     * Coming back into view on a url tab reloads the page, which also sends the current token
     * again.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (currentType == 3) {
                load();
            }
        }
    }

    /**
     * Builds the page address from the fixed base plus the selected entry's val, but only on a url
     * tab with a non-empty val; otherwise it loads the base alone. The token goes out both as a
     * "token" header and as a cookie.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void load() {
        String url = "https://mobile.example";
        if (mHomeMenuBean != null && !TextUtils.isEmpty(mHomeMenuBean.val) && currentType == 3) {
            url = "https://mobile.example" + mHomeMenuBean.val;
        }

        // The WebView comes from the AgentWeb that super.initView created.
        WebView web = getAgentWeb().getWebCreator().getWebView();
        Map<String, String> header = new HashMap<>();
        // The header and cookie carry the user token as it is at the moment of the load, so a
        // changed login takes effect on the next load.
        header.put("token", User.getToken());
        CookieManager cookieManager = CookieManager.getInstance();
        // Allows third-party cookies for this WebView, a call that needs API 21.
        cookieManager.setAcceptThirdPartyCookies(web, true);
        // The cookie is stored before loadUrl so the first page request already carries it.
        syncCookie(url, "token=" + User.getToken());
        web.loadUrl(url, header);


    }

    /**
     * Stores cookies for url in the shared CookieManager and returns whether any cookie is then
     * readable for that url.
     */
    public boolean syncCookie(String url, String cookies) {
        // Before API 21, CookieSyncManager has to be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //低于21的版本，创建CookieSyncManager实例
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookies);
        String cookie = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(cookie);

    }

    /**
     * No start address is supplied here; pages load only through load.
     */
    @Override
    protected String loadUrl() {
        return null;
    }


    @Override
    protected void initLocalData() {

    }

    /**
     * Gives the base class this screen's progress indicator for page loading.
     */
    @Override
    public CoolIndicator setWebViewIndicator() {
        return mIndicator;
    }

    /**
     * Gives the base class mRl as the parent for the web view.
     */
    @Override
    public ViewGroup setWebViewContainer() {
        return mRl;
    }

    @Override
    protected void visibleHint(boolean visibleHint) {

    }
}
