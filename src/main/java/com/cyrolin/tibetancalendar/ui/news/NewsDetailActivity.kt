package com.cyrolin.tibetancalendar.ui.news

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.zalralio.commonlibrary.ui.BaseActivity
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.widget.SampleCoverVideo
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * One item of the news list. The list sends arrayOf(item, its adapter position, the list's page)
 * under TAG; the item is shown with its video or pictures and its count row, and is handed back
 * through FlowBus so that the list refreshes that row when it resumes.
 */
class NewsDetailActivity : BaseActivity() {
    companion object {
        val TAG = "NewsDetailActivity"
    }

    override fun bindLayout(): Int = R.layout.ac_news_detail

    override fun init() {
        val args = intent.getSerializableExtra(TAG) as Array<*>
        val t = args[0] as NewsBean.NewsData
        val fragmentP = args[2] as Int
        FlowBus.updateEntity = t
        NoCashNewsFragment.updatePosition = args[1] as Int
        NoCashNewsFragment.fragmentPosition = fragmentP
        initTitle(getString(R.string.news_detail)) { finish() }
        findView<TextView>(R.id.and_tv_title).text = t.title
        if (t.category == "3") {
            val player = findView<SampleCoverVideo>(R.id.and_video)
            player.visibility = View.VISIBLE
            val videoUrl = if (t.videourl?.contains("http") ?: true) t.videourl else TApp.HTTP + t.videourl
            GSYVideoOptionBuilder().setUrl(videoUrl).setVideoTitle(t.title).build(player)
        } else {
            val ivs = findView<LinearLayout>(R.id.and_ll_ivs)
            listOf(t.pic1, t.pic2, t.pic3).filter { it != "" }.forEach {
                val iv = ImageView(this)
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                iv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels / 2)
                Glide.with(this).load(TApp.HTTP + it).into(iv)
                ivs.addView(iv)
            }
        }
        // The count row with its like and collect clicks, as in the list; the row itself opens
        // nothing here.
        val count = findView<ViewGroup>(R.id.and_fl_count)
        NoCashNewsFragment.hold(ViewHolder(this, count), t, this, fragmentP)
        count.setOnClickListener(null)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoPlayer.releaseAllVideos()
    }
}
