/*
 * Renders a user's posts in item_homepage_article with one of two bodies chosen by isHtml: an
 * article card with title, summary and thumbnail, or plain text with a photo block. One photo uses
 * a single large view, and other counts fill a nested three-column grid backed by
 * CommunityArticleTwoAdapter. For four photos the grid is padded with blank strings so they sit
 * two by two. Tapping a grid photo opens ImagePagerActivity on the real URLs only. The footer gets
 * the author, relative post time, like and comment counts, the like icon and the pinned and
 * question markers.
 */
package com.privorix.qx.my.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomepageArticleBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.community.adapter.CommunityArticleTwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomepageArticleAdapter extends BaseQuickAdapter<HomepageArticleBean.DataBean, BaseViewHolder> {

    public HomepageArticleAdapter(@Nullable List<HomepageArticleBean.DataBean> data) {
        super(R.layout.item_homepage_article, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomepageArticleBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv_user_avatar);
        RequestOptions options = new RequestOptions()
                //设置占位图
                .placeholder(R.drawable.icon_user_avatar)

                .fallback(R.drawable.icon_user_avatar)
                //设置加载失败占位图
                .error(R.drawable.icon_user_avatar);
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(imageView);

        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }

        // These views report taps through the adapter's item-child click listener. iv_sub and
        // iv_one are added only in the branches that show them.
        helper.addOnClickListener(R.id.iv_user_avatar)
                .addOnClickListener(R.id.ll_more)
                .addOnClickListener(R.id.ll_comment)
                .addOnClickListener(R.id.ll_like);

        // isHtml 1 marks an article: the sub-content card is shown, both photo views are removed,
        // title goes to tv_content_title and content to tv_subhead. Any other value is a plain
        // post, and its content goes to tv_content_title.
        if (item.isHtml == 1) {
            helper.setGone(R.id.rl_sub_content, true);
            helper.setGone(R.id.rv_photo, false);
            helper.setGone(R.id.iv_one, false);
            helper.setText(R.id.tv_content_title, item.title);
            helper.setText(R.id.tv_subhead, item.content)
                    .addOnClickListener(R.id.iv_sub);
            ImageView imageView_sub = helper.getView(R.id.iv_sub);
            RequestOptions options_sub = new RequestOptions()
                    //设置占位图
                    .placeholder(R.drawable.icon_default_activity)

                    .fallback(R.drawable.icon_default_activity)
                    //设置加载失败占位图
                    .error(R.drawable.icon_default_activity);
            Glide.with(mContext)
                    .load(item.thumbnail)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                    .apply(options_sub)
                    .into(imageView_sub);
        } else {
            helper.setGone(R.id.rl_sub_content, false);
            helper.setText(R.id.tv_content_title, item.content);
            // With no images, the else branch below removes both photo views.
            if (ListUtils.isNotEmpty(item.images)) {
                RewriteRecyclerView rvPhoto = helper.getView(R.id.rv_photo);
                // Nested scrolling is turned off so the inner grid does not run its own nested
                // scroll inside the outer list.
                rvPhoto.setNestedScrollingEnabled(false);
                // A new list is built on each bind, and the click listener below captures it, so
                // taps on a grid read the entries of the item that grid was built for.
                List<String> photoList = new ArrayList<>();
                photoList.clear();
                // A single image goes into the large iv_one view. photoList stays empty in this
                // case, so the hidden grid gets an empty adapter.
                if (item.images.size() == 1) {
                    helper.setGone(R.id.iv_one, true);
                    helper.setGone(R.id.rv_photo, false)
                            .addOnClickListener(R.id.iv_one);
                    ImageView ivOne = helper.getView(R.id.iv_one);
                    RequestOptions options_one = new RequestOptions()
                            //设置占位图
                            .placeholder(R.drawable.icon_community_default_photo_one)
                            .fallback(R.drawable.icon_community_default_photo_one)
                            //设置加载失败占位图
                            .error(R.drawable.icon_community_default_photo_one);
                    Glide.with(mContext)
                            .load(item.images.get(0))
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                            .apply(options_one)
                            .into(ivOne);
                } else if (item.images.size() == 4) {
                    // Four images are padded to six entries with blanks at indices 2 and 5, so the
                    // three-column grid shows two rows of two: [a, b, blank, c, d, blank].
                    helper.setGone(R.id.iv_one, false);
                    helper.setGone(R.id.rv_photo, true);
                    photoList.add(item.images.get(0));
                    photoList.add(item.images.get(1));
                    photoList.add("");
                    photoList.add(item.images.get(2));
                    photoList.add(item.images.get(3));
                    photoList.add("");
                } else {
                    // Any other count, such as 2, 3 or 5, goes into the grid unchanged, three per
                    // row.
                    helper.setGone(R.id.iv_one, false);
                    helper.setGone(R.id.rv_photo, true);
                    photoList.addAll(item.images);
                }

                // A new layout manager and adapter are set on every bind and replace whatever the
                // recycled row held.
                rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
                CommunityArticleTwoAdapter mPhotoAdapter = new CommunityArticleTwoAdapter(photoList);
                rvPhoto.setAdapter(mPhotoAdapter);
                // 图片点击事件
                mPhotoAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A blank layout cell holds no image, so it opens nothing.
                        if (TextUtils.isEmpty(photoList.get(position))) {
                            return;
                        }
                        //去掉用于排版的空字符串占位
                        ArrayList<String> mList_new = new ArrayList<>();
                        // The blank layout entries are dropped, so the viewer receives only real
                        // image URLs and the grid slot counts only the images before it.
                        int current = 0;
                        // Example with four images: photoList is [a, b, "", c, d, ""]. Tapping
                        // position 3 (c) counts indices 0 and 1 but skips the blank at 2, so
                        // current becomes 2, and the viewer gets [a, b, c, d] and opens on c.
                        for (int ii = 0; ii < photoList.size(); ii++) {
                            if (!TextUtils.isEmpty(photoList.get(ii))) {
                                if (ii < position) {
                                    current++;
                                }
                                mList_new.add(photoList.get(ii));
                            }
                        }
                        //配置参数
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData(mList_new)  //图片数据List<String> list
                                .setPosition(current)   //图片下标（从第position张图片开始浏览）
                                .setDownloadPath("mb_pictureviewer")  //图片下载目录
                                .setIsShowNumber(true)  //是否显示数字下标
                                .needDownload(true) //是否支持图片下载
                                .setPlacrHolder(R.drawable.ic_error) //占位图
                                .build();
                        //启动
                        ImagePagerActivity.startActivity(mContext, config);
                    }
                });
            } else {
                helper.setGone(R.id.rv_photo, false);
                helper.setGone(R.id.iv_one, false);
            }
        }
        // createTime is multiplied by 1000L, so it is read as seconds and turned into milliseconds
        // for getFriendlyTimeSpanByNow. The long operand makes the product a long, so it cannot
        // overflow int.
        String timeString = "";
        if (!TextUtils.isEmpty(item.createTime + "")) {
            timeString = TimeUtils.getFriendlyTimeSpanByNow(item.createTime * 1000L);
        }
        // setVisible hides with INVISIBLE rather than GONE, so a zero like or comment count keeps
        // its space in the footer. The text is still set below.
        helper.setVisible(R.id.tv_like_num, item.likes != 0);
        helper.setVisible(R.id.tv_comment_num, item.comments != 0);
        helper.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_post_time, "发布于" + timeString)
                .setText(R.id.tv_like_num, "" + item.likes)
                .setText(R.id.tv_comment_num, "" + item.comments);
        // isLike 0 shows the normal like icon, and any other value shows the pressed one.
        if (item.isLike == 0) {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_normal);
        } else {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_pressed);
        }
        // type 1 removes iv_problem and type 2 shows it. Any other value leaves the view as the
        // previous bind set it.
        if (1 == item.type) {
            helper.setGone(R.id.iv_problem, false);
        } else if (2 == item.type) {
            helper.setGone(R.id.iv_problem, true);
        }

        // isTop 1 shows the pinned label, and every other value removes it.
        if (1 == item.isTop) {
            helper.setGone(R.id.tv_community_article_top, true);
        } else {
            helper.setGone(R.id.tv_community_article_top, false);
        }
        //隐藏话题列表
        helper.setGone(R.id.rv_topic, false);
    }
}
