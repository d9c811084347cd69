/*
 * The constructor registers one layout for each type value, and BaseMultiItemQuickAdapter picks a
 * layout from each item's type. convert first sets the fields every row shares: title, source and
 * date. The switch then sets the badges that belong to the chosen layout alone. Every row then
 * loads its cover through Glide with rounded corners and a default image.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.SearchErZaoBean;
import com.privorix.qx.R;

import java.util.List;

/**
 * 搜索"学习"结果，类型与布局的对应同 HomeNewsAdapter：0-2、4-6 图文，3 视频，7 广告。
 */
public class SearchErZaoAdapter extends BaseMultiItemQuickAdapter<SearchErZaoBean.DataBean, BaseViewHolder> {

    public SearchErZaoAdapter(List<SearchErZaoBean.DataBean> data) {
        super(data);
        // Only the eight values 0 to 7 are registered, so an item's type must be one of them.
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
    protected void convert(BaseViewHolder helper, SearchErZaoBean.DataBean item) {
        // createTime is in seconds.
        String time = TimeUtils.millis2String(item.createTime * 1000L, "yyyy-MM-dd");
        // The multiply by 1000L above is done in long, so a second count above about 2.1 million
        // cannot overflow int when turned into milliseconds. The author label is hidden when
        // source is empty or null.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_author, item.source)
                .setGone(R.id.tv_author, !TextUtils.isEmpty(item.source))
                .setText(R.id.tv_source_time, time);
        // Ad rows (type 7) set no badges, and video rows use their own top and hot view ids. Every
        // other type uses the news ids.
        switch (helper.getItemViewType()) {
            case 3:
                helper.setGone(R.id.tv_video_top, item.isTop == 1)
                        .setGone(R.id.iv_video_hot, item.isHot == 1);
                break;
            case 7:
                break;
            default:
                // Only type 6 shows the topic label.
                helper.setGone(R.id.tv_top, item.isTop == 1)
                        .setGone(R.id.iv_hot, item.isHot == 1)
                        .setGone(R.id.tv_topic, helper.getItemViewType() == 6);
                break;
        }
        ImageView imageView = helper.getView(R.id.iv);
        // One default drawable covers loading, a null thumbnail and a failed load alike. Because
        // it is applied after the crop-and-round options, the two sets merge.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_default_viewpoint)
                .fallback(R.drawable.icon_default_viewpoint)
                .error(R.drawable.icon_default_viewpoint);
        Glide.with(mContext).load(item.thumbnail)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                .apply(requestOptions)
                .into(imageView);
    }
}
