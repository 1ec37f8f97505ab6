/*
 * Persists values on the device in two separate schemes. putValue, getValue and getValueOfType
 * keep each key in its own private preferences file, which holds one JSON string under data.
 * putString and getString use the default shared preferences with the key itself. Because of this,
 * a value written through one scheme is not visible through the other.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.preference.PreferenceManager
import java.lang.reflect.Type

class PreferenceKeyValueStore(private var context: Context?) : KeyValueStore {

    override fun putValue(key: String, value: Any?) {
        val data = JsonUtils.toJson(value)

        val sharedPreferences = context!!.getSharedPreferences(key, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("data", data)
        // commit writes synchronously before returning, so a read that follows sees the new data.
        editor.commit()
    }

    override fun putString(
        key: String,
        value: String?
    ) {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferenceManager.edit()
        editor.putString(key, value)
        editor.commit()
    }

    override fun getString(
        key: String,
        default: String?
    ): String? {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        return preferenceManager.getString(key, default)
    }

    override fun getValue(key: String, clazz: Class<*>?): Any? {
        val sharedPreferences = context!!.getSharedPreferences(key, Context.MODE_PRIVATE)
        // A key that was never written yields null without calling the JSON parser.
        val data = sharedPreferences.getString("data", null) ?: return null
        return JsonUtils.fromJson(data, clazz)
    }

    override fun getValueOfType(
        key: String,
        type: Type?
    ): Any? {
        val sharedPreferences = context!!.getSharedPreferences(key, Context.MODE_PRIVATE)
        val data = sharedPreferences.getString("data", null) ?: return null
        return JsonUtils.fromJsonWithType(data, type)
    }
}
