/*
 * Shows a pull-to-refresh list of music comments where each row can be folded or unfolded to show
 * its replies. initView must run before initCommentList, which gives the RecyclerView an adapter
 * backed by mCommentList itself. commentList posts object_id, cate_type and page to the server,
 * then clears or appends to that same list and redraws. Tapping a row's "view replies" label flips
 * that comment's unfold flag, which the adapter reads on the next bind.
 */
package com.privorix.qx.radiostation.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.privorix.common.dto.MusicPlayCommentListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.radiostation.adapter.MusicPlayerCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {

    private SmartRefreshLayout mSrLayout;
    private RecyclerView mRv;
    /**
     * This same list object is handed to the adapter, so clearing or adding here plus
     * notifyDataSetChanged is what changes the screen.
     */
    private List<MusicPlayCommentListBean.DataBean> mCommentList;
    private MusicPlayerCommentAdapter mMusicPlayerCommentAdapter;

    private int page = 1;

    @Override
    protected void initView() {
        mSrLayout = (SmartRefreshLayout) findViewById(R.id.sr_layout);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void click(View v) {

    }

    /**
     * Needs mRv, so it must run after initView; rebuilding it replaces both the list and the
     * adapter.
     */
    private void initCommentList() {
        mCommentList = new ArrayList<>();
        mMusicPlayerCommentAdapter = new MusicPlayerCommentAdapter(mCommentList);

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setNestedScrollingEnabled(false);
        mRv.setAdapter(mMusicPlayerCommentAdapter);
        mMusicPlayerCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_look_reply) {
                    // position indexes mCommentList directly because the adapter shows that same
                    // list in the same order.
                    if (mCommentList != null && mCommentList.size() > 0) {
                        MusicPlayCommentListBean.DataBean data = mCommentList.get(position);
                        if (data != null) {
                            // Flipping unfold swaps which of the reply block and the label the
                            // adapter shows for this row.
                            data.unfold = !data.unfold;
                        }
                    }
                    mMusicPlayerCommentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * page is final so the listener can read it: page 1 replaces the rows and later pages append,
     * e.g. 10 results on page 1 then 10 on page 2 give 20 rows.
     */
    private void commentList(int id, int cate, final int page) {
        HttpParams params = new HttpParams();
        params.put("object_id", id);
        params.put("cate_type", cate);
        params.put("page", page);
        Action.getInstance().post(this, "https://radio.example/api/handle/commentLis", new TypeToken<ServerModel<MusicPlayCommentListBean>>() {
        }.getType(), params, new OnResponseListener<MusicPlayCommentListBean>() {
            @Override
            public void onSuccess(ServerModel<MusicPlayCommentListBean> model) {
                // Every outcome finishes both the refresh and the load-more indicator, so
                // whichever one is running stops.
                mSrLayout.finishRefresh();
                mSrLayout.finishLoadMore();
                MusicPlayCommentListBean data = model.getData();
                // A missing or empty result leaves the list as it was, so a page 1 refresh with no
                // comments keeps the old rows.
                if (data != null && data.data != null && data.data.size() > 0) {
                    if (page == 1 && mCommentList != null) {
                        mCommentList.clear();
                    }
                    for (int i = 0; i < data.data.size(); i++) {
                        MusicPlayCommentListBean.DataBean t = data.data.get(i);
                        if (mCommentList != null) {
                            mCommentList.add(t);
                        }
                    }
                    mMusicPlayerCommentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerModel<MusicPlayCommentListBean> model) {
                mSrLayout.finishRefresh();
                mSrLayout.finishLoadMore();
            }

            @Override
            public void onFail() {
                mSrLayout.finishRefresh();
                mSrLayout.finishLoadMore();
            }
        });
    }
}
