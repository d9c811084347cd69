// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served here: the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; its type picks the item layout. */
public interface MultiItemEntity {

    int getItemType();
}
