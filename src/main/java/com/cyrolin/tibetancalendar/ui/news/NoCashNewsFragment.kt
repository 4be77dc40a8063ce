/*
 * Shows a paged, pull-to-refresh news list for one category, with a banner carousel in the list
 * header and rows of three kinds: video, single image and three images. init registers for
 * VideoEvent, loads the banners, sets up scroll-driven video handling, then calls getData. getData
 * posts page requests whose replies go through handleData, which builds the adapter chain on the
 * first page and appends rows after that. The companion's hold binds the comment, like and collect
 * counters on every row and wires like and collect toggles that post to the server and update both
 * the NewsData item and the row. The static updatePosition and fragmentPosition markers, when both
 * are set, make onResume replace one row through updateList.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.zalralio.commonlibrary.addSquareImage
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.ui.BaseFragment
import com.zalralio.commonlibrary.utils.LoadDialog
import com.zalralio.commonlibrary.utils.TimeUtil
import com.zalralio.commonlibrary.utils.WrapContentLinearLayoutManager
import com.zalralio.kohttp.OpenURL
import com.zalralio.kohttp.post
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoader
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.CollectResponse
import com.cyrolin.tibetancalendar.data.IndexResponse
import com.cyrolin.tibetancalendar.data.InfoResponse
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.data.VideoEvent
import com.cyrolin.tibetancalendar.utils.ScrollCalculatorHelper
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.cyrolin.tibetancalendar.widget.SampleCoverVideo
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * The list state (mData, page, loading) is changed only from the request callbacks and the
 * load-more listener, so getData is the single entry point for fetching pages.
 */
class NoCashNewsFragment : BaseFragment() {

