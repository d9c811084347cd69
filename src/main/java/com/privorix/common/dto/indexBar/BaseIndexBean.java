/*
 * Base for list items that carry an index tag; the same tag feeds the suspension header through
 * getSuspensionTag, and every item reports that its header should be shown.
 */
package com.privorix.common.dto.indexBar;

import com.privorix.common.dto.indexBar.suspension.ISuspensionInterface;

import java.io.Serializable;

/**
 * 带索引 tag 的数据基类，tag 即悬停头和索引栏里显示的字母
 */
public abstract class BaseIndexBean implements ISuspensionInterface, Serializable {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
