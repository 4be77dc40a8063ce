/*
 * Downloads an APK from apkUrl and opens the system installer. showDownloadDialog, called on the
 * main thread, shows a non-cancellable progress dialog and starts a worker thread. The worker
 * streams the response into app storage. It posts each dialog change, and the final install or
 * error toast, back through the main-thread handler.
 */
package com.cyrolin.tibetancalendar.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.content.FileProvider
import android.widget.Toast
import com.cyrolin.tibetancalendar.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 下载新版本安装包：显示进度框，下载完成后打开安装界面
 */
class UpdateManager(private val context: Context, private val apkUrl: String) {

    /**
     * Bound to the main looper so the worker thread can post UI updates.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var dialog: ProgressDialog? = null

    fun showDownloadDialog() {
        val d = ProgressDialog(context)
        d.setTitle(context.getString(R.string.mh_downloading))
        d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        d.max = 100
        d.setCancelable(false)
        d.show()
        // Stored before the thread starts, so each post from download finds the dialog.
        dialog = d
        Thread { download() }.start()
    }

    private fun download() {
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(apkUrl).build()).execute()
            // A non-2xx reply goes to the same catch as a network failure: the dialog is dismissed
            // and an error toast is shown.
            if (!response.isSuccessful) throw IOException("HTTP " + response.code())
            val body = response.body()!!
            // contentLength is -1 when the server sends no length. The total > 0 check then leaves
            // the bar at 0 until the download ends.
            val total = body.contentLength()
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            // The file is named after the last path segment, so a URL ending in /app.apk saves
            // app.apk.
            val apk = File(dir, apkUrl.substringAfterLast('/'))
            body.byteStream().use { input ->
                FileOutputStream(apk).use { out ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var count = input.read(buffer)
                    // read returns -1 at the end of the stream, which ends the loop.
                    while (count > 0) {
                        out.write(buffer, 0, count)
                        done += count
                        if (total > 0) {
                            // The product stays a Long before toInt: 5,000,000 of 20,000,000 bytes
                            // gives 25.
                            val progress = (done * 100 / total).toInt()
                            // progress is a fresh val for each chunk, so each posted update
                            // carries its own value.
                            handler.post { dialog?.progress = progress }
                        }
                        count = input.read(buffer)
                    }
                }
            }
            // Both use blocks have closed the file before install runs.
            handler.post {
                dialog?.dismiss()
                install(apk)
            }
        } catch (e: IOException) {
            handler.post {
                dialog?.dismiss()
                Toast.makeText(context, context.getString(R.string.net_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun install(apk: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // getUriForFile throws IllegalArgumentException unless a provider with this authority
        // covers the file's folder.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apk),
                "application/vnd.android.package-archive")
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
