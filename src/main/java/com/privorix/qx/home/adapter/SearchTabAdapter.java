/*
 * Draws the category tabs above the search results from a list of SearchTabBean. A tab's look
 * depends only on its selectStatus flag, so a change of selection shows only after that flag
 * changes and the row is bound again.
 */
package com.privorix.qx.home.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;
import com.privorix.qx.bean.SearchTabBean;

import java.util.List;

/**
 * 搜索结果的分类Tab：选中的Tab文字加深并显示下划线。
 */
public class SearchTabAdapter extends BaseQuickAdapter<SearchTabBean, BaseViewHolder> {

    public SearchTabAdapter(@Nullable List<SearchTabBean> data) {
        super(R.layout.item_search_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTabBean item) {
        // Colour and indicator are set in both states so recycled tabs keep no stale selection.
        helper.setText(R.id.tv_tab_title, item.name)
                .setTextColor(R.id.tv_tab_title, item.selectStatus ? Color.parseColor("#333333") : Color.parseColor("#999999"))
                .setGone(R.id.v_indicator, item.selectStatus);
    }
}
