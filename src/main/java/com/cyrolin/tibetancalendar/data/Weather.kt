/*
 * Holds a weather response as string fields with empty defaults, plus a list of daily forecasts.
 * Each Daily's week getter translates its stored value only when the system language is
 * SysCenter.TIBET.
 */
package com.cyrolin.tibetancalendar.data

import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.utils.SysCenter

  class Weather : BaseBean() {
    var data: Data = Data()

    class Data {
        var ultraviolet_rays: String = ""
        var measure: String = ""
        var pressure: String = ""
        var body_comfort: String = ""
        var io3: String = ""
        var img: String = ""
        var ico: String = ""
        var pm2_5: String = ""
        var affect: String = ""
        var templow: String = ""
        var windspeed: String = ""
        var humidity: String = ""
        var temphigh: String = ""
        var sunset: String = ""
        var quality: String = ""
        var temp: String = ""
        var weather: String = ""
        var ino2: String = ""
        var iso2: String = ""
        var sunrise: String = ""
        var quality_rate: String = ""
        var windspower: String = ""
        var body_comfort_rate: String = ""
        var daily: List<Daily> = emptyList()
    }

    class Daily {
        var week: String = ""
            get() = if (SysCenter.getSysLan() === SysCenter.TIBET) {
                translateMsg(field)
            } else field
        var day_img: String = ""
        var day_temphigh: String = ""
        var day_templow: String = ""

        fun translateMsg(msg: String): String {
            // If the key exists but maps to null, this returns an empty string rather than msg,
            // and it throws if TApp.instance is null.
            return if (TApp.instance!!.lanMaps.containsKey(msg)) {
                TApp.instance!!.lanMaps[msg] ?: ""
            } else msg

        }


    }
}
