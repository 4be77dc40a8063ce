/*
 * Immutable holder for the file path of one image on the device.
 */
package com.cyrolin.tibetancalendar.bean;

/**
 * 相册里的一张图片
 */
public class PhotoUpImageItem {

    private final String imagePath;

    public PhotoUpImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
