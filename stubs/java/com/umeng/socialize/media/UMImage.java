// Stand-in for Umeng share (com.umeng.socialize), not served here: a share thumbnail, by URL or drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private String mImageUrl;
    private int mImageRes;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }

    public UMImage(Context context, int imageRes) {
        mImageRes = imageRes;
    }
}
