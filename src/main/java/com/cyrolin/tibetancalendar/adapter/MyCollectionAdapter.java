/*
 * Lists collected news entries; each row shows a title image, title, date, HTML-rendered content
 * and a collection icon. Views are cached in a ViewHolder, while both click listeners are rebuilt
 * on every bind because they capture the position. A tap on the row opens the entry through
 * onShowFragmentNewsDetail, and a tap on the icon reports the position, title and url through
 * onCollectionClickListener. Images load asynchronously through the shared ImageLoader instance.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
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
import com.cyrolin.tibetancalendar.view.TextViewTagHandler;

import java.util.List;

/**
 * 我的收藏适配器
 */
public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    private Typeface typeface;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<NewsEntity> newsEntities;
    private OnCollectionClickListener onListener;

    public MyCollectionAdapter(final Context context, List<NewsEntity> newsEntities, OnCollectionClickListener onListener) {
        this.context = context;
        this.newsEntities = newsEntities;
        this.onListener = onListener;
        typeface = ConstantsZW.getInstance().getTypeface();
        imageLoader = ImageLoader.getInstance();
        options = Options.getListOptions();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are not reached for it.
        return newsEntities != null ? newsEntities.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mycollection, null);
            holder.iv_mycollection_item = (ImageView) convertView.findViewById(R.id.iv_mycollection_item);
            holder.tv_mycollection_item_title = (TextView) convertView.findViewById(R.id.tv_mycollection_item_title);
            holder.tv_mycollection_item_title.setTypeface(typeface);
            holder.tv_mycollection_item_date = (TextView) convertView.findViewById(R.id.tv_mycollection_item_date);
            holder.iv_mycollection_item_collection = (ImageView) convertView.findViewById(R.id.iv_mycollection_item_collection);
            holder.tv_mycollection_item_content = (TextView) convertView.findViewById(R.id.tv_mycollection_item_content);
            holder.tv_mycollection_item_content.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both listeners are replaced on each bind, so recycled views report the entry they now
        // show.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListener.onShowFragmentNewsDetail(newsEntities.get(position));
            }
        });

        holder.iv_mycollection_item_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListener.onCollectionClickListener(position,newsEntities.get(position).title,
                        newsEntities.get(position).url);
            }
        });

        // 设置内容
        holder.tv_mycollection_item_title.setText(newsEntities.get(position).title);
        holder.tv_mycollection_item_date.setText(newsEntities.get(position).time);
        // Content is parsed as HTML with no image getter; TextViewTagHandler receives the tags
        // Html does not handle itself.
        holder.tv_mycollection_item_content.setText(Html.fromHtml(newsEntities.get(position).content, null, new TextViewTagHandler(context)));
        // Every row shows the same nav_ct_on background; nothing in the entity changes it.
        holder.iv_mycollection_item_collection.setBackgroundResource(R.drawable.nav_ct_on);
        // The stored image path is appended to Http.IP to form the address. ImageLoader needs its
        // configuration set up beforehand, or displayImage throws IllegalStateException.
        imageLoader.displayImage(Http.IP + newsEntities.get(position).getTitleimg(), holder.iv_mycollection_item);

        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_mycollection_item;
        private TextView tv_mycollection_item_title;
        private TextView tv_mycollection_item_date;
        private TextView tv_mycollection_item_content;
        private ImageView iv_mycollection_item_collection;
    }

    /**
     * Callbacks from the collection rows; onCollectionClickListener passes the row position with
     * the title and url rather than the entity.
     */
    public interface OnCollectionClickListener{
        void onShowFragmentNewsDetail(NewsEntity entity);
        void onCollectionClickListener(int position, String title, String url);
    }
}
