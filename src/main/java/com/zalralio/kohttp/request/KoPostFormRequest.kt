/*
 * Turns string parameters and optional files into the POST body of an OkHttp request. With no
 * files, the parameters go into a URL-encoded form body. With files, a multipart form body holds
 * the parameters first and then one part per file, each with a MIME type guessed from the file's
 * name on disk. Calling progress before build wraps the multipart body so that upload byte counts
 * reach the callback.
 */
package com.zalralio.kohttp.request

import com.zalralio.kohttp.utils.CountingRequestBody

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLConnection
import java.net.URLEncoder

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class KoPostFormRequest : KoHttpRequest() {

    /**
     * Keyed by form field name. It stays null until the first file is added, and adding a file
     * under an existing key replaces the earlier one.
     */
    internal var files:MutableMap<String,NamedFile>? = null

    override fun build() {
        builder.url(httpUrl)
        // A null or empty map selects the URL-encoded form, so the progress callback is never
        // invoked on this path.
        if(files.isNullOrEmpty()){
            val builder = FormBody.Builder()
            buildParams(builder)
            this.builder.post(builder.build())
        }else{
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            buildParams(builder)
            files!!.forEach {
                var fileName = it.value.fileName
                // The MIME type comes from the file's name on disk, not from the fileName sent in
                // the part.
                var mime = guessMimeType(it.value.file.name)
                builder.addFormDataPart(it.key,fileName,RequestBody.create(MediaType.parse(mime),it.value.file))
            }
            if(needProgress) {
                // The listener forwards the bytes written and the total length from the wrapped
                // multipart body to countProgress.
                val myCountingRequestBody = CountingRequestBody(builder.build(), object : CountingRequestBody.Listener {
                    override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                        countProgress(bytesWritten,contentLength)
                    }
                })
                this.builder.post(myCountingRequestBody)
            }else{
                this.builder.post(builder.build())
            }
        }
    }

    data class NamedFile(var fileName:String,var file: File)

    var needProgress:Boolean = false
    var countProgress:(current:Long,total:Long) ->Unit = {_,_ -> }

    /**
     * Setting the callback also turns on needProgress, so a later build wraps multipart bodies for
     * counting.
     */
    fun progress(pro:(current:Long,total:Long) ->Unit){
        needProgress = true
        this.countProgress = pro
    }

    /**
     * The part's file name defaults to the file's own name.
     */
    infix fun String.file(file: File){
        if(files==null) files = mutableMapOf()
        files?.put(this,NamedFile(file.name,file))
    }

    @JvmName("fileOf")
    fun file(key: String, file: File) = key.file(file)

    /**
     * Lets the caller send a file name that differs from the file's name on disk.
     */
    infix fun String.file(file: NamedFile){
        if(files==null) files = mutableMapOf()
        files?.put(this,file)
    }

    private fun buildParams(builder: FormBody.Builder){
        httpParams?.takeIf { it.isNotEmpty() }?.forEach {
            builder.add(it.key,it.value)
        }
    }
    private fun buildParams(builder: MultipartBody.Builder){
        httpParams?.takeIf { it.isNotEmpty() }?.forEach {
            builder.addFormDataPart(it.key,it.value)
        }
    }

    private fun guessMimeType(path: String): String {
        val fileNameMap = URLConnection.getFileNameMap()
        var contentTypeFor: String? = null
        try {
            // URLEncoder escapes characters such as spaces before the lookup, but keeps letters,
            // digits and dots, so an extension like ".png" is unchanged.
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // When no type matches, or encoding failed, the part falls back to a generic binary type.
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream"
        }
        return contentTypeFor
    }
}
