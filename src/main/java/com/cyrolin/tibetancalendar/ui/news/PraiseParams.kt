/*
 * Fills the praise form with the news id, a device id from SysCenter, and the current praise flag
 * as type.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.Param
import com.cyrolin.tibetancalendar.utils.SysCenter

class PraiseParams(
    private val click: PraiseClickListener
) : (Param) -> Unit {

    override fun invoke(param: Param) {
        with(param) {
            "newid" / click.news.newsid
            "deviceId" / SysCenter.SysUID(click.context)
            "type" / click.news.isPraise
        }
    }
}
