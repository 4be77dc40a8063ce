/*
 * Holds a list of category entries, each with ids, a name, zangName and a count stored as text.
 */
package com.cyrolin.tibetancalendar.data

class NewsCateBean : BaseBean() {
    var data: List<NewsCateData> = listOf()

    class NewsCateData {
        var categoryid: String = ""
        var name: String = ""
        var zangName: String = ""
        var counts: String = ""
        var id: String = ""
    }
}
