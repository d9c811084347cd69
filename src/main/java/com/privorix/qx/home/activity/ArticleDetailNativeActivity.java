/*
 * Shows one forum post natively. It loads the post detail and a paged comment list from the
 * server, then fills the author header, a photo grid or a rich-text WebView, the topic list, the
 * mentioned-user list and a bottom bar for like, favorite, share and comment. getDetailData stores
 * its result in mArticleDetailNativeBean, which setOriginalPoster, the share, report and favorite
 * handlers and most click branches read. getCommentData fills mArticleDetailCommentList page by
 * page, driven by mPage. Soft-keyboard height swaps a collapsed comment bar for an input row, and
 * mCommentPositon chooses whether a comment targets the post (1) or an existing comment (2). Like,
 * follow and comment-count changes are published on EventBus as ArticleStatusBean.
 */
package com.privorix.qx.home.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.base.BaseTitle;
import com.privorix.common.base.User;
import com.privorix.common.dto.ArticleDetailCommentListBean;
import com.privorix.common.dto.ArticleDetailNativeBean;
import com.privorix.common.dto.ArticleDetailSendCommentBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.adapter.PopAdapter;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.bean.ArticleStatusBean;
import com.privorix.qx.bean.PopBean;
import com.privorix.qx.community.activity.TopicDetailActivity;
import com.privorix.qx.home.adapter.ArticleDetailCommentListAdapter;
import com.privorix.qx.home.adapter.ArticleDetailPhotoAdapter;
import com.privorix.qx.home.adapter.ArticleDetailTopicAdapter;
import com.privorix.qx.home.adapter.ArticleDetailUserAdapter;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.postarticle.activity.EnlargeActivity;
import com.privorix.qx.postarticle.utils.RichUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 原生的文章详情
 */
public class ArticleDetailNativeActivity extends BaseActivity implements Utils.OnAppStatusChangedListener {
    private ImageView mIvUserAvatar;
    private TextView mTvName;
    private ImageView mIv1;
    private TextView mTvProfession;
    private TextView mTvTime;
    private TextView mTvContentTitle;
    private RewriteRecyclerView mRvTopic;
    private RelativeLayout mRlSelectName;
    private TextView mTvSelectNum;
    private RecyclerView mRvJoin;
    private RewriteRecyclerView mRvCommentDetail;
    private LinearLayout mLlAttention;
    private LinearLayout mLlAll;
    private WebView mArticleWebView;
    private SmartRefreshLayout mSr;
    private LinearLayout mLlCommentSend;
    private EditText mEtCommentEdit;
    /**
     * Name under which the JavaScript bridge is registered in initWebView. setWebImageClick puts
     * the same string into its injected script as window.<name>, so the two uses must stay equal
     * or image taps reach nothing.
     */
    private String method = "jsCallJavaObj";
    /**
     * Last soft-keyboard height in pixels reported by KeyboardUtils, reset to 0 on every change
     * and kept only when positive. It becomes the bottom margin of the input row.
     */
    private int mKeyboardHeight;
    private RewriteRecyclerView mRvPhoto;
    /**
     * The adapter holds this same list instance, so every reload changes it in place with clear
     * and addAll rather than replacing it, followed by a notify call.
     */
    private List<ArticleDetailCommentListBean.DataBean> mArticleDetailCommentList;
    private ArticleDetailCommentListAdapter mArticleDetailCommentListAdapter;
    private RelativeLayout mRlContent;
    private RelativeLayout mRlComment;
    /**
     * One-based comment page. Refresh paths set it to 1 before calling getCommentData. Load-more
     * raises it first, and a failed or rejected request lowers it back, never below 1.
     */
    private int mPage = 1;
    private int mPageSize = 20;
    /**
     * Post id taken from the launching Intent, 0 when the extra is absent. It is sent with the
     * detail and comment-list requests.
     */
    private int mPostId;
    /**
     * Stays null until the first detail response arrives, and may be set to null by a response
     * without data. Most readers check for null first.
     */
    private ArticleDetailNativeBean mArticleDetailNativeBean;
    private TextView mTvSend;
    /**
     * Raw post body from the server, before entity decoding in translation.
     */
    private String mHtmlCode;
    private ArticleDetailUserAdapter mArticleDetailUserAdapter;
    private List<ArticleDetailNativeBean.AtUsersBean> mArticleDetailUserList;
    private ArticleDetailTopicAdapter mArticleDetailTopicAdapter;
    private List<ArticleDetailNativeBean.PostForumsBean> mArticleDetailTopicList;
    private RelativeLayout mRlCommentHideAndUnfold;
    private ImageView mIvCommentHideAndUnfold;
    private ImageView mIvCommentSelectPhoto;
    private ImageView mIvSelectExpression;
    /**
     * Comment target mode: 1 means the post, 2 means the comment held in mCommentId. Starts at 0,
     * and only 1 and 2 add a target id to requests and CommentActivity launches.
     */
    private int mCommentPositon;
    private TextView mTvCommentEdit;
    private LinearLayout mLlComment;
    private ImageView mIvComment;
    private TextView mTvCommentNum;
    private RelativeLayout mRlCollect;
    private ImageView mIvCollect;
    private RelativeLayout mRlLike;
    private ImageView mIvLike;
    private RelativeLayout mRlShare;
    private ImageView mIvShare;
    private TextView mTvCollectNum;
    private TextView mTvLikeNum;
    private TextView mTvShareNum;
    /**
     * Id of the comment being replied to. It is set when a comment's text is tapped and is read
     * only while mCommentPositon is 2.
     */
    private int mCommentId;
    /**
     * Draft text returned by CommentActivity with result 25. While it is non-empty, the keyboard
     * listener keeps the input text and then empties this field.
     */
    private String mCommentContent;
    /**
     * Set by onBackground. While true, the next keyboard opening leaves the input text alone
     * instead of clearing it, and the flag is then reset.
     */
    private boolean editTextClear;
    private boolean NoUnfold;
    private ArticleDetailPhotoAdapter mArticleDetailPhotoAdapter;
    /**
     * Image URLs for the photo grid. The adapter holds this same instance.
     */
    private ArrayList<String> mPhotoList;
    private TextView mTvCommentTitle;
    /**
     * Latest popup from showPop. The cancel and item handlers dismiss it through this field.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout mLlName;

    /**
     * Sets result code 21 before finishing, the same as the title-bar back button. Returning true
     * tells the base class the key was handled.
     */
    @Override
    protected boolean onKeyBack() {
        setResult(21);
        finish();
        return true;
    }

