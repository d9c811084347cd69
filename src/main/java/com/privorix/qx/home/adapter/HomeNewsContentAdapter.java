/*
 * Binds one notice row per NewsListBean into item_home_news_content, and messageType decides how
 * the avatar, name, title text and quoted sub-content are shown. Types 2 and 3 share one branch,
 * and types 4 and 1 and every other value each have their own. After the branch, shared steps set
 * the like icon, the follow box, the title color, the time and the sub-content click for every
 * row. Title and quote text pass through EmojiUtil.handlerEmojiText, which writes into the given
 * TextView. Child clicks are registered by view id, so the host's item-child click listener
 * receives avatar, follow-box and sub-content taps.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tb.emoji.EmojiUtil;
import com.privorix.common.dto.NewsListBean;
import com.privorix.qx.R;

import java.io.IOException;
import java.util.List;

public class HomeNewsContentAdapter extends BaseQuickAdapter<NewsListBean, BaseViewHolder> {

    public HomeNewsContentAdapter(@Nullable List<NewsListBean> data) {
        super(R.layout.item_home_news_content, data);
    }

    /**
     * Runs on every bind of a possibly recycled holder, which is why titles are cleared and
     * visibility is set on both sides of each condition.
     */
    @Override
    protected void convert(BaseViewHolder helper, NewsListBean item) {
        ImageView ivUserAvatar = helper.getView(R.id.iv_user_avatar);
        // Types 2 and 3 share avatar, name and quote handling and differ in how the title is
        // built; type 3 also gets the like icon after the branches.
        if (item.messageType == 2 || item.messageType == 3) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_user_avatar)
                    .fallback(R.drawable.icon_user_avatar)
                    .error(R.drawable.icon_user_avatar);
            // With no sendUser the model is null, which Glide answers with the fallback drawable;
            // CircleCrop makes a loaded avatar round.
            Glide.with(mContext).load(item.sendUser != null ? item.sendUser.avatar : null).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(requestOptions).into(ivUserAvatar);
            // With no sendUser, tv_name is emptied and iv_1 and tv_profession are hidden, so no
            // previous item's values stay.
            if (item.sendUser != null) {
                helper.setText(R.id.tv_name, item.sendUser.nickname);
                // The badge and the profession label show only when isCelebrity equals 1, and any
                // other value hides both; the profession text is written only in the shown case.
                helper.setGone(R.id.iv_1, item.sendUser.isCelebrity == 1);
                helper.setGone(R.id.tv_profession, item.sendUser.isCelebrity == 1);
                if (item.sendUser.isCelebrity == 1) {
                    helper.setText(R.id.tv_profession, item.sendUser.userTitle);
                }
            } else {
                helper.setText(R.id.tv_name, "").setGone(R.id.iv_1, false).setGone(R.id.tv_profession, false);
            }
            // Registered on every bind; the host tells rows apart by view id and adapter position.
            helper.addOnClickListener(R.id.iv_user_avatar);
            // Kept in a local for the objectType checks below, which read it only after
            // item.quoteContent has been checked for null.
            NewsListBean.QuoteContentBean quoteContent = item.quoteContent;
            TextView tvTitle = helper.getView(R.id.tv_title);
            // The title is cleared first, so a row whose content is empty, or a type 2 notice
            // without a handled quote, shows no text left from a recycled row.
            tvTitle.setText("");
            if (item.messageType == 3) {
                if (!TextUtils.isEmpty(item.content)) {
                    try {
                        // handlerEmojiText can throw IOException. The error is only printed and
                        // the title is left empty.
                        EmojiUtil.handlerEmojiText(tvTitle, item.content, mContext);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (item.messageType == 2) {
                if (item.quoteContent != null) {
                    if (quoteContent.objectType == 3) {
                        if (!TextUtils.isEmpty(item.content)) {
                            try {
                                // The prefix is joined before emoji handling, so emoji codes
                                // inside content are still converted; an empty content shows no
                                // prefix either.
                                EmojiUtil.handlerEmojiText(tvTitle, "评论了你：" + item.content, mContext);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (quoteContent.objectType == 4 || quoteContent.objectType == 2) {
                        if (!TextUtils.isEmpty(item.content)) {
                            try {
                                // objectTypes 4 and 2 share this second prefix: content "x" shows
                                // the prefix followed by x.
                                EmojiUtil.handlerEmojiText(tvTitle, "回复了你的评论：" + item.content, mContext);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(item.content)) {
                    try {
                        EmojiUtil.handlerEmojiText(tvTitle, item.content, mContext);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The quote box is shown exactly when quoteContent is non-null; the type 1 and default
            // branches follow the same rule.
            helper.setGone(R.id.rl_sub_content, item.quoteContent != null);
            if (item.quoteContent != null) {
                // objectType 3 quotes show a title plus thumbnail. The thumbnail view is hidden
                // for an empty or null URL, but it still gets a Glide load, and all three
                // placeholder slots use the default activity drawable.
                if (quoteContent.objectType == 3) {
                    helper.setText(R.id.tv_subhead, item.quoteContent.title);
                    helper.setGone(R.id.iv_sub, !TextUtils.isEmpty(item.quoteContent.thumbnail));
                    ImageView ivSub = helper.getView(R.id.iv_sub);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.icon_default_activity)
                            .fallback(R.drawable.icon_default_activity)
                            .error(R.drawable.icon_default_activity);
                    // CenterCrop runs before RoundedCorners(10), so the image first fills the view
                    // and then gets corners of radius 10 pixels.
                    Glide.with(mContext).load(item.quoteContent.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(ivSub);
                } else if (quoteContent.objectType == 4 || quoteContent.objectType == 2) {
                    TextView tvSub = helper.getView(R.id.tv_subhead);
                    // Cleared first, so an empty quoted title shows none of a recycled row's text.
                    tvSub.setText("");
                    if (!TextUtils.isEmpty(item.quoteContent.title)) {
                        try {
                            // Builds "@", the nickname, a separator and the title: nickname "a"
                            // and title "b" give "@a：b" before emoji conversion.
                            EmojiUtil.handlerEmojiText(tvSub, "@" + item.quoteContent.nickname + "：" + item.quoteContent.title, mContext);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reply quotes carry no picture, so the thumbnail view is hidden.
                    helper.setGone(R.id.iv_sub, false);
                }
            }
        } else if (item.messageType == 4) {
            // Type 4 is a follow notice with the same avatar and name handling, but with no quote
            // box and no like icon, and the follow box gets its own click id.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_user_avatar)
                    .fallback(R.drawable.icon_user_avatar)
                    .error(R.drawable.icon_user_avatar);
            Glide.with(mContext).load(item.sendUser != null ? item.sendUser.avatar : null).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(requestOptions).into(ivUserAvatar);
            if (item.sendUser != null) {
                helper.setText(R.id.tv_name, item.sendUser.nickname);
                helper.setGone(R.id.iv_1, item.sendUser.isCelebrity == 1);
                helper.setGone(R.id.tv_profession, item.sendUser.isCelebrity == 1);
                if (item.sendUser.isCelebrity == 1) {
                    helper.setText(R.id.tv_profession, item.sendUser.userTitle);
                }
            } else {
                helper.setText(R.id.tv_name, "").setGone(R.id.iv_1, false).setGone(R.id.tv_profession, false);
            }
            helper.addOnClickListener(R.id.iv_user_avatar);
            // The follow box is clickable here, but whether it is visible is decided after the
            // branches, from isFollow.
            helper.addOnClickListener(R.id.ll_attention);
            TextView tvTitle = helper.getView(R.id.tv_title);
            tvTitle.setText("");
            if (!TextUtils.isEmpty(item.content)) {
                try {
                    EmojiUtil.handlerEmojiText(tvTitle, item.content, mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Hidden whatever quoteContent holds.
            helper.setGone(R.id.rl_sub_content, false);
            helper.setGone(R.id.iv_like, false);
        } else if (item.messageType == 1) {
            // Type 1 is a system notice: the avatar is a bundled drawable, the name is a fixed
            // label, and no avatar click is registered.
            Glide.with(mContext).load(R.drawable.icon_system_notification).into(ivUserAvatar);
            helper.setText(R.id.tv_name, "系统通知");
            TextView tvTitle = helper.getView(R.id.tv_title);
            tvTitle.setText("");
            if (!TextUtils.isEmpty(item.content)) {
                try {
                    EmojiUtil.handlerEmojiText(tvTitle, item.content, mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            helper.setGone(R.id.rl_sub_content, item.quoteContent != null);
            // System notices have no sender, so the badge and profession are always hidden.
            helper.setGone(R.id.iv_1, false);
            helper.setGone(R.id.tv_profession, false);
            // Unlike the user branches, any non-null quote here shows title and thumbnail without
            // checking objectType.
            if (item.quoteContent != null) {
                helper.setText(R.id.tv_subhead, item.quoteContent.title);
                helper.setGone(R.id.iv_sub, !TextUtils.isEmpty(item.quoteContent.thumbnail));
                ImageView ivSub = helper.getView(R.id.iv_sub);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.icon_default_activity)
                        .fallback(R.drawable.icon_default_activity)
                        .error(R.drawable.icon_default_activity);
                Glide.with(mContext).load(item.quoteContent.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(ivSub);
            }
        } else {
            // Any other messageType, including 0 or an unknown value, is drawn as a plain user
            // notice.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_user_avatar)
                    .fallback(R.drawable.icon_user_avatar)
                    .error(R.drawable.icon_user_avatar);
            Glide.with(mContext).load(item.sendUser != null ? item.sendUser.avatar : null).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(requestOptions).into(ivUserAvatar);
            if (item.sendUser != null) {
                helper.setText(R.id.tv_name, item.sendUser.nickname);
                helper.setGone(R.id.iv_1, item.sendUser.isCelebrity == 1);
                helper.setGone(R.id.tv_profession, item.sendUser.isCelebrity == 1);
                if (item.sendUser.isCelebrity == 1) {
                    helper.setText(R.id.tv_profession, item.sendUser.userTitle);
                }
            } else {
                helper.setText(R.id.tv_name, "").setGone(R.id.iv_1, false).setGone(R.id.tv_profession, false);
            }
            helper.addOnClickListener(R.id.iv_user_avatar);
            TextView tvTitle = helper.getView(R.id.tv_title);
            tvTitle.setText("");
            if (!TextUtils.isEmpty(item.content)) {
                try {
                    EmojiUtil.handlerEmojiText(tvTitle, item.content, mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            NewsListBean.QuoteContentBean quoteContent = item.quoteContent;
            helper.setGone(R.id.rl_sub_content, item.quoteContent != null);
            if (item.quoteContent != null) {
                if (quoteContent.objectType == 3) {
                    helper.setText(R.id.tv_subhead, item.quoteContent.title);
                    helper.setGone(R.id.iv_sub, !TextUtils.isEmpty(item.quoteContent.thumbnail));
                    ImageView ivSub = helper.getView(R.id.iv_sub);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.icon_default_activity)
                            .fallback(R.drawable.icon_default_activity)
                            .error(R.drawable.icon_default_activity);
                    Glide.with(mContext).load(item.quoteContent.thumbnail).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).apply(options).into(ivSub);
                } else if (quoteContent.objectType == 4) {
                    // Here only objectType 4 takes the @nickname form, and it is set as plain text
                    // without emoji conversion.
                    helper.setText(R.id.tv_subhead, "@" + item.quoteContent.nickname + "：" + item.quoteContent.title);
                    helper.setGone(R.id.iv_sub, false);
                }
            }
        }
        // Shared by all branches: the like icon shows only on type 3 rows.
        helper.setGone(R.id.iv_like, item.messageType == 3);
        // The follow box shows only for a type 4 notice whose sender has isFollow equal to 2; a
        // null sendUser or any other value hides it.
        if (item.messageType == 4 && item.sendUser != null && item.sendUser.isFollow == 2) {
            helper.setGone(R.id.ll_attention, true);
        } else {
            helper.setGone(R.id.ll_attention, false);
        }
        // Type 4 titles use the color_FF2800 resource and all others use color_33; the color is
        // set on every bind, so a recycled holder never keeps the other color.
        helper.setTextColor(R.id.tv_title, item.messageType == 4 ? ContextCompat.getColor(mContext, R.color.color_FF2800) : ContextCompat.getColor(mContext, R.color.color_33));
        helper.setText(R.id.tv_time, item.format_create_time);
        // Registered for every type, including rows whose quote box is hidden.
        helper.addOnClickListener(R.id.rl_sub_content);
    }
}
