/*
 * Binds one comment row: a round avatar, name, time, text and like state, plus a nested reply list
 * fed from the comment's son replies. The unfold flag decides whether the reply block or the "view
 * N replies" label is shown, and the label's clicks are routed to the activity's child click
 * listener, which flips that flag.
 */
package com.privorix.qx.radiostation.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.MusicPlayCommentListBean;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;

import java.util.List;

public class MusicPlayerCommentAdapter extends BaseQuickAdapter<MusicPlayCommentListBean.DataBean, BaseViewHolder> {
    public MusicPlayerCommentAdapter(@Nullable List<MusicPlayCommentListBean.DataBean> data) {
        super(R.layout.item_music_player_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicPlayCommentListBean.DataBean item) {
        // Without this, taps on the label never reach the OnItemChildClickListener.
        helper.addOnClickListener(R.id.tv_look_reply);
        // setGone(id, true) shows the view and false hides it: unfolded shows replies and hides
        // the label.
        if (item.unfold) {
            helper.setGone(R.id.ll_reply, true);
            helper.setGone(R.id.tv_look_reply, false);
        } else {
            helper.setGone(R.id.ll_reply, false);
            helper.setGone(R.id.tv_look_reply, true);
        }
        // A new layout manager and adapter are set on every bind because this row's holder is
        // reused for other comments.
        RewriteRecyclerView rv = helper.getView(R.id.rv_reply_content);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(new MusicPlayerReplyAdapter(item.son));

        ImageView cover = helper.getView(R.id.iv_user_avatar);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        // The placeholder, fallback and error drawables all use the default avatar, covering a
        // null URL or a failed load.
        Glide.with(mContext)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(requestOptions)
                .into(cover);
        // create_time is in seconds; multiplying by 1000L keeps the math in long, since e.g.
        // 1,600,000,000 times 1000 would overflow an int. is_like 1 shows the count with the liked
        // color and icon, any other value a fixed label.
        helper.setText(R.id.tv_user_name, item.full_name)
                .setText(R.id.tv_time, TimeUtils.millis2String(item.create_time * 1000L))
                .setText(R.id.tv_comment_content, item.comment_content)
                .setText(R.id.tv_like_num, item.is_like == 1 ? "" + item.like_count : "攒")
                .setBackgroundColor(R.id.tv_like_num, item.is_like == 1 ? ContextCompat.getColor(mContext, R.color.ff392b) : ContextCompat.getColor(mContext, R.color.color_33))
                .setBackgroundRes(R.id.iv_like, item.is_like == 1 ? R.drawable.icon_like_pressed : R.drawable.icon_like_normal);
        // This runs after the unfold branch: "view replies" shows when replies exist and the row
        // is folded.
        if (item.son != null && item.son.size() > 0) {
            helper.setGone(R.id.tv_look_reply, !item.unfold);
            // With three replies the label reads 查看3条回复.
            helper.setText(R.id.tv_look_reply, "查看" + item.son.size() + "条回复");
        } else {
            // With no replies the label stays hidden even when the row is folded.
            helper.setGone(R.id.tv_look_reply, false);
        }
    }
}
