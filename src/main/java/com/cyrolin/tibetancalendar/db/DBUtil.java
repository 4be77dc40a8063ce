/*
 * Reads from a database opened through DBManager: a Calendar table filtered by Gongli and a
 * Language column, a city table, and a zlanguage table of paired texts. It uses the same lazy
 * singleton as DBNUtil, and close releases the DBManager, the connection and the shared instance.
 * The single-value lookups walk every matching row and keep the last one, so when several rows
 * match, the final row wins.
 */
package com.cyrolin.tibetancalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrolin.tibetancalendar.bean.City;
import com.cyrolin.tibetancalendar.bean.RemarkBean;
import com.cyrolin.tibetancalendar.bean.WeatherDateEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DBUtil {

	private static final String TAG = "DBUtil";

	private Context mContext;
	private SQLiteDatabase mSQLiteDatabase;
	private static DBUtil mInstance;
	private DBManager db;

	private DBUtil(Context context) {
		mContext = context;
		db = new DBManager(context);
		mSQLiteDatabase = db.openDatabase();
	}

	public static DBUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBUtil(context);
		}
		return mInstance;
	}

	/**
	 * Both the manager and the connection are closed and nulled, so a later call must go through
	 * getInstance to reopen them.
	 */
	public void close() {
		db.closeDatabase();
		db = null;
		mSQLiteDatabase.close();
		mSQLiteDatabase = null;
		mInstance = null;
	}

	/**
	 * Each key is matched with LIKE, so it may carry wildcards; every key gets a map entry, an
	 * empty list when nothing matches. A row with a non-null Tishi is stored as "ts" followed by
	 * its Zangli value, so readers must strip that prefix.
	 */
	public HashMap<String, ArrayList<String>> getZangli(String[] strWhere) {
		HashMap<String, ArrayList<String>> listHashMap = new HashMap<String, ArrayList<String>>();
		for (int i = 0; i < strWhere.length; i++) {
			ArrayList<String> gtList = new ArrayList<String>();
			Cursor cursor = mSQLiteDatabase.rawQuery("select Zangli,Tishi from Calendar"
					+ " where Gongli like ? and language=1",
					new String[] { String.valueOf(strWhere[i]) });
			if (cursor != null) {
				gtList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					// Entries with a hint are marked with a "ts" prefix
					if (cursor.getString(1) != null) {
						gtList.add("ts" + cursor.getString(0));
					} else {
						gtList.add(cursor.getString(0));
					}
				}
				cursor.close();

			}
			listHashMap.put(strWhere[i], gtList);
		}
		return listHashMap;
	}

	/**
	 * index picks the Language value and is concatenated into the SQL; returns null when no row
	 * matches, otherwise the last matching row.
	 */
	public WeatherDateEntity getZangli(String date, int index) {
		WeatherDateEntity weatherDateEntity = null;
		Cursor cur = mSQLiteDatabase.rawQuery("select * from Calendar where Language = "
				+ index + " and Gongli = ?", new String[] { String.valueOf(date) });
		if (cur != null) {
			while (cur.moveToNext()) {
				weatherDateEntity = new WeatherDateEntity();
				// Columns 2 to 15 fill the entity in table order; columns 0 and 1 are not read.
				weatherDateEntity.setZangli(cur.getString(2));
				weatherDateEntity.setXingyao(cur.getString(3));
				weatherDateEntity.setShengshuai(cur.getString(4));
				weatherDateEntity.setXinshu(cur.getString(5));
				weatherDateEntity.setHemu(cur.getString(6));
				weatherDateEntity.setHunwei(cur.getString(7));
				weatherDateEntity.setPizhi(cur.getString(8));
				weatherDateEntity.setGanlushi(cur.getString(9));
				weatherDateEntity.setShimai(cur.getString(10));
				weatherDateEntity.setKongping(cur.getString(11));
				weatherDateEntity.setTianmen(cur.getString(12));
				weatherDateEntity.setJiazi(cur.getString(13));
				weatherDateEntity.setJinwei(cur.getString(14));
				weatherDateEntity.setJieri(cur.getString(15));

			}
			cur.close();
		}
		return weatherDateEntity;
	}

	/**
	 * Reads Language 0 only; returns an empty string when no row matches.
	 */
	public String getZangliHemu(String date) {
		String hemu = "";
		Cursor cur = mSQLiteDatabase.rawQuery("select hemu from Calendar where Language"
				+ " = 0 and Gongli = ?", new String[] { String.valueOf(date) });
		if (cur != null) {
			while (cur.moveToNext()) {
				hemu = cur.getString(0);
			}
			cur.close();
		}
		return hemu;
	}

	/**
	 * Same as getZangliHemu but for the Zangli column; an empty string means no match.
	 */
	public String getZangli(String date) {
		String ZangLi = "";
		Cursor cur = mSQLiteDatabase.rawQuery("select Zangli"
				+ " from Calendar where "
				+ "Gongli = ? and Language"
				+ " = 0", new String[] { String.valueOf(date) });
		if (cur != null) {
			while (cur.moveToNext()) {
				ZangLi = cur.getString(0);
			}
			cur.close();
		}
		return ZangLi;
	}

	/**
	 * Column 0 is skipped; columns 1 to 4 fill the city.
	 */
	public ArrayList<City> getCity() {
		ArrayList<City> arrayList = null;
		Cursor cur = mSQLiteDatabase.rawQuery("select * from city", null);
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
	 * A city matches when keyword appears anywhere in name or pinyin.
	 */
	public ArrayList<City> getCity(String keyword) {
		ArrayList<City> arrayList = null;
		Cursor cur = mSQLiteDatabase.rawQuery("select * from city where name like ? or pinyin like ?",
				new String[] { "%" + keyword + "%", "%" + keyword + "%" });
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
	 * The parameter is matched against the city name, despite being called date.
	 */
	public String getCityZangwen(String date) {
		String Zangwen = "";
		Cursor cur = mSQLiteDatabase.rawQuery("select zangwen from city where name = ?",
				new String[] { String.valueOf(date) });

		if (cur != null) {
			while (cur.moveToNext()) {
				Zangwen = cur.getString(0);
			}
			cur.close();
		}
		return Zangwen;
	}

	/**
	 * title is trimmed and matched anywhere in zchinese; a null title throws before the query
	 * runs.
	 */
	public RemarkBean getRemark(String title) {
		RemarkBean bean = new RemarkBean();
		Cursor cur = mSQLiteDatabase.rawQuery("select zchinese,ztibetan from zlanguage where "
				+ "zchinese like ?", new String[] { "%" + title.trim() + "%" });

		if (cur != null) {
			while (cur.moveToNext()) {
				String cn = cur.getString(0);
				String tb = cur.getString(1);
				// Longer entries are the content, short ones the title
				if (cn.length() > 3) {
					bean.setContentCN(cn);
					bean.setContentTB(tb);
				} else {
					bean.setTitleCN(cn);
					bean.setTitleTB(tb);
				}
			}
			cur.close();
		}
		return bean;
	}

}
