/*
 * Hosts a web page in an AgentWeb view, loading the URL a subclass supplies from loadUrl. Clicked
 * links are routed by custom-scheme URLs to native screens, to a new WebViewActivity, or back to
 * the view. A bridge object lets page script open pages, toggle the title bar and comment bar,
 * start sharing and play audio. After each page finishes, the page's getAppConfig result is read
 * into mShareBean for the share bar. mCommentBean's object id drives the like, collect and comment
 * requests, whose answers set likeStatus, collectStatus and commentNum and repaint the bar.
 * setJsBridge and initLocalData check mAgentWeb for null, so they do nothing until initView has
 * built it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.coolindicator.sdk.CoolIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.BaseFragment;
import com.privorix.common.base.BaseTitle;
import com.privorix.common.base.User;
import com.privorix.common.dto.CommentColumnStatusBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.bean.CommentBean;
import com.privorix.qx.bean.MusicPlayBean;
import com.privorix.qx.bean.OpenPageBean;
import com.privorix.qx.bean.ShareBean;
import com.privorix.qx.community.activity.CommunityActivity;
import com.privorix.qx.eventbusbbean.ShowGetIntegralBean;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.radiostation.activity.MusicPlayerActivity;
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
 * WebView 基础 Fragment：加载 URL，处理 H5 与原生 APP 之间的交互
 */
public abstract class BaseWebViewFragment extends BaseFragment {

    /**
     * 浏览网页
     */
    private AgentWeb mAgentWeb;

    /**
     * AgentWeb未已就绪
     */
    private AgentWeb.PreAgentWeb mReady;
    /**
     * 网页设置管理器
     */
    private WebSettings mSettings;

    /**
     * Set from each onReceivedTitle; showNavigationBar falls back to it when the page sends no
     * title.
     */
    public String mTitle;

    /**
     * Shown or hidden only through the bridge's showNavigationBar and hideNavigationBar calls.
     */
    public BaseTitle mBaseTitle;

    private Button mBtSend;

    private EditText mEtCommentEdit;

    private ImageView mIvCollect;

    private ImageView mIvComment;

    private ImageView mIvLike;

    private ImageView mIvShare;

    private LinearLayout mLlShare;

    private LinearLayout mRl;

    private RelativeLayout mRlCollect;

    private RelativeLayout mRlComment;

    private RelativeLayout mRlLike;

    private RelativeLayout mRlShare;

    private TextView mTvCollectNum;

    private TextView mTvCommentNum;

    private TextView mTvLikeNum;

    private TextView mTvShareNum;

    private TextView mTvCommentEdit;

    /**
     * Visible only when a subclass returns true from setSearchHeader; initView decides this once.
     */
    public LinearLayout mLlLocation;

    public RelativeLayout mRlLocation;
    public TextView mTvLocation;

    public LinearLayout mLlSearch;
    public TextView mEtSearch;

    private LinearLayout mLlSearchHead;

    private RelativeLayout mRlSearchLocation;

    private TextView mTvSearchLocation;

    private EditText mEtSearchArticle;

    private TextView mTvCancel;

    private View mVHeader;

    private CoolIndicator mIndicator;

    private LinearLayout mLlRadioStation;

    private RelativeLayout mRlRadioStation;

    private TextView mTvRadioStation;

    private LinearLayout mLlRadioStationSearch;

    private TextView mEtRadioStationSearch;

    private LinearLayout mLlRadioStationOpenVip;

    private LinearLayout mLlIntegralNotic;

    /**
     * Filled from the barInfo response and flipped by successful like, unlike, collect and
     * uncollect requests; click reads them to choose between the add and cancel request.
     */
    public boolean likeStatus;
    public boolean collectStatus;
    public int commentNum;

    private View mVLine;

    private TextView mTvIntegralNum;

    private TextView mTvIntegral;

    private LinearLayout mLlComment;

    private LinearLayout mLlCommentSend;

    /**
     * Null until the page answers getAppConfig; shareWx refreshes it after every finished page and
     * getShareBean on demand, and showShare shows a retry toast while it is null.
     */
    private ShareBean mShareBean;

    /**
     * Parsed from the page's showAppElements call; params.id is the object id sent by every
     * comment-bar request, so click returns early while this is null.
     */
    private CommentBean mCommentBean;

    /**
     * Last URL seen by shouldOverrideUrlLoading, later handed to the music player as currentUrls.
     */
    private String mCurrentUrls;


