/*
 * Mutes the shared player while a cover video plays inline and unmutes it in fullscreen, reacting
 * to the player's prepare and fullscreen callbacks.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.cyrolin.tibetancalendar.video.SampleListener
import com.cyrolin.tibetancalendar.widget.SampleCoverVideo

class CoverVideoListener(private val gsyVideoPlayer: SampleCoverVideo) : SampleListener() {
    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        // Preparing while already fullscreen leaves the mute setting alone, so only inline
        // playback starts muted.
        if (!gsyVideoPlayer.isIfCurrentIsFullscreen) {
            GSYVideoManager.instance().setNeedMute(true)
        }
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        super.onQuitFullscreen(url, *objects)
        // Leaving fullscreen returns to inline mode, which is muted again.
        GSYVideoManager.instance().setNeedMute(true)
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
        super.onEnterFullscreen(url, *objects)
        GSYVideoManager.instance().setNeedMute(false)
    }
}
