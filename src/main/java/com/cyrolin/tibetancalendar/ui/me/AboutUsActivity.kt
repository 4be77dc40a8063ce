/*
 * Shows the about-us screen in the language returned by SysCenter.sysLan(), with a title whose
 * back action finishes the activity and an image that, when tapped, uses the start builder with
 * WebActivity as its target class.
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.start
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import kotlinx.android.synthetic.main.ac_about_us.*

class AboutUsActivity:BaseActivity() {
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    override fun bindLayout(): Int = R.layout.ac_about_us

    override fun init() {
        initTitle(getString(R.string.about_us)){
            finish()
        }
        aau_iv_to_website.setOnClickListener {
            start {
                cls = WebActivity::class.java
            }
        }
    }
}
