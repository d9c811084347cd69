/*
 * Binds one selectable type chip per HomeNewsBean, showing its name and switching background and
 * text color on the item's select flag.
 */
package com.privorix.qx.home.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;
import com.privorix.qx.bean.HomeNewsBean;

import java.util.List;

public class HomeNewsTypeAdapter extends BaseQuickAdapter<HomeNewsBean, BaseViewHolder> {

    public HomeNewsTypeAdapter(@Nullable List<HomeNewsBean> data) {
        super(R.layout.item_pop_home_news_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeNewsBean item) {
        helper.setText(R.id.tv, item.name);
        // Both looks are set on every bind, so a recycled chip never keeps the other one; a change
        // to select shows only after the row is bound again.
        if (item.select) {
            helper.setBackgroundRes(R.id.rl,R.drawable.shape_home_news_type_red);
            helper.setTextColor(R.id.tv, ContextCompat.getColor(mContext,R.color.color_home_course_money));
        } else {
            helper.setBackgroundRes(R.id.rl,R.drawable.shape_home_news_type_gray);
            helper.setTextColor(R.id.tv, ContextCompat.getColor(mContext,R.color.color_33));
        }
    }
}
