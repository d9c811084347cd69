/*
 * Lists PostArticleDraftBean entries in item_my_draft, showing a title, the creation time
 * formatted from epoch milliseconds as yyyy-MM-dd HH:mm, and an action label for each row.
 */
package com.privorix.qx.my.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.cachebean.PostArticleDraftBean;
import com.privorix.qx.R;

import java.util.List;

public class MyDraftAdapter extends BaseQuickAdapter<PostArticleDraftBean, BaseViewHolder> {


    public MyDraftAdapter(@Nullable List<PostArticleDraftBean> data) {
        super(R.layout.item_my_draft, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostArticleDraftBean item) {
        // Only a draft with getIsHtml true and a non-empty title shows that title. Every other
        // draft is labelled 文章草稿 (article draft).
        if (item.getIsHtml() && !TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_title, item.getTitle());
        } else {
            helper.setText(R.id.tv_title, "文章草稿");
        }
        ///时间
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getCreationTime(), "yyyy-MM-dd HH:mm"));
        // While getEditStatus() is true the action text reads 删除 (delete); otherwise it reads 重发
        // (resend).
        if (item.getEditStatus()) {
            helper.setText(R.id.tv_resend, "删除");
        } else {
            helper.setText(R.id.tv_resend, "重发");
        }
    }
}
