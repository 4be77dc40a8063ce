/*
 * Screen with a title bar whose back action calls finish() and a WebView that loads one fixed
 * address; its base context is first passed through AppLanguageUtils with the language from
 * SysCenter.sysLan().
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import android.webkit.WebView
import com.zalralio.commonlibrary.ui.BaseActivity
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter

class WebActivity:BaseActivity() {
    override fun bindLayout() = com.cyrolin.tibetancalendar.R.layout.ac_web

    override fun init() {
        initTitle(getString(com.cyrolin.tibetancalendar.R.string.tibet_doctors)) { finish() }
        findViewById<WebView>(com.cyrolin.tibetancalendar.R.id.aw_wv).loadUrl("http://www.clinic-directory.example/")

    }

    /**
     * Runs before init(), so resources looked up later come from the context AppLanguageUtils
     * returns.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }
}
