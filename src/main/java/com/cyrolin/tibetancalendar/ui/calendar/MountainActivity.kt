/*
 * Shows the user's total walked distance in kilometres, picks a mountain caption and background
 * from the whole-kilometre count, and lets the user share that distance through a social share
 * panel. init adds up the steps of every stored step record and converts the total once with
 * countTotalKM. It then passes the truncated integer to both mountainText and mountainBg. share
 * reads the distance back from the text view that init filled in, so it only makes sense after
 * init has run.
 */
package com.cyrolin.tibetancalendar.ui.calendar

import android.content.Context
import android.graphics.Color
import android.widget.Toast

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zalralio.commonlibrary.dLog
import com.zalralio.commonlibrary.ui.BaseActivity
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.db.StepDataDao
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.WaveHelper
import com.cyrolin.tibetancalendar.widget.WaveView
import kotlinx.android.synthetic.main.ac_mountain.*

import java.math.BigDecimal

class MountainActivity : BaseActivity(){

    /**
     * Running total built by the loop in init; it starts at zero and is only ever added to.
     */
    var steps = 0

    //解决app的全局语言切换
    override fun attachBaseContext(newBase: Context?) {
        // Wraps the incoming context with the language from SysCenter.sysLan, so resources such as
        // the mountain strings resolve in that language.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    override fun bindLayout() = R.layout.ac_mountain

    override fun init() {

        val mWaveHelper = WaveHelper(am_wave_view)
        am_wave_view.setBorder(1, Color.parseColor("#44FFFFFF"))
        am_wave_view.setShapeType(WaveView.ShapeType.CIRCLE)

        mWaveHelper.start()

        am_tv_back.setOnClickListener {
            finish()
        }

        val db = StepDataDao.getInstance(this)
        val list = db.getAllDatas()
        for (i in list.indices) {
            // Each record's steps value is converted to Int and added; with no records the total
            // stays 0 and the screen shows 0.0 km.
            steps += list[i].steps.toInt()
        }

        val mKMNum = countTotalKM(steps)

        am_tv_km.text = "$mKMNum"
        dLog("MountainActivity",mKMNum.toString())
        // toInt truncates, so 0.87 km gives index 0 and 12.99 km gives index 12.
        am_tv_mountain.text = resources.getString(mountainText(mKMNum.toInt()))

        am_ll_container.setBackgroundResource(mountainBg(mKMNum.toInt()))

        am_iv_share.setOnClickListener {
            share()

        }
    }

    fun countTotalKM(steps:Int):Double{
        //步数转千米
        val km = (steps * 0.7) / 1000
        val bigDecimal = BigDecimal(km)
        // ROUND_CEILING rounds up to two decimals, so 0.8638 becomes 0.87 rather than 0.86.
        val ret = bigDecimal.setScale(2, BigDecimal.ROUND_CEILING)
        return ret.toDouble()
    }

    fun mountainText(index:Int):Int{

        // Whole kilometres 0 to 11 each have their own caption; 12 or more, and any negative
        // value, fall through to health_mountain_12.
        return when (index) {
            0 ->  R.string.health_mountain_0

            1 -> R.string.health_mountain_1

            2 -> R.string.health_mountain_2

            3 -> R.string.health_mountain_3

            4 -> R.string.health_mountain_4

            5 -> R.string.health_mountain_5

            6 -> R.string.health_mountain_6

            7 -> R.string.health_mountain_7

            8 -> R.string.health_mountain_8

            9 -> R.string.health_mountain_9

            10 -> R.string.health_mountain_10

            11 -> R.string.health_mountain_11

            else -> R.string.health_mountain_12
        }

    }

    fun mountainBg(index:Int):Int{

        // Backgrounds are shifted by one against the index (0 uses health_img_1), and 11 upward,
        // plus negatives, all share health_img_12.
        return when (index) {
            0 -> R.drawable.health_img_1

            1 -> R.drawable.health_img_2

            2 -> R.drawable.health_img_3

            3 -> R.drawable.health_img_4

            4 -> R.drawable.health_img_5

            5 -> R.drawable.health_img_6

            6 -> R.drawable.health_img_7

            7 -> R.drawable.health_img_8

            8 -> R.drawable.health_img_9

            9 -> R.drawable.health_img_10

            10 -> R.drawable.health_img_11

            else -> R.drawable.health_img_12
        }

    }

    fun share(){
        val thumb = UMImage(this, R.mipmap.ic_launcher)
        val web = UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.cyrolin.tibetancalendar")
        web.setThumb(thumb)  //缩略图
        web.setTitle("智慧藏历记步分享")//标题
        // The description embeds the kilometre text set in init, so it carries the same
        // two-decimal value the screen shows.
        web.setDescription("我累计行走了${am_tv_km.text}公里")//描述
        // Only QZone, QQ, WeChat and WeChat Moments are offered; open shows the panel, and of the
        // callbacks only onError reacts, with a long Toast of the error message.
        ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                )
                .setCallback(object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        Toast.makeText(this@MountainActivity, "失败" + p1?.message, Toast.LENGTH_LONG).show()
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }

                }).open()
    }
}
