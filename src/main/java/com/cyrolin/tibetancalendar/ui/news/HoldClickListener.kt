/*
 * Opens the DetailPlayer screen for a tapped news row, first recording the row's adapter position
 * and the owning fragment's position in NoCashNewsFragment's class-level fields.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import android.view.View
import com.zalralio.commonlibrary.utils.start
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.video.DetailPlayer
import com.zhy.adapter.recyclerview.base.ViewHolder

class HoldClickListener(private val holder: ViewHolder, private val fragmentP: Int, private val news: NewsBean.NewsData,
                        private val context: Context) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        NoCashNewsFragment.updatePosition = holder.adapterPosition
        NoCashNewsFragment.fragmentPosition = fragmentP
        // A null URL or one already containing "http" is passed unchanged; any other value gets
        // TApp.HTTP prefixed, so a relative path becomes TApp.HTTP followed by that path.
        val videoUrl = if (news.videourl?.contains("http") ?: true) news.videourl else TApp.HTTP + news.videourl
        context.start {
            cls = DetailPlayer::class.java
            extra {
                div("videoUrl", videoUrl)
                div("id", news.newsid)
            }
        }
    }
}
