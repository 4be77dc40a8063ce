/*
 * Shows a fixed remark image, swapped for a Tibetan version when the app language is TIBET.
 */
package com.cyrolin.tibetancalendar.ui.calendar

import android.content.Context
import com.zalralio.commonlibrary.ui.BaseActivity
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import kotlinx.android.synthetic.main.ac_date_remark.*

class DateRemarkActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.ac_date_remark

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    override fun init() {
        initTitle(getString(R.string.remark)) { finish() }
        // For any other language the image set in the layout stays.
        if (SysCenter.sysLan == SysCenter.TIBET) adr_iv.setImageResource(R.drawable.biaoge_zangwen)
    }
}
