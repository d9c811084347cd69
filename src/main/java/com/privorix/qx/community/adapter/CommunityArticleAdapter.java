/*
 * Binds one community post per row, filling in the avatar, optional profession line, name, time
 * and counts. Each post gets one of two bodies: an HTML card with title, summary and thumbnail, or
 * a plain post whose photos show as one large image or a nested three-column grid. It also sets
 * the like icon, follow button, question icon, pinned tag and a nested topic list. Avatar, follow,
 * comment, like, card-image and single-image taps are registered as child clicks for the adapter's
 * owner. Grid photos open the picture viewer and topics open the topic detail screen.
 */
package com.privorix.qx.community.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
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
import com.privorix.common.base.User;
import com.privorix.common.dto.CommunityArticleListBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.community.activity.TopicDetailActivity;
import com.privorix.qx.home.adapter.CommunityArticleTopicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @memo 社区动态列表适配器
 */

public class CommunityArticleAdapter extends BaseQuickAdapter<CommunityArticleListBean.DataBean, BaseViewHolder> {

    public CommunityArticleAdapter(@Nullable List<CommunityArticleListBean.DataBean> data) {
        super(R.layout.item_community_article, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityArticleListBean.DataBean item) {

        ImageView imageView = helper.getView(R.id.iv_user_avatar);
        // One default avatar serves for loading, a null URL and a failed load; the circle crop is
        // applied before these options.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(requestOptions)
                .into(imageView);

        // Here setGone(id, false) makes the view GONE and true shows it. Every branch sets each
        // view it controls, because a row's views are reused for other posts.
        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }

        // 绑定点击控件序列
        helper.addOnClickListener(R.id.iv_user_avatar);
        helper.addOnClickListener(R.id.ll_attention);
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.ll_like);

