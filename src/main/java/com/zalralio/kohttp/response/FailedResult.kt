package com.zalralio.kohttp.response

/**
 * 失败结果
 */
class FailedResult {

    /** 本次请求的标记  */
    var tag: String? = null

    /** 请求失败的异常信息  */
    var ex: Exception? = null

}
