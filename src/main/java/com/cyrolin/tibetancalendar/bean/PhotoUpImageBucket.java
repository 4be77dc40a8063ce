/*
 * Named album holding its images; the list is created empty and only the reference is final.
 */
package com.cyrolin.tibetancalendar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册：名字和其中的图片
 */
public class PhotoUpImageBucket {

    private final String bucketName;
    private final List<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();

    public PhotoUpImageBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Returns the live list, so callers add images to the bucket through it.
     */
    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }
}
