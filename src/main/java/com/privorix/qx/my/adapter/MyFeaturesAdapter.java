/*
 * Binds MyFeaturesBean entries into item_my_features: each row puts the entry's name into tv and
 * loads its icon into iv through Glide, with no placeholder, error image or transform.
 */
package com.privorix.qx.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;
import com.privorix.qx.bean.MyFeaturesBean;

import java.util.List;

public class MyFeaturesAdapter extends BaseQuickAdapter<MyFeaturesBean, BaseViewHolder> {


    public MyFeaturesAdapter(@Nullable List<MyFeaturesBean> data) {
        super(R.layout.item_my_features, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFeaturesBean item) {
        helper.setText(R.id.tv, item.name);
        ImageView ivIcon = helper.getView(R.id.iv);
        Glide.with(mContext)
                .load(item.icon)
                .into(ivIcon);
    }
}
