// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served here: the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as handed to the listeners. */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);
}
