package com.zalralio.commonlibrary.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * [NewIntent] 帮助开启新的Activity,打开新的Activity 的辅助类
 *
 * usage:
 * MainActivity 跳转到 IndexActivity 页面
 * main {
 *    lvToIndex.onClick {
 *    intent to IndexActivity::class.java
 *    requestCode 1111
 *    extra {
 *    "userName" to "测试人员"
 *    "age" to 1
 *    }
 *    addFlag Intent.FLAG_ACTIVITY_CLEAR_TOP
 *    }
 * }
 *
 * receive 从 Intent 获取传递过来的参数
 * data<> 从 Intent 获取想要的数据Key
 *
 * IndexActivity 获取 MainActivity 传递  userName 和 age  的参数
 * intent(indexAction) {
 * bundleIndex {
 *  data<String>("userName"){
 *      et_extra_eda.text = "$it"
 *  }
 *  data<Int>("age"){
 *      et_sub_extra_eda.text = "$it"
 *  }
 * }
 * finish()
 * }
 */
class NewIntent {
    /**
     * -1111 means no result is expected; any other value makes go() use startActivityForResult.
     */
    var requestCode = -1111
    var cls: Class<*>? = null
    @JvmName("putCls")
    fun setCls(c: Class<*>) { cls = c }
    internal var context: Context? = null
    internal var fragment: Fragment? = null
    internal var intent: Intent? = null
    fun extra(init: Extra.() -> Unit) {
        initIntent()
        Extra(intent!!).apply(init)
    }

    fun addFlag(flag: Int) {
        initIntent()
        intent?.addFlags(flag)
    }

    /**
     * The Intent is built once, on first use. cls must be set before extra, addFlag or go, or this
     * throws. Changing cls afterwards has no effect on the built Intent.
     */
    fun initIntent() {
        if (intent == null) {
            val c = cls
            if (c != null) {
                intent = Intent(context, c)
            } else {
                throw IllegalArgumentException("Class<?> cls is null")
            }
        }
    }

    internal fun go() {
        initIntent()
        if (requestCode != -1111) {
            // A set fragment takes precedence, so the result goes to that fragment.
            val fragment = fragment
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                // Without a fragment, context must be an Activity, or this cast throws.
                val c = context as Activity
                c.startActivityForResult(intent, requestCode)
            }
        } else {
            context?.startActivity(intent)
        }
    }
}
