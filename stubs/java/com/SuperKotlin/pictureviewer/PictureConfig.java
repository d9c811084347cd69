// Stand-in for PictureViewer (com.SuperKotlin.pictureviewer), not served here: what ImagePagerActivity shows,
// built with the setters the app calls (spelled as the app spells them).
package com.SuperKotlin.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureConfig implements Serializable {

    ArrayList<String> listData = new ArrayList<>();
    int position;
    String downloadPath;
    boolean isShowNumber;
    boolean needDownload;
    int placrHolder;

    public static class Builder {

        private PictureConfig mConfig = new PictureConfig();

        public Builder setListData(List<String> listData) {
            mConfig.listData = new ArrayList<>(listData);
            return this;
        }

        public Builder setPosition(int position) {
            mConfig.position = position;
            return this;
        }

        /**
         * 下载目录, 在系统图片目录下
         */
        public Builder setDownloadPath(String downloadPath) {
            mConfig.downloadPath = downloadPath;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            mConfig.isShowNumber = isShowNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            mConfig.needDownload = needDownload;
            return this;
        }

        public Builder setPlacrHolder(int placrHolder) {
            mConfig.placrHolder = placrHolder;
            return this;
        }

        public PictureConfig build() {
            return mConfig;
        }
    }
}
