/*
 * Answers whether the device can count steps, in two ways. The instance method asks PackageManager
 * for the step-counter feature. The static method asks SensorManager for a default step counter or
 * step detector sensor.
 */
package com.cyrolin.tibetancalendar.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * StepCountCheckUtil 类 Information:
 * <p/>
 * 计步组件检测工具
 */
public class StepCountCheckUtil {

    private Context context;
    private boolean hasSensor;

    public StepCountCheckUtil(Context context) {
        this.context = context;
        // The feature check runs once here, and its result is cached in hasSensor.
        this.hasSensor = this.isSupportStepCountSensor();
    }

    /**
     * Information:
     * <p/>
     * 判断系统中是否存在可用的计步组件
     *
     * @return boolean true，存在；false，不存在
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isSupportStepCountSensor() {
        // android4.4以后可以使用计步传感器
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    /**
     * Information:
     * <p/>
     * 判断系统中是否存在可用的计步组件（静态方法）
     *
     * @param context context
     * @return boolean true，存在；false，不存在
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);

        // True when either sensor exists, so a device with only a step detector passes here even
        // if the instance check returns false.
        return countSensor != null || detectorSensor != null;
    }

}
