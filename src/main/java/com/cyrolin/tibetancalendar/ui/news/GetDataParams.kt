/*
 * Fills the news-list request form with the fragment's category and current page, a fixed page
 * size of ten, a script flag and the device identifier.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.Param
import com.cyrolin.tibetancalendar.utils.SysCenter

class GetDataParams(private val fragment: NoCashNewsFragment) : Function1<Param, Unit> {
    override fun invoke(param: Param) {
        param.div("categoryid", fragment.categoryid.toString())
        param.div("pageNo", fragment.page.toString())
        param.div("pageSize", 10.toString())
        // Sends "1" when the system language equals SysCenter.CN, otherwise "0".
        param.div("characters", if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
        val UID = SysCenter.SysUID(fragment.activity!!)
        param.div("deviceId", UID)
    }
}
