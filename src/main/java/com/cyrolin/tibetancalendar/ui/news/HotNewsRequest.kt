/*
 * Configures the POST form request for the hotNews endpoint and, on success, fills the fragment's
 * list header: a banner of hot-news images whose caption follows the selected page, plus a
 * most-read news block. Banner clicks and taps on the most-read block open DetailPlayer with the
 * news id, video URL and title. Nothing changes if the response is not marked succeeded or the
 * request fails.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.utils.start
import com.zalralio.kohttp.request.KoPostFormRequest
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.BannerBean
import com.cyrolin.tibetancalendar.utils.BannerUtil
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.video.DetailPlayer

class HotNewsRequest(private val fragment: NoCashNewsFragment) : Function1<KoPostFormRequest, Unit> {
    override fun invoke(request: KoPostFormRequest) {
        request.url("hotNews")
        request.params {
            // Only the category and script flag are sent; unlike the news-list request there is no
            // paging or device id.
            div("categoryid", fragment.categoryid.toString())
            div("characters", if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
        }
        //处理新闻的banner
        request.succeed {
            val bean = it.formatJson(BannerBean::class.java)
            if (bean.isSucceed) {
                val banner = fragment.header.findViewById<View>(R.id.inh_banner) as ConvenientBanner<String>
                val bannerTitle = fragment.header.findViewById<View>(R.id.inh_tv_title) as TextView
                val bUtil = BannerUtil(banner)
                val hotNews = bean.data.hotNewsList
                // Each image URL keeps the index of its item in hotNewsList, so banner page p maps
                // back to hotNews[p].
                val bannesData = Array(hotNews.size) { "" }
                var i = 0
                for (hotNew in hotNews) {
                    bannesData[i++] = TApp.HTTP + hotNew.titleimg
                }
                bUtil.setData(bannesData)
                banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(p0: Int) {}
                    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
                    // The caption follows the selected page by indexing hotNews with the page
                    // number.
                    override fun onPageSelected(p0: Int) {
                        bannerTitle.text = hotNews[p0].title
                    }
                })
                // The click index selects from the same list the images were built from.
                banner.setOnItemClickListener {
                    fragment.context!!.start {
                        cls = DetailPlayer::class.java
                        extra {
                            div("id", bean.data.hotNewsList[it].newsid)
                            div("videoUrl", bean.data.hotNewsList[it].videourl)
                            div("title", bean.data.hotNewsList[it].title)
                        }
                    }
                }
                // Sets the first caption directly because no page-selected event has fired yet; an
                // empty list leaves the title unchanged.
                if (hotNews.size > 0) {
                    bannerTitle.text = hotNews[0].title
                }
                val read = bean.data.readMostNews
                fragment.header.findViewById<View>(R.id.inh_rl_readTop).setOnClickListener {
                    fragment.context!!.start {
                        cls = DetailPlayer::class.java
                        extra {
                            div("id", read.newsid)
                            div("videoUrl", read.videourl)
                            div("title", read.title)
                        }
                    }
                }
                val readTitle = fragment.header.findViewById<View>(R.id.inh_tv_top_title) as TextView
                readTitle.text = read.title
                val iv = fragment.header.findViewById<View>(R.id.inh_iv_top) as ImageView
                // The image path gets TApp.HTTP here, while the most-read video URL above is
                // passed as received.
                Glide.with(fragment.activity).load(TApp.HTTP + bean.data.readMostNews.titleimg).into(iv)
            }
        }
        // Failures are ignored, so the header keeps whatever it already shows.
        request.failure {
        }
    }
}
