/*
 * Exercises this package's request builders: each method passes a configuration block to httpGet,
 * post, postString or postFile, setting a URL, a tag, parameters and success and failure
 * callbacks. onCreate starts only upload. Results are logged under the "ychhttp" tag, and getData
 * and sendStr send their callbacks through succeed and failure.
 */
package com.zalralio.kohttp

import android.os.Bundle
import android.os.Environment
import android.util.Log
import com.zalralio.kohttp.response.FailedResult
import com.zalralio.kohttp.response.KoResult
import okhttp3.MediaType
import java.io.File

class TestActivity {

    /**
     * The bundle is ignored, and upload is the only request this method starts.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        upload()
    }

    /**
     * Logs the response body text held in strData.
     */
    fun succeed(result: KoResult) {
        Log.d("ychhttp", result.strData)
    }

    /**
     * A string template is used, so a null ex is logged as the text "null".
     */
    fun failure(result: FailedResult) {
        Log.d("ychhttp", "${result.ex}")

    }

    fun getData() {
        httpGet {
            url("http://www.shop.example/api2/home.php")
            tag("data")
            params {
                div("action", "index")
                div("page", "1")

            }
            succeed {
                // it is the KoResult given to the callback, forwarded to the logging method above.
                succeed(it)
            }
            failure {
                failure(it)
            }
        }
    }

    fun sendStr(str: String) {
        postString {
            url("http://192.168.31.242:8888/okHttpServer/user!postString")
            content(str)
            // MediaType.parse returns null for an unparseable string; here it sets plain text with
            // a UTF-8 charset for the raw content.
            val type = MediaType.parse("text/plain;charset=utf-8")
            mediaType(type)
            succeed {
                succeed(it)
            }
            failure {
                failure(it)
            }
        }
    }

    fun httpPost() {
        post {
            url("http://www.shop.example/api2/home.php")
            tag("data")
            params {
                div("action", "index")
                div("page", "1")

            }
            succeed {
            }
            failure {
            }
        }
    }

    fun upload() {
        post {
            url("http://www.photos.example/user/app/uploadImg")
            tag("head")
            params {
                div("uid", "3")
                // The path joins the external storage root and the file name; the code does not
                // check that the file exists before it is attached.
                file("files", File(Environment.getExternalStorageDirectory().toString() + "/HeadTemple.jpg"))

            }
            progress {
                // Logs the written and total counts as one line, for example "512/2048".
                written, total -> Log.d("ychhttp","$written/$total")
            }
            succeed {
                Log.d("ychhttp", it.strData)
            }
            failure {
                Log.d("ychhttp","${it.ex}")
            }
        }
    }

    fun uploadFile() {
        postFile {
            url("httpurl")
            content(File(Environment.getExternalStorageDirectory().toString() + "/HeadTemple.jpg"))
            progress {
                written, total ->
            }
            succeed {

            }
            failure {

            }
        }
    }
}
