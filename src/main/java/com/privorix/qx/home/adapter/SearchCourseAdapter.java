/*
 * Binds each course search result to a row. Each row gets a cover image, the title, the author's
 * nickname, a lesson-count and price line, and an optional job title. One layout serves every row,
 * and the chained setters update the recycled holder in place.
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
import com.privorix.common.dto.SearchCourseBean;
import com.privorix.qx.R;

import java.util.List;

/**
 * 搜索课程结果，使用首页课堂的 item_home_recommended_course 布局。
 */
public class SearchCourseAdapter extends BaseQuickAdapter<SearchCourseBean.DataBean, BaseViewHolder> {

    public SearchCourseAdapter(@Nullable List<SearchCourseBean.DataBean> data) {
        super(R.layout.item_home_recommended_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCourseBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        // thumbnail_two first, then thumbnail, then the default class picture.
        String image = !TextUtils.isEmpty(item.thumbnail_two) ? item.thumbnail_two : item.thumbnail;
        if (!TextUtils.isEmpty(image)) {
            Glide.with(mContext).load(image).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(imageView);
        } else {
            // With neither thumbnail set, the default drawable is loaded without the crop and
            // rounded-corner transform.
            Glide.with(mContext).load(R.drawable.icon_default_class).into(imageView);
        }
        // The price text is the lesson count, "节/", the money and "元", so 12 lessons at 99 gives
        // "12节/99元". The job-title icon and label show only when user_title is non-empty, and both
        // are set either way so a recycled row drops a stale title.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_price, item.content_count + "节/" + item.buy_money + "元")
                .setGone(R.id.iv_1, !TextUtils.isEmpty(item.user_title))
                .setGone(R.id.tv_profession, !TextUtils.isEmpty(item.user_title))
                .setText(R.id.tv_profession, item.user_title);
    }
}
