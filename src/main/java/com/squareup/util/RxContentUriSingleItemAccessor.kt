package com.squareup.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import io.reactivex.Observable

/**
 * An RxJava interface to interacting with a content uri. Provide an [AccessorStrategy] to read
 * and write the single value it holds.
 */
class RxContentUriSingleItemAccessor<T>(
  context: Context,
  private val contentUri: Uri,
  private val strategy: AccessorStrategy<T>
) {
  private val contentResolver = context.contentResolver

  /** Gets the value of this content uri and then listens to changes to initiate more fetches. */
  fun get(): Observable<T> {
    return contentResolver.listenForChanges(contentUri).toV2Observable()
        .map {
          // Every change runs a fresh query. use closes the cursor even when the row check throws.
          requireCursor().use { cursor ->
            check(cursor.moveToNext()) {
              "received cursor with 0 rows when querying $contentUri"
            }
            // Only the first row's column 0 is read; extra rows are ignored.
            return@map strategy.getValueFromCursor(cursor, columnIndex = 0)
          }
        }
  }

  /** Writes [value] using the backing content provider for this content uri. */
  fun set(value: T) {
    val values = ContentValues()
    // The value is written under the column name "key".
    strategy.putValueInValues(values, "key", value)
    contentResolver.update(contentUri, values)
  }

  private fun requireCursor(): Cursor {
    // A null cursor throws here, which ends the get() stream with an error.
    return contentResolver.query(contentUri) ?: throw IllegalStateException(
        "received null cursor when querying $contentUri"
    )
  }
}

/**
 * Returns a RxContentUriSingleItemAccessor with a specified type.
 *
 * For example, if you have pref that stores a boolean with key [SOME_KEY]
 * and this pref uses ContentProvider as a backend:
 * ```
 *    getRxContentUriSingleItemAccessor<Boolean>(context, CONTENT_URI)
 * ```
 */
inline fun <reified T> getRxContentUriSingleItemAccessor(
  context: Context,
  contentUri: Uri
): RxContentUriSingleItemAccessor<T> {

  // The cast is unchecked. It holds only because this branch runs when T is Boolean; any other T
  // throws.
  @Suppress("UNCHECKED_CAST")
  return when (T::class) {
    Boolean::class -> RxContentUriSingleItemAccessor(context, contentUri, AccessorBoolStrategy as AccessorStrategy<T>)
    else -> throw UnsupportedOperationException("Unsupported type")
  }
}
