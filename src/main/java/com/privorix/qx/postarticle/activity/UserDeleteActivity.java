/*
 * Shows the users chosen on UserActivity, lets them be removed one by one or all at once, and
 * returns the result with code 15. The starting list arrives under "user_list_select_to_delete".
 * Row removals edit mUserDeleteList in place, and setTitleNum keeps the title count in step. Back
 * in the title bar, hardware back and one-click delete each finish with result 15, and
 * UserActivity rebuilds its chosen list from the returned extra or clears it when none is sent.
 */
package com.privorix.qx.postarticle.activity;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privorix.common.base.BaseTitle;
import com.privorix.common.dto.UserListBean;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.postarticle.adapter.UserDeleteAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除已经选择过的用户页面
 */
public class UserDeleteActivity extends BaseActivity {
    private BaseTitle mBaseTitle;
    private RecyclerView mRv;
    private List<UserListBean.DataBean> mUserDeleteList;
    private UserDeleteAdapter mUserDeleteAdapter;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_user_delete;
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initView() {
        mRv = findViewById(R.id.rv);
        mBaseTitle = findViewById(R.id.base_title);
        initData();
    }

    /**
     * 获取跳转过来的已经选择的列表，并设置数据
     */
    private void initData() {
        // Removals work on this screen's own list, which is filled from the extra.
        List<UserListBean.DataBean> list = (List<UserListBean.DataBean>) (getIntent().getSerializableExtra("user_list_select_to_delete"));
        mUserDeleteList = new ArrayList<>();
        mUserDeleteList.clear();
        mUserDeleteList.addAll(list);
        setTitleNum();
        mBaseTitle.setTextViewRightClick("一键删除");
        mBaseTitle.mTvRight.setTextColor(ContextCompat.getColor(this, R.color.color_FF2800));
        // One-click delete sets result 15 with no data; UserActivity then empties its selection.
        mBaseTitle.setRightClickListener(new BaseTitle.RightClickListener() {
            @Override
            public void setRightClickListener() {
                //全部删除
                setResult(15);
                finish();
            }
        });

        // 调用的返回事件
        mBaseTitle.setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                mUserDeleteList.clear();
                Intent intent = new Intent();
                intent.putExtra("user_list_delete_to_select", (Serializable) mUserDeleteList);
                setResult(15, intent);
                finish();
            }
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mUserDeleteAdapter = new UserDeleteAdapter(mUserDeleteList);
        mRv.setAdapter(mUserDeleteAdapter);
        mUserDeleteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_user_delete:
                        //删除点击的这一条
                        mUserDeleteList.remove(position);
                        adapter.notifyDataSetChanged();
                        setTitleNum();
                        break;
                    case R.id.iv_user_avatar:
                        Intent intent = new Intent(UserDeleteActivity.this, HomePageActivity.class);
                        intent.putExtra("homepage_userid", mUserDeleteList.get(position).userId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Example: after removing two of five users the title reads "已选择用户（3）".
     */
    private void setTitleNum() {
        //设置标题栏的数字
        mBaseTitle.setTitle("已选择用户（" + mUserDeleteList.size() + "）");
    }

    @Override
    protected void initListener() {
        //调用的返回事件
        mBaseTitle.setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                Intent intent = new Intent();
                intent.putExtra("user_list_delete_to_select", (Serializable) mUserDeleteList);
                setResult(15, intent);
                finish();
            }
        });
    }

    /**
     * Hardware back returns the list as it stands with result 15 and reports the key as handled.
     */
    @Override
    protected boolean onKeyBack() {
        Intent intent = new Intent();
        intent.putExtra("user_list_delete_to_select", (Serializable) mUserDeleteList);
        setResult(15, intent);
        finish();
        return true;
    }

    @Override
    protected void click(View view) {

    }
}
