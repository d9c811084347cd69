/*
 * Shows one image full screen. initView reads the image address from the launching intent's
 * "IMAGURL" extra and loads it into the single ImageView with Glide. It then hides the status bar
 * and closes the screen when the image is tapped.
 */
package com.privorix.qx.postarticle.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

/**
 * 功能：查看大图
 */
public class EnlargeActivity extends BaseActivity {
    private ImageView mIv;


    @Override
    protected int loadViewLayout() {
        return R.layout.activity_picture_zoom;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        mIv = findViewById(R.id.iv);

        String url = getIntent().getStringExtra("IMAGURL");
        Glide.with(this).load(url).into(mIv);

       // FLAG_FULLSCREEN hides the status bar while this window is in front, so the picture can
       // use the whole screen.
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the image is the only close action this screen adds besides
                // the system back key.
                finish();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void click(View v) {

    }
}
