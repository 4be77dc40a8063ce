package com.cyrolin.tibetancalendar.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Http {

    public static String SERVER_URL = "http://www.app-host.example/";
    public static String S_URL = "http://www.app-host.example";
    public static String IP = "http://www.app-host.example";

    /**
     * Parses json into a model of the given class; null if the json is malformed.
     * @param json Json
     */
    public static <T> T model(Class<T> classOfT, String json) {
        T o = null;
        try {
            Gson gson = new Gson();
            o = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            Log.e("json", "JSON format err");
        }
        return o;
    }
}
