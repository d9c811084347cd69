/*
 * Loads each advertisement image URL into item_my_ad's ImageView with Glide, using no placeholder
 * or transformation.
 */
package com.privorix.qx.home.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;

import java.util.List;

/**
 * 广告图片适配器
 */
public class HomeAdAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The layout is fixed; data may be null.
     */
    public HomeAdAdapter(@Nullable List<String> data) {
        super(R.layout.item_my_ad, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv);
        Glide.with(mContext).load(item).into(imageView);
    }
}
