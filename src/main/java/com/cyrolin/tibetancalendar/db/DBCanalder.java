/*
 * Reads the bundled calendar database through one shared instance and a static database handle
 * that every query method uses. Each getInstance call re-initializes the asset database manager
 * and reassigns that handle. Queries look up Calendar rows by Gregorian date string and language
 * code, and city rows by name or pinyin. Lookups that expect a single row keep the last row
 * returned, so duplicates resolve to the last one.
 */
package com.cyrolin.tibetancalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrolin.tibetancalendar.bean.City;
import com.cyrolin.tibetancalendar.bean.WeatherDateEntity;
import com.cyrolin.tibetancalendar.ui.calendar.view.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对日历数据库的查找
 */



public class DBCanalder {
	private  Context mContext;
	private static DBCanalder mInstance;
	private static SQLiteDatabase  db;

	private DBCanalder(Context context) {
		this.mContext = context;
	}
	/**
	 * Must be called before any query, since the queries use the static database set here; only
	 * the context from the first call is kept in the instance.
	 */
	public static DBCanalder getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new DBCanalder(context);
		}
		//初始化数据库文件
        AssetsDatabaseManager.initManager(context);
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		//获取已格式化的数据库
		db = mg.getDatabase("tibetancalendar.db");
		return mInstance;
	}
	/**
	 * Collects the non-null Tishi values of every row whose Gongli matches the argument with LIKE,
	 * in any language; rows with a null Tishi are skipped, so the array can be empty.
	 */
	public String[] getHemu(String Gongli,String Language) {
		ArrayList<String> hemuList = new ArrayList<>();
		Cursor cursor = db.rawQuery("select Zangli,Tishi from Calendar where Gongli like ? ", new String[]{String.valueOf(Gongli)});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if(cursor.getString(1)!=null) {
					hemuList.add(cursor.getString(1));
				}

			}
		}
		cursor.close();
		return hemuList.toArray(new String[0]);
	}
	/**
	 * 获取藏历的碰撞藏文
	 * @return
	 */
	public  HashMap<String,ArrayList<String>> getZangli(String[] strWhere) {
		// For each date key, lists the trimmed Zangli of its language-1 rows; a row that also has
		// a Tishi value gets a ts prefix, so Zangli " 15 " with Tishi set becomes ts15. A key with
		// no rows maps to an empty list, and a repeated key keeps the list from its last pass.
		HashMap<String,ArrayList<String>> listHashMap = new HashMap<>();
		for (int i = 0; i < strWhere.length; i++) {
			ArrayList<String> gtList=new ArrayList<>();
			Cursor cursor = db.rawQuery("select Zangli,Tishi from Calendar where Gongli like ? and language=1", new String[]{String.valueOf(strWhere[i])});
			if (cursor != null) {
				gtList = new ArrayList<>();
				while (cursor.moveToNext()) {
					if (cursor.getString(1)!= null) {
						gtList.add("ts"+cursor.getString(0).trim());
					}else {
						gtList.add(cursor.getString(0).trim());
					}
				}
			}
			listHashMap.put(strWhere[i],gtList);
			cursor.close();
		}
		return listHashMap;
	}
	public void close(){
		db.close();
	}
	/**
	 * Maps the last row matching the date and language to an entity, reading columns 2 to 15 by
	 * position, so the Calendar column order must match these setters; returns null when no row
	 * matches.
	 */
	public WeatherDateEntity getZangli(String date, int index) {
		WeatherDateEntity weatherDateEntity = null;
		Cursor cur = db.rawQuery("select * from Calendar where Language = " + index + " and Gongli = ?", new String[]{String.valueOf(date)});
		if (cur != null) {
			while (cur.moveToNext()) {
				weatherDateEntity = new WeatherDateEntity();
				weatherDateEntity.setZangli(cur.getString(2));//藏历
				weatherDateEntity.setXingyao(cur.getString(3));//星耀
				weatherDateEntity.setShengshuai(cur.getString(4));//生衰情况
				weatherDateEntity.setXinshu(cur.getString(5));//心宿
				weatherDateEntity.setHemu(cur.getString(6));//合穆
				weatherDateEntity.setHunwei(cur.getString(7));//诃味
				weatherDateEntity.setPizhi(cur.getString(8));//毗质
				weatherDateEntity.setGanlushi(cur.getString(9));//甘露时
				weatherDateEntity.setShimai(cur.getString(10));//时脉
				weatherDateEntity.setKongping(cur.getString(11));//空凭
				weatherDateEntity.setTianmen(cur.getString(12));//天门
				weatherDateEntity.setJiazi(cur.getString(13));//甲子
				weatherDateEntity.setJinwei(cur.getString(14));//禁忌
				weatherDateEntity.setJieri(cur.getString(15));//节日
			}
			cur.close();
		}
		return weatherDateEntity;
	}

	/**
	 * Returns the hemu column for the date in language 0, or an empty string when no row matches;
	 * the last row wins when several do.
	 */
	public String getZangliHemu(String date) {
		String hemu = "";
		Cursor cur = db.rawQuery("select hemu from Calendar where Language = 0 and Gongli = ?", new String[]{String.valueOf(date)});
		if (cur != null) {
			while (cur.moveToNext()) {
				hemu = cur.getString(0);
			}
			cur.close();
		}
		return hemu;
	}

	/**
	 * Same lookup as getZangliHemu, but returns the Zangli column for language 0.
	 */
	public String getZangli(String date) {
		String ZangLi = "";
		Cursor cur = db.rawQuery("select Zangli from Calendar where Gongli = ? and Language = 0", new String[]{String.valueOf(date)});
		if (cur != null) {
			while (cur.moveToNext()) {
				ZangLi = cur.getString(0);
			}
			cur.close();
		}
		return ZangLi;
	}

	/**
	 * Reads columns 1 to 4 of every city row by position; with no rows the result is an empty list
	 * rather than null.
	 */
	public ArrayList<City> getCity() {
		ArrayList<City> arrayList = null;
		Cursor cur = db.rawQuery("select *from city", null);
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
			cur.close();
		}
		return arrayList;
	}

	public ArrayList<City> getCity(String keyword) {
		ArrayList<City> arrayList = null;
		// Wrapping the keyword in % makes LIKE match it anywhere in the name or pinyin, so la
		// becomes %la%.
		String pattern = "%" + keyword + "%";
		Cursor cur = db.rawQuery("select * from city where name like ? or pinyin like ?", new String[]{pattern, pattern});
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
			cur.close();
		}
		return arrayList;
	}

	/**
	 * Exact match on the city name; returns an empty string when no city has that name.
	 */
	public String getCityZangwen(String date) {
		String Zangwen = "";
		Cursor cur = db.rawQuery("select zangwen from city where name = ?", new String[]{String.valueOf(date)});
		if (cur != null) {
			while (cur.moveToNext()) {
				Zangwen = cur.getString(0);
			}
			cur.close();
		}
		return Zangwen;
	}


}
