package com.cyrolin.tibetancalendar.video

import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.zalralio.commonlibrary.ui.BaseActivity
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.widget.SampleCoverVideo

/**
 * A news item opened from search, the collection, a banner or a push message: its title and its
 * video. Extras: "id" (the news id), "videoUrl" (absolute, or null/empty for none), "title".
 */
class DetailPlayer : BaseActivity() {

    override fun bindLayout(): Int = R.layout.ac_detail_player

    override fun init() {
        val title = intentStr("title") ?: ""
        initTitle(title) { finish() }
        findView<TextView>(R.id.adp_tv_title).text = title
        val player = findView<SampleCoverVideo>(R.id.adp_video)
        GSYVideoOptionBuilder().setUrl(intentStr("videoUrl")).setVideoTitle(title).build(player)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoPlayer.releaseAllVideos()
    }
}
