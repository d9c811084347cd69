/*
 * Shows each home function entry as an icon above its name, using a default icon when the entry
 * has none.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomeFunctionBean;
import com.privorix.qx.R;

import java.util.List;

public class HomeFunctionAdapter extends BaseQuickAdapter<HomeFunctionBean, BaseViewHolder> {

    public HomeFunctionAdapter(@Nullable List<HomeFunctionBean> data) {
        super(R.layout.item_home_function, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFunctionBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        // A null or empty icon loads the bundled default drawable; otherwise the URL is loaded
        // as-is, with no crop and no error image.
        if (TextUtils.isEmpty(item.icon)) {
            Glide.with(mContext).load(R.drawable.icon_default_function).into(imageView);
        } else {
            Glide.with(mContext).load(item.icon).into(imageView);
        }
        helper.setText(R.id.tv, item.name);
    }

}
