/*
 * Shows the comments of one post as a paged list, with pull-to-refresh and load-more, plus a
 * bottom bar to like and share the post and to write a comment. Tapping the collapsed edit field
 * or a comment's text sets mCommentPosition, which decides whether sendComment and the
 * CommentActivity launches target the post or that comment. A soft-keyboard callback swaps the
 * collapsed bar for the input bar and pushes the input bar above the keyboard, and the keyboard
 * behaviour depends on mCommentContent and editTextClear. Every server call goes through the
 * Action singleton. A successful send, a successful delete or a 0x1A result reloads from page 1,
 * and leaving the screen reports the like state unless the entrance extra is 1.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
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
import com.privorix.common.dto.ArticleDetailSendCommentBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.bean.ArticleStatusBean;
import com.privorix.qx.home.adapter.ArticleDetailCommentListAdapter;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the app status listener only to learn when the app goes to the background, which sets
 * editTextClear so a half-typed comment survives the trip.
 */
public class AllCommentActivity extends BaseActivity implements Utils.OnAppStatusChangedListener {

    private SmartRefreshLayout mSr;
    private RecyclerView mRvCommentContent;
    /**
     * The same list instance is handed to the adapter in initComment, so every change made here is
     * followed by notifyDataSetChanged to redraw the rows.
     */
    private List<ArticleDetailCommentListBean.DataBean> mArticleDetailCommentList;
    private ArticleDetailCommentListAdapter mArticleDetailCommentListAdapter;

    private LinearLayout mLlComment;
    private TextView mTvCommentEdit;
    private RelativeLayout mRlLike;
    private ImageView mIvLike;
    private TextView mTvLikeNum;
    private RelativeLayout mRlShare;
    private ImageView mIvShare;
    private TextView mTvShareNum;

    private LinearLayout mLlCommentSend;
    private EditText mEtCommentEdit;
    private RelativeLayout mRlCommentHideAndUnfold;
    private ImageView mIvCommentHideAndUnfold;
    private TextView mTvSend;
    private ImageView mIvCommentSelectPhoto;
    private ImageView mIvSelectExpression;

    /**
     * One-based page index. It is reset to 1 before every full reload, and getCommentData uses it
     * to choose between replacing and appending.
     */
    private int mPage = 1;
    /**
     * Fixed page size sent with every list request. It is never changed, so page N covers items
     * (N-1)*20 to N*20-1 on the server side.
     */
    private int mPageSize = 20;
    /**
     * Read from the intent with default 0 and sent as postId for listing, commenting, liking and
     * sharing.
     */
    private int mPostId;
    /**
     * Also read from the intent. Comments whose userId equals this value get originalPoster set,
     * and it is forwarded to the reply screen.
     */
    private int mUserId;
    /**
     * Toggled locally after a successful like request and handed back to the caller on exit.
     */
    private int mIslike;//0:未点赞 1:已点赞
    /**
     * Only the value 1 is singled out: with it, leaving the screen sets no result and posts no
     * event.
     */
    private int mEntrance;
    /**
     * It is never set back to 0 in this class. While it is still 0, sendComment adds neither
     * commentId nor postId, and the CommentActivity launches carry no comment_type or comment_id.
     */
    private int mCommentPosition;//0:默认状态 1:评论评论的 2:评论楼主的
    /**
     * Target of a reply; only read when mCommentPosition is 1.
     */
    private int mCommentId;
    private boolean NoUnfold;
    /**
     * Set by onBackground. The next keyboard opening that has no returned draft keeps the typed
     * text once and then resets this flag.
     */
    private boolean editTextClear;
    //评论时键盘弹出、收起
    private int mKeyboardHeight;
    private boolean commentHideAndUnfoldStatus = false;
    /**
     * Draft text returned from CommentActivity with result 0x19. While it is non-empty, the
     * keyboard callback forces the keyboard open and skips clearing the input. It is emptied the
     * first time the keyboard opens.
     */
    private String mCommentContent;

    /**
     * Latest page response, replaced on every successful list call, even when its data is null.
     * Its wechatShare field is the only source of share data.
     */
    private ArticleDetailCommentListBean mArticleDetailCommentListBean;

