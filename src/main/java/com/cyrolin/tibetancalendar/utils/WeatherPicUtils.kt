/*
 * Maps weather condition codes to drawable resource ids. The table is filled once per instance in
 * the initializer and read through getWeatherIcon. Every code that has an entry maps to the
 * drawable named a followed by that same number. The keys are sparse, and a lookup that finds no
 * entry falls back to the icon for code 0.
 */
package com.cyrolin.tibetancalendar.utils

import com.cyrolin.tibetancalendar.R

import java.util.HashMap

class WeatherPicUtils {

   /**
    * Public and mutable, so callers can add or replace entries after construction; each new
    * WeatherPicUtils builds its own table.
    */
   var wIcons = HashMap<Int, Int>()

    init {
        wIcons.put(0, R.drawable.a0);//0	晴
        wIcons.put(1, R.drawable.a1);//1	多云
        wIcons.put(2, R.drawable.a2);//2	阴
        wIcons.put(3, R.drawable.a3);//3	阵雨
        wIcons.put(4, R.drawable.a4);//4	雷阵雨
        wIcons.put(5, R.drawable.a5);// 5	雷阵雨伴有冰雹
        wIcons.put(6, R.drawable.a6);//6	雨夹雪
        wIcons.put(7, R.drawable.a7);//7	小雨
        wIcons.put(8, R.drawable.a8);// 8	大雨
        wIcons.put(9, R.drawable.a9);//9	暴雨
        wIcons.put(10, R.drawable.a10);//10	大暴雨
        wIcons.put(11, R.drawable.a11);// 11	特大暴雨
        wIcons.put(12, R.drawable.a12);// 12	阵雪
        wIcons.put(13, R.drawable.a13);//13	小雪
        wIcons.put(14, R.drawable.a14);// 14	中雪
        wIcons.put(15, R.drawable.a15);// 15	大雪
        wIcons.put(16, R.drawable.a16);// 16	暴雪
        wIcons.put(17, R.drawable.a17);// 17	雾
        wIcons.put(18, R.drawable.a18);// 18	冻雨
        wIcons.put(19, R.drawable.a19);//19	沙尘暴
        wIcons.put(20, R.drawable.a20);//20	小到中雨
        wIcons.put(21, R.drawable.a21);// 21	中到大雨
        wIcons.put(22, R.drawable.a22);//22	大到暴雨
        wIcons.put(23, R.drawable.a23);//23	暴雨到大暴雨
        wIcons.put(24, R.drawable.a24);//24	大暴雨到特大暴雨
        wIcons.put(25, R.drawable.a25);//25	小到中雪
        wIcons.put(26, R.drawable.a26);// 26	中到大雪
        wIcons.put(27, R.drawable.a27);//27	大到暴雪
        wIcons.put(28, R.drawable.a28);//28	浮尘
        wIcons.put(29, R.drawable.a29);//29	扬沙
        wIcons.put(30, R.drawable.a30);// 30	强沙尘暴
        wIcons.put(31, R.drawable.a31);//31	浓雾
        wIcons.put(32, R.drawable.a32);//32	轻雾

        // Codes 33 to 48 have no entry, so getWeatherIcon returns a0 for them.
        wIcons.put(49, R.drawable.a49);//49	强浓雾

        // Codes 50 to 52 likewise have no entry.
        wIcons.put(53, R.drawable.a53);//53	霾
        wIcons.put(54, R.drawable.a54);//54	中度霾
        wIcons.put(55, R.drawable.a55);//55	重度霾
        wIcons.put(56, R.drawable.a56);//56	严重霾
        wIcons.put(57, R.drawable.a57);//57	大雾
        wIcons.put(58, R.drawable.a58);//58	特强浓雾
        wIcons.put(99, R.drawable.a99);//99	未知天气

        // 301 and 302 carry no label here; they are looked up like any other key.
        wIcons.put(301, R.drawable.a301);
        wIcons.put(302, R.drawable.a302);
    }
    /**
     * Any code without an entry, for example 40 or 100, yields a0, the same icon as code 0, so its
     * icon cannot be told apart from code 0.
     */
    fun getWeatherIcon(num:Int): Int {
        return wIcons[num] ?: R.drawable.a0
    }
}
