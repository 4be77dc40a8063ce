package com.zalralio.commonlibrary.imgsel;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 	功能：加载网络图片适配器
 *
 */

public interface ImageLoader extends Serializable {
    /**
     * 显示图片
     *
     * @param context   上下文
     * @param path      图片路径
     * @param imageView 图片容器
     */
    void displayImage(Context context, String path, ImageView imageView);
}
