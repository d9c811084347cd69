/*
 * Lets the user pick up to three topics for an article. A horizontal row shows the chosen topics,
 * and a vertical, pageable list shows topics fetched from the server and filtered by the search
 * box. The chosen list is seeded from the launching intent and handed back in a result intent with
 * code 11 on back or confirm. Both lists hold TopicListBean.DataBean objects matched by forumId,
 * and after each change checkSelectStatus marks chosen topics and strips them from the shown list
 * so a chosen topic is not shown twice. Every fetch goes through getTopicList, steered by mPage
 * and the search text, and each request remembers both so late answers can be ignored.
 */
package com.privorix.qx.postarticle.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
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
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.postarticle.adapter.TopicChosenAdapter;
import com.privorix.qx.postarticle.adapter.TopicShowAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发表文章选择话题
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener {
    private View mV;
    private RelativeLayout mRlTitle;
    private LinearLayout mLlTopicBack;
    private TextView mTvTitle;
    private RelativeLayout mRlRelease;
    private TextView mTvRelease;
    private View mVTitle;
    private EditText mEtSearch;
    private RecyclerView mRvChosen;
    private TopicChosenAdapter mTopicChosenAdapter;
    /**
     * Topics picked so far and the list returned to the caller; the show-list click handler
     * refuses to grow it past three.
     */
    private List<TopicListBean.DataBean> mTopicChosenList;

    private RecyclerView mRv;
    private TopicShowAdapter mTopicShowAdapter;
    /**
     * Topics fetched for the current keyword, accumulated page after page, with the chosen ones
     * removed.
     */
    private List<TopicListBean.DataBean> mTopicShowList;

    private SmartRefreshLayout mSr;
    /**
     * 1-based page of the most recent request; refresh, search edits and deselection reset it to
     * 1, load-more raises it, and a failed page lowers it again.
     */
    private int mPage = 1;


    @Override
    protected int loadViewLayout() {
        return R.layout.activity_topic;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        mV = (View) findViewById(R.id.v);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlTopicBack = (LinearLayout) findViewById(R.id.ll_topic_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlRelease = (RelativeLayout) findViewById(R.id.rl_release);
        mTvRelease = (TextView) findViewById(R.id.tv_release);
        mVTitle = (View) findViewById(R.id.v_title);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRvChosen = (RecyclerView) findViewById(R.id.rv_chosen);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mSr = (SmartRefreshLayout) findViewById(R.id.sr);

        // initChosen must run first because it creates mTopicChosenList, which the show-list
        // handler, checkSelectStatus and initData all read.
        initChosen();

        initShow();

        // Runs after initShow has already started the first fetch; the chosen list it fills is
        // what checkSelectStatus consults when fetched topics are filtered.
        initData();
    }

    //初始化选中的话题
    private void initChosen() {
        mTopicChosenList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvChosen.setLayoutManager(manager);
        mTopicChosenAdapter = new TopicChosenAdapter(mTopicChosenList);
        mRvChosen.setAdapter(mTopicChosenAdapter);
        mTopicChosenAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //点击被选中的话题
                TopicListBean.DataBean dataBean = mTopicChosenList.get(position);

                // Chosen topics have already been stripped from mTopicShowList by
                // checkSelectStatus, so this loop may find no match; the page-1 reload below is
                // what puts the deselected topic back among the shown ones.
                for (int i = 0; i < mTopicShowList.size(); i++) {
                    if (mTopicShowList.get(i).forumId == dataBean.forumId) {
                        mTopicShowList.get(i).selectStatus = false;
                        break;
                    }
                }
                mTopicChosenList.remove(position);
                mTopicChosenAdapter.notifyDataSetChanged();

                checkConfirmStatus();

                mPage = 1;
                getTopicList();
            }
        });
    }

    /**
     * Call after any change to the chosen list; the shown list is filtered before its adapter is
     * notified, so the view is redrawn from the list without the removed rows.
     */
    private void checkChange() {
        mTopicChosenAdapter.notifyDataSetChanged();
        checkSelectStatus();
        mTopicShowAdapter.notifyDataSetChanged();
        checkConfirmStatus();
    }

    //初始化展示的话题
    private void initShow() {
        mTopicShowList = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mTopicShowAdapter = new TopicShowAdapter(mTopicShowList);
        mRv.setAdapter(mTopicShowAdapter);
        mTopicShowAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //点击展示话题
                TopicListBean.DataBean dataBean = mTopicShowList.get(position);
                // Three is the limit: at three or more the clicked topic is not added and only the
                // notice appears.
                if (mTopicChosenList == null || mTopicChosenList.size() >= 3) {
                    //弹dialog
                    showDialog();
                } else {
                    mTopicChosenList.add(dataBean);

                    mTopicShowList.get(position).selectStatus = true;
                }
                // Runs on both branches; after an add, checkSelectStatus inside it removes the
                // topic from the shown list.
                checkChange();

            }
        });

        // First fetch of page 1 with the search box still empty.
        mPage = 1;
        getTopicList();
    }

    private void showDialog() {
        // 自定义dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.custom_dialog_style);
        // 设置dialog取消框
        builder.setCancelable(true);    // 设置取消框消失
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_select_max, null);
        TextView tv = view.findViewById(R.id.tv);
        // Fixed text that matches the limit of three enforced in initShow's click handler.
        tv.setText("您最多可以选择3个话题");
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void initData() {
        // Topics the caller has already chosen; a null or empty extra leaves the chosen list empty
        // and skips the refresh.
        List<TopicListBean.DataBean> dataList = (List<TopicListBean.DataBean>) getIntent().getSerializableExtra("topic_list_postarticle_to_select");
        if (ListUtils.isNotEmpty(dataList)) {
            mTopicChosenList.clear();
            mTopicChosenList.addAll(dataList);
            checkChange();
        }
    }

    private void checkSelectStatus() {
        if (ListUtils.isNotEmpty(mTopicChosenList)) {
            for (int i = 0; i < mTopicChosenList.size(); i++) {
                TopicListBean.DataBean dataBean = mTopicChosenList.get(i);

                // Matching is by forumId rather than object identity, because each fetch
                // deserializes fresh objects.
                for (int i1 = 0; i1 < mTopicShowList.size(); i1++) {
                    TopicListBean.DataBean topicListBean = mTopicShowList.get(i1);
                    if (dataBean.forumId == topicListBean.forumId) {
                        topicListBean.selectStatus = true;
                        break;
                    }
                }
            }
        }

        //将已经选中的话题在以后的话题中移除
        for (int i = 0; i < mTopicShowList.size(); i++) {
            TopicListBean.DataBean dataBean = mTopicShowList.get(i);
            if (dataBean.selectStatus) {
                mTopicShowList.remove(dataBean);
                // Stepping back keeps the element that shifted into slot i from being skipped; for
                // example, with [A selected, B], A is removed at i=0, i becomes -1, the loop
                // raises it to 0, and B is checked.
                i--;
            }
        }
    }


    /**
     * A red release background and a visible chosen row when at least one topic is picked, grey
     * and hidden otherwise; the confirm tap itself is gated again in click.
     */
    private void checkConfirmStatus() {
        //判断是否可以点确定
        if (ListUtils.isNotEmpty(mTopicChosenList)) {
            mTvRelease.setBackground(
                    ContextCompat.getDrawable(this, R.drawable.shape_write_article_release_red));
            mRvChosen.setVisibility(View.VISIBLE);
        } else {
            mTvRelease.setBackground(
                    ContextCompat.getDrawable(this, R.drawable.shape_write_article_release_gray));
            mRvChosen.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        mLlTopicBack.setOnClickListener(this);
        mRlRelease.setOnClickListener(this);

        // Pull-to-refresh restarts from page 1, which makes onSuccess replace the list.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getTopicList();
            }
        });

        // Load-more asks for the next page; onError and onFail step mPage back if it fails.
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPage++;
                getTopicList();
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts at page 1 and fires a request; answers for older text are
                // dropped in onSuccess by comparing keywords.
                mPage = 1;
                getTopicList();
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.ll_topic_back:
                Intent intent = new Intent();
                intent.putExtra("topic_list_select_to_postarticle", (Serializable) mTopicChosenList);
                // Back hands the current choice to the caller with result code 11 even when it is
                // empty; onKeyBack does the same.
                setResult(11, intent);
                finish();
                break;
            case R.id.rl_release:
                // Confirm does nothing until at least one topic is picked, matching the grey
                // background set in checkConfirmStatus.
                if (ListUtils.isNotEmpty(mTopicChosenList)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("topic_list_select_to_postarticle", (Serializable) mTopicChosenList);
                    setResult(11, intent1);
                    finish();
                }
                break;
        }
    }

    private void getTopicList() {
        // Keyword and page are captured here so the callbacks can tell whether their answer still
        // belongs to the latest request.
        String keyword = mEtSearch.getText().toString().trim();
        int page = mPage;
        HttpParams params = new HttpParams();
        params.put("name", keyword);
        params.put("page", mPage);
        // Fixed page size of 20 topics per request.
        params.put("pageSize", 20);

        Action.getInstance().get(this, "https://app.example/api/forum/list",
                new TypeToken<ServerModel<TopicListBean>>() {}.getType(),
                params,
                new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                // An answer for an older keyword or page is dropped, leaving the indicators to the
                // latest request. Both are finished on every other outcome, because the same call
                // serves refresh and load-more.
                if (page != mPage || !keyword.equals(mEtSearch.getText().toString().trim())) return;
                mSr.finishRefresh();
                mSr.finishLoadMore();
                TopicListBean data = (TopicListBean) serverModel.getData();
                // Page 1 replaces the shown list; later pages append to it.
                if (mPage == 1) mTopicShowList.clear();
                if (data != null) mTopicShowList.addAll(data.data);

                // Chosen topics are removed from the fresh rows before the adapter redraws.
                checkSelectStatus();
                mTopicShowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Undoes the load-more increment so the same page is requested again next time;
                // for example, mPage 3 fails and drops to 2, and the next load-more requests 3
                // again. A stale request, or page 1, leaves mPage alone.
                if (page == mPage && mPage > 1) mPage--;
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Same page rollback as onError, without a message to show.
                if (page == mPage && mPage > 1) mPage--;
            }
        });
    }

    /**
     * 收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, a touch outside the focused EditText closes the soft keyboard; the event
        // still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window and then onTouchEvent, the same path Activity's own
        // dispatch takes for them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 是否隐藏输入框
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; other focus or no focus keeps the keyboard as it is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = new int[]{0, 0};
            int left;
            int top;
            int bottom;
            int right;

            v.getLocationInWindow(leftTop);

            left = leftTop[0];
            top = leftTop[1];
            bottom = top + v.getHeight();
            right = left + v.getWidth();

            // The field's box comes from getLocationInWindow and is compared with the event's x
            // and y, with edges counting as outside; for example, a field at left 40, top 200, 300
            // wide and 80 high spans x 40..340 and y 200..280, so a press at (100, 300) returns
            // true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        // Mirrors the back row in click: the current choice, even if empty, goes back with result
        // code 11.
        Intent intent = new Intent();
        intent.putExtra("topic_list_select_to_postarticle", (Serializable) mTopicChosenList);
        setResult(11, intent);
        finish();
        return true;
    }

    @Override
    protected void initLocalData() {
    }
}
