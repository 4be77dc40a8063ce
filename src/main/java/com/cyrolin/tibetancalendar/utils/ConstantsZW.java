/*
 * Forwards init and getInstance to TypeFaceZWUtils, so both names reach the same object.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;

/**
 * 藏文字体（旧版的名字，与 TypeFaceZWUtils 是同一个单例）
 */
public class ConstantsZW {

    public static void init(Context context) {
        TypeFaceZWUtils.init(context);
    }

    public static TypeFaceZWUtils getInstance() {
        return TypeFaceZWUtils.getInstance();
    }
}
