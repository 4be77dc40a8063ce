/*
 * Wraps one private SharedPreferences file as a static singleton: init builds it from a Context,
 * and getInstance throws until init has run. Strings, ints and booleans are stored directly,
 * boolean arrays are packed into one int bitmask, and objects are Java-serialized and kept as
 * uppercase hex. Every write goes through one shared Editor and commits synchronously.
 */
package com.zalralio.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences封装
 *
 */
public class SharedPreferenceUtil {
    public static final String PREFERENCE_NAME = "saveInfo";

    private static SharedPreferences mSharedPreferences;
    private static SharedPreferenceUtil mPineapplePreference;
    private static SharedPreferences.Editor mEditor;

    private SharedPreferenceUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static SharedPreferenceUtil getInstance() {
        if (mPineapplePreference == null) {
            throw new RuntimeException("please init first!");
        }
        return mPineapplePreference;
    }

    public static synchronized void init(Context context) {
        // The guard tests the preferences field rather than the instance; once it is set, later
        // calls with another Context keep the first instance.
        if (mSharedPreferences == null) {
            mPineapplePreference = new SharedPreferenceUtil(context);
        }
    }

    /**
     * 清除SharedPreferences内所有数据
     */

    public void clear() {
        mEditor.clear().commit();
    }

    /**
     * 保存字符串数据
     *
     * @param key
     * @param value
     */
    public void save(String key, String value) {
        // A null string is skipped, so any earlier value for the key stays.
        if (value != null) {
            mEditor.putString(key, value);
            mEditor.commit();
        }
    }

    /**
     * 保存整型数据
     *
     * @param key
     * @param value
     */
    public void save(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * 保存布尔类型数据
     *
     * @param key
     * @param value
     */
    public void save(String key, Boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Packed with getBAValue and stored as an int, so {true, false, true} is saved as 5 and read
     * back with getBooleanArray.
     */
    public void save(String key, boolean[] checkValue) {
        save(key, getBAValue(checkValue));
    }

    /**
     * 根据key删除存储数据
     */
    public void remove(String key) {

        if (mSharedPreferences.contains(key)) {
            mEditor.remove(key);
            mEditor.commit();
        }
    }

    /**
     * 查询某个key是否存在
     */
    public boolean contains(String key) {
        // Getters return defaults (false, empty string, 0, defValue) if the preferences object is
        // missing.
        return null == mSharedPreferences ? false : mSharedPreferences
                .contains(key);
    }

    /**
     * 得到字符串型数据
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        return null == mSharedPreferences ? "" : mSharedPreferences.getString(
                key, "");
    }

    /**
     * 获取整型值
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        return null == mSharedPreferences ? 0 : mSharedPreferences.getInt(key,
                0);
    }

    /**
     * 获取布尔值
     *
     * @param key
     * @param defValue
     * @return
     */
    public Boolean getBoolean(String key, Boolean defValue) {
        return null == mSharedPreferences ? defValue : Boolean.valueOf(mSharedPreferences
                .getBoolean(key, defValue.booleanValue()));
    }

    /**
     * 获取checkbox位存存储的值,无有效值时返回null
     *
     * @param key
     * @param length checkbox的个数
     * @return
     */
    public boolean[] getBooleanArray(String key, int length) {
        boolean[] checkValue = new boolean[length];
        // A missing key or a stored -1 both mean no valid value, so the caller gets null.
        if (!contains(key) || getInt(key) == -1) {
            return null;
        }
        // Bit i is isolated with the mask (2 << i) / 2, which equals 1 << i for i from 0 to 29,
        // then shifted down to 0 or 1; a stored 5 with length 3 gives {true, false, true}.
        for (int i = 0; i < length; i++) {
            // 1为true，0为false
            checkValue[i] = ((getInt(key) & ((2 << i) / 2)) >> i) == 1;
        }
        return checkValue;
    }

    /**
     * Adds 2^i for each true element, mirroring getBooleanArray; an empty array yields 0.
     */
    public int getBAValue(boolean[] checkValue) {
        int value = 0;
        for (int i = 0; i < checkValue.length; i++) {
            int ix = ((2 << i) / 2);
            int nx = checkValue[i] ? 1 : 0;
            value += ix * nx;
        }
        return value;
    }

    /**
     * 存储对象
     *
     * @param key
     * @param obj
     */
    public void saveObject(String key, Object obj) {
        // Serialization failures, including an object that is not Serializable, land in the
        // IOException handler, which logs and stores nothing.
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(obj);
            // 将字节流编码成十六进制字符串
            String hex = bytesToHexString(baos.toByteArray());
            mEditor.putString(key, hex);
            mEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    /**
     * Masking with 0xFF turns a signed byte into 0..255, and single-digit results get a leading
     * zero, so every byte takes exactly two uppercase characters: -1 becomes FF and 10 becomes 0A.
     */
    public String bytesToHexString(byte[] bArray) {
        if (bArray == null) {
            return null;
        }
        final int length = bArray.length;
        if (length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns null for an absent or empty key, a corrupt stream or a class that cannot be loaded;
     * callers cast the result to the saved type.
     */
    public Object readObject(String key) {
        Object obj = null;
        try {
            String hex = mSharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(hex)) {
                // 读取字节
                byte[] bytes = StringToBytes(hex);

                // 封装到字节流
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // 封装到对象流
                ObjectInputStream ois = new ObjectInputStream(bais);
                // 返回指定的对象
                obj = ois.readObject();

            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reverses bytesToHexString: each pair of characters forms one byte, digits subtract 48 and A
     * to F subtract 55 so A maps to 10, and the first character is multiplied by 16, so 3F gives
     * 3*16+15 = 63. Odd length or any non-hex character yields null.
     */
    private byte[] StringToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char1 = hexString.charAt(i);
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16;
            else
                return null;
            // i now points at the second character, so i / 2 is the index of the byte being built;
            // i = 1 gives 0.
            i++;
            char hex_char2 = hexString.charAt(i);
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = hex_char2 - 48;
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55;
            else
                return null;
            int_ch = int_ch1 + int_ch2;
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }
}
