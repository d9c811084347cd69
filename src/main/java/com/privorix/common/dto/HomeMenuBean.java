package com.privorix.common.dto;

/**
 * 首页菜单bean
 */
public class HomeMenuBean {

    /**
     * {
     *     "code": 0,
     *     "message": "",
     *     "data": {
     *         "name": "\u9996\u9875",
     *         "type": "url",
     *         "val": "https://xxx.com",
     *         "target": "url"
     *     }
     * }
     */

    public String name;
    public String type;
    /**
     * Same fields as HomeFunctionBean. In the sample, type and target are both url and val is a
     * link.
     */
    public String val;
    public String target;
    /**
     * icon is absent from the sample and stays null unless sent.
     */
    public String icon;
}
