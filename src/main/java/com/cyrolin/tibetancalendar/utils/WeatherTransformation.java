/*
 * Turns weather and calendar values into what a screen shows. Each method takes one input string
 * and one or two views, finds the first branch whose test the input passes, and writes the
 * matching string resource into a TextView or the matching drawable into an ImageView. Inputs are
 * matched in three ways: against text resolved through the stored Context, so the match follows
 * the app's current locale; against fixed two-digit codes; or against fixed Chinese names. No
 * method returns a value or changes state between calls, so the methods can be called in any
 * order, and an input that no branch accepts leaves the views as they were. A null input string
 * throws NullPointerException, because every method first calls equals or contains on it.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;

/**
 * Every method writes into Android views, and Android requires that views be touched only on the
 * thread that created them, usually the main thread. The class holds no lock and keeps no
 * reference to any view after a call returns.
 */
public class WeatherTransformation {

    /**
     * Only WindTransformation, PhenomenaTransformationOnlyTextView,
     * PhenomenaTransformationfengxiangTextView and PhenomenaTransformationHemuTextView call
     * getString on this. PhenomenaTransformation and PhenomenaTransformationNoTextView pass
     * resource ids straight to the views and never read it.
     */
    private Context context;

    public WeatherTransformation(Context context) {
        // Stored without a null check. A null Context fails only later, with NullPointerException,
        // in the first call that resolves a string through it. If an Activity is passed, this
        // object keeps that Activity reachable for as long as the object itself is reachable.
        this.context = context;
    }

