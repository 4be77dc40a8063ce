package com.cyrolin.tibetancalendar.data

/**
 * Reply of TApp.API_INFO_LIKE and API_INFO_CHECK: resultCode "200", or "121" when the user must
 * log in first; isSuccess "0" when the like was taken back, isCollect "0" when not collected.
 */
class InfoResponse {
    var resultCode: String = ""
    var isSuccess: String = ""
    var isCollect: String = ""
}
