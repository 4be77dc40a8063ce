/*
 * Reads the Tibetan calendar, city and step tables of tibetancalendar.db through one static handle
 * that getInstance sets up, so getInstance must be called before any other method. Calendar rows
 * are found by their Gongli date string, mostly together with a Language number. City rows are
 * found by name or pinyin, and step rows by curDate, as in StepDataDao. Query methods build
 * strings, lists, maps or beans from the rows and return empty values, null or a fallback when
 * nothing matches.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrolin.tibetancalendar.data.City;
import com.cyrolin.tibetancalendar.data.DateDetailBean;
import com.cyrolin.tibetancalendar.data.StepEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实现对存储藏历数据的数据库访问
 */
public class DBCanalder {

    private static DBCanalder mInstance = null;
    private static SQLiteDatabase db;
    private Context mContext;

    private DBCanalder(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the first Context; every call re-fetches the static database handle from
     * AssetsDatabaseManager, which all callers share.
     */
    public static DBCanalder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBCanalder(context);
        }
        AssetsDatabaseManager.initManager(context);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        db = mg.getDatabase("tibetancalendar.db"); //获取数据库对象
        return mInstance;
    }

    public String[] getHemu(String dataTime, String language) {
        List<String> hemuList = new ArrayList<String>();
        // dataTime is a LIKE pattern, so a % in it matches any run of characters; the language
        // argument does not enter the query, so rows of every language match.
        String strSQL = "select Zangli,Tishi from Calendar where Gongli like '" + dataTime + "' ";// 构造SQL
        Cursor cur = db.rawQuery(strSQL, null);
        if (cur != null) {
            while (cur.moveToNext()) {//将查询到的提示保存到列表
                // Only the Tishi column (index 1) is collected; rows without one are skipped, so
                // the result can be empty.
                if (cur.getString(1) != null) {
                    hemuList.add(cur.getString(1));
                }

            }
        }
        cur.close();
        close();
        return hemuList.toArray(new String[0]);

    }

    /**
     * 获取连续查询的藏历
     */
    public HashMap<String, ArrayList<String>> getZangli(String[] strWhere) {

        String strSQL = "";//查询的sql

        Cursor cur = null;//查询的返回结果

        // Builds one list per pattern, keyed by that same pattern string, which is how
        // AllYearAdapter finds a month with its whereStr entries.
        HashMap<String, ArrayList<String>> listHashMap = new HashMap<String, ArrayList<String>>();

        // 根据条件值个数查找内容
        for (int i = 0; i < strWhere.length; i++) {
            ArrayList<String> gtList = new ArrayList<String>();
            // Only language=1 rows are read. No ORDER BY is given, so each list follows the order
            // SQLite returns the rows, and AllYearItemAdapter indexes it by day-1.
            strSQL = "select Zangli,Tishi from Calendar where Gongli like '" + strWhere[i] + "' and language=1";// 构造SQL
            cur = db.rawQuery(strSQL, null);
            if (cur != null) {
                gtList = new ArrayList<String>();
                while (cur.moveToNext()) {//将查询到的结果保存到列表，带提示的加"ts"前缀
                    String temp = cur.getString(1);
                    if (temp != null) {
                        // Rows with a Tishi get a "ts" prefix on the trimmed Zangli text, and
                        // AllYearItemAdapter strips it before display.
                        gtList.add("ts" + cur.getString(0).trim());
                    } else {
                        gtList.add(cur.getString(0).trim());
                    }
                }
            }
            listHashMap.put(strWhere[i], gtList);
            cur.close();

        }


        //关闭数据库
        close();
        return listHashMap;
    }

    public void close() {
    }


    /**
     * 查询指定日期的藏历hemu内容
     */
    public String getZangliHemu(String date) {
        String hemu = "";
        // Exact Gongli match with Language 0; if several rows match, the last one read wins, and
        // "" is returned when none does.
        String SQL = "select hemu from Calendar where Language = 0 and Gongli = '" + date + "'";
        Cursor cur = db.rawQuery(SQL, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                hemu = cur.getString(0);
            }
        }
        close();
        return hemu;
    }

    /**
     * 查询指定日期的藏历
     */
    public String getZangli(String date) {
        String ZangLi = "";
        // Same lookup as getZangliHemu, but for the Zangli column.
        String SQL = "select Zangli from Calendar where Gongli = '" + date + "' and Language = 0";
        Cursor cur = db.rawQuery(SQL, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                ZangLi = cur.getString(0);
            }
        }
        close();
        return ZangLi;

    }

    /**
     * 获取所有城市
     */
    public ArrayList<City> getCity() {
        // Columns 1 to 4 are read by position as name, pinyin, Tibetan name and Tibetan pinyin, so
        // the city table's column order must stay fixed; an empty table gives an empty list.
        ArrayList<City> arrayList = null;
        String SQL = "select *from city";
        Cursor cur = db.rawQuery(SQL, null);
        if (cur != null) {
            arrayList = new ArrayList<City>();
            while (cur.moveToNext()) {
                City city = new City();
                city.setName(cur.getString(1));
                city.setPinyi(cur.getString(2));
                city.setZangwen(cur.getString(3));
                city.setZangpy(cur.getString(4));
                arrayList.add(city);
            }
        }
        close();
        return arrayList;

    }

    /**
     * 通过城市中文名获取城市藏文名
     */
    public String getTibentByChineseInCity(String city) {
        String tibent = "unknown";
        Cursor cur = db.rawQuery("select *from city where name = ?", new String[]{city});
        if (cur != null) {
            // Only the first row with that exact name counts; "unknown" is returned when none
            // matches.
            if (cur.moveToFirst()) {
                tibent = cur.getString(cur.getColumnIndex("zangwen"));
            }
        }
        return tibent;
    }

    /**
     * 获取与城市匹配关键字的城市列表
     */
    public ArrayList<City> getCity(String keyword) {
        ArrayList<City> arrayList = null;
        String SQL = "select * from city where name like ? or pinyin like ?";
        // Both placeholders get the same contains-pattern; an empty keyword yields %%, which
        // matches every row whose name or pinyin is not null.
        String pattern = "%" + keyword + "%";
        Cursor cur = db.rawQuery(SQL, new String[]{pattern, pattern});
        if (cur != null) {
            arrayList = new ArrayList<City>();
            while (cur.moveToNext()) {
                City city = new City();
                city.setName(cur.getString(1));
                city.setPinyi(cur.getString(2));
                city.setZangwen(cur.getString(3));
                city.setZangpy(cur.getString(4));
                arrayList.add(city);
            }
        }
        close();
        return arrayList;

    }

    /**
     * 获取城市的藏语名称
     */
    public String getCityZangwen(String city) {
        String Zangwen = "";
        String SQL = "select zangwen from city where name = ?";
        // String.valueOf turns a null city into the text "null" before binding; with several
        // matches, the last Tibetan name read is returned.
        Cursor cur = db.rawQuery(SQL, new String[]{String.valueOf(city)});
        if (cur != null) {
            while (cur.moveToNext()) {
                Zangwen = cur.getString(0);
            }
        }
        close();
        return Zangwen;
    }

    /**
     * 获取指定日期的藏历详情
     */
    public DateDetailBean getDateDetail(String date, int index) {
        DateDetailBean dateDetail = null;
        // The index argument selects the Language row set. Columns 2 to 15 are mapped by position,
        // the last matching row wins, and null is returned when no row matches.
        String SQL = "select * from Calendar where Language = " + index + " and Gongli = '" + date + "'";
        Cursor cur = db.rawQuery(SQL, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                dateDetail = new DateDetailBean();
                dateDetail.setZangli(cur.getString(2));
                dateDetail.setXingyao(cur.getString(3));
                dateDetail.setShengshuai(cur.getString(4));
                dateDetail.setXinshu(cur.getString(5));
                dateDetail.setHemu(cur.getString(6));
                dateDetail.setHunwei(cur.getString(7));
                dateDetail.setPizhi(cur.getString(8));
                dateDetail.setGanlushi(cur.getString(9));
                dateDetail.setShimai(cur.getString(10));
                dateDetail.setKongping(cur.getString(11));
                dateDetail.setTianmen(cur.getString(12));
                dateDetail.setJiazi(cur.getString(13));
                dateDetail.setJinwei(cur.getString(14));
                dateDetail.setJieri(cur.getString(15));
            }
        }
        close();
        return dateDetail;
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

        // Unlike StepDataDao, this reads the whole step table and compares curDate in Java. It
        // returns the first equal row as stored, empty totals included, or null when none matches.
        Cursor cursor = db.query("step", null, null, null, null, null, null);
        StepEntity stepEntity = null;
        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("curDate"));
            if (curDate.equals(date)) {
                String steps = cursor.getString(cursor.getColumnIndexOrThrow("totalSteps"));
                stepEntity = new StepEntity(date, steps);
                break;
            }

        }
        close();
        cursor.close();

        return stepEntity;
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

    public void updateCurData(StepEntity stepEntity) {
        ContentValues values = new ContentValues();
        values.put("curDate", stepEntity.getCurDate());
        values.put("totalSteps", stepEntity.getSteps());
        // Only existing rows for that curDate change; a missing day is not inserted.
        db.update("step", values, "curDate=?", new String[]{stepEntity.getCurDate()});
        close();
    }

    public void deleteCurData(String curDate) {
        // The delete is skipped when the handle is closed.
        if (db.isOpen()) {
            db.delete("step", "curDate=?", new String[]{curDate});
        }
        close();
    }
}
