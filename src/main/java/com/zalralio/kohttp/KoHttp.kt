/*
 * Holds one shared OkHttpClient and runs KoHttpRequest objects on it asynchronously, turning each
 * outcome into a success or failure callback on the request. The first call to initClient, or the
 * first read of instance, fixes the client. execute enqueues the built request, and its callback
 * either reads a string body or hands the response to FileUtils for saving. Results and failures
 * are posted through Platform.execute, and the request's tag travels into the OkHttp request and
 * into both result types.
 */
package com.zalralio.kohttp

import android.util.Log

import com.zalralio.kohttp.request.KoHttpRequest
import com.zalralio.kohttp.response.FailedResult
import com.zalralio.kohttp.response.KoResult
import com.zalralio.kohttp.utils.FileUtils
import com.zalralio.kohttp.utils.Platform

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

class KoHttp private constructor(httpClient: OkHttpClient?) {
    var client: OkHttpClient
    var platForm: Platform

    companion object {
        private var ins: KoHttp? = null
        var HOST: String? = null
        var commonHeaders: Map<String, String>? = null

        @JvmName("putCommonHeaders")
        fun setCommonHeaders(headers: Map<String, String>?) {
            commonHeaders = headers
        }

        @Synchronized
        fun initClient(httpClient: OkHttpClient?): KoHttp {
            // The synchronized check makes concurrent first calls create one instance; a client
            // passed after that is ignored.
            if (ins == null) {
                ins = KoHttp(httpClient)
            }
            return ins!!
        }

        /**
         * Reading this before initClient creates the instance with a default OkHttpClient.
         */
        val instance: KoHttp
            get() = initClient(null)
    }

    init {
        client = httpClient ?: OkHttpClient()
        platForm = Platform.get()
    }

    fun execute(request: KoHttpRequest) {
        if (null != request.tag) {
            // This tag is what cancelWithTag compares against.
            request.builder.tag(request.tag!!)
        }
        // One FailedResult serves every failure path of this call, and its ex is printed again in
        // the finally block.
        val failedResult = FailedResult()
        failedResult.tag = request.tag

        client.newCall(request.builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                //网络失败没有判断
                failedResult.ex = e
                faliure(request, failedResult)
            }

            override fun onResponse(call: Call?, response: Response?) {
                try {
                    try {
                        // A null call counts as canceled; returning here sends no callback, though
                        // the finally block still runs.
                        if (call?.isCanceled ?: true || response == null) return // canceled
                        if (response.isSuccessful) {
                            val result = KoResult()
                            result.tag = request.tag
                            result.response = response

                            if (request.requestType == KoHttpRequest.RequestType.STRING) {
                                result.strData = response.body()!!.string()
                                succeed(request, result)
                            } else {
                                // File downloads call neither succeed nor faliure here; FileUtils
                                // receives the response and the progress callback.
                                val fileUtil = FileUtils(request.fileDir, request.fileName)
                                fileUtil.saveFile(result.response!!, request.onProgress)
                            }
                        } else {
                            //网络成功了，但是真不幸运，成功发现错误了~~~
                            //比如404等
                            failedResult.ex = IOException("request faild , the response code is ${response.code()}")
                            faliure(request, failedResult)
                        }
                    } catch (e: Exception) {
                        //如果成功回调出现了问题，注意！网络失败，则走外面的失败回调
                        failedResult.ex = e
                        faliure(request, failedResult)
                        Log.d("okhttp", e.message ?: "")
                    }

                } finally {
                    // Runs on every path, including the early return, so a non-null body is
                    // closed.
                    if (response?.body() != null) {
                        response.body()!!.close()
                    }
                    failedResult.ex?.printStackTrace()
                }
            }
        })

    }

    fun succeed(request: KoHttpRequest, result: KoResult) {
        // Exceptions from the request's handler are caught and printed so they do not escape into
        // the Platform executor.
        platForm.execute(object : Runnable {
            override fun run() {
                try {
                    request.sendResult(result)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        })
    }

    fun faliure(request: KoHttpRequest, result: FailedResult) {
        platForm.execute(object : Runnable {
            override fun run() {
                try {
                    request.sendFailure(result)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }


}
