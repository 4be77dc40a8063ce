/*
 * Builds a POST whose body is a File sent under mediaType, which defaults to
 * application/octet-stream. After a progress call the body is the CountingRequestBody wrapper, so
 * written byte counts reach the callback; otherwise build creates a plain file body.
 */
package com.zalralio.kohttp.request

import com.zalralio.kohttp.utils.CountingRequestBody
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

class KoPostFileRequest : KoHttpRequest() {

    val MEDIATYPE_STREAM: MediaType? = MediaType.parse("application/octet-stream")
    internal var mediaType: MediaType? = MEDIATYPE_STREAM
    internal var content: File? = null
    internal var countBody: CountingRequestBody? = null

    override fun build() {
        // build throws IllegalArgumentException unless content was set.
        val body = content ?: throw IllegalArgumentException("the post content can not be null")
        builder.url(httpUrl)
        if (countBody == null) builder.post(RequestBody.create(mediaType, body))
        else builder.post(countBody)
    }

    /**
     * 指定文件的 类型，可以指定 text/plain ,form data 等，默认是 MEDIATYPE_STREAM 也就是二进制流方式
     */
    fun mediaType(type: MediaType) {
        mediaType = type
    }

    /**
     * 传入要上传的文件
     */
    fun content(file: File) {
        content = file
    }

    /**
     * @param pro 回调进度
     */
    fun progress(pro: (pro: Long, total: Long) -> Unit) {
        // The wrapped body uses content and mediaType as they are now, so both should be set
        // before progress; later changes don't reach countBody.
        countBody = CountingRequestBody(RequestBody.create(mediaType, content), object : CountingRequestBody.Listener {
            override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                pro(bytesWritten, contentLength)
            }
        })
    }
}
