package com.privorix.common.view.IndexBar.helper;

import com.privorix.common.dto.indexBar.BaseIndexPinyinBean;

import java.util.List;

/**
 * Each step returns this helper so calls chain in order: convert, sort, fill tags, then collect
 * headers.
 */
public interface IIndexBarDataHelper {
    /**
     * 第一步 ：转化数据 用户数据 拼音等关联 一对一？
     */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 第二步 ：进行排序，按首字母排序，首字母没有的那些放到最后
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 第三步 ； 数据排序后（因为有排序后才能 调用下面的 getTagIndex()）给那些没有首字母的数据加上 索引
     */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> sourceDatas);
    /**
     * 第四步 ：获取索引TAG地理位置，有的排词可能没有某些 A-Z的拼音开头
     */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> mHeaderDatas);
}
