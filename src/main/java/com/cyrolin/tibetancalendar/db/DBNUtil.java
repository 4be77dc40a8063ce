/*
 * Wraps one writable SQLite connection from SQLHelper and reads and writes four tables: reminders,
 * saved news, a cached news list, and per-day pedometer counts. getInstance lazily builds one
 * shared instance, and close closes the connection and clears that instance so the next
 * getInstance reopens it. Writes map entity fields to columns by name, but reads take columns by
 * position, so the column order in SQLHelper.onCreate must stay in step with the index reads here.
 * deleteNews rebuilds the cached table through getInsertHNews. savePedometer updates the row for a
 * ptime value and inserts only when none matched, and the other pedometer methods list or sum
 * those rows.
 */
package com.cyrolin.tibetancalendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.bean.RemindEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBNUtil {
	private static final String TAG = "DBNUtil";

	private Context mContext;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * The shared instance; null until the first getInstance call and again after close.
	 */
	private static DBNUtil mInstance;
	private SQLHelper mSQLHelp;

	private DBNUtil(Context context) {
		mContext = context;
		mSQLHelp = new SQLHelper(context);
		// Opening writable here is what makes SQLHelper create or upgrade the schema on first use.
		mSQLiteDatabase = mSQLHelp.getWritableDatabase();
	}

	/**
	 * The context is only used on the first call; later calls return the existing instance
	 * whatever context is passed.
	 */
	public static DBNUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBNUtil(context);
		}
		return mInstance;
	}

	/**
	 * After this the old instance has a null connection, so callers must go back through
	 * getInstance rather than keep the old reference.
	 */
	public void close() {
		mSQLiteDatabase.close();
		mSQLiteDatabase = null;
		mInstance = null;
	}

	public ArrayList<RemindEntity> getSelectRemind() {
		ArrayList<RemindEntity> arrayList = null;
		Cursor cur = mSQLiteDatabase.rawQuery("select * from " + SQLHelper.TABLE_CHANNEL, null);
		if (cur != null) {
			arrayList = new ArrayList<RemindEntity>();
			while (cur.moveToNext()) {
				boolean tishi;
				// The flag column stores 0 for true and 1 for false; getInsertRemind and
				// getUpdateRemind write the same encoding, so a stored 0 reads back as true.
				if (cur.getInt(3) == 0) {
					tishi = true;
				} else {
					tishi = false;
				}
				// Positions follow onCreate: 0 is _id, 1 STRZHUTI, 2 STRTIME, 3 ISTONGZHI, 4
				// STRBEIZHU.
				RemindEntity remindEntity = new RemindEntity(cur.getInt(0), cur.getString(1), cur.getString(2), tishi, cur.getString(4));
				arrayList.add(remindEntity);
			}
		}
		return arrayList;
	}

	public boolean getInsertRemind(RemindEntity remindEntity) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.STRZHUTI, remindEntity.strZhuTi);
		values.put(SQLHelper.STRTIME, remindEntity.strTime);
		// Same inverted encoding that getSelectRemind reads: true is written as 0.
		if (remindEntity.isTongZhi) {
			values.put(SQLHelper.ISTONGZHI, 0);
		} else {
			values.put(SQLHelper.ISTONGZHI, 1);
		}
		values.put(SQLHelper.STRBEIZHU, remindEntity.strBeiZhu);
		return mSQLiteDatabase.insert(SQLHelper.TABLE_CHANNEL, null, values) == 0 ? false : true;
	}

	public boolean getUpdateRemind(RemindEntity remindEntity, int id) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.STRZHUTI, remindEntity.strZhuTi);
		values.put(SQLHelper.STRTIME, remindEntity.strTime);
		if (remindEntity.isTongZhi) {
			values.put(SQLHelper.ISTONGZHI, 0);
		} else {
			values.put(SQLHelper.ISTONGZHI, 1);
		}
		values.put(SQLHelper.STRBEIZHU, remindEntity.strBeiZhu);
		// The row is picked by its autoincrement _id, which getSelectRemind hands out as the
		// entity's first field.
		String where = "_id=" + id;
		return mSQLiteDatabase.update(SQLHelper.TABLE_CHANNEL, values, where, null) == -1 ? false : true;
	}

	/**
	 * Removes the reminder whose _id matches, with the id bound as a parameter.
	 */
	public boolean getDeleteRimind(int id) {
		return mSQLiteDatabase.delete(SQLHelper.TABLE_CHANNEL, "_id=?",
				new String[] { String.valueOf(id) }) != -1;
	}

	/**
	 * True as soon as one news row has this id; no row, or a null cursor, gives false.
	 */
	public boolean isCollection(String id) {
		Cursor cur = mSQLiteDatabase.rawQuery("select * from " + SQLHelper.NEWS + " where "
				+ SQLHelper.NEWSID + " =?", new String[] { String.valueOf(id) });
		if (cur != null) {
			if (cur.moveToNext()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The characters column is not set here, so rows written by this method hold null there.
	 */
	public boolean getInsertNews(NewsEntity newsEntity) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.NEWSID, newsEntity.getNewsid());
		values.put(SQLHelper.URL, newsEntity.url);
		values.put(SQLHelper.TITLE, newsEntity.title);
		values.put(SQLHelper.TIME, newsEntity.time);
		values.put(SQLHelper.CONTENT, newsEntity.content);
		values.put(SQLHelper.PICPATH, newsEntity.getTitleimg());
		return mSQLiteDatabase.insert(SQLHelper.NEWS, null, values) == 0 ? false : true;
	}

	public boolean getDeleteNews(String url) {
		return mSQLiteDatabase.delete(SQLHelper.NEWS, SQLHelper.URL + "=?",
				new String[] { String.valueOf(url) }) != -1;
	}

	/**
	 * Rows come newest-id first because of the descending sort on the id column.
	 */
	public List<NewsEntity> getSelectNews() {
		List<NewsEntity> list = null;

		Cursor cur = mSQLiteDatabase.rawQuery("select * from " + SQLHelper.NEWS + " order by "
				+ SQLHelper.NEWSID + " desc", null);
		if (cur != null) {
			list = new ArrayList<NewsEntity>();
			while (cur.moveToNext()) {
				// Positions 0 to 6 are id, url, title, time, content, characters, titleImg;
				// position 5 is null for rows written by getInsertNews.
				NewsEntity newsEntity = new NewsEntity(cur.getString(0), cur.getString(1),
						cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5),
						cur.getString(6));
				list.add(newsEntity);
			}
		}
		return list;
	}

	/**
	 * Like getInsertNews but for hnews, adding the comment and collection counts; hcharacters is
	 * left unset.
	 */
	public boolean getInsertHNews(NewsEntity newsEntity) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.HNEWSID, newsEntity.getNewsid());
		values.put(SQLHelper.HURL, newsEntity.url);
		values.put(SQLHelper.HTITLE, newsEntity.title);
		values.put(SQLHelper.HTIME, newsEntity.time);
		values.put(SQLHelper.HCONTENT, newsEntity.content);
		values.put(SQLHelper.HCOMMENTCOUNT, newsEntity.getCommitcount());
		values.put(SQLHelper.HCOLLECTIONCOUNT, newsEntity.getCollectioncount());
		values.put(SQLHelper.HPICPATH, newsEntity.getTitleimg());
		return mSQLiteDatabase.insert(SQLHelper.HNEWS, null, values) == 0 ? false : true;
	}

	public List<NewsEntity> getSelectHNews(int number) {
		List<NewsEntity> list = null;

		Cursor cur = mSQLiteDatabase.rawQuery("select * from " + SQLHelper.HNEWS + " order by "
				+ SQLHelper.HNEWSID + " desc limit " + number + " , 15", null);
		if (cur != null) {
			list = new ArrayList<NewsEntity>();
			while (cur.moveToNext()) {
				// Positions 0 to 8 are hid, hurl, htitle, htime, hcontent, hcharacters,
				// commentcount, collectioncount, hpicPath.
				NewsEntity newsEntity = new NewsEntity(cur.getString(0), cur.getString(1),
						cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5),
						cur.getString(6), cur.getString(7), cur.getString(8));
				list.add(newsEntity);
			}
		}
		return list;
	}

	public long getMaxHNews() {
		long catCount = 0;

		// The table name is written out here instead of using SQLHelper.HNEWS, so renaming that
		// table means changing these queries too.
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT MAX(" + SQLHelper.HNEWSID
				+ ") FROM hnews", null);
		if (cursor.moveToFirst()) {
			catCount = cursor.getLong(0);
		}

		cursor.close();
		return catCount;
	}

	public long getMinHNews() {
		long catCount = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT MIN(" + SQLHelper.HNEWSID
				+ ") FROM hnews", null);
		if (cursor.moveToFirst()) {
			catCount = cursor.getLong(0);
		}

		cursor.close();
		return catCount;
	}

	/**
	 * Returns the hid of the row with the largest htime; htime is a VARCHAR column, so the order
	 * is by text and only matches time order if stored values sort that way.
	 */
	public long getNewsUpdateTimeID() {
		long catCount = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " + SQLHelper.HNEWSID + " FROM hnews ORDER BY "
				+ SQLHelper.HTIME + " DESC", null);
		if (cursor.moveToFirst()) {
			catCount = cursor.getLong(0);
		}

		cursor.close();
		return catCount;
	}

	/**
	 * The key is wrapped in % so it matches anywhere in the title; a % or _ inside key also acts
	 * as a wildcard.
	 */
	public List<NewsEntity> findNewsEntityByTitle(String key) {
		List<NewsEntity> list = null;

		Cursor cur = mSQLiteDatabase.rawQuery("select * from " + SQLHelper.NEWS + " where "
				+ SQLHelper.TITLE + " like ?", new String[] { "%" + key + "%" });
		if (cur != null) {
			list = new ArrayList<NewsEntity>();
			while (cur.moveToNext()) {
				NewsEntity newsEntity = new NewsEntity(cur.getString(0), cur.getString(1),
						cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5),
						cur.getString(6));
				list.add(newsEntity);
			}
		}
		return list;
	}

	/**
	 * Clears every row of hnews, not news, then inserts each entity, so afterward the table holds
	 * only this list; an entity with a hid already inserted fails its insert because hid is the
	 * primary key.
	 */
	public void deleteNews(List<NewsEntity> newsEntityList) {
		mSQLiteDatabase.delete(SQLHelper.HNEWS, null, null);
		Log.i(TAG, "==============<>deleteNews");
		for (NewsEntity nel : newsEntityList) {
			getInsertHNews(nel);
		}
	}

	/**
	 * Update first, keyed on ptime; only when no row was changed is a new row inserted, so
	 * repeated saves for one day overwrite the count instead of adding rows.
	 */
	public void savePedometer(String ptime, int pcount) {
		Log.i(TAG, "ptime:" + ptime + "    pcount:" + pcount);
		ContentValues values = new ContentValues();
		values.put(SQLHelper.PTIME, ptime);
		values.put(SQLHelper.PCOUNT, pcount);
		long update = mSQLiteDatabase.update(SQLHelper.PEDOMETER, values, SQLHelper.PTIME + "=?",
				new String[] { ptime });
		if (update <= 0) {
			mSQLiteDatabase.insert(SQLHelper.PEDOMETER, null, values);
		}
	}
	
	/**
	 * Returns 0 when no row exists for the given day.
	 */
	public int getPedometerCount(String today) {
		int catCount = 0;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " + SQLHelper.PCOUNT + " FROM "
				+ SQLHelper.PEDOMETER + " where " + SQLHelper.PTIME + " = ?",
				new String[] { String.valueOf(today) });
		if (cursor.moveToFirst()) {
			catCount = cursor.getInt(0);
		}
		Log.d(TAG, "catCount:" + catCount);
		cursor.close();
		return catCount;
	}
	
	/**
	 * The range excludes startDate and includes endDate, compared against ptime as stored, so both
	 * bounds must use the same format savePedometer was given.
	 */
	public List<HashMap<String, Object>> get7DatePedometerCount(String startDate, String endDate) {
		List<HashMap<String, Object>> list = null;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM "
				+ SQLHelper.PEDOMETER + " where " + SQLHelper.PTIME + " > ?  and  " + SQLHelper.PTIME + " <= ? ORDER BY " + SQLHelper.PTIME + " DESC",
				new String[] { String.valueOf(startDate), String.valueOf(endDate) });
		
		if (cursor != null) {
			list = new ArrayList<HashMap<String, Object>>();
			while (cursor.moveToNext()) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// Column 0 is ptime and column 1 is pcount, the order from onCreate.
				hashMap.put("ptime", cursor.getString(0));
				hashMap.put("pcount", cursor.getInt(1));
				list.add(hashMap);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG, "7catCount:" + list.get(i).get("ptime"));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Sums pcount over the same half-open range as get7DatePedometerCount.
	 */
	public long gePedometerCount(String startDate, String endDate) {
		long catCount = 0;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT sum(" + SQLHelper.PCOUNT + ")" + " FROM "
				+ SQLHelper.PEDOMETER + " where " + SQLHelper.PTIME + " > ?  and  " + SQLHelper.PTIME + " <= ? ORDER BY " + SQLHelper.PTIME + " DESC",
				new String[] { String.valueOf(startDate), String.valueOf(endDate) });

		if (cursor.moveToFirst()) {
			catCount = cursor.getLong(0);
		}

		cursor.close();
		return catCount;
	}
	
	/**
	 * Sum over rows with exactly this ptime; with one row per day this equals getPedometerCount,
	 * as a long.
	 */
	public long getDayPedometerCount(String day) {
		long catCount = 0;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT sum(" + SQLHelper.PCOUNT + ")" + " FROM "
				+ SQLHelper.PEDOMETER + " where " + SQLHelper.PTIME + " = ?",
				new String[] { String.valueOf(day) });

		if (cursor.moveToFirst()) {
			catCount = cursor.getLong(0);
		}

		cursor.close();
		return catCount;
	}
	
	/**
	 * Total of pcount over every row in the table.
	 */
	public long getPedometerAccumulative() {
		long catCount = 0;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT sum(" + SQLHelper.PCOUNT + ")"
				+ " FROM " + SQLHelper.PEDOMETER, null);

		if (cursor.moveToFirst()) {
			catCount = cursor.getLong(0);
		}

		cursor.close();
		return catCount;
	}
}
