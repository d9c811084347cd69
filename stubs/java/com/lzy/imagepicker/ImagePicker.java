// Stand-in for lzy ImagePicker (com.lzy.imagepicker), not served here: the picker settings the app sets,
// read by the stand-in ImageGridActivity. Cropping and the camera cell are not offered.
package com.lzy.imagepicker;

public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRAS_IMAGES = "IMAGES";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private boolean mCrop;
    private boolean mMultiMode = true;
    private boolean mShowCamera;
    private int mSelectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
    }

    public boolean isMultiMode() {
        return mMultiMode;
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }
}
