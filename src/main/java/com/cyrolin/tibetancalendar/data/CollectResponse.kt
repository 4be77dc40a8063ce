package com.cyrolin.tibetancalendar.data

/**
 * Reply of TApp.API_INFO_COLLECT and API_INFO_DISCOLLECT: resultCode "200" and the new isCollect.
 */
class CollectResponse {
    var resultCode: String = ""
    var isCollect: String = ""
}
