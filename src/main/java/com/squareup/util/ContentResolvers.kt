/*
 * Shorthand overloads on ContentResolver that pass null for every selection, projection, sort and
 * observer argument.
 */
package com.squareup.util

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * A null projection returns all columns.
 */
fun ContentResolver.query(uri: Uri): Cursor? = query(uri, null, null, null, null)

fun ContentResolver.update(uri: Uri, values: ContentValues): Int {
  return update(uri, values, null, null)
}

fun ContentResolver.notifyChange(uri: Uri) {
  notifyChange(uri, null)
}
