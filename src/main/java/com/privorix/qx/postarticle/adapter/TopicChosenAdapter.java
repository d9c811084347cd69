/*
 * Lists the chosen topics as tags, each with a leading "#", so the name "Java" shows "#Java". A
 * tap anywhere on the tag is reported as a child click on ll_topic_chosen for the owner to handle.
 */
package com.privorix.qx.postarticle.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.TopicListBean;
import com.privorix.qx.R;

import java.util.List;

/**
 * 已选话题（横向标签），点击标签移除该话题。
 */
public class TopicChosenAdapter extends BaseQuickAdapter<TopicListBean.DataBean, BaseViewHolder> {

    public TopicChosenAdapter(@Nullable List<TopicListBean.DataBean> data) {
        super(R.layout.item_topic_chosen, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicListBean.DataBean item) {
        helper.setText(R.id.tv, "#" + item.name);
        helper.addOnClickListener(R.id.ll_topic_chosen);
    }
}
