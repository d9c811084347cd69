/*
 * Binds training-camp search results to the home-page camp row. Each row shows a cover or default
 * picture, the camp name, the teacher, the price in yuan and the start date.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.SearchTrainCampBean;
import com.privorix.qx.R;

import java.util.List;

/**
 * 搜索训练营结果，使用首页训练营的 item_home_training_camp 布局。
 */
public class SearchTrainCampAdapter extends BaseQuickAdapter<SearchTrainCampBean.DataBean, BaseViewHolder> {

    public SearchTrainCampAdapter(@Nullable List<SearchTrainCampBean.DataBean> data) {
        super(R.layout.item_home_training_camp, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTrainCampBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        // An empty or null thumbnail loads the default drawable with no transform. Any other value
        // gets a centre crop plus corners rounded with a 10-pixel radius.
        if (TextUtils.isEmpty(item.thumbnail)) {
            Glide.with(mContext).load(R.drawable.icon_default_activity).into(imageView);
        } else {
            Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(imageView);
        }
        // start_time is in seconds.
        String startTime = TimeUtils.millis2String(item.start_time * 1000L, "yyyy-MM-dd");
        // Price is the raw value followed by "元", so 199 gives "199元". The start date comes from
        // the seconds value multiplied as a long and formatted as yyyy-MM-dd.
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_name, item.teacher)
                .setText(R.id.tv_price, item.price + "元")
                .setText(R.id.tv_service_time, startTime);
    }
}
