/*
 * Grid adapter over one album's PhotoUpImageItem list. setPhotoUpList swaps the backing list
 * without notifying, so a refresh needs notifyDataSetChanged from the caller. Each cell loads its
 * image from the local path through Universal Image Loader with the shared list options.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.PhotoUpImageItem;
import com.cyrolin.tibetancalendar.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册里的图片；albumType 为 1（选一张去裁剪）时不显示勾选框
 */
public class AlbumItemAdapter extends BaseAdapter {

    private final Context context;
    private final int albumType;
    /**
     * Starts empty, so getCount returns 0 before any list is set.
     */
    private List<PhotoUpImageItem> photoUpList = new ArrayList<PhotoUpImageItem>();

    /**
     * @param maxSize 图片的最大边长（像素）；格子里的缩略图按格子大小解码，用不到它
     */
    public AlbumItemAdapter(Context context, int albumType, int maxSize) {
        this.context = context;
        this.albumType = albumType;
    }

    public void setPhotoUpList(List<PhotoUpImageItem> photoUpList) {
        // The list is kept by reference, not copied, and later changes to it show up on the next
        // redraw.
        this.photoUpList = photoUpList;
    }

    @Override
    public int getCount() {
        return photoUpList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoUpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_image, parent, false);
            // Set only when a cell is inflated: albumType is fixed per adapter, so recycled cells
            // already have the right visibility.
            convertView.findViewById(R.id.check).setVisibility(albumType == 1 ? View.GONE : View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage("file://" + photoUpList.get(position).getImagePath(),
                (ImageView) convertView.findViewById(R.id.item_album_image_img), Options.getListOptions());
        return convertView;
    }
}
