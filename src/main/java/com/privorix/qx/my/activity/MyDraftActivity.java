/*
 * Lists the logged-in user's article drafts, read from CacheManager by user id, and either opens a
 * draft for editing or deletes it. The title bar's right button toggles editStatus, which is
 * copied onto every draft bean so the adapter can show the mode. In edit mode a tap asks to delete
 * the draft; otherwise it opens PostArticleActivity with the bean. Deleting, and some results from
 * that screen, call autoRefresh. Its refresh listener re-reads the cache into the shared
 * mMyDraftList and reapplies the current edit state.
 */
package com.privorix.qx.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.base.BaseTitle;
import com.privorix.common.base.User;
import com.privorix.common.cache.CacheManager;
import com.privorix.common.cachebean.PostArticleDraftBean;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.my.adapter.MyDraftAdapter;
import com.privorix.qx.postarticle.activity.PostArticleActivity;

import java.util.ArrayList;
import java.util.List;

public class MyDraftActivity extends BaseActivity {
    private SmartRefreshLayout mSr;
    private RecyclerView mRv;
    private List<PostArticleDraftBean> mMyDraftList;
    private MyDraftAdapter mMyDraftAdapter;
    /**
     * When false, a tap opens the draft; when true, a tap asks to delete it. It starts false,
     * matching the initial 编辑 label.
     */
    private boolean editStatus = false;

    @Override
    protected void initView() {
        mSr = findViewById(R.id.sr);
        mRv = findViewById(R.id.rv);
        // Drafts come from a single local query, so only pull-to-refresh is offered.
        mSr.setEnableLoadMore(false);
        getTitleBar().setTextViewRightClick("编辑");
        getTitleBar().setTitle("我的草稿");
        getTitleBar().mTvRight.setTextColor(ContextCompat.getColor(this, R.color.color_FF2800));
        initList();
    }

    private void initList() {
        // With no logged-in user the adapter is never created, so later code that uses it must
        // guard against null.
        mMyDraftList = new ArrayList<>();
        if (User.getUserInfo() == null || User.getUserInfo().user == null){
            return;
        }

        // Queries the cache with the logged-in user's id.
        List<PostArticleDraftBean> postArticleDraftBeanList = CacheManager.queryPostArticleDraft(User.getUserInfo().user.id);

        if (ListUtils.isNotEmpty(postArticleDraftBeanList)){
            mMyDraftList.addAll(postArticleDraftBeanList);
        }

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mMyDraftAdapter = new MyDraftAdapter(mMyDraftList);
        mRv.setAdapter(mMyDraftAdapter);

        mMyDraftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostArticleDraftBean postArticleDraftBean = mMyDraftList.get(position);
                if (editStatus){
                    deleteConfirm(postArticleDraftBean);
                } else {
                    Intent intent = new Intent(MyDraftActivity.this, PostArticleActivity.class);
                    intent.putExtra("post_article_draft_bean", postArticleDraftBean);
                    // Request code 31 is matched in onActivityResult to decide whether the drafts
                    // are reloaded.
                    startActivityForResult(intent, 31);
                }
            }
        });
    }

    /**
     * 改变状态
     */
    private void refreshEditStatus() {

        // Each call flips the mode, so the right button alternates between 编辑 and 完成.
        editStatus = !editStatus;

        if (editStatus){
            getTitleBar().mTvRight.setText("完成");
        } else {
            getTitleBar().mTvRight.setText("编辑");
        }

        // The adapter is only touched when the list has items. With no logged-in user the list
        // stays empty, so the null adapter is not reached here.
        if (ListUtils.isNotEmpty(mMyDraftList)){
            for (int i = 0; i < mMyDraftList.size(); i++) {
                mMyDraftList.get(i).setEditStatus(editStatus);
            }

            mMyDraftAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initListener() {
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Clears the list first, so a deleted draft disappears and the list ends up empty
                // when no user is logged in.
                mMyDraftList.clear();
                if (User.getUserInfo() != null && User.getUserInfo().user != null){
                    List<PostArticleDraftBean> postArticleDraftBeanList = CacheManager.queryPostArticleDraft(User.getUserInfo().user.id);

                    if (ListUtils.isNotEmpty(postArticleDraftBeanList)){
                        for (int i = 0; i < postArticleDraftBeanList.size(); i++) {
                            // Freshly read beans get the current mode, so a refresh done in edit
                            // mode keeps the rows in edit mode.
                            postArticleDraftBeanList.get(i).setEditStatus(editStatus);
                        }
                        mMyDraftList.addAll(postArticleDraftBeanList);
                    }
                }

                // The adapter is null when initList returned early because no user was logged in.
                if (mMyDraftAdapter != null) {
                    mMyDraftAdapter.notifyDataSetChanged();
                }
                mSr.finishRefresh();
            }
        });

        getTitleBar().setRightClickListener(new BaseTitle.RightClickListener() {
            @Override
            public void setRightClickListener() {
                refreshEditStatus();
            }
        });
    }

    @Override
    protected void click(View v) {

    }

    /**
     * 删除弹出框
     */
    private void deleteConfirm(PostArticleDraftBean postArticleDraftBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bean is removed from the cache, not from mMyDraftList. autoRefresh then
                // rebuilds the list from the cache through the refresh listener.
                CacheManager.deletePostArticleDraft(postArticleDraftBean);
                mSr.autoRefresh();
            }
        });

        builder.create().show();
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 31){
            // Only result codes 32 and 23 from the editor reload the list. Any other result,
            // including a plain back press, leaves the list as it is.
            if (resultCode == 32 || resultCode == 23){
                mSr.autoRefresh();
            }
        }
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_my_draft;
    }

}
