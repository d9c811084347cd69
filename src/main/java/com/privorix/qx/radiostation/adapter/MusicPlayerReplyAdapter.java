/*
 * Binds one reply row inside an unfolded comment: round avatar, name, time, text and like state,
 * with no folding or nested list.
 */
package com.privorix.qx.radiostation.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.MusicPlayCommentListBean;
import com.privorix.qx.R;

import java.util.List;

public class MusicPlayerReplyAdapter extends BaseQuickAdapter<MusicPlayCommentListBean.DataBean.SonDataBean, BaseViewHolder> {
    public MusicPlayerReplyAdapter(@Nullable List<MusicPlayCommentListBean.DataBean.SonDataBean> data) {
        super(R.layout.item_music_player_reply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicPlayCommentListBean.DataBean.SonDataBean item) {
        ImageView cover = helper.getView(R.id.iv_user_avatar);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        // Falls back to the default avatar while loading, on a null URL or on error.
        Glide.with(mContext)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(requestOptions)
                .into(cover);
        // create_time is in seconds and is widened to long milliseconds; is_like 1 shows the count
        // in the liked color, any other value a fixed label.
        helper.setText(R.id.tv_user_name, item.full_name)
                .setText(R.id.tv_time, TimeUtils.millis2String(item.create_time * 1000L))
                .setText(R.id.tv_comment_content, item.comment_content)
                .setText(R.id.tv_like_num, item.is_like == 1 ? "" + item.like_count : "攒")
                .setBackgroundColor(R.id.tv_like_num, item.is_like == 1 ? ContextCompat.getColor(mContext, R.color.ff392b) : ContextCompat.getColor(mContext, R.color.color_33))
                .setBackgroundRes(R.id.iv_like, item.is_like == 1 ? R.drawable.icon_like_pressed : R.drawable.icon_like_normal);
    }
}
