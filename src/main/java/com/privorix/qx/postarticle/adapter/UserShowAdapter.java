/*
 * Lists the users that can be mentioned. Each row shows an avatar, a name, an optional job title
 * and a check box drawn from selectStatus. bindUser holds the part shared with UserDeleteAdapter
 * and needs iv_user_avatar, tv_name, ll_title and tv_profession in the row layout. Taps on the
 * avatar and on the select area come back as child clicks.
 */
package com.privorix.qx.postarticle.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 可@的用户列表：头像进主页，右侧选择框按 selectStatus 显示。
 */
public class UserShowAdapter extends BaseQuickAdapter<UserListBean.DataBean, BaseViewHolder> {

    public UserShowAdapter(@Nullable List<UserListBean.DataBean> data) {
        super(R.layout.item_user_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListBean.DataBean item) {
        bindUser(mContext, helper, item);
        //选中状态
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // The image only mirrors selectStatus, so a changed flag shows only after the row is bound
        // again.
        ivSelect.setImageResource(item.selectStatus ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        helper.addOnClickListener(R.id.iv_user_avatar)
                .addOnClickListener(R.id.rl_user_select);
    }

    /**
     * 用户行：圆形头像、昵称、有职称时显示职称（删除列表也用）
     */
    static void bindUser(Context context, BaseViewHolder helper, UserListBean.DataBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_user_avatar);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(context)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(ivAvatar);
        helper.setText(R.id.tv_name, item.nickname);
        // An empty or null workName hides the whole title block. Both branches set the visibility,
        // so a recycled row never keeps the previous user's title.
        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }
    }
}
