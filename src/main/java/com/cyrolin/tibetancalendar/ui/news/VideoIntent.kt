/*
 * Intent setup that opens DetailPlayer for a news item, attaching its id, video URL and title
 * through VideoExtra.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.commonlibrary.utils.NewIntent
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.video.DetailPlayer

class VideoIntent(
    private val news: NewsBean.NewsData,
    private val videoUrl: String
) : (NewIntent) -> Unit {

    override fun invoke(intent: NewIntent) {
        intent.cls = DetailPlayer::class.java
        intent.extra(VideoExtra(news, videoUrl))
    }
}
