/*
 * Counts today's steps in a kept-alive service, saves them per date through StepDataDao, and shows
 * them in a foreground notification with id 110. onCreate registers a broadcast receiver,
 * registers the step sensor on a separate thread, and loads today's stored count. startWork posts
 * the notification and starts a CountDownTimer that saves every saveDuration milliseconds and then
 * restarts itself. Screen-off and unlock broadcasts change that interval, while time broadcasts
 * save the count and check for a new day. Bound clients send MSG_FROM_CLIENT through the Messenger
 * and get the current count back.
 */
package com.cyrolin.tibetancalendar.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import com.socks.library.KLog
import com.xdandroid.hellodaemon.AbsWorkService
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.StepEntity
import com.cyrolin.tibetancalendar.db.StepDataDao
import com.cyrolin.tibetancalendar.ui.MainActivity

import java.text.SimpleDateFormat
import java.util.Date

class KeepStepService : AbsWorkService(), SensorEventListener {

    private var nfIntent: Intent? = null
    private var builder: Notification.Builder? = null
    private var notificationManager: NotificationManager? = null

    //当前的步数
    private var CURRENT_STEP = 0

    /* 用来计算CURRENT_STEP的临时用的步数*/
    private var hasRecord = false//是否已记录计步传感器的初始累计步数
    private var hasStepCount = 0// 计步传感器的初始累计步数
    private var previousStepCount = 0 //上一次计算出的步数
    private var stepDataDao: StepDataDao? = null

    private var sensorManager: SensorManager? = null
    private var timeCount: TimeCount?=null
    private var mInfoReceiver: BroadcastReceiver? = null


    private val messenger = Messenger(MessengerHandler())

    /**
     * Returns false on every start, so the service never asks to be stopped here.
     */
    override fun shouldStopService(intent: Intent?, flags: Int, startId: Int): Boolean? {
        return false
    }

