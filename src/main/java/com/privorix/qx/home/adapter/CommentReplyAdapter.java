/*
 * Binds each comment row on the comment reply screen into item_comment_reply with the same steps
 * as ArticleDetailCommentListAdapter, with three differences. Content text is not a click target,
 * and the poster label is gone, not invisible, when it does not apply. A quoted block shows the
 * comment being answered as @nickname：text, with an un-underlined tappable nickname and a photo
 * icon when the comment has images. Avatar, reply count, more, like and quoted-block taps go to
 * the adapter's owner as child clicks. Grid image taps open ImagePagerActivity, and child comment
 * text taps open CompleteCommentActivity with the whole comment.
 */
package com.privorix.qx.home.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tb.emoji.EmojiUtil;
import com.privorix.common.dto.ArticleDetailCommentListBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.community.adapter.CommunityArticleCommentAdapter;
import com.privorix.qx.home.activity.CompleteCommentActivity;
import com.privorix.qx.view.VerticalImageSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends BaseQuickAdapter<ArticleDetailCommentListBean.DataBean, BaseViewHolder> {

    /**
     * Each DataBean in the list becomes one row; a null list leaves the base adapter with an empty
     * one.
     */
    public CommentReplyAdapter(@Nullable List<ArticleDetailCommentListBean.DataBean> data) {
        super(R.layout.item_comment_reply, data);
    }

    /**
     * Here tv_roles uses setGone, so a row that is not the original poster frees the label's space
     * instead of leaving a blank gap.
     */
    @Override
    protected void convert(BaseViewHolder helper, final ArticleDetailCommentListBean.DataBean item) {
        //头像
        ImageView ivAvatar = helper.getView(R.id.iv_user_avatar);
        // One default avatar covers loading, a null URL and a failed load; the circle crop below
        // makes it round.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(ivAvatar);
        //添加点击事件
        helper.addOnClickListener(R.id.iv_user_avatar)
                .addOnClickListener(R.id.tv_reply_num)
                .addOnClickListener(R.id.rl_more)
                .addOnClickListener(R.id.ll_like);
        //昵称，时间，楼主
        helper.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_time, item.formatCreateTime)
                .setGone(R.id.tv_roles, item.originalPoster);
        //查看回复
        if (item.comments <= 5) {
            // Five or fewer replies show the fixed view-all label; more, such as 12, read 查看12条回复.
            helper.setText(R.id.tv_reply_num, "查看全部");
        } else {
            helper.setText(R.id.tv_reply_num, "查看" + item.comments + "条回复");
        }
        //评论内容
        if (!TextUtils.isEmpty(item.content)) {
            try {
                // The content goes to EmojiUtil.handlerEmojiText together with its view; an
                // IOException only prints a trace.
                EmojiUtil.handlerEmojiText(helper.getView(R.id.tv_content), item.content, mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Clears the view so a recycled row does not show the last comment's text.
            helper.setText(R.id.tv_content, "");
        }
        //是否点赞
        if (item.isLike == 0) {
            // isLike of 0 means not liked; any other value gets the pressed icon and the other
            // text color.
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_normal)
                    .setTextColor(R.id.tv_like_num, ContextCompat.getColor(mContext, R.color.color_33));
        } else {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_pressed)
                    .setTextColor(R.id.tv_like_num, ContextCompat.getColor(mContext, R.color.ff392b));
        }
        if (item.likes == 0) {
            // A count of 0 shows the word 赞 in place of a number.
            helper.setText(R.id.tv_like_num, "赞");
        } else {
            helper.setText(R.id.tv_like_num, "" + item.likes);
        }
        //显示用户信息
        if (TextUtils.isEmpty(item.workName)) {
            // With no work name the ll_title block is hidden; tv_profession keeps its old text
            // while hidden.
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }
        //判断是否有回复内容
        if (TextUtils.isEmpty(item.atComment)) {
            // With no quoted comment the block is hidden; only when one exists is it shown and
            // registered as a child click.
            helper.setGone(R.id.rl_sub_content, false);
        } else {
            helper.setGone(R.id.rl_sub_content, true)
                    .addOnClickListener(R.id.rl_sub_content);
            //@XXX:“。。。。”
            String str = "@" + item.atNickname + "：" + item.atComment;
            // With images the text gets one trailing space to carry the photo icon. For atNickname
            // Ann and atComment hi, str is @Ann：hi of length 7, and the icon covers index 7 to 8.
            SpannableString spannableString = new SpannableString(ListUtils.isNotEmpty(item.images) ? str + " " : str);
            //文字加图片
            if (ListUtils.isNotEmpty(item.images)) {
                // With images present, a photo icon sits on the space added after the quoted text.
                spannableString.setSpan(new VerticalImageSpan(mContext,
                        R.drawable.icon_have_photo), str.length(),
                        str.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //昵称设为可点击，去掉下划线
            if (!TextUtils.isEmpty(item.atNickname)) {
                // str starts with @ and then the nickname, so indexOf finds it at 1 and the span
                // runs from 1 to 1 + length, e.g. 1 to 4 for Ann. A null atNickname makes str
                // start with @null and skips this span.
                final String name = item.atNickname;
                final int nameLength = item.atNickname.length();
                final int nameStart = str.indexOf(name);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overriding without calling super drops both the underline and the
                        // default link color, so the nickname keeps the normal text look.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {

                    }
                }, nameStart, nameStart + nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            helper.setText(R.id.tv_subhead, spannableString);
            TextView tv = helper.getView(R.id.tv_subhead);
            // LinkMovementMethod routes taps on tv_subhead to the ClickableSpan; without it the
            // span gets no clicks.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(spannableString.toString())) {
                try {
                    // The built text is passed on as a plain String to the emoji helper; an
                    // IOException only prints a trace.
                    EmojiUtil.handlerEmojiText(tv, spannableString.toString(), mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //判断是否有图片和回复
        if (ListUtils.isEmpty(item.images) && ListUtils.isEmpty(item.childComments)) {
            // Hidden only when both the image list and the child comments are empty.
            helper.setGone(R.id.rl_photo_and_reply, false);
        } else {
            helper.setGone(R.id.rl_photo_and_reply, true);
        }
        //是否有配图
        if (ListUtils.isNotEmpty(item.images)) {
            RewriteRecyclerView recyclerView = helper.getView(R.id.rv_photo);
            // Nested scrolling is off so the inner grid leaves scrolling to the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            final ArrayList<String> images = new ArrayList<>();
            images.clear();
            //有一张
            if (item.images.size() == 1) {
                // A single image uses iv_one, registered as a child click for the owner; the grid
                // stays hidden and gets an empty list.
                helper.setGone(R.id.iv_one, true)
                        .setGone(R.id.rv_photo, false)
                        .addOnClickListener(R.id.iv_one);
                ImageView iv = helper.getView(R.id.iv_one);
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.icon_community_default_photo_one)
                        .fallback(R.drawable.icon_community_default_photo_one)
                        .error(R.drawable.icon_community_default_photo_one);
                Glide.with(mContext)
                        .load(item.images.get(0))
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(options1)
                        .into(iv);
            } else if (item.images.size() == 4) {//4张图
                // Four images are padded to A B blank / C D blank so the 3-column grid shows them
                // as a 2 by 2 block.
                helper.setGone(R.id.iv_one, false)
                        .setGone(R.id.rv_photo, true);
                //2行3列
                images.add(item.images.get(0));
                images.add(item.images.get(1));
                images.add("");
                images.add(item.images.get(2));
                images.add(item.images.get(3));
                images.add("");
            } else {
                // Any other count fills the grid in order, three per row.
                helper.setGone(R.id.iv_one, false)
                        .setGone(R.id.rv_photo, true);
                images.addAll(item.images);
            }
            //3列
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            final CommentTwoAdapter adapter = new CommentTwoAdapter(images);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Blank padding is dropped for the viewer and the tapped position shifted back
                    // by blanks before it; position 4 (D) maps to index 3. A blank opens nothing.
                    if (TextUtils.isEmpty(images.get(position))) {
                        return;
                    }
                    ArrayList<String> imageList = new ArrayList<>();
                    //点击位置之前的占位空图数量
                    int blanksBefore = 0;
                    // Blanks at or after the tapped position are skipped but not counted, so
                    // tapping B at position 1 keeps index 1.
                    for (int i = 0; i < images.size(); i++) {
                        if (!TextUtils.isEmpty(images.get(i))) {
                            imageList.add(images.get(i));
                        } else if (i < position) {
                            blanksBefore++;
                        }
                    }
                    PictureConfig config = new PictureConfig.Builder()
                            .setListData(imageList)
                            .setPosition(position - blanksBefore)
                            .setDownloadPath("mb_pictureviewer")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlacrHolder(R.drawable.ic_error)
                            .build();
                    // Starts the pager over this comment's images at the tapped one, numbered and
                    // downloadable.
                    ImagePagerActivity.startActivity(mContext, config);
                }
            });
        } else {
            // No images: both image views are hidden.
            helper.setGone(R.id.iv_one, false)
                    .setGone(R.id.rv_photo, false);
        }
        //判断是否有回复
        helper.setGone(R.id.rl_reply, ListUtils.isNotEmpty(item.childComments));
        if (ListUtils.isNotEmpty(item.childComments)) {
            // Child comments are listed vertically, with nested scrolling off.
            RewriteRecyclerView recyclerView = helper.getView(R.id.rv_reply_five);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setNestedScrollingEnabled(false);
            final CommunityArticleCommentAdapter adapter = new CommunityArticleCommentAdapter(item.childComments);
            // A tap on any child comment's text opens the complete comment screen for this whole
            // row comment, not the reply screen that the article detail list opens.
            adapter.setOnItemTextViewClickListener(new CommunityArticleCommentAdapter.OnItemTextViewClickListener() {
                @Override
                public void onItemTextViewClickListener() {
                    //跳转到完整评论
                    Intent intent = new Intent(mContext, CompleteCommentActivity.class);
                    // CompleteCommentActivity must read these same extra keys; item is the comment
                    // bound when this listener was made.
                    intent.putExtra("comment_reply_to_complete_comment", item);//整个一级评论
                    intent.putExtra("complete_comment_userid", item.userId);
                    mContext.startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }
}
