/*
 * Stores objects as JSON under the entry "data", one preferences file per key, and reads or writes
 * plain strings in the default preferences. Every method casts context to Context, so context must
 * be set before any call; the shared instance starts with none.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.preference.PreferenceManager

class JsonPrefs {
    @JvmField
    var context: Any? = null

    constructor() {}
    constructor(p_context: Context?) {
        context = p_context
    }

    fun <T> loadObject(clazz: Class<T>?, key: String): T? {
        val prefs = (context as Context).getSharedPreferences(
            key, Context.MODE_PRIVATE
        )
        val jsonString = prefs.getString("data", null) ?: return null
        // A null class returns null without parsing.
        return JsonUtil.fromJson(clazz ?: return null, jsonString)
    }

    fun getDefaultString(key: String, defaultValue: String?): String? {
        return PreferenceManager.getDefaultSharedPreferences(context as Context?).getString(
            key, defaultValue
        )
    }

    fun saveObject(p_object: Any?, key: String) {
        val json = JsonUtil.toJson(p_object)
        val prefs = (context as Context).getSharedPreferences(
            key, Context.MODE_PRIVATE
        )
        val editor = prefs.edit()
        editor.putString("data", json)
        // commit writes synchronously, so the data is stored by the time the call returns.
        editor.commit()
    }

    fun putDefaultString(key: String, value: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context as Context?)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.commit()
    }

    companion object {
        @JvmField
        val instance: JsonPrefs = JsonPrefs()
    }
}
