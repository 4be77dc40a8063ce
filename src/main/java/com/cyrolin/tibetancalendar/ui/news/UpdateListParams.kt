/*
 * Supplies the form fields naming the news item to reload, the admin and the device.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.Param
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.UserCenter

class UpdateListParams(val request: UpdateListRequest) : Function1<Param, Unit> {
    override fun invoke(param: Param) {
        // The list index is updatePosition minus one, so position 3 reads mData[2].
        param.div("newsId", request.fragment.mData!![NoCashNewsFragment.updatePosition - 1].newsid)
        param.div("adminId", UserCenter.getUserId())
        param.div("deviceId", SysCenter.SysUID(request.fragment.activity))
    }
}
