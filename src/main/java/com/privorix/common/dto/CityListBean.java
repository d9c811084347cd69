/*
 * Describes one row of a city list that serves both an index-bar base class and a multi-type list
 * adapter. getItemType passes the server's type to the adapter to pick the row layout, and
 * getBaseIndexTag returns the server's first_char as the index letter. getTarget returns null and
 * isNeedToPinyin returns false, and nothing here fills pinyin.
 */
package com.privorix.common.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.common.dto.indexBar.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * 城市列表bean
 */
public class CityListBean extends BaseIndexPinyinBean implements MultiItemEntity, Serializable {

    /**
     * data : [{"id":6220,"name":"山西省","type":1,"first_char":"S","location":0,"matching":"sanxisheng"}]
     * code : 0
     * message :
     */

    public int id;
    public String name;
    public int type;
    public String first_char;
    public int location;
    public String matching;

    public String pinyin;

    public int letterPosition; // 首字母的位置

    @Override
    public String getTarget() {
        return null;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    /**
     * 索引 tag 取服务端给的首字母，字母行和城市行都有（列表头为 null）
     */
    @Override
    public String getBaseIndexTag() {
        return first_char;
    }

    @Override
    public int getItemType() {
        // The sample row has type 1, which becomes its adapter view type.
        return type;
    }

    public int position;
}
