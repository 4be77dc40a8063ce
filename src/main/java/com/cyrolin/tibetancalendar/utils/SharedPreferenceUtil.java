/*
 * Wraps one private SharedPreferences file named saveInfo behind a process-wide instance, with
 * typed save and get helpers that commit each write synchronously. init(Context) must run before
 * getInstance, which otherwise throws. The preferences and editor live in static fields shared by
 * every call. Boolean arrays are stored as a single int bit mask, written by getBAValue and read
 * back by getBooleanArray.
 */
package com.cyrolin.tibetancalendar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	public static final String PREFERENCE_NAME = "saveInfo";
	private static SharedPreferenceUtil mPineapplePreference;
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;

	@SuppressLint("CommitPrefEdits")
	private SharedPreferenceUtil(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	/**
	 * 这里获取一个单例
	 * */
	public static SharedPreferenceUtil getInstance() {
		if (mPineapplePreference == null) {
			throw new RuntimeException("please init first!");
		}
		return mPineapplePreference;
	}
	/**
	 * 初始化SharedPreferenceUtil
	 */
	public static synchronized void init(Context context) {
		// Later calls find mSharedPreferences already set and keep the first instance, so the
		// Context from the first init is the one used.
		if (mSharedPreferences == null) {
			mPineapplePreference = new SharedPreferenceUtil(context);
		}
	}

	/**
	 * 清除所有数据
	 * */
	public void clear() {
		mEditor.clear().commit();
	}
	// *****************************数据存储*********************************
	// 保存String数据
	public void save(String key, String value) {
		// A null string is ignored rather than stored, so any existing value under key stays
		// unchanged.
		if (value != null) {
			mEditor.putString(key, value);
			mEditor.commit();
		}
	}

	// 保存Int数据
	public void save(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	// 保存boolean数据
	public void save(String key, Boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	//保存boolean数组到int
	public void save(String key ,boolean checkValue[]) {
		save(key, getBAValue(checkValue));
	}

	// 根据key值删除
	public void remove(String key) {
		if (mSharedPreferences.contains(key)) {
			mEditor.remove(key);
			mEditor.commit();
		}
	}

	/**
	 * key 是否存在
	 * */
	public boolean contains(String key) {
		return mSharedPreferences != null ? mSharedPreferences.contains(key)
				: false;
	}

	// *****************************数据获取*********************************

	// 获取保存的Data TYPE_STRING数据
	public String getString(String key) {
		// Missing keys read as an empty string here and as 0 in getInt, so absence looks the same
		// as a stored empty or zero value.
		return mSharedPreferences != null ? mSharedPreferences.getString(key,
				"") : "";
	}

	// 根据key获取int, 不存在则返回0
	public int getInt(String key) {
		return mSharedPreferences != null ? mSharedPreferences.getInt(key, 0)
				: 0;
	}

	/**
	 * @return 根据key获取boolean, 不存在则返回defValue
	 * */
	public Boolean getBoolean(String key, Boolean defValue) {
		return mSharedPreferences != null ? Boolean.valueOf(mSharedPreferences.getBoolean(key,
				defValue.booleanValue())) : defValue;
	}

	/**
	 * 
	 * @param len:
	 *            数组长度
	 * 
	 * @return 根据key获取boolean数组, key对应的是int型，其他则返回null
	 * */
	public boolean[] getBooleanArray(String key, int len) {
		boolean checkValue[] = new boolean[len];
		// A stored 0, meaning every flag is false, also returns null, the same as a missing key.
		if (contains(key) && getInt(key) != 0) {
			for (int i = 0; i < len; i++) {
				// (2 << i) / 2 equals 1 << i, so this tests bit i; for example mask 5 with len 3
				// gives true, false, true.
				checkValue[i] = ((getInt(key) & (2 << i) / 2) >> i) == 1 ? true
						: false;
			}
		} else
			checkValue = null;
		return checkValue;
	}

	/**
	 * 将boolean数组按位转为int
	 * */
	public int getBAValue(boolean checkValue[]) {
		int result = 0;
		for (int i = 0; i < checkValue.length; i++) {
			// Element i adds 2 to the power i; for {true, false, true} the result is 1 + 4 = 5.
			result += (checkValue[i] ? 1 : 0) * ((2 << i) / 2);
		}
		return result;
	}
	
}
