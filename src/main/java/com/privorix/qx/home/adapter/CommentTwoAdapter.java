/*
 * Draws each string of a comment's image grid into the iv view of item_comment_two, center-cropped
 * and then rounded by 10 pixels. The strings are image URLs, or empty strings for the padding
 * cells that the comment adapters add to four-image grids.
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

public class CommentTwoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The owning comment adapter keeps this same list for its click handler, so cell positions
     * here match indices in that list, padding included.
     */
    public CommentTwoAdapter(@Nullable List<String> data) {
        super(R.layout.item_comment_two, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        //配图
        ImageView iv = helper.getView(R.id.iv);
        RequestOptions options1 = new RequestOptions()
                .error(R.drawable.icon_community_default_photo_three);
        // The crop runs before the rounding, so the corners round the cropped cell.
        Glide.with(mContext)
                .load(item)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(10)))
                .into(iv);
    }
}
