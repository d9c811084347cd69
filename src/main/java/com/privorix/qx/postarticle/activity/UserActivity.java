/*
 * Lets the user search a paged server list of users by nickname, tick up to 20 of them, and hand
 * the picked list back to the calling screen. Two lists drive the screen: the fetched users shown
 * in mRv, and the chosen users shown in the horizontal strip mRvChosen. After any change to the
 * chosen list, checkSelectStatus re-marks the matching fetched rows, and checkConfirmStatus and
 * setChosenNum update the release button and the counter. Chosen users can only be added here.
 * Removal goes through UserDeleteActivity (request code 14, result 15). Release returns the list
 * with result code 13.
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
import androidx.annotation.Nullable;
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
import com.privorix.common.dto.UserListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.postarticle.adapter.UserChosenAdapter;
import com.privorix.qx.postarticle.adapter.UserShowAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户的页面
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

    private View mV;
    private RelativeLayout mRlTitle;
    private LinearLayout mLlUserBack;
    private TextView mTvTitle;
    private RelativeLayout mRlRelease;
    private TextView mTvRelease;
    private View mVTitle;
    private EditText mEtSearch;
    private TextView mTvSelectNum;
    private LinearLayout mLlAll;
    private RecyclerView mRvChosen;
    private RecyclerView mRv;
    private RelativeLayout mRlSelectName;
    private SmartRefreshLayout mSr;
    /**
     * 所有用户的列表
     */
    private List<UserListBean.DataBean> mUserShowList;
    /**
     * 已经选择过的用户列表
     */
    private List<UserListBean.DataBean> mUserChosenList;
    /**
     * Both adapters wrap the list objects created in initChosenUser and initUserShow, so every
     * change is made to those lists in place and then followed by notifyDataSetChanged; replacing
     * a list would detach it from its adapter.
     */
    private UserShowAdapter mUserShowAdapter;
    private UserChosenAdapter mUserChosenAdapter;
    /**
     * 用户页数
     */
    private int mPage = 1;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_user;
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        mV = findViewById(R.id.v);
        mRlTitle = findViewById(R.id.rl_title);
        mLlUserBack = findViewById(R.id.ll_user_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlRelease = findViewById(R.id.rl_release);
        mTvRelease = findViewById(R.id.tv_release);
        mVTitle = findViewById(R.id.v_title);
        mEtSearch = findViewById(R.id.et_search);
        mTvSelectNum = findViewById(R.id.tv_select_num);
        mLlAll = findViewById(R.id.ll_all);
        mRvChosen = findViewById(R.id.rv_chosen);
        mRv = findViewById(R.id.rv);
        mRlSelectName = findViewById(R.id.rl_select_name);
        mSr = findViewById(R.id.sr);
        // Order matters: initData fills mUserChosenList and refreshes both adapters, so both lists
        // and adapters must already exist. initUserShow also sends the first page request, which
        // answers asynchronously.
        initChosenUser();
        initUserShow();
        initData();
    }


    /**
     * 如果选择过的用户非空，则清空原有的数据，然后设置新的数据
     */
    private void initData() {
        // The extra holds the users picked earlier on the calling screen; when it is missing or
        // empty the screen starts with nothing chosen and the UI keeps its layout defaults.
        List<UserListBean.DataBean> list = (List<UserListBean.DataBean>) (getIntent().getSerializableExtra("user_list_postarticle_to_select"));
        if (ListUtils.isNotEmpty(list)) {
            mUserChosenList.clear();
            mUserChosenList.addAll(list);
            mUserChosenAdapter.notifyDataSetChanged();
            // The fetched list is usually still empty here because the first request has not
            // answered yet; onSuccess runs checkSelectStatus again once rows arrive.
            checkSelectStatus();
            mUserShowAdapter.notifyDataSetChanged();
            checkConfirmStatus();
            setChosenNum();
        }
    }

    /**
     * 》》》》》》》》》》》》》》》已经选择过的用户》》》》》》》》》》》》》》》
     */
    private void initChosenUser() {
        mUserChosenList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvChosen.setLayoutManager(manager);
        mUserChosenAdapter = new UserChosenAdapter(mUserChosenList);
        mRvChosen.setAdapter(mUserChosenAdapter);
        // Tapping a child view of a chosen item opens that user's home page, keyed by userId.
        mUserChosenAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到他人主页
                Intent intent = new Intent(UserActivity.this, HomePageActivity.class);
                intent.putExtra("homepage_userid", mUserChosenList.get(position).userId);
                startActivity(intent);
            }
        });
    }

    /**
     * 》》》》》》》》》》》》》》》所有用户》》》》》》》》》》》》》》》
     */
    private void initUserShow() {
        mUserShowList = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(UserActivity.this));
        mUserShowAdapter = new UserShowAdapter(mUserShowList);
        mRv.setAdapter(mUserShowAdapter);
        mUserShowAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The avatar opens the user's home page; the select area adds the user to the
                // chosen list.
                switch (view.getId()) {
                    case R.id.iv_user_avatar:
                        //跳转到他人主页
                        Intent intent = new Intent(UserActivity.this, HomePageActivity.class);
                        intent.putExtra("homepage_userid", mUserShowList.get(position).userId);
                        startActivity(intent);
                        break;
                    case R.id.rl_user_select:
                        // The limit check runs before adding, so the chosen list stops at 20: with
                        // 20 already chosen, a tap shows the dialog and adds nothing.
                        if (mUserChosenList != null && mUserChosenList.size() == 20) {
                            //超过最大值的提示框显示
                            showDialog();
                            return;
                        }
                        UserListBean.DataBean dataBean = mUserShowList.get(position);
                        // selectStatus guards against duplicates, since a second tap on a ticked
                        // row adds nothing. The same object sits in both lists, so its flag is
                        // shared. Taps never untick here.
                        if (mUserChosenList != null && !dataBean.selectStatus) {
                            //只有没有选择的情况下，才需要添加
                            dataBean.selectStatus = true;
                            mUserChosenList.add(dataBean);
                            mUserShowList.get(position).selectStatus = true;
                            adapter.notifyDataSetChanged();
                        }
                        if (mUserChosenAdapter != null) {
                            mUserChosenAdapter.notifyDataSetChanged();
                        }
                        setChosenNum();
                        checkConfirmStatus();
                        break;
                    default:
                        break;
                }
            }
        });
        // Loads page 1 with whatever the search box holds at start-up.
        mPage = 1;
        getUserData();
    }

    /**
     * 选择用户达到最大值的提示框显示
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.custom_dialog_style);
        builder.setCancelable(true);
        View view = LayoutInflater.from(UserActivity.this).inflate(R.layout.dialog_user_select_max, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        View tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured dialog is dismissed by the layout's own confirm view.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 设置已选择用户的个数
     */
    private void setChosenNum() {
        if (mUserShowList != null) {
            // The label shows the chosen count, e.g. three picks give "已选择用户（3）".
            mTvSelectNum.setText("已选择用户（" + mUserChosenList.size() + "）");
        }
    }


    @Override
    protected void initListener() {
        mLlUserBack.setOnClickListener(this);
        mLlAll.setOnClickListener(this);
        mRlRelease.setOnClickListener(this);
        // Pull-to-refresh restarts from page 1, and onSuccess then replaces the list instead of
        // appending.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getUserData();
            }
        });
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is bumped before the request; onError and onFail undo the bump so the
                // same page is asked for again next time.
                mPage++;
                getUserData();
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
                // Every edit restarts from page 1 with the new text, so typing sends one request
                // per change; onSuccess drops answers that no longer match.
                mPage = 1;
                getUserData();
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.ll_user_back://点击返回的按钮监听
                finish();
                break;
            case R.id.ll_all://查看全部已选择的用户
                Intent intent = new Intent(UserActivity.this, UserDeleteActivity.class);
                // Sends the current chosen list for removal; request code 14 is what
                // onActivityResult matches.
                intent.putExtra("user_list_select_to_delete", (Serializable) mUserChosenList);
                startActivityForResult(intent, 14);
                break;
            case R.id.rl_release://发布
                // Release does nothing while the list is empty; otherwise it returns the list
                // under "user_list_select_to_postarticle" with result code 13.
                if (ListUtils.isNotEmpty(mUserChosenList)) {
                    // 此时才可以发布
                    Intent intent2 = new Intent();
                    intent2.putExtra("user_list_select_to_postarticle", (Serializable) mUserChosenList);
                    setResult(13, intent2);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取用户列表
     */
    private void getUserData() {
        // nickName and page are captured so onSuccess can tell whether this answer still matches
        // the latest search and page.
        String nickName = mEtSearch.getText().toString();
        int page = mPage;
        HttpParams params = new HttpParams();
        params.put("nickname", nickName);
        params.put("page", mPage);
        // A page holds 20 users, matching the selection limit.
        params.put("pageSize", 20);
        Action.getInstance().get(this, "https://api.example/api/forum/user/list", new TypeToken<ServerModel<UserListBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                // An answer for an older nickname or page is dropped; the latest request's answer
                // ends the indicators.
                if (page != mPage || !nickName.equals(mEtSearch.getText().toString())) {
                    return;
                }
                mSr.finishRefresh();
                mSr.finishLoadMore();
                UserListBean userListBean = (UserListBean) serverModel.getData();
                // Page 1 replaces the rows; later pages append to them.
                if (mPage == 1) {
                    mUserShowList.clear();
                }
                if (userListBean != null && ListUtils.isNotEmpty(userListBean.data)) {
                    mUserShowList.addAll(userListBean.data);
                    // Marks freshly appended rows whose userId is already chosen, so they show as
                    // ticked.
                    checkSelectStatus();
                }
                mUserShowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Example: load-more raises mPage from 2 to 3, and the request fails. mPage drops
                // back to 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                if (page == mPage && mPage > 1) mPage--;
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Same rollback as onError, without a toast.
                if (page == mPage && mPage > 1) mPage--;
            }
        });
    }

    /**
     * 检查选择的状态
     */
    private void checkSelectStatus() {
        // Everything is cleared first, so a user removed from the chosen list loses its tick. Then
        // each chosen user marks at most one row, the first with the same userId.
        for (int i = 0; i < mUserShowList.size(); i++) {
            mUserShowList.get(i).selectStatus = false;
        }
        if (ListUtils.isNotEmpty(mUserChosenList)) {
            for (int j = 0; j < mUserChosenList.size(); j++) {
                UserListBean.DataBean chosenBean = mUserChosenList.get(j);
                for (int k = 0; k < mUserShowList.size(); k++) {
                    UserListBean.DataBean dataBean = mUserShowList.get(k);
                    if (chosenBean.userId == dataBean.userId) {
                        dataBean.selectStatus = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 当选择好用户以后，确认按钮的状态发生改变
     */
    private void checkConfirmStatus() {
        // The red or gray release background and the visibility of the chosen strip and its header
        // all follow whether anything is chosen.
        if (ListUtils.isNotEmpty(mUserChosenList)) {
            mTvRelease.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_write_article_release_red));
            mRlSelectName.setVisibility(View.VISIBLE);
            mRvChosen.setVisibility(View.VISIBLE);
        } else {
            mTvRelease.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_write_article_release_gray));
            mRlSelectName.setVisibility(View.GONE);
            mRvChosen.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 删除之后会得到最新的已经选择的列表，需要数据刷新一次
        //解决用户删除之后重新的用户列表
        if (requestCode == 14 && resultCode == 15) {
            mUserChosenList.clear();
            if (data != null) {
                List<UserListBean.DataBean> userList = (List<UserListBean.DataBean>) data.getSerializableExtra("user_list_delete_to_select");
                mUserChosenList.addAll(userList);
            }

            mUserChosenAdapter.notifyDataSetChanged();
            checkSelectStatus();
            mUserShowAdapter.notifyDataSetChanged();
            checkConfirmStatus();
            setChosenNum();
        }
    }

    /**
     * 触屏事件
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取当前获得了焦点的view
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only on ACTION_DOWN: if the focused view is an EditText and the touch lands outside
            // it, the soft keyboard is hidden. The event is still passed on.
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //收起键盘
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            //必不可少，否则所有的组件都不会有TouchEvent了
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * 判断touch的点是否落在指定控件上
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing has focus or the focus is not an EditText, so the keyboard
        // stays.
        if (v != null && (v instanceof EditText)) {
            //获取当前控件的location
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            //判断我们点的点是否落在当前的控件内
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
