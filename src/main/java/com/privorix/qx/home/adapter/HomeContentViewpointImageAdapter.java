/*
 * Shows one image URL per cell, center-cropped with rounded corners, in the
 * item_home_viewpoint_image layout.
 */
package com.privorix.qx.home.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.qx.R;

import java.util.List;

public class HomeContentViewpointImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HomeContentViewpointImageAdapter(@Nullable List<String> data) {
        super(R.layout.item_home_viewpoint_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv);

        // The center crop runs before rounding, so the corners of radius 10 px are cut from the
        // cropped bitmap. No placeholder or error image is set, so a failed load leaves the view
        // empty.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(10));

        Glide.with(mContext).load(item)
                .apply(requestOptions)
                .into(imageView);
    }

}
