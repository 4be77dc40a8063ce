/*
 * Shows today's step count, the distance derived from it, a second figure at half that distance
 * and an energy message picked from a threshold table. Below these it hosts three ChartFragment
 * instances in one container, switched by a radio group. Chart 0 is added at start, and charts 1
 * and 2 are created on first selection, then only hidden and shown. A share button opens a social
 * share panel whose text includes the step count currently on screen.
 */
package com.cyrolin.tibetancalendar.ui.health

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioGroup
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zalralio.commonlibrary.ui.BaseFragment
import com.zalralio.commonlibrary.utils.start
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.db.StepDataDao
import com.cyrolin.tibetancalendar.service.TimeUtil
import com.cyrolin.tibetancalendar.ui.calendar.MountainActivity
import kotlinx.android.synthetic.main.fr_health.*
import java.math.BigDecimal
import java.text.DecimalFormat

class HealthFragment : BaseFragment() {
    /**
     * Index of the chart currently shown; the radio listener updates it after each switch, so
     * showHideFragment knows which one to hide.
     */
    var pre = 0
    /**
     * Slot 0 is filled by initFragments; slots 1 and 2 stay null until their button is first
     * selected.
     */
    internal val fragments = arrayOfNulls<Fragment>(3)
    override fun bindLayout() = R.layout.fr_health
    private val df = DecimalFormat("#.##")
    /**
     * Ascending thresholds paired by index with calories, 19 entries each; setStep shows the
     * message of the largest threshold the step count strictly exceeds.
     */
    internal var stepNum = intArrayOf(304, 500, 608, 900, 1100, 1312, 1500, 1800, 2200, 2624, 2840, 3300, 3600, 3936, 4400, 4792, 5000, 5248, 5680)
    internal var calories = intArrayOf(R.string.healthconsume1, R.string.healthconsume2, R.string.healthconsume3
            , R.string.healthconsume4, R.string.healthconsume5, R.string.healthconsume6, R.string.healthconsume7
            , R.string.healthconsume8, R.string.healthconsume9, R.string.healthconsume10, R.string.healthconsume11
            , R.string.healthconsume12, R.string.healthconsume13, R.string.healthconsume14, R.string.healthconsume15
            , R.string.healthconsume16, R.string.healthconsume17, R.string.healthconsume18, R.string.healthconsume19)
    override fun init() {
        // When today has no record, the step, distance and energy views keep their layout text.
        val stepEntity = StepDataDao.getInstance(activity).getCurDataByDate(TimeUtil.getCurrentDate())
        if (stepEntity != null) {
            val step = stepEntity.steps.toInt()
            setStep(step.toString(), countTotalKM(step))
        }
        fh_iv_to_mountain.setOnClickListener {
            start(activity) {
                cls = MountainActivity::class.java
            }
        }
        // Chart 0 is added before the first button is checked, and the check happens before the
        // listener is attached, so it does not run showHideFragment.
        initFragments()
        fh_rb_1.isChecked = true
        fh_rg.setOnCheckedChangeListener { bt: RadioGroup?, id: Int ->
            when (id) {
                R.id.fh_rb_1 -> {
                    showHideFragment(0, pre)
                    pre = 0
                }
                R.id.fh_rb_2 -> {
                    showHideFragment(1, pre)
                    pre = 1
                }
                R.id.fh_rb_3 -> {
                    showHideFragment(2, pre)
                    pre = 2
                }
            }
        }
        fh_iv_share.setOnClickListener { share() }
    }


    internal fun initFragments() {
        val fr = ChartFragment()
        val bundle = Bundle()
        bundle.putInt("time", 0)
        fr.arguments=bundle
        fragments[0] = fr
        val trx = fragmentManager.beginTransaction()
        trx.add(R.id.fh_fl_container, fragments[0])
        trx.commit()

    }

    internal fun showHideFragment(position: Int, prePosition: Int) {
        val trx = fragmentManager.beginTransaction()
        // The previous chart is hidden before the new one is created or shown, in the same
        // transaction.
        trx.hide(fragments[prePosition])
        if (fragments[position] == null) {
            // Only slots 1 and 2 can be empty here, since slot 0 is filled in initFragments; slot
            // 1 gets the monthly chart and any other slot gets the yearly one.
            fragments[position] = when (position) {
                1 -> {
                    val fr = ChartFragment()
                    val bundle = Bundle()
                    bundle.putInt("time", 1)
                    fr.arguments=bundle
                    fr
                }
                else -> {
                    val fr = ChartFragment()
                    val bundle = Bundle()
                    bundle.putInt("time", 2)
                    fr.arguments=bundle
                    fr
                }
            }
        }
        // A chart created earlier stays added and is only shown again, so its data is not
        // reloaded.
        if (!fragments[position]!!.isAdded) {
            trx.add(R.id.fh_fl_container, fragments[position])
        }
        trx.show(fragments[position]).commitAllowingStateLoss()
    }
    private fun countTotalKM(steps: Int): String{
        // Uses 0.7 m per step, converted to km and rounded up to two decimals: 2000 steps gives
        // "1.40".
        return BigDecimal(steps * 0.7 / 1000).setScale(2, BigDecimal.ROUND_CEILING).toString()
    }
    fun setStep(num: String, countTotalKM: String) {
        fh_tv_step.text = num
        try {
            // Half the distance, formatted with at most two decimals: "1.40" becomes "0.7"; any
            // exception leaves this text as it was.
            fh_tv_around.text = getString(R.string.potala) + df.format(countTotalKM.toDouble() / 2) + resources.getString(R.string.cirlce)
        } catch (e: Exception) {
        }

        fh_tv_total_km.text = countTotalKM + "KM"
        var count = 0
        fh_tv_use.text = getString(R.string.no_energy)
        // Each exceeded threshold overwrites the text, so the last one wins: 2000 steps beats 1800
        // at index 7 but not 2200, giving healthconsume8; 304 steps or fewer keep no_energy.
        for (stepValue in stepNum) {
            if (num.toInt() > stepValue)
                fh_tv_use.text = getString(calories[count])
            count++
        }
    }

    public fun share(){
        val thumb = UMImage(activity, R.mipmap.ic_launcher)
        val web = UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.cyrolin.tibetancalendar")
        web.thumb = thumb
        web.title = "智慧藏历记步分享"
        // Uses the text on screen, so it reflects the last setStep call, or the layout default
        // when today has no record.
        web.description  = "我今天走了${fh_tv_step.text}步"
        ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(object: UMShareListener{
                    override fun onResult(p0: SHARE_MEDIA?) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        // Only a failure gives feedback; a null throwable shows the text "null"
                        // after the prefix.
                        Toast.makeText(activity,"失败${p1?.message}",Toast.LENGTH_LONG).show()
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {

                    }

                }).open()
    }
}
