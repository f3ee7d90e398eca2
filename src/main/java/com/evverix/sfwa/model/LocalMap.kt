/*
 * Wraps one private SharedPreferences file named "setting" behind typed getters and setters. init
 * must run before any other call, because each method dereferences the stored handle with !! and
 * throws if it is still null. Later init calls replace the handle with one for the same
 * application-level file.
 */
package com.evverix.sfwa.model

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

object LocalMap {

    private var sp: SharedPreferences? = null

    fun init(context: Activity): Unit {
        sp = context.application.getSharedPreferences("setting", Context.MODE_PRIVATE)
    }

    /**
     * Missing keys return "", 0, false, 0f, 0L or an empty set. If a key is stored under another
     * type, the platform getter throws ClassCastException.
     */
    fun get(key: String): String {
        return sp!!.getString(key, "")!!
    }

    fun getInt(key: String): Int {
        return sp!!.getInt(key, 0)
    }

    fun getBool(key: String): Boolean {
        return sp!!.getBoolean(key, false)
    }

    fun getFloat(key: String): Float {
        return sp!!.getFloat(key, 0f)
    }

    fun getLong(key: String): Long {
        return sp!!.getLong(key, 0)
    }

    fun getStringSet(key: String): Set<String> {
        return sp!!.getStringSet(key, setOf())!!
    }

    fun getAll(): Map<String, *> {
        return sp!!.all
    }

    fun del(key: String): Unit {
        sp!!.edit().remove(key).apply()
    }


    /**
     * Writes use apply, so the change is visible to readers at once and reaches disk in the
     * background. Passing a null string or set removes the key.
     */
    fun set(key: String, value: String?): Unit {
        sp!!.edit().putString(key, value).apply()
    }

    fun set(key: String, value: Int): Unit {
        sp!!.edit().putInt(key, value).apply()
    }

    fun set(key: String, value: Boolean): Unit {
        sp!!.edit().putBoolean(key, value).apply()
    }


    fun set(key: String, value: Float): Unit {
        sp!!.edit().putFloat(key, value).apply()
    }

    fun set(key: String, value: Long): Unit {
        sp!!.edit().putLong(key, value).apply()
    }

    fun set(key: String, value: Set<String>?): Unit {
        sp!!.edit().putStringSet(key, value).apply()
    }

    fun clear(): Unit {
        sp!!.edit().clear().apply()
    }

    fun contains(key: String): Boolean {
        return sp!!.contains(key)
    }

    override fun toString(): String {
        return getAll().toString()
    }
}
