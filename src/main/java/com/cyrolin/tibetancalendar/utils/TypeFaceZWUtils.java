/*
 * Keeps one process-wide Typeface loaded from the asset fonts/DDC_Uchen.ttf. init must be called
 * before getInstance, which throws otherwise.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 藏文字体
 */
public class TypeFaceZWUtils {

    private static TypeFaceZWUtils constantsZW;

    private Typeface typeface;

    private TypeFaceZWUtils(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DDC_Uchen.ttf");
    }

    /**
     *  获取单例，需先调用 init
     * @return 字体工具实例
     */

    public static TypeFaceZWUtils getInstance() {
        // getInstance does not create the instance itself, so a missing init call surfaces here as
        // a RuntimeException.
        if (constantsZW == null) {
            throw new RuntimeException("please init first!");
        }
        return constantsZW;
    }

    public static synchronized void init(Context context) {
        // Only the first call loads the font; any later call keeps the existing instance and
        // ignores its context.
        if (constantsZW == null) {
            constantsZW = new TypeFaceZWUtils(context);
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
