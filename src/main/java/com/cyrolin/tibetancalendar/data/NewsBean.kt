package com.cyrolin.tibetancalendar.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NewsBean : BaseBean() {
    var data: List<NewsData> = listOf()
    // TApp.API_NEWS_LIST replies with resultCode "200" and the page under rows.lst.
    var resultCode: String = ""
    var rows: NewsRows? = null

    class NewsRows {
        var lst: MutableList<NewsData> = mutableListOf()
    }

    // Serializable: the list hands a row to NewsDetailActivity as an intent extra.
    class NewsData : Serializable {
        var id: String = ""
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
