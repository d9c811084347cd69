/*
 * Reads editor HTML as a plain string with regular expressions. One helper lists the image
 * sources, and the other decides whether a post has any content at all.
 */
package com.privorix.qx.postarticle.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本内容的处理
 */
public class RichUtils {

    /**
     * Matches an img tag with a quoted src in either quote style, ignoring case, and group 1 holds
     * the address. For example, <IMG class="a" src='b.png'> yields b.png. A src without quotes is
     * not matched.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * 按出现顺序取出富文本中所有图片的 src
     */
    public static ArrayList<String> returnImageUrlsFromHtml(String html) {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return imageUrls;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            imageUrls.add(matcher.group(1));
        }
        return imageUrls;
    }

    /**
     * 富文本中既没有图片也没有文字（只剩标签、空格、&nbsp;）时为空
     */
    public static boolean isEmpty(String html) {
        if (TextUtils.isEmpty(html)) {
            return true;
        }
        if (IMG_SRC.matcher(html).find()) {
            return false;
        }
        String text = html.replaceAll("<[^>]*>", "").replace("&nbsp;", "");
        return text.trim().isEmpty();
    }
}