    /**
     * Transformation about wind
     *
     * @param wind        the datum of wind
     * @param tv_in_front the content in front of the distum of wind
     */
    public void WindTransformation(String wind, TextView tv_in_front) {
        // Compares wind with the localized text of each weather_phenomena resource in turn, with a
        // fresh getString call for each test, and on a match writes that same resource into the
        // view. The text set is therefore always equal to wind, and a value equal to none of the
        // listed resources leaves the view unchanged. Matching uses the Context's current locale,
        // so a value in another language matches nothing. Example: if wind equals the text of
        // weather_phenomena_02, the tests for 00 and 01 fail and the third branch sets that text.
        if (wind.equals(context.getString(R.string.weather_phenomena_00))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_00));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_01))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_01));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_02))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_02));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_03))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_03));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_04))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_04));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_05))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_05));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_06))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_06));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_07))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_07));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_08))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_08));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_09))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_09));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_10))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_10));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_11))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_11));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_12))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_12));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_13))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_13));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_14))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_14));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_15))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_15));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_16))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_16));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_17))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_17));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_18))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_18));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_19))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_19));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_20))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_20));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_21))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_21));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_22))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_22));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_23))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_23));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_24))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_24));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_25))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_25));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_26))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_26));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_27))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_27));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_28))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_28));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_29))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_29));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_30))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_30));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_31))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_31));
        } else if (wind.equals(context.getString(R.string.weather_phenomena_53))) {
            tv_in_front.setText(context.getString(R.string.weather_phenomena_53));
        }
    }

    /**
     * Transformation about phenomena with both textview and imageview
     *
     * @param phenomenaCode the code of phenomena
     * @param tv_in_front   the content in front of the distum of description of phenomena
     * @param tv_back       the imageview after the description of phenomena
     */
    public void PhenomenaTransformation(String phenomenaCode, TextView tv_in_front, ImageView tv_back) {
        // Codes must match exactly as written, because equals compares the whole string; "1" or "
        // 01" matches no branch. Each matched code sets the text from weather_phenomena_NN and the
        // background from weather_NN with the same suffix, passing ids so the views resolve them.
        // Example: "07" fails every earlier test and sets weather_phenomena_07 and weather_07. A
        // code that no branch lists, such as "32", leaves both views as they were.
        if (phenomenaCode.equals("00")) {
            tv_in_front.setText(R.string.weather_phenomena_00);
            // setBackgroundResource replaces the view's background, not its image source, so a src
            // drawable given to the ImageView elsewhere is still drawn on top of this background.
            tv_back.setBackgroundResource(R.drawable.weather_00);
        } else if (phenomenaCode.equals("01")) {
            tv_in_front.setText(R.string.weather_phenomena_01);
            tv_back.setBackgroundResource(R.drawable.weather_01);
        } else if (phenomenaCode.equals("01")) {
            tv_in_front.setText(R.string.weather_phenomena_01);
            tv_back.setBackgroundResource(R.drawable.weather_01);
        } else if (phenomenaCode.equals("02")) {
            tv_in_front.setText(R.string.weather_phenomena_02);
            tv_back.setBackgroundResource(R.drawable.weather_02);
        } else if (phenomenaCode.equals("03")) {
            tv_in_front.setText(R.string.weather_phenomena_03);
            tv_back.setBackgroundResource(R.drawable.weather_03);
        } else if (phenomenaCode.equals("04")) {
            tv_in_front.setText(R.string.weather_phenomena_04);
            tv_back.setBackgroundResource(R.drawable.weather_04);
        } else if (phenomenaCode.equals("05")) {
            tv_in_front.setText(R.string.weather_phenomena_05);
            tv_back.setBackgroundResource(R.drawable.weather_05);
        } else if (phenomenaCode.equals("06")) {
            tv_in_front.setText(R.string.weather_phenomena_06);
            tv_back.setBackgroundResource(R.drawable.weather_06);
        } else if (phenomenaCode.equals("07")) {
            tv_in_front.setText(R.string.weather_phenomena_07);
            tv_back.setBackgroundResource(R.drawable.weather_07);
        } else if (phenomenaCode.equals("08")) {
            tv_in_front.setText(R.string.weather_phenomena_08);
            tv_back.setBackgroundResource(R.drawable.weather_08);
        } else if (phenomenaCode.equals("09")) {
            tv_in_front.setText(R.string.weather_phenomena_09);
            tv_back.setBackgroundResource(R.drawable.weather_09);
        } else if (phenomenaCode.equals("10")) {
            tv_in_front.setText(R.string.weather_phenomena_10);
            tv_back.setBackgroundResource(R.drawable.weather_10);
        } else if (phenomenaCode.equals("11")) {
            tv_in_front.setText(R.string.weather_phenomena_11);
            tv_back.setBackgroundResource(R.drawable.weather_11);
        } else if (phenomenaCode.equals("12")) {
            tv_in_front.setText(R.string.weather_phenomena_12);
            tv_back.setBackgroundResource(R.drawable.weather_12);
        } else if (phenomenaCode.equals("13")) {
            tv_in_front.setText(R.string.weather_phenomena_13);
            tv_back.setBackgroundResource(R.drawable.weather_13);
        } else if (phenomenaCode.equals("14")) {
            tv_in_front.setText(R.string.weather_phenomena_14);
            tv_back.setBackgroundResource(R.drawable.weather_14);
        } else if (phenomenaCode.equals("15")) {
            tv_in_front.setText(R.string.weather_phenomena_15);
            tv_back.setBackgroundResource(R.drawable.weather_15);
        } else if (phenomenaCode.equals("16")) {
            tv_in_front.setText(R.string.weather_phenomena_16);
            tv_back.setBackgroundResource(R.drawable.weather_16);
        } else if (phenomenaCode.equals("17")) {
            tv_in_front.setText(R.string.weather_phenomena_17);
            tv_back.setBackgroundResource(R.drawable.weather_17);
        } else if (phenomenaCode.equals("18")) {
            tv_in_front.setText(R.string.weather_phenomena_18);
            tv_back.setBackgroundResource(R.drawable.weather_18);
        } else if (phenomenaCode.equals("19")) {
            tv_in_front.setText(R.string.weather_phenomena_19);
            tv_back.setBackgroundResource(R.drawable.weather_19);
        } else if (phenomenaCode.equals("20")) {
            tv_in_front.setText(R.string.weather_phenomena_20);
            tv_back.setBackgroundResource(R.drawable.weather_20);
        } else if (phenomenaCode.equals("21")) {
            tv_in_front.setText(R.string.weather_phenomena_21);
            tv_back.setBackgroundResource(R.drawable.weather_21);
        } else if (phenomenaCode.equals("22")) {
            tv_in_front.setText(R.string.weather_phenomena_22);
            tv_back.setBackgroundResource(R.drawable.weather_22);
        } else if (phenomenaCode.equals("23")) {
            tv_in_front.setText(R.string.weather_phenomena_23);
            tv_back.setBackgroundResource(R.drawable.weather_23);
        } else if (phenomenaCode.equals("24")) {
            tv_in_front.setText(R.string.weather_phenomena_24);
            tv_back.setBackgroundResource(R.drawable.weather_24);
        } else if (phenomenaCode.equals("25")) {
            tv_in_front.setText(R.string.weather_phenomena_25);
            tv_back.setBackgroundResource(R.drawable.weather_25);
        } else if (phenomenaCode.equals("26")) {
            tv_in_front.setText(R.string.weather_phenomena_26);
            tv_back.setBackgroundResource(R.drawable.weather_26);
        } else if (phenomenaCode.equals("27")) {
            tv_in_front.setText(R.string.weather_phenomena_27);
            tv_back.setBackgroundResource(R.drawable.weather_27);
        } else if (phenomenaCode.equals("28")) {
            tv_in_front.setText(R.string.weather_phenomena_28);
            tv_back.setBackgroundResource(R.drawable.weather_28);
        } else if (phenomenaCode.equals("29")) {
            tv_in_front.setText(R.string.weather_phenomena_29);
            tv_back.setBackgroundResource(R.drawable.weather_29);
        } else if (phenomenaCode.equals("30")) {
            tv_in_front.setText(R.string.weather_phenomena_30);
            tv_back.setBackgroundResource(R.drawable.weather_30);
        } else if (phenomenaCode.equals("31")) {
            tv_in_front.setText(R.string.weather_phenomena_31);
            tv_back.setBackgroundResource(R.drawable.weather_31);
        } else if (phenomenaCode.equals("53")) {
            // 53 is the only code above 31 that sets an icon.
            tv_in_front.setText(R.string.weather_phenomena_53);
            tv_back.setBackgroundResource(R.drawable.weather_53);
        } else if (phenomenaCode.equals("99")) {
            // Code 99 sets only the text. The ImageView keeps whatever background it had before
            // this call, so a view that last showed another code still shows that code's icon.
            tv_in_front.setText(R.string.weather_phenomena_99);
        }
    }

    /**
     * Transformation about phenomena with only imageview
     *
     * @param phenomenaName the name of phenomena
     * @param tv            the ImageView that shows the phenomena icon
     */
    public void PhenomenaTransformationNoTextView(String phenomenaName, ImageView tv) {
        // The first matching branch wins. The contains test for 多云 matches substrings, so any
        // name that holds those characters anywhere gets its icon before the exact-match tests
        // below are tried. The contains test for 雨 comes last, so only a rain name with no exact
        // branch gets the moderate-rain icon. Moving a contains test, or adding one above the
        // exact tests, changes which icon a compound name gets.
        if (phenomenaName.equals("晴")) {
            // Worked cases: "晴转多云" fails the exact test for 晴, then contains 多云 and gets
            // weather_01. "小雨转中雨" has no 多云, reaches its exact branch and gets weather_21. "阵雨转晴"
            // equals no listed name and falls to the final contains test, getting weather_08. A
            // name with neither 多云 nor 雨 and no exact branch, such as "阵雪转晴", leaves the icon
            // unchanged.
            tv.setBackgroundResource(R.drawable.weather_00);
        } else if (phenomenaName.contains("多云")) {
            tv.setBackgroundResource(R.drawable.weather_01);
        } else if (phenomenaName.equals("阴")) {
            tv.setBackgroundResource(R.drawable.weather_02);
        } else if (phenomenaName.equals("阵雨")) {
            // Exact names are tried before the final contains test, so "阵雨" gets weather_03 here
            // rather than the weather_08 fallback.
            tv.setBackgroundResource(R.drawable.weather_03);
        } else if (phenomenaName.equals("雷阵雨")) {
            tv.setBackgroundResource(R.drawable.weather_04);
        } else if (phenomenaName.equals("雷阵雨伴有冰雹")) {
            // This test needs the full name and nothing more. A longer name that contains it
            // misses this branch and, because it contains 雨, ends at the final contains test with
            // weather_08.
            tv.setBackgroundResource(R.drawable.weather_05);
        } else if (phenomenaName.equals("雨夹雪")) {
            tv.setBackgroundResource(R.drawable.weather_06);
        } else if (phenomenaName.equals("小雨")) {
            tv.setBackgroundResource(R.drawable.weather_07);
        } else if (phenomenaName.equals("中雨")) {
            tv.setBackgroundResource(R.drawable.weather_08);
        } else if (phenomenaName.equals("大雨")) {
            tv.setBackgroundResource(R.drawable.weather_09);
        } else if (phenomenaName.equals("暴雨")) {
            tv.setBackgroundResource(R.drawable.weather_10);
        } else if (phenomenaName.equals("大暴雨")) {
            tv.setBackgroundResource(R.drawable.weather_11);
        } else if (phenomenaName.equals("特大暴雨")) {
            tv.setBackgroundResource(R.drawable.weather_12);
        } else if (phenomenaName.equals("阵雪")) {
            tv.setBackgroundResource(R.drawable.weather_13);
        } else if (phenomenaName.equals("小雪")) {
            tv.setBackgroundResource(R.drawable.weather_14);
        } else if (phenomenaName.equals("中雪")) {
            tv.setBackgroundResource(R.drawable.weather_15);
        } else if (phenomenaName.equals("大雪")) {
            tv.setBackgroundResource(R.drawable.weather_16);
        } else if (phenomenaName.equals("暴雪")) {
            tv.setBackgroundResource(R.drawable.weather_17);
        } else if (phenomenaName.equals("雾")) {
            tv.setBackgroundResource(R.drawable.weather_18);
        } else if (phenomenaName.equals("冻雨")) {
            tv.setBackgroundResource(R.drawable.weather_19);
        } else if (phenomenaName.equals("沙尘暴")) {
            tv.setBackgroundResource(R.drawable.weather_20);
        } else if (phenomenaName.equals("小雨转中雨")) {
            tv.setBackgroundResource(R.drawable.weather_21);
        } else if (phenomenaName.equals("中到大雨")) {
            tv.setBackgroundResource(R.drawable.weather_22);
        } else if (phenomenaName.equals("大到暴雨")) {
            tv.setBackgroundResource(R.drawable.weather_23);
        } else if (phenomenaName.equals("暴雨到大暴雨")) {
            tv.setBackgroundResource(R.drawable.weather_24);
        } else if (phenomenaName.equals("大暴雨到特大暴雨")) {
            tv.setBackgroundResource(R.drawable.weather_25);
        } else if (phenomenaName.equals("小到中雪")) {
            tv.setBackgroundResource(R.drawable.weather_26);
        } else if (phenomenaName.equals("中到大雪")) {
            tv.setBackgroundResource(R.drawable.weather_27);
        } else if (phenomenaName.equals("大到暴雪")) {
            tv.setBackgroundResource(R.drawable.weather_28);
        } else if (phenomenaName.equals("浮尘")) {
            tv.setBackgroundResource(R.drawable.weather_29);
        } else if (phenomenaName.equals("扬沙")) {
            tv.setBackgroundResource(R.drawable.weather_30);
        } else if (phenomenaName.equals("强沙尘暴")) {
            tv.setBackgroundResource(R.drawable.weather_31);
        } else if (phenomenaName.equals("霾")) {
            tv.setBackgroundResource(R.drawable.weather_53);
        } else if (phenomenaName.contains("雨")) {
            // This test runs only after every exact test has failed, so names such as 冻雨 or 暴雨
            // keep their own icons. The fallback weather_08 is the same drawable that the exact
            // name 中雨 gets.
            tv.setBackgroundResource(R.drawable.weather_08);
        }
    }

    /**
     * Transformation about phenomena with only textview
     *
     * @param phenomenaName the name of phenomena
     * @param tv            the TextView to transform
     */
    public void PhenomenaTransformationOnlyTextView(String phenomenaName, TextView tv) {
        // Every test here is an exact equals with no contains fallback. Compound names that the
        // icon method still maps, such as "晴转多云" or "阵雨转晴", therefore leave this TextView
        // unchanged, and "多云" must match exactly here rather than as a substring. Example: "大到暴雪"
        // fails every earlier test and sets weather_phenomena_28, the same suffix as the
        // weather_28 icon the icon method gives that name.
        if (phenomenaName.equals("晴")) {
            // getString resolves in the Context's current locale, so the text shown can be in a
            // different language from the Chinese name that selected it.
            tv.setText(context.getString(R.string.weather_phenomena_00));
        } else if (phenomenaName.equals("多云")) {
            tv.setText(context.getString(R.string.weather_phenomena_01));
        } else if (phenomenaName.equals("阴")) {
            tv.setText(context.getString(R.string.weather_phenomena_02));
        } else if (phenomenaName.equals("阵雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_03));
        } else if (phenomenaName.equals("雷阵雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_04));
        } else if (phenomenaName.equals("雷阵雨伴有冰雹")) {
            tv.setText(context.getString(R.string.weather_phenomena_05));
        } else if (phenomenaName.equals("雨夹雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_06));
        } else if (phenomenaName.equals("小雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_07));
        } else if (phenomenaName.equals("中雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_08));
        } else if (phenomenaName.equals("大雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_09));
        } else if (phenomenaName.equals("暴雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_10));
        } else if (phenomenaName.equals("大暴雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_11));
        } else if (phenomenaName.equals("特大暴雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_12));
        } else if (phenomenaName.equals("阵雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_13));
        } else if (phenomenaName.equals("小雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_14));
        } else if (phenomenaName.equals("中雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_15));
        } else if (phenomenaName.equals("大雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_16));
        } else if (phenomenaName.equals("暴雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_17));
        } else if (phenomenaName.equals("雾")) {
            tv.setText(context.getString(R.string.weather_phenomena_18));
        } else if (phenomenaName.equals("冻雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_19));
        } else if (phenomenaName.equals("沙尘暴")) {
            tv.setText(context.getString(R.string.weather_phenomena_20));
        } else if (phenomenaName.equals("小到中雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_21));
        } else if (phenomenaName.equals("中到大雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_22));
        } else if (phenomenaName.equals("大到暴雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_23));
        } else if (phenomenaName.equals("暴雨到大暴雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_24));
        } else if (phenomenaName.equals("大暴雨到特大暴雨")) {
            tv.setText(context.getString(R.string.weather_phenomena_25));
        } else if (phenomenaName.equals("小到中雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_26));
        } else if (phenomenaName.equals("中到大雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_27));
        } else if (phenomenaName.equals("大到暴雪")) {
            tv.setText(context.getString(R.string.weather_phenomena_28));
        } else if (phenomenaName.equals("浮尘")) {
            tv.setText(context.getString(R.string.weather_phenomena_29));
        } else if (phenomenaName.equals("扬沙")) {
            tv.setText(context.getString(R.string.weather_phenomena_30));
        } else if (phenomenaName.equals("强沙尘暴")) {
            tv.setText(context.getString(R.string.weather_phenomena_31));
        } else if (phenomenaName.equals("霾")) {
            tv.setText(context.getString(R.string.weather_phenomena_53));
        }
    }

    /**
     * Transform the wind direction to fixed words
     *
     * @param windfrom  the string of the wind direction
     * @param tv_to     the TextView after the textview transforming
     */
    public void PhenomenaTransformationfengxiangTextView(String windfrom, TextView tv_to) {
        // Each test is an exact equals, so the order of the ten branches does not matter: "东北风"
        // cannot be caught by the later "北风" test, and "北风" cannot be caught by the earlier "东北风"
        // test. A direction with any added characters, such as a trailing space, matches nothing
        // and leaves tv_to unchanged.
        if (windfrom.equals("无持续风向")) {
            // Index 0 is the entry with no steady direction. The eight compass points follow
            // clockwise from 东北风 as 1 to 8, and 旋转风 is 9.
            tv_to.setText(context.getString(R.string.weather_wind_from_0));
        } else if (windfrom.equals("东北风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_1));
        } else if (windfrom.equals("东风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_2));
        } else if (windfrom.equals("东南风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_3));
        } else if (windfrom.equals("南风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_4));
        } else if (windfrom.equals("西南风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_5));
        } else if (windfrom.equals("西风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_6));
        } else if (windfrom.equals("西北风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_7));
        } else if (windfrom.equals("北风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_8));
        } else if (windfrom.equals("旋转风")) {
            tv_to.setText(context.getString(R.string.weather_wind_from_9));
        }
    }
    /**
     * Shows the detail text for a hemu name
     *
     * @param jieri    the hemu name
     * @param textView the TextView that shows the detail
     * @param shichen  unused
     * @param lang     the language code
     */
    public void PhenomenaTransformationHemuTextView(String jieri, TextView textView, String shichen, String lang) {
        // jieri is compared with the hemu name resources resolved through the Context, so it must
        // be in the same language as the app's current resources. A name from another locale, or
        // one with extra characters, matches none of the ten branches and leaves textView
        // unchanged. On a match the paired detail resource is written; for example, the text of
        // hemu_ganlu selects hemu_ganlu_detail.
        if (jieri.equals(context.getString(R.string.hemu_ruyi))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_ruyi_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_ganlu))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_ganlu_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_nianfu))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_nianfu_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_xingwang))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_xingwang_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_yuanman))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_yuanman_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_qiangsheng))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_qiangsheng_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_xiangwei))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_xiangwei_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_buhe))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_buhe_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_fenshao))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_fenshao_detail));
        } else if (jieri.equals(context.getString(R.string.hemu_siwang))) {
            if (!lang.equals("CN")) {

            }
            textView.setText(context.getString(R.string.hemu_siwang_detail));
        }
    }

}