    override fun startWork(intent: Intent?, flags: Int, startId: Int) {
        KLog.d("step", "startWork===========================================")

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builder = Notification.Builder(this.applicationContext)
        nfIntent = Intent(this, MainActivity::class.java)

        builder!!.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))// 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))// 设置下拉列表中的图标(大图标)
                .setContentTitle("今日步数" + CURRENT_STEP + "步") // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.ic_launcher)// 设置状态栏内的小图标
                .setContentText("加油，要记得勤加运动") // 设置上下文内容
        val stepNotification = builder!!.build()
        // Posting and then calling startForeground with the same id 110 makes this the
        // notification that saveStepData later replaces in place.
        notificationManager!!.notify(110, stepNotification)

        startForeground(110, stepNotification)

        // Periodic saving begins only once startWork has run.
        startTimeCount()
    }

    override fun stopWork(intent: Intent?, flags: Int, startId: Int) {
        saveStepData()
    }

    override fun isWorkRunning(intent: Intent?, flags: Int, startId: Int): Boolean? {
        // builder is assigned only in startWork, so work counts as running once startWork has been
        // called.
        return if (builder == null) {
            false
        } else true
    }

    override fun onBind(intent: Intent?, alwaysNull: Void?): IBinder? {
        return messenger.binder
    }


    override fun onServiceKilled(rootIntent: Intent?) {
        saveStepData()
    }

    override fun onCreate() {
        super.onCreate()
        initBroadcastReceiver()

        // Sensor lookup and registration run off the calling thread, while today's count is read
        // from the database on it.
        Thread {
            getStepDetector()
        }.start()

        initTodayData()
    }

    private fun initBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SHUTDOWN)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIME_TICK)
        mInfoReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                when (action) {
                    // The new 10 s interval applies only when startTimeCount next creates a
                    // TimeCount, because a running timer keeps its own duration.
                    Intent.ACTION_SCREEN_OFF -> saveDuration = 10*1000
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS, Intent.ACTION_SHUTDOWN -> //保存数据
                        saveStepData()
                    // ACTION_TIME_TICK arrives each minute, so the count is saved and day rollover
                    // is checked about once a minute.
                    Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIME_TICK -> {
                        saveStepData()
                        isNewDay()
                    }
                    Intent.ACTION_USER_PRESENT -> //屏幕解锁广播
                        saveDuration = 3*1000
                }

            }
        }
        registerReceiver(mInfoReceiver, filter)
    }

    /**
     * 初始化当天数据，从数据库中读取当天保存的步数记录，
     * 没有记录时步数从0开始
     */
    private fun initTodayData() {
        // 获取当前时间日期
        CURRENT_DATE=TimeUtil.getCurrentDate()
        stepDataDao = StepDataDao.getInstance(applicationContext)
        val entity = stepDataDao!!.getCurDataByDate(CURRENT_DATE)
        // With no stored record the day starts at 0, and a non-numeric steps string makes parseInt
        // throw NumberFormatException.
        if (entity == null) {
            CURRENT_STEP = 0
        } else {
            CURRENT_STEP = Integer.parseInt(entity.steps)
        }
    }

    /**
     * 判断当前是否是新的一天：
     * 当前时间为00:00或日期与CURRENT_DATE不同时，重新初始化CURRENT_DATE和CURRENT_STEP。
     */
    private fun isNewDay() {
        val time = "00:00"
        // At 00:00 the check passes even if CURRENT_DATE already matches, so today's stored count
        // is simply re-read.
        if (time == SimpleDateFormat("HH:mm").format(Date()) || CURRENT_DATE != TimeUtil.getCurrentDate()) {
            initTodayData()
        }
    }

    private fun getStepDetector() {
        if (sensorManager != null) {
            sensorManager = null
        }
        // 获取传感器管理器的实例
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        //android4.4以后可以使用计步传感器
        if (Build.VERSION.SDK_INT >= 19) {
            addCountStepListener()
        }
    }


    private fun addCountStepListener() {
        val countSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val detectorSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)

        // The counter is preferred over the detector, and if neither exists stepSensor stays -1
        // and every event is ignored.
        if (countSensor != null) {
            stepSensor = 0
            sensorManager!!.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_UI)
        } else if (detectorSensor != null) {
            stepSensor = 1
            sensorManager!!.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (stepSensor == 0) {
            // The counter reports cumulative steps since boot, so the first event only records the
            // baseline. With a baseline of 5000, a reading of 5010 adds 10 - 0 = 10, and a later
            // 5013 adds 13 - 10 = 3.
            val tempStep = event.values[0].toInt()
            if (!hasRecord) {
                hasRecord = true
                hasStepCount = tempStep
            } else {
                val thisStepCount = tempStep - hasStepCount
                CURRENT_STEP += thisStepCount - previousStepCount
                previousStepCount = thisStepCount
            }
        } else if (stepSensor == 1) {
            // The detector sends 1.0 for each detected step.
            if (event.values[0].toDouble() == 1.0) {
                CURRENT_STEP++
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }


    //-----------计时相关------------------------
    /**
     * 开始计时
     */
    private fun startTimeCount() {
        // The total duration is the save interval, and the 1 s ticks are ignored by onTick.
        timeCount = TimeCount(saveDuration.toLong(), (1*1000).toLong())
        timeCount!!.start()
    }

    /**
     * 定时保存数据
     */
    private fun saveStepData(){
        // Updates the existing row for CURRENT_DATE, or inserts a new one when none exists, so
        // each date has a single saved count.
        val entity = stepDataDao!!.getCurDataByDate(CURRENT_DATE)
        if (entity == null) {
            val entity = StepEntity()
            entity.setCurDate(CURRENT_DATE)
            entity.setSteps(CURRENT_STEP.toString() + "")
            stepDataDao!!.addNewData(entity)
        } else {
            entity.setSteps(CURRENT_STEP.toString() + "")
            stepDataDao!!.updateCurData(entity)
        }


        // Rebuilds the notification with the current count and reposts it under id 110, replacing
        // the foreground notification.
        builder!!.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))// 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))// 设置下拉列表中的图标(大图标)
                .setContentTitle("今日步数" + CURRENT_STEP + "步") // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.ic_launcher)// 设置状态栏内的小图标
                .setContentText("加油，要记得勤加运动") // 设置上下文内容
        val stepNotification = builder!!.build()
        notificationManager!!.notify(110, stepNotification)
    }

    /**
     * 服务销毁时的调用
     */
    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the foreground notification.
        stopForeground(true)
        unregisterReceiver(mInfoReceiver)
        sensorManager?.unregisterListener(this)
        timeCount?.cancel()
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates it, which here is the
     * service's creating thread.
     */
    private inner class MessengerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                Constant.MSG_FROM_CLIENT -> try {
                    val replyMessenger = msg.replyTo
                    // Clients must set replyTo. The reply has what MSG_FROM_SERVER and carries
                    // CURRENT_STEP in its bundle under "steps".
                    val replyMsg = Message.obtain(null, Constant.MSG_FROM_SERVER)
                    val stepsBundle = Bundle()
                    stepsBundle.putInt("steps", CURRENT_STEP)
                    replyMsg.data = stepsBundle
                    replyMessenger.send(replyMsg)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }

                else -> super.handleMessage(msg)
            }
        }
    }

    /**
     * 计时器
     */
    private inner class TimeCount//参数依次为总时长,和计时的时间间隔
    (millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
        }

        // Saving and then starting a fresh TimeCount forms a repeating save loop, and each new
        // timer picks up the current saveDuration.
        override fun onFinish() {//计时完成
            timeCount!!.cancel()
            saveStepData()
            startTimeCount()
        }
    }


    companion object {

        val TAG = "StepService"
        //当前的日期
        private  var CURRENT_DATE: String?=null
        //保存间隔
        private var saveDuration=3*1000

        private var stepSensor = -1   //采用哪种传感器：0计步，1检测
    }
}