    companion object {
        /**
         * -1 means no row is waiting to be replaced. onResume acts only when this and
         * fragmentPosition both differ from -1, and updateList resets both afterwards.
         */
        var updatePosition = -1
        /**
         * Compared with mFragmentPosition in onResume, so only the fragment whose position matches
         * reloads the marked row.
         */
        var fragmentPosition = -1
        /**
         * Shared by every row that hold binds, to format the item's time in milliseconds as month,
         * day, hour and minute.
         */
        val format = TimeUtil()

        /**
         * Called at the end of each delegate's convert. It renders the counters and picks colours
         * from the item's flag strings: isPraise "0" gives textSecondary for like, anything else
         * gives colorPrimary, and the same rule on t.like gives circle_blue for collect. It also
         * installs the click listeners for like, collect and the whole row. fragmentP is passed
         * through to the detail screen unchanged.
         */
        fun hold(holder: ViewHolder, t: NewsBean.NewsData, context: Context, fragmentP: Int = -1) {
            holder.apply {
                setText(R.id.in_tv_comment, "${t.reviewcount}${context.getString(R.string.comment)}")
                setText(R.id.in_tv_like, "${t.praisea}${context.getString(R.string.like)}")
                setText(R.id.in_tv_collect, "${t.collectioncount}${context.getString(R.string.collect)}")
                val like = holder.getView<TextView>(R.id.in_tv_like)
                // t.time must be a decimal string, because toLong throws on anything else before
                // the row finishes binding.
                setText(R.id.in_tv_time, format.formatMonthAndDayAndHourAndMinute(t.time.toLong()))
                like.setTextColor(if (t.isPraise == "0") context.resources.getColor(R.color.textSecondary) else context.resources.getColor(R.color.colorPrimary))
                val collect = holder.getView<TextView>(R.id.in_tv_collect)
                collect.setTextColor(if (t.like == "0") context.resources.getColor(R.color.textSecondary) else context.resources.getColor(R.color.circle_blue))
                // Each bound row has its own dialog slot, shared by that row's like and collect
                // listeners. disDialog clears it, so a second dismiss does nothing.
                var dialog: LoadDialog? = null
                val showDialog = {
                    dialog = LoadDialog(context).apply {
                        show()
                        setLoadText("请稍等")
                    }
                }
                val disDialog = {
                    if (dialog != null) {
                        dialog!!.dismiss()
                        dialog = null
                    }
                }
                // The login check reads isLogin from the context cast to BaseActivity. When it is
                // false, the request runs inside context.tryLogin; in every other case it is
                // posted at once. Both branches handle the reply the same way.
                like.setOnClickListener {
                    if ((context as BaseActivity?)?.isLogin == false) {
                        context.tryLogin {
                            // The reply toggles the like. resultCode "121" shows one toast, "200"
                            // flips the state, and any other code shows the timeout toast.
                            post(OpenURL(TApp.API_INFO_LIKE + t.id,
                                    onStart = {
                                        showDialog()
                                    }, onFail = {
                                disDialog()
                                context.toast("网络连接超时，请重试")
                            }, onSuccess = {
                                disDialog()
                                if (it == null) {
                                    context.toast("网络连接超时，请重试")
                                    return@OpenURL
                                }
                                val response = Gson().fromJson<InfoResponse>(it, InfoResponse::class.java)
                                if (response.resultCode == "121") {
                                    context.toast("请先登录")
                                } else {
                                    if (response.resultCode == "200") {
                                        // isSuccess "0" is taken as an unlike. For example,
                                        // praisea "5" becomes "4", isPraise becomes "0" and the
                                        // text turns grey. Any other value goes the other way: "5"
                                        // becomes "6". toInt throws if praisea is not a decimal
                                        // integer.
                                        if (response.isSuccess == "0") {
                                            t.praisea = "${t.praisea.toInt() - 1}"
                                            t.isPraise = "0"
                                            like.setTextColor(context.resources.getColor(R.color.textSecondary))
                                            like.text = "${t.praisea}${context.getString(R.string.like)}"
                                        } else {
                                            t.praisea = "${t.praisea.toInt() + 1}"
                                            t.isPraise = "1"
                                            like.setTextColor(context.resources.getColor(R.color.colorPrimary))
                                            like.text = "${t.praisea}${context.getString(R.string.like)}"
                                        }
                                    } else {
                                        context.toast("网络连接超时，请重试")
                                    }
                                }
                            }))
                        }
                    } else {
                        post(OpenURL(TApp.API_INFO_LIKE + t.id,
                                onStart = {
                                    showDialog()
                                }, onSuccess = {
                            disDialog()
                            if (it == null) {
                                context.toast("网络连接超时，请重试")
                                return@OpenURL
                            }
                            val response = Gson().fromJson<InfoResponse>(it, InfoResponse::class.java)
                            if (response.resultCode == "121") {
                                context.toast("请先登录")
                            } else {
                                if (response.resultCode == "200") {
                                    if (response.isSuccess == "0") {
                                        t.praisea = "${t.praisea.toInt() - 1}"
                                        t.isPraise = "0"
                                        like.setTextColor(context.resources.getColor(R.color.textSecondary))
                                        like.text = "${t.praisea}${context.getString(R.string.like)}"
                                    } else {
                                        t.praisea = "${t.praisea.toInt() + 1}"
                                        t.isPraise = "1"
                                        like.setTextColor(context.resources.getColor(R.color.colorPrimary))
                                        like.text = "${t.praisea}${context.getString(R.string.like)}"
                                    }
                                } else {
                                    context.toast("网络连接超时，请重试")
                                }
                            }
                        }, onFail = {
                            disDialog()
                            context.toast("网络连接超时，请重试")
                        }))
                    }
                }

                // Collecting takes two requests. API_INFO_CHECK first reports the current
                // isCollect state, then API_INFO_COLLECT or API_INFO_DISCOLLECT is posted
                // depending on that state.
                collect.setOnClickListener {
                    if ((context as BaseActivity?)?.isLogin == false) {
                        context.tryLogin {
                            post(OpenURL(TApp.API_INFO_CHECK + t.id,
                                    onStart = {
                                        showDialog()
                                    }, onFail = {
                                disDialog()
                                context.toast("网络连接超时，请重试")
                            }, onSuccess = {
                                disDialog()
                                if (it == null) {
                                    context.toast("网络连接超时，请重试")
                                    return@OpenURL
                                }
                                val response = Gson().fromJson<InfoResponse>(it, InfoResponse::class.java)
                                if (response.resultCode == "121") {
                                    context.toast("请先登录")
                                } else {
                                    if (response.resultCode == "200") {
                                        val isCollect = response.isCollect
                                        // The row's collect TextView is looked up again from the
                                        // holder inside the reply, so the update lands on the view
                                        // this holder owns when the reply arrives.
                                        val collectView = this@apply.getView<TextView>(R.id.in_tv_collect)
                                        showDialog()
                                        // isCollect "0" means not yet collected, so the collect
                                        // endpoint is called. On resultCode 200, for example,
                                        // collectioncount "2" becomes "3", t.like takes the
                                        // server's isCollect, and the text turns circle_blue.
                                        if (isCollect == "0") {
                                            post(OpenURL(TApp.API_INFO_COLLECT + t.id,
                                                    onFail = {
                                                        disDialog()
                                                        context.toast("网络连接超时，请重试")
                                                    }, onSuccess = {
                                                disDialog()
                                                if (it == null) {
                                                    context.toast("网络连接超时，请重试")
                                                    return@OpenURL
                                                }
                                                val collectResponse = Gson().fromJson<CollectResponse>(it, CollectResponse::class.java)
                                                if (collectResponse.resultCode == "200") {
                                                    t.collectioncount = "${t.collectioncount.toInt() + 1}"
                                                    // t.like holds the collect state that hold reads
                                                    // when the row is bound again, so later rebinds keep
                                                    // the colour chosen here.
                                                    t.like = collectResponse.isCollect
                                                    collectView.setTextColor(context.resources.getColor(R.color.circle_blue))
                                                    collectView.text = "${t.collectioncount}${context.getString(R.string.collect)}"
                                                }
                                            }))
                                        } else {
                                            // Otherwise the item is uncollected. A 200 reply
                                            // lowers collectioncount by one, for example "3" to
                                            // "2", and greys the text. A reply with any other code
                                            // leaves the item and the view unchanged.
                                            post(OpenURL(TApp.API_INFO_DISCOLLECT + t.id,
                                                    onFail = {
                                                        disDialog()
                                                        context.toast("网络连接超时，请重试")
                                                    }, onSuccess = {
                                                disDialog()
                                                if (it == null) {
                                                    context.toast("网络连接超时，请重试")
                                                    return@OpenURL
                                                }
                                                val disCollectResponse = Gson().fromJson<CollectResponse>(it, CollectResponse::class.java)
                                                if (disCollectResponse.resultCode == "200") {
                                                    t.collectioncount = "${t.collectioncount.toInt() - 1}"
                                                    t.like = disCollectResponse.isCollect
                                                    collectView.setTextColor(context.resources.getColor(R.color.textSecondary))
                                                    collectView.text = "${t.collectioncount}${context.getString(R.string.collect)}"
                                                }
                                            }))
                                        }
                                    } else {
                                        context.toast("网络连接超时，请重试")
                                    }
                                }
                            }))
                        }
                    } else {
                        // In this branch the dialog is shown before the check request is posted,
                        // not through onStart as in the like flow.
                        showDialog()
                        post(OpenURL(TApp.API_INFO_CHECK + t.id,
                                onFail = {
                                    disDialog()
                                    context.toast("网络连接超时，请重试")
                                }, onSuccess = {
                            disDialog()
                            if (it == null) {
                                context.toast("网络连接超时，请重试")
                                return@OpenURL
                            }
                            val response = Gson().fromJson<InfoResponse>(it, InfoResponse::class.java)
                            if (response.resultCode == "121") {
                                context.toast("请先登录")
                            } else {
                                if (response.resultCode == "200") {
                                    val isCollect = response.isCollect
                                    val collectView = this@apply.getView<TextView>(R.id.in_tv_collect)
                                    showDialog()
                                    if (isCollect == "0") {
                                        post(OpenURL(TApp.API_INFO_COLLECT + t.id,
                                                onFail = {
                                                    disDialog()
                                                    context.toast("网络连接超时，请重试")
                                                }, onSuccess = {
                                            disDialog()
                                            if (it == null) {
                                                context.toast("网络连接超时，请重试")
                                                return@OpenURL
                                            }
                                            val collectResponse = Gson().fromJson<CollectResponse>(it, CollectResponse::class.java)
                                            if (collectResponse.resultCode == "200") {
                                                t.collectioncount = "${t.collectioncount.toInt() + 1}"
                                                t.like = collectResponse.isCollect
                                                collectView.setTextColor(context.resources.getColor(R.color.circle_blue))
                                                collectView.text = "${t.collectioncount}${context.getString(R.string.collect)}"
                                            }
                                        }))
                                    } else {
                                        post(OpenURL(TApp.API_INFO_DISCOLLECT + t.id,
                                                onFail = {
                                                    disDialog()
                                                    context.toast("网络连接超时，请重试")
                                                }, onSuccess = {
                                            disDialog()
                                            if (it == null) {
                                                context.toast("网络连接超时，请重试")
                                                return@OpenURL
                                            }
                                            val disCollectResponse = Gson().fromJson<CollectResponse>(it, CollectResponse::class.java)
                                            if (disCollectResponse.resultCode == "200") {
                                                t.collectioncount = "${t.collectioncount.toInt() - 1}"
                                                t.like = disCollectResponse.isCollect
                                                collectView.setTextColor(context.resources.getColor(R.color.textSecondary))
                                                collectView.text = "${t.collectioncount}${context.getString(R.string.collect)}"
                                            }
                                        }))
                                    }
                                } else {
                                    context.toast("网络连接超时，请重试")
                                }
                            }
                        }))
                    }
                }

                convertView.setOnClickListener {
                    // Sends the item, its adapter position and fragmentP as one array under
                    // NewsDetailActivity.TAG.
                    context.startActivity<NewsDetailActivity>(NewsDetailActivity.TAG to arrayOf(t, adapterPosition, fragmentP))
                }
            }
        }
    }

