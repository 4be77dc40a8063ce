/*
 * Forwards dp conversion to CommonTools and shares plain text through the system chooser.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 尺寸换算与分享
 */
public class Utils {

    public static float dpToPx(Context context, float dp) {
        return CommonTools.dpToPx(context, dp);
    }

    /**
     * 用系统的分享面板分享标题、内容和链接；文字分享带不了图片，imageUrl 不用
     */
    public static void showShare(Context context, String title, String imageUrl, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null title, text or url appears as the word null, because string concatenation
        // converts null that way.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK lets a non-activity context start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
