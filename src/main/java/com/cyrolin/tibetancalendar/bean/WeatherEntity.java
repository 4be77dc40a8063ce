package com.cyrolin.tibetancalendar.bean;

public class WeatherEntity {

    /**
     * date": "20161123",          ///日期
     * "week": "星期三",          ///星期
     * "weather": "多云",         ///天气
     * temperature": "29/27℃",            ///温度 高/低
     * "wind": "无持续风向微风"   ///风向
     */

    private String date;
    /**
     * These fields are private and have no accessors, so nothing outside this class can read or
     * set them except through reflection.
     */
    private String week;
    private String weather;
    private String temperature;
    private String wind;

}
