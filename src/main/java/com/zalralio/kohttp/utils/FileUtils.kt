/*
 * Streams an OkHttp response body into fileDir/fileName, creating the directory when it is
 * missing, and reports the bytes written so far and the total after each chunk. The body, input
 * and output are closed in the finally block.
 */
package com.zalralio.kohttp.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.Response

/**
 * 文件操作的工具类
 */
class FileUtils(val fileDir: String, val fileName: String) {

    /**
     * 根据okhttp的异步请求结果将下载内容写入到文件中
     * @param response okhttp异步请求的响应结果
     * @param onProgress 下载过程回调 每读取一段内容会执行此回调
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun saveFile(response: Response, crossinline onProgress: (Long, Long) -> Unit) {
        // Any exception in the copy reaches the caller after the streams are closed; a partly
        // written file can remain.
        var input: InputStream? = null
        /** 用来存储原始读取数据  */
        val buf = ByteArray(2048)
        var output: OutputStream? = null
        try {
            input = response.body()!!.byteStream()
            // OkHttp's contentLength is -1 when the length is unknown, so the second progress
            // argument can be -1 rather than a size.
            val total = response.body()!!.contentLength()
            var sum: Long = 0
            val dir = File(fileDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            output = FileOutputStream(File(fileDir, fileName))
            while (true) {
                // Reads at most 2048 bytes per pass; e.g. a 5000-byte body arriving in full reads
                // reports 2048, 4096 and then 5000, though read may return fewer bytes per call.
                val len = input.read(buf)
                if (len == -1) {
                    break
                }
                sum += len.toLong()
                output.write(buf, 0, len)
                onProgress(sum, total)
            }
            output.flush()
        } finally {
            try {
                response.body()!!.close()
                input?.close()
            } catch (_: IOException) {
            }
            if (output != null) {
                try {
                    output.close()
                } catch (_: IOException) {
                }
            }
        }
    }

}