    /**
     * Drives the progress indicator, refreshes the share config on each finished page, and decides
     * for each clicked link whether a native screen opens or the view navigates.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // setWebViewIndicator returns the indicator initView found, unless a subclass
            // overrides it, so the view must exist before the first page starts.
            setWebViewIndicator().start();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setWebViewIndicator().complete();

            // Runs on every finished page, including in-place navigations, so mShareBean always
            // describes the page most recently loaded.
            shareWx();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Stored before routing, so the community branch below reads detailId from this field;
            // at that point it holds the same string as url.
            mCurrentUrls = url;
            // Token cookies are written before any routing, and only when the URL's host lies in
            // the API domain; isHostInDomain decides that.
            setAppInfoCookies(url);

            if (!TextUtils.isEmpty(url)) {
                // The login scheme opens the login screen, deletes the stored login and user info
                // and clears every cookie; returning true keeps the WebView from loading the
                // scheme URL.
                if (url.equals("privorix://login")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    Hawk.delete("login_info");
                    Hawk.delete("user_info");
                    removeCookie();
                    return true;
                } else if (url.equals("privorix://erzao")) {
                    // community_location 2 is sent for this exact scheme URL, while the community
                    // branch below sends 1.
                    Intent intent = new Intent(getActivity(), CommunityActivity.class);
                    intent.putExtra("community_location", 2);
                    getActivity().startActivity(intent);
                    return true;
                } else if (url.contains("privorix://community")) {
                    if (mCurrentUrls != null && mCurrentUrls.contains("detailId")) {
                        Intent intent = new Intent(getActivity(), ArticleDetailNativeActivity.class);
                        String detailId = Uri.parse(mCurrentUrls).getQueryParameter("detailId");
                        if (detailId != null && detailId.matches("\\d+")) {
                            intent.putExtra("article_detail_native_postid", Integer.valueOf(detailId).intValue());
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CommunityActivity.class);
                        intent.putExtra("community_location", 1);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.contains("privorix://personalhome")) {
                    Intent intent = new Intent(getActivity(), HomePageActivity.class);
                    if (url.contains("userId")) {
                        String userId = Uri.parse(url).getQueryParameter("userId");
                        if (userId != null && userId.matches("\\d+")) {
                            intent.putExtra("homepage_userid", Integer.valueOf(userId).intValue());
                        }
                    } else {
                        if (User.getUserInfo() != null && User.getUserInfo().user != null) {
                            intent.putExtra("homepage_userid", User.getUserInfo().user.id);
                        }
                    }
                    getActivity().startActivity(intent);

                    return true;
                } else {
                    // Subclasses that return true from setArticleDetail open URLs containing
                    // detail in ArticleDetailActivity and let every other URL load in this view.
                    // The default false sends each other URL to a fresh WebViewActivity with a
                    // title bar and no fixed title, so this view never moves off its first page.
                    if (setArticleDetail()) {
                        if (url.contains("detail")) {
                            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("base", true);
                            getActivity().startActivity(intent);
                            return true;
                        } else if (url.contains("list")) {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    } else {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("base", true);
                        intent.putExtra("showTitle", true);
                        intent.putExtra("title", (String) null);
                        getActivity().startActivity(intent);
                        return true;
                    }


                }
            } else {
                // Reached only for an empty URL; contains then returns false for both words, so
                // the URL either goes to the default handling or is handed, still empty, to a new
                // WebViewActivity.
                if (setArticleDetail()) {
                    if (url.contains("detail")) {
                        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("base", true);
                        getActivity().startActivity(intent);
                        return true;
                    } else if (url.contains("list")) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("base", true);
                    intent.putExtra("showTitle", true);
                    intent.putExtra("title", (String) null);
                    getActivity().startActivity(intent);
                    return true;
                }


            }

        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    };

    /**
     * At most one of these is set for a given chooser: the array form by onShowFileChooser, the
     * single form by openFileChooser.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Marks the chooser result, so onActivityResult ignores results of any other request.
     */
    private int REQUEST_CODE = 1234;
    /**
     * File the camera is told to write to, built anew by each takePhoto; used as the result when
     * the returned intent holds no data URI.
     */
    private Uri imageUri;


