/*
 * Shows the picture grid of the post editor from a list of strings, loading each one through Glide
 * with rounded corners. Every cell shows a delete button except the add-picture cell. A delete tap
 * is reported through the adapter's child-click listener, and the owner of the list handles it.
 */
package com.privorix.qx.postarticle.adapter;

import android.content.ContentResolver;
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
 * 发布页简单图文的九宫格图片。条目是本地图片路径，或末尾的“添加图片”资源 URI（android.resource://），
 * 后者不显示删除按钮。
 */
public class PostArtivlePhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PostArtivlePhotoAdapter(@Nullable List<String> data) {
        super(R.layout.item_post_article_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv);
        Glide.with(mContext).load(item)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                .into(imageView);
        //添加按钮没有删除
        boolean isAddButton = item != null && item.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + "://");
        helper.setGone(R.id.iv_delete, !isAddButton);
        helper.addOnClickListener(R.id.iv_delete);
    }
}
