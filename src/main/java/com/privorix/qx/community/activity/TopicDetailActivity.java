/*
 * Shows one forum topic: a header with its image, name, member count and follow button, and two
 * paged post lists, type 1 (complex) and type 2 (QA), under a tab bar that also appears as a
 * sticky copy in the title once the page scrolls down. initView reads the forum id from the
 * intent, then requests the topic detail and the first complex page; no QA request is made until
 * setTab(2) runs. tabPosition decides which list pull-to-refresh and load-more page through.
 * mComplexPage and mQAPage are shared between the callers that set them and getComplexAndQAList,
 * which reads them both to build the request and to decide whether to replace or append. Row taps
 * index the list of their tab by adapter position, and the follow and like actions patch that row
 * in place after a successful request.
 */
package com.privorix.qx.community.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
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
import com.privorix.common.dto.TopicDetailBean;
import com.privorix.common.dto.TopicDetailComplexAndQABean;
import com.privorix.common.dto.TopicListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.CustomScrollView;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.community.adapter.TopicDetailComplexAdapter;
import com.privorix.qx.home.activity.AllCommentActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.postarticle.activity.PostArticleActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up in initView, and initListener registers this activity as click listener for
 * eight views whose ids click switches on. Network calls go through Action.getInstance().get with
 * an OnResponseListener, and their callbacks update the views and lists.
 */
public class TopicDetailActivity extends BaseActivity {
    private RelativeLayout mRlTitle;
    private LinearLayout mLlTopicDetailBack;
    private TextView mTvTopicDetailTitle;
    private RelativeLayout mRlShare;
    /**
     * The sticky copy of the tab bar; setWhiteTitle shows it and setTransparentTitle hides it. Its
     * members (the *Head fields below) mirror mLlComplex, mTvComplex and the rest, and setTab
     * styles both sets together so the two copies show the same selected tab.
     */
    private LinearLayout mLlSelectHead;//上滑吸顶
    private LinearLayout mLlComplexHead;
    private TextView mTvComplexHead;
    private TextView mTvComplexCursorHead;
    private LinearLayout mLlQAHead;
    private TextView mTvQAHead;
    private TextView mTvQACursorHead;
    /**
     * Scroll container for the header and both lists; its scroll callbacks, set in initListener,
     * switch the title bar.
     */
    private CustomScrollView mScrollView;


    private RelativeLayout mRlTopicInfo;
    private ImageView mIvHead;
    private TextView mTvSubTitle;
    private TextView mTvSubNum;
    private RelativeLayout mRlAttention;
    private TextView mTvAttention;
    private LinearLayout mLlContent;
    private LinearLayout mLlComplex;
    private TextView mTvComplex;
    private TextView mTvComplexCursor;
    private LinearLayout mLlQA;
    private TextView mTvQA;
    private TextView mTvQACursor;
    private RelativeLayout mRlComment;
    private TextView mTvComment;
    /**
     * The two lists share the area below the tabs; setTab makes one VISIBLE and the other GONE.
     */
    private RecyclerView mRvComplexContent;
    private RecyclerView mRvQaContent;
    private SmartRefreshLayout mSmartRl;


    /**
     * Both adapters are the same class; they differ only in the list each wraps and the handlers
     * attached in initComplex and initQA.
     */
    private TopicDetailComplexAdapter mTopicDetailComplexAdapter;
    private TopicDetailComplexAdapter mTopicDetailQAAdapter;

    /**
     * Read once from the topic_detail_forumId extra, 0 when absent, and sent as forumId by the
     * detail, topic follow and post-list requests.
     */
    private int mForumId;
    /**
     * Seeded from the detail response in setData and flipped locally by topicAttention on success;
     * setFollowStatus treats 1 as followed and anything else as not.
     */
    private int mIsFollow;//是否关注
    /**
     * 1-based page numbers of the two lists. They are set before a request is made because
     * getComplexAndQAList reads them for the page parameter; load-more raises them first and a
     * failed request lowers them back.
     */
    private int mComplexPage;//综合第几页
    private int mQAPage;//问答第几页
    /**
     * Also passed to the post composer and reused by onActivityResult to reload the same tab.
     */
    private int tabPosition = 1; //1:综合，2问答

