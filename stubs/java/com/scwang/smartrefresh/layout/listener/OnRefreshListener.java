// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served here: the members the app calls.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls down at the top, or on autoRefresh(). */
public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
