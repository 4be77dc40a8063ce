package com.cyrolin.tibetancalendar.model;

/**
 * SharedPreferences 的键
 */
public class KV {
    /** 今天的日期和下一个步数门槛："yyyy-MM-dd,门槛" */
    public static final String TODAY = "today";
}
