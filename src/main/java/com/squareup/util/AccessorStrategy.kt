package com.squareup.util

import android.content.ContentValues
import android.database.Cursor

/** Reads a value of type [T] from a cursor column and writes one into content values. */
interface AccessorStrategy<T> {
  fun getValueFromCursor(cursor: Cursor, columnIndex: Int): T

  fun putValueInValues(values: ContentValues, key: String, value: T)
}

/** Booleans stored as integers: non-zero is true. */
object AccessorBoolStrategy : AccessorStrategy<Boolean> {
  override fun getValueFromCursor(cursor: Cursor, columnIndex: Int): Boolean = cursor.getInt(columnIndex) != 0

  override fun putValueInValues(values: ContentValues, key: String, value: Boolean) = values.put(key, value)
}