    @Override
    protected void initLocalData() {

    }

    /**
     * Binds every view, then sets up the lists before any request. mPostId must be read before
     * initComment, because initComment sends the first comment request. getDetailData runs last,
     * because setData writes into the topic, user and photo lists created by the init methods.
     */
    @Override
    protected void initView() {
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        mIvUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        mTvProfession = (TextView) findViewById(R.id.tv_profession);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlAttention = (LinearLayout) findViewById(R.id.ll_attention);
        mTvContentTitle = (TextView) findViewById(R.id.tv_content_title);
        mRvTopic = (RewriteRecyclerView) findViewById(R.id.rv_topic);
        mRlSelectName = (RelativeLayout) findViewById(R.id.rl_select_name);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        mRvJoin = (RecyclerView) findViewById(R.id.rv_join);
        mRvCommentDetail = (RewriteRecyclerView) findViewById(R.id.rv_comment_detail);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mTvCommentEdit = (TextView) findViewById(R.id.tv_comment_edit);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        mIvComment = (ImageView) findViewById(R.id.iv_comment);
        mTvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        mRlCollect = (RelativeLayout) findViewById(R.id.rl_collect);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mTvCollectNum = (TextView) findViewById(R.id.tv_collect_num);
        mRlLike = (RelativeLayout) findViewById(R.id.rl_like);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mTvShareNum = (TextView) findViewById(R.id.tv_share_num);
        mArticleWebView = (WebView) findViewById(R.id.article_detail_native_webview);
        mSr = (SmartRefreshLayout) findViewById(R.id.sr);
        mLlCommentSend = (LinearLayout) findViewById(R.id.ll_comment_send);
        mEtCommentEdit = (EditText) findViewById(R.id.et_comment_edit);
        mRvPhoto = (RewriteRecyclerView) findViewById(R.id.rv_photo);
        mTvCommentTitle = (TextView) findViewById(R.id.tv_comment_title);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mRlCommentHideAndUnfold = (RelativeLayout) findViewById(R.id.rl_comment_hide_and_unfold);
        mIvCommentHideAndUnfold = (ImageView) findViewById(R.id.iv_comment_hide_and_unfold);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mIvCommentSelectPhoto = (ImageView) findViewById(R.id.iv_comment_select_photo);
        mIvSelectExpression = (ImageView) findViewById(R.id.iv_select_expression);

        // The right-hand title icon opens the four-item menu built in showPop.
        getTitleBar().setTitle("文章详情");
        getTitleBar().setImageViewRightClick(R.drawable.icon_detail_more);
        getTitleBar().setRightClickListener(new BaseTitle.RightClickListener() {
            @Override
            public void setRightClickListener() {
                showPop();
            }
        });
        // Finishes with result code 21, matching onKeyBack, so the caller sees the same code
        // whichever back path is used.
        getTitleBar().setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                setResult(21);
                finish();
            }
        });
        // Read before initComment, which sends the first comment page with this id.
        mPostId = getIntent().getIntExtra("article_detail_native_postid", 0);
        // Each init call creates its list and adapter. setData and setOriginalPoster later assume
        // these exist.
        initTopic();//相关话题
        initUser();//参与人员
        initComment();//相关评论
        initKeyBoardListener();
        initPhoto();
        getDetailData();
        // 监听系统前后台切换的方法
        AppUtils.registerAppStatusChangedListener(this);
    }

    // 图片
    private void initPhoto() {
        mPhotoList = new ArrayList<>();
        mRvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        // Nested scrolling is off so the grid scrolls with the surrounding refresh layout instead
        // of by itself.
        mRvPhoto.setNestedScrollingEnabled(false);
        mArticleDetailPhotoAdapter = new ArticleDetailPhotoAdapter(mPhotoList);
        mRvPhoto.setAdapter(mArticleDetailPhotoAdapter);
        mArticleDetailPhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the photo URLs into a new list and skips empty entries. For example,
                // ["a", "", "b"] becomes ["a", "b"]. The tapped position is passed on unchanged as
                // the first page to show.
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < mPhotoList.size(); i++) {
                    if (!TextUtils.isEmpty(mPhotoList.get(i))) {
                        arrayList.add(mPhotoList.get(i));
                    }
                }
                PictureConfig config = new PictureConfig.Builder()
                        .setListData(arrayList)//图片数据List
                        .setPosition(position)//图片下标（从第position张图片开始浏览）
                        .setDownloadPath("mb_pictureviewer")//图片下载地址
                        .setIsShowNumber(true)//是否显示数字下标
                        .needDownload(true)//长按是否显示下载按钮
                        .setPlacrHolder(R.drawable.ic_error)//占位图
                        .build();
                ImagePagerActivity.startActivity(ArticleDetailNativeActivity.this, config);
            }
        });
    }

    // 评论
    private void initComment() {
        mArticleDetailCommentList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvCommentDetail.setLayoutManager(linearLayoutManager);
        mRvCommentDetail.setNestedScrollingEnabled(false);
        mArticleDetailCommentListAdapter = new ArticleDetailCommentListAdapter(mArticleDetailCommentList);
        mRvCommentDetail.setAdapter(mArticleDetailCommentListAdapter);
        mArticleDetailCommentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_reply_num:
                        //查看评论中的回复
                        Intent intent = new Intent(ArticleDetailNativeActivity.this, CommentReplyActivity.class);
                        // Hands the whole comment entry to the reply screen, so that screen can
                        // show it without another request.
                        intent.putExtra("article_detail_to_comment_reply", mArticleDetailCommentList.get(position));//详情传递过去
                        // The publisher's id is added only once the detail has loaded and carries
                        // author info.
                        if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.userInfo != null) {
                            //帖子发布者的userId
                            intent.putExtra("comment_reply_userid", mArticleDetailNativeBean.userInfo.userId);
                        }
                        // Request code 16. onActivityResult handles it when the reply screen
                        // returns result 17.
                        startActivityForResult(intent, 16);
                        break;
                    case R.id.rl_more:
                        //更多
                        if (User.isLogin()) {
                            ArticleDetailCommentListBean.DataBean dataBean = mArticleDetailCommentList.get(position);
                            showDialog(dataBean);
                        } else {
                            Intent intent1 = new Intent(ArticleDetailNativeActivity.this, LoginActivity.class);
                            startActivity(intent1);
                        }
                        break;
                    case R.id.tv_content:
                        //回复评论
                        if (User.isLogin()) {
                            // Switches to reply mode and remembers the target comment. sendComment
                            // and the CommentActivity launches then address this comment instead
                            // of the post.
                            mCommentPositon = 2;//回复别人
                            KeyboardUtils.showSoftInput(mTvCommentEdit);
                            mCommentId = mArticleDetailCommentList.get(position).commentId;
                        } else {
                            Intent intent1 = new Intent(ArticleDetailNativeActivity.this, LoginActivity.class);
                            startActivity(intent1);
                        }
                        break;
                    case R.id.ll_like:
                        //点赞评论
                        if (User.isLogin()) {
                            ArticleDetailCommentListBean.DataBean dataBean = mArticleDetailCommentList.get(position);
                            commentLike(dataBean.commentId, position);
                        } else {
                            Intent intent4 = new Intent(ArticleDetailNativeActivity.this, LoginActivity.class);
                            startActivity(intent4);
                        }
                        break;
                    case R.id.iv_user_avatar:
                        //评论头像
                        Intent intent2 = new Intent(ArticleDetailNativeActivity.this, HomePageActivity.class);
                        intent2.putExtra("homepage_userid", mArticleDetailCommentList.get(position).userId);
                        startActivity(intent2);
                        break;
                    case R.id.iv_one:
                        //评论图片
                        List<String> imgs = mArticleDetailCommentList.get(position).images;
                        ArrayList<String> arrayList = new ArrayList<>();
                        if (ListUtils.isNotEmpty(imgs)) {
                            arrayList.add(imgs.get(0));
                        }
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData(arrayList)//图片数据List
                                .setPosition(0)//只有一张图
                                .setDownloadPath("mb_pictureviewer")//图片下载地址
                                .setIsShowNumber(true)//是否显示数字下标
                                .needDownload(true)//长按是否显示下载按钮
                                .setPlacrHolder(R.drawable.ic_error)//占位图
                                .build();
                        ImagePagerActivity.startActivity(ArticleDetailNativeActivity.this, config);
                        break;
                    default:
                        break;
                }
            }
        });
        // Loads the first page at once. mPostId is already set at this point.
        mPage = 1;
        getCommentData();
    }

    // 参与用户
    private void initUser() {
        mArticleDetailUserList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvJoin.setLayoutManager(linearLayoutManager);
        mRvJoin.setNestedScrollingEnabled(false);
        mArticleDetailUserAdapter = new ArticleDetailUserAdapter(mArticleDetailUserList);
        mRvJoin.setAdapter(mArticleDetailUserAdapter);
        mArticleDetailUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ArticleDetailNativeActivity.this, HomePageActivity.class);
                intent.putExtra("homepage_userid", mArticleDetailUserList.get(position).userId);
                startActivity(intent);
            }
        });
    }

    // 话题
    private void initTopic() {
        mArticleDetailTopicList = new ArrayList<>();
        mRvTopic.setLayoutManager(new LinearLayoutManager(this));
        mRvTopic.setNestedScrollingEnabled(false);
        mArticleDetailTopicAdapter = new ArticleDetailTopicAdapter(mArticleDetailTopicList);
        mRvTopic.setAdapter(mArticleDetailTopicAdapter);
        mArticleDetailTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ArticleDetailNativeActivity.this, TopicDetailActivity.class);
                intent.putExtra("topic_detail_forumId", mArticleDetailTopicList.get(position).forumId);
                startActivity(intent);
            }
        });
    }

    /**
     * Keeps the bottom area in step with the soft keyboard and wires the expand button to the full
     * comment editor.
     */
    private void initKeyBoardListener() {
        //输入框
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // UI changes are posted to the main thread before any views are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When a draft came back from CommentActivity, the keyboard is reopened on
                        // the input field so the user can keep editing.
                        if (!TextUtils.isEmpty(mCommentContent)) {
                            KeyboardUtils.showSoftInput(mEtCommentEdit);
                        }
                        mKeyboardHeight = 0;
                        // A positive height means the keyboard is open: the input row replaces the
                        // collapsed bar and takes focus.
                        if (height > 0) {
                            //键盘展开
                            mKeyboardHeight = height;
                            mLlCommentSend.setVisibility(View.VISIBLE);
                            mLlComment.setVisibility(View.GONE);
                            mEtCommentEdit.setFocusable(true);
                            mEtCommentEdit.setFocusableInTouchMode(true);
                            mEtCommentEdit.requestFocus();
                            // A pending draft is consumed here, once, and the text already placed
                            // in the field stays. Without a draft, the field is cleared on each
                            // opening unless the app has just returned from the background.
                            if (!TextUtils.isEmpty(mCommentContent)) {
                                mCommentContent = "";
                            } else {
                                //不是点别人的评论
                                if (!editTextClear) {
                                    mEtCommentEdit.setText("");
                                }
                                editTextClear = false;
                            }
                        } else {
                            //键盘收起
                            mLlCommentSend.setVisibility(View.GONE);
                            mLlComment.setVisibility(View.VISIBLE);
                            mTvCommentEdit.setFocusable(true);
                            mTvCommentEdit.setFocusableInTouchMode(true);
                            mTvCommentEdit.requestFocus();
                        }
                        // Lifts the input row above the keyboard by using its height as the bottom
                        // margin. For example, a height of 800 px gives an 800 px margin, and a
                        // closed keyboard gives 0.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, mKeyboardHeight);
                        mLlCommentSend.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        //展开收起
        mRlCommentHideAndUnfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full editor with the current mode, the matching target id and the
                // typed text, under request code 24. A draft returns as result 25, and a sent
                // reply as result 26.
                Intent intent = new Intent(ArticleDetailNativeActivity.this, CommentActivity.class);
                intent.putExtra("comment_type", mCommentPositon);//回复评论 回复别人
                if (mCommentPositon == 1) {
                    if (mArticleDetailNativeBean != null) {
                        intent.putExtra("comment_id", mArticleDetailNativeBean.postId);
                    }
                } else if (mCommentPositon == 2) {
                    //回复别人
                    intent.putExtra("comment_id", mCommentId);
                }
                intent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent, 24);
            }
        });
    }

    /**
     * Bottom sheet for a comment's more menu. It does nothing unless the comment and the logged-in
     * user's info are all present.
     */
    private void showDialog(final ArticleDetailCommentListBean.DataBean dataBean) {
        if (dataBean == null || User.getUserInfo() == null || User.getUserInfo().user == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.more_dialog_style);
        builder.setCancelable(true);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_comment_more, null);
        // The one action button reads delete for the user's own comment and complaint for anyone
        // else's. The click handler below repeats the same comparison to decide what to do.
        if (dataBean.userId == User.getUserInfo().user.id) {
            ((TextView) view.findViewById(R.id.tv)).setText("删除");
        } else {
            ((TextView) view.findViewById(R.id.tv)).setText("投诉");
        }
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除评论
                if (dataBean.userId == User.getUserInfo().user.id) {
                    deleteComment(dataBean.commentId);
                } else {
                    //举报（投诉）
                    Uri.Builder uriBuilder = Uri.parse("https://mx.example/post/report").buildUpon();
                    uriBuilder.appendQueryParameter("from", "3");
                    uriBuilder.appendQueryParameter("id", dataBean.commentId + "");
                    String url = uriBuilder.toString();
                    Intent intent = new Intent(ArticleDetailNativeActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("showTitle", true);
                    intent.putExtra("base", true);
                    startActivity(intent);
                }
                alertDialog.dismiss();
            }
        });
        (view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Places the dialog at the bottom with no decor padding, at full width and content height.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        alertDialog.show();
    }

    /**
     * Builds the title-bar menu. The names and icons are parallel arrays, so item i takes names[i]
     * and imgs[i], and both arrays must keep the same length and order.
     */
    private void showPop() {
        String[] names = {"关闭", "刷新", "分享", "投诉"};
        int[] imgs = {R.drawable.icon_pop_finish, R.drawable.icon_pop_refresh, R.drawable.icon_pop_share, R.drawable.icon_complaint};
        List<PopBean> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < names.length; i++) {
            PopBean bean = new PopBean();
            bean.name = names[i];
            bean.imag = imgs[i];
            list.add(bean);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop, null);
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        RecyclerView rvPop = (RecyclerView) view.findViewById(R.id.rv_room_pop);
        rvPop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PopAdapter popAdapter = new PopAdapter(list);
        rvPop.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item 0 finishes without setting a result. Item 1 reloads the detail and the
                // first comment page. Item 2 shares when share data exists. Item 3 opens the post
                // report page with from=2.
                if (position == 0) {
                    finish();
                } else if (position == 1) {
                    //刷新
                    getDetailData();
                    mPage = 1;
                    getCommentData();
                } else if (position == 2) {
                    //分享
                    if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.wechatShare != null) {
                        showShare(mArticleDetailNativeBean.wechatShare);
                    }
                } else if (position == 3) {
                    //投诉
                    Uri.Builder uriBuilder = Uri.parse("https://mx.example/post/report").buildUpon();
                    uriBuilder.appendQueryParameter("from", "2");
                    if (mArticleDetailNativeBean != null) {
                        uriBuilder.appendQueryParameter("id", mArticleDetailNativeBean.postId + "");
                    }
                    String url = uriBuilder.toString();
                    Intent intent = new Intent(ArticleDetailNativeActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("showTitle", true);
                    intent.putExtra("base", true);
                    startActivity(intent);
                }
                // Every item click closes the popup after its action runs.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus are enabled so a tap outside the popup dismisses it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // Dims the activity to alpha 0.5 while the popup shows. The dismiss listener sets it back
        // to 1.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * All plain click listeners go to this activity, which dispatches them in click. Refresh,
     * load-more and text-change listeners are registered separately here.
     */
    @Override
    protected void initListener() {
        mTvCommentEdit.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mLlAttention.setOnClickListener(this);
        mLlAll.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mIvUserAvatar.setOnClickListener(this);
        mIvCommentSelectPhoto.setOnClickListener(this);
        mIvSelectExpression.setOnClickListener(this);
        // Pull-to-refresh reloads the detail and restarts the comments at page 1.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDetailData();
                mPage = 1;
                getCommentData();
            }
        });
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request. getCommentData lowers it again if
                // the request fails.
                mPage++;
                getCommentData();
            }
        });
        //编辑框
        mEtCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send label turns from the gray color to the accent color once the input
                // holds anything other than whitespace.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mTvSend.setTextColor(ContextCompat.getColor(ArticleDetailNativeActivity.this, R.color.color_99));
                } else {
                    mTvSend.setTextColor(ContextCompat.getColor(ArticleDetailNativeActivity.this, R.color.ff392b));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_article_detail_native;
    }

    /**
     * Handles clicks for every view registered in initListener.
     */
    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_edit:
                if (User.isLogin()) {
                    // Mode 1 makes the next send a top-level comment on the post.
                    mCommentPositon = 1;//回复帖子
                    KeyboardUtils.showSoftInput(mTvCommentEdit);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_send:
                // Whitespace-only input is rejected with a toast. sendComment sends the trimmed
                // text.
                if (TextUtils.isEmpty(mEtCommentEdit.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的评论！");
                } else {
                    sendComment();
                }
                break;
            case R.id.ll_attention:
                //关注
                if (User.isLogin()) {
                    userAttention();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_all:
                //全部
                if (mArticleDetailNativeBean != null && ListUtils.isNotEmpty(mArticleDetailNativeBean.atUsers)) {
                    Intent intent1 = new Intent(this, JoinUserActivity.class);
                    intent1.putExtra("article_detail_to_join_user", (Serializable) mArticleDetailNativeBean.atUsers);
                    startActivity(intent1);
                }
                break;
            case R.id.rl_comment:
                //全部评论
                if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.userInfo != null) {
                    Intent intent2 = new Intent(this, AllCommentActivity.class);
                    intent2.putExtra("all_comment_postId", mArticleDetailNativeBean.postId);
                    intent2.putExtra("all_comment_userId", mArticleDetailNativeBean.userInfo.userId);
                    intent2.putExtra("all_comment_islike", mArticleDetailNativeBean.isLike);
                    startActivityForResult(intent2, 16);
                }
                break;
            // Favorite and like both require login and toggle their state only after the server
            // succeeds.
            case R.id.rl_collect:
                //收藏
                if (User.isLogin()) {
                    articleCollect();
                } else {
                    Intent intent3 = new Intent(this, LoginActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_like:
                //点赞
                if (User.isLogin()) {
                    articleLike();
                } else {
                    Intent intent4 = new Intent(this, LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.rl_share:
                //分享
                if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.wechatShare != null) {
                    showShare(mArticleDetailNativeBean.wechatShare);
                }
                break;
            case R.id.iv_user_avatar:
                //用户头像
                if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.userInfo != null) {
                    Intent intent5 = new Intent(this, HomePageActivity.class);
                    intent5.putExtra("homepage_userid", mArticleDetailNativeBean.userInfo.userId);
                    startActivity(intent5);
                }
                break;
            case R.id.ll_name:
                //用户姓名
                if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.userInfo != null) {
                    Intent intent6 = new Intent(this, HomePageActivity.class);
                    intent6.putExtra("homepage_userid", mArticleDetailNativeBean.userInfo.userId);
                    startActivity(intent6);
                }
                break;
            // Same launch as the expand button, plus a flag for the photo picker. The emoji branch
            // below differs only in its flag.
            case R.id.iv_comment_select_photo:
                Intent intent7 = new Intent(this, CommentActivity.class);
                intent7.putExtra("comment_type", mCommentPositon);//回复评论 回复别人
                if (mCommentPositon == 1) {
                    if (mArticleDetailNativeBean != null) {
                        intent7.putExtra("comment_id", mArticleDetailNativeBean.postId);
                    }
                } else if (mCommentPositon == 2) {
                    //回复别人
                    intent7.putExtra("comment_id", mCommentId);
                }
                intent7.putExtra("comment_select_photo", 1);
                intent7.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent7, 24);
                break;
            case R.id.iv_select_expression:
                Intent intent8 = new Intent(this, CommentActivity.class);
                intent8.putExtra("comment_type", mCommentPositon);//回复评论 回复别人
                if (mCommentPositon == 1) {
                    if (mArticleDetailNativeBean != null) {
                        intent8.putExtra("comment_id", mArticleDetailNativeBean.postId);
                    }
                } else if (mCommentPositon == 2) {
                    //回复别人
                    intent8.putExtra("comment_id", mCommentId);
                }
                intent8.putExtra("comment_select_emoji", 1);
                intent8.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent8, 24);
                break;
            default:
                break;
        }
    }

    /**
     * 关注、点赞、评论发生了改变 帖子列表也需要相应的要改变
     *
     * @param type 关注：2，点赞：1  评论：3
     */
    private void setDetailStatus(int type, int state) {
        ArticleStatusBean bean = new ArticleStatusBean();
        bean.postId = mPostId;
        bean.type = type;
        if (type == 1) {
            bean.isLike = state;
        } else if (type == 2) {
            bean.isFollowUser = state;
        } else if (type == 3) {
            bean.commentNum = state;
        }
        EventBus.getDefault().post(bean);
    }

    /**
     * Fills the screen from one detail response. A null response leaves the screen as it is.
     */
    private void setData(ArticleDetailNativeBean detailBean) {
        if (detailBean == null) {
            return;
        }
        if (detailBean.userInfo != null) {
            ArticleDetailNativeBean.UserInfoBean userInfo = detailBean.userInfo;
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_user_avatar)
                    .fallback(R.drawable.icon_user_avatar)
                    .error(R.drawable.icon_user_avatar);
            Glide.with(this).load(userInfo.avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .apply(myOptions)
                    .into(mIvUserAvatar);
            mTvName.setText(userInfo.nickname);
            // The job icon and job text are hidden together when workName is empty.
            mIv1.setVisibility(TextUtils.isEmpty(userInfo.workName) ? View.GONE : View.VISIBLE);
            mTvProfession.setVisibility(TextUtils.isEmpty(userInfo.workName) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.workName)) {
                mTvProfession.setText(userInfo.workName);
            }
            // The follow button shows only for an author who is not yet followed and is not the
            // logged-in user.
            if (userInfo.isFollow == 0) {
                //未关注
                if (User.getUserInfo() != null && User.getUserInfo().user.id == userInfo.userId) {
                    mLlAttention.setVisibility(View.GONE);
                } else {
                    mLlAttention.setVisibility(View.VISIBLE);
                }
            } else {
                //已关注
                mLlAttention.setVisibility(View.GONE);
            }
        }
        mTvTime.setText("发布于" + detailBean.formatCreateTime);
        // isHtml 0 shows the photo grid and hides the title. Any other value shows the title. In
        // both cases the body still goes to the WebView.
        if (detailBean.isHtml == 0) {
            //图片
            mRvPhoto.setVisibility(View.VISIBLE);
            mTvContentTitle.setVisibility(View.GONE);
            mPhotoList.clear();
            mPhotoList.addAll(detailBean.images);
            mArticleDetailPhotoAdapter.notifyDataSetChanged();
        } else {
            //富文本
            mRvPhoto.setVisibility(View.GONE);
            mTvContentTitle.setVisibility(View.VISIBLE);
            mTvContentTitle.setText(detailBean.title);
        }
        mHtmlCode = detailBean.content;
        String translationHtml = translation(mHtmlCode);
        // Decodes HTML entities in the body before loading it into the WebView.
        initWebView(translationHtml);
        mRvTopic.setVisibility(ListUtils.isNotEmpty(detailBean.postForums) ? View.VISIBLE : View.GONE);
        // Topic and user lists are replaced in place, because each adapter holds the same list
        // instance.
        mArticleDetailTopicList.clear();
        mArticleDetailTopicList.addAll(detailBean.postForums);
        mArticleDetailTopicAdapter.notifyDataSetChanged();
        mRlSelectName.setVisibility(ListUtils.isNotEmpty(detailBean.atUsers) ? View.VISIBLE : View.GONE);
        mRvJoin.setVisibility(ListUtils.isNotEmpty(detailBean.atUsers) ? View.VISIBLE : View.GONE);
        mArticleDetailUserList.clear();
        mArticleDetailUserList.addAll(detailBean.atUsers);
        mArticleDetailUserAdapter.notifyDataSetChanged();
        // Runs again here because the comment page may have arrived before the detail, and the
        // author id is needed to mark the author's comments.
        setOriginalPoster();
        // Counts above 999 use the smaller text size. For example, 1200 gets size 8, while 999
        // gets size 10.
        if (detailBean.comments > 999) {
            mTvCommentNum.setTextSize(8);
        } else {
            mTvCommentNum.setTextSize(10);
        }
        // The count is written only when positive. For 0, the badge keeps whatever text it had.
        if (detailBean.comments > 0) {
            mTvCommentNum.setText("" + detailBean.comments);
        }
        setCollectStatus(detailBean);
        setLikeStatus(detailBean);
    }

    // 点赞是否成功
    private void setLikeStatus(ArticleDetailNativeBean detailBean) {
        // 0 shows the normal like icon, and any other value shows the pressed icon.
        if (detailBean.isLike == 0) {
            //未点赞
            mIvLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_normal));
        } else {
            //已点赞
            mIvLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_pressed));
        }
    }

    // 收藏是否成功
    private void setCollectStatus(ArticleDetailNativeBean detailBean) {
        // 0 shows the normal favorite icon, and any other value shows the pressed icon.
        if (detailBean.isFavorite == 0) {
            //未收藏
            mIvCollect.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_collect_normal));
        } else {
            //已收藏
            mIvCollect.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_collect_pressed));
        }
    }

    /**
     * Marks which comments and nested replies were written by the post's author. The first pass
     * clears every flag and the second sets it where userId matches. For example, with author 42,
     * a comment by 42 with a reply by 7 gives true for the comment and false for the reply.
     * Without detail data the flags are left alone, but the adapter still refreshes.
     */
    private void setOriginalPoster() {
        if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.userInfo != null) {
            int userId = mArticleDetailNativeBean.userInfo.userId;
            if (ListUtils.isNotEmpty(mArticleDetailCommentList)) {
                //全部不显示楼主
                for (int i = 0; i < mArticleDetailCommentList.size(); i++) {
                    //楼主
                    mArticleDetailCommentList.get(i).originalPoster = false;
                    ArticleDetailCommentListBean.DataBean dataBean = mArticleDetailCommentList.get(i);
                    if (dataBean != null) {
                        if (ListUtils.isNotEmpty(dataBean.childComments)) {
                            //楼中楼不显示楼主标志
                            for (int j = 0; j < dataBean.childComments.size(); j++) {
                                dataBean.childComments.get(j).originalPoster = false;
                            }
                        }
                    }
                }
                //显示楼主
                for (int i = 0; i < mArticleDetailCommentList.size(); i++) {
                    if (userId == mArticleDetailCommentList.get(i).userId) {
                        mArticleDetailCommentList.get(i).originalPoster = true;
                    }
                    ArticleDetailCommentListBean.DataBean dataBean = mArticleDetailCommentList.get(i);
                    if (dataBean != null) {
                        if (ListUtils.isNotEmpty(dataBean.childComments)) {
                            //楼中楼显示楼主标志
                            for (int j = 0; j < dataBean.childComments.size(); j++) {
                                if (userId == dataBean.childComments.get(j).userId) {
                                    dataBean.childComments.get(j).originalPoster = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        mArticleDetailCommentListAdapter.notifyDataSetChanged();
    }

    /**
     * Toasts the outcome of a share: success, failure with the exception message, or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(ArticleDetailNativeActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ArticleDetailNativeActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ArticleDetailNativeActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Opens the share panel with a web link card. It does nothing when share data is missing.
     */
    public void showShare(ArticleDetailNativeBean.WechatShareBean wechatShareBean) {
        if (wechatShareBean == null) {
            return;
        }
        UMImage image;
        // Without an image URL, the app logo resource becomes the thumbnail.
        if (TextUtils.isEmpty(wechatShareBean.imgUrl)) {
            image = new UMImage(this, R.drawable.icon_logo);//资源文件
        } else {
            image = new UMImage(this, wechatShareBean.imgUrl);//网络图片
        }

        UMWeb web = new UMWeb(wechatShareBean.link);
        web.setTitle(wechatShareBean.title);//标题
        web.setThumb(image);  //自定义缩略图
        web.setDescription(wechatShareBean.desc);//描述

        // Only the two WEIXIN targets are offered, and shareListener reports the outcome.
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Result 17 for request 16 carries the post's like state and reloads the comments. For request
     * 24, result 25 fills the input with the returned draft and puts the cursor at its end, and
     * result 26 reloads the comments. The like update expects mArticleDetailNativeBean to be
     * loaded already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 17) {
            //评论界面返回
            if (data != null) {
                //评论列表中获取数据
                mArticleDetailNativeBean.isLike = data.getIntExtra("all_comment_to_article_detail", 0);
                setLikeStatus(mArticleDetailNativeBean);
                //重新获取评论列表
                mPage = 1;
                getCommentData();
            }
        } else if (requestCode == 24) {
            if (resultCode == 25) {
                //照片，表情的获取数据
                if (data != null) {
                    // Storing the draft here also makes the keyboard listener keep this text the
                    // next time the keyboard opens.
                    mCommentContent = data.getStringExtra("comment_et_content");
                    if (!TextUtils.isEmpty(mCommentContent)) {
                        //不为空
                        mEtCommentEdit.setText(mCommentContent);
                        mEtCommentEdit.setSelection(mCommentContent.length());
                    }
                }
            } else if (resultCode == 26) {
                //回复成功
                mPage = 1;
                getCommentData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the two listeners registered in initView and initKeyBoardListener.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        AppUtils.unregisterAppStatusChangedListener(this);
    }

    /**
     * Sends postId, page and pageSize, then merges the result into mArticleDetailCommentList.
     * Every outcome ends the refresh and load-more spinners and turns load-more back on.
     */
    private void getCommentData() {
        HttpParams params = new HttpParams();
        params.put("postId", mPostId);
        params.put("page", mPage);
        params.put("pageSize", mPageSize);
        Action.getInstance().post(this, "https://mx.example/api/forum/comment/list",
                new TypeToken<ServerModel<ArticleDetailCommentListBean>>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel bean) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // Turning load-more back on here undoes the disable that sendComment sets
                        // while its reload is in flight.
                        mSr.setEnableLoadMore(true);
                        ArticleDetailCommentListBean beanData = (ArticleDetailCommentListBean) bean.getData();
                        if (beanData != null) {
                            // Page 1 replaces the list and shows the comment section only when the
                            // page has entries. Later pages just append.
                            if (mPage == 1) {
                                mArticleDetailCommentList.clear();
                                if (ListUtils.isNotEmpty(beanData.data)) {
                                    mRvCommentDetail.setVisibility(View.VISIBLE);
                                    mTvCommentTitle.setVisibility(View.VISIBLE);
                                } else {
                                    mTvCommentTitle.setVisibility(View.GONE);
                                    mRvCommentDetail.setVisibility(View.GONE);
                                }
                            }
                            mArticleDetailCommentList.addAll(beanData.data);
                            // Publishes the number of comments loaded so far as the comment count.
                            // For example, two full pages of 20 publish 40.
                            setDetailStatus(3, mArticleDetailCommentList.size());
                            setOriginalPoster();
                            mArticleDetailCommentListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel bean) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // Undoes the load-more increment so the next load-more asks for the same
                        // page again. Page 1 stays at 1.
                        if (mPage > 1) mPage--;
                        mSr.setEnableLoadMore(true);
                        ToastUtils.showShort(bean.getMsg());
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        if (mPage > 1) mPage--;
                        mSr.setEnableLoadMore(true);
                    }
                });
    }

    /**
     * Fetches the post by mPostId with a loading indicator. Success stores the data and renders it
     * through setData.
     */
    private void getDetailData() {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("postId", mPostId);
        Action.getInstance().get(this, "https://mx.example/api/forum/post/detail",
                new TypeToken<ServerModel<ArticleDetailNativeBean>>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel bean) {
                        hideLoading();
                        mArticleDetailNativeBean = (ArticleDetailNativeBean) bean.getData();
                        setData(mArticleDetailNativeBean);
                    }

                    @Override
                    public void onError(ServerModel bean) {
                        hideLoading();
                        ToastUtils.showShort(bean.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }

    /**
     * Posts the trimmed input to the comment-add endpoint. Mode 1 adds the post id, and mode 2
     * adds the reply target's comment id.
     */
    private void sendComment() {
        showLoading();
        HttpParams params = new HttpParams();
        if (mCommentPositon == 1) {
            //回复帖子
            if (mArticleDetailNativeBean != null) {
                params.put("postId", mArticleDetailNativeBean.postId);
            }
        } else if (mCommentPositon == 2) {
            params.put("commentId", mCommentId);
        }
        params.put("content", mEtCommentEdit.getText().toString().trim());
        Action.getInstance().post(this, "https://mx.example/api/forum/comment/add",
                new TypeToken<ServerModel<ArticleDetailSendCommentBean>>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel bean) {
                        hideLoading();
                        ToastUtils.showShort(bean.getMsg());
                        // Hiding the keyboard makes the keyboard listener bring back the collapsed
                        // bar.
                        KeyboardUtils.hideSoftInput(mTvCommentEdit);
                        // Reloads the first comment page so the new comment shows up. Load-more
                        // stays off until that reload responds.
                        mPage = 1;
                        getCommentData();
                        mSr.setEnableLoadMore(false);
                    }

                    @Override
                    public void onError(ServerModel bean) {
                        hideLoading();
                        ToastUtils.showShort(bean.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }

    /**
     * Follows the post's author. On success the follow button is hidden and a follow state of 1 is
     * published, so this path only ever follows.
     */
    private void userAttention() {
        showLoading();
        HttpParams params = new HttpParams();
        if (mArticleDetailNativeBean != null && mArticleDetailNativeBean.userInfo != null) {
            params.put("userId", mArticleDetailNativeBean.userInfo.userId);
        }
        Action.getInstance().get(this, "https://mx.example/api/forum/follow/user", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
                mLlAttention.setVisibility(View.GONE);
                setDetailStatus(2, 1);
            }

            @Override
            public void onError(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Toggles the like on the comment at the given list position, changing local state only after
     * server success. For example, isLike 0 with 5 likes becomes isLike 1 with 6 likes, and
     * pressing again goes back to 0 and 5.
     */
    private void commentLike(int commentId, final int position) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("commentId", commentId);
        Action.getInstance().get(this, "https://mx.example/api/forum/comment/like", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
                mArticleDetailCommentList.get(position).isLike = mArticleDetailCommentList.get(position).isLike == 0 ? 1 : 0;
                if (mArticleDetailCommentList.get(position).isLike == 1) {
                    mArticleDetailCommentList.get(position).likes = mArticleDetailCommentList.get(position).likes + 1;
                } else {
                    mArticleDetailCommentList.get(position).likes = mArticleDetailCommentList.get(position).likes - 1;
                }
                mArticleDetailCommentListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Toggles the favorite flag locally after server success and redraws the icon. Unlike
     * articleLike, nothing is published on EventBus.
     */
    private void articleCollect() {
        showLoading();
        HttpParams params = new HttpParams();
        if (mArticleDetailNativeBean != null) {
            params.put("postId", mArticleDetailNativeBean.postId);
        }
        Action.getInstance().get(this, "https://mx.example/api/forum/post/favorite", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
                mArticleDetailNativeBean.isFavorite = mArticleDetailNativeBean.isFavorite == 0 ? 1 : 0;
                setCollectStatus(mArticleDetailNativeBean);
            }

            @Override
            public void onError(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Toggles the post's like locally after server success, publishes it as type 1 and redraws the
     * icon.
     */
    private void articleLike() {
        showLoading();
        HttpParams params = new HttpParams();
        if (mArticleDetailNativeBean != null) {
            params.put("postId", mArticleDetailNativeBean.postId);
        }
        Action.getInstance().get(this, "https://mx.example/api/forum/post/like", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
                mArticleDetailNativeBean.isLike = mArticleDetailNativeBean.isLike == 0 ? 1 : 0;
                setDetailStatus(1, mArticleDetailNativeBean.isLike);
                setLikeStatus(mArticleDetailNativeBean);
            }

            @Override
            public void onError(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * On success, autoRefresh starts the pull-to-refresh flow, whose listener reloads the detail
     * and the first comment page.
     */
    private void deleteComment(int commentId) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("commentId", commentId);
        Action.getInstance().get(this, "https://mx.example/api/forum/comment/del", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
                mSr.autoRefresh();
            }

            @Override
            public void onError(ServerModel bean) {
                hideLoading();
                ToastUtils.showShort(bean.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Decodes five HTML entities with plain string replacement, so html must not be null. &amp; is
     * decoded after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" and not "<".
     */
    private String translation(String html) {
        return html.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&")
                .replace("&quot;", "\"")
                .replace("&copy;", "©");
    }

    /**
     * Object exposed to page scripts under the name in method. The injected click script calls
     * openImage with the tapped image's src and index.
     */
    public class JsAndAndroid {
        private Activity context;
        private ArrayList<String> mImgs;

        /**
         * The activity starts the image screen, and imgs holds the image URLs found in the decoded
         * body.
         */
        public JsAndAndroid(Activity context, ArrayList<String> imgs) {
            this.context = context;
            this.mImgs = imgs;
        }

        /**
         * @param url       点击的url
         * @param positions 点击的第几张图片
         */
        @JavascriptInterface
        public void openImage(String url, int positions) {
            // Opens EnlargeActivity with the tapped URL only. The index goes no further.
            Intent intent = new Intent(context, EnlargeActivity.class);
            intent.putExtra("IMAGURL", url);
            context.startActivity(intent);
        }
    }

    /* 添加点击图片放大浏览的js函数 */
    public static void setWebImageClick(WebView webView, String method) {
        // Gives every img element its index and an onclick that calls openImage on the bridge
        // object named by method. It is run from onPageFinished, so the images already exist in
        // the page.
        webView.evaluateJavascript("(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].pos = i;" +
                "imgs[i].onclick=function(){" +
                "window." + method + ".openImage(this.src,this.pos);}}})()", null);
    }

    /**
     * Sets up the WebView and loads the decoded body inside a fixed head with style rules and a
     * content-security policy.
     */
    public void initWebView(String html1) {
        WebSettings settings = mArticleWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // Autoplay without a user gesture is allowed only on API 17 and above, and only while the
        // device is on Wi-Fi.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
            // WiFi 下允许自动播放
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setJavaScriptEnabled(true); // 设置支持Javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false); // 帖子内容不读本地文件
        settings.setLoadsImagesAutomatically(true);
        // setMixedContentMode exists from API 21. The catch keeps older devices from crashing if
        // the method is missing.
        try {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        mArticleWebView.setVerticalScrollBarEnabled(false);
        // 取消水平滚动条
        mArticleWebView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mArticleWebView.getSettings().setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mArticleWebView.setWebViewClient(webViewClient);
        mArticleWebView.setWebChromeClient(new WebChromeClient());
        ArrayList<String> imgUrls = RichUtils.returnImageUrlsFromHtml(html1);
        // Registers the bridge under the name the injected script uses. It must be registered
        // before loading, so the page can see it.
        mArticleWebView.addJavascriptInterface(new JsAndAndroid(this, imgUrls), method);
        // 帖子内容里的脚本一律不执行，只有 setWebImageClick 注入的点击图片脚本在运行
        String data = "<head><meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'; object-src 'none'; frame-src 'none'\"><style>"
                + "body{font-size:" + ConvertUtils.sp2px(16) + "px}"
                + "img{ width:100% !important;margin-top:0.4em;margin-bottom:0.4em}"
                + "ul{ padding-left: 1em;margin-top:0em}"
                + "ol{ padding-left: 1.2em;margin-top:0em}"
                + "a{color: #0083ff;text-decoration: none;}"
                + "</style></head>"
                + "<body>" + html1 + "</body>";
        // Loads with no base URL, so relative links in the body have nothing to resolve against.
        mArticleWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * Client shared by the article WebView. It injects the image-click script, rejects TLS errors
     * and sends navigations to another screen.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, because a new load discards the handlers added before.
            setWebImageClick(view, method);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any TLS certificate error cancels the load.
            handler.cancel();
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every link tapped in the body opens AdDetailActivity with its URL. Returning true
            // stops the WebView from navigating away from the post.
            final String url = request.getUrl().toString();
            Intent intent = new Intent(ArticleDetailNativeActivity.this, AdDetailActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        }
    };

    /**
     * Marks that the app went to the background, so the next keyboard opening does not clear what
     * the user had typed.
     */
    @Override
    public void onBackground(Activity activity) {
        // APP进入了后台
        editTextClear = true;
    }

    @Override
    public void onForeground(Activity activity) {
    }

    /**
     * On ACTION_DOWN, hides the keyboard when the touch falls outside the focused EditText, then
     * dispatches as usual. Other actions go to the window first and to onTouchEvent if nothing
     * takes them, as the framework does by default.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在输入框之外，从而决定是否需要隐藏键盘
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = view.getWidth();
            int screenRight = ScreenUtils.getAppScreenWidth();
            if (event.getX() > left && event.getX() < screenRight && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
