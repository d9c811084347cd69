/*
 * Renders each child comment as one TextView line, either nickname：content or
 * nickname回复atNickname：content, built as a SpannableString. ClickableSpans restyle the colon, the
 * nickname and the reply part. Only the nickname span acts, opening the commenter's home page,
 * while the content span forwards taps to the listener given to setOnItemTextViewClickListener.
 * Image spans then draw an author badge and a photo icon over characters reserved for them.
 */
package com.privorix.qx.community.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tb.emoji.EmojiUtil;
import com.privorix.common.dto.ArticleDetailCommentListBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.view.VerticalImageSpan;

import java.io.IOException;
import java.util.List;

/**
 * @memo 文章评论列表适配器
 */

public class CommunityArticleCommentAdapter extends BaseQuickAdapter<ArticleDetailCommentListBean.DataBean.ChildComment, BaseViewHolder> {
    /**
     * Optional; while it is null, taps on the content text do nothing.
     */
    private OnItemTextViewClickListener mOnItemTextViewClickListener;
    public CommunityArticleCommentAdapter(List<ArticleDetailCommentListBean.DataBean.ChildComment> data) {
        super(R.layout.item_community_article_comment,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetailCommentListBean.DataBean.ChildComment item) {
        TextView tv = helper.getView(R.id.tv);
        // Offset of the character the author badge replaces; 0 means no badge.
        int authorIndex = 0;
        String content = "";
        if (TextUtils.isEmpty(item.atNickname)){
            content = item.nickname;
            int length = content.length();
            // An original poster gets two spaces before the colon. For example, nickname Ann and
            // content hi give "Ann  ：hi" with authorIndex 3; an empty nickname gets no badge.
            if (length > 0 && item.originalPoster){
                content = content +"  ："+item.content;
                authorIndex = length;
            }else{
                content = content +"："+item.content;
            }

        }else {
            // The reply form reserves no badge, even for the original poster.
            content = item.nickname + "回复"+ item.atNickname+"："+item.content;
        }

        // content itself never includes the trailing space, so offsets taken from content are
        // valid whether or not the space was added.
        SpannableString spannableString = new SpannableString(ListUtils.isNotEmpty(item.images) ? content + " " : content);
        if (!TextUtils.isEmpty(content)){
            try {
                // On IOException the error is only logged and the line still renders.
                EmojiUtil.handlerEmojiSpannableString(spannableString,content,mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int indexOf = content.indexOf("：");
        // The click does nothing; the span only recolours the colon and removes the underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext,R.color.color_66));
                ds.setUnderlineText(false);
            }
        }, indexOf, indexOf + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        String nickname = item.nickname;
        // content begins with the nickname, so this finds index 0; the span opens HomePageActivity
        // with the commenter's userId.
        int nameIndex = content.indexOf(nickname);
        spannableString.setSpan(new ClickableSpan() {
            @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(mContext, HomePageActivity.class);
                    intent.putExtra("homepage_userid",item.userId);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_66));
                ds.setUnderlineText(false);
                }
            }, nameIndex, nameIndex + nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (!TextUtils.isEmpty(item.atNickname)){
            String at = "回复"+ item.atNickname;
            // Covers 回复 plus the replied-to name, styled like the nickname, with an empty click.
            int atIndex = content.indexOf(at);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext,R.color.color_66));
                    ds.setUnderlineText(false);
                }
            }, atIndex, at.length() + atIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        String string = item.content;
        // The last match of the content text, which ends content.
        int secondIndex = content.lastIndexOf(string);
        // The content span draws in color_33 and passes a tap to the listener, if one is set.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mOnItemTextViewClickListener != null) {
                    mOnItemTextViewClickListener.onItemTextViewClickListener();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_33));
                ds.setUnderlineText(false);
            }
        }, secondIndex, string.length() + secondIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        // Puts the badge over the first of the two reserved spaces.
        if (authorIndex > 0 && item.originalPoster){
            VerticalImageSpan imageSpan = new VerticalImageSpan(mContext,R.drawable.icon_master);
            spannableString.setSpan(imageSpan,authorIndex,authorIndex+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The photo icon covers the space added after the text.
        if (ListUtils.isNotEmpty(item.images)){
            VerticalImageSpan photoSpan = new VerticalImageSpan(mContext, R.drawable.icon_have_photo);
            spannableString.setSpan(photoSpan, content.length(), content.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableString);
        // LinkMovementMethod is what makes taps reach the ClickableSpans' onClick methods.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public void setOnItemTextViewClickListener(OnItemTextViewClickListener onItemTextViewClickListener) {
        mOnItemTextViewClickListener = onItemTextViewClickListener;
    }

    /**
     * 点击控件回调接口
     */
    public interface OnItemTextViewClickListener {
        /**
         * Takes no arguments, so the receiver learns only that some comment text was tapped, not
         * which one.
         */
        void onItemTextViewClickListener();
    }

}
