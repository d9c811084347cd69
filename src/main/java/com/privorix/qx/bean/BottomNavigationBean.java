/*
 * Holds a name plus two int fields, type and view, with no behaviour.
 */
package com.privorix.qx.bean;

/**
 * @memo 首页底部导航实体类
 */
public class BottomNavigationBean {

    public String name;

    public int type;

    public int view;
}
