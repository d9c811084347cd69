/*
 * Shows one forum comment as a detail page. initView binds the views, registers keyboard and
 * app-status listeners and requests the detail by the id passed in the intent; setData then
 * renders it and starts the paged reply list. Likes, replies, deletion, reporting and sharing each
 * go through their own request method, whose callbacks update the shared fields mNewsDetailBean,
 * mReplyList and mPage before redrawing. Writing happens in a bottom bar that swaps with a static
 * prompt as the soft keyboard opens and closes, and commentList with mCommentId decides whether a
 * reply targets the detail comment or a tapped row. Fuller editing is handed to CommentActivity
 * under request code 30, and its returned draft or posted signal is applied in onActivityResult.
 */
package com.privorix.qx.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tb.emoji.EmojiUtil;
import com.privorix.common.base.User;
import com.privorix.common.dto.ArticleDetailCommentListBean;
import com.privorix.common.dto.ArticleDetailSendCommentBean;
import com.privorix.common.dto.NewsDetailBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.home.adapter.CommentReplyAdapter;
import com.privorix.qx.home.adapter.CommentTwoAdapter;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 个人圈子的文章页面
 */
public class NewsArticleActivity extends BaseActivity implements Utils.OnAppStatusChangedListener {

    /**
     * Pull-to-refresh and load-more container around the page; getCommentData finishes both
     * animations on every response.
     */
    private SmartRefreshLayout mSr;
    /**
     * 头像
     */
    private ImageView mIvUserAvatar;
    /**
     * 顶部的名称全部
     */
    private LinearLayout mLlHead;
    /**
     * 名称
     */
    private TextView mTvName;
    /**
     * 圈子名称
     */
    private TextView mTvRoles;
    /**
     * 职业布局
     */
    private LinearLayout mLlTitle;
    /**
     * 认证图标
     */
    private ImageView mIv1;
    /**
     * 职业
     */
    private TextView mTvProfession;
    /**
     * 中间的点赞布局
     */
    private LinearLayout mLlLike;
    /**
     * 点赞图标
     */
    private ImageView mIvReplyLike;
    /**
     * 点赞数量
     */
    private TextView mTvReplyLikeNum;
    /**
     * 内容
     */
    private TextView mTvContent;


    /**
     * 顶部的回复内容区域
     */
    private RelativeLayout mRlHeadReply;

    /**
     * 时间文字
     */
    private TextView mTvTime;

    /**
     * 查看回复
     */
    private LinearLayout mLlLookReply;

    /**
     * 回复数量
     */
    private TextView mTvReplyNum;

    /**
     * 分割线
     */
    private View mV;

    /**
     * 所有的回复
     */
    private TextView mTvAllReply;

    /**
     * 回复的数据内容
     */
    private RecyclerView mRvReplyContent;

    /**
     * 评论布局id
     */
    private LinearLayout mLlComment;
    /**
     * 评论内容
     */
    private TextView mTvCommentEdit;
    /**
     * 点赞
     */
    private RelativeLayout mRlLike;
    /**
     * 点赞
     */
    private ImageView mIvLike;
    /**
     * 点赞数量
     */
    private TextView mTvLikeNum;
    /**
     * 分享
     */
    private RelativeLayout mRlShare;
    /**
     * 分享
     */
    private ImageView mIvShare;
    /**
     * 分享数量
     */
    private TextView mTvShareNum;

    /**
     * Last keyboard height reported by the listener, 0 while hidden; used as the send bar's bottom
     * margin so the bar sits right above the keyboard.
     */
    private int mKeyboardHeight;

    /**
     * Input bar holding the real EditText; visible only while the keyboard is up, in place of
     * mLlComment.
     */
    private LinearLayout mLlCommentSend;
    /**
     * Text sent by sendComment and handed to CommentActivity as to_comment_et_content.
     */
    private EditText mEtCommentEdit;
    /**
     * 文章内容
     */
    private RelativeLayout mRlSubContent;
    /**
     * 文章缩略图
     */
    private ImageView mIvSub;
    /**
     * 文章内容
     */
    private TextView mTvSubhead;

    /**
     * Detail of the shown comment, null until the first detail request succeeds; most click
     * handlers and getCommentData check it before use.
     */
    private NewsDetailBean mNewsDetailBean;

    /**
     * 更多
     */
    private RelativeLayout mRlNewsTopMore;
    /**
     * 打开完整的评论编辑页
     */
    private RelativeLayout mRlCommentHideAndUnfold;
    private ImageView mIvCommentHideAndUnfold;
    /**
     * 用于收起收键盘记录评论内容
     */
    private String mCommentContent;
    /**
     * 发送
     */
    private TextView mTvSend;
    /**
     * 是否在回复列表中的某条评论
     */
    private boolean commentList;
    /**
     * Id of the reply row picked as target while commentList is true; sendComment and the
     * CommentActivity launches send it instead of the detail comment's id.
     */
    private int mCommentId;
    /**
     * Three-column grid for the detail's images when there are two or more.
     */
    private RecyclerView mRvPhoto;
    /**
     * Shows the detail's image on its own when there is exactly one.
     */
    private ImageView mIvOne;


