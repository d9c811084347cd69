/*
 * Shows a searchable, paged list of topics and opens a topic's detail screen when a row is tapped.
 * initView finds the views, then initTopicList builds the adapter over mTopicList and requests
 * page 1. Pull-to-refresh and the keyboard's search action restart at page 1, and load-more raises
 * mPage. getTopicList sends the search text with that page, then clears or appends on success and
 * lowers mPage again on failure. dispatchTouchEvent hides the soft keyboard when a touch starts
 * outside the focused search box.
 */
package com.privorix.qx.community.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.dto.TopicListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.community.adapter.TopicListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @memo 话题活动列表
 */

public class TopicListActivity extends BaseActivity {

    private LinearLayout mLlTopicListBack;
    private EditText mEtSearch;
    private SmartRefreshLayout mSr;
    private RecyclerView mRv;
    private TopicListAdapter mTopicListAdapter;
    private List<TopicListBean.DataBean> mTopicList;
    /**
     * Page of the current request, starting at 1; the response handler reads it to choose between
     * replacing the list and appending to it.
     */
    private int mPage = 1;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_topic_list;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        mLlTopicListBack = (LinearLayout) this.findViewById(R.id.ll_topic_list_back);
        mEtSearch = (EditText) this.findViewById(R.id.et_search);
        mSr = (SmartRefreshLayout) this.findViewById(R.id.sr);
        mRv = (RecyclerView) this.findViewById(R.id.rv);
        initTopicList();
    }

    private void initTopicList() {
        // The adapter is built on this list and the click handler indexes it by position, so it is
        // only changed in place and never reassigned.
        mTopicList = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mTopicListAdapter = new TopicListAdapter(mTopicList);
        mRv.setAdapter(mTopicListAdapter);
        mTopicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TopicListActivity.this, TopicDetailActivity.class);
                // The extra key is the same one the community article adapter uses when a topic is
                // tapped.
                intent.putExtra("topic_detail_forumId", mTopicList.get(position).forumId);
                startActivity(intent);
            }
        });
        mPage = 1;
        getTopicList();
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initListener() {
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, so a successful response replaces the list
                // instead of appending to it.
                mPage = 1;
                getTopicList();
            }
        });
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; a failed load lowers it again, so the next load-more
                // asks for the same page.
                mPage++;
                getTopicList();
            }
        });
        mLlTopicListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (  actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // autoRefresh fires the refresh listener above, so a search takes the same
                    // page-1 path as a pull.
                    mSr.autoRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void click(View view) {

    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    //获取话题列表
    private void getTopicList() {
        // The text is read at request time, so load-more pages also filter by whatever the box
        // holds when they are requested.
        String name = mEtSearch.getText().toString().trim();
        HttpParams httpParams = new HttpParams();
        httpParams.put("name", name);
        httpParams.put("page", mPage);
        httpParams.put("pageSize", 20);
        Action.getInstance().get(TopicListActivity.this, "https://app.example/api/forum/list", new TypeToken<ServerModel<TopicListBean>>() {
        }.getType(), httpParams, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                TopicListBean topicListBean = (TopicListBean) model.getData();
                // Page 1 replaces the list and later pages append; for example, after 20 rows from
                // page 1, page 2 adds its rows from position 20 on.
                if (mPage == 1) {
                    mTopicList.clear();
                }
                // A null body adds nothing; on page 1 the list has already been cleared, so no
                // topics show.
                if (topicListBean != null) {
                    mTopicList.addAll(topicListBean.data);
                }
                mTopicListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel model) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // mPage never drops below 1; for example, a failed page 3 leaves it at 2. A failed
                // refresh keeps the old rows, because the list is only cleared on success.
                if (mPage > 1) {
                    mPage--;
                }
                ToastUtils.showShort(model.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }

    //点击空白处EditText失去焦点逻辑
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so at most one hide is tried per touch sequence.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its rectangle; null or
     * other views give false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // For example, a box at (40, 100) sized 200 by 50 spans x 40 to 240 and y 100 to 150.
            // A touch at (240, 120) counts as outside because every comparison is strict.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
