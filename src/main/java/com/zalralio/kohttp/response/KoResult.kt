package com.zalralio.kohttp.response

import com.google.gson.Gson
import okhttp3.Response

/**
 * 请求响应的结果
 */
class KoResult {

    /** 服务端返回的原始数据  */
    var strData: String? = null

    /** 本次请求的标记  */
    var tag: String? = null

    /** 原始响应结果  */
    var response: Response? = null

    /**
     * 将返回结果格式化成json
     * @param  clazz json对应实体类的class，json格式出错将会抛出异常
     * @param <T> json对应实体类
     * @return 格式化后的实体类
     */
    fun <T : Any?> formatJson(clazz: Class<T>): T = Gson().fromJson(strData, clazz)

    inline fun <reified T> formatJson(): T = formatJson(T::class.java)

}
