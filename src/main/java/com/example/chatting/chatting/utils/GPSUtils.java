/*
 * Delivers the device location to one registered callback: a last-known fix first, then a stream
 * of updates from a single provider. getInstance keeps one instance per application context.
 * getLngAndLat does its work in order: it stores the callback, clears mHasResult, removes earlier
 * updates, picks GPS or else the network provider, reports any last-known fix through
 * onLocationResult, then registers mLocationListener. The shared mHasResult flag decides whether a
 * later fix goes to onLocationResult or to OnLocationChange. Location permission must already be
 * granted.
 */
package com.example.chatting.chatting.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位：先给出最近一次已知位置（GPS，其次网络），再持续监听位置变化
 * 调用前需已获得定位权限
 */
public class GPSUtils {
    private static GPSUtils mInstance;
    private Context mAppContext;
    private LocationManager mLocationManager;
    private OnLocationResultListener mOnLocationListener;
    /**
     * Set once a fix has gone to onLocationResult; getLngAndLat clears it so each request gets at
     * most one onLocationResult, always before any OnLocationChange calls.
     */
    private boolean mHasResult;

    private GPSUtils(Context context) {
        mAppContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mAppContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static GPSUtils getInstance(Context context) {
        // 应用重建后（如每个测试一个新的 Application）旧实例的 LocationManager 已失效
        if (mInstance == null || mInstance.mAppContext != context.getApplicationContext()) {
            mInstance = new GPSUtils(context);
        }
        return mInstance;
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mOnLocationListener == null) {
                return;
            }
            // 没有已知位置时，第一次定位结果当作 onLocationResult
            if (!mHasResult) {
                mHasResult = true;
                mOnLocationListener.onLocationResult(location);
            } else {
                mOnLocationListener.OnLocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressLint("MissingPermission")
    public void getLngAndLat(OnLocationResultListener onLocationResultListener) {
        mOnLocationListener = onLocationResultListener;
        mHasResult = false;
        // The listener is one shared object, so removing it first keeps repeated calls from
        // stacking registrations, and only the latest callback receives fixes.
        mLocationManager.removeUpdates(mLocationListener);

        String provider;
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            // With neither provider enabled the method returns without any callback, so the caller
            // gets no result at all, though mOnLocationListener already holds the new callback.
            return;
        }

        // The cached fix is looked up from GPS first and network second whichever provider was
        // chosen above, so a GPS fix can be reported even when updates will come from the network
        // provider.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            mHasResult = true;
            mOnLocationListener.onLocationResult(location);
        }
        // 监听位置变化：最短 1 秒、不限距离
        mLocationManager.requestLocationUpdates(provider, 1000, 0, mLocationListener);
    }

    public interface OnLocationResultListener {
        void onLocationResult(Location location);

        void OnLocationChange(Location location);
    }
}
