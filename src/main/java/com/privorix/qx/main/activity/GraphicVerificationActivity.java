/*
 * Shows an image captcha for the phone number passed in, takes the typed code and hands it back to
 * the caller. initLocalData reads the phone and fetches the first image, so it depends on initView
 * having already found mIvGraphic. Each tap on the image fetches a new one. The download runs on
 * OkHttp's background threads, and the bitmap is passed back to the main thread for display.
 */
package com.privorix.qx.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图形验证码：按手机号（"phone"）显示验证码图片，点击图片刷新；确认后以 result 2 返回输入的 "graphic"。
 */
public class GraphicVerificationActivity extends BaseActivity {

    private ImageView mIvGraphic;
    private EditText mEtGraphic;
    private Button mBtConfirm;

    /**
     * Read once from the intent in initLocalData and reused for every refresh; it may be null.
     */
    private String mPhone;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_graphic_verification;
    }

    @Override
    protected void initView() {
        mIvGraphic = (ImageView) findViewById(R.id.iv_graphic);
        mEtGraphic = (EditText) findViewById(R.id.et_graphic);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        setTitle("图形验证码");
    }

    @Override
    protected void initListener() {
        mIvGraphic.setOnClickListener(this);
        mBtConfirm.setOnClickListener(this);
    }

    @Override
    protected void initLocalData() {
        mPhone = getIntent().getStringExtra("phone");
        loadGraphic(false);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_graphic:
                loadGraphic(true);
                break;
            case R.id.bt_confirm:
                // The input is trimmed first, so spaces alone count as empty and trigger the
                // prompt toast.
                String graphic = mEtGraphic.getText().toString().trim();
                if (TextUtils.isEmpty(graphic)) {
                    ToastUtils.showShort("请输入图形验证码");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("graphic", graphic);
                    // The caller must check for result code 2. Leaving with the back key keeps the
                    // platform's default cancelled result and returns no "graphic" extra.
                    setResult(2, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载验证码图片；刷新时带时间戳 t，每次都是新图。走应用自己的 OkHttp（与接口同一服务器、同一请求头）
     */
    private void loadGraphic(boolean refresh) {
        Uri.Builder builder = Uri.parse("https://api.example/api/passport/captcha/image").buildUpon();
        // A null phone is sent as an empty mobile value rather than the text "null".
        builder.appendQueryParameter("mobile", mPhone == null ? "" : mPhone);
        if (refresh) {
            builder.appendQueryParameter("t", String.valueOf(System.currentTimeMillis()));
        }
        Request request = new Request.Builder().url(builder.toString()).build();
        // enqueue runs the call on OkHttp's own threads, so the callbacks below must not touch
        // views directly.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The bytes are read and decoded off the main thread. decodeByteArray returns null
                // for data that is not an image, and setImageBitmap(null) then clears the view.
                byte[] bytes = response.body().bytes();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // The view may only be changed on the main thread, so the decoded bitmap is handed
                // over through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvGraphic.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
