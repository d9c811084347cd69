/*
 * Shows the name of each PostForumsBean of a community article list entry as text, using the same
 * item_article_detail_topic layout as ArticleDetailTopicAdapter.
 */
package com.privorix.qx.home.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.CommunityArticleListBean;
import com.privorix.qx.R;

import java.util.List;

public class CommunityArticleTopicAdapter extends BaseQuickAdapter<CommunityArticleListBean.DataBean.PostForumsBean, BaseViewHolder> {

    public CommunityArticleTopicAdapter(@Nullable List<CommunityArticleListBean.DataBean.PostForumsBean> data) {
        // The row layout is shared with ArticleDetailTopicAdapter, so changes to it affect both
        // lists.
        super(R.layout.item_article_detail_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityArticleListBean.DataBean.PostForumsBean item) {
        // Only the name is bound, and the row has no click handling of its own.
        helper.setText(R.id.tv, item.name);
    }
}
