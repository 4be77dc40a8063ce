/*
 * Fixed 12-cell badge grid in which cell n shows mountain level n+1, with the mountain's name in
 * the shared typeface. Cells before acquiredCount use the acquired icon and the rest use the grey
 * one, both picked from HealthUtil by level.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.HealthUtil;

/**
 * 徽章墙：12 座高山的徽章，已获得的前 acquiredCount 个显示彩色，其余显示灰色
 */
public class BadgeAdapter extends BaseAdapter {

    private static final int BADGE_COUNT = 12;

    private Context context;
    private int acquiredCount;

    public BadgeAdapter(Context context, int acquiredCount) {
        this.context = context;
        this.acquiredCount = acquiredCount;
    }

    @Override
    public int getCount() {
        return BADGE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Returns the 1-based level rather than a list item.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_badge, parent, false);
        }
        int level = position + 1;
        ImageView img = (ImageView) convertView.findViewById(R.id.item_badge_img);
        TextView txt = (TextView) convertView.findViewById(R.id.item_badge_txt);
        // With acquiredCount 3, positions 0–2 (levels 1–3) are coloured and positions 3–11 are
        // grey; 0 greys every cell and 12 or more colours every cell.
        img.setImageResource(position < acquiredCount ? HealthUtil.getBadgeIcAcquire(level) : HealthUtil.getBadgeIcHui(level));
        // Set on each bind, recycled cells included.
        txt.setTypeface(ConstantsZW.getInstance().getTypeface());
        txt.setText(HealthUtil.getStrMountain(level));
        return convertView;
    }
}
