package com.cyrolin.tibetancalendar.bean;

/**
 * Description：穿衣指数等
 */
public class WeatherTodayEntity {

    // 穿衣指数
    public String state;
    // 注释
    public String content;
}
