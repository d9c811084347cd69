/*
 * Binds one top-level comment per row of the article detail comment list into
 * item_article_detail_comment: avatar, name, time, poster label, emoji-rendered text, like state
 * and count, work name, attached images and a nested list of child comments. Taps on the avatar,
 * reply count, more area, like area and content are only registered as child clicks, so whoever
 * holds this adapter handles them. A tap on a grid image opens ImagePagerActivity, and a tap on a
 * child comment's text opens CommentReplyActivity carrying the whole comment. Each bind builds new
 * nested adapters from the current item, so a recycled row shows only that item's images and
 * replies.
 */
package com.privorix.qx.home.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.privorix.qx.home.activity.CommentReplyActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArticleDetailCommentListAdapter extends
        BaseQuickAdapter<ArticleDetailCommentListBean.DataBean, BaseViewHolder> {

    /**
     * The given list becomes the adapter's data, and each DataBean in it becomes one row; a null
     * list leaves the base adapter with an empty list.
     */
    public ArticleDetailCommentListAdapter(@Nullable List<ArticleDetailCommentListBean.DataBean> data) {
        super(R.layout.item_article_detail_comment, data);
    }

    /**
     * Called by the base adapter for every bound row. Most branches set both the shown and the
     * hidden state of their views, because a recycled holder otherwise keeps the previous item's
     * text and visibility.
     */
    @Override
    protected void convert(BaseViewHolder helper, final ArticleDetailCommentListBean.DataBean item) {
        //头像
        ImageView ivAvatar = helper.getView(R.id.iv_user_avatar);
        // One default avatar serves as the placeholder while loading, the fallback for a null URL
        // and the image after a failed load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        // The circle crop is applied first and the default-image options are merged after it, so
        // the avatar is drawn round.
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(ivAvatar);
        //添加点击事件
        helper.addOnClickListener(R.id.iv_user_avatar)
                .addOnClickListener(R.id.tv_reply_num)
                .addOnClickListener(R.id.rl_more)
                .addOnClickListener(R.id.ll_like)
                .addOnClickListener(R.id.tv_content);
        //昵称，时间，楼主
        helper.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_time, item.formatCreateTime)
                .setVisible(R.id.tv_roles, item.originalPoster);
        //查看回复
        if (item.comments <= 5) {
            // Five or fewer replies show a fixed view-all label; above five the count goes into
            // the text, so comments = 8 gives 查看8条回复.
            helper.setText(R.id.tv_reply_num, "查看全部");
        } else {
            helper.setText(R.id.tv_reply_num, "查看" + item.comments + "条回复");
        }
        //评论内容
        if (!TextUtils.isEmpty(item.content)) {
            try {
                // The content and the tv_content view are handed to EmojiUtil.handlerEmojiText for
                // display; on IOException only the stack trace is printed.
                EmojiUtil.handlerEmojiText(helper.getView(R.id.tv_content), item.content, mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Null or empty content clears the view, so a recycled row does not keep the previous
            // comment's text.
            helper.setText(R.id.tv_content, "");
        }
        //是否点赞
        if (item.isLike == 0) {
            // An isLike of 0 means not liked and gets the normal icon with color_33 text; any
            // other value, not just 1, is shown as liked.
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_normal)
                    .setTextColor(R.id.tv_like_num, ContextCompat.getColor(mContext, R.color.color_33));
        } else {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_pressed)
                    .setTextColor(R.id.tv_like_num, ContextCompat.getColor(mContext, R.color.ff392b));
        }
        // A zero count shows the word 赞 instead of 0; any other count, negative included, is
        // printed as it is.
        if (item.likes == 0) {
            helper.setText(R.id.tv_like_num, "赞");
        } else {
            helper.setText(R.id.tv_like_num, "" + item.likes);
        }
        //显示用户信息
        if (TextUtils.isEmpty(item.workName)) {
            // Without a work name the whole ll_title block is gone; tv_profession keeps its old
            // text but is hidden along with it.
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }
        //判断是否有图片和回复
        if (ListUtils.isEmpty(item.images) && ListUtils.isEmpty(item.childComments)) {
            // The container is hidden only when there are neither images nor child comments;
            // either one alone keeps it shown.
            helper.setGone(R.id.rl_photo_and_reply, false);
        } else {
            helper.setGone(R.id.rl_photo_and_reply, true);
        }
        //是否有配图
        if (ListUtils.isNotEmpty(item.images)) {
            RewriteRecyclerView recyclerView = helper.getView(R.id.rv_photo);
            // Nested scrolling is off so this inner grid does not take scroll gestures from the
            // outer list.
            recyclerView.setNestedScrollingEnabled(false);
            // Grid cells for this row. The click handler below reads the same list, so grid
            // positions and list indices always match.
            final ArrayList<String> images = new ArrayList<>();
            images.clear();
            //有一张
            if (item.images.size() == 1) {
                // One image uses the larger iv_one view in place of the grid, and images stays
                // empty. iv_one is a child click for the adapter's owner, not the picture viewer.
                helper.setGone(R.id.iv_one, true)
                        .setGone(R.id.rv_photo, false)
                        .addOnClickListener(R.id.iv_one);
                ImageView iv = helper.getView(R.id.iv_one);
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.icon_community_default_photo_one)
                        .fallback(R.drawable.icon_community_default_photo_one)
                        .error(R.drawable.icon_community_default_photo_one);
                // The image is center-cropped first and its corners rounded by 10 pixels after,
                // with the one-photo default image for loading, null and error.
                Glide.with(mContext)
                        .load(item.images.get(0))
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(options1)
                        .into(iv);
            } else if (item.images.size() == 4) {//4张图
                // Four images become A B blank / C D blank in the 3-column grid, so they form a 2
                // by 2 block in place of a row of three plus one.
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
                // Two, three, or five and more images go into the grid unchanged and in order,
                // three per row.
                helper.setGone(R.id.iv_one, false)
                        .setGone(R.id.rv_photo, true);
                images.addAll(item.images);
            }
            //3列
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            // With one image this adapter gets the empty list while the grid is hidden.
            final CommentTwoAdapter adapter = new CommentTwoAdapter(images);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A blank padding cell holds no image, so it opens nothing.
                    if (TextUtils.isEmpty(images.get(position))) {
                        return;
                    }
                    // imageList keeps only real URLs for the viewer. In A B _ C D _, tapping C at
                    // position 3 counts one blank before it, so the viewer starts at index 2,
                    // which is C.
                    ArrayList<String> imageList = new ArrayList<>();
                    //点击位置之前的占位空图数量
                    int blanksBefore = 0;
                    for (int i = 0; i < images.size(); i++) {
                        if (!TextUtils.isEmpty(images.get(i))) {
                            imageList.add(images.get(i));
                        } else if (i < position) {
                            blanksBefore++;
                        }
                    }
                    // Only blanks strictly before the tapped position are counted.
                    PictureConfig config = new PictureConfig.Builder()
                            .setListData(imageList)
                            .setPosition(position - blanksBefore)
                            .setDownloadPath("mb_pictureviewer")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlacrHolder(R.drawable.ic_error)
                            .build();
                    // Opens the pager over all of this comment's images, starting at the tapped
                    // one, with numbering and downloads turned on.
                    ImagePagerActivity.startActivity(mContext, config);
                }
            });
        } else {
            // No images: both image views are hidden and no grid adapter is set for this bind.
            helper.setGone(R.id.iv_one, false)
                    .setGone(R.id.rv_photo, false);
        }
        //判断是否有回复
        helper.setGone(R.id.rl_reply, ListUtils.isNotEmpty(item.childComments));
        if (ListUtils.isNotEmpty(item.childComments)) {
            // Child comments are listed vertically in rv_reply_five, with nested scrolling off
            // like the grid.
            RewriteRecyclerView recyclerView = helper.getView(R.id.rv_reply_five);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setNestedScrollingEnabled(false);
            final CommunityArticleCommentAdapter adapter = new CommunityArticleCommentAdapter(item.childComments);
            // The listener gets no position, so a tap on any child comment's text opens the reply
            // screen for this top-level comment, not for that child.
            adapter.setOnItemTextViewClickListener(new CommunityArticleCommentAdapter.OnItemTextViewClickListener() {
                @Override
                public void onItemTextViewClickListener() {
                    //跳转到回复详情
                    Intent intent = new Intent(mContext, CommentReplyActivity.class);
                    // CommentReplyActivity must read these same two extra keys; renaming either
                    // one on one side only breaks the hand-off. item is the comment this row was
                    // bound to when the listener was made.
                    intent.putExtra("article_detail_to_comment_reply", item);//整个一级评论
                    intent.putExtra("comment_reply_userid", item.userId);
                    mContext.startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }
}
