// Stand-in for lzy ImagePicker (com.lzy.imagepicker), not served here: one picked image, with the fields the app reads.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;       // 图片名
    public String path;       // 图片路径
    public long size;         // 图片大小(字节)
    public int width;         // 图片宽度
    public int height;        // 图片高度
    public String mimeType;   // 图片类型
    public long addTime;      // 图片的创建时间
}
