/*
 * Gives device and app identity: a cached telephony device ID kept in the companion object, the
 * phone model and brand from Build, and the app's own version name and code from PackageManager.
 * Failed lookups fall back to the cached ID, "0" or 0 instead of throwing.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/**
 * @describe 设备信息
 */
class SystemUtil {
    companion object {
        var imei: String = ""
        fun getIMEI(ctx: Context): String {
            try {
                // The empty string means the ID has not been fetched yet, so once an ID is stored,
                // later calls reuse it without querying TelephonyManager again.
                if (imei == ""){
                    val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    imei = tm.deviceId
                }

            } catch (e: Exception) {
                // 获取失败时返回已缓存的值
            }
            return imei
        }
    }
    fun getSystemModel(): String {
        return Build.MODEL
    }

    /**
     * 获取手机品牌
     * @return 手机品牌
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    fun getVersionName(context: Context): String = try {
        val manager = context.packageManager
        val info = manager.getPackageInfo(context.packageName, 0)
        info.versionName ?: "0"
    } catch (e: Exception) {
        e.printStackTrace()
        "0"
    }

    fun getVersionCode(context: Context) = try {
        val manager = context.packageManager
        val info = manager.getPackageInfo(context.packageName, 0)
        info.versionCode
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}
