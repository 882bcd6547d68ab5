/*
 * Gets a one-shot Baidu location fix and stores it as "latitude,longitude" through
 * ReportService.setPosition, where login later reads it. After with(), the activity calls
 * onCreate, which creates the LocationClient, registers the listener and calls request. If all
 * three permissions are granted, location starts the client at once. Otherwise permissions are
 * requested, and the activity must pass its result to onRequestPermissionsResult, which then
 * starts locating. The inner listener reads the activity field set in onCreate, so onCreate must
 * run first.
 */
package com.dorvolin.upgrade.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvolin.upgrade.report.ReportService;

public class Baidu {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * this request apart from the activity's others.
     */
    public static final int REQUEST_LOCATION = 101;

    public static Baidu with() {
        return new Baidu();
    }

    private Activity activity;
    private LocationClient mLocationClient = null;
    /**
     * Inner, non-static class instance, so it can reach the activity field when a result arrives.
     */
    private LocationListener myListener = new LocationListener();

    public void onCreate(Activity activity) {
        this.activity = activity;

        // Uses the application context so the client does not hold the activity itself.
        mLocationClient = new LocationClient(activity.getApplicationContext());
        mLocationClient.registerLocationListener(myListener);

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // gps
        } else {
            // no
        }

        request();
    }

    private void location() {
        // 配置
        LocationClientOption option = new LocationClientOption();
        // Hight_Accuracy 高精度 Battery_Saving 低功耗 Device_Sensors 仅设备（Gps）
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");  // 可选，设置定位结果坐标系，默认国测局（gcj02）bd09ll百度
        option.setScanSpan(0);   // 只定位一次，如果多次，小于1000ms大于0认为0（即只定位一次）
        option.setOpenGps(true);   // 设备

        option.setLocationNotify(true); // 可选，设置是否当gps有效
        // 时按照1S1次频率输
        // 出GPS结果，默认false

        option.setIgnoreKillProcess(false);
        // 可选，定位SDK内部是一个
        // SERVICE，并放到了独立进程，
        // 设置是否在stop的时候杀死这个进程，
        // 默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);   // 可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setWifiCacheTimeOut(5 * 60 * 1000);  // 可选

        option.setEnableSimulateGps(false);   // 可选，设置是否需要过滤gps仿真结果，默认
        // 需要，即参数为false

        mLocationClient.setLocOption(option);
        // Starts locating; the result comes back asynchronously to
        // LocationListener.onReceiveLocation.
        mLocationClient.start();
    }

    // 百度定位
    public class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result is ignored, and any earlier stored position stays in place.
            if(location != null){
                StringBuilder sb = new StringBuilder();
                // For example a fix at latitude 30.5 and longitude 114.3 yields the string
                // "30.5,114.3".
                sb.append(location.getLatitude()).append(",").append(location.getLongitude());
                Log.i("Baidu", sb.toString());
                ReportService.setPosition(activity, sb.toString());
            }
        }
    }

    private void request() {
        int check_phone = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int check_coarse_location = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int check_fine_location = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // If any one of the three permissions is missing, all three are requested again together.
        if (check_phone != PackageManager.PERMISSION_GRANTED ||
                check_coarse_location != PackageManager.PERMISSION_GRANTED ||
                check_fine_location != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_LOCATION);
        } else {
            location();
        }
    }

    /**
     * Must be called from the activity's own permission callback, because this class is not an
     * activity and receives no such result itself.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // Locating starts whenever the result array is non-empty.
            if (grantResults.length > 0) {
                location();
                // The client was just started by location, and restart runs it again with the
                // options set there.
                mLocationClient.restart();
            }
        }
    }
}
