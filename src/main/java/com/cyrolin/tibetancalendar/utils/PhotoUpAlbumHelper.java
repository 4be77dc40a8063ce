/*
 * Runs a MediaStore image query off the main thread and groups the rows into albums keyed by
 * bucket id. It then hands the album list to the GetAlbumList listener on the main thread. Callers
 * take a new instance from getHelper, call init and setGetAlbumList, then execute it. init must
 * come first because doInBackground reads context without a null check.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cyrolin.tibetancalendar.bean.PhotoUpImageBucket;
import com.cyrolin.tibetancalendar.bean.PhotoUpImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 在后台按相册读出手机里的图片（新的在前），读完在主线程回调 GetAlbumList
 */
public class PhotoUpAlbumHelper extends AsyncTask<Boolean, Void, List<PhotoUpImageBucket>> {

    /**
     * Only the application context is kept, so the task holds no reference to the screen that
     * started it.
     */
    private Context context;
    private GetAlbumList getAlbumList;

    /**
     * AsyncTask 只能执行一次，每次取一个新的
     */
    public static PhotoUpAlbumHelper getHelper() {
        return new PhotoUpAlbumHelper();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setGetAlbumList(GetAlbumList getAlbumList) {
        this.getAlbumList = getAlbumList;
    }

    @Override
    protected List<PhotoUpImageBucket> doInBackground(Boolean... params) {
        // Keeps insertion order. Because rows arrive newest first, the album with the most recent
        // picture comes first, and each album's pictures stay newest first.
        LinkedHashMap<String, PhotoUpImageBucket> buckets = new LinkedHashMap<String, PhotoUpImageBucket>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor gives the listener an empty list, not null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the file path, 1 the bucket id, 2 the
                // album name.
                String bucketId = cursor.getString(1);
                PhotoUpImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    // An album takes its name from its first row; later rows with the same id only
                    // add pictures.
                    bucket = new PhotoUpImageBucket(cursor.getString(2));
                    buckets.put(bucketId, bucket);
                }
                bucket.getImageList().add(new PhotoUpImageItem(cursor.getString(0)));
            }
            cursor.close();
        }
        return new ArrayList<PhotoUpImageBucket>(buckets.values());
    }

    @Override
    protected void onPostExecute(List<PhotoUpImageBucket> list) {
        // With no listener set, the result is dropped.
        if (getAlbumList != null) {
            getAlbumList.getAlbumList(list);
        }
    }

    public interface GetAlbumList {
        void getAlbumList(List<PhotoUpImageBucket> list);
    }
}
