package com.peldevia.tzsmart.utils

import android.content.Context

/**
 * The app's saved values (token, userInfo, bg, isFirstUse ...) in one SharedPreferences file.
 */
class SpUtils private constructor(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("tzsmart", Context.MODE_PRIVATE)

    /**
     * The stored value of the default's type, or the default when nothing is stored under key.
     */
    fun getSharedPreference(key: String, defaultValue: Any): Any? = when (defaultValue) {
        is String -> sp.getString(key, defaultValue)
        is Boolean -> sp.getBoolean(key, defaultValue)
        is Int -> sp.getInt(key, defaultValue)
        is Long -> sp.getLong(key, defaultValue)
        is Float -> sp.getFloat(key, defaultValue)
        else -> sp.all[key] ?: defaultValue
    }

    fun put(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun remove(vararg keys: String) {
        val editor = sp.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    companion object StaticParams {
        fun getInstance(context: Context): SpUtils? = SpUtils(context)
    }
}
