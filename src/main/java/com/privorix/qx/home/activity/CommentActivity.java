/*
 * Full-screen editor for one comment or reply. initLocalData reads the target and any draft from
 * the intent and opens either the emoji row or the keyboard. The send button posts the trimmed
 * text, and both back paths return the untrimmed draft. The result code tells the caller which of
 * these happened, and the draft extra is set only on the unsent path.
 */
package com.privorix.qx.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.privorix.common.dto.ArticleDetailSendCommentBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

/**
 * 全屏评论编辑页。
 * 入参：comment_type 1 评论帖子、2 回复评论；comment_id 帖子或评论id；comment_select_emoji 1 打开表情；
 * to_comment_et_content 已输入的内容。
 * 返回：未发送时 25（comment_et_content 带回草稿），发送成功 26。
 * comment_select_photo is not handled: comment/add takes no image field anywhere in the app.
 */
public class CommentActivity extends BaseActivity {

    /**
     * A fixed palette; initView builds one tappable view per entry into the emoji row.
     */
    private static final String[] EMOJIS = {"😀", "😂", "😊", "😍", "😘", "😭", "😡", "👍", "👏", "🙏", "🌹", "🎉"};

    private EditText mEtContent;
    private TextView mTvEmoji;
    private TextView mTvSend;
    private LinearLayout mLlEmoji;

    /**
     * A type of 1 targets a post and 2 a comment; any other value, including the default 0, sends
     * no id, only the content.
     */
    private int mCommentType;
    private int mCommentId;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvEmoji = (TextView) findViewById(R.id.tv_emoji);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mLlEmoji = (LinearLayout) findViewById(R.id.ll_emoji);
        setTitle("发表评论");

        for (final String emoji : EMOJIS) {
            TextView tv = new TextView(this);
            tv.setText(emoji);
            tv.setTextSize(24);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(16, 16, 16, 16);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 插入到光标处
                    int start = Math.max(mEtContent.getSelectionStart(), 0);
                    // With no cursor the selection start is -1 and is clamped to 0, so the emoji
                    // goes at the beginning; with a range selected, it is inserted before the
                    // range rather than over it.
                    mEtContent.getText().insert(start, emoji);
                }
            });
            mLlEmoji.addView(tv);
        }
    }

    @Override
    protected void initListener() {
        mTvEmoji.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
    }

    @Override
    protected void initLocalData() {
        Intent intent = getIntent();
        mCommentType = intent.getIntExtra("comment_type", 0);
        mCommentId = intent.getIntExtra("comment_id", 0);
        String content = intent.getStringExtra("to_comment_et_content");
        if (!TextUtils.isEmpty(content)) {
            mEtContent.setText(content);
            // Moves the cursor to the end so typing continues the draft.
            mEtContent.setSelection(content.length());
        }
        mEtContent.requestFocus();
        // Emoji mode shows the row without the keyboard; otherwise the keyboard opens for the
        // focused field.
        if (intent.getIntExtra("comment_select_emoji", 0) == 1) {
            mLlEmoji.setVisibility(View.VISIBLE);
        } else {
            KeyboardUtils.showSoftInput(mEtContent);
        }
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_emoji:
                // Switches between the emoji row and the keyboard so that only one of them shows
                // at a time.
                if (mLlEmoji.getVisibility() == View.VISIBLE) {
                    mLlEmoji.setVisibility(View.GONE);
                    KeyboardUtils.showSoftInput(mEtContent);
                } else {
                    KeyboardUtils.hideSoftInput(mEtContent);
                    mLlEmoji.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_send:
                // Text that is only whitespace counts as empty and is not sent.
                if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的评论！");
                } else {
                    sendComment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送评论：帖子带 postId，回复评论带 commentId
     */
    private void sendComment() {
        // Every callback below hides the loading state again.
        showLoading();
        HttpParams params = new HttpParams();
        if (mCommentType == 1) {
            params.put("postId", mCommentId);
        } else if (mCommentType == 2) {
            params.put("commentId", mCommentId);
        }
        // The server receives the trimmed text, while backWithDraft returns the text untrimmed.
        params.put("content", mEtContent.getText().toString().trim());
        Action.getInstance().post(this, "https://forum.example/api/forum/comment/add", new TypeToken<ServerModel<ArticleDetailSendCommentBean>>() {
                }.getType(),
                params,
                new OnResponseListener<ArticleDetailSendCommentBean>() {
                    @Override
                    public void onSuccess(ServerModel<ArticleDetailSendCommentBean> model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        KeyboardUtils.hideSoftInput(mEtContent);
                        // Code 26 is returned with no extras, so no draft comes back after a
                        // successful send.
                        setResult(26);
                        finish();
                    }

                    @Override
                    public void onError(ServerModel<ArticleDetailSendCommentBean> model) {
                        // On an error or failure the screen stays open with the text intact, so
                        // the user can send again.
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
     * 未发送返回：把草稿带回给调用页
     */
    private void backWithDraft() {
        KeyboardUtils.hideSoftInput(mEtContent);
        Intent intent = new Intent();
        // Returned untrimmed, even when empty, under a different key from the incoming
        // to_comment_et_content.
        intent.putExtra("comment_et_content", mEtContent.getText().toString());
        setResult(25, intent);
        finish();
    }

    @Override
    protected void finishActivity() {
        backWithDraft();
    }

    @Override
    protected boolean onKeyBack() {
        backWithDraft();
        // true reports the key as consumed.
        return true;
    }
}
