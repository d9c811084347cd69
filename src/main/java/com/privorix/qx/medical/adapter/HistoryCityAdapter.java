/*
 * Binds a list of CityListBean entries into the history-city item layout, writing each entry's
 * name into its text view; SelectCityAdapter nests it in a three-column grid of recent cities.
 */
package com.privorix.qx.medical.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.CityListBean;
import com.privorix.qx.R;

import java.util.List;

public class HistoryCityAdapter extends BaseQuickAdapter<CityListBean, BaseViewHolder> {
    public HistoryCityAdapter(@Nullable List<CityListBean> data) {
        super(R.layout.item_select_city_history_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityListBean item) {
        helper.setText(R.id.tv_history_city, item.name);

    }
}
