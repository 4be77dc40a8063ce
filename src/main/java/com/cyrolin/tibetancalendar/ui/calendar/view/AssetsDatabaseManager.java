/*
 * A process-wide singleton: initManager must run before getManager, which returns null until then.
 * getDatabase copies an asset on first use and caches the open handle by name.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 中自带的数据库：第一次使用时把 assets/&lt;name&gt; 复制到应用的 databases 目录，
 * 之后每个数据库只保留一个打开的句柄，供各个 DAO 共用
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance = null;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化管理器，同一个应用只建一次
     */
    public static void initManager(Context context) {
        Context app = context.getApplicationContext();
        // Passing a different application context replaces the instance, and with it the cache of
        // open handles.
        if (mInstance == null || mInstance.context != app) {
            mInstance = new AssetsDatabaseManager(app);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /**
     * 取得数据库，没有复制过的先从 assets 复制
     */
    public SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        // A cached handle that was closed elsewhere is not returned; the database is reopened from
        // the file.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        // An existing file is never recopied, so a changed asset only reaches installs whose copy
        // is missing.
        if (!file.exists()) {
            copyAsset(name, file);
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, db);
        return db;
    }

    private void copyAsset(String name, File file) {
        // Creates the databases directory, which may not exist before any database has been
        // opened.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // Removes the partial copy, so the next getDatabase tries the copy again instead of
            // opening a truncated file.
            file.delete();
            throw new IllegalStateException("cannot copy database " + name, e);
        }
    }
}
