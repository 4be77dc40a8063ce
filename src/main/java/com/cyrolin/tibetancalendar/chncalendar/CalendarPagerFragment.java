/*
 * Shows one month of the calendar as a grid page. The factory packs year, month and a string list
 * into the arguments, and onCreate reads them back. onCreateView sets the weekday header and
 * starts a background task that builds the grid adapter; when the task finishes, the placeholder
 * text is hidden and the adapter is attached. Tapping a day cell opens one shared detail fragment
 * with the Gregorian date and its lunar date. The saved language preference picks the weekday
 * labels and is also handed to the adapter, and destroying the view cancels a task that is still
 * running.
 */
package com.cyrolin.tibetancalendar.chncalendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.fragment.BaseFragment;
import com.cyrolin.tibetancalendar.fragment.DateDetailFragment;
import com.cyrolin.tibetancalendar.ui.calendar.view.CHNCalendarAdapter;
import com.cyrolin.tibetancalendar.ui.calendar.view.LunarCalendar;
import com.cyrolin.tibetancalendar.utils.NoDoubleClickUtils;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class CalendarPagerFragment extends BaseFragment {
    /**
     * Argument keys; create and onCreate use the same literal strings, so a key changed here must
     * also be changed in both of those methods.
     */
    public static final String ARG_YEAR = "year";
    public static final String ARG_MONTH = "month";
    public static final String ARG_ZANGLI = "page_zangli";
    private static final String TAG = "CalendarPagerFragment";
    private GridView gridview;
    private ArrayList<String> list;
    private CHNCalendarAdapter chnCalendarAdapter;
    private int year;
    private int month;
    private GridView gridView;
    private DateDetailFragment dateDetailFragment;
    private TextView calendar_txt;
    private TextView homeSunday, homeMonday, homeTuesday, homeWednesday, homeThursday, homeFriday, homeSaturday;
    private View view;
    private ProgressBarAsyncTask progressBarAsyncTask;

    /**
     * Builds a page for one month; the list is stored under the page_zangli key and passed
     * unchanged to the adapter when the page view is built.
     */
    public static CalendarPagerFragment create(int year, int month, ArrayList<String> list) {
        CalendarPagerFragment fragment = new CalendarPagerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putStringArrayList("page_zangli", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        year = getArguments().getInt("year");
        month = getArguments().getInt("month");
        list = getArguments().getStringArrayList("page_zangli");
        NoDoubleClickUtils.initLastClickTime();
        // One detail fragment per page, reused for every tap; showFragment adds it only while it
        // is not already added, so taps while it is shown do nothing.
        dateDetailFragment = new DateDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        init(view);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the part of the cell's date text before the first dot is taken as the day
                // number; a cell whose text is empty or starts with a dot gives an empty day, and
                // the tap is ignored.
                String scheduleDay = chnCalendarAdapter.getDateByClickItem(position).split("\\.")[0];
                if (!(scheduleDay.equals("") || scheduleDay == null)) {
                    String scheduleYear = chnCalendarAdapter.getShowYear();
                    String scheduleMonth = chnCalendarAdapter.getShowMonth();
                    LunarCalendar lunarCalendar = new LunarCalendar();
                    // Year, month and day must parse as integers or parseInt throws; for example
                    // year 2020, month 5 and day 12 send date 2020/5/12 alongside the lunar text
                    // as nongli.
                    String nongli = lunarCalendar.getDate(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay));
                    Bundle bundle = new Bundle();
                    bundle.putString("date", scheduleYear + "/" + scheduleMonth + "/" + scheduleDay);
                    bundle.putString("nongli", nongli);
                    showFragment(R.id.main_fragmentlayout, dateDetailFragment, bundle);
                }
            }
        });
    }

    /**
     * Adds the fragment on top of the container and records it on the back stack, so back removes
     * it again; arguments are set only while the fragment is detached, and nothing is committed if
     * it is already added.
     */
    private void showFragment(int containerId, Fragment fragment, Bundle bundle) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        setCutAnimations(ft);
        if (!fragment.isAdded()) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            ft.addToBackStack(null).add(containerId, fragment).commit();
        }
    }

    private void init(View view) {
        gridView = view.findViewById(R.id.gridview);
        calendar_txt = view.findViewById(R.id.calendar_txt);
        homeSunday = view.findViewById(R.id.home_sunday);
        homeMonday = view.findViewById(R.id.home_monday);
        homeTuesday = view.findViewById(R.id.home_tuesday);
        homeWednesday = view.findViewById(R.id.home_wednesday);
        homeThursday = view.findViewById(R.id.home_thursday);
        homeFriday = view.findViewById(R.id.home_friday);
        homeSaturday = view.findViewById(R.id.home_saturday);
        //按语言显示星期标题
        if (SharedPreferenceUtil.getInstance().getInt("language_calendar") == 1) {
            homeSunday.setText(R.string.sundayz);
            homeMonday.setText(R.string.mondayz);
            homeTuesday.setText(R.string.tuesdayz);
            homeWednesday.setText(R.string.wednesdayz);
            homeThursday.setText(R.string.thursdayz);
            homeFriday.setText(R.string.fridayz);
            homeSaturday.setText(R.string.saturdayz);
        } else {
            homeSunday.setText(R.string.sundayc);
            homeMonday.setText(R.string.mondayc);
            homeTuesday.setText(R.string.tuesdayc);
            homeWednesday.setText(R.string.wednesdayc);
            homeThursday.setText(R.string.thursdayc);
            homeFriday.setText(R.string.fridayc);
            homeSaturday.setText(R.string.saturdayc);
        }
        // The adapter is built off the main thread; the task starts only after gridView and
        // calendar_txt are found above, because onPostExecute uses both.
        progressBarAsyncTask = new ProgressBarAsyncTask();
        progressBarAsyncTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //内存回收
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling means onPostExecute does not run, so no adapter is attached to views of a
        // layout that has already been destroyed.
        if (progressBarAsyncTask != null && progressBarAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            progressBarAsyncTask.cancel(true);
        }
        Log.i(TAG, "onDestroyView:" + year + "-" + month);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            // Runs on a background thread and stores the adapter in the fragment field, which the
            // click listener reads later to resolve tapped cells.
            chnCalendarAdapter = new CHNCalendarAdapter(getActivity(), year, month, list, SharedPreferenceUtil.getInstance().getInt("language_calendar"));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread once the adapter exists: the placeholder text is hidden and
            // the grid is filled.
            calendar_txt.setVisibility(View.GONE);
            gridView.setAdapter(chnCalendarAdapter);
        }
    }
}
