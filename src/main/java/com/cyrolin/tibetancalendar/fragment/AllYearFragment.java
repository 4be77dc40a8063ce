/*
 * Shows a year grid built from a map passed in the arguments, with the current year as the header
 * title. Tapping a cell closes this screen and reports the cell's position to a YearMonthInterface
 * listener, which comes from setInterface or, failing that, from the target fragment. The map must
 * be stored under the key hashMap before onCreate runs. Views are wired in onActivityCreated, once
 * the layout is attached to the activity.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.adapter.AllYearAdapter;
import com.cyrolin.tibetancalendar.interfaces.YearMonthInterface;
import com.cyrolin.tibetancalendar.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AllYearFragment extends BaseFragment {
    private HeadView headView;
    private GridView gv_calendar_all_year;
    private HashMap<String,ArrayList<String>> listHashMap;
    private YearMonthInterface yearMonthInterface;
    /**
     * Must be called (or the listener set as target fragment) before a grid item is clicked, or
     * the yearMonth call below throws on a null listener.
     */
    public void setInterface(YearMonthInterface yearMonthInterface){
        this.yearMonthInterface = yearMonthInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; a missing key leaves the map null, and it is handed
        // to the adapter as is.
        listHashMap = (HashMap<String,ArrayList<String>>) getArguments().get("hashMap");
        // A fragment recreated from saved state gets no setInterface call; its target is restored.
        if (yearMonthInterface == null) {
            yearMonthInterface = (YearMonthInterface) getTargetFragment();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_allyear);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initControl();
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();
        // Only the first four characters are used, which for the pattern yyyyMMddHHmm are the yyyy
        // part, the current year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Date date = new Date();
        String sysDate = sdf.format(date);
        String ye = sysDate.substring(0, 4);
        headView = (HeadView) findBaseById(R.id.head_view_allyear);
        headView.setHeadText(getString(R.string.back), R.drawable.nav_back, ye, "", 0, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int index) {
                switch (index) {
                    case 0:
                        // The back item pops this fragment off the stack.
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                }
            }
        });
        gv_calendar_all_year = (GridView) findBaseById(R.id.gv_calendar_all_year);
        gv_calendar_all_year.setAdapter(new AllYearAdapter(context,listHashMap));
        gv_calendar_all_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pop is only scheduled, so the listener runs before this fragment has
                // actually been removed.
                getActivity().getSupportFragmentManager().popBackStack();
                // position is the grid index reported by the adapter view, passed on unchanged.
                yearMonthInterface.yearMonth(position);
            }
        });
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
