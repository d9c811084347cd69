/*
 * Loads each viewpoint image URL into item_home_content_view_point_two's ImageView, center-cropped
 * with 10-pixel rounded corners.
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

/**
 * 观点 -图片适配器
 */
public class HomeContentViewPointTwoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The layout is fixed; data may be null.
     */
    public HomeContentViewPointTwoAdapter(@Nullable List<String> data) {
        super(R.layout.item_home_content_view_point_two, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon_community_default_photo_three);
        // CenterCrop runs first so the rounded corners are cut from the bitmap that already fills
        // the view.
        Glide.with(mContext).load(item).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(imageView);
    }
}
