/*
 * Binds training-camp entries for the home page's type 2 section into item_home_training_camp,
 * showing a thumbnail, title, teacher, price with a "元" suffix, and start time.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomeContentBean;
import com.privorix.qx.R;

import java.util.List;

/**
 * 学习营适配器
 */
public class HomeContentTrainingCampAdapter extends BaseQuickAdapter<HomeContentBean.ContentsBean, BaseViewHolder> {

    public HomeContentTrainingCampAdapter(@Nullable List<HomeContentBean.ContentsBean> data) {
        super(R.layout.item_home_training_camp, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeContentBean.ContentsBean item) {
        ImageView imageView = helper.getView(R.id.iv);


        // A null or empty thumbnail shows icon_default_activity. Otherwise the URL is
        // center-cropped with 10-pixel rounded corners.
        if (TextUtils.isEmpty(item.thumbnail)) {
            Glide.with(mContext).load(R.drawable.icon_default_activity).into(imageView);

        } else {
            Glide.with(mContext).load(item.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(imageView);
        }

        // Price is shown with a "元" suffix, so 99 becomes "99元".
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_name, item.teacher)
                .setText(R.id.tv_price, item.price + "元")
                .setText(R.id.tv_service_time, item.start_time_string);
    }
}
