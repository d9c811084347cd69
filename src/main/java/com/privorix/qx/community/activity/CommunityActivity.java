/*
 * Shows a community screen with three tabs (square, erzao, attention), each backed by its own
 * list, adapter and 1-based page counter, while one SmartRefreshLayout serves all three. initView
 * finds the views and selects the starting tab. It then loads topics, square articles, erzao news
 * and followed-user articles up front, so a later tab switch through setTab only swaps the visible
 * panels and re-requests the banner ads. Pull-to-refresh and load-more read tabPosition to pick
 * which list to reset or extend, and a failed page load steps its counter back. Like and follow
 * taps call the server and, on success, flip the tapped row's flags locally. Results from the
 * detail, comment and posting screens trigger an automatic refresh of the current tab.
 */
package com.privorix.qx.community.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.base.User;
import com.privorix.common.dto.CommunityArticleListBean;
import com.privorix.common.dto.HomeAdBean;
import com.privorix.common.dto.HomeArticleBean;
import com.privorix.common.dto.TopicListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.community.adapter.CommunityArticleAdapter;
import com.privorix.qx.community.adapter.CommunityTopicAdapter;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.AllCommentActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.home.adapter.HomeNewsAdapter;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.postarticle.activity.PostArticleActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends BaseActivity {


    private LinearLayout mLlPostArticle;
    private LinearLayout mLlSquare;
    private TextView mTvSquare;
    /**
     * Cursor view under the square label; setTab shows exactly one of the three cursors for tabs 1
     * to 3 and hides the other two.
     */
    private TextView mTvSquareCursor;
    private LinearLayout mLlErzao;
    private TextView mTvErzao;
    private TextView mTvErzaoCursor;
    private LinearLayout mLlAttention;
    private TextView mTvAttention;
    private TextView mTvAttentionCursor;
    private SmartRefreshLayout mSr;
    private ScrollView mScrollView;
    private Banner mSquareBanner;
    /**
     * Ads last given to setBannerData; banner clicks index into it by the banner's position, so it
     * must stay in the same order as the image list built from it.
     */
    private List<HomeAdBean> bannerDataList;
    private LinearLayout mLlSquareContent;
    private LinearLayout mLlSquareAll;
    private RecyclerView mRvSquareTopic;
    /**
     * Topic rows owned by mCommunityTopicAdapter; the list is refilled in place and never
     * reassigned, and the adapter is notified after each change.
     */
    private List<TopicListBean.DataBean> mTopicList;
    private CommunityTopicAdapter mCommunityTopicAdapter;
    /**
     * 1-based page of the square list: a response while it is 1 replaces the list, higher values
     * append to it.
     */
    private int mPage = 1;
    /**
     * Square rows; articleLike and userAttention edit this list when called with type 1.
     */
    private List<CommunityArticleListBean.DataBean> mCommunityArticleList;
    private CommunityArticleAdapter mCommunityArticleAdapter;
    private RewriteRecyclerView mRvSquare;
    private RelativeLayout mRlErzao;
    private RewriteRecyclerView mRvErzao;
    private RelativeLayout mRlAttention;
    private RewriteRecyclerView mRvAttention;
    private HomeNewsAdapter mHomeNewsAdapter;
    /**
     * Erzao news rows shown by mHomeNewsAdapter, paged by mErZaoPage.
     */
    private List<HomeArticleBean.DataBean> mErZaoList;
    private int mErZaoPage = 1;
    /**
     * Followed-user rows; articleLike and userAttention edit this list when called with type 2.
     */
    private List<CommunityArticleListBean.DataBean> mCommunityAttentionArticleList;
    private CommunityArticleAdapter mCommunityAttentionArticleAdapter;
    private int mAttentionPage = 1;
    /**
     * Sent as pageSize by the square and attention requests; the erzao request sends only page.
     */
    private int mPageSize = 10;
    private TextView mTvTitle;

    @Override
    protected void initLocalData() {


    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_community;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        // Opts out of the base title bar; this layout's own back control ll_community_back is
        // wired up in initListener instead.
        return false;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        mLlCommunityBack = findViewById(R.id.ll_community_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlPostArticle = findViewById(R.id.ll_post_article);
        mLlSquare = findViewById(R.id.ll_square);
        mTvSquare = findViewById(R.id.tv_square);
        mTvSquareCursor = findViewById(R.id.tv_square_cursor);
        mLlErzao = findViewById(R.id.ll_erzao);
        mTvErzao = findViewById(R.id.tv_erzao);
        mTvErzaoCursor = findViewById(R.id.tv_erzao_cursor);
        mLlAttention = findViewById(R.id.ll_attention);
        mTvAttention = findViewById(R.id.tv_attention);
        mTvAttentionCursor = findViewById(R.id.tv_attention_cursor);
        mSr = findViewById(R.id.sr);
        mScrollView = findViewById(R.id.scrollView);
        mSquareBanner = findViewById(R.id.square_banner);
        mLlSquareContent = findViewById(R.id.ll_square_content);
        mLlSquareAll = findViewById(R.id.ll_square_all);
        mRvSquareTopic = findViewById(R.id.rv_square_topic);
        mRvSquare = findViewById(R.id.rv_square);

        mRlErzao = findViewById(R.id.rl_erzao);
        mRvErzao = findViewById(R.id.rv_erzao);

        mRlAttention = findViewById(R.id.rl_attention);
        mRvAttention = findViewById(R.id.rv_attention);


        // Opens on the tab the caller asks for (1 square, 2 erzao); setTab also fetches that tab's ads.
        setTab(getIntent().getIntExtra("community_location", 2));

        // All four data sets are fetched here whatever tab is shown first, so later setTab calls
        // need not load any list; only ads are requested per tab.
        initTopic();

        initArticle();

        initErZao();

        initAttention();
    }

    /**
     * Builds the attention tab: an adapter over mCommunityAttentionArticleList, routing for row
     * and child taps, and the first page request. Like and follow calls pass type 2 so that their
     * callbacks update this list rather than the square list.
     */
    private void initAttention() {
        mCommunityAttentionArticleList = new ArrayList<>();
        mRvAttention.setLayoutManager(new LinearLayoutManager(this));
        mRvAttention.setNestedScrollingEnabled(false);
        mCommunityAttentionArticleAdapter = new CommunityArticleAdapter(mCommunityAttentionArticleList);
        mRvAttention.setAdapter(mCommunityAttentionArticleAdapter);
        mCommunityAttentionArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Child ids come from the row layout; ll_attention here is the row's follow
                // control, handled apart from the tab of the same id that click() switches to.
                switch (view.getId()) {
                    case R.id.ll_attention:
                        // Following and liking need a logged-in user; otherwise the login screen
                        // opens and no request is sent.
                        if (User.isLogin()) {
                            userAttention(mCommunityAttentionArticleList.get(position).userId, position, 2);
                        } else {
                            startActivity(new Intent(CommunityActivity.this, LoginActivity.class));
                        }
                        break;

                    case R.id.ll_like:
                        if (User.isLogin()) {
                            CommunityArticleListBean.DataBean dataBean = mCommunityAttentionArticleList.get(position);
                            articleLike(dataBean.postId, position, 2);
                        } else {
                            startActivity(new Intent(CommunityActivity.this, LoginActivity.class));
                        }

                        break;
                    case R.id.ll_comment:
                        // Request code 16 lets onActivityResult refresh the current tab when the
                        // comment screen returns result code 17.
                        Intent intent = new Intent(CommunityActivity.this, AllCommentActivity.class);
                        intent.putExtra("all_comment_postId", mCommunityAttentionArticleList.get(position).postId);
                        intent.putExtra("all_comment_userId", mCommunityAttentionArticleList.get(position).userId);
                        intent.putExtra("all_comment_islike", mCommunityAttentionArticleList.get(position).isLike);
                        intent.putExtra("all_comment_entrance", 0);
                        startActivityForResult(intent, 16);
                        break;
                    case R.id.iv_user_avatar:
                        startActivity(new Intent(CommunityActivity.this, HomePageActivity.class).putExtra("homepage_userid", mCommunityAttentionArticleList.get(position).userId));
                        break;
                    // Shows only the first image of the post; if ListUtils.isNotEmpty rejects
                    // images, the viewer is opened with an empty list.
                    case R.id.iv_one:

                        List<String> images = mCommunityAttentionArticleList.get(position).images;
                        ArrayList<String> photos = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            photos.add(images.get(0));
                        }
                        showPhotoBig(photos);

                        break;
                    // Opens the post's thumbnail field rather than an entry of images.
                    case R.id.iv_sub:
                        String thumbnail = mCommunityAttentionArticleList.get(position).thumbnail;
                        ArrayList<String> photos1 = new ArrayList<>();
                        photos1.add(thumbnail);
                        showPhotoBig(photos1);
                        break;
                }
            }
        });

        mCommunityAttentionArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Opened for a result with request code 20; a result code of 21 makes
                // onActivityResult call autoRefresh.
                Intent intent = new Intent(CommunityActivity.this, ArticleDetailNativeActivity.class);
                intent.putExtra("article_detail_native_postid", mCommunityAttentionArticleList.get(position).postId);
                startActivityForResult(intent, 20);
            }
        });
        // Resetting to page 1 makes the first response replace the list rather than append to it.
        mAttentionPage = 1;
        getAttentionArticleListData();
    }

    /**
     * Opens the viewer on the first of photos, which holds at most one entry here.
     */
    private void showPhotoBig(ArrayList<String> photos) {
        PictureConfig pictureConfig = new PictureConfig.Builder()
                .setListData(photos)
                .setPosition(0)
                .setDownloadPath("mb_pictureviewer")
                .setIsShowNumber(true)
                .needDownload(true)
                .setPlacrHolder(R.drawable.ic_error)
                .build();
        ImagePagerActivity.startActivity(CommunityActivity.this, pictureConfig);
    }

    /**
     * The erzao tab uses HomeNewsAdapter over HomeArticleBean items with no child-click listener.
     * A row tap opens that item's full_url in ArticleDetailActivity with the base extra set to
     * true, and no result is awaited.
     */
    private void initErZao() {
        mErZaoList = new ArrayList<>();
        mHomeNewsAdapter = new HomeNewsAdapter(mErZaoList);
        mRvErzao.setLayoutManager(new LinearLayoutManager(this));
        mRvErzao.setNestedScrollingEnabled(false);
        mRvErzao.setAdapter(mHomeNewsAdapter);

        mHomeNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                List<HomeArticleBean.DataBean> data = adapter.getData();
                HomeArticleBean.DataBean dataBean = data.get(position);
                Intent intent = new Intent(CommunityActivity.this, ArticleDetailActivity.class);
                String url = dataBean.full_url;
                intent.putExtra("url", url);
                intent.putExtra("base", true);
                startActivity(intent);
            }
        });

        mErZaoPage = 1;
        getErZaoNewsData();
    }

    /**
     * Square-tab counterpart of initAttention: the same row handling over mCommunityArticleList,
     * with type 1 passed to articleLike and userAttention so that their callbacks edit this list.
     */
    private void initArticle() {
        mCommunityArticleList = new ArrayList<>();
        mRvSquare.setLayoutManager(new LinearLayoutManager(this));
        mRvSquare.setNestedScrollingEnabled(false);
        mCommunityArticleAdapter = new CommunityArticleAdapter(mCommunityArticleList);
        mRvSquare.setAdapter(mCommunityArticleAdapter);
        mCommunityArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Same dispatch as on the attention tab, except that every row is looked up in
                // mCommunityArticleList.
                switch (view.getId()) {
                    case R.id.ll_attention:
                        if (User.isLogin()) {
                            userAttention(mCommunityArticleList.get(position).userId, position, 1);
                        } else {
                            startActivity(new Intent(CommunityActivity.this, LoginActivity.class));
                        }

                        break;

                    case R.id.ll_like:
                        if (User.isLogin()) {
                            CommunityArticleListBean.DataBean dataBean = mCommunityArticleList.get(position);
                            articleLike(dataBean.postId, position, 1);
                        } else {
                            startActivity(new Intent(CommunityActivity.this, LoginActivity.class));
                        }

                        break;
                    case R.id.ll_comment:
                        Intent intent = new Intent(CommunityActivity.this, AllCommentActivity.class);
                        intent.putExtra("all_comment_postId", mCommunityArticleList.get(position).postId);
                        intent.putExtra("all_comment_userId", mCommunityArticleList.get(position).userId);
                        intent.putExtra("all_comment_islike", mCommunityArticleList.get(position).isLike);
                        intent.putExtra("all_comment_entrance", 0);
                        startActivityForResult(intent, 16);

                        break;
                    case R.id.iv_user_avatar:
                        startActivity(new Intent(CommunityActivity.this, HomePageActivity.class).putExtra("homepage_userid", mCommunityArticleList.get(position).userId));

                        break;
                    case R.id.iv_one:

                        List<String> images = mCommunityArticleList.get(position).images;
                        ArrayList<String> photos = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            photos.add(images.get(0));
                        }
                        showPhotoBig(photos);

                        break;
                    case R.id.iv_sub:
                        String thumbnail = mCommunityArticleList.get(position).thumbnail;
                        ArrayList<String> photos1 = new ArrayList<>();
                        photos1.add(thumbnail);
                        showPhotoBig(photos1);
                        break;
                }
            }
        });

        mCommunityArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Intent intent = new Intent(CommunityActivity.this, ArticleDetailNativeActivity.class);
                intent.putExtra("article_detail_native_postid", mCommunityArticleList.get(position).postId);
                // Same request code 20 as on the attention tab, so returning 21 from either tab
                // refreshes whichever tab is current.
                startActivityForResult(intent, 20);
            }
        });
        // Page 1 makes getArticleListData clear the list before adding the response.
        mPage = 1;
        getArticleListData();
    }

    /**
     * The topic list is not paged: getTopicList always asks for page 1, and a tap opens
     * TopicDetailActivity with that topic's forumId.
     */
    private void initTopic() {
        mTopicList = new ArrayList<>();
        mRvSquareTopic.setLayoutManager(new LinearLayoutManager(this));
        mRvSquareTopic.setNestedScrollingEnabled(false);
        mCommunityTopicAdapter = new CommunityTopicAdapter(mTopicList);
        mRvSquareTopic.setAdapter(mCommunityTopicAdapter);
        mCommunityTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Intent intent = new Intent(CommunityActivity.this, TopicDetailActivity.class);
                intent.putExtra("topic_detail_forumId", mTopicList.get(position).forumId);
                startActivity(intent);
            }
        });
        getTopicList();
    }

    private LinearLayout mLlCommunityBack;

    @Override
    protected void initListener() {
        // Relies on initView having assigned these views. The activity itself is the listener for
        // each of them, and click() switches on their ids.
        mLlCommunityBack.setOnClickListener(this);
        mLlSquare.setOnClickListener(this);
        mLlErzao.setOnClickListener(this);
        mLlAttention.setOnClickListener(this);
        mLlSquareAll.setOnClickListener(this);
        mLlPostArticle.setOnClickListener(this);
        // Refresh restarts the current tab at page 1. Square also reloads its topics and its ad,
        // erzao also reloads its ad, and attention reloads only its list. For example, with
        // tabPosition 3 mAttentionPage goes back to 1, and the next response replaces the
        // attention list.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // On the square tab the refresh state is ended by getTopicList's callbacks,
                // because getArticleListData only calls finishLoadMore.
                if (tabPosition == 1) {
                    getTopicList();
                    mPage = 1;
                    getArticleListData();
                    getAd("community.top");
                } else if (tabPosition == 2) {
                    mErZaoPage = 1;
                    getErZaoNewsData();
                    getAd("erzao");
                } else if (tabPosition == 3) {
                    mAttentionPage = 1;
                    getAttentionArticleListData();
                }
            }
        });

        // Load-more bumps the current tab's page before the request, and the request's error and
        // failure callbacks undo the bump. For example, mPage goes from 2 to 3; a failed call sets
        // it back to 2, and the next load-more asks for page 3 again.
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (tabPosition == 1) {
                    mPage++;
                    getArticleListData();
                } else if (tabPosition == 2) {
                    mErZaoPage++;
                    getErZaoNewsData();
                } else if (tabPosition == 3) {
                    mAttentionPage++;
                    getAttentionArticleListData();
                }
            }
        });
    }

    @Override
    protected void click(View v) {
        // Tab clicks only call setTab, which switches panels and re-requests the ad; each list
        // keeps what initView or an earlier refresh loaded.
        switch (v.getId()) {
            case R.id.ll_community_back:
                finish();
                break;
            case R.id.ll_square:
                setTab(1);
                break;
            case R.id.ll_erzao:
                setTab(2);

                break;
            case R.id.ll_attention:
                setTab(3);
                break;

            case R.id.ll_square_all:
                startActivity(new Intent(this, TopicListActivity.class));
                break;

            // Posting needs login; a result code of 23 for request code 22 refreshes the current
            // tab.
            case R.id.ll_post_article:
                if (User.isLogin()){
                    startActivityForResult(new Intent(CommunityActivity.this, PostArticleActivity.class), 22);
                }else{
                    startActivity(new Intent(CommunityActivity.this, LoginActivity.class));
                }
                break;

        }
    }

    /**
     * Fetches the ads for a placement code ("community.top" for square, "erzao" for erzao) and
     * passes them to setBannerData, which shows or hides the shared banner. An error toasts the
     * server message; onFail does nothing, so the banner keeps whatever state setTab or an earlier
     * response left it in.
     */
    private void getAd(String code) {
        HttpParams params = new HttpParams();
        params.put("code", code);
        Action.getInstance().get(this, "https://community.example/api/ad/list", new TypeToken<ServerModel<List<HomeAdBean>>>() {
                }.getType(), params,
                new OnResponseListener<List<HomeAdBean>>() {
                    @Override
                    public void onSuccess(ServerModel<List<HomeAdBean>> model) {
                        List<HomeAdBean> data = model.getData();
                        setBannerData(data);
                    }

                    @Override
                    public void onError(ServerModel<List<HomeAdBean>> model) {
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Null or empty data hides the banner. Otherwise it stores data for click lookup and rebuilds
     * the banner from each ad's thumbnail, with a circle indicator and automatic looping.
     */
    private void setBannerData(List<HomeAdBean> data) {
        if (ListUtils.isNotEmpty(data)) {
            mSquareBanner.setVisibility(View.VISIBLE);

            bannerDataList = data;

            List<String> imagList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                imagList.add(data.get(i).thumbnail);
            }

            // Each page loads through Glide with a center crop and 20-pixel rounded corners;
            // addBannerLifecycleObserver ties the banner to this activity's lifecycle.
            mSquareBanner.setAdapter(new BannerImageAdapter<String>(imagList) {
                @Override
                // 绑定数据和布局的方法
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {

                    Glide.with(CommunityActivity.this)
                            .load(imagList.get(position))
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)))
                            .into(holder.imageView);
                }
            }).addBannerLifecycleObserver(this)
                    .setIndicator(new CircleIndicator(this))
                    .isAutoLoop(true)
                    .start();
            mSquareBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // position indexes bannerDataList, which was walked in the same order to fill
                    // imagList, so the tapped image maps to its own ad's url.
                    HomeAdBean bannerData = bannerDataList.get(position);
                    Intent intent = new Intent(CommunityActivity.this, AdDetailActivity.class);
                    intent.putExtra("url", bannerData.url);
                    startActivity(intent);
                }
            });
        } else {
            mSquareBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The current tab (1 square, 2 erzao, 3 attention), set by setTab; refresh and load-more act on it.
     */
    private int tabPosition = 2;

    /**
     * @param i tab position
     */
    private void setTab(int i) {
        // Any value other than 1, 2 or 3 still sets tabPosition but changes no view, and refresh
        // and load-more then match no branch. For example, a community_location extra of 0 leaves
        // the views as the layout defined them.
        tabPosition = i;
        switch (i) {
            case 2:
                //二造
                mTvSquare.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvErzao.setTextColor(ContextCompat.getColor(this, R.color.color_0A0A0A));
                mTvAttention.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvSquareCursor.setVisibility(View.GONE);
                mTvErzaoCursor.setVisibility(View.VISIBLE);
                mTvAttentionCursor.setVisibility(View.GONE);
                // The erzao tab reuses the square banner view, which the getAd call below fills
                // with erzao ads.
                mSquareBanner.setVisibility(View.VISIBLE);
                mLlSquareContent.setVisibility(View.GONE);
                mRlErzao.setVisibility(View.VISIBLE);
                mRlAttention.setVisibility(View.GONE);
                getAd("erzao");
                break;
            case 3:
                mTvSquare.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvErzao.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvAttention.setTextColor(ContextCompat.getColor(this, R.color.color_0A0A0A));
                mTvSquareCursor.setVisibility(View.GONE);
                mTvErzaoCursor.setVisibility(View.GONE);
                mTvAttentionCursor.setVisibility(View.VISIBLE);
                mLlSquareContent.setVisibility(View.GONE);
                mRlErzao.setVisibility(View.GONE);
                mRlAttention.setVisibility(View.VISIBLE);
                // The attention tab shows no banner and sends no ad request.
                mSquareBanner.setVisibility(View.GONE);
                break;
            case 1:
                //广场
                mTvSquare.setTextColor(ContextCompat.getColor(this, R.color.color_0A0A0A));
                mTvErzao.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvAttention.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvSquareCursor.setVisibility(View.VISIBLE);
                mTvErzaoCursor.setVisibility(View.GONE);
                mTvAttentionCursor.setVisibility(View.GONE);
                mSquareBanner.setVisibility(View.VISIBLE);
                mLlSquareContent.setVisibility(View.VISIBLE);
                mRlErzao.setVisibility(View.GONE);
                mRlAttention.setVisibility(View.GONE);
                getAd("community.top");
                break;
        }


    }

    /**
     * 获取话题列表
     */
    private void getTopicList() {
        // Asks for the first 20 entries with isTop 1. The list is replaced only when the response
        // has entries, so an empty reply keeps the topics already shown. Every callback ends both
        // the refresh and load-more states, which is what closes the spinner for a square-tab
        // refresh.
        HttpParams params = new HttpParams();
        params.put("name", "");
        params.put("isTop", 1);
        params.put("page", 1);
        params.put("pageSize", 20);
        Action.getInstance().get(this, "https://community.example/api/forum/list", new TypeToken<ServerModel<TopicListBean>>() {
                }.getType(), params,
                new OnResponseListener<TopicListBean>() {
                    @Override
                    public void onSuccess(ServerModel<TopicListBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        TopicListBean data = model.getData();
                        if (data != null && ListUtils.isNotEmpty(data.data)) {
                            mTopicList.clear();
                            mTopicList.addAll(data.data);
                            mCommunityTopicAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel<TopicListBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                    }
                });
    }

    /**
     * 获取广场文章列表
     */
    private void getArticleListData() {
        // Loads page mPage of the square list. On success, page 1 clears the list before
        // appending, so an empty first page empties it, while a later empty page changes nothing.
        // Only load-more is ended here, and errors undo a load-more bump without a toast.
        HttpParams params = new HttpParams();
        params.put("page", mPage);
        params.put("pageSize", mPageSize);
        Action.getInstance().get(this, "https://community.example/api/forum/index/hall/list", new TypeToken<ServerModel<CommunityArticleListBean>>() {
                }.getType(), params,
                new OnResponseListener<CommunityArticleListBean>() {
                    @Override
                    public void onSuccess(ServerModel<CommunityArticleListBean> model) {
                        mSr.finishLoadMore();
                        CommunityArticleListBean data = model.getData();
                        if (mPage == 1) {
                            mCommunityArticleList.clear();
                        }
                        if (data != null && ListUtils.isNotEmpty(data.data)) {
                            mCommunityArticleList.addAll(data.data);
                        }
                        mCommunityArticleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerModel<CommunityArticleListBean> model) {
                        mSr.finishLoadMore();
                        // Page 1 is never decremented, so a failed refresh still leaves mPage at
                        // 1.
                        if (mPage > 1) mPage--;
                    }

                    @Override
                    public void onFail() {
                        mSr.finishLoadMore();
                        if (mPage > 1) mPage--;
                    }
                });
    }

    /**
     * The request and result pairs 20/21 (article detail), 22/23 (post article) and 16/17 (all
     * comments) each call autoRefresh, which runs the refresh listener for whichever tab is
     * current. Any other combination is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 20 && resultCode == 21) {
            //刷新
            mSr.autoRefresh();
        } else if (requestCode == 22 && resultCode == 23) {
            //刷新
            mSr.autoRefresh();
        } else if (requestCode == 16 && resultCode == 17) {
            //刷新
            mSr.autoRefresh();
        }

    }

    /**
     * Sends a like toggle for postId. On success it flips the row's isLike between 0 and 1 and
     * moves likes by one to match, in the square list for type 1 or the attention list for type 2.
     * For example, isLike 0 with likes 5 becomes isLike 1 with likes 6, and a second success gives
     * 0 and 5. Every callback hides the loading indicator.
     */
    private void articleLike(int postId, int position, int type) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("postId", postId);
        Action.getInstance().get(this, "https://community.example/api/forum/post/like", new TypeToken<ServerModel>() {
                }.getType(), params,
                new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        if (type == 1) {
                            // Any isLike value other than 0 counts as liked and turns into 0,
                            // which then lowers likes by one.
                            mCommunityArticleList.get(position).isLike = (mCommunityArticleList.get(position).isLike == 0 ? 1 : 0);
                            if (mCommunityArticleList.get(position).isLike == 1) {
                                mCommunityArticleList.get(position).likes = mCommunityArticleList.get(position).likes + 1;
                            } else {
                                mCommunityArticleList.get(position).likes = mCommunityArticleList.get(position).likes - 1;
                            }
                            mCommunityArticleAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            mCommunityAttentionArticleList.get(position).isLike = (mCommunityAttentionArticleList.get(position).isLike == 0 ? 1 : 0);
                            if (mCommunityAttentionArticleList.get(position).isLike == 1) {
                                mCommunityAttentionArticleList.get(position).likes = mCommunityAttentionArticleList.get(position).likes + 1;
                            } else {
                                mCommunityAttentionArticleList.get(position).likes = mCommunityAttentionArticleList.get(position).likes - 1;
                            }
                            mCommunityAttentionArticleAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }

    /**
     * Sends a follow toggle for userId. On success only the tapped row's isFollowUser flips, from
     * 1 to 0 or from any other value to 1, in the list chosen by type as in articleLike.
     */
    private void userAttention(int userId, int position, int type) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        Action.getInstance().get(this, "https://community.example/api/forum/follow/user", new TypeToken<ServerModel>() {
                }.getType(), params,
                new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        if (type == 1) {
                            mCommunityArticleList.get(position).isFollowUser = mCommunityArticleList.get(position).isFollowUser == 1 ? 0 : 1;
                            mCommunityArticleAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            mCommunityAttentionArticleList.get(position).isFollowUser = mCommunityAttentionArticleList.get(position).isFollowUser == 1 ? 0 : 1;
                            mCommunityAttentionArticleAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }


    /**
     * 获取二造新闻数据
     */
    public void getErZaoNewsData() {
        // Unlike the other list loaders, this request is a POST and sends only page, leaving the
        // page size to the server. Failures undo a load-more bump, and only onError shows the
        // server message.
        HttpParams params = new HttpParams();
        params.put("page", mErZaoPage);
        Action.getInstance().post(this, "https://community.example/api/article/list", new TypeToken<ServerModel<HomeArticleBean>>() {
                }.getType(), params,
                new OnResponseListener<HomeArticleBean>() {
                    @Override
                    public void onSuccess(ServerModel<HomeArticleBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        HomeArticleBean data = model.getData();
                        // A null body leaves the list untouched. The list is cleared on page 1
                        // only once data.data is known to be non-null, unlike the square and
                        // attention loaders, which clear page 1 before checking.
                        if (data != null && data.data != null) {
                            if (mErZaoPage == 1) {
                                mErZaoList.clear();
                            }
                            mErZaoList.addAll(data.data);
                            mHomeNewsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel<HomeArticleBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        if (mErZaoPage > 1) mErZaoPage--;
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        if (mErZaoPage > 1) mErZaoPage--;
                    }
                });
    }

    /**
     * 获取关注文章列表
     */
    private void getAttentionArticleListData() {
        // Mirrors getArticleListData for the followed-user list using mAttentionPage, but ends
        // both refresh and load-more itself, since the attention refresh starts no other request.
        HttpParams params = new HttpParams();
        params.put("page", mAttentionPage);
        params.put("pageSize", mPageSize);
        Action.getInstance().get(this, "https://community.example/api/forum/index/follow/list", new TypeToken<ServerModel<CommunityArticleListBean>>() {
                }.getType(), params,
                new OnResponseListener<CommunityArticleListBean>() {
                    @Override
                    public void onSuccess(ServerModel<CommunityArticleListBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        CommunityArticleListBean data = model.getData();
                        if (mAttentionPage == 1) {
                            mCommunityAttentionArticleList.clear();
                        }
                        if (data != null && ListUtils.isNotEmpty(data.data)) {
                            mCommunityAttentionArticleList.addAll(data.data);
                        }
                        mCommunityAttentionArticleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerModel<CommunityArticleListBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // For example, a failed load-more from page 2 to 3 returns mAttentionPage
                        // to 2, so the next load-more asks for page 3 again.
                        if (mAttentionPage > 1) mAttentionPage--;
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        if (mAttentionPage > 1) mAttentionPage--;
                    }
                });
    }
}
