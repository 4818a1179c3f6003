/*
 * Reads and writes Boolean preferences for the prefs-backed provider, converting values for
 * cursors and taking them from ContentValues by column.
 */
package com.squareup.util.prefsbackedcontentprovider

import android.content.ContentValues
import android.content.SharedPreferences
import com.squareup.util.Booleans

object BoolStrategy : PrefsStrategy<Boolean> {
    /**
     * Cursors get the value as an integer via Booleans.toInteger, not as a raw boolean.
     */
    override fun getValueForCursor(value: Boolean): Any = Booleans.toInteger(value)
    override fun getPref(prefs: SharedPreferences, pref: String, default: Boolean): Boolean = prefs.getBoolean(pref, default)
    override fun putPref(editor: SharedPreferences.Editor, pref: String, value: Boolean): SharedPreferences.Editor = editor.putBoolean(pref, value)
    /**
     * Null when the column holds no usable value.
     */
    override fun getValueFromValues(values: ContentValues, column: String): Boolean? = values.getAsBoolean(column)
}