        //是否为HTML文章
        if (item.isHtml == 1) {
            // HTML post: the card shows the title and the content as its summary, both photo views
            // are hidden, and the card image becomes a child click.
            helper.setGone(R.id.rl_sub_content, true)
                    .setGone(R.id.rv_photo, false)
                    .setGone(R.id.iv_one, false)
                    .setText(R.id.tv_content_title, item.title)
                    .setText(R.id.tv_subhead, item.content)
                    .addOnClickListener(R.id.iv_sub);

            ImageView ivSub = helper.getView(R.id.iv_sub);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_default_viewpoint)
                    .fallback(R.drawable.icon_default_viewpoint)
                    .error(R.drawable.icon_default_viewpoint)
                    ;
            // The image is centre-cropped first and then its corners are rounded by 10, so the
            // rounding applies to the cropped shape.
            Glide.with(mContext)
                    .load(item.thumbnail)
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(10)))
                    .apply(options)
                    .into(ivSub);

        } else {
            // Plain post: the body text goes into the title view and the card is hidden.
            helper.setGone(R.id.rl_sub_content, false)
                    .setText(R.id.tv_content_title, item.content);

            if (ListUtils.isNotEmpty(item.images)) {
                RewriteRecyclerView rvPhoto = helper.getView(R.id.rv_photo);
                // Nested scrolling is turned off so the grid does not scroll by itself inside the
                // outer list.
                rvPhoto.setNestedScrollingEnabled(false);

                // A fresh list is made on each bind, and the click listener below captures it, so
                // taps in each row see that row's photos.
                final List<String> photoList = new ArrayList<>();
                photoList.clear();
                // A single image uses the large iv_one view; photoList stays empty, so the hidden
                // grid below gets no cells.
                if (item.images.size() == 1) {
                    helper.setGone(R.id.iv_one, true)
                            .setGone(R.id.rv_photo, false).addOnClickListener(R.id.iv_one);

                    ImageView ivOne = helper.getView(R.id.iv_one);
                    RequestOptions requestOptions1 = new RequestOptions()
                            .placeholder(R.drawable.icon_community_default_photo_one)
                            .fallback(R.drawable.icon_community_default_photo_one)
                            .error(R.drawable.icon_community_default_photo_one);
                    Glide.with(mContext)
                            .load(item.images.get(0))
                            .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(10)))
                            .apply(requestOptions1)
                            .into(ivOne);
                } else if (item.images.size() == 4) {
                    // 四张图时按两行两列排列，每行第三格留空
                    helper.setGone(R.id.iv_one, false)
                            .setGone(R.id.rv_photo, true);
                    // Images A, B, C, D become A, B, blank, C, D, blank.
                    photoList.add(item.images.get(0));
                    photoList.add(item.images.get(1));
                    photoList.add("");
                    photoList.add(item.images.get(2));
                    photoList.add(item.images.get(3));
                    photoList.add("");
                }  else {
                    helper.setGone(R.id.iv_one, false)
                            .setGone(R.id.rv_photo, true);
                    // Two, three, five or more images go into the grid in their given order.
                    photoList.addAll(item.images);
                }
                rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
                CommunityArticleTwoAdapter adapter = new CommunityArticleTwoAdapter(photoList);
                rvPhoto.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A blank placeholder cell holds no photo, so it opens nothing.
                        if (TextUtils.isEmpty(photoList.get(position))) {
                            return;
                        }
                        ArrayList<String> photos = new ArrayList<>();
                        // 去掉占位空格后，点击位置需相应前移
                        int photoPosition = position;
                        // Copies the non-blank entries and counts the blanks before the tap. For
                        // example, in A, B, blank, C, D, blank a tap at position 4 (D) passes one
                        // blank, giving photoPosition 3, which is D in A, B, C, D.
                        for (int i = 0; i < photoList.size(); i++) {
                            if (!TextUtils.isEmpty(photoList.get(i))) {
                                photos.add(photoList.get(i));
                            } else if (i < position) {
                                photoPosition--;
                            }
                        }

                        // Opens the viewer on the compacted list at the matching index, with a
                        // page counter and downloads enabled.
                        PictureConfig pictureConfig = new PictureConfig.Builder()
                                .setListData(photos)
                                .setPosition(photoPosition)
                                .setDownloadPath("mb_pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlacrHolder(R.drawable.ic_error)
                                .build();
                        ImagePagerActivity.startActivity(mContext, pictureConfig);
                    }
                });
            } else {
                // With no images, both photo views are hidden.
                helper.setGone(R.id.rv_photo, false).setGone(R.id.iv_one, false);
            }
        }


        //点赞量
        helper.setVisible(R.id.tv_like_num, item.likes != 0);
        //评论量
        helper.setVisible(R.id.tv_comment_num, item.comments != 0);
        // The counts are made into strings with an empty-string prefix, because an int passed to
        // setText would be read as a resource ID. Zero counts are still written, but their views
        // are INVISIBLE and keep their space.
        helper.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_post_time, "发布于" + item.formatCreateTime)
                .setText(R.id.tv_like_num, "" + item.likes)
                .setText(R.id.tv_comment_num, "" + item.comments);


        //设置点赞状态
        if (item.isLike == 0) {
            // isLike 0 shows the normal icon and any other value shows the pressed one; the icon
            // is set as the view background.
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_normal);
        } else {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_pressed);
        }


        //是否隐藏关注功能（自己的动态不显示关注）
        if (item.isFollowUser == 0) {
            // Without user info the follow button shows, and any nonzero isFollowUser hides it.
            if (User.getUserInfo() != null && User.getUserInfo().user.id == item.userId) {
                helper.setGone(R.id.ll_attention, false);
            } else {
                helper.setGone(R.id.ll_attention, true);
            }
        } else {
            helper.setGone(R.id.ll_attention, false);
        }

        //判断文章类型
        if (item.type == 1) {
            // Type 1 hides the question icon and type 2 shows it; other values leave the view as
            // it was.
            helper.setGone(R.id.iv_problem, false);
        } else if (item.type == 2) {
            helper.setGone(R.id.iv_problem, true);
        }

        //判断是否置顶
        if (item.isTop == 1) {
            helper.setGone(R.id.tv_community_article_top, true);
        }else{
            helper.setGone(R.id.tv_community_article_top, false);
        }

        //话题列表
        if (ListUtils.isNotEmpty(item.postForums)){
            // The copy in data keeps the order of item.postForums, so a tapped position indexes
            // both lists alike.
            helper.setGone(R.id.rv_topic,true);
            RewriteRecyclerView rv_topic = helper.getView(R.id.rv_topic);
            final List<CommunityArticleListBean.DataBean.PostForumsBean> data = new ArrayList<>();
            data.clear();
            data.addAll(item.postForums);
            rv_topic.setLayoutManager(new LinearLayoutManager(mContext));
            rv_topic.setNestedScrollingEnabled(false);
            CommunityArticleTopicAdapter topicListAdapter = new CommunityArticleTopicAdapter(data);
            rv_topic.setAdapter(topicListAdapter);
            topicListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic_detail_forumId", item.postForums.get(position).forumId);
                    mContext.startActivity(intent);
                }
            });
        }else{
            helper.setGone(R.id.rv_topic,false);
        }
    }

}
