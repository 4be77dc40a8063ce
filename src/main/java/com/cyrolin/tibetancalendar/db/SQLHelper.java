/*
 * Names the database file, its schema version and the table and column constants used by DBNUtil,
 * and creates the remind, news, hnews and pedometer tables. SQLiteOpenHelper calls onCreate for a
 * new file and onUpgrade when VERSION is higher than the installed one. onUpgrade drops only news
 * and hnews, and the "if not exists" clauses let remind and pedometer keep their rows. Column
 * order in onCreate sets the positions DBNUtil reads by index.
 */
package com.cyrolin.tibetancalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "tibetancalendar2.db";
	/**
	 * Raising this number makes existing installs run onUpgrade on next open, which wipes both
	 * news tables.
	 */
	public static final int VERSION = 14;
	private Context context;
	
	//提醒
	public static final String TABLE_CHANNEL = "remind";
	public static final String STRZHUTI = "strzhuti";
	public static final String STRTIME = "strtime";
	public static final String ISTONGZHI = "istongzhi";
	public static final String STRBEIZHU = "strbeizhu";
	
	//新闻
	public static final String NEWS = "news";
	public static final String NEWSID = "id";
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String TIME = "time";
	public static final String CONTENT = "content";
	public static final String CHARACTERS = "characters";
	public static final String PICPATH = "titleImg";
	
	
	//新闻对象
	public static final String HNEWS = "hnews";
	public static final String HNEWSID = "hid";
	public static final String HURL = "hurl";
	public static final String HTITLE = "htitle";
	public static final String HTIME = "htime";
	public static final String HCONTENT = "hcontent";
	public static final String HCHARACTERS = "hcharacters";
	public static final String HCOMMENTCOUNT = "commentcount";
	public static final String HCOLLECTIONCOUNT = "collectioncount";
	public static final String HPICPATH = "hpicPath";
	
	// 计步
	public static final String PEDOMETER = "pedometer";
	public static final String PTIME = "ptime";
	public static final String PCOUNT = "pcount";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
   
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only remind gets an autoincrement _id, which DBNUtil uses to update and delete
		// reminders.
		String sql = "create table if not exists " + TABLE_CHANNEL + "(_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + STRZHUTI + " VARCHAR(200) , " + STRTIME
				+ " VARCHAR(20) , " + ISTONGZHI + " INTEGER , " + STRBEIZHU + " TEXT)";
		db.execSQL(sql);

		// news has no primary key, so the same id can be stored more than once; isCollection only
		// checks for at least one.
		sql = "create table if not exists " + NEWS + "(" + NEWSID + " BIGINT , " + URL
				+ " VARCHAR(100) , " + TITLE + " VARCHAR(200) , " + TIME
				+ " VARCHAR(20) , " + CONTENT + " TEXT , " + CHARACTERS
				+ " INTEGER , " + PICPATH + " VARCHAR(100))";
		db.execSQL(sql);

		// hid is the primary key, so inserting an existing hid fails instead of adding a
		// duplicate.
		sql = "create table if not exists " + HNEWS + "(" + HNEWSID + " BIGINT PRIMARY KEY, "
				+ HURL + " VARCHAR(100) , " + HTITLE + " VARCHAR(200) , " + HTIME
				+ " VARCHAR(20) , " + HCONTENT + " TEXT , " + HCHARACTERS
				+ " INTEGER , " + HCOMMENTCOUNT + " INTEGER , " + HCOLLECTIONCOUNT
				+ " INTEGER , " + HPICPATH + " VARCHAR(100))";
		db.execSQL(sql);
		
		// pedometer has no key; DBNUtil.savePedometer keeps ptime unique by updating before
		// inserting.
		sql = "create table if not exists " + PEDOMETER  + "(" + PTIME
				+ " date , " + PCOUNT + " INTEGER)";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("SQLHelper", "VERSION:" + VERSION + "   oldVersion:" + oldVersion
				+ "  newVersion:" + newVersion);
		
		// Only the two news tables are dropped; onCreate then recreates them and skips the tables
		// that still exist.
		db.execSQL("DROP TABLE IF EXISTS " + NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + HNEWS);
		onCreate(db);

	}

}
