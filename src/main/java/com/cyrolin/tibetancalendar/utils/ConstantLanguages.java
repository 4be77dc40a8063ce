package com.cyrolin.tibetancalendar.utils;

/**
 * 字符型语言数据包
 */

public class ConstantLanguages {


    /**
     * 中文
     */
    public static final String SIMPLIFIED_CHINESE = "zh";

    /**
     * 繁体中文
     */
    public static final String TRADITIONAL_CHINESE = "zh-hant";

    /**
     * 英语
     */
    public static final String ENGLISH = "en";

    /**
     * 法语
     */
    public static final String FRANCE = "fr";


    /**
     * 印度语
     */
    public static final String HINDI = "hi";

    /**
     * 意大利语
     */
    public static final String ITALIAN = "it";

    /**
     * 德语
     */
    public static final String GERMAN = "de";
}
