/*
 * Renders a list of image URL strings, one cell per string, in the item_community_article_two
 * layout. Glide loads each URL into the cell's image view, center-cropped with rounded corners.
 * TopicDetailComplexAdapter feeds it post photo lists that may contain empty strings as spacer
 * cells.
 */
package com.privorix.qx.community.adapter;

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

public class CommunityArticleTwoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CommunityArticleTwoAdapter(@Nullable List<String> data) {
        super(R.layout.item_community_article_two, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        ImageView imageView = holder.getView(R.id.iv);
        // No placeholder is set, so the cell is blank while loading; with no fallback either,
        // Glide also uses the error drawable when the URL is null.
        RequestOptions options = new RequestOptions().error(R.drawable.icon_community_default_photo_three);
        // Corners are rounded to 10 px after the center crop; failed loads show the error drawable.
        Glide.with(mContext).load(item).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(imageView);

    }
}