    /**
     * Backing list of mCommentReplyAdapter; cleared when page 1 arrives, appended for later pages,
     * and edited in place by like toggles.
     */
    private List<ArticleDetailCommentListBean.DataBean> mReplyList;
    private CommentReplyAdapter mCommentReplyAdapter;

    /**
     * Id of the comment to display, read from the intent in initView (0 when the extra is absent)
     * and sent by getData.
     */
    private int mCommentID;

    /**
     * Next reply page to request, 1-based; reset to 1 on refresh, after a send and at the end of
     * setData, raised by load-more and lowered again when that request fails.
     */
    private int mPage = 1;
    /**
     * 切到后台后再弹出键盘时不清空输入框
     */
    private boolean editTextClear;
    //收起键盘的那次点击不触发列表项的回复
    private boolean NoUnfold;
    private boolean commentHideAndUnfoldStatus = false;
    /**
     * Opens CommentActivity with its emoji picker flag set.
     */
    private ImageView mIvSelectExpression;
    /**
     * Opens CommentActivity with its photo picker flag set.
     */
    private ImageView mIvCommentSelectPhoto;
    /**
     * Row whose reply count was tapped last.
     */
    private int mPostion;

    @Override
    protected int loadViewLayout() {
        // Layout the base activity inflates before initView looks up the views below.
        return R.layout.activity_news_article;
    }

    @Override
    protected void initLocalData() {

    }

    /**
     * Views are bound first, then the reply list and keyboard listener are set up before the
     * detail is requested, so the adapter and the expand button exist when responses and taps
     * arrive.
     */
    @Override
    protected void initView() {
        mSr = (SmartRefreshLayout) findViewById(R.id.sr);
        mIvUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvRoles = (TextView) findViewById(R.id.tv_roles);
        mLlTitle = (LinearLayout) findViewById(R.id.ll_title);
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        mTvProfession = (TextView) findViewById(R.id.tv_profession);
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        mIvReplyLike = (ImageView) findViewById(R.id.iv_reply_like);
        mTvReplyLikeNum = (TextView) findViewById(R.id.tv_reply_like_num);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        //文章内容
        mRlSubContent = (RelativeLayout) findViewById(R.id.rl_sub_content);

        mIvSub = (ImageView) findViewById(R.id.iv_sub);
        mTvSubhead = (TextView) findViewById(R.id.tv_subhead);

        // Holds the time and reply controls under the content.
        mRlHeadReply = (RelativeLayout) findViewById(R.id.ll_head_reply);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlLookReply = (LinearLayout) findViewById(R.id.ll_look_reply);
        mTvReplyNum = (TextView) findViewById(R.id.tv_reply_num);
        mV = (View) findViewById(R.id.v);
        mTvAllReply = (TextView) findViewById(R.id.tv_all_reply);
        mRvReplyContent = (RecyclerView) findViewById(R.id.rv_reply_content);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mTvCommentEdit = (TextView) findViewById(R.id.tv_comment_edit);
        mRlLike = (RelativeLayout) findViewById(R.id.rl_like);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mTvShareNum = (TextView) findViewById(R.id.tv_share_num);

        mLlCommentSend = (LinearLayout) findViewById(R.id.ll_comment_send);
        // The real input; mTvCommentEdit above is only a prompt that raises the keyboard.
        mEtCommentEdit = (EditText) findViewById(R.id.et_comment_edit);
        //更多
        mRlNewsTopMore = (RelativeLayout) findViewById(R.id.rl_news_top_more);
        mRlCommentHideAndUnfold = (RelativeLayout) findViewById(R.id.rl_comment_hide_and_unfold);
        mIvCommentHideAndUnfold = (ImageView) findViewById(R.id.iv_comment_hide_and_unfold);
        //发送
        mTvSend = (TextView) findViewById(R.id.tv_send);

        // Image grid and single image view; setData shows at most one of them.
        mRvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        mIvOne = (ImageView) findViewById(R.id.iv_one);
        mIvCommentSelectPhoto = (ImageView) findViewById(R.id.iv_comment_select_photo);
        mIvSelectExpression = (ImageView) findViewById(R.id.iv_select_expression);


        // Starting title; getCommentData replaces it with the loaded reply count.
        getTitleBar().setTitle("详情");

        initReplyList();

        initKeyBoardListener();

        // getData sends this id; with the extra missing the request asks for comment 0.
        mCommentID = getIntent().getIntExtra("news_detail_comment_id", 0);

        getData();

        // Paired with the unregister call in onDestroy; onBackground uses it to set editTextClear.
        AppUtils.registerAppStatusChangedListener(this);
    }

