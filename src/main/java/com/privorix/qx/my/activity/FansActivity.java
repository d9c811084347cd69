/*
 * Shows a paged list of the users who follow a given user, fetched 20 at a time from the server.
 * Each row can be followed or unfollowed, or opened as a home page. initLocalData reads the target
 * user id from the intent and loads page 1. Pull-to-refresh resets mPage to 1 and load-more
 * advances it, and both go through getDataList, which clears mFansList only for page 1 and appends
 * otherwise. mFansList is the same list object the adapter holds, so every change is made in place
 * and followed by notifyDataSetChanged.
 */
package com.privorix.qx.my.activity;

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
import com.privorix.common.base.User;
import com.privorix.common.dto.FansListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.my.adapter.FansListAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 粉丝列表
 */
public class FansActivity extends BaseActivity {

    private SmartRefreshLayout mSr;
    private RecyclerView mRv;
    private List<FansListBean.DataBean> mFansList;
    private FansListAdapter mFansListAdapter;
    /**
     * Next page number to request, starting at 1. A page-1 result replaces the list, while any
     * later page extends it.
     */
    private int mPage = 1;
    /**
     * Id of the user whose fans are listed. It is 0 when the intent carries no fans_userid extra.
     */
    private int mFansUserID;

    @Override
    protected void initView() {
        mSr = findViewById(R.id.sr);
        mRv = findViewById(R.id.rv);
        getTitleBar().setTitle("粉丝");
        initList();
    }

    private void initList() {
        // Created once here and never reassigned, because the adapter keeps this reference. Later
        // loads clear and refill it in place.
        mFansList = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mFansListAdapter = new FansListAdapter(mFansList);
        mRv.setAdapter(mFansListAdapter);

        mFansListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // Both the follow and the unfollow button call the same endpoint with the
                    // fan's id. Which state results is decided locally by flipping isFollowUser on
                    // success.
                    case R.id.rl_user_attention:        //关注
                    case R.id.rl_user_attention_cancel: //取消关注
                        FansListBean.DataBean dataBean = mFansList.get(position);
                        userAttention(dataBean.userId, position);
                        break;
                }
            }
        });

        mFansListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FansActivity.this, HomePageActivity.class);
                // Opens the tapped fan's home page, passing their id under the homepage_userid
                // key.
                intent.putExtra("homepage_userid", mFansList.get(position).userId);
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
                getDataList();
            }
        });

        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and stepped back on error or failure,
                // so a failed load more asks for that page again next time.
                mPage++;
                getDataList();
            }
        });
    }

    @Override
    protected void initLocalData() {
        // Falls back to 0 when the extra is missing, and that value is sent as userId unchanged.
        mFansUserID = getIntent().getIntExtra("fans_userid", 0);
        mPage = 1;
        getDataList();
    }

    private void getDataList() {
        HttpParams params = new HttpParams();
        params.put("userId", mFansUserID);
        params.put("pageSize", 20);
        params.put("page", mPage);
        Action.getInstance().get(this, "https://api.forum-app.example/api/personal/user/fans", new TypeToken<ServerModel<FansListBean>>() {}.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel mServerModel) {
                // Both finish calls run on every reply, because the same callback serves refresh
                // and load-more.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                FansListBean fansListBean = (FansListBean) mServerModel.getData();
                // Page 1 replaces the list. For example, after a refresh the 20 old rows are
                // dropped before the new 20 are added, while page 3 is appended to the 40 rows
                // already shown.
                if (mPage == 1)
                    mFansList.clear();
                if (fansListBean != null){
                    if (ListUtils.isNotEmpty(fansListBean.data)){
                        // mySelfNoShow is set only when a user is logged in. It is true for every
                        // fan except the logged-in user, so that user's own row can be told apart.
                        // Without a login the flag keeps whatever the parsed bean holds.
                        if (User.getUserInfo() != null && User.getUserInfo().user != null){
                            for (int i = 0; i < fansListBean.data.size(); i++) {
                                FansListBean.DataBean dataBean = fansListBean.data.get(i);
                                if (dataBean != null){
                                    fansListBean.data.get(i).mySelfNoShow = dataBean.userId != User.getUserInfo().user.id;
                                }
                            }
                        }

                        mFansList.addAll(fansListBean.data);
                    }
                }
                // Runs even when the page came back empty or null, so a page-1 refresh with no
                // data still shows the cleared list.
                mFansListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel mServerModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Undoes the increment made by load-more, and never goes below 1. For example, a
                // failed load of page 3 leaves mPage at 2, so the next load-more asks for page 3
                // again.
                if (mPage > 1)
                    mPage--;
                ToastUtils.showShort(mServerModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Same rollback as in onError, but with no toast, since there is no server
                // message.
                if (mPage > 1)
                    mPage--;
            }
        });
    }

    /**
     * 关注、取消关注
     * @param userId
     * @param position
     */
    private void userAttention(int userId, int position) {
        // The loading overlay is hidden again in each of the three callbacks.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        Action.getInstance().get(this, "https://api.forum-app.example/api/forum/follow/user", new TypeToken<ServerModel>() {}.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel mServerModel) {
                hideLoading();
                ToastUtils.showShort(mServerModel.getMsg());

                // Flips the local follow flag at the tapped position without reloading the page. A
                // value of 1 becomes 0, and any other value becomes 1.
                mFansList.get(position).isFollowUser = mFansList.get(position).isFollowUser == 1 ? 0 : 1;
                mFansListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel mServerModel) {
                hideLoading();
                ToastUtils.showShort(mServerModel.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_fans;
    }

    @Override
    protected void click(View v) {

    }
}
