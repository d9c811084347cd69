/*
 * Serializable holder for one picked image; the draft DAO stores lists of it as JSON through Gson.
 */
package com.privorix.common.cachebean;

import java.io.Serializable;

/**
 * 草稿里保存的图片（字段与选图的 ImageItem 一一对应）
 */
public class ImageDraftBean implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
}
