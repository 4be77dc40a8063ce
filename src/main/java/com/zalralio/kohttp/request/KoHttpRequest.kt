/*
 * Holds the shared state of one HTTP request set up through DSL-style calls: URL, params, tag and
 * callbacks sit in fields, while headers go straight into an OkHttp Request.Builder. Construction
 * first adds any common headers from KoHttp. succeed and download each set requestType, so
 * whichever runs last decides whether the result is handled as STRING or FILE. Subclasses
 * implement build to put the URL and method onto the builder.
 */
package com.zalralio.kohttp.request

import com.zalralio.kohttp.KoHttp
import com.zalralio.kohttp.response.FailedResult
import com.zalralio.kohttp.response.KoResult
import okhttp3.Request

abstract class KoHttpRequest {

    internal var httpUrl: String? = null
    internal var httpParams: MutableMap<String, String>? = null
    internal val builder = Request.Builder()
    internal var tag: String? = null
    internal var requestType = RequestType.STRING
    internal var fileDir = ""
    internal var fileName = ""

    init {
        // 有全局的header 就添加
        KoHttp.commonHeaders?.let {
            if(it.isNotEmpty()) {
                appendHeaders(KoHttp.commonHeaders)
            }
        }
    }

    /**
     * 给当前请求添加多个header
     * @param headers header集合
     */
    fun appendHeaders(headers: Map<String, String>?) {
        if (headers != null && headers.isNotEmpty()) {
            // addHeader keeps earlier values, so a repeated name yields several headers.
            headers.forEach { (k, v) ->
                builder.addHeader(k, v)
            }
        }
    }

    fun appendHeader(header: Pair<String, String>) {
        builder.addHeader(header.first, header.second)
    }

    /**
     * 指定url
     * @param url url
     * @param noHost 此url 是否不需要拼接baseurl
     */
    fun url(url: String, noHost: Boolean = false) {
        this.httpUrl = if (!KoHttp.HOST.isNullOrEmpty() && !noHost) "${KoHttp.HOST}$url" else url
    }

    /**
     * 给当前请求加上标记
     * @param t
     */
    fun tag(t: String) {
        if (t.isEmpty()) throw IllegalArgumentException("tag cant not be empty")
        tag = t
    }

    /**
     * 成功的回调
     */
    var sendResult: (KoResult) -> Unit = {}

    /**
     * @param result 用来接收返回的正常结果 的函数
     */
    fun succeed(result: (KoResult) -> Unit) {
        sendResult = result
        requestType = RequestType.STRING
    }

    internal var onProgress: (pro: Long, total: Long) -> Unit = {_, _ -> }

    fun download(fileDir: String, fileName: String, progress: (pro: Long, total: Long) -> Unit) {
        // Stores the target directory, file name and progress callback alongside the FILE type.
        requestType = RequestType.FILE
        onProgress = progress
        this.fileDir = fileDir
        this.fileName = fileName
    }

    /**
     * 网络失败时的回调
     */
    internal var sendFailure: (FailedResult) -> Unit = {}

    fun failure(result: (FailedResult) -> Unit) {
        sendFailure = result
    }

    fun params(init: Param.() -> Unit) {
        // Runs the block with a Param built on this request as its receiver.
        val params = Param(this)
        params.init()
    }

    abstract fun build()

    enum class RequestType {
        STRING, FILE
    }

}
