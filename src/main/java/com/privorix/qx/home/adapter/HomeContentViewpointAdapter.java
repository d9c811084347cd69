/*
 * Binds one home feed post per row: the author's avatar and name, an optional title row, and a
 * body chosen by the post's flags. A post flagged as HTML shows a link card with a title, a
 * subhead and a thumbnail. Any other post shows its text plus no picture, one large picture, or a
 * three-column grid of pictures. Tapping a grid cell opens a full-screen pager over only the real
 * picture URLs, starting at the tapped picture. Taps on the avatar, the card thumbnail and the
 * single picture are passed to the adapter's item-child click listener rather than handled here.
 */
package com.privorix.qx.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomeContentBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;

import java.util.ArrayList;
import java.util.List;

public class HomeContentViewpointAdapter extends BaseQuickAdapter<HomeContentBean.ContentsBean, BaseViewHolder> {

    /**
     * Every row uses the item_home_viewpoint layout; the list may be null, as the annotation
     * allows.
     */
    public HomeContentViewpointAdapter(@Nullable List<HomeContentBean.ContentsBean> data) {
        super(R.layout.item_home_viewpoint, data);
    }

    /**
     * Rows are recycled, so each branch below sets the visibility of ll_title, rl_sub_content,
     * rv_photo and iv_one explicitly. A branch that skipped one of them would leave it as the
     * previous post had it.
     */
    @Override
    protected void convert(final BaseViewHolder helper, HomeContentBean.ContentsBean item) {
        ImageView imageViewUserAvatar = helper.getView(R.id.iv_user_avatar);

        // Placeholder, fallback and error all use the same icon, so a loading, null or failed
        // avatar looks the same; the circle crop is applied before these options.
        RequestOptions requestOptionsUserAvatar = new RequestOptions()
                .placeholder(R.drawable.icon_user_avatar)//图片加载出来前，显示的图片
                .fallback(R.drawable.icon_user_avatar) //url为空的时候,显示的图片
                .error(R.drawable.icon_user_avatar);//图片加载失败后，显示的图片

        Glide.with(mContext).load(item.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(requestOptionsUserAvatar)
                .into(imageViewUserAvatar);

        // Only 0 hides the title row; any other value shows it with user_title in tv_profession.
        if (item.is_celebrity == 0) {
            helper.setGone(R.id.ll_title, false);
        } else {
            helper.setGone(R.id.ll_title, true).setText(R.id.tv_profession, item.user_title);
        }
        helper.setText(R.id.tv_name, item.user_nickname);
        helper.addOnClickListener(R.id.iv_user_avatar);

        // Only 1 selects the link card; any other value, including 0, goes to the text-and-photo
        // branch.
        if (item.is_html == 1) {
            helper.setGone(R.id.rl_sub_content, true)
                    .setGone(R.id.rv_photo, false)
                    .setGone(R.id.iv_one, false)
                    .setText(R.id.tv_content_title, item.title)
                    .setText(R.id.tv_subhead, item.content)
                    .addOnClickListener(R.id.iv_sub);
            ImageView imageViewSub = helper.getView(R.id.iv_sub);

            RequestOptions requestOptionsSub = new RequestOptions()
                    .placeholder(R.drawable.icon_default_activity)//图片加载出来前，显示的图片
                    .fallback(R.drawable.icon_default_activity) //url为空的时候,显示的图片
                    .error(R.drawable.icon_default_activity);//图片加载失败后，显示的图片

            // The thumbnail is center-cropped to the view and then given corners of radius 10 px.
            Glide.with(mContext).load(item.thumbnail)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                    .apply(requestOptionsSub)
                    .into(imageViewSub);
        } else {
            // A non-HTML post puts its content, not its title, into tv_content_title.
            helper.setGone(R.id.rl_sub_content, false).setText(R.id.tv_content_title, item.content);

            if (ListUtils.isNotEmpty(item.images)) {
                final RecyclerView rvPhoto = helper.getView(R.id.rv_photo);
                rvPhoto.setNestedScrollingEnabled(false);
                // A new list is built on every bind and captured by this row's click listener, so
                // each listener resolves positions against its own row's pictures.
                final List<String> photoList = new ArrayList<>();
                photoList.clear();
                // With one image the grid is hidden and photoList stays empty, so the grid below
                // gets an empty adapter.
                if (item.images.size() == 1) {
                    helper.setGone(R.id.iv_one, true).setGone(R.id.rv_photo, false).addOnClickListener(R.id.iv_one);

                    ImageView imageView = helper.getView(R.id.iv_one);
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.icon_community_default_photo_one)//图片加载出来前，显示的图片
                            .fallback(R.drawable.icon_community_default_photo_one) //url为空的时候,显示的图片
                            .error(R.drawable.icon_community_default_photo_one);//图片加载失败后，显示的图

                    Glide.with(mContext).load(item.images.get(0))
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                            .apply(requestOptions)
                            .into(imageView);
                } else if (item.images.size() == 4) {
                    // 四张图按两行排列，每行第三格留空
                    helper.setGone(R.id.iv_one, false).setGone(R.id.rv_photo, true);
                    // In three columns, blanks at indices 2 and 5 give rows [0,1,blank] and
                    // [2,3,blank], so the four pictures form a 2x2 block.
                    photoList.add(item.images.get(0));
                    photoList.add(item.images.get(1));
                    photoList.add("");
                    photoList.add(item.images.get(2));
                    photoList.add(item.images.get(3));
                    photoList.add("");
                } else {
                    helper.setGone(R.id.iv_one, false).setGone(R.id.rv_photo, true);
                    // Any other count fills the three columns in order; for example, five images
                    // give one row of three and one row of two.
                    photoList.addAll(item.images);
                }
                rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
                final HomeContentViewPointTwoAdapter adapter = new HomeContentViewPointTwoAdapter(photoList);
                rvPhoto.setAdapter(adapter);

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A blank padding cell holds no picture, so it opens nothing.
                        if (TextUtils.isEmpty(photoList.get(position))) {
                            return;
                        }
                        ArrayList<String> picturesList = new ArrayList<>();
                        // 跳过空白占位格后对应的图片下标
                        int picturePosition = 0;
                        // Collects only non-blank URLs and counts those before the tapped cell to
                        // get the pager index. With [a,b,"",c,d,""] and a tap at 3, indices 0 and
                        // 1 count, so the index is 2 and the pager opens on c in [a,b,c,d].
                        for (int i = 0; i < photoList.size(); i++) {
                            if (!TextUtils.isEmpty(photoList.get(i))) {
                                if (i < position) {
                                    picturePosition++;
                                }
                                picturesList.add(photoList.get(i));
                            }
                        }
                        // The viewer shows the picture count, offers download on long press into
                        // mb_pictureviewer, and uses ic_error as its placeholder.
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData(picturesList) //图片的路径的list
                                .setPosition(picturePosition)//图片展示的位置
                                .setDownloadPath("mb_pictureviewer") //图片下载的路径
                                .setIsShowNumber(true)//是否显示数字下标
                                .needDownload(true)//长按的时候是否出现下载的选项
                                .setPlacrHolder(R.drawable.ic_error)//占位图
                                .build();
                        ImagePagerActivity.startActivity(mContext, config);
                    }
                });

            } else {
                // A post with no images hides both picture views and shows only text.
                helper.setGone(R.id.rv_photo, false).setGone(R.id.iv_one, false);
            }
        }
    }

}
