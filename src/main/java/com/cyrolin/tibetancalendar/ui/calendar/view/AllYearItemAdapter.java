/*
 * The constructor calls monthChanged, which sizes content with getContentLength, fills it in
 * bindCalendar and copies it into data, which getView reads. Each cell holds a year-month-day
 * string with a zero-based month. getView shows a day number and Tibetan calendar text only for
 * cells of the adapter's own month. It takes the text from arrayList at index day-1, so the list
 * must hold the month's days in order.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.TypeFaceZWUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Sunday-first grid for one month of 2017, padded with the trailing days of the
 * previous month and the leading days of the next.
 */
public class AllYearItemAdapter extends BaseAdapter {

    private String[] data;
    private Context context = null;
    private String[] content;
    private int year = 0;
    private int month = 0;
    /**
     * Tibetan calendar texts for the month, one per day starting at day 1; entries with a hint
     * carry a leading "ts".
     */
    private ArrayList<String> arrayList;
    private Typeface typeface;
    private Resources r;

    public AllYearItemAdapter(Context context, int month, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.typeface = TypeFaceZWUtils.getInstance().getTypeface();
        this.r = this.context.getResources();
        monthChanged(month);
    }

    public void monthChanged(int month) {
        // The year of the all-year data (AllYearAdapter's 2017 patterns), never the device clock.
        Calendar calendar = new GregorianCalendar(2017, Calendar.JANUARY, 1);
        year = calendar.get(Calendar.YEAR);//获取年份
        this.month = month;
        int contentlength = getContentLength();
        content = new String[contentlength];
        bindCalendar();

    }

    //得到当月日历的格子总数（含前后补齐的日期）
    private int getContentLength() {
        //获取该月第一天的日历对象
        Calendar c = new GregorianCalendar(this.year, this.month, 1);
        int daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);//该月总天数
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);//获得该月第一天对应的星期    Sun=1,Mon=2
        int before = dayOfWeek - Calendar.SUNDAY;

        //获取该月最后一天的星期几
        c.set(Calendar.DAY_OF_MONTH, daysOfMonth);
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int behind = Calendar.SATURDAY - dayOfWeek;
        // Worked case: a 31-day month that starts on a Sunday and ends on a Tuesday (DAY_OF_WEEK
        // 3) gives before 0 and behind 7-3=4, so 35 cells, five full weeks.
        return daysOfMonth + before + behind;
    }

    //初始化内容数组
    private void bindCalendar() {
        int i = 0;

        //日历对象
        Calendar calendar = new GregorianCalendar(this.year, this.month, 1);
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        // Steps back to the Sunday on or before the 1st, so the first row begins with the previous
        // month's last days, none when the 1st is a Sunday.
        calendar.add(Calendar.DATE, ((dayofweek - 1) * (-1)));//向前移dayofweek-1天
        // Runs through the end of the month; earlier months, including the previous year's
        // December, also pass this test.
        while (calendar.get(Calendar.YEAR) < this.year || (calendar.get(Calendar.YEAR) == this.year && calendar.get(Calendar.MONTH) <= this.month)) {
            // Calendar.MONTH is zero-based, so a January cell reads like year-0-5, and getView
            // compares against the same zero-based month.
            content[i] = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE);
            calendar.add(Calendar.DATE, 1);
            i++;
        }

        // The calendar now sits on the 1st of the next month. This loop pads up to Saturday and
        // adds nothing when that day is a Sunday, so the two loops together fill exactly the
        // getContentLength cells.
        dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        while (dayofweek != Calendar.SUNDAY && dayofweek <= Calendar.SATURDAY) {
            content[i] = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE);
            calendar.add(Calendar.DATE, 1);
            dayofweek++;
            i++;
        }

        data = new String[content.length];
        for (int j = 0; j < data.length; j++) {
            data[j] = content[j];
        }
    }


    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        if (data != null) {
            return data[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        final RelativeLayout ll = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_calendar_item, null);
        TextView tv = (TextView) ll.findViewById(R.id.tv_item_calendar_item);
        TextView tvzl = (TextView) ll.findViewById(R.id.tv_item_calendar_item_zl);
        tvzl.setTypeface(typeface);
        String StrDate = data[position];
        String[] Strday = StrDate.split("-");
        int intyear = 0;
        int intmonth = 0;
        int intday = 0;
        if (Strday.length == 3) {
            intyear = Integer.parseInt(Strday[0]);
            intmonth = Integer.parseInt(Strday[1]);
            intday = Integer.parseInt(Strday[2]);

            //判断是否属于当前月份
            if ((intyear >= year && (intyear == year && intmonth >= month)) && (intyear <= year && (intyear == year && intmonth <= month))) {
                tv.setText(String.valueOf(intday));
                //带提示的藏历以"ts"开头，显示时去掉前缀
                if (arrayList.get(intday - 1).indexOf("ts") != -1) {
                    tvzl.setText(arrayList.get(intday - 1).substring(2));
                } else {
                    tvzl.setText(arrayList.get(intday - 1));
                }

            }
        }

        return ll;
    }

    /**
     * Returns the text before the first line break, or the whole string when it has none.
     */
    private String getSelectedDay(String content) {
        if (content.indexOf("\n") != -1) {
            return content.substring(0, content.indexOf("\n"));
        } else {
            return content;
        }
    }

}
