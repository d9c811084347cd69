/*
 * Shows a round avatar for each AtUsersBean of an article detail in item_article_detail_user,
 * loaded with Glide and the app's default avatar.
 */
package com.privorix.qx.home.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.ArticleDetailNativeBean;
import com.privorix.qx.R;

import java.util.List;

public class ArticleDetailUserAdapter extends BaseQuickAdapter<ArticleDetailNativeBean.AtUsersBean, BaseViewHolder> {

    public ArticleDetailUserAdapter(@Nullable List<ArticleDetailNativeBean.AtUsersBean> data) {
        super(R.layout.item_article_detail_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetailNativeBean.AtUsersBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_user_avatar);
        // The default avatar serves as the placeholder, the fallback for a null avatar URL and the
        // image after a failed load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)
                .fallback(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar);
        // The circle crop makes the avatar round; the default-image options are merged after it.
        Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(options)
                .into(ivAvatar);
    }
}
