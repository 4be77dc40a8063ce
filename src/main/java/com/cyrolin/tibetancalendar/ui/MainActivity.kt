/*
 * Hosts the four-tab home screen and ties together fragment switching, a one-shot location fix and
 * step counts from a background service. init sets the token header when logged in, builds the
 * bottom bar and the first fragment, and configures location. It then asks for any missing
 * permissions, and binds and starts the step service if the device has a step-count sensor. Once
 * the service is bound, a timer asks it for steps every 3 seconds, and replies arrive on a
 * main-thread handler that updates the health tab.
 */
package com.cyrolin.tibetancalendar.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xdandroid.hellodaemon.IntentWrapper
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.zalralio.commonlibrary.widget.BottomBar
import com.zalralio.commonlibrary.widget.BottomBarTab
import com.zalralio.kohttp.KoHttp
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.VideoEvent
import com.cyrolin.tibetancalendar.db.StepDataDao
import com.cyrolin.tibetancalendar.service.Constant
import com.cyrolin.tibetancalendar.service.KeepStepService as LiveStepService
import com.cyrolin.tibetancalendar.service.StepCountCheckUtil
import com.cyrolin.tibetancalendar.service.TimeUtil
import com.cyrolin.tibetancalendar.ui.calendar.CalendarFragment
import com.cyrolin.tibetancalendar.ui.health.HealthFragment
import com.cyrolin.tibetancalendar.ui.me.MeFragment
import com.cyrolin.tibetancalendar.ui.news.NewsHomeFragment
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.UserCenter

