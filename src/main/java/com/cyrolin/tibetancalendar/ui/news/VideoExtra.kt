/*
 * Puts the news id, video URL and title into the intent extras under the keys id, videoUrl and
 * title.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.commonlibrary.utils.Extra
import com.cyrolin.tibetancalendar.data.NewsBean

class VideoExtra(
    private val news: NewsBean.NewsData,
    private val videoUrl: String
) : (Extra) -> Unit {

    override fun invoke(extra: Extra) {
        with(extra) {
            "id" / news.newsid
            "videoUrl" / videoUrl
            "title" / news.title
        }
    }
}