    /**
     * The layout must contain fncn_relayout and fncn_rv, which every v lookup in this class
     * expects.
     */
    override fun bindLayout(): Int = R.layout.fr_no_cash_news

    override fun init() {
        // Needed so onEvent receives VideoEvent and can set mFull. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        // The category id from the fragment arguments is sent as "id" in every API_NEWS_LIST
        // request.
        categoryid = arguments.getInt("id")
        // The header and footer views are created once and reused. getBanner adds into header and
        // handleData attaches both to the wrappers.
        header = LayoutInflater.from(activity).inflate(R.layout.item_news_head, null)
        footer = LayoutInflater.from(activity).inflate(R.layout.item_loadmore, null)
        footer_text = footer.findViewById(R.id.il_text) as TextView

        // A refresh resets the row markers, goes back to page 1 and sets mData to null. This makes
        // handleData build a new list and adapter chain instead of appending.
        v<SwipeRefreshLayout>(R.id.fncn_relayout).setOnRefreshListener {
            fragmentPosition = -1
            updatePosition = -1
            page = 1
            mData = null
            getData()
        }

        // The scroll listener in initVideo casts the layout manager to this type, so it must be
        // set before initVideo runs.
        v<RecyclerView>(R.id.fncn_rv).layoutManager = WrapContentLinearLayoutManager(activity)

        // 获取轮播图
        getBanner()

        // 视频初始化
        initVideo()
        // Shows the spinner for the first load. Both getData callbacks clear it.
        v<SwipeRefreshLayout>(R.id.fncn_relayout).isRefreshing = true
        getData()
    }

