/*
 * Base fragment that inflates the layout from loadViewLayout, then runs initView, initListener and
 * initLocalData in that order once the view exists, so listeners can bind to views found in
 * initView and data loads last. Click events pass through a double-click guard before reaching
 * click. Show/hide changes and the pager visibility hint both end in one visibleHint callback.
 * showLoading and hideLoading act on a LoadingView found by searching this fragment's view tree
 * first and the host window second.
 */
package com.privorix.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.privorix.common.utils.NoDoubleClickUtils;
import com.privorix.common.view.LoadingView;

/**
 * Fragment 基类：与 BaseActivity 对应，加载布局后依次 initView、initListener、initLocalData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(loadViewLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener(view);
        initLocalData();
    }

    /**
     * 布局id
     */
    protected abstract int loadViewLayout();

    protected abstract void initView(View view);

    protected abstract void initListener(View view);

    protected abstract void initLocalData();

    protected abstract void click(View v);

    /**
     * fragment 可见状态变化（show/hide 或 ViewPager 切换）
     */
    protected abstract void visibleHint(boolean isVisibleToUser);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is inverted so visibleHint always receives true for visible.
        visibleHint(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager may call this before the view exists
        if (getView() != null) {
            visibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that NoDoubleClickUtils reports as a double click are dropped and only logged, so
        // click never sees them.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            click(view);
        } else {
            LogUtils.i("DoubleClick");
        }
    }

    public void showTip(String msg) {
        // Null or empty messages show no toast.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }

    protected void showLoading() {
        LoadingView loadingView = loadingView();
        if (loadingView != null) {
            loadingView.show();
        }
    }

    protected void hideLoading() {
        LoadingView loadingView = loadingView();
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * 先在本 fragment 的布局里找 LoadingView，没有则用宿主 activity 的（activity_base 里的 loadingView）
     */
    protected LoadingView loadingView() {
        // getView() is null before onCreateView or after the view is destroyed; findLoadingView
        // then returns null and the activity's decor view is searched instead. If both lookups
        // fail the result is null, which showLoading and hideLoading treat as a no-op.
        LoadingView loadingView = findLoadingView(getView());
        if (loadingView == null && getActivity() != null) {
            loadingView = findLoadingView(getActivity().getWindow().getDecorView());
        }
        return loadingView;
    }

    private LoadingView findLoadingView(View view) {
        // Depth-first, pre-order search that returns the first LoadingView met, so when a layout
        // holds several, the earliest in child order wins; a null view falls through both checks
        // and yields null.
        if (view instanceof LoadingView) {
            return (LoadingView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LoadingView loadingView = findLoadingView(group.getChildAt(i));
                if (loadingView != null) {
                    return loadingView;
                }
            }
        }
        return null;
    }
}
