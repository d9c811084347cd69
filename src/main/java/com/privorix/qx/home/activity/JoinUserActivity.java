/*
 * Lists the users passed in the intent and hides the follow button on the signed-in user's own
 * row. Tapping an avatar opens that user's home page. Tapping the follow control asks for login
 * first, then sends one toggle request and flips the row's local follow flag when the server
 * reports success. The adapter was built on mJoinUserList, so changes to the list show after
 * notifyDataSetChanged.
 */
package com.privorix.qx.home.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.privorix.common.base.User;
import com.privorix.common.dto.ArticleDetailNativeBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.home.adapter.JoinUserAdapter;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子中@的用户列表（"article_detail_to_join_user"），可关注、取消关注，点头像进个人主页。
 */
public class JoinUserActivity extends BaseActivity {

    private RecyclerView mRv;
    private List<ArticleDetailNativeBean.AtUsersBean> mJoinUserList;
    private JoinUserAdapter mJoinUserAdapter;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_join_user;
    }

    @Override
    protected void initView() {
        mRv = (RecyclerView) findViewById(R.id.rv);
        setTitle("参与的人");

        mJoinUserList = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mJoinUserAdapter = new JoinUserAdapter(mJoinUserList);
        mRv.setAdapter(mJoinUserAdapter);
        mJoinUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_user_avatar:
                        Intent intent = new Intent(JoinUserActivity.this, HomePageActivity.class);
                        intent.putExtra("homepage_userid", mJoinUserList.get(position).userId);
                        startActivity(intent);
                        break;
                    case R.id.rl_user_attention:
                        if (User.isLogin()) {
                            userAttention(position);
                        } else {
                            startActivity(new Intent(JoinUserActivity.this, LoginActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initLocalData() {
        List<ArticleDetailNativeBean.AtUsersBean> users = (List<ArticleDetailNativeBean.AtUsersBean>) getIntent().getSerializableExtra("article_detail_to_join_user");
        // Without user info, every row keeps the followShow value it arrived with.
        if (users != null) {
            // 自己不显示关注按钮
            if (User.getUserInfo() != null && User.getUserInfo().user != null) {
                for (ArticleDetailNativeBean.AtUsersBean user : users) {
                    user.followShow = user.userId != User.getUserInfo().user.id;
                }
            }
            mJoinUserList.addAll(users);
        }
        // The refresh runs even when the extra is missing, which leaves the list empty.
        mJoinUserAdapter.notifyDataSetChanged();
    }

    @Override
    protected void click(View v) {

    }

    /**
     * 关注、取消关注：同一个请求，服务端切换状态，本地同步翻转。
     */
    private void userAttention(final int position) {
        showLoading();
        HttpParams params = new HttpParams();
        // position is captured when the request starts, and the success handler updates whichever
        // row sits at that index when the reply arrives.
        params.put("userId", mJoinUserList.get(position).userId);
        // The raw ServerModel type leaves the payload untyped; only the code and message are used.
        Action.getInstance().get(this, "https://mx.example/api/forum/follow/user", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(ServerModel<Object> model) {
                hideLoading();
                ToastUtils.showShort(model.getMsg());
                ArticleDetailNativeBean.AtUsersBean user = mJoinUserList.get(position);
                // Any non-zero value becomes 0 and 0 becomes 1.
                user.isFollow = user.isFollow == 0 ? 1 : 0;
                mJoinUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel<Object> model) {
                // Errors and failures leave the follow flag unchanged.
                hideLoading();
                ToastUtils.showShort(model.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }
}
