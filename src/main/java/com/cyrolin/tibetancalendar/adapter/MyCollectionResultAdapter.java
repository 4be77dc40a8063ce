/*
 * List adapter over collected NewsEntity search results, with a title in the shared typeface and a
 * title image on each row. The typeface, image loader and display options are fetched once in the
 * constructor and reused for every row. A ViewHolder caches the two views, so recycled rows skip
 * findViewById. The image URL is Http.IP joined with the entry's titleimg.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.Options;

import java.util.List;

/**
 * 我的收藏搜索结果：每行一张图和标题
 */
public class MyCollectionResultAdapter extends BaseAdapter {

    private Context context;
    private Typeface typeface;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<NewsEntity> newsEntities;

    public MyCollectionResultAdapter(Context context, List<NewsEntity> newsEntities) {
        this.context = context;
        // Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
        this.newsEntities = newsEntities;
        typeface = ConstantsZW.getInstance().getTypeface();
        imageLoader = ImageLoader.getInstance();
        options = Options.getListOptions();
    }

    @Override
    public int getCount() {
        return newsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return newsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate and store a holder in the tag, and recycled rows read it back; every
        // convertView here therefore comes from this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mycollection_result, parent, false);
            holder.iv_mycollection_result_item = (ImageView) convertView.findViewById(R.id.iv_mycollection_result_item);
            holder.tv_mycollection_result_item_title = (TextView) convertView.findViewById(R.id.tv_mycollection_result_item_title);
            // The typeface is the same for all rows, so it is set once per inflated view and stays
            // through recycling.
            holder.tv_mycollection_result_item_title.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_mycollection_result_item_title.setText(newsEntities.get(position).title);
        imageLoader.displayImage(Http.IP + newsEntities.get(position).getTitleimg(), holder.iv_mycollection_result_item, options);
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_mycollection_result_item;
        private TextView tv_mycollection_result_item_title;
    }
}
