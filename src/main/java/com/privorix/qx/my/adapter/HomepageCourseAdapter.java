/*
 * Binds course cards in item_home_recommended_course: a rounded thumbnail using the default class
 * drawable for loading, a null URL and failure, plus the title, the author nickname, an optional
 * profession and a price line.
 */
package com.privorix.qx.my.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomepageCourseBean;
import com.privorix.qx.R;

import java.util.List;

public class HomepageCourseAdapter extends BaseQuickAdapter<HomepageCourseBean.DataBean, BaseViewHolder> {

    public HomepageCourseAdapter(@Nullable List<HomepageCourseBean.DataBean> data) {
        super(R.layout.item_home_recommended_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomepageCourseBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        RequestOptions options = new RequestOptions()
                //设置占位图
                .placeholder(R.drawable.icon_default_class)

                .fallback(R.drawable.icon_default_class)
                //设置加载失败占位图
                .error(R.drawable.icon_default_class);
        Glide.with(mContext)
                .load(item.thumbnail)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                .apply(options)
                .into(imageView);


        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_name, item.nickname);
        // Without a workName the iv_1 marker is removed and tv_profession is cleared explicitly,
        // so a recycled card cannot show the previous author's profession.
        if (!TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.iv_1, true);
            helper.setText(R.id.tv_profession, item.workName);
        } else {
            helper.setGone(R.id.iv_1, false);
            helper.setText(R.id.tv_profession, "");
        }
        // price is compared as a string, so only exactly "0.00" shows 免费 (free), and a null price
        // falls to the else branch. Otherwise the lesson count and price are joined: numbers 12
        // and price "99.00" give "12节/99.00元".
        if ("0.00".equals(item.price)) {
            helper.setText(R.id.tv_price, "免费");
        } else {
            helper.setText(R.id.tv_price, item.numbers + "节/" + item.price + "元");
        }
    }
}