    /**
     * Null until the detail request returns data; setWhiteTitle, the share click and the compose
     * click check it before use.
     */
    private TopicDetailBean mTopicDetailBean;
    /**
     * Passed to the adapters at construction, so they are changed in place (clear, addAll, field
     * edits) followed by notifyDataSetChanged rather than replaced with new lists.
     */
    private List<TopicDetailComplexAndQABean.DataBean> mComplexList;
    private List<TopicDetailComplexAndQABean.DataBean> mQAList;
    /**
     * Header background; visible while the title is transparent and hidden when the white title
     * appears.
     */
    private ImageView mIvHeadBg;
    private View mV;

    /**
     * Latch set when the white title is shown on a downward scroll so setWhiteTitle runs once per
     * crossing; cleared when scrolling back up.
     */
    private boolean showComplex;
    /**
     * The scrollY of the previous chang event, compared with the new one to tell the scroll
     * direction.
     */
    private int oldScrollY;


    /**
     * Returns false so the layout's own back, title and share row is used in place of the base
     * title bar.
     */
    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void initView() {
        // Requests dark status-bar text through ImmersionBar before the views are bound.
        ImmersionBar.with(this).statusBarDarkFont(true, .2f).init();
        mSmartRl = findViewById(R.id.smart_rl);
        mIvHeadBg = findViewById(R.id.iv_head_bg);
        mV = findViewById(R.id.v);
        mRlTitle = findViewById(R.id.rl_title);
        mLlTopicDetailBack = findViewById(R.id.ll_topic_detail_back);
        mTvTopicDetailTitle = findViewById(R.id.tv_topic_detail_title);
        mRlShare = findViewById(R.id.rl_share);
        mLlSelectHead = findViewById(R.id.ll_select_head);
        mLlComplexHead = findViewById(R.id.ll_complex_head);
        mTvComplexHead = findViewById(R.id.tv_complex_head);
        mTvComplexCursorHead = findViewById(R.id.tv_complex_cursor_head);
        mLlQAHead = findViewById(R.id.ll_QA_head);
        mTvQAHead = findViewById(R.id.tv_QA_head);
        mTvQACursorHead = findViewById(R.id.tv_QA_cursor_head);
        mScrollView = findViewById(R.id.scrollView);

        mRlTopicInfo = findViewById(R.id.rl_topic_info);
        mIvHead = findViewById(R.id.iv_head);
        mTvSubTitle = findViewById(R.id.tv_sub_title);
        mTvSubNum = findViewById(R.id.tv_sub_num);
        mRlAttention = findViewById(R.id.rl_attention);
        mTvAttention = findViewById(R.id.tv_attention);
        mLlContent = findViewById(R.id.ll_content);
        mLlComplex = findViewById(R.id.ll_complex);
        mTvComplex = findViewById(R.id.tv_complex);
        mTvComplexCursor = findViewById(R.id.tv_complex_cursor);
        mLlQA = findViewById(R.id.ll_QA);
        mTvQA = findViewById(R.id.tv_QA);
        mTvQACursor = findViewById(R.id.tv_QA_cursor);
        mRlComment = findViewById(R.id.rl_comment);
        mTvComment = findViewById(R.id.tv_comment);
        mRvComplexContent = findViewById(R.id.rv_complex_content);
        mRvQaContent = findViewById(R.id.rv_qa_content);

        // Must be read before the two requests below, since both send mForumId.
        mForumId = getIntent().getIntExtra("topic_detail_forumId", 0);
        // The detail request and the first complex page request run concurrently and their
        // callbacks can arrive in either order; they write separate state.
        getTopicDetailData();
        initComplex();
        // initQA sets up the QA list without requesting it; the first QA load happens in
        // setTab(2).
        initQA();

    }

