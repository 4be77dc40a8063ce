/*
 * Builds property delegates that store each delegated property in the preferences held by the
 * AppPreferences host, using the property's name as the storage key. Each factory returns an
 * anonymous ReadWriteProperty. Its getValue reads that key with the default captured at creation,
 * and its setValue writes through edit() followed by apply(), so each assignment makes and applies
 * its own edit.
 */
package com.zalralio.commonlibrary.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object PreferenceDelegates {
    /**
     * 字符串存储委托
     * @param defaultValue 默认的value
     */
    fun string(defaultValue: String? = "") = object : ReadWriteProperty<AppPreferences, String?> {
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): String?
                = thisRef.preferences.getString(property.name, defaultValue)

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: String?)
                = thisRef.preferences.edit().putString(property.name, value).apply()
    }


    /**
     * int存储委托
     * @param defaultValue 默认的value
     */
    fun integer(defaultValue: Int? = -1) = object : ReadWriteProperty<AppPreferences, Int?> {
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Int?
                = thisRef.preferences.getInt(property.name, defaultValue!!)

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Int?)
                = thisRef.preferences.edit().putInt(property.name, value!!).apply()
    }


    /**
     * long存储委托
     * @param defaultValue 默认的value
     */
    fun long(defaultValue: Long? = null) = object : ReadWriteProperty<AppPreferences, Long?> {
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Long?
                = thisRef.preferences.getLong(property.name, defaultValue!!)

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Long?)
                = thisRef.preferences.edit().putLong(property.name, value!!).apply()
    }


    /**
     * boolean存储委托
     * @param defaultValue 默认的value
     */
    fun boolean(defaultValue: Boolean? = null) = object : ReadWriteProperty<AppPreferences, Boolean?> {

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Boolean?
                = thisRef.preferences.getBoolean(property.name, defaultValue!!)

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Boolean?)
                = thisRef.preferences.edit().putBoolean(property.name, value!!).apply()
    }

    /**
     * float存储委托
     * @param defaultValue 默认的value
     */
    fun float(defaultValue: Float? = null) = object : ReadWriteProperty<AppPreferences, Float?> {
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Float?
                = thisRef.preferences.getFloat(property.name, defaultValue!!)

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Float?)
                = thisRef.preferences.edit().putFloat(property.name, value!!).apply()
    }
}
