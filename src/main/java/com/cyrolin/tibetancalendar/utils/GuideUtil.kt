/*
 * Fills a banner with four fixed drawable pages, each drawn by a new ResImageHolderView, and
 * starts turning them automatically every 3000 ms.
 */
package com.cyrolin.tibetancalendar.utils

import android.content.Context
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.cyrolin.tibetancalendar.R

class GuideUtil{
    constructor(banner: ConvenientBanner<Int>, context: Context){
        // The order of these ids is the page order shown.
        val datas = ArrayList<Int>()
        datas.add(R.drawable.w1)
        datas.add(R.drawable.w2)
        datas.add(R.drawable.w3)
        datas.add(R.drawable.w4)
        banner.setPages(CBViewHolderCreator {
            return@CBViewHolderCreator ResImageHolderView()
        },datas)
        // With looping off, turning stops at the last page instead of wrapping back to the first.
        banner.setCanLoop(false)
        banner.startTurning(3000)
    }
}
