package com.privorix.common.dto;

/**
 * 首页功能位置bean
 */
public class HomeFunctionBean {

    /**
     * {
     * "code": 0,
     * "message": "",
     * "data": {
     * "name": "favority",
     * "type": "favority",
     * "val": "https://xxx.com",
     * "target": "url"
     * }
     * }
     */

    public String name;
    public String type;
    public String val;
    /**
     * In the sample, target is url and val holds the link.
     */
    public String target;
    /**
     * icon is absent from the sample and stays null unless sent.
     */
    public String icon;
}
