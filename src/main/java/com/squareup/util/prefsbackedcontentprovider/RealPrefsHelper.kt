package com.squareup.util.prefsbackedcontentprovider

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.squareup.util.notifyChange

/**
 * [PrefsHelper] backed by a single entry in a private [SharedPreferences] file.
 */
class RealPrefsHelper<T : Any>(
  private val context: Context,
  fileName: String,
  private val pref: String,
  private val default: T,
  private val strategy: PrefsStrategy<T>
) : PrefsHelper {
  private val prefs: SharedPreferences =
      context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

  override fun doQuery(): Cursor {
    val cursor = MatrixCursor(arrayOf("column"))
    cursor.newRow().add("column", strategy.getValueForCursor(getPref()))
    return cursor
  }

  override fun doUpdate(
    uri: Uri,
    values: ContentValues
  ) {
    // Any single key is accepted. Its name is only used to read the value, which is always stored
    // under pref.
    if (values.keySet().size != 1) {
      throw IllegalStateException("Pass exactly one value in values.")
    }

    val key = values.keySet().first()
    val newValue = strategy.getValueFromValues(values, key) ?: throw IllegalStateException("A value must be supplied.")
    // Compare only when the pref exists. getPref returns the default when the pref is absent, so a
    // first write equal to the default would otherwise be skipped and never stored.
    if (hasPref()) {
      if (newValue == this.getPref()) {
        // If the stored value is the same as the value being set, no need to set the pref again
        // or notify that the content provider has changed.
        return
      }
    }

    val edit = with(prefs.edit()) {
      put(this, newValue)
    }

    // apply updates the in-memory prefs at once and the disk later, so readers woken by
    // notifyChange see the new value.
    edit.apply()
    context.contentResolver.notifyChange(uri)
  }

  override fun hasPref() = prefs.contains(pref)

  private fun put(
    editor: SharedPreferences.Editor,
    value: T
  ): SharedPreferences.Editor =
      strategy.putPref(editor, pref, value)

  private fun getPref(): T =
      strategy.getPref(prefs, pref, default)

}
