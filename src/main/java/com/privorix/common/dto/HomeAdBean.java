package com.privorix.common.dto;

import java.io.Serializable;

/**
 * 首页广告bean
 */
public class HomeAdBean implements Serializable {

    /**
     * id : 6
     * url : https://xxx.com
     * title : 这是一张轮播图3假数据
     */

    public int id;
    public String url;
    public String title;
    /**
     * Not among the sample keys. It stays null when the server omits it.
     */
    public String thumbnail;
}
