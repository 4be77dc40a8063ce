/*
 * Receives image taps and check-area taps; only the check-area callback returns an int.
 */
package com.zalralio.commonlibrary.imgsel.common;

import com.zalralio.commonlibrary.imgsel.bean.Image;

/**
 * 功能：每张图片点击事件（图片项和选中区域的点击事件）
 *
 */
public interface OnItemClickListener {

    void onImageClick(int position, Image image);

    int onCheckedClick(int position, Image image);
}
