/*
 * Binds each entry of an article's full comment list into item_complete_comment, showing the
 * avatar, name, time, original-poster tag, like state, job title, emoji-rendered text and any
 * attached images. Rows after the first whose userId differs from atUserId get an "@nickname："
 * prefix. Clicking the prefix opens the mentioned user's HomePageActivity, and clicking the rest
 * sends the commentId to the listener stored by setOnCotentClickListener. Other rows register
 * tv_content as a child click for the host instead. Images show either as one rounded picture or
 * as a three-column grid whose clicks open ImagePagerActivity.
 */
package com.privorix.qx.home.adapter;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tb.emoji.EmojiUtil;
import com.privorix.common.dto.ArticleDetailCommentListBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.my.activity.HomePageActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompleteCommentAdapter extends BaseQuickAdapter<ArticleDetailCommentListBean.DataBean, BaseViewHolder> {


    /**
     * The layout is fixed; data may be null, as the annotation allows.
     */
    public CompleteCommentAdapter(@Nullable List<ArticleDetailCommentListBean.DataBean> data) {
        super(R.layout.item_complete_comment, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ArticleDetailCommentListBean.DataBean item) {
        ImageView ivuser = helper.getView(R.id.iv_user_avatar);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        // The avatar is cropped to a circle; a null URL shows icon_user_avatar through fallback,
        // and a failed load shows it through error.
        Glide.with(mContext).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(options).into(ivuser);
        // These ids reach the host through the base adapter's item-child click listener, which the
        // host tells apart by view id.
        helper.addOnClickListener(R.id.iv_user_avatar)
                .addOnClickListener(R.id.ll_like)
                .addOnClickListener(R.id.rl_more);
        helper.setText(R.id.tv_name, item.nickname)//昵称
                .setText(R.id.tv_time, item.formatCreateTime)//评论发布时间
                .setVisible(R.id.tv_roles, item.originalPoster);//是否展示楼主标签
        // Only isLike == 0 counts as not liked; any other value gets the pressed icon and the
        // ff392b count colour.
        if (item.isLike == 0) {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_normal)
                    .setTextColor(R.id.tv_like_num, ContextCompat.getColor(mContext, R.color.color_33));
        } else {
            helper.setBackgroundRes(R.id.iv_like, R.drawable.icon_like_pressed)
                    .setTextColor(R.id.tv_like_num, ContextCompat.getColor(mContext, R.color.ff392b));
        }
        //点赞数量
        if (item.likes == 0) {
            // A zero count shows the word "赞" instead of "0".
            helper.setText(R.id.tv_like_num, "赞");
        } else {
            helper.setText(R.id.tv_like_num, item.likes + "");
        }

        if (TextUtils.isEmpty(item.workName)) {
            // The library's setGone takes a visibility flag, so false hides the title row for a
            // null or empty workName.
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true);
            helper.setText(R.id.tv_profession, item.workName);//职位名称
        }

        /**
         * 非首条评论，且评论用户与被at用户不同时，显示"@昵称："前缀
         */
        if (helper.getLayoutPosition() != 0 && item.userId != item.atUserId) {//二级评论
            TextView textView = helper.getView(R.id.tv_content);
            // Example: atNickname "ab" and content "hi" give "@ab：hi" of length 6, so the mention
            // span covers 0–4 (name length plus 2 for "@" and "：") and the content span covers
            // 4–6.
            String content = "@" + item.atNickname + "：" + item.content;
            SpannableString spannableString = new SpannableString(content);
            //@人部分的点击事件
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, HomePageActivity.class);
                    intent.putExtra("homepage_userid", item.atUserId);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding updateDrawState replaces the default link look: the mention is
                    // drawn blue with no underline.
                    ds.setColor(ContextCompat.getColor(mContext, R.color.color_0083FF));
                    ds.setUnderlineText(false);
                }
            }, 0, item.atNickname.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //评论内容部分的点击事件
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //回传评论id
                    if (mOnCotentClickListener != null) {
                        // The listener gets the comment's own id, not the row position.
                        mOnCotentClickListener.onCotentClick(item.commentId);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The content part is clickable but drawn in the normal text colour, so only
                    // the mention looks like a link.
                    ds.setColor(ContextCompat.getColor(mContext, R.color.color_33));
                    ds.setUnderlineText(false);
                }
            }, item.atNickname.length() + 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(spannableString.toString())) {
                try {
                    // Emoji are handled on the spannable that already carries both click spans. An
                    // IOException is only logged, and the text is still set below.
                    EmojiUtil.handlerEmojiSpannableString(spannableString, content, mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            textView.setText(spannableString);
            // ClickableSpan clicks only fire when the TextView has a LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {//一级评论、回复楼主的评论
            // Without spans, the whole content view becomes a child click handled by the host.
            helper.addOnClickListener(R.id.tv_content);
            if (!TextUtils.isEmpty(item.content)) {
                try {
                    EmojiUtil.handlerEmojiText(helper.getView(R.id.tv_content), item.content, mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The text is cleared explicitly because a recycled holder would otherwise keep
                // the previous row's content.
                helper.setText(R.id.tv_content, "");
            }
        }


        if (ListUtils.isNotEmpty(item.images)) {//存在数据
            RewriteRecyclerView photoRecyclerView = helper.getView(R.id.rv_photo);
            // Nested scrolling is off so the grid scrolls with the outer list.
            photoRecyclerView.setNestedScrollingEnabled(false);
            final ArrayList<String> photoList = new ArrayList<>();
            photoList.clear();
            if (item.images.size() == 1) {
                // With one image, the single ImageView is shown, the grid is hidden, and its
                // clicks go to the host; photoList stays empty, but the grid still gets an adapter
                // below.
                helper.setGone(R.id.iv_one, true)
                        .setGone(R.id.rv_photo, false)
                        .addOnClickListener(R.id.iv_one);
                ImageView imageView = helper.getView(R.id.iv_one);
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.icon_community_default_photo_one)
                        .fallback(R.drawable.icon_community_default_photo_one)
                        .error(R.drawable.icon_community_default_photo_one);

                // CenterCrop runs before RoundedCorners(10), so the 10-pixel corners are cut from
                // the cropped bitmap.
                Glide.with(mContext).load(item.images.get(0))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .apply(options1).into(imageView);
            } else if (item.images.size() == 4) {
                //四张图时按2x2排列，每行第三格留空
                helper.setGone(R.id.iv_one, false).setGone(R.id.rv_photo, true);
                // Example: images [a,b,c,d] become [a,b,"",c,d,""], which the three-column grid
                // lays out as "a b _" over "c d _".
                photoList.add(item.images.get(0));
                photoList.add(item.images.get(1));
                photoList.add("");
                photoList.add(item.images.get(2));
                photoList.add(item.images.get(3));
                photoList.add("");
            } else {
                helper.setGone(R.id.iv_one, false).setGone(R.id.rv_photo, true);
                // Two, three or five or more images fill the grid in order with no padding.
                photoList.addAll(item.images);
            }

            // A new layout manager and adapter are set on every bind because the holder may be
            // reused for another comment.
            photoRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            final CommentTwoAdapter commentTwoAdapter = new CommentTwoAdapter(photoList);
            photoRecyclerView.setAdapter(commentTwoAdapter);
            commentTwoAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A blank padding cell holds no image, so it opens nothing.
                    if (TextUtils.isEmpty(photoList.get(position))) {
                        return;
                    }
                    ArrayList<String> list = new ArrayList<>();
                    //去掉占位的空项后，点击位置对应的图片下标
                    int current = 0;
                    for (int j = 0; j < photoList.size(); j++) {
                        if (!TextUtils.isEmpty(photoList.get(j))) {
                            if (j < position) {
                                current++;
                            }
                            list.add(photoList.get(j));
                        }
                    }
                    // The viewer gets only the non-blank URLs, so the start index must be current
                    // rather than the grid position.
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setListData(list)//图片数据List<String> list
                            .setPosition(current)//图片下标（从第position张图片开始浏览）
                            .setDownloadPath("mb_pictureviewer")//图片下载路径
                            .setIsShowNumber(true)//是否显示数字下标
                            .needDownload(true)//是否支持图片下载
                            .setPlacrHolder(R.drawable.ic_error)//占位图片
                            .build();
                    ImagePagerActivity.startActivity(mContext, pictureConfig);

                }
            });

        } else {
            // With no images, both the single view and the grid are hidden so a recycled row shows
            // none of the old pictures.
            helper.setGone(R.id.iv_one, false)
                    .setGone(R.id.rv_photo, false);
        }
    }

    /**
     * Stays null until set; content-span clicks then do nothing.
     */
    private OnCotentClickListener mOnCotentClickListener;

    public void setOnCotentClickListener(OnCotentClickListener onCotentClickListener) {
        mOnCotentClickListener = onCotentClickListener;
    }

    /**
     * The host implements this to receive the commentId of a clicked reply text.
     */
    public interface OnCotentClickListener {
        void onCotentClick(int commentid);
    }
}
