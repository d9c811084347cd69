// Stand-in for Umeng share (com.umeng.socialize), not served here: a web link to share.
package com.umeng.socialize.media;

public class UMWeb {

    private String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String getTitle() {
        return mTitle;
    }
}
