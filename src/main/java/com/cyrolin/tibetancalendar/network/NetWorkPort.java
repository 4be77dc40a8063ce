/*
 * Holds the server endpoints as mutable static strings that setBase rebuilds from one base
 * address, and network code reads them when it builds a request. setBase never touches
 * INSERTCOMMENT_URL or tWeatherCode.
 */
package com.cyrolin.tibetancalendar.network;

/**
 * 旧版的接口地址。都拼在服务器地址 BASE_URL 后面；TApp 按 -Dtibetancalendar.server 调用 setBase 改指别的服务器
 */
public class NetWorkPort {

    /** 服务器地址，以 "/" 结尾 */
    public static String BASE_URL;

    /** 聚合数据天气接口的 key */
    public static String tWeatherCode = "";

    public static String WEATHER_URL;
    public static String LOGIN_URL;
    public static String GETCODE_URL;
    public static String REGISTER_URL;
    public static String FORGETCOTHCODE_URL;
    public static String FORGETPWD_URL;
    public static String UPLOADNAME_URL;
    public static String UPLOADPWD_URL;
    public static String weChatUserLogin;
    /** 上传头像 */
    public static String UPLOADIMG_URL;
    /** 相对地址，调用处在前面拼 Http.SERVER_URL */
    public static String INSERTCOMMENT_URL = "newsContr/insertComment?";
    public static String ADDNEWSCOUNTS_URL;
    public static String ADDNEWSEADVERTCOUNT_URL;
    public static String ANDROIDVESION_URL;
    /** 头像相对路径前面的主机地址 */
    public static String IP_URL_TWO;
    public static String NEWS_HARPJIBU_URL;
    public static String NEWSHARPBADGE_URL;
    public static String YEAERFILE_URL;
    /** 不带结尾的 "/" */
    public static String TCCMS_URL;

    static {
        // Fills every base-derived field once, at class load. WEATHER_URL is reassigned on the
        // next line, so until a later setBase call it points at the juhe service rather than the
        // base server.
        setBase("http://www.app-host.example/");
        WEATHER_URL = "http://v.juhe.cn/weather/index?";
    }

    /**
     * Every derived URL is plain concatenation, so base needs its trailing "/": base "B/" yields
     * "B/admins/login?" and TCCMS_URL "B/cms". Callers that copied a URL before this call keep the
     * old value.
     */
    public static void setBase(String base) {
        BASE_URL = base;
        LOGIN_URL = base + "admins/login?";
        GETCODE_URL = base + "admins/getCode?";
        REGISTER_URL = base + "admins/register?";
        FORGETCOTHCODE_URL = base + "admins/forgetCode?";
        FORGETPWD_URL = base + "admins/forgetPwd?";
        UPLOADNAME_URL = base + "admins/updateName?";
        UPLOADPWD_URL = base + "admins/updatePwd?";
        weChatUserLogin = base + "admins/weChatUserLogin?";
        UPLOADIMG_URL = base + "admins/uploadImg?";
        ADDNEWSCOUNTS_URL = base + "newsContr/addNewsCounts?json=";
        ADDNEWSEADVERTCOUNT_URL = base + "newsContr/addAdvertCounts?json=";
        ANDROIDVESION_URL = base + "version/android";
        IP_URL_TWO = base;
        NEWS_HARPJIBU_URL = base + "share/steps?";
        NEWSHARPBADGE_URL = base + "share/badge?json=";
        YEAERFILE_URL = base + "yearfile/";
        TCCMS_URL = base + "cms";
        WEATHER_URL = base + "weather/index?";
    }
}
