package com.privorix.common.dto;

/**
 * 搜索热门
 */
public class SearchHotBean {

    /**
     * keyword : 二早
     * id : 31
     */

    public String keyword;
    /**
     * Identifies the hot keyword entry (31 in the sample). keyword holds the search text.
     */
    public int id;
}
