/*
 * Lists the twelve months as rows, each showing its month number and a day grid. For row n it
 * looks up the Tibetan calendar texts stored under whereStr[n] in listHashMap. It hands them, with
 * the zero-based month index n, to a new AllYearItemAdapter for that row's grid.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AllYearAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Keys into listHashMap. They must equal the patterns used when the map was filled, since
     * DBCanalder.getZangli keys its map by the pattern string itself.
     */
    private String[] whereStr = {"2017/1/%", "2017/2/%", "2017/3/%", "2017/4/%", "2017/5/%", "2017/6/%", "2017/7/%", "2017/8/%", "2017/9/%",
            "2017/10/%", "2017/11/%", "2017/12/%"};
    private HashMap<String, ArrayList<String>> listHashMap;
    private AllYearItemAdapter cAdapter = null;

    public AllYearAdapter(Context context, HashMap<String, ArrayList<String>> listHashMap) {
        this.context = context;
        this.listHashMap = listHashMap;
        this.mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Fixed at twelve rows, one per entry of whereStr.
        return 12;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_calendar, parent, false);
            holder = new ViewHolder();
            holder.yearAndMonth = (TextView) convertView.findViewById(R.id.tv_item_calendar_month);
            holder.calendarGrid = (NoScrollGridView) convertView.findViewById(R.id.gv_item_calendar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.yearAndMonth.setText((position + 1) + "");
        // position doubles as the Calendar month index (0 = January); a missing map key passes
        // null as the list.
        cAdapter = new AllYearItemAdapter(this.context, position, listHashMap.get(whereStr[position]));
        holder.calendarGrid.setAdapter(cAdapter);
        return convertView;
    }

    static class ViewHolder {
        TextView yearAndMonth;
        NoScrollGridView calendarGrid;
    }

}
