/*
 * Reads, writes and converts String preference values for the provider's cursor and update paths.
 */
package com.squareup.util.prefsbackedcontentprovider

import android.content.ContentValues
import android.content.SharedPreferences

/**
 * Strategy for interacting with [String] [SharedPreferences].
 */
object StringStrategy : PrefsStrategy<String> {
  override fun getValueForCursor(value: String): Any {
    return super.getValueForCursor(value)
  }

  /**
   * getString is declared nullable, so a null result falls back to default, which keeps the return
   * type non-null.
   */
  override fun getPref(
    prefs: SharedPreferences,
    pref: String,
    default: String
  ): String = prefs.getString(pref, default) ?: default

  override fun putPref(
    editor: SharedPreferences.Editor,
    pref: String,
    value: String
  ): SharedPreferences.Editor = editor.putString(pref, value)

  /**
   * A null result here makes RealPrefsHelper.doUpdate throw.
   */
  override fun getValueFromValues(values: ContentValues, column: String): String? =
      values.getAsString(column)

}
