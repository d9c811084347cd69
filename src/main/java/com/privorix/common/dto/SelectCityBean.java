/*
 * Wraps an untyped data payload with a type that getItemType reports to a multi-type list adapter,
 * which uses it to choose the row layout.
 */
package com.privorix.common.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 所有的城市的bean
 */
public class SelectCityBean implements MultiItemEntity {

    /**
     * data : [{"id":6220,"name":"山西省","type":1,"first_char":"S","location":0,"matching":"sanxisheng"}]
     * code : 0
     * message :
     */

    public Object data;

    public int type;

    @Override
    public int getItemType() {
        return type;
    }

}
