/*
 * Keeps two language settings as ints in a shared preference store, one for the app and one for
 * the calendar, and reads the device's ANDROID_ID. Every getter reads the store again, so nothing
 * is cached here; CN and TIBET are the values the app setting is compared against.
 */
package com.cyrolin.tibetancalendar.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil

class SysCenter{

    companion object {
        val CN = 0
        var TIBET = 1
        var SYS_LAN = "SYS_LAN"
        var CALENDAR_LAN = "CALENDAR_LAN"

        fun getCalendarLan():Int{
            return SharedPreferenceUtil.getInstance().getInt(CALENDAR_LAN)
        }

        fun setCalendarLan(lan:Int){
            SharedPreferenceUtil.getInstance().save(CALENDAR_LAN,lan)
        }

        val sysLan: Int
            /**
             * The property's default JVM getter would be named getSysLan and clash with the
             * function below, so the getter is renamed.
             */
            @JvmName("sysLanValue") get() = getSysLan()

        fun  getSysLan():Int{
            return SharedPreferenceUtil.getInstance().getInt(SYS_LAN)
        }


        fun toggleSysLan(){
            // Only CN flips to TIBET; any other stored value, TIBET included, flips to CN.
            val newSYs = if(getSysLan() == CN) TIBET else CN
            SharedPreferenceUtil.getInstance().save(SYS_LAN,newSYs)

        }

        fun sysLan():String{
            // Returns "zh" only when the stored value equals CN; every other value gives "de".
            return if (getSysLan() == CN) "zh" else "de"
        }

        @SuppressLint("HardwareIds")
        fun SysUID(ctx:Context):String{
            // Reads the device's ANDROID_ID; "" when no value is found (callers send it as a form value).
            return Settings.System.getString(ctx.contentResolver,Settings.Secure.ANDROID_ID) ?: ""
        }
    }



}
