/*
 * Shows a month-by-month calendar pager with a weather and sunrise panel, and handles switching
 * the calendar and app languages. Pager page indexes encode year and month as (year −
 * LunarCalendar.getMinYear()) × 12 + zero-based month. onPageSelected decodes the index into
 * mCurYear and mCurMonth, and the language radio group and the all-year result read them back to
 * rebuild the same index. weather() sets up a request whose success callback fills the panel, then
 * starts the sun animation through sunSet and fills the daily list through next6Day. The callback
 * also caches the raw response under the city name, and that cache is read back at the end of
 * setup. valueAnimator and isEnd are shared with onDestroy so the animation stops writing to views
 * once the fragment is destroyed.
 */
package com.cyrolin.tibetancalendar.ui.calendar

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.os.Process
import android.support.v4.view.ViewPager
import android.widget.RadioGroup
import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.dLog
import com.zalralio.commonlibrary.hide
import com.zalralio.commonlibrary.ui.BaseFragment
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.zalralio.commonlibrary.utils.fragmentStart
import com.zalralio.commonlibrary.utils.god
import com.zalralio.kohttp.post
import com.zalralio.kohttp.response.KoResult
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.Weather
import com.cyrolin.tibetancalendar.ui.MainActivity
import com.cyrolin.tibetancalendar.ui.calendar.view.CalendarPagerAdapter
import com.cyrolin.tibetancalendar.ui.calendar.view.DBCanalder
import com.cyrolin.tibetancalendar.ui.calendar.view.LunarCalendar
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.Tibetan
import com.cyrolin.tibetancalendar.utils.WeatherPicUtils
import com.cyrolin.tibetancalendar.widget.BezierTypeEvaluator
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.fr_calendar.view.*
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class CalendarFragment : BaseFragment() {
    /**
     * onActivityResult tells the returning activity by this code or CITY_REQUEST.
     */
    val ALL_YEAER_REQUEST = 1012
    val TAG = "CalendarFragment"
    val CITY_REQUEST = 101
    /**
     * Twelve month patterns for 2017, passed to getZangli in init; the map it returns is given to
     * the pager adapter.
     */
    val whereStr2017 = arrayOf("2017/1/%", "2017/2/%", "2017/3/%", "2017/4/%", "2017/5/%", "2017/6/%", "2017/7/%", "2017/8/%", "2017/9/%", "2017/10/%", "2017/11/%", "2017/12/%")

    /**
     * Filled once in init before the adapter is built, which is why the adapter call can assert it
     * non-null.
     */
    var listHashMap2017: HashMap<String, ArrayList<String>>? = null

    var mPagerAdapter: CalendarPagerAdapter? = null

    /**
     * Stays 0 until the first onPageSelected, and the radio listener treats 0 as "no page chosen
     * yet".
     */
    var mCurYear: Int = 0

    /**
     * One-based month, so index rebuilding subtracts 1.
     */
    var mCurMonth: Int = 0

    override fun bindLayout(): Int {
        return R.layout.fr_calendar
    }

    override fun init() {
        Tibetan(this, listOf(view!!.fc_tv_to_all))
        // This is set (from the stored calendar language the pages read) before the listener below
        // is attached, so it does not trigger the adapter reset.
        (if (SysCenter.getCalendarLan() == SysCenter.TIBET) view!!.fc_rb_1 else view!!.fc_rb_2).isChecked = true
        // The map is loaded once here, and the same map backs the adapter for the life of the
        // view.
        listHashMap2017 = DBCanalder.getInstance(context!!).getZangli(whereStr2017)

        // Shared by the arrow icon and the text so both open the same activity with
        // ALL_YEAER_REQUEST.
        val toAll = {
            fragmentStart {
                cls = AllYearActivity::class.java
                requestCode = ALL_YEAER_REQUEST
            }
        }

        view!!.fc_iv_to_all.setOnClickListener {
            toAll()
        }

        view!!.fc_tv_to_all.setOnClickListener {
            toAll()
        }

        // Calendar.MONTH is zero-based, so if getMinYear() returned 2017 and today were March 2019
        // the index would be 2 × 12 + 2 = 26.
        val getTodayMonthIndex = {
            val today = Calendar.getInstance()
            (today.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + today.get(Calendar.MONTH)
        }

        mPagerAdapter = CalendarPagerAdapter(fragmentManager, listHashMap2017!!)
        // The listener is attached before setCurrentItem so the jump to today fills mCurYear,
        // mCurMonth and the title.
        view!!.fc_vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)
                // Reverses the encoding: with a minimum year of 2017, index 26 gives year 2019 and
                // month 26 % 12 + 1 = 3.
                mCurYear = i / 12 + LunarCalendar.getMinYear()
                mCurMonth = i % 12 + 1
                view!!.fc_tv_title_date.text = "$mCurYear.$mCurMonth"
            }
        })
        view!!.fc_vp.setAdapter(mPagerAdapter)
        view!!.fc_vp.setCurrentItem(getTodayMonthIndex())
        // After the language is stored, the adapter is set again so the pages are rebuilt. Setting
        // the adapter moves the pager back to its first page, so the current month is restored
        // afterwards.
        view!!.fc_rg.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.fc_rb_1 -> SysCenter.setCalendarLan(SysCenter.TIBET)
                R.id.fc_rb_2 -> SysCenter.setCalendarLan(SysCenter.CN)
                else -> {
                }
            }


            view!!.fc_vp.setAdapter(mPagerAdapter)
            // A zero year means no page was ever selected, so the pager falls back to today's
            // index.
            if (mCurYear == 0) {
                view!!.fc_vp.setCurrentItem(getTodayMonthIndex())
            } else {
                view!!.fc_vp.setCurrentItem((mCurYear - LunarCalendar.getMinYear()) * 12 + mCurMonth - 1)
            }
        })


        // Passes the saved city to the chooser; the picked city returns in onActivityResult under
        // CITY_REQUEST.
        view!!.fc_tv_city.setOnClickListener {
            fragmentStart {
                cls = ChooseCityActivity::class.java
                extra {
                    "city" / SharedPreferenceUtil.getInstance().getString("city")
                }
                requestCode = CITY_REQUEST
            }
        }

        weatherInit()

        // In Tibetan mode the translate button shows the reload image instead.
        if (SysCenter.sysLan == SysCenter.TIBET) view!!.fc_iv_translate.setImageResource(R.drawable.reload)

        // The new language is stored and applied, then MainActivity is started in a fresh, cleared
        // task, and only after that is the process killed. Because of this order, the new start
        // request is made before the process ends, and everything loads again in the new language.
        view!!.fc_iv_translate.setOnClickListener {
            SysCenter.toggleSysLan()
            AppLanguageUtils.changeAppLanguage(activity!!, SysCenter.sysLan())

            activity!!.finish()
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            Process.killProcess(Process.myPid())
            System.exit(0)
        }

    }

    /**
     * Set in weatherInit before weather() runs; the success callback and the daily list rows both
     * use it to map image codes to icons.
     */
    lateinit var icon: WeatherPicUtils

    fun weatherInit() {
        icon = WeatherPicUtils()
        Glide.with(this)
                .load(R.raw.windmill)
                .asGif()
                .placeholder(R.drawable.windmill)
                .into(view!!.fc_iv_wind)
        // An empty string means no city has been saved yet, so no weather request is made.
        var city = SharedPreferenceUtil.getInstance().getString("city")
        if (city != "") {
            weather(city)
        }
    }

    /**
     * Kept in a field so onDestroy can cancel it.
     */
    var valueAnimator: ValueAnimator? = null

    /**
     * Set only by onDestroy; once true, the update listener stops moving the sun.
     */
    var isEnd = false
    /**
     * Moves the sun icon along a quadratic Bezier curve across fc_sun, from 100 px inside the left
     * edge to 100 px inside the right edge, with its control point at the top centre. The animator
     * runs for totalTime, but updates are applied only while the play time is within animateTime.
     * With animateTime 2000 and totalTime 4000, the icon stops where the curve is at the halfway
     * point in time; with equal values it crosses the whole arc.
     */
    fun sunSet(animateTime: Long, totalTime: Long) {
        dLog(TAG, "$animateTime")
        // Half the icon's width and height, used to offset the curve points.
        val ivWidth = view!!.fc_iv_sun.width / 2
        val ivHeight = view!!.fc_iv_sun.height / 2
        val startF = PointF()
        val endF = PointF()
        val controllF = PointF()

        startF.x = 100f - ivWidth
        startF.y = view!!.fc_sun.y + view!!.fc_sun.height - ivHeight

        endF.x = view!!.fc_sun.width - 100f - ivWidth
        endF.y = view!!.fc_sun.y + view!!.fc_sun.height - ivHeight

        // The control point sits at the horizontal middle and the top of fc_sun, which pulls the
        // curve upward into an arc.
        controllF.x = (view!!.fc_sun.width / 2).toFloat()
        controllF.y = view!!.fc_sun.y.toFloat()
        valueAnimator = ValueAnimator.ofObject(BezierTypeEvaluator(controllF), startF, endF)
        valueAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as PointF
                val playTime = animation.currentPlayTime
                if (playTime <= animateTime && !isEnd) {
                    view!!.fc_iv_sun.x = value.x - ivWidth / 2
                    view!!.fc_iv_sun.y = value.y - ivHeight / 2
                    // fc_sun also receives the current point for its own drawing, and invalidate
                    // makes it redraw with that point.
                    view!!.fc_sun.setSunEndX(value.x)
                    view!!.fc_sun.setSunEndY(value.y)
                    view!!.fc_sun.invalidate()

                }
            }

        })
        valueAnimator?.duration = totalTime
        valueAnimator?.start()
    }

    /**
     * city_tibet is null only when called from weatherInit; then the Tibetan label is looked up
     * from the Chinese name.
     */
    fun weather(city: String, city_tibet: String? = null) {
        post {
            if (SysCenter.sysLan == SysCenter.TIBET) {
                if (city_tibet != null) {
                    view!!.fc_tv_city.text = city_tibet
                } else {
                    // The 市 suffix is removed before the lookup, and names without it are looked
                    // up unchanged.
                    view!!.fc_tv_city.text = DBCanalder.getInstance(activity).getTibentByChineseInCity(if (city.contains("市")) city.replace("市", "") else city)
                }
            } else {
                view!!.fc_tv_city.text = city
            }
            // Saving the city here lets weatherInit request it again on the next start.
            SharedPreferenceUtil.getInstance().save("city", city)
            url("getWeather")
            params {
                "city" / city
            }
            succeed { koResult ->
                SharedPreferenceUtil.getInstance().save(city, koResult.strData)
                val bean = koResult.formatJson(Weather::class.java)
                // Views change only when the parsed result reports success; otherwise the panel
                // keeps its earlier values.
                if (bean.isSucceed) {
                    val d = bean.data
                    view!!.fc_tv_temp_now.text = d.temp + "°"
                    view!!.fc_tv_temp_range.text = d.templow + "°~" + d.temphigh + "°"
                    view!!.fc_iv_weather_icon.setImageResource(icon.getWeatherIcon(d.img.toInt()))
                    view!!.fc_tv_weather.text = d.weather
                    view!!.fc_tv_air_so2.text = d.iso2
                    view!!.fc_tv_air_no2.text = d.ino2
                    view!!.fc_tv_air_co.text = d.ico
                    view!!.fc_tv_air_o3.text = d.io3
                    view!!.fc_tv_air_pm25.text = d.pm2_5
                    view!!.fc_tv_wind_speed.text = d.windspeed
                    view!!.fc_tv_wind_pressure.text = d.windspower
                    view!!.fc_tv_pressure.text = d.pressure
                    view!!.fc_tv_feel_humidity.text = d.humidity
                    view!!.fc_tv_feel_ultraviolet_ray.text = d.ultraviolet_rays
                    // In Tibetan mode the UV, wind pressure and weather text views are hidden even
                    // though their text was set.
                    if (SysCenter.sysLan == SysCenter.TIBET) {
                        view!!.fc_tv_feel_ultraviolet_ray.hide()
                        view!!.fc_tv_ultraviolet_ray.hide()
                        view!!.fc_tv_wind_pressure.hide()
                        view!!.fc_tv_wind_pressure_tv.hide()
                        view!!.fc_tv_weather.hide()
                    }
                    // quality_rate is a percentage string, drawn out of a maximum of 100.
                    view!!.fc_av.setProgress(d.quality_rate.toFloat(), 100f)
                    view!!.fc_tv_air_percentage.text = d.quality_rate + "%"
                    view!!.fc_tv_air_remark.text = ""
                    view!!.fc_cfv.setProgress(d.body_comfort_rate.toFloat(), 100f)
                    view!!.fc_tv_feel_percentage.text = d.body_comfort_rate + "%"
                    view!!.fc_tv_feel_remark.text = ""

                    if (SysCenter.sysLan == SysCenter.TIBET) {
                        view!!.fc_tv_affect.hide()
                        view!!.fc_tv_suggest.hide()
                    }
                    view!!.fc_tv_affect.text = getString(R.string.healthy_influence) + d.affect
                    view!!.fc_tv_suggest.text = getString(R.string.some_addvice) + d.measure
                    view!!.fc_tv_sun_sunrise.text = getString(R.string.sunraise) + "：" + d.sunrise
                    view!!.fc_tv_sun_sunset.text = getString(R.string.sunset) + "：" + d.sunset

                    var format = SimpleDateFormat("yyyy/MM/dd HH:mm")

                    // Adds today's year, month and day, without zero padding, in front of a time
                    // string so that the date pattern above can parse it.
                    val addDate = { time: String ->
                        "${Calendar.getInstance().get(Calendar.YEAR)}/${Calendar.getInstance().get(Calendar.MONTH) + 1}/${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)} $time"
                    }
                    try {
                        val sunRise = format.parse(addDate(d.sunrise)).time
                        val sunSetTime = format.parse(addDate(d.sunset)).time
                        val now = System.currentTimeMillis()
                        dLog(TAG, "$sunRise/$sunSetTime/$now")
                        // There are three cases: before sunrise the sun is hidden; after sunset it
                        // crosses the full arc in 2000 ms; during the day it stops at the part of
                        // the day that has passed.
                        if (sunRise > now) {
                            view!!.fc_iv_sun.hide()
                        } else if (sunSetTime < now) {
                            sunSet(2000, 2000)
                        } else {
                            // With sunrise at 06:00, sunset at 18:00 and now 12:00, div(6 h, 12 h)
                            // gives 0.50 × 4000 = 2000, so the sun stops at the middle of the
                            // curve.
                            sunSet(div(now - sunRise, sunSetTime - sunRise), 4000)
                        }
                    } catch (e: Exception) {
                        sunSet(2000, 2000)
                    }

                    next6Day(d.daily)
                }
            }
            failure {

            }
            // A non-empty cached string for this city is wrapped in a KoResult and passed to
            // sendResult.
            val weather = SharedPreferenceUtil.getInstance().getString(city)
            if (weather != "") {
                val koResult = KoResult()
                koResult.strData = weather
                sendResult(koResult)
            }
        }
    }

    // Ratio a/b scaled onto the 4000 ms sun animation
    fun div(a: Long, b: Long): Long {
        // Divides to two decimals with HALF_UP rounding before scaling, so a = 1 and b = 3 give
        // 0.33 × 4000 = 1320. BigDecimal.divide throws when b is zero.
        return BigDecimal(a).divide(BigDecimal(b), 2, RoundingMode.HALF_UP).multiply(BigDecimal(4000)).toLong()
    }

    fun next6Day(list: List<Weather.Daily>) {
        // Nested scrolling is turned off so the list does not scroll on its own inside the page.
        view!!.fc_rv_next_6_day_weather.isNestedScrollingEnabled = false
        // The list view, row layout and row binder are set here, and the daily list is then passed
        // to handleData.
        activity.god {
            xRecyclerView = view!!.fc_rv_next_6_day_weather
            itemResource = R.layout.item_weather
            convert { holder: ViewHolder, t: Weather.Daily, p: Int ->
                holder.setText(R.id.iw_tv_day, t.week)
                // An empty day_img leaves the icon as it is instead of being parsed as a number.
                if (t.day_img != "") {
                    holder.setImageResource(R.id.iw_iv_icon, icon.getWeatherIcon(t.day_img.toInt()))
                }
                holder.setText(R.id.iw_tv_low_tep, t.day_templow + "°")
                holder.setText(R.id.iw_tv_high_tep, t.day_temphigh + "°")
            }
        }.handleData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animator is cancelled and isEnd is set, so any update still pending does nothing.
        valueAnimator?.cancel()
        isEnd = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CITY_REQUEST) {
                // The label follows the system language, and a missing extra shows as an empty
                // string.
                if (SysCenter.sysLan == SysCenter.CN) {
                    view!!.fc_tv_city.text = data?.getStringExtra("loc") ?: ""
                } else {
                    view!!.fc_tv_city.text = data?.getStringExtra("loc_tibet") ?: ""
                }
                val city = data?.getStringExtra("loc") ?: ""
                val city_tibet = data?.getStringExtra("loc_tibet") ?: ""
                // city_tibet is never null here, even when empty, so weather() shows it directly
                // and does not look it up.
                weather(city, city_tibet)
            } else if (requestCode == ALL_YEAER_REQUEST) {
                if (data != null) {
                    // The returned index is a zero-based month within the current year; a missing
                    // extra gives 0, which is January.
                    view!!.fc_vp.setCurrentItem((mCurYear - LunarCalendar.getMinYear()) * 12 + data.getIntExtra("index", 0))
                }
            }
        }
    }
}
