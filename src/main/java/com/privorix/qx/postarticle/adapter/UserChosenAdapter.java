/*
 * Shows chosen users as a row of round avatars with no names. Each avatar tap is reported as a
 * child click on iv_user_avatar, and the owner tells the rows apart by position.
 */
package com.privorix.qx.postarticle.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.UserListBean;
import com.privorix.qx.R;

import java.util.List;

/**
 * 已选用户（横向头像），点击头像进入其主页。
 */
public class UserChosenAdapter extends BaseQuickAdapter<UserListBean.DataBean, BaseViewHolder> {

    public UserChosenAdapter(@Nullable List<UserListBean.DataBean> data) {
        super(R.layout.item_user_chosen, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListBean.DataBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_user_avatar);
        // The default avatar covers loading, a null avatar URL and a failed load. CircleCrop is
        // applied first and these options merge with it, so the placeholder is drawn round as
        // well.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(ivAvatar);
        helper.addOnClickListener(R.id.iv_user_avatar);
    }
}