    /**
     * onProgressChanged is left empty, so the indicator moves only through start and complete in
     * the WebViewClient.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mTitle = title;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            Log.e("WebUpload", "运行方法 openFileChooser-1");
            mUploadCallbackBelow = uploadFile;
            takePhoto();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.e("WebUpload", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
            openFileChooser(uploadMsg);
        }

        // Returning true tells the WebView that the app owns filePathCallback and will call
        // onReceiveValue on it; chooseAbove does so on success and on cancel alike.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("WebUpload", "运行方法 onShowFileChooser");

            mUploadCallbackAboveL = filePathCallback;
            takePhoto();
            return true;
        }

    };


    /**
     * onActivityResult回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }

        // The single-Uri callback is checked first; if neither callback is set, as after a result
        // already delivered, only a toast appears.
        if (mUploadCallbackBelow != null) {
            chooseBelow(resultCode, data);
        } else if (mUploadCallbackAboveL != null) {
            chooseAbove(resultCode, data);
        } else {
            Toast.makeText(getActivity(), "发生错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * On success the gallery's data URI wins and the camera file is the fallback, since a camera
     * given EXTRA_OUTPUT may return no intent or no data. On cancel null is passed so the page is
     * not left waiting. The field is cleared last so a later result cannot reach the same callback
     * twice.
     */
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("WebUpload", "返回调用方法--chooseBelow");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                if (uri != null) {
                    Log.e("WebUpload", "系统返回URI：" + uri.toString());
                    mUploadCallbackBelow.onReceiveValue(uri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                }
            } else {
                Log.e("WebUpload", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    /**
     * Same rules as chooseBelow for the array callback: one gallery URI, else the camera file
     * wrapped in a one-element array, else null on cancel, then the field is cleared.
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("WebUpload", "返回调用方法--chooseAbove");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (null != data) {
                // 这里是针对从文件中选图片的处理
                Uri[] results;
                Uri uriData = data.getData();
                if (uriData != null) {
                    results = new Uri[]{uriData};
                    for (Uri uri : results) {
                        Log.e("WebUpload", "系统返回URI：" + uri.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                Log.e("WebUpload", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    private void updatePhotos() {
        // 该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Points the media scanner at the camera target file so a new photo shows up in the
        // gallery.
        intent.setData(imageUri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Opens one chooser whose main choice is a gallery pick and whose extra initial choice is the
     * camera. The camera writes to a file named IMG_ plus the formatted time plus .jpg in the
     * shared Pictures folder, and imageUri remembers that file for the result handlers.
     */
    private void takePhoto() {
        String sdPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        // 保存图片到sd卡
        String timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
        String name = "IMG_" + timeStamp + ".jpg";
        imageUri = Uri.fromFile(new File(sdPath + name));
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent intentContent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent intentChooser = Intent.createChooser(intentContent, "Image Chooser");
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentCamera});
        // The result returns through onActivityResult, which matches it against REQUEST_CODE.
        startActivityForResult(intentChooser, REQUEST_CODE);
    }


    /**
     * 加载URL
     */
    protected abstract String loadUrl();

    /**
     * Hook: return true to show the location row, its divider line and the header spacer.
     */
    public boolean setSearchHeader() {
        return false;
    }

    /**
     * Hook: return true to show the header spacer; initView applies setSearchHeader after it, so
     * that setting has the last word.
     */
    public boolean setViewHeader() {
        return false;
    }

    /**
     * Hook read by shouldOverrideUrlLoading: true keeps links in this view or opens article
     * details, false opens every other link in a new WebViewActivity.
     */
    public boolean setArticleDetail() {
        return false;
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_base_web_view;
    }

    /**
     * 错误页点击刷新时回调
     */
    protected abstract void onRefreshListener();


