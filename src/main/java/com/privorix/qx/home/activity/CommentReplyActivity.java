/*
 * Shows one top-level comment with its paged replies and lets a logged-in user like, reply to,
 * delete or report them, and share the thread. initLocalData reads the top comment and the thread
 * owner's id from the Intent, fills the header through setData, and loads page one through
 * getCommentData; the results fill mReplyList, which CommentReplyAdapter renders. A soft-keyboard
 * listener swaps the bottom bar between a tap-to-comment strip and a send box. commentList and
 * mCommentId decide whether sendComment answers the top comment or a tapped reply. Photo, emoji
 * and expand taps pass the draft to CommentActivity and get it back in onActivityResult, which
 * also reloads page one when a child screen reports a new comment.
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
import com.privorix.common.base.BaseTitle;
import com.privorix.common.base.User;
import com.privorix.common.dto.ArticleDetailCommentListBean;
import com.privorix.common.dto.ArticleDetailSendCommentBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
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
 * Describe:文章详情评论回复界面
 */
public class CommentReplyActivity extends BaseActivity implements Utils.OnAppStatusChangedListener {

    /**
     * Response from the latest successful page load. The share button reads its wechatShare block,
     * so sharing does nothing until a page has loaded.
     */
    private ArticleDetailCommentListBean mArticleDetailCommentListBean;
    /**
     * Top comment taken from the Intent. It feeds the header and its like state, and it is the
     * default reply target. It can be null, which is why most uses check it first.
     */
    private ArticleDetailCommentListBean.DataBean mDataBean;
    private CommentReplyAdapter mCommentReplyAdapter;
    /**
     * Shared by reference with mCommentReplyAdapter. Loads must clear and fill this same object
     * and then notify the adapter; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<ArticleDetailCommentListBean.DataBean> mReplyList;
    private boolean commentHideAndUnfoldStatus = false;   //收起展开状态  false为收起  true为展开
    /**
     * Draft returned by CommentActivity. While it is non-empty, the keyboard listener keeps the
     * keyboard on the edit box. On the next keyboard show this field is emptied instead of the
     * box, so the restored text survives.
     */
    private String mCommentContent;   //传过来的要评论的框中的内容
    /**
     * Current keyboard height in pixels, 0 while hidden. It is applied as the send box's bottom
     * margin so the box sits just above the keyboard.
     */
    private int mKeyboardHeight;
    /**
     * Set by onBackground. On the next keyboard show it stops the edit box from being wiped once
     * and is then reset, so a draft typed before switching apps is kept.
     */
    private boolean editTextClear;  //EditText内容是否清空
    /**
     * When true, a send or a CommentActivity hand-off targets mCommentId, the tapped reply row.
     * When false, it targets the top comment. Every send outcome resets it to false.
     */
    private boolean commentList; //是否回复列表中的条目
    private int mCommentId; //列表中被回复条目的id
    /**
     * Thread owner's user id from the Intent, 0 if absent. It is matched against authors to show
     * the owner badge and is forwarded to CompleteCommentActivity.
     */
    private int mUserId;//当前评论回复列表对应的userid
    /**
     * 1-based page number. Refresh, send and child results reset it to 1; load-more raises it.
     */
    private int mPage = 1;
    private int mPageSize = 20;
    private SmartRefreshLayout mSr;
    private ImageView mIvUserAvatar;
    private LinearLayout mLlHead;
    private TextView mTvName;
    private TextView mTvRoles;
    private LinearLayout mLlTitle;
    private ImageView mIv1;
    private TextView mTvProfession;
    private LinearLayout mLlLike;
    private ImageView mIvReplyLike;
    private TextView mTvReplyLikeNum;
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvReplyNum;
    private TextView mTvAllReply;
    private RewriteRecyclerView mRvReplyContent;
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
    private TextView mTvSend;
    private RelativeLayout mRlCommentHideAndUnfold;
    private ImageView mIvCommentHideAndUnfold;
    private RecyclerView mRvPhoto;
    private ImageView mIvCommentSelectPhoto;
    private ImageView mIvSelectExpression;
    private LinearLayout mLlLookReply;
    private View mV;
    private RelativeLayout mLlHeadReply;
    private RelativeLayout mRlTopMore;
    private int mPostion;
    /**
     * Set by dispatchTouchEvent when a tap closes the keyboard. The row click handler consumes it,
     * so that tap only hides the keyboard and does not start a new reply.
     */
    private boolean NoUnfold;//防止键盘隐藏时条目显示出现异常
    private ImageView mIvOne;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_comment_reply;
    }

    /**
     * Binds every view before wiring the reply list and keyboard listener, because both use these
     * fields. It also registers for app foreground/background callbacks, which onDestroy removes.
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
        mLlHeadReply = (RelativeLayout) findViewById(R.id.ll_head_reply);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlLookReply = (LinearLayout) findViewById(R.id.ll_look_reply);
        mTvReplyNum = (TextView) findViewById(R.id.tv_reply_num);
        mV = (View) findViewById(R.id.v);
        mTvAllReply = (TextView) findViewById(R.id.tv_all_reply);
        mRvReplyContent = (RewriteRecyclerView) findViewById(R.id.rv_reply_content);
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
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mRlCommentHideAndUnfold = (RelativeLayout) findViewById(R.id.rl_comment_hide_and_unfold);
        mIvCommentHideAndUnfold = (ImageView) findViewById(R.id.iv_comment_hide_and_unfold);
        mRlTopMore = (RelativeLayout) findViewById(R.id.rl_top_more);
        mRvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        mIvOne = (ImageView) findViewById(R.id.iv_one);
        mIvCommentSelectPhoto = (ImageView) findViewById(R.id.iv_comment_select_photo);
        mIvSelectExpression = (ImageView) findViewById(R.id.iv_select_expression);
        // Must run after mRvReplyContent is bound above, because it sets that view's adapter.
        initReplyList();
        //键盘监听
        initKeyBoardListener();
        //        title设置返回键
        getTitleBar().setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                // Result 17 is sent on title back, hardware back and top-comment deletion, so the
                // caller gets the same code on each of these exits.
                setResult(17);
                finish();
            }
        });
        AppUtils.registerAppStatusChangedListener(this);

    }

    /**
     * Leaves exactly as the title back button does, and returns true to report the key as handled.
     */
    @Override
    protected boolean onKeyBack() {
        setResult(17);
        finish();
        return true;
    }


    //初始化回复适配器数据
    private void initReplyList() {
        // The adapter is built on this list object. Later loads clear and refill it in place
        // rather than replacing it.
        mReplyList = new ArrayList<>();
        mRvReplyContent.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off, so the reply list does not scroll on its own inside its
        // parent.
        mRvReplyContent.setNestedScrollingEnabled(false);
        mCommentReplyAdapter = new CommentReplyAdapter(mReplyList);
        mRvReplyContent.setAdapter(mCommentReplyAdapter);
        // Child clicks are dispatched by view id; position indexes mReplyList directly.
        mCommentReplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_user_avatar://头像
                        Intent intent5 = new Intent(CommentReplyActivity.this, HomePageActivity.class);
                        int userid = mReplyList.get(position).userId;
                        intent5.putExtra("homepage_userid", userid);
                        startActivity(intent5);
                        break;
                    case R.id.ll_like://点赞
                        if (User.isLogin()) {//已登陆
                            // Passes the row position and false, so commentLike's success branch
                            // flips that reply's like state instead of the header's.
                            int commentId = mReplyList.get(position).commentId;
                            commentLike(commentId, position, false);
                        } else {
                            Intent intent = new Intent(CommentReplyActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.rl_more:
                        if (User.isLogin()) {//已登陆
                            // A null row is skipped. Type 2 in showDialog means deleting the reply
                            // refreshes the list instead of closing the screen.
                            if (mReplyList.get(position) != null) {
                                ArticleDetailCommentListBean.DataBean dataBean = mReplyList.get(position);
                                showDialog(dataBean, 2);
                            }
                        } else {
                            Intent intent = new Intent(CommentReplyActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.rl_sub_content://若回复条目有评论包含在内，点击评论条目跳转详情界面
                        // Opens the full thread of this row with request 18. A result of 19
                        // reloads page one in onActivityResult.
                        Intent intent2 = new Intent(CommentReplyActivity.this, CompleteCommentActivity.class);
                        intent2.putExtra("comment_reply_to_complete_comment", mReplyList.get(position));
                        intent2.putExtra("complete_comment_userid", mUserId);
                        intent2.putExtra("complete_comment_type", 1);
                        startActivityForResult(intent2, 18);
                        break;
                    case R.id.iv_one:
                        // The viewer opens with only the row's first image. With no images it gets
                        // an empty list.
                        List<String> images = mReplyList.get(position).images;
                        ArrayList<String> urls = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            urls.add(images.get(0));
                        }
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData(urls)   //大图片的地址
                                .setPosition(0)
                                .setDownloadPath("mb_pictureviewer")   //文件存储目录
                                .setIsShowNumber(true)    //是否显示图片计数
                                .needDownload(true)   //是否需要下载
                                .setPlacrHolder(R.drawable.ic_error)
                                .build();
                        ImagePagerActivity.startActivity(CommentReplyActivity.this, config);
                        break;
                    case R.id.tv_reply_num:  //回复该评论+回复数
                        mPostion = position;
                        // A row with zero replies is answered inline through the keyboard. A row
                        // that already has replies opens its full thread instead, this time
                        // without the type extra.
                        if (mReplyList.get(position).comments == 0) {
                            //如果没有登录点击按钮跳转至登录界面
                            if (User.isLogin()) {
                                // Stores the row's id and sets commentList, so sendComment and the
                                // CommentActivity hand-offs target this reply.
                                mCommentId = mReplyList.get(position).commentId;
                                commentList = true;
                                KeyboardUtils.showSoftInput(mTvCommentEdit);
                            } else {
                                Intent intent = new Intent(CommentReplyActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }

                        } else {
                            Intent intent1 = new Intent(CommentReplyActivity.this, CompleteCommentActivity.class);
                            intent1.putExtra("comment_reply_to_complete_comment", mReplyList.get(position));
                            intent1.putExtra("complete_comment_userid", mUserId);
                            startActivityForResult(intent1, 18);
                        }
                        break;
                    default:
                        break;

                }
            }
        });

        // A tap on the row body replies to that row, unless the same tap only closed the keyboard.
        mCommentReplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // NoUnfold is consumed here: the tap that hid the keyboard through
                // dispatchTouchEvent must not reopen it for a reply.
                if (NoUnfold) {
                    //防止键盘隐藏时点击条目出现异常
                    NoUnfold = false;
                    return;
                } else {
                    //点击条目进行评论
                    //如果没有登录点击按钮跳转至登录界面
                    if (User.isLogin()) {
                        //已登陆
                        mCommentId = mReplyList.get(position).commentId;
                        // Sets the reply target to the tapped row. The keyboard listener then
                        // shows the send box, and sendComment reads mCommentId.
                        commentList = true;
                        KeyboardUtils.showSoftInput(mTvCommentEdit);
                    } else {
                        Intent intent = new Intent(CommentReplyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }


            }
        });
    }


    //键盘监听
    private void initKeyBoardListener() {
        // Called with the keyboard height: a positive height means it is open, 0 means closed.
        // This drives which bottom bar is visible.
        KeyboardUtils.registerSoftInputChangedListener(CommentReplyActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // The view changes are posted to the UI thread, so the callback can safely change
                // layout params.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While a returned draft is pending, the keyboard is forced onto the edit
                        // box so the text stays visible and editable.
                        if (!TextUtils.isEmpty(mCommentContent)) {
                            KeyboardUtils.showSoftInput(mEtCommentEdit);
                        }
                        // Reset first, so a closed keyboard always leaves a bottom margin of 0.
                        mKeyboardHeight = 0;
                        // On open, the send box replaces the strip and takes focus. For example, a
                        // height of 800 becomes an 800-pixel bottom margin below.
                        if (height > 0) {
                            mKeyboardHeight = height;
                            mLlCommentSend.setVisibility(View.VISIBLE);
                            mLlComment.setVisibility(View.GONE);
                            mEtCommentEdit.setFocusable(true);
                            mEtCommentEdit.setFocusableInTouchMode(true);
                            mEtCommentEdit.requestFocus();
                            // A pending draft is cleared from the field but left in the box.
                            // Without a draft, the box is normally wiped so that each open starts
                            // empty.
                            if (!TextUtils.isEmpty(mCommentContent)) {
                                mCommentContent = "";
                            } else {
                                // After the app returns from background, one wipe is skipped so
                                // the user's text is kept. The flag is then reset, so later opens
                                // wipe as usual.
                                if (!editTextClear) {
                                    mEtCommentEdit.setText("");
                                }
                                editTextClear = false;
                            }
                        } else {
                            // On close, the strip comes back and takes focus, so the next tap on
                            // it reopens the keyboard.
                            mLlCommentSend.setVisibility(View.GONE);
                            mLlComment.setVisibility(View.VISIBLE);
                            mTvCommentEdit.setFocusable(true);
                            mTvCommentEdit.setFocusableInTouchMode(true);
                            mTvCommentEdit.requestFocus();
                        }
                        // New params are built on every change, with the bottom margin set to the
                        // current keyboard height, so the send box follows the keyboard up and
                        // down.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, mKeyboardHeight);
                        mLlCommentSend.setLayoutParams(layoutParams);
                    }
                });

            }
        });

        //跳转至完整版评论界面
        mRlCommentHideAndUnfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentReplyActivity.this, CommentActivity.class);
                intent.putExtra("comment_type", 2);
                if (commentList) {
                    intent.putExtra("comment_id", mCommentId);
                } else {
                    if (mDataBean != null) {
                        intent.putExtra("comment_id", mDataBean.commentId);
                    }
                }
                intent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent, 28);

            }
        });
    }

    @Override
    protected void initListener() {
        // These views all use the activity as their click listener. The switch in click(View)
        // handles each id.
        mIvUserAvatar.setOnClickListener(this);
        mLlLike.setOnClickListener(this);
        mTvCommentEdit.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mRlTopMore.setOnClickListener(this);
        mIvCommentSelectPhoto.setOnClickListener(this);
        mIvSelectExpression.setOnClickListener(this);
        //刷新列表
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes getCommentData replace the list instead of appending to it.
                mPage = 1;
                getCommentData();
            }
        });
        //加载更多
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is incremented before the request and decreased again if the request
                // fails, so the next load-more asks for that page again.
                mPage++;
                getCommentData();
            }
        });

        //输入框内容变化监听
        mEtCommentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入过程中执行的方法
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mTvSend.setTextColor(ContextCompat.getColor(CommentReplyActivity.this, R.color.color_99));
                } else {
                    mTvSend.setTextColor(ContextCompat.getColor(CommentReplyActivity.this, R.color.ff392b));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void click(View v) {
        // Handles taps on the header and bottom bar. Both ll_like and rl_like like the top
        // comment.
        switch (v.getId()) {
            case R.id.iv_user_avatar://头像
                Intent intent5 = new Intent(CommentReplyActivity.this, HomePageActivity.class);
                int userid = mDataBean.userId;
                intent5.putExtra("homepage_userid", userid);
                startActivity(intent5);
                break;
            case R.id.ll_like://点赞
            case R.id.rl_like://点赞

                if (User.isLogin()) {
                    //已登陆
                    if (mDataBean != null) {
                        // The position 0 is ignored here, because true selects the header branch
                        // in commentLike.
                        commentLike(mDataBean.commentId, 0, true);
                    }
                } else {
                    Intent intent = new Intent(CommentReplyActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_share://分享
                // Does nothing until a page has loaded and the server has supplied share data.
                if (mArticleDetailCommentListBean != null && mArticleDetailCommentListBean.wechatShare != null) {
                    showShare(mArticleDetailCommentListBean.wechatShare);
                }
                break;
            case R.id.tv_comment_edit:
                //如果没有登录点击按钮跳转至登录界面
                if (User.isLogin()) {
                    // The bottom box answers the top comment, whatever row was tapped before.
                    commentList = false;
                    KeyboardUtils.showSoftInput(mTvCommentEdit);
                } else {
                    Intent intent0 = new Intent(CommentReplyActivity.this, LoginActivity.class);
                    startActivity(intent0);
                }
                break;
            case R.id.tv_send:
                // Whitespace-only text is refused with a toast before any request is made.
                if (TextUtils.isEmpty(mEtCommentEdit.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的评论！");
                    return;
                }
                sendComment();
                break;

            case R.id.rl_top_more:
                if (User.isLogin()) {
                    // Type 1 makes a deletion of the top comment close this screen with result 17.
                    showDialog(mDataBean, 1);
                } else {
                    Intent intent = new Intent(CommentReplyActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_comment_select_photo:
                //照片
                Intent intent3 = new Intent(CommentReplyActivity.this, CommentActivity.class);
                intent3.putExtra("comment_type", 2);
                // Picks the same target as the expand button; the extra comment_select_photo opens
                // the photo picker there.
                if (commentList) {
                    intent3.putExtra("comment_id", mCommentId);
                } else {
                    if (mDataBean != null) {
                        intent3.putExtra("comment_id", mDataBean.commentId);
                    }
                }
                intent3.putExtra("comment_select_photo", 1);
                intent3.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent3, 28);
                break;
            case R.id.iv_select_expression:
                //表情
                Intent intent4 = new Intent(CommentReplyActivity.this, CommentActivity.class);
                intent4.putExtra("comment_type", 2);
                // Same hand-off as the photo button, but with comment_select_emoji set instead.
                if (commentList) {
                    intent4.putExtra("comment_id", mCommentId);
                } else {
                    if (mDataBean != null) {
                        intent4.putExtra("comment_id", mDataBean.commentId);
                    }
                }
                intent4.putExtra("comment_select_emoji", 1);
                intent4.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent4, 28);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLocalData() {
        // The top comment and owner id come from the caller's extras. setData returns early if the
        // bean is missing.
        mDataBean = (ArticleDetailCommentListBean.DataBean) getIntent().getSerializableExtra("article_detail_to_comment_reply");
        mUserId = getIntent().getIntExtra("comment_reply_userid", 0);
        setData();
        // The first load always fetches page 1 and replaces any list contents.
        mPage = 1;
        getCommentData();
    }

    //设置数据
    private void setData() {
        // Without a top comment the header stays as inflated.
        if (mDataBean == null) return;
        // The default avatar is shown while loading, for a null URL and on error.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(this)
                .load(mDataBean.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(mIvUserAvatar);
        mTvTime.setText(mDataBean.formatCreateTime);
        mTvName.setText(mDataBean.nickname);
        if (!TextUtils.isEmpty(mDataBean.content)) {
            try {
                // Content is rendered through EmojiUtil. On IOException the stack trace is printed
                // and the text view is left unset.
                EmojiUtil.handlerEmojiText(mTvContent, mDataBean.content, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setLikeStauts();
        if (TextUtils.isEmpty(mDataBean.workName)) {
            mLlTitle.setVisibility(View.GONE);
        } else {
            mLlTitle.setVisibility(View.VISIBLE);
            mTvProfession.setText(mDataBean.workName);
        }
        // The roles badge appears only when the top comment's author is the thread owner.
        mTvRoles.setVisibility(mDataBean.userId == mUserId ? View.VISIBLE : View.GONE);
        if (ListUtils.isNotEmpty(mDataBean.images)) {
            mRvPhoto.setNestedScrollingEnabled(false);
            ArrayList<String> photoList = new ArrayList<>();
            photoList.clear();
            // A single image goes in mIvOne, center-cropped with 10-pixel rounded corners, and the
            // grid is hidden.
            if (mDataBean.images.size() == 1) {
                mIvOne.setVisibility(View.VISIBLE);
                mRvPhoto.setVisibility(View.GONE);
                //设置一张照片
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.icon_community_default_photo_one)
                        .fallback(R.drawable.icon_community_default_photo_one)
                        .error(R.drawable.icon_community_default_photo_one);
                Glide.with(this)
                        .load(mDataBean.images.get(0))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(options1)
                        .into(mIvOne);

            } else if (mDataBean.images.size() == 4) {
                //四张图按两行两列显示，每行末尾用空位占位
                mIvOne.setVisibility(View.GONE);
                // With three columns, the blanks split four images into two rows: [a, b, "", c, d,
                // ""] shows a b on one row and c d below, each row ending in an empty cell.
                mRvPhoto.setVisibility(View.VISIBLE);
                photoList.add(mDataBean.images.get(0));
                photoList.add(mDataBean.images.get(1));
                photoList.add("");
                photoList.add(mDataBean.images.get(2));
                photoList.add(mDataBean.images.get(3));
                photoList.add("");
            } else {
                mIvOne.setVisibility(View.GONE);
                mRvPhoto.setVisibility(View.VISIBLE);
                // Any other count fills the three-column grid in order.
                photoList.addAll(mDataBean.images);
            }

            // The layout manager and adapter are set on every setData call, so repeated calls
            // rebind the grid to the new photoList.
            mRvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
            CommentTwoAdapter commentTwoAdapter = new CommentTwoAdapter(photoList);
            mRvPhoto.setAdapter(commentTwoAdapter);
            // Tapping a photo opens the full-screen viewer with only the real images, starting at
            // the tapped one.
            commentTwoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A blank padding cell holds no image, so it opens nothing.
                    if (TextUtils.isEmpty(photoList.get(position))) {
                        return;
                    }
                    ArrayList<String> urls = new ArrayList<>();
                    //跳过占位空位后点击图片在大图列表中的位置
                    int index = 0;
                    // Counts the non-empty cells before the tapped position. For [a, b, "", c, d,
                    // ""] with position 3 tapped, index is 2 and urls is [a, b, c, d], so the
                    // viewer opens on c.
                    for (int i = 0; i < photoList.size(); i++) {
                        if (!TextUtils.isEmpty(photoList.get(i))) {
                            if (i < position) {
                                index++;
                            }
                            urls.add(photoList.get(i));
                        }
                    }
                    PictureConfig config = new PictureConfig.Builder()
                            .setListData(urls)   //大图片的地址
                            .setPosition(index)
                            .setDownloadPath("mb_pictureviewer")   //文件存储目录
                            .setIsShowNumber(true)    //是否显示图片计数
                            .needDownload(true)   //是否需要下载
                            .setPlacrHolder(R.drawable.ic_error)
                            .build();
                    ImagePagerActivity.startActivity(CommentReplyActivity.this, config);
                }
            });
        } else {
            // With no images, both the single view and the grid are hidden.
            mIvOne.setVisibility(View.GONE);
            mRvPhoto.setVisibility(View.GONE);
        }
    }

    /*
    * 回复列表刷新重置楼主标识
    * */
    private void setOriginalPoster() {
        // Works in two passes over the rows and their childComments. The first clears every
        // originalPoster flag, so flags from earlier loads cannot linger. The second sets the flag
        // wherever userId equals mUserId. For example, with mUserId 7, a row by user 7 and a child
        // comment by user 7 are both flagged.
        if (ListUtils.isNotEmpty(mReplyList)) {
            for (int i = 0; i < mReplyList.size(); i++) {
                mReplyList.get(i).originalPoster = false;
                ArticleDetailCommentListBean.DataBean replyData = mReplyList.get(i);
                if (replyData != null && ListUtils.isNotEmpty(replyData.childComments)) {
                    for (int j = 0; j < replyData.childComments.size(); j++) {
                        ArticleDetailCommentListBean.DataBean.ChildComment dataBean2 = replyData.childComments.get(j);
                        dataBean2.originalPoster = false;
                    }
                }
            }
            for (int i = 0; i < mReplyList.size(); i++) {
                int userId = mReplyList.get(i).userId;
                if (mUserId == userId) {
                    mReplyList.get(i).originalPoster = true;
                }
                ArticleDetailCommentListBean.DataBean replyData = mReplyList.get(i);
                if (replyData != null && ListUtils.isNotEmpty(replyData.childComments)) {
                    for (int j = 0; j < replyData.childComments.size(); j++) {
                        ArticleDetailCommentListBean.DataBean.ChildComment dataBean2 = replyData.childComments.get(j);
                        if (dataBean2.userId == mUserId) {
                            dataBean2.originalPoster = true;
                        }
                    }
                }
            }
        }
        // Notifies even when the list is empty, so a cleared list is redrawn.
        mCommentReplyAdapter.notifyDataSetChanged();
    }

    /**
     * An isLike of 0 shows the normal icon and grey count; any other value shows the pressed icon
     * and red count. Both the bottom-bar icon and the header icon change together. A count of 0
     * shows the word 赞 instead of a number.
     */
    private void setLikeStauts() {
        //点赞
        if (mDataBean.isLike == 0) {
            mIvLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_normal));
            mIvReplyLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_normal));
            mTvReplyLikeNum.setTextColor(ContextCompat.getColor(this, R.color.color_33));
        } else {
            mIvLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_pressed));
            mIvReplyLike.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_like_pressed));
            mTvReplyLikeNum.setTextColor(ContextCompat.getColor(this, R.color.ff392b));
        }
        if (mDataBean.likes == 0) {
            mTvReplyLikeNum.setText("赞");
        } else {
            mTvReplyLikeNum.setText(mDataBean.likes + "");
        }
    }

    /*
    type  1为点击首楼进行操作  2 为点击回复楼进行操作
    * */
    private void showDialog(final ArticleDetailCommentListBean.DataBean dataBean, final int type) {
        // Shows a bottom sheet with one action. The action deletes the comment if the logged-in
        // user wrote it and reports it otherwise; type is passed through to deleteComment.
        if (dataBean == null) {
            return;
        }
        // Returns without showing anything if no user info is stored.
        if (User.getUserInfo() == null || User.getUserInfo().user == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.more_dialog_style);
        builder.setCancelable(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_comment_more, null);
        //如果评论的是自己则显示删除，如果是别人的显示投诉
        if (dataBean.userId == User.getUserInfo().user.id) {
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            tv.setText("删除");
        } else {
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            tv.setText("投诉");
        }
        builder.setView(inflate);
        final AlertDialog alertDialog = builder.create();
        inflate.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorship is checked again when tapped, against the user info current at that
                // moment.
                if (dataBean.userId == User.getUserInfo().user.id) {//删除
                    deleteComment(dataBean.commentId, type);
                } else {//投诉
                    // Report: opens the report page in WebViewActivity with query from=3 and id
                    // set to the comment id.
                    String type = "3";
                    String id = dataBean.commentId + "";
                    Uri.Builder builder = Uri.parse("https://forum.example/post/report").buildUpon();
                    builder.appendQueryParameter("from", type);
                    builder.appendQueryParameter("id", id);
                    String url = builder.toString();
                    Intent intent = new Intent(CommentReplyActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("showTitle", true);
                    intent.putExtra("base", true);
                    startActivity(intent);
                }
                alertDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Anchors the dialog at the bottom, full width, with the decor padding removed so it
        // reaches the screen edges.
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        alertDialog.show();
    }

    /**
     * Sends a GET with commentId. location 1 (the top comment) closes the screen with result 17.
     * Any other value calls autoRefresh, which fires the refresh listener and reloads page 1.
     */
    private void deleteComment(int commentId, final int location) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("commentId", commentId);

        Action.getInstance().get(this, "https://forum.example/api/forum/comment/del", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
                if (location == 1) {
                    setResult(17);
                    finish();
                } else {
                    mSr.autoRefresh();
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                // On a server error the message is shown and the list is left as it was.
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }


    //获取评论数据
    private void getCommentData() {
        // commentId is omitted when there is no top comment; page and size are always sent.
        HttpParams params = new HttpParams();
        if (mDataBean != null) {
            params.put("commentId", mDataBean.commentId);
        }
        params.put("page", mPage);
        params.put("pageSize", mPageSize);
        Action.getInstance().post(this, "https://forum.example/api/forum/comment/list", new TypeToken<ServerModel<ArticleDetailCommentListBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                // Both indicators are stopped whichever action started the load, so neither
                // spinner stays running.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                mArticleDetailCommentListBean = (ArticleDetailCommentListBean) serverModel.getData();
                if (mArticleDetailCommentListBean != null) {
                    // Page 1 replaces the rows and later pages append. For example, page 2 adds up
                    // to 20 more rows after the first 20.
                    if (mPage == 1) {
                        mReplyList.clear();
                    }
                    mReplyList.addAll(mArticleDetailCommentListBean.data);
                    // Owner flags are recomputed over all rows after every load, because appended
                    // rows arrive without them.
                    setOriginalPoster();
                    mCommentReplyAdapter.notifyDataSetChanged();
                    // The title counts the rows loaded so far, not a server total. After two full
                    // pages it reads 40条回复.
                    getTitleBar().setTitle(mReplyList.size() + "条回复");
                }


            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Rolls back the page that was bumped for load-more. For example, a failed page 3
                // returns mPage to 2. Page 1 never drops below 1.
                if (mPage > 1) mPage--;
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Same rollback without a toast, because no server message is available.
                if (mPage > 1) mPage--;
            }
        });

    }

    /**
     * Targets the tapped reply when commentList is set, otherwise the top comment. The trimmed
     * text is sent as content.
     */
    private void sendComment() {
        showLoading();
        HttpParams params = new HttpParams();
        if (commentList) {
            params.put("commentId", mCommentId);
        } else {
            if (mDataBean != null) {
                params.put("commentId", mDataBean.commentId);
            }

        }
        params.put("content", mEtCommentEdit.getText().toString().trim());

        Action.getInstance().post(this, "https://forum.example/api/forum/comment/add", new TypeToken<ServerModel<ArticleDetailSendCommentBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
                // Hiding the keyboard makes the listener restore the bottom strip. The target is
                // reset, and page 1 is reloaded to show the new reply.
                KeyboardUtils.hideSoftInput(mTvCommentEdit);
                commentList = false;
                mPage = 1;
                getCommentData();
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
                // The target is reset on error too, so the next send defaults to the top comment.
                commentList = false;

            }

            @Override
            public void onFail() {
                hideLoading();
                commentList = false;

            }
        });
    }

    //点赞包含评论点赞和回复点赞

    private void commentLike(int commentId, final int position, final boolean isDetailLike) {
        // Sends a GET for the comment. Only after success is the like state flipped locally,
        // without reading the new state back from the server.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("commentId", commentId);

        Action.getInstance().get(this, "https://forum.example/api/forum/comment/like", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
                if (isDetailLike) {//评论点赞
                    // Toggles the state and adjusts the count. For example, isLike 0 with likes 5
                    // becomes isLike 1 with likes 6; tapping again returns to 0 and 5.
                    mDataBean.isLike = mDataBean.isLike == 0 ? 1 : 0;
                    if (mDataBean.isLike == 1) {
                        mDataBean.likes++;
                    } else {
                        mDataBean.likes--;
                    }
                    //刷新点赞状态
                    setLikeStauts();
                } else {//回复点赞
                    // The same toggle for the reply at position, then a redraw of the list.
                    mReplyList.get(position).isLike = (mReplyList.get(position).isLike == 0 ? 1 : 0);
                    if (mReplyList.get(position).isLike == 1) {
                        mReplyList.get(position).likes++;
                    } else {
                        mReplyList.get(position).likes--;
                    }
                    mCommentReplyAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Builds a web share card from the server's share data. An empty imgUrl falls back to the app
     * logo as thumbnail. Only the WEIXIN and WEIXIN_CIRCLE targets are offered.
     */
    public void showShare(ArticleDetailCommentListBean.WechatShareBean data) {
        if (data == null) {
            return;
        }
        UMImage umImage;
        if (TextUtils.isEmpty(data.imgUrl)) {
            umImage = new UMImage(this, R.drawable.icon_logo);
        } else {
            umImage = new UMImage(this, data.imgUrl);
        }
        UMWeb web = new UMWeb(data.link);
        web.setTitle(data.title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(data.desc);//描述
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Reports the outcome of each share with a long toast. On error the toast includes the
     * throwable's message; the start callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CommentReplyActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommentReplyActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommentReplyActivity.this, "分享取消了", Toast.LENGTH_LONG).show();
        }
    };

    //子页面返回结果（评论发表成功刷新列表）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 18 with result 19 reloads page one after a reply in the full thread. Request 28
        // handles CommentActivity: result 25 returns the draft and result 26 reloads page one
        // after a post there.
        if (requestCode == 18 && resultCode == 19) {
            mPage = 1;
            getCommentData();
        } else if (requestCode == 28) {
            if (resultCode == 25) {
                if (data != null) {
                    // The draft is stored in mCommentContent as well as put in the box, so the
                    // keyboard listener keeps it instead of wiping it. The cursor is placed at the
                    // end.
                    mCommentContent = data.getStringExtra("comment_et_content");
                    if (!TextUtils.isEmpty(mCommentContent)) {
                        mEtCommentEdit.setText(mCommentContent);
                        mEtCommentEdit.setSelection(mCommentContent.length());
                    }
                }
            } else if (resultCode == 26) {
                mPage = 1;
                getCommentData();
            }
        }
    }

    @Override
    public void onForeground(Activity activity) {

    }

    @Override
    public void onBackground(Activity activity) {
        // Marks that the app left the foreground, so the next keyboard show keeps the edit box
        // text.
        editTextClear = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //键盘监听移除
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        AppUtils.unregisterAppStatusChangedListener(this);

    }

    //点击空白处隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, a focused EditText is tested against the touch point. A tap outside hides
        // the keyboard and sets NoUnfold, so the row click this tap may produce is ignored.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new tap starts unflagged, so a flag from an earlier tap never swallows a row tap.
            NoUnfold = false;
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                NoUnfold = true;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            // Presses are always dispatched normally after the check, so the tapped view still
            // gets the event.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding. With null or other focus, this returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The right edge is replaced by the screen width, so any touch to the right of the
            // box's left edge within its height counts as inside. For example, for a box at top
            // 1500 and height 120, a tap at y 1550 keeps the keyboard and a tap at y 400 hides it.
            right = ScreenUtils.getAppScreenWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
