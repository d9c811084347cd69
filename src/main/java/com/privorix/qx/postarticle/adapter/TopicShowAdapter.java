/*
 * Lists the topics that can be chosen, each with a rounded cover, the topic name and a participant
 * count. A tap on the row comes back as a child click on rl_topic_show.
 */
package com.privorix.qx.postarticle.adapter;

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

/**
 * 可选话题列表，点击整行选择该话题。
 */
public class TopicShowAdapter extends BaseQuickAdapter<TopicListBean.DataBean, BaseViewHolder> {

    public TopicShowAdapter(@Nullable List<TopicListBean.DataBean> data) {
        super(R.layout.item_topic_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicListBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        // One drawable stands for loading, a null thumbnail and a failed load. These options are
        // applied after the crop-and-round transform and merge with it.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_default_activity)
                .fallback(R.drawable.icon_default_activity)
                .error(R.drawable.icon_default_activity);
        Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(imageView);
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_num, "已有" + item.members + "人参与讨论");
        helper.addOnClickListener(R.id.rl_topic_show);
    }
}
