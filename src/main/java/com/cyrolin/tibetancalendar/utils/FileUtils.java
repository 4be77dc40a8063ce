/*
 * Writes streams to files under external storage and checks whether a file exists there. Each path
 * is the storage root string followed directly by the caller's path, so callers supply the
 * separators.
 */
package com.cyrolin.tibetancalendar.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD 卡文件读写，路径都相对于 SD 卡根目录
 */
public class FileUtils {

    /**
     * Comes from getAbsolutePath with no trailing separator: dir "/app/" and name "a.jpg" give
     * root + "/app/a.jpg".
     */
    private String SD_PATH;

    public FileUtils() {
        SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String getSD_PATH() {
        return SD_PATH;
    }

    public boolean isFileExist(String fileName) {
        return new File(SD_PATH + fileName).exists();
    }

    /**
     * 把输入流写到 SD 卡的 dir/fileName，失败时删除写了一半的文件并返回 null
     */
    public File write2SDFromInput(String dir, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // If the folders can't be made, opening the file throws and the method returns null.
            new File(SD_PATH + dir).mkdirs();
            file = new File(SD_PATH + dir + fileName);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int count;
            // Reads until -1 in 4 KB chunks. The input stream is not closed here, so the caller
            // still owns it.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // file is set before the stream opens, so any failure after that point deletes the
            // partial file.
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                // Runs on both the success and the failure path, so the file handle is released.
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
