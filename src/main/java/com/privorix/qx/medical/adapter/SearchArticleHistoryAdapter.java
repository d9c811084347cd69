/*
 * Shows past article search strings, one per row, by writing each string into the item layout's
 * tv_history_city text view; the data list goes straight to the base adapter.
 */
package com.privorix.qx.medical.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;

import java.util.List;

public class SearchArticleHistoryAdapter extends BaseQuickAdapter<String , BaseViewHolder> {
    public SearchArticleHistoryAdapter(@Nullable List<String> data) {
        super(R.layout.item_search_article_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_history_city, item);

    }
}
