/*
 * Holds the default SharedPreferences of the given context, fetched once when the object is built.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * 用 PreferenceDelegates 委托的属性都存在这里，键为属性名
 */
class AppPreferences(ctx: Context?) {
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx)
}
