/*
 * Holds a news id, title and video url, each starting as an empty string.
 */
package com.cyrolin.tibetancalendar.data

class PushData {
    var newsid: String = ""
    var title: String = ""
    var videourl: String = ""
}