    /**
     * Binds every view, sets header visibility, and builds the AgentWeb that loads loadUrl;
     * getWebView, setJsBridge and initLocalData depend on it. With setViewHeader true and
     * setSearchHeader false, the spacer is first made visible and then hidden again by the second
     * block.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view) {
        mRl = view.findViewById(R.id.rl);
        mIndicator = view.findViewById(R.id.indicator);
        mIndicator.setMax(100);
        mVHeader = view.findViewById(R.id.v_header);
        mBaseTitle = view.findViewById(R.id.base_title);
        mLlLocation = view.findViewById(R.id.ll_location);
        mRlLocation = view.findViewById(R.id.rl_location);
        mTvLocation = view.findViewById(R.id.tv_location);
        mLlSearch = view.findViewById(R.id.ll_search);
        mEtSearch = view.findViewById(R.id.et_search);
        mLlSearchHead = view.findViewById(R.id.ll_search_head);
        mRlSearchLocation = view.findViewById(R.id.rl_search_location);
        mTvSearchLocation = view.findViewById(R.id.tv_search_location);
        mEtSearchArticle = view.findViewById(R.id.et_search_article);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mLlRadioStation = view.findViewById(R.id.ll_radio_station);
        mRlRadioStation = view.findViewById(R.id.rl_radio_station);
        mTvRadioStation = view.findViewById(R.id.tv_radio_station);
        mLlRadioStationSearch = view.findViewById(R.id.ll_radio_station_search);
        mEtRadioStationSearch = view.findViewById(R.id.et_radio_station_search);
        mLlRadioStationOpenVip = view.findViewById(R.id.ll_radio_station_open_vip);
        mVLine = view.findViewById(R.id.v_line);
        mLlShare = view.findViewById(R.id.ll_share);
        mTvIntegral = view.findViewById(R.id.tv_integral);
        mLlComment = view.findViewById(R.id.ll_comment);
        mTvCommentEdit = view.findViewById(R.id.tv_comment_edit);
        mRlComment = view.findViewById(R.id.rl_comment);
        mIvComment = view.findViewById(R.id.iv_comment);
        mTvCommentNum = view.findViewById(R.id.tv_comment_num);
        mRlCollect = view.findViewById(R.id.rl_collect);
        mIvCollect = view.findViewById(R.id.iv_collect);
        mTvCollectNum = view.findViewById(R.id.tv_collect_num);
        mRlLike = view.findViewById(R.id.rl_like);
        mIvLike = view.findViewById(R.id.iv_like);
        mTvLikeNum = view.findViewById(R.id.tv_like_num);
        mRlShare = view.findViewById(R.id.rl_share);
        mIvShare = view.findViewById(R.id.iv_share);
        mTvShareNum = view.findViewById(R.id.tv_share_num);
        mLlCommentSend = view.findViewById(R.id.ll_comment_send);
        mEtCommentEdit = view.findViewById(R.id.et_comment_edit);
        mBtSend = view.findViewById(R.id.bt_send);
        mLlIntegralNotic = view.findViewById(R.id.ll_integral_notic);
        mTvIntegralNum = view.findViewById(R.id.tv_integral_num);

        if (setViewHeader()) {
            mVHeader.setVisibility(View.VISIBLE);
        } else {
            mVHeader.setVisibility(View.GONE);
        }
        if (setSearchHeader()) {
            mLlLocation.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
            mVHeader.setVisibility(View.VISIBLE);
        } else {
            mLlLocation.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
            mVHeader.setVisibility(View.GONE);
        }

        //WebView
        AgentWebConfig.clearDiskCache(getActivity());

        // For a logged-in user, the stored cookie string is attached to the start URL before the
        // first load, so that load already carries the session.
        if (User.isLogin()) {
            String cookie = Hawk.get("cookie");
            AgentWebConfig.syncCookie(loadUrl(), cookie);
        }

        // The error page offers only refresh, which hands control to the subclass's
        // onRefreshListener.
        View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.agentweb_error, null);
        errorView.findViewById(R.id.rl_close).setVisibility(View.GONE);
        errorView.findViewById(R.id.rl_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshListener();
            }
        });
        // The WebView fills mRl, since -1 means match parent. The built-in indicator is made
        // transparent so only the CoolIndicator shows. Links may not open other apps, and the page
        // starts loading at the end of the chain.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(setWebViewContainer(), -1, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(getActivity(), R.color.transparent), 0)
                .setMainFrameErrorView(errorView)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl()
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go(loadUrl());
        // Needs the WebView that the builder above has just created; calling getWebView earlier
        // would find mAgentWeb null.
        CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), true);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initListener(View view) {

        // Applies the WebView settings before the click listeners are attached.
        setJsBridge();

        // This fragment is the listener for all six controls; click below tells them apart by id.
        mLlShare.setOnClickListener(this);
        mBtSend.setOnClickListener(this);
        mTvCommentEdit.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
    }

    /**
     * While the keyboard is up, the comment input row replaces the bar and sits above the keyboard
     * through a bottom margin equal to its height: a height of 800 px gives an 800 px margin. At
     * height 0 the bar returns and the margin is reset to 0. The input field is cleared each time
     * the keyboard opens.
     */
    private void initKeyBoardListener() {
        //键盘弹出时显示输入栏并上移到键盘上方，键盘收起时恢复底部评论栏
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                //height 大于 0 表示键盘弹出
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int keyboardHeight = 0;
                        if (height > 0) {

                            mLlCommentSend.setVisibility(View.VISIBLE);
                            mLlComment.setVisibility(View.GONE);
                            mEtCommentEdit.setFocusable(true);
                            mEtCommentEdit.setFocusableInTouchMode(true);
                            mEtCommentEdit.requestFocus();
                            mEtCommentEdit.setText("");
                            keyboardHeight = height;
                        } else {
                            keyboardHeight = 0;
                            mLlCommentSend.setVisibility(View.GONE);
                            mLlComment.setVisibility(View.VISIBLE);
                            mTvCommentEdit.setFocusable(true);
                            mTvCommentEdit.setFocusableInTouchMode(true);
                            mTvCommentEdit.requestFocus();
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, keyboardHeight);
                        mLlCommentSend.setLayoutParams(layoutParams);
                    }
                });


            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setJsBridge() {
        //WebView的设置
        if (mAgentWeb != null) {
            // Works on AgentWeb's own settings object, not on the mSettings field.
            WebSettings ws = mAgentWeb.getAgentWebSettings().getWebSettings();
            // WiFi 下允许自动播放媒体
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Media may autoplay without a tap only when the network type is Wi-Fi at the
                // moment this runs.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    ws.setMediaPlaybackRequiresUserGesture(false);
                }
            }
            ws.setJavaScriptEnabled(true);//支持js
            ws.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应屏幕
            ws.setUseWideViewPort(true);  //支持viewport
            ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            ws.setAllowFileAccess(true);//允许访问文件
            ws.setLoadsImagesAutomatically(true);  //支持自动加载图片
            try {
                // setMixedContentMode exists only from API 21, hence the catch for older systems;
                // the mode blocks HTTP resources inside HTTPS pages.
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            }
            String userAgentString = ws.getUserAgentString();
            LogUtils.e(userAgentString);
            // Pages can recognise the app by the app tag and version name appended to the stock
            // user agent.
            ws.setUserAgentString(userAgentString + " PrivoRix/" + AppUtils.getAppVersionName());

        }
    }

    @Override
    protected void initLocalData() {
        if (mAgentWeb != null) {
            // Page script reaches the bridge as window.android, for example
            // window.android.hideNavigationBar(); nothing is added while mAgentWeb is null.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JsAndAndroid(mAgentWeb, getActivity()));
        }
    }

    @Override
    protected void visibleHint(boolean isVisibleToUser) {

    }

    /**
     * Both share controls open the same share sheet. Send posts the trimmed input as a reply to
     * params.toUserId and params.commentId. Tapping the comment field raises the keyboard, which
     * makes the keyboard listener swap in the input row. Collect and like send the cancel request
     * when the flag is already set. like takes the object id first, while cancelLike, collect and
     * cancelCollect take cate_type first, yet each sends the same named parameters.
     */
    @Override
    protected void click(View view) {
        if (view.getId() == R.id.ll_share) {

            showShare(mShareBean);
        } else if (view.getId() == R.id.bt_send) {
            if (mCommentBean == null) {
                return;
            }
            if (mCommentBean.params != null) {
                comment(mCommentBean.params.id, mEtCommentEdit.getText().toString().trim(), 1, mCommentBean.params.toUserId, mCommentBean.params.commentId);
            }

        } else if (view.getId() == R.id.tv_comment_edit) {
            KeyboardUtils.showSoftInput(mTvCommentEdit);
        } else if (view.getId() == R.id.rl_collect) {
            if (mCommentBean == null) {
                return;
            }
            if (collectStatus) {
                if (mCommentBean.params != null) {
                    cancelCollect(1, mCommentBean.params.id);
                }
            } else {
                if (mCommentBean.params != null) {
                    collect(1, mCommentBean.params.id);
                }
            }
        } else if (view.getId() == R.id.rl_like) {
            if (mCommentBean == null) {
                return;
            }
            if (likeStatus) {
                if (mCommentBean.params != null) {
                    cancelLike(1, mCommentBean.params.id);
                }
            } else {
                if (mCommentBean.params != null) {
                    like(mCommentBean.params.id, 1);
                }
            }
        }else if(view.getId() == R.id.rl_share){
            showShare(mShareBean);
        }
    }

    private void setAppInfoCookies(String url) {
        // With the domain .b.c, the hosts b.c and a.b.c receive the tokens and ab.c does not,
        // because a subdomain must end in a dot plus the base.
        String domain = ".api-host.example";
        if (!isHostInDomain(url, domain)) {
            return;
        }
        ArrayList<String> cookies = new ArrayList<>();
        // The same token is sent under two cookie names.
        cookies.add("XX-Token=" + User.getToken());
        cookies.add("token=" + User.getToken());

        syncCookie(url, cookies, domain);
    }

    /**
     * Returns false for an empty URL or a URL without a host; the host is lowercased first, so
     * A.B.C matches the base b.c.
     */
    private boolean isHostInDomain(String url, String domain) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String base = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equals(base) || host.endsWith("." + base);
    }

    /**
     * Every cookie is stored for the given URL with the shared domain and root path attached, then
     * flushed to disk on Lollipop and later or synced through CookieSyncManager on older systems,
     * which must be created before use.
     */
    private void syncCookie(String url, ArrayList<String> cookies, String domain) {
        //设置同步cookie的信息
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (null != cookies && cookies.size() > 0) {
            for (String cookie : cookies) {
                // Domain and Path are attributes of each token cookie, not cookies of their own.
                cookieManager.setCookie(url, cookie + "; Domain=" + domain + "; Path=/");
            }
        }
        cookieManager.getCookie(url);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    @Override
    public void onPause() {
        // The web lifecycle is paused before the fragment's own pause.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        // Registration is renewed on each resume because showGetIntegral unregisters after
        // handling one event.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The pending hide of the points notice is removed so it cannot touch the view after
        // destruction; the keyboard listener registered by showAppElements is dropped here as
        // well.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        EventBus.getDefault().unregister(this);
        KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
    }

    /**
     * Null until initView has run.
     */
    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    public WebSettings getSettings() {
        return mSettings;
    }


    /**
     * H5与APP交互的类
     */
    public class JsAndAndroid {

        /**
         * Stores the AgentWeb and Activity passed in; the bridge methods below reach the
         * fragment's own fields and getActivity.
         */
        private AgentWeb agent;
        private Activity context;

        public JsAndAndroid(AgentWeb agentWeb, Activity context) {
            this.agent = agentWeb;
            this.context = context;
        }

        /**
         * operation 跳转页面
         */
        @JavascriptInterface
        public void openpage(String operation) {
            showTip(operation);
            if (!TextUtils.isEmpty(operation)) {
                Gson gson = new Gson();
                // The JSON supplies url, showTitle and title for a new WebViewActivity; an empty
                // argument opens nothing.
                OpenPageBean bean = gson.fromJson(operation, OpenPageBean.class);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", bean.url);
                    intent.putExtra("showTitle", bean.showTitle);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("base", true);
                    getActivity().startActivity(intent);
                }
            }


        }

        /**
         * operation 显示标题和title
         */
        @JavascriptInterface
        public void showNavigationBar(String operation) {

            if (!TextUtils.isEmpty(operation)) {
                Gson gson = new Gson();
                OpenPageBean openPageBean = gson.fromJson(operation, OpenPageBean.class);
                if (openPageBean != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBaseTitle.setVisibility(View.VISIBLE);
                            mBaseTitle.showBackClick(false);
                            if ("".equals(openPageBean.title)) {
                                mBaseTitle.setTitle("");
                            }
                            if (openPageBean.title == null) {
                                mBaseTitle.setTitle(mTitle);
                            } else {
                                mBaseTitle.setTitle(openPageBean.title);
                            }

                        }
                    });

                }

            }

        }

        /**
         * operation 不显示标题和title
         */
        @JavascriptInterface
        public void hideNavigationBar() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaseTitle.setVisibility(View.GONE);
                }
            });
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void showAppShareView() {
            if (mShareBean != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShare(mShareBean);
                    }
                });
            } else {
                getShareBean();
            }
        }

        /**
         * The parsed bean replaces mCommentBean even when elementsName is empty, and the keyboard
         * listener is registered on every call with a name. CommentBar shows the bar and fetches
         * its counts and flags; CommentInput shows only the input row.
         */
        @JavascriptInterface
        public void showAppElements(String operation) {
            if (!TextUtils.isEmpty(operation)) {
                Gson gson = new Gson();
                mCommentBean = gson.fromJson(operation, CommentBean.class);
                if (mCommentBean == null || TextUtils.isEmpty(mCommentBean.elementsName)) {
                    return;
                }
                initKeyBoardListener();
                if (mCommentBean.elementsName.equals("CommentBar")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCommentBean != null && mCommentBean.params != null) {
                                mLlComment.setVisibility(View.VISIBLE);
                                mLlCommentSend.setVisibility(View.GONE);
                                commentColumnStatus(1, mCommentBean.params.id);
                            }

                        }
                    });

                } else if (mCommentBean.elementsName.equals("CommentInput")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLlCommentSend.setVisibility(View.VISIBLE);
                            mLlComment.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }

        /**
         * operation 底部评论栏和回复评论时隐藏
         */
        @JavascriptInterface
        public void hideAppElements(String operation) {
            if (TextUtils.isEmpty(operation)) {
                return;
            }
            Gson gson = new Gson();
            CommentBean commentBean = gson.fromJson(operation, CommentBean.class);
            if (commentBean == null || TextUtils.isEmpty(commentBean.elementsName)) {
                return;
            }
            if (commentBean.elementsName.equals("CommentBar")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlComment.setVisibility(View.GONE);
                    }
                });

            } else if (commentBean.elementsName.equals("CommentInput")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlCommentSend.setVisibility(View.GONE);
                    }
                });

            }
        }

        /**
         * 播放音频
         *
         * @param operation
         */
        @JavascriptInterface
        public void playAudio(String operation) {
            if (!TextUtils.isEmpty(operation)) {
                Gson gson = new Gson();
                MusicPlayBean musicPlayBean = gson.fromJson(operation, MusicPlayBean.class);
                if (musicPlayBean != null) {
                    Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
                    intent.putExtra("musicPlayBean", musicPlayBean);
                    intent.putExtra("ShareBean", mShareBean);
                    intent.putExtra("commentBean", mCommentBean);
                    intent.putExtra("location", 1);
                    intent.putExtra("currentUrls",mCurrentUrls);
                    startActivity(intent);
                }
            }


        }
    }

    /**
     * WebView 进度指示器
     *
     * @return
     */
    public CoolIndicator setWebViewIndicator() {
        return mIndicator;
    }

    /**
     * WebView 容器
     *
     * @return
     */
    public ViewGroup setWebViewContainer() {
        return mRl;
    }

    /**
     * Valid only after initView has built mAgentWeb.
     */
    public WebView getWebView() {
        return mAgentWeb.getWebCreator().getWebView();
    }


    /**
     * 同步cookie
     */

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void synCookies(String url, String value) {
        CookieManager cookieManager = CookieManager.getInstance();
        CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), true);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, value);
    }

    /**
     * 根据url获取域名
     *
     * @param url
     * @return
     */
    private String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }
        return url;
    }

    /**
     * 退出帐号后 清除Cookie
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void removeCookie() {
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
            public void onReceiveValue(Boolean aBoolean) {
                LogUtils.e("SessionCookies清除了！");
            }
        });
        Hawk.delete("cookie");
    }

    /**
     * 读取页面的分享配置并更新分享栏
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void shareWx() {
        getWebView().evaluateJavascript("javascript:getAppConfig();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //接收返回的值
                Gson gson = new Gson();

                mShareBean = gson.fromJson(value, ShareBean.class);

                if (mShareBean != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvIntegralNum.setText(mShareBean.shareScore + "");
                            mTvIntegral.setText(mShareBean.shareScore == 0? "分享得积分":("分享得" + mShareBean.shareScore + "积分"));
                        }
                    });
                    if (mShareBean.shareButton != null && mShareBean.shareButton.isShow) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLlShare.setVisibility(View.VISIBLE);
                                mTvIntegral.setText(mShareBean.shareButton.title);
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
                        getActivity().runOnUiThread(new Runnable() {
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
     * evaluateJavascript must be called on the main thread, and this is reached from a bridge
     * thread, hence the wrapper. An empty answer is ignored. A "null" answer clears mShareBean, so
     * showShare shows the retry toast.
     */
    public void getShareBean() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getWebView().evaluateJavascript("javascript:getAppConfig();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (TextUtils.isEmpty(value)) {
                            return;
                        }
                        //接收返回的值
                        Gson gson = new Gson();

                        mShareBean = gson.fromJson(value, ShareBean.class);
                        // The fetched config is stored as the last share config, added to the
                        // saved share list, and then shown, in that order.
                        Hawk.put("share_bean", mShareBean);
                        saveShareBean(mShareBean);
                        showShare(mShareBean);
                    }
                });

            }
        });
    }

    /**
     * Logs the outcome of each share; nothing else depends on it.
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
            LogUtils.e("成功了");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.e("失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.e("取消了");
        }
    };

    /**
     * A null config only shows a retry toast. Otherwise it is stored as the last shared config and
     * shared as a web link with title, thumbnail image and description, offered on exactly the two
     * platforms in the display list.
     */
    public void showShare(ShareBean shareBean) {
        if (shareBean == null) {
            ToastUtils.showShort("请稍后重试！");
            return;
        }

        Hawk.put("share_bean", shareBean);

        UMImage image = new UMImage(getActivity(), shareBean.imgUrl);
        UMWeb web = new UMWeb(shareBean.link);//输入网址
        web.setTitle(shareBean.title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareBean.desc);//描述
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();


    }


    /**
     * 保存返回值的分享Bean
     *
     * @param shareBean
     */
    private void saveShareBean(ShareBean shareBean) {
        if (shareBean == null || TextUtils.isEmpty(shareBean.shareCode)) {
            return;
        }
        List<ShareBean> shareBeans = Hawk.get("share_bean_list");
        if (User.getUserInfo() != null && User.getUserInfo().user != null) {
            shareBean.phone = User.getUserInfo().user.mobile;
        }
        if (shareBeans != null && shareBeans.size() > 0) {
            boolean exist = false;
            for (int i = 0; i < shareBeans.size(); i++) {
                ShareBean bean = shareBeans.get(i);
                if (bean != null && !TextUtils.isEmpty(bean.shareCode)) {
                    if (shareBean.shareCode.equals(bean.shareCode)) {
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist) {
                shareBeans.add(shareBean);
            }
        } else {
            shareBeans = new ArrayList<>();
            shareBeans.add(shareBean);

        }
        Hawk.put("share_bean_list", shareBeans);


    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; it
     * schedules the hide of the points notice.
     */
    private Handler mHandler = new Handler();

    /**
     * Hides the points notice; showGetIntegral posts it 5000 ms after showing the notice, and
     * onDestroy removes it.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLlIntegralNotic.setVisibility(View.GONE);

                }
            });
        }
    };

    /**
     * A true flag shows the notice for five seconds and a false one hides it; the subscriber then
     * unregisters after any event, null included, until onResume registers it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGetIntegral(ShowGetIntegralBean integralBean) {
        if (integralBean != null) {
            if (integralBean.showIntegral) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlIntegralNotic.setVisibility(View.VISIBLE);

                    }
                });
                mHandler.postDelayed(mRunnable, 5000);

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlIntegralNotic.setVisibility(View.GONE);
                    }
                });

            }
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Repaints the count and both icons from commentNum, collectStatus and likeStatus, so set
     * those before calling.
     */
    private void setCommentStatus() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvCommentNum.setText(commentNum + "");
            }
        });
        setCollectStatus();
        setLikeStatus();
    }


    private void setCollectStatus() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIvCollect.setBackground(collectStatus ? ContextCompat.getDrawable(getActivity(), R.drawable.icon_collect_pressed) : ContextCompat.getDrawable(getActivity(), R.drawable.icon_collect_normal));
            }
        });
    }

    private void setLikeStatus() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIvLike.setBackground(likeStatus ? ContextCompat.getDrawable(getActivity(), R.drawable.icon_like_pressed) : ContextCompat.getDrawable(getActivity(), R.drawable.icon_like_normal));
            }
        });
    }

    /**
     * Each outcome, success, error or failure, refetches the bar status so the count matches the
     * server; on success the keyboard is hidden, which makes the keyboard listener bring the bar
     * back. The callbacks read mCommentBean.params.id.
     */
    private void comment(int id, String content, int cate_type, int to_user_id, int comment_id) {
        HttpParams params = new HttpParams();
        params.put("object_id", id);
        params.put("content", content);
        params.put("cate_type", cate_type);
        params.put("to_user_id", to_user_id);
        params.put("comment_id", comment_id);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/comment", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                KeyboardUtils.hideSoftInput(getWebView());
                commentColumnStatus(1, mCommentBean.params.id);
            }

            @Override
            public void onError(ServerModel serverModel) {
                commentColumnStatus(1, mCommentBean.params.id);

            }

            @Override
            public void onFail() {
                commentColumnStatus(1, mCommentBean.params.id);
            }
        });
    }

    /**
     * Posts the id of the comment to delete; none of its callbacks change any state.
     */
    private void deleteComment(int commentId) {
        HttpParams params = new HttpParams();
        params.put("comment_id", commentId);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/deleteCommen", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {

            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Only a successful request sets the flag and the icon; errors and failures leave both
     * unchanged.
     */
    private void collect(int cate_type, int object_id) {
        HttpParams params = new HttpParams();
        params.put("cate_type", cate_type);
        params.put("object_id", object_id);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/favorite", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                collectStatus = true;
                setCollectStatus();
            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Mirrors collect: success clears the flag and repaints the icon, anything else changes
     * nothing.
     */
    private void cancelCollect(int cate_type, int object_id) {
        HttpParams params = new HttpParams();
        params.put("cate_type", cate_type);
        params.put("object_id", object_id);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/cancelFavorite", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                collectStatus = false;
                setCollectStatus();
            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Requests one page of favourites for the category; its callbacks leave all state untouched.
     */
    private void collectList(int cate_type, int page) {
        HttpParams params = new HttpParams();
        params.put("cate_type", cate_type);
        params.put("page", page);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/favoriteList", new TypeToken<ServerModel>() {

        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {

            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Success sets likeStatus and repaints the icon; errors and failures change nothing.
     */
    private void like(int object_id, int cate_type) {
        HttpParams params = new HttpParams();
        params.put("object_id", object_id);
        params.put("cate_type", cate_type);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/like", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                likeStatus = true;
                setLikeStatus();
            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Success clears likeStatus and repaints the icon; anything else changes nothing.
     */
    private void cancelLike(int cate_type, int object_id) {
        HttpParams params = new HttpParams();
        params.put("cate_type", cate_type);
        params.put("object_id", object_id);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/cancelLike", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                likeStatus = false;
                setLikeStatus();
            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Requests one page of likes for the category; its callbacks leave all state untouched.
     */
    private void likeList(int cate_type, int page) {
        HttpParams params = new HttpParams();
        params.put("cate_type", cate_type);
        params.put("page", page);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/likeList", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {

            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Counts and flags come only from a successful reply with data: is_favorite and is_like count
     * as set only when equal to 1, so a value of 2 reads as not set. Errors and failures keep the
     * previous state.
     */
    private void commentColumnStatus(int cate_type, int object_id) {
        HttpParams params = new HttpParams();
        params.put("cate_type", cate_type);
        params.put("object_id", object_id);
        Action.getInstance().post(getActivity(), "https://mx.api-host.example/api/handle/barInfo", new TypeToken<ServerModel<CommentColumnStatusBean>>() {

        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                CommentColumnStatusBean commentStatusBean = (CommentColumnStatusBean) serverModel.getData();
                if (commentStatusBean != null) {
                    commentNum = commentStatusBean.comment_count;
                    collectStatus = commentStatusBean.is_favorite == 1;
                    likeStatus = commentStatusBean.is_like == 1;
                    setCommentStatus();
                }
            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

}
