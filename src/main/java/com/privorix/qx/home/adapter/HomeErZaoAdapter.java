/*
 * Shows home feed content items as news, video or ad rows, picking the layout by each item's view
 * type. Every type shows a title, a source line hidden when empty, and a date formatted from
 * create_time. It also shows a thumbnail, or a default image when the thumbnail is empty. The
 * types differ only in layout and in whether the topic label is shown, hidden or left as the
 * layout has it.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomeContentBean;
import com.privorix.qx.R;

import java.util.List;

public class HomeErZaoAdapter extends BaseMultiItemQuickAdapter<HomeContentBean.ContentsBean, BaseViewHolder> {

    /**
     * Maps types 0 to 7 to layouts: 3 uses the video row, 7 the ad row, and the rest share the
     * news row. Each item supplies its own type through the multi-item base adapter.
     */
    public HomeErZaoAdapter(List<HomeContentBean.ContentsBean> data) {
        super(data);
        addItemType(0, R.layout.item_home_news);
        addItemType(1, R.layout.item_home_news);
        addItemType(2, R.layout.item_home_news);
        addItemType(3, R.layout.item_home_video);
        addItemType(4, R.layout.item_home_news);
        addItemType(5, R.layout.item_home_news);
        addItemType(6, R.layout.item_home_news);
        addItemType(7, R.layout.item_home_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeContentBean.ContentsBean item) {
        // Types 0, 1 and 2 bind identically, as do 4 and 5, and 3 and 7. Type 6 differs from the
        // news types only in showing tv_topic.
        switch (helper.getItemViewType()) {
            case 0:
            case 1:
            case 2:
                // create_time is in seconds; the long literal 1000l makes the product a long. A
                // value such as 1,700,000,000 s becomes 1,700,000,000,000 ms, well past the int
                // limit of 2,147,483,647.
                String time0 = TimeUtils.millis2String(item.create_time * 1000l, "yyyy-MM-dd");
                // setGone with false hides tv_author when post_source is null or empty. The news
                // types also hide tv_topic.
                helper.setText(R.id.tv_title, item.post_title)
                        .setText(R.id.tv_author, item.post_source)
                        .setText(R.id.tv_source_time, time0)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.post_source))
                        .setGone(R.id.tv_topic, false);

                Integer error0 = R.drawable.icon_default_viewpoint;
                ImageView imageView0 = helper.getView(R.id.iv);
                // TextUtils.isEmpty treats null and "" alike; either one loads the default
                // drawable with no crop or rounding.
                if (TextUtils.isEmpty(item.thumbnail)) {
                    Glide.with(mContext)
                            .load(error0)
                            .into(imageView0);
                } else {
                    // A real thumbnail is center-cropped, then given corners of radius 10 px; it
                    // has no placeholder or error image.
                    Glide.with(mContext).load(item.thumbnail)
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                            .into(imageView0);
                }
                break;
            // Types 4 and 5 bind exactly like 0 to 2.
            case 4:
            case 5:
                String time45 = TimeUtils.millis2String(item.create_time * 1000l, "yyyy-MM-dd");
                helper.setText(R.id.tv_title, item.post_title)
                        .setText(R.id.tv_author, item.post_source)
                        .setText(R.id.tv_source_time, time45)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.post_source))
                        .setGone(R.id.tv_topic, false);

                Integer error45 = R.drawable.icon_default_viewpoint;
                ImageView imageView45 = helper.getView(R.id.iv);
                if (TextUtils.isEmpty(item.thumbnail)) {
                    Glide.with(mContext)
                            .load(error45)
                            .into(imageView45);
                } else {
                    Glide.with(mContext).load(item.thumbnail)
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                            .into(imageView45);
                }
                break;
            // Type 6 is the only news type that shows tv_topic.
            case 6:
                String time6 = TimeUtils.millis2String(item.create_time * 1000l, "yyyy-MM-dd");
                helper.setText(R.id.tv_title, item.post_title)
                        .setText(R.id.tv_author, item.post_source)
                        .setText(R.id.tv_source_time, time6)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.post_source))
                        .setGone(R.id.tv_topic, true);

                Integer error6 = R.drawable.icon_default_viewpoint;
                ImageView imageView6 = helper.getView(R.id.iv);
                if (TextUtils.isEmpty(item.thumbnail)) {
                    Glide.with(mContext)
                            .load(error6)
                            .into(imageView6);
                } else {
                    Glide.with(mContext).load(item.thumbnail)
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                            .into(imageView6);
                }
                break;
            // The video layout leaves tv_topic untouched; otherwise it binds like the news types.
            case 3:
                String time3 = TimeUtils.millis2String(item.create_time * 1000l, "yyyy-MM-dd");
                helper.setText(R.id.tv_title, item.post_title)
                        .setText(R.id.tv_author, item.post_source)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.post_source))
                        .setText(R.id.tv_source_time, time3);

                Integer error3 = R.drawable.icon_default_viewpoint;
                ImageView imageView3 = helper.getView(R.id.iv);
                if (TextUtils.isEmpty(item.thumbnail)) {
                    Glide.with(mContext)
                            .load(error3)
                            .into(imageView3);
                } else {
                    Glide.with(mContext).load(item.thumbnail)
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                            .into(imageView3);
                }
                break;
            // The ad layout binds the same fields as the video row and also leaves tv_topic
            // untouched.
            case 7:
                String time7 = TimeUtils.millis2String(item.create_time * 1000l, "yyyy-MM-dd");
                helper.setText(R.id.tv_title, item.post_title)
                        .setText(R.id.tv_author, item.post_source)
                        .setGone(R.id.tv_author, !TextUtils.isEmpty(item.post_source))
                        .setText(R.id.tv_source_time, time7);

                Integer error7 = R.drawable.icon_default_viewpoint;
                ImageView imageView7 = helper.getView(R.id.iv);
                if (TextUtils.isEmpty(item.thumbnail)) {
                    Glide.with(mContext)
                            .load(error7)
                            .into(imageView7);
                } else {
                    Glide.with(mContext).load(item.thumbnail)
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                            .into(imageView7);
                }
                break;
        }
    }
}
