/*
 * Renders the home page as sections, one HomeContentBean per row, each with a name, an "all" link
 * shown only when a url exists, and a nested RecyclerView. The section type picks the nested
 * layout and child adapter: 1 is a two-column class grid, 2 is training camps, 3 is activities, 4
 * is recommendations and 5 is viewpoints. Item clicks in types 1–3 open AdDetailActivity with the
 * item url, and type 4 opens ArticleDetailActivity with the url and base=true. Type 5 opens
 * ArticleDetailNativeActivity by post id, and its image and avatar child clicks go to showPhotoBig
 * or HomePageActivity.
 */
package com.privorix.qx.home.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.common.dto.HomeContentBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.my.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeContentAdapter extends BaseQuickAdapter<HomeContentBean, BaseViewHolder> {

    public HomeContentAdapter(@Nullable List<HomeContentBean> data) {
        super(R.layout.item_home_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeContentBean item) {
        int type = item.type;
        helper.setText(R.id.tv, item.name);
        // ll_all is hidden when url is empty but is still registered, so the host's item-child
        // listener handles "see all" clicks.
        helper.setGone(R.id.ll_all, !TextUtils.isEmpty(item.url));
        helper.addOnClickListener(R.id.ll_all);
        RewriteRecyclerView recyclerView = helper.getView(R.id.rv);
        // Turning nested scrolling off lets the inner list scroll with the page.
        recyclerView.setNestedScrollingEnabled(false);
        // A new layout manager and adapter are built on each bind, since a holder may be reused
        // for a section of another type.
        switch (type) {
            case 1: //课堂
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                // The child adapter is built on item.contents itself, so click positions index
                // that same list.
                HomeContentClassAdapter homeContentClassAdapter = new HomeContentClassAdapter(item.contents);
                recyclerView.setAdapter(homeContentClassAdapter);
                homeContentClassAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, AdDetailActivity.class);
                        // The clicked entry's url is passed under the "url" key for the detail
                        // screen to load.
                        intent.putExtra("url", item.contents.get(position).url);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 2: //练习营
                // Training camps use a vertical single-column list rather than the class grid.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                HomeContentTrainingCampAdapter homeContentTrainingCampAdapterclassAdapter = new HomeContentTrainingCampAdapter(item.contents);
                recyclerView.setAdapter(homeContentTrainingCampAdapterclassAdapter);
                homeContentTrainingCampAdapterclassAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, AdDetailActivity.class);
                        intent.putExtra("url", item.contents.get(position).url);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 3://活动榜单
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                HomeContentActivityAdapter homeContentActivityAdapter = new HomeContentActivityAdapter(item.contents);
                recyclerView.setAdapter(homeContentActivityAdapter);
                homeContentActivityAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, AdDetailActivity.class);
                        intent.putExtra("url", item.contents.get(position).url);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 4://推荐
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                HomeErZaoAdapter homeErZaoAdapter = new HomeErZaoAdapter(item.contents);
                recyclerView.setAdapter(homeErZaoAdapter);
                homeErZaoAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        intent.putExtra("url", item.contents.get(position).url);
                        // The recommendation path also passes base=true, which the other types do
                        // not.
                        intent.putExtra("base", true);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 5://观点
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                HomeContentViewpointAdapter homeContentViewpointAdapter = new HomeContentViewpointAdapter(item.contents);
                recyclerView.setAdapter(homeContentViewpointAdapter);
                homeContentViewpointAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Guards the lookup when the section has no contents.
                        if (ListUtils.isNotEmpty(item.contents)) {
                            HomeContentBean.ContentsBean bean = item.contents.get(position);
                            Intent intent = new Intent(mContext, ArticleDetailNativeActivity.class);
                            // Viewpoints open by post id under "article_detail_native_postid"
                            // rather than by url.
                            intent.putExtra("article_detail_native_postid", bean.id);
                            mContext.startActivity(intent);
                        }
                    }
                });

                // Child clicks fire only for views the viewpoint adapter registers, and they are
                // told apart by view id.
                homeContentViewpointAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.iv_one:
                                List<String> images = item.contents.get(position).images;
                                ArrayList<String> list = new ArrayList<>();
                                if (ListUtils.isNotEmpty(images)) {
                                    // Only the first image is passed, so the viewer starts at 0.
                                    list.add(images.get(0));
                                }
                                showPhotoBig(0, list);
                                break;
                            case R.id.iv_sub:
                                String thumbnail = item.contents.get(position).thumbnail;
                                ArrayList<String> lists = new ArrayList<>();
                                // The viewer is given just the thumbnail, starting at index 0.
                                lists.add(thumbnail);
                                showPhotoBig(0, lists);
                                break;
                            case R.id.iv_user_avatar:
                                Intent intent = new Intent(mContext, HomePageActivity.class);
                                // The author's user_id is passed under "homepage_userid", the same
                                // key CompleteCommentAdapter uses for mentions.
                                intent.putExtra("homepage_userid", item.contents.get(position).user_id);
                                mContext.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            // Any other type sets no layout or adapter on the nested list.
            default:
                break;
        }
    }


    /**
     * Opens the full-screen image viewer on photoList, starting at position, with numbering shown,
     * downloads into "mb_pictureviewer" enabled, and ic_error as the placeholder. Both callers
     * pass 0.
     */
    private void showPhotoBig(int position, ArrayList<String> photoList) {
        PictureConfig pictureConfig = new PictureConfig.Builder()
                .setListData(photoList)//图片数据List<String> list
                .setPosition(position)//图片下标（从第position张图片开始浏览）
                .setDownloadPath("mb_pictureviewer")//图片下载路径
                .setIsShowNumber(true)//是否显示数字下标
                .needDownload(true)//是否支持图片下载
                .setPlacrHolder(R.drawable.ic_error)//占位图片
                .build();
        ImagePagerActivity.startActivity(mContext, pictureConfig);
    }
}
