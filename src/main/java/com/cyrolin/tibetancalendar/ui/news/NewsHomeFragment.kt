/*
 * Shows news categories as tabs over a ViewPager, with one NoCashNewsFragment page per category.
 * init wires the search button and calls getCate, which posts "getListCate". On a successful
 * result the category JSON is saved to shared preferences, and only the first such result builds
 * the adapter and links it to the tab layout. A cached category string, if present, is also passed
 * to sendResult inside the request block, so tabs can be built from cache.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.zalralio.commonlibrary.ui.BaseFragment
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.zalralio.commonlibrary.utils.start
import com.zalralio.kohttp.post
import com.zalralio.kohttp.response.KoResult
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.NewsCateBean
import com.cyrolin.tibetancalendar.utils.SysCenter

class NewsHomeFragment : BaseFragment() {
    override fun bindLayout(): Int = R.layout.fr_news_home

    override fun init() {
        view.findViewById<ImageView>(R.id.fnh_iv_search).setOnClickListener {
            activity.start { setCls(SearchActivity::class.java) }
        }
        getCate()
    }

    var adapter: NewsFragmentAdapter? = null
    fun getCate(){
        post {
            url("getListCate")
            succeed {
                val bean = it.formatJson(NewsCateBean::class.java)
                if (bean.isSucceed()) {
                    SharedPreferenceUtil.getInstance().save("news_cate", it.strData)
                    // Both the cached replay and the network reply can succeed, so this guard
                    // keeps the tabs from being rebuilt; later results only refresh the cache.
                    if(adapter == null){
                        // childFragmentManager makes the pages children of this fragment rather
                        // than of the activity.
                        adapter = NewsFragmentAdapter(bean.data,childFragmentManager,activity)
                        view.findViewById<ViewPager>(R.id.fnh_vp).adapter = adapter
                        view.findViewById<TabLayout>(R.id.fnh_tablayout).setupWithViewPager(view.findViewById(R.id.fnh_vp))
                        // Keeps up to four pages on each side of the current one alive instead of
                        // recreating them.
                        view.findViewById<ViewPager>(R.id.fnh_vp).offscreenPageLimit = 4
                    }
                }
            }
            // Feed the cached categories to the success handler right away
            val cates = SharedPreferenceUtil.getInstance().getString("news_cate")
            if (cates != "") {
                // A fresh KoResult carrying only the cached string, so formatJson parses it like a
                // network reply.
                KoResult().run {
                    strData = cates
                    sendResult.invoke(this)
                }
            }
        }
    }

    class NewsFragmentAdapter(list: List<NewsCateBean.NewsCateData>,fm: FragmentManager,ctx: Context) : FragmentPagerAdapter(fm) {
        val titles: List<NewsCateBean.NewsCateData> = list

        override fun getItem(position: Int): Fragment {
            val fr = NoCashNewsFragment()
            fr.mFragmentPosition = position
            Bundle().apply {
                // Position indexes the same titles list as getPageTitle, so each page's id matches
                // its tab; categoryid must parse as an Int.
                putInt("id",titles[position].categoryid.toInt())
                fr.arguments = this
            }
            return fr
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Uses name when the system language equals CN, otherwise zangName.
            return if(SysCenter.sysLan == SysCenter.CN) titles[position].name else titles[position].zangName
        }

        override fun getCount(): Int =titles.count()
    }
}
