/*
 * Draws a line chart of step counts for one of three ranges: the last seven days, monthly totals
 * or yearly totals. The "time" argument picks the range in init. Each range method builds a list
 * of StepEntity rows and passes it to setData. setData copies each row's curDate into the x labels
 * and its steps into the y values, then hands the result to the fr_chart view. The monthly and
 * yearly lists are built by merging runs of adjacent DAO rows whose dates share a prefix.
 */
package com.cyrolin.tibetancalendar.ui.health

import com.zalralio.commonlibrary.dLog
import com.zalralio.commonlibrary.ui.BaseFragment
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.StepEntity
import com.cyrolin.tibetancalendar.db.StepDataDao
import com.zqx.chart.data.LineChartData
import kotlinx.android.synthetic.main.fr_chart.*
import java.text.SimpleDateFormat

class ChartFragment : BaseFragment() {
    private var lineChartData: LineChartData?=null
    override fun bindLayout() = R.layout.fr_chart

    override fun init() {
        // Bundle.getInt returns 0 when "time" is absent, so a missing argument shows the seven-day
        // chart; any value other than 0, 1 or 2 leaves the chart empty.
        val type = arguments.getInt("time")
        when (type) {
            0 -> day7()
            1 -> month()
            2 -> year()
        }
    }

    fun setData(datas: List<StepEntity>) {
        // An empty list returns without touching the chart, so the view keeps whatever it showed
        // before.
        if (datas.size != 0) {
            for (i in datas)
                dLog("chart", "${i.steps}/${i.curDate}")
            // Both axes get one point per entry, so the x and y counts always match the list size.
            lineChartData = LineChartData.builder().setCoordinatesColor(resources.getColor(android.R.color.holo_orange_dark)).setYpCount(datas.size).setXpCount(datas.size).setPointSize(10f).setAnimType(1).build()
            val pedometer = Array(datas.size) { "" }
            val ypedometer = IntArray(datas.size)
            var i = 0
            // Labels and values are written at the same index, so each x label lines up with its
            // step total; a steps value that doesn't parse as an Int throws here.
            for (data in datas) {
                pedometer[i] = data.curDate
                ypedometer[i] = data.steps.toInt()
                i++
            }
            lineChartData?.setYdata(ypedometer)
            lineChartData?.setXdata(pedometer)
            fr_chart.setChartData(lineChartData)
        }
    }

    fun day7() {
        val list = StepDataDao.getInstance(activity).get7Days()
        setData(list)
    }

    fun month() {
        setData(getMonthData())
    }

    fun year() {
        setData(getYearData())
    }

    // Sums the steps of each month into one entry
    fun getMonthData():MutableList<StepEntity> {
        val datas = StepDataDao.getInstance(activity).getYearData()
        val sdf = SimpleDateFormat("yy/MM")
        var date = ""
        var nDate = ArrayList<StepEntity>()
        var bean = StepEntity()
        var step = 0
        datas.forEach {
            // Only adjacent rows are merged: a row joins the current bucket when its curDate
            // matches the bucket's first date apart from the last three characters, so the order
            // the DAO returns decides the buckets.
            if (it.curDate.dropLast(3) != date.dropLast(3)) {
                bean = StepEntity()
                nDate.add(bean)
                step = 0
                date = it.curDate
                // The label is the bucket's first date with its last four and first two characters
                // removed and 年 replaced by "/".
                bean.curDate = date.dropLast(4).substring(2).replace("年","/")
                // bean is the same object already added to nDate, so updating bean.steps here and
                // in later rows changes the listed entry in place.
                step += it.steps.toInt()
                bean.steps = step.toString()
            } else {
                step += it.steps.toInt()
                bean.steps = step.toString()
            }
        }
        return nDate
    }

    // Sums the steps of each year into one entry
    fun getYearData():MutableList<StepEntity> {
        val datas = StepDataDao.getInstance(activity).allDatas
        var date = ""
        var nDate = ArrayList<StepEntity>()
        var bean = StepEntity()
        var step = 0
        datas.forEach {
            // Same merging as getMonthData, but rows are compared without their last six
            // characters, and the label drops the last seven.
            if (it.curDate.dropLast(6) != date.dropLast(6)) {
                bean = StepEntity()
                nDate.add(bean)
                step = 0
                date = it.curDate
                bean.curDate = date.dropLast(7)
                step += it.steps.toInt()
                bean.steps = step.toString()
            } else {
                step += it.steps.toInt()
                bean.steps = step.toString()
            }
        }
        return nDate
    }
}
