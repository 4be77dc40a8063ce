/*
 * Posts runnables to the main looper through a Handler. get builds a new Platform and a new
 * Handler on each call.
 */
package com.zalralio.kohttp.utils

import android.os.Handler
import android.os.Looper

/**
 * 把 KoHttp 的回调切换到主线程执行（回调里会直接操作 View）
 */
class Platform private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun execute(runnable: Runnable) {
        handler.post(runnable)
    }

    companion object {
        fun get(): Platform = Platform()
    }
}
