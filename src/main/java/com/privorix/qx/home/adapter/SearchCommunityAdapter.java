/*
 * Binds one community post per search result: author avatar, optional work title, post text,
 * images, relative post time, like and comment counts, and badges. Posts with isHtml equal to 1
 * show as an article card with a title, a summary and a thumbnail. Other posts show their text
 * plus either one large image or a three-column grid backed by a new child adapter on each bind.
 * Tapping a grid image opens ImagePagerActivity with the non-empty URLs, while avatar, more,
 * comment and like taps, and the single image or article thumbnail, are registered as child
 * clicks.
 */
package com.privorix.qx.home.adapter;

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
import com.privorix.common.dto.SearchCommunityBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.community.adapter.CommunityArticleTwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchCommunityAdapter extends BaseQuickAdapter<SearchCommunityBean.DataBean, BaseViewHolder> {

    public SearchCommunityAdapter(@Nullable List<SearchCommunityBean.DataBean> data) {
        super(R.layout.item_search_community, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SearchCommunityBean.DataBean item) {
        ImageView ivUserAvatar = helper.getView(R.id.iv_user_avatar);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(mContext).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(requestOptions).into(ivUserAvatar);
        // An empty or null workName hides the whole title line.
        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }
        // These four ids are registered on every row; iv_sub and iv_one are added only in the
        // branches that show them.
        helper.addOnClickListener(R.id.iv_user_avatar).addOnClickListener(R.id.ll_more).addOnClickListener(R.id.ll_comment).addOnClickListener(R.id.ll_like);
        // Article posts hide the picture grid and single image; the title goes to tv_content_title
        // and the content to the subhead under it.
        if (item.isHtml == 1) {
            helper.setGone(R.id.rl_sub_content, true).setGone(R.id.rv_photo, false).setGone(R.id.iv_one, false).setText(R.id.tv_content_title, item.title).setText(R.id.tv_subhead, item.content).addOnClickListener(R.id.iv_sub);
            ImageView ivSub = helper.getView(R.id.iv_sub);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_default_activity)
                    .fallback(R.drawable.icon_default_activity)
                    .error(R.drawable.icon_default_activity);
            Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(ivSub);
        } else {
            // Plain posts put their content in tv_content_title and hide the article box.
            helper.setGone(R.id.rl_sub_content, false).setText(R.id.tv_content_title, item.content);
            if (ListUtils.isNotEmpty(item.images)) {
                RewriteRecyclerView rvPhoto = helper.getView(R.id.rv_photo);
                rvPhoto.setNestedScrollingEnabled(false);
                // A new list on each bind, captured by the click listener below, so taps map to
                // this row's images only.
                final List<String> photoList = new ArrayList<>();
                photoList.clear();
                // A single image gets its own larger view instead of the grid.
                if (item.images.size() == 1) {
                    helper.setGone(R.id.iv_one, true).setGone(R.id.rv_photo, false).addOnClickListener(R.id.iv_one);
                    ImageView ivOne = helper.getView(R.id.iv_one);
                    RequestOptions requestOptions1 = new RequestOptions()
                            .placeholder(R.drawable.icon_community_default_photo_one)
                            .fallback(R.drawable.icon_community_default_photo_one)
                            .error(R.drawable.icon_community_default_photo_one);
                    Glide.with(mContext).load(item.images.get(0)).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(requestOptions1).into(ivOne);
                } else if (item.images.size() == 4) {
                    // Four images are laid out two by two in the three-column grid by adding an
                    // empty entry after each pair: positions 0, 1, 3 and 4 hold images, and 2 and
                    // 5 are spacers.
                    helper.setGone(R.id.iv_one, false).setGone(R.id.rv_photo, true);
                    photoList.add(item.images.get(0));
                    photoList.add(item.images.get(1));
                    photoList.add("");
                    photoList.add(item.images.get(2));
                    photoList.add(item.images.get(3));
                    photoList.add("");
                } else {
                    // Any other count, such as 2, 3 or 5 and up, fills the grid in order, three
                    // per row.
                    helper.setGone(R.id.iv_one, false).setGone(R.id.rv_photo, true);
                    photoList.addAll(item.images);
                }
                // Layout manager and adapter are replaced on every bind, so no grid state carries
                // over from a recycled row.
                rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
                CommunityArticleTwoAdapter communityArticleTwoAdapter = new CommunityArticleTwoAdapter(photoList);
                rvPhoto.setAdapter(communityArticleTwoAdapter);
                communityArticleTwoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Empty spacer entries are removed before the viewer opens, and the tapped
                        // position is shifted back by the spacers before it: in the 4-image grid a
                        // tap on the third image, position 3, opens index 2. A spacer opens
                        // nothing.
                        if (TextUtils.isEmpty(photoList.get(position))) {
                            return;
                        }
                        List<String> listData = new ArrayList<>();
                        int blanksBefore = 0;
                        for (int i = 0; i < photoList.size(); i++) {
                            if (!TextUtils.isEmpty(photoList.get(i))) {
                                listData.add(photoList.get(i));
                            } else if (i < position) {
                                blanksBefore++;
                            }
                        }
                        final PictureConfig pictureConfig = new PictureConfig.Builder()
                                .setListData(listData)
                                .setPosition(position - blanksBefore)
                                .setDownloadPath("mb_pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlacrHolder(R.drawable.ic_error)
                                .build();
                        ImagePagerActivity.startActivity(mContext, pictureConfig);
                    }
                });
            } else {
                // With no images, both picture views are hidden.
                helper.setGone(R.id.rv_photo, false).setGone(R.id.iv_one, false);
            }
        }
        // Starts empty, and in that case the label shows only its fixed prefix.
        String operation_create_time = "";
        if (!TextUtils.isEmpty("" + item.createTime)) {
            // createTime is in seconds; times 1000L gives milliseconds, which TimeUtils turns into
            // a span relative to now.
            operation_create_time = TimeUtils.getFriendlyTimeSpanByNow(item.createTime * 1000L);
        }
        // setVisible keeps the view's space when hiding, so a zero count leaves a gap rather than
        // shifting the icons; the counts are still written as text below.
        helper.setVisible(R.id.tv_like_num, item.likes != 0);
        helper.setVisible(R.id.tv_comment_num, item.comments != 0);
        helper.setText(R.id.tv_name, item.nickname).setText(R.id.tv_post_time, "发布于" + operation_create_time).setText(R.id.tv_like_num, item.likes + "").setText(R.id.tv_comment_num, item.comments + "");
        // isLike 0 means not liked; any other value shows the pressed icon.
        if (item.isLike == 0) {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_normal);
        } else {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_pressed);
        }
        // type 1 hides the problem marker and type 2 shows it.
        if (item.type == 1) {
            helper.setGone(R.id.iv_problem, false);
        } else if (item.type == 2) {
            helper.setGone(R.id.iv_problem, true);
        }
        // The pinned marker shows only when isTop equals 1.
        if (item.isTop == 1) {
            helper.setGone(R.id.tv_community_article_top, true);
        } else {
            helper.setGone(R.id.tv_community_article_top, false);
        }
        //话题集合
        helper.setGone(R.id.rv_topic, false);
    }
}