    /**
     * Layout resource that the base activity inflates for this screen.
     */
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_all_comment;

    }

    /**
     * Binds every view, wires the title bar back button, registers the keyboard and app-status
     * listeners, and builds the empty list and adapter. The list request itself starts later, in
     * initLocalData.
     */
    @Override
    protected void initView() {
        mSr = (SmartRefreshLayout) findViewById(R.id.sr);
        mRvCommentContent = (RecyclerView) findViewById(R.id.rv_comment_content);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mTvCommentEdit = (TextView) findViewById(R.id.tv_comment_edit);
        mRlLike = (RelativeLayout) findViewById(R.id.rl_like);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mTvShareNum = (TextView) findViewById(R.id.tv_share_num);

        mLlCommentSend = (LinearLayout) findViewById(R.id.ll_comment_send);
        mEtCommentEdit = (EditText) findViewById(R.id.et_comment_edit);
        mRlCommentHideAndUnfold = (RelativeLayout) findViewById(R.id.rl_comment_hide_and_unfold);
        mIvCommentHideAndUnfold = (ImageView) findViewById(R.id.iv_comment_hide_and_unfold);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mIvCommentSelectPhoto = (ImageView) findViewById(R.id.iv_comment_select_photo);
        mIvSelectExpression = (ImageView) findViewById(R.id.iv_select_expression);

        getTitleBar().setTitle("全部评论");
        getTitleBar().setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                // Entrance 1 leaves silently. Every other entrance reports result 0x11 (with the
                // post's like state under "all_comment_to_article_detail") and posts
                // an ArticleStatusBean (type 3) with the comment count for other screens to pick
                // up. The count is the number of loaded items, so it covers only the pages fetched
                // so far.
                if (mEntrance != 1) {
                    setResult(0x11, new Intent().putExtra("all_comment_to_article_detail", mIslike));
                    ArticleStatusBean bean = new ArticleStatusBean();
                    bean.postId = mPostId;
                    bean.type = 3;
                    bean.commentNum = mArticleDetailCommentList.size();
                    EventBus.getDefault().post(bean);
                }
                finish();
            }
        });
        // The keyboard listener registered here is removed in onDestroy through the window.
        initKeyBoardListener();

        initComment();

        // Paired with unregisterAppStatusChangedListener in onDestroy, so this activity is not
        // kept as a listener after it is destroyed.
        AppUtils.registerAppStatusChangedListener(this);
    }

    /**
     * Creates the backing list before the adapter, because the adapter keeps this exact list. All
     * later clear/addAll calls work on it.
     */
    private void initComment() {
        mArticleDetailCommentList = new ArrayList<>();
        LinearLayoutManager articleDetailCommentLinearLayoutManager = new LinearLayoutManager(this);
        mRvCommentContent.setLayoutManager(articleDetailCommentLinearLayoutManager);
        mRvCommentContent.setNestedScrollingEnabled(false);//关闭RecyclerView的滑动效果
        mArticleDetailCommentListAdapter = new ArticleDetailCommentListAdapter(mArticleDetailCommentList);
        mRvCommentContent.setAdapter(mArticleDetailCommentListAdapter);
        // Child clicks are routed by view id. The position indexes mArticleDetailCommentList
        // directly, because the adapter shows that same list.
        mArticleDetailCommentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Opens the profile of the comment's author, not of the post's author.
                    case R.id.iv_user_avatar:
                        Intent articleDetailHomePageIntent = new Intent(AllCommentActivity.this, HomePageActivity.class);
                        articleDetailHomePageIntent.putExtra("homepage_userid", mArticleDetailCommentList.get(position).userId);
                        startActivity(articleDetailHomePageIntent);
                        break;
                    // Switches to reply mode for this comment and shows the keyboard. The keyboard
                    // callback then hides the collapsed bar and reveals the input bar. Logged-out
                    // users are sent to login instead.
                    case R.id.tv_content:
                        if (User.isLogin()) {
                            mCommentPosition = 1;
                            mCommentId = mArticleDetailCommentList.get(position).commentId;
                            KeyboardUtils.showSoftInput(mTvCommentEdit);
                        } else {
                            Intent intent = new Intent(AllCommentActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // Passes the whole comment bean and the post's user id. Request code 0x10 has
                    // no case in onActivityResult, so whatever that screen returns is ignored.
                    case R.id.tv_reply_num:
                        Intent commentReplyIntent = new Intent(AllCommentActivity.this, CommentReplyActivity.class);
                        commentReplyIntent.putExtra("article_detail_to_comment_reply", mArticleDetailCommentList.get(position));
                        commentReplyIntent.putExtra("comment_reply_userid", mUserId);
                        startActivityForResult(commentReplyIntent, 0x10);
                        break;
                    // The position is passed along so the success callback can flip the like state
                    // of that row only.
                    case R.id.ll_like:
                        if (User.isLogin()) {
                            ArticleDetailCommentListBean.DataBean dataBean = mArticleDetailCommentList.get(position);
                            commentLike(dataBean.commentId, position);
                        } else {
                            Intent intent = new Intent(AllCommentActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // Logged-in users get the delete-or-complain dialog. showDialog itself also
                    // bails out when user info is missing.
                    case R.id.rl_more:
                        if (User.isLogin()) {
                            ArticleDetailCommentListBean.DataBean dataBean = mArticleDetailCommentList.get(position);
                            showDialog(dataBean);
                        } else {
                            Intent intent = new Intent(AllCommentActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.iv_one:
                        // Only the first image is passed to the viewer, so it starts at index 0.
                        List<String> images = mArticleDetailCommentList.get(position).images;
                        ArrayList<String> list = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            list.add(images.get(0));
                        }
                        PictureConfig pictureConfig = new PictureConfig.Builder()
                                .setListData(list)
                                .setPosition(0)
                                .setDownloadPath("mb_pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlacrHolder(R.drawable.ic_error)
                                .build();
                        ImagePagerActivity.startActivity(AllCommentActivity.this, pictureConfig);
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * The activity is the click listener for these six views, and the handling is in click(View).
     */
    @Override
    protected void initListener() {
        mTvCommentEdit.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mIvCommentSelectPhoto.setOnClickListener(this);
        mIvSelectExpression.setOnClickListener(this);

        // Pull-to-refresh resets to page 1, so onSuccess clears the list before adding the fresh
        // page.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getCommentData();
            }
        });
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back on error or failure, so
                // the next load-more asks for the same page again.
                mPage++;
                getCommentData();
            }
        });
        mEtCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only recolours the send button: grey for empty or whitespace-only text,
                // highlighted otherwise. The empty check that blocks sending is repeated in click.
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    mTvSend.setTextColor(ContextCompat.getColor(AllCommentActivity.this, R.color.color_99));
                } else {
                    mTvSend.setTextColor(ContextCompat.getColor(AllCommentActivity.this, R.color.ff392b));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            // Comment-on-post mode: sendComment will carry postId, and the CommentActivity
            // launches will carry comment_type 1.
            case R.id.tv_comment_edit:
                if (User.isLogin()) {
                    mCommentPosition = 2;
                    KeyboardUtils.showSoftInput(mTvCommentEdit);
                } else {
                    Intent intent = new Intent(AllCommentActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_send:
                // Whitespace-only input counts as empty, matching the trim done in sendComment, so
                // a comment of spaces is rejected with a toast.
                if (TextUtils.isEmpty(mEtCommentEdit.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的评论！");
                } else {
                    sendComment();
                }
                break;
            case R.id.rl_like:
                if (User.isLogin()) {
                    articleLike();
                } else {
                    Intent intent = new Intent(AllCommentActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_share:
                // Share works only after a list response that carried share data. Before that, or
                // when the last response had null data, the tap does nothing.
                if (mArticleDetailCommentListBean != null && mArticleDetailCommentListBean.wechatShare != null) {
                    showShare(mArticleDetailCommentListBean.wechatShare);
                }
                break;
            case R.id.iv_comment_select_photo:
                // Hands the current draft and the reply target to CommentActivity. Mode 1 maps to
                // comment_type 2 with the comment id, and mode 2 maps to comment_type 1 with the
                // post id. The result comes back under 0x1B.
                Intent articleDetailCommentSelectPhotoIntent = new Intent(AllCommentActivity.this, CommentActivity.class);
                if (mCommentPosition == 1) {
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_type", 2);
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_id", mCommentId);
                } else if (mCommentPosition == 2) {
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_type", 1);
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_id", mPostId);
                }
                articleDetailCommentSelectPhotoIntent.putExtra("comment_select_photo", 1);
                articleDetailCommentSelectPhotoIntent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(articleDetailCommentSelectPhotoIntent, 0x1B);
                break;
            case R.id.iv_select_expression:
                // Same hand-off as the photo case; only the extra flag differs
                // (comment_select_emoji instead of comment_select_photo).
                Intent articleDetailCommentSelectExpressionIntent = new Intent(AllCommentActivity.this, CommentActivity.class);
                if (mCommentPosition == 1) {
                    articleDetailCommentSelectExpressionIntent.putExtra("comment_type", 2);
                    articleDetailCommentSelectExpressionIntent.putExtra("comment_id", mCommentId);
                } else if (mCommentPosition == 2) {
                    articleDetailCommentSelectExpressionIntent.putExtra("comment_type", 1);
                    articleDetailCommentSelectExpressionIntent.putExtra("comment_id", mPostId);
                }
                articleDetailCommentSelectExpressionIntent.putExtra("comment_select_emoji", 1);
                articleDetailCommentSelectExpressionIntent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(articleDetailCommentSelectExpressionIntent, 0x1B);
                break;
            default:
                break;
        }

    }

    /**
     * Missing extras fall back to 0, so mIslike defaults to not liked and mEntrance defaults to
     * reporting back on exit. The first page is requested right away.
     */
    @Override
    protected void initLocalData() {
        Intent intent = getIntent();
        mPostId = intent.getIntExtra("all_comment_postId", 0);
        mUserId = intent.getIntExtra("all_comment_userId", 0);
        mIslike = intent.getIntExtra("all_comment_islike", 0);
        mEntrance = intent.getIntExtra("all_comment_entrance", 0);
        setLikeStatus();

        mPage = 1;
        getCommentData();
    }

    /**
     * Keyboard visibility drives which bottom bar is shown. The hide/unfold button also opens
     * CommentActivity, carrying neither the photo nor the emoji flag.
     */
    private void initKeyBoardListener() {
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // The UI changes are posted to the main thread before any view is touched.
                runOnUiThread(new Runnable() {
                    public void run() {
                        //设置输入框自动获得焦点并弹出软键盘
                        if (!TextUtils.isEmpty(mCommentContent)) {
                            KeyboardUtils.showSoftInput(mEtCommentEdit);
                        }
                        // Zero unless the keyboard is open, so the bottom margin set at the end
                        // drops to 0 when it closes.
                        mKeyboardHeight = 0;
                        if (height > 0) {
                            mKeyboardHeight = height;
                            // Keyboard open: the input bar replaces the collapsed bar and takes
                            // focus, so typing goes straight into mEtCommentEdit.
                            mLlCommentSend.setVisibility(View.VISIBLE);
                            mLlComment.setVisibility(View.GONE);
                            mEtCommentEdit.setFocusable(true);
                            mEtCommentEdit.setFocusableInTouchMode(true);
                            mEtCommentEdit.requestFocus();

                            if (!TextUtils.isEmpty(mCommentContent)) {
                                //从评论页带回的内容只回填一次
                                mCommentContent = "";
                            } else {
                                //从后台返回时保留已输入的内容
                                if (!editTextClear) {
                                    mEtCommentEdit.setText("");
                                }
                                // Trace: a normal opening finds editTextClear false and clears the
                                // field. After onBackground it is true, so the text is kept and
                                // the flag drops back to false for the next opening.
                                editTextClear = false;
                            }
                        } else {
                            // Keyboard closed: the collapsed bar comes back and mTvCommentEdit
                            // takes focus, so the input bar holds no focus while hidden.
                            mLlCommentSend.setVisibility(View.GONE);
                            mLlComment.setVisibility(View.VISIBLE);
                            mTvCommentEdit.setFocusable(true);
                            mTvCommentEdit.setFocusableInTouchMode(true);
                            mTvCommentEdit.requestFocus();
                        }
                        //给输入框设置外边距，使其始终在键盘上方
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The bottom margin equals the reported keyboard height. For example, a
                        // height of 800 puts the input bar 800 pixels above the bottom, and 0
                        // rests it on the bottom edge.
                        layoutParams.setMargins(0, 0, 0, mKeyboardHeight);
                        mLlCommentSend.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        mRlCommentHideAndUnfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same draft and target mapping as the photo and emoji launches, but with
                // neither flag set.
                Intent articleDetailCommentSelectPhotoIntent = new Intent(AllCommentActivity.this, CommentActivity.class);
                if (mCommentPosition == 1) {
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_type", 2);
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_id", mCommentId);
                } else if (mCommentPosition == 2) {
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_type", 1);
                    articleDetailCommentSelectPhotoIntent.putExtra("comment_id", mPostId);
                }
                articleDetailCommentSelectPhotoIntent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(articleDetailCommentSelectPhotoIntent, 0x1B);
            }
        });
    }

    private void showDialog(ArticleDetailCommentListBean.DataBean dataBean) {
        // Requires both the comment and the logged-in user record. Without them no dialog appears.
        if (dataBean == null || User.getUserInfo() == null || User.getUserInfo().user == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.more_dialog_style);
        builder.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comment_more, null);
        // Ownership picks the single action: the author of the comment sees the delete label,
        // anyone else sees the complaint label.
        if (dataBean.userId == User.getUserInfo().user.id) {
            TextView tv = view.findViewById(R.id.tv);
            tv.setText("删除");
        } else {
            TextView tv = view.findViewById(R.id.tv);
            tv.setText("投诉");
        }
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ownership is checked again at tap time, against the user record as it is then,
                // to choose between deleting and opening the report page.
                if (dataBean.userId == User.getUserInfo().user.id) {//删除
                    deleteComment(dataBean.commentId);
                } else {//投诉
                    // The report page gets the query parameters from and id, where id is the
                    // comment's commentId. It opens in WebViewActivity with a title bar.
                    Uri.Builder uriBuilder = Uri.parse("https://forum.example/post/report").buildUpon();
                    uriBuilder.appendQueryParameter("from", "3");
                    uriBuilder.appendQueryParameter("id", String.valueOf(dataBean.commentId));
                    String urlString = uriBuilder.toString();
                    Intent intent = new Intent(AllCommentActivity.this, WebViewActivity.class);
                    intent.putExtra("url", urlString);
                    intent.putExtra("showTitle", true);
                    intent.putExtra("base", true);
                    startActivity(intent);
                }
                // The dialog closes right after either action starts, so a delete's progress shows
                // only through the loading indicator and toast.
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Placed at the bottom with no decor padding and full width, so the dialog reads as a
        // bottom sheet.
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        alertDialog.show();
    }

    /**
     * Builds a web link share from the server's share data. An empty imgUrl falls back to the
     * bundled logo as the thumbnail. Only the two WeChat targets are offered.
     */
    public void showShare(ArticleDetailCommentListBean.WechatShareBean wechatShareBean) {
        if (wechatShareBean == null) {
            return;
        }
        UMImage image = null;
        if (TextUtils.isEmpty(wechatShareBean.imgUrl)) {
            image = new UMImage(this, R.drawable.icon_logo);
        } else {
            image = new UMImage(this, wechatShareBean.imgUrl);
        }
        UMWeb web = new UMWeb(wechatShareBean.link);
        web.setTitle(wechatShareBean.title);
        web.setThumb(image);
        web.setDescription(wechatShareBean.desc);
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * Share outcomes are reported by toast only; nothing on the screen changes. The start callback
     * does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        //开始分享
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
            Toast.makeText(AllCommentActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            Toast.makeText(AllCommentActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            Toast.makeText(AllCommentActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }


    };

    /**
     * 设置点赞状态
     */
    private void setLikeStatus() {
        // Any value other than 0 shows the pressed icon, so the mIslike toggle between 0 and 1
        // maps directly onto the two images.
        mIvLike.setBackground(mIslike == 0 ? ContextCompat.getDrawable(AllCommentActivity.this, R.drawable.icon_like_normal) : ContextCompat.getDrawable(AllCommentActivity.this, R.drawable.icon_like_pressed));
    }

    /**
     * Recomputes the flag over the whole list in two passes: clear all, then mark matches.
     * Appended pages are covered too. Example: with mUserId 42 and userIds [42, 7, 42], the flags
     * end up [true, false, true].
     */
    private void setOriginalPoster() {
        if (ListUtils.isNotEmpty(mArticleDetailCommentList)) {
            for (int i = 0; i < mArticleDetailCommentList.size(); i++) {
                mArticleDetailCommentList.get(i).originalPoster = false;
            }
            for (int i = 0; i < mArticleDetailCommentList.size(); i++) {
                int userId = mArticleDetailCommentList.get(i).userId;
                if (mUserId == userId) {
                    mArticleDetailCommentList.get(i).originalPoster = true;
                }
            }
        }

        mArticleDetailCommentListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取帖子评论
     */
    private void getCommentData() {
        // Sends postId, the current page and the page size. The callbacks below decide between
        // replacing and appending from the mPage value at the time of the reply.
        HttpParams params = new HttpParams();
        params.put("postId", mPostId);
        params.put("page", mPage);
        params.put("pageSize", mPageSize);
        Action.getInstance().post(this, "https://forum.example/api/forum/comment/list", new TypeToken<ServerModel<ArticleDetailCommentListBean>>() {

                }.getType(),
                params,
                new OnResponseListener<ArticleDetailCommentListBean>() {
                    @Override
                    public void onSuccess(ServerModel<ArticleDetailCommentListBean> model) {
                        // Both indicators are finished no matter which gesture started the
                        // request, so neither spinner is left running.
                        mSr.finishRefresh();
                        mSr.finishLoadMore();

                        // A null payload leaves the list untouched but still overwrites the stored
                        // response, which then disables sharing.
                        mArticleDetailCommentListBean = model.getData();
                        if (mArticleDetailCommentListBean != null) {
                            //评论、回复后刷新数据
                            if (mPage == 1) {
                                // Page 1 replaces the list and later pages append. Example: after
                                // page 1 with 20 items, a load-more for page 2 returning 20 more
                                // leaves 40 items.
                                mArticleDetailCommentList.clear();
                            }
                            mArticleDetailCommentList.addAll(mArticleDetailCommentListBean.data);
                            setOriginalPoster();
                            mArticleDetailCommentListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel<ArticleDetailCommentListBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // Rolls back the increment made in the load-more listener, but never below
                        // 1, so a failed refresh stays on page 1.
                        if (mPage > 1) mPage--;

                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // Same rollback on transport failure, with no toast because no server
                        // message is available.
                        if (mPage > 1) mPage--;
                    }
                });

    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // The loading indicator is hidden in each of the three callbacks. The mode decides which
        // single id goes with the trimmed text: mode 1 sends commentId, mode 2 sends postId.
        showLoading();
        HttpParams params = new HttpParams();
        if (mCommentPosition == 1) {
            params.put("commentId", mCommentId);
        } else if (mCommentPosition == 2) {
            params.put("postId", mPostId);
        }
        params.put("content", mEtCommentEdit.getText().toString().trim());
        Action.getInstance().post(this, "https://forum.example/api/forum/comment/add", new TypeToken<ServerModel<ArticleDetailSendCommentBean>>() {
                }.getType(),
                params,
                new OnResponseListener<ArticleDetailSendCommentBean>() {
                    @Override
                    public void onSuccess(ServerModel<ArticleDetailSendCommentBean> model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        // Hiding the keyboard fires the keyboard callback, which swaps back to the
                        // collapsed bar. Reloading page 1 then brings in the new comment.
                        KeyboardUtils.hideSoftInput(mTvCommentEdit);
                        mPage = 1;
                        getCommentData();
                    }

                    @Override
                    public void onError(ServerModel<ArticleDetailSendCommentBean> model) {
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
     * Sends only the post id. The icon flips locally after a successful reply, without re-reading
     * the state from the server.
     */
    private void articleLike() {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("postId", mPostId);
        Action.getInstance().get(this, "https://forum.example/api/forum/post/like", new TypeToken<ServerModel>() {
                }.getType(),
                params,
                new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(ServerModel<Object> model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        // Simple toggle between 0 and 1; mIslike is handed back to the caller on
                        // exit.
                        mIslike = mIslike == 0 ? 1 : 0;
                        setLikeStatus();
                    }

                    @Override
                    public void onError(ServerModel<Object> model) {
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
     * 评论点赞
     */
    private void commentLike(int commentId, int position) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("commentId", commentId);
        Action.getInstance().get(this, "https://forum.example/api/forum/comment/like", new TypeToken<ServerModel>() {
                }.getType(),
                params,
                new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(ServerModel<Object> model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        mArticleDetailCommentList.get(position).isLike = mArticleDetailCommentList.get(position).isLike == 0 ? 1 : 0;
                        if (mArticleDetailCommentList.get(position).isLike == 1) {
                            mArticleDetailCommentList.get(position).likes++;
                        } else {
                            mArticleDetailCommentList.get(position).likes--;
                        }
                        mArticleDetailCommentListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerModel<Object> model) {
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
     * 删除评论
     */
    private void deleteComment(int commentId) {
        // After a successful delete, autoRefresh runs the refresh listener, which resets to page 1
        // and reloads, so the deleted row disappears.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("commentId", commentId);
        Action.getInstance().get(this, "https://forum.example/api/forum/comment/del", new TypeToken<ServerModel>() {
                }.getType(),
                params,
                new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(ServerModel<Object> model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        mSr.autoRefresh();
                    }

                    @Override
                    public void onError(ServerModel<Object> model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x1B:
                switch (resultCode) {
                    case 0x19:
                        if (data != null) {
                            // Kept in mCommentContent as well as shown in the field, so the
                            // keyboard callback reopens the input and does not clear the restored
                            // text.
                            mCommentContent = data.getStringExtra("comment_et_content");
                            if (!TextUtils.isEmpty(mCommentContent)) {
                                mEtCommentEdit.setText(mCommentContent);
                                // Moves the cursor to the end of the restored draft so further
                                // typing appends to it.
                                mEtCommentEdit.setSelection(mCommentContent.length());
                            }
                        }
                        break;
                    case 0x1A:
                        mPage = 1;
                        getCommentData();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onKeyBack() {
        if (mEntrance != 1) {
            setResult(0x11, new Intent().putExtra("all_comment_to_article_detail", mIslike));
            ArticleStatusBean bean = new ArticleStatusBean();
            bean.postId = mPostId;
            bean.type = 3;
            bean.commentNum = mArticleDetailCommentList.size();
            EventBus.getDefault().post(bean);
        }
        finish();
        return true;

    }

    @Override
    public void onForeground(Activity activity) {

    }

    @Override
    public void onBackground(Activity activity) {
        // Marks the trip to the background so the next keyboard opening keeps the text in the
        // input instead of clearing it.
        editTextClear = true;
    }

    @Override
    protected void onDestroy() {
        // Removes the keyboard and app-status listeners registered in initView, so neither
        // callback runs after the activity is destroyed.
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(AllCommentActivity.this.getWindow());
        AppUtils.unregisterAppStatusChangedListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                NoUnfold = true;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // Events other than finger-down go to the window first and fall back to the activity's own
        // onTouchEvent.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focused view is not an EditText, so only an
        // input can trigger hiding the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // The field's bounds come from its location in the window plus its size.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            int screenWidth = ScreenUtils.getAppScreenWidth();

            // The horizontal limit is the app screen width. A touch above or below the field, or
            // left of its start, counts as outside. Example: a field with top 1500 and height 100
            // and a touch at y 1200 gives true.
            return !(event.getX() > left && event.getX() < screenWidth && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
