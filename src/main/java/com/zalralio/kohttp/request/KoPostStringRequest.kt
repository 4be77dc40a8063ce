/*
 * Builds a POST whose body is one string with a chosen media type, plain UTF-8 text by default;
 * content must be set before build, or build throws IllegalArgumentException.
 */
package com.zalralio.kohttp.request

import okhttp3.MediaType
import okhttp3.RequestBody

class KoPostStringRequest : KoHttpRequest() {

    internal var content: String? = null
    val MEDIATYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8")
    internal var mediaType = MEDIATYPE_PLAIN

    override fun build() {
        val httpContent = this.content ?: throw IllegalArgumentException("the post content can not be null")
        builder.url(httpUrl)
        builder.post(RequestBody.create(mediaType,httpContent))
    }

    fun mediaType(type: MediaType){
        this.mediaType = type
    }

    fun content(str:String){
        this.content = str
    }

}
