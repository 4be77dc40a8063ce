/*
 * Renders one month of the calendar grid as a page and opens the detail screen for a tapped day.
 * create stores the year, month and string list in the arguments, and onCreate reads them back.
 * onCreateView inflates the layout and starts a background task that builds the
 * CHNCalendarAdapter; when the task finishes on the main thread, it hides the placeholder text and
 * attaches the adapter to the grid. onDestroyView cancels the task if it is still running.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.ui.calendar.DateDetailActivity
import com.cyrolin.tibetancalendar.utils.SysCenter

import java.util.ArrayList

/**
 * 日历滑动控件
 */
class CalendarPagerFragment : Fragment(){

    private var year :Int = 0
    private var month :Int = 0
    /**
     * May be null when the pager adapter found no entry for this month; it is passed on to
     * CHNCalendarAdapter as is.
     */
    private var list :ArrayList<String> ?= null
    private var chnCalendarAdapter: CHNCalendarAdapter? = null
    private var gridView: GridView? = null
    private var calendar_txt: TextView? = null
    private var progressBarAsyncTask: ProgressBarAsyncTask? = null

    companion object {
        private var TAG = "CalendarPagerFragment"
        val ARG_YEAR = "year"
        val ARG_MONTH = "month"
        val ARG_ZANGLI = "page_zangli"

        /**
         * Passing the values through arguments lets the framework recreate the fragment with the
         * same year, month and list.
         */
        fun create(year: Int, month: Int,list: ArrayList<String>?): CalendarPagerFragment {
            val fragment = CalendarPagerFragment()
            val args = Bundle()
            args.putInt(ARG_YEAR, year)
            args.putInt(ARG_MONTH, month)
            args.putStringArrayList(ARG_ZANGLI, list)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        year = arguments!!.getInt(ARG_YEAR)
        month = arguments!!.getInt(ARG_MONTH)
        list = arguments!!.getStringArrayList(ARG_ZANGLI)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view:View = inflater!!.inflate(R.layout.fragment_calendar,container, false)
        init(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        gridView!!.setOnItemClickListener { _, _, position, _ ->
            val scheduleDay = chnCalendarAdapter!!.getDateByClickItem(position).split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // An empty day part means the cell holds no date, and the tap does nothing.
            if (scheduleDay != "") {
                val scheduleYear:String = chnCalendarAdapter!!.showYear
                val scheduleMonth:String = chnCalendarAdapter!!.showMonth

                // Integer.parseInt throws NumberFormatException if showYear, showMonth or the day
                // text is not a plain integer.
                val nongli = LunarCalendar().getDate(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay))

                val bundle = Bundle()
                bundle.putString("date", "$scheduleYear/$scheduleMonth/$scheduleDay")
                bundle.putString("nongli",nongli)
                val intent = Intent(activity,DateDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    private fun init(view: View) {
        gridView = view.findViewById(R.id.gridview) as GridView
        calendar_txt = view.findViewById(R.id.calendar_txt) as TextView
        // the adapter is built off the main thread, then attached in onPostExecute
        progressBarAsyncTask = ProgressBarAsyncTask()
        progressBarAsyncTask!!.execute()
    }

    inner class ProgressBarAsyncTask: AsyncTask<Int, Int, String>(){
        override fun doInBackground(vararg params: Int?): String {
            // Runs on a worker thread; the returned string is unused, and only the field
            // assignment matters.
            chnCalendarAdapter = CHNCalendarAdapter(activity, year, month, list, SysCenter.getCalendarLan())
            return ""
        }
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            calendar_txt!!.visibility = View.GONE
            gridView!!.adapter = chnCalendarAdapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        System.gc()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (progressBarAsyncTask != null){
            if (progressBarAsyncTask!!.status != AsyncTask.Status.FINISHED){
                // A cancelled AsyncTask skips onPostExecute, so the grid and text view of a
                // destroyed view are not touched.
                progressBarAsyncTask!!.cancel(true)
            }
        }
        Log.i(TAG, "onDestroyView:$year-$month")
    }
}