    /**
     * On the first page (mData null), this builds a MultiItemTypeAdapter that picks one of three
     * delegates per item by category. It wraps that adapter in HeaderAndFooterWrapper for the
     * header, then in LoadMoreWrapper for the footer, and sets the result as the RecyclerView
     * adapter. Later pages are appended to the same list.
     */
    fun handleData(datas: List<NewsBean.NewsData>) {
        if (mData == null) {
            mData = ArrayList()
            mData?.addAll(datas)
            val adapter = MultiItemTypeAdapter(activity, mData)
            adapter.addItemViewDelegate(ItemVideo(activity, mFragmentPosition))
            adapter.addItemViewDelegate(ItemPic1(activity, mFragmentPosition))
            adapter.addItemViewDelegate(ItemPic3(activity, mFragmentPosition))
            val head = HeaderAndFooterWrapper<ViewHolder>(adapter)
            head.addHeaderView(header)
            lastAdapter = LoadMoreWrapper(head)
            lastAdapter.setLoadMoreView(footer)
            // Scrolling to the footer asks for the next page. The loading flag stops a second
            // request while one is in flight, so page is raised only once per fetch.
            lastAdapter.setOnLoadMoreListener(object : LoadMoreWrapper.OnLoadMoreListener {
                override fun onLoadMoreRequested() {
                    if (!loading) {
                        page++
                        getData()
                    }
                }
            })
            v<RecyclerView>(R.id.fncn_rv).adapter = lastAdapter
        } else {
            // When refreshing is true, the list is emptied before the new rows are added.
            if (refreshing) {
                mData?.clear()
                refreshing = false
            }
            mData?.addAll(datas)
            // Notifies the outermost adapter, which is lastAdapter, so the header and footer
            // positions are recomputed along with the rows.
            v<RecyclerView>(R.id.fncn_rv).adapter.notifyDataSetChanged()
            // A page shorter than TApp.LIMIT ends paging: the footer shows "Over" and the listener
            // is replaced by an empty one. This check runs only on appended pages, not when the
            // adapter is first built.
            if (datas.size < TApp.LIMIT) {
                footer_text.text = "Over"
                // 没有更多数据，不再加载
                lastAdapter.setOnLoadMoreListener { }
            }
        }
    }

