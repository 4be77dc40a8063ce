package com.cyrolin.tibetancalendar.data

import com.google.gson.annotations.SerializedName

class NewsBean : BaseBean() {
    var data: List<NewsData> = listOf()

    class NewsData {
        var newsid: String = ""
        var title: String = ""
        var time: String = ""
        var titleimg: String = ""
        var category: String = ""
        var reviewcount: String = ""
        var collectioncount: String = ""
        // The JSON key "praise" is read into praisea, so renaming the property does not affect
        // parsing, but changing the annotation does.
        @SerializedName("praise")
        var praisea: String = ""
        var isPraise: String = ""
        var videoimg: String = ""
        var like: String = ""
        var pic1: String = ""
        var pic2: String = ""
        var pic3: String = ""
        // Unlike the other fields this is nullable, so a missing video URL stays null rather than
        // "" and readers must check for null.
        var videourl: String?=null
    }
}
