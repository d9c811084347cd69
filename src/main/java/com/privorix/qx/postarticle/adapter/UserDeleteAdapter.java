/*
 * Lists the chosen users with a delete area. The avatar, name and optional job title are bound
 * through UserShowAdapter.bindUser, so this row layout must carry the same view ids. Both the
 * delete area and the avatar report child clicks, told apart by their view id.
 */
package com.privorix.qx.postarticle.adapter;

import androidx.annotation.Nullable;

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
        UserShowAdapter.bindUser(mContext, helper, item);
        helper.addOnClickListener(R.id.rl_user_delete)
                .addOnClickListener(R.id.iv_user_avatar);
    }
}
