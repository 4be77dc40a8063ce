/*
 * Copies the calendar database bundled as a raw resource into the app's data directory the first
 * time it is needed, then opens it from there. The public openDatabase builds the target path from
 * the parent of the files directory and keeps the opened handle for closeDatabase, so
 * closeDatabase must follow a successful openDatabase.
 */
package com.cyrolin.tibetancalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.cyrolin.tibetancalendar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对数据库进行初始化
 */

public class DBManager {

    public final static String DB_NAME = "tibetancalendar.db"; //保存的数据库文件名
    public final static String PACKAGE_NAME = "com.cyrolin.tibetancalendar";    //应用的报名
    /**
     * With a data directory of "/data", this gives "/data/data/com.cyrolin.tibetancalendar".
     */
    public final static String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME; //在手机里存放数据库的位置

    private SQLiteDatabase database;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        this.database = this.openDatabase(context.getFilesDir().getParent() + "/" + DB_NAME);
        return database;
    }

    /**
     * An existing file is opened as it is and never copied again; on a read or write failure the
     * error is logged and null is returned.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase db = null;
        try {
            File file = new File(dbfile);
            if (!file.exists()) {
                InputStream stream = context.getResources().openRawResource(R.raw.tibetancalendar);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each chunk is written
                // with its actual count, so the last partial buffer is not padded.
                while ((count = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                stream.close();
                Log.i("databaseych", "file create");
            } else {
                Log.i("databaseych", "file already exist");
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null); //获得数据库对象
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
            // A copy that failed partway leaves no truncated file for later starts to open.
            new File(dbfile).delete();
        }
        return db;
    }

    public void closeDatabase() {
        this.database.close();
    }

    /**
     * Size in bytes of the copy buffer used in openDatabase.
     */
    private final int BUFFER_SIZE = 400000;
}
