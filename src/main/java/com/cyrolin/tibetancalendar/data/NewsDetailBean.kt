/*
 * Holds one news article's full detail as mutable String fields, each starting as an empty string,
 * so a key the reply leaves out reads as empty rather than null; unlike the list row class, it
 * extends nothing and is not Serializable.
 */
package com.cyrolin.tibetancalendar.data

import com.google.gson.annotations.SerializedName

class NewsDetailBean {
    var newsid: String = ""//新闻id
    var title: String = ""//标题
    var author: String = ""
    var time: String = ""//时间
    var source: String = ""
    var sourceurl: String = ""
    var url: String = ""
    var pic1: String = ""
    var pic2: String = ""
    var pic3: String = ""
    var status: String = ""
    var category: String = ""
    var categoryid: String = ""
    var users: String = ""
    /**
     * Counts arrive as text here, so parse them before any arithmetic.
     */
    var counts: String = ""
    var reviewcount: String = ""//评论数
    var timing: String = ""
    var ispush: String = ""
    var reward: String = ""
    var advert: String = ""
    var advertimg: String = ""
    var advertlink: String = ""
    var adverttitle: String = ""
    var sharenumber: String = ""
    var label: String = ""
    var characters: String = ""
    var collectioncount: String = ""
    var advertcount: String = ""
    var isnotitleimg: String = ""
    /**
     * Gson fills praisea from the JSON key praise, not from the property name.
     */
    @SerializedName("praise")
    var praisea: String = ""
    /**
     * Starts as an empty string, while the list row's videourl starts as null.
     */
    var videourl: String = ""
    var videoimg: String = ""
    var includevideo: String = ""
    var isDelete: String = ""
    var content: String = "" //文章内容
    var txt: String = ""
    var like: String = ""
    var isPraise: String = ""
    var collection: String = ""
    var newReviews: String = ""//留言
    var name: String = ""
}
