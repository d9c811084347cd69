/*
 * Pages through hot articles inside a pull-to-refresh layout. A refresh resets mPage to 1 and a
 * load-more increments it, and then getData posts the page number with is_hot set. A reply for
 * page 1 replaces the list and later pages append to it. A failed request rolls the page counter
 * back, so the next load-more asks for the same page again. Tapping a row opens the article detail
 * screen with the article's full URL.
 */
package com.privorix.qx.home.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.dto.HomeArticleBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.home.adapter.HomeNewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多推荐：首页推荐（is_hot=1）文章列表，下拉刷新、上拉加载。
 */
public class MoreRecommendActivity extends BaseActivity {

    private SmartRefreshLayout mSr;
    private RecyclerView mRv;
    private List<HomeArticleBean.DataBean> mList;
    private HomeNewsAdapter mHomeNewsAdapter;
    /**
     * The 1-based page to request; it is changed before the request is sent, not after it
     * succeeds.
     */
    private int mPage = 1;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_more_recommend;
    }

    @Override
    protected void initView() {
        mSr = (SmartRefreshLayout) findViewById(R.id.sr);
        mRv = (RecyclerView) findViewById(R.id.rv);
        setTitle("更多推荐");

        mList = new ArrayList<>();
        mHomeNewsAdapter = new HomeNewsAdapter(mList);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mHomeNewsAdapter);
        mHomeNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's data, which is the same list as mList.
                HomeArticleBean.DataBean dataBean = (HomeArticleBean.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(MoreRecommendActivity.this, ArticleDetailActivity.class);
                intent.putExtra("url", dataBean.full_url);
                intent.putExtra("base", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getData();
            }
        });
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the call, e.g. from 2 to 3; onError and onFail undo it.
                mPage++;
                getData();
            }
        });
    }

    @Override
    protected void initLocalData() {
        // The first load takes the same path as a pull-down refresh but has no refresh gesture
        // behind it.
        mPage = 1;
        getData();
    }

    @Override
    protected void click(View v) {

    }

    /**
     * 获取推荐文章，与首页推荐相同的请求
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("page", mPage);
        params.put("is_hot", 1);
        Action.getInstance().post(this, "https://mobile.example/api/article/list",
                new TypeToken<ServerModel<HomeArticleBean>>() {
                }.getType(),
                params, new OnResponseListener<HomeArticleBean>() {
                    @Override
                    public void onSuccess(ServerModel<HomeArticleBean> model) {
                        // Both finish calls run whichever gesture started the request.
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        HomeArticleBean data = model.getData();
                        // A null payload or article list leaves the shown items as they are, and
                        // mPage keeps its new value.
                        if (data != null && data.data != null) {
                            // Page 1 replaces everything, so a refresh drops any pages loaded
                            // earlier.
                            if (mPage == 1) {
                                mList.clear();
                            }
                            mList.addAll(data.data);
                            mHomeNewsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ServerModel<HomeArticleBean> model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // Only pages above 1 are rolled back: a failed load of page 3 resets mPage
                        // to 2 so the next load-more asks for page 3 again, and a failed refresh
                        // stays at 1.
                        if (mPage > 1) mPage--;
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // A failure with no server reply rolls back the same way but shows no
                        // message.
                        if (mPage > 1) mPage--;
                    }
                });
    }
}
