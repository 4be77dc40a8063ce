package com.cyrolin.tibetancalendar.utils

import android.support.v7.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

/**
 * Plays the video of a list when the list comes to rest: the first visible player (found by
 * playId) whose middle lies between rangeTop and rangeBottom on the screen starts, unless it is
 * already playing.
 */
class ScrollCalculatorHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    fun onScrollStateChanged(view: RecyclerView?, scrollState: Int) {
        if (view == null || scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val location = IntArray(2)
        for (i in 0 until view.childCount) {
            val player = view.getChildAt(i).findViewById<StandardGSYVideoPlayer>(playId) ?: continue
            player.getLocationOnScreen(location)
            val middle = location[1] + player.height / 2
            if (middle in rangeTop..rangeBottom) {
                if (player.currentPlayer.currentState != GSYVideoPlayer.CURRENT_STATE_PLAYING) {
                    player.startPlayLogic()
                }
                return
            }
        }
    }
}
