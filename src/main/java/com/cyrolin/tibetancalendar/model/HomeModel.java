/*
 * Static request helpers for the home screen. Weather is fetched with a GET whose query string is
 * built by concatenation. The news list, the user's collections and any caller-given endpoint are
 * POSTed as string maps through HttpModel. Results arrive asynchronously in the caller's
 * StringCallback.
 */
package com.cyrolin.tibetancalendar.model;

import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 首页模型
 * */

public class HomeModel{

    static String WEATHER = NetWorkPort.WEATHER_URL;
    static String NEWS = Http.SERVER_URL +"newsContr/informationlist";
    static String MY_COLLECT = Http.SERVER_URL +"newsContr/selectCollectionNew";

    public static void getWeather(StringCallback stringCallback,String city){
        GetBuilder getBuilder = OkHttpUtils.get();
        // Parameters are appended straight after WEATHER, so that constant supplies the query
        // separator; city is concatenated exactly as given.
        getBuilder.url(WEATHER + "cityname=" + city + "&key=" + NetWorkPort.tWeatherCode + "&format=2");
        getBuilder.build().execute(stringCallback);
    }

    public static String toUtf8(String str) {
        String result = null;
        try {
            // Encoding to UTF-8 and decoding with the same charset round-trips the text, so result
            // normally equals str; it stays null only if the charset lookup throws.
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取新闻列表
    public static void getNews(StringCallback stringCallback, int page, int type, String keyWord){
        HashMap<String,String> model = new HashMap<>();
        // Numbers are sent as decimal strings, e.g. page 2 becomes "2".
        model.put("pageNo", page+"");
        model.put("type", type+"");
        model.put("adminId", SharedPreferenceUtil.getInstance().getString("adminid"));
        // A null or empty keyWord omits the parameter entirely rather than sending an empty value.
        if(keyWord!=null && !keyWord.equals("")) model.put("keyWord",  keyWord);
        HttpModel.newInstance(NEWS).post(model, stringCallback);
    }

    /**
     * tag is used as the full request URL, and the body is an empty map.
     */
    public static void post(StringCallback stringCallback, String tag){
        HashMap<String,String> model = new HashMap<>();
        HttpModel.newInstance(tag).post(model, stringCallback);
    }
    public static void getMyCollect(StringCallback stringCallback, String adminId){
        HashMap<String,String> model = new HashMap<>();
        model.put("adminId", adminId);
        HttpModel.newInstance(MY_COLLECT).post(model, stringCallback);
    }
}
