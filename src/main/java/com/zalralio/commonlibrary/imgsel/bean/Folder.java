/*
 * Bundles one folder's name, path, cover and images; equality compares paths ignoring case.
 */
package com.zalralio.commonlibrary.imgsel.bean;

import java.util.List;

/**
 * 功能：文件夹Bean
 */
public class Folder {
    public String name;//当前文件夹的名字
    public String path;//当前文件夹路径
    public Image cover;//封面图片
    public List<Image> images;//当前文件夹下所有图片的集合
    public boolean isAll = false;

    public Folder() {
    }

    public Folder(boolean all) {
        this.isAll = all;
    }

    @Override
    public boolean equals(Object o) {
        // A non-Folder argument raises ClassCastException, which is printed before falling back to
        // identity comparison.
        try {
            Folder other = (Folder) o;
            return this.path.equalsIgnoreCase((other).path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
