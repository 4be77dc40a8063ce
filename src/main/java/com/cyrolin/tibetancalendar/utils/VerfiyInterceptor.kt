/*
 * Intercepts each HTTP response, reads text-like bodies as JSON and, when the body's code field is
 * 401, posts a login with the phone and password held in UserCenter, stores the returned token and
 * replays the original request with it. If the login is rejected or the stored password is empty,
 * a toast is shown, LoginActivity is started, and the original body is passed on. Reading a body
 * consumes it, so each path that has read it rebuilds the response around a new body made from the
 * saved string.
 */
package com.cyrolin.tibetancalendar.utils

import android.content.Intent
import android.widget.Toast

import com.google.gson.Gson
import com.zalralio.commonlibrary.dLog
import com.zalralio.kohttp.KoHttp
import com.zalralio.kohttp.utils.Platform
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.LoginBean
import com.cyrolin.tibetancalendar.ui.me.LoginActivity

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

class VerfiyInterceptor : Interceptor{
    val TAG="HeimuVerfiyInterceptor"
    override fun intercept(chain: Interceptor.Chain?): Response? {
        val request= chain!!.request()
        var response = chain.proceed(request)
       return tryUntilDie(response,chain)
    }
    /**
     * Non-text bodies, or a null content type, skip the JSON step and the untouched response is
     * returned. A text body that is not a JSON object, or that lacks an integer code, throws
     * inside the try and is handed back as a copied body.
     */
    fun tryUntilDie(response: Response,chain: Interceptor.Chain): Response? {
            val body=response.body()!!
            val type=body.contentType()
            val isTextType=type!=null&&isTextType(type)
            var str: String? = null
            try {
            if (isTextType){
                str =body.string()
                val json=JSONObject(str)
                val code=json.getInt("code")
                when(code){
                    401->{
                        // token expired: log in again with the stored credentials and retry the request
                        dLog(TAG,"用户验证失败！！！")
                        val loginRequest=LoginRequest()
                            // The login goes through the same chain, so its response passes
                            // through the later interceptors but not through this one again.
                            val responseLogin= chain.proceed(loginRequest)
                            if (responseLogin.isSuccessful){
                               val strData=  responseLogin.body()!!.string()
                                val loginBean=formatJson(strData,LoginBean::class.java)
                                // Success needs both the server's flag and a non-empty stored
                                // password; otherwise the user is sent to the login screen.
                                if (loginBean.isSucceed&&UserCenter.pwd!=""){
                                    UserCenter.token=loginBean.data
                                    // Common headers give later requests the new token; the retry
                                    // below puts it in place of this request's stale one.
                                    KoHttp.setCommonHeaders(mapOf("token" to UserCenter.token))
                                    val request=chain.request()
                                    val newBuilder=request.newBuilder()
                                    newBuilder.header("token",UserCenter.token)
                                     // The replayed response is returned as is, without this 401
                                     // check, so a second 401 is not retried here.
                                     return chain.proceed( newBuilder.build());

                                }else{
                                    toLogin()
                                }
                            }else{
                                toLogin()
                            }
                    }
                    else->{}
                }
                // Reached for every code except a successful retry, including 401 after toLogin;
                // for example, code 200 returns the same JSON in a fresh body.
                return   response.newBuilder().body(ResponseBody.create(type,str)).build();
            }
            }catch (ex: Exception) {
                ex.printStackTrace()
                // the original body has already been read, so pass on a fresh copy of it
                if (str != null) {
                    return response.newBuilder().body(ResponseBody.create(type,str)).build()
                }
            }
            return response
        }

    // Called on OkHttp's thread, which has no Looper for the toast: runs on the main thread.
    fun toLogin() = Platform.get().execute(Runnable {
        Toast.makeText(TApp.instance,TApp.instance!!.applicationContext.getString(R.string.login_out_date),Toast.LENGTH_SHORT).show()
        val intent= Intent(TApp.instance, LoginActivity::class.java)
        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
        TApp.instance!!.startActivity(intent)
    })
    fun <T> formatJson(strData: String, clazz: Class<T>): T {
        return Gson().fromJson<T>(strData, clazz)
    }
    /**
     * Builds a form POST to KoHttp.HOST plus doLoginUsers from the stored phone and password; it
     * carries none of the original request's headers.
     */
    private fun LoginRequest(): Request {
        val builder = Request.Builder()
        val bodyBuilder= FormBody.Builder()
        bodyBuilder.add("userPhone",UserCenter.phone).add("userPwd",UserCenter.pwd)
        return builder.url(KoHttp.HOST+"doLoginUsers")
            .post(bodyBuilder.build()).build()
    }
    /**
     * Because && binds tighter than ||, any text type matches, and so does any type whose subtype
     * is json, xml, html or webviewhtml; for example, application/json gives true and image/png
     * gives false.
     */
    private fun isTextType(mediaType: MediaType): Boolean {
        return (
                mediaType.type() != null && mediaType.type() == "text" ||
                        mediaType.subtype() != null && (mediaType.subtype()=="json"||
                        mediaType.subtype()=="xml"||
                        mediaType.subtype()=="html"||
                        mediaType.subtype()=="webviewhtml"));

    }
}
