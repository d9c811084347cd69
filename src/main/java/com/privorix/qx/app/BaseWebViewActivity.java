/*
 * Hosts a web page in an AgentWeb view and links it to native screens, sharing, a comment bar and
 * photo upload. initView builds the layout, syncs a stored cookie and starts loading loadUrl();
 * initListener then applies WebView settings, and initLocalData exposes JsAndAndroid to page
 * script. The WebViewClient sends custom-scheme links to native activities and attaches token
 * cookies for the backend domain. The WebChromeClient feeds the title bar and routes file inputs
 * into a camera-or-gallery chooser. Share data, the comment target and the collect and like state
 * live in fields that page script, click handlers and network callbacks all read and write.
 */
package com.privorix.qx.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coolindicator.sdk.CoolIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.BaseTitle;
import com.privorix.common.base.User;
import com.privorix.common.dto.CommentColumnStatusBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.adapter.PopAdapter;
import com.privorix.qx.bean.CommentBean;
import com.privorix.qx.bean.MusicPlayBean;
import com.privorix.qx.bean.OpenPageBean;
import com.privorix.qx.bean.PopBean;
import com.privorix.qx.bean.ShareBean;
import com.privorix.qx.community.activity.CommunityActivity;
import com.privorix.qx.eventbusbbean.ShowGetIntegralBean;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.medical.activity.ArticleSearchAcitivy;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.radiostation.activity.MusicPlayerActivity;
import com.privorix.qx.view.AndroidBug5497Workaround;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc: javaScript与Android交互
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Created in initView. getWebView dereferences it without a null check, so any call to
     * getWebView must come after initView has run.
     */
    public AgentWeb mAgentWeb;
    /**
     * Container the AgentWeb view is attached to; the web view fills it with match-parent layout
     * params.
     */
    public LinearLayout mRl;
    /**
     * Native progress bar, started in onPageStarted and completed in onPageFinished, with its
     * maximum set to 100 in initView.
     */
    private CoolIndicator mIndicator;
    public BaseTitle mBaseTitle;
    private TextView mTvIntegral;
    private TextView mTvIntegralNum;
    public LinearLayout mLlShare;
    /**
     * Share settings parsed from the page's getAppConfig() result, filled by shareWx after each
     * page load or by getShareBean. While it is null, showShare only shows a retry toast.
     */
    private ShareBean mShareBean;
    /**
     * Target of the native comment bar, parsed from the JSON that page script passes to
     * showAppElements. Its params id is the object id sent by the comment, collect, like and
     * bar-info requests.
     */
    private CommentBean mCommentBean;
    /**
     * Last URL seen by shouldOverrideUrlLoading; playAudio forwards it to the music player.
     */
    private String mCurrentUrls;
    private LinearLayout mLlSearchHead;
    private RelativeLayout mRlSearchLocation;
    private TextView mTvSearchLocation;
    private EditText mEtSearchArticle;
    private TextView mTvCancel;
    private View mVLine;
    private LinearLayout mLlComment;
    private TextView mTvCommentEdit;
    private RelativeLayout mRlComment;
    private ImageView mIvComment;
    private TextView mTvCommentNum;
    private RelativeLayout mRlCollect;
    private ImageView mIvCollect;
    private TextView mTvCollectNum;
    private RelativeLayout mRlLike;
    private ImageView mIvLike;
    private TextView mTvLikeNum;
    private RelativeLayout mRlShare;
    private ImageView mIvShare;
    private TextView mTvShareNum;
    private LinearLayout mLlCommentSend;
    private EditText mEtCommentEdit;
    private Button mBtSend;
    private LinearLayout mLlIntegralNotic;
    private LinearLayout mLlRadioStation;
    private RelativeLayout mRlRadioStation;
    private TextView mTvRadioStation;
    private LinearLayout mLlRadioStationSearch;
    private TextView mEtRadioStationSearch;
    private LinearLayout mLlRadioStationOpenVip;
    private View mVHeader;

    /**
     * 网页title
     */
    public String mTitle;

    /*是否收藏*/
    public boolean collectStatus;
    /*是否点赞*/
    public boolean likeStatus;
    /*评论数*/
    public int commentNum;

    /**
     * Share callbacks handed to the ShareAction that showShare opens. Success, failure and cancel
     * each show a long toast, and the failure toast appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(BaseWebViewActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BaseWebViewActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BaseWebViewActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 是否有搜索
     *
     * @return
     */
    public boolean setSearchHead() {
        // Subclass hook read in initView; true shows the search header and divider, and the
        // default false hides both.
        return false;
    }

    /**
     * 是否有广播台
     *
     * @return
     */
    public boolean setRadioStation() {
        // Subclass hook read in initView; true shows the radio header, its spacer and the divider.
        // This check runs after the search one, so its result decides the divider's final
        // visibility, e.g. search true and radio false leaves the divider hidden.
        return false;
    }

    /**
     * 是否有分享
     *
     * @return
     */
    public boolean setLayoutShare() {
        // Subclass hook read in onReceivedTitle; true replaces the page title with a fixed
        // article-details title.
        return false;
    }

    /**
     * 获取加载的url
     *
     * @return
     */
    protected abstract String loadUrl();

    /**
     * 刷新
     */
    protected abstract void onRefreshListener();

    /**
     * 获取webView布局
     *
     * @return
     */
    @Override
    protected int loadViewLayout() {
        // Layout for this screen; it must contain the ids initView looks up, since results such as
        // mIndicator and mBaseTitle are used right away without null checks.
        return R.layout.activity_base_web_view;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        mRl = (LinearLayout) findViewById(R.id.rl);
        mIndicator = findViewById(R.id.indicator);
        // The maximum of 100 matches a percentage scale, but progress here is driven only by
        // start() and complete() in the WebViewClient.
        mIndicator.setMax(100);
        mLlShare = findViewById(R.id.ll_share);
        //头部搜索
        mLlSearchHead = findViewById(R.id.ll_search_head);
        mRlSearchLocation = findViewById(R.id.rl_search_location);
        mTvSearchLocation = findViewById(R.id.tv_search_location);
        mEtSearchArticle = findViewById(R.id.et_search_article);
        mTvCancel = findViewById(R.id.tv_cancel);
        mVLine = findViewById(R.id.v_line);

        mBaseTitle = (BaseTitle) findViewById(R.id.base_title);
        mTvIntegral = (TextView) findViewById(R.id.tv_integral);
        mLlIntegralNotic = (LinearLayout) findViewById(R.id.ll_integral_notic);
        mTvIntegralNum = (TextView) findViewById(R.id.tv_integral_num);

        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mTvCommentEdit = (TextView) findViewById(R.id.tv_comment_edit);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        mIvComment = (ImageView) findViewById(R.id.iv_comment);
        mTvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        mRlCollect = (RelativeLayout) findViewById(R.id.rl_collect);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mTvCollectNum = (TextView) findViewById(R.id.tv_collect_num);
        mRlLike = (RelativeLayout) findViewById(R.id.rl_like);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mTvShareNum = (TextView) findViewById(R.id.tv_share_num);

        mLlCommentSend = (LinearLayout) findViewById(R.id.ll_comment_send);
        mEtCommentEdit = (EditText) findViewById(R.id.et_comment_edit);
        mBtSend = (Button) findViewById(R.id.bt_send);

        mLlRadioStation = (LinearLayout) findViewById(R.id.ll_radio_station);
        mRlRadioStation = (RelativeLayout) findViewById(R.id.rl_radio_station);
        mTvRadioStation = (TextView) findViewById(R.id.tv_radio_station);
        mLlRadioStationSearch = (LinearLayout) findViewById(R.id.ll_radio_station_search);
        mEtRadioStationSearch = (TextView) findViewById(R.id.et_radio_station_search);
        mLlRadioStationOpenVip = (LinearLayout) findViewById(R.id.ll_radio_station_open_vip);
        mVHeader = findViewById(R.id.v_header);

        //解决虚拟按键遮挡软键盘输入框
        AndroidBug5497Workaround.assistActivity(this);
        // Registration lets showGetIntegral receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The title's back arrow walks back through page history and closes the screen only when
        // there is nothing left to go back to.
        mBaseTitle.setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                if (getWebView().canGoBack()) {
                    getWebView().goBack();
                } else {
                    finish();
                }
            }
        });
        // Switches the status bar to dark icons and text.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        if (setSearchHead()) {
            mLlSearchHead.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
        } else {
            mLlSearchHead.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
        }

        if (setRadioStation()) {
            mVHeader.setVisibility(View.VISIBLE);
            mLlRadioStation.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
        } else {
            mVHeader.setVisibility(View.GONE);
            mLlRadioStation.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
        }
        // Clears the WebView disk cache each time the screen is built, so pages are fetched again.
        AgentWebConfig.clearDiskCache(this);
        // For a logged-in user, the cookie stored under the cookie key is attached to loadUrl()
        // before the first request, so the initial load already carries it; removeCookie deletes
        // that key.
        if (User.isLogin()) {
            //获取cookie
            String cookie = Hawk.get("cookie");
            AgentWebConfig.syncCookie(loadUrl(), cookie);
        }

        // Error page shown when the main frame fails to load: close finishes the screen and
        // refresh defers to the subclass's onRefreshListener.
        View errorView = LayoutInflater.from(this).inflate(R.layout.agentweb_error, null);
        errorView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorView.findViewById(R.id.rl_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshListener();
            }
        });
        // Builds the web view inside mRl with a transparent, zero-height built-in indicator,
        // leaving progress display to mIndicator. It blocks opening other apps, intercepts unknown
        // schemes, installs the two clients defined below and starts loading loadUrl() at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mRl, -1, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.transparent), 0)
                .setMainFrameErrorView(errorView)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl()//拦截找不到相关页面的Scheme
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go(loadUrl());
        //允许第三方cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), true);
    }

    /**
     * 初始化
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initListener() {
        // Applies the WebView settings through setJsBridge, then routes every clickable bar and
        // header view to this activity's click handler.
        setJsBridge();
        mLlShare.setOnClickListener(this);
        mBtSend.setOnClickListener(this);
        mTvCommentEdit.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mLlRadioStationSearch.setOnClickListener(this);
        mLlRadioStationOpenVip.setOnClickListener(this);
        mRlRadioStation.setOnClickListener(this);
    }

    /**
     * Swaps between the comment bar and the send bar as the soft keyboard opens and closes.
     * showAppElements registers it, and onDestroy removes it.
     */
    private void initKeyBoardListener() {
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // The change is posted to the UI thread before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int keyboardHeight;
                        // Keyboard open: show the send bar, focus and clear its input, and lift it
                        // by the keyboard height; a 750-pixel keyboard gives a 750-pixel bottom
                        // margin, so the bar sits just above it.
                        if (height > 0) {
                            mLlCommentSend.setVisibility(View.VISIBLE);
                            mLlComment.setVisibility(View.GONE);
                            mEtCommentEdit.setFocusable(true);
                            mEtCommentEdit.setFocusableInTouchMode(true);
                            mEtCommentEdit.requestFocus();
                            mEtCommentEdit.setText("");
                            keyboardHeight = height;
                        } else {
                            mLlCommentSend.setVisibility(View.GONE);
                            mLlComment.setVisibility(View.VISIBLE);
                            mTvCommentEdit.setFocusable(true);
                            mTvCommentEdit.setFocusableInTouchMode(true);
                            mTvCommentEdit.requestFocus();
                            keyboardHeight = 0;
                        }
                        // The layout params are rebuilt on each change, so a margin from an
                        // earlier keyboard height never lingers.
                        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParms.setMargins(0, 0, 0, keyboardHeight);
                        mLlCommentSend.setLayoutParams(layoutParms);
                    }
                });

            }
        });
    }

    /**
     * 设置js Bridge
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setJsBridge() {
        // When AgentWeb has not been created, nothing is changed and the defaults stay.
        if (mAgentWeb != null) {
            WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
            // Media may autoplay without a user tap only while the device is on Wi-Fi; on other
            // networks the WebView default stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }
            }
            //支持js
            webSettings.setJavaScriptEnabled(true);
            //允许弹出窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //默认缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Single-column layout with a wide viewport and overview mode fits the page's declared
            // width to the screen.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            //可以读取assets目录下的文件，如加载asset:///iget.html =file:///android_asset/iget.html
            webSettings.setAllowFileAccess(true);
            //自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
            // NoSuchMethodError is caught so a platform without setMixedContentMode keeps running;
            // where the call works, HTTPS pages cannot load HTTP subresources.
            try {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
            //获取默认userAgent
            String userAgentDef = webSettings.getUserAgentString();
            // The stock user agent is logged, then a product token with the app's version name is
            // appended after a space, so pages can tell they run inside the app.
            LogUtils.e(userAgentDef);
            //拼接userAgent
            String userAgentSet = userAgentDef + " " + "PrivoRix/" + AppUtils.getAppVersionName();
            //设置userAgent
            webSettings.setUserAgentString(userAgentSet);
        }
    }

    /**
     * Handles clicks from the views registered in initListener. Comment, collect and like do
     * nothing until showAppElements has set mCommentBean with params; after that they act on
     * params.id with category 1.
     */
    @Override
    protected void click(View v) {
        if (v.getId() == R.id.ll_share) {
            showShare(mShareBean);
        } else if (v.getId() == R.id.bt_send) {//发送评论
            // Sends the trimmed input as a comment on params.id, replying to the toUserId and
            // commentId taken from the page's JSON.
            if (mCommentBean == null) return;
            if (mCommentBean.params != null) {
                comment(mCommentBean.params.id, mEtCommentEdit.getText().toString().trim(), 1, mCommentBean.params.toUserId, mCommentBean.params.commentId);
            }

        } else if (v.getId() == R.id.tv_comment_edit) {//评论
            // Opening the keyboard fires the listener from initKeyBoardListener, which swaps in
            // the send bar.
            KeyboardUtils.showSoftInput(mTvCommentEdit);
        } else if (v.getId() == R.id.rl_collect) {//收藏
            if (mCommentBean == null) return;
            // The current collectStatus picks the request: if the item is collected the cancel
            // request is sent, otherwise the collect request. The flag flips only when the server
            // reports success.
            if (collectStatus) {
                if (mCommentBean.params != null) {
                    cancelCollect(1, mCommentBean.params.id);
                }
            } else {
                if (mCommentBean.params != null) {
                    collect(1, mCommentBean.params.id);
                }
            }
        } else if (v.getId() == R.id.rl_like) {//点赞
            if (mCommentBean == null) return;
            // The same toggle for likes. like takes the object id first, while cancelLike takes
            // the category first, and each call here passes them in its own order.
            if (likeStatus) {
                if (mCommentBean.params != null) {
                    cancelLike(1, mCommentBean.params.id);
                }
            } else {
                if (mCommentBean.params != null) {
                    like(mCommentBean.params.id, 1);
                }
            }
        } else if (v.getId() == R.id.rl_share) {//分享
            showShare(mShareBean);
        } else if (v.getId() == R.id.ll_radio_station_search) {//电台搜索跳转
            // Opens article search with the isMedical extra set to the string "0".
            Intent intent = new Intent(BaseWebViewActivity.this, ArticleSearchAcitivy.class);
            intent.putExtra("isMedical", "0");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_radio_station_open_vip) {//开通vip
            // Opens the VIP page path in a new WebViewActivity with its title bar shown.
            jumpWebView("/vip.html");
        } else if (v.getId() == R.id.rl_radio_station) {
            finish();
        }
    }

    /**
     * 打开webView页面
     */
    private void jumpWebView(String url) {
        // The url extra is passed as given, so a relative path from click reaches WebViewActivity
        // unchanged.
        Intent intent = new Intent(BaseWebViewActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", true);
        startActivity(intent);
    }

    /**
     * 动态注入分享JavaScript
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void shareWx() {
        // Runs the page's getAppConfig() and parses the returned JSON into mShareBean. The WebView
        // returns the result in JSON form, so a function that returns nothing yields the text
        // null; Gson turns that into a null bean, which the check below skips.
        getWebView().evaluateJavascript("javascript:getAppConfig();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(final String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                Gson gson = new Gson();
                mShareBean = gson.fromJson(s, ShareBean.class);
                if (mShareBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Score label: 0 reads as share-for-points, while a score of 5 reads
                            // as share-for-5-points.
                            mTvIntegralNum.setText(mShareBean.shareScore + "");
                            mTvIntegral.setText(mShareBean.shareScore == 0 ? "分享得积分" : "分享得" + mShareBean.shareScore + "积分");
                        }
                    });

                    // Posted after the score update, so when the page asks for a share button, its
                    // title replaces the score text on the UI thread.
                    if (mShareBean.shareButton != null && mShareBean.shareButton.isShow) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLlShare.setVisibility(View.VISIBLE);
                                mTvIntegral.setText(mShareBean.shareButton.title);
                                // Colours go through Color.parseColor, and an empty value keeps
                                // the current colour.
                                if (!TextUtils.isEmpty(mShareBean.shareButton.color)) {
                                    try {
                                        mTvIntegral.setTextColor(Color.parseColor(mShareBean.shareButton.color));
                                    } catch (IllegalArgumentException e) {
                                        // a form parseColor does not read, such as #f00, leaves the colour as it is
                                    }
                                }
                                if (!TextUtils.isEmpty(mShareBean.shareButton.backgroundColor)) {
                                    try {
                                        mLlShare.setBackgroundColor(Color.parseColor(mShareBean.shareButton.backgroundColor));
                                    } catch (IllegalArgumentException e) {
                                        // likewise
                                    }
                                }
                            }
                        });
                    } else {
                        // Without a share-button request the share strip is hidden.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLlShare.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 注入分享JavaScript
     */
    public void getShareBean() {
        // Unlike shareWx, the work is posted to the UI thread first, because this method is
        // reached from the JavaScript bridge thread and WebView calls must run on the UI thread.
        runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                getWebView().evaluateJavascript("javascript:getAppConfig();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        Gson gson = new Gson();
                        mShareBean = gson.fromJson(s, ShareBean.class);
                        // Stores the bean under share_bean, adds it to the saved share list when
                        // its shareCode is new, then opens the share panel. A null parse result
                        // reaches showShare, which only shows the retry toast.
                        Hawk.put("share_bean", mShareBean);
                        saveShareBean(mShareBean);
                        showShare(mShareBean);
                    }
                });
            }
        });
    }

    /**
     * 分享框
     */
    public void showShare(ShareBean shareBean) {
        // Null means no share data has been read from the page yet, so the user is asked to try
        // again.
        if (shareBean == null) {
            ToastUtils.showShort("请稍后重试！");
            return;
        }
        // Writes the bean under share_bean each time the panel opens, the same key that
        // getShareBean writes.
        Hawk.put("share_bean", shareBean);
        // Builds a web-link share from the bean's link, title, description and thumbnail. It is
        // offered only to the two WeChat targets, and the outcome is reported to shareListener.
        UMImage thumb = new UMImage(BaseWebViewActivity.this, shareBean.imgUrl);
        //链接分享
        UMWeb web = new UMWeb(shareBean.link);
        web.setTitle(shareBean.title);
        web.setThumb(thumb);
        web.setDescription(shareBean.desc);
        new ShareAction(BaseWebViewActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * 保存分享实体类
     */
    private void saveShareBean(ShareBean shareBean) {
        // Keeps a list of share beans under share_bean_list with no repeated shareCode; a bean
        // without a code is not recorded.
        if (shareBean == null || TextUtils.isEmpty(shareBean.shareCode)) return;
        //获取本地保存的分享实体列表
        List<ShareBean> spList = Hawk.get("share_bean_list");
        // The logged-in user's mobile number is stamped on the bean before it is stored.
        if (User.getUserInfo() != null && User.getUserInfo().user != null) {
            shareBean.phone = User.getUserInfo().user.mobile;
        }
        // With an existing list, the bean is appended only when no saved entry has the same
        // shareCode, so saving code A twice leaves one A entry. A missing or empty list is
        // replaced by a new list holding just this bean.
        if (spList != null && spList.size() > 0) {
            boolean isHave = false;
            for (int i = 0; i < spList.size(); i++) {
                ShareBean sp = spList.get(i);
                if (sp != null && !TextUtils.isEmpty(sp.shareCode) && shareBean.shareCode.equals(sp.shareCode)) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                spList.add(shareBean);
            }
        } else {
            spList = new ArrayList<>();
            spList.add(shareBean);
        }
        // The whole list is written back, even when nothing was added.
        Hawk.put("share_bean_list",spList);
    }

    /**
     * Drives mIndicator, re-reads share data after each page load and turns in-page navigation to
     * custom-scheme links into native screens.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mIndicator.start();
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mIndicator.complete();
            // Each finished page re-reads its share configuration, so mShareBean follows the page
            // now shown.
            shareWx();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {//H5中跳转app页面
            // Token cookies are attached for the backend domain before any routing decision, so
            // pages that stay in the WebView also load with the current token.
            mCurrentUrls = request.getUrl().toString();
            setAppInfoCookies(mCurrentUrls);
            // The checks run in order and the first match wins. Returning true stops the WebView
            // from loading the link itself.
            if (!TextUtils.isEmpty(mCurrentUrls)) {
                //登录
                if (mCurrentUrls.equals("privorix://login")) {
                    // Login link: opens the login screen, closes this one, and removes the stored
                    // login and user info plus every cookie, so the next web screen starts logged
                    // out.
                    Intent intent = new Intent(BaseWebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    Hawk.delete("login_info");
                    Hawk.delete("user_info");
                    removeCookie();
                    return true;
                }
                //跳二早
                if (mCurrentUrls.equals("privorix://erzao")) {
                    Intent intent = new Intent(BaseWebViewActivity.this, CommunityActivity.class);
                    intent.putExtra("community_location", 2);
                    startActivity(intent);
                    return true;
                }
                //跳社区首页
                if (mCurrentUrls.contains("privorix://community")) {
                    // Community links with a detailId open the native article view. The id is
                    // passed only when it is all digits, so a non-numeric value opens the screen
                    // without it. Other community links open the community screen at position 1.
                    if (mCurrentUrls.contains("detailId")) {
                        Intent intent = new Intent(BaseWebViewActivity.this, ArticleDetailNativeActivity.class);
                        String detailId = Uri.parse(mCurrentUrls).getQueryParameter("detailId");
                        if (detailId != null && detailId.matches("\\d+")) {
                            intent.putExtra("article_detail_native_postid", Integer.valueOf(detailId).intValue());
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BaseWebViewActivity.this, CommunityActivity.class);
                        intent.putExtra("community_location", 1);
                        startActivity(intent);
                    }
                    return true;
                }
                //跳他人主页
                if (mCurrentUrls.contains("privorix://personalhome")) {
                    Intent intent = new Intent(BaseWebViewActivity.this, HomePageActivity.class);
                    // With a userId, its numeric value is passed on. Without one, the logged-in
                    // user's own id is used, and with neither the home page starts with no id.
                    if (mCurrentUrls.contains("userId")) {
                        String userId = Uri.parse(mCurrentUrls).getQueryParameter("userId");
                        if (userId != null && userId.matches("\\d+")) {
                            intent.putExtra("homepage_userid", Integer.valueOf(userId).intValue());
                        }
                    } else {
                        if (User.getUserInfo() != null && User.getUserInfo().user != null) {
                            intent.putExtra("homepage_userid", User.getUserInfo().user.id);
                        }
                    }
                    startActivity(intent);
                    return true;
                }
                // Subclasses that return true from setArticleDetail open any remaining link that
                // contains detail in a separate ArticleDetailActivity instead of the current view.
                if (setArticleDetail()) {
                    //文章详情
                    if (mCurrentUrls.contains("detail")) {
                        Intent intent = new Intent(BaseWebViewActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("url", mCurrentUrls);
                        intent.putExtra("base", true);
                        startActivity(intent);
                        return true;
                    }
                }
                // Links that match nothing above get AgentWeb's own handling.
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                // An empty URL cannot contain detail, so this branch always ends in the default
                // handling.
                if (setArticleDetail()) {
                    //文章详情
                    if (mCurrentUrls.contains("detail")) {
                        Intent intent = new Intent(BaseWebViewActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("url", mCurrentUrls);
                        intent.putExtra("base", true);
                        startActivity(intent);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    };

    /**
     * Exposes JsAndAndroid to page script under the name android, so pages call methods such as
     * android.openpage(json). Nothing is exposed when AgentWeb was not created.
     */
    @Override
    protected void initLocalData() {
        //让webView之间交互
        if (mAgentWeb != null) {
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JsAndAndroid(mAgentWeb, this));
        }
    }

    /**
     * 定义JavaScript与Android注入对象
     */
    public class JsAndAndroid {
        /**
         * The AgentWeb whose history goback walks, passed in by initLocalData.
         */
        private AgentWeb agent;
        private Activity context;

        public JsAndAndroid(AgentWeb agent, Activity context) {
            this.agent = agent;
            this.context = context;
        }

        /**
         * 返回按钮
         */
        @JavascriptInterface
        public void goback() {
            // Bridge methods run on a WebView background thread, so the history check and finish
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (agent.getWebCreator().getWebView().canGoBack()) {
                        agent.getWebCreator().getWebView().goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        /**
         * 打开原生webview容器
         */
        @JavascriptInterface
        public void openpage(String url) {
            // Parses the JSON argument into url, showTitle and title, then opens them in a new
            // WebViewActivity with base set. Empty input or a null parse result is ignored.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Gson gson = new Gson();
            final OpenPageBean openPageBean = gson.fromJson(url, OpenPageBean.class);
            if (openPageBean == null) {
                return;
            }
            Intent intent = new Intent(BaseWebViewActivity.this, WebViewActivity.class);
            intent.putExtra("url", openPageBean.url);
            intent.putExtra("showTitle", openPageBean.showTitle);
            intent.putExtra("title", openPageBean.title);
            intent.putExtra("base", true);
            startActivity(intent);
        }

        /**
         * 显示原生头部导航
         */
        @JavascriptInterface
        public void showNavigationBar(String title) {
            // Shows the native title bar. A title missing from the JSON falls back to mTitle from
            // onReceivedTitle, while an empty title clears the text.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            Gson gson = new Gson();
            final OpenPageBean openPageBean = gson.fromJson(title, OpenPageBean.class);
            if (openPageBean == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaseTitle.setVisibility(View.VISIBLE);
                    if ("".equals(openPageBean.title)) {
                        mBaseTitle.setTitle("");
                    }
                    //未传标题时使用网页title
                    if (openPageBean.title == null) {
                        mBaseTitle.setTitle(mTitle);
                    } else {
                        mBaseTitle.setTitle(openPageBean.title);
                    }
                }
            });
        }

        /**
         * 隐藏显示原生头部导航
         */
        @JavascriptInterface
        public void hideNavigationBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaseTitle.setVisibility(View.GONE);
                }
            });
        }

        /**
         * 注入分享JavaScript
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @JavascriptInterface
        public void showAppShareView() {
            // Uses the cached share bean when present. Otherwise it reads the bean from the page,
            // and that path also saves the bean and opens the panel.
            if (mShareBean != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShare(mShareBean);
                    }
                });
            } else {
                //分享
                getShareBean();
            }
        }

        /**
         * 显示原生评论、发送评论栏
         */
        @JavascriptInterface
        public void showAppElements(String json) {
            // Parses which native element to show and keeps the bean in mCommentBean for later
            // clicks. Empty input leaves it untouched, but a parsed bean without an elementsName
            // still replaces it before returning.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Gson gson = new Gson();
            mCommentBean = gson.fromJson(json, CommentBean.class);
            if (mCommentBean == null || TextUtils.isEmpty(mCommentBean.elementsName)) {
                return;
            }
            //软键盘监听
            initKeyBoardListener();
            // CommentBar shows the comment bar and loads the count, collect and like state for
            // params.id; CommentInput shows the send bar instead. Other names change nothing.
            if (mCommentBean.elementsName.equals("CommentBar")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCommentBean == null || mCommentBean.params == null) {
                            return;
                        }
                        mLlComment.setVisibility(View.VISIBLE);
                        mLlCommentSend.setVisibility(View.GONE);
                        commentColumnStatus(1, mCommentBean.params.id);
                    }
                });
            } else if (mCommentBean.elementsName.equals("CommentInput")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlCommentSend.setVisibility(View.VISIBLE);
                        mLlComment.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * 隐藏原生评论、发送评论栏
         */
        @JavascriptInterface
        public void hideAppElements(String json) {
            // Hides the named element without touching mCommentBean, so later clicks still act on
            // the last target shown.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Gson gson = new Gson();
            CommentBean commentBean = gson.fromJson(json, CommentBean.class);
            if (commentBean == null || TextUtils.isEmpty(commentBean.elementsName)) {
                return;
            }
            if (commentBean.elementsName.equals("CommentBar")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlComment.setVisibility(View.GONE);
                    }
                });

            } else if (commentBean.elementsName.equals("CommentInput")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlCommentSend.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * 跳转原生音频播放页
         */
        @JavascriptInterface
        public void playAudio(String json) {
            // Opens the native player with the parsed track, plus the current share bean, the
            // comment target and the last intercepted URL, with location 1.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Gson gson = new Gson();
            final MusicPlayBean musicPlayBean = gson.fromJson(json, MusicPlayBean.class);
            if (musicPlayBean == null) {
                return;
            }
            Intent intent = new Intent(BaseWebViewActivity.this, MusicPlayerActivity.class);
            intent.putExtra("musicPlayBean", musicPlayBean);
            intent.putExtra("ShareBean", mShareBean);
            intent.putExtra("commentBean", mCommentBean);
            intent.putExtra("location", 1);
            intent.putExtra("currentUrls", mCurrentUrls);
            startActivity(intent);
        }
    }

    /**
     * 加载cookie
     */
    private void setAppInfoCookies(String url) {
        // Only hosts under the backend domain receive the token cookies; any other URL returns
        // here.
        String domain = ".app-backend.example";
        if (!isHostInDomain(url, domain)) {
            return;
        }
        // The same user token is set under two cookie names.
        ArrayList<String> cookies = new ArrayList<>();
        //添加app Cookie
        cookies.add("XX-Token=" + User.getToken());
        cookies.add("token=" + User.getToken());
        syncCookie(url, cookies, domain);
    }

    /**
     * 判断url的host是否属于指定域名
     */
    private static boolean isHostInDomain(String url, String domain) {
        // The host is lower-cased, then matches when it ends with the dotted domain, as any
        // subdomain does, or when it equals the domain without its leading dot. An empty URL or
        // one with no host never matches.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.endsWith(domain) || host.equals(domain.substring(1));
    }

    /**
     * 创建cookie
     */
    private void syncCookie(String url, ArrayList<String> cookies, String domain) {
        // Each cookie is written with the domain and root-path attributes and then persisted:
        // flush on API 21 and up, or CookieSyncManager.sync on older releases, which first need
        // that manager created.
        if (Build.VERSION.SDK_INT < 21)
            CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                // Domain and Path are attributes of each token cookie, not cookies of their own.
                cookieManager.setCookie(url, cookie + "; Domain=" + domain + "; Path=/");
            }
        }
        cookieManager.getCookie(url);
        if (Build.VERSION.SDK_INT >= 21)
            cookieManager.flush();
        else
            CookieSyncManager.getInstance().sync();
    }

    /**
     * Forwards the activity lifecycle to AgentWeb before the base class handles it; onResume does
     * the same.
     */
    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    /**
     * 生命周期管理
     */
    @Override
    protected void onDestroy() {
        // Destroys the web view, then removes the EventBus registration from initView and the
        // keyboard listener that showAppElements may have added.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    /**
     * 退出
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops page history first, and only when no history is left does the default
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击返回退出刷新
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
        }
    }

    /**
     * 获取WebView对象
     *
     * @return
     */
    public WebView getWebView() {
        // mAgentWeb must already exist, since it is dereferenced directly.
        return mAgentWeb.getWebCreator().getWebView();
    }

    /**
     * 获取域名
     */
    private String getDomain(String domain) {
        // Strips an http or https prefix and everything from the first slash on, so a host
        // followed by /page comes back as just the host. Input with no slash is returned with only
        // the prefix removed.
        domain = domain.replace("http://", "");
        domain = domain.replace("https://", "");
        if (domain.contains("/")) {
            int pos = domain.indexOf('/');
            return domain.substring(0, pos);
        }
        return domain;
    }

    /**
     * 保存js中的cookie
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void synCookies(String url, String cookies) {
        // Writes a raw cookie string for url with third-party cookies allowed for this web view;
        // unlike syncCookie, it does not flush.
        CookieManager cookieManager = CookieManager.getInstance();
        CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), true);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
    }

    /**
     * 清除cookie
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void removeCookie() {
        // Clears all cookies and session cookies asynchronously, logging when the callbacks report
        // back. It also deletes the stored cookie that initView would otherwise sync on the next
        // load.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (aBoolean) {
                    LogUtils.e("cookie清除了！");
                }
            }
        });
        cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LogUtils.e("SessionCookies清除了！");
            }
        });
        Hawk.delete("cookie");
    }

    /******************************************* 拍照 START ******************************************************/

    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Callback from the older openFileChooser path. onActivityResult checks it before the array
     * callback, and each chooser method clears its callback after answering.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Camera output file chosen by takePhoto, returned when the result carries no content URI.
     */
    private Uri imageUri;
    private Intent intent;
    /**
     * Request code that links the chooser result back to the file callbacks in onActivityResult.
     */
    private int REQUEST_CODE = 1234;

    /**
     * Feeds the page title to the title bar and routes every file-input request into takePhoto.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        /**
         * 进度条变化
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        /**
         * 网页title位
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Stored so showNavigationBar can fall back to it. The right-hand close and more icons
            // and their listeners are set again each time a title arrives.
            mTitle = title;
            if (setLayoutShare()) {
                mBaseTitle.setTitle("文章详情");
            } else {
                mBaseTitle.setTitle(title);
            }
            mBaseTitle.setImageViewRightClick(R.drawable.icon_finish);
            mBaseTitle.setImageViewRightViceClick(R.drawable.icon_detail_more);
            mBaseTitle.setRightClickListener(new BaseTitle.RightClickListener() {
                @Override
                public void setRightClickListener() {
                    finish();
                }
            });
            mBaseTitle.setRightViceClickListener(new BaseTitle.RightViceClickListener() {
                @Override
                public void setRightViceClickListener() {
                    showPop();
                }
            });
        }

        /**
         * 旧版文件选择回调
         *
         * @param uploadFile
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            // The callback is kept until onActivityResult hands it the picked or captured image.
            Log.e("DevTag", "运行方法 openFileChooser-1");
            //自定义拍照或图库选择
            mUploadCallbackBelow = uploadFile;
            takePhoto();
        }

        /**
         * 旧版文件选择回调
         *
         * @param uploadFile
         * @param acceptType
         * @param capture
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Log.e("DevTag", "运行方法 openFileChooser-3" + " (acceptType: " + acceptType + "; capture: " + capture + ")");
            // The accept type and capture hint are only logged; every request gets the same
            // chooser.
            openFileChooser(uploadFile);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
            Log.e("DevTag", "运行方法 onShowFileChooser");
            // Returning true tells the WebView that the app will answer the callback, which
            // chooseAbove does.
            mUploadCallbackAboveL = uploadFile;
            takePhoto();
            return true;
        }


    };


    /**
     * 拍照
     */
    private void takePhoto() {
        //SD卡目录
        String sdPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        //用日期作为文件名
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        //保存的图片文件
        imageUri = Uri.fromFile(new File(sdPath + fileName));
        //相机拍照意图
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes its photo to imageUri, a file in the public Pictures folder named IMG_
        // plus a yyyyMMdd_hhmmss timestamp.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //文件选择Intent
        Intent getImageByFile = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //intent chooser
        Intent chooserIntent = Intent.createChooser(getImageByFile, "Image Chooser");
        // The gallery picker is the chooser's main entry, and the camera intent is added as an
        // extra option, so the user can pick either one.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{getImageByCamera});
        startActivityForResult(chooserIntent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The old-style callback is checked first. When neither callback is waiting, an error
        // toast is shown instead.
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 新版文件选择回调的图库选择和拍照结果处理
     *
     * @param resultCode
     * @param data
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("DevTag", "返回调用方法--chooseAbove");
        // On success, the media scanner is told about imageUri, then the gallery's content URI is
        // returned if one is present, otherwise the camera file. A cancelled chooser returns null,
        // which releases the page's file input.
        if (RESULT_OK == resultCode) {
            updatePhotos();

            if (data != null) {
                //此处是选择图片的返回数据，数据格式为uri
                Uri result = data.getData();
                if (result != null) {
                    Uri[] uris = new Uri[]{result};
                    for (Uri uri : uris) {
                        Log.e("DevTag", "系统返回URI：" + uri.toString());
                    }
                    //此处返回图片或者相机返回数据
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                Log.e("DevTag", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Cleared so a later result is not delivered to a request that has already been answered.
        mUploadCallbackAboveL = null;
    }

    /**
     * 旧版文件选择回调的图库选择和拍照结果处理
     *
     * @param resultCode
     * @param data
     */
    private void chooseBelow(int resultCode, Intent data) {

        Log.e("DevTag", "返回调用方法--chooseBelow");
        // Same handling as chooseAbove, but it hands a single URI to the older callback.
        if (RESULT_OK == resultCode) {
            updatePhotos();

            if (data != null) {
                //此处是选择图片的返回数据，数据格式为uri
                Uri result = data.getData();
                if (result != null) {
                    Log.e("DevTag", "系统返回URI：" + result.toString());
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                }
            } else {
                //返回自定义拍照的路径
                Log.e("DevTag", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }

        mUploadCallbackBelow = null;

    }

    /**
     * 通知系统相册更新
     */
    private void updatePhotos() {
        // Sends imageUri to the media scanner so a camera photo appears in the gallery; this runs
        // after every successful pick, gallery picks included.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    /******************************************* 拍照 END ****************************************************/

    private boolean showPopShare = true;

    /**
     * Decides whether the menu from showPop gets a third entry for sharing; true by default.
     */
    public void setShowPopShare(boolean showPopShare) {
        this.showPopShare = showPopShare;
    }

    /**
     * 弹出选择框
     */
    private PopupWindow mPopupWindow;

    /**
     * Returns a copy one element longer with str appended; close and refresh plus share gives
     * three entries.
     */
    private static String[] insert(String[] arr, String str) {
        int size = arr.length;
        String[] tmp = new String[size + 1];
        System.arraycopy(arr, 0, tmp, 0, size);
        tmp[size] = str;
        return tmp;
    }

    /**
     * The int counterpart of insert, keeping each icon at the same index as its text.
     */
    private static int[] insertElement(int[] original, int element) {
        int[] newArray = new int[original.length + 1];
        System.arraycopy(original, 0, newArray, 0, original.length);
        newArray[original.length] = element;
        return newArray;
    }

    /**
     * Bottom menu opened from the title bar's more icon. The entries are close and refresh, plus
     * share when showPopShare is true, so item positions 0, 1 and 2 map to finish, reload and
     * showShare.
     */
    private void showPop() {
        String[] texts = new String[]{
                "关闭", "刷新"
        };
        int[] images = new int[]{
                R.drawable.icon_pop_finish, R.drawable.icon_pop_refresh
        };
        if (showPopShare) {
            texts = insert(texts, "分享");
            images = insertElement(images, R.drawable.icon_pop_share);
        }
        List<PopBean> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < texts.length; i++) {
            PopBean bean = new PopBean();
            bean.name = texts[i];
            bean.imag = images[i];
            list.add(bean);
        }
        View viewPop = LayoutInflater.from(this).inflate(R.layout.pop, null);
        viewPop.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        RecyclerView rvRoomPop = viewPop.findViewById(R.id.rv_room_pop);
        rvRoomPop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PopAdapter popAdapter = new PopAdapter(list);
        rvRoomPop.setAdapter(popAdapter);

        popAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {
                    finish();
                } else if (position == 1) {
                    getWebView().reload();
                } else if (position == 2) {
                    showShare(mShareBean);
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // Focusable and touchable outside, so tapping elsewhere dismisses it. The window is dimmed
        // to half opacity while the menu is open, and the dismiss listener restores full opacity.
        mPopupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        //改变窗口的透明度
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        mPopupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


    /**
     * 显示积分获取提示ll_integral_notic
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGetIntegral(ShowGetIntegralBean prizeBean) {
        // EventBus handler delivered on the main thread. True shows the points notice and
        // schedules mRunnable to hide it 5000 ms later; false hides it at once.
        if (prizeBean == null) return;
        if (prizeBean.showIntegral) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLlIntegralNotic.setVisibility(View.VISIBLE);
                }
            });
            mHandler.postDelayed(mRunnable, 5000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLlIntegralNotic.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Handler on the creating thread that delays the notice's hide.
     */
    private Handler mHandler = new Handler();
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLlIntegralNotic.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Applies commentNum, collectStatus and likeStatus to the bar. The view work is posted to the
     * UI thread, so these methods can run from network callbacks.
     */
    private void setCommentStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //评论总数
                mTvCommentNum.setText(commentNum + "");
            }
        });
        setCollectStatus();
        setLikeStatus();
    }

    private void setCollectStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (collectStatus) {
                    //已经收藏
                    mIvCollect.setBackground(ContextCompat.getDrawable(BaseWebViewActivity.this, R.drawable.icon_collect_pressed));
                } else {
                    //没有收藏
                    mIvCollect.setBackground(ContextCompat.getDrawable(BaseWebViewActivity.this, R.drawable.icon_collect_normal));
                }
            }
        });

    }

    private void setLikeStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (likeStatus) {
                    //已经点赞
                    mIvLike.setBackground(ContextCompat.getDrawable(BaseWebViewActivity.this, R.drawable.icon_like_pressed));
                } else {
                    //没有点赞
                    mIvLike.setBackground(ContextCompat.getDrawable(BaseWebViewActivity.this, R.drawable.icon_like_normal));
                }
            }
        });

    }

    /**
     * 评论、回复
     */
    private void comment(int objectId, String content, int cateType, int toUserId, int commentId) {
        // Posts the comment. Every outcome re-reads the bar state, so the count shown comes from
        // the server. Success also hides the keyboard, which swaps the send bar back to the
        // comment bar.
        HttpParams params = new HttpParams();
        params.put("object_id", objectId);
        params.put("content", content);
        params.put("cate_type", cateType);
        params.put("to_user_id", toUserId);
        params.put("comment_id", commentId);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/comment", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {
                KeyboardUtils.hideSoftInput(BaseWebViewActivity.this);
                commentColumnStatus(1, mCommentBean.params.id);
            }

            @Override
            public void onError(ServerModel errorData) {
                commentColumnStatus(1, mCommentBean.params.id);
            }

            @Override
            public void onFail() {
                commentColumnStatus(1, mCommentBean.params.id);
            }
        });
    }

    /**
     * 删除评论
     */
    private void deleteComment(int commentId) {
        // Sends the deletion request; all three outcomes are ignored.
        HttpParams params = new HttpParams();
        params.put("comment_id", commentId);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/deleteCommen", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {

            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 收藏
     */
    private void collect(int cateType, int objectId) {
        // Only a successful response sets collectStatus and redraws the icon; errors and failures
        // leave it as it was.
        HttpParams params = new HttpParams();
        params.put("cate_type", cateType);
        params.put("object_id", objectId);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/favorite", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {
                collectStatus = true;
                setCollectStatus();
            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(int cateType, int objectId) {
        // Only success clears collectStatus and redraws the icon.
        HttpParams params = new HttpParams();
        params.put("cate_type", cateType);
        params.put("object_id", objectId);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/cancelFavorite", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {
                collectStatus = false;
                setCollectStatus();
            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 评论收藏列表
     */
    private void collectList(int cateType, int page) {
        // Requests one page of collected items; the response is not read.
        HttpParams params = new HttpParams();
        params.put("cate_type", cateType);
        params.put("page", page);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/favoriteList", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {

            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 喜欢
     */
    private void like(int objectId, int cateType) {
        // The parameters are object id then category, the reverse of cancelLike. Only success
        // marks the item liked.
        HttpParams params = new HttpParams();
        params.put("object_id", objectId);
        params.put("cate_type", cateType);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/like", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {
                likeStatus = true;
                setLikeStatus();
            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 取消喜欢
     */
    private void cancelLike(int cateType, int objectId) {
        // Only success clears likeStatus and redraws the icon.
        HttpParams params = new HttpParams();
        params.put("cate_type", cateType);
        params.put("object_id", objectId);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/cancelLike", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {
                likeStatus = false;
                setLikeStatus();
            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 点赞列表
     */
    private void likeList(int cateType, int page) {
        // Requests one page of likes; the response is not read.
        HttpParams params = new HttpParams();
        params.put("cate_type", cateType);
        params.put("page", page);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/likeList", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {

            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Loads the comment count and the collect and like flags for an object. A value of 1 means set
     * and any other number means unset, so is_favorite 0 with is_like 1 shows an empty collect
     * icon and a filled like icon. A null data body leaves the bar unchanged.
     */
    private void commentColumnStatus(int cateType, int objectId) {
        HttpParams params = new HttpParams();
        params.put("cate_type", cateType);
        params.put("object_id", objectId);
        Action.getInstance().post(this, "https://mx.app-backend.example/api/handle/barInfo", new TypeToken<ServerModel<CommentColumnStatusBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel responseData) {
                CommentColumnStatusBean dataBean = (CommentColumnStatusBean) responseData.getData();
                if (dataBean != null) {
                    commentNum = dataBean.comment_count;
                    collectStatus = dataBean.is_favorite == 1 ? true : false;
                    likeStatus = dataBean.is_like == 1 ? true : false;
                    setCommentStatus();
                }
            }

            @Override
            public void onError(ServerModel errorData) {

            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * 是否加载文章详情
     */
    public boolean setArticleDetail() {
        // Subclass hook read by shouldOverrideUrlLoading; true sends links containing detail to
        // ArticleDetailActivity.
        return false;
    }
}
