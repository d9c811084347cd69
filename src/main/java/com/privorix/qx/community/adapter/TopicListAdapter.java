/*
 * Binds topic entries to rows of the item_topic_list layout, showing each topic's thumbnail, name
 * and participant count. Glide loads the thumbnail center-cropped with 10 px rounded corners. One
 * default drawable covers loading, a null thumbnail and a failed load. Unlike
 * CommunityTopicAdapter, it toggles no divider by position.
 */
package com.privorix.qx.community.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.TopicListBean;
import com.privorix.qx.R;

import java.util.List;

public class TopicListAdapter extends BaseQuickAdapter<TopicListBean.DataBean, BaseViewHolder> {
    public TopicListAdapter(@Nullable List<TopicListBean.DataBean> data) {
        super(R.layout.item_topic_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicListBean.DataBean item) {
        ImageView imageView = holder.getView(R.id.iv);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_default_activity)      // 占位图
                .fallback(R.drawable.icon_default_activity)         // 为null时的默认图
                .error(R.drawable.icon_default_activity);           // 错误图

        Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(imageView);

        // item.members is appended as text, so 0 members still prints a count of 0 rather than
        // hiding the line.
        holder.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_num, "已有" + item.members + "人参与讨论");
    }
}
