/*
 * Binds one user row per AtUsersBean into item_join_user: a round avatar, the nickname, an
 * optional work-name line and a follow button whose label and style depend on isFollow. Taps on
 * the avatar and on the follow box reach the host's item-child click listener by view id.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.ArticleDetailNativeBean;
import com.privorix.qx.R;

import java.util.List;

public class JoinUserAdapter extends BaseQuickAdapter<ArticleDetailNativeBean.AtUsersBean, BaseViewHolder> {
    public JoinUserAdapter(@Nullable List<ArticleDetailNativeBean.AtUsersBean> data) {
        super(R.layout.item_join_user, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ArticleDetailNativeBean.AtUsersBean item) {
        ImageView ivUserAvatar = helper.getView(R.id.iv_user_avatar);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        // A null avatar URL shows the fallback drawable; CircleCrop makes a loaded image round.
        Glide.with(mContext).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(requestOptions).into(ivUserAvatar);
        helper.setText(R.id.tv_name, item.nickname);
        // An empty or null workName hides the whole title line rather than showing a blank label.
        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }
        helper.addOnClickListener(R.id.rl_user_attention).addOnClickListener(R.id.iv_user_avatar);
        // followShow decides whether the follow box is shown at all; its label and style below are
        // set either way.
        helper.setGone(R.id.rl_user_attention, item.followShow);
        // Only isFollow equal to 0 counts as not followed; any other value shows the followed
        // label with the gray background.
        if (item.isFollow == 0) {
            helper.setText(R.id.tv_user_attention, "+ 关注").setBackgroundRes(R.id.tv_user_attention, R.drawable.shape_user_delete).setTextColor(R.id.tv_user_attention, ContextCompat.getColor(mContext, R.color.color_FF2800));
        } else {
            helper.setText(R.id.tv_user_attention, "已关注").setBackgroundRes(R.id.tv_user_attention, R.drawable.shape_join_user_gray).setTextColor(R.id.tv_user_attention, ContextCompat.getColor(mContext, R.color.color_99));
        }
    }
}
