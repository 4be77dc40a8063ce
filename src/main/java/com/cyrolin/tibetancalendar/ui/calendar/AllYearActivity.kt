/*
 * Lists all twelve months of 2017 in one grid and returns the tapped position to the caller.
 * DBCanalder loads rows for the month patterns, AllYearAdapter shows them, and a tap finishes with
 * RESULT_OK, so callers must start this for a result.
 */
package com.cyrolin.tibetancalendar.ui.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.AdapterView
import com.zalralio.commonlibrary.ui.BaseActivity
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.ui.calendar.view.AllYearAdapter
import com.cyrolin.tibetancalendar.ui.calendar.view.DBCanalder
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import kotlinx.android.synthetic.main.ac_all_year.*

class AllYearActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.ac_all_year

    // One pattern per month, January to December, with months not zero-padded, e.g. "2017/1/%".
    val whereStr2017: Array<String> =
            arrayOf("2017/1/%",
                    "2017/2/%",
                    "2017/3/%",
                    "2017/4/%",
                    "2017/5/%",
                    "2017/6/%",
                    "2017/7/%",
                    "2017/8/%",
                    "2017/9/%",
                    "2017/10/%",
                    "2017/11/%",
                    "2017/12/%")

    override fun init() {
        initTitle("2017") { finish() }
        val models = DBCanalder.getInstance(this).getZangli(whereStr2017)
        aay_calendar_all_year.adapter = AllYearAdapter(this, models)
        aay_calendar_all_year.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            var result = Intent()
            // The raw list position is returned, so 0 means the first row the adapter shows.
            result.putExtra("index", position)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped with the language from SysCenter.sysLan() so resources
        // resolve in that language.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }
}
