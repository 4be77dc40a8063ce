/*
 * Maps each pager position to a year and month and hands each page its matching list from the
 * shared map. Pages run from January of getMinYear through December of the year before getMaxYear.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import java.util.ArrayList
import java.util.HashMap

class CalendarPagerAdapter(fm: FragmentManager,private val listHashMap: HashMap<String, ArrayList<String>>) : FragmentStatePagerAdapter(fm){

    companion object {
        private var TAG = "CalendarPagerAdapter"
    }

    override fun getItem(position: Int): Fragment {
        // Twelve positions make one year, so position 25 is month 2 of getMinYear plus 2.
        val year = position / 12 + LunarCalendar.getMinYear()
        val month = position % 12 + 1
        // The key ends in a literal %, and a missing key passes null to the page.
        val list:ArrayList<String>? = listHashMap["$year/$month/%"]

        return CalendarPagerFragment.create(year, month,list)
    }

    override fun getCount() = (LunarCalendar.getMaxYear() - LunarCalendar.getMinYear()) * 12

}
