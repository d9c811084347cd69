/*
 * Search screen that shows saved keywords while the search field is empty and otherwise shows
 * results in an embedded AgentWeb WebView. Each search loads one URL built from the "isMedical"
 * intent extra, a cityId and the URL-encoded keyword. The cityId comes from a city picked in
 * SelectCityActivity, delivered over EventBus, or else from a GPS fix sent to a geocode endpoint.
 * Keywords are kept in Hawk under "article_search_history", at most 12 of them. Pause, resume and
 * destroy are forwarded to AgentWeb, and the back key first walks the WebView's own history.
 */
package com.privorix.qx.medical.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coolindicator.sdk.CoolIndicator;
import com.example.chatting.chatting.utils.GPSUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.common.dto.CityListBean;
import com.privorix.common.dto.HomeArticleBean;
import com.privorix.common.dto.LatitudeAndLongitudeBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.medical.adapter.SearchArticleHistoryAdapter;
import com.privorix.qx.medical.adapter.SearchArticleListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleSearchAcitivy extends BaseActivity {


    private LinearLayout mLlSearchHead;
    private RelativeLayout mRlSearchLocation;
    private TextView mTvSearchLocation;
    private EditText mEtSearchArticle;
    private TextView mTvCancel;
    private View mVLine;
    private LinearLayout mLlSearchHistory;
    private LinearLayout mLlDelete;
    private RecyclerView mRvHistory;
    private LinearLayout mRvSearchContent;
    private List<HomeArticleBean.DataBean> mArticleList;
    private SearchArticleListAdapter mArticleListAdapter;
    private List<String> mArticleHistoryList;
    private SearchArticleHistoryAdapter mArticleHistoryAdapter;
    private String mIsMedical;
    /**
     * City chosen in SelectCityActivity, delivered by getCityId; once set, it takes priority over
     * the geocoded city for every later search.
     */
    private CityListBean cityListBean;
    /**
     * Starts empty, so a search made before any city is known sends "cityId=" with no value.
     */
    private String cityId = "";
    /**
     * Geocode result set by getLatitudeAndLongitude; its city_id is used only while cityListBean
     * is still null.
     */
    private LatitudeAndLongitudeBean mLatitudeAndLongitudeBean;
    private CoolIndicator mIndicator;
    private RelativeLayout mRlWebview;
    private AgentWeb mAgentWeb;

    static final String[] LOCATIONGPS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int PRIVATE_CODE = 1315;//打开GPS设置页的请求码
    private static final int BAIDU_READ_PHONE_STATE = 100;//地理位置权限
    private LocationManager lm;

    /**
     * Drives the progress indicator from page start and finish, and handles the login link when
     * the user is signed out.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            mIndicator.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mIndicator.complete();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!TextUtils.isEmpty(url)) {
                if (User.isLogin()) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    if (url.equals("privorix://login")) {
                        Intent intent = new Intent(ArticleSearchAcitivy.this, LoginActivity.class);
                        startActivity(intent);
                        return false;
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

    };

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_article_search;
    }

    @Override
    protected void initView() {
        mLlSearchHead = (LinearLayout) this.findViewById(R.id.ll_search_head);
        mRlSearchLocation = (RelativeLayout) this.findViewById(R.id.rl_search_location);
        mTvSearchLocation = (TextView) this.findViewById(R.id.tv_search_location);
        mEtSearchArticle = (EditText) this.findViewById(R.id.et_search_article);
        mTvCancel = (TextView) this.findViewById(R.id.tv_cancel);
        mVLine = (View) this.findViewById(R.id.v_line);
        mLlSearchHistory = (LinearLayout) this.findViewById(R.id.ll_search_history);
        mLlDelete = (LinearLayout) this.findViewById(R.id.ll_delete);
        mRvHistory = (RecyclerView) this.findViewById(R.id.rv_history);
        mRvSearchContent = (LinearLayout) this.findViewById(R.id.rv_search_content);
        mIndicator = (CoolIndicator) this.findViewById(R.id.indicator);
        mRlWebview = (RelativeLayout) findViewById(R.id.rl_webview);

        // Dark status-bar icons for the light search header; the location lookup is then started
        // at once, so a city may be known before the first search.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        showGPSContacts();//发起定位

    }

    @Override
    protected void initListener() {
        mRlSearchLocation.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
        mEtSearchArticle.addTextChangedListener(mTextWatcher);
        mEtSearchArticle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; true is returned even for a blank
                // keyword, so the action is consumed either way, while other actions return false
                // and keep default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){

                    String s = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {

                        //保存搜索历史
                        saveHistory(s);
                        // The list is re-read from Hawk after saving, so the on-screen history
                        // matches storage, including duplicate skipping and the 12-entry cap.
                        List<String> history = Hawk.get("article_search_history");
                        if (history != null && history.size() > 0) {
                            mArticleHistoryList.clear();
                            mArticleHistoryList.addAll(history);
                            mArticleHistoryAdapter.notifyDataSetChanged();
                        }

                        // A city picked in SelectCityActivity wins over the geocoded one. With
                        // neither available, location is requested again and this search goes out
                        // with the previous cityId (empty on the first search).
                        if (cityListBean == null) {
                            if (mLatitudeAndLongitudeBean != null) {
                                cityId = mLatitudeAndLongitudeBean.city_id + "";
                            } else {
                                showGPSContacts();
                            }
                        } else {
                            cityId = cityListBean.id + "";
                        }

                        // The keyword is URL-encoded, so characters such as '&', '#' or spaces in s
                        // stay part of it.
                        getWebView().loadUrl("https://api.search.example/article/list?isMedical=" + mIsMedical+"&cityId=" + cityId+ "&keyword=" + Uri.encode(s));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            // The "eventbus" and "location" = 2 extras go to SelectCityActivity; getCityId accepts
            // only events whose location is 2. Registration happens here, just before picking, and
            // is checked first so that repeated taps don't register twice.
            case R.id.rl_search_location:
                if (!EventBus.getDefault().isRegistered(ArticleSearchAcitivy.this)) {
                    EventBus.getDefault().register(ArticleSearchAcitivy.this);
                }
                Intent intent2 = new Intent(ArticleSearchAcitivy.this,SelectCityActivity.class);
                intent2.putExtra("eventbus", true);
                intent2.putExtra("location", 2);
                startActivity(intent2);
                break;

            case R.id.tv_cancel:

                finish();
                break;

            // Removes the stored key and empties the adapter's list in place, so the adapter,
            // which holds that same list, redraws as empty.
            case R.id.ll_delete:
                Hawk.delete("article_search_history");
                mArticleHistoryList.clear();
                mArticleHistoryAdapter.notifyDataSetChanged();


                break;

        }

    }

    /**
     * The "isMedical" extra is both the query value in every search URL and the hint selector:
     * exactly "0" gives the general-article hint, and any other value, null included, gives the
     * medical one.
     */
    @Override
    protected void initLocalData() {
        Intent intent = getIntent();
        mIsMedical = intent.getStringExtra("isMedical");
        //初始化历史搜索记录列表
        initSearchHistoryRecycleView();
        //初始化搜索内容列表
        initSearchContentRecycleView();

        if ("0".equals(mIsMedical)) {
            mEtSearchArticle.setHint("请输入关键字搜索文章");
        } else {
            mEtSearchArticle.setHint("请输入关键字搜索医疗文章");
        }

    }

    /**
     * Creates the AgentWeb instance that getWebView, onKeyDown and the lifecycle overrides depend
     * on, so it must run before any of them.
     */
    private void initSearchContentRecycleView() {


        // go("") starts with no page loaded; results appear only when a search calls loadUrl.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mRlWebview, -1, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getResources().getColor(R.color.transparent), 0)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl()//拦截找不到相关页面的Url
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go("");
        // Settings are applied after creation and before the bridge is added, so the first search
        // page runs with JavaScript on and the extended user agent.
        setJsBridge();
        if (mAgentWeb != null) {
            // Exposes JsAndAndroid to page scripts as window.android.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JsAndAndroid(mAgentWeb, this));
        }
    }


    /**
     * 设置 WebView 参数：开启 JS，Wifi 下允许自动播放媒体，追加 UA
     */
    private void setJsBridge() {
        if (mAgentWeb != null) {
            WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
            // Whether media may autoplay is decided once, from the network type at creation; later
            // switching away from Wi-Fi does not change it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            webSettings.setJavaScriptEnabled(true);

            String userAgentString = webSettings.getUserAgentString();
            LogUtils.e(userAgentString);

            // Example: a default user agent "X" and app version "2.1" become "X PrivoRix/2.1",
            // which lets the page tell it is running inside this app.
            webSettings.setUserAgentString(userAgentString + " PrivoRix/" + AppUtils.getAppVersionName());
        }
    }

    /**
     * Bridge object for page JavaScript; goback() closes the whole activity, not just one page of
     * web history.
     */
    public class JsAndAndroid {

        private AgentWeb agent;
        private Activity context;

        public JsAndAndroid(AgentWeb agent, Activity context) {
            this.agent = agent;
            this.context = context;
        }

        @JavascriptInterface
        public void goback() {
            finish();
        }
    }

    private void initSearchHistoryRecycleView() {
        mArticleHistoryList = new ArrayList<>();
        // Keywords are laid out three per row.
        mRvHistory.setLayoutManager(new GridLayoutManager(this, 3));
        mArticleHistoryAdapter = new SearchArticleHistoryAdapter(mArticleHistoryList);
        mRvHistory.setAdapter(mArticleHistoryAdapter);
        // Tapping a saved keyword puts it into the field, which through mTextWatcher hides the
        // history and shows the WebView, then runs the same search as the keyboard action. The
        // keyword is not saved again here.
        mArticleHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                List data = adapter.getData();
                String key = (String) data.get(position);
                ArticleSearchAcitivy.this.mEtSearchArticle.setText(key);

                // Same city choice as the keyboard search: picked city, else geocoded city, else
                // request location again and keep the old cityId.
                if (cityListBean == null) {
                    if (mLatitudeAndLongitudeBean != null) {
                        cityId = mLatitudeAndLongitudeBean.city_id + "";
                    } else {
                        showGPSContacts();
                    }
                } else {
                    cityId = cityListBean.id + "";
                }
                getWebView().loadUrl("https://api.search.example/article/list?isMedical=" + mIsMedical+"&cityId=" + cityId + "&keyword=" + Uri.encode(key));

            }
        });
        // Stored history is loaded once when the list is built; later changes are pushed by the
        // search action and the delete button.
        List<String> history = Hawk.get("article_search_history");
        if (history != null && history.size() > 0) {
            mArticleHistoryList.addAll(history);
            mArticleHistoryAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 保存历史搜索记录，最多保存12条
     * @param content 搜索内容
     */
    private void  saveHistory(String content) {
        // Reads the current stored list, or starts a new one if nothing is stored yet.
        List<String> history = Hawk.get("article_search_history");

        if (history == null) {
            history = new ArrayList<>();
        }

        // A keyword already present is not added again and keeps its old position. A new one is
        // appended; if 12 are already stored, the oldest (index 0) is dropped first. Example: with
        // 12 entries, adding "flu" removes entry 0 and appends "flu", still 12.
        if (history.size() > 0) {
            boolean isRepeat = false;
            for (int i = 0; i < history.size(); i++ ) {
                String str = history.get(i);
                // Empty stored entries are skipped when comparing, so they never count as a match.
                if (!TextUtils.isEmpty(str)) {
                    if(str.equals(content)){//equals 比较内容
                        isRepeat = true;
                        break;
                    }
                }
            }
            if (!isRepeat) {
                if (history.size() > 11) {
                    history.remove(0);
                }
                history.add(content);//集合最后添加新搜索的内容
            }

        } else {
            history.add(content);
        }
        // The whole list is written back on each call, even when nothing was added.
        Hawk.put("article_search_history", history);
    }

    /**
     * Shows the history panel or the results panel depending on whether the field holds any
     * non-blank text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimmed, so a field holding only spaces counts as empty and shows the history again.
            String s = editable.toString().trim();
            if (!TextUtils.isEmpty(s)) {
                mLlSearchHistory.setVisibility(View.GONE);
                mRvSearchContent.setVisibility(View.VISIBLE);

            } else {
                mLlSearchHistory.setVisibility(View.VISIBLE);
                mRvSearchContent.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 获取权限  定位
     */
    public void showGPSContacts() {
        //获取地理位置管理器
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //使用GPS前需判断GPS是否开启
        boolean gpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // A disabled GPS provider sends the user to system location settings. PRIVATE_CODE is
        // passed, and onActivityResult locates again once the user comes back with GPS on.
        if (gpsEnable) {
            //如果是Android6.0以上需要動態獲取權限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only fine location is checked here, but both permissions in LOCATIONGPS are
                // requested; the answer arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, LOCATIONGPS, BAIDU_READ_PHONE_STATE);

                } else {
                    getLocation();
                }
            } else {
                getLocation();

            }
        } else {
            // Also sets lm before leaving, which onActivityResult reads when the user returns from
            // settings.
            Toast.makeText(this, "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, PRIVATE_CODE);
        }
    }

    /**
     * lm is non-null here because showGPSContacts assigns it before it starts the settings screen
     * for PRIVATE_CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: locating resumes once GPS is on.
        if (requestCode == PRIVATE_CODE && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSContacts();
        }
    }

    /**
     * 监听权限 地理位置
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 权限授予结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // grantResults[0] is the result for the first entry of LOCATIONGPS, the coarse
            // permission; a denial shows a toast and leaves cityId unchanged.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                getLocation();

            } else {
                Toast.makeText(this, "你未开启定位权限!", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * 获取定位数据（经纬度）
     */
    private void getLocation() {
        // Only onLocationResult leads to a geocode request; OnLocationChange reads the coordinates
        // and does nothing further with them.
        GPSUtils.getInstance(this).getLngAndLat(new GPSUtils.OnLocationResultListener() {
            @Override
            public void onLocationResult(Location location) {
                double latitude = location.getLatitude();//纬度
                double longitude = location.getLongitude();//经度
                getLatitudeAndLongitude(latitude, longitude);


            }

            @Override
            public void OnLocationChange(Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
            }
        });
    }

    /**
     * 根据经纬度获取城市信息
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void getLatitudeAndLongitude(double latitude, double longitude) {

        HttpParams params = new HttpParams();
        // Longitude comes first: longitude 116.4 with latitude 39.9 is sent as "116.4,39.9".
        params.put("location", longitude + "," + latitude);
        // The TypeToken tells the HTTP layer to parse the response data as
        // LatitudeAndLongitudeBean, which onSuccess then casts.
        Action.getInstance().get(this, "https://api.search.example/api/location/geocode", new TypeToken<ServerModel<LatitudeAndLongitudeBean>>() {
                }.getType(),
                params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        // Stored even when null; a null result leaves the location label
                        // unchanged, and the next search asks for location again.
                        mLatitudeAndLongitudeBean = (LatitudeAndLongitudeBean) model.getData();
                        if (mLatitudeAndLongitudeBean != null) {
                            mTvSearchLocation.setText(mLatitudeAndLongitudeBean.city);

                        }

                    }

                    @Override
                    public void onError(ServerModel model) {

                        // A server-side error shows its message; onFail below shows nothing.
                        showTip(model.getMsg());
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Runs on the main thread, so the label can be updated directly. Events whose location is not
     * 2 are ignored and leave the subscription active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void getCityId(CityListBean cityListBean) {
        if (cityListBean != null) {
            if (cityListBean.location == 2) {
                this.cityListBean = cityListBean;
                mTvSearchLocation.setText(cityListBean.name);

                // Unregisters after the first accepted city, so a later pick needs another tap on
                // the location row, which registers again.
                EventBus.getDefault().unregister(ArticleSearchAcitivy.this);
            }

        }
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the finger-down event is checked for closing the keyboard; the event is still
        // passed on, so the tap also reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                //软键盘收起代码
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null) {
                    //强制隐藏键盘
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached for every other action when no view in the window consumed it.
        return onTouchEvent(ev);
    }

    /**
     * 作用：是否软件盘的弹出要被隐藏
     * <p>
     * params:传入的当前焦点的view,手指触动事件
     * <p>
     * return：返回true代表隐藏，false代表不隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        // Only a focused EditText is tested; with any other focus, or none, the keyboard is left
        // as it is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds use the EditText's position in the window and strict comparisons, so a touch
            // exactly on an edge counts as outside and closes the keyboard.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                //如果在输入框范围内，软键盘显示,点击事件有效
                return false;
            } else {
                //否则软键盘消失，点击事件无效
                return true;
            }
        }
        return false;
    }

    /**
     * The WebView is paused before the activity's own onPause and resumed before its onResume.
     */
    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {

        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
        // Also runs when no city pick ever registered this activity.
        EventBus.getDefault().unregister(ArticleSearchAcitivy.this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous results page while the WebView has history; otherwise the
        // default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Depends on mAgentWeb, so it is valid only after initSearchContentRecycleView.
     */
    public WebView getWebView() {
        return mAgentWeb.getWebCreator().getWebView();
    }

}
