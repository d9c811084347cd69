/*
 * Binds one activity search result per row: a rounded thumbnail, the name, the teacher, the price
 * with a unit suffix, and the start date.
 */
package com.privorix.qx.home.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.SearchActivityBean;
import com.privorix.qx.R;

import java.util.List;

public class SearchActivityAdapter extends BaseQuickAdapter<SearchActivityBean.DataBean, BaseViewHolder> {
    public SearchActivityAdapter(@Nullable List<SearchActivityBean.DataBean> data) {
        super(R.layout.item_home_activity, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SearchActivityBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        // The thumbnail is center-cropped and then given corners of radius 10 pixels.
        Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(imageView);
        // start_time is in seconds; multiplying by 1000L gives milliseconds as a long, so
        // 1,600,000,000 becomes 1,600,000,000,000 before formatting.
        String startTime = TimeUtils.millis2String(item.start_time * 1000L, "yyyy-MM-dd");
        // The price is joined as text, so a price of 99 shows as 99 followed by the unit
        // character.
        helper.setText(R.id.tv_title, item.name).setText(R.id.tv_name,item.teacher).setText(R.id.tv_price,item.price+"元").setText(R.id.tv_service_time,startTime);
    }
}
