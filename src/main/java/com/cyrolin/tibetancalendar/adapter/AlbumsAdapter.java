/*
 * List adapter over PhotoUpImageBucket albums, with one row per album. A row shows "name (count)",
 * for example "Camera (12)", and loads the album's first image from local storage as its cover.
 * setArrayList replaces the list by reference and leaves the refresh to the caller.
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
import com.cyrolin.tibetancalendar.bean.PhotoUpImageBucket;
import com.cyrolin.tibetancalendar.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：封面（第一张图）、相册名和张数
 */
public class AlbumsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Empty until setArrayList is called, so the list starts with no rows.
     */
    private List<PhotoUpImageBucket> arrayList = new ArrayList<PhotoUpImageBucket>();

    public AlbumsAdapter(Context context) {
        this.context = context;
    }

    public void setArrayList(List<PhotoUpImageBucket> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows reuse convertView without a holder, so each bind looks up the views again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_albums, parent, false);
        }
        PhotoUpImageBucket bucket = arrayList.get(position);
        ((TextView) convertView.findViewById(R.id.item_albums_name)).setText(
                bucket.getBucketName() + " (" + bucket.getImageList().size() + ")");
        ImageView cover = (ImageView) convertView.findViewById(R.id.item_albums_img);
        // Guards get(0), which would throw IndexOutOfBoundsException for an empty album; such a
        // row gets its text but no cover request.
        if (!bucket.getImageList().isEmpty()) {
            ImageLoader.getInstance().displayImage("file://" + bucket.getImageList().get(0).getImagePath(), cover,
                    Options.getListOptions());
        }
        return convertView;
    }
}