    /**
     * True from the time getData posts until either of its callbacks runs.
     */
    var loading = false
    var refreshing = false
    lateinit var header: View
    lateinit var footer: View
    lateinit var footer_text: TextView
    lateinit var lastAdapter: LoadMoreWrapper<ViewHolder>
    /**
     * Null means no adapter exists yet. handleData uses this to decide whether to build or append.
     */
    var mData: ArrayList<NewsBean.NewsData>? = null
    /**
     * The 1-based page number sent with each list request. The load-more listener raises it, and
     * getData's failure path lowers it again.
     */
    var page = 1
    var categoryid = 1
    /**
     * Passed to each delegate as fragmentP and compared with fragmentPosition in onResume.
     */
    var mFragmentPosition = 0
    /**
     * Set from VideoEvent. While it is true, scrolling a playing video off screen does not release
     * it.
     */
    var mFull = false

    /**
     * Sets the band in which ScrollCalculatorHelper handles the in1_video views: screen height / 2
     * ± 100 dp. For example, a 1920 px screen at density 3 gives 960 ± 300, so 660 to 1260 px. It
     * also adds the scroll listener that stops playback once the playing row leaves the screen.
     */
    fun initVideo() {
        //最大滑动区域
        val playTop = CommonUtil.getScreenHeight(activity) / 2 - CommonUtil.dip2px(activity, 100f)
        val playBottom = CommonUtil.getScreenHeight(activity) / 2 + CommonUtil.dip2px(activity, 100f)
        scrollCalculatorHelper = ScrollCalculatorHelper(R.id.in1_video, playTop, playBottom)
        v<RecyclerView>(R.id.fncn_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            //当前第一个可见的Item的位置
            var firstVisibleItem = 0
            //当前最后一个可见的Item的位置
            var lastVisibleItem = 0
            // 布局管理器
            var layoutManager = v<RecyclerView>(R.id.fncn_rv).layoutManager as WrapContentLinearLayoutManager

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Scroll state changes are forwarded so the helper can act on the video views
                // inside the band.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()//第一个可见的条目位置
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()//最后一个可见的条目位置

                // 处理当播放滑出屏幕
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放视频的position
                    val position = GSYVideoManager.instance().playPosition
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == "ych") {
                        // The player's position is the position ItemVideo passed to
                        // setPlayPosition. It is compared with the visible range from the layout
                        // manager, so a video at position 7 is released when only items 9 to 14
                        // are visible.
                        if (position < firstVisibleItem || position > lastVisibleItem) {
                            //播放器不在全屏时才做移除
                            if (!mFull) {
                                // 释放所有视频
                                GSYVideoPlayer.releaseAllVideos()
                                // Rebinds the rows so that any released player goes back to its
                                // cover state.
                                lastAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })
    }


    override fun onPause() {
        super.onPause()
        // Pauses the shared player along with the fragment. GSYVideoManager.onResume in onResume
        // resumes it.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Unregisters from the event bus and releases every player, so no video keeps playing
        // after this fragment is gone.
        GSYVideoPlayer.releaseAllVideos()
    }

    /**
     * Tracks whether the player reports fullscreen, through mFull.
     */
    @Subscribe
    fun onEvent(ev: VideoEvent) {
        mFull = ev.mFull
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()

        // Both markers must be set and fragmentPosition must equal this fragment's position before
        // the marked row is reloaded.
        if (fragmentPosition != -1 && updatePosition != -1) {
            if (fragmentPosition == mFragmentPosition) {
                updateList()
            }
        }
    }

    /**
     * Calls TryLogin.relogin with a callback that reloads the current page through getData.
     */
    fun tryLogin() {
        TryLogin.relogin(activity, {
            getData()
        })
    }

    /**
     * Fetches up to 6 banners for category 25. On success the banner view is added to the list
     * header.
     */
    fun getBanner() {
        post(object : OpenURL(TApp.API_INDEX, mapOf("categoryid" to 25),
                onStart = {

                },
                onSuccess = { result ->
                    val response = Gson().fromJson<IndexResponse>(result, IndexResponse::class.java)
                    val banners: List<IndexResponse.IndexBanners>
                    if (response?.resultCode == "200") {
                        // Banners are handled only on a 200 reply. Any other code leaves the
                        // header empty.
                        banners = response.rows.banners
                        // Inflated with attachToRoot false because it is added to the header's
                        // inh_fl container below, not to the RecyclerView.
                        val inflate = LayoutInflater.from(activity).inflate(R.layout.top_banner, v<RecyclerView>(R.id.fncn_rv), false)
                        val banner = inflate.findViewById<Banner>(R.id.tb_banner)

                        val urls = banners.map {
                            TApp.HTTP + it.pic1
                        }
                        banner.setIndicatorGravity(BannerConfig.CENTER)
                                .setImageLoader(object : ImageLoader() {
                                    // The banner's image loader casts the context to BaseActivity
                                    // and delegates to its loadImg, so the banner must run inside
                                    // a BaseActivity.
                                    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                                        (context as BaseActivity).loadImg(context, imageView, path as String)
                                    }
                                })
                                .setImages(urls)
                                .setOnBannerListener { position ->
                                }
                                .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                                    override fun onPageScrollStateChanged(state: Int) {}
                                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                                    // Keeps the title under the carousel in step with the page.
                                    // The banners list and the urls list share the same index.
                                    override fun onPageSelected(position: Int) {
                                        inflate.findViewById<TextView>(R.id.tb_tv_title).text = banners[position].title
                                    }
                                }).start()
                        header.findViewById<FrameLayout>(R.id.inh_fl).addView(inflate)
                    }
                }) {

            // Besides categoryid 25 from the constructor map, the request sends limit 6 and type
            // "2". The session cookie is attached only when sessionId is present and non-empty.
            override fun params(params: MutableMap<String, Any>) {
                params["limit"] = 6
                params["type"] = "2"
                val cookie = TApp.instance?.sessionId ?: ""
                if (cookie != "") {
                    this.cookie = cookie
                }
            }
        })
    }

    /**
     * Posts the same list request as getData. On a 200 reply with non-null rows, it replaces the
     * row marked by updatePosition with FlowBus.updateEntity and resets both markers. A failure
     * leaves the markers set, so the next onResume tries again.
     */
    fun updateList() {
        post(object : OpenURL(TApp.API_NEWS_LIST, mapOf("id" to categoryid), onFail = {

        }, onSuccess = OpenURL@{ result ->
            if (result == null) return@OpenURL
            val response = Gson().fromJson<NewsBean>(result, NewsBean::class.java)
            when (response?.resultCode) {
                "200" -> {
                    val rows = response.rows ?: return@OpenURL
                    // updatePosition - 1 is used as the index into mData, so updatePosition 3
                    // replaces mData[2].
                    mData!![updatePosition - 1] = FlowBus.updateEntity!!
                    lastAdapter.notifyDataSetChanged()
                    fragmentPosition = -1
                    updatePosition = -1
                }
            }
        }) {
            override fun params(params: MutableMap<String, Any>) {
                params["page"] = page
                params["limit"] = TApp.LIMIT
                params["type"] = "2"
                val cookie = TApp.instance?.sessionId ?: ""
                if (cookie != "") {
                    this.cookie = cookie
                }
            }
        })
    }

    /**
     * Fetches the page in page for categoryid. A 200 reply with non-null rows is handed to
     * handleData, and any other code is ignored apart from clearing the loading and refresh state.
     */
    fun getData() {
        loading = true
        post(object : OpenURL(TApp.API_NEWS_LIST, mapOf("id" to categoryid),
                onStart = {

                },
                onFail = {
                    loading = false
                    footer_text.text = "Error"
                    // Before the first page is shown there is no adapter yet.
                    if (::lastAdapter.isInitialized) lastAdapter.setOnLoadMoreListener(getErrorLoadListener(this@NoCashNewsFragment))
                    if (page > 1) {
                        // This puts back the increment made by the load-more listener, so the next
                        // request asks for the same page again. For example, a failed page 3
                        // leaves page at 2, and the next load-more asks for 3.
                        page--
                    } else {
                        // A failure on page 1 only stops the spinner, since no page was advanced.
                        v<SwipeRefreshLayout>(R.id.fncn_relayout).isRefreshing = false
                    }
                },
                onSuccess = OpenURL@{ result ->
                    loading = false
                    // The spinner is cleared before the null check, so an empty reply still ends
                    // the refresh.
                    v<SwipeRefreshLayout>(R.id.fncn_relayout).isRefreshing = false
                    if (result == null) return@OpenURL
                    val response = Gson().fromJson<NewsBean>(result, NewsBean::class.java)
                    when (response?.resultCode) {
                        "200" -> {
                            val rows = response.rows ?: return@OpenURL
                            handleData(rows.lst)
                        }
                    }
                }) {
            // Each list request carries the current page, TApp.LIMIT and type "2", read at the
            // time params runs. The cookie is added only for a present, non-empty session id.
            override fun params(params: MutableMap<String, Any>) {
                params["page"] = page
                params["limit"] = TApp.LIMIT
                params["type"] = "2"
                val cookie = TApp.instance?.sessionId ?: ""
                if (cookie != "") {
                    this.cookie = cookie
                }
            }
        })
    }

    /**
     * Built in initVideo. It must exist before the first scroll event reaches the listener.
     */
    lateinit var scrollCalculatorHelper: ScrollCalculatorHelper
    /**
     * The delegate for items whose category is "3". One GSYVideoOptionBuilder per delegate is
     * reused for every video row it binds, so each convert call must set all the options again
     * before build.
     */
    class ItemVideo(ctx: Context, fragmentP: Int = -1) : ItemViewDelegate<NewsBean.NewsData> {
        var context = ctx
        var fragmentP = fragmentP
        var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = GSYVideoOptionBuilder()
        override fun isForViewType(item: NewsBean.NewsData?, position: Int) = item?.category == "3"

        override fun convert(holder: ViewHolder?, t: NewsBean.NewsData?, position: Int) {
            holder ?: return
            t ?: return
            // Each bind makes a fresh thumbnail ImageView. Glide loads videoimg into it and shows
            // the line colour if the load fails.
            val thumb = ImageView(context)
            thumb.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(TApp.HTTP + t.videoimg)
                    .error(R.color.line)
                    .into(thumb)
            var vp = thumb.parent
            if (vp != null) {
                vp = thumb.parent as ViewGroup
                vp.removeView(thumb)
            }
            holder.setText(R.id.in_tv_title, t.title)
            val gsyVideoPlayer = holder.getView<SampleCoverVideo>(R.id.in1_video)
            val videoTitle = t.title
            // Full URLs are used as they are, and so is a null videourl. A relative path gets
            // TApp.HTTP in front, so "/v/a.mp4" becomes TApp.HTTP + "/v/a.mp4".
            val videoUrl = if (t.videourl?.contains("http") ?: true) t.videourl else TApp.HTTP + t.videourl
            // The play tag "ych" and setPlayPosition(position) are what the scroll listener in
            // initVideo matches when it decides to release a video.
            gsyVideoOptionBuilder!!.setIsTouchWiget(false)
                    .setThumbImageView(thumb)
                    .setUrl(videoUrl)
                    .setVideoTitle(videoTitle)
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setPlayTag("ych")
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setPlayPosition(position)
                    .setStandardVideoAllCallBack(CoverVideoListener(gsyVideoPlayer))
                    .build(gsyVideoPlayer)
            // The player's title, back and fullscreen buttons are hidden. The row's own title
            // comes from in_tv_title.
            gsyVideoPlayer.titleTextView.visibility = View.GONE
            gsyVideoPlayer.backButton.visibility = View.GONE
            gsyVideoPlayer.fullscreenButton.visibility = View.GONE
            hold(holder, t, context, fragmentP)
        }

        override fun getItemViewLayoutId() = R.layout.item_news_1
        /**
         * Opens the given player in a fullscreen window, using this delegate's context.
         */
        fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
            standardGSYVideoPlayer.startWindowFullscreen(context, true, true)
        }
    }

    /**
     * The delegate for items whose category is "1". It shows the title and one image from pic1
     * behind TApp.HTTP, then calls hold for the shared counters.
     */
    class ItemPic1(ctx: Context, fragmentP: Int = -1) : ItemViewDelegate<NewsBean.NewsData> {
        var context = ctx
        var fragmentP = fragmentP
        override fun isForViewType(item: NewsBean.NewsData?, position: Int) = item?.category == "1"

        override fun convert(holder: ViewHolder?, t: NewsBean.NewsData?, position: Int) {
            holder ?: return
            t ?: return
            holder.setText(R.id.in2_tv_title, t.title)
            Glide.with(context).load(TApp.HTTP + t.pic1)
                    .into(holder.getView<ImageView>(R.id.in2_iv))
            hold(holder, t, context, fragmentP)
        }

        override fun getItemViewLayoutId() = R.layout.item_news_2
    }

    /**
     * The delegate for items whose category is "2". Its three images, pic1 to pic3 each behind
     * TApp.HTTP, are handed to addSquareImage with TApp's image_width, or 0 when there is no TApp
     * instance.
     */
    class ItemPic3(ctx: Context, fragmentP: Int = -1) : ItemViewDelegate<NewsBean.NewsData> {
        var context = ctx
        var fragmentP = fragmentP
        override fun isForViewType(item: NewsBean.NewsData?, position: Int) = item?.category == "2"

        override fun convert(holder: ViewHolder?, t: NewsBean.NewsData?, position: Int) {
            holder ?: return
            t ?: return
            holder.setText(R.id.in3_tv_title, t.title)
            hold(holder, t, context, fragmentP)
            val ll = holder.getView<LinearLayout>(R.id.in3_ll_ivs)
            addSquareImage(ll, context, listOf(TApp.HTTP + t.pic1, TApp.HTTP + t.pic2, TApp.HTTP + t.pic3), TApp.instance?.image_width ?: 0)
        }

        override fun getItemViewLayoutId() = R.layout.item_news_3
    }
}
