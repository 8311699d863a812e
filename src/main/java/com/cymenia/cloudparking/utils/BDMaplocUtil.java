/*
 * Wraps the Baidu location SDK as one shared instance, created lazily by get with default
 * high-accuracy options. start starts the client and registers an internal listener, or, if the
 * client is already running, asks for a fresh fix. The internal listener forwards each fix to one
 * external TCLocationListener, which registerListener replaces and unregisterListener clears. stop
 * reverses start. resetOption leaves the client stopped, so start must be called again to resume.
 */
package com.cymenia.cloudparking.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cymenia.cloudparking.base.utils.TCLog;

/**
 * 百度定位sdk封装
 */

public class BDMaplocUtil {
    public static Object lock = new Object();
    public LocationClient mLocationClient = null;
    private BDMaplocUtil.MyLocationListener mBdlocationListener = null;
    private static BDMaplocUtil instance = null;
    private BDMaplocUtil.TCLocationListener listener = null;
    private static final String TAG = BDMaplocUtil.class.getSimpleName();
    private BDMaplocUtil(Context context){
        // The client keeps the application context, so the shared instance does not hold the
        // Context that was passed in.
        mLocationClient = new LocationClient(context.getApplicationContext());//注册包名的赋值
        mLocationClient.setLocOption(getDefaultLocationOption());

        //声明定位监听类
        mBdlocationListener = new BDMaplocUtil.MyLocationListener();
    }
    /**
     * The first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static BDMaplocUtil get(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BDMaplocUtil(context);
                }
            }
        }
        return instance;
    }
    /**
     * 设置定位设置
     *
     * @return 默认定位设置
     */
    private LocationClientOption getDefaultLocationOption() {
        LocationClientOption mOption = new LocationClientOption();

        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式
        // Coordinates reported through the listener use Baidu's bd09ll latitude/longitude system.
        mOption.setCoorType("bd09ll");//百度默认坐标系
        mOption.setIsNeedAddress(true);//回调中地址必有
        mOption.setOpenGps(true);//使用GPS；在GPS辅助下进行定位
        mOption.setIsNeedLocationDescribe(true);//位置描述：某某附近
        mOption.setIsNeedLocationPoiList(true);//位置周边POI：可以得到定位点的POI周边POI信息
        mOption.setIgnoreKillProcess(false);
        mOption.SetIgnoreCacheException(false);
        mOption.setEnableSimulateGps(false);
        mOption.setNeedDeviceDirect(true);

        return mOption;
    }
    public synchronized void start(){
        if(null != mLocationClient && !mLocationClient.isStarted()){
            mLocationClient.start();
            mLocationClient.registerLocationListener(mBdlocationListener);
            TCLog.i(TAG, "location start!");
        }else{
            // If the client is already started, nothing is re-registered; only a new location
            // request is issued.
            requestLocation();
        }
    }
    public void requestLocation(){
        if(null != mLocationClient && mLocationClient.isStarted()){
            mLocationClient.requestLocation();
            TCLog.i(TAG,"location requestLocation!");
        }
    }
    public synchronized void stop(){
        if(null != mLocationClient && mLocationClient.isStarted()){
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mBdlocationListener);
            TCLog.i(TAG, "location stop!");
        }
    }
    public boolean registerListener(BDMaplocUtil.TCLocationListener listener) {
        // Only one external listener is kept, and a new one replaces the old. The method always
        // returns true.
        this.listener = listener;
        return true;
    }
    public void unregisterListener(){
        this.listener = null;
    }
    /**
     * 重设区域定位参数
     * @param option
     */
    public void resetOption(LocationClientOption option) {
        if(null != mLocationClient && option != null){
            if(mLocationClient.isStarted()){
                // The client is stopped but its internal listener is not unregistered here.
                mLocationClient.stop();
            }
            // 重新设置定位参数
            mLocationClient.setLocOption(option);
        }
    }
    /**
     * A GPS, network or offline fix, the types that carry a position; other types report a failure.
     */
    public static boolean isPositionFix(BDLocation bdLocation) {
        return bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                || bdLocation.getLocType() == BDLocation.TypeOffLineLocation);
    }
    /**
     * 继承接口类用于返回定位的数据
     */
    public interface TCLocationListener{
        void onReceiveLocation(BDLocation bdLocation);
    }
    private class MyLocationListener implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            // With no external listener registered, each received fix is only logged and then
            // dropped.
            if(null != listener){
                listener.onReceiveLocation(bdLocation);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
