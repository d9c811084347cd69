/*
 * Shows one user's profile page: header details, follower and following counts, and two paged tabs
 * (a list of articles and a two-column grid of courses) inside a custom scroll view with
 * pull-to-refresh and load-more. The user id comes from the launching intent and is sent with
 * every request. Replies fill mHomepagePersonalInfoBean and the two lists that back the adapters.
 * tabPosition and the two page counters are shared by the refresh, load-more, tab and request
 * handlers, and together they decide which list is replaced or extended. As the page scrolls, the
 * title bar switches between a transparent and a white look. Liking, following, the article menu
 * and the fans and following screens open LoginActivity instead when no user is logged in.
 */
package com.privorix.qx.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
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
import com.privorix.common.dto.HomepageArticleBean;
import com.privorix.common.dto.HomepageCourseBean;
import com.privorix.common.dto.HomepagePersonalInfoBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.CustomScrollView;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.AllCommentActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.adapter.HomepageArticleAdapter;
import com.privorix.qx.my.adapter.HomepageCourseAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity {
    /**
     * Request code for the comment screen started from an article's comment button;
     * onActivityResult reloads only when both this code and OP_ADD_COMMENT_RESULT match.
     */
    private static final int OP_ADD_COMMENT = 22;
    /**
     * Result code the comment screen must return for onActivityResult to reload the profile and
     * the first article page.
     */
    private static final int OP_ADD_COMMENT_RESULT = 0x11;

    private RelativeLayout mRlTitle;
    private LinearLayout mLlHomePageBack;
    private TextView mTvHomePageTitle;
    private RelativeLayout mRlHomepageMore;
    private SmartRefreshLayout mSr;
    private TextView mTvName;
    private ImageView mIvCertificationStatus;
    private RelativeLayout mRlAttention;
    private ImageView mIvAdd;
    private TextView mTvAttention;
    private LinearLayout mLlFansAndAttention;
    private TextView mTvFansNum;
    private TextView mTvAttentionNum;
    private View mV;
    private LinearLayout mLlCertification;
    private TextView mTvCertification;
    private TextView mTvIntroduction;
    private View mV1;
    private LinearLayout mLlArticleAndCourse;
    private LinearLayout mLlArticle;
    private TextView mTvArticle;
    private TextView mTvArticleCursor;
    private LinearLayout mLlCourse;
    private TextView mTvCourse;
    private TextView mTvCourseCursor;
    private View mTv2;
    private RecyclerView mRvArticle;
    private RecyclerView mRvCourse;
    private ImageView mIvHomepageAvatar;
    private LinearLayout mLlSelectHead;
    private LinearLayout mLlArticleHead;
    private TextView mTvArticleHead;
    private TextView mTvArticleCursorHead;
    private LinearLayout mLlCourseHead;
    private TextView mTvCourseHead;
    private TextView mTvCourseCursorHead;
    /**
     * Last profile reply with non-null data, kept for later use by the share menu and the follow
     * toggle; it stays null until the first successful getHomepageData reply.
     */
    private HomepagePersonalInfoBean mHomepagePersonalInfoBean;
    /**
     * Same list instance handed to HomepageArticleAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what redraws the article list; click positions index into
     * it.
     */
    private List<HomepageArticleBean.DataBean> mArticleList;
    private HomepageArticleAdapter mHomepageArticleAdapter;
    private ImageView mIvHomepageHeadBg;
    /**
     * Read by the refresh and load-more listeners to choose which list and page counter to act on;
     * set only through setTab.
     */
    private int tabPosition = 1;//1是文章，2是课程
    /**
     * Page number sent with the next article request; 1 means the success handler replaces the
     * list instead of appending.
     */
    private int mArticlePage = 1;
    private int mCoursePage = 1;
    /**
     * Backing list shared with HomepageCourseAdapter; the course click handler reads the item's
     * url from it by position.
     */
    private List<HomepageCourseBean.DataBean> mCourseList;
    private HomepageCourseAdapter mHomepageCourseAdapter;
    private CustomScrollView mScrollView;
    private ImageView mIvHomepageBack;
    /**
     * Set when the white title is shown while scrolling down and cleared when the transparent one
     * is restored, so setWhiteTitle runs once per crossing instead of on every scroll event.
     */
    private boolean showComplex;//是否显示了黑色的文字
    /**
     * Previous scroll offset seen by chang(); comparing it with the new offset tells whether the
     * page is moving down or up.
     */
    private int oldScrollY;
    /**
     * Profile owner's id, read once from the intent (0 if the extra is missing) and sent with the
     * profile, article, course and follow requests and to the fans and following screens.
     */
    private int mUserId;
    private LinearLayout mLlCertificationContent;
    private LinearLayout mLlHomepageFans;
    private LinearLayout mLlHomepageAttention;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_home_page;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initLocalData() {

    }

    /**
     * Binds all views, then starts three independent requests: profile info, article page 1 and
     * course page 1. The course grid is therefore loaded at start even though tabPosition begins
     * at 1.
     */
    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        mRlTitle = findViewById(R.id.rl_title);
        mLlHomePageBack = findViewById(R.id.ll_home_page_back);
        mTvHomePageTitle = findViewById(R.id.tv_home_page_title);
        mRlHomepageMore = findViewById(R.id.rl_homepage_more);
        mSr = findViewById(R.id.sr);
        mTvName = findViewById(R.id.tv_name);
        mIvCertificationStatus = findViewById(R.id.iv_certification_status);
        mRlAttention = findViewById(R.id.rl_attention);
        mIvAdd = findViewById(R.id.iv_add);
        mTvAttention = findViewById(R.id.tv_attention);
        mLlFansAndAttention = findViewById(R.id.ll_fans_and_attention);
        mTvFansNum = findViewById(R.id.tv_fans_num);
        mTvAttentionNum = findViewById(R.id.tv_attention_num);
        mV = findViewById(R.id.v);
        mLlCertification = findViewById(R.id.ll_certification);
        mTvCertification = findViewById(R.id.tv_certification);
        mTvIntroduction = findViewById(R.id.tv_introduction);
        mV1 = findViewById(R.id.v_1);
        mLlArticleAndCourse = findViewById(R.id.ll_article_and_course);
        mLlArticle = findViewById(R.id.ll_article);
        mTvArticle = findViewById(R.id.tv_article);
        mTvArticleCursor = findViewById(R.id.tv_article_cursor);
        mLlCourse = findViewById(R.id.ll_course);
        mTvCourse = findViewById(R.id.tv_course);
        mTvCourseCursor = findViewById(R.id.tv_course_cursor);
        mTv2 = findViewById(R.id.tv_2);
        mRvArticle = findViewById(R.id.rv_article);
        mRvCourse = findViewById(R.id.rv_course);
        mIvHomepageAvatar = findViewById(R.id.iv_homepage_avatar);
        mLlSelectHead = findViewById(R.id.ll_select_head);
        mLlArticleHead = findViewById(R.id.ll_article_head);
        mTvArticleHead = findViewById(R.id.tv_article_head);
        mTvArticleCursorHead = findViewById(R.id.tv_article_cursor_head);
        mLlCourseHead = findViewById(R.id.ll_course_head);
        mTvCourseHead = findViewById(R.id.tv_course_head);
        mTvCourseCursorHead = findViewById(R.id.tv_course_cursor_head);
        mIvHomepageHeadBg = findViewById(R.id.iv_homepage_head_bg);
        mScrollView = findViewById(R.id.scrollView);
        mIvHomepageBack = findViewById(R.id.iv_homepage_back);
        mLlCertificationContent = findViewById(R.id.ll_certification_content);
        mLlHomepageFans = findViewById(R.id.ll_homepage_fans);
        mLlHomepageAttention = findViewById(R.id.ll_homepage_attention);

        mUserId = getIntent().getIntExtra("homepage_userid", 0);
        // Starts with the white back icon, which matches the transparent title state that
        // setTransparentTitle also restores.
        mIvHomepageBack.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_back_white));

        getHomepageData();
        initArticleList();
        initCourseList();
    }

    /**
     * Sets up the course grid on its own list and adapter and loads its first page. Tapping a
     * course opens AdDetailActivity with that course's url.
     */
    private void initCourseList() {
        mCourseList = new ArrayList<>();
        // Two columns per row.
        mRvCourse.setLayoutManager(new GridLayoutManager(this, 2));
        mHomepageCourseAdapter = new HomepageCourseAdapter(mCourseList);
        // Nested scrolling is turned off so the enclosing CustomScrollView does the scrolling and
        // keeps reporting offsets to chang().
        mRvCourse.setNestedScrollingEnabled(false);
        mRvCourse.setAdapter(mHomepageCourseAdapter);
        mHomepageCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HomePageActivity.this, AdDetailActivity.class);
                intent.putExtra("url", mCourseList.get(position).url);
                startActivity(intent);
            }
        });
        // Page 1 makes the success handler clear the list before adding, so this setup acts as a
        // full reload.
        mCoursePage = 1;
        getCourseData();
    }

    /**
     * Sets up the article list and its handlers, then loads page 1. Child clicks (like, comment,
     * menu, images) are told apart by view id, while a tap on the row itself opens the native
     * article detail screen for that postId.
     */
    private void initArticleList() {
        mArticleList = new ArrayList<>();
        mRvArticle.setLayoutManager(new LinearLayoutManager(this));
        mHomepageArticleAdapter = new HomepageArticleAdapter(mArticleList);
        mRvArticle.setNestedScrollingEnabled(false);
        mRvArticle.setAdapter(mHomepageArticleAdapter);
        mHomepageArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_like:
                        // Liking needs a logged-in user; otherwise only the login screen opens and
                        // nothing is sent.
                        if (User.isLogin()) {
                            HomepageArticleBean.DataBean dataBean = mArticleList.get(position);
                            articleLike(dataBean.postId, position);
                        } else {
                            Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        break;
                    case R.id.ll_comment:
                        Intent intent = new Intent(HomePageActivity.this, AllCommentActivity.class);
                        intent.putExtra("all_comment_postId", mArticleList.get(position).postId);
                        intent.putExtra("all_comment_userId", mArticleList.get(position).userId);
                        intent.putExtra("all_comment_islike", mArticleList.get(position).isLike);
                        // Started for a result so that a comment added there can trigger the
                        // reload in onActivityResult.
                        startActivityForResult(intent, OP_ADD_COMMENT);
                        break;
                    case R.id.ll_more:
                        if (User.isLogin()) {
                            HomepageArticleBean.DataBean dataBean = mArticleList.get(position);
                            showDialog(dataBean);
                        } else {
                            Intent intent1 = new Intent(HomePageActivity.this, LoginActivity.class);
                            startActivity(intent1);
                        }
                        break;
                    case R.id.iv_one:
                        // Only the first image is passed to the viewer. If the article has no
                        // images, the viewer opens with an empty list.
                        List<String> images = mArticleList.get(position).images;
                        ArrayList<String> urls = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            urls.add(images.get(0));
                        }
                        showPhotoBig(0, urls);
                        break;
                    case R.id.iv_sub:
                        String thumbnail = mArticleList.get(position).thumbnail;
                        ArrayList<String> urls1 = new ArrayList<>();
                        // The thumbnail is added even when it is null or empty, so the viewer
                        // always gets exactly one entry here.
                        urls1.add(thumbnail);
                        showPhotoBig(0, urls1);
                        break;
                }
            }
        });

        mHomepageArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomepageArticleBean.DataBean dataBean = mArticleList.get(position);
                Intent intent = new Intent(HomePageActivity.this, ArticleDetailNativeActivity.class);
                intent.putExtra("article_detail_native_postid", dataBean.postId);
                startActivity(intent);
            }
        });

        mArticlePage = 1;
        getArticleData();
    }

    /**
     * Opens the full-screen image pager at the given index, with a page number shown, saving
     * allowed into the named download folder, and ic_error as the placeholder image.
     */
    private void showPhotoBig(int position, ArrayList<String> urls) {
        ImagePagerActivity.startActivity(this, new PictureConfig.Builder()
                .setListData(urls)
                .setPosition(position)
                .setDownloadPath("mb_pictureviewer")
                .setIsShowNumber(true)
                .needDownload(true)
                .setPlacrHolder(R.drawable.ic_error)
                .build());
    }

    /**
     * Routes clicks on the back button, the more button, both pairs of tab headers, the follow
     * button and the fans and following rows to click(). It also wires the scroll listener that
     * switches the title, and the refresh and load-more handlers that page the current tab.
     */
    @Override
    protected void initListener() {
        mLlHomePageBack.setOnClickListener(this);
        mRlHomepageMore.setOnClickListener(this);
        mLlArticle.setOnClickListener(this);
        mLlArticleHead.setOnClickListener(this);
        mLlCourse.setOnClickListener(this);
        mLlCourseHead.setOnClickListener(this);
        mRlAttention.setOnClickListener(this);
        mLlHomepageFans.setOnClickListener(this);
        mLlHomepageAttention.setOnClickListener(this);

        mScrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
            @Override
            public void onTop() {
                // Reaching the top restores the transparent title. showComplex is not touched
                // here.
                setTransparentTitle();
            }

            @Override
            public void onBottom() {
            }

            // Receives the scroll offset in pixels. barHeight is where the title turns white while
            // scrolling down; offScread (barHeight plus twice the tab row height) is the limit
            // below which it turns back while scrolling up.
            @Override
            public void chang(int i) {
                int textHeight = SizeUtils.sp2px(18);
                int marginTopnForName = SizeUtils.dp2px(23);
                // Example at density 3 and font scale 1: dp2px(23)=69 and sp2px(18)=54, so
                // (69+54+6)*2 = 258. barHeight is then 900 and offScread is 1158.
                int tabHeight = (marginTopnForName + textHeight + 6) * 2;

                int barHeight = SizeUtils.dp2px(300);

                int offScread = barHeight+tabHeight;

                // With the example numbers, scrolling down to 950 shows the white title once.
                // Later downward events are skipped because showComplex is already true.
                if (i >= barHeight) {
                    if (i > oldScrollY && !showComplex) {
                        setWhiteTitle();
                        showComplex = true;
                    }
                }
                LogUtils.e("homepage====="+i+"-"+barHeight+"-"+offScread);
                // Upward scrolling at or below offScread (1158 in the example) restores the
                // transparent title on every such event, so on the way up it comes back before the
                // offset falls to barHeight.
                if (i <= offScread && i < oldScrollY) {
                    showComplex = false;
                    setTransparentTitle();
                }
                // Stored after both checks, so each event compares against the offset from the
                // previous event.
                oldScrollY = i;
            }
        });
        // Pull-to-refresh reloads page 1 of the visible tab only; the other tab's list and page
        // counter are left as they are.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (tabPosition == 1) {
                    mArticlePage = 1;
                    getArticleData();
                } else if (tabPosition == 2) {
                    mCoursePage = 1;
                    getCourseData();
                }
            }
        });
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (tabPosition == 1) {
                    // The page counter is raised before the request is made, and the success
                    // handler reads it to decide whether to clear the list. A failed request
                    // steps it back.
                    mArticlePage++;
                    getArticleData();
                } else if (tabPosition == 2) {
                    // Same raise-then-request pattern as the article branch; getCourseData's error
                    // and failure handlers take mCoursePage back down.
                    mCoursePage++;
                    getCourseData();
                }
            }
        });
    }

    /**
     * Transparent look: the sticky tab row is hidden, the header background image shows, the title
     * text is cleared and the back icon is white.
     */
    private void setTransparentTitle() {
        mLlSelectHead.setVisibility(View.GONE);
        mIvHomepageHeadBg.setVisibility(View.VISIBLE);
        mTvHomePageTitle.setText("");
        mIvHomepageBack.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_back_white));
    }

    /**
     * White look: the sticky copy of the tab row appears at the top while the header background
     * image is hidden, the title text is set and the dark back icon is used.
     */
    private void setWhiteTitle() {
        mLlSelectHead.setVisibility(View.VISIBLE);
        mIvHomepageHeadBg.setVisibility(View.GONE);
        mTvHomePageTitle.setText("个人主页");
        mIvHomepageBack.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_back));
    }

    /**
     * Handles clicks registered in initListener. Both the in-page tab row and its sticky copy call
     * setTab with the same number, so either one switches tabs.
     */
    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.ll_home_page_back:
                finish();
                break;
            case R.id.rl_homepage_more:
                showDialog();
                break;
            case R.id.ll_article:
                setTab(1);
                break;
            case R.id.ll_course:
                setTab(2);
                break;
            case R.id.ll_article_head:
                setTab(1);
                break;
            case R.id.ll_course_head:
                setTab(2);
                break;
            case R.id.rl_attention:
                // Following needs a login. Without one, the login screen opens and no request is
                // made.
                if (User.isLogin()) {
                    userAttention();
                } else {
                    Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_homepage_fans:
                if (User.isLogin()) {
                    // The fans and following screens receive the profile owner's id, not the
                    // logged-in user's id, and both need a login.
                    Intent intent = new Intent(HomePageActivity.this, FansActivity.class);
                    intent.putExtra("fans_userid", mUserId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_homepage_attention:
                if (User.isLogin()) {
                    Intent intent = new Intent(HomePageActivity.this, AttentionActivity.class);
                    intent.putExtra("attention_userid", mUserId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Bottom sheet for the title bar's more button. It reuses the comment-menu layout with its
     * first entry relabelled as the share action.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.more_dialog_style);
        builder.setCancelable(true);
        View view = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.dialog_comment_more, null);
        ((TextView) view.findViewById(R.id.tv)).setText("分享");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is skipped while the profile has not loaded or carries no share info;
                // the dialog is dismissed either way.
                if (mHomepagePersonalInfoBean != null && mHomepagePersonalInfoBean.wechatShare != null) {
                    showShare(mHomepagePersonalInfoBean.wechatShare);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window is pinned to the bottom and stretched to full width with wrapping height,
        // after the decor view's default padding is removed.
        window.setGravity(Gravity.BOTTOM);
        //去掉系统默认的 padding
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Callback for the share panel opened in showShare; each finished, failed or cancelled share
     * shows a short toast, and start does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtils.showShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort("分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort("分享取消了");

        }

        @Override
        public void onStart(SHARE_MEDIA media) {

        }
    };

    /**
     * Builds a web-link share from the profile's share info (link, title, description and
     * thumbnail) and opens the share panel limited to the two WEIXIN targets. Results come back
     * through shareListener.
     */
    public void showShare(HomepagePersonalInfoBean.WechatShareBean shareInfo) {
        if (shareInfo == null) {
            return;
        }
        UMImage image;
        // The bundled logo is used as the thumbnail when the share info has no image URL.
        if (TextUtils.isEmpty(shareInfo.imgUrl)) {
            image = new UMImage(this, R.drawable.icon_logo);
        } else {
            image = new UMImage(this, shareInfo.imgUrl);
        }
        UMWeb web = new UMWeb(shareInfo.link);
        web.setTitle(shareInfo.title);
        web.setThumb(image);
        web.setDescription(shareInfo.desc);
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * Records the tab, hides both lists, recolors and toggles the cursors on both tab rows so they
     * stay in step, and shows the chosen list. It then reloads that tab from page 1, so switching
     * tabs drops any extra pages loaded before.
     */
    private void setTab(int position) {
        tabPosition = position;
        // Both lists are hidden first, so exactly one is visible after the switch; a position
        // other than 1 or 2 would leave both hidden.
        mRvArticle.setVisibility(View.GONE);
        mRvCourse.setVisibility(View.GONE);
        switch (position) {
            case 1:
                mTvArticle.setTextColor(ContextCompat.getColor(this, R.color.color_00));
                mTvArticleHead.setTextColor(ContextCompat.getColor(this, R.color.color_00));
                mTvCourse.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvCourseHead.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvArticleCursor.setVisibility(View.VISIBLE);
                mTvArticleCursorHead.setVisibility(View.VISIBLE);
                mTvCourseCursor.setVisibility(View.GONE);
                mTvCourseCursorHead.setVisibility(View.GONE);
                mRvArticle.setVisibility(View.VISIBLE);
                mArticlePage = 1;
                getArticleData();
                break;
            case 2:
                mTvArticle.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvArticleHead.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvCourse.setTextColor(ContextCompat.getColor(this, R.color.color_00));
                mTvCourseHead.setTextColor(ContextCompat.getColor(this, R.color.color_00));
                mTvArticleCursor.setVisibility(View.GONE);
                mTvArticleCursorHead.setVisibility(View.GONE);
                mTvCourseCursor.setVisibility(View.VISIBLE);
                mTvCourseCursorHead.setVisibility(View.VISIBLE);
                mRvCourse.setVisibility(View.VISIBLE);
                mCoursePage = 1;
                getCourseData();
                break;
        }
    }

    /**
     * Opens a per-article menu only when the article and the logged-in user's info are present.
     * The single action is delete when the article's author is the current user, and report
     * otherwise.
     */
    private void showDialog(final HomepageArticleBean.DataBean dataBean) {
        if (dataBean != null && User.getUserInfo() != null && User.getUserInfo().user != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.more_dialog_style);
            builder.setCancelable(true);
            View view = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.dialog_comment_more, null);
            if (dataBean.userId == User.getUserInfo().user.id) {
                ((TextView) view.findViewById(R.id.tv)).setText("删除");
            } else {
                ((TextView) view.findViewById(R.id.tv)).setText("投诉");
            }
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The author check runs again at click time, and the result picks between the
                    // delete request and the report page.
                    if (dataBean.userId == User.getUserInfo().user.id) {
                        deleteArticle(dataBean.postId);
                    } else {
                        String url = "https://app.example/post/report";
                        // The report page is opened in WebViewActivity with the from and id query
                        // parameters added, where id is this article's postId.
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        builder.appendQueryParameter("from", "2");
                        builder.appendQueryParameter("id", dataBean.postId + "");
                        String s = builder.toString();
                        Intent intent = new Intent(HomePageActivity.this, WebViewActivity.class);
                        intent.putExtra("url", s);
                        intent.putExtra("showTitle", true);
                        intent.putExtra("base", true);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            window.setGravity(Gravity.BOTTOM);
            //去掉系统默认的 padding
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Sends the delete request for one post, with a loading indicator shown until any outcome. On
     * success it calls autoRefresh, which runs the refresh listener and reloads page 1 of
     * whichever tab is current.
     */
    private void deleteArticle(int postId) {
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("postId", postId);
        Action.getInstance().get(this, "https://app.example/api/forum/post/del", new TypeToken<ServerModel>() {
        }.getType(), httpParams, new OnResponseListener<ServerModel>() {
            @Override
            public void onSuccess(ServerModel data) {
                hideLoading();
                ToastUtils.showShort(data.getMsg());
                mSr.autoRefresh();
            }

            @Override
            public void onError(ServerModel data) {
                hideLoading();
                ToastUtils.showShort(data.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Loads the profile for mUserId. A reply with data is stored and drawn by setData. A server
     * error shows its message, and a network failure is ignored.
     */
    private void getHomepageData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", mUserId);
        Action.getInstance().get(this, "https://app.example/api/personal/user/info", new TypeToken<ServerModel<HomepagePersonalInfoBean>>() {
        }.getType(), httpParams, new OnResponseListener<HomepagePersonalInfoBean>() {
            @Override
            public void onSuccess(ServerModel<HomepagePersonalInfoBean> data) {
                mHomepagePersonalInfoBean = data.getData();
                if (mHomepagePersonalInfoBean != null) {
                    setData(mHomepagePersonalInfoBean);
                }
            }

            @Override
            public void onError(ServerModel<HomepagePersonalInfoBean> data) {
                ToastUtils.showShort(data.getMsg());
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Requests one article page of 20 for mUserId, using the current mArticlePage. The same
     * handlers serve refresh, load-more, tab switches and reloads, so every outcome stops both
     * indicators.
     */
    private void getArticleData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", mUserId);
        httpParams.put("page", mArticlePage);
        httpParams.put("pageSize", 20);
        Action.getInstance().get(this, "https://app.example/api/personal/forum/post/list", new TypeToken<ServerModel<HomepageArticleBean>>() {
        }.getType(), httpParams, new OnResponseListener<HomepageArticleBean>() {
            @Override
            public void onSuccess(ServerModel<HomepageArticleBean> data) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                HomepageArticleBean homepageArticleBean = data.getData();
                if (homepageArticleBean != null && homepageArticleBean.data != null) {
                    // Page 1 replaces the list; later pages append. For example, a page 2 reply
                    // with 20 items takes a 20-item list to 40. A reply without data leaves the
                    // list unchanged.
                    if (mArticlePage == 1) {
                        mArticleList.clear();
                    }
                    mArticleList.addAll(homepageArticleBean.data);
                    mHomepageArticleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerModel<HomepageArticleBean> data) {
                ToastUtils.showShort(data.getMsg());
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // The counter never drops below 1. For example, a failed load-more that had raised
                // the page to 3 puts it back to 2, so the next load-more asks for 3 again.
                if (mArticlePage > 1) {
                    mArticlePage--;
                }
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mArticlePage > 1) {
                    mArticlePage--;
                }
            }
        });
    }

    /**
     * Course counterpart of getArticleData: same page size and the same rules for replacing,
     * appending and rolling back, applied to mCourseList and mCoursePage.
     */
    private void getCourseData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", mUserId);
        httpParams.put("page", mCoursePage);
        httpParams.put("pageSize", 20);
        Action.getInstance().get(this, "https://app.example/api/personal/book/list", new TypeToken<ServerModel<HomepageCourseBean>>() {
        }.getType(), httpParams, new OnResponseListener<HomepageCourseBean>() {
            @Override
            public void onSuccess(ServerModel<HomepageCourseBean> data) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                HomepageCourseBean homepageCourseBean = data.getData();
                if (homepageCourseBean != null && homepageCourseBean.data != null) {
                    // As with articles, page 1 replaces the course list and later pages append.
                    if (mCoursePage == 1) {
                        mCourseList.clear();
                    }
                    mCourseList.addAll(homepageCourseBean.data);
                    mHomepageCourseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerModel<HomepageCourseBean> data) {
                ToastUtils.showShort(data.getMsg());
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mCoursePage > 1) {
                    mCoursePage--;
                }
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mCoursePage > 1) {
                    mCoursePage--;
                }
            }
        });
    }

    /**
     * Draws the profile into the header. The avatar is loaded with a circle crop, and the default
     * avatar is used while loading, on error and when the address is null.
     */
    private void setData(HomepagePersonalInfoBean homepagePersonalInfoBean) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(this)
                .load(homepagePersonalInfoBean.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(requestOptions)
                .into(mIvHomepageAvatar);
        mTvName.setText(homepagePersonalInfoBean.nickname);
        // Joining with a string turns the counts into text, so setText treats them as text and not
        // as resource ids.
        mTvFansNum.setText(homepagePersonalInfoBean.fans + "");
        mTvAttentionNum.setText(homepagePersonalInfoBean.follows + "");
        // The certification block is shown only when workName has text, and the text is set only
        // in that case.
        mLlCertificationContent.setVisibility(TextUtils.isEmpty(homepagePersonalInfoBean.workName) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(homepagePersonalInfoBean.workName)) {
            mTvCertification.setText(homepagePersonalInfoBean.workName);
        }
        mTvIntroduction.setText(homepagePersonalInfoBean.signature);
        setFollowUserStatus();
        // The certification badge shows only when isConfirm is exactly 1.
        if(homepagePersonalInfoBean.isConfirm==1){
            mIvCertificationStatus.setVisibility(View.VISIBLE);
        }else {
            mIvCertificationStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The follow button shows only when the profile is someone else's (isMe == 0) and not already
     * followed (isFollowUser != 1). It reads mHomepagePersonalInfoBean, so it must run after that
     * field is set.
     */
    private void setFollowUserStatus() {
        if (mHomepagePersonalInfoBean.isMe == 0) {
            if (mHomepagePersonalInfoBean.isFollowUser == 1) {
                mRlAttention.setVisibility(View.GONE);
            } else {
                mRlAttention.setVisibility(View.VISIBLE);
            }
        } else {
            mRlAttention.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the like request for a post. On success it flips the item's isLike flag locally and
     * moves its like count to match, without refetching the list. The position is the one captured
     * when the button was tapped.
     */
    private void articleLike(int postId, final int position) {
        showLoading();
        final HttpParams httpParams = new HttpParams();
        httpParams.put("postId", postId);
        Action.getInstance().get(this, "https://app.example/api/forum/post/like", new TypeToken<ServerModel>() {
        }.getType(), httpParams, new OnResponseListener<ServerModel>() {
            @Override
            public void onSuccess(ServerModel data) {
                hideLoading();
                ToastUtils.showShort(data.getMsg());
                // For example, isLike 0 with likes 5 becomes isLike 1 with likes 6, and a second
                // successful tap returns it to 0 and 5.
                mArticleList.get(position).isLike = mArticleList.get(position).isLike == 0 ? 1 : 0;
                if (mArticleList.get(position).isLike == 1) {
                    mArticleList.get(position).likes++;
                } else {
                    mArticleList.get(position).likes--;
                }
                mHomepageArticleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel data) {
                hideLoading();
                ToastUtils.showShort(data.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Sends the follow request for the profile owner. On success the local follow flag is flipped
     * and the button is updated at once, then the profile is refetched so the counts and flags
     * match the server.
     */
    private void userAttention() {
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", mUserId);
        Action.getInstance().get(this, "https://app.example/api/forum/follow/user", new TypeToken<ServerModel>() {
        }.getType(), httpParams, new OnResponseListener<ServerModel>() {
            @Override
            public void onSuccess(ServerModel data) {
                hideLoading();
                ToastUtils.showShort(data.getMsg());
                mHomepagePersonalInfoBean.isFollowUser = (mHomepagePersonalInfoBean.isFollowUser == 1 ? 0 : 1);
                setFollowUserStatus();
                getHomepageData();
            }

            @Override
            public void onError(ServerModel data) {
                hideLoading();
                ToastUtils.showShort(data.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * When the comment screen returns the expected result, the profile and article page 1 are
     * reloaded, so comment-driven changes appear without a manual refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OP_ADD_COMMENT && resultCode == OP_ADD_COMMENT_RESULT) {
            getHomepageData();
            mArticlePage = 1;
            getArticleData();
        }
    }

}