    /**
     * 展示回复列表的内容
     */
    private void initReplyList() {
        // Nested scrolling is off so the list scrolls with the surrounding page instead of on its
        // own.
        mReplyList = new ArrayList<>();
        mRvReplyContent.setLayoutManager(new LinearLayoutManager(this));
        mRvReplyContent.setNestedScrollingEnabled(false);
        mCommentReplyAdapter = new CommentReplyAdapter(mReplyList);
        mRvReplyContent.setAdapter(mCommentReplyAdapter);

        // Row child views: image opens a viewer, avatar opens the author's home page, like toggles
        // the row's like, reply count starts a reply or opens the full thread, and more opens the
        // delete or report dialog.
        mCommentReplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_one:
                        // Only the first image of the row goes to the viewer; a row without images
                        // opens it with an empty list.
                        List<String> images = mReplyList.get(position).images;
                        ArrayList<String> list = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            list.add(images.get(0));
                        }

                        PictureConfig build = new PictureConfig.Builder()
                                .setListData(list)
                                .setPosition(0)
                                .setDownloadPath("mb_pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlacrHolder(R.drawable.ic_error)
                                .build();

                        // Viewer starts at index 0, the only entry.
                        ImagePagerActivity.startActivity(NewsArticleActivity.this, build);
                        break;
                    case R.id.iv_user_avatar:
                        Intent intent = new Intent(NewsArticleActivity.this, HomePageActivity.class);
                        // Opens the row author's home page by user id.
                        intent.putExtra("homepage_userid", mReplyList.get(position).userId);
                        startActivity(intent);
                        break;
                    case R.id.ll_like:
                        ArticleDetailCommentListBean.DataBean dataBean = mReplyList.get(position);
                        // false marks a row like, so the success callback updates the item at this
                        // position instead of the detail.
                        commentLike(dataBean.commentId, position, false);
                        break;
                    case R.id.tv_reply_num:
                        mPostion = position;
                        // A row with no replies yet is answered inline: its id becomes the target
                        // and the keyboard is raised, which the keyboard listener turns into the
                        // send bar. A row with replies opens CompleteCommentActivity with the row
                        // and, when known, the detail author's id.
                        if (mReplyList.get(position).comments == 0) {
                            mCommentId = mReplyList.get(position).commentId;
                            commentList = true;
                            KeyboardUtils.showSoftInput(mTvCommentEdit);
                        } else {
                            Intent intent1 = new Intent(NewsArticleActivity.this, CompleteCommentActivity.class);
                            intent1.putExtra("comment_reply_to_complete_comment", mReplyList.get(position));
                            if (mNewsDetailBean != null && mNewsDetailBean.userInfo != null) {
                                intent1.putExtra("complete_comment_userid", mNewsDetailBean.userInfo.userId);
                            }
                            startActivityForResult(intent1, 18);
                        }
                        break;
                    case R.id.rl_more:
                        // Location 2 tells deleteComment to refresh the list rather than close the
                        // page; logged-out users are sent to login instead.
                        if (User.isLogin()) {
                            ArticleDetailCommentListBean.DataBean dataModeBean = mReplyList.get(position);
                            showDialog(dataModeBean, 2);
                        } else {
                            Intent intent1 = new Intent(NewsArticleActivity.this, LoginActivity.class);
                            startActivity(intent1);
                        }
                        break;
                }
            }
        });

        // Tapping a row body answers that row, unless the same tap just dismissed the keyboard;
        // dispatchTouchEvent sets NoUnfold for that tap and it is consumed here.
        mCommentReplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!NoUnfold) {
                    mCommentId = mReplyList.get(position).commentId;
                    commentList = true;
                    KeyboardUtils.showSoftInput(mTvCommentEdit);
                } else {
                    // Clears the flag so the next row tap works normally.
                    NoUnfold = false;
                }
            }
        });

    }

    /**
     * 监听键盘的回调事件
     */
    private void initKeyBoardListener() {
        //这个方法有两个参数，，一个是activity，一个是回调接口OnSoftInputChangedListener
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // UI work runs on the main thread. A height above 0 means the keyboard opened: the
                // send bar replaces the prompt and the EditText takes focus; 0 swaps back and
                // focuses the prompt.
                runOnUiThread(new Runnable() {//这里来检测键盘是否弹出阿
                    @Override
                    public void run() {
                        // A draft returned from CommentActivity is pending in mCommentContent, so
                        // the keyboard is raised on the real EditText to keep editing it.
                        if (!TextUtils.isEmpty(mCommentContent)) {
                            KeyboardUtils.showSoftInput(mEtCommentEdit);
                        }
                        // Reset first so a hide event leaves a zero bottom margin.
                        mKeyboardHeight = 0;
                        if (height > 0) {

                            // Stored for the margin set at the end of this run.
                            mKeyboardHeight = height;

                            mLlCommentSend.setVisibility(View.VISIBLE);
                            mLlComment.setVisibility(View.GONE);
                            mEtCommentEdit.setFocusable(true);
                            mEtCommentEdit.setFocusableInTouchMode(true);
                            mEtCommentEdit.requestFocus();
                            // Decides what text survives the keyboard opening. A returned draft is
                            // kept once and mCommentContent is emptied; otherwise the box is
                            // cleared unless the app just came back from the background, in which
                            // case editTextClear keeps the text this one time. Example: type text,
                            // switch apps, return and reopen the keyboard and the text stays;
                            // close and reopen again and it is cleared.
                            if (!TextUtils.isEmpty(mCommentContent)) {
                                mCommentContent = "";
                            } else {
                                if (!editTextClear) {
                                    mEtCommentEdit.setText("");
                                }
                                editTextClear = false;

                            }

                        } else {
                            // Keyboard closed: back to the prompt bar.
                            mLlCommentSend.setVisibility(View.GONE);
                            mLlComment.setVisibility(View.VISIBLE);
                            mTvCommentEdit.setFocusable(true);
                            mTvCommentEdit.setFocusableInTouchMode(true);
                            mTvCommentEdit.requestFocus();
                        }
                        // Bottom margin equals the keyboard height, e.g. a reported 800 gives an
                        // 800 px margin; a closed keyboard gives 0.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, mKeyboardHeight);
                        mLlCommentSend.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        //打开完整的评论编辑页
        mRlCommentHideAndUnfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full editor with type 2, the current target id and the typed text; its
                // result arrives under request code 30.
                Intent intent = new Intent(NewsArticleActivity.this, CommentActivity.class);
                intent.putExtra("comment_type", 2);
                if (commentList) {
                    intent.putExtra("comment_id", mCommentId);
                } else {
                    if (mNewsDetailBean != null) {
                        intent.putExtra("comment_id", mNewsDetailBean.commentId);
                    }
                }
                // The typed text goes along so the editor starts from it.
                intent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent, 30);
            }
        });
    }

    @Override
    protected void initListener() {
        // The activity is the listener for these views; click(View) below switches on the same
        // ids.
        mIvUserAvatar.setOnClickListener(this);
        mLlLike.setOnClickListener(this);
        mTvCommentEdit.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mRlNewsTopMore.setOnClickListener(this);
        mIvCommentSelectPhoto.setOnClickListener(this);
        mIvSelectExpression.setOnClickListener(this);
        mRlSubContent.setOnClickListener(this);

        // Pull-to-refresh reloads the detail and page 1 of the replies; setData also asks for page
        // 1 once the detail arrives.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always starts over from the first page.
                mPage = 1;
                getData();
                getCommentData();
            }
        });

        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back if the request fails.
                mPage++;
                getCommentData();
            }
        });

        //监听输入框的监听器
        mEtCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send turns to the highlight colour only when the text has something besides
                // whitespace, the same test click uses before sending.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mTvSend.setTextColor(ContextCompat.getColor(NewsArticleActivity.this, R.color.color_99));
                } else {
                    mTvSend.setTextColor(ContextCompat.getColor(NewsArticleActivity.this, R.color.ff392b));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void click(View v) {
        // The photo and emoji buttons open CommentActivity like the expand button, adding
        // comment_select_photo or comment_select_emoji set to 1.
        switch (v.getId()) {
            case R.id.iv_comment_select_photo:
                Intent intent = new Intent(NewsArticleActivity.this, CommentActivity.class);
                intent.putExtra("comment_type", 2);
                if (commentList) {
                    intent.putExtra("comment_id", mCommentId);
                } else {
                    if (mNewsDetailBean != null) {
                        intent.putExtra("comment_id", mNewsDetailBean.commentId);
                    }
                }
                // Distinguishes this launch from the emoji one below.
                intent.putExtra("comment_select_photo", 1);
                intent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());

                startActivityForResult(intent, 30);
                break;
            case R.id.iv_select_expression:
                Intent intent1 = new Intent(NewsArticleActivity.this, CommentActivity.class);
                intent1.putExtra("comment_type", 2);
                if (commentList) {
                    intent1.putExtra("comment_id", mCommentId);
                } else {
                    if (mNewsDetailBean != null) {
                        intent1.putExtra("comment_id", mNewsDetailBean.commentId);
                    }
                }
                intent1.putExtra("comment_select_emoji", 1);
                intent1.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());

                startActivityForResult(intent1, 30);
                break;
            case R.id.iv_user_avatar:
                if (mNewsDetailBean != null && mNewsDetailBean.userInfo != null) {
                    Intent intent3 = new Intent(NewsArticleActivity.this, HomePageActivity.class);
                    intent3.putExtra("homepage_userid", mNewsDetailBean.userInfo.userId);
                    startActivity(intent3);
                }
                break;
            // The inline like row and the bottom like button both toggle the detail comment's
            // like; position 0 is unused when isNewsDetail is true.
            case R.id.ll_like:
                if (mNewsDetailBean != null) {
                    commentLike(mNewsDetailBean.commentId, 0, true);
                }
                break;
            case R.id.rl_like:
                if (mNewsDetailBean != null) {
                    commentLike(mNewsDetailBean.commentId, 0, true);
                }
                break;
            case R.id.tv_comment_edit:
                // The bottom box answers the comment itself, whatever reply was tapped before.
                commentList = false;
                KeyboardUtils.showSoftInput(mTvCommentEdit);
                break;
            case R.id.tv_send:
                // Whitespace-only text is refused with a toast; sendComment sends the trimmed
                // text.
                if (TextUtils.isEmpty(mEtCommentEdit.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的评论！");
                } else {
                    sendComment();
                }
                break;
            case R.id.rl_news_top_more:
                if (User.isLogin()) {
                    // A temporary row built from the detail's author and comment id lets the same
                    // dialog serve the detail; location 1 closes the page after deletion.
                    if (mNewsDetailBean != null && mNewsDetailBean.userInfo != null) {
                        ArticleDetailCommentListBean.DataBean dataModeBean = new ArticleDetailCommentListBean.DataBean();
                        dataModeBean.userId = mNewsDetailBean.userInfo.userId;
                        dataModeBean.commentId = mNewsDetailBean.commentId;
                        showDialog(dataModeBean, 1);

                    }
                } else {
                    Intent intent2 = new Intent(NewsArticleActivity.this, LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_share:

                // Sharing needs the detail's share data; without it the tap does nothing.
                if (mNewsDetailBean != null && mNewsDetailBean.wechatShare != null) {
                    showShare(mNewsDetailBean.wechatShare);
                }
                break;
            case R.id.rl_sub_content:
                // Only a quoted item of type post opens the native article page; taps on other
                // types do nothing.
                if (mNewsDetailBean != null && mNewsDetailBean.itemInfo != null && "post".equals(mNewsDetailBean.itemInfo.type)) {
                    Intent intent2 = new Intent(NewsArticleActivity.this, ArticleDetailNativeActivity.class);
                    intent2.putExtra("article_detail_native_postid", mNewsDetailBean.postId);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Fetches the detail by mCommentID. Server errors show their message and a transport
        // failure is silent.
        HttpParams httpParams = new HttpParams();
        httpParams.put("commentId", mCommentID);
        Action.getInstance().get(this, "https://app.example/api/forum/comment/detail",
                new TypeToken<ServerModel<NewsDetailBean>>() {
                }.getType(), httpParams, new OnResponseListener<NewsDetailBean>() {
            @Override
            public void onSuccess(ServerModel<NewsDetailBean> model) {
                // Stored before setData, since setLikeStauts, getCommentData and later clicks read
                // the field, not the argument.
                mNewsDetailBean = model.getData();
                setData(mNewsDetailBean);
            }

            @Override
            public void onError(ServerModel<NewsDetailBean> model) {
                ToastUtils.showShort(model.getMsg());
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 展示对应的数据
     */
    private void setData(NewsDetailBean newsDetailBean) {
        // Any missing part leaves the views as they were and skips the reply load this method
        // starts.
        if (newsDetailBean == null || newsDetailBean.userInfo == null || newsDetailBean.itemInfo == null) {
            return;
        }
        // One placeholder serves while loading, for a null URL and on error.
        RequestOptions requestOptionsInterval = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)//设置占位符
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar)
                ;

        //用glide展示网络的圆形图片
        Glide.with(this)
                .load(newsDetailBean.userInfo.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(requestOptionsInterval)
                .into(mIvUserAvatar);

        // Time and name come straight from the detail.
        mTvTime.setText(newsDetailBean.formatCreateTime);
        mTvName.setText(newsDetailBean.userInfo.nickname);

        // EmojiUtil writes the text into the view and can throw IOException, which is only logged;
        // empty content leaves the previous text.
        if (!TextUtils.isEmpty(newsDetailBean.content)) {
            try {
                EmojiUtil.handlerEmojiText(mTvContent, newsDetailBean.content, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reads mNewsDetailBean, which getData has just set to this same object.
        setLikeStauts();

        // The profession row is hidden when the author has no work name.
        if (TextUtils.isEmpty(newsDetailBean.userInfo.workName)) {
            mLlTitle.setVisibility(View.GONE);
        } else {
            mLlTitle.setVisibility(View.VISIBLE);
            mTvProfession.setText(newsDetailBean.userInfo.workName);
        }

        // Quoted item: a post shows its thumbnail, if any, with rounded corners and its text; a
        // comment shows author name, a full-width colon and its text with no thumbnail. Other
        // types leave this block unchanged.
        if ("post".equals(newsDetailBean.itemInfo.type)) {
            if (TextUtils.isEmpty(newsDetailBean.itemInfo.thumbnail)) {
                mIvSub.setVisibility(View.GONE);
            } else {
                mIvSub.setVisibility(View.VISIBLE);
                // Built here but only the transforms below reach the load.
                RequestOptions requestOptionsInterval2 = new RequestOptions()
                        .placeholder(R.drawable.icon_default_activity)//设置占位符
                        .fallback(R.drawable.icon_default_activity)
                        .error(R.drawable.icon_default_activity)
                        ;
                Glide.with(this)
                        .load(newsDetailBean.itemInfo.thumbnail)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .into(mIvSub);
            }
            mTvSubhead.setText(newsDetailBean.itemInfo.content);
        } else if ("comment".equals(newsDetailBean.itemInfo.type)) {
            mIvSub.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(newsDetailBean.itemInfo.content)) {
                try {
                    EmojiUtil.handlerEmojiText(mTvSubhead, newsDetailBean.itemInfo.nickname + "：" + newsDetailBean.itemInfo.content, this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        if (ListUtils.isNotEmpty(newsDetailBean.images)) {
            mRvPhoto.setNestedScrollingEnabled(false);
            final ArrayList<String> photoList = new ArrayList<>();
            photoList.clear();

            // Exactly one image uses the large single view and hides the grid.
            if (newsDetailBean.images.size() == 1) {
                //只有一张图时单独展示
                mIvOne.setVisibility(View.VISIBLE);
                // Grid hidden so only the single view shows.
                mRvPhoto.setVisibility(View.GONE);
                RequestOptions requestOptionsInterval2 = new RequestOptions()
                        .placeholder(R.drawable.icon_community_default_photo_one)//设置占位符
                        .fallback(R.drawable.icon_community_default_photo_one)
                        .error(R.drawable.icon_community_default_photo_one)
                        ;
                Glide.with(this)
                        .load(newsDetailBean.images.get(0))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(requestOptionsInterval2)
                        .into(mIvOne);

            } else if (newsDetailBean.images.size() == 4) {
                //四张图时每行补一个空位，排成两行两列
                mIvOne.setVisibility(View.GONE);
                mRvPhoto.setVisibility(View.VISIBLE);

                // In a three-column grid, a padding slot after each pair yields two rows of two:
                // a, b, blank, c, d, blank.
                photoList.add(newsDetailBean.images.get(0));
                photoList.add(newsDetailBean.images.get(1));
                photoList.add("");
                photoList.add(newsDetailBean.images.get(2));
                photoList.add(newsDetailBean.images.get(3));
                photoList.add("");

            } else {
                //其他数量的图片直接按网格展示
                mIvOne.setVisibility(View.GONE);
                mRvPhoto.setVisibility(View.VISIBLE);
                // Any other count fills the grid in order, three per row.
                photoList.addAll(newsDetailBean.images);
            }

            // A new adapter is built on every setData, so a refresh replaces the grid rather than
            // adding to it.
            mRvPhoto.setLayoutManager(new GridLayoutManager(NewsArticleActivity.this, 3));
            CommentTwoAdapter commentTwoAdapter = new CommentTwoAdapter(photoList);
            mRvPhoto.setAdapter(commentTwoAdapter);
            commentTwoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Empty padding slots are dropped before opening the viewer, and the tapped
                    // position is shifted back by the slots before it. A padding slot opens nothing.
                    if (TextUtils.isEmpty(photoList.get(position))) {
                        return;
                    }
                    ArrayList<String> list = new ArrayList<>();
                    // Example: photoList a, b, blank, c, d, blank and a tap at position 3 (c)
                    // count one blank before it, so the viewer gets a, b, c, d at position 2,
                    // which is c.
                    int blanksBefore = 0;
                    for (int i = 0; i < photoList.size(); i++) {
                        if (!TextUtils.isEmpty(photoList.get(i))) {
                            list.add(photoList.get(i));
                        } else if (i < position) {
                            blanksBefore++;
                        }
                    }
                    PictureConfig build = new PictureConfig.Builder()
                            .setListData(list)
                            .setPosition(position - blanksBefore)
                            .setDownloadPath("mb_pictureviewer")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlacrHolder(R.drawable.ic_error)
                            .build();

                    ImagePagerActivity.startActivity(NewsArticleActivity.this, build);
                }
            });

        } else {
            // No images: both image views hidden.
            mIvOne.setVisibility(View.GONE);
            mRvPhoto.setVisibility(View.GONE);
        }

        // Replies load only after the detail, because getCommentData keys the list by
        // mNewsDetailBean.commentId.
        mPage = 1;
        getCommentData();
    }

    /**
     * 设置点赞的状态
     */
    private void setLikeStauts() {
        // isLike 0 means not liked; any other value shows the pressed icon on both like buttons
        // and the highlight colour on the inline count.
        if (mNewsDetailBean.isLike == 0) {
            mIvLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_normal));
            mIvReplyLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_normal));
            mTvReplyLikeNum.setTextColor(ContextCompat.getColor(this, R.color.color_33));
        } else {
            mIvLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_pressed));
            mIvReplyLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_pressed));
            mTvReplyLikeNum.setTextColor(ContextCompat.getColor(this, R.color.ff392b));
        }
    }

    /**
     * 评论的更多操作弹窗，自己的评论可删除，别人的评论可投诉
     *
     * @param dataBean 评论
     * @param location 为1时删除后关闭页面，否则刷新列表
     */
    private void showDialog(final ArticleDetailCommentListBean.DataBean dataBean, final int location) {
        // Without logged-in user info no dialog opens, since the action depends on comparing the
        // comment's user id with the viewer's.
        if (dataBean == null || User.getUserInfo() == null || User.getUserInfo().user == null) {
            return;
        }
        // Bottom-styled, cancelable dialog with one action and a cancel button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.more_dialog_style);
        builder.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comment_more, null);
        // Own comment gets delete, anyone else's gets report; the click handler repeats the same
        // comparison.
        if (dataBean.userId == User.getUserInfo().user.id) {
            ((TextView) (view.findViewById(R.id.tv))).setText("删除");
        } else {
            ((TextView) (view.findViewById(R.id.tv))).setText("投诉");
        }

        builder.setView(view);
        final AlertDialog create = builder.create();
        // The action closes the dialog right away; a deletion's outcome arrives later in
        // deleteComment's callbacks.
        view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean.userId == User.getUserInfo().user.id) {
                    //删除
                    deleteComment(dataBean.commentId, location);
                } else {
                    //投诉
                    Uri.Builder builder1 = Uri.parse("https://app.example/post/report").buildUpon();
                    // The report page gets from=3 and the comment id as query parameters and opens
                    // in the in-app web view with a title bar.
                    builder1.appendQueryParameter("from", "3");
                    builder1.appendQueryParameter("id", dataBean.commentId + "");
                    final String url = builder1.toString();
                    Intent intent = new Intent(NewsArticleActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("showTitle", true);
                    intent.putExtra("base", true);
                    startActivity(intent);

                }
                create.dismiss();

            }
        });

        // Cancel only closes the dialog.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create.dismiss();
            }
        });

        // The window is pinned to the bottom at full width with no decor padding.
        Window window = create.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        create.show();
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @param location
     */
    private void deleteComment(int commentId, final int location) {

        // A loading indicator covers the request and every callback hides it.
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("commentId", commentId);

        Action.getInstance().get(this, "https://app.example/api/forum/comment/del",
                new TypeToken<ServerModel>() {
                }.getType(), httpParams, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                hideLoading();
                ToastUtils.showShort(model.getMsg());
                // Location 1 (the detail itself) closes the page; otherwise autoRefresh triggers
                // onRefresh, which reloads the detail and page 1.
                if (location == 1) {
                    finish();
                } else {
                    mSr.autoRefresh();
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
     * 获取对应文章的回复内容
     */
    private void getCommentData() {
        // Returns before the detail has loaded, since the list is keyed by the detail's comment
        // id.
        if (mNewsDetailBean == null) {
            return;
        }
        //        获取/刷新二级评论
        //        参数 commentId 一级评论id

        HttpParams httpParams = new HttpParams();
        // Replies of the detail comment, 20 per page.
        httpParams.put("commentId", mNewsDetailBean.commentId);
        httpParams.put("page", mPage);
        httpParams.put("pageSize", 20);

        Action.getInstance().post(this, "https://app.example/api/forum/comment/list",
                new TypeToken<ServerModel<ArticleDetailCommentListBean>>() {
                }.getType(), httpParams, new OnResponseListener<ArticleDetailCommentListBean>() {
            @Override
            public void onSuccess(ServerModel<ArticleDetailCommentListBean> model) {
                // Both refresh and load-more are finished whichever one started the request.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                ArticleDetailCommentListBean data = model.getData();
                if (data != null) {
                    // Page 1 replaces the list; later pages append, e.g. page 2 adds rows 21 to
                    // 40.
                    if (mPage == 1) {
                        mReplyList.clear();
                    }
                    mReplyList.addAll(data.data);
                    //                    展示多少条回复信息
                    mCommentReplyAdapter.notifyDataSetChanged();
                    // The title counts rows loaded so far, e.g. 40条回复 after two full pages.
                    getTitleBar().setTitle(mReplyList.size() + "条回复");
                }
            }

            @Override
            public void onError(ServerModel<ArticleDetailCommentListBean> model) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Undoes the load-more increment so the same page is requested next time; page 1
                // is never lowered.
                if (mPage > 1) mPage--;
                ToastUtils.showShort(model.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mPage > 1) mPage--;
            }
        });

    }

    /**
     * 回复点赞接口
     *
     * @param commentId
     */
    private void commentLike(int commentId, final int position, final boolean isNewsDetail) {

        // A loading indicator covers the request and every callback hides it.
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("commentId", commentId);

        Action.getInstance().get(this, "https://app.example/api/forum/comment/like",
                new TypeToken<ServerModel>() {
                }.getType(), httpParams, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                hideLoading();
                ToastUtils.showShort(model.getMsg());
                //               列表点赞问题，0未点赞，1已点赞
                if (isNewsDetail) {
                    // On success the local flag is flipped instead of reloaded, and the detail
                    // restyles both like buttons.
                    mNewsDetailBean.isLike = mNewsDetailBean.isLike == 0 ? 1 : 0;
                    setLikeStauts();
                } else {
                    // A row flips its flag and moves its count with it, e.g. likes 5 with isLike 0
                    // becomes isLike 1 and likes 6, and back to 5 on the next success.
                    mReplyList.get(position).isLike = mReplyList.get(position).isLike == 0 ? 1 : 0;
                    if (mReplyList.get(position).isLike == 1) {
                        mReplyList.get(position).likes++;
                    } else {
                        mReplyList.get(position).likes--;
                    }
                    // Whole-list redraw after the single item change.
                    mCommentReplyAdapter.notifyDataSetChanged();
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
     * 评论和回复的接口
     */
    private void sendComment() {
        showLoading();
        HttpParams httpParams = new HttpParams();
        // Target is the picked row while commentList is true, otherwise the detail comment; with
        // neither the request goes without a commentId.
        if (commentList) {
            httpParams.put("commentId", mCommentId);
        } else {
            if (mNewsDetailBean != null) {
                httpParams.put("commentId", mNewsDetailBean.commentId);
            }
        }
        // Trimmed text, matching the emptiness check in click.
        httpParams.put("content", mEtCommentEdit.getText().toString().trim());

        Action.getInstance().post(this, "https://app.example/api/forum/comment/add",
                new TypeToken<ServerModel<ArticleDetailSendCommentBean>>() {
                }.getType(), httpParams, new OnResponseListener<ArticleDetailSendCommentBean>() {
            @Override
            public void onSuccess(ServerModel<ArticleDetailSendCommentBean> model) {
                hideLoading();
                ToastUtils.showShort(model.getMsg());
                //                再次点击评论就是主评论
                KeyboardUtils.hideSoftInput(mTvCommentEdit);
                // Every outcome resets the target, so the next reply goes to the detail comment
                // unless a row is picked again.
                commentList = false;
                //                刷新里边的字段
                mPage = 1;
                getCommentData();
            }

            @Override
            public void onError(ServerModel<ArticleDetailSendCommentBean> model) {
                hideLoading();
                ToastUtils.showShort(model.getMsg());
                // Same reset on failure.
                commentList = false;
            }

            @Override
            public void onFail() {
                hideLoading();
                commentList = false;
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 30 is CommentActivity. Result 25 returns the draft, which goes back into the box
        // with the cursor at its end and stays in mCommentContent so the keyboard listener reopens
        // the keyboard and keeps it; result 26 reloads page 1 of replies.
        if (requestCode == 30) {
            if (resultCode == 25) {
                if (data != null) {
                    mCommentContent = data.getStringExtra("comment_et_content");
                    if (!TextUtils.isEmpty(mCommentContent)) {
                        mEtCommentEdit.setText(mCommentContent);

                        // Cursor placed after the last character, e.g. a 12-character draft puts
                        // it at 12.
                        mEtCommentEdit.setSelection(mCommentContent.length());
                    }
                }
            } else if (resultCode == 26) {
                mPage = 1;
                getCommentData();
            }
        }

    }

    /**
     * Share outcomes only show a toast; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Shown when a share completes.
            Toast.makeText(NewsArticleActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(NewsArticleActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(NewsArticleActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Builds a web link share from the detail's share data and opens the panel limited to the
     * WEIXIN and WEIXIN_CIRCLE targets; outcomes go to shareListener.
     */
    public void showShare(NewsDetailBean.WechatShareBean wechatShareBean) {
        if (wechatShareBean == null) {
            return;
        }
        //没有图片地址时使用应用图标
        UMImage image;
        if (TextUtils.isEmpty(wechatShareBean.imgUrl)) {
            // The app icon stands in as thumbnail when the share data has no image URL.
            image = new UMImage(NewsArticleActivity.this, R.drawable.icon_logo);
        } else {
            image = new UMImage(NewsArticleActivity.this, wechatShareBean.imgUrl);
        }
        // Link, title, thumbnail and description come from the share data.
        UMWeb web = new UMWeb(wechatShareBean.link);
        web.setTitle(wechatShareBean.title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(wechatShareBean.desc);//描述
        new ShareAction(NewsArticleActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();

    }

    @Override
    public void onForeground(Activity activity) {
    }

    /**
     * Sets the flag the keyboard listener reads, so the next keyboard opening keeps the typed text
     * once.
     */
    @Override
    public void onBackground(Activity activity) {
        editTextClear = true;

    }

    /**
     * Releases the keyboard and app-status listeners registered in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消软键盘监听

        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        AppUtils.unregisterAppStatusChangedListener(this);
    }

    /**
     * 点击空白处让软键盘收起来
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each touch down with an EditText focused, a touch outside its area hides the keyboard
        // and sets NoUnfold, so the row click produced by the same tap doesn't start a reply.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new tap starts unflagged, so a flag from an earlier tap never swallows a row tap.
            NoUnfold = false;

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                NoUnfold = true;

                // Hides the keyboard for the focused view's window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {

                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }

            }

            // The down event still goes through normal dispatch, so the tapped view receives it
            // too.
            return super.dispatchTouchEvent(ev);

        }

        // Other actions go to the window and fall back to onTouchEvent when nothing consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {

            return true;

        }

        return onTouchEvent(ev);

    }

    /**
     * True only when an EditText has focus and the touch lies outside the band from its left edge
     * to the app screen width and from its top to its bottom. Example: an EditText at left 40, top
     * 1500, height 100 on a 1080-wide screen keeps the keyboard for x strictly between 40 and 1080
     * and y strictly between 1500 and 1600.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {

            // Filled with the view's position in window coordinates.
            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);

            int left = leftTop[0];

            int top = leftTop[1];

            int bottom = top + v.getHeight();

            int right = left + v.getWidth();

            int screenWidth = ScreenUtils.getAppScreenWidth();

            // Bounds are strict, so a touch exactly on an edge counts as outside.
            if (!(event.getX() > left && event.getX() < screenWidth && event.getY() > top && event.getY() < bottom)) {

                return true;

            } else {

                return false;

            }

        }

        return false;

    }
}
