/*
 * Shows home article items as news, video or ad rows, picking the layout by each item's view type.
 * Rows show the title, a subtitle hidden when empty, and updatetime as given. They also show a
 * thumbnail with crop and rounding plus a default image for loading, null or failed loads. News
 * and video rows also show "top" and "hot" markers when the article's flags equal 1. Type 6
 * additionally shows the topic label.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomeArticleBean;
import com.privorix.qx.R;

import java.util.List;

public class HomeNewsAdapter extends BaseMultiItemQuickAdapter<HomeArticleBean.DataBean, BaseViewHolder> {

    /**
     * Uses the same type-to-layout map as the content feed: 3 is the video row, 7 the ad row, and
     * the rest are news rows.
     */
    public HomeNewsAdapter(List<HomeArticleBean.DataBean> data) {
        super(data);
        addItemType(0, R.layout.item_home_news);
        addItemType(1, R.layout.item_home_news);
        addItemType(2, R.layout.item_home_news);
        addItemType(3, R.layout.item_home_video);
        addItemType(4, R.layout.item_home_news);
        addItemType(5, R.layout.item_home_news);
        addItemType(6, R.layout.item_home_news);
        addItemType(7, R.layout.item_home_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeArticleBean.DataBean item) {
        // Types 0 to 2 and 4 to 5 bind identically. Type 6 adds tv_topic, type 3 uses the video
        // layout's own marker views, and type 7 sets no markers.
        switch (helper.getItemViewType()) {
            case 0:
            case 1:
            case 2:
                // The markers are shown only when is_top or is_hot equals exactly 1; any other
                // value hides them. updatetime is displayed without reformatting.
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, item.subtitle)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.subtitle))
                        .setText(R.id.tv_source_time, item.updatetime)
                        .setGone(R.id.tv_top, item.is_top == 1)
                        .setGone(R.id.iv_hot, item.is_hot == 1)
                        .setGone(R.id.tv_topic, false);

                ImageView imageView0 = helper.getView(R.id.iv);
                // Glide shows the fallback only for a null img, and the error image when a load
                // fails; all three use the same drawable here.
                RequestOptions requestOptions0 = new RequestOptions()
                        .placeholder(R.drawable.icon_default_viewpoint)//图片加载出来前，显示的图片
                        .fallback(R.drawable.icon_default_viewpoint) //url为空的时候,显示的图片
                        .error(R.drawable.icon_default_viewpoint);//图片加载失败后，显示的图片

                Glide.with(mContext).load(item.img)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(requestOptions0)
                        .into(imageView0);
                break;
            case 4:
            case 5:
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, item.subtitle)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.subtitle))
                        .setText(R.id.tv_source_time, item.updatetime)
                        .setGone(R.id.tv_top, item.is_top == 1)
                        .setGone(R.id.iv_hot, item.is_hot == 1)
                        .setGone(R.id.tv_topic, false);

                ImageView imageView45 = helper.getView(R.id.iv);
                RequestOptions requestOptions45 = new RequestOptions()
                        .placeholder(R.drawable.icon_default_viewpoint)//图片加载出来前，显示的图片
                        .fallback(R.drawable.icon_default_viewpoint) //url为空的时候,显示的图片
                        .error(R.drawable.icon_default_viewpoint);//图片加载失败后，显示的图片

                Glide.with(mContext).load(item.img)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(requestOptions45)
                        .into(imageView45);
                break;
            case 6:
                // Same as the other news types except that tv_topic is shown.
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, item.subtitle)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.subtitle))
                        .setText(R.id.tv_source_time, item.updatetime)
                        .setGone(R.id.tv_top, item.is_top == 1)
                        .setGone(R.id.iv_hot, item.is_hot == 1)
                        .setGone(R.id.tv_topic, true);

                ImageView imageView6 = helper.getView(R.id.iv);
                RequestOptions requestOptions6 = new RequestOptions()
                        .placeholder(R.drawable.icon_default_viewpoint)//图片加载出来前，显示的图片
                        .fallback(R.drawable.icon_default_viewpoint) //url为空的时候,显示的图片
                        .error(R.drawable.icon_default_viewpoint);//图片加载失败后，显示的图片

                Glide.with(mContext).load(item.img)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(requestOptions6)
                        .into(imageView6);
                break;
            case 3:
                // The video layout has its own marker ids, tv_video_top and iv_video_hot, so the
                // news marker ids are not used here.
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, item.subtitle)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.subtitle))
                        .setText(R.id.tv_source_time, item.updatetime)
                        .setGone(R.id.tv_video_top, item.is_top == 1)
                        .setGone(R.id.iv_video_hot, item.is_hot == 1);

                ImageView imageView3 = helper.getView(R.id.iv);
                RequestOptions requestOptions3 = new RequestOptions()
                        .placeholder(R.drawable.icon_default_viewpoint)//图片加载出来前，显示的图片
                        .fallback(R.drawable.icon_default_viewpoint) //url为空的时候,显示的图片
                        .error(R.drawable.icon_default_viewpoint);//图片加载失败后，显示的图片

                Glide.with(mContext).load(item.img)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(requestOptions3)
                        .into(imageView3);
                break;
            case 7:
                // The ad row sets no top, hot or topic markers, so those views keep their layout
                // defaults.
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, item.subtitle)
                        .setText(R.id.tv_source_time, item.updatetime)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.subtitle));

                ImageView imageView7 = helper.getView(R.id.iv);
                RequestOptions requestOptions7 = new RequestOptions()
                        .placeholder(R.drawable.icon_default_viewpoint)//图片加载出来前，显示的图片
                        .fallback(R.drawable.icon_default_viewpoint) //url为空的时候,显示的图片
                        .error(R.drawable.icon_default_viewpoint);//图片加载失败后，显示的图片

                Glide.with(mContext).load(item.img)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(requestOptions7)
                        .into(imageView7);
                break;
        }
    }
}
