/*
 * Shows one comment thread as a paged, pull-to-refresh list and lets a logged-in user reply to,
 * like, delete or report its comments. initLocalData reads the thread and poster ids from the
 * launching intent and loads page 1. getCommentData fills mDataBeanList, which the adapter
 * renders, and each reload after a send, delete or returned reply starts again at page 1. Tapping
 * a row stores its commentId in mCommentId and raises the keyboard; the keyboard listener then
 * lifts the send bar above it, and sendComment posts the trimmed text to that id. Photo, emoji and
 * expand taps hand the draft to CommentActivity under request 29 and take it back in
 * onActivityResult, while dispatchTouchEvent and the NoUnfold flag make a tap outside the input
 * only close the keyboard.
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
import com.privorix.qx.home.adapter.CompleteCommentAdapter;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Also registered as an app status listener, so going to the background can mark the draft to be
 * kept; the listener is removed again in onDestroy.
 */
public class CompleteCommentActivity extends BaseActivity implements Utils.OnAppStatusChangedListener {

    private SmartRefreshLayout mSr;
    private RecyclerView mRvCommentContent;
    private TextView mTvAlreadyDisplay;
    private LinearLayout mLlCommentSend;
    private EditText mEtCommentEdit;
    private RelativeLayout mRlCommentHideAndUnfold;
    private ImageView mIvCommentHideAndUnfold;
    private TextView mTvSend;
    private ImageView mIvCommentSelectPhoto;
    private ImageView mIvSelectExpression;
    /**
     * One-based page of the current list request; 1 means the list is replaced, higher pages
     * append.
     */
    private int mPage = 1;
    /**
     * Rows asked for per request; with a server total of 45, the pages hold 20, 20 and 5 rows.
     */
    private int mPageSize = 20;
    /**
     * Backing list shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than swapped for a new list.
     */
    private List<ArticleDetailCommentListBean.DataBean> mDataBeanList;
    private CompleteCommentAdapter mCompleteCommentAdapter;
    /**
     * Comment passed in by the caller; its commentId or atCommentId, chosen by mType, names the
     * thread to load.
     */
    private ArticleDetailCommentListBean.DataBean mDataBean;
    /**
     * Last reported keyboard height, 0 while hidden; it becomes the bottom margin that lifts the
     * send bar above the keyboard.
     */
    private int mKeyboardHeight;
    private boolean commentHideAndUnfoldStatus = false;
    /**
     * Target of the next reply; it stays 0 until a row is tapped and is also handed to
     * CommentActivity.
     */
    private int mCommentId;
    /**
     * Text returned from CommentActivity; while it is non-empty, the next keyboard opening keeps
     * the restored text instead of clearing the input, and then resets this field to empty.
     */
    private String mCommentContent;
    /**
     * Set when the app goes to the background so the next keyboard opening keeps the draft; the
     * keyboard listener consumes it once.
     */
    private boolean editTextClear;
    /**
     * Poster id from the intent; rows written by this user get originalPoster set.
     */
    private int mUserId;
    private int mType;
    /**
     * True for a tap that began while the focused input was touched outside of; row handlers see
     * it, clear it and skip opening the keyboard.
     */
    private boolean NoUnfold;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_complete_comment;
    }

    @Override
    protected void initView() {
        mSr = findViewById(R.id.sr);
        mRvCommentContent = findViewById(R.id.rv_comment_content);
        mTvAlreadyDisplay = findViewById(R.id.tv_already_display);
        mLlCommentSend = findViewById(R.id.ll_comment_send);
        mEtCommentEdit = findViewById(R.id.et_comment_edit);
        mRlCommentHideAndUnfold = findViewById(R.id.rl_comment_hide_and_unfold);
        mIvCommentHideAndUnfold = findViewById(R.id.iv_comment_hide_and_unfold);
        mTvSend = findViewById(R.id.tv_send);
        mIvCommentSelectPhoto = findViewById(R.id.iv_comment_select_photo);
        mIvSelectExpression = findViewById(R.id.iv_select_expression);

        //数据初始化
        getTitleBar().setTitle("完整对话");
        getTitleBar().setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                // Result 19 is returned on each exit path: here, in onKeyBack and after deleting
                // the first row.
                setResult(19);
                finish();
            }
        });
        initKeyBoardListener();
        initDataList();

        AppUtils.registerAppStatusChangedListener(this);
    }

    private void initKeyBoardListener() {
        //监听键盘变化
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // Moves the view work onto the main thread before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After text came back from CommentActivity, the keyboard is raised on the
                        // input again so editing can continue.
                        if (!TextUtils.isEmpty(mCommentContent)) {
                            KeyboardUtils.showSoftInput(mEtCommentEdit);
                        }
                        mKeyboardHeight = 0;
                        // A positive height means the keyboard opened, so the send bar is shown
                        // and the input takes focus, which sends typing into it.
                        if (height > 0) {
                            mKeyboardHeight = height;
                            mLlCommentSend.setVisibility(View.VISIBLE);

                            mEtCommentEdit.setFocusable(true);
                            //获取焦点
                            mEtCommentEdit.setFocusableInTouchMode(true);
                            mEtCommentEdit.requestFocus();

                            // Draft rule: restored text is kept once and its marker cleared.
                            // Otherwise the input is wiped for a new reply, unless the app just
                            // returned from the background; then the draft stays and only the flag
                            // is reset.
                            if (!TextUtils.isEmpty(mCommentContent)) {
                                mCommentContent = "";
                            } else {
                                if (!editTextClear) {
                                    mEtCommentEdit.setText("");
                                }
                                editTextClear = false;
                            }

                        } else {
                            mLlCommentSend.setVisibility(View.GONE);
                        }

                        // New layout params are built on each change so the bottom margin matches
                        // the keyboard, e.g. 800 px while it is open and 0 once it closes.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, mKeyboardHeight);
                        mLlCommentSend.setLayoutParams(params);
                    }
                });
            }
        });

        // Opening the full editor carries the current target id and draft; edited text comes back
        // as result 25 for request 29.
        mRlCommentHideAndUnfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转评论页
                Intent intent = new Intent(CompleteCommentActivity.this, CommentActivity.class);
                intent.putExtra("comment_type", 2);
                intent.putExtra("comment_id", mCommentId);
                intent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent, 29);
            }
        });
    }

    private void initDataList() {
        mDataBeanList = new ArrayList<>();
        mRvCommentContent.setLayoutManager(new LinearLayoutManager(this));
        mCompleteCommentAdapter = new CompleteCommentAdapter(mDataBeanList);
        mRvCommentContent.setAdapter(mCompleteCommentAdapter);
        // Row child taps are dispatched by view id; like, more and reply need a login and send
        // logged-out users to LoginActivity instead.
        mCompleteCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_like: {//点赞
                        if (User.isLogin()) {
                            ArticleDetailCommentListBean.DataBean dataBean = mDataBeanList.get(position);
                            // The position is passed along so the success handler can update that
                            // row in place.
                            commentLike(dataBean.commentId, position);
                        } else {
                            Intent intent5 = new Intent(CompleteCommentActivity.this, LoginActivity.class);
                            startActivity(intent5);
                        }
                        break;
                    }
                    case R.id.rl_more: {//更多
                        if (User.isLogin()) {
                            ArticleDetailCommentListBean.DataBean dataBean = mDataBeanList.get(position);
                            showDialog(dataBean, position);
                        } else {
                            Intent intent4 = new Intent(CompleteCommentActivity.this, LoginActivity.class);
                            startActivity(intent4);
                        }
                        break;
                    }
                    case R.id.tv_content: {//评论内容
                        // If this tap began by closing the keyboard, it only resets the flag;
                        // otherwise it makes this row the reply target and raises the keyboard.
                        if (!NoUnfold) {
                            if (User.isLogin()) {
                                mCommentId = mDataBeanList.get(position).commentId;
                                KeyboardUtils.showSoftInput();
                            } else {
                                Intent intent3 = new Intent(CompleteCommentActivity.this, LoginActivity.class);
                                startActivity(intent3);
                            }
                        } else {
                            NoUnfold = false;
                        }
                        break;
                    }
                    case R.id.iv_user_avatar: {//跳转个人主页
                        Intent intent = new Intent(CompleteCommentActivity.this, HomePageActivity.class);
                        intent.putExtra("homepage_userid", mDataBeanList.get(position).userId);
                        startActivity(intent);
                        break;
                    }
                    case R.id.iv_one: {//图片
                        // Only the first image of the row goes to the pager; a null or empty image
                        // list opens it with no pictures.
                        List<String> images = mDataBeanList.get(position).images;
                        List<String> urlStrings = new ArrayList<>();
                        if (ListUtils.isNotEmpty(images)) {
                            urlStrings.add(images.get(0));
                        }
                        PictureConfig pictureConfig = new PictureConfig.Builder().setListData(urlStrings)
                                .setPosition(0)
                                .setDownloadPath("mb_pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlacrHolder(R.drawable.ic_error)
                                .build();
                        ImagePagerActivity.startActivity(CompleteCommentActivity.this, pictureConfig);
                        break;
                    }
                }
            }
        });
        // Same reply rule as the tv_content case, but the adapter reports the comment id directly
        // instead of a position.
        mCompleteCommentAdapter.setOnCotentClickListener(new CompleteCommentAdapter.OnCotentClickListener() {
            @Override
            public void onCotentClick(int commentId) {
                if (!NoUnfold) {
                    if (User.isLogin()) {
                        mCommentId = commentId;
                        KeyboardUtils.showSoftInput();
                    } else {
                        Intent intent6 = new Intent(CompleteCommentActivity.this, LoginActivity.class);
                        startActivity(intent6);
                    }
                } else {
                    NoUnfold = false;
                }

            }
        });
    }

    @Override
    protected void initListener() {
        // These three views take the activity as their click listener; click below handles their
        // ids.
        mTvSend.setOnClickListener(this);
        mIvCommentSelectPhoto.setOnClickListener(this);
        mIvSelectExpression.setOnClickListener(this);
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts at page 1, which makes getCommentData replace
                // the list.
                mPage = 1;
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

        mEtCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button colour follows whether the text has any non-whitespace
                // character; click uses the same trimmed test to decide whether sending is
                // allowed.
                String content = s.toString();
                if (TextUtils.isEmpty(content.trim())) {
                    mTvSend.setTextColor(ContextCompat.getColor(CompleteCommentActivity.this, R.color.color_99));
                } else {
                    mTvSend.setTextColor(ContextCompat.getColor(CompleteCommentActivity.this, R.color.ff392b));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.tv_send://发送评论内容
                // Whitespace-only input shows a prompt toast and sends nothing.
                if (TextUtils.isEmpty(mEtCommentEdit.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的评论！");
                } else {
                    sendComment();
                }
                break;
            case R.id.iv_comment_select_photo://选择图片文件
                //跳转评论页
                Intent intent = new Intent(CompleteCommentActivity.this, CommentActivity.class);
                // The photo and emoji buttons open the same editor as the expand row, with an
                // extra flag naming which picker to open; both return through request 29.
                intent.putExtra("comment_type", 2);
                intent.putExtra("comment_id", mCommentId);
                intent.putExtra("comment_select_photo", 1);
                intent.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent, 29);
                break;
            case R.id.iv_select_expression://选择表情
                //跳转评论页
                Intent intent1 = new Intent(CompleteCommentActivity.this, CommentActivity.class);
                intent1.putExtra("comment_type", 2);
                intent1.putExtra("comment_id", mCommentId);
                intent1.putExtra("comment_select_emoji", 1);
                intent1.putExtra("to_comment_et_content", mEtCommentEdit.getText().toString());
                startActivityForResult(intent1, 29);
                break;
        }
    }

    @Override
    protected void initLocalData() {
        // Missing extras leave mDataBean null and both ids at 0; with a null mDataBean, the list
        // request is sent without a commentId.
        mDataBean = (ArticleDetailCommentListBean.DataBean) getIntent().getSerializableExtra("comment_reply_to_complete_comment");
        mUserId = getIntent().getIntExtra("complete_comment_userid", 0);
        mType = getIntent().getIntExtra("complete_comment_type", 0);
        mPage = 1;
        getCommentData();
    }

    private void setOriginalPoster() {
        // Two passes: all flags are reset first, then originalPoster is set on each row whose
        // userId equals mUserId, so the flags always match the current list contents.
        if (ListUtils.isNotEmpty(mDataBeanList)) {
            for (int i = 0; i < mDataBeanList.size(); i++) {
                mDataBeanList.get(i).originalPoster = false;
            }
            for (int i = 0; i < mDataBeanList.size(); i++) {
                int userId = mDataBeanList.get(i).userId;
                if (mUserId == userId) {
                    mDataBeanList.get(i).originalPoster = true;
                }
            }
        }
        mCompleteCommentAdapter.notifyDataSetChanged();
    }

    private void showDialog(final ArticleDetailCommentListBean.DataBean dataBean, final int location) {
        // Nothing is shown for a null row, or when no logged-in user info is present, because the
        // action label depends on the current user id.
        if (dataBean == null)
            return;

        if (User.getUserInfo() == null || User.getUserInfo().user == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.more_dialog_style);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_comment_more, null);
        // The single action reads delete for the user's own comment and report for anyone else's;
        // the click handler repeats the same test.
        if (dataBean.userId == User.getUserInfo().user.id) {
            ((TextView) view.findViewById(R.id.tv)).setText("删除");
        } else {
            ((TextView) view.findViewById(R.id.tv)).setText("投诉");
        }
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dataBean.userId == User.getUserInfo().user.id) {
                            deleteComment(dataBean.commentId, location);
                        } else {
                            // Reporting builds a report page address with the comment id as a
                            // query parameter and opens it in WebViewActivity.
                            Uri.Builder b = Uri.parse("https://forum.example/post/report").buildUpon();
                            b.appendQueryParameter("from", "3");
                            b.appendQueryParameter("id", "" + dataBean.commentId);
                            String uri = b.toString();
                            Intent i = new Intent(CompleteCommentActivity.this, WebViewActivity.class);
                            i.putExtra("url", uri);
                            i.putExtra("showTitle", true);
                            i.putExtra("base", true);
                            startActivity(i);
                        }

                        alertDialog.dismiss();
                    }
                });

        view.findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

        // Pins the dialog to the bottom of the screen at full width with no decor padding, so it
        // appears as a bottom sheet.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        alertDialog.show();
    }

    private void deleteComment(int commentId, final int location) {
        // The loading indicator is hidden on each outcome: success, error or failure.
        showLoading();

        HttpParams params = new HttpParams();
        params.put("commentId", commentId);

        Action.getInstance().get(this, "https://forum.example/api/forum/comment/del", (new TypeToken<ServerModel>() {
        }).getType(), params, new OnResponseListener<ServerModel>() {
            @Override
            public void onSuccess(ServerModel response) {
                hideLoading();

                ToastUtils.showShort(response.getMsg());
                // Deleting the row at position 0 closes the screen with result 19; deleting any
                // other row triggers autoRefresh, which reloads from page 1.
                if (location == 0) {
                    setResult(19);
                    finish();
                } else {
                    mSr.autoRefresh();
                }
            }

            @Override
            public void onError(ServerModel response) {
                hideLoading();

                ToastUtils.showShort(response.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });

    }

    private void commentLike(int commentId, final int position) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("commentId", commentId);
        Action.getInstance().get(this, "https://forum.example/api/forum/comment/like", (new TypeToken<ServerModel>() {
        }).getType(), params, new OnResponseListener<ServerModel>() {
            @Override
            public void onSuccess(ServerModel response) {
                hideLoading();
                ToastUtils.showShort(response.getMsg());
                // The like state is flipped locally after success instead of being reloaded:
                // isLike 0 with 5 likes becomes isLike 1 with 6, and a second like returns it to 0
                // and 5.
                mDataBeanList.get(position).isLike = mDataBeanList.get(position).isLike == 0 ? 1 : 0;
                if (mDataBeanList.get(position).isLike == 1) {
                    mDataBeanList.get(position).likes++;
                } else {
                    mDataBeanList.get(position).likes--;
                }
                mCompleteCommentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel response) {
                hideLoading();
                ToastUtils.showShort(response.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    private void getCommentData() {
        HttpParams params = new HttpParams();
        // The thread id comes from commentId when mType is 0, and from atCommentId for any other
        // type.
        if (mDataBean != null) {
            if (mType == 0) {
                params.put("commentId", mDataBean.commentId);
            } else {
                params.put("commentId", mDataBean.atCommentId);
            }
        }
        // joinSelf is always sent as 1, together with the page and page size.
        params.put("joinSelf", 1);
        params.put("page", mPage);
        params.put("pageSize", mPageSize);

        Action.getInstance().post(this, "https://forum.example/api/forum/comment/list", (new TypeToken<ServerModel<ArticleDetailCommentListBean>>() {
        }).getType(), params, new OnResponseListener<ArticleDetailCommentListBean>() {
            @Override
            public void onSuccess(ServerModel<ArticleDetailCommentListBean> response) {
                // Both the refresh and load-more indicators are finished on each outcome, since
                // either one may have started this request.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                ArticleDetailCommentListBean data = response.getData();
                if (data != null) {
                    // Page 1 replaces the list and later pages append, so a refresh after
                    // load-more drops the older pages.
                    if (mPage == 1) {
                        mDataBeanList.clear();
                    }
                    mDataBeanList.addAll(data.data);

                    setOriginalPoster();

                    mCompleteCommentAdapter.notifyDataSetChanged();

                    // The end-of-list label appears once the loaded count equals the server total:
                    // with a total of 45, it shows after the third page brings the list to 45. A
                    // null data payload leaves both the list and the label untouched.
                    mTvAlreadyDisplay.setVisibility(mDataBeanList.size() == data.total ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(ServerModel<ArticleDetailCommentListBean> response) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mPage > 1) mPage--;

                ToastUtils.showShort(response.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mPage > 1) mPage--;
            }
        });
    }

    private void sendComment() {
        showLoading();
        HttpParams params = new HttpParams();
        // The reply goes to mCommentId, the last row tapped, with the trimmed text; click has
        // already rejected empty text.
        params.put("commentId", mCommentId);
        params.put("content", mEtCommentEdit.getText().toString().trim());
        Action.getInstance().post(this, "https://forum.example/api/forum/comment/add", (new TypeToken<ServerModel<ArticleDetailSendCommentBean>>() {
        }).getType(), params, new OnResponseListener<ArticleDetailSendCommentBean>() {
            @Override
            public void onSuccess(ServerModel<ArticleDetailSendCommentBean> response) {
                hideLoading();

                ToastUtils.showShort(response.getMsg());
                // On success the keyboard closes, which hides the send bar through the keyboard
                // listener, and the thread reloads from page 1 to show the new reply.
                KeyboardUtils.hideSoftInput(CompleteCommentActivity.this);
                mPage = 1;
                getCommentData();
            }

            @Override
            public void onError(ServerModel<ArticleDetailSendCommentBean> response) {
                hideLoading();

                ToastUtils.showShort(response.getMsg());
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
        // Only request 29 from CommentActivity is handled: result 25 carries the draft back, and
        // result 26 means a reply was posted there.
        if (requestCode == 29) {
            if (resultCode == 25) {
                if (data != null) {
                    // mCommentContent is set before the keyboard opens, so the keyboard listener
                    // keeps this text instead of clearing it; the cursor is placed at its end.
                    mCommentContent = data.getStringExtra("comment_et_content");
                    if (!TextUtils.isEmpty(mCommentContent)) {
                        mEtCommentEdit.setText(mCommentContent);
                        mEtCommentEdit.setSelection(mCommentContent.length());
                    }
                }
            } else if (resultCode == 26) {
                //评论回复
                mPage = 1;
                getCommentData();
            }
        }
    }

    @Override
    protected boolean onKeyBack() {
        // The back key is fully consumed here, returning result 19 and finishing.
        setResult(19);
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners registered during view setup.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        AppUtils.unregisterAppStatusChangedListener(CompleteCommentActivity.this);
    }

    @Override
    public void onForeground(Activity activity) {

    }

    @Override
    public void onBackground(Activity activity) {
        // Marks the draft to survive the next keyboard opening once the app comes back.
        editTextClear = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press, if the focused input is touched outside, its keyboard is hidden and NoUnfold
        // is set; the event still reaches the views, where the row handlers read the flag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new tap starts unflagged, so a flag from an earlier tap never swallows a row tap.
            NoUnfold = false;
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

        // For other actions the window gets the event first, and onTouchEvent runs only if no view
        // consumed it, the same order Activity.dispatchTouchEvent uses.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focus is not an EditText, so such taps
        // never close the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            // the right edge is the screen edge, so touches on the row to the right of the input keep the keyboard
            int right = ScreenUtils.getAppScreenWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside; for an input at
            // top 1500 that is 120 px high, only y strictly between 1500 and 1620 keeps the
            // keyboard.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
