/*
 * Per-item operations the provider calls after matching a uri: query, update and presence check.
 */
package com.squareup.util.prefsbackedcontentprovider

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

interface PrefsHelper {
    fun doQuery(): Cursor
    fun doUpdate(uri: Uri, values: ContentValues)
    fun hasPref(): Boolean
}
