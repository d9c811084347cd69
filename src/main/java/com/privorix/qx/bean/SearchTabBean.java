/*
 * Holds a tab name and its selected flag, with no behaviour.
 */
package com.privorix.qx.bean;

/**
 * @memo  搜索模块Tab对象实体类
 */
public class SearchTabBean {

    public String name;

    public boolean selectStatus;

}