    private void initQA() {
        mQAList = new ArrayList<>();
        mRvQaContent.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the outer scroll view handles drags and the list
        // scrolls along with the page.
        mRvQaContent.setNestedScrollingEnabled(false);
        mTopicDetailQAAdapter = new TopicDetailComplexAdapter(mQAList);
        mRvQaContent.setAdapter(mTopicDetailQAAdapter);

        // position is the adapter position and is used directly as an index into mQAList; this
        // switch mirrors the complex handler in initComplex, with 2 as the list type passed on.
        mTopicDetailQAAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.iv_one:
                        // Only the first image is opened; with no images the viewer receives an
                        // empty list.
                        List<String> images = mQAList.get(position).images;
                        ArrayList<String> imgList = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            imgList.add(images.get(0));
                        }
                        showPhotoBig(imgList);
                        break;
                    case R.id.iv_sub:
                        // The row's single thumbnail URL becomes a one-item list for the viewer.
                        String thumbnail = mQAList.get(position).thumbnail;
                        ArrayList<String> imgList1 = new ArrayList<>();
                        imgList1.add(thumbnail);
                        showPhotoBig(imgList1);
                        break;
                    case R.id.iv_user_avatar:
                        //头像
                        startActivity(new Intent(TopicDetailActivity.this, HomePageActivity.class).putExtra("homepage_userid", mQAList.get(position).userId));
                        break;
                    // Following needs a login; without one the login screen opens and no request
                    // is sent. Type 2 tells the callback to flip the row in mQAList.
                    case R.id.ll_attention:
                        if (User.isLogin()) {
                            userAttention(mQAList.get(position).userId, position, 2);//2问答关注
                        } else {
                            startActivity(new Intent(TopicDetailActivity.this, LoginActivity.class));
                        }
                        break;
                    // Opens the comment page with this row's post id, author id and like flag;
                    // entrance 1 is passed from both tabs.
                    case R.id.ll_comment:
                        //回复
                        startActivity(new Intent(TopicDetailActivity.this, AllCommentActivity.class)
                                .putExtra("all_comment_postId", mQAList.get(position).postId)
                                .putExtra("all_comment_userId", mQAList.get(position).userId)
                                .putExtra("all_comment_islike", mQAList.get(position).isLike)
                                .putExtra("all_comment_entrance", 1)
                        );
                        break;
                    // Liking also requires a login; type 2 makes the callback update isLike and
                    // likes in mQAList.
                    case R.id.ll_like:
                        if (User.isLogin()) {
                            TopicDetailComplexAndQABean.DataBean dataBean = mQAList.get(position);
                            articleLike(dataBean.postId, position, 2);//2问答点赞
                        } else {
                            startActivity(new Intent(TopicDetailActivity.this, LoginActivity.class));
                        }
                        break;
                }
            }
        });
        mTopicDetailQAAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivityForResult(new Intent(TopicDetailActivity.this, ArticleDetailNativeActivity.class).putExtra("article_detail_native_postid", mQAList.get(position).postId), 20);

            }
        });
    }

    /**
     * Opens the full-screen image viewer on the first of imgList (at most one image here).
     */
    private void showPhotoBig(ArrayList<String> imgList) {
        // The config opens at index 0, shows the image counter, allows saving under the
        // mb_pictureviewer folder name and uses ic_error as the placeholder.
        ImagePagerActivity.startActivity(
                this,
                new PictureConfig.Builder()
                        .setListData(imgList)
                        .setPosition(0)
                        .setDownloadPath("mb_pictureviewer")
                        .setIsShowNumber(true)
                        .needDownload(true)
                        .setPlacrHolder(R.drawable.ic_error)
                        .build());
    }

    /**
     * Builds the complex list the same way as initQA and, unlike it, starts loading page 1 with
     * the blocking overlay (loadMode 1).
     */
    private void initComplex() {
        mComplexList = new ArrayList<>();

        mRvComplexContent.setLayoutManager(new LinearLayoutManager(this));
        mRvComplexContent.setNestedScrollingEnabled(false);
        mTopicDetailComplexAdapter = new TopicDetailComplexAdapter(mComplexList);
        mRvComplexContent.setAdapter(mTopicDetailComplexAdapter);

        // Mirrors the QA handler but indexes mComplexList and passes type 1 to userAttention and
        // articleLike.
        mTopicDetailComplexAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.iv_one:
                        List<String> images = mComplexList.get(position).images;
                        ArrayList<String> imgList = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            imgList.add(images.get(0));
                        }
                        showPhotoBig(imgList);
                        break;
                    case R.id.iv_sub:
                        String thumbnail = mComplexList.get(position).thumbnail;
                        ArrayList<String> imgList1 = new ArrayList<>();
                        imgList1.add(thumbnail);
                        showPhotoBig(imgList1);
                        break;
                    case R.id.iv_user_avatar:
                        //头像
                        startActivity(new Intent(TopicDetailActivity.this, HomePageActivity.class).putExtra("homepage_userid", mComplexList.get(position).userId));
                        break;
                    // Type 1 makes the userAttention callback flip the row in mComplexList.
                    case R.id.ll_attention:
                        if (User.isLogin()) {
                            userAttention(mComplexList.get(position).userId, position, 1);//1综合关注
                        } else {
                            startActivity(new Intent(TopicDetailActivity.this, LoginActivity.class));
                        }
                        break;
                    case R.id.ll_comment:
                        //回复
                        startActivity(new Intent(TopicDetailActivity.this, AllCommentActivity.class)
                                .putExtra("all_comment_postId", mComplexList.get(position).postId)
                                .putExtra("all_comment_userId", mComplexList.get(position).userId)
                                .putExtra("all_comment_islike", mComplexList.get(position).isLike)
                                .putExtra("all_comment_entrance", 1)
                        );
                        break;
                    case R.id.ll_like:
                        if (User.isLogin()) {
                            TopicDetailComplexAndQABean.DataBean dataBean = mComplexList.get(position);
                            articleLike(dataBean.postId, position, 1);//1综合点赞
                        } else {
                            startActivity(new Intent(TopicDetailActivity.this, LoginActivity.class));
                        }
                        break;
                }
            }
        });
        mTopicDetailComplexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both tabs open the article for a result (request 20), so returning reloads the tab.
                startActivityForResult(new Intent(TopicDetailActivity.this, ArticleDetailNativeActivity.class).putExtra("article_detail_native_postid", mComplexList.get(position).postId), 20);
            }
        });
        // The page must be set before the call because both the request and its callback read
        // mComplexPage.
        mComplexPage = 1;
        getComplexAndQAList(1, 1);
    }

    @Override
    protected void initListener() {
        mLlComplex.setOnClickListener(this);
        mLlComplexHead.setOnClickListener(this);
        mLlQA.setOnClickListener(this);
        mLlQAHead.setOnClickListener(this);
        mRlAttention.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mLlTopicDetailBack.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        // Switches the title bar between transparent (header image visible) and white (sticky tabs
        // and topic name) from scroll position and direction.
        mScrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
            @Override
            public void onTop() {
                // Reaching the top restores the transparent title but leaves showComplex as it is.
                setTransparentTitle();
            }

            @Override
            public void chang(int scrollY) {
                // Thresholds in pixels: height is the scroll past which the white title appears,
                // and maxScrollY bounds the range in which scrolling up restores the transparent
                // title; top2 is raw pixels, unscaled. On a screen with 3 px per dp and per sp:
                // height = 351, top = 54, top1 = 69, maxScrollY = 2*(54+69+6)+351 = 609.
                int height = SizeUtils.dp2px(117);
                int top = SizeUtils.sp2px(18);
                int top1 = SizeUtils.dp2px(23);
                int top2 = 6;
                int maxScrollY = 2 * (top + top1 + top2) + height;
                // Fires on a downward move that reaches height while the latch is clear. With the
                // numbers above, scrolling down from 340 to 360 calls setWhiteTitle once; further
                // downward events skip it until the latch is cleared.
                if (scrollY >= height && scrollY > oldScrollY && showComplex == false) {
                    setWhiteTitle();
                    showComplex = true;
                }
                LogUtils.e("=====" + scrollY + "-" + height + "-" + maxScrollY);
                // Any upward move at or below maxScrollY clears the latch and restores the
                // transparent title, even between height and maxScrollY; this branch has no latch
                // check, so it repeats on every such event. Example: going up from 500 to 480
                // reverts, while going up from 700 to 650 keeps the white title.
                if (scrollY <= maxScrollY && scrollY < oldScrollY) {
                    showComplex = false;
                    setTransparentTitle();
                }
                // Updated after both checks so they compare against the previous event.
                oldScrollY = scrollY;
            }

            @Override
            public void onBottom() {
            }
        });
        // Refresh resets the current tab to page 1 and reloads with loadMode 2, so the refresh
        // layout's indicator is used and the callback, seeing page 1, replaces the list.
        mSmartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (tabPosition == 1) {
                    mComplexPage = 1;
                    getComplexAndQAList(1, 2);

                } else if (tabPosition == 2) {
                    mQAPage = 1;
                    getComplexAndQAList(2, 2);
                }
            }
        });
        // Load-more raises the page before the request; if it fails, onError or onFail lowers it
        // again. Example: mQAPage 3 becomes 4, the request fails, and it returns to 3.
        mSmartRl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (tabPosition == 1) {
                    mComplexPage = mComplexPage + 1;
                    getComplexAndQAList(1, 2);
                } else if (tabPosition == 2) {
                    mQAPage = mQAPage + 1;
                    getComplexAndQAList(2, 2);
                }
            }
        });
    }

    private void setTransparentTitle() {
        mLlSelectHead.setVisibility(View.GONE);
        mIvHeadBg.setVisibility(View.VISIBLE);
        mTvTopicDetailTitle.setText("");
    }

    /**
     * The topic name is set only once the detail has loaded; before that the title keeps its
     * current text.
     */
    private void setWhiteTitle() {
        mLlSelectHead.setVisibility(View.VISIBLE);
        mIvHeadBg.setVisibility(View.GONE);
        if (mTopicDetailBean != null)
            mTvTopicDetailTitle.setText(mTopicDetailBean.name);
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void click(View view) {
        // Both tab bars map to the same setTab call, so a tap on either copy keeps them in step.
        switch (view.getId()) {
            case R.id.ll_complex_head:
                setTab(1);
                break;
            case R.id.ll_QA_head:
                setTab(2);
                break;
            case R.id.ll_complex:
                setTab(1);
                break;
            case R.id.ll_QA:
                setTab(2);
                break;
            case R.id.rl_attention:
                // Same login gate as the row handlers; topicAttention toggles the follow state of
                // the whole topic.
                if (User.isLogin()) {
                    topicAttention();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_share:
                //分享
                if (mTopicDetailBean != null && mTopicDetailBean.wechatShare != null)
                    showShare(mTopicDetailBean.wechatShare);
                break;
            case R.id.ll_topic_detail_back:
                finish();
                break;
            case R.id.rl_comment:
                //评论
                if (User.isLogin()) {
                    // topic details are needed to prefill the post
                    if (mTopicDetailBean == null)
                        break;
                    Intent intent = new Intent(this, PostArticleActivity.class);
                    intent.putExtra("topic_detail_qa", tabPosition);
                    // The composer receives the current tab under topic_detail_qa and, under
                    // topic_detail, a TopicListBean.DataBean built from four fields of the loaded
                    // detail with selectStatus set to true.
                    TopicListBean.DataBean topicDetailDataBean = new TopicListBean.DataBean();
                    topicDetailDataBean.selectStatus = true;
                    topicDetailDataBean.forumId = mTopicDetailBean.forumId;
                    topicDetailDataBean.members = mTopicDetailBean.members;
                    topicDetailDataBean.name = mTopicDetailBean.name;
                    topicDetailDataBean.thumbnail = mTopicDetailBean.thumbnail;
                    intent.putExtra("topic_detail", topicDetailDataBean);
                    startActivityForResult(intent, 22);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }


    /**
     * 选择综合/问答 1综合，2问答
     */
    private void setTab(int position) {
        // tabPosition is set first so refresh and load-more target the new tab even before its
        // first page arrives. Calling with the current tab still resets and reloads, which
        // onActivityResult relies on; a value other than 1 or 2 only changes tabPosition.
        tabPosition = position;
        switch (position) {
            case 1:
                mTvComplex.setTextColor(ContextCompat.getColor(this, R.color.color_0A0A0A));
                mTvComplexHead.setTextColor(ContextCompat.getColor(this, R.color.color_0A0A0A));
                mTvQA.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvQAHead.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvComplexCursor.setVisibility(View.VISIBLE);
                mTvComplexCursorHead.setVisibility(View.VISIBLE);
                mTvQACursor.setVisibility(View.GONE);
                mTvQACursorHead.setVisibility(View.GONE);
                mRvComplexContent.setVisibility(View.VISIBLE);
                mRvQaContent.setVisibility(View.GONE);
                // The compose bar hint follows the tab: an invitation to share a view on complex,
                // to ask a question on QA.
                mTvComment.setText("发表一下您的看法吧");
                // Page 1 makes the callback clear the list, so a non-empty response replaces the
                // old items.
                mComplexPage = 1;
                getComplexAndQAList(1, 1);
                break;
            case 2:
                mTvComplex.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvComplexHead.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvQA.setTextColor(ContextCompat.getColor(this, R.color.color_0A0A0A));
                mTvQAHead.setTextColor(ContextCompat.getColor(this, R.color.color_0A0A0A));
                mTvComplexCursor.setVisibility(View.GONE);
                mTvComplexCursorHead.setVisibility(View.GONE);
                mTvQACursor.setVisibility(View.VISIBLE);
                mTvQACursorHead.setVisibility(View.VISIBLE);
                mRvComplexContent.setVisibility(View.GONE);
                mRvQaContent.setVisibility(View.VISIBLE);
                mTvComment.setText("向大家提问一下吧");
                mQAPage = 1;
                getComplexAndQAList(2, 1);
                break;
        }

    }

    /**
     * Fetches the topic header; an error shows the server message and a failure does nothing.
     */
    private void getTopicDetailData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("forumId", mForumId);
        Action.getInstance().get(this, "https://app.example/api/forum/detail",
                new TypeToken<ServerModel<TopicDetailBean>>() {
                }.getType(), httpParams, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        // Stored even when null, so later null checks on the field reflect whether
                        // header data was received.
                        mTopicDetailBean = (TopicDetailBean) model.getData();
                        if (null != mTopicDetailBean)
                            setData(mTopicDetailBean);
                    }

                    @Override
                    public void onError(ServerModel model) {
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * The parameter shadows the field of the same name; from getTopicDetailData both refer to the
     * same object.
     */
    private void setData(TopicDetailBean mTopicDetailBean) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_topic_detail_default_thumbnail)
                .fallback(R.drawable.icon_topic_detail_default_thumbnail)
                .error(R.drawable.icon_topic_detail_default_thumbnail);
        // CenterCrop then 10 px RoundedCorners; the second apply merges in the default thumbnail
        // for loading, a null URL and errors.
        Glide.with(this)
                .load(mTopicDetailBean.thumbnail)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                .apply(options)
                .into(mIvHead);
        mTvSubTitle.setText(mTopicDetailBean.name);
        mTvSubNum.setText("已有" + mTopicDetailBean.members + "人参与讨论");
        mIsFollow = mTopicDetailBean.isFollow;//0未关注，1已关注
        setFollowStatus(mTopicDetailBean.isFollow);
    }

    /**
     * Any value other than 1, including 0, gets the unfollowed style.
     */
    private void setFollowStatus(int i) {
        if (i == 1) {
            mTvAttention.setText("已关注");
            mTvAttention.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_webview_error_close));
            mTvAttention.setTextColor(ContextCompat.getColor(this, R.color.color_99));
        } else {
            mTvAttention.setText("关注");
            mTvAttention.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_write_article_release_red));
            mTvAttention.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    //关注话题
    private void topicAttention() {
        // The request sends only forumId, and the new state is not read from the response. On
        // success mIsFollow flips locally, for example 1 becomes 0 and the button returns to the
        // unfollowed style; on error or failure it stays unchanged.
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("forumId", mForumId);
        Action.getInstance().get(this, "https://app.example/api/forum/follow/forum",
                new TypeToken<ServerModel>() {
                }.getType(), httpParams, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        mIsFollow = mIsFollow == 1 ? 0 : 1;
                        setFollowStatus(mIsFollow);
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

    //type:1综合，2问答
    private void getComplexAndQAList(int type, int loadMode) {
        // type 1 is complex and 2 is QA. loadMode 1 shows the blocking overlay, and any other
        // value relies on the refresh layout's own indicator.
        if (loadMode == 1)
            showLoading();
        // The page comes from the counter of the requested type; a type other than 1 or 2 sends no
        // page at all. pageSize is fixed at 20.
        HttpParams httpParams = new HttpParams();
        httpParams.put("forumId", mForumId);
        httpParams.put("type", type);
        if (type == 1) {
            httpParams.put("page", mComplexPage);
        } else if (type == 2) {
            httpParams.put("page", mQAPage);
        }
        httpParams.put("pageSize", 20);
        Action.getInstance().get(this, "https://app.example/api/forum/post/list",
                new TypeToken<ServerModel<TopicDetailComplexAndQABean>>() {
                }.getType(), httpParams, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        // loadMode 1 means a blocking load shown with the loading overlay. Any
                        // other value means pull-to-refresh or load-more. Both refresh animations
                        // are finished because the callback does not know which one started the
                        // request.
                        if (loadMode == 1)
                            hideLoading();
                        else {
                            mSmartRl.finishRefresh();
                            mSmartRl.finishLoadMore();
                        }
                        // A null body or an empty page leaves both the list and the page counter
                        // as they are.
                        TopicDetailComplexAndQABean topicDetailComplexAndQABean = (TopicDetailComplexAndQABean) model.getData();
                        if (null != topicDetailComplexAndQABean) {
                            if (ListUtils.isNotEmpty(topicDetailComplexAndQABean.data)) {
                                if (type == 1) {
                                    // Page 1 replaces the list (initial load, refresh, tab
                                    // switch); later pages append. Example: after pages 1 and 2
                                    // the list holds up to 40 rows; a refresh sets page 1 and the
                                    // next non-empty response clears them first.
                                    if (mComplexPage == 1)
                                        mComplexList.clear();
                                    mComplexList.addAll(topicDetailComplexAndQABean.data);
                                    mTopicDetailComplexAdapter.notifyDataSetChanged();
                                } else if (type == 2) {
                                    if (mQAPage == 1)
                                        mQAList.clear();
                                    mQAList.addAll(topicDetailComplexAndQABean.data);
                                    mTopicDetailQAAdapter.notifyDataSetChanged();

                                }
                            }

                        }
                    }

                    @Override
                    public void onError(ServerModel model) {
                        if (loadMode == 1)
                            hideLoading();
                        else {
                            mSmartRl.finishRefresh();
                            mSmartRl.finishLoadMore();
                        }
                        // Rolls back the page raised by load-more; the > 1 check does not lower a
                        // counter at or below 1. Example: page 1 failing stays 1, page 4 failing
                        // becomes 3.
                        if (type == 1 && mComplexPage > 1) mComplexPage--;
                        else if (type == 2 && mQAPage > 1) mQAPage--;
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        if (loadMode == 1)
                            hideLoading();
                        else {
                            mSmartRl.finishRefresh();
                            mSmartRl.finishLoadMore();
                        }
                        // Same rollback as onError, without a message.
                        if (type == 1 && mComplexPage > 1) mComplexPage--;
                        else if (type == 2 && mQAPage > 1) mQAPage--;
                        hideLoading();
                    }
                });
    }

    //type:1综合，2问答
    private void userAttention(int mUserId, int position, int type) {
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", mUserId);
        Action.getInstance().get(this, "https://app.example/api/forum/follow/user",
                new TypeToken<ServerModel>() {
                }.getType(), httpParams, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        if (type == 1) {
                            mComplexList.get(position).isFollowUser = mComplexList.get(position).isFollowUser == 1 ? 0 : 1;
                            mTopicDetailComplexAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            mQAList.get(position).isFollowUser = mQAList.get(position).isFollowUser == 1 ? 0 : 1;
                            mTopicDetailQAAdapter.notifyDataSetChanged();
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

    //type:1综合，2问答
    private void articleLike(int postId, int position, int type) {
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("postId", postId);
        Action.getInstance().get(this, "https://app.example/api/forum/post/like",
                new TypeToken<ServerModel>() {
                }.getType(), httpParams, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        if (type == 1) {
                            mComplexList.get(position).isLike = mComplexList.get(position).isLike == 0 ? 1 : 0;
                            if (mComplexList.get(position).isLike == 1) {
                                mComplexList.get(position).likes = mComplexList.get(position).likes + 1;
                            } else {
                                mComplexList.get(position).likes = mComplexList.get(position).likes - 1;
                            }
                            mTopicDetailComplexAdapter.notifyDataSetChanged();

                        } else if (type == 2) {
                            mQAList.get(position).isLike = mQAList.get(position).isLike == 0 ? 1 : 0;
                            if (mQAList.get(position).isLike == 1) {
                                mQAList.get(position).likes = mQAList.get(position).likes + 1;
                            } else {
                                mQAList.get(position).likes = mQAList.get(position).likes - 1;
                            }
                            mTopicDetailQAAdapter.notifyDataSetChanged();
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
     * Opens the share panel limited to the two SHARE_MEDIA targets listed, with a web link card
     * built from the server's share data; outcomes are reported through shareListener.
     */
    public void showShare(TopicDetailBean.WechatShareBean wechatShare) {
        if (wechatShare == null) {
            return;
        }
        // The card image is the server URL when present, otherwise the bundled icon_logo drawable.
        UMImage image = null;
        if (!TextUtils.isEmpty(wechatShare.imgUrl)) {
            image = new UMImage(this, wechatShare.imgUrl);
        } else {
            image = new UMImage(this, R.drawable.icon_logo);
        }
        UMWeb linkContent = new UMWeb(wechatShare.link);
        linkContent.setTitle(wechatShare.title);
        linkContent.setThumb(image);
        linkContent.setDescription(wechatShare.desc);
        new ShareAction(TopicDetailActivity.this)
                .withMedia(linkContent)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Reports the share outcome with a long toast; the error toast appends the throwable's
     * message, and onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(TopicDetailActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(TopicDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TopicDetailActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 21 from the article page (request 20) and result 23 from posting (request 22)
        // both reload the current tab from page 1 with the loading overlay (as a tab tap does).
        if ((requestCode == 20 && resultCode == 21) || (requestCode == 22 && resultCode == 23)) {//发布动态
            setTab(tabPosition);
        }
    }
}
