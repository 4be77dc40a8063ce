/*
 * Routes to one screen and finishes itself, so Back from the opened screen does not return here.
 */
package com.cyrolin.tibetancalendar.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.cyrolin.tibetancalendar.TApp
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil

/**
 * 启动页：第一次运行（GuideActivity 写入的 "版本号isfirst" 还未为 false）打开引导页，否则打开首页
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key reads as true, so a fresh install shows the guide; if TApp.instance is
        // null, the key becomes "nullisfirst".
        val first = SharedPreferenceUtil.getInstance().getBoolean(TApp.instance?.version.toString() + "isfirst", true)
        startActivity(Intent(this, if (first) GuideActivity::class.java else MainActivity::class.java))
        finish()
    }
}
