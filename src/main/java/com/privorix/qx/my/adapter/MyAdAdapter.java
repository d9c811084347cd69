/*
 * Shows a list of ad images: each row's string is handed straight to Glide and loaded into iv,
 * with no placeholder, error image or transform applied.
 */
package com.privorix.qx.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;

import java.util.List;

public class MyAdAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public MyAdAdapter(@Nullable List<String> data) {
        super(R.layout.item_my_ad, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivAd = helper.getView(R.id.iv);
        Glide.with(mContext)
                .load(item)
                .into(ivAd);
    }
}
