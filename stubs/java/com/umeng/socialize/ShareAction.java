// Stand-in for Umeng share (com.umeng.socialize), not served here: no share service; open() lists the offered
// platforms in a dialog; picking one reports onStart then onResult for it, dismissing reports onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < mDisplayList.length; i++) {
            names[i] = mDisplayList[i].getName();
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(mWeb != null && mWeb.getTitle() != null ? mWeb.getTitle() : "分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA platform = mDisplayList[which];
                        if (mListener != null) {
                            mListener.onStart(platform);
                            mListener.onResult(platform);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 没有选平台就关闭
                        if (mListener != null) {
                            mListener.onCancel(null);
                        }
                    }
                })
                .show();
    }
}
