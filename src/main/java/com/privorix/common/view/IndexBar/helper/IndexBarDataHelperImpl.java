/*
 * Prepares pinyin-indexed list items in three chained passes that must run in order. convert
 * stores an uppercase, toneless pinyin for each item's target text, sortSourceDatas orders the
 * list in place by that pinyin, and fillInexTag takes the first letter as the index tag.
 * getSortedIndexDatas then gathers the distinct tags, in list order, into a list the caller
 * supplies. Every pass returns this so the calls chain, and a null list makes a pass do nothing.
 */
package com.privorix.common.view.IndexBar.helper;

import com.privorix.common.dto.indexBar.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * IIndexBarDataHelper 的实现：汉字转拼音（pinyin4j），按拼音排序，取首字母做索引 tag
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    public IndexBarDataHelperImpl() {
        mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (sourceDatas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : sourceDatas) {
            if (bean.isNeedToPinyin()) {
                bean.setBaseIndexPinyin(toPinyin(bean.getTarget()));
            }
        }
        return this;
    }

    private String toPinyin(String target) {
        StringBuilder sb = new StringBuilder();
        if (target == null) {
            return "";
        }
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Characters with no pinyin, such as Latin letters, digits or symbols, are kept and
            // uppercased, so "abc" becomes "ABC" and "3" stays "3".
            if (pinyins != null && pinyins.length > 0) {
                // 多音字取第一个读音
                sb.append(pinyins[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 先 convert。不需要转拼音的（列表头）排最前，字母开头的按拼音排，其余（#）排最后
     */
    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (sourceDatas == null) {
            return this;
        }
        Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                int rank1 = rank(o1);
                int rank2 = rank(o2);
                // Rank 0 headers compare equal to each other, so the stable Collections.sort keeps
                // them in their original order at the front. Letters (rank 1) come next, ordered
                // by pinyin, and everything else (rank 2) comes last.
                if (rank1 != rank2 || rank1 == 0) {
                    return rank1 - rank2;
                }
                // Compares the full pinyin as strings, e.g. "LI" before "LIU" before "WANG".
                return o1.getBaseIndexPinyin().compareTo(o2.getBaseIndexPinyin());
            }
        });
        return this;
    }

    private int rank(BaseIndexPinyinBean bean) {
        if (!bean.isNeedToPinyin()) {
            return 0;
        }
        // The rank reads baseIndexPinyin, so convert has to run before sorting.
        return isLetter(bean.getBaseIndexPinyin()) ? 1 : 2;
    }

    private boolean isLetter(String pinyin) {
        return pinyin != null && pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z';
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (sourceDatas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : sourceDatas) {
            if (bean.isNeedToPinyin()) {
                String pinyin = bean.getBaseIndexPinyin();
                // Only an A–Z first character gives a letter tag: pinyin "ZHANG" becomes "Z" and
                // "3D" becomes "#". Items that don't need pinyin keep their own tag.
                bean.setBaseIndexTag(isLetter(pinyin) ? pinyin.substring(0, 1) : "#");
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> mHeaderDatas) {
        if (sourceDatas == null || mHeaderDatas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String tag = bean.getBaseIndexTag();
            // Skips null, empty and repeated tags and keeps whatever the target list already held,
            // so after sorting the result follows list order.
            if (tag != null && tag.length() > 0 && !mHeaderDatas.contains(tag)) {
                mHeaderDatas.add(tag);
            }
        }
        return this;
    }
}
