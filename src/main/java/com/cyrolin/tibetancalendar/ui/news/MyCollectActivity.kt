/*
 * Lists the user's collected news page by page, using a Poseidon list bound to an XRecyclerView.
 * init registers on EventBus, wires three item delegates into the adapter, and sets the list
 * handlers: refresh sets page back to 1 and load-more raises it before getData posts to
 * "myCollection". On success the data goes to pos.handleData; an unauthorized reply triggers a
 * relogin that retries the same page, and other replies show their message. CollectEvent removes
 * one row, and onDestroy unregisters to balance the registration done in init.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.Poseidon
import com.zalralio.commonlibrary.utils.god
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.CollectEvent
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyCollectActivity : BaseActivity() {
    lateinit var pos: Poseidon<NewsBean.NewsData>
    /**
     * Next page to request, starting at 1; refresh and load-more change it before each call to
     * getData.
     */
    var page = 1
    var loadIng = false

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    override fun bindLayout() = R.layout.ac_collect

    /**
     * EventBus registration happens here, before any CollectEvent can arrive, and is undone in
     * onDestroy.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        initTitle(getString(R.string.my_collect)) { finish() }
        pos = this.god {
            setXRecyclerView(findViewById(R.id.ac_rv))
            setCustomAdapter(MultiItemTypeAdapter(this@MyCollectActivity, poseidon.datas).apply {
                addItemViewDelegate(NewsFragment.ItemVideo(this@MyCollectActivity))
                addItemViewDelegate(NewsFragment.ItemPic1(this@MyCollectActivity))
                addItemViewDelegate(NewsFragment.ItemPic3(this@MyCollectActivity))
            })
            // The page is raised before the request, so page 1 is followed by a request for page
            // 2.
            loadMore {
                page++
                getData()
            }
            refresh {
                page = 1
                getData()
            }
        }
        // Starts the first load through the refresh handler set above, which requests page 1.
        findViewById<XRecyclerView>(R.id.ac_rv).refresh()
    }

    fun getData() {
        post {
            url("myCollection")
            params {
                div("pageNo", page.toString())
                div("pageSize", "10")
                // Sends "1" only when the system language equals SysCenter.CN, and "0" for every
                // other language.
                div("characters", if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
                div(
                    "deviceId",
                    SysCenter.SysUID(this@MyCollectActivity)
                )
            }
            succeed {
                loadIng = false
                val bean = it.formatJson(NewsBean::class.java)
                if (bean.isSucceed())
                    pos.handleData(bean.data)
                else if (bean.isUnauthorized())
                    tryLogin()
                else TOT(bean.message)
            }
            failure {
                TOT(getString(R.string.net_error))
            }


        }
    }
    fun tryLogin(){
        // After relogin the same request runs again with the current page value.
        TryLogin.relogin(this) { getData() }
    }

    @Subscribe
    fun onEvent(ev: CollectEvent) {
        // The data index is ev.mp - 1, while the row removal uses ev.mp; for example mp = 3
        // removes datas[2] and notifies position 3. An mp of 0 or beyond the list size makes
        // removeAt throw.
        pos.datas.removeAt(ev.mp-1)
        pos.notifyItemRemove(ev.mp)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }
}
