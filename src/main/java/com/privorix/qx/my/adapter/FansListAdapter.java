/*
 * Binds follower rows into item_fans_list with the same rules as the followed-user list: a
 * circular avatar using the user icon for loading, null and failure, the nickname, an optional
 * profession, and follow controls gated by mySelfNoShow.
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
import com.privorix.common.dto.FansListBean;
import com.privorix.qx.R;

import java.util.List;

public class FansListAdapter extends BaseQuickAdapter<FansListBean.DataBean, BaseViewHolder> {


    public FansListAdapter(@Nullable List<FansListBean.DataBean> data) {
        super(R.layout.item_fans_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansListBean.DataBean item) {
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
        // A null or empty workName removes ll_title entirely; otherwise the row is shown again and
        // filled, which keeps recycled rows correct in both directions.
        if (TextUtils.isEmpty(item.workName)) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);
        }
        // These containers are registered as child click targets, so their taps reach the
        // adapter's item-child click listener, not the row click.
        helper.addOnClickListener(R.id.rl_user_attention);
        helper.addOnClickListener(R.id.rl_user_attention_cancel);
        // mySelfNoShow true picks one of the two controls by isFollowUser, where 0 shows follow
        // and any other value shows cancel; mySelfNoShow false removes both.
        if (item.mySelfNoShow == true) {
            helper.setGone(R.id.rl_user_attention, item.isFollowUser == 0);
            helper.setGone(R.id.rl_user_attention_cancel, item.isFollowUser == 0 ? false : true);
        } else {
            helper.setGone(R.id.rl_user_attention, false);
            helper.setGone(R.id.rl_user_attention_cancel, false);
        }
    }
}
