/*
 * Binds topic entries to rows of the item_community_topic layout: a rounded, center-cropped
 * thumbnail loaded with Glide, the topic name and a participant count line. One default drawable
 * covers loading, a null thumbnail and a failed load. A divider view is toggled by row position.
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

public class CommunityTopicAdapter extends BaseQuickAdapter<TopicListBean.DataBean, BaseViewHolder> {
    public CommunityTopicAdapter(@Nullable List<TopicListBean.DataBean> data) {
        super(R.layout.item_community_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicListBean.DataBean item) {
        ImageView imageView = holder.getView(R.id.iv);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_default_activity)      // 占位图
                .fallback(R.drawable.icon_default_activity)         // 为null时的默认图
                .error(R.drawable.icon_default_activity);           // 错误图
        Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(imageView);

        // The count is joined in by plain string concatenation, so members 12 reads 已有12人参与讨论, and
        // 0 still prints a count.
        holder.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_num, "已有" + item.members + "人参与讨论");
        // setGone takes a visible flag, so the divider shows for layout positions 1 and up and is
        // collapsed on the first row.
        holder.setGone(R.id.iv_line, holder.getLayoutPosition() != 0);
    }
}
