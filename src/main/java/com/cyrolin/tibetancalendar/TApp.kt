/*
 * Application entry that, at startup, points every server address at one base URL, sets up the
 * KoHttp client with the verification interceptor and common headers, measures the news-image
 * width and starts the step-service daemon. The companion keeps the live instance and the server
 * base HTTP. The API_* properties are getters, so each read rebuilds its URL from the current HTTP
 * and follows any later setServer call. setServer is the one place that keeps HTTP, KoHttp.HOST,
 * Http and NetWorkPort in step.
 */
package com.cyrolin.tibetancalendar

import com.cyrolin.tibetancalendar.app.MyApplication
import com.cyrolin.tibetancalendar.model.Http
import com.cyrolin.tibetancalendar.network.NetWorkPort
import com.cyrolin.tibetancalendar.service.KeepStepService
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.TypeFaceZWUtils
import com.cyrolin.tibetancalendar.utils.UserCenter
import com.cyrolin.tibetancalendar.utils.VerfiyInterceptor
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.xdandroid.hellodaemon.DaemonEnv
import com.zalralio.kohttp.KoHttp
import okhttp3.OkHttpClient

/**
 * 新版（Kotlin）的 Application，继承旧版的 MyApplication
 */
class TApp : MyApplication() {

    /** 当前版本号（versionName） */
    var version: String? = null

    /** 新闻列表中三图并排时每张图的宽度 */
    var image_width = 0

    /** 新闻接口的会话 Cookie */
    var sessionId: String? = null

    /** 天气预报中文星期 → 藏文 */
    val lanMaps = HashMap<String, String>()

    override fun onCreate() {
        super.onCreate()
        // Set first so that code reached from the rest of onCreate can already use TApp.instance.
        instance = this
        // 服务器地址：-Dtibetancalendar.server=http://host:port/ ，不设置时用默认地址
        System.getProperty("tibetancalendar.server")?.let { setServer(it) }
        version = packageManager.getPackageInfo(packageName, 0).versionName
        SharedPreferenceUtil.init(this)
        TypeFaceZWUtils.init(this)
        // Runs after the optional setServer above, so the host picks up an overriding server;
        // setServer also writes KoHttp.HOST itself.
        KoHttp.HOST = HTTP
        KoHttp.initClient(OkHttpClient.Builder().addInterceptor(VerfiyInterceptor()).build())
        // The language header value is "1" when the system language is CN and "0" otherwise; the
        // token header is added only for a logged-in user.
        val lanType = "lanType" to if (SysCenter.sysLan == SysCenter.CN) "1" else "0"
        KoHttp.setCommonHeaders(if (UserCenter.isLogin) mapOf("token" to UserCenter.getToken(), lanType) else mapOf(lanType))
        // 三张图一行，左右各留 10dp，图间 5dp
        val dp = resources.displayMetrics.density
        // For example, a 1080 px wide screen at density 3: 30 dp is 90 px, and (1080 - 90) / 3 =
        // 330 px per image; toInt drops any fraction.
        image_width = ((resources.displayMetrics.widthPixels - 30 * dp) / 3).toInt()
        // 计步服务被杀后由 HelloDaemon 定时拉起
        DaemonEnv.initialize(this, KeepStepService::class.java, null)
        lanMaps.putAll(mapOf("今天" to "དེ་རིང་།", "明天" to "སང་ཉིན།",
                "星期一" to "གཟའ་ཟླ་བ།", "星期二" to "གཟའ་མིག་དམར།", "星期三" to "གཟའ་ལྷག་པ།",
                "星期四" to "གཟའ་ཕུར་བུ།", "星期五" to "གཟའ་པ་སངས།", "星期六" to "གཟའ་སྤེན་པ།", "星期日" to "གཟའ་ཉི་མ།"))
    }

    companion object {
        var instance: TApp? = null

        /** 服务器地址，图片、视频、安装包的相对路径都拼在它后面 */
        var HTTP = "http://www.app-host.example/"

        val API_INFO_LIKE get() = HTTP + "info/like/"
        val API_INFO_CHECK get() = HTTP + "info/check/"
        val API_INFO_COLLECT get() = HTTP + "info/collect/"
        val API_INFO_DISCOLLECT get() = HTTP + "info/discollect/"
        val API_INDEX get() = HTTP + "index"
        val API_NEWS_LIST get() = HTTP + "news/list"

        /** 新闻每页条数 */
        const val LIMIT = 10

        /**
         * 把代码中所有的服务器地址指向 url（以 "/" 结尾）
         */
        fun setServer(url: String) {
            HTTP = url
            KoHttp.HOST = url
            Http.SERVER_URL = url
            Http.S_URL = url.trimEnd('/')
            Http.IP = url.trimEnd('/')
            NetWorkPort.setBase(url)
        }
    }
}
