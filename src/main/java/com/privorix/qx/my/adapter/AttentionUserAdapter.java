/*
 * Binds followed-user rows into item_attention_user, showing a circle-cropped avatar, the
 * nickname, an optional profession line and a follow or unfollow control. The user icon covers
 * loading, a null avatar and a failed load, and both control containers report taps through the
 * adapter's item-child click listener.
 */
package com.privorix.qx.my.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.AttentionUserBean;
import com.privorix.qx.R;

import java.util.List;

public class AttentionUserAdapter extends BaseQuickAdapter<AttentionUserBean.DataBean, BaseViewHolder> {


    public AttentionUserAdapter(@Nullable List<AttentionUserBean.DataBean> data) {
        super(R.layout.item_attention_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionUserBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv_user_avatar);
        RequestOptions options = new RequestOptions()
                //设置占位图
                .placeholder(R.drawable.icon_user_avatar)

                .fallback(R.drawable.icon_user_avatar)
                //设置加载失败占位图
                .error(R.drawable.icon_user_avatar);
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(imageView);
        helper.setText(R.id.tv_name, item.nickname);
        // TextUtils.isEmpty treats null and "" alike, so either one removes the whole ll_title
        // row; tv_profession is then left untouched but hidden.
        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }

        helper.addOnClickListener(R.id.rl_user_attention)
                .addOnClickListener(R.id.rl_user_attention_cancel);
        // When mySelfNoShow is true, isFollowUser 0 shows the follow button and any other value
        // shows the cancel button; when it is false, both are removed and the row has no follow
        // control.
        if (item.mySelfNoShow == true) {
            helper.setGone(R.id.rl_user_attention, item.isFollowUser == 0);
            helper.setGone(R.id.rl_user_attention_cancel, item.isFollowUser == 0 ? false : true);
        } else {
            helper.setGone(R.id.rl_user_attention, false);
            helper.setGone(R.id.rl_user_attention_cancel, false);
        }
    }
}
