package com.squareup.util

import android.content.Context
import android.net.Uri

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
