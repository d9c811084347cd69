/*
 * Shows the name of each PostForumsBean of an article detail as plain text in
 * item_article_detail_topic, one row per entry.
 */
package com.privorix.qx.home.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.ArticleDetailNativeBean;
import com.privorix.qx.R;

import java.util.List;

public class ArticleDetailTopicAdapter extends BaseQuickAdapter<ArticleDetailNativeBean.PostForumsBean, BaseViewHolder> {

    public ArticleDetailTopicAdapter(@Nullable List<ArticleDetailNativeBean.PostForumsBean> data) {
        super(R.layout.item_article_detail_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetailNativeBean.PostForumsBean item) {
        // Only the name is bound, and the row has no click handling of its own.
        helper.setText(R.id.tv, item.name);
    }
}
