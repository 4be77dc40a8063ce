/*
 * Shows every almanac field stored for one date as title and value rows. The "date" and "nongli"
 * extras come from the intent, and DBCanalder supplies the rest in the current language. Values
 * are paired by index with R.array.date_detail and bound through the Poseidon that god returns. If
 * no row exists or building the rows throws, the screen closes.
 */
package com.cyrolin.tibetancalendar.ui.calendar

import android.content.Context
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.god
import com.zalralio.commonlibrary.utils.start
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.ui.calendar.view.DBCanalder
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import kotlinx.android.synthetic.main.ac_date_detail.*

class DateDetailActivity : BaseActivity() {
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    override fun init() {
        val titles = this.resources.getStringArray(R.array.date_detail)
        val date = intentStr("date")
        initTitle(date) { finish() }
        // No extras are passed, so the remark screen does not know which date is shown.
        initTitleRight("备注") { start { cls = DateRemarkActivity::class.java } }
        val dateDetail = DBCanalder.getInstance(this).getDateDetail(date, SysCenter.sysLan)
        if (dateDetail == null) {
            TOT("没有当前数据")
            finish()
            return
        }
        try {
            // Order must match R.array.date_detail: the first title pairs with "nongli", the next
            // fourteen with database fields.
            val detail =
                    arrayOf(intentStr("nongli"),
                            dateDetail.zangli,
                            dateDetail.xingyao,
                            dateDetail.shengshuai,
                            dateDetail.xinshu,
                            dateDetail.hemu,
                            dateDetail.hunwei,
                            dateDetail.pizhi,
                            dateDetail.ganlushi,
                            dateDetail.shimai,
                            dateDetail.kongping,
                            dateDetail.tianmen,
                            dateDetail.jiazi,
                            dateDetail.jinwei,
                            dateDetail.jieri)
            var datas = ArrayList<Pair<String, String>>()
            var c = 0
            // Runs once per title; more than 15 titles makes detail[c] throw, and the catch closes
            // the screen.
            titles.forEach {
                datas.add(Pair(titles[c], detail[c]))
                c++
            }
            val pos = god<Pair<String, String>> {
                xRecyclerView = add_rv
                itemResource = R.layout.item_date_detail
                convert { holder, t, position ->
                    holder.setText(R.id.idd_tv_title, t.first)
                    holder.setText(R.id.idd_tv_content, t.second)
                }
            }
            pos.handleData(datas)
        } catch (e: Exception) {
            TOT("没有当前数据")
            finish()
        }
    }

    override fun bindLayout(): Int = R.layout.ac_date_detail
}