import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity(), Handler.Callback {


    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    private var messenger: Messenger? = null
    lateinit var bar: BottomBar
    lateinit var locationClient: LocationClient
    /**
     * Indexed by tab position 0–3; slot 0 is filled in initFragments and the others lazily in
     * showHideFragment, so a slot stays null until its tab is first chosen.
     */
    internal val fragments = arrayOfNulls<Fragment>(4)

    private var isBind = false

    val listener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Stopping after the first non-null result makes each start a single fix. Slot 0
            // already holds a CalendarFragment, because initFragments runs before location starts.
            // Weather is requested only when the city differs from the one saved under "city".
            if (location != null) {
                locationClient.stop()
                if (SharedPreferenceUtil.getInstance().getString("city") != location.city) {
                    (fragments[0] as CalendarFragment).weather(location.city)
                }
            }
        }
    }
    /**
     * Links the request made in baidduPermission to its result in onRequestPermissionsResult.
     */
    val REQUEST_BAIDU = 101

    //当前日期
    lateinit var curSelDate: String
    //步数数据库
    private var stepDataDao: StepDataDao? = null


    /**
     * 接收服务回传的消息
     */
    private val mGetReplyMessenger = Messenger(Handler(this))

    /**
     * 进行通信的ServiceConnection
     */
    private val conn = object : ServiceConnection {


        override fun onServiceConnected(name: ComponentName, service: IBinder) {

            //用定时器定时向服务发送数据
            timerTask = object : TimerTask() {

                override fun run() {
                    try {
                        // Each tick wraps the service binder and sends MSG_FROM_CLIENT with
                        // replyTo set to mGetReplyMessenger, so the service's answer reaches
                        // handleMessage on the main thread.
                        messenger = Messenger(service)
                        val msg = Message.obtain(null, Constant.MSG_FROM_CLIENT)
                        msg.replyTo = mGetReplyMessenger
                        messenger?.send(msg)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }

                }
            }

            //启动定时器
            timer = Timer()
            // No initial delay, then every 3000 ms on the timer's own thread.
            timer!!.schedule(timerTask, 0, 3000)
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }

    }

    /**
     * The context handed to super is the one AppLanguageUtils returns for SysCenter.sysLan(), so
     * this activity's resources load through it.
     */
    override fun attachBaseContext(newBase: Context?) {
        //应用运行时，更改语言
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }


    override fun bindLayout(): Int = R.layout.activity_main

    override fun init() {
        //判断是否登录/进行全局设置token
        if (UserCenter.isLogin()) KoHttp.setCommonHeaders(mapOf("token" to UserCenter.getToken()))
        //设置首页UI
        initBottomBar()
        //设置内容展示
        initFragments()
        //定位
        locationClient = LocationClient(applicationContext)
        // The listener and options must be set before the client starts in getLoc, which
        // baidduPermission reaches either at once or after the permission result.
        locationClient.registerLocationListener(listener)
        initLocation()
        baidduPermission(arrayOf(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        //步数
        initStep()
        // The whitelist prompt shows only while "first" holds the checked value; saving a
        // different value right after keeps it from showing again.
        if (SharedPreferenceUtil.getInstance().getString("first") == "") {
            IntentWrapper.whiteListMatters(this@MainActivity, "健康记步")//白名单
            SharedPreferenceUtil.getInstance().save("first", "fuck the world!!")
        }
    }


    internal fun initFragments() {
        fragments[0] = CalendarFragment()
        var trx = supportFragmentManager.beginTransaction()
        trx.add(R.id.am_container, fragments[0]!!)
        trx.commit()
    }

    //切换Fragment
    internal fun showHideFragment(position: Int, prePosition: Int) {
        var trx = supportFragmentManager.beginTransaction()
        trx.hide(fragments[prePosition])
        // Positions 1 and 2 map to news and health, and any other position, in practice 3, gets
        // MeFragment; position 0 is never null here.
        if (fragments[position] == null) {
            fragments[position] = when (position) {
                1 -> NewsHomeFragment()
                2 -> HealthFragment()
                else -> MeFragment()
            }
        }
        // A fragment is added only once and is afterwards just shown or hidden, so its state
        // survives tab switches.
        if (!fragments[position]!!.isAdded) {
            trx.add(R.id.am_container, fragments[position])
        }
        trx.show(fragments[position]).commitAllowingStateLoss()
    }


    fun addBarTab(res: Int, text: String, color: Int) {
        var bart = BottomBarTab(this@MainActivity, res, text)
        bart.setTextColor(color)
        bar.addItem(bart)

    }

    internal fun initBottomBar() {
        bar = findView(R.id.am_bb) as BottomBar
        // Tabs are added in fragment-slot order: home 0, news 1, health 2, my 3. showHideFragment
        // relies on this order.
        addBarTab(R.drawable.tab_home_on, getString(R.string.tab_home), R.color.circle_red)
        addBarTab(R.drawable.tab_news_on, getString(R.string.news), R.color.circle_red)
        addBarTab(R.drawable.tab_testing_on, getString(R.string.healthy), R.color.circle_red)
        addBarTab(R.drawable.tab_my_on, getString(R.string.tab_my), R.color.circle_red)
        bar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, prePosition: Int) {
                showHideFragment(position, prePosition)
            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabReselected(position: Int) {

            }

        })
    }

    fun baidduPermission(pres: Array<String>) {
        var requesPres = ArrayList<String>()
        for (pre in pres) {
            if (ContextCompat.checkSelfPermission(this@MainActivity, pre)
                    != PackageManager.PERMISSION_GRANTED) {
                requesPres.add(pre)
            }
        }
        // Only permissions not yet granted are requested; with none missing, location starts at
        // once.
        if (requesPres.size > 0) {
            ActivityCompat.requestPermissions(this@MainActivity, requesPres.toTypedArray(), REQUEST_BAIDU)
        } else {
            getLoc()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_BAIDU) {
            // Location starts when the location permission is granted, whatever the others are.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLoc()
            } else {
                TOT("权限未开启有可能导致定位失败")
            }
        }
    }

    fun getLoc() {
        locationClient.start()
    }

    fun initLocation() {
        var option = LocationClientOption()

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)//可选，设置定位模式，默认高精度 //LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll")//可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        //返回的定位结果包含地址信息
        option.setIsNeedAddress(true)//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true)//可选，设置是否使用gps，默认false
        option.setLocationNotify(true)//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true)//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”，默认为false
        option.setIgnoreKillProcess(false)//可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false)//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false)//可选，设置是否需要过滤gps仿真结果，默认需要，即参数为false

        locationClient.setLocOption(option)
    }

    fun initStep() {
        curSelDate = TimeUtil.getCurrentDate()
        // Without a step-count sensor the service is never set up, so handleMessage never receives
        // steps.
        if (StepCountCheckUtil.isSupportStepCountSensor(this)) {
            setupService()
        }
    }

    override fun handleMessage(msg: Message?): Boolean {

        // Steps come from the reply bundle key "steps", or 0 if it is absent. They reach the
        // health tab only if that tab has been created and curSelDate still equals today's date.
        // Returning false lets the Handler's own handleMessage run as well.
        if (msg?.what == Constant.MSG_FROM_SERVER) {
            //如果当前选择的不是今天，不更新步数
            if (curSelDate == TimeUtil.getCurrentDate()) {
                val steps: Int = (msg?.data?.getInt("steps") ?: 0)
                // Distance assumes 0.7 m per step, rounded up to two decimals: 1234 steps gives
                // 0.8638, shown as 0.87.
                if (fragments[2] != null) (fragments[2] as HealthFragment).setStep(steps.toString(), countTotalKM(steps))

            }
        }
        return false
    }

    /**
     * Binding drives the timer through conn, and startService keeps the service running as a
     * started service after unbinding; isBind records whether binding succeeded.
     */
    private fun setupService() {
        val intent = Intent(this, LiveStepService::class.java)
        //以bind的方式启动Service
        isBind = bindService(intent, conn, BIND_AUTO_CREATE)
        //以startService的方式启动Service
        startService(intent)
    }

    private fun setDatas() {

        var currentStep = 0
        val entity = stepDataDao?.getCurDataByDate(curSelDate)
        if (entity != null) {
            currentStep = Integer.parseInt(entity.steps)
        }
    }

    /**
     * 根据当前步数统计公里数 1步=0.7米
     */
    private fun countTotalKM(steps: Int): String = BigDecimal(steps * 0.7 / 1000).setScale(2, BigDecimal.ROUND_CEILING).toString()

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled only when StandardGSYVideoPlayer.backFromWindowFull returns
        // false.
        if (!StandardGSYVideoPlayer.backFromWindowFull(this)) timer?.cancel()
        if (isBind) unbindService(conn)
    }

    override fun onBackPressed() {
        // 返回键交由IntentWrapper处理
        IntentWrapper.onBackPressed(this@MainActivity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Tells subscribers on the default EventBus whether the new orientation is landscape
        // (true) or not (false).
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {   //非横屏
            EventBus.getDefault().post(VideoEvent(false))
        } else {
            EventBus.getDefault().post(VideoEvent(true))
        }
    }
}
