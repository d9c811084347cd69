/*
 * Shows a community screen with three tabs (square, erzao and attention) inside one
 * pull-to-refresh layout, with an ad banner above the first two tabs. initView binds the views,
 * then each init method builds a list, its adapter and its tap handlers and fires that tab's first
 * request, so all three lists load at start. tabPosition, set by setTab, decides which request a
 * pull-down or load-more sends, and each tab keeps its own page counter. Like and follow taps send
 * a request and, on success, flip the flag on the local item. An EventBus subscriber applies like,
 * follow and comment changes from events to the square list.
 */
package com.privorix.qx.community.fragment;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.base.BaseFragment;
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
import com.privorix.qx.bean.ArticleStatusBean;
import com.privorix.qx.community.activity.TopicDetailActivity;
import com.privorix.qx.community.activity.TopicListActivity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each adapter is built on one of the list fields below and keeps that same list object, so every
 * update here changes the list in place (clear, addAll or an item's field) and then calls
 * notifyDataSetChanged; assigning a new list to one of these fields would leave its adapter
 * showing the old one.
 */
public class CommunityFragment extends BaseFragment {

    private TextView mTvSquare;
    private TextView mTvSquareCursor;
    private TextView mTvErzao;
    private TextView mTvErzaoCursor;
    private TextView mTvAttention;
    private TextView mTvAttentionCursor;
    private SmartRefreshLayout mSr;
    private ScrollView mScrollView;
    private LinearLayout mLlSquareContent;
    private Banner mSquareBanner;
    private LinearLayout mLlSquareAll;
    private RecyclerView mRvSquareTopic;
    private RewriteRecyclerView mRvSquare;
    private RewriteRecyclerView mRvErzao;
    private List<HomeArticleBean.DataBean> mErZaoList;
    private HomeNewsAdapter mHomeNewsAdapter;
    /**
     * Page counters for the three tabs: mPage for square articles, mErZaoPage for the erzao list,
     * mAttentionPage for attention articles. A response that arrives while its counter is 1 clears
     * the list before adding results; higher values append.
     */
    private int mPage = 1;
    private int mErZaoPage = 1;
    private int mAttentionPage = 1;
    /**
     * Sent as pageSize with the square and attention requests only; the erzao request carries just
     * the page number.
     */
    private int mPageSize = 10;
    private LinearLayout mLlPostArticle;
    private RewriteRecyclerView mRvAttention;
    /**
     * Current tab: 1 square, 2 erzao, 3 attention. It starts at 2, the same tab whose banner code
     * initView requests first, and it routes every pull-down and load-more to one tab's request.
     */
    private int tabPosition = 2;
    private RelativeLayout mRlErzao;
    private RelativeLayout mRlAttention;
    private LinearLayout mLlErzao;
    private LinearLayout mLlSquare;
    private LinearLayout mLlAttention;
    private TextView mTvTitle;
    //话题
    private List<TopicListBean.DataBean> mTopicList;
    private CommunityTopicAdapter mCommunityTopicAdapter;
    //广场
    private CommunityArticleAdapter mCommunityArticleAdapter;
    /**
     * Square articles; like and follow results for this list are addressed with type 1.
     */
    private List<CommunityArticleListBean.DataBean> mCommunityArticleList;
    //关注
    private CommunityArticleAdapter mCommunityAttentionArticleAdapter;
    /**
     * Attention articles, shown by a second adapter of the same class; like and follow results for
     * this list use type 2.
     */
    private List<CommunityArticleListBean.DataBean> mCommunityAttentionArticleList;

    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initView(View view) {
        // All views must be bound before the init calls below, because each of them sets an
        // adapter on one of these views and starts a request whose callback uses mSr.
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mLlPostArticle = (LinearLayout) view.findViewById(R.id.ll_post_article);
        mLlSquare = (LinearLayout) view.findViewById(R.id.ll_square);
        mTvSquare = (TextView) view.findViewById(R.id.tv_square);
        mTvSquareCursor = (TextView) view.findViewById(R.id.tv_square_cursor);
        mLlErzao = (LinearLayout) view.findViewById(R.id.ll_erzao);
        mTvErzao = (TextView) view.findViewById(R.id.tv_erzao);
        mTvErzaoCursor = (TextView) view.findViewById(R.id.tv_erzao_cursor);
        mLlAttention = (LinearLayout) view.findViewById(R.id.ll_attention);
        mTvAttention = (TextView) view.findViewById(R.id.tv_attention);
        mTvAttentionCursor = (TextView) view.findViewById(R.id.tv_attention_cursor);
        mSr = (SmartRefreshLayout) view.findViewById(R.id.sr);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mLlSquareContent = (LinearLayout) view.findViewById(R.id.ll_square_content);
        mSquareBanner = (Banner) view.findViewById(R.id.square_banner);
        mLlSquareAll = (LinearLayout) view.findViewById(R.id.ll_square_all);
        mRvSquareTopic = (RecyclerView) view.findViewById(R.id.rv_square_topic);
        mRvSquare = (RewriteRecyclerView) view.findViewById(R.id.rv_square);
        mRlErzao = (RelativeLayout) view.findViewById(R.id.rl_erzao);
        mRvErzao = (RewriteRecyclerView) view.findViewById(R.id.rv_erzao);
        mRlAttention = (RelativeLayout) view.findViewById(R.id.rl_attention);
        mRvAttention = (RewriteRecyclerView) view.findViewById(R.id.rv_attention);

        //获取banner数据（开始时在二造tab）
        getAd("erzao");

        //初始化广场tab的话题推荐
        initTopic();

        //初始化广场tab的文章列表
        initArticle();


        //初始化二造
        initErZao();

        //初始化关注
        initAttention();

        // Subscribes setArticleDetatilStatus to ArticleStatusBean events; onDestroy unregisters,
        // and the two calls must stay paired so the bus does not keep delivering to a destroyed
        // fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets up the attention tab: a fresh list and adapter, child-tap and row-tap handlers, then
     * the first request with the counter reset to 1 so the response replaces rather than appends.
     */
    private void initAttention() {
        mCommunityAttentionArticleList = new ArrayList<>();
        mRvAttention.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off so the list moves with the enclosing ScrollView rather than
        // scrolling on its own.
        mRvAttention.setNestedScrollingEnabled(false);
        mCommunityAttentionArticleAdapter = new CommunityArticleAdapter(mCommunityAttentionArticleList);
        mRvAttention.setAdapter(mCommunityAttentionArticleAdapter);
        mCommunityAttentionArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child taps are dispatched by view id; position indexes
                // mCommunityAttentionArticleList, the list this adapter was built on.
                switch (view.getId()) {
                    case R.id.iv_user_avatar://头像
                        Intent intent = new Intent(getActivity(), HomePageActivity.class);
                        intent.putExtra("homepage_userid", mCommunityAttentionArticleList.get(position).userId);
                        startActivity(intent);
                        break;
                    case R.id.ll_attention://关注
                        // Following needs a signed-in user; otherwise only the login screen opens,
                        // and the follow is not retried after login.
                        if (User.isLogin()) {
                            // Type 2 tells userAttention to flip isFollowUser in the attention
                            // list at this position once the server answers.
                            userAttention(mCommunityAttentionArticleList.get(position).userId, position, 2);
                        } else {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent1);
                        }
                        break;
                    case R.id.iv_one://1张大图
                        // Only the first image goes to the viewer; with a null or empty image list
                        // the viewer gets an empty list.
                        List<String> imagesOne = mCommunityAttentionArticleList.get(position).images;
                        ArrayList<String> listOne = new ArrayList<>();
                        if (ListUtils.isNotEmpty(imagesOne)) {
                            listOne.add(imagesOne.get(0));
                        }
                        showPhotoBig(listOne);
                        break;
                    case R.id.iv_sub://插图
                        // The thumbnail is added as it is, so the viewer always receives exactly
                        // one entry here.
                        String thumbnail = mCommunityAttentionArticleList.get(position).thumbnail;
                        ArrayList<String> listTwo = new ArrayList<>();
                        listTwo.add(thumbnail);
                        showPhotoBig(listTwo);
                        break;
                    case R.id.ll_like://点赞
                        if (User.isLogin()) {
                            CommunityArticleListBean.DataBean item = mCommunityAttentionArticleList.get(position);
                            // Type 2 makes articleLike update likes and isLike in the attention
                            // list at this position.
                            articleLike(item.postId, position, 2);
                        } else {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent1);
                        }
                        break;
                    case R.id.ll_comment://评论
                        Intent commentIntent = new Intent(getActivity(), AllCommentActivity.class);
                        commentIntent.putExtra("all_comment_postId", mCommunityAttentionArticleList.get(position).postId);
                        commentIntent.putExtra("all_comment_userId", mCommunityAttentionArticleList.get(position).userId);
                        commentIntent.putExtra("all_comment_islike", mCommunityAttentionArticleList.get(position).isLike);
                        commentIntent.putExtra("all_comment_entrance", 0);
                        // Request code 16 has no branch in onActivityResult, so returning from the
                        // comment screen changes nothing here; a new comment count reaches the
                        // square list only through an ArticleStatusBean event of type 3.
                        startActivityForResult(commentIntent, 16);
                        break;
                    default:
                        break;
                }
            }
        });
        mCommunityAttentionArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleDetailNativeActivity.class);
                intent.putExtra("article_detail_native_postid", mCommunityAttentionArticleList.get(position).postId);
                // The native detail screen is opened by postId alone; other fields of the row are
                // not passed.
                startActivityForResult(intent, 20);
            }
        });
        mAttentionPage = 1;
        getAttentionArticleListData();
    }

    /**
     * Sets up the erzao tab with a HomeNewsAdapter over mErZaoList; a row tap opens the article's
     * full_url in ArticleDetailActivity, then the first page is requested.
     */
    private void initErZao() {
        //初始化二造文章列表
        mErZaoList = new ArrayList<>();
        mHomeNewsAdapter = new HomeNewsAdapter(mErZaoList);
        mRvErzao.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvErzao.setNestedScrollingEnabled(false);
        mRvErzao.setAdapter(mHomeNewsAdapter);
        mHomeNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read through adapter.getData(), which is the mErZaoList instance the
                // adapter was built on.
                List<HomeArticleBean.DataBean> list = adapter.getData();
                HomeArticleBean.DataBean dataBean = list.get(position);
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("url", dataBean.full_url);
                intent.putExtra("base", true);
                getActivity().startActivity(intent);
            }
        });
        // Reset to 1 so the first successful response clears the list before filling it.
        mErZaoPage = 1;
        getErZaoNewsData();
    }

    /**
     * Same structure as initAttention, but bound to mCommunityArticleList; its like and follow
     * handlers pass type 1 so results land on this list.
     */
    private void initArticle() {
        mCommunityArticleList = new ArrayList<>();
        mRvSquare.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSquare.setNestedScrollingEnabled(false);
        mCommunityArticleAdapter = new CommunityArticleAdapter(mCommunityArticleList);
        mRvSquare.setAdapter(mCommunityArticleAdapter);
        mCommunityArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_user_avatar://头像
                        Intent intent = new Intent(getActivity(), HomePageActivity.class);
                        intent.putExtra("homepage_userid", mCommunityArticleList.get(position).userId);
                        startActivity(intent);
                        break;
                    case R.id.ll_attention://关注
                        if (User.isLogin()) {
                            // Type 1 makes userAttention flip isFollowUser in the square list at
                            // this position.
                            userAttention(mCommunityArticleList.get(position).userId, position, 1);
                        } else {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent1);
                        }
                        break;
                    case R.id.iv_one://1张大图
                        List<String> imagesOne = mCommunityArticleList.get(position).images;
                        ArrayList<String> listOne = new ArrayList<>();
                        if (ListUtils.isNotEmpty(imagesOne)) {
                            listOne.add(imagesOne.get(0));
                        }
                        showPhotoBig(listOne);
                        break;
                    case R.id.iv_sub://插图
                        String thumbnail = mCommunityArticleList.get(position).thumbnail;
                        ArrayList<String> listTwo = new ArrayList<>();
                        listTwo.add(thumbnail);
                        showPhotoBig(listTwo);
                        break;
                    case R.id.ll_like://点赞
                        if (User.isLogin()) {
                            CommunityArticleListBean.DataBean item = mCommunityArticleList.get(position);
                            // Type 1 routes the like result to mCommunityArticleList and its
                            // adapter.
                            articleLike(item.postId, position, 1);
                        } else {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent1);
                        }
                        break;
                    case R.id.ll_comment://评论
                        Intent commentIntent = new Intent(getActivity(), AllCommentActivity.class);
                        commentIntent.putExtra("all_comment_postId", mCommunityArticleList.get(position).postId);
                        commentIntent.putExtra("all_comment_userId", mCommunityArticleList.get(position).userId);
                        commentIntent.putExtra("all_comment_islike", mCommunityArticleList.get(position).isLike);
                        commentIntent.putExtra("all_comment_entrance", 0);
                        startActivityForResult(commentIntent, 16);
                        break;
                    default:
                        break;
                }
            }
        });
        mCommunityArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleDetailNativeActivity.class);
                intent.putExtra("article_detail_native_postid", mCommunityArticleList.get(position).postId);
                startActivityForResult(intent, 20);
            }
        });
        mPage = 1;
        getArticleListData();
    }

    /**
     * Opens the viewer on the first of listTwo; both callers pass a list with at most one image.
     */
    private void showPhotoBig(ArrayList<String> listTwo) {
        // Position 0 opens the viewer on the single entry; the image count is shown, download is
        // enabled into the mb_pictureviewer folder, and R.drawable.ic_error is set as the
        // placeholder.
        PictureConfig config = new PictureConfig.Builder()
                .setListData(listTwo)//大图片
                .setPosition(0)
                .setDownloadPath("mb_pictureviewer")
                .setIsShowNumber(true)
                .needDownload(true)
                .setPlacrHolder(R.drawable.ic_error)
                .build();
        ImagePagerActivity.startActivity(getActivity(), config);
    }

    /**
     * Builds the recommended topics list for the square tab; a row tap opens TopicDetailActivity
     * with that topic's forumId. Topics are fetched here once and again on each square-tab
     * pull-down.
     */
    private void initTopic() {
        mTopicList = new ArrayList<>();
        mRvSquareTopic.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSquareTopic.setNestedScrollingEnabled(false);
        mCommunityTopicAdapter = new CommunityTopicAdapter(mTopicList);
        mRvSquareTopic.setAdapter(mCommunityTopicAdapter);
        mCommunityTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_detail_forumId", mTopicList.get(position).forumId);
                startActivity(intent);
            }
        });
        getTopicList();
    }

    @Override
    protected void initListener(View view) {
        // The five views registered here are exactly the ids that click switches on.
        mLlSquare.setOnClickListener(this);
        mLlErzao.setOnClickListener(this);
        mLlAttention.setOnClickListener(this);
        mLlSquareAll.setOnClickListener(this);
        mLlPostArticle.setOnClickListener(this);
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down reloads only the current tab. For square it refetches topics, resets
                // the article page and reloads the community.top banner; for erzao it resets its
                // page and reloads the erzao banner; attention shows no banner, so only its list
                // reloads.
                if (tabPosition == 1) {
                    getTopicList();
                    // The counter is reset before the call because the request reads it twice: to
                    // build its parameters and, in the callback, to decide whether to clear the
                    // list.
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
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each tab has its own page counter, and load-more advances only the counter of
                // the current tab. A page that fails is rolled back, so the next load-more asks
                // for it again.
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
    protected void visibleHint(boolean isVisible) {
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.ll_square:
                // setTab switches views and the banner but does not refetch the tab's list, so a
                // tab shows what it last loaded until it is refreshed.
                setTab(1);
                break;
            case R.id.ll_erzao:
                setTab(2);
                break;
            case R.id.ll_attention:
                setTab(3);
                break;
            case R.id.ll_square_all:
                //话题和推荐
                startActivity(new Intent(getActivity(), TopicListActivity.class));
                break;
            case R.id.ll_post_article:
                //编辑文章 PostArticleActivity
                if (User.isLogin()) {
                    Intent intent1 = new Intent(getActivity(), PostArticleActivity.class);
                    startActivityForResult(intent1, 22);
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    //获取Banner数据
    private Type adType = new TypeToken<ServerModel<List<HomeAdBean>>>() {
    }.getType();
    /**
     * Ads behind the banner pages, kept so a click at index i opens the matching ad; replaced on
     * each non-empty response.
     */
    private List<HomeAdBean> bannerDataList;

    /**
     * Loads the ads for a placement code (erzao or community.top here) and hands them to
     * setBannerData. A null or empty result hides the banner; an error only toasts its message and
     * onFail does nothing, so in those cases the banner keeps its current state.
     */
    private void getAd(String code) {
        HttpParams params = new HttpParams();
        params.put("code", code);
        Action.getInstance().get(getActivity(), "https://api.example/api/ad/list", adType, params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                List<HomeAdBean> bannerData = (List<HomeAdBean>) model.getData();
                setBannerData(bannerData);
            }

            @Override
            public void onError(ServerModel error) {
                com.blankj.utilcode.util.ToastUtils.showShort(error.getMsg());
            }

            @Override
            public void onFail() {
            }
        });
    }

    //设置banner数据
    private void setBannerData(List<HomeAdBean> data) {
        // A null or empty list hides the banner; otherwise the banner is shown and its adapter is
        // rebuilt from scratch.
        if (ListUtils.isNotEmpty(data)) {
            mSquareBanner.setVisibility(View.VISIBLE);
            bannerDataList = data;
            // Only thumbnails go to the banner adapter, in the same order as data, so click index
            // i is also index i in bannerDataList.
            List<String> imagList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                imagList.add(data.get(i).thumbnail);
            }
            // addBannerLifecycleObserver(this) ties the banner to this fragment's lifecycle; the
            // banner loops automatically with a circle indicator once start() runs.
            mSquareBanner.setAdapter(new BannerImageAdapter<String>(imagList) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            // Each page loads its thumbnail with a center crop followed by
                            // 20-pixel rounded corners.
                            Glide.with(getActivity())
                                    .load(imagList.get(position))
                                    .apply(new RequestOptions()
                                            .transforms(new CenterCrop(), new RoundedCorners(20))
                                    )
                                    .into(holder.imageView);
                        }
                    }).addBannerLifecycleObserver(this)
                    .setIndicator(new CircleIndicator(getActivity()))
                    .isAutoLoop(true)
                    .start();
            mSquareBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object o, int i) {
                    HomeAdBean item = bannerDataList.get(i);
                    Intent intent1 = new Intent(getActivity(), AdDetailActivity.class);
                    intent1.putExtra("url", item.url);
                    getActivity().startActivity(intent1);
                }
            });
        } else {
            mSquareBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Sets tabPosition first, so later refreshes and load-mores go to the new tab, then colors the
     * active label color_0A0A0A and the others color_66, shows only the active cursor and content
     * container, and handles the banner. Tabs 1 and 2 show the banner and request ads for their
     * code; tab 3 hides it and requests none. A value outside 1 to 3 still sets tabPosition but
     * changes no views.
     */
    private void setTab(int position) {
        tabPosition = position;
        switch (position) {
            case 1:
                mTvSquare.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_0A0A0A));
                mTvErzao.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_66));
                mTvAttention.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_66));
                mTvSquareCursor.setVisibility(View.VISIBLE);
                mTvErzaoCursor.setVisibility(View.GONE);
                mTvAttentionCursor.setVisibility(View.GONE);
                // The banner is made visible before the request; if the ads come back empty,
                // setBannerData hides it again.
                mSquareBanner.setVisibility(View.VISIBLE);
                mLlSquareContent.setVisibility(View.VISIBLE);
                mRlErzao.setVisibility(View.GONE);
                mRlAttention.setVisibility(View.GONE);
                //获取banner数据
                getAd("community.top");
                break;
            case 2:
                mTvSquare.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_66));
                mTvErzao.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_0A0A0A));
                mTvAttention.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_66));
                mTvSquareCursor.setVisibility(View.GONE);
                mTvErzaoCursor.setVisibility(View.VISIBLE);
                mTvAttentionCursor.setVisibility(View.GONE);
                mSquareBanner.setVisibility(View.VISIBLE);
                mLlSquareContent.setVisibility(View.GONE);
                mRlErzao.setVisibility(View.VISIBLE);
                mRlAttention.setVisibility(View.GONE);
                //获取banner数据
                getAd("erzao");
                break;
            case 3:
                mTvSquare.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_66));
                mTvErzao.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_66));
                mTvAttention.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_0A0A0A));
                mTvSquareCursor.setVisibility(View.GONE);
                mTvErzaoCursor.setVisibility(View.GONE);
                mTvAttentionCursor.setVisibility(View.VISIBLE);
                mLlSquareContent.setVisibility(View.GONE);
                mRlErzao.setVisibility(View.GONE);
                mRlAttention.setVisibility(View.VISIBLE);
                mSquareBanner.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Gson type for a topic response whose data is one TopicListBean; getTopicList casts
     * model.getData() to that class.
     */
    private Type topicListType = new TypeToken<ServerModel<TopicListBean>>() {
    }.getType();

    //获取话题列表
    private void getTopicList() {
        HttpParams params = new HttpParams();
        params.put("name", "");
        params.put("isTop", 1);
        params.put("page", 1);
        params.put("pageSize", 20);
        Action.getInstance().get(getActivity(), "https://api.example/api/forum/list", topicListType, params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                TopicListBean data = (TopicListBean) model.getData();
                if (data != null && ListUtils.isNotEmpty(data.data)) {
                    mTopicList.clear();
                    mTopicList.addAll(data.data);
                    mCommunityTopicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerModel error) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                com.blankj.utilcode.util.ToastUtils.showShort(error.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
            }
        });
    }


    /**
     * Gson type shared by the square and attention requests; both cast model.getData() to
     * CommunityArticleListBean.
     */
    private Type communityArticleListType = new TypeToken<ServerModel<CommunityArticleListBean>>() {
    }.getType();

    //获取全部文章列表
    private void getArticleListData() {
        HttpParams params = new HttpParams();
        params.put("page", mPage);
        params.put("pageSize", mPageSize);
        Action.getInstance().get(getActivity(), "https://api.example/api/forum/index/hall/list", communityArticleListType, params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                // Only load-more is ended here; during a square pull-down the refresh indicator is
                // ended by getTopicList's callback, which runs in the same refresh.
                mSr.finishLoadMore();
                CommunityArticleListBean data = (CommunityArticleListBean) model.getData();
                // The list is cleared only when the page is 1 and the response has arrived. A
                // page-1 response that comes back empty therefore leaves the list empty.
                if (mPage == 1) {
                    mCommunityArticleList.clear();
                }
                if (data != null && ListUtils.isNotEmpty(data.data)) {
                    mCommunityArticleList.addAll(data.data);
                }
                mCommunityArticleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel error) {
                mSr.finishLoadMore();
                if (mPage > 1) mPage--;
            }

            @Override
            public void onFail() {
                mSr.finishLoadMore();
                if (mPage > 1) mPage--;
            }
        });
    }

    //点赞
    private void articleLike(int postId, int position, int type) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("postId", postId);
        Action.getInstance().get(getActivity(), "https://api.example/api/forum/post/like",
                new TypeToken<ServerModel>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        com.blankj.utilcode.util.ToastUtils.showShort(model.getMsg());

                        if (type == 1) {
                            mCommunityArticleList.get(position).isLike = mCommunityArticleList.get(position).isLike == 0 ? 1 : 0;
                            if (mCommunityArticleList.get(position).isLike == 1) {
                                mCommunityArticleList.get(position).likes++;
                            } else {
                                mCommunityArticleList.get(position).likes--;
                            }
                            mCommunityArticleAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            mCommunityAttentionArticleList.get(position).isLike = mCommunityAttentionArticleList.get(position).isLike == 0 ? 1 : 0;
                            if (mCommunityAttentionArticleList.get(position).isLike == 1) {
                                mCommunityAttentionArticleList.get(position).likes++;
                            } else {
                                mCommunityAttentionArticleList.get(position).likes--;
                            }
                            mCommunityAttentionArticleAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel error) {
                        hideLoading();
                        com.blankj.utilcode.util.ToastUtils.showShort(error.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }


    //关注
    private void userAttention(int userId, int position, int type) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("userId", userId);

        Action.getInstance().get(getActivity(), "https://api.example/api/forum/follow/user",
                new TypeToken<ServerModel>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        com.blankj.utilcode.util.ToastUtils.showShort(model.getMsg());

                        if (type == 1) {
                            mCommunityArticleList.get(position).isFollowUser = mCommunityArticleList.get(position).isFollowUser == 1 ? 0 : 1;
                            mCommunityArticleAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            mCommunityAttentionArticleList.get(position).isFollowUser = mCommunityAttentionArticleList.get(position).isFollowUser == 1 ? 0 : 1;
                            mCommunityAttentionArticleAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel error) {
                        hideLoading();
                        com.blankj.utilcode.util.ToastUtils.showShort(error.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }

    /**
     * Runs on the main thread for each ArticleStatusBean posted to EventBus and updates only the
     * square list; the attention and erzao lists are left alone. It stops at the first item whose
     * postId matches. Type 1 copies isLike, type 2 copies isFollowUser, type 3 sets comments to
     * commentNum; any other type changes nothing. The adapter is notified even when no item
     * matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setArticleDetatilStatus(ArticleStatusBean bean) {
        // Returns early for a null event, before initArticle has built the adapter, or while the
        // square list is null or empty.
        if (bean == null || mCommunityArticleAdapter == null || !ListUtils.isNotEmpty(mCommunityArticleList))
            return;
        for (int i = 0; i < mCommunityArticleList.size(); i++) {
            if (mCommunityArticleList.get(i).postId == bean.postId) {
                if (bean.type == 1) {
                    mCommunityArticleList.get(i).isLike = bean.isLike;
                    // likes moves relative to its current count: an event with isLike 1 on an item
                    // with 5 likes gives 6, and one with isLike 0 gives 4.
                    if (mCommunityArticleList.get(i).isLike == 1) {
                        mCommunityArticleList.get(i).likes++;
                    } else {
                        mCommunityArticleList.get(i).likes--;
                    }
                } else if (bean.type == 2) {
                    mCommunityArticleList.get(i).isFollowUser = bean.isFollowUser;
                } else if (bean.type == 3) {
                    mCommunityArticleList.get(i).comments = bean.commentNum;
                }
                break;
            }
        }
        mCommunityArticleAdapter.notifyDataSetChanged();
    }

    //获取二造
    public void getErZaoNewsData() {
        HttpParams params = new HttpParams();
        params.put("page", mErZaoPage);
        Action.getInstance().post(getActivity(), "https://api.example/api/article/list", new
                TypeToken<ServerModel<HomeArticleBean>>() {
                }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                // Both indicators are ended because on the erzao tab this is the only list request
                // a pull-down or load-more starts.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                HomeArticleBean data = (HomeArticleBean) model.getData();
                if (data != null && data.data != null) {
                    if (mErZaoPage == 1) {
                        mErZaoList.clear();
                    }
                    mErZaoList.addAll(data.data);
                    mHomeNewsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerModel error) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mErZaoPage > 1) mErZaoPage--;
                com.blankj.utilcode.util.ToastUtils.showShort(error.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mErZaoPage > 1) mErZaoPage--;
            }
        });
    }

    //获取关注文章列表
    private void getAttentionArticleListData() {
        HttpParams params = new HttpParams();
        params.put("page", mAttentionPage);
        params.put("pageSize", mPageSize);
        Action.getInstance().get(getActivity(), "https://api.example/api/forum/index/follow/list", communityArticleListType, params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                // Both indicators are ended because on the attention tab this is the only request
                // a pull-down or load-more starts.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                CommunityArticleListBean data = (CommunityArticleListBean) model.getData();
                // On page 1 the list is cleared before the null check, so an empty first page
                // empties the list.
                if (mAttentionPage == 1) {
                    mCommunityAttentionArticleList.clear();
                }
                if (data != null && ListUtils.isNotEmpty(data.data)) {
                    mCommunityAttentionArticleList.addAll(data.data);
                }
                mCommunityAttentionArticleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel error) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == 21) {//文章删除

        } else if (requestCode == 22 && resultCode == 23) {//发布文章
            mSr.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, so no ArticleStatusBean reaches this fragment
        // after destruction.
        EventBus.getDefault().unregister(this);
    }

}
