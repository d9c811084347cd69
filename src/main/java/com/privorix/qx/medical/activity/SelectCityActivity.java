/*
 * Lets the user pick a city from a server-fetched list grouped by first letter, from a text
 * search, from the device's current location, or from stored history, and hands the choice back to
 * the caller. getCityList fetches the cities and bindData flattens them into one display list of a
 * header row, letter rows and city rows, which the adapter and IndexBar share. In parallel,
 * showGPSContacts checks GPS and permission, getLocation gets coordinates, and
 * getLatitudeAndLongitude geocodes them into the tappable current-city row. Every selection path
 * ends in cityItemSelect, which sets the result, updates the Hawk history and can post an EventBus
 * event.
 */
package com.privorix.qx.medical.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chatting.chatting.utils.GPSUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.CityListBean;
import com.privorix.common.dto.LatitudeAndLongitudeBean;
import com.privorix.common.dto.indexBar.BaseIndexPinyinBean;
import com.privorix.common.dto.indexBar.suspension.SuspensionDecoration;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.view.IndexBar.widget.IndexBar;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.medical.adapter.SearchCityAdapter;
import com.privorix.qx.medical.adapter.SelectCityAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选则城市
 */
public class SelectCityActivity extends BaseActivity {

    private RelativeLayout mRlFinish;
    /**
     * mAllList is the flattened display list bound to SelectCityAdapter and IndexBar;
     * mCityListBeanList is the raw server list, which the search filters.
     */
    private List<CityListBean> mAllList, mCityListBeanList;
    private LinearLayoutManager mManager;
    private SuspensionDecoration mDecoration;
    //右侧Index
    private IndexBar mIndexBar;
    private TextView mTvSelectLetter;
    /**
     * mInitialsList holds the first letters in the order their letter rows appear, so its index
     * matches each row's letterPosition.
     */
    private List<BaseIndexPinyinBean> mSourceDatas;
    private List<String> mInitialsList;
    /**
     * Set only by a successful geocode; the current-position row does nothing while it is null.
     */
    private LatitudeAndLongitudeBean mLatitudeAndLongitudeBean;
    //搜索
    private EditText mEtCity;
    private LinearLayout mLlAll, mLlSearch;
    private RecyclerView mRvSearch;
    /**
     * The same list instance backs SearchCityAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<CityListBean> mSearchList;
    private SearchCityAdapter mSearchCityAdapter;
    private SelectCityAdapter mSelectCityAdapter;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke rebuilds the results from scratch; a blank keyword, or a city list
            // that has not loaded yet, shows the full list instead.
            String searchKeyWord = s.toString().trim();
            mSearchList.clear();
            if (TextUtils.isEmpty(searchKeyWord) || mCityListBeanList == null || mCityListBeanList.size() <= 0) {
                mLlAll.setVisibility(View.VISIBLE);
                mLlSearch.setVisibility(View.GONE);
            } else if (mCityListBeanList != null && mCityListBeanList.size() > 0) {
                for (int i = 0; i < mCityListBeanList.size(); i++) {
                    CityListBean cityListBean = mCityListBeanList.get(i);
                    String matching = cityListBean.matching;//拼音
                    if (!TextUtils.isEmpty(matching)){
                        String matching1 = matching.toUpperCase();
                        // The keyword is not case-folded, so it has to match either the stored
                        // pinyin as is or its upper-case form; for example "bei" matches "beijing"
                        // and "BEI" matches via "BEIJING".
                        if (matching.contains(searchKeyWord) || matching1.contains(searchKeyWord)) {
                            mSearchList.add(cityListBean);
                        }
                    }
                }
                // Called only after the loop has filled mSearchList, since the adapter reads that
                // same list.
                mSearchCityAdapter.notifyDataSetChanged();
                mLlAll.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_select_city;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    private LinearLayout mLlPosition;
    private TextView mTvCurrentPositioningName, mTvPositioning, mTvAgainPositioning;
    private RecyclerView mRv;
    private LocationManager lm;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        mRlFinish = findViewById(R.id.rl_finish);
        mEtCity = findViewById(R.id.et_city);
        mTvCurrentPositioningName = findViewById(R.id.tv_current_positioning_name);
        mLlPosition = findViewById(R.id.ll_position);
        mTvPositioning = findViewById(R.id.tv_positioning);
        mTvAgainPositioning = findViewById(R.id.tv_again_positioning);
        mRv = findViewById(R.id.rv);
        mIndexBar = findViewById(R.id.indexBar);
        mTvSelectLetter = findViewById(R.id.tv_select_letter);
        mLlAll = findViewById(R.id.ll_all);
        mLlSearch = findViewById(R.id.ll_search);
        mRvSearch = findViewById(R.id.rv_search);
        // Starts the location flow as soon as the views are bound, so the position row can fill in
        // while the city list loads.
        showGPSContacts();
    }

    /**
     * Both permissions are requested together, but showGPSContacts checks only the fine one to
     * decide whether to ask.
     */
    static final String[] LOCATIONGPS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    private static final int PRIVATE_CODE = 1315;//开启GPS权限的返回码
    /**
     * Request code for the runtime permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//地理位置权限申请返回码

    /**
     * 获取当前位置
     */
    private void getLocation() {
        // Only the first result goes on to geocoding; OnLocationChange updates are not forwarded.
        GPSUtils.getInstance(this).getLngAndLat(new GPSUtils.OnLocationResultListener() {

            @Override
            public void onLocationResult(Location location) {
                double latitude = location.getLatitude();//纬度
                double longitude = location.getLongitude();//经度

                getLatitudeAndLongitude(latitude, longitude);
            }

            @Override
            public void OnLocationChange(Location location) {
                double latitude = location.getLatitude();//纬度
                double longitude = location.getLongitude();//经度
            }
        });
    }

