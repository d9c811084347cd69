/*
 * Binds followed-topic rows into item_attention_topic, showing a rounded thumbnail, the topic
 * name, a participant count and one follow control per row. The two follow containers are
 * registered as child click targets, so taps on them arrive through the adapter's item-child click
 * listener rather than the row click.
 */
package com.privorix.qx.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.AttentionTopicBean;
import com.privorix.qx.R;

import java.util.List;

public class AttentionTopicAdapter extends BaseQuickAdapter<AttentionTopicBean.DataBean, BaseViewHolder> {


    public AttentionTopicAdapter(@Nullable List<AttentionTopicBean.DataBean> data) {
        super(R.layout.item_attention_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionTopicBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        RequestOptions options = new RequestOptions()
                //设置占位图
                .placeholder(R.drawable.icon_default_activity)

                .fallback(R.drawable.icon_default_activity)
                //设置加载失败占位图
                .error(R.drawable.icon_default_activity);
        // The second apply merges the placeholder, fallback and error drawables into the
        // center-crop plus 10px rounded-corner options, so all three states use the default
        // activity image.
        Glide.with(mContext)
                .load(item.thumbnail)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                .apply(options)
                .into(imageView);


        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_num, "已有" + item.members + "人参与讨论")

                .addOnClickListener(R.id.rl_user_attention)
                .addOnClickListener(R.id.rl_user_attention_cancel);

        // setGone shows a view on true and removes it on false, so isFollow 0 shows
        // rl_user_attention and any other value shows rl_user_attention_cancel. Both are set on
        // every bind because recycled rows keep the previous item's visibility.
        helper.setGone(R.id.rl_user_attention, item.isFollow == 0);
        helper.setGone(R.id.rl_user_attention_cancel, item.isFollow != 0);
    }
}
