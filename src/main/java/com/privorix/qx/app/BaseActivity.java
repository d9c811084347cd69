/*
 * Base screen that builds each subclass page in a fixed sequence: onCreate runs beforeOnCreate,
 * super.onCreate and beforeSetContent, then inflates the shared activity_base frame, puts the
 * subclass layout into its content container, sets up the title bar, and calls initView,
 * initListener and initLocalData in that order. loadData then runs on every resume. Clicks pass a
 * double-click filter before reaching click(), and the back and menu keys go through overridable
 * hooks. Permission callbacks are tied to BaseActivityPermissionsDispatcher through the
 * PermissionsDispatcher annotations.
 */
package com.privorix.qx.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.privorix.common.base.BaseTitle;
import com.privorix.common.utils.NoDoubleClickUtils;
import com.privorix.common.view.LoadingView;
import com.privorix.qx.R;

import me.jessyan.autosize.internal.CustomAdapt;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, CustomAdapt {
    /**
     * Kept from onCreate so subclasses can read restored state in their init methods; it is null
     * on a fresh start.
     */
    protected Bundle savedInstanceState;
    /**
     * 是否获取标题的内容
     */
    protected boolean captureTitle;
    /**
     * Set in initTitleBar, so it is null until init has run; setTitle checks for that.
     */
    private BaseTitle mBaseTitle;

    /**
     * 初始化布局、标题栏、view、监听和数据
     */
    private void init() {
        // initTitleBar and loadingView look up views that exist only after initContentView has set
        // activity_base, so the layout must come first.
        initContentView();
        initTitleBar();
        initView();
        initListener();
        initLocalData();
    }

    /**
     * 初始化view到父窗口
     */
    private void initContentView() {
        setContentView(R.layout.activity_base);
        RelativeLayout relativeLayout = findViewById(R.id.rl_gee_content_container);
        // A subclass returning 0 gets only the base frame with nothing inflated into the
        // container; loadViewLayout is called twice here, so it should return the same id both
        // times.
        if (loadViewLayout() != 0) {
            LayoutInflater.from(this).inflate(loadViewLayout(), relativeLayout);
        }
        // Locks every screen built on this class to portrait.
        ScreenUtils.setPortrait(this);
    }


    /**
     * With isBaseOnWidth true, AutoSize adapts this screen by width; returning 0 leaves the design
     * size to AutoSize's global setting.
     */
    @Override
    public float getSizeInDp() {
        return 0;
    }

    /**
     * Both loading helpers do nothing when isUseBaseLoading is false, because loadingView then
     * returns null.
     */
    protected void showLoading() {
        if (loadingView() != null) {
            loadingView().setVisibility(View.VISIBLE);
            loadingView().show();
        }
    }

    protected void hideLoading() {
        if (loadingView() != null) {
            loadingView().hide();
            loadingView().setVisibility(View.GONE);
        }

    }

    /**
     * 跳转到登录界面
     */
    private void redirectLogin() {
        try {
            Class loginActivityClass = Class.forName("com.hs.travel.ui.activity.LoginActivity");
            Intent intent = new Intent(this, loginActivityClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    public BaseTitle getTitleBar() {
        return mBaseTitle;
    }

    protected boolean isTitleBarLeftFinish() {
        return true;
    }

    protected boolean isUseBaseTitleBar() {
        return true;
    }

    protected boolean isUseBaseLoading() {
        return true;
    }

    /**
     * Looks the view up on each call rather than caching it; subclasses with their own loading
     * view override this.
     */
    protected LoadingView loadingView() {
        if (isUseBaseLoading()) {
            return findViewById(R.id.loadingView);
        } else {
            return null;
        }
    }

    /**
     * 初始化子activity需要加入的view
     */
    protected abstract int loadViewLayout();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initLocalData();

    /**
     * Receives clicks only after onClick's double-click filter, so subclasses register this
     * activity as the listener and handle views here.
     */
    protected abstract void click(View v);

    /**
     * 在super.onCreate之前执行
     */
    protected void beforeOnCreate() {
    }


    /**
     * 在super.onCreate之后、初始化布局之前执行
     */
    protected void beforeSetContent() {
    }

    @Override
    public void onClick(View view) {
        // NoDoubleClickUtils decides what counts as a repeat; a repeated tap is only logged and
        // never reaches click().
        if (!NoDoubleClickUtils.isDoubleClick()) {
            click(view);
        } else {
            LogUtils.i("DoubleClick");
        }
    }

    protected void finishActivity() {
        finish();
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        // base_title comes from activity_base, so it exists even when the bar is hidden; the back
        // listener is set regardless of visibility.
        mBaseTitle = findViewById(R.id.base_title);
        if (isTitleBarLeftFinish()) {
            mBaseTitle.setBackClickListener(new BaseTitle.BackClickListener() {
                @Override
                public void setBackClickListener() {
                    BaseActivity.this.finishActivity();
                }
            });
        }
        // The immersion bar with dark status-bar text is set up only when the title bar is shown.
        if (isUseBaseTitleBar()) {
            mBaseTitle.setVisibility(View.VISIBLE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        } else {
            mBaseTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题内容
     *
     * @param title 标题content
     */
    public void setTitle(String title) {
        // Calls made before initTitleBar and empty titles are ignored, so an existing title cannot
        // be cleared through this method.
        if (mBaseTitle != null && !TextUtils.isEmpty(title)) {
            mBaseTitle.setTitle(title);
        }
    }

    /**
     * Last key passed to onKeyDown, kept so the argument-less onKeyBack and onKeyMenu can forward
     * it to the platform handler.
     */
    private int mKeyCode;
    private KeyEvent mEvent;

    /**
     * Override to intercept the back key; the default hands the saved key to AppCompatActivity's
     * onKeyDown, so it is only meaningful when called from onKeyDown.
     */
    protected boolean onKeyBack() {
        return super.onKeyDown(mKeyCode, mEvent);
    }

    protected boolean onKeyMenu() {
        return super.onKeyDown(mKeyCode, mEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.mKeyCode = keyCode;
        this.mEvent = event;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return onKeyBack();
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            return onKeyMenu();
        }
        // Keys other than back and menu go straight to the platform handler.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No views exist here or in beforeSetContent, because the layout is only set inside init.
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        beforeSetContent();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadData runs on every resume, including the first one right after onCreate, so data
        // that must refresh when returning to the screen belongs there rather than in
        // initLocalData.
        loadData();
    }

    protected void loadData() {

    }

    public void showTip(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            com.blankj.utilcode.util.ToastUtils.showShort(msg);
        }
    }

    /**
     * The dispatcher calls this only once all four permissions are granted, either directly from
     * initPermissionWithPermissionCheck or after a successful request result; subclasses override
     * it to start the work that needs them.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO})
    public void initPermission() {

    }

    /**
     * Called when the system says a rationale should be shown: confirming requests the permissions
     * again, and cancelling falls through to whyPermissions.
     */
    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void errorPermissions(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("因为功能需要，需要使用相关权限")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Shown after a denial when the system would still offer a rationale, or when the rationale
     * dialog is cancelled.
     */
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void whyPermissions() {
        ToastUtils.showShort("因为功能需要，需要使用相关权限，请去设置");
    }

    /**
     * Shown after a denial when no rationale is offered, which the dispatcher treats as
     * never-ask-again; it is package-private so the dispatcher in the same package can call it.
     */
    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void showNeverAskForCamera() {
        ToastUtils.showShort("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code, so results for other codes pass
        // through after super.
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
