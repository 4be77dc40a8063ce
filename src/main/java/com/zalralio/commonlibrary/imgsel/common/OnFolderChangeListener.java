/*
 * Notified with the list position and the Folder when the chosen folder changes.
 */
package com.zalralio.commonlibrary.imgsel.common;

import com.zalralio.commonlibrary.imgsel.bean.Folder;

/**
 * 功能：文件夹切换监听
 *
 */
public interface OnFolderChangeListener {
    void onChange(int position, Folder folderBean);
}
