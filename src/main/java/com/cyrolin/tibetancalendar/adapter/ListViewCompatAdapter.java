/*
 * Lists reminder entries; each row shows a date label, a time, a subject and a checkbox bound to
 * the entry's isTongZhi flag. Rows are cached through a ViewHolder, but the click and check
 * listeners are rebuilt on every bind because they capture the row's position. Taps on the time or
 * subject, and checkbox toggles, go to the OnRemindListener given at construction, which must be
 * non-null for any of them to work.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.RemindEntity;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;

import java.util.List;

/**
 * 提醒示适配器
 */
public class ListViewCompatAdapter extends BaseAdapter {

    private Context mContext;
    private List<RemindEntity> remindEntities;
    private Typeface typeface;
    /**
     * Receives every tap and toggle; the adapter itself never changes an entity or the list.
     */
    private OnRemindListener onRemindListener;// 提醒监听回调

    public ListViewCompatAdapter(Context context, List<RemindEntity> remindEntities,
                                 OnRemindListener onRemindListener) {
        this.mContext = context;
        this.remindEntities = remindEntities;
        this.onRemindListener = onRemindListener;
        this.typeface = ConstantsZW.getInstance().getTypeface();
    }

    @Override
    public int getCount() {
        return remindEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return remindEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            contentView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_remind, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_remind_date = (LinearLayout) contentView
                    .findViewById(R.id.layout_remind_date);
            viewHolder.tv_remind_date_day = (TextView) contentView
                    .findViewById(R.id.tv_remind_date_day);
            // Typefaces are set only when a row is first inflated, since recycled rows keep them.
            viewHolder.tv_remind_date_day.setTypeface(typeface);
            viewHolder.tv_remind_date_time = (TextView) contentView
                    .findViewById(R.id.tv_remind_date_time);
            viewHolder.tv_remind_date_time.setTypeface(typeface);
            viewHolder.tv_remind_date_content = (TextView) contentView
                    .findViewById(R.id.tv_remind_date_content);
            viewHolder.tv_remind_date_content.setTypeface(typeface);
            viewHolder.cb_remind_date = (CheckBox) contentView
                    .findViewById(R.id.cb_remind_date);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Replaced on each bind so that a recycled row reports the entry it now shows, not the one
        // it was created for.
        viewHolder.tv_remind_date_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemindListener.onShowFragment(remindEntities.get(position));
            }
        });
        viewHolder.tv_remind_date_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemindListener.onShowFragment(remindEntities.get(position));
            }
        });

        // The trimmed time must be at least 11 characters long, or substring throws
        // StringIndexOutOfBoundsException. Characters 5–6 and 8–9 become the "month.day" label and
        // everything from index 11 the time; a value laid out as yyyy-MM-dd HH:mm gives MM.dd and
        // HH:mm.
        String time = remindEntities.get(position).strTime.trim();
        String strMonth = time.substring(5, 7);
        String strDay = time.substring(8, 10);
        String strTime = time.substring(11);
        viewHolder.tv_remind_date_day.setText(strMonth + "." + strDay);
        viewHolder.tv_remind_date_time.setText(strTime);
        viewHolder.tv_remind_date_content
                .setText(remindEntities.get(position).strZhuTi);
        // The checkbox mirrors the entry's isTongZhi flag. The listener of the entry the row showed
        // before is dropped first, so setting the box does not report that entry.
        viewHolder.cb_remind_date.setOnCheckedChangeListener(null);
        if (remindEntities.get(position).isTongZhi == true) {
            viewHolder.cb_remind_date.setChecked(true);
        } else {
            viewHolder.cb_remind_date.setChecked(false);
        }
        // Attached only after setChecked, so binding produces no callback. Later toggles report
        // the entry at this position with the new state.
        viewHolder.cb_remind_date
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        onRemindListener.onRemind(remindEntities.get(position), isChecked);
                    }
                });
        return contentView;

    }

    /**
     * Callbacks from the reminder rows. onRemind carries the entry and the checkbox's new state;
     * onShowFragment carries the entry whose time or subject was tapped.
     */
    public interface OnRemindListener{
        void onRemind(RemindEntity entity, boolean isChecked);
        void onShowFragment(RemindEntity entity);
    }

    static class ViewHolder {
        LinearLayout layout_remind_date;
        TextView tv_remind_date_day;
        TextView tv_remind_date_time;
        TextView tv_remind_date_content;
        CheckBox cb_remind_date;
    }
}