    @Override
    protected void initListener() {
        mRlFinish.setOnClickListener(this);
        mTvAgainPositioning.setOnClickListener(this);
        mLlPosition.setOnClickListener(this);
        mEtCity.addTextChangedListener(mTextWatcher);
        // Keeps the IndexBar highlight in step with scrolling: scrolling down highlights the
        // letter of the first visible row, scrolling up that of the last visible row.
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped until bindData has filled mAllList, because positions are looked up in
                // it directly.
                if (mManager != null && mAllList != null && mAllList.size() > 0) {
                    int posStart = mManager.findFirstVisibleItemPosition();//第一个可见的条目
                    int posEnd = mManager.findLastVisibleItemPosition();//最后一个可见的条目
                    CityListBean cityListBean = mAllList.get(posStart);
                    CityListBean cityListBean1 = mAllList.get(posEnd);
                    String first_char = cityListBean.first_char;
                    String first_char1 = cityListBean1.first_char;
                    // The header row at position 0 has no first_char, so it never changes the
                    // highlight.
                    if (!TextUtils.isEmpty(first_char)) {
                        if (dy > 0) {
                            mIndexBar.changeSelectUI(cityListBean.letterPosition, true);
                            LogUtils.e("===" + cityListBean.letterPosition + "===" + dy);
                        }
                    }
                    if (!TextUtils.isEmpty(first_char1)) {
                        if (dy < 0) {
                            mIndexBar.changeSelectUI(cityListBean1.letterPosition, true);
                            LogUtils.e("===" + cityListBean1.letterPosition + "===" + dy);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.tv_again_positioning:
                // Clears the shown city before locating again, so a stale name is not left while
                // the new lookup runs.
                mTvPositioning.setText("");
                showGPSContacts();
                break;
            case R.id.ll_position:
                // Builds a bean carrying only id and name from the geocode result, which is all
                // the selection path needs here.
                if (mLatitudeAndLongitudeBean != null) {
                    CityListBean cityListBean = new CityListBean();
                    cityListBean.id = mLatitudeAndLongitudeBean.city_id;
                    cityListBean.name = mLatitudeAndLongitudeBean.city;
                    cityItemSelect(cityListBean);
                }
                break;
        }
    }

    @Override
    protected void initLocalData() {
        // These lists must exist before the adapters below, because each adapter is built around
        // the same instance that later gets cleared, refilled and notified.
        mAllList = new ArrayList<>();
        mSourceDatas = new ArrayList<>();
        mInitialsList = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mSelectCityAdapter = new SelectCityAdapter(mAllList);
        mRv.setAdapter(mSelectCityAdapter);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        mSearchCityAdapter = new SearchCityAdapter(mSearchList);
        mRvSearch.setAdapter(mSearchCityAdapter);
        // A header count of 1 accounts for the single header row that bindData puts at position 0
        // of mAllList.
        mIndexBar.setmPressedShowTextView(mTvSelectLetter)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(1);
        mSelectCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CityListBean> data = adapter.getData();
                CityListBean cityListBean = data.get(position);
                // 只有城市条目(type 2)可选
                if (cityListBean.type == 2) {
                    cityItemSelect(cityListBean);
                }
            }
        });
        mSelectCityAdapter.setHistoryCitySelectListener(new SelectCityAdapter.HistoryCitySelectListener() {
            @Override
            public void getSelectCity(CityListBean cityListBean) {
                cityItemSelect(cityListBean);
            }
        });
        mSelectCityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_delete:
                        // Removes the whole stored history under the same key setHistoryCity
                        // writes, then refreshes the list.
                        Hawk.delete("city_history");
                        mSelectCityAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mSearchCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions here index mSearchList, not mAllList, so the search results need no
                // type check.
                List<CityListBean> data = adapter.getData();
                CityListBean cityListBean = data.get(position);
                cityItemSelect(cityListBean);
            }
        });
        // Started last, after the adapters and IndexBar are set up, since bindData writes into
        // them when the response arrives.
        getCityList();
    }

    /**
     * 选则城市
     *
     * @param cityListBean
     */
    private void cityItemSelect(CityListBean cityListBean) {
        Intent intent = new Intent();
        intent.putExtra("CityListBean", cityListBean);
        // Callers read result code 1001 with the bean under the "CityListBean" extra.
        setResult(1001, intent);
        // finish() only schedules the close, so saving history and posting the event below still
        // run.
        finish();
        setHistoryCity(cityListBean);
        // When the caller started this screen with "eventbus" true, the bean is also posted,
        // tagged with the caller's "location" int (0 when absent).
        boolean isEventBus = getIntent().getBooleanExtra("eventbus", false);
        if (isEventBus) {
            int location = getIntent().getIntExtra("location", 0);
            cityListBean.location = location;
            EventBus.getDefault().post(cityListBean);
        }
    }

    /**
     * 设置历史城市
     *
     * @param cityListBean
     */
    private void setHistoryCity(CityListBean cityListBean) {
        // History is a raw list under "city_history"; a missing key starts an empty one.
        List history_city = Hawk.get("city_history");
        if (history_city == null) {
            history_city = new ArrayList();
        }
        if (history_city.size() > 0) {
            boolean is_add = false;
            for (int i = 0; i < history_city.size(); i++) {
                CityListBean cityListBean1 = (CityListBean) history_city.get(i);
                // Duplicates are found by name; a city already present is neither added again nor
                // moved.
                if (cityListBean1.name.equals(cityListBean.name)) {
                    is_add = true;
                    break;
                }
            }
            if (!is_add) {
                // The oldest entry is dropped only when there are more than 8, so the list holds
                // at most 9: with 9 stored, index 0 is removed and the new city makes 9 again.
                if (history_city.size() > 8) {
                    history_city.remove(0);
                }
                history_city.add(cityListBean);
            }
        } else {
            history_city.add(cityListBean);
        }
        // The list is written back on every call, even when nothing changed.
        Hawk.put("city_history", history_city);
    }

    /**
     * 获取城市列表
     */
    private void getCityList() {
        HttpParams httpParams = new HttpParams();
        Action.getInstance().get(this, "https://city-service.example/api/city/list", new TypeToken<ServerModel<List<CityListBean>>>() {
        }.getType(), httpParams, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel msg) {
                // Kept as the search source; bindData then changes these same objects in place.
                mCityListBeanList = (List<CityListBean>) msg.getData();
                bindData(mCityListBeanList);
            }

            @Override
            public void onError(ServerModel msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 数据处理
     *
     * @param cityListBeanList
     */
    private void bindData(List<CityListBean> cityListBeanList) {
        // A null or empty response leaves the previous display list untouched.
        if (cityListBeanList != null && cityListBeanList.size() > 0) {
            mAllList.clear();
            mInitialsList.clear();
            // 条目类型: 0 头部, 1 字母, 2 城市
            CityListBean headCityListBean = new CityListBean();
            headCityListBean.type = 0;
            headCityListBean.position = mAllList.size();
            mAllList.add(headCityListBean);
            String tempString = "";
            int index = 0;
            for (int i = 0; i < cityListBeanList.size(); i++) {
                CityListBean cityListBean = cityListBeanList.get(i);
                String first_char = cityListBean.first_char;
                // A letter row starts whenever the letter changes from the previous city; an empty
                // first_char always starts a new row and resets tempString, so the next city also
                // gets a new one.
                if (TextUtils.isEmpty(tempString) || TextUtils.isEmpty(first_char) || !tempString.equals(first_char)) {
                    CityListBean cityListBean1 = new CityListBean();
                    cityListBean1.type = 1;
                    cityListBean1.first_char = first_char;
                    cityListBean1.position = mAllList.size();
                    // Letter rows are numbered 0, 1, 2 in order of appearance, for IndexBar
                    // highlighting.
                    cityListBean1.letterPosition = index;
                    index++;
                    mInitialsList.add(first_char);
                    mAllList.add(cityListBean1);
                    tempString = first_char;
                }
                // This is the same object as cityListBean, so the server list's entries are
                // changed in place.
                CityListBean cityListBean2 = cityListBeanList.get(i);
                cityListBean2.type = 2;
                cityListBean2.first_char = first_char;
                cityListBean2.position = mAllList.size();
                // Points each city at the letter row just added; for A:Anqing, A:Anshan, B:Beijing
                // the list becomes header(0), A(1), Anqing(2), Anshan(3), B(4), Beijing(5), with
                // letterPosition 0, 0, 0, 1, 1 for the rows after the header.
                cityListBean2.letterPosition = mInitialsList.size() - 1;
                mAllList.add(cityListBean2);
            }
            // The IndexBar gets the full display list and the ordered initials, so its letters
            // line up with the letter rows.
            mIndexBar.setData(mAllList);
            mIndexBar.setInitialsData(mInitialsList);
            mSelectCityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据获取经纬度来获取地址
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void getLatitudeAndLongitude(double latitude, double longitude) {
        HttpParams httpParams = new HttpParams();
        // Sent as longitude first, then latitude: latitude 39.9 and longitude 116.4 give
        // "116.4,39.9".
        httpParams.put("location", longitude + "," + latitude);
        Action.getInstance().get(this, "https://city-service.example/api/location/geocode", new TypeToken<ServerModel<LatitudeAndLongitudeBean>>() {
        }.getType(), httpParams, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel msg) {
                mLatitudeAndLongitudeBean = (LatitudeAndLongitudeBean) msg.getData();
                if (mLatitudeAndLongitudeBean != null) {
                    // The suffix 市 ("city") is appended for display only; the bean keeps the bare
                    // name for selection.
                    mTvPositioning.setText(mLatitudeAndLongitudeBean.city + "市");
                }
            }

            @Override
            public void onError(ServerModel msg) {
                showTip(msg.getMsg());
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void showGPSContacts() {
        // Kept in a field because onActivityResult checks the same manager again when returning
        // from settings.
        lm = (LocationManager) this.getSystemService(
                Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            int versionCode = Build.VERSION.SDK_INT;
            // Runtime permissions exist only from API 23; below that, locating starts directly.
            if (versionCode >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, LOCATIONGPS, BAIDU_READ_PHONE_STATE);
                } else {
                    getLocation();
                }
            } else {
                getLocation();
            }
        } else {
            // With GPS off, the user is sent to the system location settings; the result comes
            // back under PRIVATE_CODE.
            Toast.makeText(this, "系统检测到未开启GPS定位服务,请开启",
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, PRIVATE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: locating resumes once GPS is on.
        if (requestCode == PRIVATE_CODE && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // Decides on grantResults[0], the entry for the first permission in LOCATIONGPS; an
            // empty array counts as denied.
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                Toast.makeText(this, "你未开启定位权限!", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
