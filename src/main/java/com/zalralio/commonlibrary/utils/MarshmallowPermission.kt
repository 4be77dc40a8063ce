/*
 * Finds which of the given Android runtime permissions are not yet granted, asks the system only
 * for those, and reports the denied ones to a stored callback. requestPermissions saves the
 * callback in action. It then either calls it at once with null or starts the system request with
 * code 1111. The host Activity or Fragment must pass its onRequestPermissionsResult arguments to
 * requestResult, which checks the code and builds the denied list. Only one callback is held, so a
 * second request before the first result arrives replaces it.
 */
package com.zalralio.commonlibrary.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.socks.library.KLog

import java.util.ArrayList

/**
 * [ MarshmallowPermission] 是 Android 6.0 申请权限的辅助类
 * usage:
 * MarshmallowPermission(this)
 * .requestPermissions(
 * listOf(
 * Manifest.permission.WRITE_CONTACTS
 * , Manifest.permission.READ_PHONE_STATE
 * , Manifest.permission.ACCESS_COARSE_LOCATION
 * , Manifest.permission.SEND_SMS
 * , Manifest.permission.READ_SMS
 * , Manifest.permission.RECORD_AUDIO)
 * ) {
 * show("请求权限成功")
 * showList("拒绝权限", it)
 * }
 */
class MarshmallowPermission(ctx: Activity) {

    /**
     * [requestPermissions] 请求指定的权限
     * pmns：请求的权限 可以为["android.permission.READ_CONTACTS"]形式 也可以为[android.Manifest.permission.READ_CONTACTS]
     * requestScs：回调请求结果（传入被拒绝的权限，全部已授权时为 null）
     */
    fun requestPermissions(pmns: List<String>, requestScs: (List<String>?) -> Unit) {
        // Stored before the check so that both the immediate path below and the later
        // requestResult call reach the same callback.
        action = requestScs
        val requestPmn = ArrayList<String>()
        pmns.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED)
                requestPmn.add(it)
        }
        // For example, with pmns [A, B] where A is already granted, requestPmn is [B] and only B
        // is sent to the system.
        if (requestPmn.size == 0) {
            action(null)
        } else {
            // The answer arrives later through the host's onRequestPermissionsResult, which must
            // forward it to requestResult.
            ActivityCompat.requestPermissions(context, requestPmn.toTypedArray(), MARSHMALLOW_REQUEST)
        }
    }


    /**
     * 请使用在Activity/Fragment onRequestPermissionsResult 中调用该函数
     */
    fun requestResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissions.forEach { KLog.d("permission", it) }
        grantResults.forEach { KLog.d("permission", it.toString()) }
        // Results with any other request code are ignored, and the callback is not called.
        if (requestCode == MARSHMALLOW_REQUEST) {
            val deniedPermission = ArrayList<String>()
            // An empty grantResults (an interrupted request) grants nothing, so the callback then
            // receives the denied list, not null.
            if (grantResults.isNotEmpty()) {
                grantResults.forEachIndexed { index, result ->
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // permissions and grantResults are parallel arrays, so for [A, B] with
                        // results [GRANTED, DENIED], only B is added.
                        deniedPermission.add(permissions[index])
                    }
                }
            }
            if (deniedPermission.size == 0 && grantResults.isNotEmpty()) {
                action(null)
            } else {
                action(deniedPermission)
            }
        }
    }


    val context = ctx
    val MARSHMALLOW_REQUEST: Int = 1111//请求权限状态码

    /**
     * The no-op default means a result arriving before any requestPermissions call triggers
     * nothing.
     */
    var action: (List<String>?) -> Unit = {}
}
