/*
 * Wraps a request body so each chunk written through it is counted. After each chunk, the listener
 * gets the running total and the body length.
 */
package com.zalralio.kohttp.utils

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * 包装一个 RequestBody，写出时回调已写字节数（在 OkHttp 的线程上）
 */
class CountingRequestBody(private val delegate: RequestBody, private val listener: Listener) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    /**
     * A length that cannot be read is reported as -1, which marks an unknown length. Listeners
     * must allow for it.
     */
    override fun contentLength(): Long = try {
        delegate.contentLength()
    } catch (e: IOException) {
        -1
    }

    override fun writeTo(sink: BufferedSink) {
        val countingSink = Okio.buffer(object : ForwardingSink(sink) {
            var bytesWritten = 0L

            // The count grows only after the chunk is passed on, and contentLength is read again
            // on each call.
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                bytesWritten += byteCount
                listener.onRequestProgress(bytesWritten, contentLength())
            }
        })
        delegate.writeTo(countingSink)
        // The last bytes may still sit in the buffer. Without the flush they would neither reach
        // the sink nor be counted.
        countingSink.flush()
    }

    interface Listener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }
}
