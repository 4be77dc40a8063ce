/*
 * Reads and writes daily step totals in the step table of tibetancalendar.db, which it gets from
 * AssetsDatabaseManager. getInstance keeps one shared instance but refreshes the static db handle
 * on every call, so it must run before any other method. Each row holds a curDate string and a
 * totalSteps string. addNewData creates a row, updateCurData changes an existing one, and the
 * query methods turn rows back into StepEntity objects.
 */
package com.cyrolin.tibetancalendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.utils.TimeUtils;
import com.cyrolin.tibetancalendar.data.StepEntity;
import com.cyrolin.tibetancalendar.service.TimeUtil;
import com.cyrolin.tibetancalendar.ui.calendar.view.AssetsDatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现对存储步数的数据库访问
 */
public class StepDataDao {

    private static StepDataDao mInstance = null;
    private static SQLiteDatabase db;
    private Context mContext;

    private StepDataDao(Context context) {
        this.mContext = context;
    }

    /**
     * The Context from the first call is the one kept; later calls only re-fetch the database, so
     * the handle is set even when the instance already exists.
     */
    public static StepDataDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StepDataDao(context);
        }
        AssetsDatabaseManager.initManager(context);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        db = mg.getDatabase("tibetancalendar.db"); //获取数据库对象
        return mInstance;
    }

    public void close() {
    }

    /**
     * 插入一条新数据
     */
    public void addNewData(StepEntity stepData) {
        ContentValues values = new ContentValues();
        values.put("curDate", stepData.getCurDate());
        values.put("totalSteps", stepData.getSteps());
        db.insert("step", null, values);
        close();
    }

    /**
     * 查询某天的总步数
     */
    public StepEntity getCurDataByDate(String curDate) {

        // curDate is bound and matched exactly. Only the first matching row is used, and with no
        // row the method returns null, which get7Days turns into a zero-step entry.
        Cursor cursor = db.rawQuery("select * from step where curDate = ?", new String[]{curDate});

        StepEntity stepEntity = null;

        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("curDate"));

            if (!curDate.equals(date)) {
                continue;
            }

            stepEntity = new StepEntity(curDate,"0");

            String steps = cursor.getString(cursor.getColumnIndexOrThrow("totalSteps"));
            // A stored empty string is reported as "0" so callers can parse it as a number.
            if (steps.equals("")) {
                steps = "0";
            }
            stepEntity.setSteps(steps);
            break;
        }
        close();
        cursor.close();

        return stepEntity;
    }

    /**
     * Goes through the dates from TimeUtil.getBeforeDateListByNow in list order, reformats each
     * with TimeUtil.changeFormatDate and keeps only days with a positive count, so days without a
     * row or with 0 steps are dropped and the result may be empty.
     */
    public List<StepEntity> get7Days() {
        List<StepEntity> seList = new ArrayList<>();
        List<String> dates = TimeUtil.getBeforeDateListByNow();

        for (int i = 0; i < dates.size(); i++) {
            StepEntity e = getCurDataByDate(dates.get(i));
            if (e == null) {
                e = new StepEntity(dates.get(i), "0");
            }
            e.setCurDate(TimeUtil.changeFormatDate(e.getCurDate()));


            // Integer.parseInt throws NumberFormatException if a stored total is not a plain
            // integer.
            if (Integer.parseInt(e.getSteps()) > 0) {
                seList.add(e);
            }
        }

        return seList;
    }

    public List<StepEntity> getAllDatas() {
        List<StepEntity> dataList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from step", null);

        // 定义对象接收每次查询到一条数据的结果
        while (cursor.moveToNext()) {
            String curDate = cursor.getString(cursor.getColumnIndex("curDate"));

            String totalSteps = cursor.getString(cursor.getColumnIndex("totalSteps"));

            StepEntity data = new StepEntity(curDate, totalSteps);

            // 把查找到的记录保存到集合中
            dataList.add(data);
        }

        close();
        cursor.close();

        return dataList;
    }


    public List<StepEntity> getYearData() {
        List<StepEntity> dataList = new ArrayList<>();
        // Prefix match on curDate: the current year formatted as yyyy followed by 年, then %, so
        // only dates stored with that leading form are returned.
        Cursor cursor = db.rawQuery("select * from step where curDate like " +
                "'" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy年")) + "%'", null);

        // 定义对象接收每次查询到一条数据的结果
        while (cursor.moveToNext()) {
            String curDate = cursor.getString(cursor.getColumnIndex("curDate"));

            String totalSteps = cursor.getString(cursor.getColumnIndex("totalSteps"));

            StepEntity data = new StepEntity(curDate, totalSteps);

            // 把查找到的记录保存到集合中
            dataList.add(data);
        }

        close();
        cursor.close();

        return dataList;
    }

    public void updateCurData(StepEntity stepEntity) {
        ContentValues values = new ContentValues();
        values.put("curDate", stepEntity.getCurDate());
        values.put("totalSteps", stepEntity.getSteps());
        // Changes only rows whose curDate equals the entity's date; if no such row exists nothing
        // is written, so a new day needs addNewData first.
        db.update("step", values, "curDate=?", new String[]{stepEntity.getCurDate()});
        close();
    }

    public void deleteCurData(String curDate) {
        // The delete is skipped without error when the handle is closed.
        if (db.isOpen()) {
            db.delete("step", "curDate=?", new String[]{curDate});
        }
        close();
    }
}
