package com.privorix.qx.postarticle.adapter;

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
 * 已选用户的删除列表：右侧“删除”移除该用户，头像进主页。
 */
public class UserDeleteAdapter extends BaseQuickAdapter<UserListBean.DataBean, BaseViewHolder> {

    public UserDeleteAdapter(@Nullable List<UserListBean.DataBean> data) {
        super(R.layout.item_user_delete, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListBean.DataBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_user_avatar);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(ivAvatar);
        helper.setText(R.id.tv_name, item.nickname);
        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }
        helper.addOnClickListener(R.id.rl_user_delete)
                .addOnClickListener(R.id.iv_user_avatar);
    }
}
