/*
 * Shows a guide as a non-looping banner of four images that turns by itself, then opens
 * MainActivity. init marks the guide as seen for this app version, fills the banner and listens
 * for page changes. Reaching the last page sets needGo and posts a delayed message. The handler
 * opens MainActivity and finishes only if needGo is still true when that message arrives.
 */
package com.cyrolin.tibetancalendar.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.NewIntent
import com.zalralio.commonlibrary.utils.start
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.utils.ResImageHolderView

class GuideActivity : BaseActivity() {

    /**
     * True only while the last page, index 3, is selected; the handler reads it when the delayed
     * message arrives.
     */
    var needGo = false

    @SuppressLint("HandlerLeak")
    var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (needGo) {
                start(this@GuideActivity, fun NewIntent.() {
                    cls = MainActivity::class.java
                })
                finish()
            }

        }
    }

    override fun bindLayout(): Int = R.layout.ac_guide

    override fun init() {
        // The key is the app version string plus "isfirst", so the flag is kept per version.
        SharedPreferenceUtil.getInstance().save(TApp.instance?.version.toString() + "isfirst", false)
        var datas = ArrayList<Int>()
        datas.add(R.drawable.w1)
        datas.add(R.drawable.w2)
        datas.add(R.drawable.w3)
        datas.add(R.drawable.w4)

        var banner = findViewById<ConvenientBanner<Int>>(R.id.ag_banner)
        banner.setPages(object : CBViewHolderCreator<ResImageHolderView> {
            override fun createHolder(): ResImageHolderView {
                return ResImageHolderView()
            }
        }, datas)
        banner.setCanLoop(false)
        // Pages turn automatically every 3000 ms.
        banner.startTurning(3000)
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 3) {
                    // If the user has moved away from page 3 when the 2000 ms pass, needGo is
                    // false and the handler does nothing.
                    handler.sendEmptyMessageDelayed(0, 2000)//启动定时器
                }
                needGo = position == 3
            }

        })
    }
}
