package com.privorix.common.dto;

/**
 * 经纬度bean
 */
public class LatitudeAndLongitudeBean {

    /**
     * city : 市
     * province_id : 5
     * city_id : 6
     * province : 省
     */

    public String city;
    /**
     * Despite the class name, this holds only ids and names, with no coordinates.
     */
    public int province_id;
    public int city_id;
    public String province;
}
