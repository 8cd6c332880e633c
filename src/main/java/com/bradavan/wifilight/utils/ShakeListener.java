/*
 * Detects a phone shake from accelerometer readings and reports it through ShakeInterface. The
 * owner calls onResume to register at game rate and onPause to unregister, and events are ignored
 * until setOpenShake(true). Each accepted reading is compared with the last stored one to estimate
 * a speed, and a fast enough change fires the callback at most once per mShakeInterval.
 */
package com.bradavan.wifilight.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听类
 */
public class ShakeListener implements SensorEventListener {
 
    /** 检测时间间隔 */
    private static final int UPTATE_INTERVAL_TIME = 100;
 
    /** 传感器管理器 */
    private SensorManager sensorMgr;
 
    /** 摇晃回调 */
    private ShakeInterface mShakeInterface;
 
    /** 上一次检测时间 */
    private long mLastUpdateTime;
 
    /** 上一次摇动时间 */
    private long mLastShakeTime;
    
    /** 
     * 触发执行晃动的间隔时间，默认为3000ms 
     * 间隔时间可以决定晃动后响应的频度， 大致意思就是如果你一直晃动手机或传感器， 执行晃动的间隔时间如果大，就只触发一次，如果小就触发多次
     */
    private int mShakeInterval = 3000;
    
    /** 传感器上一次检测时的x坐标值 */
    private float mLastX = 0.0f;
 
    /** 传感器上一次检测时的y坐标值 */
    private float mLastY = 0.0f;
 
    /** 传感器上一次检测时的z坐标值 */
    private float mLastZ = 0.0f;
 
    /** 晃动速度阀值 */
    public static final int DEFAULT_SHAKE_SPEED = 1800;
    
    /** 晃动速度检测阀值，决定了对晃动的敏感程度， 越小就越敏感，反之就有可能麻木。 */
    private int mSpeedShreshold = 2500;  
    
    /**
     * Off by default, so onSensorChanged does nothing until this is set to true.
     */
    private boolean openShake = false;
 
    public boolean isOpenShake() {
        return openShake;
    }
 
    public void setOpenShake(boolean openShake) {
        this.openShake = openShake;
    }
    
    /**
     * 传感器监听接口
     */
    public interface ShakeInterface {
 
        /**
         * 实现摇一摇后的动作
         */
        void shakeDetected();
    }
 
    public ShakeListener(Context context, ShakeInterface shakeIterface) {
        super();
        this.mShakeInterface = shakeIterface;
        sensorMgr = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
    }
 
    /**
     * 注册感应器监听，开始检测
     */
    public void onResume() {
        // The SensorManager keeps delivering events to this listener until onPause unregisters it.
        sensorMgr.registerListener(this,
                sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }
 
    /**
     * 取消注册感应器监听
     */
    public void onPause() {
        sensorMgr.unregisterListener(this);
    }
 
    /**
     * 重写精度变化监听，暂不用处理
     * 
     * @param sensor
     * @param accuracy
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
 
    }
 
    /**
     * 传感器数值变化时检测是否摇晃
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (isOpenShake()) {
            long currentUpdateTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long timeInterval = currentUpdateTime - mLastUpdateTime;
            // 小于设定时间间隔，退出
            if (timeInterval < UPTATE_INTERVAL_TIME) {
                return;
            }
            mLastUpdateTime = currentUpdateTime;
            // 传入的sensor对象中的值有3个，x,y,z，
            // 这3个值的单位都是（m/s^2），
            // 这里只要知道一个大概就行了，
            // 知道了大概也就理解了那个晃动取值了。
            // 现在获取x,y,z的值
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            // 坐标变化值
            float deltaX = Math.abs(x - mLastX);
            float deltaY = Math.abs(y - mLastY);
            float deltaZ = Math.abs(z - mLastZ);
 
            // When the Z change is the largest, the method returns before storing the new values,
            // so the next reading is still compared with the older X, Y and Z, although
            // mLastUpdateTime has already advanced.
            if (deltaZ > deltaX && deltaZ > deltaY) {
                return ;
            }
            // 再次检测时的当前X,Y,Z传感器坐标值
            mLastX = x;
            mLastY = y;
            mLastZ = z;
    
            // Change magnitude per millisecond, times 10000. Deltas of 3, 4 and 0 over 100 ms give
            // 500, below the 2500 threshold, while a change of 25 reaches it.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            // 当加速度的差值大于指定的阀值,认为这是一个摇晃
            if (speed < mSpeedShreshold) {      
                return;      
            }  
            // 判断摇晃的时间间隔，重复触发，时间间隔太短会造成执行操作（例如跳转页面），页面执行多次
            if ((currentUpdateTime - mLastShakeTime) > mShakeInterval) {
                mLastShakeTime = System.currentTimeMillis();
                if (mShakeInterface != null) {
                    mShakeInterface.shakeDetected();
                }
            }
        }
    }
}
