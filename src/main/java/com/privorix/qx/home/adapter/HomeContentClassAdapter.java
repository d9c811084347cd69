/*
 * Binds class entries for the home page's two-column class grid into item_home_recommended_course,
 * showing a cover, title, author nickname, a lesson-count and price line, and an optional
 * professional title badge.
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
 * 课堂适配器
 */
public class HomeContentClassAdapter extends BaseQuickAdapter<HomeContentBean.ContentsBean, BaseViewHolder> {

    public HomeContentClassAdapter(@Nullable List<HomeContentBean.ContentsBean> data) {
        super(R.layout.item_home_recommended_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeContentBean.ContentsBean item) {
        ImageView imageView = helper.getView(R.id.iv);

        // The cover comes from thumbnail_two, not thumbnail; an empty value loads
        // icon_default_class, and a URL gets center-cropped with 10-pixel rounded corners.
        if (!TextUtils.isEmpty(item.thumbnail_two)) {
            Glide.with(mContext).load(item.thumbnail_two).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(imageView);
        } else {
            Glide.with(mContext).load(R.drawable.icon_default_class).into(imageView);
        }

        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_name, item.user_nickname)
                .setText(R.id.tv_price, item.content_count + "节/" + item.buy_money + "元")
                .setGone(R.id.iv_1, !TextUtils.isEmpty(item.user_title))
                .setGone(R.id.tv_profession, !TextUtils.isEmpty(item.user_title))
                .setText(R.id.tv_profession, item.user_title);
    }
}
