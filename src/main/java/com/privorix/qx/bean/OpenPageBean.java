package com.privorix.qx.bean;

/**
 * @memo APP内打开浏览器页面实体类
 */
public class OpenPageBean {

    /**
     * Plain holder; a false showTitle is the default when the field is never set.
     */
    public boolean showTitle;   //是否显示头部
    public String url;          //跳转网页
    public String title;        //网页标题
}
