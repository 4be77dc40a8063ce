/*
 * Shows one category of news as a paged list with a banner header, and plays list videos inline.
 * The list grows page by page: getData posts "newsList" with the current page and hands the rows
 * to the Poseidon helper `pos`. getBanner fills the header's banner and its "most read" card. A
 * scroll listener stops the inline video once its row leaves the screen, unless a VideoEvent has
 * set fullscreen. Opening a row's detail records its adapter position in the companion object, and
 * onResume refetches that row's counts through updateList.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.zalralio.commonlibrary.addSquareImage
import com.zalralio.commonlibrary.ui.BaseFragment
import com.zalralio.commonlibrary.utils.LoadDialog
import com.zalralio.commonlibrary.utils.Poseidon
import com.zalralio.commonlibrary.utils.TimeUtil
import com.zalralio.commonlibrary.utils.WrapContentLinearLayoutManager
import com.zalralio.commonlibrary.utils.god
import com.zalralio.commonlibrary.utils.start
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.BannerBean
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.data.NewsDetailBean
import com.cyrolin.tibetancalendar.data.VideoEvent
import com.cyrolin.tibetancalendar.utils.BannerUtil
import com.cyrolin.tibetancalendar.utils.ScrollCalculatorHelper
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.cyrolin.tibetancalendar.utils.UserCenter
import com.cyrolin.tibetancalendar.video.DetailPlayer
import com.cyrolin.tibetancalendar.video.SampleListener
import com.cyrolin.tibetancalendar.widget.SampleCoverVideo
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.fr_news.*
import kotlinx.android.synthetic.main.item_news_head.*
import kotlinx.android.synthetic.main.item_news_head.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.jvm.internal.Ref

class NewsFragment : BaseFragment() {

    override fun bindLayout(): Int = R.layout.fr_news

    /**
     * Page number for the next "newsList" request; refresh sets it back to 1 and load-more raises
     * it.
     */
    var page = 1
    var categoryid = 1
    /**
     * Compared with the companion's fragmentPosition in onResume, so only the fragment a detail
     * screen was opened from refreshes a row.
     */
    var mFragmentPosition = 0
    lateinit var pos: Poseidon<NewsBean.NewsData>
    lateinit var header: View
    lateinit var scrollCalculatorHelper: ScrollCalculatorHelper
    /**
     * Set by onEvent; while true, the scroll listener does not release the playing video.
     */
    var mFull = false

    override fun init() {
        // Registered first so onEvent gets VideoEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        categoryid = arguments!!.getInt("id")
        // The header has to be inflated and added before getBanner runs, because getBanner writes
        // into its views.
        header = LayoutInflater.from(activity).inflate(R.layout.item_news_head, null)
        fn_rv.addHeaderView(header)
        // Each data row is drawn by whichever delegate's isForViewType matches its category.
        // Load-more and refresh both go through getData, with page set beforehand.
        pos = god(activity!!) {
            xRecyclerView = fn_rv
            val adapter = MultiItemTypeAdapter(activity, poseidon.datas)
            customAdapter = adapter
            adapter.addItemViewDelegate(ItemVideo(activity!!, mFragmentPosition))
            adapter.addItemViewDelegate(ItemPic1(activity!!, mFragmentPosition))
            adapter.addItemViewDelegate(ItemPic3(activity!!, mFragmentPosition))
            loadMore {
                page++
                getData()
            }
            refresh {
                page = 1
                getData()
            }
        }
        fn_rv.refresh()
        getBanner()
        // The scroll listener casts fn_rv.layoutManager when it is created, so fn_rv must already
        // hold a WrapContentLinearLayoutManager by this point.
        initVideo()
    }

    fun tryLogin() {
        // After relogin, getData runs again with the same page number, so the failed request is
        // simply repeated.
        TryLogin.relogin(activity!!, ::getData)
    }


    fun initVideo() {
        // Defines a 200dp band centred on the screen. For example, with a screen height of 1920px
        // and 100dp equal to 300px, the band runs from 660 to 1260. It goes to
        // ScrollCalculatorHelper together with the player view id in1_video.
        val playTop = CommonUtil.getScreenHeight(activity) / 2 - CommonUtil.dip2px(activity, 100f)
        val playBottom = CommonUtil.getScreenHeight(activity) / 2 + CommonUtil.dip2px(activity, 100f)

        scrollCalculatorHelper = ScrollCalculatorHelper(R.id.in1_video, playTop, playBottom)

        fn_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            var layoutManager = fn_rv.layoutManager as WrapContentLinearLayoutManager

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                // The player only counts when its tag is "ych", the tag ItemVideo gives list
                // players. When its play position falls outside the first to last visible
                // positions, every video is released and pos is refreshed. While in fullscreen,
                // scrolling the list underneath leaves playback alone.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    val position = GSYVideoManager.instance().playPosition
                    if (GSYVideoManager.instance().playTag == "ych") {
                        if ((position < firstVisibleItem || position > lastVisibleItem)) {
                            if (!mFull) {
                                GSYVideoPlayer.releaseAllVideos()
                                pos.refresh()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        GSYVideoPlayer.releaseAllVideos()
    }

    @Subscribe
    fun onEvent(ev: VideoEvent) {
        // The `!!` means a VideoEvent with a null mFull throws here.
        mFull = ev.mFull!!
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        // updatePosition and fragmentPosition are both set by the row click in hold, and -1 means
        // nothing is pending. Both live in the companion object, so every NewsFragment instance
        // sees them; the fragment check keeps other instances from consuming them.
        if (fragmentPosition != -1 && updatePosition != -1 && fragmentPosition == mFragmentPosition) {
            updateList()
        }
    }

    fun getBanner() {
        // Requests the category's hot news. "characters" is "1" when the system language is
        // SysCenter.CN and "0" otherwise, the same rule getData uses.
        post {
            url("hotNews")
            params {
                div("categoryid", categoryid.toString())
                div("characters", if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
            }
            succeed {
                val bean = it.formatJson(BannerBean::class.java)
                if (bean.isSucceed) {
                    // Each banner page shows the image at TApp.HTTP plus the item's titleimg. The
                    // page index selects the title and the detail extras from the same
                    // hotNewsList, so pages and list entries must stay in the same order.
                    val banner = header.inh_banner as ConvenientBanner<String>
                    val bannerTitle = header.inh_tv_title
                    val bUtil = BannerUtil(banner)
                    bUtil.setData(
                        bean.data.hotNewsList
                            .map {
                                TApp.HTTP + it.titleimg
                            }
                            .toTypedArray()
                    )
                    banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(p0: Int) {
                        }

                        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                        }

                        override fun onPageSelected(p0: Int) {
                            bannerTitle.text = bean.data.hotNewsList[p0].title
                        }
                    })
                    banner.setOnItemClickListener {
                        start(context!!) {
                            cls = DetailPlayer::class.java
                            extra {
                                div("id", bean.data.hotNewsList[it].newsid)
                                div("videoUrl", bean.data.hotNewsList[it].videourl)
                                div("title", bean.data.hotNewsList[it].title)
                            }
                        }
                    }
                    // Fills the caption before any page change has happened. The size check keeps
                    // an empty list from indexing element 0.
                    if (bean.data.hotNewsList.size > 0)
                        bannerTitle.text = bean.data.hotNewsList[0].title

                    // The "most read" item fills the top card's title and image, and a tap on it
                    // opens DetailPlayer.
                    val read = bean.data.readMostNews
                    header.inh_fl_top.setOnClickListener {
                        start(context!!) {
                            cls = DetailPlayer::class.java
                            extra {
                                div("id", read.newsid)
                                div("videoUrl", read.videourl)
                                div("title", read.title)
                            }
                        }
                    }
                    header.inh_tv_top_title.text = read.title
                    Glide.with(activity).load(TApp.HTTP + bean.data.readMostNews.titleimg).into(header.inh_iv_top)
                }
            }
            failure {
            }
        }
    }

    fun updateList() {
        post {
            url("newsListDetail")
            params {
                // updatePosition is an adapter position, and the data index is two less. For
                // example, adapter row 5 reads and writes datas[3]. The notify call below still
                // uses the adapter position.
                div("newsId", pos.datas[updatePosition - 2].newsid)
                div("adminId", UserCenter.userId)
                div("deviceId", SysCenter.SysUID(activity!!))
            }
            succeed {
                val bean = it.formatJson(NewsDetailBean::class.java)
                // Only the counters and praise/like flags are copied; the title and media stay as
                // they are. The row is then redrawn through hold.
                pos.datas[updatePosition - 2].praisea = bean.praisea
                pos.datas[updatePosition - 2].isPraise = bean.isPraise
                pos.datas[updatePosition - 2].like = bean.like
                pos.datas[updatePosition - 2].collectioncount = bean.collectioncount
                pos.datas[updatePosition - 2].reviewcount = bean.reviewcount
                pos.notifyAtPosition(updatePosition)
                // Reset on both success and failure, so a later onResume does not fetch the same
                // row again.
                updatePosition = -1
            }
            failure {
                updatePosition = -1
            }
        }
    }

    fun getData() {
        post {
            url("newsList")
            params {
                div("categoryid", categoryid.toString())
                div("pageNo", page.toString())
                // The page size is fixed at 10 per request.
                div("pageSize", "10")
                div("characters", if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
                div("deviceId", SysCenter.SysUID(activity))
            }

            succeed {
                val bean = it.formatJson(NewsBean::class.java)
                if (bean.isSucceed) {
                    // An empty successful page calls fetchFailed(false), whatever the page number.
                    // This is how the end of the list is reached.
                    if (bean.data.size == 0) {
                        pos.fetchFailed(false)
                    } else {
                        pos.handleData(bean.data)
                    }
                } else if (bean.isUnauthorized) {
                    tryLogin()
                } else {
                    bean.message.TOT()
                    // fetchFailed gets true only for page 1, the first load.
                    pos.fetchFailed(page == 1)
                }
            }

            failure {
                getString(R.string.net_error).TOT()
                pos.fetchFailed(page == 1)
                // the failed page counts as not loaded
                if (page > 1) page--
            }
        }
    }

    /**
     * Draws category "3" rows as an inline video player with the counters from hold.
     */
    class ItemVideo(
        ctx: Context,
        var fragmentP: Int = -1
    ) : ItemViewDelegate<NewsBean.NewsData> {
        var context: Context = ctx
        /**
         * One builder per delegate, set up again on every bind. Each player gets the bound row's
         * URL, title and position.
         */
        var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = GSYVideoOptionBuilder()

        override fun convert(holder: ViewHolder?, t: NewsBean.NewsData?, position: Int) {
            if (holder != null && t != null) {
                val thumb = ImageView(context)
                thumb.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(TApp.HTTP + t.videoimg).error(R.color.line).into(thumb)

                if (thumb.parent != null) {
                    val parent = thumb.parent as ViewGroup
                    parent.removeView(thumb);
                }
                holder.setText(R.id.in_tv_title, t.title)

                val gsyVideoPlayer = holder.getView<SampleCoverVideo>(R.id.in1_video)

                val title = t.title
                // If videourl is null or contains "http", it is used as is; otherwise TApp.HTTP is
                // put in front. So "/v/a.mp4" becomes TApp.HTTP + "/v/a.mp4".
                val url = if (t.videourl?.contains("http") ?: true) t.videourl else TApp.HTTP + t.videourl

                gsyVideoOptionBuilder!!
                        .setIsTouchWiget(false)
                        .setThumbImageView(thumb)
                        .setUrl(url)
                        .setVideoTitle(title)
                        .setCacheWithPlay(true)
                        .setRotateViewAuto(true)
                        .setLockLand(true)
                        .setPlayTag("ych")
                        .setShowFullAnimation(true)
                        .setNeedLockFull(true)
                        .setPlayPosition(position)
                        .setStandardVideoAllCallBack(object : SampleListener() {

                            // Sound is muted while a video plays inline, turned on when it enters
                            // fullscreen, and muted again when it leaves fullscreen.
                            override fun onPrepared(url: String?, vararg objects: Any) {
                                super.onPrepared(url, *objects)
                                if (!gsyVideoPlayer.isIfCurrentIsFullscreen)
                                    GSYVideoManager.instance().isNeedMute = true
                            }

                            override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                                super.onQuitFullscreen(url, *objects)
                                GSYVideoManager.instance().isNeedMute = true
                            }

                            override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                                super.onEnterFullscreen(url, *objects)
                                GSYVideoManager.instance().isNeedMute = false
                            }
                        })
                        .build(gsyVideoPlayer)

                // In the list row, the title, back and fullscreen controls are hidden; the whole
                // row opens DetailPlayer through hold.
                gsyVideoPlayer.titleTextView.visibility = View.GONE
                gsyVideoPlayer.backButton.visibility = View.GONE
                gsyVideoPlayer.fullscreenButton.visibility = View.GONE
                hold(holder, t, context, fragmentP)
            }
        }

        fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
            // Opens window fullscreen for the given player, passing true for both of
            // startWindowFullscreen's flags.
            standardGSYVideoPlayer.startWindowFullscreen(context, true, true)
        }

        override fun getItemViewLayoutId(): Int = R.layout.item_news_1

        override fun isForViewType(item: NewsBean.NewsData?, position: Int): Boolean =
                item?.category == "3"
    }

    /**
     * Draws category "1" rows: a title, one image from pic1 and the shared counters.
     */
    class ItemPic1(ctx: Context, var fragmentP: Int = -1) :
            ItemViewDelegate<NewsBean.NewsData> {
        var context: Context = ctx

        override fun convert(holder: ViewHolder?, t: NewsBean.NewsData?, position: Int) {
            if (holder != null && t != null) {
                holder.setText(R.id.in2_tv_title, t.title)
                Glide.with(context).load(TApp.HTTP + t.pic1).into(holder.getView<ImageView>(R.id.in2_iv))
                hold(holder, t, context, fragmentP)
            }
        }

        override fun getItemViewLayoutId(): Int = R.layout.item_news_2

        override fun isForViewType(item: NewsBean.NewsData?, position: Int): Boolean =
                item?.category == "1"
    }

    /**
     * Draws category "2" rows: a title, the shared counters and a row of three square images.
     */
    class ItemPic3(ctx: Context, var fragmentP: Int = -1) :
            ItemViewDelegate<NewsBean.NewsData> {
        var context: Context = ctx

        override fun convert(holder: ViewHolder?, t: NewsBean.NewsData?, position: Int) {
            if (holder != null && t != null) {
                holder.setText(R.id.in3_tv_title, t.title)
                hold(holder, t, context, fragmentP)
                val ll = holder.getView<LinearLayout>(R.id.in3_ll_ivs)
                // All three URLs get TApp.HTTP in front. The image width falls back to 0 when
                // TApp.instance is null.
                addSquareImage(ll, context, listOf(TApp.HTTP + t.pic1, TApp.HTTP + t.pic2, TApp.HTTP + t.pic3)
                , TApp.instance?.image_width ?: 0
                )
            }

        }

        override fun getItemViewLayoutId(): Int = R.layout.item_news_3

        override fun isForViewType(item: NewsBean.NewsData?, position: Int): Boolean =
                item?.category == "2"
    }

    companion object {
        /**
         * Adapter position of the row whose detail was opened last; -1 means none is pending. Read
         * by onResume and updateList.
         */
        var updatePosition = -1
        var fragmentPosition = -1
        val format = TimeUtil()
        /**
         * Binds the parts every news row shares: the comment, like and collect counts with their
         * labels, the formatted time, and the colours, click handlers and row tap. Because t.time
         * is taken with `!!`, a row without a time throws while being bound.
         */
        fun hold(holder: ViewHolder, t: NewsBean.NewsData, context: Context, fragmentP: Int = -1) {
            holder.setText(
                    R.id.in_tv_comment, t.reviewcount.toString() + context.getString(R.string.comment)
            )

            holder.setText(
                    R.id.in_tv_like, t.praisea.toString() + context.getString(R.string.like)
            )

            holder.setText(
                    R.id.in_tv_collect, t.collectioncount.toString() + context.getString(R.string.collect)
            )
            val like = holder.getView<TextView>(R.id.in_tv_like)

            holder.setText(
                    R.id.in_tv_time, format.formatMonthAndDayAndHourAndMinute(
                    t.time!!.toLong()
                )
            )
            // isPraise "0" shows the like count in the secondary text colour, and any other value
            // shows it in colorPrimary. The collect count's colour depends on the `like` field
            // instead: "0" gives the secondary colour, anything else circle_blue.
            like!!.setTextColor(
                    context.resources.getColor(
                            if (t.isPraise == "0") R.color.textSecondary else R.color.colorPrimary
                    )
            )
            val collect = holder.getView<TextView>(R.id.in_tv_collect)
            collect!!.setTextColor(
                    context.resources.getColor(
                            if (t.like == "0") R.color.textSecondary else R.color.circle_blue
                    )
            )

            var dialog: LoadDialog? = null
            val showDialog = {
                dialog = LoadDialog(context, R.layout.wheel_dialog, R.style.Theme_dialog)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.show()
            }
            val dismissDialog = {
                dialog?.dismiss()
            }
            // Like and collect go through PraiseClickListener and CollectClickListener, which share
            // one dialog cell.
            val cell = Ref.ObjectRef<LoadDialog?>()
            like.setOnClickListener(PraiseClickListener(ShowLoadDialog(context, cell), t, context, DismissLoadDialog(cell), like, holder))
            collect.setOnClickListener(CollectClickListener(context, ShowLoadDialog(context, cell), t, DismissLoadDialog(cell), collect, holder))

            holder.convertView.setOnClickListener {
                // Stores this row's adapter position and the fragment position for onResume. It
                // then opens DetailPlayer with the same URL rule ItemVideo uses.
                updatePosition = holder.adapterPosition
                fragmentPosition = fragmentP
                val videoUrl = if (t.videourl?.contains("http") ?: true) t.videourl else TApp.HTTP + t.videourl
                start(context) {
                    cls = DetailPlayer::class.java
                    extra {
                        div("id", t.newsid)
                        div("videoUrl", videoUrl)
                        div("title", t.title)
                    }
                }

            }
        }
    }
}
