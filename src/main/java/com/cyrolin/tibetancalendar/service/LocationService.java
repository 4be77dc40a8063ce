/*
 * Wraps one Baidu LocationClient tied to the given Context. Callers register a listener, pass an
 * option (the default one here or their own) to setLocationOption, then call start and later stop.
 */
package com.cyrolin.tibetancalendar.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    /**
     * 高精度定位，要地址（城市名）
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Only builds the option; it takes effect once it is passed to setLocationOption. bd09ll
        // asks for Baidu's BD-09 latitude/longitude.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
