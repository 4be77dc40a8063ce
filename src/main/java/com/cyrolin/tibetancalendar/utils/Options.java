/*
 * Builds a fresh ImageLoader option set on each call. The launcher icon shows while loading, for
 * empty URIs and on failure, and images are cached in memory and on disk.
 */
package com.cyrolin.tibetancalendar.utils;

import com.cyrolin.tibetancalendar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表图片、头像的 ImageLoader 显示参数
 */
public class Options {

    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
