/*
 * Styles each station row's status badge from a string code: "1" gets the free text, color and
 * background, and any other value gets the VIP style.
 */
package com.privorix.qx.radiostation.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;

import java.util.List;

public class StationListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StationListAdapter(@Nullable List<String> data) {
        super(R.layout.item_station_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Only the exact string "1" counts as free, so "0", "2" or "01" all show VIP.
        if (item.equals("1")) {
            helper.setText(R.id.tv_status, "免费");
            helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_free_blue));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_radio_station_free_bg);
        } else {
            helper.setText(R.id.tv_status, "VIP");
            helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_vip_blue));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_radio_station_vip_bg);
        }
    }
}
