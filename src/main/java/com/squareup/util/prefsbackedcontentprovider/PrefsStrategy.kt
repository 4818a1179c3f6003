/*
 * Type-specific link between SharedPreferences, ContentValues and cursor values, letting one
 * helper serve Boolean and String items.
 */
package com.squareup.util.prefsbackedcontentprovider

import android.content.ContentValues
import android.content.SharedPreferences

private typealias SharedPrefsEditor = SharedPreferences.Editor

interface PrefsStrategy<T : Any> {
    fun getPref(prefs: SharedPreferences, pref: String, default: T): T
    /**
     * Passes the value to the cursor unchanged unless overridden, as BoolStrategy does.
     */
    fun getValueForCursor(value: T): Any = value
    fun putPref(editor: SharedPrefsEditor, pref: String, value: T): SharedPrefsEditor
    fun getValueFromValues(values: ContentValues, column: String): T?
}
