/*
 * Binds each post in a topic's combined feed to an item_community_article card. The author row
 * shows a circle-cropped avatar, an optional profession, name, post time and a follow button. The
 * body is either an article preview (isHtml 1) with title, subhead and thumbnail, or plain text
 * with photos. Photos show as one large image or go, possibly padded with empty-string spacers, to
 * a nested CommunityArticleTwoAdapter in a three-column grid whose taps open ImagePagerActivity.
 * Taps on the avatar, follow, comment, like and article thumbnail are registered as child clicks
 * for the adapter's owner.
 */
package com.privorix.qx.community.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.base.User;
import com.privorix.common.dto.TopicDetailComplexAndQABean;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailComplexAdapter extends BaseQuickAdapter<TopicDetailComplexAndQABean.DataBean, BaseViewHolder> {

    public TopicDetailComplexAdapter(@Nullable List<TopicDetailComplexAndQABean.DataBean> data) {
        super(R.layout.item_community_article, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicDetailComplexAndQABean.DataBean item) {
        ImageView imageView = holder.getView(R.id.iv_user_avatar);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)      // 占位图
                .fallback(R.drawable.icon_user_avatar)         // 为null时的默认图
                .error(R.drawable.icon_user_avatar);           // 错误图
        // CircleCrop is applied first, and one avatar drawable covers loading, a null avatar and a
        // load error.
        Glide.with(mContext).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(options).into(imageView);

        // An empty or null workName collapses the whole title row, not just the profession text.
        if (TextUtils.isEmpty(item.workName)) {
            holder.setGone(R.id.ll_title, false);
        } else {
            holder.setGone(R.id.ll_title, true);
            holder.setText(R.id.tv_profession, item.workName);
        }
        // These views only report taps through the adapter's child-click callback; nothing in this
        // class reacts to them.
        holder.addOnClickListener(R.id.iv_user_avatar)
                .addOnClickListener(R.id.ll_attention)
                .addOnClickListener(R.id.ll_comment)
                .addOnClickListener(R.id.ll_like);
        // Article previews hide both photo views explicitly, since a recycled row may still show
        // them from an earlier plain-text post.
        if (item.isHtml == 1) {
            holder.setGone(R.id.rl_sub_content, true)
                    .setGone(R.id.rv_photo, false)
                    .setGone(R.id.iv_one, false)
                    .setText(R.id.tv_content_title, item.title)
                    .setText(R.id.tv_subhead, item.content)
                    .addOnClickListener(R.id.iv_sub);
            ImageView subImage = holder.getView(R.id.iv_sub);
            RequestOptions subOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_default_activity)      // 占位图
                    .fallback(R.drawable.icon_default_activity)         // 为null时的默认图
                    .error(R.drawable.icon_default_activity);           // 错误图
            Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(subOptions).into(subImage);

        } else {
            // Plain posts put their body text in the title view and collapse the article preview
            // block.
            holder.setGone(R.id.rl_sub_content, false)
                    .setText(R.id.tv_content_title, item.content);
            // Photo layout by count. One photo uses the large single view. Two, three, five or six
            // photos fill the three-column grid in order. Four are padded into two rows of two.
            // Seven or more are cut to the first six.
            if (ListUtils.isNotEmpty(item.images)) {
                RewriteRecyclerView recyclerView = holder.getView(R.id.rv_photo);
                recyclerView.setNestedScrollingEnabled(false);
                // A new list for each bind is captured by the click listener below, so each grid's
                // taps read the photos of its own post.
                ArrayList<String> images = new ArrayList<>();
                images.clear();
                if (item.images.size() == 1) {
                    holder.setGone(R.id.iv_one, true)
                            .setGone(R.id.rv_photo, false)
                            .addOnClickListener(R.id.iv_one);
                    ImageView oneImage = holder.getView(R.id.iv_one);
                    RequestOptions oneOptions = new RequestOptions()
                            .placeholder(R.drawable.icon_community_default_photo_one)      // 占位图
                            .fallback(R.drawable.icon_community_default_photo_one)         // 为null时的默认图
                            .error(R.drawable.icon_community_default_photo_one);           // 错误图
                    // Only the first URL is loaded here; the single view is registered as a child
                    // click, so its tap goes to the adapter's owner instead of opening the pager.
                    Glide.with(mContext).load(item.images.get(0)).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(oneOptions).into(oneImage);
                } else if (item.images.size() == 2 || item.images.size() == 3 || item.images.size() == 5 || item.images.size() == 6) {
                    holder.setGone(R.id.iv_one, false)
                            .setGone(R.id.rv_photo, true);
                    images.addAll(item.images);
                } else if (item.images.size() == 4) {
                    holder.setGone(R.id.iv_one, false)
                            .setGone(R.id.rv_photo, true);
                    // 两行各两张，空串占位第三列
                    images.add(item.images.get(0));
                    images.add(item.images.get(1));
                    images.add("");
                    images.add(item.images.get(2));
                    images.add(item.images.get(3));
                    images.add("");
                } else {
                    holder.setGone(R.id.iv_one, false)
                            .setGone(R.id.rv_photo, true);
                    // This branch is reached only for seven or more photos, as zero, one and two
                    // to six are handled above, so indexes 0 to 5 always exist.
                    for (int i = 0; i < 6; i++) {
                        images.add(item.images.get(i));
                    }
                }
                // A fresh layout manager and adapter are attached on every bind, replacing
                // whatever a recycled row held.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                CommunityArticleTwoAdapter articleTwoAdapter = new CommunityArticleTwoAdapter(images);
                recyclerView.setAdapter(articleTwoAdapter);
                articleTwoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A blank spacer cell holds no image, so it opens nothing.
                        if (TextUtils.isEmpty(images.get(position))) {
                            return;
                        }
                        ArrayList<String> urls = new ArrayList<>();
                        // 去掉占位空串后点击项在列表中的下标
                        int current = 0;
                        // Example with four photos: images is a, b, empty, c, d, empty; tapping
                        // position 3 counts a and b before it, so current is 2, urls is a, b, c,
                        // d, and the pager opens on c.
                        for (int i = 0; i < images.size(); i++) {
                            if (!TextUtils.isEmpty(images.get(i))) {
                                if (i < position) {
                                    current++;
                                }
                                urls.add(images.get(i));
                            }
                        }
                        // The viewer gets the list without spacers and the adjusted index, so
                        // spacer cells never become pages.
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData(urls)// 图片地址
                                .setPosition(current)// 图片下标（从第position张图片开始浏览）
                                .setDownloadPath("mb_pictureviewer")// 图片下载路径
                                .setIsShowNumber(true)// 是否显示数字下标
                                .needDownload(true)// 是否支持图片下载
                                .setPlacrHolder(R.drawable.ic_error)// 占位符
                                .build();
                        ImagePagerActivity.startActivity(mContext, config);
                    }
                });

            } else {
                holder.setGone(R.id.rv_photo, false)
                        .setGone(R.id.iv_one, false);
            }
        }

        // setVisible hides with INVISIBLE, so zero counts vanish while keeping their space; their
        // text is still set below.
        holder.setVisible(R.id.tv_like_num, item.likes != 0);
        holder.setVisible(R.id.tv_comment_num, item.comments != 0);

        holder.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_post_time, "发布于" + item.formatCreateTime)
                .setText(R.id.tv_like_num, item.likes + "")
                .setText(R.id.tv_comment_num, item.comments + "");
        // Any nonzero isLike is drawn as liked.
        if (item.isLike == 0) {
            holder.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_normal);
        } else {
            holder.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_pressed);
        }
        if (item.isFollowUser == 0) {
            // The follow button shows only for unfollowed authors who are not the signed-in user;
            // with no user info it shows for every unfollowed author.
            if (User.getUserInfo() != null && User.getUserInfo().user.id == item.userId) {
                holder.setGone(R.id.ll_attention, false);
            } else {
                holder.setGone(R.id.ll_attention, true);
            }
        } else {
            holder.setGone(R.id.ll_attention, false);
        }

        // type 1 hides the question marker and 2 shows it; any other value leaves iv_problem as
        // the recycled view had it.
        if (item.type == 1) {
            holder.setGone(R.id.iv_problem, false);
        } else if (item.type == 2) {
            holder.setGone(R.id.iv_problem, true);
        }

        // 是否置顶
        if (item.isTop == 1) {
            holder.setGone(R.id.tv_community_article_top, true);
        } else {
            holder.setGone(R.id.tv_community_article_top, false);
        }

        // The topic list view is collapsed on every card in this feed.
        holder.setGone(R.id.rv_topic, false);


    }
}
