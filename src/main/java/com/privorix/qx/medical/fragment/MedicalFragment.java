/*
 * Shows a web-based medical article list filtered by city. Setup wires the location and search
 * headers and starts locating: GPS must be on, location permission is requested if needed, then a
 * fix is sent to a geocoding service and the article page for the returned city is loaded. A
 * failed or empty geocoding reply opens the city picker, whose choice comes back as a CityListBean
 * event. Refreshes and visibility changes reload the page for the picked or located city, with the
 * user token attached as a header and as a cookie.
 */
package com.privorix.qx.medical.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.example.chatting.chatting.utils.GPSUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.privorix.common.base.User;
import com.privorix.common.dto.CityListBean;
import com.privorix.common.dto.LatitudeAndLongitudeBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.qx.app.BaseWebViewFragment;
import com.privorix.qx.medical.activity.ArticleSearchAcitivy;
import com.privorix.qx.medical.activity.SelectCityActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicalFragment extends BaseWebViewFragment {
    @Override
    protected String loadUrl() {
        // The base URL is empty; the article page is loaded only once a city is known from
        // locating or from the picker.
        return "";
    }

    private LocationManager lm;
    private static final int PRIVATE_CODE = 1315; //开启GPS权限

    static final String[] LOCATIONGPS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION

    };
    /**
     * Last geocoding result, holding the located city name and city_id; load falls back to it when
     * no city has been picked.
     */
    private LatitudeAndLongitudeBean mLatitudeAndLongitudeBean; //经度和纬度封装类
    private static final int BAIDU_READ_PHONE_STATE = 100;

    @Override
    protected void initLocalData() {
        super.initLocalData();

        // Tapping the location header opens the city picker directly; the search header opens
        // article search with isMedical set to the string 1.
        mRlLocation.setOnClickListener(v -> jumpSelectCity());
        mLlSearch.setOnClickListener(v -> {
            Intent intent = new Intent( getActivity(), ArticleSearchAcitivy.class);
            intent.putExtra( "isMedical" ,"1" );
            getActivity().startActivity( intent );
        });

        showGPSContacts();



    }

    @Override
    protected void click(View v) {

    }

    @Override
    public boolean setSearchHeader() {
        return true;
    }


    @Override
    public boolean setArticleDetail() {
        return true;
    }

    /**
     * 定位
     */
    public void showGPSContacts() {
                // Only the GPS provider is checked; when it is off the user is sent to the
                // location settings, and onActivityResult retries once they return with it on.
                lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);   //判断GPS是否正常启动
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    // Runtime permission checks apply from API 23; on older versions the
                    // permission is held from install, so locating starts at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            getLocation();
                        } else {
                            // Only the request is sent here; the answer comes back to this
                            // fragment's onRequestPermissionsResult, which locates once granted.
                            requestPermissions(LOCATIONGPS, BAIDU_READ_PHONE_STATE);
                        }
                    } else {
                        getLocation();
                    }
                } else {
                    //返回开启GPS
                    Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, PRIVATE_CODE);
                }
            }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Locating continues only when this fragment's own request code comes back granted; a
        // denial leaves the header without a city.
        if (requestCode == BAIDU_READ_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: locating resumes once GPS is on.
        if (requestCode == PRIVATE_CODE && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSContacts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getLocation() {
        // GPSUtils reports the fix through a callback; only onLocationResult feeds the geocoding
        // request, and position changes are not passed on.
        GPSUtils.getInstance(getActivity()).getLngAndLat(new GPSUtils.OnLocationResultListener() {
            @Override
            public void onLocationResult(Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                getLatitudeAndLongitude(latitude,longitude);

            }

            @Override
            public void OnLocationChange(Location location) {
                double Latitude = location.getLatitude();
                double Longitude = location.getLongitude();
            }
        });

    }

    private void getLatitudeAndLongitude(double latitude,double longitude){
        HttpParams params = new HttpParams();
        // The service takes longitude first: latitude 31.23 and longitude 121.47 are sent as
        // location=121.47,31.23.
        params.put("location",longitude+","+latitude);

        Action.getInstance().get(getActivity(), "https://medical.example/api/location/geocode",
                new TypeToken<ServerModel<LatitudeAndLongitudeBean>>(){}.getType(),
                params, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel model) {
                        mLatitudeAndLongitudeBean = (LatitudeAndLongitudeBean) model.getData();
                        // A success with no data is handled like an error, opening the picker so
                        // the user can choose a city by hand.
                        if (mLatitudeAndLongitudeBean != null){

                            mTvLocation.setText(mLatitudeAndLongitudeBean.city);

                            // Loads the list for the located city; unlike load, this call sends no
                            // token header or cookie.
                            getAgentWeb().getWebCreator().getWebView().loadUrl("https://medical.example/article/list?isMedical=1&cityId="+mLatitudeAndLongitudeBean.city_id);
                        }else {
                            jumpSelectCity();
                        }
                    }

                    @Override
                    public void onError(ServerModel model) {
                        // The server's message is shown before falling back to manual choice;
                        // onFail falls back without a message.
                        showTip(model.getMsg());
                        jumpSelectCity();
                    }

                    @Override
                    public void onFail() {
                        jumpSelectCity();

                    }
                });


    }

    private void jumpSelectCity() {
        Intent intent = new Intent(getActivity(), SelectCityActivity.class);
        // The picker receives the eventbus flag and location value 1; getCityId accepts only
        // events whose location is 1, the same value set here.
        intent.putExtra("eventbus",true);
        intent.putExtra("location",1);
        getActivity().startActivity(intent);


    }

    /**
     * 在首页获取到城市id刷新文章列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCityId(CityListBean cityListBean){
        // Events carrying another location value are ignored; the accepted city is stored so later
        // reloads prefer it over the located one.
        if (cityListBean != null && cityListBean.location == 1){
            this.cityListBean = cityListBean;
            getAgentWeb().getWebCreator().getWebView().loadUrl("https://medical.example/article/list?isMedical=1&cityId="+cityListBean.id);
            mTvLocation.setText(cityListBean.name);
            // After the first accepted city, later CityListBean events no longer reach this
            // fragment until it is registered again.
            EventBus.getDefault().unregister(this);
        }

    }
    private CityListBean cityListBean;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onRefreshListener() {
        load();
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the page reloads on every visibility change.
        load();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void load(){
        String url = "";

        // A picked city wins over the located one: with located city_id 10 and picked id 25 the
        // URL ends in cityId=25; with neither set the URL stays empty.
        if(cityListBean == null ){
            if(mLatitudeAndLongitudeBean != null){
                url = "https://medical.example/article/list?isMedical=1&cityId="+mLatitudeAndLongitudeBean.city_id;
            }
        }else{
            url = "https://medical.example/article/list?isMedical=1&cityId="+cityListBean.id;
        }

        WebView webView = getAgentWeb().getWebCreator().getWebView();
        Map<String, String> extraHeaders = new HashMap<>();
        // The token is sent as a header for this load and also stored as a cookie, so requests the
        // page makes afterwards to that site carry it too.
        extraHeaders.put("token", User.getToken());
        // Accepting third-party cookies on a WebView needs API 21, which is why these methods are
        // marked RequiresApi LOLLIPOP.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        syncCookie(url,"token="+User.getToken());
        webView.loadUrl(url,extraHeaders);
    }


    public  boolean syncCookie(String url, String token) {
        // Before API 21 a CookieSyncManager instance has to exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, token);

        // Reads the cookie back: the result is true when any cookie is now stored for the URL and
        // false otherwise.
        String newCookie = cookieManager.getCookie(url);
        return TextUtils.isEmpty(newCookie) ? false : true;
    }



}
