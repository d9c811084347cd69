/*
 * Lists, for the user id passed in attention_userid, the users and the topics that user follows,
 * as two tabs over a single pull-to-refresh layout. Both lists are requested at startup.
 * tabPosition decides which list refresh and load-more act on, and switching tabs reloads that
 * list from page 1. Each list keeps its own page counter: it is reset to 1 for a fresh load,
 * raised for load-more, and lowered again when a request fails. The follow buttons on a row call a
 * toggle request and flip the row's local flag only after the server accepts it, while tapping a
 * row opens that user's home page or the topic detail.
 */
package com.privorix.qx.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.privorix.common.base.User;
import com.privorix.common.dto.AttentionTopicBean;
import com.privorix.common.dto.AttentionUserBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.community.activity.TopicDetailActivity;
import com.privorix.qx.my.adapter.AttentionTopicAdapter;
import com.privorix.qx.my.adapter.AttentionUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description ： 关注用户 / 关注帖子
 */
public class AttentionActivity extends BaseActivity {
    private View mV;
    private LinearLayout mLlBackAttention;
    private LinearLayout mLlUser;
    private TextView mTvUser;
    private TextView mTvUserCursor;
    private LinearLayout mLlTopic;
    private TextView mTvTopic;
    private TextView mTvTopicCursor;
    private View mVTitle;
    private SmartRefreshLayout mSr;
    private RecyclerView mRvUser;
    private RecyclerView mRvTopic;
    /**
     * The list is handed to its adapter at construction and is then only cleared, appended to or
     * edited in place before notifyDataSetChanged. Replacing the list object would leave the
     * adapter showing the old one.
     */
    private List<AttentionUserBean.DataBean> mUserList;
    private AttentionUserAdapter mAttentionUserAdapter;
    private List<AttentionTopicBean.DataBean> mTopicList;
    private AttentionTopicAdapter mAttentionTopicAdapter;
    /**
     * Id of the user whose follows are listed. It is 0 when the extra is missing and is sent
     * unchanged with both list requests.
     */
    private int mAttentionUserId;
    /**
     * Current page of each list, starting at 1. Every request asks for 20 rows per page.
     */
    private int mUserPage;
    private int mTopicPage;
    // 1.关注用户 2.关注话题; the layout shows the user tab first
    private int tabPosition = 1;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_attention;
    }

    @Override
    protected void initView() {
        // Dark status-bar text, because this page draws its own title bar instead of the base one
        // (isUseBaseTitleBar returns false).
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        mV = findViewById(R.id.v);
        mLlBackAttention = findViewById(R.id.ll_back_attention);
        mLlUser = findViewById(R.id.ll_user);
        mTvUser = findViewById(R.id.tv_user);
        mTvUserCursor = findViewById(R.id.tv_user_cursor);
        mLlTopic = findViewById(R.id.ll_topic);
        mTvTopic = findViewById(R.id.tv_topic);
        mTvTopicCursor = findViewById(R.id.tv_topic_cursor);
        mVTitle = findViewById(R.id.v_title);
        mSr = findViewById(R.id.sr);
        mRvUser = findViewById(R.id.rv_user);
        mRvTopic = findViewById(R.id.rv_topic);
        mAttentionUserId = getIntent().getIntExtra("attention_userid", 0);
        // Both lists are set up and requested here, so the topic list is already loaded in the
        // background while the user tab is shown.
        initUserList();
        initTopicList();
    }

    private void initTopicList() {
        mTopicList = new ArrayList<>();
        mRvTopic.setLayoutManager(new LinearLayoutManager(this));
        mAttentionTopicAdapter = new AttentionTopicAdapter(mTopicList);
        mRvTopic.setAdapter(mAttentionTopicAdapter);
        // The follow and unfollow buttons send the same forumId to one toggle request, which
        // carries no direction, so both cases do the same thing.
        mAttentionTopicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.rl_user_attention:
                        // 关注话题
                        AttentionTopicBean.DataBean bean = mTopicList.get(i);
                        topicAttention(bean.forumId, i);
                        break;
                    case R.id.rl_user_attention_cancel:
                        // 取消关注话题
                        AttentionTopicBean.DataBean topicBean = mTopicList.get(i);
                        topicAttention(topicBean.forumId, i);
                        break;
                }
            }
        });

        mAttentionTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(AttentionActivity.this, TopicDetailActivity.class);
                intent.putExtra("topic_detail_forumId", mTopicList.get(i).forumId);
                startActivity(intent);
            }
        });
        // Page 1 makes onSuccess clear the list before filling it.
        mTopicPage = 1;
        getTopicData();
    }

    private void initUserList() {
        mUserList = new ArrayList<>();
        mRvUser.setLayoutManager(new LinearLayoutManager(this));
        mAttentionUserAdapter = new AttentionUserAdapter(mUserList);
        mRvUser.setAdapter(mAttentionUserAdapter);
        mAttentionUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.rl_user_attention:
                    case R.id.rl_user_attention_cancel:
                        // 关注 / 取消关注用户
                        AttentionUserBean.DataBean bean = mUserList.get(i);
                        userAttention(bean.userId, i);
                        break;
                }
            }
        });

        mAttentionUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Opens the tapped user's home page, keyed by that row's userId.
                Intent intent = new Intent(AttentionActivity.this, HomePageActivity.class);
                intent.putExtra("homepage_userid", mUserList.get(i).userId);
                startActivity(intent);
            }
        });
        mUserPage = 1;
        getUserData();
    }

    @Override
    protected void initLocalData() {
    }

    @Override
    protected void initListener() {
        // The back row finishes the page, and the two tab rows call setTab with 1 or 2.
        mLlBackAttention.setOnClickListener(this);
        mLlUser.setOnClickListener(this);
        mLlTopic.setOnClickListener(this);
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh and load more act on the tab shown.
                if (tabPosition == 1) {
                    mUserPage = 1;
                    getUserData();
                } else if (tabPosition == 2) {
                    mTopicPage = 1;
                    getTopicData();
                }
            }
        });

        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (tabPosition == 1) {
                    // The page is advanced before the request; a failed load steps it back, so
                    // the next load asks for the same page again.
                    mUserPage++;
                    getUserData();
                } else if (tabPosition == 2) {
                    mTopicPage++;
                    getTopicData();
                }
            }
        });
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.ll_back_attention:
                finish();
                break;
            case R.id.ll_user:
                setTab(1);
                break;
            case R.id.ll_topic:
                setTab(2);
                break;
        }
    }

    /**
     * Repaints the tab labels and cursors, swaps which RecyclerView is visible, and reloads the
     * chosen list from page 1. Tapping the tab already shown therefore fetches it again.
     */
    private void setTab(int position) {
        this.tabPosition = position;
        switch (position) {
            case 1:
                // 关注用户
                mTvUser.setTextColor(ContextCompat.getColor(this, R.color.color_00));
                mTvTopic.setTextColor(ContextCompat.getColor(this, R.color.color_66));

                mTvUserCursor.setVisibility(View.VISIBLE);
                mTvTopicCursor.setVisibility(View.GONE);

                mRvUser.setVisibility(View.VISIBLE);
                mRvTopic.setVisibility(View.GONE);
                mUserPage = 1;
                getUserData();
                break;
            case 2:
                // 关注话题
                mTvUser.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvTopic.setTextColor(ContextCompat.getColor(this, R.color.color_00));

                mTvUserCursor.setVisibility(View.GONE);
                mTvTopicCursor.setVisibility(View.VISIBLE);

                mRvUser.setVisibility(View.GONE);
                mRvTopic.setVisibility(View.VISIBLE);
                mTopicPage = 1;
                getTopicData();
                break;
        }
    }

    private void getTopicData() {
        HttpParams params = new HttpParams();
        params.put("userId", mAttentionUserId);
        params.put("page", mTopicPage);
        params.put("pageSize", 20);
        Action.getInstance().get(this, "https://app.example/api/personal/forum/follows",
                new TypeToken<ServerModel<AttentionTopicBean>>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        // Both finish calls run because one layout serves both gestures and both
                        // lists, and the callback cannot tell which gesture started the request.
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        AttentionTopicBean data = (AttentionTopicBean) model.getData();

                        // Only page 1 clears the list. Clearing happens only after the answer
                        // arrives, so the old rows stay visible while the request runs.
                        if (mTopicPage == 1) {
                            mTopicList.clear();
                        }
                        // A null body or an empty page adds nothing but still notifies the
                        // adapter, so on page 1 the list ends up empty.
                        if (data != null && ListUtils.isNotEmpty(data.data)) {
                            mTopicList.addAll(data.data);
                        }
                        mAttentionTopicAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerModel model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // Example: at page 3, a load-more asks for 4. If that fails, the counter
                        // goes back to 3 and the next load-more asks for 4 again. Page 1 is never
                        // lowered.
                        if (mTopicPage > 1) {
                            mTopicPage--;
                        }
                        // Server errors show their message, while network failures in onFail only
                        // stop the spinners.
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        if (mTopicPage > 1) {
                            mTopicPage--;
                        }
                    }
                });
    }

    private void getUserData() {
        HttpParams params = new HttpParams();
        params.put("userId", mAttentionUserId);
        params.put("page", mUserPage);
        params.put("pageSize", 20);
        Action.getInstance().get(this, "https://app.example/api/personal/user/follows",
                new TypeToken<ServerModel<AttentionUserBean>>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        AttentionUserBean data = (AttentionUserBean) model.getData();

                        // Same page rule as the topic list: only a page 1 answer clears the rows,
                        // after it arrives.
                        if (mUserPage == 1) {
                            mUserList.clear();
                        }
                        if (data != null && ListUtils.isNotEmpty(data.data)) {
                            // The rows are only marked when signed-in user info exists. Otherwise
                            // mySelfNoShow keeps whatever value the parsed answer gave it.
                            if (User.getUserInfo() != null && User.getUserInfo().user != null) {
                                for (int i = 0; i < data.data.size(); i++) {
                                    AttentionUserBean.DataBean bean = data.data.get(i);
                                    if (bean != null) {
                                        // mySelfNoShow is true when the row is someone other than
                                        // the signed-in user. Example: signed in as id 7, rows
                                        // with userId 7 and 9 get false and true.
                                        data.data.get(i).mySelfNoShow = bean.userId != User.getUserInfo().user.id;
                                    }
                                }
                            }

                            // Rows are appended after marking, so load-more pages are marked the
                            // same way as page 1.
                            mUserList.addAll(data.data);
                        }
                        mAttentionUserAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerModel model) {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        // As with topics, a failed load-more steps the page back, so the same page
                        // is asked for next time.
                        if (mUserPage > 1) {
                            mUserPage--;
                        }
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        mSr.finishRefresh();
                        mSr.finishLoadMore();
                        if (mUserPage > 1) {
                            mUserPage--;
                        }
                    }
                });
    }


    /**
     * Toggles following of userId and, on success, flips the follow flag of the row at position.
     * position is the adapter index captured when the button was tapped.
     */
    private void userAttention(int userId, int position) {
        // Each of the three callbacks calls hideLoading, so the loading view is closed whatever
        // the outcome.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        Action.getInstance().get(this, "https://app.example/api/forum/follow/user",
                new TypeToken<ServerModel>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        // 1 becomes 0, and any other value becomes 1. An error or failure leaves
                        // the flag as it was, so the button keeps its old state.
                        mUserList.get(position).isFollowUser =
                                mUserList.get(position).isFollowUser == 1 ? 0 : 1;
                        mAttentionUserAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }


    /**
     * Toggles following of forumId and, on success, flips isFollow of the row at position, in the
     * same way as userAttention.
     */
    private void topicAttention(int forumId, int position) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("forumId", forumId);
        Action.getInstance().get(this, "https://app.example/api/forum/follow/forum",
                new TypeToken<ServerModel>() {
                }.getType(), params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        hideLoading();
                        ToastUtils.showShort(model.getMsg());
                        // The same flip as for users: 1 becomes 0 and any other value becomes 1,
                        // and only after the server accepts.
                        mTopicList.get(position).isFollow =
                                mTopicList.get(position).isFollow == 1 ? 0 : 1;
                        mAttentionTopicAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerModel model) {
                        hideLoading();
                        // The server's message is shown, and the row's flag is unchanged.
                        ToastUtils.showShort(model.getMsg());
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                    }
                });
    }
}
