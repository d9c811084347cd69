/*
 * Lists the cities matching a search as plain rows, using the same city row layout and tv_city
 * text view as SelectCityAdapter's type 2 items.
 */
package com.privorix.qx.medical.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.CityListBean;
import com.privorix.qx.R;

import java.util.List;

public class SearchCityAdapter extends BaseQuickAdapter<CityListBean , BaseViewHolder> {

    public SearchCityAdapter(@Nullable List<CityListBean> data) {
        super(R.layout.item_select_city_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityListBean item) {
        helper.setText(R.id.tv_city,item.name);

    }
}
