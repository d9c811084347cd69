/*
 * Binds each PopBean into an item_pop row, showing its name in tv_name and the drawable resource
 * it names in iv.
 */
package com.privorix.qx.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;
import com.privorix.qx.bean.PopBean;

import java.util.List;

public class PopAdapter extends BaseQuickAdapter<PopBean,BaseViewHolder> {


    public PopAdapter( @Nullable  List<PopBean> data) {
        super(R.layout.item_pop,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PopBean item) {
        helper.setText(R.id.tv_name,item.name);
        // imag is used as a drawable resource id, resolved through the adapter's context.
        helper.setImageDrawable(R.id.iv, ContextCompat.getDrawable(mContext,item.imag));
    }
}
