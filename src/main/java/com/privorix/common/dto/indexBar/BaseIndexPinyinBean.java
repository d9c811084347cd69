/*
 * Adds a stored pinyin string to the tagged base. The index helper writes it from getTarget and
 * later derives the tag from it, unless isNeedToPinyin is overridden to return false.
 */
package com.privorix.common.dto.indexBar;

/**
 * 需要按拼音排序、索引的数据基类：getTarget() 是要转拼音的文字
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /**
     * 要转成拼音的字段
     */
    public abstract String getTarget();

    /**
     * 是否需要转拼音；不需要的（如列表头）保留自己已设的 tag
     */
    public boolean isNeedToPinyin() {
        return true;
    }
}
