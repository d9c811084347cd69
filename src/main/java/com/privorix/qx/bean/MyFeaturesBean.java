/*
 * Holds five public string fields for one feature entry, with no behaviour.
 */
package com.privorix.qx.bean;

/**
 * @memo: "我的"页面ICON功能区实体类
 */
public class MyFeaturesBean {
    //名称
    public String name;

    public String icon;

    //目标平台
    public String target;

    public String type;

    public String val;
}
