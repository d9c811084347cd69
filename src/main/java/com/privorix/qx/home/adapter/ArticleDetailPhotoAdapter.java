/*
 * Shows one picture per row of the article detail photo list: each URL string is loaded into the
 * iv view of item_article_detail_photo, center-cropped and then rounded.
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

public class ArticleDetailPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Each string in the list is one image URL and becomes one cell.
     */
    public ArticleDetailPhotoAdapter(@Nullable List<String> data) {
        super(R.layout.item_article_detail_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        //配图
        ImageView iv = helper.getView(R.id.iv);
        // One default image covers the loading placeholder, a null URL and a failed load.
        RequestOptions options1 = new RequestOptions()
                .placeholder(R.drawable.icon_community_default_photo_three)
                .fallback(R.drawable.icon_community_default_photo_three)
                .error(R.drawable.icon_community_default_photo_three);
        // The crop runs before the 10-pixel rounded corners, so the corners round the cropped
        // shape; the default-image options are merged after.
        Glide.with(mContext)
                .load(item)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(10)))
                .apply(options1)
                .into(iv);
    }
}
