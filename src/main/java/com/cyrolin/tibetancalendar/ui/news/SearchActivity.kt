/*
 * Runs a news search screen: pressing Enter in as_et_content stores the text as title and
 * refreshes as_rv, whose Poseidon helper calls getData with page reset to 1, while loading more
 * raises page first. getData posts the page, a page size of 10, a language flag, title and a
 * device id to newsList, then passes rows to pos or handles the error. loadIng blocks a new Enter
 * search until the current request answers.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import com.zalralio.commonlibrary.content
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.Poseidon
import com.zalralio.commonlibrary.utils.god
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import kotlinx.android.synthetic.main.ac_search.*

class SearchActivity : BaseActivity() {

    // The base context goes through AppLanguageUtils with SysCenter.sysLan() before the base class
    // receives it.
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }


    override fun bindLayout(): Int = R.layout.ac_search



    override fun init() {

        as_iv_back.setOnClickListener { finish() }
        as_et_content.setOnKeyListener { _, keyCode, _ ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // loadIng is reset in both succeed and failure, so a repeated Enter is ignored
                    // only while a request is pending.
                    if (!loadIng) {
                        loadIng = true
                        val imm = getSystemService(INPUT_METHOD_SERVICE)
                                as InputMethodManager
                        //关闭软键盘
                        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        // title is kept in a field, so loadMore pages reuse the same query until
                        // Enter is pressed again.
                        title = as_et_content.content()
                        as_rv.refresh()
                    }
                    // Enter is consumed even when a search is already running.
                    true
                }
                else -> false
            }
        }

        pos = god(this) {
            this.xRecyclerView = as_rv
            // The adapter is built over poseidon.datas, so rows given to pos are the rows this
            // adapter renders.
            val mta = MultiItemTypeAdapter(this@SearchActivity, poseidon.datas)
            this.customAdapter = mta
            mta.addItemViewDelegate(NewsFragment.ItemVideo(this@SearchActivity))
            mta.addItemViewDelegate(NewsFragment.ItemPic1(this@SearchActivity))
            mta.addItemViewDelegate(NewsFragment.ItemPic3(this@SearchActivity))
            loadMore {
                page += 1
                getData()
            }
            refresh {
                page = 1
                getData()
            }
        }
    }

    var page = 1
    var title = ""

    lateinit var pos:Poseidon<NewsBean.NewsData>
    var loadIng = false


    fun getData(){
        post {
            url("newsList")
            params {
                div("pageNo", "$page")
                div("pageSize", "10")
                // The flag is "1" only when SysCenter.sysLan equals SysCenter.CN, otherwise "0".
                div("characters",if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
                div("title",title)
                div("deviceId",SysCenter.SysUID(this@SearchActivity))
            }
            succeed {
                loadIng = false
                val newsBean = it.formatJson(NewsBean::class.java)
                if (newsBean.isSucceed()) {
                    // An empty page goes to fetchFailed instead of handleData; an empty first page
                    // also clears the rows shown.
                    if (newsBean.data.size == 0)
                        pos.fetchFailed(page == 1)
                    else
                        pos.handleData(newsBean.data)
                }else{
                    if (newsBean.isUnauthorized()){
                        // After relogin, tryLogin repeats the request with the same page and
                        // title.
                        tryLogin()
                    }else
                        TOT(newsBean.message)
                }

            }
            failure {
                loadIng = false
                TOT(getString(R.string.net_error))
                pos.fetchFailed(page == 1)
                // the failed page counts as not loaded
                if (page > 1) page--
            }
        }
    }

    fun tryLogin(){
        TryLogin.relogin(this){
            getData()
        }
    }
}
