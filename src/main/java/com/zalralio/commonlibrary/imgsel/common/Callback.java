package com.zalralio.commonlibrary.imgsel.common;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * 功能：自定义事件回调
 */
public interface Callback extends Serializable {
    //正常选择模式中——选中图片，回调图片的所有的路径
    void onImageSelected(String path);

    //正常选择模式中——选中图片，回调选中图片的路径
    void onSingleImageSelected(String path);

    //正在选择模式中——取消选中图片，回调取消选中图片的路径
    void onImageUnselected(String path);

    //预览界面滑动回调
    void onPreviewChanged(int position, int selectedCount, boolean isAdd);

    //拍照完成后回调
    void onCameraShot(File imageFile,Uri imageUri);
}
