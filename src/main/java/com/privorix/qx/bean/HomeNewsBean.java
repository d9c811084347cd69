package com.privorix.qx.bean;

/**
 * @memo  资讯页我的Tab栏
 */
public class HomeNewsBean {

    /**
     * A plain bean; select is kept by the caller, and nothing here makes only one tab selected.
     */
    public int id;

    //标签栏名称
    public String name;

    //选中状态
    public boolean select;
}
