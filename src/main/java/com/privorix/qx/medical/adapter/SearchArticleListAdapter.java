/*
 * Renders article search results in the home news item layout: each DataBean fills the title,
 * author and update-time text views, and its img address is loaded into a rounded image view.
 */
package com.privorix.qx.medical.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.privorix.common.dto.HomeArticleBean;
import com.privorix.qx.R;

import java.util.List;

public class SearchArticleListAdapter extends BaseQuickAdapter<HomeArticleBean.DataBean, BaseViewHolder> {
    public SearchArticleListAdapter(@Nullable List<HomeArticleBean.DataBean> data) {
        super(R.layout.item_home_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeArticleBean.DataBean item) {

        helper.setText(R.id.tv_title,item.title)
                .setText(R.id.tv_name,item.author)
                .setText(R.id.tv_source_time,item.updatetime);

        RoundedImageView iv = helper.getView(R.id.iv);
        // Glide loads the picture asynchronously with the adapter's context, so the row's text
        // shows before its image arrives.
        Glide.with(mContext).load(item.img).into(iv);

    }
}
