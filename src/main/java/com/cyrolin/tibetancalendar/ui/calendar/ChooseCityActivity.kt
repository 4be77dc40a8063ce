/*
 * Lets the user pick a city from a list grouped by the first pinyin letter of its name, and
 * returns its Chinese and Tibetan names. initList loads cities from DBCanalder, sorts them by
 * letter, records where each group starts in aIndex, and binds them through Poseidon. The letter
 * bar scrolls through aIndex, and a tapped row finishes with "loc" and "loc_tibet" extras.
 */
package com.cyrolin.tibetancalendar.ui.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.Poseidon
import com.zalralio.commonlibrary.utils.god
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.City
import com.cyrolin.tibetancalendar.ui.calendar.view.DBCanalder
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.CustomLayoutManager
import com.cyrolin.tibetancalendar.utils.QuicLocationBar
import com.cyrolin.tibetancalendar.utils.SysCenter
import kotlinx.android.synthetic.main.ac_choose_city.*
import net.sourceforge.pinyin4j.PinyinHelper

/**
 * 选择城市
 */
class ChooseCityActivity : BaseActivity(), QuicLocationBar.OnTouchLetterChangedListener {

    override fun bindLayout(): Int = R.layout.ac_choose_city

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    override fun init() {
        initTitle(getString(R.string.choose_city)) { finish() }
        acc_tv_city.text = intentStr("city")
        //设置监听
        q_bar.setOnTouchLitterChangedListener(this)
        //切换显示当前字母的字母
        q_bar.setTextDialog(acc_tv_dialog)
        initList()
    }

    /**
     * 快速点击时
     */
    override fun touchLetterChanged(s: String) {
        // Letters are lowercased to match the pinyin keys; a letter with no city gives null and
        // nothing scrolls.
        var position = aIndex.get(s.toLowerCase())
        // The +1 matches the binder's offset, where data index i sits at list position i + 1.
        if (position != null) acc_rv_city.scrollToPosition(position + 1)
    }

    //排序索引
    val aIndex = HashMap<String, Int>()

    fun initList() {
        var cities: List<City> = DBCanalder.getInstance(this).city
        for (city: City in cities) {
            // Takes the first letter of the first pinyin reading of the name's first character,
            // e.g. 北 reads "bei3", giving "b".
            city.sort = PinyinHelper.toHanyuPinyinStringArray(city.name[0])[0][0].toString()
        }
        // sortedBy is stable, so cities with the same letter keep their database order.
        cities = cities.sortedBy { it.sort }
        var c = 0
        for (city: City in cities) {
            val cur_sort = city.sort
            val pre_sort = if (c == 0) "" else {
                cities[c - 1].sort
            }
            if (cur_sort != pre_sort) aIndex[cur_sort] = c
            c++
        }
        pos = god {
            xRecyclerView = acc_rv_city
            itemResource = R.layout.item_choose_city
            layoutMannager = CustomLayoutManager(this@ChooseCityActivity)
            convert { h, t, p ->
                val sortName = h.getView<TextView>(R.id.sort)
                val cityName = h.getView<TextView>(R.id.name)
                val cur_sort = t.sort
                // Position p is one past the data index, so the previous row is datas[p - 2]; the
                // first row has none and always gets a header.
                val pre_sort = if (p == 1) "" else pos.datas[p - 2].sort
                // Only the first city of each letter shows the letter header; the others show a
                // divider line.
                if (cur_sort != pre_sort) {
                    sortName.visibility = View.VISIBLE
                    sortName.text = cur_sort
                    h.getView<View>(R.id.line).visibility = View.GONE
                } else {
                    sortName.visibility = View.GONE
                    h.getView<View>(R.id.line).visibility = View.VISIBLE
                }
                // Any language other than CN shows the Tibetan name.
                cityName.text = if (SysCenter.sysLan == SysCenter.CN) t.name else t.zangwen
                h.convertView.setOnClickListener {
                    val intent = Intent()
                    intent.putExtra("loc", t.name)
                    intent.putExtra("loc_tibet", t.zangwen)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        pos.handleData(cities)
    }

    lateinit var pos: Poseidon<City>

}
